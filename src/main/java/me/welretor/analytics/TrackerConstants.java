/*
 * Gathers the fixed analytics strings for screen states, metadata keys and values, user-action
 * names, checkpoints and bluetooth and beacon states into one place, and binds them together
 * through the nested TrackerConstant annotation at the end. Each is a public static final String
 * set from a literal, so Java inlines the value into any class that reads it; changing a value
 * means recompiling those classes as well. Code that marks a parameter or field with
 * TrackerConstant gets its String arguments checked by Android lint against the listed values.
 * Five pairs of constants share one value, so any code that compares strings sees each pair as a
 * single value.
 */
package me.welretor.analytics;

import android.support.annotation.StringDef;

/**
 * This class contains string constants, that are used as analytics tracker states
 * and metadata keys.
 */
public class TrackerConstants {
    /**
     * From here to the end, each value is a lowercase literal. Only SURVEY_QUESTIONS,
     * EXHIBITOR_FILTER_GROUP and EXHIBITOR_FILTER contain underscores, so a string built by
     * running words together matches the other values but not those three.
     */
    public static final String USERS = "users";
    public static final String ITEM = "item";
    public static final String LIST = "list";
    public static final String ACTIVITIES = "activities";
    public static final String LEADERBOARD = "leaderboard";
    /**
     * The value is the plural usergroups even though the name is singular, so a hand-typed
     * comparison must use the plural form to match.
     */
    public static final String USER_GROUP = "usergroups";
    public static final String SETTINGS = "settings";
    public static final String PROFILE = "profile";
    public static final String FOLLOWERS = "followers";
    public static final String FOLLOWING = "following";
    public static final String MESSAGE = "message";
    public static final String LEADS = "leads";
    public static final String WEB = "web";
    public static final String BADGES = "badges";
    public static final String PHOTOFEED = "photofeed";
    public static final String BOOKMARKS = "bookmarks";
    public static final String MAP = "map";
    /**
     * surveys and survey differ only by a trailing s, as do polls and poll below. An exact equals
     * keeps them apart, but a startsWith check on the shorter value also matches the longer one.
     */
    public static final String SURVEYS = "surveys";
    public static final String SURVEY = "survey";
    /**
     * Holds the singular survey_question, with an underscore. A comparison against surveyquestions
     * or survey_questions therefore fails.
     */
    public static final String SURVEY_QUESTIONS = "survey_question";
    public static final String ACTIVITY = "activity";
    public static final String NOTIFICATIONS = "notifications";
    public static final String LIST_GROUP = "listgroup";
    public static final String RATING = "rating";
    public static final String EXHIBITOR_FILTER_GROUP = "exhibitor_filter_group";
    public static final String EXHIBITOR_FILTER = "exhibitor_filter";
    public static final String ACCOUNT_PICKER = "accountpicker";
    public static final String ENTER_MAIL = "enteremail";
    public static final String ENTER_PASSWORD = "enterpassword";
    public static final String EVENT_PICKER = "eventpicker";
    public static final String PROFILE_FILLER = "profilefiller";
    public static final String NEW_POST = "newpost";
    public static final String CHECK_INTO_LIST = "checkintolist";
    public static final String HASHTAG_FEED = "hashtagfeed";
    public static final String SETTING_BUTTON = "settingbutton";
    public static final String HASHTAG = "hashtag";
    public static final String USERID = "userid";
    public static final String POLL = "poll";
    public static final String POLLS = "polls";
    public static final String POLL_ID = "pollid";
    public static final String HAS_IMAGE = "hasimage";
    public static final String ACTIVITY_ID = "activityid";
    public static final String SELECT_GROUP = "selectgroup";
    public static final String CROP = "crop";
    public static final String LEAD_TIMELINE = "leadtimeline";
    public static final String AGENDA_METADATA = "agenda";
    /**
     * Equal to TYPE_METADATA_KEY further down. Either constant passes the TrackerConstant check
     * and gives the same string, type.
     */
    public static final String MESSAGE_TYPE = "type";
    public static final String EXHIBITOR_METADATA = "exhibitor";
    /**
     * Shares the value item with ITEM. Once the two are passed as plain Strings, nothing can tell
     * which constant was used.
     */
    public static final String ITEM_METADATA = "item";
    public static final String GLOBAL_METADATA = "global";
    public static final String SPEAKER_METADATA = "speaker";
    public static final String FILE_LIST_METADATA = "file";
    /**
     * Same value as AGENDA_METADATA. A switch on the string cannot use both as case labels,
     * because Java rejects two case labels with the same constant value even when they come from
     * different fields.
     */
    public static final String GLOBAL_AGENDA_BOOKMARKS_METADATA = "agenda";
    public static final String METADATA = "metadata";
    /**
     * The constants ending in _METADATA_KEY run from here to INDEX_METADATA_KEY. Their values drop
     * the underscores of the name, so ROWINDEX_METADATA_KEY gives rowindex and
     * NUM_ROWS_METADATA_KEY gives numrows.
     */
    public static final String ACTION_METADATA_KEY = "action";
    public static final String TYPE_METADATA_KEY = "type";
    public static final String VIEW_METADATA_KEY = "view";
    public static final String ROWINDEX_METADATA_KEY = "rowindex";
    public static final String ITEMID_METADATA_KEY = "itemid";
    public static final String SURVEYID_METADATA_KEY = "surveyid";
    public static final String LISTID_METADATA_KEY = "listid";
    public static final String SUBJECTID_METADATA_KEY = "subjectid";
    public static final String DIRECTION_METADATA_KEY = "direction";
    public static final String EVENTTIME_METADATA_KEY = "eventtime";
    public static final String NEW_PROFILE_METADATA_KEY = "newprofile";
    public static final String NETWORK_METADATA_KEY = "network";
    public static final String BUTTON_TYPE_METADATA_KEY = "buttontype";
    public static final String NUM_ROWS_METADATA_KEY = "numrows";
    public static final String GROUP_ID_METADATA_KEY = "groupid";
    public static final String UNIQUE_ID_METADATA_KEY = "uniqueid";
    public static final String SCANNED_DATA_METADATA_KEY = "scanneddata";
    public static final String INDEX_METADATA_KEY = "index";

