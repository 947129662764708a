package com.hg.android.dlc;

/**
 * The answers of the billing service, in the order of their codes.
 */
public class Consts
{
	public enum PurchaseState
	{
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode
	{
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}
}
