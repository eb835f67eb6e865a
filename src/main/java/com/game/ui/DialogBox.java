/*
 * Collects a message and up to three button labels with listeners, then builds and shows the
 * dialog when the posted task runs.
 */
package com.game.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * A native message dialog. Button 0 is the positive one, 1 the neutral, 2 the negative; show()
 * may be called from the game thread, the dialog is built on the main thread.
 */
public final class DialogBox {
	String message;
	String[] labels = new String[3];
	DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

	public void setMessage(String message) {
		this.message = message;
	}

	public void addButton(String label, int which, DialogInterface.OnClickListener listener) {
		// which must be 0, 1 or 2; a second call for the same slot replaces it.
		labels[which] = label;
		listeners[which] = listener;
	}

	public void show() {
		// The fields are read when the task runs, so changes made after show but before then still
		// apply.
		MonkeyLengend_GooglePlay.instance.handler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(MonkeyLengend_GooglePlay.instance).setMessage(message);
				// Slots without a label are left out of the dialog.
				if (labels[0] != null) {
					b.setPositiveButton(labels[0], listeners[0]);
				}
				if (labels[1] != null) {
					b.setNeutralButton(labels[1], listeners[1]);
				}
				if (labels[2] != null) {
					b.setNegativeButton(labels[2], listeners[2]);
				}
				b.show();
			}
		});
	}
}
