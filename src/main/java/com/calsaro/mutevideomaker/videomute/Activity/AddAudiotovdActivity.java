/*
 * Lets the user pick a video through the system chooser, resolve its content Uri to a file path,
 * and open Add_Audio_Video with that path; it also shows a Facebook native ad. onCreate loads the
 * ad first and then wires the back, pick-video and my-creations buttons. The pick result comes
 * back in onActivityResult under request code 106, where getFilePath turns the Uri into a path,
 * querying the provider's "_data" column through getDataColumn when needed. The static helpers
 * keep no state, so Add_Audio_Video also calls getFilePath to resolve its chosen audio.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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

public class AddAudiotovdActivity extends AppCompatActivity {

    public ImageView muteMyCreationView, muteStartView;

    // Native ad
    public NativeAd nativeAd;
    /**
     * Set only inside onAdLoaded, so both stay null until an ad has arrived.
     */
    public LinearLayout adView;
    public LinearLayout adContainer;

    /**
     * Queries the Uri for its first row and returns that row's "_data" value. It returns null when
     * the query gives no cursor or no rows, and the finally block closes the cursor on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @TargetApi(19)
    public static String getFilePath(Context context, Uri uri) {
        // Document Uris from the storage access framework carry their location in a document id,
        // so each known provider authority is decoded separately; other Uris fall through to the
        // scheme checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // An id such as "primary:Movies/a.mp4" gives ["primary", "Movies/a.mp4"] and then
                // a path under the external storage directory; any volume other than "primary"
                // returns null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Recent versions name a download by "raw:" and its path, or by another non-numeric id.
                if (!id.matches("\\d+")) {
                    return id.startsWith("raw:") ? id.substring(4) : null;
                }
                // A numeric id such as "1234" is appended to the public downloads Uri, and that
                // row's "_data" column is read.
                return getDataColumn(context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(id)), null, null);
            } else if (!isMediaDocument(uri)) {
                // Any other document authority is not resolved, so the caller sees null.
                return null;
            }
            String docId = DocumentsContract.getDocumentId(uri);
            // An id such as "video:42" splits into the media type "video" and the row id "42",
            // which then becomes the "_id=?" argument against that type's external MediaStore
            // table.
            String[] docSplit = docId.split(":");
            String type = docSplit[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{docSplit[1]});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path, and no query is
            // made.
            return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path, so nothing is queried.
            return uri.getPath();
        }
        return null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Load Native Ad
     */
    public final void loadNativeAd() {
        // The placement id comes from a string resource, and the field is assigned before any
        // callback can fire, so onAdLoaded and onDestroy can read it.
        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        final NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                adError.getErrorMessage();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // Inflated with attachToRoot false so that the next line adds the view to the
                // container itself.
                adView = (LinearLayout) LayoutInflater.from(AddAudiotovdActivity.this).inflate(R.layout.native_fbad, adContainer, false);
                adContainer.addView(adView);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = (LinearLayout)findViewById(R.id.ad_choices_container1);

                // Create native UI using the ad metadata.
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                AdChoicesView adChoicesView = new AdChoicesView(AddAudiotovdActivity.this, nativeAd, true);
                // Index 0 places the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button become clickable; the media and
                // icon views are passed so the SDK can fill them.
                nativeAd.registerViewForInteraction(adView,nativeAdMedia,nativeAdIcon,clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Request an ad
        nativeAd.setAdListener(adListener);
        // Loading runs asynchronously, and the views are built only when onAdLoaded is called.
        nativeAd.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 106 is the request code used by the pick-video button, so results for any other request
        // are ignored.
        if (requestCode != 106) {
            return;
        }
        if (intent != null) {
            Uri data = intent.getData();
            Intent addAudioIntent = new Intent(this, Add_Audio_Video.class);
            // When the chooser is cancelled or the Uri cannot be resolved, no activity starts and
            // the toast below is shown instead.
            String filePath = getFilePath(this, data);
            if (filePath != null) {
                addAudioIntent.putExtra("video_path", filePath);
                startActivity(addAudioIntent);
                return;
            }
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // nativeAd is always set by loadNativeAd during onCreate, so the call here never sees a
        // null field.
        nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_audiotovd);
        // The ad request starts before the buttons are wired, and this call creates the nativeAd
        // that onDestroy later releases.
        loadNativeAd();

        ImageView imageView = (ImageView) findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        muteStartView = findViewById(R.id.mutestart);
        muteStartView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setTypeAndNormalize("video/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                // The result returns to onActivityResult under code 106.
                AddAudiotovdActivity.this.startActivityForResult(Intent.createChooser(intent, AddAudiotovdActivity.this.getString(R.string.label_select_video)), 106);

            }
        });


        muteMyCreationView = (ImageView) findViewById(R.id.mutemycreation);
        muteMyCreationView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the list of converted videos, passing no extras.
                AddAudiotovdActivity.this.startActivity(new Intent(AddAudiotovdActivity.this, AddadvidMyConvertedVideosActivity.class));
            }
        });

    }
}
