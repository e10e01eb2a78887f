/*
 * Shows, in a grid, the videos in the shared media store whose file path contains the
 * app_folder_name1 string, and hosts a banner ad. onCreate queries MediaStore newest id first,
 * resolves each row's file path through a second query, and keeps only rows whose file exists in
 * the static SDVideos list, which is then handed to VideoGridAdapter. playVideo implements the
 * VideoGridAdapter.VideoPlayer callback and opens an item by its list index in an external viewer.
 * SDVideos, videoCursor and imageLoader are static and shared by all instances, so onCreate clears
 * SDVideos before refilling it.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calsaro.mutevideomaker.videomute.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import unnamed.VideoGridAdapter;
import unnamed.VideoItem;

public class TrimMyConvertedVideosActivity extends AppCompatActivity implements VideoGridAdapter.VideoPlayer {

    public GridView grid;
    public VideoGridAdapter videoAdapter;
    public AdView adView;
    public static Cursor videoCursor;
    public File TrimVideoFolder;
    public static ImageLoader imageLoader;
    public ImageView iv_back;
    /**
     * Static, so entries outlive an instance; onCreate clears it first so reopening the screen
     * does not duplicate items.
     */
    public static ArrayList<VideoItem> SDVideos = new ArrayList<>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_my_converted_videos);
        adView = new AdView(this, getString(R.string.fb_banner4),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adViewContainer = findViewById(R.id.banner_container);
        adViewContainer.addView(adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.setAdListener(adListener);
        // The banner loads asynchronously; the listener takes no action on any event.
        adView.loadAd();
        SDVideos.clear();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new BackClickListener());

        // mkdir creates only this one directory directly under the storage root.
        this.TrimVideoFolder = new File(Environment.getExternalStorageDirectory() + "/Trim Video/");
        if (!this.TrimVideoFolder.exists()) {
            this.TrimVideoFolder.mkdir();
        }
        // The shared ImageLoader is configured before the adapter that uses the list is created.
        setupImageLoader();
        this.grid = (GridView) findViewById(R.id.listview);
        // Wrapping the string in % makes the LIKE match it anywhere in the path: a value X gives
        // "%X%", matching "/sdcard/X/clip.mp4".
        String folderPattern = "%" + getResources().getString(R.string.app_folder_name1) + "%";
        String[] selectionArgs = new String[]{folderPattern};
        // Sorting by _id DESC puts the most recently inserted rows first; managedQuery ties the
        // cursor's lifecycle to this activity.
        videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"}, "_data like ? ", selectionArgs, "_id DESC");
        videoCursor.moveToFirst();
        // With no matching rows no adapter is set, the grid stays empty and only the toast
        // appears.
        if (videoCursor.getCount() > 0) {
            if (videoCursor.moveToFirst()) {
                do {
                    // The row's id is appended to the collection URI; id 42 gives
                    // EXTERNAL_CONTENT_URI followed by "/42".
                    Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(videoCursor));
                    String videoName = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name"));
                    VideoItem videoInfo = new VideoItem(videoName, videoUri.toString(), getFilePathFromUri(getApplicationContext(), videoUri));
                    // Rows whose file is gone from disk are skipped. If every row is skipped, the
                    // adapter still gets an empty list and no toast is shown.
                    File file = new File(getFilePathFromUri(getApplicationContext(), videoUri));
                    if (file.exists()) {
                        SDVideos.add(videoInfo);
                    }
                } while (videoCursor.moveToNext());
            }
            videoAdapter = new VideoGridAdapter(this, SDVideos);
            this.grid.setAdapter(videoAdapter);
            return;
        }
        Toast.makeText(this, "You have not Make any Mute Video yet", Toast.LENGTH_SHORT).show();
    }

    /**
     * The stored path is sent both as extras and as the data URI typed video/mp4; index must lie
     * within SDVideos, and the position extra is passed as a string.
     */
    public void playVideo(int index) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("VideoPath", SDVideos.get(index).getVideoPath());
        intent.putExtra("position", String.valueOf(index));
        intent.putExtra("isfrommain", "1");
        intent.setDataAndType(Uri.parse(SDVideos.get(index).getVideoPath()), "video/mp4");
        startActivity(intent);
    }

    /**
     * Reads the current row's _id and returns it as a decimal string for building a content URI.
     */
    public final String getVideoId(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    public class BackClickListener implements View.OnClickListener {

        public void onClick(View view) {
            TrimMyConvertedVideosActivity.this.finish();
        }
    }

    /**
     * Queries just the _data column for the URI and returns the first row's value;
     * getColumnIndexOrThrow throws if that column is absent, and finally closes the cursor in
     * every case.
     */
    public String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the default options with memory cache, disk cache and EXIF rotation enabled, then
     * passes the built configuration to the shared ImageLoader instance.
     */
    public final void setupImageLoader() {
        // getInstance returns the library's single shared loader, and init runs with this
        // configuration on each onCreate.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        imageLoader.init(configBuilder.build());
    }
}
