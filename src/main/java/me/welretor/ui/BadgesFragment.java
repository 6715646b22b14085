/*
 * Shows a grid of stickers (badges) for one user and opens the detail screen for the one tapped.
 * The user id comes from the fragment arguments built by createFragment, or from StateManager when
 * none was passed. onCreateView inflates the grid, shows a loading view and starts the fetch
 * through an ApiCaller. Its success, error and cancel callbacks swap the loading view for the
 * empty view, and success fills the grid through initGridViews. The fields lists, badgesGridView
 * and the two state views are shared between onCreateView and those callbacks.
 */
package me.welretor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.action.ApiCaller;
import me.welretor.api.ServerApi;
import me.welretor.api.model.Sticker;
import me.welretor.api.model.StickersLists;
import me.welretor.api.services.ResponseException;
import me.welretor.ui.phone.BadgeFragmentActivity;
import me.welretor.views.BadgesAdapter;

public class BadgesFragment extends BaseFragment {

    /**
     * Same key as BaseFragment.TITLE_KEY, so BaseFragment.onCreate also reads this title.
     */
    public static final String TITLE = "TITLE";
    public static final String SELECTED_MENU_ITEM = "SELECTED_MENU_ITEM";
    public static final String USER_ID = "USER_ID";
    public static final String SHOW_LOCKED = "SHOW_LOCKED";

    /**
     * Null until the fetch succeeds; initGridViews reads it, so it must run only after onCallback
     * sets it.
     */
    private StickersLists lists;

    private View mEmptyView;
    private View mLoadingView;

    private GridView badgesGridView;
    private BadgesAdapter badgesGridViewAdapter;

    private String mUserId = null;

    private FragmentActivity mContext;

    public static BadgesFragment createFragment(String userId, boolean showLocked) {
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putBoolean(SHOW_LOCKED, showLocked);
        BadgesFragment fragment = new BadgesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Needs arguments to be set, as createFragment does; getArguments() is dereferenced
        // without a null check.
        mUserId = getArguments().getString(USER_ID);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFlockActionBarTitle(getArguments().getString(TITLE));

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.badges, container, false);
        badgesGridView = root.findViewById(R.id.badges_gridview);
        badgesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sticker sticker  = (Sticker)badgesGridViewAdapter.getItem(position);
                performBadgeSelection(sticker);
            }
        });

        // A null id, passed to createFragment or absent from the arguments, falls back to the id
        // kept by StateManager.
        if (mUserId == null) {
            mUserId = StateManager.getUserId(mContext);
        }
        mEmptyView = root.findViewById(R.id.empty_badges_view);
        mLoadingView = root.findViewById(R.id.loading_progressBar);

        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);

        // The loading view is used as the grid's empty view, so the spinner shows while no adapter
        // is set. The callbacks later replace it with mEmptyView.
        performGetBadges(mUserId);

        badgesGridView.setEmptyView(mLoadingView);
        return root;
    }

    /**
     * Builds a fresh adapter on each call, so a repeated fetch replaces the grid contents rather
     * than appending to them.
     */
    protected void initGridViews() {
        badgesGridViewAdapter = new BadgesAdapter(mContext, lists.getStickers());
        badgesGridView.setAdapter(badgesGridViewAdapter);
    }

    protected void performGetBadges(final String userId) {
        // Each callback hides the loading view and makes mEmptyView the grid's empty view. That
        // view only appears if the adapter ends up with no items.
        ApiCaller<StickersLists> caller = new ApiCaller<StickersLists>(mContext, getActivity().getString(R.string.get_badges)) {

            @Override
            protected StickersLists callApi(Object... args) throws ResponseException {
                return ServerApi.getStickers(userId);
            }

            @Override
            protected void onCallback(StickersLists result, Object... args) {
                lists = result;
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                badgesGridView.setEmptyView(mEmptyView);

                initGridViews();

            }

			@Override
			protected void onError(ResponseException exception) {
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                badgesGridView.setEmptyView(mEmptyView);
				super.onError(exception);
			}

			@Override
			protected void onUserCancelation() {
				super.onUserCancelation();
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                badgesGridView.setEmptyView(mEmptyView);
                mContext.finish();
			}
            
            
        };
        caller.doCall(userId);
    }

    protected void performBadgeSelection(Sticker sticker) {

        Intent intent = new Intent(mContext, BadgeFragmentActivity.class);
        Bundle bundle = new Bundle();
        // The string resource R.string.badges is the extra key. The receiving activity must read
        // the Sticker under that same resource string.
        bundle.putSerializable(getResources().getString(R.string.badges), sticker);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getViewTrackerConstant() {
        return "badges";
    }
}
