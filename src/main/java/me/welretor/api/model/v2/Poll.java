/*
 * Represents a poll fetched through PollService and turns it into one insert into the poll table.
 * The options are serialized with Gson into poll_options_json instead of being stored as rows, so
 * reading option text and counts back means parsing that JSON.
 */
package me.welretor.api.model.v2;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.welretor.db.tables.PollTable;

/**
 * A poll, global ("global") or about an item ("item"), with the signed-in user's answer if any.
 */
public class Poll {

    private String id;
    private String question;
    /**
     * The provider's poll/global query compares this column with the literal "global".
     */
    private String type;
    private String itemId;
    /**
     * Boxed so that it can be null; a null is written as NULL in poll_answered_option_id.
     */
    private Integer answeredOptionId;
    private List<Option> options;

    public String getId() {
        return id;
    }

    /** Stores the poll as one poll row; the options are kept as JSON. */
    public List<ContentProviderOperation> getContentProviderOperation() {
        ContentValues values = new ContentValues();
        values.put("poll_id", id);
        values.put("poll_question", question);
        values.put("poll_type", type);
        values.put("poll_item_id", itemId);
        values.put("poll_answered_option_id", answeredOptionId);
        // A null options list is written as the JSON text null.
        values.put("poll_options_json", new Gson().toJson(options));
        List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(PollTable.CONTENT_URI).withValues(values).build());
        return operations;
    }

    /**
     * One answer of a poll and how many chose it.
     */
    public static class Option {

        private int id;
        private String text;
        private int count;
    }
}
