/*
 * The app's SQLite database (one instance per process): the cart (OrderProducts) and the saved
 * addresses (Address) that DBOperator reads and writes.
 */
package com.velvolor.chacha.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "feichacha.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already hold version 1.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Created lazily on the first getInstance call. The method is synchronized so that two threads
	 * cannot each build an instance.
	 */
	private static DBHelper dbHelper = null;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			// The application context is stored rather than the caller's, so the static instance
			// never keeps a closed Activity alive.
			dbHelper = new DBHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 购物车
		db.execSQL("CREATE TABLE IF NOT EXISTS OrderProducts ("
				+ "productId INTEGER,"
				+ "productFguid TEXT,"
				+ "productName TEXT,"
				+ "productPrice REAL,"
				+ "productBuyCount INTEGER,"
				+ "productType INTEGER)");
		// 用户地址
		db.execSQL("CREATE TABLE IF NOT EXISTS Address ("
				+ "addressCityId TEXT,"
				+ "addressCityName TEXT,"
				+ "addressDetailDes TEXT,"
				+ "addressDoorNum TEXT,"
				+ "contactsPhone TEXT,"
				+ "contactsName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables before recreating them, so the cart rows and saved
		// addresses are emptied, not migrated.
		db.execSQL("DROP TABLE IF EXISTS OrderProducts");
		db.execSQL("DROP TABLE IF EXISTS Address");
		onCreate(db);
	}

}
