/*
 * Adds a chosen audio track to a video with ffmpeg, showing a looping preview and a circular
 * progress overlay while the export runs. onCreate reads "video_path", starts the preview and
 * wires the audio picker (request code 1) and the next button. The next button shows exportLayout
 * and runs an ExportTask, which builds an argument list from the mute radio buttons and passes it
 * to FfmpegExecutor. FfmpegListener reads the video duration on start, turns ffmpeg "time=" lines
 * into a percentage, and on success has the file scanned and then posts ShowResultRunnable, which
 * opens Display_video with outputPath. Whether exportLayout is visible works as the busy flag: it
 * blocks a second export and stops onResume from restarting the preview.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.calsaro.mutevideomaker.videomute.R;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.FfmpegExecutor;
import unnamed.FfmpegResponseHandler;

public class Add_Audio_Video  extends Activity {
    public TextView chooseAudioButton;
    public RadioButton loopYesButton, loopNoButton, muteYesButton, muteNoButton;
    public TextView backButton,nextButton;
    public VideoView videoView;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    public int savedPosition;
    public String videoPath, audioPath;

    /**
     * Set by ExportTask before ffmpeg runs, so the success callback and ShowResultRunnable both
     * read the final file path.
     */
    public String outputPath = "";

    public Handler handler = new Handler();
    /**
     * Last percentage computed, which is returned again for progress lines that hold no time.
     */
    public int progressPercent = 0;


    public CircularProgressView progressView;

    public RelativeLayout exportLayout;
    public FfmpegExecutor ffmpeg;
    public ExportTask processTask;

    /**
     * Video length in whole seconds, filled in by FfmpegListener.onStart and used as the divisor
     * for progress.
     */
    public long totalDuration;

    public Runnable showResultRunnable = new ShowResultRunnable();

    /**
     * Matches ffmpeg progress text such as "time=00:01:30.50".
     */
    public String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the ffmpeg command off the UI thread; execute takes no parameters because every input
     * is read from the activity's fields.
     */
    public class ExportTask extends AsyncTask<Void,Integer,Void>{

        ExportTask(){

        }

        @Override
        public Void doInBackground(Void... params) {
            return buildAndRunCommand(params);
        }

        @SuppressLint({"SdCardPath", "WrongConstant"})
        public Void buildAndRunCommand(Void... params) {
            // Produces names such as "add_audio_to_video05_03_2021_14_07_09.mp4", so each export
            // gets a separate file in the app folder.
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            String savePath= Environment.getExternalStorageDirectory().getAbsolutePath()+
                    "/"+ getResources().getString(R.string.app_folder_name2) +"/add_audio_to_video" + currentDateandTime
                    + ".mp4";
            // Arguments are joined with '&' and split into the command array
            StringBuilder cmd = new StringBuilder();
            // Tokens are joined with '&' and split later, which makes video the first input (index
            // 0) and audio the second (index 1).
            cmd.append("-i");
            cmd.append("&");
            cmd.append(videoPath);
            cmd.append("&");
            cmd.append("-i");
            cmd.append("&");
            cmd.append(audioPath);
            // Replaces the original audio: the video stream is copied untouched, only the new
            // track is encoded to AAC, and -shortest ends the output at the shorter input.
            if (muteYesButton.isChecked()) {
                cmd.append("&");
                cmd.append("-c:v");
                cmd.append("&");
                cmd.append("copy");
                cmd.append("&");
                cmd.append("-c:a");
                cmd.append("&");
                cmd.append("aac");
                cmd.append("&");
                cmd.append("-map");
                cmd.append("&");
                cmd.append("0:v:0");
                cmd.append("&");
                cmd.append("-map");
                cmd.append("&");
                cmd.append("1:a:0");
                cmd.append("&");
                cmd.append("-shortest");
                cmd.append("&");
                cmd.append("-preset");
                cmd.append("&");
                cmd.append("ultrafast");
                cmd.append("&");
            }
            // Keeps the original audio: amerge joins the first audio stream of each input into the
            // label [a], which is mapped beside the copied video and encoded with libvorbis in 2
            // channels.
            if (muteNoButton.isChecked()) {
                cmd.append("&");
                cmd.append("-filter_complex");
                cmd.append("&");
                cmd.append("[0:a][1:a]amerge=inputs=2[a]");
                cmd.append("&");
                cmd.append("-map");
                cmd.append("&");
                cmd.append("0:v");
                cmd.append("&");
                cmd.append("-map");
                cmd.append("&");
                cmd.append("[a]");
                cmd.append("&");
                cmd.append("-c:v");
                cmd.append("&");
                cmd.append("copy");
                cmd.append("&");
                cmd.append("-c:a");
                cmd.append("&");
                cmd.append("libvorbis");
                cmd.append("&");
                cmd.append("-ac");
                cmd.append("&");
                cmd.append("2");
                cmd.append("&");
                cmd.append("-shortest");
                cmd.append("&");
                cmd.append("-preset");
                cmd.append("&");
                cmd.append("ultrafast");
                cmd.append("&");
            }
            cmd.append(savePath);
            // Split on '&' gives the argument array in order, with the save path as the last
            // element.
            String[] command = cmd.toString().split("&");
            outputPath = savePath;
            if (command.length!= 0) {
                Add_Audio_Video.this.runCommand(command);
                return null;
            }
            Toast.makeText(Add_Audio_Video.this.getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public class FfmpegListener extends FfmpegResponseHandler {
        public FfmpegListener() {
        }

        @Override
        public void onProgress(String message) {
            // Values above 100 are not shown, so the ring never passes full.
            int percent = getProgressPercent(Add_Audio_Video.this, message);
            if (percent <= 100) {
                progressView.setProgress(percent, true);
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onFailure(String message) {
            Toast.makeText(Add_Audio_Video.this.getApplication(), "Not Supported. Please try Another.", Toast.LENGTH_SHORT).show();
            exportLayout.setVisibility(View.GONE);
            // exportLayout is hidden just before this call, so onResume restarts the preview from
            // the saved position.
            Add_Audio_Video.this.onResume();
        }

        @Override
        public void onSuccess(String message) {
            // Registers the new file with the media scanner so that galleries can list it.
            MediaScannerConnection.scanFile(Add_Audio_Video.this.getApplicationContext(), new String[]{new File(Add_Audio_Video.this.outputPath).getAbsolutePath()}, new String[]{"mp4"}, null);
            // The result is shown after a 500 ms delay on the main-thread handler.
            Add_Audio_Video.this.handler.postDelayed(Add_Audio_Video.this.showResultRunnable, 500);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {
            MediaPlayer mp = MediaPlayer.create(Add_Audio_Video.this,  Uri.parse(Add_Audio_Video.this.videoPath));
            // The duration is read from a MediaPlayer once and converted from milliseconds, for
            // example 125400 ms gives 125 s, and the player is released right away.
            totalDuration = TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
            mp.release();
        }
    }

    public class ShowResultRunnable implements Runnable {
        ShowResultRunnable() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            Toast.makeText(Add_Audio_Video.this, "Save Video : " + outputPath, Toast.LENGTH_SHORT).show();
            // Removes any further queued copy of this runnable so the result screen opens once.
            handler.removeCallbacks(showResultRunnable);
            exportLayout.setVisibility(View.GONE);
            // With the overlay hidden, calling onResume restarts preview playback before the new
            // activity starts.
            onResume();
            Intent intent = new Intent(Add_Audio_Video.this, Display_video.class);
            intent.putExtra("videourl", Add_Audio_Video.this.outputPath);
            // The flags clear activities above an existing Display_video in the task, or start it
            // in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public final void runCommand(String[] cmd) {
        try {
            // A new listener is created for each run, so progress and result always refer to this
            // activity's fields.
            ffmpeg.execute(cmd, new FfmpegListener());
        } catch (Exception e) {

        }
    }

    public final int computeProgressPercent(String progressMsg) {
        Matcher matcher = Pattern.compile(this.timePattern).matcher(progressMsg);
        // A progress line that is empty or has no "time=" keeps the previous percentage.
        if (TextUtils.isEmpty(progressMsg) || !progressMsg.contains("time=")) {
            return this.progressPercent;
        }
        int duration = (int) this.totalDuration;
        float totalSecond = 0.0f;
        int percent = 0;
        // Only the last match in the line counts; for example "time=00:01:30.50" gives 0*3600 +
        // 1*60 + 30.5 = 90.5 s, and with a total of 181 s the result is (int)(9050/181) = 50.
        while (matcher.find()) {
            String processDuration = matcher.group();
            String[] time = processDuration.substring(processDuration.lastIndexOf('=') + 1).split(":");
            totalSecond = Float.valueOf(time[2]) + ((Float.valueOf(time[0]) * 3600.0f) + (Float.valueOf(time[1]) * 60.0f));
            percent = (int) ((100.0f * totalSecond) / duration);
        }
        this.progressPercent = percent;
        return percent;
    }

    /**
     * Static bridge used by FfmpegListener to reach computeProgressPercent on the activity
     * instance.
     */
    private static int getProgressPercent(Add_Audio_Video activity, String progressMsg) {
        return activity.computeProgressPercent(progressMsg);
    }

    public final void checkFfmpeg() {
        // Runs ffmpeg with "-version" and discards every callback; the next button calls it only
        // when isSupported is true.
        FfmpegExecutor.getInstance(this)
                .execute(new String[]{"-version"}, new FfmpegResponseHandler() {
                    @Override
                    public void onProgress(String message) {

                    }

                    @Override
                    public void onSuccess(String message) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the audio picker request, and only a successful pick changes audioPath.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri audioUri = data.getData();
            this.audioPath = AddAudiotovdActivity.getFilePath(this, audioUri);
            // The resolved path is shown on the picker button itself; it is null when getFilePath
            // cannot resolve the Uri.
            this.chooseAudioButton.setText(this.audioPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_audio_video);

        videoPath = getIntent().getStringExtra("video_path");
        chooseAudioButton = findViewById(R.id.choose_audio);
        chooseAudioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent audiointent = new Intent();
                audiointent.setType("audio/*");
                audiointent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(audiointent, 1);
            }
        });

        loopYesButton = findViewById(R.id.loop_yes);
        loopNoButton = findViewById(R.id.loop_no);
        muteYesButton = findViewById(R.id.mute_yes);
        muteNoButton = findViewById(R.id.mute_no);

        exportLayout = (RelativeLayout) findViewById(R.id.export_video);
        progressView = (CircularProgressView) findViewById(R.id.progress_per);


        backButton = findViewById(R.id.back);
        ImageView image = (ImageView) findViewById(R.id.ic_back);
        image.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A visible overlay means an export is still running, so the click is refused.
                if (exportLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(Add_Audio_Video.this, "Please wait Video is rendering.", Toast.LENGTH_SHORT).show();
                    return;
                }
                exportLayout.setVisibility(View.VISIBLE);

                // Called directly to save the preview position and pause it during the export.
                onPause();

                if (FfmpegExecutor.getInstance(Add_Audio_Video.this).isSupported()) {
                    checkFfmpeg();
                }
                // Uses the application context for the executor that ExportTask's runCommand will
                // use.
                ffmpeg = FfmpegExecutor.getInstance(getApplicationContext());
                processTask = new ExportTask();
                processTask.execute();
            }
        });

        videoView = findViewById(R.id.videoView);
        // videoPath is treated as a plain file path, which is why the earlier activity resolves
        // the Uri before passing it on.
        videoView.setVideoURI(Uri.fromFile(new File(this.videoPath)));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the preview repeats until the
                // activity pauses.
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing so onResume can seek back to it.
        this.savedPosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview stays paused while the export overlay is visible, because playback then
        // competes with the export for the same file.
        if (this.exportLayout.getVisibility() != View.VISIBLE) {
            this.videoView.seekTo(this.savedPosition);
            this.videoView.start();
        }
    }
}
