/*
 * Exports the leads held by the content provider into an .xls workbook in a Leads folder under the
 * public Downloads directory, on the IntentService worker thread. onHandleIntent queries the leads
 * newest scan first, writes a header row, then one row per lead in the same eleven-column order,
 * refreshing a foreground progress notification after each row. On success it drops that
 * notification and posts a separate one that opens the file. On a jxl or IO failure it shows a
 * toast from the main thread and leaves the foreground state.
 */
package me.welretor.util.offline;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import me.welretor.R;
import me.welretor.api.model.v2.Lead;
import me.welretor.db.tables.LeadsTable;
import me.welretor.ui.itemlists.UtilCursor;
import me.welretor.ui.phone.LeadListFragmentActivity;
import me.welretor.util.DDLog;
import me.welretor.util.StorageUtils;

/**
 * back ground service to export leads from local content providers to spread
 * sheet
 */
public class LeadExportService extends IntentService {
	/**
	 * Kept apart from NOTIFICATION_ID so the completed notice is a second notification, posted
	 * after stopForeground(true) has removed the progress one.
	 */
	private static final int EXPORT_COMPLETED_NOTIFICATION_ID = 1001;
	private static final String SERVICE_TAG = "ExportLeadService";
	private static final String STORAGE_DIR = "/Leads/";
	private static final String LEADS = "LEADS";
	/**
	 * Total lead count, used as the progress maximum; it is set only after the first
	 * updateNotification(0) call, which therefore sees 0 on a fresh instance.
	 */
	private int mRowsCount;
	private static final int NOTIFICATION_ID = 1000;

