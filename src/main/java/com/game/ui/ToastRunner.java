/*
 * Posts ToastHelper.postTask to the app handler from show's background thread.
 */
package com.game.ui;

import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

final class ToastRunner implements Runnable
{
	@Override
	public final void run() {
		MonkeyLengend_GooglePlay.instance.handler
				.post(ToastHelper.postTask);
	}
}
