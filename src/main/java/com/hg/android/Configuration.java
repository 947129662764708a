package com.hg.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The features the application is configured with: the meta-data of its manifest.
 */
public class Configuration
{
	private static Bundle sFeatures = new Bundle();

	/**
	 * Reads the features from the manifest of the given context's application.
	 */
	public static void load(Context context)
	{
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			sFeatures = info.metaData != null ? info.metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			sFeatures = new Bundle();
		}
	}

	/**
	 * @return the value of the feature, null if it is not configured
	 */
	public static String getFeature(String feature)
	{
		Object value = sFeatures.get(feature);
		return value == null ? null : value.toString();
	}
}
