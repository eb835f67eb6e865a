/*
 * Cancel-button listener for the map screen's confirmation dialog. Clicking it changes no state.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final MapScreen screen;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    DismissListener(MapScreen mapScreen) {
        screen = mapScreen;
    }
}
