/*
 * Looks up seal rings (O-rings, X-rings and backup rings) in an SQLite database that ships as an
 * app asset, through one shared helper instance. The groove-design searches for piston, rod and
 * face glands assemble SQL text from rate tables keyed on cross-section. SQLite then computes
 * derived columns such as max, min, grooveP and fillRate per row, filters on them and orders the
 * result, and cursorToOring maps the rows. Every other lookup concatenates the caller's values
 * into a WHERE clause or raw query and maps the cursor with one of the populate methods, which
 * also close it. The database file is picked once, when the class loads, from the default locale's
 * language.
 */
package tw.com.fenrelio.oringmaster.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.fenrelio.oringmaster.App;
import tw.com.fenrelio.oringmaster.model.BackupRing;
import tw.com.fenrelio.oringmaster.model.CS;
import tw.com.fenrelio.oringmaster.model.Material;
import tw.com.fenrelio.oringmaster.model.ORing;
import tw.com.fenrelio.oringmaster.model.Status;
import tw.com.fenrelio.oringmaster.model.Unit;
import tw.com.fenrelio.oringmaster.model.XRing;
import tw.com.fenrelio.oringmaster.utils.LOG;

/**
 * Subclasses SQLiteAssetHelper, which copies the prepackaged database file out of the app's assets
 * instead of creating tables with SQL. All queries here are reads.
 */
public class DbHelper extends SQLiteAssetHelper {
	
	private static final String DATABASE_GLOBAL_NAME ="GmoreDB_global.sqlite";
	private static final String DATABASE_RU_NAME ="GmoreDB_ru.sqlite";
	/**
	 * Not final, because the static block below may replace it before any constructor runs. A
	 * locale change after the class has loaded does not switch files.
	 */
	private static String DATABASE_NAME ="GmoreDB_global.sqlite";
	/**
	 * Passed both to the constructor and to setForcedUpgrade. Raising it makes the helper replace
	 * the on-device copy with the asset copy on the next open.
	 */
	private static final int DATABASE_VERSION = 15;
	/**
	 * Lazily created singleton, guarded by mLock.
	 */
	private static DbHelper mDb;
	
	private static Object mLock = new Object();
	
	private static final String TABLE_ORING = "ORing";
	private static final String TABLE_BACKUPRING = "BackUpRing";
	private static final String TABLE_XRING = "XRing";
	
	// Russian locale uses its own database file
	static{
		// Runs once at class initialisation. Any language other than "ru" keeps the global file.
		if(Locale.getDefault().getLanguage().equals("ru"))
			DATABASE_NAME = DATABASE_RU_NAME;
	}
	
	/**
	 * Creates the singleton on first call, using the application context so no Activity is kept
	 * alive. Forced upgrade is set up only on this path. Opening and closing a writable database
	 * at once makes the asset copy or upgrade happen here, not inside the first query.
	 */
	public static DbHelper getInstance(final Context context) {
		synchronized (mLock) {
			if (mDb == null) {
				mDb = new DbHelper(context.getApplicationContext());
				mDb.setForcedUpgrade(DATABASE_VERSION);
				mDb.getWritableDatabase().close();
			}
		}

		return mDb;
	}
	
	
	
	/**
	 * Public, but an instance made here directly skips the forced-upgrade setup done in
	 * getInstance.
	 */
	public DbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	/**
	 * Returns a SQL CASE that gives the compression-height ratio for the row's cs_mm column,
	 * whichever unit the caller searches in. Example: STATIC with cs_mm 2.5 falls in 2.01–3 and
	 * yields 0.21. A cs_mm value in a gap between ranges, such as 2.005, hits ELSE 0, which means
	 * no compression.
	 */
	private String getCompressionHeightRateSQL(Status status){
		String rateSQL = "";
		if(status != null){
			switch (status) {
			case DYNAMIC:
				rateSQL = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.2" +
						" WHEN cs_mm>=2.01 AND cs_mm<=3 THEN 0.14" +
						" WHEN cs_mm>=3.01 AND cs_mm<=4 THEN 0.13" +
						" WHEN cs_mm>=4.01 AND cs_mm<=6 THEN 0.12" +
						" WHEN cs_mm>=6.01 AND cs_mm<=999 THEN 0.14" +
						" ELSE 0" +
						" END";
				break;
			case STATIC:
				rateSQL = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.28" +
						" WHEN cs_mm>=2.01 AND cs_mm<=3 THEN 0.21" +
						" WHEN cs_mm>=3.01 AND cs_mm<=4 THEN 0.2" +
						" WHEN cs_mm>=4.01 AND cs_mm<=6 THEN 0.19" +
						" WHEN cs_mm>=6.01 AND cs_mm<=999 THEN 0.18" +
						" ELSE 0" +
						" END";
				break;
			default:
				break;
			}
		}
		// Reached for a null status and for any Status other than DYNAMIC or STATIC, since both
		// leave rateSQL empty.
		if(rateSQL.isEmpty()){ // face (no status) and any other state
			rateSQL = "CASE" + 
					" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.26" +
					" WHEN cs_mm>=2.01 AND cs_mm<=999 THEN 0.25" +
					" ELSE 0" +
					" END";
			
		}
		
		return rateSQL;
	}
	
