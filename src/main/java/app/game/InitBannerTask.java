/*
 * Runs on the UI thread from initBanner to place the owner's banner at its current position.
 */
package app.game;

final class InitBannerTask implements Runnable {

    final AdManager owner;

    InitBannerTask(final AdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.bannerAd.initBannerAd(this.owner.activity, this.owner.bannerPosition);
    }

}
