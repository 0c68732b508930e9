/*
 * Stores weather records per location in SQLite and reads them back. Each key has one row in the
 * main weather table and child rows in the hourly, daily and life-index tables, which share the
 * COL_WEATHER_KEY column; a separate settings table holds the flag for the current-location row
 * and the last selected key. Writes replace a key's child rows by deleting them all and
 * reinserting from the info's lists. Reads load the main row and then attach each child list
 * through the WeatherQueryHelper parsers. All methods share the mSqlDB handle: write entry points
 * set it to the writable database, and read paths open a readable one only while it is still null.
 */
package com.samsung.android.weather.common.weatherdb.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.weatherdb.WeatherQueryHelper;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCache;

import java.util.Iterator;
import java.util.List;

/**
 * Implements the IWeatherCache contract. Results are status codes: 1 for success, -99 for most
 * failures, -90 when insertInfo hits the city limit, and 0 for a null argument.
 */
public class WeatherQueryManager implements IWeatherCache {
	/**
	 * Stays null when the constructor receives a null context, so callers must pass a non-null
	 * context before using any database method.
	 */
	private SQLiteOpenHelper mOpenHelper = null;
	/**
	 * One handle shared by every method. Helpers assume the calling entry point has already set it
	 * to a database in the right mode.
	 */
	private SQLiteDatabase mSqlDB = null;
	private final String DAILY_LIMIT_COUNT = "6";
	private final String HOURLY_LIMIT_COUNT = "6";
	private final String HOURLY_LIMIT_COUNT_ACCU = "24";

	/**
	 * Application context, held so change notifications do not keep an activity alive.
	 */
	protected Context mAppContext = null;

	public WeatherQueryManager(Context mContext) {
		if (mContext != null) {
			mAppContext = mContext.getApplicationContext();
			mOpenHelper = WeatherOpenHelper.getInstance(mAppContext);
		}
	}

	@Override
	public int insertInfo(WeatherInfo info) {
		int result = 0;

		if (info != null) {
			if (isFull() == true && !info.isCurrentLocation()) {
				SLog.d("", "insertInfo] FULL!!!");
				return -90;
			}

			mSqlDB = mOpenHelper.getWritableDatabase();

			String key = info.getKey();
			if (key == null) {
				SLog.d("", "insertInfo] key is null");
				return -99;
			}

			// Counts main-table rows with this key. 0 means new, 1 means an existing row to
			// update, and more than 1 means duplicates.
			int criteria = checkExistLocation(
					"TABLE_WEATHER_INFO", key);

			// delete duplicated data
			if (criteria > 1) {
				// Removes every duplicate at once and aborts unless the delete count equals the
				// count just read. Because criteria stays above 1, the insert branch then writes a
				// fresh single row. Example: criteria 2, 2 rows deleted, so insertWeatherInfo
				// runs.
				int deleteCount = deleteWeatherInfoDefault(key);
				if (deleteCount != criteria) {
					return -99;
				}
			}

			// Set Order
			if (info.isCurrentLocation()) {
				// The order is assigned before the update/insert branch, so an existing key also
				// receives the new value.
				info.setOrder(0);
			} else {
				// A non-current city goes after the highest stored order. Example: the highest
				// order is 3, so the new city gets 4. On an empty table getLastOrder returns 0, so
				// the first city gets 1.
				int lastOrder = getLastOrder();
				lastOrder++;
				info.setOrder(lastOrder);
			}

			// Insert
			// If there is no duplicated location, WeatherInfo will be inserted
			if (criteria == 1) {
				// Exactly one existing row is updated in place. Zero rows, or more than one row
				// already deleted above, lead to an insert.
				result = updateWeatherInfo(info);
			} else {
				result = insertWeatherInfo(info);
			}

			// Only an insert failure is negative here (SQLiteDatabase.insert returns -1). An
			// update that matches no row yields 0 and passes this check.
			if (result < 0) {
				SLog.d("", "insertInfo] insert/update WeatherInfo error="
						+ result);
				return -99;
			}

			// delete duplicated data for hourly, daily, life index
			if (checkExistLocation("TABLE_HOURLY_INFO", key) > 0) {
				if (deleteAdditionalInfoDefault(
						"TABLE_HOURLY_INFO", key) <= 0) {
					return -99;
				}
			}

			if (checkExistLocation("TABLE_DAILY_INFO", key) > 0) {
				if (deleteAdditionalInfoDefault(
						"TABLE_DAILY_INFO", key) <= 0) {
					return -99;
				}
			}

			if (checkExistLocation("TABLE_LIFE_INDEX_INFO", key) > 0) {
				if (deleteAdditionalInfoDefault(
						"TABLE_LIFE_INDEX_INFO", key) <= 0) {
					return -99;
				}
			}

			// Each list is written in its own transaction. The for-each loops in the helpers need
			// non-null lists.
			insertHourlyInfo(info.getHourlyInfoList(), key);
			insertDailyInfo(info.getDailyInfoList(), key);
			insertLifeIndexInfo(info.getLifeIndexInfoList(), key);

			// Check Setting Table
			SettingInfo settingInfo = getSettingInfo();
			if (info.isCurrentLocation()) {
				if (settingInfo.getCheckCurrentCityLocation() == 0) {
					settingInfo.setCheckCurrentCityLocation(1);
					setSettingInfo(settingInfo);
				}
			}

			result = 1;
		}

		return result;
	}