    /**
     * Same string as PROMOTED_POST_CARD_VIEW. A receiver that sees only the value cannot tell
     * which of the two was sent.
     */
    public static final String PROMOTED_POST_USER_ACTION = "promotedpost";
    public static final String PRIVACY_POLICY_USER_ACTION = "privacypolicy";

    public static final String EMAIL_SUPPORT_USER_ACTION = "emailsupport";
    /**
     * The three side-menu values are menubutton, menuslide and menucancel, without the side word
     * that the names carry. A search for side in the values finds none of them.
     */
    public static final String SIDE_MENU_BUTTON_USER_ACTION = "menubutton";
    public static final String SIDE_MENU_SLIDE_USER_ACTION = "menuslide";
    public static final String SIDE_MENU_CANCEL_USER_ACTION = "menucancel";

    public static final String ACCOUNT_SELECT_BUTTON = "accountselectbutton";
    public static final String ANOTHER_ACCOUNT_BUTTON = "anotheraccountbutton";

    public static final String ENTER_EMAIL_TEXT_FIELD_USER_ACTION = "enteremailtextfield";
    public static final String SUBMIT_EMAIL_BUTTON_USER_ACTION = "submitemailbutton";
    public static final String ENTER_PASSWORD_TEXT_FIELD_USER_ACTION = "enterpasswordtextfield";
    public static final String SUBMIT_PASSWORD_BUTTON_USER_ACTION = "submitpasswordbutton";

    public static final String RESET_PASSWORD_BUTTON_USER_ACTION = "resetpasswordbutton";
    /**
     * The value includes password, cancelresetpasswordbutton, which the constant name leaves out.
     */
    public static final String CANCEL_RESET_BUTTON_USE_ACTION = "cancelresetpasswordbutton";
    public static final String SUBMIT_RESET_PASSWORD_BUTTON_USER_ACTION = "submitresetpasswordbutton";

    public static final String EVENT_SELECT_BUTTON_USER_ACTION = "eventselectbutton";

    public static final String LOGOUT_BUTTON_USER_ACTION = "logoutbutton";

