/*
 * Queries MediaStore for videos whose stored path contains the app name, newest id first, and
 * resolves each row to a file path. Rows whose file is present go into the shared static
 * videoList, which backs a VideoGridAdapter. A tap on the grid calls back into playVideo with the
 * grid position, and that position indexes videoList directly. So the list and the grid must hold
 * the same items in the same order.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.mutevideomaker.videomute.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import unnamed.VideoGridAdapter;
import unnamed.VideoItem;

/**
 * Lists the muted videos, those MediaStore holds under the app_name folder that MuteVideoActivity
 * writes into, newest first. Only files that still exist on disk are shown.
 */
public class MyConvertedVideosActivity extends AppCompatActivity implements VideoGridAdapter.VideoPlayer {
    /** Cleared in onCreate, so reopening the screen does not list a video twice. */
    public static ArrayList<VideoItem> videoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_my_converted_videos);
        videoList.clear();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets up the ImageLoader singleton before the grid gets its adapter, because the adapter
        // loads every thumbnail through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // With the % wildcards on both sides, the LIKE matches the app name anywhere in the _data
        // path, whether it is a folder or part of a file name.
        String[] selectionArgs = {"%" + getString(R.string.app_name) + "%"};
        // Only _id and _display_name are fetched here; each row's file path comes from a separate
        // lookup inside the loop.
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name"}, "_data like ? ", selectionArgs, "_id DESC");
        // When the query returns no rows, no adapter is set, so the toast is the only feedback and
        // the grid stays empty.
        if (cursor.getCount() == 0) {
            Toast.makeText(this, "You have not Make any Mute Video yet", Toast.LENGTH_SHORT).show();
            return;
        }
        while (cursor.moveToNext()) {
            // Appending the row's _id to the video collection uri gives its content uri, which the
            // adapter later hands to the image loader for the thumbnail.
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            String path = AddAudiotovdActivity.getDataColumn(this, uri, null, null);
            // MediaStore rows can outlive their files, so a null path or a missing file skips the
            // row. Grid positions therefore count only the videos that are shown.
            if (path != null && new File(path).exists()) {
                videoList.add(new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")), uri.toString(), path));
            }
        }
        ((GridView) findViewById(R.id.listview)).setAdapter(new VideoGridAdapter(this, videoList));
    }

    @Override
    public void playVideo(int position) {
        String path = videoList.get(position).getVideoPath();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("VideoPath", path);
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("isfrommain", "1");
        // The data uri is the plain file path parsed as a uri, not a content uri, and the same
        // path also travels in the VideoPath extra.
        intent.setDataAndType(Uri.parse(path), "video/mp4");
        startActivity(intent);
    }
}
