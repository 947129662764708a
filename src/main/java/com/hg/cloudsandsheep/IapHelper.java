/*
 * Wraps the in-app billing service for the game. The constructor decides whether purchases are
 * allowed. onCreate opens the purchase database on a timer thread, then on the UI thread builds
 * the billing service and observer, reports billing support and loads owned product ids.
 * mSuccessQueue holds product ids with a purchase in flight: requestPurchase adds them and the
 * observer callbacks remove them. mOwnedItems is filled from the database and grows on each
 * PURCHASED state. Shop refreshes and item credits are handed to the game through runOnGlThread,
 * and purge releases the observer, database and service when purchases were allowed.
 */
package com.hg.cloudsandsheep;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.hg.android.Configuration;
import com.hg.android.dlc.BillingService;
import com.hg.android.dlc.Consts;
import com.hg.android.dlc.PurchaseDatabase;
import com.hg.android.dlc.PurchaseObserver;
import com.hg.android.dlc.ResponseHandler;
import com.hg.cloudsandsheep.shop.ItemContainer;
import com.hg.cloudsandsheep.shop.ItemPackMoney;
import com.hg.cloudsandsheep.shop.ShopMarketItem;
import com.yodo1.cloudsandsheepfree.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class IapHelper {

	/**
     * This is the feature needed for In-App Billing.
     */
    public static final String FEATURE_INAPP_PURCHASE = "inapp.purchase";
    
    // in app purchase is allowed by the activity and enabled when the feature is configured
    private boolean mIapAllowed = true;
    
    /**
     * Set only by IapObserver.onBillingSupported; while it is false, isItemQueued reports nothing
     * as queued.
     */
    boolean mBillingSupported = false;
    
    // Keep track of items already in a bill process
    HashSet<String> mSuccessQueue = new HashSet<String>();
    // Keep track of items already owned
	HashSet<String> mOwnedItems = new HashSet<String>();
	
    PurchaseDatabase mDatabase;
    BillingService mBillingService;
    Handler mHandler;
	private IapObserver mObserver;
	MainGroup mActivity;
    
	public IapHelper( MainGroup activity )
	{
		mActivity = activity;
		
		// Both conditions must hold. Otherwise createPastDatabase reports billing as unsupported
		// without querying the service.
		mIapAllowed = mActivity.isIapAllowed() && Configuration.getFeature(FEATURE_INAPP_PURCHASE) != null;
	}
	
	public void onCreate()
	{
		// The task runs once on the Timer's own thread, so the database constructor stays off the
		// UI thread. If it throws, the error is tracked and reported, createPastDatabase never
		// runs, and mBillingService, mHandler and mObserver stay null.
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Open the database off the UI thread, then continue on the UI thread.
	        	try {
	                mDatabase = new PurchaseDatabase(mActivity. getApplicationContext());
	                mActivity. runOnUiThread( new Runnable()
	        		{
						@Override
						public void run()
						{
							createPastDatabase();
						}
	        		});
	            } catch (Exception e)
	            {
	            	HashMap<String, String> iapReply = new HashMap<String,String>( );
	        		iapReply.put("KIND_OF_IAP_REPLY", "EVENT_DATABASE_ERROR" );
	        		mActivity.trackEvent( "EVENT_IAP_REPLY",  iapReply);
	        		
	        		FlurryAgent.onError( "EVENT_DATABASE_ERROR", e.getMessage(), "");
	            }
			}
		};
		Timer t = new Timer( );
		t.schedule( task, 50);

	}

	/**
	 * Runs on the UI thread, so the Handler created below binds to the UI looper; mObserver and
	 * initializeOwnedItems both depend on that handler.
	 */
	void createPastDatabase()
	{
		mBillingService = new BillingService();
        mBillingService.setContext(mActivity. getApplicationContext());
        
        mHandler = new Handler();
        mObserver = new IapObserver(mActivity, mHandler);

        // Lets billing callbacks reach mObserver; purge unregisters it.
        ResponseHandler.register(mObserver);
        
        try {
            // Check if billing is supported.
            if (!mIapAllowed || !mBillingService.checkBillingSupported()) {
        		mObserver.onBillingSupported(false);
            } else {
        		mObserver.onBillingSupported(true);
            }
        } catch (NullPointerException e) {
    		mObserver.onBillingSupported(false);
    	}
        
        // Needs mDatabase from onCreate and mHandler from above, so it must come last.
        initializeOwnedItems();
	}
	
	public void triggerBuySuccess(final String productId, final int quantity, final String developerPayload) {			
	ShopMarketItem item = ItemContainer.getInstance().getMarketItemFor(productId);
	// Enable the money packs if the item is not known yet
	if( item == null ){
		ItemPackMoney.enable( mActivity);
		item = ItemContainer.getInstance().getMarketItemFor(productId);
	}
	final ShopMarketItem item2 = item;
	if( item2 != null ){
		// onPaid and the shop refresh run on the GL thread, and the refresh happens only if the
		// pasture scene and its shopGui exist.
		mActivity. runOnGlThread(new Runnable() {
	public void run() {
	item2.onPaid(mActivity, developerPayload);
	if(mActivity.getPastureScene() != null && mActivity.getPastureScene().shopGui != null)
	{
	mActivity.getPastureScene().shopGui.onMarketChange();
	}
	}
	});
	}
}
		
	/**
	 * productId is not used; the shop is only asked to refresh its market state.
	 */
	public void triggerBuyUpdate(final String productId) {
		mActivity. runOnGlThread(new Runnable() {
			public void run() {
				if(mActivity.getPastureScene() != null && mActivity.getPastureScene().shopGui != null)
				{
				mActivity.getPastureScene().shopGui.onMarketChange();
				}
			}
			});	

	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	public void purge()
	{
		if( mIapAllowed){
	    ResponseHandler.unregister(mObserver);

	    mDatabase.close();
	    
	    mBillingService.unbind();
		}
	}

	/**
	 * Covers ids loaded from the database plus those reported PURCHASED this session. Until the
	 * asynchronous load has been merged, it can return false for an owned item.
	 */
	public boolean isItemPurchased( String productId )
	{
		return mOwnedItems.contains( productId );
	}
	
	public boolean isItemQueued( String productId )
	{
		if( !mBillingSupported ){
			return false;
		}
		else{
			return mSuccessQueue.contains( productId );
		}
	}
	
	/**
	 * This method returns the result of the purchase request, false if the given productId is already in the purchase process.
	 * @param productId
	 * @param developerPayload
	 */
	public boolean requestPurchase( String productId, String developerPayload )
	{
		// Guards against duplicate requests: an id already in flight returns false without
		// contacting the service. The id is removed again by the observer's state-change or
		// failure callbacks.
		if( mSuccessQueue.contains( productId ))
		{ 
			return false;
		}
		else
		{
			mSuccessQueue.add( productId );
			return mBillingService.requestPurchase( productId, developerPayload );
		}
	}
	
    /**
     * If the database has not been initialized, we send a
     * RESTORE_TRANSACTIONS request to get the list of purchased items
     */
    void restoreDatabase()
    {
        SharedPreferences prefs =  mActivity. getPreferences( Activity.MODE_PRIVATE);
        // The flag is written only in onRestoreTransactionsResponse on RESULT_OK, so a restore is
        // requested each time billing is reported supported until one succeeds.
        boolean initialized = prefs.getBoolean("db_initialized", false);
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }

    void initializeOwnedItems()
    {
    	Thread initthread = new Thread()
    	{
    		public void run()
    		{
    			// This background thread iterates through the items owned by the user
    			Cursor ownedItems = mDatabase.queryAllPurchasedItems();
    			if( ownedItems != null )
    			{
    				// Ids are collected in a local set so the worker thread never touches
    				// mOwnedItems; the merge is posted to mHandler's thread.
    				final HashSet<String> packagesWaitingToBeAdded = new HashSet<String>();
    				int productIdCol = 0;
    				try
    				{
    					// Throws if the column is missing; the finally block still closes the
    					// cursor, and the thread then ends without posting anything.
    					productIdCol = ownedItems.getColumnIndexOrThrow("_id");
    					
    					while (ownedItems.moveToNext()) {
    						String productId = ownedItems.getString(productIdCol);
    						packagesWaitingToBeAdded.add(productId);
    					}
    				}
    				finally
    				{
    					ownedItems.close();
    				}
    				mHandler.post( new Runnable()
    				{
    					public void run()
    					{
    						mOwnedItems.addAll( packagesWaitingToBeAdded );
    					}
    				});
    			}
    		}
    	};
    	initthread.start();
    }
    
    
	public boolean isBillingSupported() {
		return mBillingSupported;
	}
	
	/**
	 * Receives the billing callbacks routed through ResponseHandler and keeps the helper's flags
	 * and queues in step with them.
	 */
	private class IapObserver extends PurchaseObserver
	{
		public IapObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			mBillingSupported = supported;
			if (supported) {
				// When billing is supported, money packs are enabled and the shop tabs are rebuilt
				// on the GL thread if the shop already exists, so they can show the packs. Then
				// owned purchases are restored if needed.
				ItemPackMoney.enable( mActivity);
				if(	mActivity != null && mActivity.getPastureScene() != null &&
					mActivity.getPastureScene().shopGui != null){
					mActivity. runOnGlThread(new Runnable() {
					public void run() {
				mActivity.getPastureScene().shopGui.reinitTabs();
					}
				});
				}
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			
			// Any state change ends the in-flight request for that id, so the item can be
			// requested again.
			mSuccessQueue.remove( itemId );
			
			switch (purchaseState) {
			case PURCHASED:
				mOwnedItems.add( itemId );
				
				Toast.makeText(mActivity, mActivity. getResources().getString(R.string. T_SHOP_SUCCESS), Toast.LENGTH_LONG).show();
				triggerBuySuccess(itemId, quantity, developerPayload);
				HashMap<String, String> iapReply = new HashMap<String,String>( );
				iapReply.put("KIND_OF_IAP_REPLY", "EVENT_BUY_SUCCESS" );
				mActivity.trackEvent( "EVENT_IAP_REPLY",  iapReply);
				break;
			case CANCELED:
				triggerBuyUpdate(itemId);
				iapReply = new HashMap<String,String>( );
				iapReply.put("KIND_OF_IAP_REPLY", "EVENT_BUY_FAIL" );
				mActivity.trackEvent( "EVENT_IAP_REPLY",  iapReply);
				break;
			// A refund only refreshes the shop and tracks the event; the id stays in mOwnedItems.
			case REFUNDED:
				triggerBuyUpdate(itemId);
				iapReply = new HashMap<String,String>( );
				iapReply.put("KIND_OF_IAP_REPLY", "EVENT_BUY_REFUNDED" );
				mActivity.trackEvent( "EVENT_IAP_REPLY",  iapReply);
				break;
			}

		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			// A failed request removes the product from the mSuccessQueue so it can be requested again
			HashMap<String,String> iapResponse = new HashMap<String,String>();
			String response;
			switch( responseCode )
			{
			case RESULT_DEVELOPER_ERROR:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_developer_error";
				break;
			case RESULT_ERROR:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_error";
				break;
			case RESULT_ITEM_UNAVAILABLE:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_item_unavailable";
				break;
			case RESULT_BILLING_UNAVAILABLE:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_billing_unavailable";
				break;
			case RESULT_SERVICE_UNAVAILABLE:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_service_unavailable";
				break;
			case RESULT_USER_CANCELED:
				mSuccessQueue.remove( request.mProductId );
				triggerBuyUpdate( request.mProductId );
				response = "iap/response_fail_user_canceled";
				break;
			// RESULT_OK leaves the id queued, because completion arrives later through
			// onPurchaseStateChange.
			case RESULT_OK:			
				response = "iap/response/ok";
				break;
			// Unlisted codes also leave the id queued and are tracked as "Other".
			default:
				response = "Other";
			}
			iapResponse.put( "RESPONSE", response );
			mActivity. trackEvent( "EVENT_IAP_REPLY", iapResponse);
			
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode)
		{
	        // Any other code leaves the flag unset, so restoreDatabase will try again later.
	        if (responseCode == Consts.ResponseCode.RESULT_OK) {
	            // If we successfully began restoring transactions, set the
	            // flag in the preferences.
	            SharedPreferences prefs = mActivity. getPreferences( MainGroup.MODE_PRIVATE);
	            SharedPreferences.Editor edit = prefs.edit();
	            edit.putBoolean("db_initialized", true);
	            edit.commit();

	        }
			
		}

	}
}