	public LeadExportService() {
		super(SERVICE_TAG);

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		final ContentResolver cr = getContentResolver();
		// Without writable external storage the service returns at once, showing neither a
		// notification nor a message.
		if (!StorageUtils.isExternalStorageWriteAvailable()) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + STORAGE_DIR);
		Cursor leadsCursor = null;
		try {
			// mkdir creates only the final Leads folder and its result is not checked, so a folder
			// left by an earlier export is simply reused.
			dir.mkdir();
			// Sorting by scan time descending puts the most recently scanned lead in row 1.
			leadsCursor = cr.query(LeadsTable.CONTENT_URI, UtilCursor.ILeadsQuery.PROJECTION, null, null,
					"lead_scanned_at DESC ");
			File file = new File(dir, createLeadFileName());
			WritableWorkbook workbook = Workbook.createWorkbook(file);
			WritableSheet sheet = workbook.createSheet("Leads", 0);
			// x is the column, y the row. Row 0 holds the header, so data starts at row 1.
			int x = 0, y = 1;
			// Enters the foreground before any row is written, so the notification is already up
			// while the header row is built.
			updateNotification(0);
			createTitleRowInWorkSheet(sheet);
			// For 3 leads the bar then reads 0/3, 1/3, 2/3 and finally 3/3 after the last row.
			mRowsCount = leadsCursor.getCount();
			while (leadsCursor.moveToNext()) {
				x = 0;
				Lead lead = new Lead(leadsCursor);
				createAndAddLabel(x++, y, lead.getLeadUser().getIdentifier(), sheet);
				createAndAddLabel(x++, y, lead.getScannedData(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getId(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getFirstName(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getLastName(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getTitle(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getCompany(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getImageUrl(), sheet);
				createAndAddLabel(x++, y, lead.getLeadUser().getEmailAddress(), sheet);
				createAndAddLabel(x++, y, lead.getNotes(), sheet);
				createAndAddLabel(x++, y, lead.getCreated().toString(), sheet);
				// y is the row just written, so it counts the leads done: 1 after the first lead.
				updateNotification(y);
				y++;
			}
			// The workbook reaches the file only on write() and close(), so the completed
			// notification is posted after both and always points at a finished file.
			workbook.write();
			workbook.close();
			stopForeground(true);
			makeCompletedNotification(file);
		} catch (RowsExceededException e) {
			// All three catches do the same: a toast, leaving the foreground, then a log line; the
			// cursor is still closed in finally.
			showErrorMessageAndQuit(getString(R.string.failed_to_export_leads));
			DDLog.e("LeadsExportService", e.getMessage(), e);
		} catch (WriteException e) {
			showErrorMessageAndQuit(getString(R.string.failed_to_export_leads));
			DDLog.e("LeadsExportService", e.getMessage(), e);
		} catch (IOException e) {
			showErrorMessageAndQuit(getString(R.string.failed_to_export_leads));
			DDLog.e("LeadsExportService", e.getMessage(), e);
		} finally {
			if (leadsCursor != null) {
				leadsCursor.close();
			}
		}
	}

	/**
	 * A Toast needs a Looper thread, and the IntentService worker has none, so the toast is posted
	 * to the main looper; quitting means only leaving the foreground, since the service stops on
	 * its own once onHandleIntent returns.
	 */
	private void showErrorMessageAndQuit(final String msg) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		stopForeground(true);
	}

	private void makeCompletedNotification(File file) {
		// The view intent carries the Excel MIME type so a spreadsheet app can open the file;
		// FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so a tap
		// opens the latest export.
		Intent openFile = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		openFile.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
		PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, openFile, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext());
		notificationBuilder.setContentTitle(getString(R.string.leads_exported)).setContentText(file.getName())
				.setSmallIcon(R.drawable.notifications_icon).setTicker(getString(R.string.leads_exported))
				.setContentIntent(pIntent);
		Notification notification = notificationBuilder.build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(EXPORT_COMPLETED_NOTIFICATION_ID, notification);
	}

	/**
	 * Header cells go in row 0, and their order must match the data columns in onHandleIntent,
	 * since both just count x up from 0.
	 */
	private void createTitleRowInWorkSheet(WritableSheet sheet) throws RowsExceededException, WriteException {
		int x = 0, y = 0;
		createAndAddLabel(x++, y, "Identifier", sheet);
		createAndAddLabel(x++, y, "Scanned Data", sheet);
		createAndAddLabel(x++, y, "Lead User Id", sheet);
		createAndAddLabel(x++, y, "First Name", sheet);
		createAndAddLabel(x++, y, "Last Name", sheet);
		createAndAddLabel(x++, y, "Title", sheet);
		createAndAddLabel(x++, y, "Company", sheet);
		createAndAddLabel(x++, y, "Image", sheet);
		createAndAddLabel(x++, y, "Email", sheet);
		createAndAddLabel(x++, y, "Notes", sheet);
		createAndAddLabel(x++, y, "Date Scanned", sheet);
	}

	private void createAndAddLabel(int x, int y, String data, WritableSheet sheet) throws RowsExceededException,
			WriteException {

		Label label = new Label(x, y, data);
		sheet.addCell(label);
	}

	/**
	 * Seconds since the epoch make the name, so 1234567890 ms gives "LEADS1234567.xls"; two
	 * exports in the same second get the same name.
	 */
	private String createLeadFileName() {
		return LEADS + (System.currentTimeMillis() / 1000) + ".xls";
	}

	/**
	 * startForeground with the same NOTIFICATION_ID replaces the shown notification, so the first
	 * call promotes the service and later calls only move the determinate bar; tapping opens the
	 * lead list.
	 */
	private void updateNotification(int exportedRows) {
		Intent leadListIntent = new Intent(getApplicationContext(), LeadListFragmentActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0, leadListIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext());
		notificationBuilder.setContentTitle(getString(R.string.exporting_leads))
				.setContentText(getString(R.string.exporting_leads_progress_text, exportedRows, mRowsCount))
				.setSmallIcon(R.drawable.notifications_icon).setProgress(mRowsCount, exportedRows, false)
				.setTicker(getString(R.string.exporting_leads)).setContentIntent(pIntent);
		Notification notification = notificationBuilder.build();
		startForeground(NOTIFICATION_ID, notification);
	}
}
