/*
 * Plays one video file in a loop under a banner ad and offers share, home and back buttons. The
 * file path arrives as the "videourl" intent extra and is kept in videoPath. Every share listener
 * reads videoPath through the outer instance to build a file URI for an ACTION_SEND intent. Three
 * listeners pin the intent to one app package, while the fourth lets any matching app receive it.
 * onPause saves the playback position and onResume seeks back to it, and both home and back return
 * to StartActivity.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calsaro.mutevideomaker.videomute.R;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Display_video extends Activity {


    public ImageView home, backTo;
    public String videoPath;
    public VideoView videoView;
    /**
     * Milliseconds into the video. It starts at 0, so the onResume that follows the first onCreate
     * seeks to the beginning.
     */
    public int position = 0;
    public LinearLayout whatsapp;
    public LinearLayout facebook;
    public LinearLayout instagram;
    public LinearLayout shareMore;
    public AdView adView;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated later. It
        // has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.display_video);


        // Facebook banner ad

        adView = new AdView(Display_video.this, getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_90);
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

        // If the extra is absent, videoPath is null and the new File call on the next line throws
        // NullPointerException, which aborts onCreate.
        videoPath = getIntent().getStringExtra("videourl");
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        // VideoView prepares its player asynchronously. Calling start this early records the
        // intent to play, and playback begins once preparation finishes.
        videoView.start();

        // Looping can only be set on the MediaPlayer handed over after preparation. Because
        // preparation is asynchronous, this listener still fires even though it is registered
        // after start.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        whatsapp = findViewById(R.id.iv_whatsandroid);
        facebook = findViewById(R.id.iv_facebook);
        instagram = findViewById(R.id.iv_Insta);
        shareMore = findViewById(R.id.iv_Share_More);

        home = findViewById(R.id.txtHome);
        home.setOnClickListener(new HomeClickListener(this));

        whatsapp.setOnClickListener(new WhatsAppClickListener(this));
        facebook.setOnClickListener(new FacebookClickListener(this));
        instagram.setOnClickListener(new InstagramClickListener(this));
        shareMore.setOnClickListener(new ShareClickListener(this));
        backTo = (ImageView) findViewById(R.id.ic_back);
        backTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Display_video.this, StartActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing StartActivity below this screen and
                // removes whatever sits above it. finish then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }




    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is captured before pausing so onResume can seek back to the same
        // millisecond, for example 12500 resumes 12.5 s in.
        this.position = this.videoView.getCurrentPosition();
        this.videoView.pause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeking before start makes playback continue from the saved point rather than from the
        // beginning.
        this.videoView.seekTo(this.position);
        this.videoView.start();

    }

    public class WhatsAppClickListener implements View.OnClickListener {
        /**
         * Used only as the context for the failure toast; the shared video path is read from the
         * outer activity.
         */
        public final Display_video activity;

        public WhatsAppClickListener(Display_video activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                Uri uri = Uri.fromFile(new File(Display_video.this.videoPath));
                Intent myWhatsAppIntent = new Intent(Intent.ACTION_SEND);
                // Setting a package limits the intent to that one app instead of every app that
                // accepts video.
                myWhatsAppIntent.setPackage("com.whatsapp");
                // The shared text is the app name followed by a store link built from this app's
                // own package name.
                myWhatsAppIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                myWhatsAppIntent.setType("video/*");
                myWhatsAppIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Wrapping the intent in a chooser shows the picker dialog on every share. Any
                // exception thrown while starting it lands in the catch and is reported as the app
                // being absent.
                Display_video.this.startActivity(Intent.createChooser(myWhatsAppIntent, "Share Mute Video"));
            } catch (Exception e) {
                Toast.makeText(this.activity, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class FacebookClickListener implements View.OnClickListener {
        public final Display_video activity;

        public FacebookClickListener(Display_video activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                Uri uri = Uri.fromFile(new File(Display_video.this.videoPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Same flow as the WhatsApp listener, with only the target package and the failure
                // message changed.
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Display_video.this.startActivity(Intent.createChooser(shareIntent, "Share Mute Video"));
            } catch (Exception e) {
                Toast.makeText(this.activity, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class InstagramClickListener implements View.OnClickListener {
        public final Display_video activity;

        public InstagramClickListener(Display_video activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                Uri uri = Uri.fromFile(new File(Display_video.this.videoPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Same flow again, pinned to a different package.
                shareIntent.setPackage("com.instagram.android");
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Display_video.this.startActivity(Intent.createChooser(shareIntent, "Share Mute Video"));
            } catch (Exception e) {
                Toast.makeText(this.activity, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        public final Display_video activity;

        public ShareClickListener(Display_video activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                Uri uri = Uri.fromFile(new File(Display_video.this.videoPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "&hl=en");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                Display_video.this.startActivity(Intent.createChooser(shareIntent, "Share Mute Video"));
            } catch (Exception e) {
                Toast.makeText(this.activity, "No app can share this video", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Behaves the same as the back button set up in onCreate: it returns to StartActivity and
     * closes this screen.
     */
    public class HomeClickListener implements View.OnClickListener {
        public final Display_video activity;

        public HomeClickListener(Display_video activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Display_video.this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

}
