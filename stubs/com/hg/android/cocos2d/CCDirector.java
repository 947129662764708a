package com.hg.android.cocos2d;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the game's cocos2d engine, which is not part of this project:
 * the director keeps the stack of scenes, the last one pushed is running.
 * It renders nothing and has no GL thread: GL work runs on the main looper.
 */
public class CCDirector
{
	private static final CCDirector sSharedDirector = new CCDirector();

	private final ArrayList<CCScene> mScenes = new ArrayList<CCScene>();

	public static CCDirector sharedDirector()
	{
		return sSharedDirector;
	}

	public void pushScene(CCScene scene)
	{
		mScenes.add(scene);
	}

	public CCScene getRunningScene()
	{
		return mScenes.isEmpty() ? null : mScenes.get(mScenes.size() - 1);
	}

	public void runOnGLThread(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
