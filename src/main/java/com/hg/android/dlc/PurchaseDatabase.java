package com.hg.android.dlc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The products the user owns, kept in a SQLite database.
 */
public class PurchaseDatabase
{
	private static final String DATABASE_NAME = "purchase.db";
	private static final String PURCHASED_ITEMS_TABLE = "purchased";
	/** The product id. */
	private static final String PURCHASED_PRODUCT_ID_COL = "_id";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context)
	{
		mDatabaseHelper = new DatabaseHelper(context);
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close()
	{
		mDatabaseHelper.close();
	}

	/**
	 * @return a cursor over the owned products, in the column "_id"
	 */
	public Cursor queryAllPurchasedItems()
	{
		return mDb.query(PURCHASED_ITEMS_TABLE, new String[] { PURCHASED_PRODUCT_ID_COL }, null, null, null, null, null);
	}

	/**
	 * Records a purchased product as owned, a canceled or refunded one as not owned.
	 */
	public void updatePurchase(String productId, Consts.PurchaseState purchaseState)
	{
		if( purchaseState == Consts.PurchaseState.PURCHASED ){
			ContentValues values = new ContentValues();
			values.put(PURCHASED_PRODUCT_ID_COL, productId);
			mDb.replace(PURCHASED_ITEMS_TABLE, null, values);
		}
		else{
			mDb.delete(PURCHASED_ITEMS_TABLE, PURCHASED_PRODUCT_ID_COL + "=?", new String[] { productId });
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + PURCHASED_ITEMS_TABLE + "(" + PURCHASED_PRODUCT_ID_COL + " TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
