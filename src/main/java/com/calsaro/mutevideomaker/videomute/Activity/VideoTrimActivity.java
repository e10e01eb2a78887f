/*
 * Extends MuteVideoActivity, reusing its preview, slice state, video file name and progress
 * dialog, and replaces only createClickListener. trimVideo converts the slice's millisecond bounds
 * to seconds for ffmpeg and writes a time-stamped mp4. On success it registers the file in
 * MediaStore and opens Display_video with the file's path.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.calsaro.mutevideomaker.videomute.R;

import java.io.File;

import unnamed.FfmpegExecutor;
import unnamed.FfmpegResponseHandler;

/**
 * The trim screen: MuteVideoActivity's preview and slice bar, whose create button cuts the slice
 * into a new mp4 in the app_folder_name1 folder through the FFmpeg library.
 */
public class VideoTrimActivity extends MuteVideoActivity {
    {
        // This instance initializer runs during construction, ahead of any lifecycle call, so the
        // field already holds this listener when the parent's code runs.
        createClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trimVideo();
            }
        };
    }

    public void trimVideo() {
        // Playback is paused before rendering, so the preview does not keep running behind the
        // progress dialog.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // The millisecond timestamp gives each run a new file name.
        final String outputPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_folder_name1) + "/TRIMVID_" + System.currentTimeMillis() + ".mp4";
        // Example: a slice from 1500 to 4000 ms gives start "1.5" and length "2.5"; placed before
        // -i, -ss seeks in the input.
        String start = String.valueOf(sliceState.getStartTime() / 1000f);
        String length = String.valueOf((sliceState.getEndTime() - sliceState.getStartTime()) / 1000f);
        FfmpegExecutor.getInstance(this).execute(new String[]{"-ss", start, "-i", videoFileName, "-t", length, outputPath}, new FfmpegResponseHandler() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String message) {
                // Inserting the path into the DATA column lets a _data LIKE query, like the one
                // the list screens run, find the new file.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, new File(outputPath).getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, outputPath);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                startActivity(new Intent(VideoTrimActivity.this, Display_video.class).putExtra("videourl", outputPath));
                // Finishing this screen means back from the player does not return to a trim that
                // has already been saved.
                finish();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(VideoTrimActivity.this, "Not Supported. Please try Another.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Closes the dialog that onStart opened.
                dismissProgressDialog();
            }
        });
    }
}
