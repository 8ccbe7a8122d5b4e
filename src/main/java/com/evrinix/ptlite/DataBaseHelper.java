/*
 * Stores and reads a fitness app's exercise and workout content together with the user's logged
 * sessions, using two SQLite files: a content database copied from the assets (held in myDB) and a
 * user database (held in myDB2). Most public methods open the connection they need, query or
 * write, then close it and set the field back to null; the open methods only open a field that is
 * null, so this reset is what lets the next call reopen it. The grouped list methods and
 * getAllWorkoutDataForPid are the exceptions and expect their connection to be open already. A
 * second content file with a "t" prefix is written from a stream, updated by copyPurchases,
 * unlockExercies and fixPerformanceTitles, and moved over the main file by setNewDB. Weights are
 * stored as pounds and divided by 2.2 when the "pref" preference asks for kilograms.
 */
package com.evrinix.ptlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The helper's own onCreate and onUpgrade do nothing, because the content schema and rows come
 * from the asset copy and not from SQL run here.
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	
	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.evrinix.ptlite/databases/"; 
 
	/**
	 * Static, so the name set by the second constructor applies to every instance, including ones
	 * built later with the one-argument constructor.
	 */
	private static String DB_NAME = "MH.sqlite";
	
	/**
	 * User database file name, opened into myDB2 by openDataBase2. openDataBaseC opens the same
	 * name with a "c" prefix.
	 */
	private static String USER_DB = "MHUser.sqlite";
 
	/**
	 * Connection to the content database, either the main file or its "t" copy. It must be null
	 * before an open method will open it again.
	 */
	private SQLiteDatabase myDB; 
	
	/**
	 * Connection to the user database, which holds performance, pdata, appstate and purchases.
	 */
	private SQLiteDatabase myDB2;
	
	/**
	 * Checked before each row in testWorkoutImages; once it is true, both loops stop at their next
	 * check.
	 */
	boolean done = false;
 
	/**
	 * Needed for asset access, internal files, the telephony service and default shared
	 * preferences. It is null after unload().
	 */
	private Context myContext;
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {
 
		// getDB_NAME is static, so it can be read here before the instance exists; this
		// constructor therefore uses whatever name was set last.
		super(context, getDB_NAME(), null, 1);
		this.myContext = context;
	}	
	
	/**
	 * The name goes both to the helper and into the static DB_NAME, so the copy and check methods
	 * use this name from now on.
	 */
	public DataBaseHelper(Context context, String DBName) {
		 
		super(context, DBName, null, 1);
		
		this.setDB_NAME(DBName);
		this.myContext = context;
	}
    
	/**
	 * Sets the flag that makes testWorkoutImages stop early; setNDone clears it before a new run.
	 */
	public void setDone(){
		this.done = true;
	}
	public void setNDone(){
		this.done = false;
	}
	
  /**
   * Copies the asset database into the databases directory only when a read-only open of the
   * target path fails. On a later run the file exists and nothing is copied.
   */
  public void createDataBase() throws IOException{
    	 
    	boolean dbExist = checkDataBase();
    	if(!dbExist){
        	//By calling this method and empty database will be created into the default system path
        	//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	// getReadableDatabase, called just before this, creates an empty file at the target
        	// path, which makes sure the directory exists before copyDataBase writes over it. A
        	// copy failure surfaces as an Error rather than an IOException.
        	try {
    			copyDataBase();    	 
    		} catch (IOException e) {
        		throw new Error("Error copying database");
        	}
    	}
    }
 
   
    /**
     * Reports whether a database file at DB_PATH plus the current name can be opened read-only.
     * Any SQLiteException, including one for a missing file, is read as "does not exist".
     */
    private boolean checkDataBase(){
    	SQLiteDatabase checkDB = null;
    	try{
    		String myPath = DB_PATH + getDB_NAME();
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
    	if(checkDB != null){
    		checkDB.close();     		
    	}
    	return checkDB != null;
    }
 
    
    /**
     * Streams the asset that has the current DB_NAME over the same name in the databases
     * directory, 1024 bytes at a time. delete() also calls this to restore the content database.
     */
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(getDB_NAME());
    	// Path to the just created empty db
    	String outFileName = DB_PATH + getDB_NAME();
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at the end of the stream, so the loop stops there; a read of 0 bytes
    	// would also end it.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
    
    /**
     * Writes the given stream to the "t" copy of the content file and closes the stream, so the
     * caller must not reuse it. The result is later opened by openDataBaseT and moved into place
     * by setNewDB.
     */
    public void copyDataBase(InputStream myInput) throws IOException{
    	// Opening and then closing the helper's database creates the databases directory if needed
    	// and releases the helper's handle before the new file is written.
    	this.getWritableDatabase();
    	this.close();
    	// Path to the temporary copy of the db
    	String outFileName = DB_PATH + "t" + "MH.sqlite";
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	// Runs chmod through the shell to set the copied file's mode to 660; exec starts the
    	// process and does not wait for it to finish.
    	Runtime.getRuntime().exec("chmod 660 " + outFileName);
 
    }
    
    /**
     * openDataBase and openDataBase1 both open the main content file read-write into myDB, and
     * both do nothing if myDB is already set.
     */
    public void openDataBase() throws SQLException {
    	if(myDB == null){
	    	//Open the database
	        String myPath = DB_PATH + "MH.sqlite";
	    	myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    }
    
    public void openDataBase1() throws SQLException {
    	
    	if(myDB == null){
	    	//Open the database
	        String myPath = DB_PATH + "MH.sqlite";
	    	myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);	
    	}
    }
    
    /**
     * Opens the user database into myDB2 only when it is null, so a caller holding an open myDB2
     * keeps using it.
     */
    public void openDataBase2() throws SQLException {
    	if(myDB2 == null){
	    	//Open the database
	        String myPath = DB_PATH + USER_DB;
	    	myDB2 = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    }
    
    /**
     * Shares the myDB2 field with openDataBase2, so only one of the two user files can be open at
     * a time.
     */
    public void openDataBaseC() throws SQLException {
    	if(myDB2 == null){
	    	//Open the database
	        String myPath = DB_PATH + "c" + USER_DB;
	    	myDB2 = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    }
    
    /**
     * Opens the "t" copy into myDB. If myDB already holds the main file, this call does nothing
     * and the caller keeps working on the main file.
     */
    public void openDataBaseT() throws SQLException {
    	if(myDB == null){
	    	//Open the database
	        String myPath = DB_PATH + "t" + "MH.sqlite";
	    	myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	}
    }
    
    /**
     * Closes both connections, clears them so the open methods will reopen, and then closes the
     * helper's own database as well.
     */
    @Override
	public synchronized void close() {
    	
    	    if(myDB != null)
    		    myDB.close();
    	    
    	    if(myDB2 != null)
    	    	myDB2.close();
    	    
    	    this.myDB = null;
    	    this.myDB2 = null;
    	    
    	    super.close();
    	    
	}
    
    /**
     * Same as close() but leaves the helper's own database handle open.
     */
    public synchronized void close2() {
    	
	    if(myDB != null)
		    myDB.close();
	    
	    if(myDB2 != null)
	    	myDB2.close();
	    
	    this.myDB = null;
	    this.myDB2 = null;
	    
	}
    
    /**
     * After this, any method that uses myContext fails until unload(Context) supplies a context
     * again.
     */
    public void unload() {
    	this.myContext = null;
    	
    }
    
    public void unload(Context context) {
    	this.myContext = context;    	
    }
	
	/**
	 * The content schema comes from the asset copy, so creation and upgrade hooks are empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	/**
	 * Writes the static field, so the new name affects every instance.
	 */
	public void setDB_NAME(String dB_NAME) {
		DB_NAME = dB_NAME;
	}
	
	public static String getDB_NAME() {
		return DB_NAME;
	}

	/**
	 * Sort 0 groups by body part and sort 1 by title; any other value returns null. myDB must
	 * already be open, because neither grouped query opens it.
	 */
	public ArrayList<Map<String, ArrayList<Exercise>>> getExercisesForType(int sort){
		
		if(sort == 0){ //By BP
			
			return this.getExercisesByBP();
			
		}else if(sort == 1){ //By Title
			
			return this.getExercisesByTitle();
			
		}
		
		return null;
	}
	
	/**
	 * Builds one single-entry map for each distinct body-part title, in ascending order, mapping
	 * it to the purchased exercises linked to it and sorted by title. An exercise tied to several
	 * body parts appears in each of their groups.
	 */
	public ArrayList<Map<String, ArrayList<Exercise>>> getExercisesByBP(){

		// The transaction is ended without being marked successful; this method only reads, so
		// nothing written is discarded.
		myDB.beginTransaction();
		String sql = "select distinct bodyParts.title from bodyParts,exercises where bodyParts.eid=exercises.id and purchased>0 order by bodyParts.title asc";
		Cursor cursor = myDB.rawQuery(sql, null);
		ArrayList<Map<String, ArrayList<Exercise>>> arr = new ArrayList<Map<String, ArrayList<Exercise>>>();
		// The second query runs once for each group, so a list with N body parts costs N+1
		// queries.
		while(cursor.moveToNext()){
			Map<String, ArrayList<Exercise>> group = new HashMap<String, ArrayList<Exercise>>();
			String key = cursor.getString(0);
			ArrayList<Exercise> value = new ArrayList<Exercise>();
			String sql2 = "select exercises.id,exercises.title,exercises.esttime from exercises,bodyParts where bodyParts.title=? and purchased>0 and exercises.id=bodyParts.eid order by exercises.title asc";
			Cursor cursor2 = myDB.rawQuery(sql2, new String[] { String.valueOf(cursor.getString(0)) });				
			while(cursor2.moveToNext()){				
				// The Exercise constructor receives id, esttime and then title, which differs from
				// the column order of the select.
				Exercise e = new Exercise(cursor2.getInt(0), cursor2.getInt(2), cursor2.getString(1));
				value.add(e);
			}
			cursor2.close();
			group.put(key, value);
			arr.add(group);
		}
		cursor.close();
		myDB.endTransaction();
		return arr;
	}
	
	
	/**
	 * Groups purchased exercises by the substr(title,0,1) value. The same expression is used in
	 * both queries so each group's rows match its key.
	 */
	public ArrayList<Map<String, ArrayList<Exercise>>> getExercisesByTitle(){
		myDB.beginTransaction();		
		String sql = "select distinct substr(title,0,1) from exercises where purchased>0 order by title asc";		
		Cursor cursor = myDB.rawQuery(sql, null);
		ArrayList<Map<String, ArrayList<Exercise>>> arr = new ArrayList<Map<String, ArrayList<Exercise>>>();
		while(cursor.moveToNext()){
			Map<String, ArrayList<Exercise>> group = new HashMap<String, ArrayList<Exercise>>();
			String key;

			// A group whose value is "4" is shown under the key "#", but the inner query is still
			// bound to the raw "4" so it finds those rows.
			if(cursor.getString(0).compareTo("4") == 0)
				key = "#";
			else
				key = cursor.getString(0);
			ArrayList<Exercise> value = new ArrayList<Exercise>();
			String sql2 = "select id,title,esttime from exercises where substr(title,0,1)=? and purchased>0 order by title asc";			
			Cursor cursor2 = myDB.rawQuery(sql2, new String[] { String.valueOf(cursor.getString(0)) });				
			while(cursor2.moveToNext()){
				
				Exercise e = new Exercise(cursor2.getInt(0), cursor2.getInt(2), cursor2.getString(1));
				value.add(e);
				
			}
			cursor2.close();
			group.put(key, value);
			arr.add(group);
		}
		cursor.close();
		myDB.endTransaction();
		return arr;	
	}
	
	/**
	 * Opens a performance row in the user database for a single exercise and returns its id. wid
	 * is set to -1, which is the marker fixPerformanceTitles uses to find exercise-only sessions.
	 */
	public int startExercise(int eid){
		
		this.openDataBase1();
		
		// The exercise title is copied into wtitle so later session lists do not need the content
		// database. If no row matches, the title stays "".
		String sql = "select title from exercises where id=" + eid;
		
		Cursor cursor = myDB.rawQuery(sql, null);
		
		String wt = "";
		while(cursor.moveToNext()){			
			wt = cursor.getString(0);	
		}
		cursor.close();
		
		// The content connection is closed before the user database opens, so only one of the two
		// is held at any point in this method.
		myDB.close();
		myDB = null;
		this.openDataBase2();
		
		myDB2.beginTransaction();
		Date now = new Date();
		long entrytime = now.getTime();
		
		sql = "insert into performance (eid, tdstart,wid,wtitle) values (" + eid + "," + entrytime +",-1,?)";
		myDB2.execSQL(sql, new Object[] { String.valueOf(wt) });
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();
		
		// The new row is found again by its start time in milliseconds. If several rows share that
		// time, the last one read wins; if none match, 0 is returned.
		sql = "select id from performance where tdstart=" + entrytime;
		
		cursor = myDB2.rawQuery(sql, null);
		
		int dbid = 0;
		while(cursor.moveToNext()){
			
			dbid = cursor.getInt(0);
			
		}
		cursor.close();	
		myDB2.close();
		myDB2 = null;
		
		return dbid;
		
	}
	
	/**
	 * Same as startExercise but for a workout: eid is stored as -1 and wid holds the workout id,
	 * with the workout's title copied into wtitle.
	 */
	public int startWorkout(int wid){
		
		this.openDataBase1();
		
		String sql = "select title from workouts where id=" + wid;
		
		Cursor cursor = myDB.rawQuery(sql, null);
		
		String wt = "";
		while(cursor.moveToNext()){			
			wt = cursor.getString(0);	
		}
		cursor.close();
		
		myDB.close();
		myDB = null;
		this.openDataBase2();
		
		myDB2.beginTransaction();
		Date now = new Date();
		long entrytime = now.getTime();
		
		sql = "insert into performance (eid, tdstart,wid,wtitle) values (-1," + entrytime +"," + wid + ",?)";
		myDB2.execSQL(sql, new Object[] { String.valueOf(wt) });
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();
		sql = "select id from performance where tdstart=" + entrytime;
		
		cursor = myDB2.rawQuery(sql, null);
		
		int dbid = 0;
		while(cursor.moveToNext()){
			
			dbid = cursor.getInt(0);
			
		}
		cursor.close();	
		myDB2.close();
		myDB2 = null;
		
		return dbid;
		
	}
	
	/**
	 * Returns the image of the last droidimages row whose descript equals title, or "" when there
	 * is none.
	 */
	public String getResource(String title){
		String resource = "";
		this.openDataBase1();
		myDB.beginTransaction();
		String sql = "select image from droidimages where descript=?";
		Cursor cursor = myDB.rawQuery(sql, new String[] { String.valueOf(title) });
		
		while(cursor.moveToNext()){
			
			resource = cursor.getString(0);
		}
		cursor.close();
		myDB.endTransaction();
		myDB.close();
		myDB = null;
		return resource;
	}

	
	/**
	 * The codes differ from the exercise lists: 2 means body part, 1 means title, and any other
	 * value, including 0, groups by goal. myDB must already be open.
	 */
	public ArrayList<Map<String, ArrayList<Workout>>> getWorkoutsForType(int sort){
		if(sort == 2){ //By BP
			
			return this.getWorkoutsByBP();
			
		}else if(sort == 1){ //By Title
			
			return this.getWorkoutsByTitle();
			
		}
		
		//else return default
		return this.getWorktoutsByGoal();
	}
	
	

	/**
	 * One single-entry map per distinct goal of a purchased workout; a workout with several goals
	 * appears under each of them. listImage and purchased are set after construction.
	 */
	private ArrayList<Map<String, ArrayList<Workout>>> getWorktoutsByGoal() {
		myDB.beginTransaction();
		String sql = "select distinct goal from goals,workouts where workouts.id=goals.wid and workouts.purchased>0 order by goal asc";
		Cursor cursor = myDB.rawQuery(sql, null);
		ArrayList<Map<String, ArrayList<Workout>>> arr = new ArrayList<Map<String,ArrayList<Workout>>>();
		
		while(cursor.moveToNext()){
			Map<String, ArrayList<Workout>> group = new HashMap<String, ArrayList<Workout>>();
			String key = cursor.getString(0);
			ArrayList<Workout> value = new ArrayList<Workout>();
			String sql2 = "select workouts.id,title,listImage,purchased from workouts,goals where goals.goal=? and workouts.id=goals.wid and purchased>0 order by title asc";
			Cursor cursor2 = myDB.rawQuery(sql2, new String[] { String.valueOf(cursor.getString(0)) });
			while(cursor2.moveToNext()){
				
				Workout w = new Workout(cursor2.getInt(0), cursor2.getString(1));
			
				w.listImage = cursor2.getString(2);
				w.purchased = cursor2.getInt(3);
				value.add(w);	
				
			}
			cursor2.close();
			group.put(key, value);
			arr.add(group);
		}
		cursor.close();
		myDB.endTransaction();
		return arr;
	}


	/**
	 * Groups purchased workouts by substr(title,0,1), binding the same value in the inner query.
	 * Unlike the exercise version, no key is renamed.
	 */
	private ArrayList<Map<String, ArrayList<Workout>>> getWorkoutsByTitle() {
		myDB.beginTransaction();
		String sql = "select distinct substr(title,0,1) from workouts where purchased>0 order by title asc";
		Cursor cursor = myDB.rawQuery(sql, null);
		ArrayList<Map<String, ArrayList<Workout>>> arr = new ArrayList<Map<String,ArrayList<Workout>>>();
		
		while(cursor.moveToNext()){
			Map<String, ArrayList<Workout>> group = new HashMap<String, ArrayList<Workout>>();
			String key = cursor.getString(0);
			ArrayList<Workout> value = new ArrayList<Workout>();
			String sql2 = "select id,title,listImage,purchased from workouts where substr(title,0,1)=? and purchased>0 order by title asc";
			Cursor cursor2 = myDB.rawQuery(sql2, new String[] { String.valueOf(cursor.getString(0)) });
			while(cursor2.moveToNext()){
				
				Workout w = new Workout(cursor2.getInt(0), cursor2.getString(1));
			
				w.listImage = cursor2.getString(2);
				w.purchased = cursor2.getInt(3);
				value.add(w);	
				
			}
			cursor2.close();
			group.put(key, value);
			arr.add(group);
		}
		cursor.close();
		myDB.endTransaction();
		return arr;
	}


	/**
	 * Groups purchased workouts by body-part title through bodyParts.wid. A workout linked to
	 * several parts appears in each group.
	 */
	private ArrayList<Map<String, ArrayList<Workout>>> getWorkoutsByBP() {
		myDB.beginTransaction();// here key is body part
		String sql = "select distinct bodyParts.title from bodyParts,workouts where bodyParts.wid=workouts.id and purchased>0 order by bodyParts.title asc";			
		Cursor cursor = myDB.rawQuery(sql, null);
		ArrayList<Map<String, ArrayList<Workout>>> arr = new ArrayList<Map<String,ArrayList<Workout>>>();
		
		while(cursor.moveToNext()){
			Map<String, ArrayList<Workout>> group = new HashMap<String, ArrayList<Workout>>();
			String key = cursor.getString(0);
			ArrayList<Workout> value = new ArrayList<Workout>();
			String sql2 = "select workouts.id,workouts.title,workouts.listImage,purchased from workouts,bodyParts where bodyParts.title=? and purchased>0 "+" and workouts.id=bodyParts.wid order by workouts.title asc";
			Cursor cursor2 = myDB.rawQuery(sql2, new String[] { String.valueOf(cursor.getString(0)) });
			while(cursor2.moveToNext()){
				
				Workout w = new Workout(cursor2.getInt(0), cursor2.getString(1));
			
				w.listImage = cursor2.getString(2);
				w.purchased = cursor2.getInt(3);
				value.add(w);	
				
			}
			cursor2.close();
			group.put(key, value);
			arr.add(group);
		}
		cursor.close();
		myDB.endTransaction();
		return arr;
	}


	/**
	 * Fills branding image, title, description and duration into the passed workout and returns
	 * the same object. If no row has w.id, w is returned unchanged.
	 */
	public Workout inflateWorkout(Workout w) {
		
		this.openDataBase1();		
		
		myDB.beginTransaction();
		String sql = "select brandingImage,title,desc,duration from workouts where id="+w.id;
		Cursor cursor = myDB.rawQuery(sql, null);
		while (cursor.moveToNext()){
			w.brandingImage = cursor.getString(0);
			w.title = cursor.getString(1);
			w.description = cursor.getString(2);
			w.time = cursor.getInt(3);
		}
		cursor.close();		
		myDB.endTransaction();	
		
		myDB.close();
		myDB = null;
		return w;
	}


	/**
	 * Lists a workout's exercises in ord order, with id breaking ties. Each einw row becomes its
	 * own Exercise, so an exercise included twice appears twice.
	 */
	public Collection<? extends Exercise> getExercisesForWorkout(Workout w) {
		ArrayList<Exercise> arr = new ArrayList<Exercise>();
		this.openDataBase1();			
		myDB.beginTransaction();
		String sql2 = "select id,eid,curcuit,tip from einw where wid="+w.id+" order by ord,id";	
		Cursor cursor = myDB.rawQuery(sql2, null);
		while(cursor.moveToNext()){
		    
			// The constructor gets the eid with 0 and null; inflateExercise fills in the title
			// afterwards.
			Exercise e = new Exercise(cursor.getInt(1),0,null);
			e.circuitNo = cursor.getInt(2);
			e.tipPath = cursor.getString(3);
			// inclusion holds the einw row id, which tells inflateExercise to read this
			// inclusion's recommended sets and reps.
			e.inclusion = cursor.getInt(0);
			// myDB is open at this point, so inflateExercise reuses it and leaves it open for the
			// rest of the loop.
			e = this.inflateExercise(e);
			arr.add(e);
		}
		
		cursor.close();		
		myDB.endTransaction();	
		
		myDB.close();
		myDB = null;
		
		return arr;
	}

	/**
	 * Fills the exercise's title, weight range and image list. It opens and closes the content
	 * connection itself only when none is open, so callers that already hold myDB keep it.
	 */
	public Exercise inflateExercise(Exercise e) {	
		
		boolean openedHere = false;
		
		if(myDB == null){
			this.openDataBase1();
			openedHere = true;
		}
		
		String sql="";
		
		// inclusion 0 means the exercise is not tied to an einw row, so only four columns are
		// selected.
		if (e.inclusion == 0){
			sql = "select title,weightinc,weightmin,weightmax from exercises where  id="+e.id;
		} else {
			// The join selects seven columns, and the column-count check below relies on that to
			// tell this case apart.
			sql = "select title,weightinc,weightmin,weightmax,recsets,recrep,recreps from exercises,einw where einw.eid=exercises.id and  exercises.id="+e.id+ "  and einw.id="+e.inclusion;
		}
		Cursor cursor = myDB.rawQuery(sql, null);		
		while(cursor.moveToNext()){			
			
			e.title = cursor.getString(0);
			e.weightinc = cursor.getInt(1);
			e.weightmin = cursor.getInt(2);
			e.weightmax = cursor.getInt(3);			
			// the recommended columns are only selected for an inclusion
			if (cursor.getColumnCount() > 4 && ! cursor.isNull(4)){
			    e.defaultSets = cursor.getInt(4);
			    e.defaultreps = cursor.getInt(5);
			    e.defaultRepRange = cursor.getString(6);
			}
			// The list alternates description and image name for each droidimages row in ord
			// order, for example [desc1, img1, desc2, img2].
			ArrayList<String> arr = new ArrayList<String>();
			sql = "select descript,image from droidimages where eid="+e.id+" order by ord asc";
			Cursor cursor2 = myDB.rawQuery(sql, null);
			while(cursor2.moveToNext()){
				// Backslashes are removed from the description before trimming, so "Grip\ bar "
				// becomes "Grip bar".
				arr.add(cursor2.getString(0).replace("\\","").trim());
				arr.add(cursor2.getString(1));
			}
			cursor2.close();
			
			e.images = arr;
			
		}
		cursor.close();	
		
		// The connection is closed only if this call opened it, so a caller's open myDB is not
		// closed underneath it.
		if(openedHere){
			myDB.close();
			myDB = null;
		}
		
		return e;
	}
	
	/**
	 * Sets defaultweight from the exercise row and returns the same object. With no matching row,
	 * the field is left as it was.
	 */
	public Exercise getDefaults(Exercise e){
		
		this.openDataBase1();
		
        String sql = "select defaultweight,defaultreps from exercises where  id="+e.id;	
		Cursor cursor = myDB.rawQuery(sql, null);		
		while(cursor.moveToNext()){			
			
			e.defaultweight = cursor.getInt(0);	
			
		}
		cursor.close();		
		myDB.close();	
		myDB = null;
		
		return e;
		
	}

	/**
	 * Reads the content database's version from appstate. The result is 0 when no row is named
	 * 'version', and the last row wins if there are several.
	 */
	public int getVersion() {
		int version = 0;
		this.openDataBase1();
		myDB.beginTransaction();
		String sql = "select value from appstate where name='version'";
		Cursor cursor = myDB.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			
			version = cursor.getInt(0);
		}
		
		cursor.close();
		myDB.endTransaction();
		myDB.close();
		myDB = null;
		return version;
	}

	/**
	 * Stores the telephony device id in the user appstate under 'deviceToken' with td 1. The value
	 * is concatenated into the SQL, and a failure propagates out of this method.
	 */
	public void setAppStateForDevice() throws Exception {
		this.openDataBase2();
		myDB2.beginTransaction();
		TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) this.myContext.getSystemService(Context.TELEPHONY_SERVICE); 
		String sql = "INSERT INTO appstate (name,value,td) VALUES ('deviceToken', '"+mTelephonyMgr.getDeviceId()+"', 1)";
		myDB2.execSQL(sql);
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();	
		myDB2.close();
		myDB2 = null;
	}

	/**
	 * Returns name, value and td for the row with the highest td for this key. The map is empty
	 * when the key has no row.
	 */
	public Hashtable<String, String> getAppStateForKey(String key) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		this.openDataBase2();
		myDB2.beginTransaction();
		// Sorting by td descending with limit 1 picks the newest entry when the key has been
		// stored more than once.
		String sql = "select name,value,td from appstate where name=? order by td desc limit 1";
		Cursor cursor = myDB2.rawQuery(sql, new String[] { String.valueOf(key) });
		
		while(cursor.moveToNext()){
			
			map.put("name", cursor.getString(0));	
			map.put("value", cursor.getString(1));
			map.put("td", String.valueOf(cursor.getInt(2)));
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return map;
	}
	
	/**
	 * Returns the value of the first row with this name, or "0" when there is none.
	 */
	public String getLifeCycleValue(String key) {
		String value="0";
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "select name, value from appstate where name=?";
		Cursor cursor = myDB2.rawQuery(sql, new String[] { String.valueOf(key) });
		
		if(cursor.moveToNext()){
			value = cursor.getString(1);	
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return value;
	}
	
	/**
	 * Each call inserts another row and replaces nothing, so a key can gain several rows;
	 * getLifeCycleValue reads whichever row its query returns first.
	 */
	public void setLifeCycleValue(String key, String value) {
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "insert into appstate(name, value) values(?,?)";
		myDB2.execSQL(sql, new Object[] { String.valueOf(key), String.valueOf(value) });
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();	
		myDB2.close();
		myDB2=null;
	}
	
	/**
	 * Maps each appstate name that starts with DIETDONE to its value; the names keep their prefix
	 * as map keys.
	 */
	public Hashtable<String, String> getDoneStatusForDiet() {
		Hashtable<String, String> map = new Hashtable<String, String>();
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "select name, value from appstate where name like 'DIETDONE%'";
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return map;
	}
	
	public String getDoneStatusForDietDay(String dietDay) {
		String doneStatus = "0";
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "select value from appstate where name = ?";
		// The lookup name is the prefix followed by the day, so day "3" reads the row named
		// "DIETDONE3". The result defaults to "0".
		Cursor cursor = myDB2.rawQuery(sql, new String[] { "DIETDONE" + dietDay });
		
		if(cursor.moveToNext()){
			doneStatus = cursor.getString(0);
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return doneStatus;
	}
	
	/**
	 * The pattern is "WODONE", then the workout id, then "%", so the id "12" matches every name
	 * that begins with "WODONE12".
	 */
	public Hashtable<String, String> getDoneStatusForWorkout(String workoutId) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "select name, value from appstate where name like ?";
		Cursor cursor = myDB2.rawQuery(sql, new String[] { "WODONE" + workoutId + "%" });
		
		while(cursor.moveToNext()){
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return map;
	}
	
	public String getDoneStatusForWorkoutDay(String workoutId, String woDay) {
		String doneStatus = "0";
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "select value from appstate where name = ?";
		// The name joins the prefix, the workout id and the day with no separator; id "12" and day
		// "4" give "WODONE124".
		Cursor cursor = myDB2.rawQuery(sql, new String[] { "WODONE" + workoutId + woDay });
		
		if(cursor.moveToNext()){
			doneStatus = cursor.getString(0);
		}
		cursor.close();		
		myDB2.endTransaction();		
		myDB2.close();
		myDB2=null;
		
		return doneStatus;
	}
	

	/**
	 * Applies each purchase recorded in the user database to the "t" content copy: matching
	 * workouts by packID, packs by appleID, and every exercise used by those workouts all get
	 * purchased=1.
	 */
	public void copyPurchases(){
		
		this.openDataBaseT();
		this.openDataBase2();
		// All updates share one transaction on the copy, which is committed only after the marker
		// row is added. myDB2 is only read, so its unmarked end discards nothing.
		myDB.beginTransaction();
		myDB2.beginTransaction();
		
		String sql = "select applID,date from purchases";
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			int id = cursor.getInt(0);
			sql = "update workouts set purchased=1 where packID=" + id;
			myDB.execSQL(sql);
			sql = "update packs set purchased=1 where appleID=" + id;
			myDB.execSQL(sql);
			
				// Exercises are found through einw links from workouts in the purchased pack, so
				// any exercise in any of those workouts is unlocked.
				sql = "select distinct exercises.id from exercises,einw,workouts where workouts.packID="+id+" and einw.wid=workouts.id and einw.eid=exercises.id";
				Cursor cursor2 = myDB.rawQuery(sql, null);
			
				while(cursor2.moveToNext()){
					
					//exercise is part of pack in purchase so update purchase status
					sql = "update exercises set purchased=1 where id=" + cursor2.getInt(0);
					myDB.execSQL(sql);				
				}
				cursor2.close();
			
			
		}
		cursor.close();
		// The marker row goes into the content copy's appstate, not the user database.
		sql = "insert into appstate (name,value) values ('purchasesTransferred','1')";
		myDB.execSQL(sql);
		
		myDB.setTransactionSuccessful();
		myDB.endTransaction();
		myDB2.endTransaction();
		
		myDB.close();
		myDB2.close();
		myDB = null;
		myDB2 = null;
		
	}

	
	
	/**
	 * Cleans up the user performance table against the "t" content copy: it removes sessions
	 * without sets, then copies exercise and workout titles back into wtitle.
	 */
	public void fixPerformanceTitles(){
		this.openDataBaseT();
		this.openDataBase2();
		
		// The subquery counts pdata rows for each session, and sessions with a count of 0 are
		// deleted one by one, each in its own transaction.
		String sql = "select performance.id,wtitle,(select count(pdata.id) from pdata where pid=performance.id) as c from performance where c=0 ";
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		while(cursor.moveToNext()){
			myDB2.beginTransaction();
			sql = "delete from performance where id=" + cursor.getInt(0);
			myDB2.execSQL(sql);
			myDB2.setTransactionSuccessful();
			myDB2.endTransaction();
		}
		
		cursor.close();
		
		// Rows with wid -1 are exercise sessions as written by startExercise. Their title comes
		// from the exercises table, or "" if the id is missing.
		sql = "select eid from performance where wid=-1";
		
		cursor = myDB2.rawQuery(sql, null);
		while(cursor.moveToNext()){
			sql = "select title from exercises where id=" + cursor.getInt(0);			
				Cursor cursor2 = myDB.rawQuery(sql, null);
				String wt = "";
				while(cursor2.moveToNext()){
				
					wt = cursor2.getString(0);	
				}
				cursor2.close();			
			
			myDB2.beginTransaction();
				
			// The update matches every performance row with this eid, so all sessions of that
			// exercise get the same title.
			sql = "update performance set wtitle=? where eid=" + cursor.getInt(0);
			myDB2.execSQL(sql, new Object[] { String.valueOf(wt) });
			myDB2.setTransactionSuccessful();
			myDB2.endTransaction();
		}
		
		cursor.close();
		
		// Rows with a null eid are treated as workout sessions, and their title is looked up by
		// wid in the workouts table.
		sql = "select wid from performance where eid is null";
		
		cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			
			sql = "select title from workouts where id=" + cursor.getInt(0);			
				Cursor cursor2 = myDB.rawQuery(sql, null);
				String wt = "";
				while(cursor2.moveToNext()){
				
					wt = cursor2.getString(0);	
				}
				cursor2.close();
			
			
			myDB2.beginTransaction();
			
			sql = "update performance set wtitle=? where wid=" + cursor.getInt(0);
			myDB2.execSQL(sql, new Object[] { String.valueOf(wt) });
			myDB2.setTransactionSuccessful();
			myDB2.endTransaction();
		}
		
		cursor.close();
		
		myDB.close();
		myDB2.close();
		
		myDB = null;
		myDB2 = null;
		
	}

	
	
	/**
	 * Locks every exercise and workout in the "t" copy and then unlocks with purchased=2 the
	 * workouts listed in miniaccess for app 'MHW', together with the exercises they use. The list
	 * queries filter on purchased>0, so both 2 and copyPurchases' 1 count as available.
	 */
	public void unlockExercies(){
		//by default all exercies, and workouts are locked, this unlocks the ones from the mini pack
		
		this.openDataBaseT();
		
		String sql = "select image,listImage from packs";
		
		myDB.rawQuery(sql, null);
		myDB.beginTransaction();
		// The resets come first inside the same transaction, so only the rows set below remain
		// unlocked once it commits.
		myDB.execSQL("update exercises set purchased=0");
		myDB.execSQL("update workouts set purchased=0");
		myDB.execSQL("update workouts set purchased=2 where id in (select id from workouts,miniaccess where id=miniaccess.wid and miniaccess.app='MHW')");
		
		myDB.execSQL("update exercises set purchased=2 where id in (select distinct exercises.id from exercises, einw where einw.eid=exercises.id and einw.wid in (select id from workouts,miniaccess where id=miniaccess.wid and miniaccess.app='MHW'))");
		// Records in the copy's appstate that permissions have been applied.
		myDB.execSQL("insert into appstate (name,value) values ('exercisesPremissionsSet','1')");
		myDB.setTransactionSuccessful();
		myDB.endTransaction();
		myDB.close();
		myDB=null;
				
	}
	
	/**
	 * For each exercise in the workout, checks each droidimages entry and downloads any image that
	 * cannot be opened from the assets or from the app's files. setDone stops the scan between
	 * rows.
	 */
	public void testWorkoutImages(Workout w) throws IOException {
		
		this.openDataBase1();
		
		String sql = "select eid from einw where wid=" + w.id;
		
		Cursor cursor2 = myDB.rawQuery(sql, null);
		while(cursor2.moveToNext()&& !done){
			
			sql = "select image from droidimages where eid=" + cursor2.getString(0);
			
			Cursor cursor = myDB.rawQuery(sql, null);
			try{
				while(cursor.moveToNext()&& !done){
		
					// The download URL is the fixed base followed by the image name, and the file
					// is saved under that same name.
					if(! this.testImage(cursor.getString(0))){
						
						String url = "http://images.example/iphone/workouts/Appimages/droidImages/";
						this.addImage(cursor.getString(0),url + cursor.getString(0), true );
					}			
				}
			}catch(NullPointerException e){
				// On a NullPointerException the cursors and connection are closed and a new
				// NullPointerException is thrown, so the caller still sees the failure but the
				// database is not left open.
				cursor.close();
				cursor2.close();
				myDB.close();
				myDB = null;
				throw new NullPointerException();
			}
			cursor.close();
			
		}
		
		cursor2.close();
		myDB.close();
		myDB = null;
	}
	
	/**
	 * Downloads the URL into a private app file named fileName, replacing any earlier file with
	 * that name. Network or I/O failures are passed to the caller.
	 */
	public void addImage(String fileName, String urlString,boolean force) throws IOException{
		  
		  
		  URL url = new URL(urlString);
		  URLConnection conn = url.openConnection();
		  conn.setRequestProperty("Content-Language","en-US");
		  conn.setRequestProperty("User-Agent", "Mobile/Safari");
		  conn.setUseCaches(false);
		  conn.setDoInput (true);
	      InputStream inputStream = conn.getInputStream();

		  // A read returning 0 or -1 ends the copy loop below; the output is closed before the
		  // input.
		  OutputStream out = this.myContext.openFileOutput(fileName,
				  Context.MODE_PRIVATE);
		  
		  byte[] buf = new byte[1024];
	      int len;
		  while((len = inputStream.read(buf)) > 0)
	      {
	      out.write(buf,0,len);
	      }
	      out.close();
	      inputStream.close();
		 
		
	  }
	
	/**
	 * Returns true when the name opens from the assets or, failing that, from the app's own files.
	 * The Drawable result is not checked, so the outcome depends only on whether the stream
	 * opened.
	 */
	private boolean testImage(String imageName){
		
		boolean loaded=false;
		AssetManager assets = this.myContext.getAssets();
		
		   try {		                 
	             InputStream in = assets.open(imageName);
	             Drawable.createFromStream(in, imageName);
	             in.close();
	             loaded = true;
	          }
	          catch (IOException e) {
	             // Only reached when the asset is missing; images saved by addImage are found
	             // here.
	             try {		                 
	                InputStream in = myContext.openFileInput(imageName);
	                Drawable.createFromStream(in, imageName);
	                in.close();
	                loaded = true;
	             }
	             catch (IOException e1){
	                loaded = false;
	             }		             
	          }
		
	
		
		return loaded;
		
	}
	

	/**
	 * Moves the "t" copy over the main content file with a shell mv. exec does not wait, and an
	 * IOException is only printed, so the caller gets no sign of failure.
	 */
	public void setNewDB() {
		
		String outFileName = DB_PATH + "t"+ "MH.sqlite";
		String myPath = DB_PATH + "MH.sqlite";
		
		try {
			Runtime.getRuntime().exec("mv "+outFileName+" "+myPath);
		} catch (IOException e) {		
			e.printStackTrace();
		}		
		
		
	}
	
	/**
	 * Lists the sets of one exercise in one session and sets e.set to their count, which addSet
	 * then uses for the next set number.
	 */
	public ArrayList<String> getReps(Exercise e){
		
		ArrayList<String> arr = new ArrayList<String>();
		this.openDataBase2();
		String sql = "select * from pdata where pid=" + e.pid +" and exid="+e.id;
		Cursor cursor = myDB2.rawQuery(sql, null);
		e.set = 0;	
		String t;
		
	    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// "pref" true means kilograms. Stored pounds are divided by 2.2 and rounded, so 100 lb
		// shows as 45 Kg.
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		while(cursor.moveToNext()){			
			e.set++;			
			if(preferedUnit){			    
				t = "\t" + cursor.getString(cursor.getColumnIndex("setno"))+":\t "+cursor.getString(cursor.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + Math.round(cursor.getInt(cursor.getColumnIndex("weight"))/2.2) +" Kg";
			}else{		
				t = "\t" + cursor.getString(cursor.getColumnIndex("setno"))+":\t "+cursor.getString(cursor.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + cursor.getInt(cursor.getColumnIndex("weight")) +" Lb";				
			}
	
			arr.add(t);
		}
		cursor.close();	
		myDB2.close();
		
		myDB2 = null;
		
		return arr;
		
	}

	/**
	 * Adds one set row to pdata for the exercise's session and inclusion. weight and reps are
	 * bound as strings, and time is the current epoch milliseconds.
	 */
	public void addSet(String reps,String weight, Exercise e) {
		
	this.openDataBase2();
	myDB2.beginTransaction();
	Date now = new Date();
	long entrytime = now.getTime();
	// Incremented before the insert, so after getReps sets it to 3 the new row gets setno 4.
	e.set++;
	String sql = "INSERT INTO pdata (einwid,pid,time,weight,reps,setno,exid) VALUES ("+e.inclusion+","+e.pid+",?,?,?,"+e.set+","+e.id+")";
	
	this.myDB2.execSQL(sql, new Object[] { String.valueOf(entrytime), String.valueOf(weight), String.valueOf(reps) });
	myDB2.setTransactionSuccessful();
	myDB2.endTransaction();
	myDB2.close();
	myDB2 = null;
	
	
	}

	/**
	 * index counts rows from zero in the order the query returns them for this session and
	 * exercise. An index past the end deletes nothing, and the remaining rows keep their setno
	 * values.
	 */
	public void deleteSet(int index,Exercise e){		
			
		int row =0;
		String sql;
		this.openDataBase2();
		
		sql = "select id from pdata where pid=" + e.pid +" and exid="+e.id;
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){			
			if(row == index){
				myDB2.beginTransaction();
				sql = "Delete from pdata where id="+ cursor.getInt(0);
				myDB2.execSQL(sql);
				myDB2.setTransactionSuccessful();
				myDB2.endTransaction();
			}
			row++;
		}		
		cursor.close();
		myDB2.close();		
		myDB2 = null;
	}
	
	/**
	 * Returns null when no tip has this id; otherwise a map with body, type and usually subbody.
	 */
	public Map<String, String>getQuickTip(String id){
		
		Map<String, String> dict = null;		
		this.openDataBase1();
		String sql = "select body,subbody,type from quicktips where id=?";
		Cursor cursor = myDB.rawQuery(sql, new String[] { String.valueOf(id) });
		while(cursor.moveToNext()){
			dict = new HashMap<String, String>();
			dict.put("body", cursor.getString(0));
			// A null subbody is stored as "", an empty string leaves the key out, and any other
			// text is stored as is.
			if(!cursor.isNull(1)) {
				if(cursor.getString(1).compareTo("") != 0)
					dict.put("subbody", cursor.getString(1));
			} else
				dict.put("subbody", "");
			
			// Type 2 is labelled "Quick Tip"; every other value is labelled "Instructions".
			if(cursor.getInt(2) == 2)
				dict.put("type", "Quick Tip");
			else
				dict.put("type", "Instructions");
			
		}
		cursor.close();			
		myDB.close();		
		myDB = null;
		
		return dict;
		
	}
	
	/**
	 * Lists each exercise title in a session, followed by its sets with the preferred weight unit.
	 * Both connections are needed: titles come from the content database and sets from the user
	 * database.
	 */
	public ArrayList<String> getDetails(int pid){
		
		// The fields are cleared first so both open calls below open fresh connections instead of
		// reusing any that are already held.
		this.myDB = null;
		this.myDB2 = null;
		
		ArrayList<String> arr = new ArrayList<String>();		
		this.openDataBase2();		
		this.openDataBase1();
		
		String sql = "select distinct exid from pdata where pid="+pid;
		
		Cursor cursor = myDB2.rawQuery(sql, null);		
		// Weights are stored in pounds and shown in the unit chosen by "pref".
		final boolean preferedUnit = PreferenceManager.getDefaultSharedPreferences(myContext).getBoolean("pref", false);
		while(cursor.moveToNext()){	
			
			sql = "select title from exercises where id=" + cursor.getInt(0);
			
			Cursor cursor2 = myDB.rawQuery(sql, null);
			
			if(cursor2.moveToNext()){
				arr.add("\t"+cursor2.getString(0));				
			}
			cursor2.close();
			
			// Sets are read again for each exercise id, so each title line is directly followed by
			// that exercise's own sets.
			sql = "select * from pdata where exid="+cursor.getInt(0)+" and pid="+pid;
			
			cursor2 = myDB2.rawQuery(sql, null);
			while(cursor2.moveToNext()){
				
				String t = "\t" + cursor2.getString(cursor2.getColumnIndex("setno"))+":"+" "+cursor2.getString(cursor2.getColumnIndex("reps"))+" Reps\t "+(preferedUnit ? Math.round(cursor2.getInt(cursor2.getColumnIndex("weight"))/2.2)+" Kg" : cursor2.getInt(cursor2.getColumnIndex("weight"))+" Lb"); 
				arr.add(t);	
				
			}
			cursor2.close();
			
		}
		cursor.close();		
		myDB2.close();		
		myDB2 = null;
		
		myDB.close();	
		myDB = null;
		
		return arr;
		
	}
	
	/**
	 * Same listing as the pid version for w.pid, with set lines indented by three tabs and wider
	 * spacing.
	 */
	public ArrayList<String> getDetails(Workout w){
		
		this.myDB = null;
		this.myDB2 = null;
		
		ArrayList<String> arr = new ArrayList<String>();		
		this.openDataBase2();		
		this.openDataBase1();
		
		String sql = "select distinct exid from pdata where pid="+w.pid;
		
		Cursor cursor = myDB2.rawQuery(sql, null);		

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		while(cursor.moveToNext()){	
			
			sql = "select title from exercises where id=" + cursor.getInt(0);
			
			Cursor cursor2 = myDB.rawQuery(sql, null);
			
			if(cursor2.moveToNext()){
				arr.add("\t"+cursor2.getString(0));				
			}
			cursor2.close();
			
			sql = "select * from pdata where exid="+cursor.getInt(0)+" and pid="+w.pid;
			
			cursor2 = myDB2.rawQuery(sql, null);

			String t;
			
			while(cursor2.moveToNext()){
				
			if(preferedUnit){
				t = "\t\t\t" + cursor2.getString(cursor2.getColumnIndex("setno"))+":\t "+cursor2.getString(cursor2.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + Math.round(cursor2.getInt(cursor2.getColumnIndex("weight"))/2.2) +" Kg";
			}else{
				t = "\t\t\t" + cursor2.getString(cursor2.getColumnIndex("setno"))+":\t "+cursor2.getString(cursor2.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + cursor2.getInt(cursor2.getColumnIndex("weight")) +" Lb";			
			}
			arr.add(t);	
				
			}
			cursor2.close();
			
		}
		cursor.close();		
		myDB2.close();		
		myDB2 = null;
		
		myDB.close();	
		myDB = null;
		
		return arr;
		
	}
	
	
	
	/**
	 * Lists only the sets of one exercise in its session, using the same format as getReps but
	 * leaving e.set unchanged.
	 */
	public ArrayList<String> getDetails(Exercise e) {
		
		this.myDB = null;
		this.myDB2 = null;
		
		ArrayList<String> arr = new ArrayList<String>();		
		this.openDataBase2();		
	
		String sql = "select * from pdata where exid="+e.id+" and pid="+e.pid;
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		String t;
		
	    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		while(cursor.moveToNext()){			
			
			
			if(preferedUnit){			    
				t = "\t" + cursor.getString(cursor.getColumnIndex("setno"))+":\t "+cursor.getString(cursor.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + (int)Math.round(cursor.getInt(cursor.getColumnIndex("weight"))/2.2) +" Kg";
			}else{		
				t = "\t" + cursor.getString(cursor.getColumnIndex("setno"))+":\t "+cursor.getString(cursor.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + cursor.getInt(cursor.getColumnIndex("weight")) +" Lb";				
			}
			
			arr.add(t);	
				
		}
		cursor.close();		
		myDB2.close();		
		myDB2 = null;					
		
		return arr;
		
	}

	/**
	 * Closes an exercise session. If it has no sets, the performance row is deleted; otherwise it
	 * is marked finished=5 with its end time and e.milli as duration.
	 */
	public void finshExercise(Exercise e) {
		
		this.openDataBase2();
		
		String sql = "select count(id) from pdata where pid=" + e.pid;
		
		Cursor cursor = myDB2.rawQuery(sql, null);		
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		
		myDB2.beginTransaction();
		
		// count(id) always returns one row, so count is 0 only when the session really has no
		// sets.
		if(count == 0){
			sql = "delete from performance where id = " + e.pid;
			myDB2.execSQL(sql);
		}else{		
			Date now = new Date();
			long entrytime = now.getTime();		
			sql = "update performance set finished=5, tdend="+entrytime+", time="+e.milli+" where id = " + e.pid;
			myDB2.execSQL(sql);
		}
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();
		myDB2.close();		
		myDB2 = null;
					
	}
	
	/**
	 * Closes a workout session the same way as finshExercise, but marks it finished=1.
	 */
	public void finshWorkout(Workout w) {
		
		this.openDataBase2();
		
		String sql = "select count(id) from pdata where pid=" + w.pid;
		
		Cursor cursor = myDB2.rawQuery(sql, null);		
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		
		myDB2.beginTransaction();
		
		if(count == 0){
			sql = "delete from performance where id = " + w.pid;
			myDB2.execSQL(sql);
		}else{		
			Date now = new Date();
			long entrytime = now.getTime();		
			// getQuickStats counts only finished=1 rows as sessions, while any finished>0 row,
			// including exercise sessions at 5, adds to total time.
			sql = "update performance set finished=1, tdend="+entrytime+", time="+w.milli+" where id = " + w.pid;
			myDB2.execSQL(sql);
		}
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();
		myDB2.close();		
		myDB2 = null;
					
	}
	
	/**
	 * Builds summary strings from the user database: exercises performed, finished workouts in
	 * total and this month, and total logged time.
	 */
	public Map<String, String> getQuickStats(){
		
		Map<String, String> dict = new HashMap<String, String>();
		this.openDataBase2();
		
		// Each exercise performance starts with set number 1, so counting setno=1 rows counts
		// exercises performed.
		String sql = "select count(exid) from pdata where setno=1";
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		if(cursor.moveToNext())
			dict.put("totalExercises",""+cursor.getInt(0));
		else
			dict.put("totatExercises","0");
		
		cursor.close();
		
		sql = "select count(id) from performance where finished=1";
		
		cursor = myDB2.rawQuery(sql, null);
		
		if(cursor.moveToNext())
			dict.put("totalSessions",""+cursor.getInt(0));
		else
			dict.put("totalSessions","0");
		
		cursor.close();
		
		// Calendar.set changes only the date fields, so the bound is day 1 of the current month at
		// the present time of day.
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		
		calendar.set(year, month, 1);
		
		long startofmonth = calendar.getTime().getTime();		
	
		sql = "select count(id) from performance where finished=1 and tdstart>" + startofmonth;
		
		cursor = myDB2.rawQuery(sql, null);
		
		if(cursor.moveToNext())
			dict.put("sessionsthismonth",""+cursor.getInt(0));
		else
			dict.put("sessionsthismonth","0");
		
		cursor.close();		
		
		sql = "select time from performance where finished>0";
		
		cursor = myDB2.rawQuery(sql, null);
		int tseconds = 0;
		while(cursor.moveToNext()){
			// Each row is cut to whole seconds before adding, so 1999 ms adds 1.
			tseconds += cursor.getInt(0) / 1000;
		}
		cursor.close();

		// Example: 3725 s gives 62 min and 1 h, then 5 s left and 2 min after removing the hour,
		// shown as "1:02:05"; 125 s shows as "2:05".
		int mins = tseconds / 60;
		int hours = mins / 60;
		
		int seconds = tseconds - (mins * 60);
		if(hours >=1 )
			mins = mins - (hours * 60);

		if (hours < 1)
			dict.put("totalWorkoutTime", mins + ":" + ((seconds<10) ? "0"+seconds : seconds) );
		else
			dict.put("totalWorkoutTime", hours + ":" + ((mins<10) ? "0"+mins : mins) + ":" + ((seconds<10) ? "0"+seconds : seconds) );
		
		myDB2.close();
		myDB2 = null;
		
		return dict;
	}
	
	/**
	 * Removes all sessions and all sets in one transaction, so either both tables are emptied or
	 * neither is.
	 */
	public void clearLogs(){
		
		this.openDataBase2();
		myDB2.beginTransaction();
		String sql = "delete from performance";
		
		myDB2.execSQL(sql);
		
		sql = "delete from pdata";
		
		myDB2.execSQL(sql);
		
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();		
		myDB2.close();
		
		myDB2 = null;
		
	}
	
	
	/**
	 * Returns the start date of the newest finished session for this workout as MM/dd/yy, or "" if
	 * there is none.
	 */
	public String getLastPerformanceDataForWorkout(Workout w){
		
		this.openDataBase2();
		
		String sql = "select tdstart from performance where wid="+w.id+" and finished>0 order by tdstart desc";
		String ret = "";
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		if(cursor.moveToNext()){
			
			Date date = new Date(cursor.getLong(0));
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
			ret = format.format(date);
			
			
		}
		
		cursor.close();
		myDB2.close();
		
		myDB2 = null;
		
		return ret;
	}
	
	/**
	 * Same as the workout version, matching performance rows by eid.
	 */
	public String getLastPerformanceDataForExercise(Exercise e){
		
		this.openDataBase2();
		
		String sql = "select tdstart from performance where eid="+e.id+" and finished>0 order by tdstart desc";
		String ret = "";
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		if(cursor.moveToNext()){
			
			Date date = new Date(cursor.getLong(0));
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
			ret = format.format(date);
			
			
		}
		
		cursor.close();
		myDB2.close();
		
		myDB2 = null;
		
		return ret;
		
	}
	
	/**
	 * Any item that is not an Exercise is cast to Workout, so another type causes a
	 * ClassCastException.
	 */
	public CharSequence getLastPerformanceFor(Object item) {

		if(item instanceof Exercise)
			return this.getLastPerformanceDataForExercise((Exercise) item);
		else
			return this.getLastPerformanceDataForWorkout((Workout) item);
	
	}

	
	/**
	 * Lists finished sessions, newest first, with the start date formatted as MM/dd/yy.
	 */
	public ArrayList<Session> getSessions() {

        ArrayList<Session> arr = new ArrayList<Session>();
		
		this.openDataBase2();
		
		String sql = "select id, wtitle, tdstart, wid,eid,time from performance where finished>0 order by tdstart desc";
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
						
			Date date = new Date(cursor.getLong(2));
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
			String ret = format.format(date);
			
			// Session is given the title, id and date string; eid, wid and time are set
			// afterwards.
			Session s = new Session(cursor.getString(1),cursor.getInt(0),ret);
			s.eid = cursor.getInt(4);
			s.wid = cursor.getInt(3);
			s.time = cursor.getInt(5);
			
			arr.add(s);			
			
		}
		
		cursor.close();		
		myDB2.close();
		
		myDB2 = null;
		
		return arr;
		
	}

	
	/**
	 * Removes the session row and then its sets, in two separate transactions.
	 */
	public void deleteSession(Session session) {

		this.openDataBase2();
		
		
		String sql = "delete from performance where id=" + session.id;
		myDB2.beginTransaction();
		
		myDB2.execSQL(sql);
		
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();
				
		sql = "delete from pdata where pid=" + session.id;
		myDB2.beginTransaction();
		
        myDB2.execSQL(sql);
		
		myDB2.setTransactionSuccessful();
		myDB2.endTransaction();		
		
		myDB2.close();
		
		myDB2 = null;
		
	}

	/**
	 * Same listing as getDetails(Workout), keyed by the session's id.
	 */
	public ArrayList<String> getDetails(Session s) {
		
		this.myDB = null;
		this.myDB2 = null;
		
		ArrayList<String> arr = new ArrayList<String>();		
		this.openDataBase2();		
		this.openDataBase1();
		
		String sql = "select distinct exid from pdata where pid="+s.id;
		
		Cursor cursor = myDB2.rawQuery(sql, null);		

		String t;
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);		
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		while(cursor.moveToNext()){	
			
			sql = "select title from exercises where id=" + cursor.getInt(0);
			
			Cursor cursor2 = myDB.rawQuery(sql, null);
			
			if(cursor2.moveToNext()){
				arr.add("\t"+cursor2.getString(0));				
			}
			cursor2.close();
			
			sql = "select * from pdata where exid="+cursor.getInt(0)+" and pid="+s.id;
			
			cursor2 = myDB2.rawQuery(sql, null);

			while(cursor2.moveToNext()){
				
			if(preferedUnit){
				t = "\t\t\t" + cursor2.getString(cursor2.getColumnIndex("setno"))+":\t "+cursor2.getString(cursor2.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + Math.round(cursor2.getInt(cursor2.getColumnIndex("weight"))/2.2) +" Kg";
			}else{
				t = "\t\t\t" + cursor2.getString(cursor2.getColumnIndex("setno"))+":\t "+cursor2.getString(cursor2.getColumnIndex("reps"))+" Reps\t\t\t\t\t " + cursor2.getInt(cursor2.getColumnIndex("weight")) +" Lb";			
			}
			arr.add(t);	
				
			}
			cursor2.close();
			
		}
		cursor.close();		
		myDB2.close();		
		myDB2 = null;
		
		myDB.close();	
		myDB = null;
		
		return arr;
		
	}

	/**
	 * since is an exclusive start time in epoch milliseconds. Each session gets a date line and
	 * then a header whose first field is the title, with commas removed so it stays one field.
	 * Later exercises get headers with an empty first field.
	 */
	public String createCSVSince(long since) {
		// Text is built by repeated concatenation. A session with no sets adds no lines, not even
		// its date.
		String ret = "";
		
		this.openDataBase2();
		String sql = "select wtitle,id,tdstart,time from performance where finished>0 and tdstart>"+since;
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		while(cursor.moveToNext()){
			// getAllWorkoutDataForPid expects myDB2 to be open, which it is at this point. It
			// opens and closes myDB for the titles itself.
			ArrayList<Map<String, ArrayList<Map<String, String>>>> exercises = this.getAllWorkoutDataForPid(cursor.getInt(1));
			
			for(int i=0;i<exercises.size();i++){
			
				// The first exercise of a session brings the date line and the titled header; each
				// later exercise gets a header whose first field is empty.
				if(i==0){
					Date date = new Date(cursor.getLong(2));
					SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
					ret += format.format(date) + " \n";
					ret += cursor.getString(0).replace(",", "") + ",EXERCISE,SET,REPS,WEIGHT\n";
				}else{
					ret += ",EXERCISE,SET,REPS,WEIGHT\n";
				}
				ArrayList<Map<String, String>> sets = exercises.get(i).get("list");
				
				for(int x=0;x<sets.size();x++){
	
					// Only an exercise's first set row names the exercise; later rows leave that
					// field empty and begin with ",,".
					if(x==0){
						if(i==0){
							// The duration goes only on the first set of the first exercise, so
							// 3725000 ms gives the first field "Durration:1:02:05".
							int tseconds = cursor.getInt(3) / 1000;
		
							int mins = tseconds / 60;
							int hours = mins / 60;
							
							int seconds = tseconds - (mins * 60);
							if(hours >=1 )
								mins = mins - (hours * 60);
							
							String t;
							
							if (hours < 1)
								t = mins + ":" + ((seconds<10) ? "0"+seconds : seconds);
							else
								t = hours + ":" + ((mins<10) ? "0"+mins : mins) + ":" + ((seconds<10) ? "0"+seconds : seconds);
							
							ret += "Durration:" + t.toString() + "," + sets.get(x).get("exercise") + "," + sets.get(x).get("setno") + "," + sets.get(x).get("reps") + "," + sets.get(x).get("weight") + "\n";
						}else{
							ret += ","+sets.get(x).get("exercise") + "," + sets.get(x).get("setno") + "," + sets.get(x).get("reps") + "," + sets.get(x).get("weight") + "\n";
						}
					}else{
						ret += ",,"+sets.get(x).get("setno") + "," + sets.get(x).get("reps") + "," + sets.get(x).get("weight") + "\n";
					}

				}		
			}
		}
		
		cursor.close();
		
		myDB2.close();
		myDB2 = null;
		
		return ret;
	}
	
	
	/**
	 * Returns one map per distinct exercise in the session, in einwid order, each holding a "list"
	 * of set maps with exercise, setno, weight and reps. myDB2 must be open, and myDB is opened
	 * here and closed at the end.
	 */
	private ArrayList<Map<String, ArrayList<Map<String, String>>>> getAllWorkoutDataForPid(int pid){
		String sql = "";
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
			
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		ArrayList<Map<String, ArrayList<Map<String, String>>>> ret = new ArrayList<Map<String, ArrayList<Map<String, String>>>>();
		
		sql = "select distinct exid from pdata where pid=" + pid + " order by einwid asc";
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		// Uses openDataBase, which does nothing if myDB is already open and otherwise opens the
		// main content file.
		this.openDataBase();		
		while(cursor.moveToNext()){
			
			Map<String, ArrayList<Map<String, String>>> exercise = new HashMap<String, ArrayList<Map<String, String>>>();
			ArrayList<Map<String, String>> sets = new ArrayList<Map<String, String>>();
			
			sql = "select exid,pdata.setno,pdata.weight,pdata.reps from pdata where pdata.exid=" + cursor.getInt(0) + " and pid=" + pid;
			
			Cursor cursor3 = myDB2.rawQuery(sql, null);		
			while(cursor3.moveToNext()){
				
				HashMap<String, String> set = new HashMap<String,String>();
				
				// The exercise title is looked up in the content database for each set row;
				// createCSVSince reads it only from the first set.
				if(!exercise.containsKey("exercies")){
					sql = "select title from exercises where id=" + cursor3.getInt(0);
					
					Cursor cursor2 = myDB.rawQuery(sql, null);
					
					if(cursor2.moveToNext()){
						set.put("exercise", cursor2.getString(0));
					}
					cursor2.close();
				}
				set.put("setno", cursor3.getString(1));					
			
				// Kilogram weights are rounded after dividing by 2.2, while pound weights keep the
				// stored text.
				if(preferedUnit)
					set.put("weight", Math.round(cursor3.getInt(2)/2.2) + " Kg");
				else
					set.put("weight", cursor3.getString(2) + " Lb");
				set.put("reps", cursor3.getString(3));
				
				sets.add(set);
				
			}			
			exercise.put("list", sets);
			cursor3.close();
			
			ret.add(exercise);
			
		}
		
		cursor.close();
		myDB.close();
		myDB=null;
		
		
		return ret;
	}

	/**
	 * Aggregates every set of this exercise across all sessions into display strings for average
	 * reps and weight, the number of sessions, and the date of the latest set.
	 */
	public Map<String, String> pastAveragesForExercise(Exercise e) {
		
		Map<String, String> dict = new HashMap<String, String>();
		this.openDataBase2();
		
		// An aggregate query returns a row even when nothing matches, with count 0 and the other
		// columns null; the checks below turn those nulls into "0" and "Never".
		String sql = "select count(distinct pid),avg(reps),avg(weight),max(time) from pdata where exid=" + e.id;
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		if(cursor.moveToNext()){
			
			if(cursor.getString(1) == null)
				dict.put("reps","Average Reps: 0");
			else
				dict.put("reps","Average Reps: " + cursor.getString(1));
			
			
			if(cursor.getString(2) == null){
				if(!preferedUnit)
					dict.put("weight","Average Lbs: 0");
				else
					dict.put("weight","Average Kg: 0");
			}else{
			
				// Pounds show the SQL average as text, while kilograms take an integer read of it
				// divided by 2.2 and rounded.
				if(!preferedUnit)
					dict.put("weight","Average Lbs: " + cursor.getString(2));
				else
					dict.put("weight","Average Kg: " + Math.round(cursor.getInt(2)/2.2));
			}
			
			
			dict.put("count","Performed "+cursor.getString(0)+" Times");			
			
			String date = "Never";
			// max(time) is the latest set's entry time in milliseconds; a null reads as 0 and
			// shows "Never".
			if(cursor.getLong(3) > 0){
				
				Date d = new Date(cursor.getLong(3));
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
				date = format.format(d);
				
			}
			
			dict.put("date", date);			
			
		}else{
			dict.put("reps","Average Reps: 0");
			dict.put("count","Performed 0 Times");			
			
			if(!preferedUnit)
				dict.put("weight","Average Lbs: 0");
			else
				dict.put("weight","Average Kg: 0");
				
			dict.put("date", "Never");	
		}
		
		cursor.close();
		myDB2.close();
		myDB2 = null;
		
		return dict;
	}

	/**
	 * Shows the sets of this exercise from its most recent finished session, or a single "no past
	 * performance" line.
	 */
	public ArrayList<String> lastPerformanceForExercise(Exercise e) {
		
		ArrayList<String> arr = new ArrayList<String>();		
		this.openDataBase2();		
	
		// Joining with pdata restricts the search to sessions that contain this exercise; pid
		// stays -1 when there are none.
		String sql = "select performance.id from performance,pdata where pdata.exid="+e.id+" and pdata.pid=performance.id and performance.finished>0 order by performance.tdstart desc limit 1";
		
		Cursor cursor = myDB2.rawQuery(sql, null);
		
		int pid = -1;
		
		if(cursor.moveToNext())		
			pid = cursor.getInt(0);
		
		cursor.close();
		
		sql = "select exid,reps,weight,setno,time,pid from pdata where exid="+e.id+" and pid="+pid+" order by setno asc";
		
		cursor = myDB2.rawQuery(sql, null);
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		final Boolean preferedUnit = preferences.getBoolean("pref", false);
		
		String weight;
		double div;
		
		// A divisor of 1 keeps pounds, and 2.2 converts to kilograms before rounding, so 100
		// becomes 45.
		if(!preferedUnit){			
			weight = "Lb";
			div = 1;
		}else{
		    weight = "Kg";
		    div = 2.2;
		}
		
		// The header line is added before every set row, so each set shows as a header line
		// followed by its values.
		while(cursor.moveToNext()){
			
			arr.add("  SET\t\tREP\t\t"+weight);
			String st = "  " + cursor.getString(3) + " \t\t\t" + cursor.getString(1) + " \t\t\t" + Math.round(cursor.getInt(2)/div);
			arr.add(st);
				
		}
		cursor.close();	
		if(arr.size() == 0)
			arr.add("no past performance");
			
		
		myDB2.close();
		
		myDB2 = null;
		
		return arr;
	}

	
	
	/**
	 * Restores the content database from the assets, then deletes each app file named in the
	 * exercises.image column. A copy failure is only printed, and the file deletion still runs.
	 */
	public void delete(){
		
		try {
			this.copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.openDataBase1();
		
		String sql = "select image from exercises";
		
		Cursor cursor = myDB.rawQuery(sql, null);		
		while(cursor.moveToNext()){		
		
			// deleteFile returns false for a name with no file, so missing images are skipped
			// without an error.
			myContext.deleteFile(cursor.getString(0));
		}
		cursor.close();
		myDB.close();
		
		myDB  = null;
	}
	
}
