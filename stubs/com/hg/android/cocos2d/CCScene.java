package com.hg.android.cocos2d;

/**
 * Stand-in for the game's cocos2d engine, which is not part of this project:
 * the base class of a scene that the director can run. It draws nothing.
 */
public class CCScene
{
}
