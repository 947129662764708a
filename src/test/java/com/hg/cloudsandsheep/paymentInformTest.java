/*
 * Exercises paymentInform's SMS payment handling. The pay helper marks the product paid or not,
 * posts one of the Message_Payment codes to the payment handler and drains the main looper. Star
 * packs add points only when paid, with paymentId choosing the pack; a telecom SIM gets 200
 * instead of 300, and with publish.channel set to google no points are given. A paid level
 * unlocks, adds 300 points once and is restored on the next start; an unpaid one clears the pause
 * and game flags and puts the menu scene back. Paid props unlock all items, clear the quick-bar
 * slot and close the shop.
 */
package com.hg.cloudsandsheep;

import static android.os.Looper.getMainLooper;
import static com.hg.cloudsandsheep.MainGroupTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.hg.android.cocos2d.CCDirector;
import com.hg.cloudsandsheep.shop.ItemContainer;
import com.yodo1.sdk.game.Yodo14GameSmsPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class paymentInformTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the message as the game's screens do, the product paid or not, and waits for the answer. */
	private static PastureScene pay(MainGroup main, int message, String productId, boolean paid)
	{
		Yodo14GameSmsPay.getInstance().setPaid(productId, paid);
		// Marks a payment as in progress; each message handled here is expected to clear the flag
		// again, which the assertion below checks.
		main.payment.setSelectPayment(true);
		main.payment.mHandler.sendEmptyMessage(message);
		shadowOf(getMainLooper()).idle();
		assertFalse(main.payment.getSelectPayment());
		return main.getPastureScene();
	}

	@Test
	public void starPacksGiveTheirPointsOnlyWhenPaid() throws Exception
	{
		MainGroup main = start().get();
		// paymentId picks the star pack the message buys; here 0 goes with product_star_300 and 1
		// with product_star_1000.
		paymentInform.paymentId = 0;
		assertEquals(0, pay(main, paymentInform.Message_PaymentStar, "product_star_300", false).hud.happyPoints);
		assertEquals(300, pay(main, paymentInform.Message_PaymentStar, "product_star_300", true).hud.happyPoints);
		paymentInform.paymentId = 1;
		// Points accumulate on the same hud: 0 while unpaid, then 300, then 300 + 1000 = 1300.
		assertEquals(1300, pay(main, paymentInform.Message_PaymentStar, "product_star_1000", true).hud.happyPoints);
	}

	@Test
	public void aTelecomSimGetsItsOwnStarCount() throws Exception
	{
		// getChannelName maps operator code 46003 to "telecom".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
		paymentInform.paymentId = 0;
		assertEquals(200, pay(start().get(), paymentInform.Message_PaymentStar, "product_star_300", true).hud.happyPoints);
	}

	@Test
	public void aPaidLevelIsUnlockedAndKeptForTheNextStart() throws Exception
	{
		MainGroup main = start().get();
		assertEquals(300, pay(main, paymentInform.Message_PaymentLevel, "product_level", true).hud.happyPoints);
		assertTrue(main.payment.unlockLevel && main.payment.finishFirstLevel);
		// With menuFinishLevel set, a second paid level must add no more points, and all three
		// flags must be stored for the next start.
		main.payment.menuFinishLevel = true;
		assertEquals(300, pay(main, paymentInform.Message_PaymentLevel, "product_level", true).hud.happyPoints);

		paymentInform next = start().get().payment;
		assertTrue(next.unlockLevel && next.finishFirstLevel && next.menuFinishLevel);
	}

	@Test
	public void anUnpaidLevelReturnsToTheMenu() throws Exception
	{
		MainGroup main = start().get();
		// Pushing the pasture makes it the running scene, so the final assertion shows that the
		// unpaid answer put the menu scene back on top.
		CCDirector.sharedDirector().pushScene(main.getPastureScene());
		main.isPauseGame = main.enterPauseMenu = main.enterGameInterface = true;
		pay(main, paymentInform.Message_PaymentLevel, "product_level", false);
		assertFalse(main.payment.unlockLevel);
		assertFalse(main.isPauseGame || main.enterPauseMenu || main.enterGameInterface);
		assertSame(main.getMenuScene(), CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void paidPropsUnlockAllItemsAndCloseTheShop() throws Exception
	{
		MainGroup main = start().get();
		main.getPastureScene().qBar.selectSlot(2);
		main.getPastureScene().shopGui.open = true;
		PastureScene pasture = pay(main, paymentInform.Message_PaymentProp, "product_prop", true);
		assertTrue(ItemContainer.getInstance().areAllItemsUnlocked());
		assertEquals(-1, pasture.qBar.selectedSlot);
		assertFalse(pasture.shopGui.open);
	}

	@Test
	public void outsideThe360GroupNoStarsArePaid() throws Exception
	{
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle(info.metaData);
		info.metaData.putString("publish.channel", "google");
		paymentInform.paymentId = 0;
		assertEquals(0, pay(start().get(), paymentInform.Message_PaymentStar, "product_star_300", true).hud.happyPoints);
	}
}
