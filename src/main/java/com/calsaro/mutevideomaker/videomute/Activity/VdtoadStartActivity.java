/*
 * Reuses the trim start screen's button wiring, so the start button opens the video picker with
 * request 230 and the result comes back to onActivityResult here. That method resolves the picked
 * uri to a file path and builds the mp3 name from the video's file name. It then hands an ffmpeg
 * argument list to FfmpegExecutor. The handler reports the outcome by toast, and on success
 * registers the new file with the media scanner.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.mutevideomaker.videomute.R;

import java.io.File;

import unnamed.FfmpegExecutor;
import unnamed.FfmpegResponseHandler;

/**
 * Video to audio: picks a video and writes its sound as an mp3, named after the video, into the
 * folder_name/music folder that StartActivity makes.
 */
public class VdtoadStartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdtoad_start);
        VideoTrimstartActivity.setupStartButtons(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code is ignored, so only the picker's result starts a conversion.
        if (requestCode != 230) {
            return;
        }
        // A cancelled pick delivers a null intent; it is treated like an unreadable uri and gets
        // the same toast.
        String videoPath = intent == null ? null : AddAudiotovdActivity.getFilePath(this, intent.getData());
        if (videoPath == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the last extension is stripped: "my.clip.mp4" becomes "my.clip", and a name with no
        // dot stays as it is.
        String name = new File(videoPath).getName().replaceFirst("\\.[^.]*$", "");
        final String audioPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name) + "/music/" + name + ".mp3";
        // -y: converting the same video again replaces its mp3.
        FfmpegExecutor.getInstance(this).execute(new String[]{"-y", "-i", videoPath, "-vn", audioPath}, new FfmpegResponseHandler() {
            @Override
            public void onSuccess(String message) {
                // The scan registers the mp3 with MediaStore so other apps can find it; the null
                // callback means no result is awaited.
                MediaScannerConnection.scanFile(VdtoadStartActivity.this, new String[]{audioPath}, new String[]{"audio/mpeg"}, null);
                Toast.makeText(VdtoadStartActivity.this, "Save Audio : " + audioPath, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(VdtoadStartActivity.this, "Not Supported. Please try Another.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