	/**
	 * Builds the same kind of CASE on cs_mm, returning a groove-width ratio for each status. Null
	 * and any other status share the fallback table below.
	 */
	private String getGrooveWidthRateSQL(Status status){
		String rateSQL = "";
		if(status != null){
			switch (status) {
			case DYNAMIC:
				rateSQL = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.74" +
						" WHEN cs_mm>=2.01 AND cs_mm<=3 THEN 0.67" +
						" WHEN cs_mm>=3.01 AND cs_mm<=999 THEN 0.66" +
						" ELSE 0" +
						" END";
				break;
			case STATIC:
				rateSQL = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.82" +
						" WHEN cs_mm>=2.01 AND cs_mm<=3 THEN 0.73" +
						" WHEN cs_mm>=3.01 AND cs_mm<=4 THEN 0.72" +
						" WHEN cs_mm>=4.01 AND cs_mm<=6 THEN 0.71" +
						" WHEN cs_mm>=6.01 AND cs_mm<=999 THEN 0.69" +
						" ELSE 0" +
						" END";
				break;
			default:
				break;
			}
		}
		if(rateSQL.isEmpty()){ // face (no status) and any other state
			rateSQL = "CASE" + 
					" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN 0.71" +
					" WHEN cs_mm>=2.01 AND cs_mm<=3 THEN 0.77" +
					" WHEN cs_mm>=3.01 AND cs_mm<=4 THEN 0.79" +
					" WHEN cs_mm>=4.01 AND cs_mm<=999 THEN 0.81" +
					" ELSE 0" +
					" END";
		}
		return rateSQL;
	}
	
	/**
	 * Fill ratio: the cross-section's circle area (cs/2)² × 3.14 divided by the groove's
	 * rectangle, grooveW × depth. cs is a column name, so the value is computed per row inside
	 * SQLite. Example: cs 2.5, STATIC, grooveW 3.0 gives depth 1.975 and 4.906 / 5.925 ≈ 0.828.
	 */
	private String getFillRateSQL(String cs, Double grooveWidth, Status status){
		return "((" + cs + "/2)*(" + cs + "/2)*" + "3.14" + ")/(" + grooveWidth + "*" + getGrooveDeepSQL(cs, status) + ")";
	}
	
	/**
	 * Builds a SQL CASE that evaluates to a boolean for the WHERE clause: fillRate must lie
	 * between a lower bound that depends on cs_mm and 0.91. A row whose cs_mm matches no WHEN gets
	 * NULL, and SQLite then drops it. The Java double literals are concatenated, so they appear in
	 * the SQL as "0.71" and so on.
	 */
	private String getFillRateCheckSQL(Status status){
		String sql = "CASE" + 
				" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN fillRate>="+0.71+" AND fillRate<="+0.91+
				" WHEN "+"cs_mm"+">=2.01 AND "+"cs_mm"+"<=3 THEN fillRate>="+0.77+" AND fillRate<="+0.91+
				" WHEN "+"cs_mm"+">=3.01 AND "+"cs_mm"+"<=4 THEN fillRate>="+0.79+" AND fillRate<="+0.91+
				" WHEN "+"cs_mm"+">=4.01 AND "+"cs_mm"+"<=999 THEN fillRate>="+0.81+" AND fillRate<="+0.91+
				" END";
		
		// DYNAMIC and STATIC replace the default bounds, which stay in force for null and any
		// other status. With the 0.828 example above, STATIC cs 2.5 needs 0.73–0.91 and passes.
		if(status != null){
			switch (status) {
			case DYNAMIC:
				sql = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN fillRate>="+0.74+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=2.01 AND "+"cs_mm"+"<=3 THEN fillRate>="+0.67+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=3.01 AND "+"cs_mm"+"<=999 THEN fillRate>="+0.66+" AND fillRate<="+0.91+
						" END";
				break;
			case STATIC:
				sql = "CASE" + 
						" WHEN cs_mm>=0.1 AND cs_mm<=2 THEN fillRate>="+0.82+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=2.01 AND "+"cs_mm"+"<=3 THEN fillRate>="+0.73+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=3.01 AND "+"cs_mm"+"<=4 THEN fillRate>="+0.72+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=4.01 AND "+"cs_mm"+"<=6 THEN fillRate>="+0.71+" AND fillRate<="+0.91+
						" WHEN "+"cs_mm"+">=6.01 AND "+"cs_mm"+"<=999 THEN fillRate>="+0.69+" AND fillRate<="+0.91+
						" END";
				break;
			default:
				break;
			}
		}
		return sql;
	}
	
	/**
	 * Groove depth = cs − cs × compression ratio, that is cs × (1 − ratio). Example: cs 3.5,
	 * DYNAMIC, ratio 0.13 gives 3.5 − 0.455 = 3.045.
	 */
	private String getGrooveDeepSQL(String cs, Status status){
		return "(" + cs + "-("+cs+"*"+getCompressionHeightRateSQL(status)+"))";
	}
	
	/**
	 * Outer diameter as SQL text: twice the cross-section plus the inner diameter. For example cs
	 * 2 and id 20 give 24.
	 */
	private String getOD(String cs, String id){
		return "("+cs+"*2)+"+id;
	}
	
	/**
	 * Piston search. The largest usable ring ID is the bore ID minus twice the groove depth, and
	 * rows must have an ID from 94% to 100% of it. Example: ID 50, cs 2.5 STATIC gives depth 1.975
	 * and max 46.05, so id is accepted from 43.287 to 46.05. SQLite allows the WHERE clause to
	 * refer to the result aliases max and fillRate.
	 */
	public List<ORing> fetchPistonByInputAndState(Unit unit, Status status, double ID, double grooveW){
		SQLiteDatabase db = this.getReadableDatabase();
		String cs_column = null, id_column = null;
		if(unit == Unit.INCH){
			cs_column = "cs_inch";
			id_column = "id_inch";
		}else{
			cs_column = "cs_mm";
			id_column = "id_mm";
		}
		
		if(db != null && db.isOpen()) {
			// The "*2" follows the parenthesised depth expression, so only the depth is doubled
			// before it is subtracted from ID. grooveP is the same expression as max, repeated
			// under a second alias for the mapper.
			String buildSQL = "Select *, " + ID + "-" + getGrooveDeepSQL(cs_column, status) + "*2" + " AS max, " + 
					ID + "-" + getGrooveDeepSQL(cs_column, status) + "*2" + " AS grooveP, " +
					getFillRateSQL(cs_column, grooveW, status) + " AS fillRate, " +
					grooveW + " AS grooveW "+
					"FROM ORing WHERE " + id_column + "<=max AND " + id_column + ">=max*0.94 AND " + getFillRateCheckSQL(status) +
					" ORDER BY "+cs_column+","+id_column + ";";
			// When rows exist, cursorToOring consumes and closes the cursor. Otherwise it is
			// closed here and an empty list is returned.
			Cursor cursor = db.rawQuery(buildSQL, null);
			if(cursor!=null && cursor.moveToFirst()) {
				return cursorToOring(cursor, false);
			}
			if(cursor!=null) cursor.close();
		}
		return new ArrayList<ORing>();
	}
	

