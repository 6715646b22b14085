/*
 * Runs a static ServerApi call named in an intent on a background worker, stores the result in the
 * app's content provider, and reports progress to an optional ResultReceiver. doInBackground reads
 * the method name, argument list and receiver from the intent extras, sends STATUS_RUNNING and
 * calls performGetData. performGetData finds the ServerApi method by reflection from the runtime
 * types of the arguments, invokes it, and picks a storage path from the type of the returned
 * value. Each path applies a ContentProviderOperation batch or an insert to the provider
 * authority, then notifies the affected table URIs. Handled errors become STATUS_ERROR bundles;
 * STATUS_FINISHED is then sent and a DataSyncCompletedEvent is posted on the default EventBus.
 */
package me.welretor.cache.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.base.SupplementalResponse;
import me.welretor.api.model.Survey;
import me.welretor.api.model.UserFavorite;
import me.welretor.api.model.activityfeed.ActivityFeedGroup;
import me.welretor.api.model.activityfeed.ActivityFeedItem;
import me.welretor.api.model.v2.Booth;
import me.welretor.api.model.v2.DataDump;
import me.welretor.api.model.v2.Item;
import me.welretor.api.model.v2.ItemRating;
import me.welretor.api.model.v2.Lead;
import me.welretor.api.model.v2.ListConfig;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.Showup;
import me.welretor.api.model.v2.User;
import me.welretor.api.model.v2.UserDump;
import me.welretor.api.model.v2.UserGroup;
import me.welretor.api.model.v2.responses.ShowupSupplementResponse;
import me.welretor.api.model.v2.services.ApiTimer;
import me.welretor.api.services.ResponseException;
import me.welretor.cache.DataDumpCacheManager;
import me.welretor.cache.SurveyDataFixer;
import me.welretor.db.tables.ActivityGroupTable;
import me.welretor.db.tables.ActivityTable;
import me.welretor.db.tables.BoothTable;
import me.welretor.db.tables.ItemRatingsTable;
import me.welretor.db.tables.ItemTable;
import me.welretor.db.tables.LeadsTable;
import me.welretor.db.tables.PollTable;
import me.welretor.db.tables.SurveyTable;
import me.welretor.db.tables.UserTable;
import me.welretor.events.DataSyncCompletedEvent;
import me.welretor.util.CrashReportUtils;
import me.welretor.util.DDLog;
import me.welretor.util.SimpleTimer;

@SuppressLint("Registered")
public class DDService extends IntentService {

	/**
	 * Intent extra key for the serializable ArrayList of arguments passed to the ServerApi method,
	 * in declaration order.
	 */
	public static final String METHOD_PARAM = "method_param";

	/**
	 * Bundle key for the integer error code of a ResponseException, sent with STATUS_ERROR.
	 */
	public static final String ERROR_CODE = "ERROR_CODE";

	/**
	 * Intent extra key for the name of the static ServerApi method to call.
	 */
	public static final String METHOD_NAME = "method_name";

	private static final String TAG = "DDService";
	/**
	 * Intent extra key under which callers pass the ResultReceiver that gets the STATUS_* codes
	 * below.
	 */
	public static final String STATUS_RECEIVER = "me.dd.cache.service";
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 3;

	/**
	 * Bundle flag set to true when the call returned an empty list, so the caller can treat it as
	 * the last page.
	 */
	public static final String EMPTY_LIST = "EMPTY_LIST";
	public static final String PAGE_END = "PAGE_END";

	public static final SimpleTimer sDataPerfTimer = new SimpleTimer().withSessionName("gc_gc_");
	
	public DDService() {
		// The name passed to IntentService names its worker thread.
		super(DDService.class.getName());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started with intents, not bound.
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService runs this on its one worker thread, one intent at a time; a null intent is
		// skipped.
		if (intent != null) doInBackground(intent);
	}

	/**
	 * Storage paths chosen in performGetData from the type of the API result; only the constants
	 * handled in its switch store anything.
	 */
	public enum ObjType {
		ITEM, ITEM_LIST, USER_LIST, USER, USER_POINT, BADGE, CHECKIN, ACTIVITY_FEED_ITEM, ACTIVITY_LIST, ACTIVITY_GROUP_LIST, LEADERBOARD, BUSINESS_LIST, USER_GROUP, LIST_OF_LISTS, ITEM_RATING, USER_FAV, SURVEY, LEADS, DATA_DUMP, USER_DUMP, BOOTH, POLL, POLL_LIST
	}