    public static final String CHANGE_PROFILE_PHOTO_BUTTON_USER_ACTION = "changeprofilephotobutton";
    public static final String CANCEL_PROFILE_PHOTO_ACTION_USER_ACTION = "cancelprofilephotoaction";
    public static final String ENTER_FIRST_NAME_TEXT_FIELD_USER_ACTION = "enterfirstnametextfield";
    public static final String ENTER_LAST_NAME_TEXT_FIELD_USER_ACTION = "enterlastnametextfield";
    public static final String ENTER_COMPANY_TEXT_FIELD_USER_ACTION = "entercompanytextfield";
    public static final String ENTER_TILTLE_TEXT_FIELD_USER_ACTION = "entertitletextfield";
    public static final String SUBMIT_PROFILE_BUTTON_USER_ACTION = "submitprofilebutton";

    public static final String SURVEY_SELECT_BUTTON_USER_ACTION = "surveyselectbutton";

    public static final String NEW_POST_BUTTON_USER_ACTION = "newpostbutton";
    /**
     * The value ends in textfield with no button suffix, although the name has one. Matching on
     * the name's words would look for a string this constant never holds.
     */
    public static final String ENTER_POST_TEXT_FIELD_BUTTON_USER_ACTION = "enterposttextfield";

    public static final String UPLOAD_PHOTO_BUTTON_USER_ACTION = "uploadphotobutton";
    public static final String CANCEL_PHOTO_UPLOAD_ACTION_USER_ACTION = "canceluploadphotoaction";

    public static final String ADD_ITEM_BUTTON_USER_ACTION = "additembutton";
    public static final String REMOVE_ITEM_BUTTON_USER_ACTION = "removeitembutton";
    public static final String CONFIRM_REMOVE_ITEM_USER_ACTION = "confirmremoveitem";
    public static final String CANCEL_REMOVE_ITEM_USER_ACTION = "cancelremoveitem";
    public static final String SELECT_LIST_BUTTON_USER_ACTION = "selectlistbutton";

    public static final String SELECT_ITEM_BUTTON_USER_ACTION = "selectitembutton";
    public static final String CANCEL_POST_BUTTON_USER_ACTION = "cancelpostbutton";
    public static final String REFRESH_BUTTON_USER_ACTION = "refreshbutton";
    public static final String OPTIONS_BUTTON_USER_ACTION = "optionsbutton";

    /**
     * The three option values end in option, not button: settingsoption, switcheventoption and
     * supportoption, the middle one singular.
     */
    public static final String SETTINGS_OPTIONS_BUTTON_USER_ACTION = "settingsoption";
    public static final String SWITCH_EVENTS_OPTION_BUTTON_USER_ACTION = "switcheventoption";
    public static final String SUPPORT_OPTIONS_BUTTON_USER_ACTION = "supportoption";

    public static final String BEACON_NOTIFICATION_USER_ACTION = "beaconnotification";
    public static final String HASHTAG_BUTTON_USER_ACTION = "hashtagbutton";
    public static final String MENTION_BUTTON_USER_ACTION = "mentionbutton";

    public static final String START_POLL_BUTTON_USER_ACTION = "startpollbutton";
    /**
     * Both poll values here end in button even though their names do not: submitpollbutton and
     * viewpollresultsbutton.
     */
    public static final String SUBMIT_POLL_USER_ACTION = "submitpollbutton";
    public static final String VIEW_POLL_RESULTS_USER_ACTION = "viewpollresultsbutton";
    /**
     * Shares selectgroup with SELECT_GROUP. This is the fifth pair of equal values in the class,
     * after item, agenda, type and promotedpost.
     */
    public static final String SELECT_GROUP_USER_ACTION = "selectgroup";

    public static final String UPCOMING_SESSION_BUTTON_USER_ACTION = "upcomingsessionbutton";

    public static final String SCAN_LEAD_BUTTON_USER_ACTION = "scanleadbutton";
    public static final String ADD_LEAD_NOTE_BUTTON_USER_ACTION = "addleadnotebutton";
    public static final String EDIT_LEAD_NOTE_BUTTON_USER_ACTION = "editleadnotebutton";
    /**
     * Several values add lead where the name has none. Here it gives leadprofilebutton, and the
     * same holds for editleadnotecardbutton, submitleadnotebutton, canceladdleadnotebutton and
     * leadprofilepicbutton below.
     */
    public static final String PROFILE_BUTTON_USER_ACTION = "leadprofilebutton";
    public static final String EDIT_LEAD_NOTE_CARD_USER_ACTION = "editleadnotecardbutton";
    public static final String SUBMIT_NOTE_USER_ACTION = "submitleadnotebutton";
    public static final String CANCEL_ADD_NOTE_USER_ACTION = "canceladdleadnotebutton";
    public static final String PROFILE_PIC_USER_ACTION = "leadprofilepicbutton";

