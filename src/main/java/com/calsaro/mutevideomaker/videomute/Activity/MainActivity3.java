/*
 * Hosts the app's home screen. onCreate inflates the layout, starts loading an interstitial, a
 * banner and a native ad, and wires the navigation drawer and the custom action bar. It then calls
 * checkPermissionsAndSetup, which asks for storage access, starts loading the FFmpeg library and
 * attaches the three home buttons to onClick. The interstitial reloads each time it is dismissed,
 * and it is shown only when the gallery button opens StartActivity and an ad is ready. A granted
 * result for request 101 or 102 creates a MuteVideo folder on external storage, and a denial
 * closes the screen.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.calsaro.mutevideomaker.videomute.R;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FFmpegLoadListener;
import unnamed.FfmpegExecutor;
import unnamed.StoreLinks;

public class MainActivity3 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created once by initInterstitialAd in onCreate and then reused, because the dismiss listener
     * reloads this same instance.
     */
    public InterstitialAd interstitialAd;
    /**
     * Must be assigned before setupNavigationDrawer runs, because the ActionBarDrawerToggle built
     * there reads this field.
     */
    public Toolbar toolbar;
    /**
     * Assigned in setupNavigationDrawer after the item listener is registered; the listener reads
     * it only on a later tap, when it is already set.
     */
    public DrawerLayout drawerLayout;
    /**
     * Stays null until the native ad's onAdLoaded fires, because the container is looked up inside
     * that callback.
     */
    public LinearLayout nativeAdContainer;
    public LinearLayout nativeAdView;
    /**
     * Kept in a field so that onAdLoaded can read the ad's texts and onDestroy can release it.
     */
    public NativeAd nativeAd;
    /**
     * A 90-dp-high banner that onCreate adds to banner_container and onDestroy releases.
     */
    public AdView adView;

    /**
     * Asks for write and read storage access together (code 102), or for read access alone (code
     * 101) when write access is already granted, so that no request cancels another. Call this
     * only after setContentView, because the buttons are looked up by id.
     */
    public void checkPermissionsAndSetup() {
        // Runtime permission checks exist only from API 23 (M); below that, storage access is
        // granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // Both permissions go in one request under code 102, even when read access is
                // already granted, and onRequestPermissionsResult then judges only
                // grantResults[0], the write entry.
                this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 102);
            } else if (this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // Reached only when write access is granted but read access is not; the result
                // arrives under code 101.
                this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
            }
        }

        // Runs without waiting for the user's answer, because requestPermissions returns at once
        // and the answer arrives later in onRequestPermissionsResult.
        try {
            this.initFFmpeg();
        } catch (FFmpegNotSupportedException e) {
            // On an unsupported device the exception is only printed, and the buttons below are
            // still wired.
            e.printStackTrace();
        }

        ((ImageButton) this.findViewById(R.id.gallery)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.mycreation)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.more)).setOnClickListener(this);
    }

    /**
     * Only builds the interstitial with the fbintertital1 placement id and attaches its listener;
     * loadInterstitialAd does the loading. The context argument is used just to read that resource
     * string.
     */
    public final void initInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fbintertital1));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onInterstitialDismissed(Ad ad) {
                // Preload the next interstitial once the current one is closed
                MainActivity3.this.loadInterstitialAd();
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Maps four drawer items to outside intents: home opens this app's store page, logout opens
     * StoreLinks.logoutUrl, settings shares a store link, and trash searches the store for the
     * publisher named by account_name.
     */
    public void setupNavigationDrawer() {
        NavigationView navigationView = (NavigationView) this.findViewById(R.id.navigation_view);
        // A null tint list makes the menu icons show in their own colours instead of the view's
        // default tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        MainActivity3.this.drawerLayout.closeDrawers();
                        MainActivity3.this.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity3.this.getApplicationContext().getPackageName()))));
                        break;
                    case R.id.logout:
                        MainActivity3.this.drawerLayout.closeDrawers();
                        intent = (new Intent("android.intent.action.VIEW", Uri.parse(StoreLinks.logoutUrl)));
                        MainActivity3.this.startActivity(intent);
                        break;
                    case R.id.settings:
                        MainActivity3.this.drawerLayout.closeDrawers();
                        // From API 23, sharing needs read access; without it, permission is
                        // requested under code 5, which onRequestPermissionsResult has no case
                        // for, so the user must tap the item again after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (MainActivity3.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + MainActivity3.this.getApplicationContext().getPackageName() + "&hl=en");
                                MainActivity3.this.startActivity(Intent.createChooser(intent, "Share using"));
                            } else if (MainActivity3.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                return true;
                            } else {
                                MainActivity3.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5);
                            }
                        } else {
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + MainActivity3.this.getApplicationContext().getPackageName() + "&hl=en");
                            MainActivity3.this.startActivity(Intent.createChooser(intent, "Share using"));
                        }
                        break;
                    case R.id.trash:
                        MainActivity3.this.drawerLayout.closeDrawers();
                        String searchUrl = "market://search?q=pub:" + MainActivity3.this.getResources().getString(R.string.account_name);
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(searchUrl));
                        MainActivity3.this.startActivity(intent);
                }

                // Returns true for every item id, including ids that match no case.
                return true;
            }
        });
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer);
        // Passing the toolbar makes the toggle draw its drawer icon there; the two overrides only
        // forward to super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        // Registering the toggle as a listener lets its icon follow the drawer as it slides;
        // syncState then sets the icon to match the drawer's current open or closed state.
        this.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Skips the load when an ad is already loaded, so a ready ad is not replaced. The null check
     * covers a call made before initInterstitialAd.
     */
    public final void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            if (!this.interstitialAd.isAdLoaded()) {
                this.interstitialAd.loadAd();
            }

        }
    }

    /**
     * FfmpegLoadCallback ignores every outcome, so a failed load is not reported here.
     */
    public final void initFFmpeg() throws FFmpegNotSupportedException {
        // Loading is handed to FfmpegExecutor with a callback whose methods do nothing, so this
        // class keeps no record of whether the load succeeded.
        FfmpegExecutor.getInstance(this).load(new FfmpegLoadCallback());
    }

    /**
     * When no ad is loaded, nothing is shown and no new load is started here.
     */
    public void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * The ad's views are built only in onAdLoaded, so the container stays empty if loading fails.
     */
    public final void loadNativeAd() {
        this.nativeAd = new NativeAd(this, this.getString(R.string.native_fb));
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // The layout is inflated with attachToRoot false and then added by hand, so
                // inflate returns the ad layout itself rather than the container.
                MainActivity3.this.nativeAdContainer = (LinearLayout) MainActivity3.this.findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MainActivity3.this);
                MainActivity3.this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_fbad, MainActivity3.this.nativeAdContainer, false);
                MainActivity3.this.nativeAdContainer.addView(MainActivity3.this.nativeAdView);
                MediaView nativeAdMedia = (MediaView) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_media);
                AdIconView nativeAdIcon = (AdIconView) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_title);
                TextView nativeAdSponsoredLabel = (TextView) MainActivity3.this.nativeAdView.findViewById(R.id.sponsored_label);
                TextView nativeAdSocialContext = (TextView) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) MainActivity3.this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(MainActivity3.this.nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(MainActivity3.this.nativeAd.getAdSocialContext());
                nativeAdBody.setText(MainActivity3.this.nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(MainActivity3.this.nativeAd.getAdCallToAction());
                nativeAdSponsoredLabel.setText(MainActivity3.this.nativeAd.getSponsoredTranslation());
                // The AdChoices container is looked up on the activity layout, not inside
                // nativeAdView; index 0 places the view first.
                LinearLayout adChoicesContainer = MainActivity3.this.findViewById(R.id.ad_choices_container1);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity3.this, MainActivity3.this.nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                // Only the title and the call-to-action button are registered for clicks; the
                // media and icon views are passed separately for the SDK to fill.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                MainActivity3.this.nativeAd.registerViewForInteraction(MainActivity3.this.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent requestData) {
        super.onActivityResult(requestCode, resultCode, requestData);
        // 230 is the request code used when picking a video
        if (requestCode == 230) {
            // A picker closed without a choice usually returns no Intent, so nothing is started.
            if (requestData != null) {
                String videoPath = AddAudiotovdActivity.getFilePath(this, requestData.getData());
                Intent intent = new Intent(MainActivity3.this, MuteVideoActivity.class);
                // The "videofilename" extra carries the file path as a string.
                intent.putExtra("videofilename", videoPath);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes this activity, finishAffinity also finishes the activities below it
        // in the task that share its affinity, so pressing back here leaves the app.
        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        // Handles the three buttons that checkPermissionsAndSetup registers: gallery, more and
        // mycreation.
        switch (view.getId()) {
            case R.id.gallery:
                startActivity(new Intent(MainActivity3.this, StartActivity.class));
                // The interstitial is started after StartActivity, so the ad opens above it, and
                // closing the ad shows StartActivity.
                showInterstitialAd();
                break;
            case R.id.more:
                // Opening the URL throws ActivityNotFoundException when no installed app can
                // handle it; the toast reports that instead of crashing.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(StoreLinks.moreUrl)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity3.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.mycreation:
                Intent i = new Intent(MainActivity3.this, MyConvertedVideosActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, and before checkPermissionsAndSetup,
        // which looks up the buttons.
        this.setContentView(R.layout.activity_main);
        this.initInterstitialAd(this);
        this.loadInterstitialAd();
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        // The banner is created in code and added to banner_container before it loads.
        this.adView = new AdView(this, this.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = this.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
        this.loadNativeAd();
        this.setupNavigationDrawer();
        if (this.getSupportActionBar() != null) {
            // DISPLAY_SHOW_CUSTOM on its own hides the default title and home views, leaving only
            // the custom abs_layout view set next.
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        this.getSupportActionBar().setCustomView(R.layout.abs_layout);
        ((TextView) this.getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar)).setGravity(Gravity.START);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Runs last, after the layout and the action bar are in place.
        this.checkPermissionsAndSetup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the three ad objects that onCreate created.
        this.adView.destroy();
        this.interstitialAd.destroy();
        this.nativeAd.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint({"NewApi"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which occurs when the request is interrupted, leaves everything
        // unchanged.
        if (grantResults != null && grantResults.length > 0) {
            // On a granted storage permission the output folder is created; a denial closes the screen
            switch (requestCode) {
                case 101:
                    // Only the first entry is checked; for code 102 that is the write result, and
                    // the read result is ignored.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Resolves to the external storage root plus "/MuteVideo"; mkdir creates
                        // just that one level.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/MuteVideo");

                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    } else {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        // A denial under either code closes this screen.
                        this.finish();
                    }
                    break;
                case 102:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/MuteVideo");

                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    } else {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        this.finish();
                    }
            }

        }
    }

    /**
     * All five callbacks are empty, so no load state is kept anywhere in this class.
     */
    public class FfmpegLoadCallback implements FFmpegLoadListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onFailure(String message) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    }
}
