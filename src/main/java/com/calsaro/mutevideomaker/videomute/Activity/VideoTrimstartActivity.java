/*
 * Start screen for trimming. Its static setupStartButtons is shared with other start screens, such
 * as VdtoadStartActivity, and the picker request code 230 ties each of those screens'
 * onActivityResult to it. After a pick, the content uri is resolved to a file path through
 * AddAudiotovdActivity.getFilePath and passed to VideoTrimActivity as the videofilename extra. The
 * my-creation button opens TrimMyConvertedVideosActivity.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.mutevideomaker.videomute.R;

/**
 * Start of the trim job: picks a video for VideoTrimActivity, or opens the trimmed videos.
 */
public class VideoTrimstartActivity extends AppCompatActivity {

    /**
     * Wires a start screen's back button and its start button. Start opens the video picker
     * (request 230) where read access is granted; on API 23+ without it, it asks for it instead,
     * and the picker opens on the next tap.
     */
    public static void setupStartButtons(final Activity activity) {
        // Every layout passed in must contain both the back and mutestart ids; otherwise
        // findViewById returns null and setting the listener throws.
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.findViewById(R.id.mutestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 the check is skipped. The permission result is not handled here, so
                // once access is granted the user has to tap again to open the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 3);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // The request code must match the 230 that each start screen's onActivityResult
                // checks for.
                activity.startActivityForResult(Intent.createChooser(intent, "Select Video"), 230);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_start);
        setupStartButtons(this);
        findViewById(R.id.mutemycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoTrimstartActivity.this, TrimMyConvertedVideosActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns here silently, whereas VdtoadStartActivity shows a toast for
        // it.
        if (requestCode != 230 || intent == null) {
            return;
        }
        // A null path, as for a provider that reports no file, gets the toast and starts nothing.
        String videoPath = AddAudiotovdActivity.getFilePath(this, intent.getData());
        if (videoPath == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, VideoTrimActivity.class).putExtra("videofilename", videoPath));
    }
}
