/*
 * Reports how a task ended: the server response or the exception, each together with its cache
 * object.
 */
package me.welretor.util.offline;

public interface TaskCallback {

	void onSuccess(Object serverResponse, Object cacheObj);

	void onTaskFailed(Exception ex, Object cacheObj);
}
