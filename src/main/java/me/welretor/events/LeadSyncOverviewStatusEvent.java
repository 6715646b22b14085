/*
 * Wraps one LeadSyncStatus so it can be posted as an event about the state of lead syncing.
 */
package me.welretor.events;

public class LeadSyncOverviewStatusEvent {

	private final LeadSyncStatus status;

	public LeadSyncOverviewStatusEvent(LeadSyncStatus status) {
		this.status = status;
	}

	public LeadSyncStatus getStatus() {
		return status;
	}
}
