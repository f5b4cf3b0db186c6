/*
 * Serves as the app's Application object: onCreate loads saved settings from default
 * SharedPreferences into public static fields that the rest of the app reads and changes, and
 * saveUserPreferences writes most of them back. Most methods build a request for NetworkService as
 * a Bundle that holds the endpoint path under "table" plus parallel "params" and "values" lists
 * paired by index. Some of these first delete cached rows through the content resolver. Other
 * helpers read agent data from provider tables, format money and version strings, map error codes
 * to text and show a dialog.
 */
package ru.belroren.ecomsupervisor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Date;

/**
 * The public static fields below are global state shared by the whole process; they hold these
 * initial values until onCreate replaces them with stored ones.
 */
public class EcommApplication extends Application {
	private static final String TAG = "EcommApplication";

    static final String SMS_NUMBER[] = {"shop.sms2", "inform", "5550100000", "info_kaz", "message"};
	/**
	 * Sent as the login of every supervisor request built here; loadDefaultSharedPreferences
	 * overwrites this initializer with the stored value, or "test" when none is stored.
	 */
	public static String LOGIN = "demo.user@mail.example";
	public static String PASSWORD = "PASSWORD_PLACEHOLDER";
	public static String SERVER_ADDRESS = "https://server.example";
	public static boolean PREF_SMS;
	public static String PREF_CURRENCY = "\u0440.";
    public static int PREF_PERIOD_SHIFT = 0;
    /**
     * Selected agent's id; getAgentLogin and getAgentPassword look up the Agents row by this
     * value, so it must be set before they are called.
     */
    public static String mAgentId = "";
    /**
     * These date and agent strings start empty, are filled by loadDefaultSharedPreferences and
     * survive restarts only through saveUserPreferences.
     */
    public static String mEndDate = "";
    public static String mBeginDate = "";
    public static String mAgentEndDate = "";
    public static String mAgentBeginDate = "";
    static final String UPDATE_NOTIFY = "ru.belroren.ecomsupervisor.UPDATE_NOTIFY";


    public static final int FILTR_REQUEST = 1;
    static final String NETWORK_ERROR_CODE = "ru.belroren.ecomsupervisor.ERROR_CODE";
    static final String REGISTRATION_STATUS="ru.belroren.ecomsupervisor.REGISTRATION_STATUS";
    public static final String STATISTIC_ORDER_DATA= "ru.belroren.ecomsupervisor.STATISTIC_ORDER_DATA";
    public static final String STATISTIC_AVG_DATA = "ru.belroren.ecomsupervisor.STATISTIC_AVG_DATA";
    // Signature permission that the receivers ask of a sender, so only this app can reach them.
    static final String BROADCAST_PERMISSION = "ru.belroren.ecomsupervisor.permission.BROADCAST";
    /**
     * Persisted as CHART_PARAMS, together with mIsDrawEntryLabel as DRAW_ENTRY_LABEL; this class
     * only stores and restores them.
     */
    public static int mChartParam;
    public static boolean mIsDrawEntryLabel = false;

	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static EcommApplication singleton;


	public static EcommApplication getInstance() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else, so getInstance is valid from this point for the rest of
		// the process.
		singleton = this;
        loadDefaultSharedPreferences();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .build();
        // The image loader must be initialized once before any display call; doing it here makes
        // it ready before any activity starts.
        ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * Copies stored settings into the static fields, using the default passed to each getter when
	 * a key is absent; a fresh install, for example, gets PREF_SMS true, empty date and agent
	 * strings, mChartParam 0 and mIsDrawEntryLabel false.
	 */
	public void loadDefaultSharedPreferences() {
        SharedPreferences prefs;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        PREF_SMS = prefs.getBoolean("PREF_SMS", true);
        LOGIN = prefs.getString("PREF_LOGIN", "test");
        PASSWORD = prefs.getString("PREF_PASSWORD", "test");
        SERVER_ADDRESS = prefs.getString("PREF_SERVER", "https://server.example");
        // The shift is stored as a string, so it is parsed here; a stored "abc" throws
        // NumberFormatException and falls back to 0.
        String s = prefs.getString("PREF_PERIOD_SHIFT","0");
        try{
            PREF_PERIOD_SHIFT = Integer.parseInt(s);
        }catch (NumberFormatException e){
            PREF_PERIOD_SHIFT = 0;
        }
        mEndDate = prefs.getString("END_DATE", "");
        mBeginDate = prefs.getString("BEGIN_DATE", "");
        mAgentId = prefs.getString("AGENT_ID", "");
        mAgentEndDate = prefs.getString("AGENT_END_DATE", "");
        mAgentBeginDate = prefs.getString("AGENT_BEGIN_DATE", "");
        mChartParam = prefs.getInt("CHART_PARAMS", 0);
        mIsDrawEntryLabel = prefs.getBoolean("DRAW_ENTRY_LABEL", false);
	}

