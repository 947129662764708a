package com.hg.cloudsandsheep;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yodo1.cloudsandsheepfree.R;

import java.util.Calendar;

/**
 * Receives alarms and informs the user with system notifications.
 */
public class AlarmReceiver extends BroadcastReceiver
{

	/** {@link Intent} action to set a system notification. */
	public static final String ACTION_SHOW_NOTIFICATION = "com.hg.cloudsandsheep.SHOW_SYSTEM_NOTIFICATION";
	/** {@link Intent} action to remove a system notification. */
	public static final String ACTION_REMOVE_NOTIFICATION = "com.hg.cloudsandsheep.HIDE_SYSTEM_NOTIFICATION";

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		String action = intent.getAction();
		
		// ACTION:
		if(ACTION_REMOVE_NOTIFICATION.equals(action))
		{
			// REMOVE NOTIFICATION
			removeSystemNotification(context);
		}
		else
		{
			// IN ALL OTHER CASES: SHOW A NOTIFICATION
			buildSystemNotification(context);
			scheduleSystemNotification(context, ACTION_REMOVE_NOTIFICATION);
		}

	}
	
	
	/**
	 * In order to show or erase system notifications after a certain time.
	 * @param context
	 * @param action {@link #ACTION_SHOW_NOTIFICATION} or {@link #ACTION_REMOVE_NOTIFICATION}
	 */
	static void scheduleSystemNotification(Context context, String action)
	{
		Context appContext = context.getApplicationContext();
		
		// Define the time 72 hours from now:
        final int DELAY_BETWEEN_NOTIFICATIONS_IN_HOURS = 72;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR, DELAY_BETWEEN_NOTIFICATIONS_IN_HOURS);
        
        // Set alarm:
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        
        Intent alarmIntent = new Intent(appContext, AlarmReceiver.class);
		alarmIntent.setAction(action);
		
        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, alarmIntent, 0);
        
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	/**
	 * In order to remove the current system notification.
	 * @param context
	 */
	private void removeSystemNotification(Context context)
	{
		Context appContext = context.getApplicationContext();
		NotificationManager notiMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notiMan.cancel(0);
	}
	
	/**
	 * In order to display a system notification.
	 * 
	 * @param context
	 */
	private void buildSystemNotification(Context context)
	{
		Context appContext = context.getApplicationContext();
		NotificationManager notiMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	
		int iconId = R.drawable.icon;
		CharSequence text = appContext.getResources().getString(R.string.T_SYSTEM_NOTIFICATION_GIFT_DESC);
		long now = 0;
		Notification sysNot = new Notification(iconId, text, now);
			
		sysNot.flags |= Notification.FLAG_AUTO_CANCEL;
		sysNot.sound = Uri.parse("android.resource://" + appContext.getPackageName() + "/raw/sheep_notify");
		
		String contentTitle = appContext.getResources().getString(R.string.T_SYSTEM_NOTIFICATION_GIFT);
		Intent notificationIntent = new Intent(appContext, MainGroup.class);
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0);
		
		sysNot.setLatestEventInfo(appContext, contentTitle, text, contentIntent);
		
		int id = 0;
		notiMan.notify(id, sysNot);
		
	}

}
