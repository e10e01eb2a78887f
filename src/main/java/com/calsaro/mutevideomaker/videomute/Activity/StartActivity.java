/*
 * Start screen of the app: on creation it prepares two interstitial ads and a native ad, creates
 * the app's folders on external storage, and wires four image buttons to the feature screens. Both
 * interstitials are created and then requested right away. The mute button shows the second one
 * and the add-audio button shows the first, each only if its ad has finished loading, and
 * dismissing one requests it again through the static reload helpers. The native ad builds its
 * views only when it loads successfully. onDestroy releases all three ads, so it relies on
 * onCreate having created them.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.calsaro.mutevideomaker.videomute.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StartupInitializer;

public class StartActivity extends AppCompatActivity {
    /**
     * Each button field is assigned in setupClickListeners and stays null until that runs.
     */
    public ImageView muteVideoButton, trimVideoButton, videoToAudioButton, addAudioButton;
    public NativeAd nativeAd;
    public InterstitialAd secondInterstitialAd;
    public InterstitialAd firstInterstitialAd;
    public LinearLayout nativeAdContainer;
    public LinearLayout nativeAdView;

    /**
     * The path is the external storage root, "/", the folder_name string and "/music"; mkdirs also
     * creates missing parents, so this works even if the root folder does not exist yet.
     */
    public void createMusicFolder() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/music");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Same as the music folder, but ends in "/ringtones".
     */
    public void createRingtonesFolder() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/ringtones");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Looks views up by id, so it must run after setContentView; onCreate calls it as its last
     * step.
     */
    public void setupClickListeners() {
        this.muteVideoButton = (ImageView) findViewById(R.id.mutevd);
        this.muteVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The next screen starts first, then the interstitial is shown only if loaded;
                // otherwise the click just opens the screen.
                StartActivity.this.startActivity(new Intent(StartActivity.this, MuteStartActivity.class));
                StartActivity.this.showSecondInterstitial();
            }
        });
        this.trimVideoButton = (ImageView) findViewById(R.id.trimvd);
        this.trimVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This button and the video-to-audio button show no ad.
                StartActivity.this.startActivity(new Intent(StartActivity.this, VideoTrimstartActivity.class));
            }
        });
        this.videoToAudioButton = (ImageView) findViewById(R.id.vdtoad);
        this.videoToAudioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartActivity.this.startActivity(new Intent(StartActivity.this, VdtoadStartActivity.class));
            }
        });
        this.addAudioButton = (ImageView) findViewById(R.id.addadvd);
        this.addAudioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartActivity.this.startActivity(new Intent(StartActivity.this, AddAudiotovdActivity.class));
                StartActivity.this.showFirstInterstitial();
            }
        });
    }

    // Creates the second interstitial; it is reloaded once dismissed
    public final void createSecondInterstitial(Context context) {

        // Only creates the ad object with the fbintertital5 placement string, which the first
        // interstitial also uses; the request is made by loadSecondInterstitial.
        secondInterstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fbintertital5));
        secondInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requesting again after dismissal lets a later click on the mute button show a
                // fresh ad.
                reloadSecondInterstitial(StartActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

    }

    /**
     * Creates the first interstitial without loading it; dismissal triggers
     * reloadFirstInterstitial so the add-audio button can show an ad again later.
     */
    public final void createFirstInterstitial(Context context) {
        firstInterstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fbintertital5));
        firstInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                reloadFirstInterstitial(StartActivity.this);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public final void loadSecondInterstitial() {
        // Skips when the ad was never created or is already loaded, so repeated calls do not issue
        // a second request.
        if (secondInterstitialAd != null && !secondInterstitialAd.isAdLoaded()) {
            secondInterstitialAd.loadAd();
        }
    }

    public final void loadFirstInterstitial() {
        if (firstInterstitialAd != null && !firstInterstitialAd.isAdLoaded()) {
            firstInterstitialAd.loadAd();
        }
    }

    public void showSecondInterstitial() {
        // Does nothing unless an ad has finished loading, so an early click shows nothing.
        if (secondInterstitialAd != null && secondInterstitialAd.isAdLoaded()) {
            secondInterstitialAd.show();
        }
    }

    public void showFirstInterstitial() {
        if (firstInterstitialAd != null && firstInterstitialAd.isAdLoaded()) {
            firstInterstitialAd.show();
        }
    }

    /**
     * Creates and requests the native ad; its views are built only in onAdLoaded, so on an error
     * the container stays empty.
     */
    public final void loadNativeAd() {

        nativeAd = new NativeAd(StartActivity.this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflates without attaching (false) and then adds the view explicitly, once for
                // each successful load; the container lookup needs the activity_start layout
                // already set.
                nativeAdContainer = findViewById(R.id.native_ad_container);
                nativeAdView = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.native_fbad, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                AdIconView adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView adTitle = nativeAdView.findViewById(R.id.native_ad_title);
                TextView sponsorLabel = nativeAdView.findViewById(R.id.sponsored_label);
                TextView adSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView adBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button adCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
                adTitle.setText(nativeAd.getAdvertiserName());
                adSocialContext.setText(nativeAd.getAdSocialContext());
                adBody.setText(nativeAd.getAdBodyText());
                adCallToAction.setText(nativeAd.getAdCallToAction());
                sponsorLabel.setText(nativeAd.getSponsoredTranslation());
                // The AdChoices view goes to index 0 of a separate container found in the activity
                // layout, not inside the inflated ad view.
                AdChoicesView adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container1);
                adChoicesContainer.addView(adChoicesView, 0);

                // Only the title and call-to-action button are registered as clickable; the other
                // texts are display only.
                List<View> clickableViews = new ArrayList<>();

                clickableViews.add(adTitle);

                clickableViews.add(adCallToAction);

                nativeAd.registerViewForInteraction(
                        nativeAdView, nativeAdMedia, adIconView, clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

        });
        // The request is asynchronous; the views above are filled only from the onAdLoaded
        // callback.
        nativeAd.loadAd();


    }

    @Override
    public void onDestroy() {
        // Each of the three ads must be non-null here, which depends on onCreate having created
        // all of them.
        nativeAd.destroy();
        firstInterstitialAd.destroy();
        secondInterstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Forwards to the superclass with no handling of its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadNativeAd and setupClickListeners look up views by id.
        setContentView(R.layout.activity_start);
        //Initialize 1st Interstitial///////
        createFirstInterstitial(this);
        // Create must come before load, because the load methods do nothing while the ad field is
        // null.
        loadFirstInterstitial();
        ////Initialize 2nd Interstitial///////
        createSecondInterstitial(this);
        loadSecondInterstitial();
        //////Load Native Ad///////
        loadNativeAd();
        StartupInitializer.init(this);
        // A builder with no options builds a VM policy with no checks enabled, replacing whatever
        // policy was set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        File root = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name));
        if (!root.exists()) {
            root.mkdirs();
        }
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), "temp_photo.jpg");
        } else {
            new File(getFilesDir(), "temp_photo.jpg");
        }
        // Both subfolders sit inside the folder_name root created just above.
        createMusicFolder();
        createRingtonesFolder();
        // These three folders use mkdir, which creates only the final path segment; each string
        // resource is appended straight to the storage root, so the parent already exists.
        StringBuilder append = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/");
        File appFolder = new File(append.append(getResources().getString(R.string.app_name)).toString());
        if (!appFolder.exists()) {
            appFolder.mkdir();

        }
        // A new builder is started because append changed the previous one in place.
        append = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/");
        File trimFolder = new File(append.append(getResources().getString(R.string.app_folder_name1)).toString());
        if (!trimFolder.exists()) {
            trimFolder.mkdir();

        }
        append = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/");
        File addAudioFolder = new File(append.append(getResources().getString(R.string.app_folder_name2)).toString());
        if (!addAudioFolder.exists()) {
            addAudioFolder.mkdir();

        }
        // Listeners are attached last, after the ads and folders have been set up.
        setupClickListeners();
    }

    /**
     * Static forwarders used by the interstitial listeners to request the ad again on the given
     * activity.
     */
    public static void reloadFirstInterstitial(StartActivity startActivity) {
        startActivity.loadFirstInterstitial();
    }

    public static void reloadSecondInterstitial(StartActivity startActivity) {
        startActivity.loadSecondInterstitial();
    }

    /**
     * Static accessors for the native ad fields; each setter returns the layout it just stored.
     */
    public static LinearLayout getNativeAdContainer(StartActivity startActivity) {
        return startActivity.nativeAdContainer;
    }

    public static LinearLayout setNativeAdContainer(StartActivity startActivity, LinearLayout linearLayout) {
        startActivity.nativeAdContainer = linearLayout;
        return linearLayout;
    }

    public static LinearLayout getNativeAdView(StartActivity startActivity) {
        return startActivity.nativeAdView;
    }

    public static LinearLayout setNativeAdView(StartActivity startActivity, LinearLayout linearLayout) {
        startActivity.nativeAdView = linearLayout;
        return linearLayout;
    }

    public static NativeAd getNativeAd(StartActivity startActivity) {
        return startActivity.nativeAd;
    }

}
