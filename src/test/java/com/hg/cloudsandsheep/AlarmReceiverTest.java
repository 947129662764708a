/*
 * Sends the show-notification broadcast to AlarmReceiver and checks the gift notification it posts
 * with id 0: the gift title and text strings, the app icon, a sound that can be opened, and a tap
 * that opens MainGroup. It then checks that a removal alarm is set about 72 hours after sending,
 * fires that alarm, and expects notification 0 to be gone.
 */
package com.hg.cloudsandsheep;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yodo1.cloudsandsheepfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest
{
	@Test
	public void showsTheGiftAndRemovesItThreeDaysLater() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		long sent = System.currentTimeMillis();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).setAction(AlarmReceiver.ACTION_SHOW_NOTIFICATION));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// notification exists.
		shadowOf(getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification gift = shadowOf(nm).getNotification(0);
		assertEquals(app.getString(R.string.T_SYSTEM_NOTIFICATION_GIFT), shadowOf(gift).getContentTitle());
		assertEquals(app.getString(R.string.T_SYSTEM_NOTIFICATION_GIFT_DESC), shadowOf(gift).getContentText());
		assertEquals(R.drawable.icon, gift.icon);
		assertNotNull(app.getContentResolver().openInputStream(gift.sound));
		assertEquals(MainGroup.class.getName(), shadowOf(gift.contentIntent).getSavedIntent().getComponent().getClassName());

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm removal = shadowOf(am).peekNextScheduledAlarm();
		// 72 h = 259,200,000 ms. The 60,000 ms tolerance absorbs the time between reading sent and
		// the receiver scheduling the alarm.
		assertEquals(72 * 3600 * 1000L, removal.triggerAtTime - sent, 60000);
		removal.operation.send();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(nm).getNotification(0));
	}
}
