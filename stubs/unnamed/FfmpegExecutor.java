// Replacement for the app's FFmpeg library (not served). Where the library would unpack its own ffmpeg
// binary, load() links the machine's ffmpeg (Debian's, found on PATH) into the app's files folder, and
// execute() runs it there with the given arguments, off the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * getInstance keeps one executor per application context. load must succeed before execute,
 * because execute runs whatever sits at FfmpegCommands.getFfmpegPath, and load relinks that file
 * only when it is not executable. execute merges stderr into stdout and posts each output line as
 * progress. It then posts success for exit code 0, failure otherwise, and onFinish last.
 */
public final class FfmpegExecutor {
    private static FfmpegExecutor instance;
    private final Context context;

    private FfmpegExecutor(Context context) {
        this.context = context;
    }

    public static synchronized FfmpegExecutor getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FfmpegExecutor(context.getApplicationContext());
        }
        return instance;
    }

    /** The machine's ffmpeg, or null where there is none. */
    private static File findMachineFfmpeg() {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (!dir.isEmpty() && candidate.isFile() && candidate.canExecute()) {
                return candidate;
            }
        }
        return null;
    }

    public boolean isSupported() {
        return findMachineFfmpeg() != null;
    }

    public void load(FFmpegLoadListener listener) throws FFmpegNotSupportedException {
        File machineFfmpeg = findMachineFfmpeg();
        if (machineFfmpeg == null) {
            throw new FFmpegNotSupportedException("No ffmpeg on this machine");
        }
        listener.onStart();
        File ready = new File(FfmpegCommands.getFfmpegPath(context));
        try {
            if (!ready.canExecute()) {
                Files.deleteIfExists(ready.toPath());
                ready.getParentFile().mkdirs();
                Files.createSymbolicLink(ready.toPath(), machineFfmpeg.toPath());
            }
            listener.onSuccess(ready.getPath());
        } catch (IOException e) {
            listener.onFailure(e.toString());
        }
        listener.onFinish();
    }

    public void execute(String[] args, final FfmpegResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String[] command = new String[args.length + 1];
        command[0] = FfmpegCommands.getFfmpegPath(context);
        System.arraycopy(args, 0, command, 1, args.length);
        main.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    final String progress = line;
                    output.append(line).append('\n');
                    main.post(() -> handler.onProgress(progress));
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
                success = false;
            }
            final String message = output.toString();
            final boolean succeeded = success;
            main.post(() -> {
                if (succeeded) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }
}
