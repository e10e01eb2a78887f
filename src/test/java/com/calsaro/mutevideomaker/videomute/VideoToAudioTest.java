/*
 * Covers extracting a video's sound through the hub's video-to-audio screen: a clip with sound
 * becomes an mp3 of the same length in MuteVideo/music, announced by a toast, while a silent clip
 * or an empty pick gives a toast instead.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.calsaro.mutevideomaker.videomute.Activity.StartActivity;
import com.calsaro.mutevideomaker.videomute.Activity.VdtoadStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoToAudioTest {
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");

    /**
     * The pick alone starts the conversion; no further screen or button is involved.
     */
    private static VdtoadStartActivity picked(File video) {
        StartActivity hub = Device.hub();
        hub.findViewById(R.id.vdtoad).performClick();
        VdtoadStartActivity start = Device.next(hub, VdtoadStartActivity.class);
        start.findViewById(R.id.mutestart).performClick();
        Device.pick(start, video);
        return start;
    }

    @Test
    public void writesTheVideoSoundAsMp3IntoMusic() throws Exception {
        picked(Device.video(camera, "clip.mp4", 3, true));
        // The output takes the video's name with an mp3 extension.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "MuteVideo/music/clip.mp3");
        // The save toast is the only sign that the work has ended, so the test waits for it.
        Device.waitUntil(() -> ("Save Audio : " + mp3.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mp3,audio", Device.probe(mp3, "stream=codec_name,codec_type"));
        // The mp3 must be 3 s long, within 0.2 s.
        assertEquals(3.0, Double.parseDouble(Device.probe(mp3, "format=duration")), 0.2);
    }

    @Test
    public void aVideoWithoutSoundOrNoPickSaysSo() throws Exception {
        picked(Device.video(camera, "silent.mp4", 2, false));
        Device.waitUntil(() -> "Not Supported. Please try Another.".equals(ShadowToast.getTextOfLatestToast()));

        // A null File goes through pick as an empty result; this toast comes at once, with no
        // wait.
        VdtoadStartActivity start = picked(null);
        assertEquals(start.getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
    }
}