	/**
	 * Rod search. The ID window is derived from the rod OD plus two STATIC groove depths, whatever
	 * the passed status, minus two cross-sections; the upper bound is widened by 1.5% first.
	 * grooveP alone uses the passed status. Example: OD 20, cs 2.5 gives 20 + 3.95 = 23.95, so min
	 * is 18.95 and max is 23.95 × 1.015 − 5 ≈ 19.31.
	 */
	public List<ORing> fetchRodByInputAndState(Unit unit, Status status, double OD, double grooveW){
		SQLiteDatabase db = this.getReadableDatabase();
		String cs_column = null, id_column = null;
		if(unit == Unit.INCH){
			cs_column = "cs_inch";
			id_column = "id_inch";
		}else{
			cs_column = "cs_mm";
			id_column = "id_mm";
		}
		
		if(db != null && db.isOpen()) {
			String sql = "Select *, ("+OD+"+"+getGrooveDeepSQL(cs_column, Status.STATIC)+"*2)*1.015-"+cs_column+"*2 AS max, "+
					"("+OD+"+"+getGrooveDeepSQL(cs_column, Status.STATIC)+"*2)-"+cs_column+"*2 AS min, " +
					OD+"+"+getGrooveDeepSQL(cs_column, status)+"*2 AS grooveP, " +
					getFillRateSQL(cs_column, grooveW, status) + " AS fillRate, "+
					grooveW+" AS grooveW "+
					"FROM ORing WHERE " + id_column + "<=max AND " + id_column + ">=min AND " + getFillRateCheckSQL(status) +
					" ORDER BY "+cs_column+","+id_column + ";";
			Cursor cursor = db.rawQuery(sql, null);
			if(cursor!=null && cursor.moveToFirst()) {
				return cursorToOring(cursor, false);
			}
			if(cursor!=null) cursor.close();
		}
		
		return new ArrayList<ORing>();
	}
	
	/**
	 * Face-seal search. It keeps rings whose computed OD (2 × cs + id) lies between 99% and 100%
	 * of the given ID, and it uses the no-status rate tables throughout. Example: ID 30 accepts OD
	 * 29.7 to 30. grooveID is the given ID minus twice the groove width.
	 */
	public List<ORing> fetchFaceByInput(Unit unit, double ID, double grooveW){
		SQLiteDatabase db = this.getReadableDatabase();
		String cs_column = null, id_column = null;
		if(unit == Unit.INCH){
			cs_column = "cs_inch";
			id_column = "id_inch";
		}else{
			cs_column = "cs_mm";
			id_column = "id_mm";
		}
		
		if(db != null && db.isOpen()) {
			String buildSQL = "Select *, " + ID + "*1.0 AS max, " + 
					ID + "*0.99 AS min, " +
					getOD(cs_column, id_column) + " AS OD, "+
					getGrooveDeepSQL(cs_column, null) + "AS grooveD, " +
					getFillRateSQL(cs_column, grooveW, null) + " AS fillRate, " +
					grooveW + " AS grooveW, " +
					ID + "-" + grooveW + "*2" + " AS grooveID "+
					"FROM ORing WHERE OD<=max AND OD>=min AND " + getFillRateCheckSQL(null) +
					" ORDER BY "+cs_column+","+id_column + ";";
			// Writes the complete generated SQL to logcat under a fixed tag.
			Log.d("fetchFaceByInput sql:", buildSQL);
			Cursor cursor = db.rawQuery(buildSQL, null);
			if(cursor!=null && cursor.moveToFirst()) {
				// Passing true makes the mapper read grooveD and grooveID, the two aliases that
				// only this query selects.
				return cursorToOring(cursor, true);
			}
			if(cursor!=null) cursor.close();
		}
		return new ArrayList<ORing>();
	}
	
	/**
	 * Needs a cursor already positioned on its first row: the do-while reads before it moves, so
	 * an empty cursor would throw. It reads grooveW, and grooveP or grooveD/grooveID, which exist
	 * only as computed aliases in the three groove searches. The cursor is closed before
	 * returning.
	 */
	private List<ORing> cursorToOring(Cursor cursor, boolean face){
		List<ORing> orings = new ArrayList<ORing>();
		do{
			ORing oring = new ORing();
			oring.setRing_identity(cursor.getLong(cursor.getColumnIndexOrThrow("ring_identity")));
			oring.setStandard(cursor.getInt(cursor.getColumnIndexOrThrow("standard")));
			oring.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
			oring.setId_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_mm")));
			oring.setId_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_mm")));
			oring.setId_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_inch")));
			oring.setId_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_inch")));
			oring.setCs_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_mm")));
			oring.setCs_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_mm")));
			oring.setCs_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_inch")));
			oring.setCs_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_inch")));
			oring.setCs_condition(cursor.getInt(cursor.getColumnIndexOrThrow("cs_condition")));
			oring.setGrooveW(cursor.getDouble(cursor.getColumnIndexOrThrow("grooveW")));
			oring.setCs_tolerance_min_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_min_mm")));
			oring.setCs_tolerance_max_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_max_mm")));
			oring.setCs_tolerance_min_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_min_inch")));
			oring.setCs_tolerance_max_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_max_inch")));
			// Face rows carry grooveD and grooveID, while piston and rod rows carry grooveP.
			// Reading the wrong set would throw from getColumnIndexOrThrow.
			if(face){
				oring.setGrooveD(cursor.getDouble(cursor.getColumnIndexOrThrow("grooveD")));
				oring.setGrooveID(cursor.getDouble(cursor.getColumnIndexOrThrow("grooveID")));
			}else{
				oring.setGrooveP(cursor.getDouble(cursor.getColumnIndexOrThrow("grooveP")));
			}
			orings.add(oring);
		}while(cursor.moveToNext());
		
		cursor.close();
		
		return orings;
	}
	