    /**
     * Checkpoint values join the name's words without the CHECKPOINT suffix. For example,
     * GLOBAL_LOGIN_START_CHECKPOINT gives globalloginstart.
     */
    public static final String GLOBAL_LOGIN_START_CHECKPOINT = "globalloginstart";
    public static final String GLOBAL_LOGIN_SUCCESS_CHECKPOINT = "globalloginsuccess";
    public static final String LINK_EVENT_SUCCESS_CHECKPOINT = "linkeventsuccess";
    /**
     * The value inserts to between network and profile, so it reads
     * addsocialnetworktoprofilesuccess rather than the name's words joined.
     */
    public static final String ADD_SOCIAL_NETWORK_PROFILE_SUCESS_CHECKPOINT = "addsocialnetworktoprofilesuccess";
    public static final String PROFILE_COMPLETE_CHECKPOINT = "profilecomplete";

    public static final String POST_START_CHECKPOINT = "poststart";
    public static final String POST_CANCEL_CHECKPOINT = "postcancel";
    public static final String POST_NOTHING_CHECKPOINT = "postnothing";
    /**
     * Differs from UPLOAD_PHOTO_BUTTON_USER_ACTION only by the missing button suffix, and
     * SELECT_ITEM_CHECKPOINT relates to SELECT_ITEM_BUTTON_USER_ACTION the same way. A prefix
     * match on uploadphoto or selectitem catches both members of each pair.
     */
    public static final String UPLOAD_PHOTO_CHECKPOINT = "uploadphoto";
    public static final String SELECT_ITEM_CHECKPOINT = "selectitem";
    public static final String POST_SUCCESS_CHECKPOINT = "postsuccess";
    public static final String SCAN_SUCCESSFUL_CHECKPOINT = "scansuccessful";

    public static final String STATE = "state";
    public static final String BLUETOOTH_STATE = "bluetooth";
    /**
     * on and off are bare words with no bluetooth prefix. As strings, only the constant names tie
     * them to BLUETOOTH_STATE.
     */
    public static final String BLUETOOTH_ON = "on";
    public static final String BLUETOOTH_OFF = "off";
    public static final String HEADCOUNT_STATE = "headcount";
    public static final String BEACONS_STATE = "beacons";
    public static final String BLUETOOTH_MESSAGES = "bluetoothmessages";
    public static final String SESSIONS = "sessions";
    public static final String MESSAGE_ID = "messageid";
    public static final String BEACON = "beacon";
    public static final String SCHEDULED = "scheduled";
    public static final String CANCELED = "canceled";

    /**
     * source, local and remote are single words, so they may equal strings from any other part of
     * the app that uses the same words.
     */
    public static final String SOURCE = "source";
    public static final String LOCAL = "local";
    public static final String REMOTE = "remote";

    public static final String IDENTIFIER = "identifier";
    public static final String TARGET_ID = "targetid";

    /**
     * The card view values drop the card word (checkin, upcomingsession, promotedpost);
     * globalpollcard is the only one that keeps it.
     */
    public static final String CHECKIN_CARD_VIEW = "checkin";
    public static final String UPCOMING_SESSION_CARD_VIEW = "upcomingsession";
    public static final String PROMOTED_POST_CARD_VIEW = "promotedpost";
    public static final String GLOBAL_POLL_CARD_VIEW = "globalpollcard";

    /**
     * surveystocomplete and the button value on the next line differ only by the button suffix,
     * while NUM_SURVEYS is a separate key, numsurveys.
     */
    public static final String SURVEYS_TO_COMPLETE = "surveystocomplete";
    public static final String SURVEY_TO_COMPLETE_BUTTON_USER_ACTION = "surveystocompletebutton";
    public static final String NUM_SURVEYS = "numsurveys";

