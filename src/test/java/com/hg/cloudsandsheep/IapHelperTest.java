/*
 * Drives IapHelper through MainGroup, with MarketBillingService.setPaid deciding each answer. It
 * covers an unpaid request (canceled, queue cleared, no points) and a paid one (300 points, a
 * success toast, and ownership that a fresh start reads back without granting points again). It
 * also covers a manifest without the in-app feature, where billing is not supported and
 * db_initialized stays unset.
 */
package com.hg.cloudsandsheep;

import static com.hg.cloudsandsheep.MainGroupTest.idleUntil;
import static com.hg.cloudsandsheep.MainGroupTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;
import com.yodo1.cloudsandsheepfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IapHelperTest
{
	private static final String STARS = "product_star_300";

	@Test
	public void anUnpaidPurchaseIsCanceledAndCanBeRequestedAgain() throws Exception
	{
		final MainGroup main = start().get();
		assertTrue(main.iapHelper.requestPurchase(STARS, "shop"));
		// While the first request is still queued, a second request for the same product is
		// refused.
		assertFalse(main.iapHelper.requestPurchase(STARS, "shop"));

		// The canceled answer arrives later on the main looper, so the test idles until IapHelper
		// takes the item off its queue.
		idleUntil(() -> !main.iapHelper.isItemQueued(STARS));
		assertFalse(main.iapHelper.isItemPurchased(STARS));
		assertEquals(0, main.getPastureScene().hud.happyPoints);
		assertTrue(main.iapHelper.requestPurchase(STARS, "shop"));
	}

	@Test
	public void aPaidPurchaseGivesItsPointsAndIsOwnedOnTheNextStart() throws Exception
	{
		ActivityController<MainGroup> first = start();
		final MainGroup main = first.get();
		MarketBillingService.setPaid(STARS, true);
		main.iapHelper.requestPurchase(STARS, "shop");
		idleUntil(() -> main.getPastureScene().hud.happyPoints == 300);
		// The paid set is static and would carry into later tests, so it is cleared right after
		// use. A restore on the next start then reports nothing, and ownership must come from the
		// stored purchases.
		MarketBillingService.setPaid(STARS, false);
		assertTrue(main.iapHelper.isItemPurchased(STARS));
		assertFalse(main.iapHelper.isItemQueued(STARS));
		assertEquals(main.getString(R.string.T_SHOP_SUCCESS), ShadowToast.getTextOfLatestToast());
		first.pause().stop().destroy();

		final MainGroup next = start().get();
		idleUntil(() -> next.iapHelper.isItemPurchased(STARS));
		assertEquals(0, next.getPastureScene().hud.happyPoints);
	}

	@Test
	public void withoutTheFeatureBillingIsNotSupported() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle(info.metaData);
		info.metaData.remove(IapHelper.FEATURE_INAPP_PURCHASE);

		MainGroup main = start().get();
		assertFalse(main.iapHelper.isBillingSupported());
		assertFalse(main.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false));
	}
}
