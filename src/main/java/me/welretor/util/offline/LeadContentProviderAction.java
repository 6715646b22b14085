/*
 * Applies one write to a Lead through the application's lead task queue. The constructor sets the
 * operation, setShouldSync sets the flag passed along, and execute looks up the queue and
 * dispatches; UPDATE, the only operation, calls queue.update with the lead and that flag.
 */
package me.welretor.util.offline;

import android.content.Context;

import me.welretor.WelreTorApplication;
import me.welretor.api.model.v2.Lead;

/**
 * Writes a lead through the lead queue. execute runs on the caller's thread, so the row is written
 * when it returns.
 */
public class LeadContentProviderAction {

	public enum LeadContentProviderActionOperations {
		UPDATE
	}

	private final Context mContext;
	private final LeadContentProviderActionOperations mOperation;
	/**
	 * Starts false, so unless setShouldSync(true) is called before execute, the update goes to the
	 * queue with sync off.
	 */
	private boolean mShouldSync;

	public LeadContentProviderAction(Context context, LeadContentProviderActionOperations operation) {
		mContext = context;
		mOperation = operation;
	}

	public void setShouldSync(boolean shouldSync) {
		mShouldSync = shouldSync;
	}

	public void execute(Lead lead) {
		// The application context must be a WelreTorApplication; any other type makes this cast
		// throw ClassCastException.
		LeadTaskQueueHelper queue = ((WelreTorApplication) mContext.getApplicationContext()).provideLeadTaskQueue();
		switch (mOperation) {
			case UPDATE:
				queue.update(lead, mShouldSync);
				break;
		}
	}
}
