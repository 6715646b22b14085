/*
 * Carries the name of a finished call to subscribers, which can tell calls apart with
 * getMethodName.
 */
package me.welretor.events;

/**
 * Posted by DDService after each call, whatever its outcome.
 */
public class DataSyncCompletedEvent {

	private final String methodName;

	public DataSyncCompletedEvent(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}
}