	/**
	 * Exact-match lookup on the ID and cross-section columns of the chosen unit. The values are
	 * embedded as quoted literals. Despite the parameter names, inch values are expected when the
	 * unit is INCH.
	 */
	public List<ORing> fetchORingsByIdAndCs(Unit inputUnit, 
			double id_mm, double cs_mm) {
		String id_column = inputUnit == Unit.INCH ? "id_inch" : "id_mm";
		String cs_column = inputUnit == Unit.INCH ? "cs_inch" : "cs_mm";
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = id_column + " = " + "'" + id_mm + "'" + " AND " + cs_column + " = " + 
				"'" + cs_mm + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateORing(db.query(TABLE_ORING, ORing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<ORing>();
	}
	
	/**
	 * Finds interchangeable rings: rows whose mm ID and mm cross-section fall within the given
	 * ring's own tolerance bands. Example: id 10 ± 0.2 and cs 2 ± 0.08 accept id 9.8–10.2 and cs
	 * 1.92–2.08. The given ring itself matches too.
	 */
	public List<ORing> fetchSubstitutedORingsByORing(ORing oring) {
		double id = oring.getId_mm();
		double cs = oring.getCs_mm();
		double id_tolerance = oring.getId_tolerance_mm();
		double cs_tolerance = oring.getCs_tolerance_mm();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = "id_mm" + " >= " + "'" + (id - id_tolerance) + "'" + " AND " 
				+ "id_mm" + " <= "+ "'" + (id + id_tolerance) + "'" +" AND " +
				"cs_mm" + " >= " + "'" + (cs - cs_tolerance) + "'"+ " AND " 
				+ "cs_mm" + " <= " + "'" + (cs + cs_tolerance) + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateORing(db.query(TABLE_ORING, ORing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<ORing>();
	}

	
	/**
	 * Inch input is converted with App.INCH_TO_MM_FACTOR, because this query compares only the mm
	 * columns.
	 */
	public List<ORing> fetchClosestORingsByCs(Unit inputUnit, double id, double cs) {
		
		if(inputUnit==Unit.INCH)
			id = id*App.INCH_TO_MM_FACTOR;
		
		if(inputUnit==Unit.INCH)
			cs = cs*App.INCH_TO_MM_FACTOR;
		
		SQLiteDatabase db = getReadableDatabase();

		// Keeps rows whose tolerance bands contain both the requested ID and CS, at most six,
		// ordered by cs_mm ascending. The order of rows with equal cs_mm is left to SQLite.
		String SQL = "SELECT " +
					"(" + "id_mm" + " - " + "id_tolerance_mm" + ") AS minId, " +
					"(" + "id_mm" + " + " + "id_tolerance_mm" + ") AS maxId, " +
					"(" + "cs_mm" + " - " + "cs_tolerance_mm" + ") AS minCs, " +
					"(" + "cs_mm" + " + " + "cs_tolerance_mm" + ") AS maxCs, " +
					"* FROM ORing " +
					"WHERE(" +
				 		"minId <= " + id + " AND maxId >= "+ id +" AND " +
				 		"minCs <= " + cs + " AND maxCs >= " + cs +
				 		") ORDER BY " +
				 			"cs_mm" + " ASC LIMIT 6";

		LOG.i("sql : " + SQL);
		
		if(db != null && db.isOpen()){
			return populateORing(db.rawQuery(SQL, null));
		}
		
		return new ArrayList<ORing>();
	}
	
	/**
	 * Ranks every ring by the sum of the absolute ID and CS differences and returns the six
	 * lowest, so it always returns rows when the table has any. Example: for input 10/2, a row
	 * with 9.8/2.2 scores 0.4 and ranks ahead of 10.5/2.0, which scores 0.5. SQLite converts the
	 * quoted numbers to numeric values for the subtraction.
	 */
	public List<ORing> fetchClosestORingsByCs2(Unit inputUnit, double id, double cs) {
		String id_column = inputUnit == Unit.INCH ? "id_inch" : "id_mm";
		String cs_column = inputUnit == Unit.INCH ? "cs_inch" : "cs_mm";
		
		SQLiteDatabase db = getReadableDatabase();

		String SQL = "SELECT " +
					"(ABS('" + id + "' - " + id_column + ") + ABS('" + cs + "' - " + cs_column +
					")) AS ans, * FROM ORing ORDER BY ans LIMIT 6;";
		LOG.i("sql : " + SQL);
		
		if(db != null && db.isOpen()){
			return populateORing(db.rawQuery(SQL, null));
		}
		
		return new ArrayList<ORing>();
	}
	
	/**
	 * Distinct standard codes in ascending order. Any exception while reading is printed and the
	 * list read so far is returned; the cursor is closed in every case.
	 */
	public List<Integer> fetchAllORingStandards(){
		SQLiteDatabase db = this.getReadableDatabase();
		if(db != null && db.isOpen()) {
			Cursor cursor = db.query(true, TABLE_ORING, new String[] {"standard"}, null, null, null, null, "standard" + " ASC", null);
			final List<Integer> types = new ArrayList<Integer>();
			if(cursor != null){
				try{
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						final int cursorCount = cursor.getCount();
						for(int i = 0; i < cursorCount; i++){
							final int type = cursor.getInt(cursor.getColumnIndexOrThrow("standard"));
							types.add(type);
							
							cursor.moveToNext();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cursor.close();
				}
			}
			return types;
		}
		return new ArrayList<Integer>();
	}
	
	/**
	 * Maps each cross-section to its tolerance for one standard, in the chosen unit. The
	 * LinkedHashMap keeps the ascending order of the query. DISTINCT covers all four columns, so
	 * the same cs can arrive twice; the later tolerance then overwrites the value while the key
	 * keeps its first position. An unavailable database yields an empty HashMap.
	 */
	public Map<Double, Double> fetchORingCsAndCsTolerancesByStandard(Unit inputUnit, int standard){
		final String order_by = inputUnit == Unit.INCH ? "cs_inch" + " ASC" : "cs_mm" + " ASC";
		
		SQLiteDatabase db = getReadableDatabase();
		String where = "standard" + " = " + "'" + standard + "'";
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			Cursor cursor = db.query(true, TABLE_ORING, new String[] {"cs_mm", "cs_tolerance_mm",
					"cs_inch", "cs_tolerance_inch"}, 
					where, null, null, null,
					order_by, null);
			
			final Map<Double, Double> map = new LinkedHashMap<Double, Double>();
			
			if (cursor != null) {
				try{
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						final int cursorCount = cursor.getCount();
						for(int i = 0; i < cursorCount; i++){
							final double cs = cursor.getDouble(cursor.getColumnIndexOrThrow(
									inputUnit == Unit.MM ? "cs_mm" : "cs_inch"));
							final double cs_tolerance = cursor.getDouble(
									cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? "cs_tolerance_mm" : "cs_tolerance_inch"));
							map.put(cs, cs_tolerance);
							cursor.moveToNext();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cursor.close();
				}
				return map;
			}
		}
		
		return new HashMap<Double, Double>();
			
	}
	
	/**
	 * DISTINCT together with GROUP BY on the unit's cs column gives one row per cross-section.
	 * SQLite takes the remaining columns of each group from one of its rows.
	 */
	public List<ORing> fetchORingsByStandard(Unit inputUnit, int standard){
		final String group_by = inputUnit == Unit.INCH ? "cs_inch" : "cs_mm";
		final String order_by = inputUnit == Unit.INCH ? "cs_inch" + " ASC" : "cs_mm" + " ASC";
		SQLiteDatabase db = getReadableDatabase();
		String where = "standard" + " = " + "'" + standard + "'";
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateORing(db.query(true, TABLE_ORING, ORing.COLUMNS , 
					where, null, group_by, null, order_by, null));
		}
		
		return new ArrayList<ORing>();
			
	}
	
	/**
	 * All rings of one standard with exactly the given cross-section, ordered by ID in the chosen
	 * unit.
	 */
	public List<ORing> fetchORingsByCsAndStandard(Unit inputUnit, double cs, int standard){
		final String compare_condition = inputUnit == Unit.INCH ? "cs_inch" : "cs_mm";
		final String order_by = inputUnit == Unit.INCH ? "id_inch" + " ASC" : "id_mm" + " ASC";
		SQLiteDatabase db = getReadableDatabase();
		String where = compare_condition + " = " + "'" + cs + "'"+ " AND " + "standard" + " = " + "'" + standard + "'";
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateORing(db.query(true, TABLE_ORING, ORing.COLUMNS , 
					where, null, null, null, order_by, null));
		}
		
		return new ArrayList<ORing>();
			
	}
	
	/**
	 * Matches the cs_condition column against the code that CS.toCSCondition returns for the given
	 * value.
	 */
	public List<ORing> fetchORingsByCS(CS cs) {
		SQLiteDatabase db = getReadableDatabase();
		String where  = "cs_condition" + " = " + "'" + CS.toCSCondition(cs) + "'";
		
		LOG.i("where : " + where);
		if(db != null && db.isOpen()){
			return populateORing(db.query(TABLE_ORING, ORing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<ORing>();
	}
	
	/**
	 * FKM selects the FKM columns. Any other material, null included, falls to the NBR columns.
	 * The match is exact on both ID and width.
	 */
	public List<XRing> fetchXRingsByIdAndW(Material inputMaterial, Unit inputUnit, 
			double id, double w) {
		String id_column = null;
		String w_column = null;
		if(inputMaterial == Material.FKM){
			if(inputUnit == Unit.INCH){
				id_column = "id_fkm_inch";
				w_column = "w_fkm_inch";
			}else{
				id_column = "id_fkm_mm";
				w_column = "w_fkm_mm";
			}
		}else{
			if(inputUnit == Unit.INCH){
				id_column = "id_nbr_inch";
				w_column = "w_nbr_inch";
			}else{
				id_column = "id_nbr_mm";
				w_column = "w_nbr_mm";
			}
		}
		
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = id_column + " = " + "'" + id + "'" + " AND " + w_column + " = " + 
				"'" + w + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateXRing(db.query(TABLE_XRING, XRing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<XRing>();
	}
	
	/**
	 * Tolerance-window search like the O-ring version, but always on the NBR mm columns whatever
	 * material the X-ring was found under. Example: id 20 ± 0.3 accepts 19.7 to 20.3.
	 */
	public List<XRing> fetchSubstitutedXRingsByXRing(XRing xring) {
		double id = xring.getId_nbr_mm();
		double w = xring.getW_nbr_mm();
		double id_tolerance = xring.getId_tolerance_nbr_mm();
		double w_tolerance = xring.getW_tolerance_nbr_mm();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = "id_nbr_mm" + " >= " + "'" + (id - id_tolerance) + "'" + " AND " 
				+ "id_nbr_mm" + " <= "+ "'" + (id + id_tolerance) + "'" +" AND " +
				"w_nbr_mm" + " >= " + "'" + (w - w_tolerance) + "'"+ " AND " 
				+ "w_nbr_mm" + " <= " + "'" + (w + w_tolerance) + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateXRing(db.query(TABLE_XRING, XRing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<XRing>();
	}
	
	/**
	 * Uses the same six-nearest scoring as fetchClosestORingsByCs2, on the material- and
	 * unit-specific X-ring columns.
	 */
	public List<XRing> fetchClosestXRingsByW(Material inputMaterial, Unit inputUnit,
			double id, double w) {
		String id_column = null;
		String w_column = null;
		if(inputMaterial == Material.FKM){
			if(inputUnit == Unit.INCH){
				id_column = "id_fkm_inch";
				w_column = "w_fkm_inch";
			}else{
				id_column = "id_fkm_mm";
				w_column = "w_fkm_mm";
			}
		}else{
			if(inputUnit == Unit.INCH){
				id_column = "id_nbr_inch";
				w_column = "w_nbr_inch";
			}else{
				id_column = "id_nbr_mm";
				w_column = "w_nbr_mm";
			}
		}
		
		SQLiteDatabase db = getReadableDatabase();

		String SQL = "SELECT " +
					"(ABS('" + id + "' - " + id_column + ") + ABS('" + w + "' - " + w_column +
					")) AS ans, * FROM XRing ORDER BY ans LIMIT 6;";
		LOG.i("sql : " + SQL);
		
		if(db != null && db.isOpen()){
			return populateXRing(db.rawQuery(SQL, null));
		}
		
		return new ArrayList<XRing>();
	}
	
	/**
	 * Builds a width-to-tolerance map in query order. Ordering picks its column by FKM versus the
	 * rest, while reading picks by NBR versus the rest and by MM versus the rest; both agree
	 * whenever the material is NBR or FKM and the unit is MM or INCH. Duplicate widths overwrite
	 * earlier tolerances.
	 */
	public Map<Double, Double> fetchAllXRingWAndWTolerances(Material inputMaterial, Unit inputUnit){
		final String order_by;
		if(inputMaterial == Material.FKM){
			order_by = inputUnit == Unit.INCH ? "w_fkm_inch"  + " ASC" : "w_fkm_mm" + " ASC";
		}else{
			order_by = inputUnit == Unit.INCH ? "w_nbr_inch" + " ASC" : "w_nbr_mm" + " ASC";
		}
		
		SQLiteDatabase db = getReadableDatabase();
		
		if(db != null && db.isOpen()){
			Cursor cursor = db.query(true, TABLE_XRING, new String[] {"w_nbr_mm", "w_tolerance_nbr_mm",
					"w_fkm_mm", "w_tolerance_fkm_mm",
					"w_nbr_inch", "w_tolerance_nbr_inch",
					"w_fkm_inch", "w_tolerance_fkm_inch"}, 
					null, null, null, null,
					order_by, null);
			
			final Map<Double, Double> map = new LinkedHashMap<Double, Double>();
			
			if (cursor != null) {
				try{
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						final int cursorCount = cursor.getCount();
						for(int i = 0; i < cursorCount; i++){
							final double w;
							final double w_tolerance;
							if(inputMaterial == Material.NBR){
								w = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
										"w_nbr_mm" : "w_nbr_inch"));
								w_tolerance = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
										"w_tolerance_nbr_mm" : "w_tolerance_nbr_inch"));
								
							}else{
								w = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
										"w_fkm_mm" : "w_fkm_inch"));
								w_tolerance = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
										"w_tolerance_fkm_mm" : "w_tolerance_fkm_inch"));
							}
							map.put(w, w_tolerance);
							
							cursor.moveToNext();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cursor.close();
				}
				return map;
			}
		}
		
		return new HashMap<Double, Double>();
			
	}
	
	/**
	 * All X-rings with exactly this width in the chosen material and unit, ordered by width.
	 */
	public List<XRing> fetchXRingsByW(Material inputMaterial, Unit inputUnit, double w) {
		String w_column = null;
		if(inputMaterial == Material.FKM){
			if(inputUnit == Unit.INCH){
				w_column = "w_fkm_inch";
			}else{
				w_column = "w_fkm_mm";
			}
		}else{
			if(inputUnit == Unit.INCH){
				w_column = "w_nbr_inch";
			}else{
				w_column = "w_nbr_mm";
			}
		}
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = w_column + " = " + "'" + w + "'";
		
		String order_by = w_column + " ASC";
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateXRing(db.query(true, TABLE_XRING, XRing.COLUMNS,
					where, null, null, null, order_by, null));
		}
		
		return new ArrayList<XRing>();
	}
	
	/**
	 * Returns the first exact width-and-ID match, or null when there is none or the database is
	 * unavailable.
	 */
	public XRing fetchXRingByWAndId(Material inputMaterial, Unit inputUnit, double w, double id){
		String id_column = null;
		String w_column = null;
		if(inputMaterial == Material.FKM){
			if(inputUnit == Unit.INCH){
				id_column = "id_fkm_inch";
				w_column = "w_fkm_inch";
			}else{
				id_column = "id_fkm_mm";
				w_column = "w_fkm_mm";
			}
		}else{
			if(inputUnit == Unit.INCH){
				id_column = "id_nbr_inch";
				w_column = "w_nbr_inch";
			}else{
				id_column = "id_nbr_mm";
				w_column = "w_nbr_mm";
			}
		}
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where =  w_column + " = " + "'" + w + "'" + " AND " +
				id_column + " = " + "'" + id + "'";
		
		String order_by = id_column + " ASC";
		
		LOG.i("where : " + where);
		
		XRing xring = null;
		
		if(db != null && db.isOpen()){
			List<XRing> xrings = 
					populateXRing(db.query(true, TABLE_XRING, XRing.COLUMNS,
							where, null, null, null, order_by, null));
			if(xrings.size() > 0){
				xring = xrings.get(0);
			}
		}
		
		return xring;
	}
	
	/**
	 * Exact match on backup-ring ID and width in the chosen unit.
	 */
	public List<BackupRing> fetchBackupRingsByIdAndW(Unit inputUnit, 
			double id, double w){
		String id_column = inputUnit == Unit.INCH ? "id_inch" : "id_mm";
		String w_column = inputUnit == Unit.INCH ? "w_inch" : "w_mm";
		SQLiteDatabase db = getReadableDatabase();
		
		String where = id_column + " = " + "'" + id + "'" + " AND " + w_column + " = " + 
				"'" + w + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateBackupRing(db.query(TABLE_BACKUPRING, BackupRing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<BackupRing>();
	}
	
	/**
	 * Interchangeable backup rings within the NBR mm ID tolerance on both sides and the mm width
	 * tolerance. Example: id 20 with tolerance 0.15 and width 3 with tolerance 0.1 accept id
	 * 19.85–20.15 and width 2.9–3.1.
	 */
	public List<BackupRing> fetchSubstitutedBackupRingsByBackupRing(BackupRing ring) {
		double id = ring.getId_mm();
		double w = ring.getW_mm();
		double w_tolerance = ring.getW_tolerance_mm();
		double id_tolerance = ring.getId_tolerance_nbr_mm();
		double id_tolerance_max = ring.getId_tolerance_nbr_mm();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = "id_mm" + " >= " + "'" + (id - id_tolerance_max) + "'" + " AND " 
				+ "id_mm" + " <= "+ "'" + (id + id_tolerance) + "'" +" AND " +
				"w_mm" + " >= " + "'" + (w - w_tolerance) + "'"+ " AND " 
				+ "w_mm" + " <= " + "'" + (w + w_tolerance) + "'"; 
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateBackupRing(db.query(TABLE_BACKUPRING, BackupRing.COLUMNS , where, null, null, null, null));
		}
		
		return new ArrayList<BackupRing>();
	}
	
	/**
	 * Returns the six rows nearest by summed absolute ID and width difference, as in the other
	 * closest-match queries.
	 */
	public List<BackupRing> fetchClosestBackupRingsByWAndId(Unit inputUnit, double w, double id) {
		String w_column= inputUnit == Unit.INCH ? "w_inch" : "w_mm";
		String id_column = inputUnit == Unit.INCH ? "id_inch" : "id_mm";
		
		SQLiteDatabase db = getReadableDatabase();

		String SQL = "SELECT " +
					"(ABS('" + id + "' - " + id_column + ") + ABS('" + w + "' - " + w_column +
					")) AS ans, * FROM BackUpRing ORDER BY ans LIMIT 6;";
		LOG.i("sql : " + SQL);
		
		if(db != null && db.isOpen()){
			return populateBackupRing(db.rawQuery(SQL, null));
		}
		
		return new ArrayList<BackupRing>();
	}
	
	/**
	 * Width-to-tolerance map for backup rings, with the same ordering and duplicate-key behaviour
	 * as the other map builders.
	 */
	public Map<Double, Double> fetchAllBackupRingWAndWTolerances(Unit inputUnit){
		final String order_by = inputUnit == Unit.INCH ? "w_inch"  + " ASC" : "w_mm" + " ASC";
		
		SQLiteDatabase db = getReadableDatabase();
		
		if(db != null && db.isOpen()){
			Cursor cursor = db.query(true, TABLE_BACKUPRING, new String[] {"w_mm", "w_tolerance_mm",
					"w_inch", "w_tolerance_inch"}, 
					null, null, null, null,
					order_by, null);
			
			final Map<Double, Double> map = new LinkedHashMap<Double, Double>();
			
			if (cursor != null) {
				try{
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						final int cursorCount = cursor.getCount();
						for(int i = 0; i < cursorCount; i++){
							final double w = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
											"w_mm" : "w_inch"));
							final double w_tolerance = cursor.getDouble(cursor.getColumnIndexOrThrow(inputUnit == Unit.MM ? 
									"w_tolerance_mm" : "w_tolerance_inch"));
							
							
							map.put(w, w_tolerance);
							
							cursor.moveToNext();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					cursor.close();
				}
				return map;
			}
		}
		
		return new HashMap<Double, Double>();
			
	}
	
	/**
	 * All backup rings with exactly this width, ordered by width.
	 */
	public List<BackupRing> fetchBackupRingsByW(Unit inputUnit, double w) {
		String w_column = inputUnit == Unit.INCH ? "w_inch" : "w_mm"; 
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where = w_column + " = " + "'" + w + "'";
		
		String order_by = w_column + " ASC";
		
		LOG.i("where : " + where);
		
		if(db != null && db.isOpen()){
			return populateBackupRing(db.query(true, TABLE_BACKUPRING, BackupRing.COLUMNS,
					where, null, null, null, order_by, null));
		}
		
		return new ArrayList<BackupRing>();
	}
	
	/**
	 * First exact width-and-ID match, or null.
	 */
	public BackupRing fetchBackupRingByWAndId(Unit inputUnit, double w, double id){
		String w_column = inputUnit == Unit.INCH ? "w_inch" : "w_mm";
		String id_column = inputUnit == Unit.INCH ? "id_inch" : "id_mm";
		
		SQLiteDatabase db = getReadableDatabase();
		
		String where =  w_column + " = " + "'" + w + "'" + " AND " +
				id_column + " = " + "'" + id + "'";
		
		String order_by = id_column + " ASC";
		
		LOG.i("where : " + where);
		
		BackupRing ring = null;
		
		if(db != null && db.isOpen()){
			List<BackupRing> backups = 
					populateBackupRing(db.query(true, TABLE_BACKUPRING, BackupRing.COLUMNS,
							where, null, null, null, order_by, null));
			if(backups.size() > 0){
				ring = backups.get(0);
			}
		}
		
		return ring;
	}
	
	/**
	 * Maps every row of the cursor into an XRing and always closes the cursor. A null cursor gives
	 * an empty list. On an exception, such as a missing column, the rows mapped so far are
	 * returned.
	 */
	private List<XRing> populateXRing(Cursor cursor){
		List<XRing> rings = new ArrayList<XRing>();
		
		if(cursor != null){
			try{
				cursor.moveToFirst();
				final int cursorCount = cursor.getCount();
				
				if(cursorCount > 0){
					for(int i = 0; i < cursorCount; i++){
						final XRing ring = new XRing();
						ring.setRing_identity(cursor.getLong(cursor.getColumnIndexOrThrow("ring_identity")));
						ring.setStandard(cursor.getInt(cursor.getColumnIndexOrThrow("standard")));
						ring.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
						ring.setId_nbr_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_nbr_mm")));
						ring.setId_tolerance_nbr_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_nbr_mm")));					
						ring.setW_nbr_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_nbr_mm")));
						ring.setW_tolerance_nbr_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_nbr_mm")));
						ring.setId_nbr_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_nbr_inch")));
						ring.setId_tolerance_nbr_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_nbr_inch")));
						ring.setW_nbr_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_nbr_inch")));
						ring.setW_tolerance_nbr_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_nbr_inch")));
						ring.setId_fkm_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_fkm_mm")));
						ring.setId_tolerance_fkm_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_fkm_mm")));
						ring.setW_fkm_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_fkm_mm")));
						ring.setW_tolerance_fkm_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_fkm_mm")));
						ring.setId_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_fkm_inch")));
						ring.setId_tolerance_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_fkm_inch")));
						ring.setW_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_fkm_inch")));
						ring.setW_tolerance_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_fkm_inch")));
					
						rings.add(ring);
						cursor.moveToNext();
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				cursor.close();
			}
		}
		
		return rings;
	}
		
	/**
	 * Same loop as populateXRing for the plain O-ring columns. It reads no groove fields, so it
	 * fits the table-column queries rather than the groove searches.
	 */
	private List<ORing> populateORing(Cursor cursor){
		List<ORing> rings = new ArrayList<ORing>();
		
		if(cursor != null){
			try{
				cursor.moveToFirst();
				final int cursorCount = cursor.getCount();
				
				if(cursorCount > 0){
					for(int i = 0; i < cursorCount; i++){
						final ORing ring = new ORing();
						ring.setRing_identity(cursor.getLong(cursor.getColumnIndexOrThrow("ring_identity")));
						ring.setStandard(cursor.getInt(cursor.getColumnIndexOrThrow("standard")));
						ring.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
						ring.setId_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_mm")));
						ring.setId_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_mm")));
						ring.setId_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_inch")));
						ring.setId_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_inch")));
						ring.setCs_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_mm")));
						ring.setCs_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_mm")));
						ring.setCs_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_inch")));
						ring.setCs_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_inch")));
						ring.setCs_condition(cursor.getInt(cursor.getColumnIndexOrThrow("cs_condition")));
						ring.setCs_tolerance_min_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_min_mm")));
						ring.setCs_tolerance_max_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_max_mm")));
						ring.setCs_tolerance_min_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_min_inch")));
						ring.setCs_tolerance_max_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("cs_tolerance_max_inch")));
						
						rings.add(ring);
						cursor.moveToNext();
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				cursor.close();
			}
		}
		
		return rings;
	}
	
	/**
	 * Same loop for backup rings, with every mm and inch dimension and its tolerance.
	 */
	private List<BackupRing> populateBackupRing(Cursor cursor){
		List<BackupRing> rings = new ArrayList<BackupRing>();
		
		if(cursor != null){
			try{
				cursor.moveToFirst();
				final int cursorCount = cursor.getCount();
				
				if(cursorCount > 0){
					for(int i = 0; i < cursorCount; i++){
						final BackupRing ring = new BackupRing();
						ring.setRing_identity(cursor.getLong(cursor.getColumnIndexOrThrow("ring_identity")));
						ring.setStandard(cursor.getInt(cursor.getColumnIndexOrThrow("standard")));
						ring.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
						ring.setId_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_mm")));
						ring.setId_tolerance_nbr_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_nbr_mm")));
						ring.setId_tolerance_max_fkm_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_max_fkm_mm")));
						// stored as text, possibly wrapped in parentheses
						try{
							// If the value is null or still not numeric after the parentheses are
							// stripped, the inner catch leaves this one field unset and the rest
							// of the row is still read.
							String min = cursor.getString(cursor.getColumnIndexOrThrow("id_tolerance_min_fkm_mm"));
							ring.setId_tolerance_min_fkm_mm(Double.valueOf(min.replace("(", "").replace(")", "")));
						}catch(Exception e){
							e.printStackTrace();
						}
						
						ring.setR_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("r_mm")));
						ring.setR_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("r_tolerance_mm")));
						ring.setT_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("t_mm")));
						ring.setT_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("t_tolerance_mm")));
						ring.setA_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("a_mm")));
						ring.setA_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("a_tolerance_mm")));
						ring.setW_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_mm")));
						ring.setW_tolerance_mm(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_mm")));
						ring.setId_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_inch")));
						ring.setId_tolerance_nbr_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_nbr_inch")));
						ring.setId_tolerance_max_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_max_fkm_inch")));
						// The inch minimum is read directly as a double, unlike the mm column
						// above, which is stripped of parentheses and parsed.
						ring.setId_tolerance_min_fkm_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("id_tolerance_min_fkm_inch")));
						
						ring.setR_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("r_inch")));
						ring.setR_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("r_tolerance_inch")));
						ring.setT_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("t_inch")));
						ring.setT_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("t_tolerance_inch")));
						ring.setA_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("a_inch")));
						ring.setA_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("a_tolerance_inch")));
						ring.setW_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_inch")));
						ring.setW_tolerance_inch(cursor.getDouble(cursor.getColumnIndexOrThrow("w_tolerance_inch")));
						
						rings.add(ring);
						cursor.moveToNext();
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				cursor.close();
			}
		}
		
		return rings;
	}
}
