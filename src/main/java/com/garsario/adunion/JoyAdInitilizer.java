/*
 * Sets the order a game drives an ad union in: initAd once with the activity, then showAd for each
 * ad point, resumeAd when the activity resumes, and destroyAd at the end.
 */
package com.garsario.adunion;

import android.app.Activity;

/**
 * What an ad union offers the game: initAd first, then showAd per ad point, resumeAd and destroyAd.
 */
public abstract class JoyAdInitilizer
{
    public JoyAdInitilizer() {
    }

    public abstract void initAd(Activity act);

    public abstract void showAd(String adPoint);

    public abstract void resumeAd(Activity activity);

    public abstract void destroyAd();
}
