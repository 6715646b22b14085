package me.welretor.util.offline;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.StateManager;
import me.welretor.api.impl.base.BaseService;
import me.welretor.api.model.v2.Lead;
import me.welretor.api.services.ResponseException;
import me.welretor.events.LeadSyncOverviewStatusEvent;
import me.welretor.events.LeadSyncStatus;
import me.welretor.util.DDLog;

/**
 * IntentService, so onHandleIntent runs one intent at a time on a worker thread. It drains the
 * persisted queue of unsynced leads, and LeadTask reports each result back through TaskCallback.
 */
public class CacheBoundService extends IntentService implements TaskCallback {
	private static final String TAG = "CacheBoundService";
	private LeadTaskQueueHelper leadTaskQueue;
	private boolean isRuning;
	private boolean isSleeping = false;
	private NetworkConnectivityManager connectivityManager;
	public final static int HANDLER_KEY = 102;
	private static final long ONE_MIN = 60 * 1000;
	private Handler handler;

	public CacheBoundService() {
		super("CacheBoundService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		leadTaskQueue = WelreTorApplication.getInstance().provideLeadTaskQueue();
		connectivityManager = WelreTorApplication.getInstance().getConnectivityManager();
		executeNext();
	}

	/**
	 * LeadTask.execute calls back synchronously, so isRuning is already reset when syncLead
	 * returns. Success or a retryable failure clears it and the loop continues; error code 1000
	 * leaves it true and the loop exits.
	 */
	private void executeNext() {
		if (!StateManager.isLoggedIn(WelreTorApplication.getInstance())) {
			return;
		}
		if (isRuning) {
			return;
		}
		Lead lead = leadTaskQueue.peek();
		while (null != lead && !isRuning) {
			if (lead.getTryNextStamp() <= System.currentTimeMillis()) {
				syncLead(lead);
			} else { // wait until the lead's next try time
				try {
					isSleeping = true;
					// The try time may pass after the check above; then there is nothing to wait for.
					Thread.sleep(Math.max(0, lead.getTryNextStamp() - System.currentTimeMillis()));
					isSleeping = false;
					syncLead(lead);
				} catch (InterruptedException e) {
					isSleeping = false;
					DDLog.e(TAG, e.getLocalizedMessage(), e);
					syncLead(lead);
				}
			}
			// Peek again after every attempt because the callbacks rewrote the row. A failed lead
			// gets a later try stamp, so the earliest-due lead may now be a different one.
			lead = leadTaskQueue.peek();
		}
		
		// Posted only when the queue is empty, not when the loop stopped on a network failure.
		if (lead == null){
			EventBus.getDefault().post(new LeadSyncOverviewStatusEvent(LeadSyncStatus.NOTHING_TO_SYNC));
		}
	}

	private void syncLead(Lead lead) {
		// Non-sticky SYNCING goes out first, then any sticky status such as NO_NETWORK is cleared.
		EventBus.getDefault().post(new LeadSyncOverviewStatusEvent(LeadSyncStatus.SYNCING));
		//de-register lead status sticky event
		EventBus.getDefault().removeStickyEvent(LeadSyncOverviewStatusEvent.class);
		
		LeadTask task = new LeadTask(lead);
		lead.setSynced(false);
		lead.setSyncing(true);
		updateLeadInDb(lead, true);
		// Must be set before execute because the callbacks, running on this same thread, clear it
		// again.
		isRuning = true;
		task.execute(this);
	}

	public boolean isRunning() {
		return isRuning;
	}

	public void setRunning(boolean isRunning) {
		this.isRuning = isRunning;
	}

	@Override
	public void onSuccess(Object serverResponse, Object cacheObj) {
		// cacheObj is the lead that was sent and the first list element is the server copy. The
		// temp id is copied over so the update and remove match the local row by lead_temp_id.
		Lead cacheLead = (Lead) cacheObj;
		List<Lead> sr = (List<Lead>) serverResponse;
		Lead lead = sr.get(0);
		lead.setSynced(true);
		lead.setTempId(cacheLead.getTempId());
		updateLeadInDb(lead, true);
		leadTaskQueue.remove(lead);	
		isRuning = false;
	}

	@Override
	public void onTaskFailed(Exception ex, Object cacheObj) {
		Lead lead = (Lead) cacheObj;
		// Any other exception, such as a reply without the lead, is retried like a server error.
		int serverErrorCode = ex instanceof ResponseException ? ((ResponseException) ex).getErrorCode() : 0;
		if (serverErrorCode == BaseService.NO_CONNECTION) {
			// network connectivity problem
			isRuning = true; // prevent executing new tasks
			startMonitoringNetwork();
			EventBus.getDefault().postSticky(new LeadSyncOverviewStatusEvent(LeadSyncStatus.NO_NETWORK));
			lead.setSynced(false);
			lead.setSyncing(false);
			updateLeadInDb(lead, false);

		} else {
			// update next try stamp
			isRuning = false;
			lead.setNumberOFRetries(lead.getNumberOFRetries() + 1);
			long nextTryTIme = System.currentTimeMillis() + gettryNextTime(lead.getNumberOFRetries());
			lead.setTryNextStamp(nextTryTIme);
			lead.setSynced(false);
			lead.setSyncing(false);
			updateLeadInDb(lead, true);
		}
	}

	/**
	 * Helper methods calculate next tryTime for lead. lead will wait for some
	 * time to sync before sync try again
	 */
	private long gettryNextTime(int noOfretries) {
		if (noOfretries > 5) { // wait is capped at 30 minutes after 5 failures
			return ONE_MIN * 30;
		}
		// ONE_MIN * 2^n: 1 retry gives 2 min, 3 gives 8 min, 5 gives 32 min; from 6 on, the check
		// above returns 30 min.
		return (long) (ONE_MIN * Math.pow(2, noOfretries));
	}

	/**
	 * The handler is built once and reused. Each network failure registers it again and restarts
	 * listening. It runs on the main looper, which outlives this service's worker thread.
	 */
	private void startMonitoringNetwork() {
		if (null == handler) {
			handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					boolean handled = false;
					// Only HANDLER_KEY messages count as handled. On CONNECTED the handler
					// unregisters itself and starts the sync again.
					if (msg.what == HANDLER_KEY) {
						if (connectivityManager.getNetworkState() == NetworkConnectivityManager.State.CONNECTED) {
							connectivityManager.unregisterHandler(handler);
							DDLog.i("Offline", "network connected");
							isRuning = false;
							leadTaskQueue.startService();
						}
						handled = true;
					}
					return handled;
				}
			});
			connectivityManager.registerHandler(handler, HANDLER_KEY);
			connectivityManager.startListening(WelreTorApplication.getInstance());

		} else {
			connectivityManager.registerHandler(handler, HANDLER_KEY);
			connectivityManager.startListening(WelreTorApplication.getInstance());
		}
	}

	private void updateLeadInDb(Lead lead, boolean shouldSync) {
		LeadContentProviderAction task = new LeadContentProviderAction(this,
				LeadContentProviderAction.LeadContentProviderActionOperations.UPDATE);
		task.setShouldSync(shouldSync);
		task.execute(lead);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public boolean isSleeping() {
		return isSleeping;
	}

	public void setSleeping(boolean isSleeping) {
		this.isSleeping = isSleeping;
	}

}
