package com.hg.cloudsandsheep.shop;

import com.hg.cloudsandsheep.MainGroup;

/**
 * An item of the shop that is bought with real money, by its product id.
 */
public abstract class ShopMarketItem
{
	public final String productId;

	protected ShopMarketItem(String productId)
	{
		this.productId = productId;
	}

	/**
	 * Gives the player what was bought.
	 */
	public abstract void onPaid(MainGroup main, String developerPayload);
}
