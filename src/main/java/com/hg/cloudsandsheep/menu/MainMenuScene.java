package com.hg.cloudsandsheep.menu;

import com.hg.android.cocos2d.CCScene;

/**
 * The main menu, a scene of the engine.
 */
public class MainMenuScene extends CCScene
{
}
