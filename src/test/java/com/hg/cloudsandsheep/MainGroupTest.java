/*
 * Checks the activity's launch and shutdown, and supplies start and idleUntil, which the other
 * test classes reuse. After start, the menu scene is running, billing is supported, the shop's
 * market tab holds two items and db_initialized is set. Leaving the activity schedules the gift
 * alarm about 72 hours ahead, and destroying it closes the purchase database.
 */
package com.hg.cloudsandsheep;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.hg.android.cocos2d.CCDirector;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainGroupTest
{
	/** Launches the game as the launcher does and waits until its in-app billing is set up. */
	static ActivityController<MainGroup> start() throws InterruptedException
	{
		final ActivityController<MainGroup> controller = Robolectric.buildActivity(MainGroup.class).setup();
		// Billing setup completes after setup() returns, so start waits until mBillingService is
		// set before handing the controller out.
		idleUntil(() -> controller.get().iapHelper.mBillingService != null);
		return controller;
	}

	/** Runs the main looper until the condition holds, failing after five seconds. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while( true ){
			// Each pass drains the main looper and then checks the condition. It sleeps 10 ms
			// between passes so worker threads, such as ResponseHandler's database thread, can
			// progress.
			shadowOf(getMainLooper()).idle();
			if( condition.getAsBoolean() ){
				return;
			}
			// Fails once 5000 ms have passed since the call without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void startsTheGameAndSetsTheGiftWhenLeft() throws Exception
	{
		ActivityController<MainGroup> controller = start();
		MainGroup main = controller.get();

		assertSame(main.getMenuScene(), CCDirector.sharedDirector().getRunningScene());
		assertTrue(main.iapHelper.isBillingSupported());
		assertEquals(2, main.getPastureScene().shopGui.marketTab.size());
		assertTrue(main.getPreferences(Activity.MODE_PRIVATE).getBoolean("db_initialized", false));

		long left = System.currentTimeMillis();
		controller.pause().stop();
		AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.ACTION_SHOW_NOTIFICATION, shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(72 * 3600 * 1000L, alarm.triggerAtTime - left, 60000);

		controller.destroy();
		try {
			// Querying a closed SQLiteDatabase throws IllegalStateException, so reaching fail
			// means onDestroy left the database open.
			main.iapHelper.mDatabase.queryAllPurchasedItems();
			fail("the database is still open");
		} catch (IllegalStateException closed) {
		}
	}
}
