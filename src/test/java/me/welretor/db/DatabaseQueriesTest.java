/*
 * Checks the provider's query URIs against rows written as the app writes them:
 * ContentProviderOperation lists from DataDumpCacheManager and RemoteContentHandler, applied as
 * one batch. setUp empties the favorites cache, signs in user 1 and loads a constant data dump of
 * lists, items, filters, groups, booths and survey references, which each test extends with its
 * own users, leads, ratings or surveys. q returns one column in cursor order, so every assertion
 * checks both which rows come back and their order.
 */
package me.welretor.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welretor.StubBackend;
import me.welretor.api.model.Survey;
import me.welretor.api.model.v2.*;
import me.welretor.cache.DataDumpCacheManager;
import me.welretor.cache.UserContextCacheImpl;
import me.welretor.cache.service.RemoteContentHandler;
import me.welretor.db.dao.WelreTorProvider;
import me.welretor.db.tables.*;
import me.welretor.ui.itemlists.UtilCursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Rows written as the app writes them come back from the DAO queries through the provider. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseQueriesTest {

    /**
     * List 10 is an agenda sorted by start date holding items 100 and 101; list 11 is sorted by
     * name and holds 102 and 103. Each boothIdentifier matches a booth name, which puts 100 at B1,
     * 101 and 102 at B2, and 103 at B3.
     */
    private static final String DUMP = "{lists:[{id:'10',sort:'START_DATE',type:'AGENDA'},{id:'11',sort:'ALPHABETICAL',type:'BUSINESS'}],"
            + "items:[{id:'100',listId:'10',name:'Workshop',boothIdentifier:'A1',startDate:'2026-12-01T09:00:00Z'},"
            + "{id:'101',listId:'10',name:'Keynote',boothIdentifier:'A2',startDate:'2026-12-02T11:00:00Z'},"
            + "{id:'102',listId:'11',name:'Zeta Tools',description:'Design',boothIdentifier:'A2'},{id:'103',listId:'11',name:'Alpha Retail',boothIdentifier:'C3'}],"
            + "filters:[{filterId:'20',listId:'10'},{filterId:'21',listId:'11'}],filterReferences:[{filterId:'20',itemId:'101'},{filterId:'21',itemId:'102'}],"
            + "groups:[{id:0},{id:1},{id:2}],booths:[{id:'B1',name:'A1',levelId:'L1'},{id:'B2',name:'A2',levelId:'L1'},{id:'B3',name:'C3',levelId:'L2'}],"
            + "surveyReferences:[{surveyId:'30'},{surveyId:'31',itemId:'100'},{surveyId:'32',itemId:'100'}]}";
    /**
     * One synced lead, server id 60, captured by user 2, whose lead user 5 exists only inside this
     * lead.
     */
    private static final String LEADS = "[{id:'60',capturerId:'2',leadUser:{id:'5',firstName:'Eve',lastName:'Ng'}}]";
    /**
     * Filter rows are updated at this URI directly.
     */
    private static final Uri FILTER = Uri.parse("content://" + WelreTorProvider.AUTHORITY + "/filter");

    /**
     * A plain Gson reads the test data; fromJson accepts the single-quoted strings used here.
     */
    private final Gson gson = new Gson();
    /**
     * The handler only builds operations; apply writes them to the provider.
     */
    private final RemoteContentHandler handler = new RemoteContentHandler();
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        Field f = UserContextCacheImpl.class.getDeclaredField("mFavoriteItemIds");
        f.setAccessible(true);
        ((List<?>) f.get(UserContextCacheImpl.getInstance())).clear();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        StubBackend.signIn("1");
        // The dump becomes operations through addTasks and is written before every test.
        apply(new DataDumpCacheManager().addTasks(gson.fromJson(DUMP, DataDump.class)));
    }

    @Test
    public void itemsOfAListComeBackInTheListSortOrder() {
        // A null sort leaves the list's own order: list 10 sorts by start date, so 100 comes
        // before 101.
        assertEquals(l("100", "101"), q(ItemTable.buildItemsForListUri("10"), "id", null));
        // List 11 sorts by name, and 103's name sorts before 102's.
        assertEquals(l("103", "102"), q(ItemTable.buildItemsForListUri("11"), "id", null));
    }

    @Test
    public void itemQueriesSkipIncompleteItemsAndSplitAgendas() throws Exception {
        // Item 106 carries only a name and a list; both the list query and the single-item query
        // leave it out.
        apply(handler.parseItems(list("[{id:'106',listId:'11',name:'Beta'}]", Item.class), false, false));
        assertEquals(l("103", "102"), q(ItemTable.buildItemsForListUri("11"), "id", null));
        assertEquals(l(), q(ItemTable.buildItemUri("106"), "id", null));
        // A caller sort overrides the list order: by name, 101 comes before 100.
        assertEquals(l("101", "100"), q(ItemTable.buildItemsForListUri("10"), "id", "name"));
        // Search also matches the description, case-insensitively: "design" finds 102 only through
        // its description.
        assertEquals(l("102"), q(ItemTable.buildSearchItemsUri("11", "design"), "id", "name"));
        // A term containing a single quote returns an empty result instead of an error.
        assertEquals(l(), q(ItemTable.buildSearchItemsUri("11", "O'Neil"), "id", "name"));
        // The id lookups split agendas from the rest: the item query drops agenda item 100, the
        // agenda query below drops 102, and both order by the given sort.
        assertEquals(l("103", "102"), q(ItemTable.buildItemsByIdsUri("100,102,103"), "id", "name"));
        assertEquals(l("100", "101"), q(ItemTable.buildAgendaByIdsUri("100,101,102"), "items.id", "start_date"));
    }

    @Test
    public void agendaHonoursTimeWindowAppliedFiltersAndFavoritesSetting() throws Exception {
        // d2 is 26 × 3600000 = 93600000 ms after d1, the two seeded start times.
        long d1 = Instant.parse("2026-12-01T09:00:00Z").toEpochMilli(), d2 = d1 + 26 * 3600000;
        // Bounds 0 and 0 leave the agenda without a time window, as the next line's two items
        // show.
        Uri agenda = ItemTable.buildAgendaUri("10", 0, 0), days = ItemTable.buildAgendaDaysUri("10");
        // Passed as the projection; each row comes back as two numbers joined by a comma.
        String status = "%d || ',' || %d";
        assertEquals(l("100", "101"), q(agenda, "items.id", null));
        // The window d1 - 1 to d2 - 1 holds only item 100: d1 is inside and d2 lies one
        // millisecond past the end.
        assertEquals(l("100"), q(ItemTable.buildAgendaUri("10", d1 - 1, d2 - 1), "items.id", null));
        assertEquals(l("1,0"), q(ItemTable.buildAgendaFilterStatusUri("10"), status, null));
        // A list id with no rows reports 0,0.
        assertEquals(l("0,0"), q(ItemTable.buildAgendaFilterStatusUri("99"), status, null));
        ContentValues applied = new ContentValues();
        applied.put("filer_is_applied", 1);
        // Applying filter 20, which references item 101, leaves only 101 on the agenda, and the
        // second status number goes from 0 to 1.
        cr.update(FILTER, applied, "filter_id = ?", new String[] {"20"});
        assertEquals(l("101"), q(agenda, "items.id", null));
        assertEquals(l("1,1"), q(ItemTable.buildAgendaFilterStatusUri("10"), status, null));
        // The days query still lists both start times, as millisecond strings, while the filter is
        // applied.
        assertEquals(l("" + d1, "" + d2), q(days, "start_date", null));

        applied.put("filer_is_applied", 0);
        // A null selection clears the applied flag on every filter.
        cr.update(FILTER, applied, null, null);
        // Written to the same preferences file CloudConfigFileManager reads; with this setting on,
        // the agenda and its days are empty until items are written with the flags below.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit()
                .putBoolean("USE_AGENDA_FOR_MYAGENDA", true).commit();
        assertEquals(l(), q(agenda, "items.id", null));
        assertEquals(l(), q(days, "start_date", null));
        // Item 101 is written again with both boolean flags true, which puts it on the agenda and
        // leaves d2 as the only day.
        apply(handler.parseItems(list("[{id:'101',listId:'10',startDate:'2026-12-02T11:00:00Z'}]", Item.class), true, true));
        assertEquals(l("101"), q(agenda, "items.id", null));
        assertEquals(l("" + d2), q(days, "start_date", null));
    }

    @Test
    public void boothsByLevelSearchAndIds() {
        // Level L1 holds booths B1 and B2, so items 100, 101 and 102 come back, sorted by item
        // name.
        assertEquals(l("101", "100", "102"), q(BoothTable.buildBoothsForLevelUri("L1"), "items.id", "items.name"));
        // With level L1 and booth B2 given, only 100 at booth B1 matches "o"; 101 and 102 also
        // contain it but sit at B2.
        assertEquals(l("100"), q(BoothTable.buildSearchUri("o", "L1", "B2"), "items.id", "items.name"));
        // Without level or booth, "e" matches across levels: 103, 101 and 102 in name order; 100's
        // name has no e.
        assertEquals(l("103", "101", "102"), q(BoothTable.buildSearchUri("e", null, null), "items.id", "items.name"));
        // Unknown id 109 is skipped; 100 and 103 come back in name order.
        assertEquals(l("103", "100"), q(BoothTable.buildBoothsForItemIdsUri("100,103,109"), "items.id", "items.name"));
        // Item 103's boothIdentifier C3 matches booth B3 by name.
        assertEquals(l("B3"), q(BoothTable.buildBoothForItemUri("103"), "booth.id", null));
    }

    @Test
    public void usersAndGroups() throws Exception {
        apply(handler.parseUser(list("[{id:'1',firstName:'Ada',lastName:'Lind',points:120,userGroups:[1,2]},"
                + "{id:'2',firstName:'Ben',lastName:'Ortiz',points:80,userGroups:[1]},{id:'3',firstName:'Cleo',lastName:'Park',guest:true,userGroups:[2]},"
                + "{id:'4',firstName:'Dan',lastName:'Quist',points:50,userGroups:[2]}]", User.class), false, 0, false, false, "1"));
        // The lead adds user 5, known only through that lead.
        apply(handler.parseLeads(list(LEADS, Lead.class)));
        // Of the users whose names contain "e", only user 2 comes back; guest user 3 is left out.
        assertEquals(l("2"), q(UserTable.buildSearchUri("e"), "user_id", "first_name"));
        // All users skips guest 3 and lead-only user 5.
        assertEquals(l("1", "2", "4"), q(UserTable.ALL_USERS_URI, "user_id", "first_name"));
        // Mentions with ids 1 and 3 excluded return the rest, lead user 5 included.
        assertEquals(l("2", "4", "5"), q(UserTable.buildMentionUri(null, "1,3"), "user_id", "first_name"));
        // A name prefix finds guest 3, so mentions include guests.
        assertEquals(l("3"), q(UserTable.buildMentionUri("Cl", null), "user_id", "first_name"));
        // Leaderboard by points: 1 with 120, 2 with 80, 4 with 50; guest 3 is absent.
        assertEquals(l("1", "2", "4"), q(UserTable.LEADERBOARD_URI, "user_id", "points DESC"));
        // Group 2's leaderboard holds users 1 and 4, guest 3 again absent.
        assertEquals(l("1", "4"), q(UserTable.buildLeaderboardForGroupUri("2"), "user_id", "points DESC"));
        assertEquals(l("1", "2"), q(UserTable.buildUsersInGroupUri("1"), "user_id", "first_name"));
        // Lookup by id finds guest 3 but not lead-only user 5.
        assertEquals(l("3"), q(UserTable.buildGetByUserId("3"), "user_id", null));
        assertEquals(l(), q(UserTable.buildGetByUserId("5"), "user_id", null));
        // The ids 1, 5 and 4 give users 1 and 4, dropping 5.
        assertEquals(l("1", "4"), q(UserTable.buildGetByIdsUri("1,5,4"), "user_id", null));
        // Writing user 4 again as disabled removes it from the all-users list.
        apply(handler.parseUser(list("[{id:'4',disabled:true}]", User.class), false, 0, false, false, "1"));
        assertEquals(l("1", "2"), q(UserTable.ALL_USERS_URI, "user_id", "first_name"));
        // Groups 0, 1 and 2 come from the dump.
        assertEquals(l("0", "1", "2"), q(UserGroupsTable.ALL_GROUPS_URI, "group_id", "group_id"));
        // GROUPS_NOT_HARD_CODED_URI returns group 2 alone, and GROUPS_NO_MATCHES_URI leaves out
        // only group 0.
        assertEquals(l("2"), q(UserGroupsTable.GROUPS_NOT_HARD_CODED_URI, "group_id", "group_id"));
        assertEquals(l("1", "2"), q(UserGroupsTable.GROUPS_NO_MATCHES_URI, "group_id", "group_id"));
    }

    @Test
    public void ratingsOfAnItemSignedInUserFirstReplacedPerItem() throws Exception {
        // Three ratings of item 100, by users 2, 1 and 3, each with its own creation time.
        apply(handler.parseItemRatings(list("[{id:'50',source:{id:'2'},created:'2026-12-01T10:05:00Z'},"
                + "{id:'51',source:{id:'1'},created:'2026-12-01T10:09:00Z'},{id:'52',source:{id:'3'},created:'2026-12-01T10:07:00Z'}]", ItemRating.class), "100"));
        apply(handler.parseItemRatings(list("[{id:'54',source:{id:'2'}}]", ItemRating.class), "101"));
        // The signed-in user's rating 51 comes first although it was created last; the others
        // follow by creation time, 50 before 52.
        assertEquals(l("51", "50", "52"), q(ItemRatingsTable.buildRatingsForItemUri("100"), "rating_id", "rating_created"));
        // A new batch for item 100 replaces all its ratings, leaving only 53, while item 101 keeps
        // 54.
        apply(handler.parseItemRatings(list("[{id:'53',source:{id:'2'}}]", ItemRating.class), "100"));
        assertEquals(l("53"), q(ItemRatingsTable.buildRatingsForItemUri("100"), "rating_id", "rating_created"));
        assertEquals(l("54"), q(ItemRatingsTable.buildRatingsForItemUri("101"), "rating_id", "rating_created"));
    }

    @Test
    public void leadsShowSyncedOnesAndTheSignedInUsersUnsyncedOnes() throws Exception {
        apply(handler.parseLeads(list(LEADS, Lead.class)));
        // Two unsynced leads written by temp id, one captured by the signed-in user 1 and one by
        // user 2.
        for (Lead lead : list("[{tempId:5,capturerId:'1'},{tempId:6,capturerId:'2'}]", Lead.class)) {
            cr.insert(LeadsTable.buildLeadFortempId(lead.getTempId() + ""), Lead.getContentValuesForLead(lead));
        }
        // The shared projection lets Lead(Cursor) rebuild the synced lead together with its
        // embedded user.
        Cursor c = cr.query(LeadsTable.buildLeadForId("60"), UtilCursor.ILeadsQuery.PROJECTION, null, null, "_id");
        c.moveToFirst();
        assertEquals("Eve", new Lead(c).getLeadUser().getFirstName());
        c.close();
        // Synced lead 60, whose temp id is null, and the signed-in user's unsynced lead 5 are
        // listed; user 2's unsynced lead 6 is left out.
        assertEquals(l(null, "5"), q(LeadsTable.LEADS_EXCEPT_EX_USER_UNSYNCED_URI, "lead_temp_id", "_id"));
        assertEquals(l("6"), q(LeadsTable.buildLeadFortempId("6"), "lead_temp_id", "_id"));
        // A raw selection on the base URI sees both unsynced leads.
        assertEquals(l("5", "6"), q(LeadsTable.CONTENT_URI, "lead_temp_id", "_id", "lead_synced = 0"));
    }

    @Test
    public void surveysOfAnItemGlobalListAndById() throws Exception {
        apply(handler.parseSurveys(list("[{id:'30',questions:[{id:'300',surveyId:'30'}]},{id:'31',itemId:'100',questions:[]},"
                + "{id:'32',itemId:'100',questions:[]}]", Survey.class)));
        // Item 100's surveys are 31 and 32; survey 30, with no item, is the only global one.
        assertEquals(l("31", "32"), q(SurveyTable.buildSurveysForItemUri("100"), "surveys.survey_id", "surveys.survey_id"));
        assertEquals(l("30"), q(SurveyTable.GLOBAL_SURVEYS_URI, "surveys.survey_id", "surveys.survey_id"));
        // Of the ids 31 and 30, only 31 belongs to item 100.
        assertEquals(l("31"), q(SurveyTable.buildSurveyListUri("100", "31,30"), "surveys.survey_id", "surveys.survey_id"));
        assertEquals(l("30"), q(SurveyTable.buildSurveyUri("30"), "surveys.survey_id", null));
    }

    /**
     * All operations go in one applyBatch call, which takes an ArrayList, hence the copy.
     */
    private void apply(List<ContentProviderOperation> ops) throws Exception {
        cr.applyBatch(WelreTorProvider.AUTHORITY, new ArrayList<>(ops));
    }

    /**
     * getParameterized builds the List of T type at run time, so Gson creates T objects instead of
     * maps.
     */
    private <T> List<T> list(String json, Class<T> type) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Reads one column; the first extra argument, if any, is a raw selection, and a null sort
     * leaves the URI's default order.
     */
    private List<String> q(Uri uri, String column, String sort, String... selection) {
        Cursor c = cr.query(uri, new String[] {column}, selection.length == 0 ? null : selection[0], null, sort);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        return values;
    }

    /**
     * Expected lists: l() is empty, and l(null, "5") holds a null for a row whose value is
     * missing.
     */
    private static List<String> l(String... values) {
        return Arrays.asList(values);
    }
}
