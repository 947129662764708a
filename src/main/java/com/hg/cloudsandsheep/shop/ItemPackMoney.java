/*
 * Market item that adds a fixed number of happy points to the pasture's hud when paid; enable
 * registers a 300-point pack and a 1000-point pack.
 */
package com.hg.cloudsandsheep.shop;

import com.hg.cloudsandsheep.MainGroup;

/**
 * A pack of happy points.
 */
public class ItemPackMoney extends ShopMarketItem
{
	private final int mHappyPoints;

	private ItemPackMoney(String productId, int happyPoints)
	{
		super(productId);
		mHappyPoints = happyPoints;
	}

	/**
	 * Offers the money packs in the shop.
	 */
	public static void enable(MainGroup main)
	{
		ItemContainer container = ItemContainer.getInstance();
		// Both packs are added together, so checking only the first one keeps repeated enable
		// calls from adding duplicates.
		if( container.getMarketItemFor("product_star_300") == null ){
			container.addMarketItem(new ItemPackMoney("product_star_300", 300));
			container.addMarketItem(new ItemPackMoney("product_star_1000", 1000));
		}
	}

	@Override
	public void onPaid(MainGroup main, String developerPayload)
	{
		main.getPastureScene().hud.addHappyPoints(mHappyPoints);
	}
}
