package com.hg.cloudsandsheep;

import com.hg.android.cocos2d.CCScene;
import com.hg.cloudsandsheep.shop.ItemContainer;
import com.hg.cloudsandsheep.shop.ShopMarketItem;

import java.util.ArrayList;

/**
 * The pasture, the scene the game is played in, with its hud, quick bar and shop.
 */
public class PastureScene extends CCScene
{
	public final Hud hud = new Hud();
	public final QuickBar qBar = new QuickBar();
	public final ShopGui shopGui = new ShopGui();

	public static class Hud
	{
		/** The player's happy points, the currency of the game. */
		public int happyPoints = 0;

		public void addHappyPoints(int points)
		{
			happyPoints += points;
		}
	}

	public static class QuickBar
	{
		/** The selected slot, -1 for none. */
		public int selectedSlot = -1;

		public void selectSlot(int slot)
		{
			selectedSlot = slot;
		}
	}

	public static class ShopGui
	{
		public boolean open = false;
		/** The items offered in the market tab. */
		public ArrayList<ShopMarketItem> marketTab = new ArrayList<ShopMarketItem>();

		public void closeShop()
		{
			open = false;
		}

		public void reinitTabs()
		{
			onMarketChange();
		}

		public void onMarketChange()
		{
			marketTab = ItemContainer.getInstance().getMarketItems();
		}
	}
}
