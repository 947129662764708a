package com.hg.cloudsandsheep.shop;

import java.util.ArrayList;

/**
 * Holds the items of the shop.
 */
public class ItemContainer
{
	private static final ItemContainer sInstance = new ItemContainer();

	private final ArrayList<ShopMarketItem> mMarketItems = new ArrayList<ShopMarketItem>();
	private boolean mAllItemsUnlocked = false;

	public static ItemContainer getInstance()
	{
		return sInstance;
	}

	void addMarketItem(ShopMarketItem item)
	{
		mMarketItems.add(item);
	}

	public ArrayList<ShopMarketItem> getMarketItems()
	{
		return new ArrayList<ShopMarketItem>(mMarketItems);
	}

	/**
	 * @return the market item sold as the given product, null if there is none
	 */
	public ShopMarketItem getMarketItemFor(String productId)
	{
		for( ShopMarketItem item : mMarketItems ){
			if( item.productId.equals(productId) ){
				return item;
			}
		}
		return null;
	}

	public void unlockAllItems()
	{
		mAllItemsUnlocked = true;
	}

	public boolean areAllItemsUnlocked()
	{
		return mAllItemsUnlocked;
	}
}
