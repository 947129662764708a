/*
 * Checks that PurchaseDatabase keeps a product only while its latest state is PURCHASED. A
 * repeated purchase leaves a single row, and a refund or cancel after a purchase deletes the row.
 */
package com.hg.android.dlc;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest
{
	@Test
	public void onlyPurchasedProductsAreOwned()
	{
		PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		db.updatePurchase("kept", Consts.PurchaseState.PURCHASED);
		// The second write of the same key goes through replace, so it does not clash with the
		// primary key and "kept" appears once.
		db.updatePurchase("kept", Consts.PurchaseState.PURCHASED);
		db.updatePurchase("refunded", Consts.PurchaseState.PURCHASED);
		db.updatePurchase("refunded", Consts.PurchaseState.REFUNDED);
		db.updatePurchase("canceled", Consts.PurchaseState.PURCHASED);
		db.updatePurchase("canceled", Consts.PurchaseState.CANCELED);

		Set<String> owned = new HashSet<String>();
		Cursor cursor = db.queryAllPurchasedItems();
		while( cursor.moveToNext() ){
			owned.add(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		}
		cursor.close();
		db.close();
		assertEquals(Set.of("kept"), owned);
	}
}
