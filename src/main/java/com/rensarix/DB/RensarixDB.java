/*
 * Gives the app read access to a prebuilt SQLite file of lookup tables (states, counties, status,
 * loan, property, form and intended types) that ships in the assets folder. Callers build the
 * helper, call createDataBase, which copies the asset into the app's database directory only when
 * no openable file is there yet, and then call openDataBase, which keeps the open handle in
 * myDataBase. Every query method reads through that handle and returns a raw Cursor that the
 * caller must close, so none of them works before openDataBase. close releases that handle
 * together with the helper's own connection.
 */
package com.rensarix.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Creating Database helper 
public class RensarixDB extends SQLiteOpenHelper {

	// Database Fields Names
	// Table Name
	public static final String STATES_TABLE = "Tbl_States";
	public static final String COUNTIES_TABLE = "Tbl_Counties";
	public static final String LOANTYPES_TABLE = "Tbl_LoanTypes";
	public static final String PROPERTYTYPES_TABLE = "Tbl_PropertyTypes";
	public static final String FORMTYPES_TABLE = "Tbl_FormTypes";
	public static final String INTENDEDTYPES_TABLE = "Tbl_IntendedTypes";
	public static final String USERTYPES_TABLE = "Tbl_UserTypes";
	public static final String STATUSTYPES_TABLE = "Tbl_StatusTypes";

	// Field Names
	public static final String KEY_State = "StateName";
	public static final String KEY_StateID = "StateID";
	public static final String KEY_StatusTypeID = "StatusTypeID";
	public static final String KEY_LoanTypeID = "LoanTypeID";
	public static final String KEY_PropertyTypeID = "PropertyTypeID";
	public static final String KEY_FormTypeID = "FormTypeID";
	public static final String KEY_CountyID = "CountyID";
	/**
	 * Same column name as KEY_StateID; the counties table ties each county to its state through
	 * it, and getCounty and getCountyID filter on it.
	 */
	public static final String KEY_CountyStateID = "StateID";
	public static final String KEY_CountyName = "CountyName";
	public static final String KEY_IntendedTypeID = "IntendedTypeID";
	public static final String KEY_UserTypeID = "UserTypeID";
	public static final String KEY_FormType = "FormType";
	public static final String KEY_LoanType = "LoanType";
	public static final String KEY_Status = "Status";
	public static final String KEY_IntendedType = "IntendedType";
	public static final String KEY_PropertyType = "PropertyType";
	public static final String KEY_EMAIL = "Email";

	/**
	 * Kept so copyDataBase can reach getAssets and read the bundled file named DB_NAME.
	 */
	private final Context myContext;

	// The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.rensarix/databases/";

	// Database Name
	private static String DB_NAME = "SqlLite.sqlite";

