/*
 * Holds only static fields: compile-time String and boolean constants, plus two mutable
 * HomeListener slots. The URL constants are constant expressions built on BASE_URL, so javac
 * copies their values into every class that reads them, and changing BASE_URL means rebuilding
 * those classes too. The request keys and extra names must keep the exact text that SessionManager
 * and the activities read.
 */
package config;

import id.HomeListener;

/**
 * The app's settings and shared names: the backend's URLs, request keys, intent extras and the
 * service types that the home tabs open.
 */
public class AppConstants {
    /**
     * Being a constant false, it lets the compiler drop the branches it guards.
     */
    public static final boolean DEBUG = false;

    /** The backend. Its stand-in (stubs/server) listens here on this machine. */
    public static final String BASE_URL = "http://localhost:8089";
    /**
     * Each endpoint is BASE_URL plus a path, so all of them move together when BASE_URL changes.
     */
    public static final String BANNER_URL = BASE_URL + "/api/banners";
    public static final String BALANCE_URL = BASE_URL + "/api/balance";
    public static final String RECHARGE_STATUS_URL = BASE_URL + "/api/recharge-status";
    public static final String SETTLEMENT_URL = BASE_URL + "/api/settlement";
    /** Ends this session. */
    public static final String TRANSACTIONS_URL = BASE_URL + "/api/logout";
    /** Ends every session of the user. */
    public static final String TRANSACTIONS_ALL_URL = BASE_URL + "/api/logout-all";
    /** TEXT is replaced with the number to talk to. */
    public static final String WHATSAPP_URL = "https://api.whatsapp.com/send?phone=TEXT";

    /**
     * Same text as the key under which SessionManager keeps the token; RechargeStatusApi sends the
     * token under this name, with KEY_CLIENT set to CLIENT.
     */
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_CLIENT = "client";
    public static final String CLIENT = "android";
    /**
     * Ends with a space, so a number can be appended directly.
     */
    public static final String CURRENCY = "\u20B9 ";

    public static final boolean LOGOUT_STATE = false;
    public static final String LOGOUT_VALUE = "";

    /**
     * EXTRA_TITLE and TITLE_KEY are the same text, so one title extra is read by OperatorsActivity
     * and PolicyActivity alike.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    /**
     * Same text as SessionManager's key for getUserType.
     */
    public static final String USER_TYPE = "user_type";

    public static final String HOUSE_RENTAL_TITLE = "House Rental";
    public static final String HOUSE_RENTAL_TYPE = "House Rental";
    /**
     * TYPE_DTH, TYPE_DTH_CONNECTION and TYPE_DTH_HOME are three different texts, as are
     * TYPE_FASTAG and TYPE_FASTAG_HOME.
     */
    public static final String TYPE_MOBILE = "Mobile";
    public static final String TYPE_DTH = "DTH";
    public static final String TYPE_POSTPAID = "Postpaid";
    public static final String TYPE_BROADBAND = "Broadband";
    public static final String TYPE_LANDLINE = "Landline";
    public static final String TYPE_DATACARD = "Datacard";
    public static final String TYPE_DTH_CONNECTION = "DTH Connection";
    public static final String TYPE_ELECTRICITY = "Electricity";
    public static final String TYPE_GAS = "Gas";
    public static final String TYPE_WATER = "Water";
    public static final String TYPE_INSURANCE = "Insurance";
    public static final String TYPE_UTILITIES = "Utilities";
    public static final String TYPE_WALLET = "Wallet";
    public static final String TYPE_FASTAG = "FASTag";
    public static final String TYPE_RECHARGE = "Recharge";
    public static final String TYPE_LPG_GAS = "LPG Gas";
    public static final String TYPE_DTH_HOME = "DTH Recharge";
    public static final String TYPE_FASTAG_HOME = "FASTag Recharge";

    /** The live home screen, which the services screen asks to log out. */
    public static HomeListener HOME_LISTENER;
    /** Told of each refreshed recharge status when set. */
    public static HomeListener rechargeListener;
}
