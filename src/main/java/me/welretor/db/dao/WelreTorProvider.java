/*
 * Serves every local table from one SQLite database, opened in onCreate and shared by the DAOs.
 * Queries go through the UriMatcher: special paths go to one DAO method each, while plain table
 * paths and <table>/<id> paths are queried here directly. Each returned cursor watches its table
 * URI. Writes work out the table from the URI, add a key condition when the URI names a row, and
 * notify observers of the URI written to. applyBatch wraps a whole batch in one transaction.
 */
package me.welretor.db.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The app's content provider. It holds the SQLite schema and answers each DAO query at its own URI
 * (see the table classes in me.welretor.db.tables). An insert is INSERT OR REPLACE into the table
 * that the first path segment names, except that an incomplete user row does not replace a stored
 * user. Update and delete act on that table with the given selection.
 */
public class WelreTorProvider extends ContentProvider {

	/**
	 * URIs built from this reach the provider only if the manifest declares the same authority;
	 * DataDumpCacheManager builds its paths from it.
	 */
	public static final String AUTHORITY = "me.welretor.provider";

	private static final String DATABASE_NAME = "welretor.db";
	/**
	 * SQLiteOpenHelper runs onCreate only for a new database file, so a change to SCHEMA reaches
	 * existing installs only with a higher version and matching onUpgrade code.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * DatabaseHelper.onCreate runs these statements in order. Column names must match the
	 * ContentValues keys of the model classes, and table names must match the first URI segment,
	 * because writes use that segment as the table. The UNIQUE pairs on the link tables make a
	 * replace-on-conflict insert of an existing pair keep a single row.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE items (id TEXT PRIMARY KEY, list_id TEXT, name TEXT, description TEXT, booth_identifier TEXT, "
					+ "start_date INTEGER, end_date INTEGER, complete INTEGER DEFAULT 0, user_fav INTEGER DEFAULT 0)",
			"CREATE TABLE list (list_id TEXT PRIMARY KEY, list_name TEXT, sort INTEGER, type INTEGER)",
			"CREATE TABLE filter (filter_id TEXT PRIMARY KEY, list_id TEXT, filter_name TEXT, filer_is_applied INTEGER DEFAULT 0)",
			"CREATE TABLE filter_reference (filter_id TEXT, item_id TEXT, UNIQUE (filter_id, item_id))",
			"CREATE TABLE group_app (group_id INTEGER PRIMARY KEY, group_name TEXT)",
			"CREATE TABLE user (user_id TEXT PRIMARY KEY, first_name TEXT, last_name TEXT, fullname TEXT, title TEXT, "
					+ "company TEXT, bio TEXT, image_url TEXT, points INTEGER DEFAULT 0, is_guest INTEGER DEFAULT 0, "
					+ "is_disabled INTEGER DEFAULT 0, is_complete INTEGER DEFAULT 0)",
			"CREATE TABLE user_group (group_user_id TEXT, group_id INTEGER, UNIQUE (group_user_id, group_id))",
			"CREATE TABLE user_connection (follower_id TEXT, followed_id TEXT, UNIQUE (follower_id, followed_id))",
			"CREATE TABLE item_ratings (rating_id TEXT PRIMARY KEY, item_id TEXT, user_id TEXT, rating INTEGER, "
					+ "comment TEXT, rating_created INTEGER)",
			"CREATE TABLE lead (_id INTEGER PRIMARY KEY AUTOINCREMENT, lead_id TEXT UNIQUE, lead_temp_id INTEGER UNIQUE, "
					+ "lead_capturer_id TEXT, lead_scanned_data TEXT, lead_notes TEXT, lead_scanned_at INTEGER, "
					+ "lead_synced INTEGER DEFAULT 0, lead_syncing INTEGER DEFAULT 0, lead_try_next_time INTEGER DEFAULT 0, "
					+ "lead_retries INTEGER DEFAULT 0, lead_user_id TEXT, lead_user_identifier TEXT, lead_user_first_name TEXT, "
					+ "lead_user_last_name TEXT, lead_user_title TEXT, lead_user_company TEXT, lead_user_image_url TEXT, "
					+ "lead_user_email TEXT)",
			"CREATE TABLE surveys (survey_id TEXT PRIMARY KEY, survey_name TEXT, survey_item_id TEXT, "
					+ "survey_completed INTEGER DEFAULT 0, survey_started INTEGER DEFAULT 0)",
			"CREATE TABLE survey_questions (question_id TEXT PRIMARY KEY, question_survey_id TEXT, question_text TEXT, "
					+ "question_answered INTEGER DEFAULT 0)",
			"CREATE TABLE survey_reference (survey_id TEXT, item_id TEXT, UNIQUE (survey_id, item_id))",
			"CREATE TABLE booth (id TEXT PRIMARY KEY, booth_name TEXT, level_id TEXT)",
			"CREATE TABLE beacon_message (beacon_message_id TEXT PRIMARY KEY, beacon_message_title TEXT, beacon_message_text TEXT)",
			"CREATE TABLE activity_group (activity_group_id TEXT PRIMARY KEY, grouping_id TEXT, modified INTEGER)",
			"CREATE TABLE activity (activity_id TEXT PRIMARY KEY, activity_group_id TEXT, activity_type TEXT, "
					+ "activity_user_id TEXT, activity_item_id TEXT, activity_created INTEGER, activity_json TEXT)",
			"CREATE TABLE showup (showup_id TEXT PRIMARY KEY, showup_item_id TEXT, showup_user_id TEXT, showup_created INTEGER)",
			"CREATE TABLE poll (poll_id TEXT PRIMARY KEY, poll_question TEXT, poll_type TEXT, poll_item_id TEXT, "
					+ "poll_answered_option_id INTEGER, poll_options_json TEXT)" };

	// Tables whose plain URI queries the table (lead's plain URI is LeadDAO.getLeads)
	private static final String[] TABLES = { "items", "list", "filter", "filter_reference", "group_app", "user",
			"user_group", "user_connection", "item_ratings", "surveys", "survey_questions", "survey_reference", "booth", "beacon_message",
			"activity_group", "activity", "showup", "poll" };

	/**
	 * Match codes returned by sMatcher. Generic code in query serves TABLE and TABLE_ID, and each
	 * other code goes to one DAO method. The values only need to be distinct; they are grouped in
	 * tens by area.
	 */
	private static final int TABLE = 1;
	private static final int TABLE_ID = 2;
	private static final int ITEM_ID = 10;
	private static final int ITEM_COMPLETE = 11;
	private static final int ITEMS_FOR_LIST = 12;
	private static final int ITEMS_SEARCH = 13;
	private static final int ITEMS_BY_IDS = 14;
	private static final int AGENDA_BY_IDS = 15;
	private static final int AGENDA = 16;
	private static final int AGENDA_DAYS = 17;
	private static final int AGENDA_FILTER_STATUS = 18;
	private static final int AGENDA_FAVORITES = 19;
	private static final int ITEMS_FOR_FILTER = 20;
	private static final int ITEMS_FOR_FILTER_SEARCH = 21;
	private static final int ITEM_LIST_TYPE = 22;
	private static final int USERS_ALL = 30;
	private static final int LEADERBOARD = 31;
	private static final int LEADERBOARD_GROUP = 32;
	private static final int USER_SEARCH = 33;
	private static final int USER_MENTION = 34;
	private static final int USERS_BY_IDS = 35;
	private static final int USERS_IN_GROUP = 36;
	private static final int USER_FOLLOWED_BY = 37;
	private static final int USER_FOLLOWING = 38;
	private static final int USER_ID = 39;
	private static final int GROUPS = 40;
	private static final int GROUPS_NOT_HARD_CODED = 41;
	private static final int GROUPS_NO_MATCHES = 42;
	private static final int RATINGS_ALL = 50;
	private static final int RATINGS_FOR_ITEM = 51;
	private static final int LEADS = 60;
	private static final int LEAD_TEMP_ID = 61;
	private static final int LEAD_ID = 62;
	private static final int LEADS_EXCEPT_EX_USER_UNSYNCED = 63;
	private static final int SURVEY_REFERENCE = 70;
	private static final int SURVEYS_GLOBAL = 71;
	private static final int SURVEYS_FOR_ITEM = 72;
	private static final int SURVEY_LIST = 73;
	private static final int SURVEY_ID = 74;
	private static final int BOOTHS_ALL = 80;
	private static final int BOOTHS_FOR_LEVEL = 81;
	private static final int BOOTHS_SEARCH = 82;
	private static final int BOOTHS_BY_IDS = 83;
	private static final int BOOTH_FOR_ITEM = 84;
	private static final int POLLS_GLOBAL = 90;

