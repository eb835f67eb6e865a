/*
 * Handles the confirm button of the page-upgrade dialog. When stats[14] covers the cost of the
 * next page, it deducts that cost through addGold, opens one more page, saves, refreshes both
 * panels and plays the upgrade sound; otherwise it shows a not-enough-gold message. Either way it
 * clears both dialog flags.
 */
package app.game;

import app.game.model.Settings;
import app.game.system.Sfx;
import app.game.text.TextKeys;
import app.game.ui.Panels;
import app.ui.ScreenManager;

import android.content.DialogInterface;

final class ConfirmUpgradeListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Upgrading is allowed when the result would be exactly zero. openPages must stay
        // within pageCostTable.
        if (MainGame.player.stats[14] - MainGame.pageCostTable[Settings.openPages] >= 0) {
            MainGame.addGold(-MainGame.pageCostTable[Settings.openPages]);
            Settings.openPages++;
            MainGame.savePayData();
            if (ScreenManager.mainPanel != null) {
                // openPages was already incremented, so openPages - 1 is the page just opened:
                // with openPages at 2, the cost is pageCostTable[2] and the panels refresh index
                // 2.
                ScreenManager.mainPanel.refresh(Settings.openPages - 1, null);
            }
            if (ScreenManager.sidePanel != null) {
                ScreenManager.sidePanel.refresh(Settings.openPages - 1, null);
            }
            Sfx.play(Panels.UPGRADE_SOUND);
        } else {
            MainGame.showFloatingText(Strings.get(TextKeys.NOT_ENOUGH_GOLD));
        }
        MainGame.upgradeDialogOpen = false;
        MainGame.bagFullFlag = false;
    }

}
