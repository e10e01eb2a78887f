/*
 * Robolectric tests that drive the add-audio flow with real clicks. Device helpers build media
 * files, answer pickers, wait for background work and read stream properties of the outputs. The
 * tests cover muting versus keeping the original sound, how a picked uri is resolved to a path,
 * progress parsing, and the player's share and home buttons.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import com.calsaro.mutevideomaker.videomute.Activity.AddAudiotovdActivity;
import com.calsaro.mutevideomaker.videomute.Activity.Add_Audio_Video;
import com.calsaro.mutevideomaker.videomute.Activity.Display_video;
import com.calsaro.mutevideomaker.videomute.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddAudioTest {
    /**
     * The generated fixtures go under DCIM on the test's external storage.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");

    /** From StartActivity's add-audio button to the options screen, with the video and audio picked. */
    private Add_Audio_Video optionsFor(File video) throws Exception {
        // The order matters: each screen is taken from the intent the previous one started, and
        // the audio is picked only after the options screen is open.
        StartActivity hub = Device.hub();
        hub.findViewById(R.id.addadvd).performClick();
        AddAudiotovdActivity start = Device.next(hub, AddAudiotovdActivity.class);
        start.findViewById(R.id.mutestart).performClick();
        Device.pick(start, video);
        Add_Audio_Video options = Device.next(start, Add_Audio_Video.class);
        options.findViewById(R.id.choose_audio).performClick();
        Device.pick(options, Device.audio(camera, "tone.mp3", 2));
        return options;
    }

    @Test
    public void mutedOriginalGetsTheChosenAudioAndOpensThePlayer() throws Exception {
        // The clip is 4 s long and has sound; the tone picked in optionsFor lasts 2 s.
        Add_Audio_Video options = optionsFor(Device.video(camera, "clip.mp4", 4, true));
        options.findViewById(R.id.mute_yes).performClick();
        options.findViewById(R.id.next).performClick();
        options.findViewById(R.id.next).performClick();
        // The rendering toast is expected after the second press of next.
        assertEquals("Please wait Video is rendering.", ShadowToast.getTextOfLatestToast());

        // Rendering runs in the background, so the test polls until the player intent appears.
        Device.waitUntil(() -> shadowOf(options).peekNextStartedActivity() != null);
        Intent player = shadowOf(options).getNextStartedActivity();
        assertEquals(Display_video.class.getName(), player.getComponent().getClassName());
        File out = new File(player.getStringExtra("videourl"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Add Audio Video"), out.getParentFile());
        // The name must be add_audio_to_video followed only by digits and underscores before the
        // extension.
        assertTrue(out.getName().matches("add_audio_to_video[\\d_]+\\.mp4"));
        assertEquals("Save Video : " + out.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, options.exportLayout.getVisibility());
        // Exactly one h264 video stream and one aac audio stream remain, so the clip's own sound
        // is gone. A duration of about 2 s (within 0.3) shows that the tone, not the 4 s clip,
        // sets the length.
        assertEquals("h264,video\naac,audio", Device.probe(out, "stream=codec_name,codec_type"));
        assertEquals(2.0, Double.parseDouble(Device.probe(out, "format=duration")), 0.3);
    }

    @Test
    public void keptOriginalIsMergedWithTheChosenAudioAndNeedsSoundToMerge() throws Exception {
        Add_Audio_Video options = optionsFor(Device.video(camera, "clip.mp4", 4, true));
        options.findViewById(R.id.mute_no).performClick();
        options.findViewById(R.id.next).performClick();
        Device.waitUntil(() -> shadowOf(options).peekNextStartedActivity() != null);
        File out = new File(shadowOf(options).getNextStartedActivity().getStringExtra("videourl"));
        // With the original sound kept, the merged audio is a single two-channel vorbis stream.
        assertEquals("h264,video\nvorbis,audio,2", Device.probe(out, "stream=codec_name,codec_type,channels"));

        // A video without sound has nothing to merge with, so the same choice fails.
        Add_Audio_Video silent = optionsFor(Device.video(camera, "silent.mp4", 4, false));
        silent.findViewById(R.id.mute_no).performClick();
        silent.findViewById(R.id.next).performClick();
        // No activity starts on failure, so the wait is on the export overlay being hidden
        // instead.
        Device.waitUntil(() -> silent.exportLayout.getVisibility() == View.GONE);
        assertEquals("Not Supported. Please try Another.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedVideoIsFoundByItsDownloadsPathElseTheScreenSaysSo() throws Exception {
        // With read access granted, mutestart opens the picker at once instead of asking for the
        // permission.
        Device.grant("android.permission.READ_EXTERNAL_STORAGE");
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateProvider(downloads);
        // Registering a provider with the documents interface filter makes the framework treat
        // uris of this authority as document uris.
        packages.addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        AddAudiotovdActivity start = Robolectric.buildActivity(AddAudiotovdActivity.class).setup().get();
        File video = Device.video(camera, "clip.mp4", 1, false);
        // Recent versions name a download by "raw:" and its path.
        start.findViewById(R.id.mutestart).performClick();
        Device.pick(start, DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + video.getPath()));
        // The path after "raw:" must reach the options screen exactly as given.
        assertEquals(video.getPath(), Device.next(start, Add_Audio_Video.class).videoPath);

        // A video picked from a provider that gives no path, or no pick at all.
        for (Uri picked : new Uri[]{Uri.parse("content://com.example.cloud/video/7"), null}) {
            start.findViewById(R.id.mutestart).performClick();
            Device.pick(start, picked);
            // Nothing starts, and the toast is reset after the check so that the next round cannot
            // pass on the previous round's text.
            assertNull(shadowOf(start).getNextStartedActivity());
            assertEquals(start.getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    @Test
    public void computeProgressPercentMeasuresTheLastStampAgainstTheVideoLength() {
        Add_Audio_Video options = new Add_Audio_Video();
        options.totalDuration = 200;
        // Example: 00:01:40.00 is 100 s of the 200 s total, giving 50, and only the last stamp on
        // the line counts. A line with no stamp returns 50 again, and a time of N/A gives 0.
        assertEquals(50, options.computeProgressPercent("time=00:00:20.00 bitrate=1 time=00:01:40.00 speed=9x"));
        assertEquals(50, options.computeProgressPercent("Press [q] to stop"));
        assertEquals(0, options.computeProgressPercent("size=1kB time=N/A"));
    }

    @Test
    public void playerSharesTheFileWithTheStoreTextAndGoesHome() throws Exception {
        File video = Device.video(camera, "clip.mp4", 1, false);
        Display_video player = Robolectric.buildActivity(Display_video.class, new Intent().putExtra("videourl", video.getPath())).setup().get();
        int[] buttons = {R.id.iv_whatsandroid, R.id.iv_facebook, R.id.iv_Insta, R.id.iv_Share_More};
        // Each button is paired with the package its share must target; null stands for the plain
        // share with no package.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            // The started intent is a chooser, and the share itself sits in its EXTRA_INTENT.
            Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], share.getPackage());
            // The stream is the file uri of the video and the text is the fixed promotion line.
            assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("Mute Video Created By : https://play.google.com/store/apps/details?id=com.calsaro.mutevideomaker.videomute&hl=en",
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
        // Where the share can't be started, the named app is missing.
        shadowOf(player.getApplication()).checkActivities(true);
        // With activity checks on, a share that cannot be resolved fails to start, and the screen
        // reports the missing app by toast.
        player.findViewById(R.id.iv_Insta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        // The checks are turned off again so the home buttons below are not affected.
        shadowOf(player.getApplication()).checkActivities(false);

        for (int button : new int[]{R.id.txtHome, R.id.ic_back}) {
            player.findViewById(button).performClick();
            assertEquals(StartActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
            // Both the home and back buttons open StartActivity and finish the player.
            assertTrue(player.isFinishing());
        }
    }
}