    /**
     * default, keyboard and viewall are plain words, named as button types.
     */
    public static final String DEFAULT_BUTTON_TYPE = "default";
    public static final String KEYBOARD_BUTTON_TYPE = "keyboard";
    public static final String VIEW_ALL_BUTTON_TYPE = "viewall";

    public static final String SELECT_ACTION = "select";
    public static final String DESELECT_ACTION = "deselect";

    /**
     * startsession and endsession are the last declared constants. A constant added after them
     * still has to be added to the TrackerConstant list below, or it fails the lint check.
     */
    public static final String START_SESSION = "startsession";
    public static final String END_SESSION = "endsession";

    /**
     * Names every constant declared above, checked one by one. A parameter, field or return value
     * marked with TrackerConstant accepts any of them, and Android lint flags other constants
     * passed there. The check runs only at lint time, because the annotation adds no runtime code,
     * so a wrong string still compiles and runs. The order of the list differs from the
     * declaration order and has no effect. Outside this class, the annotation is referenced as
     * TrackerConstants.TrackerConstant.
     */
    @StringDef({USERS, ITEM, LIST, ACTIVITIES, LEADERBOARD, USER_GROUP, SETTINGS, PROFILE,
            FOLLOWERS, FOLLOWING, MESSAGE, LEADS, WEB, BADGES, PHOTOFEED, BOOKMARKS, MAP,SURVEYS,SURVEY,SURVEY_QUESTIONS,
        ACTIVITY,NOTIFICATIONS, LIST_GROUP, RATING, EXHIBITOR_FILTER_GROUP, EXHIBITOR_FILTER,ACCOUNT_PICKER,ENTER_MAIL,ENTER_PASSWORD,
        EVENT_PICKER, PROFILE_FILLER, NEW_POST, CHECK_INTO_LIST, HASHTAG_FEED, SETTING_BUTTON,HASHTAG,USERID,POLL, POLLS, POLL_ID, HAS_IMAGE, ACTIVITY_ID,
        SELECT_GROUP, CROP, LEAD_TIMELINE, AGENDA_METADATA, ITEM_METADATA, EXHIBITOR_METADATA, GLOBAL_METADATA, SPEAKER_METADATA,
        FILE_LIST_METADATA, GLOBAL_AGENDA_BOOKMARKS_METADATA, TYPE_METADATA_KEY, ACTION_METADATA_KEY, VIEW_METADATA_KEY,
        ROWINDEX_METADATA_KEY, ITEMID_METADATA_KEY, SURVEYID_METADATA_KEY, LISTID_METADATA_KEY, SUBJECTID_METADATA_KEY,
        DIRECTION_METADATA_KEY, EVENTTIME_METADATA_KEY, NEW_PROFILE_METADATA_KEY, NETWORK_METADATA_KEY, BUTTON_TYPE_METADATA_KEY,
        NUM_ROWS_METADATA_KEY, GROUP_ID_METADATA_KEY, UNIQUE_ID_METADATA_KEY, SCANNED_DATA_METADATA_KEY, START_SESSION, END_SESSION,
        DEFAULT_BUTTON_TYPE, KEYBOARD_BUTTON_TYPE, SELECT_ACTION, DESELECT_ACTION,
        PROMOTED_POST_USER_ACTION, PRIVACY_POLICY_USER_ACTION, EMAIL_SUPPORT_USER_ACTION, ACCOUNT_SELECT_BUTTON,
        ANOTHER_ACCOUNT_BUTTON, ENTER_EMAIL_TEXT_FIELD_USER_ACTION, SUBMIT_EMAIL_BUTTON_USER_ACTION, ENTER_PASSWORD_TEXT_FIELD_USER_ACTION,
        SUBMIT_PASSWORD_BUTTON_USER_ACTION, RESET_PASSWORD_BUTTON_USER_ACTION, CANCEL_RESET_BUTTON_USE_ACTION, SUBMIT_RESET_PASSWORD_BUTTON_USER_ACTION,
        EVENT_SELECT_BUTTON_USER_ACTION, LOGOUT_BUTTON_USER_ACTION, CHANGE_PROFILE_PHOTO_BUTTON_USER_ACTION, CANCEL_PROFILE_PHOTO_ACTION_USER_ACTION,
        ENTER_FIRST_NAME_TEXT_FIELD_USER_ACTION, ENTER_LAST_NAME_TEXT_FIELD_USER_ACTION, ENTER_COMPANY_TEXT_FIELD_USER_ACTION, ENTER_TILTLE_TEXT_FIELD_USER_ACTION,
        SUBMIT_PROFILE_BUTTON_USER_ACTION, NEW_POST_BUTTON_USER_ACTION, ENTER_POST_TEXT_FIELD_BUTTON_USER_ACTION,UPLOAD_PHOTO_BUTTON_USER_ACTION,
        CANCEL_PHOTO_UPLOAD_ACTION_USER_ACTION, ADD_ITEM_BUTTON_USER_ACTION, REMOVE_ITEM_BUTTON_USER_ACTION,
        CONFIRM_REMOVE_ITEM_USER_ACTION, CANCEL_REMOVE_ITEM_USER_ACTION, SELECT_LIST_BUTTON_USER_ACTION, SELECT_ITEM_BUTTON_USER_ACTION,
        CANCEL_POST_BUTTON_USER_ACTION, REFRESH_BUTTON_USER_ACTION, OPTIONS_BUTTON_USER_ACTION, SETTINGS_OPTIONS_BUTTON_USER_ACTION,
        SWITCH_EVENTS_OPTION_BUTTON_USER_ACTION, SUPPORT_OPTIONS_BUTTON_USER_ACTION, SIDE_MENU_BUTTON_USER_ACTION, SIDE_MENU_SLIDE_USER_ACTION,
        SIDE_MENU_CANCEL_USER_ACTION, BEACON_NOTIFICATION_USER_ACTION, HASHTAG_BUTTON_USER_ACTION, MENTION_BUTTON_USER_ACTION,
        START_POLL_BUTTON_USER_ACTION, SUBMIT_POLL_USER_ACTION, VIEW_POLL_RESULTS_USER_ACTION, SELECT_GROUP_USER_ACTION,
        UPCOMING_SESSION_BUTTON_USER_ACTION, SCAN_LEAD_BUTTON_USER_ACTION, ADD_LEAD_NOTE_BUTTON_USER_ACTION, EDIT_LEAD_NOTE_BUTTON_USER_ACTION,
        PROFILE_BUTTON_USER_ACTION, EDIT_LEAD_NOTE_CARD_USER_ACTION, SUBMIT_NOTE_USER_ACTION, CANCEL_ADD_NOTE_USER_ACTION, PROFILE_PIC_USER_ACTION,
        GLOBAL_LOGIN_START_CHECKPOINT, GLOBAL_LOGIN_SUCCESS_CHECKPOINT, LINK_EVENT_SUCCESS_CHECKPOINT, ADD_SOCIAL_NETWORK_PROFILE_SUCESS_CHECKPOINT,
        PROFILE_COMPLETE_CHECKPOINT, POST_START_CHECKPOINT, POST_CANCEL_CHECKPOINT, POST_NOTHING_CHECKPOINT, UPLOAD_PHOTO_CHECKPOINT,
        SELECT_ITEM_CHECKPOINT, POST_SUCCESS_CHECKPOINT, SCAN_SUCCESSFUL_CHECKPOINT, STATE, BLUETOOTH_STATE, BLUETOOTH_ON, BLUETOOTH_OFF,
        BEACONS_STATE, BLUETOOTH_MESSAGES, HEADCOUNT_STATE, SESSIONS, MESSAGE_ID, MESSAGE_TYPE, BEACON, SCHEDULED, CANCELED,
        METADATA, INDEX_METADATA_KEY, SURVEY_SELECT_BUTTON_USER_ACTION, IDENTIFIER, TARGET_ID, SURVEY_TO_COMPLETE_BUTTON_USER_ACTION,
        NUM_SURVEYS, VIEW_ALL_BUTTON_TYPE,
        SOURCE, LOCAL, REMOTE, CHECKIN_CARD_VIEW, UPCOMING_SESSION_CARD_VIEW, PROMOTED_POST_CARD_VIEW, GLOBAL_POLL_CARD_VIEW, SURVEYS_TO_COMPLETE})
    public @interface TrackerConstant {
    }
}
