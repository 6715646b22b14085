/*
 * Names the three states that a lead sync overview can report.
 */
package me.welretor.events;

public enum LeadSyncStatus {
	SYNCING, NO_NETWORK, NOTHING_TO_SYNC
}
