package com.yodo1.sdk.game;

/**
 * Stand-in for the SMS payment SDK, which is not part of this project:
 * is told how a payment ended.
 */
public interface Yodo14GameSmsPayListener
{
	void onCanceled();

	void onFailed();

	void onSuccess();
}
