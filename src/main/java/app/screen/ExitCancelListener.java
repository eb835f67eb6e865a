/*
 * The click handler is empty: the dialog's own button handling dismisses it, and nothing else
 * happens.
 */
package app.screen;

import android.content.DialogInterface;

/**
 * Cancel button of the exit dialog: the dialog closes and the menu stays.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
