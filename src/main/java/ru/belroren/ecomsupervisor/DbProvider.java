/*
 * Exposes the app's SQLite database to content resolvers as a ContentProvider over twelve tables.
 * A static UriMatcher turns each incoming URI into an integer code, and each CRUD method switches
 * on that code to pick a table name. Every method gets its database from the one DatabaseHelper
 * made in onCreate; the helper creates the schema on first open and migrates older schema versions
 * in place. Tasks are read through a LEFT OUTER JOIN with agents whose column aliases come from
 * taskProjectionMap. Writes notify the content resolver so cursors registered in query can reload,
 * and bulkInsert adds rows in one transaction through a separate "table/<name>" URI form.
 */
package ru.belroren.ecomsupervisor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/**
 * All URI codes below come from sUriMatcher; a code that no method's switch handles ends in
 * IllegalArgumentException, except in bulkInsert, which reports failure only by returning 0.
 */
public class DbProvider extends ContentProvider {
	private static final String TAG = "DbProvider";
	
	/**
	 * The file name SQLiteOpenHelper opens in the app's database directory; changing it starts a
	 * new, empty database rather than migrating the old one.
	 */
	public static final String DATABASE_NAME = "ecomsupervisordb";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
     * every step in onUpgrade is keyed to values below this one.
     */
    public static final int DATABASE_VERSION = 21;
    
    public static final int INCOMING_TABLE_URI_INDICATOR = 1;
    public static final int AGENTS_STATISTIC_TABLE_URI_INDICATOR = 2;
    public static final int TRACKING_TABLE_URI_INDICATOR = 3;
    public static final int AGENT_SUMMARY_TABLE_URI_INDICATOR = 4;
    public static final int AGENT_ORDERS_TABLE_URI_INDICATOR = 5;
    public static final int AGENT_PAYMENTS_TABLE_URI_INDICATOR = 6;
    public static final int AGENT_REPORTS_TABLE_URI_INDICATOR = 7;
    public static final int AGENT_INTERVIEW_TABLE_URI_INDICATOR = 8;
    public static final int AGENT_ORDER_GOODS_TABLE_URI_INDICATOR = 9;
    public static final int SELF_TABLE_URI_INDICATOR = 10;
    public static final int AGENTS_TABLE_URI_INDICATOR = 11;
    public static final int TASK_TABLE_URI_INDICATOR = 12;
    /**
     * Each code here is matched in the switch statements by value, so two codes must never share a
     * number.
     */
    public static final int INCOMING_GOODSSTATISTIC_COLLECTION_URI_INDICATOR = 15;
	
    /**
     * Created once in onCreate and shared by every CRUD call; the database itself is opened on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Builds the column list for a task query by putting every qualified Task column first and
     * every qualified Agents column after it. With 3 task columns and 2 agent columns the array
     * has 5 slots: tasks fill 0..2, and since i ends at 3 the agents fill 3..4.
     */
    public static String[] createdTaskAgentProjection() {
        String[] taskColumns = Task.getQualifiedColumns();
        String[] agentColumns= Agents.getQualifiedColumns();
        
        String[] projection = new String[taskColumns.length + agentColumns.length];
        int i = 0;
        for (; i < taskColumns.length; i++) {
            projection[i] = taskColumns[i];        
        }
        // i still holds taskColumns.length from the first loop, so agent columns start right after
        // the last task column.
        for (int j = 0; j < agentColumns.length; j++) {
            projection[i + j] = agentColumns[j];        
        }
        
        return projection;
        
    }

    /**
     * Builds the projection map used for the task/agent join: the key is the prefixed name callers
     * request, and the value is the SQL expression with its alias. SQLiteQueryBuilder swaps each
     * requested key for its value, and a null projection selects every value in the map.
     */
    private static HashMap<String, String> taskProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        for (String column : Task.TABLE_COLUMNS) {
            String prefixed = Task.addPrefix(column);
            // Task columns keep their bare name as the alias, so cursor readers can use plain task
            // column names; both tables have an agent_id column, and only the task's is exposed as
            // bare "agent_id".
            projectionMap.put(prefixed, prefixed+" as "+column);
        }
        
