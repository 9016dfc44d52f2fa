/*
 * Downloads a sticker package archive over HTTP and unpacks it into the sticker directory, showing
 * progress while it runs. onCreate reads the StickerItem from the intent, builds the progress bar
 * and hands a DownloadTask to TaskExecutor. The task connects with up to three attempts, streams
 * the body to a zip file and calls unzipSticker, then posts a StickerResultRunnable to the UI
 * thread that sets the activity result and finishes. The volatile cancelled flag is set by the
 * back button on the UI thread and polled by the task in the copy loop, before unzipping and
 * between zip entries.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrara.imageframework.cache.naming.FileNameGenerator;
import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.obrara.activities.KiwiBaseActivity;
import com.priralio.pluscamera.obrara.storage.FileHelper;
import com.priralio.pluscamera.obrara.views.CustomToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerDownloadActivity extends KiwiBaseActivity {

    /**
     * Intent extra key; the value must be a serializable StickerItem whose filePath is the
     * download URL.
     */
    public static final String EXTRA_STICKER_PACKAGE = "sticker_package";

    private static final String TAG = StickerDownloadActivity.class.getSimpleName();

    private ProgressBar progressBar;
    /**
     * Package being downloaded, set in setKeepScreenOn; package-private so StickerResultRunnable
     * can return it in the result intent.
     */
    StickerItem stickerPackage;
    /**
     * Written on the UI thread by onBackPressed and read on the download thread, hence volatile so
     * the task sees the change.
     */
    private volatile boolean cancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; skip setup in that case.
        if (isFinishing()) {
            return;
        }

        setKeepScreenOn();
        // setKeepScreenOn finishes the activity when the package has no URL, so no views are built
        // and no download starts.
        if (isFinishing()) {
            return;
        }
        initViews();

        // The download runs off the UI thread; its outcome comes back through
        // StickerResultRunnable on the UI thread.
        TaskExecutor.getInstance().execute(new DownloadTask());
    }

    private void setKeepScreenOn() {
        // Reads the package from EXTRA_STICKER_PACKAGE; an empty filePath leaves nothing to
        // download, so the activity finishes.
        stickerPackage = (StickerItem) getIntent().getSerializableExtra(EXTRA_STICKER_PACKAGE);

        if (TextUtils.isEmpty(stickerPackage.filePath)) {
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.obrara_activity_sticker_download);
        progressBar = (ProgressBar) findViewById(R.id.sticker_download_progress);
        // Progress is reported as a percentage, so the bar runs from 0 to 100.
        progressBar.setMax(100);
    }

    @Override
    public void onBackPressed() {
        // Raising the flag before leaving stops copyWithProgress after its current chunk and makes
        // unzipSticker abort at the next entry.
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a user cancel reports failure here; a normal pause during a download leaves the
        // result to StickerResultRunnable.
        if (cancelled) {
            setResult(RESULT_CANCELED);
            CustomToast.show(getApplicationContext(), R.string.sticker_download_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies the body in chunks and sets progress to count over the declared content length, so
     * 2024 bytes of 4048 gives 50. A cancel stops the loop but returns normally, so run() sees no
     * failure and depends on its own cancelled check before unzipping.
     */
    private void copyWithProgress(InputStream in, OutputStream out, URLConnection http) throws IOException {
        int max = http.getContentLength();
        byte[] buf = new byte[4048];
        int n, count = 0;
        while ((n = in.read(buf)) > 0 && !cancelled) {
            out.write(buf, 0, n);
            count += n;
            progressBar.setProgress((int)((float)count / (float)max * 100f));
        }
    }

    /**
     * Extracts the archive into stickerDir/stickerId, replacing whatever was there, and deletes
     * the archive in the finally block whether extraction succeeds or not.
     */
    private void unzipSticker(File zipFile) throws IOException {
        final int BUFFER_SIZE = 4048;

        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        File targetDirectory = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

            ZipEntry zipEntry;

            targetDirectory = new File(StickerManager.getInstance(self).getStickerDir() + File.separator + stickerPackage.stickerId);
            // Clears any earlier download of this package so stale files don't survive; a plain
            // file with the same name is removed so the directory can be created.
            if (targetDirectory.exists()) {
                if (targetDirectory.isFile()) {
                    targetDirectory.delete();
                } else {
                    FileHelper.delete(targetDirectory, false);
                }
            }
            if (!targetDirectory.exists())
                targetDirectory.mkdirs();

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // The IOException makes run() treat the extraction as failed and report failure.
                if (cancelled) {
                    throw new IOException();
                }

                final String fileName = zipEntry.getName();
                File file = new File(targetDirectory + File.separator + fileName);
                // skip entries that would end up outside the target directory
                if (!file.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // The directory was just cleared, so this only skips a name the archive already
                // wrote earlier in this pass; the first copy wins.
                if (file.exists()) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    byte buffer[] = new byte[BUFFER_SIZE];

                    // write the current file to disk
                    try {
                        // An archive may list a file before any entry for its directory, so
                        // parents are created here.
                        file.getParentFile().mkdirs();
                        fileOutputStream = new FileOutputStream(file);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);

                        int count = 0;

                        while ((count = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            bufferedOutputStream.write(buffer, 0, count);
                        }

                        bufferedOutputStream.flush();
                    } finally {
                        // close the output streams
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                                // Nulling after close keeps the outer finally from closing the
                                // same stream again.
                                bufferedOutputStream = null;
                            } catch (Exception e) {
                                Logger.e(TAG, "bufferedOutputStream.close. Exception", e);
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                                fileOutputStream = null;
                            } catch (Exception e) {
                                Logger.e(TAG, "fileOutputStream.close. IOException", e);
                            }
                        }
                    }
                }
            }
        } finally {
            // Each stream is closed in its own try so one failing close doesn't keep the others
            // open; the output streams are still non-null here only when their close in the inner
            // finally threw.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "fileInputStream.close. Exception", e);
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "zipInputStream.close. Exception", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "fileOutputStream.close. Exception", e);
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                    Logger.e(TAG, "bufferedOutputStream.close. Exception", e);
                }
            }
            // The archive is removed on every path through unzipSticker, success or failure.
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * Background body of the download; outer lets StickerResultRunnable reach the activity from
     * the task.
     */
    class DownloadTask extends com.obrara.imageframework.util.task.AnimationController {

        final StickerDownloadActivity outer = StickerDownloadActivity.this;

        public DownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            // success is set only after a completed extraction; failed marks a download error and
            // decides whether the archive is deleted or unzipped.
            boolean success = false;
            boolean failed = false;
            Logger.d(TAG, "Request sticker download : " + stickerPackage.filePath);

            URL url;
            HttpURLConnection http = null;
            InputStream in = null;
            FileOutputStream fout = null;
            File zipFile = null;
            try {
                // Connects with growing timeouts of 2000, 4000 and 6000 ms; a third timeout
                // propagates to the outer catch and counts as failure.
                try {
                    url = new URL(stickerPackage.filePath);
                    http = (HttpURLConnection) url
                            .openConnection();
                    http.setConnectTimeout(2000);
                    http.setRequestMethod("GET");
                    http.setDoInput(true);
                    http.connect();
                } catch (SocketTimeoutException e) {
                    Logger.e(TAG, "Http Connection failed:0 SocketTimeoutException", e);
                    // Returning here still runs the outer finally, which posts a failure result
                    // since nothing was downloaded.
                    if (cancelled) {
                        return;
                    }
                    try {
                        Logger.d(TAG, "Http Connection failed: 1");
                        url = new URL(stickerPackage.filePath);
                        http = (HttpURLConnection) url
                                .openConnection();
                        http.setConnectTimeout(4000);
                        http.setRequestMethod("GET");
                        http.setDoInput(true);
                        http.connect();
                    } catch (SocketTimeoutException ee) {
                        if (cancelled) {
                            return;
                        }
                        Logger.d(TAG, "Http Connection failed: 2");
                        url = new URL(stickerPackage.filePath);
                        http = (HttpURLConnection) url
                                .openConnection();
                        http.setConnectTimeout(6000);
                        http.setRequestMethod("GET");
                        http.setDoInput(true);
                        http.connect();
                    }
                }
                Logger.d(TAG, "Expected Filelength = "
                        + http.getContentLength());
                in = new BufferedInputStream(http.getInputStream(), 4048);

                // The sticker directory may not exist yet on the first download.
                if (!new File(StickerManager.getInstance(self).getStickerDir()).exists())
                    new File(StickerManager.getInstance(self).getStickerDir()).mkdirs();
                zipFile = new File(StickerManager.getInstance(self).getStickerDir() + File.separator
                        + FileNameGenerator.generate(stickerPackage.filePath));
                fout = new FileOutputStream(zipFile, false);
                copyWithProgress(in, fout, http);
                fout.flush();

            } catch (Exception e1) {
                // Any error from connecting, reading or writing ends up here and marks the
                // download failed.
                Logger.e(TAG, "Could not sticker to: " + stickerPackage.filePath, e1);
                failed = true;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        Logger.e(TAG, "in.close. IOException", e2);
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e2) {
                        Logger.e(TAG, "fout.close. IOException", e2);
                    }
                }
                if (http != null) {
                    http.disconnect();
                }

                // A failed download deletes the partial archive; otherwise the archive is unzipped
                // unless the user cancelled meanwhile.
                if (failed) {
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                } else if (zipFile != null && zipFile.exists()) {
                    try {
                        // A cancel during the copy leaves a truncated archive with failed still
                        // false, so this check keeps it from being extracted.
                        if (!cancelled) {
                            unzipSticker(zipFile);
                            success = true;
                        }
                    } catch (IOException e3) {
                        Logger.e(TAG, "unzip. IOException", e3);
                    }
                    // On a cancel the archive was never passed to unzipSticker, so it is removed
                    // here.
                    if (!success) {
                        FileHelper.delete(zipFile, true);
                    }
                }

                // Posted on every path, including the early returns above, so the activity sets a
                // result and finishes on the UI thread.
                runOnUiThread(new StickerResultRunnable(this, success));
            }
        }
    }
}
