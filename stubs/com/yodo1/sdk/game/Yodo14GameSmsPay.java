package com.yodo1.sdk.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Stand-in for the SMS payment SDK, which is not part of this project: a payment is
 * answered unpaid, onFailed(), unless a test's own call has set the product paid:
 * then onSuccess(). The answer comes later, on the main looper.
 */
public class Yodo14GameSmsPay
{
	private static final Yodo14GameSmsPay sInstance = new Yodo14GameSmsPay();

	private final HashSet<String> mPaid = new HashSet<String>();

	public static Yodo14GameSmsPay getInstance()
	{
		return sInstance;
	}

	/** Only for tests: sets whether the user pays for the product. */
	public void setPaid(String productId, boolean paid)
	{
		if( paid ){
			mPaid.add(productId);
		}
		else{
			mPaid.remove(productId);
		}
	}

	public void startPay(Activity activity, final String productId, final Yodo14GameSmsPayListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if( mPaid.contains(productId) ){
					listener.onSuccess();
				}
				else{
					listener.onFailed();
				}
			}
		});
	}
}
