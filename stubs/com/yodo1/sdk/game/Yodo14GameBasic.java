package com.yodo1.sdk.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the SMS payment SDK, which is not part of this project:
 * tells the store channel the build is published on and the phone's carrier.
 */
public class Yodo14GameBasic
{
	private static final Yodo14GameBasic sInstance = new Yodo14GameBasic();

	public static Yodo14GameBasic getInstance()
	{
		return sInstance;
	}

	/** The channel the manifest's meta-data "publish.channel" names. */
	public String getPublishChannelName(Context context)
	{
		try {
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("publish.channel"));
		} catch (Exception e) {
			return "";
		}
	}

	/** The carrier of the SIM card by its operator code: "cmcc", "unicom", "telecom" or "". */
	public String getChannelName(Context context)
	{
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		switch( operator == null ? "" : operator ){
		case "46000": case "46002": case "46007": return "cmcc";
		case "46001": case "46006": return "unicom";
		case "46003": case "46005": case "46011": return "telecom";
		default: return "";
		}
	}
}
