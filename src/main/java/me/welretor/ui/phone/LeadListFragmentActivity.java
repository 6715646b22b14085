/*
 * Lists every row at LeadsTable.CONTENT_URI as a two-line item, the lead user's full name over the
 * company, newest lead_scanned_at first. onCreate queries once and hands the cursor to a
 * CursorAdapter built in place. The activity owns that cursor and closes it in onDestroy.
 */
package me.welretor.ui.phone;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.api.model.LeadUser;
import me.welretor.api.model.v2.Lead;
import me.welretor.db.tables.LeadsTable;
import me.welretor.ui.itemlists.UtilCursor;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the stored leads, newest scan first: name and company of each.
 */
public class LeadListFragmentActivity extends BaseFragmentActivity {

    /**
     * Kept so onDestroy can close it; the adapter gets flags 0, so it neither observes nor
     * requeries the data, and the list shows the rows as they were at onCreate.
     */
    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_list);
        // The projection comes from UtilCursor so the Lead(Cursor) calls in bindView find their
        // columns; the sort string is used as-is for the order.
        mCursor = getContentResolver().query(LeadsTable.CONTENT_URI, UtilCursor.ILeadsQuery.PROJECTION, null, null,
                "lead_scanned_at DESC");
        ListView list = findViewById(R.id.lead_list);
        // With no rows, the ListView hides itself and shows empty_leads_view instead.
        list.setEmptyView(findViewById(R.id.empty_leads_view));
        list.setAdapter(new CursorAdapter(this, mCursor, 0) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // simple_list_item_2 is the platform layout holding text1 and text2, the two views
                // bindView fills.
                return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // A Lead is built from the row the adapter has already moved to; StringUtils.join
                // writes a null part as empty and trim removes the leftover space, so first name
                // "X" with a null last name shows "X".
                LeadUser user = new Lead(cursor).getLeadUser();
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        StringUtils.trim(StringUtils.join(new String[] { user.getFirstName(), user.getLastName() }, " ")));
                ((TextView) view.findViewById(android.R.id.text2)).setText(user.getCompany());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before super.onDestroy.
        mCursor.close();
        super.onDestroy();
    }
}
