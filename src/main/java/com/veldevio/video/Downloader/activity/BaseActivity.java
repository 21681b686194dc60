/*
 * Screens built on this class keep the display on while sleep mode is set, swap their page with
 * changePage and load a banner with showAds. The static settings are shared by every screen and
 * are volatile, so a write on one thread is seen by the others.
 */
package com.veldevio.video.Downloader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veldevio.video.Downloader.R;
import com.veldevio.video.Downloader.app.MyApp;

/**
 * Base of the app's screens: holds the settings that MyApp loads and shows pages in R.id.main.
 */
public class BaseActivity extends FragmentActivity {
    public static volatile boolean isHighQuality;
    public static volatile boolean isSleepMode;
    public static volatile int sSortOrder;
    public static volatile int sLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only at creation, so a later change applies only to screens created
        // after it.
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A null fragment is ignored. The replace is not added to the back stack, so the old page is
     * not kept.
     */
    protected void changePage(Fragment f) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main, f).commit();
        }
    }

    protected void showAds() {
        // With banners on, the calling screen's layout must contain R.id.adView; findViewById
        // would otherwise return null here.
        if (MyApp.isShowBanners(this)) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
