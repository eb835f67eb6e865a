package app.game;

import android.content.DialogInterface;

final class CancelUpgradeListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Clears the open flag and the full-bag reason, as the confirm path also does.
        MainGame.upgradeDialogOpen = false;
        MainGame.bagFullFlag = false;
    }

}
