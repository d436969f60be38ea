/*
 * Holds app-wide constants: the database name and version, dialog argument keys, request and
 * result codes, notification id and actions, shared-preference keys and per-number key prefixes,
 * backup names, intent extra keys, a test-number switch, and auto-hide and rate-prompt defaults.
 */
package com.dallerio.popnblock.defines;

public class Defines {

    //database
    public static final String DB_NAME = "pnb.db";
    public static final int DB_VERSION = 2;


    //dialog defines
    public static final String DIALOG_ARG_NUMBER = "dialog_arg_number";
    public static final String DIALOG_ARG_NAME = "dialog_arg_name";
    public static final String DIALOG_EXPOLRER_TYPE_KEY = "dialog_explorer_type_key";

    //enums, activity results
    public static final int DIALOG_EXPLORER_IMPORT = 800;
    public static final int DIALOG_EXPLORER_EXPORT = 700;
    public static final int CR_GET_CALL_LOGS = 200;
    public static final int CR_GET_CONTACTS = 201;
    /**
     * Compared against the contact id lookup in MoveToWhitelistRunner to choose between contact
     * type with the contact's name and plain-number type with the not-available name.
     */
    public static final int CR_NO_CONTACT_FOR_NUMBER = -1;
    public static final int VIEW_CONTACT_INTENT = 1200;

    //notification IDs
    public static final int NOTIFICATION_ID = 500;

    //notification actions
    public static final String NOTIFICATION_ACTION_MOVE_TO_WL = "notification_action_move_to_wl";
    public static final String NOTIFICATION_ACTION_REMOVE_FROM_BL = "notification_action_remove_from_bl";

    //saved values keys
    public static final String ENABLE_BLOCK_NOTIFICATION = "enable_block_notification";
    public static final String ENABLE_POP_BLOCKING = "enable_pop_blocking";
    public static final String FIRST_TIME_LAUNCH = "first_time_launch";
    /**
     * Prefixes joined with a phone number to form per-number preference keys;
     * MoveToWhitelistRunner writes WL_ plus the number as true when it whitelists a caller.
     */
    public static final String WHITELIST_PREFIX = "WL_";
    public static final String SILENCE_RINGER_PREFIX = "SR_";
    public static final String RINGER_MODE = "ringer_mode";
    public static final String DISABLE_CONTACT_POP = "enable_contact_pop";
    public static final String GROUP_BLOCK_STRING = "group_block_string";
    public static final String GROUP_BLOCK_SILENCED_STRING = "group_block_silenced_string";
    public static final String ENABLE_LOG_SAVING = "enable_log_saving";
    public static final String RATE_NO_THANKS = "rate_no_thanks";
    public static final String RATE_RATED = "rate_rated";
    public static final String IS_FIRST_TIME = "is_first_time";

    //action codes
    public static final int ACTION_CLEAR_LOG = 400;
    public static final int ACTION_IMPORT_EXPORT = 401;
    public static final int ACTION_ADD_TO_BL = 402;

    //package name & store link
    public static final String APP_NAME = "com.dallerio.popnblock";
    public static final String APP_PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.dallerio.popnblock";

    //files savings
    public static final String SD_SAVE_PATH = "/PopNBlock/";
    public static final String BLACKLIST_BACKUP = "blkbkp";

    //extras
    public static final String LIST_MODE_EXTRA = "list_mode_extra";
    public static final String TARGET_LIST_EXTRA = "target_list_extra";

    //KEY for group block
    public static final String IS_GROUP_KEY = "is_group_key";

    //KEY for silenced number
    public static final String IS_SILENCED_KEY = "is_silenced_key";

    //test number switch & value
    public static final boolean USE_TEST_NUMBER = false;
    public static final String TEST_NUMBER = "9999";


    //auto_hide delay times
    public static final String AUTO_HIDE_AFTER_CALL_ENDED_DELAY_KEY = "AUTO_HIDE_AFTER_CALL_ENDED_DELAY_KEY";
    /**
     * Default for the delay key on the line above.
     */
    public static final int AUTO_HIDE_AFTER_CALL_ENDED_DELAY_DEFAULT_VALUE = 5000;
    public static final String AUTO_HIDE_AFTER_ANSWERING_DELAY_KEY = "AUTO_HIDE_AFTER_ANSWERING_DELAY_KEY";
    /**
     * Default for the delay key on the line above.
     */
    public static final int AUTO_HIDE_AFTER_ANSWERING_DELAY_DEFAULT_VALUE = 20000;
    public static final String RATE_LAUNCHES_UNTIL_PROMPT_KEY = "rate_launches_until_prompt_key";
    /**
     * Default for the rate-prompt key on the line above.
     */
    public static final int RATE_LAUNCHES_UNTIL_PROMPT = 7;

}
