/*
 * Application object that publishes itself through a static accessor, owns one
 * NetworkConnectivityManager, counts live activities and creates the lead task queue at start.
 * getInstance returns null until onCreate has run.
 */
package me.welretor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import me.welretor.util.offline.LeadTaskQueueHelper;
import me.welretor.util.offline.NetworkConnectivityManager;

public class WelreTorApplication extends Application {

	private static WelreTorApplication instance;
	private NetworkConnectivityManager connectivityManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because the queue created below can reach code, such as
		// StateManager lookups, that goes through getInstance.
		instance = this;
		connectivityManager = new NetworkConnectivityManager(this);
		registerActivityLifecycleCallbacks(new ActivityLifeCycleHandler());
		// the queue starts the sync of the signed-in user's pending leads
		provideLeadTaskQueue();
	}

	public static WelreTorApplication getInstance() {
		return instance;
	}

	public LeadTaskQueueHelper provideLeadTaskQueue() {
		return LeadTaskQueueHelper.create(this, new Gson());
	}

	public NetworkConnectivityManager getConnectivityManager() {
		return connectivityManager;
	}

	/**
	 * True when a network is connected.
	 */
	public boolean checkNetworkService() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return info != null && info.isConnected();
	}
}
