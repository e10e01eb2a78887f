/*
 * Lets the user choose a time slice of a video on a two-thumb seek bar, preview it, and then run
 * an external ffmpeg process that copies that slice without its audio into a new mp4 file.
 * onCreate sets up the ads and a square video container, then calls bindViews, which restores or
 * creates the TrimState, and setupVideo, which reads size and rotation metadata. Once the player
 * is prepared, PreparedListener fills the seek bar, and its SliceSeekListener writes the slice
 * edges into sliceState. The create button runs ConvertVideoTask, which reads sliceState, sets
 * totalSeconds and feeds ffmpeg's stderr through parseTimeProgress and updateProgress into the
 * progress dialog. On success it registers the file with the media store and opens Display_video.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.mutevideomaker.videomute.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FfmpegCommands;
import unnamed.MediaUtils;
import unnamed.ProcessUtils;
import unnamed.TrimState;

public class MuteVideoActivity extends Activity {
    public View playButton;
    /**
     * Set by ConvertVideoTask from the input path, with some container extensions swapped to .mp4,
     * then passed through MediaUtils.getOutputPath; tempPath is derived from it in turn.
     */
    public String convertedPath;
    /**
     * The crop and output bounds below are all written in ConvertVideoTask.doInBackground, with a
     * different mapping of sourceX, sourceY, cropOffset and cropSize for each rotation.
     */
    public int cropBottom;
    public int cropLeft;
    public int cropOffset;
    public int cropRight;
    public int cropSize;
    public int cropTop;
    public String durationText;

    public InterstitialAd interstitialAd4;

    public InterstitialAd interstitialAd5;
    public AdView ad_view;
    public String leftTimeText;

    public TextView leftPointer;
    /**
     * Percent from the last line that carried a time stamp; parseTimeProgress returns it unchanged
     * for lines without one.
     */
    public int lastPercent = 0;
    public int outputBottom;
    public int outputLeft;
    public int outputRight;
    public int outputTop;

    /**
     * Written only inside the main-thread runnable that updateProgress posts.
     */
    public double progressPercent = 0.0d;

    public ProgressDialog progressDialog;

    public View.OnClickListener createClickListener = new CreateButtonListener();

    public String videoFileName;

    public int videoWidth;

    public int videoHeight;

    public int screenSize;

    public VideoSliceSeekBarH seekBar;

    public TextView rightPointer;
    /**
     * Holds the slice start and end in milliseconds and the saved playback position. It is handed
     * back across configuration changes through onRetainNonConfigurationInstance.
     */
    public TrimState sliceState = new TrimState();
    public int sourceX;
    public int sourceY;
    /**
     * Matches "time=" followed by hh:mm:ss and two more digits, the stamp that ffmpeg prints on
     * its progress lines.
     */
    public String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    public String tempPath;
    /**
     * Slice length in seconds, end minus start, used as the divisor for both progress figures.
     */
    public float totalSeconds;
    /**
     * Rotation in degrees from the video metadata; 90 and 270 choose their own crop mapping and
     * any other value takes the default branch.
     */
    public int rotation;
    /**
     * True from onPreExecute until onPostExecute of the conversion task.
     */
    public boolean processing;
    public PlaybackHandler playbackHandler = new PlaybackHandler();
    public VideoView videoView;

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    public final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    /**
     * Reads the "time=hh:mm:ss.xx" stamps of an ffmpeg output line and returns the progress in percent.
     */
    public final int parseTimeProgress(String line) {
        Matcher matcher = Pattern.compile(this.timePattern).matcher(line);
        // Empty lines and lines without "time=" leave lastPercent as it is and return it.
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            int percent = 0;
            // A line may hold several stamps; each one is reported to updateProgress, and the last
            // one sets the returned percent.
            while (matcher.find()) {
                String match = matcher.group();
                // Takes the text after the last '=' and splits it on ':' into hours, minutes and
                // seconds, so "time=00:02:05.25" gives 0*3600 + 2*60 + 5.25 = 125.25 s.
                String[] split = match.substring(match.lastIndexOf('=') + 1).split(":");
                float stampSeconds = (Float.valueOf(split[0]).floatValue() * 3600.0f) + (Float.valueOf(split[1]).floatValue() * 60.0f) + Float.valueOf(split[2]).floatValue();
                // The percent is measured against totalSeconds, the slice length in seconds, so
                // 90.5 s of a 181 s slice gives 50. totalSeconds must be above zero: a float
                // division by zero gives infinity, and the int cast turns that into
                // Integer.MAX_VALUE.
                percent = (int) (100.0f * stampSeconds / this.totalSeconds);
                updateProgress(stampSeconds);
            }
            this.lastPercent = percent;
            return percent;
        }
        return this.lastPercent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The video path comes from the "videofilename" extra. bindViews, setupVideo and the
        // conversion task all read it, so it must name a readable video file.
        this.videoFileName = getIntent().getStringExtra("videofilename");
        setContentView(R.layout.activity_videocrop);
        // Both interstitials are created and start loading here, so they may be ready by the time
        // the play or create buttons try to show them.
        setupInterstitialAd5(this);
        loadInterstitialAd5();
        setupInterstitialAd4(this);
        loadInterstitialAd4();
        ad_view = new AdView(this, getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(ad_view);
        ad_view.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        ad_view.loadAd();
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MuteVideoActivity.this.finish();
            }
        });
        // The global image loader is initialised with default settings for this context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rl_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // The container is made a square whose width and height both equal
        // MediaUtils.getScreenSize().
        this.screenSize = MediaUtils.getScreenSize();
        layoutParams.width = this.screenSize;
        layoutParams.height = this.screenSize;
        frameLayout.setLayoutParams(layoutParams);
        // bindViews must run first: it sets seekBar and sliceState, which the prepared listener
        // installed by setupVideo later uses.
        bindViews();
        setupVideo();
    }

    @Override
    public void onDestroy() {
        // The ad objects are created in onCreate, so they exist here when the activity is torn
        // down.
        this.ad_view.destroy();
        this.interstitialAd4.destroy();
        this.interstitialAd5.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored in sliceState so that onResume can seek back to it.
        this.sliceState.setCurrentPosition(this.videoView.getCurrentPosition());
    }

    @Override
    public void onResume() {
        this.videoView.seekTo(this.sliceState.getCurrentPosition());
        super.onResume();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // This object comes back through getLastNonConfigurationInstance in bindViews, so slice
        // times survive a rotation of the device.
        return this.sliceState;
    }

    /**
     * Loads a fresh ad each time one is dismissed, so a later showInterstitialAd5 call can find a
     * loaded ad.
     */
    public final void setupInterstitialAd5(Context context) {
        interstitialAd5 = new InterstitialAd(this,
                context.getResources().getString(R.string.fbintertital5));
        interstitialAd5.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd5();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Same reload-on-dismiss wiring as the other interstitial, using the second ad unit string.
     */
    public final void setupInterstitialAd4(Context context) {
        interstitialAd4 = new InterstitialAd(this,
                context.getResources().getString(R.string.fbintertital4));
        interstitialAd4.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd4();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Skips the request when the ad is still loaded or has not been created yet.
     */
    public final void loadInterstitialAd5() {
        if (interstitialAd5 != null && !interstitialAd5.isAdLoaded()) {
            interstitialAd5.loadAd();
        }
    }

    public final void loadInterstitialAd4() {
        if (interstitialAd4 != null && !interstitialAd4.isAdLoaded()) {
            interstitialAd4.loadAd();
        }
    }

    /**
     * When no ad is loaded, nothing is shown and the caller carries on.
     */
    public void showInterstitialAd5() {
        if (interstitialAd5 != null && interstitialAd5.isAdLoaded()) {
            interstitialAd5.show();
        }
    }

    public void showInterstitialAd4() {
        if (interstitialAd4 != null && interstitialAd4.isAdLoaded()) {
            interstitialAd4.show();
        }
    }

    /**
     * Pauses any preview, starts the conversion and then shows the interstitial. execute runs
     * onPreExecute at once on the main thread, so the progress dialog is already up when the ad
     * appears.
     */
    public class CreateButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (MuteVideoActivity.this.videoView != null && MuteVideoActivity.this.videoView.isPlaying()) {
                MuteVideoActivity.this.videoView.pause();
            }
            new ConvertVideoTask().execute(new Object[0]);
            MuteVideoActivity.this.showInterstitialAd5();
        }
    }

    /**
     * The icon is picked from the state before the toggle: a pause icon when playback is about to
     * start, which is also when the ad is shown.
     */
    public class PlayButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (MuteVideoActivity.this.videoView == null || !MuteVideoActivity.this.videoView.isPlaying()) {
                MuteVideoActivity.this.playButton.setBackgroundResource(R.drawable.ic_pause);
                MuteVideoActivity.this.showInterstitialAd4();
            } else {
                MuteVideoActivity.this.playButton.setBackgroundResource(R.drawable.ic_sb_play_circle);
            }
            MuteVideoActivity.this.togglePlayback();
        }
    }

    /**
     * Moves the seek bar along with the playing video and stops playback at the right slice edge.
     */
    public class PlaybackHandler extends Handler {
        /**
         * Makes sure at most one tick message is queued, however often scheduleTick is called.
         */
        public boolean messagePending = false;
        public Runnable tickRunnable = new TickRunnable();

        public class TickRunnable implements Runnable {
            @Override
            public void run() {
                PlaybackHandler.this.scheduleTick();
            }
        }

        public final void scheduleTick() {
            if (!this.messagePending) {
                this.messagePending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Cleared first, so that the postDelayed tick below can queue the next message.
            this.messagePending = false;
            MuteVideoActivity.this.seekBar.setPlaybackProgress(MuteVideoActivity.this.videoView.getCurrentPosition());
            // Ticking stops once playback has stopped or the position reaches the right slice
            // edge. Only a still-playing video is paused and rewound here.
            if (!MuteVideoActivity.this.videoView.isPlaying() || MuteVideoActivity.this.videoView.getCurrentPosition() >= MuteVideoActivity.this.seekBar.getRightProgress()) {
                if (MuteVideoActivity.this.videoView.isPlaying()) {
                    MuteVideoActivity.this.videoView.pause();
                    MuteVideoActivity.this.playButton.setBackgroundResource(R.drawable.ic_sb_play_circle);
                    // Rewinds to 100 ms rather than 0, the same spot used after preparation.
                    MuteVideoActivity.this.videoView.seekTo(100);
                }
                MuteVideoActivity.this.seekBar.setSliceBlocked(false);
                MuteVideoActivity.this.seekBar.clearPlaybackProgress();
                return;
            }
            // The runnable calls scheduleTick, so while the video plays the seek bar updates about
            // every 50 ms.
            postDelayed(this.tickRunnable, 50);
        }
    }

    /**
     * Runs once the VideoView has prepared the file, when the duration in milliseconds is known.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The slice listener is attached only now, so slice callbacks cannot fire before the
            // bar has its range.
            MuteVideoActivity.this.seekBar.setSeekBarChangeListener(new SliceSeekListener());
            MuteVideoActivity.this.durationText = MuteVideoActivity.formatTime(mediaPlayer.getDuration(), true);
            // The first selection spans the whole video, from 0 to the duration, and a minimum
            // distance of 0 allows the two thumbs to meet.
            MuteVideoActivity.this.seekBar.setMaxValue(mediaPlayer.getDuration());
            MuteVideoActivity.this.seekBar.setLeftProgress(0);
            MuteVideoActivity.this.seekBar.setRightProgress(mediaPlayer.getDuration());
            MuteVideoActivity.this.seekBar.setProgressMinDiff(0);
            // Seeking to 100 ms shows an early frame instead of a blank view.
            MuteVideoActivity.this.videoView.seekTo(100);
        }

        public class SliceSeekListener implements VideoSliceSeekBarH.SeekBarChangeListener {
            @Override
            public void onSliceChanged(int left, int right) {
                // When the seek bar reports thumb 1, the preview jumps to the left edge so it
                // shows the new start frame.
                if (MuteVideoActivity.this.seekBar.getSelectedThumb() == 1) {
                    MuteVideoActivity.this.videoView.seekTo(MuteVideoActivity.this.seekBar.getLeftProgress());
                }
                MuteVideoActivity.this.leftPointer.setText(MuteVideoActivity.formatTime(left, true));
                MuteVideoActivity.this.rightPointer.setText(MuteVideoActivity.formatTime(right, true));
                MuteVideoActivity.this.leftTimeText = MuteVideoActivity.formatTime(left, true);
                // Start and end are stored in milliseconds; ConvertVideoTask converts them to
                // seconds for ffmpeg.
                MuteVideoActivity.this.sliceState.setStartTime(left);
                MuteVideoActivity.this.durationText = MuteVideoActivity.formatTime(right, true);
                MuteVideoActivity.this.sliceState.setEndTime(right);
            }
        }
    }

    public final void bindViews() {
        this.leftPointer = (TextView) findViewById(R.id.left_pointer);
        this.rightPointer = (TextView) findViewById(R.id.right_pointer);

        this.seekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
        this.playButton = findViewById(R.id.buttonply);
        this.playButton.setOnClickListener(new PlayButtonListener());
        // After a configuration change the retained TrimState replaces the new one; otherwise the
        // fresh state is given the video path.
        Object retained = getLastNonConfigurationInstance();
        if (retained != null) {
            this.sliceState = (TrimState) retained;
        } else {
            this.sliceState.setVideoPath(this.videoFileName);
        }
        ((RelativeLayout) findViewById(R.id.btn_createvideo)).setOnClickListener(this.createClickListener);
    }

    @SuppressLint("NewApi")
    public final void setupVideo() {
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.videoView.setVideoPath(this.videoFileName);
        // Width, height and rotation are parsed as integers from the metadata strings, so the file
        // must carry these keys.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this.videoFileName);
        this.videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)).intValue();
        this.videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)).intValue();
        // The rotation key is read only above Jelly Bean; older devices are treated as unrotated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)).intValue();
        } else {
            this.rotation = 0;
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Seek bar setup waits for this listener, because the duration is unknown until the player
        // is prepared.
        this.videoView.setOnPreparedListener(new PreparedListener());
    }

    /**
     * Playing toggles to paused and clears the bar's playback marker. Paused starts again from the
     * left slice edge and begins the PlaybackHandler ticks.
     */
    public final void togglePlayback() {
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.seekBar.setSliceBlocked(false);
            this.seekBar.clearPlaybackProgress();
            return;
        }
        this.videoView.seekTo(this.seekBar.getLeftProgress());
        this.videoView.start();
        this.seekBar.setPlaybackProgress(this.seekBar.getLeftProgress());
        this.playbackHandler.scheduleTick();
    }

    /**
     * Formats milliseconds as "mm:ss"; the minutes get a leading zero only when the flag is set.
     */
    public static String formatTime(int milliseconds, boolean includeMillis) {
        // Hours count as minutes, so 3,725,000 ms shows as "62:05". 65,000 ms with the flag set
        // gives "01:05".
        int minutes = milliseconds / 60000;
        // The seconds are what is left after whole minutes, truncated, so 61,999 ms gives 1 minute
        // and 1 second.
        int seconds = (milliseconds - minutes * 60 * 1000) / 1000;
        String zero;
        // Without the flag, minutes are not padded: 5,000 ms gives "0:05".
        if (includeMillis && minutes < 10) {
            zero = "0";
        } else {
            zero = "";
        }
        String min = "" + minutes;
        String strMinutes = zero + min + ":";

        String strSeconds = "";
        // Seconds are always two digits, so 7 becomes "07".
        if (seconds < 10) {
            strSeconds = strSeconds + "0" + seconds;
        } else {
            strSeconds = strSeconds + seconds;
        }

        return strMinutes + strSeconds;
    }

    public class ConvertVideoTask extends AsyncTask<Object, Object, Boolean> {
        /**
         * Paths of the conversion; outputPath is also read by onPostExecute for the media store
         * entry and the next screen.
         */
        public String inputPath;
        public String outputPath;
        public String mimeType;

        @Override
        public synchronized Boolean doInBackground(Object... params) {
            // Crop bounds depend on the rotation stored in the video metadata.
            if (MuteVideoActivity.this.rotation == 90) {
                MuteVideoActivity.this.cropRight = MuteVideoActivity.this.cropOffset;
                int top = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.outputRight = MuteVideoActivity.this.cropOffset;
                MuteVideoActivity.this.outputBottom = MuteVideoActivity.this.cropSize;
                MuteVideoActivity.this.cropLeft = MuteVideoActivity.this.sourceX;
                MuteVideoActivity.this.cropTop = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.outputLeft = MuteVideoActivity.this.sourceX;
                MuteVideoActivity.this.outputTop = MuteVideoActivity.this.cropSize;
                // Here height equals cropSize minus sourceY, so cropBottom works out to
                // videoHeight minus cropSize: with 1080 and 720 it is 360.
                int height = MuteVideoActivity.this.outputBottom - top;
                MuteVideoActivity.this.cropBottom = MuteVideoActivity.this.videoHeight - (height + top);
            } else if (MuteVideoActivity.this.rotation == 270) {
                int offset = MuteVideoActivity.this.cropOffset;
                int top = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.outputRight = MuteVideoActivity.this.cropOffset;
                MuteVideoActivity.this.outputBottom = MuteVideoActivity.this.cropSize;
                MuteVideoActivity.this.cropLeft = MuteVideoActivity.this.sourceX;
                MuteVideoActivity.this.cropTop = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.outputLeft = MuteVideoActivity.this.sourceX;
                MuteVideoActivity.this.outputTop = MuteVideoActivity.this.cropSize;
                // width plus offset equals cropLeft, so cropRight is videoWidth minus sourceX:
                // with 1920 and 200 it is 1720.
                int width = MuteVideoActivity.this.cropLeft - offset;
                MuteVideoActivity.this.cropRight = MuteVideoActivity.this.videoWidth - (width + offset);
                MuteVideoActivity.this.cropBottom = top;
            } else {
                // For other rotations the axes are swapped: the left and right bounds come from
                // sourceY and the top from sourceX.
                MuteVideoActivity.this.cropRight = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.cropBottom = MuteVideoActivity.this.cropOffset;
                MuteVideoActivity.this.outputRight = MuteVideoActivity.this.cropSize;
                MuteVideoActivity.this.outputBottom = MuteVideoActivity.this.cropOffset;
                MuteVideoActivity.this.cropLeft = MuteVideoActivity.this.sourceY;
                MuteVideoActivity.this.cropTop = MuteVideoActivity.this.sourceX;
                MuteVideoActivity.this.outputLeft = MuteVideoActivity.this.cropSize;
                MuteVideoActivity.this.outputTop = MuteVideoActivity.this.sourceX;
            }
            // Slice times are kept in milliseconds and passed to ffmpeg in seconds.
            String startTime = String.valueOf(MuteVideoActivity.this.sliceState.getStartTime() / 1000f);
            String endTime = String.valueOf(MuteVideoActivity.this.sliceState.getEndTime() / 1000f);

            this.inputPath = MuteVideoActivity.this.videoFileName;

            // The extension test matches anywhere in the path, and only the lowercase extension
            // text is replaced with ".mp4".
            if (this.inputPath.contains(".3gp") || this.inputPath.contains(".3GP")) {
                MuteVideoActivity.this.convertedPath = MediaUtils.getOutputPath(this.inputPath.replace(".3gp", ".mp4"));

            } else if (this.inputPath.contains(".flv") || this.inputPath.contains(".FLv")) {
                MuteVideoActivity.this.convertedPath = MediaUtils.getOutputPath(this.inputPath.replace(".flv", ".mp4"));

            } else if (this.inputPath.contains(".mov") || this.inputPath.contains(".MOV")) {
                MuteVideoActivity.this.convertedPath = MediaUtils.getOutputPath(this.inputPath.replace(".mov", ".mp4"));

            } else if (this.inputPath.contains(".wmv") || this.inputPath.contains(".WMV")) {
                MuteVideoActivity.this.convertedPath = MediaUtils.getOutputPath(this.inputPath.replace(".wmv", ".mp4"));

            } else {
                MuteVideoActivity.this.convertedPath = MediaUtils.getOutputPath(this.inputPath);
            }

            MuteVideoActivity.this.tempPath = MediaUtils.getOutputPath(MuteVideoActivity.this.convertedPath);

            // The millisecond timestamp in the name keeps each run's output separate inside the
            // "Mute Video" folder at the root of external storage.
            this.outputPath = Environment.getExternalStorageDirectory() + "/Mute Video/" + "MUTEVID_" + System.currentTimeMillis() + ".mp4";

            // This is set before ffmpeg starts because parseTimeProgress and updateProgress divide
            // by it. It is the slice length in seconds, as ffmpeg's time stamps start at the slice.
            MuteVideoActivity.this.totalSeconds = Float.parseFloat(endTime) - Float.parseFloat(startTime);

            // Copies the slice's video stream and drops the audio track.
            String[] cmdCut = {FfmpegCommands.getFfmpegPath(MuteVideoActivity.this), "-ss", startTime, "-to", endTime, "-i", this.inputPath, "-c", "copy", "-an", this.outputPath};

            System.gc();
            Process process = null;
            try {
                // exec with an argument array passes each path as one argument without a shell, so
                // the space in "Mute Video" needs no quoting.
                process = Runtime.getRuntime().exec(cmdCut);
                // ffmpeg writes its progress lines to stderr, so that stream is read one line at a
                // time until ffmpeg closes it. Each line feeds the progress dialog.
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    MuteVideoActivity.this.parseTimeProgress(line);
                }
                // The error stream is read to its end before waitFor, and only exit code 0 counts
                // as success.
                return process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                // This runs after a normal finish and after an exception alike, so the process
                // is released either way.
                ProcessUtils.destroy(process);
            }
            // Reached only after an IOException or InterruptedException, which are reported as
            // failure.
            return false;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog that updateProgress
            // writes to exists before any ffmpeg line is parsed.
            MuteVideoActivity.this.showProgressDialog();
            MuteVideoActivity.this.processing = true;
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            MuteVideoActivity.this.dismissProgressDialog();
            MuteVideoActivity.this.processing = false;
            // On failure the user sees a toast and stays on this screen with the slice unchanged.
            if (!result) {
                Toast.makeText(MuteVideoActivity.this, "Not Supported. Please try Another.", Toast.LENGTH_SHORT).show();
                return;
            }
            File outputFile = new File(this.outputPath);
            // On KitKat and later the file is inserted into the video media store with its path,
            // title and mp4 type. Older versions ask the scanner and send a scan broadcast
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, outputFile.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATA, this.outputPath);
                MuteVideoActivity.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                MediaScannerConnection.scanFile(MuteVideoActivity.this, new String[]{this.outputPath}, new String[]{this.mimeType}, null);
                MuteVideoActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outputFile)));
            }
            // Display_video receives the output path in "videourl", together with position 0 and
            // "isfrommain" set to "0".
            Intent intent_next_activity = new Intent(MuteVideoActivity.this, Display_video.class);
            intent_next_activity.putExtra("videourl", this.outputPath);
            intent_next_activity.putExtra("position", 0);
            intent_next_activity.putExtra("isfrommain", "0");
            // The activity finishes both before and after Display_video is started. The share
            // screen receives the output path with position 0.
            MuteVideoActivity.this.finish();
            // NEW_TASK and CLEAR_TOP are added before the start, so an existing Display_video in
            // the task is brought forward and the activities above it are cleared.
            intent_next_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MuteVideoActivity.this.startActivity(intent_next_activity);
            MuteVideoActivity.this.finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until onPostExecute dismisses it, whether the
     * conversion succeeds or fails.
     */
    public final void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Progress is Running ...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Called from the background thread for each stamp, so the work is posted to the main looper,
     * where the dialog may be touched.
     */
    public final void updateProgress(final float seconds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MuteVideoActivity.this.progressPercent = (100.0d * seconds) / MuteVideoActivity.this.totalSeconds;
                // Two points are added and the result is capped at 100: 45 s of a 90 s slice gives
                // 50 and shows 52, while 99.0 is raised to 100.
                if (MuteVideoActivity.this.progressPercent + 2.0d > 100.0d) {
                    MuteVideoActivity.this.progressPercent = 100.0d;
                } else {
                    MuteVideoActivity.this.progressPercent = MuteVideoActivity.this.progressPercent + 2.0d;
                }
                // "%.0f" rounds to a whole number, so 52.4 is shown as "52%".
                MuteVideoActivity.this.progressDialog.setMessage("Please wait..." + String.format("%.0f", new Object[]{Double.valueOf(MuteVideoActivity.this.progressPercent)}) + "%");
            }
        });
    }
}
