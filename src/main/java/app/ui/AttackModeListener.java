package app.ui;

import android.content.DialogInterface;

/**
 * The confirmation dialog's OK button; it switches the screen to slot picker mode.
 */
final class AttackModeListener implements DialogInterface.OnClickListener {
    final MapScreen screen;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        screen.slotPickerMode = true;
    }

    AttackModeListener(MapScreen mapScreen) {
        screen = mapScreen;
    }
}
