package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Stand-in for the Play Store's in-app billing service, which is not part of this project.
 * Billing is supported. A purchase request is answered unpaid, RESULT_USER_CANCELED, unless
 * a test's own call has set the product paid: then RESULT_OK and a PURCHASED state change.
 * A restore is answered RESULT_OK with a PURCHASED state change for each product paid for.
 * Answers come later on the main looper, as the service's broadcasts would.
 */
public class MarketBillingService
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int PURCHASED = 0;

	/** Receives the answers to one request. */
	public interface Listener
	{
		void onResponseCode(int responseCode);

		void onPurchaseStateChanged(String productId, int purchaseState, long purchaseTime, String developerPayload);
	}

	private static final HashSet<String> sPaid = new HashSet<String>();

	/** Only for tests: sets whether the user pays for the product. */
	public static void setPaid(String productId, boolean paid)
	{
		if( paid ){
			sPaid.add(productId);
		}
		else{
			sPaid.remove(productId);
		}
	}

	public boolean checkBillingSupported()
	{
		return true;
	}

	public void requestPurchase(final String productId, final String developerPayload, final Listener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				boolean paid = sPaid.contains(productId);
				listener.onResponseCode(paid ? RESULT_OK : RESULT_USER_CANCELED);
				if( paid ){
					listener.onPurchaseStateChanged(productId, PURCHASED, System.currentTimeMillis(), developerPayload);
				}
			}
		});
	}

	public void restoreTransactions(final Listener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onResponseCode(RESULT_OK);
				for( String productId : sPaid ){
					listener.onPurchaseStateChanged(productId, PURCHASED, System.currentTimeMillis(), null);
				}
			}
		});
	}
}