	/**
	 * Calls the named static ServerApi method with the given arguments, writes its result into the
	 * provider, and returns the result unwrapped from any SupplementalResponse; a result matching
	 * no storage path is returned without being stored.
	 */
	public <T> T performGetData(String methodName, ArrayList<Object> objArray, ResultReceiver receiver) throws ResponseException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, RemoteException, Resources.NotFoundException, OperationApplicationException, IOException {
		ContentResolver mContentResolver = getContentResolver();
		String mAuthority = getResources().getString(R.string.provider_authority);

		Class<?>[] argTypes = null;

		if (objArray != null) {
			argTypes = new Class<?>[objArray.size()];
			int index = 0;
			// getMethod needs exact parameter classes, so boxed Integer, Long and Double arguments
			// are looked up as int, long and double; for example [5, "abc"] gives {int.class,
			// String.class}, and a ServerApi method declared with an Integer parameter would not
			// be found.
			for (Object object : objArray) {                         // had to catch primitives classes because there are different in their raw form
				if (object != null) {
					if (object.getClass() == Integer.class) argTypes[index] = int.class;
					else if (object.getClass() == Long.class) argTypes[index] = long.class;
					else if (object.getClass() == Double.class) argTypes[index] = double.class;
					else argTypes[index] = object.getClass();
					index++;
				}
			}
		}

		// Throws NoSuchMethodException when no public ServerApi method has this name and parameter
		// list.
		Method method = ServerApi.class.getMethod(methodName, argTypes);
		T t;
		// The null target means only static methods can be called; an exception thrown inside the
		// API method arrives wrapped in InvocationTargetException.
		if (objArray != null) t = (T) method.invoke(null, objArray.toArray());
		else t = (T) method.invoke(null, null);
		Object obj = null;
		// SuplementalResponse will appear in response when both type of objects return in api response
		if (t instanceof SupplementalResponse) {
			// The supplement is kept apart so the ACTIVITY_GROUP_LIST path can also store the
			// showups it carries.
			obj = ((SupplementalResponse) t).getSupplement();
			t = (T) ((SupplementalResponse) t).getValue();
		}
		ObjType type = null;
		// A list is classified by its first element only, and the first matching check wins; an
		// empty list stays unclassified unless a ShowupSupplementResponse came with it.
		if (t instanceof List<?>) {
			if (!((List<?>) t).isEmpty()) {
				if (((List<?>) t).get(0) instanceof User) type = ObjType.USER_LIST;
				else if (((List<?>) t).get(0) instanceof UserGroup) type = ObjType.USER_GROUP;
				else if (((List<?>) t).get(0) instanceof ListConfig) type = ObjType.LIST_OF_LISTS;
				else if (((List<?>) t).get(0) instanceof ItemRating) type = ObjType.ITEM_RATING;
				else if (((List<?>) t).get(0) instanceof UserFavorite) type = ObjType.USER_FAV;
				else if (((List<?>) t).get(0) instanceof Survey) type = ObjType.SURVEY;
				else if (((List<?>) t).get(0) instanceof ActivityFeedItem) type = ObjType.ACTIVITY_LIST;
				else if (((List<?>) t).get(0) instanceof ActivityFeedGroup) type = ObjType.ACTIVITY_GROUP_LIST;
				else if (((List<?>) t).get(0) instanceof Lead) type = ObjType.LEADS;
				else if (((List<?>) t).get(0) instanceof Item) type = ObjType.ITEM_LIST;
				else if (((List<?>) t).get(0) instanceof Booth) type = ObjType.BOOTH;
				else if (((List<?>) t).get(0) instanceof Poll) type = ObjType.POLL_LIST;
			}
			// this will happen if we still have showup data but not activity group data
			else if (obj != null && obj instanceof ShowupSupplementResponse) {
				// Taking this path lets the showups be stored and the empty-list STATUS_FINISHED
				// be sent even with no groups.
				type = ObjType.ACTIVITY_GROUP_LIST;
			}
		} else if (t instanceof User) type = ObjType.USER;
		else if (t instanceof ActivityFeedItem) type = ObjType.ACTIVITY_FEED_ITEM;
		else if (t instanceof ItemRating) type = ObjType.ITEM_RATING;
		else if (t instanceof DataDump) type = ObjType.DATA_DUMP;
		else if (t instanceof UserDump) type = ObjType.USER_DUMP;
		else if (t instanceof Item) type = ObjType.ITEM;
		else if (t instanceof Poll) type = ObjType.POLL;
		// With type still null, nothing is written and the raw result is only returned.
		if (type != null) {
			// RemoteContentHandler turns the fetched data into content provider operations
			RemoteContentHandler mRemoteContentHandler = new RemoteContentHandler();
			switch (type) {
				case DATA_DUMP:
					DataDump dump = (DataDump) t;
					DataDumpCacheManager dm = new DataDumpCacheManager();
					ArrayList<ContentProviderOperation> dumpBatch = dm.addTasks(dump);
					// The dump batch is applied before the map levels are copied and before the
					// DATA_DUMP timer mark.
					mContentResolver.applyBatch(mAuthority, dumpBatch);
					// copy map level data to state manager if available
					if (dump.getMapLevels() != null && !dump.getMapLevels().isEmpty()) StateManager.keepMapLevels(getApplicationContext(), dump.getMapLevels());
					ApiTimer.mark(ApiTimer.TimedApi.DATA_DUMP);
					break;
				case USER_DUMP:
					UserDump userDump = (UserDump) t;
					ArrayList<ContentProviderOperation> insertBatch = userDump.getInsertBatch();
					mContentResolver.applyBatch(mAuthority, insertBatch);
					// Surveys are fixed only after the insert batch is applied, and only when the
					// dump carries question responses.
					if(userDump.getSurveyQuestionResponses() != null)
						fixSurveys(userDump);
					ApiTimer.mark(ApiTimer.TimedApi.USER_DUMP);
					break;
				case ITEM:
					Item item = (Item) t;
					String itemKeyId = String.valueOf(item.getId());
					// Both the item URI and its complete URI are notified, so observers of either
					// view reload.
					mContentResolver.insert(ItemTable.buildItemUri(itemKeyId), item.getContentValues(true));

					mContentResolver.notifyChange(ItemTable.buildItemUri(itemKeyId), null);
					mContentResolver.notifyChange(ItemTable.buildItemCompleteUri(itemKeyId), null);
					break;
				case ITEM_LIST:
					// The method name is compared case-insensitively; results of getFavorites are
					// stored flagged as favorites.
					boolean isFavoriteItemList = "getFavorites".equalsIgnoreCase(methodName);
					List<Item> itemList = (List<Item>) t;
					// The cast on the next line needs the parse methods to return an ArrayList, as
					// applyBatch takes only that type; the same holds for every batch below.
					List<ContentProviderOperation> itemBatch = mRemoteContentHandler.parseItems(itemList, isFavoriteItemList, true);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) itemBatch);
					break;
				case USER_LIST:
					boolean isUserGrouped = false;
					boolean isUserFollowedBy = false;
					boolean isUserFollowing = false;
					// Defaults used when the method name matches none of the cases below: group 1,
					// no follower or following links.
					int groupId = 1;
					String userId = null;
					if ("getUserInGroups".equalsIgnoreCase(methodName)) {
						isUserGrouped = true;
						// For getUserInGroups the first argument must be the Integer group id,
						// else this cast throws ClassCastException; getUserMatches stores the
						// users under group 0.
						groupId = (Integer) objArray.get(0);
					} else if ("getUserMatches".equalsIgnoreCase(methodName)) {
						isUserGrouped = true;
						groupId = 0;
					} else if ("getUserFollowedBy".equalsIgnoreCase(methodName)) {
						isUserFollowedBy = true;
						// For follower and following lists the first argument is the String user
						// id the links belong to.
						userId = (String) objArray.get(0);
					} else if ("getUserFollowing".equalsIgnoreCase(methodName)) {
						isUserFollowing = true;
						userId = (String) objArray.get(0);
					}
					List<ContentProviderOperation> userBatch = mRemoteContentHandler.parseUser((List<User>) t, isUserGrouped, groupId, isUserFollowedBy, isUserFollowing, userId);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) userBatch);
					// Both the user table and the leaderboard read user rows, so both are
					// notified.
					mContentResolver.notifyChange(UserTable.CONTENT_URI, null);
					mContentResolver.notifyChange(UserTable.LEADERBOARD_URI, null);
					// Only the full application user list marks the USER_LIST timer.
					if ("getUsersInApplication".equalsIgnoreCase(methodName)) {
						ApiTimer.mark(ApiTimer.TimedApi.USER_LIST);
					}
					break;
				case USER:
					User user = (User) t;
					mContentResolver.insert(UserTable.CONTENT_URI, User.getContentValuesForUser(user));
					mContentResolver.notifyChange(UserTable.buildGetByUserId(user.getId()), null);
					// Leads are notified too, so lead views showing this user refresh.
					mContentResolver.notifyChange(LeadsTable.CONTENT_URI, null);
					break;
				case ACTIVITY_GROUP_LIST:
					Date modifiedBefore = null;
					String groupingId = null;
					// The arguments are read by count and type: two mean (Date modifiedBefore,
					// String groupingId), and one is taken as a Date or else as a String; for
					// example [someDate] sets only modifiedBefore.
					if ((objArray.size() == 2)) {
						modifiedBefore = (Date) objArray.get(0);
						groupingId = (String) objArray.get(1);
					} else if (objArray.size() == 1 && objArray.get(0) instanceof Date) {
						modifiedBefore = (Date) objArray.get(0);
					} else if (objArray.size() == 1) {
						groupingId = (String) objArray.get(0);
					}
					List<ActivityFeedGroup> activityFeedGroupList = (List<ActivityFeedGroup>) t;
					List<ContentProviderOperation> activityGroupBatch = mRemoteContentHandler.parseActivityFeedGroup(activityFeedGroupList, modifiedBefore, groupingId);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) activityGroupBatch);
					mContentResolver.notifyChange(ActivityGroupTable.CONTENT_URI, null);
					// since showUp is paired with activity feed group, if we have supplementalResponse we also need to insert showups data into DB
					if (obj != null) {
						ShowupSupplementResponse supplementalResponse = (ShowupSupplementResponse) obj;
						if (supplementalResponse.getShowUps() != null) {
							List<Showup> showupList = supplementalResponse.getShowUps();
							List<ContentProviderOperation> showUpsBatch = mRemoteContentHandler.parseShowups(showupList);
							mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) showUpsBatch);
						}
					}
					// This STATUS_FINISHED carries EMPTY_LIST; doInBackground later sends its own
					// STATUS_FINISHED, also flagged EMPTY_LIST, so the receiver gets two.
					if (receiver != null && activityFeedGroupList.isEmpty()) {
						// means this is last page, send STATUS_FINISHED
						Bundle resultData = new Bundle();
						resultData.putBoolean(EMPTY_LIST, true);
						receiver.send(STATUS_FINISHED, resultData);
					}
					break;
				case ACTIVITY_FEED_ITEM:
					ActivityFeedItem activityFeedItem = (ActivityFeedItem) t;
					List<ContentProviderOperation> activityFeedItemBatch = mRemoteContentHandler.parseActivityFeedItem(activityFeedItem);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) activityFeedItemBatch);
					// Only the URI for this one activity id is notified, not the whole activity
					// table.
					mContentResolver.notifyChange(ActivityTable.buildbyActivityId(activityFeedItem.getActivityId()), null);
					break;
				case ITEM_RATING:
					// A single rating is stored as a list of one.
					List<ItemRating> itemRatingList = t instanceof ItemRating ? Collections.singletonList((ItemRating) t) : (List<ItemRating>) t;
					// The first argument must be the String item id the ratings belong to.
					String itemIdForRating = (String) objArray.get(0);
					List<ContentProviderOperation> itemRatingBatch = mRemoteContentHandler.parseItemRatings(itemRatingList, itemIdForRating);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) itemRatingBatch);
					mContentResolver.notifyChange(ItemRatingsTable.CONTENT_URI, null);
					break;
				case LEADS:
					List<Lead> leadsList = (List<Lead>) t;
					List<ContentProviderOperation> leadsBatch = mRemoteContentHandler.parseLeads(leadsList);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) leadsBatch);
					mContentResolver.notifyChange(LeadsTable.CONTENT_URI, null);
					break;
				case SURVEY:
					List<Survey> surveyList = (List<Survey>) t;
					List<ContentProviderOperation> surveyBatch = mRemoteContentHandler.parseSurveys(surveyList);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) surveyBatch);
					mContentResolver.notifyChange(SurveyTable.CONTENT_URI, null);
					break;
				case BOOTH:
					List<Booth> boothList = (List<Booth>) t;
					List<ContentProviderOperation> boothBatch = mRemoteContentHandler.parseBooths(boothList);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) boothBatch);
					mContentResolver.notifyChange(BoothTable.CONTENT_URI, null);
					break;
				case POLL_LIST:
					List<Poll> pollsList = (List<Poll>) t;
					List<ContentProviderOperation> pollsBatch = mRemoteContentHandler.parsePolls(pollsList);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) pollsBatch);
					// A list refresh notifies the global poll URI, while a single poll below
					// notifies only the URI for its id.
					mContentResolver.notifyChange(PollTable.GLOBAL_POLL_URI, null);
					break;
				case POLL:
					Poll poll = (Poll) t;
					List<ContentProviderOperation> pollsSingleBatch = mRemoteContentHandler.parseSinglePoll(poll);
					mContentResolver.applyBatch(mAuthority, (ArrayList<ContentProviderOperation>) pollsSingleBatch);
					mContentResolver.notifyChange(PollTable.buildPollForId(poll.getId()), null);
					break;
				default:
					break;
			}
		}
		return t;
	}

	/**
	 * Updates completed and started surveys first, then marks the user's question responses as
	 * answered.
	 */
	protected void fixSurveys(UserDump userDump) {
		SurveyDataFixer sdf  = new SurveyDataFixer(userDump);
		sdf.updateCompletedAndStartedSurveys(getApplicationContext());
		sdf.markUserQuestionResponsesAsAnswered();
	}

	/**
	 * Runs one request from the intent extras; every handled exception is turned into a
	 * STATUS_ERROR bundle with the text under Intent.EXTRA_TEXT. Always returns null.
	 */
	protected Boolean doInBackground(Intent intent) {
		final ResultReceiver receiver = intent.getParcelableExtra(STATUS_RECEIVER);
		ArrayList<Object> objectsToBeProcessed = (ArrayList<Object>) intent.getSerializableExtra(METHOD_PARAM);
		String methodName = intent.getStringExtra(METHOD_NAME);
		if (receiver != null) {
			// STATUS_RUNNING is sent before the network call so the caller can show progress.
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		}

		Object t = null;
		try {
			t = performGetData(methodName, objectsToBeProcessed, receiver);

		} catch (SecurityException e) {
			CrashReportUtils.reportException(e);
			DDLog.d(TAG, "SecurityException");
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (IllegalArgumentException e) {
			// Also catches the IllegalArgumentException from invoke when the arguments don't fit
			// the method's parameters.
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (NoSuchMethodException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (IllegalAccessException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (InvocationTargetException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			// When the API method threw a ResponseException, its message and error code are
			// forwarded under EXTRA_TEXT and ERROR_CODE, as in the direct ResponseException catch
			// below.
			if (e.getCause() instanceof ResponseException) {
				try {
					throw new ResponseException(e.getCause().getMessage(), ((ResponseException) e.getCause()).getErrorCode());
				} catch (ResponseException e2) {
					DDLog.e(TAG, e.getLocalizedMessage(), e);
					Bundle bundle = new Bundle();
					bundle.putString(Intent.EXTRA_TEXT, e2.getMessage());
					bundle.putInt(ERROR_CODE, e2.getErrorCode());
					if (receiver != null) {
						receiver.send(STATUS_ERROR, bundle);
					}
				}
			} else {
				String message = e.toString();
				WelreTorApplication app = (WelreTorApplication) getApplication();
				// When the application reports no network, the exception text is replaced by the
				// offline-mode message.
				if (!app.checkNetworkService()) message = "The app is presently running in offline mode! Unable to refresh data";
				Bundle b = new Bundle();
				b.putString(Intent.EXTRA_TEXT, message);
				if (receiver != null) {
					receiver.send(STATUS_ERROR, b);
				}
			}

		} catch (ResponseException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			// A ResponseException thrown outside the invoked API method also carries its error
			// code to the receiver.
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			bundle.putInt(ERROR_CODE, e.getErrorCode());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (RemoteException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (Resources.NotFoundException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (OperationApplicationException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		} catch (IOException e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			if (receiver != null) {
				receiver.send(STATUS_ERROR, bundle);
			}
		}
		// report completion to the receiver, flagging an empty result list
		if (receiver != null) {
			Bundle bundle = new Bundle();
			if (t != null && t instanceof List<?> && ((List<?>) t).isEmpty()) {
				bundle.putBoolean(EMPTY_LIST, true);
			}
			receiver.send(STATUS_FINISHED, bundle);
		}
		// this will be caught by those objects which perform operations on sync completion
		EventBus.getDefault().post(new DataSyncCompletedEvent(methodName));
		return null;
	}
}
