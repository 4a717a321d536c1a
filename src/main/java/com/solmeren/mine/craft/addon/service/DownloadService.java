/*
 * Downloads one url per start command, on its own thread, into the public Downloads folder under
 * the url's last path segment. Progress, success and failure go back to the ResultReceiver from
 * the intent as STATUS_PROCESS, STATUS_OK or STATUS_ERROR. Each status carries the caller's
 * SERVICE_ID and a PROGRESS percent and is posted to the main thread. IntentHelper shares getFile,
 * so the game opens the same file. Destroying the service sets a flag that the copy loop checks
 * between reads.
 */
package com.solmeren.mine.craft.addon.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadService extends Service {

    public static final String URL = "url";
    public static final String SERVICE_ID = "service_id";
    public static final String RECEIVER = "receiver";
    public static final String PROGRESS = "progress";
    public static final int STATUS_PROCESS = 1;
    public static final int STATUS_OK = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Set by stopService, which ends the transfer.
     */
    private volatile boolean isStopped;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The file of this url in the public Downloads folder.
     */
    public static File getFile(String url) {
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, where network access throws. START_NOT_STICKY
        // means a killed process does not restart the download.
        new Thread(() -> load(intent.getStringExtra(URL), intent.getStringExtra(SERVICE_ID), intent.getParcelableExtra(RECEIVER))).start();
        return START_NOT_STICKY;
    }

    private void load(String url, String serviceId, ResultReceiver receiver) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // Any non-2xx code becomes an exception and so STATUS_ERROR; for example, 404 / 100 is
            // 4.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long length = connection.getContentLengthLong();
            final File file = getFile(url);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // After a stop the method returns without sending any status, and the file
                    // keeps whatever was written so far.
                    if (isStopped) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent of bytes written: 8192 of 40000 gives 819200 / 40000 = 20. When the
                    // length is -1 (unknown) or too small, max makes the divisor done, giving 100.
                    send(receiver, serviceId, STATUS_PROCESS, (int) (done * 100 / Math.max(length, done)));
                }
            }
            send(receiver, serviceId, STATUS_OK, 100);
        } catch (Exception e) {
            // Any failure, from connecting to writing, reports progress 0.
            send(receiver, serviceId, STATUS_ERROR, 0);
        }
    }

    /**
     * Sends from the main thread, as a ResultReceiver's Handler would.
     */
    private void send(ResultReceiver receiver, String serviceId, int status, int progress) {
        final Bundle result = new Bundle();
        result.putString(SERVICE_ID, serviceId);
        result.putInt(PROGRESS, progress);
        handler.post(() -> receiver.send(status, result));
    }

    @Override
    public void onDestroy() {
        isStopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
