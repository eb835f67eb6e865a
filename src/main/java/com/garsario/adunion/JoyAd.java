/*
 * Wraps several ad networks behind one object. initAd starts a private looper thread, registers an
 * observer with JoyAdRspHandler, and posts config loading and analytics startup to that thread.
 * adInitStateSwitch then initializes the networks one at a time: each call to the observer's
 * onAdSupport stores a supported adapter in JoyAdSupportContainter and advances the chain, until
 * the type reaches maxtype and mIsInitCompleted is set. showAd does one of three things: it opens
 * a web page, queues the point for replay, or picks the adapter registered for the point and shows
 * it on the UI thread, subject to a per-point percentage. destroyAd releases everything, waits for
 * any show still in flight, and quits the looper so initAd can run again.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.ads.JoyAdAdapter.JoyAdType;
import com.garsario.adunion.ads.JoyAdAdcolony;
import com.garsario.adunion.ads.JoyAdAder;
import com.garsario.adunion.ads.JoyAdAdmob;
import com.garsario.adunion.ads.JoyAdAirpush;
import com.garsario.adunion.ads.JoyAdChartboost;
import com.garsario.adunion.ads.JoyAdHeyZap;
import com.garsario.adunion.ads.JoyAdInmobi;
import com.garsario.adunion.ads.JoyAdOtherAds;
import com.garsario.adunion.ads.JoyAdPlayhaven;
import com.garsario.adunion.ads.JoyAdRevMob;
import com.garsario.adunion.ads.JoyAdSprinkle;
import com.garsario.adunion.analytics.JoyAnalytics;
import com.garsario.adunion.analytics.JoyAnalyticsFlurry;
import com.garsario.adunion.joysprinkle.JoyAdSprinkleAd;
import com.garsario.adunion.mix.JoyAdObserver;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdRspHandler;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import com.garsario.adunion.start.Start;

import java.util.Map;

public class JoyAd extends JoyAdInitilizer
{

    private final static String TAG = "JoyAd";
    private final String VERSION = "1.0.3";
    /**
     * Receives the result of each initialization started by adInitStateSwitch; every call moves
     * the chain on by one network, so the chain advances only as fast as these callbacks arrive.
     */
    private class JoyAdInitObserver extends JoyAdObserver{

        public JoyAdInitObserver(Activity act, Handler hdr) {
            super(act, hdr);
        }

        public void onAdSupport(JoyAdType type, boolean isSupport) {
            if (isSupport)
            {
                // Stored before adInitStateSwitch below replaces mAd with the next adapter, so the
                // container gets the adapter whose initialization produced this callback.
                JoyAdSupportContainter.getInstance().addSupport(type,mAd);
                Log.e(TAG, "init ad ok, type :" + type);
            }
            else
            {
                Log.e(TAG, "init ad failed, type :" + type);
            }
            // mAdType is maxtype only once adInitStateSwitch has run out of adapters or caught an
            // exception, so any other type means more networks remain.
            if (JoyAdType.maxtype != mAdType)
            {
                adInitStateSwitch();
            }
            else
            {
                Log.e(TAG, "ad" + mHaveSupport + mCurrentAdPoint);
                // Set before replaying the queued point, so that showAd takes the shown-ad path
                // instead of queueing the point again; under showAd's lock, so no point is queued
                // between the two.
                synchronized (JoyAd.this) {
                    mIsInitCompleted = true;
                    // Only the most recent point queued by showAd is replayed, because each queued
                    // point overwrites mCurrentAdPoint.
                    if(mHasShowTask)
                    {
                        showAd(mCurrentAdPoint);
                    }
                }
            }
        }
    }
    /**
     * Gives initialization work its own message queue; the thread lives until destroyAd quits its
     * looper.
     */
    private class LooperThread extends Thread {
        private final static String TAG = "LooperThread";
        @Override
        public void run() {
        Log.i(TAG, "LooperThread ID: " + currentThread().getId());
        // Looper.prepare must come before the Handler is built, because the no-argument Handler
        // constructor binds to the current thread's looper.
        Looper.prepare();
        // mHandler is assigned on this thread, not the caller's; initAd waits for it.
        mHandler = new Handler();
        // Blocks here, running posted Runnables in order, until the looper is quit.
        Looper.loop();
    }
    }
    /**
     * volatile because the looper thread writes it while initAd polls it from the caller's thread.
     */
    private volatile Handler mHandler = null;
    private ProgressDialog dialog = null;
    private JoyBannerAd mBanner = null;
    private Activity mActivity = null;
    private JoyAdInitObserver mInitObserver = null;
    private JoyAdAdapter mAd = null;
    /**
     * Type of the adapter most recently created by adInitStateSwitch; it selects the next case
     * there, with none starting the chain and maxtype ending it.
     */
    private JoyAdType mAdType = JoyAdType.none;
    boolean mOneTime = false;
    /**
     * Gates showAd and resumeAd; the observer sets it at the end of the chain and destroyAd clears
     * it.
     */
    boolean mIsInitCompleted = false;
    /**
     * Together with mCurrentAdPoint, remembers a show requested before initialization finished.
     */
    boolean mHasShowTask = false;
    private String mCurrentAdPoint = null ;
    private String mHaveSupport = null ;
    private String mSwitchString = null ;
    boolean mFirstTime = true;
    boolean mFirstGetSwitchTime = true;
    /**
     * mShowingTask and mHasDestoryTask together defer destroyAd while a show posted to the UI
     * thread has not yet run.
     */
    private boolean mShowingTask = false;
    private boolean mHasDestoryTask = false;
    /**
     * Holds the outcome of the percentage draw in showAd; true means the current point is skipped.
     */
    private boolean mNotShow = false;
    private Intent intent = new Intent();

    public JoyAd() {
        super();
        Log.i(TAG, "Create 'JoyAd' class");
    }

    /**
     * Capability initialization, pass in reference to activity.
     * You must call this initialization method.
     *
     * @param act
     */
    @Override
    public void initAd(Activity act) {
        // Every step sits in a try, so failures are printed rather than thrown to the caller.
        try{
            mActivity = act;

            // The looper thread is created only when no handler exists, so a second initAd before
            // destroyAd reuses the existing one.
            if (null == mHandler)
            {
                LooperThread loopThread = new LooperThread();
                loopThread.start();
                // Waits until the looper thread has created mHandler.
                while (null == mHandler) Thread.sleep(10);
            }
            //set ad response observer
            JoyAdInitObserver init_observer = new JoyAdInitObserver(act, mHandler);
            // Registered whether or not a network is present, so the observer exists before any
            // adapter reports.
            JoyAdRspHandler.regObserver(init_observer);

            // Without a network nothing is loaded and the chain never starts, so mIsInitCompleted
            // stays false and showAd keeps queueing points instead of showing them.
            if(IsNetworkAvaliable())
            {
                if (null != mHandler) {
                    // Config load, analytics startup and the first adInitStateSwitch run on the
                    // looper thread, so initAd returns without waiting for them.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "7");
                            JoyAdAdapter.loadCfg(mActivity);
                            Start.startData(mActivity);
                            JoyAdOtherAds.GetInstance().setActivity(mActivity);
                            JoyAdSprinkleAd.GetInstance(mActivity).initAd();
                            JoyAnalytics.sharedInstance(mActivity).onStart();
                            JoyAnalyticsFlurry.GetInstance(mActivity).onStartSession();
                            JoyAnalyticsFlurry.GetInstance(mActivity).onPageView();
                            // Starts the chain from mAdType, which is none on a new object and
                            // again after destroyAd.
                            adInitStateSwitch();
                        }
                    });
                }
            }
            else {
                Log.e(TAG, "Network not avaliable!");
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /*
     * Shows the ad configured for the given ad point, such as
     *      game start, game pause, game gift or game exit.
     */
    @Override
    public synchronized void showAd(String adPoint) {
        Log.e(TAG, "adPoint:" + adPoint);
        try{
            // gamedefault and gamedetail are checked before the init flag, so they open a browser
            // even before initialization has finished; endsWith means any point ending in these
            // words matches, and a null adPoint throws here and is only printed.
            if(adPoint.trim().endsWith("gamedefault")&&mActivity!=null)
            {
                Uri uri = Uri.parse("http://list.gamecatalog.example/android?language=en&tag=catalog");

                final int REQUEST_CODE = 1;

                // Start Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivityForResult(intent, REQUEST_CODE);
            }
            else if(adPoint.trim().endsWith("gamedetail")&&mActivity!=null)
            {
                // Opens the store page for this app's own package name.
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+mActivity.getPackageName());

                final int REQUEST_CODE = 1;

                // Start Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivityForResult(intent, REQUEST_CODE);

            }
            else if(mIsInitCompleted)
            {

                // Handled before the generic lookup; like gameother, it clears the queued-show
                // flags whether or not anything was shown.
                if(adPoint.trim().endsWith("gamechartboost")&&mActivity!=null)
                {

                    // Shows only if the container holds an adapter under this key and its type is
                    // chartboost; otherwise nothing appears.
                    mAd = JoyAdSupportContainter.getInstance().getSupport("gamechartboost");

                    if (mAd !=null&&mAd.getTypeId().equals(JoyAdType.chartboost)) {

                        final JoyAdAdapter ad = mAd;
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                ad.showAd();
                            }
                        });
                    }

                    mNotShow = false;
                    mHasShowTask = false;
                }
                else if(adPoint.trim().endsWith("gameother")&&mActivity!=null)
                {
                    mAd = JoyAdSupportContainter.getInstance().getSupport("gameother");
                    // The non-cancelable spinner stays up for five seconds whichever page follows,
                    // the Chartboost more-games view or the catalog page.
                    showProgressBar(5);

                    if (mAd !=null&&mAd.getTypeId().equals(JoyAdType.chartboost)) {

                        final JoyAdAdapter ad = mAd;
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                ad.showOtherGameAd();
                            }
                        });
                    }
                    else
                    {
                        Uri uri = Uri.parse("http://list.gamecatalog.example/android?language=en&tag=catalog");

                        final int REQUEST_CODE = 1;

                        // Start Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivityForResult(intent, REQUEST_CODE);
                    }

                    mNotShow = false;
                    mHasShowTask = false;
                }
                else
                {
                    // A point with no registered adapter shows nothing and leaves the flags as
                    // they are.
                    mAd = JoyAdSupportContainter.getInstance().getSupport(adPoint);
                    if (mAd !=null) {

                        // randn is uniform in 1..100, so each ifshow_ value is the percentage of requests shown.
                        Integer randn= (int)(Math.random()* 100)+1;
                        //distinguish point and get the randn by the radio from parsing and show ads according to the randn
                        if("gameexit"==adPoint||adPoint.trim().equals("gameexit"))
                        {
                            String mGameexit = JoyAdProperty.get("ifshow_gameexit");
                            // For example, an ifshow value of 30 shows the ad for randn 1 to 30
                            // and skips it for 31 to 100. A missing or blank value always shows,
                            // and a value that is not a number throws; the outer catch prints it,
                            // so nothing is shown.
                            if(mGameexit!=null&&!(mGameexit.trim()).equals("")&&Integer.parseInt(mGameexit)<randn)
                            {
                                mNotShow = true;
                            }
                            else
                            {
                                mNotShow= false;
                            }

                            // The show-bar flag in the container is set for every point, whether
                            // or not the draw skips the ad.
                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }
                        else if("gamestart"==adPoint||adPoint.trim().equals("gamestart"))
                        {
                            String mGamestart = JoyAdProperty.get("ifshow_gamestart");
                            if(mGamestart!=null&&!(mGamestart.trim()).equals("")&&Integer.parseInt(mGamestart)<randn)
                            {
                                mNotShow = true;
                            }
                            else
                            {
                                mNotShow = false;
                            }

                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }
                        else if("gamepause"==adPoint||adPoint.trim().equals("gamepause"))
                        {
                            String mGamepause = JoyAdProperty.get("ifshow_gamepause");
                            if(mGamepause!=null&&!(mGamepause.trim()).equals("")&&Integer.parseInt(mGamepause)<randn)
                            {
                                mNotShow = true;
                            }
                            else
                            {
                                mNotShow = false;
                            }

                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }
                        else if("gamegift"==adPoint||adPoint.trim().equals("gamegift"))
                        {
                            String mGamegift = JoyAdProperty.get("ifshow_gamegift");
                            if(mGamegift!=null&&!(mGamegift.trim()).equals("")&&Integer.parseInt(mGamegift)<randn)
                            {
                                mNotShow = true;
                            }
                            else
                            {
                                mNotShow= false;
                            }

                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }
                        else if("gamedefault"==adPoint||adPoint.trim().equals("gamedefault"))
                        {
                            String mGamedefault = JoyAdProperty.get("ifshow_gamedefault");
                            if(mGamedefault!=null&&!(mGamedefault.trim()).equals("")&&Integer.parseInt(mGamedefault)<randn)
                            {
                                mNotShow = true;
                            }
                            else
                            {
                                mNotShow= false;
                            }

                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }
                        else
                        {
                            JoyAdSupportContainter.getInstance().setHaveShowBar(true);
                        }

                        if(!mNotShow)
                        {
                            Log.i(TAG, "Show " + mAd.toString());

                            // Set only here, where the show is handed to the UI thread, so that a
                            // destroyAd arriving before it runs is deferred rather than releasing
                            // the adapters under the show.
                            mShowingTask = true;
                            final JoyAdAdapter ad = mAd;
                            // The show runs later on the UI thread, after this synchronized method
                            // has returned.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.e(TAG, ad.getTypeId()+"");
                                    // Sprinkle ads go through the JoyAdSprinkleAd singleton
                                    // instead of the adapter, and no analytics event is recorded
                                    // for them.
                                    if(ad.getTypeId().toString().equals("sprinkle"))
                                    {
                                        JoyAdSprinkleAd.GetInstance(mActivity).showFullAd();
                                    }
                                    else
                                    {
                                        // The event name is "showAd" followed by the adapter type,
                                        // and Flurry's name is prefixed with the game id.
                                        JoyAnalytics.sharedInstance(mActivity).recordEvent("showAd"+ad.getTypeId(), 1);
                                        JoyAnalyticsFlurry.GetInstance(mActivity).logEvent(JoyAdPriorityPref.getGameId()+"showAd"+ad.getTypeId());
                                        ad.showAd();
                                        Log.e(TAG, "show end false");
                                    }
                                    mShowingTask = false;

                                    // A destroyAd that arrived while this show was pending only
                                    // set mHasDestoryTask; the destroy is carried out here, now
                                    // that mShowingTask is false.
                                    if(mHasDestoryTask)
                                    {
                                        Log.e(TAG, "destory after show");
                                        mShowingTask = false;
                                        destroyAd();
                                    }
                                    Log.e(TAG, " no destory after show");
                                }
                            });

                            mNotShow = false;
                            mHasShowTask = false;
                        }
                    }
                }
            }
            else
            {
                // Before initialization completes, any other point is stored for the observer to
                // replay, replacing a point stored earlier.
                mCurrentAdPoint = adPoint;
                mHasShowTask = true;
                mShowingTask = false;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void resumeAd(Activity activity) {

        try{
            // Before initialization completes there are no stored adapters to resume, so the call
            // is ignored.
            if(mIsInitCompleted)
            {
                JoyAdSupportContainter.getInstance().resumeAd(activity);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Destroy the ad capability module.
     */
    @Override
    public void destroyAd() {
        Log.e("destroyAd", "mShowingTask");
        try{
            // The deferred destroy is performed by the pending UI-thread show, which calls
            // destroyAd again once it finishes.
            if(mShowingTask)
            {
                Log.e(TAG, "can not destory before show");
                mHasDestoryTask = true;  // call destory when showing
            }
            else
            {
                Log.e(TAG, "destroy ad");

                // The Flurry session end and the adapter release happen only when the chain has
                // finished; analytics stop, config release and observer removal happen in any
                // case.
                if (mIsInitCompleted) {
                    JoyAnalyticsFlurry.GetInstance(mActivity).onEndSession();
                    JoyAdSupportContainter.getInstance().releaseAd();
                }
                JoyAnalytics.sharedInstance(mActivity).onStop();
                JoyAdAdapter.releaseCfg();
                JoyAdRspHandler.unregObserver();
                mAd = null;
                // A later initAd starts the chain anew, on a new looper thread.
                mIsInitCompleted = false;
                mAdType = JoyAdType.none;
                // Quitting ends LooperThread.run; clearing mHandler makes the next initAd start a
                // fresh thread and wait for its handler.
                if (null != mHandler) mHandler.getLooper().quit();
                mHandler = null;
                mHasDestoryTask = false; // init destory_task for next round.
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs one step of the initialization chain: it creates the adapter that follows mAdType,
     * records that adapter's type, and then either starts its initialization or reports it
     * unsupported at once. The observer's onAdSupport calls back in here on each result, so the
     * networks are initialized one after another rather than in parallel.
     */
    private void adInitStateSwitch()
    {
        //initial ad: each case creates the next network to initialize after the given type
        try{
            switch(mAdType)
            {
                // Starting from none, each case names the adapter that follows a given type;
                // airpush and any unlisted type give null, which ends the chain.
                case  none:mAd = new JoyAdChartboost();break;
                case  airpush:mAd = null;mIsInitCompleted = false;  break;
                case  ader:mAd = new JoyAdRevMob();break;
                case  admob:mAd = new JoyAdAirpush();break;
                case  adcolony:mAd = new JoyAdSprinkle();break;
                case  chartboost:mAd = new JoyAdPlayhaven();break;
                case  heyzap:mAd = new JoyAdInmobi();break;
                case  inmobi:mAd = new JoyAdAdmob();break;
                case  playhaven:mAd = new JoyAdAdcolony();break;
                case  revmob:mAd = new JoyAdHeyZap();break;
                case  sprinkle:mAd = new JoyAdAder();break;
                default :mAd= null; mIsInitCompleted = false;  Log.e(TAG, "init end");break;
            }
            if(null != mAd)
            {
                // The new adapter's type becomes mAdType, which picks the following case on the
                // next call.
                mAdType = mAd.getTypeId();
                String priStr = JoyAdPriorityPref.getInitData(mAdType.toString());
                // A preference of "true" or blank initializes the network; any other value reports
                // it unsupported to JoyAdRspHandler instead. A null preference throws, and the
                // catch below ends the chain.
                if(priStr.trim().equals("true")||priStr.trim().equals(""))
                {
                    mAd.initAd();
                    Log.e(TAG, "init " + mAdType);
                }
                else
                {
                    Log.e(TAG, "not init " + mAdType);
                    JoyAdRspHandler.checkAdSupport(mAdType, false);
                }


            }
            else
            {
                // No adapter is left. Setting maxtype before reporting means the observer's check
                // sees the end of the chain and marks initialization complete.
                mAdType = JoyAdType.maxtype;
                JoyAdRspHandler.checkAdSupport(mAdType, false);

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // An exception at any step ends the chain the same way, so the remaining networks are
            // not initialized.
            mAdType = JoyAdType.maxtype;
            JoyAdRspHandler.checkAdSupport(mAdType, false);
        }


    }

    /**
     * mActivity must already be set by initAd: a null activity, or a missing network-state
     * permission, throws here, and the method returns false.
     */
    private boolean IsNetworkAvaliable()
    {
        boolean retResult = false;
        try{
            ConnectivityManager connectivity = (ConnectivityManager)mActivity.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (null != connectivity)
            {

                NetworkInfo network = connectivity.getActiveNetworkInfo();
                // Requires both isConnected and the CONNECTED state, so a network that is still
                // connecting counts as unavailable.
                if (null != network && network.isConnected() && network.getState() == NetworkInfo.State.CONNECTED)
                {
                    retResult = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Get network state exception! \r\n" +
                    "Did you forgot to add \r\n" +
                    "android.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml？\r\n");
        }


        return retResult;
    }



    /**
     * Returns false with no network. Otherwise the telrelix flag is read once and cached: blank or
     * missing means true, "true" means true, and anything else means false.
     */
    public  boolean haveSupportAd()
    {
        if(IsNetworkAvaliable())
        {
            // Without a network the flag is not read, so the first call made with a network does
            // the read.
            if (mFirstTime) {
                mHaveSupport = JoyAdPriorityPref.getString(JoyAdType.telrelix.toString());
                mFirstTime=false;
            }
            if(mHaveSupport!=null && !(mHaveSupport.trim()).equals(""))
            {
                if(mHaveSupport.trim().equals("true"))
                {
                    Log.e(TAG, "return true");
                    return true;
                }
                else
                {
                    Log.e(TAG, "return false");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the switchtime preference as a number, read on the first call made with a network
     * and then cached. It returns -1 when the value is blank or missing and 10000 when there is no
     * network; a non-numeric value throws NumberFormatException to the caller, since nothing here
     * catches it.
     */
    public int getSwitchTime()
    {
        if(IsNetworkAvaliable())
        {
            if (mFirstGetSwitchTime) {
                mSwitchString = JoyAdPriorityPref.getString("switchtime");
                mFirstGetSwitchTime=false;
            }

            if(mSwitchString != null && !(mSwitchString.trim()).equals(""))
            {
                return Integer.parseInt(mSwitchString);

            }
            return -1;
        }
        return 10000;
    }

    public void gameExit(Activity activity)//finishes the activity and exits the process
    {
        activity.finish();
        // System.exit ends the whole process right after finish is requested, so code after a
        // gameExit call never runs.
        System.exit(0);
    }

    public String getAdUnionVersion()
    {
        return VERSION;
    }

    protected void showProgressBar(int time)//time is in seconds
    {
        // For example, a time of 5 gives 5000 ms; the timer ticks every second, but only onFinish
        // does anything.
        int showTime = time*1000;
        // One dialog is built per JoyAd and shown again on later calls; the user cannot cancel it,
        // so it stays until the timer dismisses it.
        if(dialog==null)
        {
            dialog = new ProgressDialog(mActivity);
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading....");
        }

        dialog.show();


        CountDownTimer timer = new CountDownTimer(showTime, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {

                // The dialog is dismissed only while an activity is set.
                if(mActivity!=null)
                    dialog.dismiss();
            }
        };
        timer.start();
    }

    public boolean getHaveCb()
    {
        // Passes on JoyAdChartboost's static flag unchanged.
        return JoyAdChartboost.getHaveCb();
    }

    /**
     * This method and the analytics forwarders below do nothing until initAd has set mActivity.
     */
    public void onStop()
    {
        if(mActivity!=null)
            JoyAnalytics.sharedInstance(mActivity).onStop();
    }
    public void onStart()
    {
        if(mActivity!=null)
            JoyAnalytics.sharedInstance(mActivity).onStart();
    }

    public void onStartSession()
    {
        if(mActivity!=null)
            JoyAnalyticsFlurry.GetInstance(mActivity).onStartSession();
    }
    public void onEndSession()
    {
        if(mActivity!=null)
            JoyAnalyticsFlurry.GetInstance(mActivity).onEndSession();
    }
    public void onPageView()
    {
        if(mActivity!=null)
            JoyAnalyticsFlurry.GetInstance(mActivity).onPageView();
    }
    public void logEvent(String eventId)
    {
        if(mActivity!=null)
            JoyAnalyticsFlurry.GetInstance(mActivity).logEvent(eventId);
    }
    public void logEvent(String eventId, Map<String,String> parameters)
    {
        if(mActivity!=null)
            JoyAnalyticsFlurry.GetInstance(mActivity).logEvent(eventId,parameters);
    }
}
