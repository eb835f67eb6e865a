/*
 * Holds public static string keys, each a distinct dotted name under one shared prefix, so other
 * code can refer to them by field name instead of repeating the literal.
 */
package com.telrelix.sprinkle.service;

/**
 * The class has no methods, and no field is final, so each value is read where it is used and any
 * class can reassign it, changing every later comparison against it.
 */
public class SprinkleConstIntens {

    public static String CONST_INTENT_NOTIFY_GAME="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.notify.game";
    public static String CONST_CHECK_FULLSCREEN_AD_UPDATE_SHOW="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.check.fullscreen.ad.update.show";
    public static String CONST_CHECK_FULLSCREEN_AD_UPDATE="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.check.fullscreen.ad.update";
    public static String CONST_SHOW_FULLSCREEN_AD="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.show.fullscreen.ad";
    public static String CONST_INSTALL_PACK="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.install.finish.pack";

    /**
     * These three download-related keys differ only in their suffixes, so exact string comparison
     * still tells them apart.
     */
    public static String CONST_DOWNLOAD_FILE="com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.download.file";
    public static String CONST_RECORD_FAILED_FILE = "com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.record.failed.file";
    public static String CONST_RESUME_FAILED_DOWNLOAD = "com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.resume.failed.downloads";

    public static String CONST_SHOW_SLIDER_VIEW = "com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.show.slider.view";

    public static String CONST_USER_REMOVE_PACKAGE = "com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.usr.remove.pacakge";
    /**
     * The suffix mentions the slider view, as the one in CONST_SHOW_SLIDER_VIEW does, but the full
     * strings differ, so the two never compare equal.
     */
    public static String CONST_CHECK_BANNER_AD_UPDATE_SHOW = "com.sprinkle.service.joyalive.mr.midlet.MonkeyLengendAd.check.update.show.slider.view";

}
