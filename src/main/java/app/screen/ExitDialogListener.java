/*
 * Dialog button listener that calls MainGame.onPause when clicked, whatever the dialog or button
 * index.
 */
package app.screen;

import app.game.MainGame;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		MainGame.onPause();
	}
}
