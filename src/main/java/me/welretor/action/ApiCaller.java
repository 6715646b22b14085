/*
 * Subclasses supply callApi, which runs on a background thread, and onCallback, which runs on the
 * main thread with the original arguments; doCall ties them together with an AsyncTask and a
 * ProgressDialog. A ResponseException is caught and routed to onError, which shows a toast by
 * default. Canceling the dialog cancels the task, so neither onCallback nor onError runs
 * afterwards. doCall must be called on the main thread, as AsyncTask.execute requires.
 */
package me.welretor.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import me.welretor.api.services.ResponseException;

/**
 * Runs callApi off the main thread behind a cancelable progress dialog, then hands the result to
 * onCallback (or the exception to onError) on the main thread.
 */
public abstract class ApiCaller<T> {

    private final Context mContext;
    private final String mProgressText;

    public ApiCaller(Context context, String progressText) {
        mContext = context;
        mProgressText = progressText;
    }

    protected abstract T callApi(Object... args) throws ResponseException;

    protected abstract void onCallback(T result, Object... args);

    protected void onError(ResponseException exception) {
        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    protected void onUserCancelation() {
    }

    public void doCall(final Object... args) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mProgressText);
        dialog.setCancelable(true);

        final AsyncTask<Object, Void, T> task = new AsyncTask<Object, Void, T>() {

            // Set on the background thread and read in onPostExecute; a non-null value is what
            // marks failure, since callApi may itself return null.
            private ResponseException mException;

            @Override
            protected T doInBackground(Object... params) {
                try {
                    return callApi(params);
                } catch (ResponseException e) {
                    mException = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                // Dismissed first, on success and failure alike.
                dialog.dismiss();
                if (mException != null)
                    onError(mException);
                else
                    onCallback(result, args);
            }
        };

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                task.cancel(true);
                onUserCancelation();
            }
        });
        dialog.show();
        task.execute(args);
    }
}
