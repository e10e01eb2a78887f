/*
 * Lets the user pick a video to mute and hands it on. The start button opens a video picker with
 * request code 230; from API 23 it first needs read storage access and asks for it when missing.
 * onActivityResult turns the chosen Uri into a file path through AddAudiotovdActivity.getFilePath
 * and passes it to MuteVideoActivity, or shows a toast when no path comes back. Another button
 * opens MyConvertedVideosActivity, the back view finishes the screen, and a native ad fills its
 * container once it loads.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.calsaro.mutevideomaker.videomute.R;

import java.util.ArrayList;
import java.util.List;


public class MuteStartActivity extends AppCompatActivity {
    /**
     * These three fields are filled only after the native ad loads, in onAdLoaded.
     */
    public LinearLayout nativeAdContainer;
    public LinearLayout nativeAdView;
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede loadNativeAd and the findViewById calls, because the ad callback and the
        // buttons look up views in this layout.
        setContentView(R.layout.activity_mute_start);
        loadNativeAd();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startButton = findViewById(R.id.mutestart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this check, API 23 and above take the runtime-permission path, and lower
                // levels open the picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Intent intent_upload;

                        // Above KITKAT (API 20 and up), ACTION_GET_CONTENT is wrapped in a "Select
                        // Video" chooser; API 19 and below use ACTION_PICK with no chooser. Both
                        // use request code 230, which onActivityResult handles.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                            intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
                            intent_upload.setType("video/*");
                            startActivityForResult(Intent.createChooser(intent_upload, "Select Video"), 230);
                        } else {

                            intent_upload = new Intent(Intent.ACTION_PICK);
                            intent_upload.setType("video/*");
                            startActivityForResult(intent_upload, 230);
                        }
                    } else {
                        // Same picker choice as below API 23, used only once read access is
                        // granted.
                        if (checkSelfPermission(
                                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            Intent intent_upload;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                                intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
                                intent_upload.setType("video/*");
                                startActivityForResult(Intent.createChooser(intent_upload, "Select Video"), 230);
                            } else {

                                intent_upload = new Intent(Intent.ACTION_PICK);
                                intent_upload.setType("video/*");
                                startActivityForResult(intent_upload, 230);
                            }
                        } else if (checkSelfPermission(
                                "android.permission.READ_EXTERNAL_STORAGE") !=
                                PackageManager.PERMISSION_GRANTED) {
                            // This class does not override onRequestPermissionsResult, so granting
                            // code 3 does not open the picker by itself; the user taps start
                            // again.
                            requestPermissions(
                                    (new String[]{"android.permission.READ_EXTERNAL_STORAGE"}),
                                    3);
                        }
                    }
                }
            }
        });

        myCreationButton = findViewById(R.id.mutemycreation);
        myCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MuteStartActivity.this, MyConvertedVideosActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Builds the native ad from the native_fb placement; its views are created only in onAdLoaded,
     * so a failed load leaves the container empty.
     */
    public final void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(MuteStartActivity.this);
                // Inflating with attachToRoot false returns the ad layout itself, which is then
                // added to the container by hand.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_fbad, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                TextView nativeAdSponsoredLabel = nativeAdView.findViewById(R.id.sponsored_label);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                // Looked up on the activity layout rather than inside nativeAdView; the AdChoices
                // view is inserted first, at index 0.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container1);
                AdChoicesView adChoicesView = new AdChoicesView(MuteStartActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button respond to clicks; the SDK fills
                // the media and icon views.
                nativeAd.registerViewForInteraction(
                        nativeAdView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void onDestroy() {
        // Releases the native ad before the activity's own teardown.
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 230 is the request code used when picking a video
        if (requestCode == 230) {
            // A picker closed without a choice usually returns no Intent, so nothing happens.
            if (intent != null) {
                String videoPath = AddAudiotovdActivity.getFilePath(this, intent.getData());
                // A Uri that getFilePath cannot turn into a path yields null; the user gets a
                // toast and stays on this screen.
                if (videoPath == null) {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent in = new Intent(MuteStartActivity.this, MuteVideoActivity.class);
                in.putExtra("videofilename", videoPath);
                startActivity(in);
            }

        }
    }


    /**
     * Assigned in onCreate from the mutestart and mutemycreation views.
     */
    public ImageView startButton;
    public ImageView myCreationButton;

}
