/*
 * Drives the trim flow from the hub: the start screen's two buttons, a 1 to 4 s slice of a 6 s
 * clip cut into Trim Video and registered with MediaStore, then the player. Other tests check that
 * the picker waits for read access and that a file ffmpeg can't read ends in the failure toast
 * with the screen left open.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.calsaro.mutevideomaker.videomute.Activity.Display_video;
import com.calsaro.mutevideomaker.videomute.Activity.StartActivity;
import com.calsaro.mutevideomaker.videomute.Activity.TrimMyConvertedVideosActivity;
import com.calsaro.mutevideomaker.videomute.Activity.VideoTrimActivity;
import com.calsaro.mutevideomaker.videomute.Activity.VideoTrimstartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");

    private static VideoTrimActivity sliced(VideoTrimActivity trim, File video) throws Exception {
        // The test gives the VideoView its prepared player, which reports the length recorded for
        // the file.
        shadowOf(trim.videoView).getOnPreparedListener().onPrepared(Device.preparedPlayer(video));
        // The slice runs from 1000 to 4000 ms, 3 s long, which is the duration the probe expects.
        trim.seekBar.setRightProgress(4000);
        trim.seekBar.setLeftProgress(1000);
        trim.findViewById(R.id.btn_createvideo).performClick();
        return trim;
    }

    @Test
    public void createCutsTheSliceIntoTrimVideoAndOpensThePlayer() throws Exception {
        Device.MediaStoreProvider mediaStore = Device.MediaStoreProvider.install();
        StartActivity hub = Device.hub();
        hub.findViewById(R.id.trimvd).performClick();
        VideoTrimstartActivity start = Device.next(hub, VideoTrimstartActivity.class);
        start.findViewById(R.id.mutemycreation).performClick();
        // Taking that intent off the queue here leaves the picker and the trim screen for pick and
        // next to find.
        assertEquals(TrimMyConvertedVideosActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.mutestart).performClick();
        File video = Device.video(camera, "clip.mp4", 6, true);
        Device.pick(start, video);
        VideoTrimActivity trim = sliced(Device.next(start, VideoTrimActivity.class), video);

        Device.waitUntil(trim::isFinishing);
        Intent player = shadowOf(trim).getNextStartedActivity();
        assertEquals(Display_video.class.getName(), player.getComponent().getClassName());
        File out = new File(player.getStringExtra("videourl"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Trim Video"), out.getParentFile());
        // The cut must come out 3 s long, within 0.3 s.
        assertEquals(3.0, Double.parseDouble(Device.probe(out, "format=duration")), 0.3);
        assertEquals(out.getPath(), mediaStore.rows.get(0).getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void startAsksForReadAccessBeforeThePicker() {
        VideoTrimstartActivity start = Robolectric.buildActivity(VideoTrimstartActivity.class).setup().get();
        start.findViewById(R.id.mutestart).performClick();
        assertEquals(3, shadowOf(start).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        // Only the permission request was started, no picker.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aFileFfmpegCannotReadEndsInTheFailureToast() throws Exception {
        // The hub is brought up only for what it does to the device, such as making the folders;
        // its screen is not used.
        Device.hub();
        File broken = Device.notAVideo(camera, 6);
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class,
                new Intent().putExtra("videofilename", broken.getPath())).setup().get();
        sliced(trim, broken);
        Device.waitUntil(() -> "Not Supported. Please try Another.".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the trim screen stays open, unlike on success.
        assertFalse(trim.isFinishing());
    }
}
