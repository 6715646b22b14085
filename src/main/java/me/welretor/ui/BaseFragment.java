/*
 * Shared base for the app's support-library fragments, routing action bar title, colour and mode
 * changes to the host activity. It also records a view metric on each resume when a subclass
 * supplies a tracker constant. nextFragment and addStartUpFragmentToBackStack both swap content in
 * R.id.root_container. onBackButtonPressed uses the "StartApp" tag set by the latter to decide
 * whether to intercept back. Most helpers cast getActivity() to BaseFragmentActivity or
 * BaseNavigationDrawerFragmentActivity, so the host must be one of these.
 */
package me.welretor.ui;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.welretor.ActivityLifeCycleHandler;
import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.analytics.Metric;
import me.welretor.image.Utils;
import me.welretor.ui.util.UIUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for fragments.
 * 
 * <p>
 * A few useful constants can be used for common tasks between fragments. Common
 * Actionbar operations can be done using the setFlockActionBarXXX methods.
 * 
 * <p>
 * In order to send fragments an ARG, use the ARGS or ARGS_2 keys.
 * 
 * <p>
 * Subclasses override getViewTrackerConstant() to be tracked. It is retrieved
 * when the view is tracked in trackFragmentView
 */
public class BaseFragment extends Fragment {

    public static final String ARGS = "ARGS";
    public static final String ARGS_2 = "ARGS2";

    public static final String TITLE_KEY = "TITLE";

    public static final String MAIN_FRAGMENT_TAG = "main";

    public static final String ACTIVITY_ID = "activity_id";

    /**
     * Retrieves Title from Arguments and sets it as Actionbar Title
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        // With no arguments or no TITLE entry, the action bar title is left untouched.
        if (getArguments() != null)
            title = getArguments().getString(TITLE_KEY);
        if (title != null)
            setFlockActionBarTitle(title);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        trackFragmentView();
    }

    protected void trackFragmentView() {
        // Only fragments that override getViewTrackerConstant with a non-null value are tracked.
        // For BadgesFragment each resume records metric type 3 with the identifier "badges".
        if (getViewTrackerConstant() != null)
            Metric.Builder.create().setMetricType(3).setIdentifier(getViewTrackerConstant()).track();
    }

    /**
     * Override to add view constant, used in tracking the current view
     * 
     * @return fragment view constant
     */
    public String getViewTrackerConstant() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFlockContentPadding();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets default Actionbar Color as Primary Color
     */
    protected void setFlockActionBarColor() {
        setFlockActionBarDrawable(new ColorDrawable(UIUtils.getPrimaryColor(getActivity())));
    }

    protected void setFlockContentPadding() {
        if (getActivity() instanceof BaseNavigationDrawerFragmentActivity && getActivity() != null)
            ((BaseNavigationDrawerFragmentActivity) getActivity()).setContentFramePadding();
    }

    protected ActionBar getFlockActionBar() {
        // Throws NullPointerException immediately when the host has no framework action bar,
        // rather than returning null.
        if (getActivity().getActionBar() == null)
            throw new NullPointerException();
        else
            return getActivity().getActionBar();
    }

    protected void setFlockActionBarTitle(String title) {

        // A drawer host is told even for a blank or null title.
        if (getActivity() instanceof BaseNavigationDrawerFragmentActivity) {
            ((BaseNavigationDrawerFragmentActivity) getActivity()).setFlockActionBarTitle(title);
        }

        // The BaseFragmentActivity update is skipped for blank titles. A non-blank title on a host
        // that is not a BaseFragmentActivity throws ClassCastException at this cast.
        if (StringUtils.isNotBlank(title) && getActivity() != null)
            ((BaseFragmentActivity) getActivity()).setFlockActionBarTitle(title);
    }

    protected void setFlockActionBarTitle(int titleFromResource) {
        if (getActivity() instanceof BaseNavigationDrawerFragmentActivity)
            ((BaseNavigationDrawerFragmentActivity) getActivity()).setFlockActionBarTitle(titleFromResource);
        ((BaseFragmentActivity) getActivity()).setFlockActionBarTitle(titleFromResource);
    }

    protected void setFlockActionBarDrawable(Drawable drawable) {

        if (getActivity() instanceof BaseNavigationDrawerFragmentActivity) {
            ((BaseNavigationDrawerFragmentActivity) getActivity()).setFlockActionBarDrawable(drawable);
        }

        ((BaseFragmentActivity) getActivity()).setFlockActionBarDrawable(drawable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void nextFragment(Fragment nextFragment, boolean addToBackstack) {

        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        // Any fragment already in the container is replaced. The tag "main" is reused for every
        // fragment placed here, and also names the back stack entry.
        fragTransaction.replace(R.id.root_container, nextFragment, MAIN_FRAGMENT_TAG);

        if (addToBackstack)
            fragTransaction.addToBackStack(MAIN_FRAGMENT_TAG);

        fragTransaction.commit();

    }

    /**
     * Returns true only after installing the startup fragment. This requires a drawer host, an
     * empty back stack, exactly one running activity and no "StartApp" fragment present yet;
     * otherwise it returns false.
     */
    public boolean onBackButtonPressed(int keyCode) {
        boolean flag = true;
        if (getActivity() != null && getActivity() instanceof BaseNavigationDrawerFragmentActivity
                && getFragmentManager().getBackStackEntryCount() == 0
                && ActivityLifeCycleHandler.getNumberOfRunningActivities() == 1
                && getFragmentManager().findFragmentByTag("StartApp") == null) {
            addStartUpFragmentToBackStack();
        } else {
            flag = false;
        }
        return flag;
    }

    public void informActionBarModeChange(int newActionBarMode) {

        // The navigation mode changes before the listener is told, so a listener sees the new mode
        // already applied.
        getFlockActionBar().setNavigationMode(newActionBarMode);
        if (getActivity() != null && getActivity() instanceof ActionBarModeChangeListner) {
            ((ActionBarModeChangeListner) getActivity()).onActionBarModeChange(newActionBarMode);
        }
    }

    private void addStartUpFragmentToBackStack() {

        Fragment f = Utils.getStartUpFragment(getActivity());
        // The same fade animations serve for enter, exit, pop-enter and pop-exit. The "StartApp"
        // tag is what onBackButtonPressed looks for.
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
				.replace(R.id.root_container, f, "StartApp").commit();

        // The drawer's highlighted item is cleared, since the startup fragment corresponds to no
        // drawer entry.
        if (getActivity() instanceof BaseNavigationDrawerFragmentActivity)
            ((BaseNavigationDrawerFragmentActivity) getActivity()).clearSelection();
    }

}
