package com.hg.cloudsandsheep;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.hg.android.Configuration;
import com.hg.android.cocos2d.CCDirector;
import com.hg.cloudsandsheep.menu.MainMenuScene;

import java.util.HashMap;

/**
 * The game's activity: starts the engine with the game's scenes, in-app billing and SMS payment.
 */
public class MainGroup extends Activity
{
	private static MainGroup sInstance;

	public boolean enterTeleInterface = false;
	public boolean isPauseGame = false;
	public boolean enterPauseMenu = false;
	public boolean enterGameInterface = false;

	/** In-app billing, for the shop. */
	public IapHelper iapHelper;
	/** SMS payment, for the shop and the level screens. */
	public paymentInform payment;

	private PastureScene mPastureScene;
	private MainMenuScene mMenuScene;

	public static MainGroup getInstance()
	{
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sInstance = this;
		Configuration.load(this);

		mPastureScene = new PastureScene();
		mMenuScene = new MainMenuScene();
		CCDirector.sharedDirector().pushScene(mMenuScene);

		iapHelper = new IapHelper(this);
		iapHelper.onCreate();
		payment = new paymentInform(this);
		payment.loadSerial();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		iapHelper.onStart();
	}

	@Override
	protected void onStop()
	{
		iapHelper.onStop();
		// Remind the player of the gift while the game is not played.
		AlarmReceiver.scheduleSystemNotification(this, AlarmReceiver.ACTION_SHOW_NOTIFICATION);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		iapHelper.purge();
		super.onDestroy();
	}

	/**
	 * This activity allows in-app purchase.
	 */
	public boolean isIapAllowed()
	{
		return true;
	}

	public void trackEvent(String event, HashMap<String, String> parameters)
	{
		FlurryAgent.logEvent(event, parameters);
	}

	public void runOnGlThread(Runnable runnable)
	{
		CCDirector.sharedDirector().runOnGLThread(runnable);
	}

	public PastureScene getPastureScene()
	{
		return mPastureScene;
	}

	public MainMenuScene getMenuScene()
	{
		return mMenuScene;
	}
}