        // Agent columns get an alias that stays distinct from the task aliases, so same-named
        // columns such as agent_id do not clash in the returned cursor.
        for (String column : Agents.TABLE_COLUMNS) {
            String prefixed = Agents.addPrefix(column);
            projectionMap.put(prefixed, prefixed + " AS " + prefixed.replace(".", "__")); // alias uses "__" in place of "."
        }
        
        return projectionMap;
    }
    
	/**
	 * Maps content URIs under one authority to the integer codes above; unmatched URIs yield
	 * NO_MATCH, which falls to the default branch of each switch.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);   
	
	static {		
		// "*" matches any single path segment, so "table/x" matches for any x here; bulkInsert
		// reads that segment back and checks it with isKnownTable.
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", "table/*", INCOMING_TABLE_URI_INDICATOR);
		// The remaining URIs match only a path equal to the table's name itself; a trailing row id
		// is not matched by any of these patterns.
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentsStatistic.TABLE_NAME, AGENTS_STATISTIC_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", Tracking.TABLE_NAME, TRACKING_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentSummary.TABLE_NAME, AGENT_SUMMARY_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentOrders.TABLE_NAME, AGENT_ORDERS_TABLE_URI_INDICATOR);		
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentPayments.TABLE_NAME, AGENT_PAYMENTS_TABLE_URI_INDICATOR);		
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentReports.TABLE_NAME, AGENT_REPORTS_TABLE_URI_INDICATOR);		
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", AgentInterview.TABLE_NAME, AGENT_INTERVIEW_TABLE_URI_INDICATOR);		
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", OrderGoods.TABLE_NAME, AGENT_ORDER_GOODS_TABLE_URI_INDICATOR);	
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", Self.TABLE_NAME, SELF_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", Agents.TABLE_NAME, AGENTS_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", Task.TABLE_NAME, TASK_TABLE_URI_INDICATOR);
		sUriMatcher.addURI("ru.belroren.ecomsupervisor.data.DbProvider", GoodsStatistic.TABLE_NAME, INCOMING_GOODSSTATISTIC_COLLECTION_URI_INDICATOR);
	}	
	
    /**
     * Owns the schema: the CREATE statements, first-time creation and version-to-version
     * migration.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private Context mContext;

        /**
         * The tables have no foreign keys; money and quantity fields are stored as text in this
         * table and in several below, so sorting or comparing them in SQL is textual.
         */
        private static final String CREATE_ORDERGOODS_TABLE = "create table "
            + OrderGoods.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "document_id integer,"
            + "goods_name text,"
            + "price text,"
            + "count text,"
            + "sum text,"
            + "scale_name text,"
            + "gift_flag integer default 0"
            + ");";
        /**
         * This table and the agent reports table below have the same column list, but they are
         * kept as separate tables with separate URIs.
         */
        private static final String CREATE_AGENT_INTERVIEW_TABLE = "create table "
            + AgentInterview.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "visit_date text,"
            + "outlet_name text,"
            + "images text,"
            + "document_id text,"
            + "comment text,"
            + "customer_name text"
            + ");";
        private static final String CREATE_AGENT_REPORT_TABLE = "create table "
            + AgentReports.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "visit_date text,"
            + "outlet_name text,"
            + "images text,"
            + "document_id text,"
            + "comment text,"
            + "customer_name text"
            + ");";
        private static final String CREATE_AGENT_PAYMENT_TABLE = "create table "
            + AgentPayments.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "visit_date text,"
            + "outlet_name text,"
            + "sum text,"
            + "document_id text,"
            + "comment text,"
            + "contract_name text," 
            + "order_1c text,"
            + "organization_name text,"
            + "customer_name text"
            + ");";
        private static final String CREATE_AGENT_ORDER_TABLE = "create table "
            + AgentOrders.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "visit_date text,"
            + "outlet_name text,"
            + "sum text,"
            + "price_type_name text,"
            + "document_id text,"
            + "comment text,"
            + "contract_name text," 
            + "document_1c text,"
            + "discount text,"
            + "organization_name text,"
            + "delivery_date text,"
            + "total_sum text,"
            + "customer_name text" 
            + ");";
        private static final String CREATE_AGENT_SUMMARY_TABLE = "create table "
            + AgentSummary.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "visit_date text,"
            + "outlet_name text,"
            + "route text,"
            + "visited text,"
            + "order_count text,"
            + "order_time text,"
            + "return_count text,"
            + "return_time text,"
            + "payment_count text,"
            + "payment_time text,"
            + "inventory_count text,"
            + "inventory_time text,"
            + "report_count text,"
            + "report_time text,"
            + "interview_count text,"
            + "interview_time text"
            + ");";
        /**
         * The login and password columns here must match what updateVersion20 adds, and user_id
         * and licenses_types_id what updateVersion19 adds, so a migrated table and a freshly
         * created one end up with the same columns.
         */
        private static final String CREATE_AGENTS_TABLE = "create table "
            + Agents.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "agent_id text,"
            + "user_id text,"
            + "login text,"
            + "password text,"
            + "phone text,"
            + "email text,"
            + "licenses text,"
            + "licenses_types_id text,"
            + "description text,"
            + "create_time text,"
            + "supervisor_id text,"
            + "is_virtual integer default 0"
            + ");";
        /**
         * begin_date and end_date are integers while the sums are text; collapsed defaults to the
         * text '0', not the number 0.
         */
        private static final String CREATE_AGENTS_STATISTIC_TABLE = "create table "
            + AgentsStatistic.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "agent_name text,"
            + "staff_id text,"
            + "agent_id text,"
            + "collapsed text default '0',"
            + "begin_date integer,"
            + "end_date integer,"
            + "visit_count integer,"
            + "route_plan_count integer,"
            + "route_done_count integer,"
            + "document_count integer,"
            + "order_count integer,"
            + "order_sum text,"
            + "return_count integer,"
            + "return_sum text,"
            + "payment_count integer,"
            + "payment_sum text,"
            + "inventory_count integer,"
            + "inventory_sum text,"
            + "report_count integer,"
            + "interview_count integer"
            + ");";		
        /**
         * lat, lon and speed are real columns; several text columns default to an empty string so
         * a row inserted without them reads back "" instead of null.
         */
        private static final String CREATE_TRACKING_TABLE = "create table "
            + Tracking.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "date_time text,"
            + "lat real,"
            + "lon real,"
            + "speed real,"
            + "type text default '',"
            + "document_id text,"
            + "outlet_name text default '',"
            + "document_type text,"
            + "staff_id text,"                
            + "staff_name text default ''"
            + ");";
        /**
         * Every column has a default, so inserting a row with no values still yields a full row
         * with those defaults.
         */
        private static final String CREATE_SELF_TABLE = "create table "
            + Self.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "block_date_time text default '',"
            + "login text default 'test',"
            + "name text default 'Test Account',"
            + "customer_id text default '0',"
            + "status integer default 2,"
            + "is_superuser integer default 1,"
            + "balance text default '0.00',"
            + "bonus text default '0.00',"
            + "licenses text default '1'"
            + ");";		
        /**
         * updated_time and status default to 0; agent_id is the column the task query joins on
         * against the agents table.
         */
        private static final String CREATE_TASK_TABLE = "create table "
            + Task.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "task_id text,"
            + "type integer,"
            + "name text,"
            + "description text,"
            + "comment_result text,"
            + "outlet_id text,"
            + "date text,"
            + "reference_id text,"
            + "source text,"
            + "updated_time integer default 0,"
            + "agent_id text,"
            + "status integer default 0"
            + ");";
        /**
         * Dropped and re-created, never altered, by the upgrade paths for versions 20 and at most
         * 18, so any rows in it are lost on those upgrades.
         */
        private static final String CREATE_GOODS_STATISTIC = "create table "
            + GoodsStatistic.TABLE_NAME + " (_id integer primary key autoincrement, "
            + "goods_name text,"
            + "order_count text,"
            + "return_count text"
            + ");";
        
        DatabaseHelper(Context context) {
            // Passing null uses the default cursor factory; the version given here is compared
            // with the one stored in the database file to decide between onCreate and onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        /**
         * Called only when the database file has no schema yet; the tables have no references
         * between them, so the order of these statements does not matter.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_ORDERGOODS_TABLE);
            db.execSQL(CREATE_AGENT_INTERVIEW_TABLE);
            db.execSQL(CREATE_AGENT_REPORT_TABLE);
            db.execSQL(CREATE_AGENT_PAYMENT_TABLE);
            db.execSQL(CREATE_AGENT_ORDER_TABLE);
            db.execSQL(CREATE_AGENT_SUMMARY_TABLE);
            db.execSQL(CREATE_AGENTS_STATISTIC_TABLE);
            db.execSQL(CREATE_TRACKING_TABLE);
            db.execSQL(CREATE_SELF_TABLE);
            db.execSQL(CREATE_AGENTS_TABLE);
            db.execSQL(CREATE_TASK_TABLE);
            db.execSQL(CREATE_GOODS_STATISTIC);
        }

        /**
         * SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION. Each
         * branch brings a given old version up to the current schema: 20 needs one step, 19 needs
         * two in order, and 18 or lower rebuilds some tables outright.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);

            if (oldVersion == 20) { // recreate goods statistic table, add login columns to agents
                updateVersion20(db);
            } else if (oldVersion == 19) {
                updateVersion19(db);
                updateVersion20(db);
            } else if (oldVersion <= 18) { // recreate agents, self and task tables
                updateVersion18(db);
                // the recreated agents table already has all current columns
                db.execSQL("DROP TABLE IF EXISTS " + GoodsStatistic.TABLE_NAME);
                db.execSQL(CREATE_GOODS_STATISTIC);
            } else {            
                Log.w(TAG, "deleting and create");
                db.execSQL("DROP TABLE IF EXISTS " + OrderGoods.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentInterview.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentReports.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentPayments.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentOrders.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentSummary.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + Agents.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + AgentsStatistic.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + Tracking.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + Self.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + Task.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + GoodsStatistic.TABLE_NAME);
                onCreate(db);
            }
        }
        

        /**
         * Recreates goods statistic, then adds login and password to agents with ALTER TABLE,
         * which keeps existing agent rows and leaves the new columns null for them.
         */
        private void updateVersion20(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + GoodsStatistic.TABLE_NAME);
            Log.w(TAG, "create table " + GoodsStatistic.TABLE_NAME);
            db.execSQL(CREATE_GOODS_STATISTIC);
            
            Log.w(TAG, "alter table " + Agents.TABLE_NAME);
            db.execSQL("ALTER TABLE " + Agents.TABLE_NAME + " ADD login text");
            db.execSQL("ALTER TABLE " + Agents.TABLE_NAME + " ADD password text");
        }

        /**
         * Adds user_id and licenses_types_id to agents; existing rows get null in both.
         */
        private void updateVersion19(SQLiteDatabase db) {
            Log.w(TAG, "alter table " + Agents.TABLE_NAME);
            db.execSQL("ALTER TABLE " + Agents.TABLE_NAME + " ADD user_id text");
            db.execSQL("ALTER TABLE " + Agents.TABLE_NAME + " ADD licenses_types_id text");
        }

        /**
         * Drops and re-creates the agents, self and task tables from the current statements, so
         * their rows are lost and their columns match the current schema without any ALTER steps.
         */
        private void updateVersion18(SQLiteDatabase db) {            
            db.execSQL("DROP TABLE IF EXISTS " + Agents.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Self.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + Task.TABLE_NAME);
                        
            Log.w(TAG, "create table " + Self.TABLE_NAME);
            db.execSQL(CREATE_SELF_TABLE);
            Log.w(TAG, "create table " + Agents.TABLE_NAME);
            db.execSQL(CREATE_AGENTS_TABLE);
            Log.w(TAG, "create table " + Task.TABLE_NAME);
            db.execSQL(CREATE_TASK_TABLE);
        }

        /**
         * Inserts two fixed tracking rows with set coordinates, types 1 and 2, staff ids 1 and 2
         * and document ids 234 and 236.
         */
        private void createSampleTracking(SQLiteDatabase db) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("staff_name", "Иванов Иван Иваныч");
            initialValues.put("staff_id", 1);
            initialValues.put("lat", 47.2909);
            initialValues.put("lon", 39.7151);
            initialValues.put("type", 1);
            initialValues.put("document_id", 234);
            initialValues.put("outlet_name", "\"Агропромкомплекс\" АО ООО");
            db.insert(Tracking.TABLE_NAME, null, initialValues);
            initialValues = new ContentValues();
            initialValues.put("staff_name", "Сидоров Сидор Сидорыч");
            initialValues.put("staff_id", 2);
            initialValues.put("lat", 47.3909);
            initialValues.put("lon", 39.7251);
            initialValues.put("type", 2);
            initialValues.put("document_id", 236);
            initialValues.put("outlet_name", "\"Kikinba\"");
            db.insert(Tracking.TABLE_NAME, null, initialValues);
        }
        
    }
	
	/* Database CRUD methods */

	@Override
	public boolean onCreate() {
        // Only the helper is built here; no database file is opened until the first CRUD call asks
        // for one.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
	}

	/**
	 * Resolves the URI to a table, or to the task/agent join for tasks, and runs the caller's
	 * projection, selection and sort through SQLiteQueryBuilder with no GROUP BY or HAVING.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor c;

        switch (sUriMatcher.match(uri)) {
        case SELF_TABLE_URI_INDICATOR:
            qb.setTables(Self.TABLE_NAME);            
            break;
        case TRACKING_TABLE_URI_INDICATOR:
            qb.setTables(Tracking.TABLE_NAME);            
            break;
        case AGENTS_STATISTIC_TABLE_URI_INDICATOR:
            qb.setTables(AgentsStatistic.TABLE_NAME);            
            break;
        case AGENT_SUMMARY_TABLE_URI_INDICATOR:
            qb.setTables(AgentSummary.TABLE_NAME);            
            break;
        case AGENT_ORDERS_TABLE_URI_INDICATOR:
            qb.setTables(AgentOrders.TABLE_NAME);            
            break;
        case AGENT_PAYMENTS_TABLE_URI_INDICATOR:
            qb.setTables(AgentPayments.TABLE_NAME);            
            break;
        case AGENT_REPORTS_TABLE_URI_INDICATOR:
            qb.setTables(AgentReports.TABLE_NAME);            
            break;
        case AGENT_INTERVIEW_TABLE_URI_INDICATOR:
            qb.setTables(AgentInterview.TABLE_NAME);            
            break;            
        case AGENT_ORDER_GOODS_TABLE_URI_INDICATOR:
            qb.setTables(OrderGoods.TABLE_NAME);            
            break;            
        case AGENTS_TABLE_URI_INDICATOR:
            qb.setTables(Agents.TABLE_NAME);            
            break;            
            
        // The join keeps tasks that have no matching agent; their agent columns come back null.
        // Projections for this URI must use the prefixed names from taskProjectionMap.
        case TASK_TABLE_URI_INDICATOR: // tasks joined with their agents
            qb.setTables(Task.TABLE_NAME + " LEFT OUTER JOIN " + Agents.TABLE_NAME + " ON (" +  Task.TABLE_NAME + ".agent_id=" + Agents.TABLE_NAME + ".agent_id)");
            // Without this map the builder would pass requested names through unchanged; with it,
            // names missing from the map are rejected by the builder instead of reaching SQL.
            qb.setProjectionMap(taskProjectionMap());
            break;
        case INCOMING_GOODSSTATISTIC_COLLECTION_URI_INDICATOR:
        	qb.setTables(GoodsStatistic.TABLE_NAME);
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reads use the readable database, which is the same writable connection unless the file
        // can only be opened read-only.
        c = qb.query(mDbHelper.getReadableDatabase(), projection, selection, selectionArgs, null,
                null, sortOrder);
        // A cursor watches its notification URI and its descendants, so notifyChange calls from
        // insert, update and delete on this URI, or on a row URI under it, let observers of this
        // cursor reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts one row into the table chosen by the URI and returns that row's URI, built from the
	 * table class's CONTENT_URI and the new rowid.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Log.i(TAG, "inserting");
		
        ContentValues values;
        long rowId;
        // If the incoming values map is not null, uses it for the new values.
        if (initialValues != null) {
            values = initialValues;
        } else {
            // Otherwise, create a new value map
            values = new ContentValues();
        }
        // Opened before the URI is checked, so an unknown URI still opens the database before it
        // throws.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
        case SELF_TABLE_URI_INDICATOR:
            rowId = db.insert(Self.TABLE_NAME, null, values);
            // SQLiteDatabase.insert returns -1 when the row is rejected, for example on a
            // constraint failure, and autoincrement ids start at 1, so any value above 0 is a
            // stored row.
            if (rowId > 0) {
                // The change is announced on the new row's URI rather than the request URI, so
                // observers of the collection URI hear of it through descendant matching.
                Uri iUri = ContentUris.withAppendedId(Self.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            // A rejected row surfaces as an android.database.SQLException, an unchecked exception,
            // to the caller.
            throw new SQLException("Failed to insert row into " + uri);
        case AGENTS_STATISTIC_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentsStatistic.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentsStatistic.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case TRACKING_TABLE_URI_INDICATOR:
            rowId = db.insert(Tracking.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(Tracking.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_SUMMARY_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentSummary.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentSummary.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_ORDERS_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentOrders.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentOrders.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_PAYMENTS_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentPayments.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentPayments.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_REPORTS_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentReports.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentReports.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_INTERVIEW_TABLE_URI_INDICATOR:
            rowId = db.insert(AgentInterview.TABLE_NAME, null, values);
            if (rowId > 0) {
                Uri iUri = ContentUris.withAppendedId(AgentInterview.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(iUri, null);
                return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENT_ORDER_GOODS_TABLE_URI_INDICATOR:
            rowId = db.insert(OrderGoods.TABLE_NAME, null, values);
            if (rowId > 0) {
            	Uri iUri = ContentUris.withAppendedId(OrderGoods.CONTENT_URI, rowId);                
            	getContext().getContentResolver().notifyChange(iUri, null);
            	return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case AGENTS_TABLE_URI_INDICATOR:
            rowId = db.insert(Agents.TABLE_NAME, null, values);
            if (rowId > 0) {
            	Uri iUri = ContentUris.withAppendedId(Agents.CONTENT_URI, rowId);                
            	getContext().getContentResolver().notifyChange(iUri, null);
            	return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
        case TASK_TABLE_URI_INDICATOR:
            rowId = db.insert(Task.TABLE_NAME, null, values);
            if (rowId > 0) {
            	Uri iUri = ContentUris.withAppendedId(Task.CONTENT_URI, rowId);                
            	getContext().getContentResolver().notifyChange(iUri, null);
            	return iUri;
            }
            throw new SQLException("Failed to insert row into " + uri);
            
        // Each case repeats the same steps: insert, check rowId, notify on the row URI, return it,
        // or throw.
        case INCOMING_GOODSSTATISTIC_COLLECTION_URI_INDICATOR:
        	rowId = db.insert(GoodsStatistic.TABLE_NAME, null, values);
        	if (rowId > 0) {
        		Uri iUri = ContentUris.withAppendedId(GoodsStatistic.CONTENT_URI, rowId);        		
        		getContext().getContentResolver().notifyChange(iUri, null);
        		return iUri;
        	} 
        	throw new SQLException("Failed to insert row into " + uri);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
	}

    /**
     * Deletes the rows matching where and whereArgs from the table chosen by the URI and returns
     * the count; a null where applies the delete to every row of that table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;        
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Only the single-table URIs have a case here; for tasks this deletes from the task table
        // alone, not the agents joined to it in query.
        switch (sUriMatcher.match(uri)) {
	        case SELF_TABLE_URI_INDICATOR:                
	            count = db.delete(Self.TABLE_NAME, where,  whereArgs);            
	            break;
	        case AGENTS_STATISTIC_TABLE_URI_INDICATOR:                
                count = db.delete(AgentsStatistic.TABLE_NAME, where,  whereArgs);            
                break;
	        case TRACKING_TABLE_URI_INDICATOR:                
                count = db.delete(Tracking.TABLE_NAME, where,  whereArgs);            
                break;
            case AGENT_SUMMARY_TABLE_URI_INDICATOR:                
                count = db.delete(AgentSummary.TABLE_NAME, where,  whereArgs);            
                break;
            case AGENT_ORDERS_TABLE_URI_INDICATOR:                
	            count = db.delete(AgentOrders.TABLE_NAME, where,  whereArgs);            
	            break;
            case AGENT_PAYMENTS_TABLE_URI_INDICATOR:                
	            count = db.delete(AgentPayments.TABLE_NAME, where,  whereArgs);            
	            break;
            case AGENT_REPORTS_TABLE_URI_INDICATOR:                
	            count = db.delete(AgentReports.TABLE_NAME, where,  whereArgs);            
	            break;
            case AGENT_INTERVIEW_TABLE_URI_INDICATOR:                
                count = db.delete(AgentInterview.TABLE_NAME, where,  whereArgs);            
                break;
            case AGENT_ORDER_GOODS_TABLE_URI_INDICATOR:                
            	count = db.delete(OrderGoods.TABLE_NAME, where,  whereArgs);            
            	break;
            case AGENTS_TABLE_URI_INDICATOR:                
            	count = db.delete(Agents.TABLE_NAME, where,  whereArgs);            
            	break;
            case TASK_TABLE_URI_INDICATOR:                
            	count = db.delete(Task.TABLE_NAME, where,  whereArgs);            
            	break;
            case INCOMING_GOODSSTATISTIC_COLLECTION_URI_INDICATOR:
            	count = db.delete(GoodsStatistic.TABLE_NAME, where, whereArgs);
            	break;
            default:
            	throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes out on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Applies values to the rows matching where in the table chosen by the URI and returns how
     * many rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;        
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The cases cover the single tables and the task table but not the goods statistic URI,
        // which reaches the default branch.
        switch (sUriMatcher.match(uri)) {
        case SELF_TABLE_URI_INDICATOR:                
            count = db.update(Self.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENTS_STATISTIC_TABLE_URI_INDICATOR:                
            count = db.update(AgentsStatistic.TABLE_NAME, values, where,  whereArgs);            
            break;
        case TRACKING_TABLE_URI_INDICATOR:                
            count = db.update(Tracking.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_SUMMARY_TABLE_URI_INDICATOR:                
            count = db.update(AgentSummary.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_ORDERS_TABLE_URI_INDICATOR:                
            count = db.update(AgentOrders.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_PAYMENTS_TABLE_URI_INDICATOR:                
            count = db.update(AgentPayments.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_REPORTS_TABLE_URI_INDICATOR:                
            count = db.update(AgentReports.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_INTERVIEW_TABLE_URI_INDICATOR:                
            count = db.update(AgentInterview.TABLE_NAME, values, where,  whereArgs);            
            break;
        case AGENT_ORDER_GOODS_TABLE_URI_INDICATOR:                
        	count = db.update(OrderGoods.TABLE_NAME, values, where,  whereArgs);            
        	break;
        case AGENTS_TABLE_URI_INDICATOR:                
        	count = db.update(Agents.TABLE_NAME, values, where,  whereArgs);            
        	break;
        case TASK_TABLE_URI_INDICATOR:
        	count = db.update(Task.TABLE_NAME, values, where, whereArgs);
        	break;
        default:
        	throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, observers of the request URI are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Inserts many rows into the table named by the last segment of a "table/<name>" URI, all
     * inside one transaction, and returns how many rows were stored.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

		int inserted = 0;
		// Holds the table name for the notification URI built after the switch.
		String TABLE_NAME = "";

		try {
			// Exceptions from matching, opening the database or the table check are all caught by
			// the outer handler, so this method returns 0 in those cases instead of throwing.
			int uriType = sUriMatcher.match(uri);
			SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
			switch (uriType) {
			case INCOMING_TABLE_URI_INDICATOR:
				TABLE_NAME = uri.getPathSegments().get(1);
				// The name is put into SQL by insert, so only the twelve table names this helper
				// creates are let through; the check ignores case, and SQLite table names are
				// matched without regard to case too.
				if (!isKnownTable(TABLE_NAME)) {
					throw new IllegalArgumentException("Unknown URI: " + uri);
				}
				try {
					// One transaction for all rows means a single commit instead of one per row,
					// and lets an exception undo the whole batch.
					sqlDB.beginTransaction();
					for (ContentValues cv : values) {
						// SQLiteDatabase.insert returns -1 for a rejected row without throwing, so
						// such a row is skipped and the rest still commit; with 5 values of which
						// 1 breaks a constraint, 4 rows are stored and 4 is returned.
						long newID = sqlDB.insert(TABLE_NAME, null, cv);
						if (newID > 0) {
							inserted++;
						}
					}
					// Reached only if the loop finishes. If it throws, endTransaction rolls back
					// every row of this call, and none is counted.
					sqlDB.setTransactionSuccessful();

				} catch (Exception e) {
					// Reset because the transaction is rolled back, so rows counted before the
					// exception are no longer stored; a null values array also ends up here,
					// returning 0.
					inserted = 0;
				} finally {
					// Commits when setTransactionSuccessful was reached, otherwise rolls back; it
					// must run on every path so the connection is not left inside a transaction.
					sqlDB.endTransaction();
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
			try {
				// The change is announced on "<authority>/<table>", the URI the single-table
				// patterns match, not on the "table/<name>" URI that was called; it is sent even
				// when no row was stored.
				getContext().getContentResolver().notifyChange(
						Uri.parse("content://ru.belroren.ecomsupervisor.data.DbProvider/" + TABLE_NAME), null);
			} catch (Exception e) {
				// notification failure is ignored
			}
		} catch (Exception e) {
			// errors are reported only through the returned count
		}

		// Counts only rows that were both inserted and committed; every failure path above yields
		// 0.
		return inserted;
    }

    /**
     * Returns true only when the name equals one of the twelve table names created in
     * DatabaseHelper, compared without regard to case; a null name returns false.
     */
    private static boolean isKnownTable(String name) {
        String[] tables = { OrderGoods.TABLE_NAME, AgentInterview.TABLE_NAME, AgentReports.TABLE_NAME,
                AgentPayments.TABLE_NAME, AgentOrders.TABLE_NAME, AgentSummary.TABLE_NAME,
                AgentsStatistic.TABLE_NAME, Tracking.TABLE_NAME, Self.TABLE_NAME,
                Agents.TABLE_NAME, Task.TABLE_NAME, GoodsStatistic.TABLE_NAME };
        for (String table : tables) {
            if (table.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

}
