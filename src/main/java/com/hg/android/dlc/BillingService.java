/*
 * Wraps one MarketBillingService, which setContext creates, so setContext must run before any
 * request. Each request gets its own listener object, a RequestPurchase or a RestoreTransactions.
 * That listener turns the service's int response codes and purchase states into the Consts enums
 * and passes them to ResponseHandler's static methods, which route them to the registered
 * observer. After unbind drops the service, requestPurchase returns false.
 */
package com.hg.android.dlc;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends the requests of in-app billing to the market's billing service and
 * hands its answers to the {@link ResponseHandler}.
 */
public class BillingService
{
	private Context mContext;
	private MarketBillingService mService;

	public void setContext(Context context)
	{
		mContext = context;
		mService = new MarketBillingService();
	}

	public boolean checkBillingSupported()
	{
		return mService.checkBillingSupported();
	}

	/**
	 * @return true when the request went out to the billing service
	 */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		if( mService == null ){
			return false;
		}
		mService.requestPurchase(productId, developerPayload, new RequestPurchase(productId));
		return true;
	}

	public void restoreTransactions()
	{
		mService.restoreTransactions(new RestoreTransactions());
	}

	public void unbind()
	{
		mService = null;
	}

	abstract class BillingRequest implements MarketBillingService.Listener
	{
		public void onPurchaseStateChanged(String productId, int purchaseState, long purchaseTime, String developerPayload)
		{
			// The int is used as an ordinal, so the service's PURCHASED = 0 becomes
			// PurchaseState.PURCHASED. A value outside 0..2 throws ArrayIndexOutOfBoundsException.
			ResponseHandler.purchaseResponse(mContext, Consts.PurchaseState.values()[purchaseState], productId, purchaseTime, developerPayload);
		}
	}

	public class RequestPurchase extends BillingRequest
	{
		public final String mProductId;

		RequestPurchase(String productId)
		{
			mProductId = productId;
		}

		public void onResponseCode(int responseCode)
		{
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.values()[responseCode]);
		}
	}

	public class RestoreTransactions extends BillingRequest
	{
		public void onResponseCode(int responseCode)
		{
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.values()[responseCode]);
		}
	}
}
