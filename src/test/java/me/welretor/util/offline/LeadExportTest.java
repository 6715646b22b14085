/*
 * Checks the lead export and the lead list against leads stored through the content provider.
 * Leads are built from JSON with the app's Gson and inserted at their tempId URI.
 * LeadExportService is then run on the test thread, and the workbook it writes under
 * Downloads/Leads is read back with jxl. One test swaps in a NotificationManager shadow that
 * records every progress post. Another unmounts storage to check that nothing is written or
 * posted.
 */
package me.welretor.util.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import me.welretor.R;
import me.welretor.api.impl.base.BaseService;
import me.welretor.api.model.v2.Lead;
import me.welretor.db.tables.LeadsTable;
import me.welretor.ui.phone.LeadListFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LeadExportService writes the stored leads to a spreadsheet; LeadListFragmentActivity lists them. */
@RunWith(RobolectricTestRunner.class)
public class LeadExportTest {

    /**
     * The header row exactly as Arrays.toString renders the first row's cells, in column order.
     */
    private static final String HEADER = "[Identifier, Scanned Data, Lead User Id, First Name, Last Name, Title, "
            + "Company, Image, Email, Notes, Date Scanned]";

    @Test
    public void exportsStoredLeadsNewestFirst() throws Exception {
        // The second lead is created later and has every user field set, so it must come first in
        // the sheet and in the list.
        store(1, "QR-2", "2026-12-01T10:00:00Z", "'id':'2','identifier':'ID-2','firstName':'Bo'");
        store(2, "QR-3", "2026-12-01T12:00:00Z", "'id':'3','identifier':'ID-3','firstName':'Cleo','lastName':'Park',"
                + "'title':'Buyer','company':'Retail C','imageUrl':'http://localhost/u3.png','emailAddress':'c@x.com'");
        // Storage is mounted so the service can write. The Downloads directory is resolved only
        // after that.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        export();

        File[] files = new File(downloads, "Leads").listFiles();
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet("Leads");
        // Three rows: the header, then the two leads, newest first. The last cell is compared with
        // the text a Date renders.
        assertEquals(3, sheet.getRows());
        assertEquals(HEADER, cells(sheet, 0));
        assertEquals("[ID-3, QR-3, 3, Cleo, Park, Buyer, Retail C, http://localhost/u3.png, c@x.com, QR-3 notes, "
                + new Date(1796126400000L) + "]", cells(sheet, 1));
        // Only the older lead's identifier column is checked.
        assertEquals("ID-2", sheet.getCell(0, 2).getContents());
        // Notification 1001 reports that the export is done, and its text is the written file's
        // name.
        Notification done = shadowOf(notificationManager()).getNotification(1001);
        assertEquals(files[0].getName(), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The list shows the same leads, newest first. A row is the first and last name joined by
        // a space, or the first name alone when there is no last name, as for Bo.
        ListView list = (ListView) Robolectric.buildActivity(LeadListFragmentActivity.class).setup().get()
                .findViewById(R.id.lead_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Cleo Park", first.getText().toString());
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("Bo", second.getText().toString());
    }

    @Test
    @Config(shadows = ProgressRecorder.class)
    public void progressCountsTheLeadsDone() throws Exception {
        // Four leads whose creation hours run from 11 to 14, so their order is strict.
        for (int i = 1; i <= 4; i++) store(i, "QR-" + i, "2026-12-01T1" + i + ":00:00Z", "'id':'" + i + "'");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static list is cleared because it outlives each test.
        ProgressRecorder.progress.clear();
        export();
        // The first post reads 0 of 0 with a 0/0 bar. After that there is one post per exported
        // lead, with its bar at i/4.
        assertEquals(Arrays.asList("0 of 0 leads exported 0/0", "1 of 4 leads exported 1/4", "2 of 4 leads exported 2/4",
                "3 of 4 leads exported 3/4", "4 of 4 leads exported 4/4"), ProgressRecorder.progress);
    }

    /** Records the text and bar of each progress notification the export posts. */
    @Implements(NotificationManager.class)
    public static class ProgressRecorder extends ShadowNotificationManager {
        static final List<String> progress = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // Only notification 1000, the progress one, is recorded. The call to super keeps the
            // normal shadow bookkeeping, so the done notification is still stored.
            if (id == 1000) progress.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
                    + notification.extras.getInt(Notification.EXTRA_PROGRESS) + "/"
                    + notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
            super.notify(tag, id, notification);
        }
    }

    @Test
    public void noWritableStorageWritesNothing() throws Exception {
        store(1, "QR-2", "2026-12-01T10:00:00Z", "'id':'2'");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        export();

        // With unmounted storage no Leads folder is created and no notification of any kind is
        // posted.
        assertFalse(new File(downloads, "Leads").exists());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    private static void store(long tempId, String scanned, String created, String user) {
        // The JSON uses single quotes, which Gson's lenient parsing accepts. The notes are the
        // scanned data plus " notes", and the user fields are spliced in as given.
        Lead lead = BaseService.GSON.fromJson("{'tempId':" + tempId + ",'capturerId':'1','scannedData':'" + scanned
                + "','notes':'" + scanned + " notes','created':'" + created + "','leadUser':{" + user + "}}", Lead.class);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(LeadsTable.buildLeadFortempId("" + tempId), Lead.getContentValuesForLead(lead));
    }

    private static void export() throws Exception {
        // Only create() is run. Calling onHandleIntent directly keeps the intent queue and its
        // worker thread out of the test.
        LeadExportService service = Robolectric.buildService(LeadExportService.class).create().get();
        service.onHandleIntent(null); // the worker thread's call, made here so it finishes before the checks
    }

    /**
     * Reads every column of one row, up to getColumns(), as cell contents in order.
     */
    private static String cells(Sheet sheet, int row) {
        String[] texts = new String[sheet.getColumns()];
        for (int x = 0; x < texts.length; x++) texts[x] = sheet.getCell(x, row).getContents();
        return Arrays.toString(texts);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
