/*
 * Gives the Robolectric tests a device to act on. A test brings up the launcher with hub, follows
 * each started screen with next, and answers the file picker with pick, in that order, because
 * each step takes the intents the previous screen queued. The video helpers make real files with
 * ffmpeg and then record the same size and length in Robolectric's media shadows, so what the app
 * reads from the framework agrees with what ffmpeg later reads from disk. waitUntil pumps the main
 * looper while the app's conversions run on other threads, probe reads their output, and
 * MediaStoreProvider records each registration for the tests to check.
 */
package com.calsaro.mutevideomaker.videomute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.calsaro.mutevideomaker.videomute.Activity.MainActivity3;
import com.calsaro.mutevideomaker.videomute.Activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a device holds and Robolectric lacks: media made by ffmpeg, a MediaStore provider, the
 * picker's answer, granted permissions. Also steps from one screen to the next as a user does.
 */
final class Device {
    private Device() {
    }

    /**
     * After this, permission checks in the app's process report these permissions as granted.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * stderr is merged into stdout so that one read drains both. The read finishes before waitFor,
     * so a chatty process can't block on a full pipe. A non-zero exit fails the test with the
     * output as its message.
     */
    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** A 160x120 test-pattern mp4 of the given length, with a 440 Hz tone where asked. */
    static File video(File dir, String name, int seconds, boolean withSound) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        // testsrc and sine are endless lavfi sources, so the -t added below is what ends the file,
        // cutting every input at the same length; -y overwrites an existing file of that name.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10"));
        if (withSound) {
            command.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=440"));
        }
        // With seconds 3 and sound, this gives 30 frames at 10 fps plus a 3 s tone, both in one
        // mp4.
        command.addAll(List.of("-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", file.getPath()));
        run(command.toArray(new String[0]));
        return describe(file, seconds);
    }

    /** An mp3 of a 880 Hz tone. */
    static File audio(File dir, String name, int seconds) throws Exception {
        // Unlike video, this does not create dir, so dir must already exist or ffmpeg fails and
        // run fails the test; nothing is recorded in the media shadows for this file.
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=880", "-t", String.valueOf(seconds), file.getPath());
        return file;
    }

    /** A file named as a video that holds none, which the media framework still takes for one. */
    static File notAVideo(File dir, int seconds) throws IOException {
        File file = new File(dir, "broken.mp4");
        dir.mkdirs();
        // The file gets the same metadata as a real video below, so the app's own size and length
        // checks pass and only ffmpeg meets the bad bytes.
        Files.write(file.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        return describe(file, seconds);
    }

    /** What the device's media framework tells of a 160x120 video of that length. */
    static File describe(File file, int seconds) {
        // Robolectric's retriever reads nothing from the file and answers only with what is
        // recorded here for this exact path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // MediaInfo takes the duration in ms and a preparation delay, so 3 seconds gives 3000 and
        // prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /** The player a VideoView would hand to its OnPreparedListener once the file is open. */
    static MediaPlayer preparedPlayer(File file) throws IOException {
        // setDataSource only works for a path that describe (through video or notAVideo) has
        // recorded; the player then reports that duration.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        return player;
    }

    /** ffprobe's values for the entries asked, e.g. "stream=codec_type", one a line. */
    static String probe(File file, String entries) throws Exception {
        // csv=p=0 drops the section name, so the output is bare values, joined by commas inside a
        // line ("mp3,audio") and one line per stream; after run's trim, a lone "video" means just
        // one stream.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath());
    }

    /** Runs the main thread until done, while ffmpeg works on its own threads. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The limit is wall-clock time, because the background work runs in real time while
        // Robolectric's clock stands still.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep lets the worker threads progress; idling then moves the paused main looper
            // 100 ms ahead and runs whatever they posted to it.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The launcher brought up with storage access granted (it loads FFmpeg), and its gallery button tapped. */
    static StartActivity hub() {
        // Granted before the launcher is built, so anything it checks while coming up already sees
        // access given.
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        home.findViewById(R.id.gallery).performClick();
        // next pops the intent the gallery tap started and fails unless it targets StartActivity.
        return next(home, StartActivity.class);
    }

    /** Answers the picker the activity opened last with the given file. */
    static void pick(Activity activity, File file) {
        // A null file becomes a null Uri, which the overload below turns into RESULT_OK with no
        // data intent, an empty pick.
        pick(activity, file == null ? null : Uri.fromFile(file));
    }

    static void pick(Activity activity, Uri uri) {
        // Robolectric queues startActivityForResult calls both here and among plain started
        // activities; if no picker was opened, request is null and this line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Taking the same intent off the plain queue keeps a later next() from finding the picker
        // instead of the screen opened after the pick.
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
    }

    /** The screen that the activity started last, which must be of the given class, brought up. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails with a NullPointerException if the activity started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** MediaStore's video table, rows kept in insertion order (their _id). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Row i holds _id i + 1; tests read rows.get(0) as the first file the app registered.
         */
        final List<ContentValues> rows = new ArrayList<>();

        static MediaStoreProvider install() {
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        void add(File file) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so the stored row keeps its values even if the caller's ContentValues
            // changes; the first insert gets _id 1 and the returned URI ends in /1.
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** One row by its id, or the rows whose _data is LIKE the pattern, newest first. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A column in the projection that a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            // Walking from the end gives newest first whatever sortOrder asks.
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues row = rows.get(i);
                // A numeric last segment picks by _id; otherwise LIKE is imitated by dropping %
                // and testing containment, so "%clip.mp4%" matches ".../DCIM/clip.mp4". That
                // branch needs a first selection argument and a row with _data.
                boolean match = id.matches("\\d+") ? id.equals(row.getAsString("_id"))
                        : row.getAsString("_data").contains(args[0].replace("%", ""));
                if (match) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        values[c] = row.get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed here, so rows only grows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
