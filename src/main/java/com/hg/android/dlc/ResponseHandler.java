/*
 * Routes answers from BillingService's request listeners to at most one registered
 * PurchaseObserver; register replaces any earlier one. Every access to the observer is
 * synchronized on this class, so registration and delivery do not interleave. Response codes go
 * straight to the observer and are dropped when none is registered. A purchase state change is
 * first written to PurchaseDatabase on a new thread, then handed to the observer, which posts it
 * to its Handler.
 */
package com.hg.android.dlc;

import android.content.Context;

/**
 * Hands the answers of the billing service to the registered {@link PurchaseObserver}.
 */
public class ResponseHandler
{
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		sPurchaseObserver = null;
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{
		if( sPurchaseObserver != null ){
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	{
		if( sPurchaseObserver != null ){
			sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
		}
	}

	/**
	 * Records the purchase state change in the database off the UI thread, then tells the observer.
	 */
	static void purchaseResponse(final Context context, final Consts.PurchaseState purchaseState,
			final String productId, final long purchaseTime, final String developerPayload)
	{
		new Thread()
		{
			public void run()
			{
				PurchaseDatabase db = new PurchaseDatabase(context);
				db.updatePurchase(productId, purchaseState);
				db.close();
				// Locks the same class monitor as the synchronized static methods, so the observer
				// cannot be swapped or cleared between the null check and the call.
				synchronized (ResponseHandler.class) {
					if( sPurchaseObserver != null ){
						sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
					}
				}
			}
		}.start();
	}
}
