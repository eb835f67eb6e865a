/*
 * Wraps the ad SDK in a lazily created singleton that shows interstitial ads and one banner. The
 * constructor initializes the SDK against the activity and creates the banner object. initBanner
 * then places the banner on the UI thread and starts a thread whose task posts showTask through
 * the main handler to show it. setBannerPosition re-places the banner only when the position
 * changed. release destroys both ads and resets the singleton, so the next getInstance builds a
 * new one. The task classes read and clear bannerShown and positionChanged.
 */
package app.game;

import android.app.Activity;

import com.garsario.adunion.JoyAd;
import com.garsario.adunion.JoyBannerAd;
import com.garsario.adunion.JoyBannerAdPosition;

public final class AdManager {

    /**
     * Worker started by initBanner; ShowBannerRunnable sets it back to null once the banner is
     * shown, so a later initBanner can start another.
     */
    public Thread thread;
    static AdManager instance;
    private JoyAd joyAd;
    Activity activity;
    JoyBannerAd bannerAd;
    private boolean initialized;
    JoyBannerAdPosition bannerPosition;
    boolean positionChanged;
    boolean bannerShown;
    private Runnable postShowTask;
    public static boolean adShown;
    public static int showCount;
    Runnable showTask;

    static {
        instance = null;
        adShown = false;
        showCount = 0;
    }

    private AdManager(final Activity activity) {
        this.joyAd = null;
        this.activity = null;
        this.bannerAd = null;
        this.initialized = false;
        this.bannerPosition = JoyBannerAdPosition.POS_RIGHT_TOP;
        this.positionChanged = false;
        this.bannerShown = false;
        this.postShowTask = new ShowBannerTask(this);
        this.showTask = new ShowBannerRunnable(this);
        if (!this.initialized) {
            this.initialized = true;
            if (this.joyAd == null) {
                this.joyAd = new JoyAd();
            }
            this.activity = activity;
            this.joyAd.initAd(this.activity);
            if (this.bannerAd == null) {
                this.bannerAd = new JoyBannerAd();
            }
        }
    }

    /**
     * The activity is used only on first creation; later calls return the existing instance
     * whatever activity they pass.
     */
    public static AdManager getInstance(final Activity activity) {
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager(activity);
        }
        return AdManager.instance;
    }

    public final void initBanner() {
        this.activity.runOnUiThread(new InitBannerTask(this));
        // Shows the placed banner: ShowBannerTask posts showTask through the main handler.
        if (this.thread == null) {
            this.thread = new Thread(this.postShowTask);
            this.thread.start();
        }
    }

    /**
     * positionChanged is raised only for a different position, so RefreshBannerTask re-places the
     * banner only then, and otherwise just shows it if it is hidden.
     */
    public final void setBannerPosition(final JoyBannerAdPosition bannerPosition) {
        if (!this.bannerPosition.equals(bannerPosition)) {
            this.positionChanged = true;
        }
        this.bannerPosition = bannerPosition;
        this.activity.runOnUiThread(new RefreshBannerTask(this));
    }

    /**
     * With always true the ad always shows. Otherwise it shows on the 1st, 6th, 11th... call, when
     * the count before incrementing is 0, 5, 10. Any visible banner is hidden first.
     */
    public final void showInterstitial(final boolean always, final String adPoint) {
        adShown = true;
        if (this.bannerShown) {
            this.hideBanner();
        }
        if (AdManager.instance != null && this.joyAd != null) {
            if (always) {
                this.joyAd.showAd(adPoint);
            } else {
                if (AdManager.showCount++ % 5 == 0) {
                    this.joyAd.showAd(adPoint);
                }
            }
        }
    }

    public final void hideBanner() {
        if (this.bannerAd != null && AdManager.instance != null && this.bannerShown) {
            this.bannerAd.closeBannerAd();
            this.bannerShown = false;
        }
    }

    /**
     * Resets showCount to 0, so after re-creation the next non-forced showInterstitial shows an
     * ad.
     */
    public final void release() {
        if (AdManager.instance != null && this.joyAd != null) {
            this.joyAd.destroyAd();
        }
        if (AdManager.instance != null && this.bannerAd != null) {
            this.bannerAd.destroyBannerAd();
        }
        AdManager.instance = null;
        this.activity = null;
        this.bannerPosition = JoyBannerAdPosition.POS_LEFT_TOP;
        this.bannerAd = null;
        this.joyAd = null;
        this.initialized = false;
        this.bannerShown = false;
        AdManager.showCount = 0;
    }

}
