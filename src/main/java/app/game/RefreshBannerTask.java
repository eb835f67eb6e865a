/*
 * Runs on the UI thread after setBannerPosition. It re-places the banner only when the position
 * changed, clearing that flag, then shows the banner unless it is already shown and marks it
 * shown.
 */
package app.game;

final class RefreshBannerTask implements Runnable {

    final AdManager owner;

    RefreshBannerTask(final AdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.positionChanged) {
            this.owner.bannerAd.initBannerAd(this.owner.activity, this.owner.bannerPosition);
            this.owner.positionChanged = false;
        }
        if (this.owner.bannerAd != null && AdManager.instance != null) {
            if (!this.owner.bannerShown) {
                this.owner.bannerAd.showBannerAd();
            }
            this.owner.bannerShown = true;
        }
    }

}
