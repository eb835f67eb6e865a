/*
 * Keeps an empty FrameLayout over the game in the top-left or top-right corner and switches it
 * between visible and gone. Set-up and show touch the view directly and so must run on the UI
 * thread, while close and destroy post their work there. destroy drops the view reference at once,
 * so show and close need a new initBannerAd after it.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The banner slot, laid over the game in a top corner. No banner network is in this build, so the
 * slot stays empty. initBannerAd and showBannerAd run on the UI thread; close and destroy post there.
 */
public class JoyBannerAd
{
    private final static String TAG = "JoyBannerAd";
    private Activity mActivity = null;
    private FrameLayout mView = null;

    public void initBannerAd(Activity act, JoyBannerAdPosition pos) {
        // A second init removes the earlier slot first, so repeated set-ups never stack views.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mActivity = act;
        mView = new FrameLayout(act);
        mView.setVisibility(View.GONE);
        // Any position other than POS_LEFT_TOP puts the slot at the top right.
        int gravity = Gravity.TOP | (pos == JoyBannerAdPosition.POS_LEFT_TOP ? Gravity.LEFT : Gravity.RIGHT);
        act.addContentView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        Log.i(TAG, "banner set up at " + pos);
    }

    public void showBannerAd() {
        // Needs initBannerAd first; mView is null before it and after destroyBannerAd.
        mView.setVisibility(View.VISIBLE);
        Log.i(TAG, "banner shown");
    }

    public void closeBannerAd() {
        // The view is captured now because the runnable runs later, when mView may already be
        // null.
        final View view = mView;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                view.setVisibility(View.GONE);
                Log.i(TAG, "banner hidden");
            }
        });
    }

    public void destroyBannerAd() {
        final View view = mView;
        // Cleared before the posted removal runs, so callers see the banner as gone at once.
        mView = null;
        if (view != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        }
    }
}