	// UriMatcher does not backtrack: literal segments must be added before a '*' at the same level
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "items/complete/*", ITEM_COMPLETE);
		sMatcher.addURI(AUTHORITY, "items/list/*", ITEMS_FOR_LIST);
		// A deeper path is its own match: items/list/7/search/x matches ITEMS_SEARCH, while
		// items/list/7 matches ITEMS_FOR_LIST.
		sMatcher.addURI(AUTHORITY, "items/list/*/search/*", ITEMS_SEARCH);
		sMatcher.addURI(AUTHORITY, "items/ids/*", ITEMS_BY_IDS);
		sMatcher.addURI(AUTHORITY, "items/agenda_ids/*", AGENDA_BY_IDS);
		sMatcher.addURI(AUTHORITY, "items/agenda/*", AGENDA);
		sMatcher.addURI(AUTHORITY, "items/agenda_days/*", AGENDA_DAYS);
		sMatcher.addURI(AUTHORITY, "items/filter_status/*", AGENDA_FILTER_STATUS);
		sMatcher.addURI(AUTHORITY, "items/agenda_favorites", AGENDA_FAVORITES);
		sMatcher.addURI(AUTHORITY, "items/filter/*", ITEMS_FOR_FILTER);
		sMatcher.addURI(AUTHORITY, "items/filter/*/search/*", ITEMS_FOR_FILTER_SEARCH);
		sMatcher.addURI(AUTHORITY, "items/list_type/*", ITEM_LIST_TYPE);
		sMatcher.addURI(AUTHORITY, "items/*", ITEM_ID);
		sMatcher.addURI(AUTHORITY, "user/all", USERS_ALL);
		sMatcher.addURI(AUTHORITY, "user/leaderboard", LEADERBOARD);
		sMatcher.addURI(AUTHORITY, "user/leaderboard/*", LEADERBOARD_GROUP);
		sMatcher.addURI(AUTHORITY, "user/search/*", USER_SEARCH);
		sMatcher.addURI(AUTHORITY, "user/mention", USER_MENTION);
		sMatcher.addURI(AUTHORITY, "user/ids/*", USERS_BY_IDS);
		sMatcher.addURI(AUTHORITY, "user/group/*", USERS_IN_GROUP);
		sMatcher.addURI(AUTHORITY, "user/followed_by/*", USER_FOLLOWED_BY);
		sMatcher.addURI(AUTHORITY, "user/following/*", USER_FOLLOWING);
		sMatcher.addURI(AUTHORITY, "user/*", USER_ID);
		sMatcher.addURI(AUTHORITY, "group_app/all", GROUPS);
		sMatcher.addURI(AUTHORITY, "group_app/not_hard_coded", GROUPS_NOT_HARD_CODED);
		sMatcher.addURI(AUTHORITY, "group_app/no_matches", GROUPS_NO_MATCHES);
		sMatcher.addURI(AUTHORITY, "item_ratings/all", RATINGS_ALL);
		sMatcher.addURI(AUTHORITY, "item_ratings/item/*", RATINGS_FOR_ITEM);
		sMatcher.addURI(AUTHORITY, "lead", LEADS);
		// These two paths name one lead by lead_temp_id or lead_id, and writes to them get that
		// key condition through keyColumn.
		sMatcher.addURI(AUTHORITY, "lead/temp/*", LEAD_TEMP_ID);
		sMatcher.addURI(AUTHORITY, "lead/id/*", LEAD_ID);
		sMatcher.addURI(AUTHORITY, "lead/except_ex_user_unsynced", LEADS_EXCEPT_EX_USER_UNSYNCED);
		sMatcher.addURI(AUTHORITY, "survey_reference/all", SURVEY_REFERENCE);
		sMatcher.addURI(AUTHORITY, "surveys/global", SURVEYS_GLOBAL);
		sMatcher.addURI(AUTHORITY, "surveys/item/*", SURVEYS_FOR_ITEM);
		sMatcher.addURI(AUTHORITY, "surveys/item/*/ids/*", SURVEY_LIST);
		sMatcher.addURI(AUTHORITY, "surveys/*", SURVEY_ID);
		sMatcher.addURI(AUTHORITY, "booth/all", BOOTHS_ALL);
		sMatcher.addURI(AUTHORITY, "booth/level/*", BOOTHS_FOR_LEVEL);
		sMatcher.addURI(AUTHORITY, "booth/search/*", BOOTHS_SEARCH);
		sMatcher.addURI(AUTHORITY, "booth/ids/*", BOOTHS_BY_IDS);
		sMatcher.addURI(AUTHORITY, "booth/item/*", BOOTH_FOR_ITEM);
		sMatcher.addURI(AUTHORITY, "poll/global", POLLS_GLOBAL);
		// Every plain table path maps to the same TABLE code, so the table name is read back from
		// the first path segment.
		for (String table : TABLES) {
			sMatcher.addURI(AUTHORITY, table, TABLE);
		}
		// keyed by <table>_id
		sMatcher.addURI(AUTHORITY, "activity_group/*", TABLE_ID);
		sMatcher.addURI(AUTHORITY, "activity/*", TABLE_ID);
		sMatcher.addURI(AUTHORITY, "poll/*", TABLE_ID);
	}

	/**
	 * Opened in onCreate and kept for the provider's lifetime; query, the writes and applyBatch
	 * all use its database.
	 */
	private SQLiteOpenHelper mHelper;
	/**
	 * Every DAO receives the same SQLiteDatabase object in onCreate.
	 */
	private ItemDAO mItemDAO;
	private UserDAO mUserDAO;
	private GroupDAO mGroupDAO;
	private ItemRatingsDAO mItemRatingsDAO;
	private LeadDAO mLeadDAO;
	private SurveyDAO mSurveyDAO;
	private BoothDAO mBoothDAO;

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		// Opens the database eagerly, creating it on first run, so onCreate does disk work and a
		// schema error surfaces here rather than on the first query.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		mItemDAO = new ItemDAO(db);
		mUserDAO = new UserDAO(db);
		mGroupDAO = new GroupDAO(db);
		mItemRatingsDAO = new ItemRatingsDAO(db);
		mLeadDAO = new LeadDAO(db);
		mSurveyDAO = new SurveyDAO(db);
		mBoothDAO = new BoothDAO(db);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A URI that matches nothing falls to the default branch, which throws
		// IllegalArgumentException naming the URI.
		int match = sMatcher.match(uri);
		Cursor c;
		switch (match) {
		// The DAO branches get the URI so they can read their own path arguments. The caller's
		// selection reaches only searchUser and getLeads, and selectionArgs reaches only
		// searchUser; the other DAO paths ignore both.
		case ITEM_ID: c = mItemDAO.getItemById(uri, projection); break;
		case ITEM_COMPLETE: c = mItemDAO.getCompleteItem(uri, projection); break;
		case ITEMS_FOR_LIST: c = mItemDAO.getItemByListId(uri, projection, sortOrder); break;
		case ITEMS_SEARCH: c = mItemDAO.searchBusiness(uri, projection, sortOrder); break;
		case ITEMS_BY_IDS: c = mItemDAO.getMultipleItemByIds(uri, projection, sortOrder); break;
		case AGENDA_BY_IDS: c = mItemDAO.getMultipleAgendaByIds(uri, projection, sortOrder); break;
		case AGENDA: c = mItemDAO.getAgendaByTopicId(uri, projection); break;
		case AGENDA_DAYS: c = mItemDAO.getAgendaDays(uri); break;
		case AGENDA_FILTER_STATUS: c = mItemDAO.getAgendaFilterStatus(uri, projection); break;
		case AGENDA_FAVORITES: c = mItemDAO.getAllAgendaFavorites(projection, sortOrder); break;
		case ITEMS_FOR_FILTER: c = mItemDAO.getItemsByFilterId(uri, projection, sortOrder); break;
		case ITEMS_FOR_FILTER_SEARCH: c = mItemDAO.searchItemByFilterId(uri, projection, sortOrder); break;
		case ITEM_LIST_TYPE: c = mItemDAO.getItemListType(uri); break;
		case USERS_ALL: c = mUserDAO.getAllUsers(projection, sortOrder); break;
		case LEADERBOARD: c = mUserDAO.getGlobalLeaderBoard(projection, sortOrder); break;
		case LEADERBOARD_GROUP: c = mUserDAO.getLeaderBoardForGroup(uri, projection, sortOrder); break;
		case USER_SEARCH: c = mUserDAO.searchUser(uri, projection, selection, selectionArgs, sortOrder); break;
		case USER_MENTION: c = mUserDAO.getUserMention(uri, projection, sortOrder); break;
		case USERS_BY_IDS: c = mUserDAO.getMultipleUserByIDS(uri, projection); break;
		case USERS_IN_GROUP: c = mUserDAO.getUserForGroup(uri, projection, sortOrder); break;
		case USER_ID: c = mUserDAO.getUserByID(uri, projection); break;
		case GROUPS: c = mGroupDAO.getGroups(projection, sortOrder); break;
		case GROUPS_NOT_HARD_CODED: c = mGroupDAO.getGroupsNotHardCoded(projection, sortOrder); break;
		case GROUPS_NO_MATCHES: c = mGroupDAO.getGroupsNOYourMatches(projection, sortOrder); break;
		case RATINGS_ALL: c = mItemRatingsDAO.getItemRatings(projection, sortOrder); break;
		case RATINGS_FOR_ITEM: c = mItemRatingsDAO.getItemRatingsForItem(uri, projection, sortOrder); break;
		case LEADS: c = mLeadDAO.getLeads(projection, sortOrder, selection); break;
		case LEAD_TEMP_ID: c = mLeadDAO.getLeadForTempId(uri, projection, sortOrder); break;
		case LEAD_ID: c = mLeadDAO.getLeadForId(uri, projection, sortOrder); break;
		// The only DAO call that also receives the provider's Context.
		case LEADS_EXCEPT_EX_USER_UNSYNCED: c = mLeadDAO.getLeadsExceptExUserUnsynced(getContext(), projection, sortOrder); break;
		case SURVEY_REFERENCE: c = mSurveyDAO.getSurveyReference(projection); break;
		case SURVEYS_GLOBAL: c = mSurveyDAO.getGlobalSurveys(projection, sortOrder); break;
		case SURVEYS_FOR_ITEM: c = mSurveyDAO.getSurveysForItemId(uri, projection, sortOrder); break;
		case SURVEY_LIST: c = mSurveyDAO.getSurveyList(uri, projection, sortOrder); break;
		case SURVEY_ID: c = mSurveyDAO.getSurveyById(uri, projection); break;
		case BOOTHS_ALL: c = mBoothDAO.getAllBooths(projection, sortOrder); break;
		case BOOTHS_FOR_LEVEL: c = mBoothDAO.getBoothsByLevelId(uri, projection, sortOrder); break;
		case BOOTHS_SEARCH: c = mBoothDAO.searchBooths(uri, projection, sortOrder); break;
		case BOOTHS_BY_IDS: c = mBoothDAO.getMultipleBoothByIds(uri, projection, sortOrder); break;
		case BOOTH_FOR_ITEM: c = mBoothDAO.getBoothByItemId(uri, projection); break;
		case POLLS_GLOBAL:
			// Filters on the literal poll_type global, using the caller's projection and order;
			// the caller's selection and arguments are not applied.
			c = mHelper.getReadableDatabase().query("poll", projection, "poll_type = ?", new String[] { "global" }, null, null, sortOrder);
			break;
		case TABLE:
		case TABLE_ID:
			// For TABLE the key is null and the caller's selection is used as it is. For TABLE_ID
			// the last segment becomes a key condition placed first. For example, activity/a1 with
			// selection activity_type = ? and args [CHECKIN] queries activity with (activity_id =
			// ?) AND (activity_type = ?) and args [a1, CHECKIN].
			String key = keyColumn(uri, match);
			c = mHelper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, withKey(key, selection),
					withKeyArg(uri, key, selectionArgs), null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		// any change under the table's URI reloads the cursor
		c.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// USER_FOLLOWED_BY and USER_FOLLOWING URIs write to user_connection. Any other URI writes
		// to the table its first segment names: items/abc inserts into items, and insert ignores
		// the abc part.
		String table = table(uri);
		// an incomplete user row (an activity's author, a lead's user) does not replace a stored user
		boolean partialUser = "user".equals(table) && Integer.valueOf(0).equals(values.getAsInteger("is_complete"));
		// getAsInteger gives null when is_complete is missing, and null does not equal 0, so such
		// a user row still replaces. A row with is_complete 0 is skipped only when its user_id
		// already exists; otherwise it is inserted normally.
		long rowId = mHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
				partialUser ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
		// Notifies the URI as given, not the table URI; cursors that watch the table still hear it
		// as a descendant.
		getContext().getContentResolver().notifyChange(uri, null);
		// The appended number is SQLite's rowid, not the text key column, so it does not identify
		// an item or a user by its id.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only a URI whose last segment is a key (see keyColumn) narrows the update; any other URI
		// updates every row the selection allows, and a null selection means all rows. For
		// example, items/abc with user_fav=1 runs UPDATE items SET user_fav=1 WHERE id = ? with
		// [abc].
		String key = keyColumn(uri, sMatcher.match(uri));
		int count = mHelper.getWritableDatabase().update(table(uri), values, withKey(key, selection), withKeyArg(uri, key, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Uses the same key handling as update. A plain table URI with a null selection deletes
		// every row, which is how DataDumpCacheManager empties tables before refilling them.
		String key = keyColumn(uri, sMatcher.match(uri));
		int count = mHelper.getWritableDatabase().delete(table(uri), withKey(key, selection), withKeyArg(uri, key, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// super.applyBatch calls this provider's insert, update and delete for each operation on
		// the same thread, so they all join this transaction. If any operation throws,
		// setTransactionSuccessful is skipped, endTransaction rolls everything back, and the
		// exception still reaches the caller.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** The table a write goes to: the first path segment; the connection URIs write user_connection. */
	private static String table(Uri uri) {
		int match = sMatcher.match(uri);
		// These two are the only paths whose first segment, user, is not the table being written.
		if (match == USER_FOLLOWED_BY || match == USER_FOLLOWING) {
			return "user_connection";
		}
		return uri.getPathSegments().get(0);
	}

	/** The column a URI's last segment is the value of, or null. */
	private static String keyColumn(Uri uri, int match) {
		// user/u1 gives user_id, item_ratings/item/i9 gives item_id and poll/p2 gives poll_id. A
		// TABLE match or an unmatched URI gives null, so no key condition is added. Query uses
		// this only for TABLE and TABLE_ID, because the DAO paths read their own segments.
		switch (match) {
		case ITEM_ID: return "id";
		case USER_ID: return "user_id";
		case RATINGS_FOR_ITEM: return "item_id";
		case LEAD_TEMP_ID: return "lead_temp_id";
		case LEAD_ID: return "lead_id";
		case SURVEY_ID: return "survey_id";
		case TABLE_ID: return uri.getPathSegments().get(0) + "_id";
		default: return null;
		}
	}

	/** The selection, with "key = ?" added when the URI names a row by its key column. */
	private static String withKey(String key, String selection) {
		// The key condition comes first so that its ? lines up with the argument that withKeyArg
		// puts first.
		return key == null ? selection : DatabaseUtils.concatenateWhere(key + " = ?", selection);
	}

	/** The selection arguments, with the URI's last segment first when the URI names a row by key. */
	private static String[] withKeyArg(Uri uri, String key, String[] selectionArgs) {
		// poll/p2 with args [x] gives [p2, x], and with null args it gives [p2].
		return key == null ? selectionArgs : DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() },
				selectionArgs == null ? new String[0] : selectionArgs);
	}

	private static Uri tableUri(Uri uri) {
		return Uri.parse("content://" + AUTHORITY + "/" + uri.getPathSegments().get(0));
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The version passed here decides whether onCreate or onUpgrade runs when the database
			// is opened.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs this inside its own transaction, so a failing statement leaves
			// no partial schema behind.
			for (String sql : SCHEMA) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// only version 1 exists
		}
	}
}
