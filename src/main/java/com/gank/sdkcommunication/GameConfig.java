/*
 * Process-wide settings in mutable static fields, written during setup and login and read anywhere
 * in the SDK with no locking. Until they are filled, strings read null except the few that start
 * as "", flags read false and times read 0, so readers depend on running after setup. Each process
 * has its own copy of these statics, so a value set in one process is not seen by code in another
 * process.
 */
package com.gank.sdkcommunication;

/**
 * Settings shared across the SDK, filled from SdkConfig, the manifest and the login answer.
 */
public class GameConfig {

    public static final String SCRREN_LANDSCAPE = "landscape";

    public static String APPID;
    public static String CHANNEL_ID;
    /**
     * These start as "" rather than null, like CRRENT_SCREEN, so string calls on them are safe
     * before anything is assigned.
     */
    public static String SUB_CHANNEL = "";
    public static String SUB_CHANNEL_SALE = "";
    public static String ADVID;
    public static String GAMEID;
    public static String CHANNEL_GAMEID;
    public static String POST_URL;
    public static String GIFT_URL;
    public static String CONTACT_URL;
    public static String SP_CONFIG;
    public static String SOLE;
    public static String CRRENT_SCREEN = "";
    public static String EXIT_TITLE;
    public static String EXIT_OK;
    public static String EXIT_CANCEL;
    public static String UID;
    public static String FIND_UID;
    public static String CREATE_TIME;
    public static String IMEI;
    public static String OAID;

    public static boolean HIDETOR;
    public static boolean HIDEUI;
    public static boolean RELEASE;
    public static boolean ANTI;
    public static boolean ISAUTOSIDE;
    public static boolean IS_LOGIN_SUCCESS;

    public static int GAME_STARTTIME;
    public static int GAME_ENDTIME;

    public static boolean ISTT;
    public static String TTAPPID;
    public static String TTAPPNAME;
    public static boolean TTDEBUG;
    public static boolean ISTRACK;
    public static String TRACKAPPKEY;
    public static boolean TRACKDEBUG;
    public static boolean ISKS;
    public static String KSAPPID;
    public static String KSAPPNAME;
    public static boolean KSDEBUG;
    public static boolean ISWEIBO;
}