	@Override
	public int updateInfo(WeatherInfo info) {
		if (info == null) {
			return 0;
		}
		int result = -99;

		mSqlDB = mOpenHelper.getWritableDatabase();

		String key = info.getKey();
		result = updateWeatherInfo(info);

		if (result < 0) {
			return -99;
		} else {
			deleteAdditionalInfoDefault("TABLE_HOURLY_INFO",
					key);
			deleteAdditionalInfoDefault("TABLE_DAILY_INFO",
					key);
			deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO",
					key);
		}

		insertHourlyInfo(info.getHourlyInfoList(), key);
		insertDailyInfo(info.getDailyInfoList(), key);
		insertLifeIndexInfo(info.getLifeIndexInfoList(), key);

		return 1;
	}

	@Override
	public int updateInfo(List<WeatherInfo> list) {
		if (list == null) {
			return 0;
		}
		int result = -99;

		mSqlDB = mOpenHelper.getWritableDatabase();

		if (list == null || list.isEmpty()) {
			return -99;
		}

		int count = 0;
		mSqlDB.beginTransactionNonExclusive();
		try {
		for (WeatherInfo info : list) {
			String key = info.getKey();
			result = updateWeatherInfo(info);

			if (result > 0) {
				count++;
				deleteAdditionalInfoDefault("TABLE_HOURLY_INFO",
						key);
				deleteAdditionalInfoDefault("TABLE_DAILY_INFO",
						key);
				deleteAdditionalInfoDefault(
						"TABLE_LIFE_INDEX_INFO", key);

				insertHourlyInfo(info.getHourlyInfoList(), key);
				insertDailyInfo(info.getDailyInfoList(), key);
				insertLifeIndexInfo(info.getLifeIndexInfoList(), key);
			}
		}
		// Reached only when the loop completes. An exception skips this line, and endTransaction
		// then rolls back the whole batch.
		mSqlDB.setTransactionSuccessful();
		} finally {
			mSqlDB.endTransaction();
		}

		return 1;
	}

	@Override
	public int updateOrder(List<WeatherInfo> list) {
		if (list == null) {
			return 0;
		}
		
		mSqlDB = mOpenHelper.getWritableDatabase();

		String sql = WeatherQueryHelper.getQueryUpdateOrder();

		mSqlDB.beginTransactionNonExclusive();
		SQLiteStatement stmt = null;
		try {
		stmt = mSqlDB.compileStatement(sql);
		int order = 1;
		for (WeatherInfo info : list) {
			int index = 0;
			stmt.bindLong(++index, order++);
			stmt.bindString(++index, info.getKey());

			stmt.execute();
			// Clears the parameters so the single compiled statement can be reused for the next
			// info.
			stmt.clearBindings();
		}

		mSqlDB.setTransactionSuccessful();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			mSqlDB.endTransaction();
		}

		return 1;
	}

	@Override
	public int deleteInfo(String key) {
		int result = -99;
		
		mSqlDB = mOpenHelper.getWritableDatabase();

		if (TextUtils.isEmpty(key)) {
			return result;
		}

		result = deleteWeatherInfoDefault(key);
		if (result > 0) {
			if ("cityId:current".equals(key)) {
				SettingInfo info = getSettingInfo();
				info.setCheckCurrentCityLocation(0);
				setSettingInfo(info);
			}
			deleteAdditionalInfoDefault("TABLE_HOURLY_INFO",
					key);
			deleteAdditionalInfoDefault("TABLE_DAILY_INFO", key);
			deleteAdditionalInfoDefault("TABLE_LIFE_INDEX_INFO",
					key);

			result = 1;
		} else {
			result = -99;
		}
		return result;
	}

	@Override
	public int deleteInfo(List<WeatherInfo> list) {
		int result = -99;

		mSqlDB = mOpenHelper.getWritableDatabase();

		if (list.isEmpty()) {
			return result;
		}

		StringBuilder builder = new StringBuilder();
		String[] whereArgs = new String[list.size()];
		int argIndex = 0;
		Iterator<WeatherInfo> iter = list.iterator();
		while (iter.hasNext()) {
			WeatherInfo info = iter.next();
			builder.append("?");
			builder.append(",");
			whereArgs[argIndex++] = String.valueOf(info.getKey());
		}

		// Drops the trailing comma. Example: three infos build "?,?,?," and this keeps "?,?,?".
		String keyList = builder.substring(0, builder.lastIndexOf(","));
		String where = "COL_WEATHER_KEY IN (" + keyList + ")";

		result = mSqlDB.delete("TABLE_WEATHER_INFO", where, whereArgs);
		WeatherQueryHelper.notifyWeatherInfoChanged(mAppContext);
		if (result > 0) {
			mSqlDB.delete("TABLE_HOURLY_INFO", where, whereArgs);
			mSqlDB.delete("TABLE_DAILY_INFO", where, whereArgs);
			mSqlDB.delete("TABLE_LIFE_INDEX_INFO", where, whereArgs);
			result = 1;
		} else {
			result = -99;
		}
		return result;
	}

	@Override
	public int deleteInfo() {
		int result = -99;

		mSqlDB = mOpenHelper.getWritableDatabase();

		String where = String.format("COL_WEATHER_KEY!=\"%s\"",
				"cityId:current");
		result = deleteWeatherInfo(where);
		if (result > 0) {
			deleteAdditionalInfo("TABLE_HOURLY_INFO", where);
			deleteAdditionalInfo("TABLE_DAILY_INFO", where);
			deleteAdditionalInfo("TABLE_LIFE_INDEX_INFO", where);
			result = 1;
		} else {
			result = -99;
		}
		return result;
	}

	@Override
	public WeatherInfo getInfo(String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		WeatherInfo weatherInfo = getWeatherInfo(key);
		if (weatherInfo != null) {
			getHourlyInfoList(key, weatherInfo);
			getDailyInfoList(key, weatherInfo);
			getLifeIndexInfoList(key, weatherInfo);
		}
		return weatherInfo;
	}

	@Override
	public List<WeatherInfo> getInfo() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		List<WeatherInfo> list = getWeatherInfo();
		if (list != null && list.size() > 0) {
			for (WeatherInfo info : list) {
				String key = info.getKey();
				getHourlyInfoList(key, info);
				getDailyInfoList(key, info);
				getLifeIndexInfoList(key, info);
			}

		}
		return list;
	}

	@Override
	public WeatherInfo getLastSelectInfo() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		WeatherInfo weatherInfo = new WeatherInfo();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		String join = "TABLE_SETTING_INFO";
		join += " LEFT JOIN ";
		join += "TABLE_WEATHER_INFO";
		join += " ON (";
		join += "TABLE_SETTING_INFO"
				+ "."
				+ "COL_SETTING_LAST_SEL_LOCATION"
				+ "="
				+ "TABLE_WEATHER_INFO"
				+ "." + "COL_WEATHER_KEY" + ")";

		queryBuilder.setTables(join);

		Cursor cursor = queryBuilder.query(mSqlDB, new String[] { "TABLE_WEATHER_INFO"
				+ ".*" }, null, null, null, null, null);

		weatherInfo = WeatherQueryHelper.parseWeatherInfo(cursor, weatherInfo);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		if (weatherInfo != null) {
			if (TextUtils.isEmpty(weatherInfo.getKey())) {
				return null;
			}

			getDailyInfoList(weatherInfo.getKey(), weatherInfo);
			getHourlyInfoList(weatherInfo.getKey(), weatherInfo);
			getLifeIndexInfoList(weatherInfo.getKey(), weatherInfo);

		}
		return weatherInfo;

	}

	@Override
	public int getCount() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_WEATHER_INFO");

		String[] columns = new String[] { "COUNT(COL_WEATHER_KEY)" };

		int result = 0;
		String[] whereArgs = null;

		SettingInfo info = getSettingInfo();
		String where = null;
		if (info != null) {
			if (info.getCheckCurrentCityLocation() == 0) {
				where = String.format("COL_WEATHER_KEY!=\"%s\"",
						"cityId:current");
			}
		}

		Cursor cursor = queryBuilder.query(mSqlDB, columns, where, whereArgs,
				null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
		}
		return result;
	}

	@Override
	public boolean isFull() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_WEATHER_INFO");

		String[] columns = new String[] { "COUNT(COL_WEATHER_KEY)" };

		String where = String.format("COL_WEATHER_KEY!=\"%s\"",
				"cityId:current");
		int result = 0;
		String[] whereArgs = null;
		Cursor cursor = queryBuilder.query(mSqlDB, columns, where, whereArgs,
				null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
		}
		return result >= 10 ? true : false;
	}

	@Override
	public boolean isExistCity(String key) {
		int result = checkExistLocation("TABLE_WEATHER_INFO",
				key);
		return result > 0 ? true : false;
	}

	@Override
	public SettingInfo getSettingInfo() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		Cursor cursor = mSqlDB.query("TABLE_SETTING_INFO",
				null, null, null, null, null, null);

		SettingInfo info = WeatherQueryHelper.parseSettingInfo(cursor);
		if (info != null) {
			// clear change info
			info.clearChanges();
		}
		cursor.close();
		cursor = null;
		return info;
	}

	@Override
	public int setSettingInfo(SettingInfo info) {
		int result = 0;
		try {
			SettingInfo oldInfo = getSettingInfo();
			mSqlDB = mOpenHelper.getWritableDatabase();

			Uri notifyUri = WeatherQueryHelper.getSettingChangeNotifyUri(
					oldInfo, info.getContentValues()); 
			ContentValues values = WeatherQueryHelper
					.getSettingInfoContentValues(info);
			result = mSqlDB.update("TABLE_SETTING_INFO", values,
					null, null);
			
			WeatherQueryHelper.notifySettingInfoChanged(mAppContext, notifyUri);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Highest stored order value, or 0 when the table is empty. A descending sort with limit 1
	 * avoids scanning into a list.
	 */
	private int getLastOrder() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_WEATHER_INFO");

		int result = 0;
		String[] columns = new String[] { "COL_WEATHER_ORDER" };
		String orderBy = "COL_WEATHER_ORDER DESC";
		String limit = "1";
		Cursor cursor = queryBuilder.query(mSqlDB, columns, null, null, null,
				null, orderBy, limit);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("COL_WEATHER_ORDER");
				result = cursor.getInt(index);
			}
			cursor.close();
			cursor = null;
		}
		return result;
	}

	/**
	 * Returns the SQLite row id cast to int, or -1 on failure. Listeners are notified even when
	 * the insert fails.
	 */
	private int insertWeatherInfo(WeatherInfo info) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getWritableDatabase();
		}
		ContentValues values = WeatherQueryHelper.getWeatherInfoContentValues(info);
		int rowId = (int) mSqlDB.insert("TABLE_WEATHER_INFO", null,
				values);

		WeatherQueryHelper.notifyWeatherInfoChanged(mAppContext);
		return rowId;
	}

	/**
	 * Uses one compiled statement with 14 parameters. The key comes first, then time, day/night,
	 * the three temperatures, both icon numbers, rain probability, wind direction and speed,
	 * humidity, text and URL. That sequence must match getQueryInsertHourlyInfo. Text values pass
	 * through WeatherQueryHelper.bindString before binding.
	 */
	private void insertHourlyInfo(List<HourlyInfo> list, String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getWritableDatabase();
		}

		String sql = WeatherQueryHelper.getQueryInsertHourlyInfo();

		mSqlDB.beginTransactionNonExclusive();
		try {
		SQLiteStatement stmt = mSqlDB.compileStatement(sql);
		for (HourlyInfo info : list) {

			int index = 0;
			stmt.bindString(++index, WeatherQueryHelper.bindString(key));
			stmt.bindLong(++index, info.getTime());
			stmt.bindLong(++index, info.getIsDayOrNight());
			stmt.bindDouble(++index, info.getCurrentTemp());
			stmt.bindDouble(++index, info.getHighTemp());
			stmt.bindDouble(++index, info.getLowTemp());
			stmt.bindLong(++index, info.getIconNum());
			stmt.bindLong(++index, info.getConvertedIconNum());
			stmt.bindLong(++index, info.getRainProbability());
			stmt.bindString(++index,
					WeatherQueryHelper.bindString(info.getWindDirection()));
			stmt.bindLong(++index, info.getWindSpeed());
			stmt.bindLong(++index, info.getHumidity());
			stmt.bindString(++index,
					WeatherQueryHelper.bindString(info.getWeatherText()));
			stmt.bindString(++index, WeatherQueryHelper.bindString(info.getUrl()));

			stmt.execute();
			stmt.clearBindings();
		}

		mSqlDB.setTransactionSuccessful();
		} finally {
			mSqlDB.endTransaction();
		}
	}

	/**
	 * Same pattern with 9 parameters: key, time, the three temperatures, both icon numbers, text
	 * and URL. The order must match getQueryInsertDailyInfo.
	 */
	private void insertDailyInfo(List<DailyInfo> list, String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getWritableDatabase();
		}
		String sql = WeatherQueryHelper.getQueryInsertDailyInfo();

		mSqlDB.beginTransactionNonExclusive();
		try {
		SQLiteStatement stmt = mSqlDB.compileStatement(sql);
		for (DailyInfo info : list) {
			int index = 0;
			stmt.bindString(++index, WeatherQueryHelper.bindString(key));
			stmt.bindLong(++index, info.getTime());
			stmt.bindDouble(++index, info.getCurrentTemp());
			stmt.bindDouble(++index, info.getHighTemp());
			stmt.bindDouble(++index, info.getLowTemp());
			stmt.bindLong(++index, info.getIconNum());
			stmt.bindLong(++index, info.getConvertedIconNum());
			stmt.bindString(++index,
					WeatherQueryHelper.bindString(info.getWeatherText()));
			stmt.bindString(++index, WeatherQueryHelper.bindString(info.getUrl()));

			stmt.execute();
			stmt.clearBindings();
		}

		mSqlDB.setTransactionSuccessful();
		} finally {
			mSqlDB.endTransaction();
		}
	}

	/**
	 * Same pattern with 6 parameters: key, type, text, value, priority and level. Priority is
	 * bound as a double.
	 */
	private void insertLifeIndexInfo(List<LifeIndexInfo> list, String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getWritableDatabase();
		}
		String sql = WeatherQueryHelper.getQueryInsertLifeIndexInfo();

		mSqlDB.beginTransactionNonExclusive();
		try {
		SQLiteStatement stmt = mSqlDB.compileStatement(sql);
		for (LifeIndexInfo info : list) {
			int index = 0;
			stmt.bindString(++index, WeatherQueryHelper.bindString(key));
			stmt.bindLong(++index, info.getType());
			stmt.bindString(++index, WeatherQueryHelper.bindString(info.getText()));
			stmt.bindDouble(++index, info.getValue());
			stmt.bindDouble(++index, info.getPriority());
			stmt.bindLong(++index, info.getLevel());

			stmt.execute();
			stmt.clearBindings();
		}

		mSqlDB.setTransactionSuccessful();
		} finally {
			mSqlDB.endTransaction();
		}
	}

	/**
	 * Returns the number of rows matched by the key's default where clause, or 0 when an exception
	 * is caught.
	 */
	private int updateWeatherInfo(WeatherInfo info) {
		int result = 0;
		try {
			if (mSqlDB == null) {
				mSqlDB = mOpenHelper.getWritableDatabase();
			}
			ContentValues values = WeatherQueryHelper.getWeatherInfoContentValues(info);
			String where = WeatherQueryHelper.getDefaultWhereClause(info.getKey());

			result = mSqlDB.update("TABLE_WEATHER_INFO", values,
					where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private int deleteWeatherInfoDefault(String key) {
		String where = WeatherQueryHelper.getDefaultWhereClause(key);
		return deleteWeatherInfo(where);
	}

	/**
	 * Sends the weather-change notification after every delete, including deletes that removed
	 * nothing.
	 */
	private int deleteWeatherInfo(String where) {
		int result = mSqlDB.delete("TABLE_WEATHER_INFO", where, null);
		WeatherQueryHelper.notifyWeatherInfoChanged(mAppContext);
		return result;
	}

	private int deleteAdditionalInfoDefault(String table, String key) {
		String where = WeatherQueryHelper.getDefaultWhereClause(key);
		return deleteAdditionalInfo(table, where);
	}

	/**
	 * Child-table deletes send no notification of their own. Callers rely on the main-table change
	 * to notify listeners.
	 */
	private int deleteAdditionalInfo(String table, String where) {
		int result = mSqlDB.delete(table, where, null);
		return result;
	}

	/**
	 * Counts rows with the given key in any of the four tables, with the key bound as an argument.
	 * Returns 0 when the cursor is null or empty.
	 */
	private int checkExistLocation(String table, String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(table);

		String[] columns = new String[] { "COUNT(COL_WEATHER_KEY)" };
		String where = "COL_WEATHER_KEY=?";
		String[] whereArgs = new String[] { key };
		int result = 0;
		Cursor cursor = queryBuilder.query(mSqlDB, columns, where, whereArgs,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}

			cursor.close();
			cursor = null;
		}
		return result;
	}

	/**
	 * A fresh WeatherInfo is passed to the parser, which returns the object to use. That result
	 * may be null when nothing matches.
	 */
	private WeatherInfo getWeatherInfo(String key) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		WeatherInfo weatherInfo = new WeatherInfo();
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_WEATHER_INFO");

		String where = "COL_WEATHER_KEY=?";
		String orderBy = "COL_WEATHER_ORDER ASC";
		Cursor cursor = queryBuilder.query(mSqlDB, null, where, new String[] { key }, null,
				null, orderBy);

		weatherInfo = WeatherQueryHelper.parseWeatherInfo(cursor, weatherInfo);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return weatherInfo;
	}

	private List<WeatherInfo> getWeatherInfo() {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_WEATHER_INFO");

		String orderBy = "COL_WEATHER_ORDER ASC";
		Cursor cursor = queryBuilder.query(mSqlDB, null, null, null, null,
				null, orderBy);

		List<WeatherInfo> list = WeatherQueryHelper.parseWeatherInfo(cursor);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return list;
	}

	/**
	 * Hourly rows are sorted by time ascending, and the parser fills them into the given info.
	 */
	private WeatherInfo getHourlyInfoList(String key, WeatherInfo weatherInfo) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_HOURLY_INFO");

		String where = "COL_WEATHER_KEY=?";
		String orderByPrefix = "COL_HOURLY_TIME ASC";
		// ACC devices use the same hourly query
		if (DeviceUtil.isACC()) {
		}

		Cursor cursor = queryBuilder.query(mSqlDB, null, where, new String[] { key },
				null, null, orderByPrefix);
		WeatherQueryHelper.parseHourlyInfo(cursor, weatherInfo);

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return weatherInfo;
	}

	/**
	 * Daily rows are also sorted by time ascending before the parser attaches them.
	 */
	private WeatherInfo getDailyInfoList(String key, WeatherInfo weatherInfo) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_DAILY_INFO");

		String where = "COL_WEATHER_KEY=?";
		String orderBy = "COL_DAILY_TIME ASC";

		Cursor cursor = queryBuilder.query(mSqlDB, null, where, new String[] { key },
				null, null, orderBy);
		WeatherQueryHelper.parseDailyInfo(cursor, weatherInfo);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return weatherInfo;
	}

	/**
	 * No order is given, so life-index rows come back in whatever order SQLite returns them.
	 */
	private WeatherInfo getLifeIndexInfoList(String key, WeatherInfo weatherInfo) {
		if (mSqlDB == null) {
			mSqlDB = mOpenHelper.getReadableDatabase();
		}
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("TABLE_LIFE_INDEX_INFO");

		String where = "COL_WEATHER_KEY=?";

		Cursor cursor = queryBuilder.query(mSqlDB, null, where, new String[] { key },
				null, null, null);
		WeatherQueryHelper.parseLifeIndexInfo(cursor, weatherInfo);

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return weatherInfo;
	}

}
