/*
 * Body of the thread that initBanner starts; it only hands showTask to the main handler, so the
 * banner is shown there.
 */
package app.game;

import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

final class ShowBannerTask implements Runnable {

    final AdManager owner;

    ShowBannerTask(final AdManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        MonkeyLengend_GooglePlay.instance.handler.post(this.owner.showTask);
    }

}
