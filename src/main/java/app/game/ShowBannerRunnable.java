/*
 * Posted to the main handler by ShowBannerTask; it shows the banner once, marks it shown, and
 * clears the owner's thread field so initBanner can start a new thread.
 */
package app.game;

final class ShowBannerRunnable implements Runnable {

    final AdManager owner;

    ShowBannerRunnable(final AdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.bannerAd != null && AdManager.instance != null) {
            if (!this.owner.bannerShown) {
                this.owner.bannerAd.showBannerAd();
            }
            this.owner.bannerShown = true;
        }
        this.owner.thread = null;
    }

}
