// Replacement for the PRDownloader library, which no registry here serves: fetches a URL into dirPath/fileName
// on a background thread and reports on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    // This replacement neither pauses nor cancels, so these listeners are never called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Returns nothing in this stub, whereas PRDownloader's start returns the download's int id;
     * this stub also works without the PRDownloader.initialize call the library expects first.
     */
    public void start(OnDownloadListener listener) {
        onStartOrResumeListener.onStartOrResume();
        new Thread(() -> {
            File temp = new File(file.getPath() + ".temp");
            try {
                URL u = new URL(url);
                // Quote the spaces and other characters of file names that a request line can't carry
                URL quoted = new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null).toURL();
                HttpURLConnection connection = (HttpURLConnection) quoted.openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        current += read;
                        Progress progress = new Progress(current, total);
                        mainThread.post(() -> onProgressListener.onProgress(progress));
                    }
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("Cannot write " + file);
                }
                mainThread.post(listener::onDownloadComplete);
            } catch (Exception e) {
                temp.delete();
                mainThread.post(() -> listener.onError(new Error()));
            }
        }).start();
    }
}
