/*
 * Reports whether an active network is connected and, once startListening has run, forwards every
 * connectivity broadcast to the registered Handlers. Each Handler maps to the message code it
 * receives, and this object's monitor guards that map for register, unregister and the receiver
 * alike. The message holds only its code, so learning the new state takes a getNetworkState call.
 */
package me.welretor.util.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches connectivity and sends each registered handler its message on every change.
 */
public class NetworkConnectivityManager {

	public enum State {
		CONNECTED, NOT_CONNECTED
	}

	private final Context mContext;
	/**
	 * One entry per Handler: registering the same Handler again replaces its code instead of
	 * adding a second message.
	 */
	private final Map<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();
	private BroadcastReceiver mReceiver;

	public NetworkConnectivityManager(Context context) {
		mContext = context;
	}

	public State getNetworkState() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as NOT_CONNECTED, as does a network that
		// exists but is not yet connected.
		return info != null && info.isConnected() ? State.CONNECTED : State.NOT_CONNECTED;
	}

	public synchronized void registerHandler(Handler handler, int what) {
		mHandlers.put(handler, what);
	}

	public synchronized void unregisterHandler(Handler handler) {
		mHandlers.remove(handler);
	}

	/**
	 * Registers the connectivity receiver once; later calls keep the one already listening.
	 */
	public synchronized void startListening(Context context) {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				synchronized (NetworkConnectivityManager.this) {
					// Iterates a copy of the map; sendEmptyMessage only queues each code to its
					// handler's thread, so no handler code runs while the lock is held.
					for (Map.Entry<Handler, Integer> entry : new HashMap<Handler, Integer>(mHandlers).entrySet()) {
						entry.getKey().sendEmptyMessage(entry.getValue());
					}
				}
			}
		};
		// The receiver is registered on the context passed to this call, which need not be the one
		// given to the constructor.
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