	/**
	 * Null until openDataBase runs; every query method dereferences it and close closes it.
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public RensarixDB(Context context) {

		// The helper's file is the same DB_NAME, so getReadableDatabase in createDataBase creates
		// the very path that copyDataBase then overwrites.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// Replaces the hard-coded default with the directory the platform really uses; the field
		// is static, so every instance shares it, and checkDataBase, copyDataBase and openDataBase
		// all join it with DB_NAME.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// A file that opens read-write counts as present, so the asset is copied only once and
		// later writes to the local file survive further calls.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
			System.out.println("DataBase Already Exist");
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			try {

				// Runs after getReadableDatabase has made the databases directory and an empty
				// file, which FileOutputStream then overwrites byte for byte.
				copyDataBase();

			} catch (IOException e) {

				// The IOException is rethrown as an unchecked Error, so a caller catching
				// IOException never sees a failed copy.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening instead of testing for the file means one that exists but isn't a readable
			// SQLite file also throws SQLiteException, reports false and gets copied over.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			// Only a probe; this handle is closed at once and openDataBase opens its own.
			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; each chunk of up to 1024 bytes is written with its
		// real length so a short final chunk isn't padded.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Throws SQLException when the file is absent, so on a fresh install createDataBase must
		// come first.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase was opened outside the helper, so super.close alone would leave it open.
		if (myDataBase != null) {

			myDataBase.close();

		}

		super.close();

	}

	/**
	 * Left empty because the schema and rows come from the copied asset file, not from SQL run by
	 * the helper.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// * This function returns all the records present in Database for Status
	public Cursor getStatus(int uType_ID) {

		// uType_ID is appended as text, so only Status names of that user type come back.
		String select = "SELECT " + KEY_Status + " FROM " + STATUSTYPES_TABLE
				+ " where " + KEY_UserTypeID + " = " + uType_ID;
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, null);
		return c;
	}
	public Cursor getStaffStatus() {

		// Status names from every user type except the two excluded StatusTypeID values.
		String select = "SELECT " + KEY_Status + " FROM " + STATUSTYPES_TABLE
				+ " where " + KEY_StatusTypeID + "!=10" + " AND " + KEY_StatusTypeID + "!=31";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, null);
		return c;
	}

	public Cursor getStatusID(int uType_ID, String status) {

		// The int is spliced into the SQL while status is bound to ?; String.valueOf turns a null
		// status into the text null, which matches only a row holding that literal text.
		String select = "SELECT " + KEY_StatusTypeID + " FROM "
				+ STATUSTYPES_TABLE + " where " + KEY_UserTypeID + " = "
				+ uType_ID + " AND " + KEY_Status + " = ?;";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(status) });
		return c;
	}
	public Cursor getStatusIDForStaff(String status) {

		// Same lookup without the user-type filter, so a Status name shared by several user types
		// yields one row per match.
		String select = "SELECT " + KEY_StatusTypeID + " FROM "
				+ STATUSTYPES_TABLE +  " where "
				 + KEY_Status + " = ?;";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(status) });
		return c;
	}

	// * This function returns all the records present in Database for State
	public Cursor getState() {

		// Sorted by name so lists built from the Cursor appear alphabetical.
		String select = "SELECT " + KEY_State + " FROM " + STATES_TABLE
				+ " ORDER BY " + KEY_State;
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, null);
		return c;
	}

	public Cursor getStateID(String state) {

		// IN with a single placeholder is an equality test against one bound value.
		String select = "SELECT " + KEY_StateID + " FROM " + STATES_TABLE
				+ " where " + KEY_State + " IN(?);";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(state) });
		return c;
	}

	public Cursor getFormTypeID(String formType) {

		String select = "SELECT " + KEY_FormTypeID + " FROM " + FORMTYPES_TABLE
				+ " where " + KEY_FormType + " IN(?);";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(formType) });
		return c;
	}

	public Cursor getCountyID(int stateID, String county) {

		// Both state id and name are matched because the same county name can appear under
		// different states.
		String select = "SELECT " + KEY_CountyID + " FROM " + COUNTIES_TABLE
				+ " where " + KEY_CountyStateID + " = " + stateID + " AND "
				+ KEY_CountyName + " = ?;";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(county) });
		return c;
	}

	public Cursor getCounty(int stateID) {

		String select = "SELECT " + KEY_CountyName + " FROM " + COUNTIES_TABLE
				+ " where " + KEY_CountyStateID + " = " + stateID;
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, null);
		return c;
	}

	// * This function returns the ID column of the given table for the given value
	public Cursor getID(String value, String keyValue, String keyID,
			String tableName) {

		// Column and table names go straight into the SQL text, so they must be real identifiers
		// such as the constants above; only value is bound. getID("x", KEY_LoanType,
		// KEY_LoanTypeID, LOANTYPES_TABLE) runs SELECT LoanTypeID FROM Tbl_LoanTypes where
		// LoanType IN(?) with x bound.
		String select = "SELECT " + keyID + " FROM " + tableName + " where "
				+ keyValue + " IN(?);";
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, new String[] { String.valueOf(value) });
		return c;
	}

	// * This function returns all the values of the given column in the given table
	public Cursor getValue(String keyValue, String tableName) {

		// Reads one whole column with no filter or ordering; the same identifier rule as getID
		// applies.
		String select = "SELECT " + keyValue + " FROM " + tableName;
		System.out.println(select);
		Cursor c = myDataBase.rawQuery(select, null);
		return c;
	}
}
