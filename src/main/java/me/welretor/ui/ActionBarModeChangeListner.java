/*
 * A callback interface that carries the new action bar navigation mode as an int.
 */
package me.welretor.ui;

/**
 * Implemented by activities that want to know when a fragment changes the action bar's navigation
 * mode.
 */
public interface ActionBarModeChangeListner {

    void onActionBarModeChange(int newActionBarMode);
}