	/**
	 * Writes the static settings back under the same keys that loadDefaultSharedPreferences reads,
	 * so a later load restores them; PREF_PERIOD_SHIFT and PREF_CURRENCY are not written here.
	 */
	public void saveUserPreferences() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editors = prefs.edit();
		editors.putString("PREF_LOGIN", LOGIN);
		editors.putString("PREF_PASSWORD", PASSWORD);
		editors.putString("PREF_SERVER", SERVER_ADDRESS);
		editors.putBoolean("PREF_SMS", PREF_SMS);
        editors.putString("END_DATE", mEndDate);
        editors.putString("BEGIN_DATE", mBeginDate);
        editors.putString("AGENT_ID", mAgentId);
        editors.putString("AGENT_END_DATE", mAgentEndDate);
        editors.putString("AGENT_BEGIN_DATE", mAgentBeginDate);
        editors.putInt("CHART_PARAMS", mChartParam);
        editors.putBoolean("DRAW_ENTRY_LABEL", mIsDrawEntryLabel);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editors.commit();
	}

    /**
     * Проверка регистрации
     */
    public void askForSelf(){
        // Sends the supervisor's login, the fixed name "supervisor" and the version string to
        // device/self. Like every request builder in this class, it appends keys in alphabetical
        // order. startService only queues the intent, so this returns before the request runs and
        // reports nothing back.
        Bundle bundle = new Bundle();
        String table = "device/self";
        bundle.putString("table", table);

        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same three keys as askForSelf, sent to device/agents.
     */
    public void askForAgents(){
        Bundle bundle = new Bundle();
        String table = "device/agents";
        bundle.putString("table", table);

        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Queries one agent's figures with that agent's own credentials. groupTag values 1, 2 and 3
     * pick device/orders_summary, device/goods_summary and device/avg_summary; any other value
     * puts no "table" extra into the bundle.
     */
    public void askForAgentStatistic(String agentLogin, String agentPassword, int groupTag, String beginDate, String endDate, boolean isAllOutlets, String outletId){
        Bundle bundle = new Bundle();
        switch (groupTag){
            case 1: bundle.putString("table", "device/orders_summary"); break;
            // Only the goods case empties the GoodsStatistic table before sending; the other cases
            // leave their cached data untouched.
            case 2: getContentResolver().delete(GoodsStatistic.CONTENT_URI, null, null); bundle.putString("table", "device/goods_summary"); break;
            case 3: bundle.putString("table", "device/avg_summary"); break;
        }
        // The agent's password travels as a separate extra, not in the params list, while login is
        // the agentLogin argument and name is "agent" instead of "supervisor".
        bundle.putString("password", agentPassword);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        // all_outlets and customer_id exclude each other: true sends all_outlets=1 and no
        // customer_id, false sends outletId as customer_id. The check is split so that each key
        // lands in its alphabetical place.
        if(isAllOutlets){
            KEYS.add("all_outlets");
            VALUES.add("1");
        }
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        if(!isAllOutlets){
            KEYS.add("customer_id");
            VALUES.add(outletId);
        }
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        // imei comes from getUniqueId on the singleton, which is this same object once onCreate
        // has run.
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(agentLogin);
        KEYS.add("name");
        VALUES.add("agent");
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);
        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same supervisor keys as askForSelf, sent to device/user/list.
     */
    public void askForUsers(){
        Bundle bundle = new Bundle();
        String table = "device/user/list";
        bundle.putString("table", table);

        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Запрос данных для статистики
     */
    public void askForStatistic(String agentId, String beginDate, String endDate, boolean isAllOutlets, String outletId){
        // A null agentId empties the whole AgentsStatistic table and omits staff_id. A given id
        // deletes only that agent's rows whose collapsed column is "1" and sends the id as
        // staff_id.
        Bundle bundle = new Bundle();
        if(agentId == null){
            getContentResolver().delete(AgentsStatistic.CONTENT_URI, null, null);
        }else{
            String[] selectionArgs = {agentId, "1"};
            getContentResolver().delete(AgentsStatistic.CONTENT_URI, "agent_id=? AND collapsed=?", selectionArgs);
        }
        String table = "device/statistic";
        bundle.putString("table", table);

        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        // Same all_outlets and customer_id exclusion as in askForAgentStatistic.
        if(isAllOutlets){
            KEYS.add("all_outlets");
            VALUES.add("1");
        }
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        if(!isAllOutlets){
            KEYS.add("customer_id");
            VALUES.add(outletId);
        }
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * A null id just omits staff_id; unlike askForStatistic, nothing cached is deleted before
     * sending.
     */
    public void askForSummary(String id, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/stats/total";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(id != null) {
            KEYS.add("staff_id");
            VALUES.add(id);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same pattern as askForSummary for device/stats/orders; staff_id is sent only when agentId is
     * non-null.
     */
    public void askForOrders(String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/stats/orders";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same key set as askForOrders, sent to device/task.
     */
    public void askForTasks(String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/task";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same key set as askForOrders, sent to device/stats/payment.
     */
    public void askForPayments(String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/stats/payment";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Same key set as askForOrders, sent to device/stats/report.
     */
    public void askForReports(String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/stats/report";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * Deletes cached AgentInterview rows first, all of them for a null agentId or only that
     * agent's rows otherwise, then requests device/stats/interview; staff_id is sent only with an
     * id.
     */
    public void askForInterview(String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        if(agentId == null){
            getContentResolver().delete(AgentInterview.CONTENT_URI, null, null);
        }else{
            String[] selectionArgs = {agentId};
            getContentResolver().delete(AgentInterview.CONTENT_URI, "agent_id=?", selectionArgs);
        }
        String table = "device/stats/interview";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("begin_time");
        VALUES.add(beginDate);
        KEYS.add("end_time");
        VALUES.add(endDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * id is appended to the path with no separator, so "/7" gives device/tracking/7 and a null id
     * becomes the text "null". The period is sent as from_date and to_date rather than begin_time
     * and end_time.
     */
    public void askForTracking(String id, String agentId, String beginDate, String endDate){
        Bundle bundle = new Bundle();
        String table = "device/tracking"+id;
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();
        KEYS.add("from_date");
        VALUES.add(beginDate);
        KEYS.add("imei");
        VALUES.add(getInstance().getUniqueId());
        KEYS.add("login");
        VALUES.add(LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(agentId != null) {
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("to_date");
        VALUES.add(endDate);
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);

        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     *
     * Уникальный идентификатор
     */
    public String getUniqueId(){
        if(LOGIN.equals("test")&&PASSWORD.equals("test")) {

        }
        return "0";
    }

    /**
     *
     * Версия программы
     */
    public String getVersion() {
        // Builds "versionCode@program_version"; for versionCode 12 the result is "12@" followed by
        // the program_version string resource. If the package lookup fails, 0 is used as the code.
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0@" + getResources().getString(R.string.program_version);
        }
        return v + "@" + getResources().getString(R.string.program_version);
    }

    /**
     *
     *      Текущая дата в виде: 2012-11-09
     */
    public static String getCurrDate() {
        // Formats the current moment in the device's default time zone, with a four-digit year and
        // a zero-padded month and day.
        String dateTime = DateFormat.format("yyyy-MM-dd",
                new Date().getTime()).toString();
        return dateTime;
    }

    /*
     * Возвращает имя агента
     */
    public String getAgentName(String id){
        // Takes agent_name from the first AgentsStatistic row for that id whose collapsed is not
        // '1'; rows with a NULL collapsed also fail the SQL <> test and are skipped. No match
        // returns an empty string, and the finally block closes the cursor on both paths.
        ContentResolver contentResolver = getContentResolver();
        String[] projection = {"*"};
        String[] selectionArgs = {id};
        String selection = "agent_id=? and collapsed <> '1'";
        Cursor cursor = contentResolver.query(AgentsStatistic.CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("agent_name"));
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /*
     * Возвращает логин агента
     */
    public String getAgentLogin(){
        // Looks up the Agents row whose agent_id equals the static mAgentId and returns its login
        // column, or an empty string when no row matches.
        ContentResolver contentResolver = getContentResolver();
        String[] projection = {"*"};
        String[] selectionArgs = {mAgentId};
        String selection = "agent_id=?";
        Cursor cursor = contentResolver.query(Agents.CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("login"));
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /*
    * Возвращает пароль агента
    */
    public String getAgentPassword(){
        // Same lookup as getAgentLogin, but returns the password column.
        ContentResolver contentResolver = getContentResolver();
        String[] projection = {"*"};
        String[] selectionArgs = {mAgentId};
        String selection = "agent_id=?";
        Cursor cursor = contentResolver.query(Agents.CONTENT_URI, projection, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("password"));
            }
            return "";
        } finally {
            cursor.close();
        }
    }


	/**
	 * Возвращает расшифровку кода ошибки
	 */
	public String getErrorDescription(String errorCode){
		// Codes 2 to 5 are replaced by localized resource text, and any other code is kept
		// verbatim, so "9" yields "Error: 9"; a null code throws NullPointerException here.
		if(errorCode.equals("2")){
            errorCode = getResources().getString(R.string.login_password_wrong_see_settings);
		}else if(errorCode.equals("3")){
            errorCode = getResources().getString(R.string.no_agent);
		}else if(errorCode.equals("4")){
            errorCode = getResources().getString(R.string.more_then_one_license);
		}else if(errorCode.equals("5")){
            errorCode = getResources().getString(R.string.agent_blocked);
		}
		return "Error: " + errorCode;
	}

    /**
     * Turns an amount in hundredths into text with two decimals: 12345 gives "123.45", 50 gives
     * "0.50" and 5 gives "0.05".
     */
    public static String getRub (long summ) {
        String	str = summ +"";
        // Splits off the last two digits as the fractional part; one- and two-digit amounts fall
        // to the branches below, which add the leading zeros.
        if (str.length()>2) {
            str = str.substring(0, str.length()-2) + "." + str.substring(str.length()-2, str.length());
        }else if (str.length() == 2) {
            str = "0."+summ;
        }else str = "0.0"+summ;

        // One space is inserted before the last six characters: 1234567 becomes "12345.67" and
        // then "12 345.67"; longer results still get only this single space.
        if (str.length()>6)
            str = str.substring(0, str.length()-6)+" "+str.substring(str.length()-6, str.length());
        return str;
    }

    /**
     * Sends an edited task to device/task/update. Every field is sent, staff_id included, and
     * status goes as its decimal text.
     */
    public  void sendTaskUpdate(String id, String title, String description, String result, String date, String agentId, int status){
        Bundle bundle = new Bundle();
        String table = "device/task/update";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        KEYS.add("comment_result");
        VALUES.add(result);
        KEYS.add("date");
        VALUES.add(date);
        KEYS.add("description");
        VALUES.add(description);
        KEYS.add("imei");
        VALUES.add(getUniqueId());
        KEYS.add("login");
        VALUES.add(EcommApplication.LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        KEYS.add("staff_id");
        VALUES.add(agentId);
        KEYS.add("status");
        VALUES.add(status + "");
        KEYS.add("task_id");
        VALUES.add(id);
        KEYS.add("title");
        VALUES.add(title);
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);
        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    public  void sendTaskAdd(String title, String description, String text, String date, String agentId, int status){
        Bundle bundle = new Bundle();
        String table = "device/task/add";
        bundle.putString("table", table);
        ArrayList<String> KEYS = new ArrayList<String>();
        ArrayList<String> VALUES = new ArrayList<String>();

        KEYS.add("comment");
        VALUES.add(text);
        KEYS.add("date");
        VALUES.add(date);
        KEYS.add("description");
        VALUES.add(description);
        KEYS.add("imei");
        VALUES.add(getUniqueId());
        // An empty agentId addresses the task to everyone with for_all=1 and omits staff_id; any
        // other id is sent as staff_id. A null agentId throws NullPointerException at this equals
        // call.
        if(agentId.equals("")){
            KEYS.add("for_all");
            VALUES.add("1");
        }
        KEYS.add("login");
        VALUES.add(EcommApplication.LOGIN);
        KEYS.add("name");
        VALUES.add("supervisor");
        if(!agentId.equals("")){
            KEYS.add("staff_id");
            VALUES.add(agentId);
        }
        KEYS.add("status");
        VALUES.add(status + "");
        KEYS.add("title");
        VALUES.add(title);
        KEYS.add("version");
        VALUES.add(getVersion());
        bundle.putStringArrayList("params", KEYS);
        bundle.putStringArrayList("values", VALUES);
        Log.i(TAG, "launching network service...");
        Intent msgIntent = new Intent(this, NetworkService.class);
        msgIntent.putExtras(bundle);
        startService(msgIntent);
    }

    /**
     * The context must be able to show windows, such as an Activity, because the dialog is
     * attached to it. setCancelable(false) keeps the back key from closing it, so only the
     * positive button, which cancels the dialog, dismisses it.
     */
    protected void showInfoDialog(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.info_title))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("\u041e\u043a",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }
}
