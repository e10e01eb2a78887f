/*
 * Finds this app's saved videos in the device media store, shows them in a grid under a banner ad,
 * and opens a chosen one in an external viewer. onCreate loads the ad, makes sure the output
 * folder exists and sets up the shared image loader. It then walks a media-store cursor newest
 * first, turns each row into a content URI and a file path, and keeps only rows whose file is
 * still on disk. The kept items go into the static videoList, and playVideo reads that same list
 * by the grid position the adapter reports.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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

public class AddadvidMyConvertedVideosActivity extends AppCompatActivity implements VideoGridAdapter.VideoPlayer {
    public VideoGridAdapter videoAdapter;
    public AdView adView;
    /**
     * Static, so the last query's cursor outlives any single instance of this screen.
     */
    public static Cursor videoCursor = null;
    public static ImageLoader imageLoader;
    public ImageView buttonBack;
    public File myDirectory;
    public GridView videoGrid;
    /**
     * Static and shared with playVideo; its order is the grid order, so a grid position is also an
     * index into this list.
     */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addadvid_my_converted_videos);


        // Facebook banner ad

        adView = new AdView(AddadvidMyConvertedVideosActivity.this, getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer =  findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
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
        adView.loadAd();

        // The list is static and survives the activity, so without clearing it a reopened screen
        // would append every video a second time.
        videoList.clear();
        buttonBack = findViewById(R.id.iv_back);
        buttonBack.setOnClickListener(new BackClickListener());

        // folder path
        myDirectory = new File(Environment.getExternalStorageDirectory() + "/Add Audio Video/");

        // mkdir creates only the last path segment, so this depends on the external storage root
        // already existing.
        if (!myDirectory.exists()) {
            myDirectory.mkdir();
        }

        setupImageLoader();
        videoGrid = findViewById(R.id.listview);

        // The selection argument wraps the folder name in % wildcards, so a path matches when it
        // contains the name anywhere; for a name X, both /sdcard/X/a.mp4 and /sdcard/myX2/b.mp4
        // match.
        final String where = "_data like ? ";
        String[] selectionArgs = {"%" + getResources().getString(R.string.app_folder_name2) + "%"};

        // Sorting by _ID descending lists the most recently inserted rows first.
        videoCursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED}, where, selectionArgs, BaseColumns._ID + " DESC");
        videoCursor.moveToFirst();


        // With no matching rows, no adapter is set and only the toast appears. If rows match but
        // none of their files exist, the grid gets an empty adapter and no toast.
        if (videoCursor.getCount() > 0) {
            if (videoCursor.moveToFirst()) {
                do {
                    // The row's _ID is appended to the collection URI, so an id of 42 gives a URI
                    // ending in /42. That URI is stored on the item and also resolved back to a
                    // file path.
                    Uri videoThumbUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoId(videoCursor));

                    String videoName = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name"));



                    // Each getRealPath call runs its own content query, so each row costs two
                    // extra queries: one for the item and one for the existence check.
                    VideoItem child = new VideoItem(videoName, videoThumbUri.toString(), getRealPath(getApplicationContext(), videoThumbUri));


                    File file = new File(getRealPath(getApplicationContext(), videoThumbUri));



                    // This drops media-store rows whose file has already been removed from
                    // storage.
                    if (file.exists()) {

                        videoList.add(child);
                    }

                } while (videoCursor.moveToNext());
            }

            videoAdapter = new VideoGridAdapter(this,videoList);
            videoGrid.setAdapter(videoAdapter);
            // Returning here skips the "no videos" toast, which is meant only for the empty-cursor
            // case.
            return;
        }

        Toast.makeText(AddadvidMyConvertedVideosActivity.this,"You have not Make any Mute Video yet", Toast.LENGTH_SHORT ).show();
    }



    /**
     * Called back by VideoGridAdapter with a grid position, which must be a valid index into
     * videoList. Sends an implicit VIEW intent typed video/mp4, so whichever installed player
     * claims it does the playback. The extras reach that player but take effect only if it reads
     * them.
     */
    public void playVideo(int position) {

        Intent newnotes = new Intent("android.intent.action.VIEW");

        newnotes.putExtra("VideoPath", videoList.get(position).getVideoPath());
        newnotes.putExtra("position", String.valueOf(position));
        newnotes.putExtra("isfrommain", "1");
        newnotes.setDataAndType(Uri.parse(videoList.get(position).getVideoPath()), "video/mp4");
        startActivity(newnotes);

    }




    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass teardown so the ad view's resources are
        // released with the screen.
        adView.destroy();
        super.onDestroy();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AddadvidMyConvertedVideosActivity.this.finish();
        }
    }




    /**
     * Reads _ID from the row the cursor is currently on, so it depends on the loop's positioning.
     * For example, a long value of 42 becomes the string "42".
     */
    public final String getVideoId(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }


    /**
     * Queries the given content URI for its _data column and returns the first row's value. The
     * finally block closes the cursor on both the return path and the exception path.
     */
    public String getRealPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Initializes the shared ImageLoader with memory cache, disk cache and EXIF rotation
     * enabled. It runs before the grid adapter is created.
     */
    public final void setupImageLoader() {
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
