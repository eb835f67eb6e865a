package app.ui;

import android.content.DialogInterface;

/**
 * The confirmation dialog's OK button; it switches the screen to attack mode.
 */
final class AttackModeListener implements DialogInterface.OnClickListener {
    final MapScreen screen;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        screen.attackMode = true;
    }

    AttackModeListener(MapScreen mapScreen) {
        screen = mapScreen;
    }
}
