/*
 * Shows the text that ToastHelper holds as pending when the runnable is run.
 */
package com.game.ui;

/**
 * Posted to the main thread by ToastRunner: shows the pending toast text.
 */
final class ToastDisplayTask implements Runnable {
	@Override
	public final void run() {
		ToastHelper.showMessage(ToastHelper.pendingText);
	}
}
