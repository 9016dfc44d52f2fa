/*
 * Downloads a named story theme as a zip over HTTP, unpacks it into that theme's directory and
 * reports whether it worked. onCreate reads the theme name, resolves its URL and directories, and
 * hands a DownloadTask to a thread pool. The task connects with up to three attempts, streams the
 * body to a file while moving the progress bar, and unzips the file. It then posts a
 * DownloadResultRunnable back to the UI thread. The volatile cancelled flag is set by the back
 * button and is polled by the retry path, the copy loop and the unzip loop, so the worker can stop
 * early.
 */
package com.priralio.pluscamera.story.theme;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrara.precondition.Logger;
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
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeDownloadActivity extends KiwiBaseActivity {
    private static final String TAG = ThemeDownloadActivity.class.getSimpleName();

    public static final String EXTRA_THEME_NAME = "theme_name";

    private ViewGroup backgroundView;
    private ProgressBar progressBar;

    /**
     * Maps theme names to zip URLs and is filled by initThemeUrls; a name with no entry leaves
     * downloadUrl null.
     */
    private HashMap<String, String> themeUrls = new HashMap<String, String>();
    private String themeName;
    private String themeRootDir = null;
    private String themeDir = null;
    private String downloadUrl = null;
    /**
     * Written on the UI thread by onBackPressed and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing, the views are not built and the download never
        // starts.
        if (isFinishing())
            return;

        // Reads the theme name first because initViews uses it to choose the URL and directories;
        // finish() inside it only marks the activity as finishing, so the calls below still run.
        setKeepScreenOn();
        initViews();

        // The download runs off the UI thread, and its result returns through runOnUiThread at the
        // end of DownloadTask.run.
        com.obrara.imageframework.util.thread.ThreadPool.getInstance().execute(new DownloadTask());
    }

    private void setKeepScreenOn() {
        themeName = (String) getIntent().getSerializableExtra(EXTRA_THEME_NAME);
        if (TextUtils.isEmpty(themeName)) {
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.obrara_activity_theme_download);

        backgroundView = (ViewGroup) findViewById(R.id.bg_activity);

        setBackgroundImage(backgroundView);

        initThemeUrls();
        // This lookup must follow initThemeUrls, and a name that is not in the map gives null.
        downloadUrl = themeUrls.get(themeName);
        themeRootDir = ThemeManager.getInstance(self).getThemeRootDir();
        themeDir = ThemeManager.getInstance(self).getThemeDir(themeName);

        progressBar = (ProgressBar) findViewById(R.id.obrara_story_theme_download_bar);
        // A maximum of 100 matches the percentage that copyWithProgress computes.
        progressBar.setMax(100);
    }

    private void initThemeUrls() {
        String serverHost = "http://themes.example:2006";

        themeUrls.put("Baby", serverHost + "/static/uploads/Baby.zip");
        themeUrls.put("Birthday", serverHost + "/static/uploads/Birthday.zip");
        themeUrls.put("Daily", serverHost + "/static/uploads/Daily.zip");
        themeUrls.put("Love", serverHost + "/static/uploads/Love.zip");
        themeUrls.put("Travel", serverHost + "/static/uploads/Travel.zip");
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super so the worker sees it while the activity closes; onPause
        // then reports the cancellation.
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a pause caused by back-press cancellation sets the cancelled result and toast here;
        // other pauses leave the result untouched.
        if (cancelled) {
            setResult(RESULT_CANCELED);
            CustomToast.show(getApplicationContext(), R.string.theme_download_fail, Toast.LENGTH_SHORT);
        }
    }

    private void copyWithProgress(InputStream source, OutputStream target, URLConnection connection) throws IOException {
        // The response's declared length serves as the denominator of the percentage.
        int totalSize = connection.getContentLength();

        // copy with progress
        byte[] buff = new byte[4048];
        int length;
        int progress = 0;
        int pgr;
        while ((length = source.read(buff)) > 0) {
            // The flag is checked after each read, so cancelling drops at most one buffer that was
            // read but not written.
            if (cancelled)
                break;// break point for cancelling
            target.write(buff, 0, length);

            // set progress bar
            progress += length;
            // The float cast keeps the fraction: with totalSize 200000 and progress 50000 this
            // gives 25, where integer division would stay at 0 until the copy ended.
            pgr = (int) ((float)progress / totalSize * 100);
            progressBar.setProgress(pgr);
        }
    }

    private void unzip(File zipFile) throws IOException {
        InputStream input = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            input = new FileInputStream(zipFile);

            zis = new ZipInputStream(new BufferedInputStream(input));
            ZipEntry ze;
            String filename;
            final int BUFFER = 4048;
            byte[] data = new byte[BUFFER];

            // Unpacks into themeDir, and anything already there is removed first so files from an
            // older copy of the theme do not mix in.
            File themePath = new File(this.themeDir);

            // delete previous theme files
            if (themePath.exists()) {
                if (themePath.isFile())
                    themePath.delete();
                else
                    FileHelper.delete(themePath, false);
            }

            if (!themePath.exists())
                themePath.mkdirs();

            while ((ze = zis.getNextEntry()) != null) {
                // Cancellation surfaces as an IOException, which DownloadTask logs as an unzip
                // failure before deleting the zip.
                if (cancelled)
                    throw new IOException();

                filename = ze.getName();
                // For a themePath of /t/Love, an entry named ../x resolves to /t/x and fails the
                // prefix check below; the added separator also stops /t/LoveX from passing.
                File targetFile = new File(themePath + File.separator + filename);

                // skip entries that would end up outside the theme folder
                if (!targetFile.getCanonicalPath().startsWith(themePath.getCanonicalPath() + File.separator))
                    continue;

                // The folder was cleared above, so an existing target can only come from earlier
                // entries of this archive, including parent folders made for files, and the first
                // one is kept.
                if (targetFile.exists())
                    continue;

                if (ze.isDirectory()) {
                    targetFile.mkdirs();
                    continue;
                }

                int count;
                try {
                    // Entries can arrive without their own directory entries, so parent folders
                    // are created before writing.
                    targetFile.getParentFile().mkdirs();
                    fos = new FileOutputStream(targetFile);

                    bos = new BufferedOutputStream(fos, BUFFER);
                    // Here read returns -1 at the end of the current entry, not at the end of the
                    // whole archive.
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                } finally {
                    // close the entry streams even when copying fails
                    if (bos != null) {
                        try {
                            bos.close();
                            // Setting the stream to null after closing keeps the outer finally
                            // from closing the same stream a second time.
                            bos = null;
                        } catch (Exception e) {
                            Logger.e(TAG, "bufferedOutputStream.close. Exception", e);
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                            fos = null;
                        } catch (Exception e) {
                            Logger.e(TAG, "fileOutputStream.close. IOException", e);
                        }
                    }
                }
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Logger.e(TAG, "fileInputStream.close. Exception", e);
                }
            }

            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    Logger.e(TAG, "zipInputStream.close. Exception", e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.e(TAG, "fileOutputStream.close. Exception", e);
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    Logger.e(TAG, "bufferedOutputStream.close. Exception", e);
                }
            }

            // delete downloaded zip file
            if (zipFile != null && zipFile.exists())
                zipFile.delete();
        }
    }

    class DownloadTask extends com.obrara.imageframework.util.task.AnimationController {
        /**
         * Exposes the outer activity so that DownloadResultRunnable can set its result and finish
         * it.
         */
        final ThemeDownloadActivity activity = ThemeDownloadActivity.this;

        public DownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            File zip = null;
            boolean result = false;
            // failed marks a connection or copy error; result becomes true only after a completed
            // unzip, and result alone decides the outcome that is reported.
            boolean failed = false;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream fout = null;

            Logger.d(TAG, "Request sticker download : " + downloadUrl);
            try {
                // create connection
                URL url = new URL(downloadUrl);
                // Retries happen only on connect timeouts, with the timeout growing through 2, 4
                // and 6 seconds; a timeout on the third attempt, or any other exception, reaches
                // the outer catch as a failure.
                try { // 1st
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                } catch (SocketTimeoutException ste0) {
                    Logger.e(TAG, "Http Connection failed:0 SocketTimeoutException", ste0);

                    // Returning here still runs the finally block, so a cancelled task reports
                    // false to the UI thread.
                    if (cancelled)
                        return;

                    try { // 2nd
                        Logger.d(TAG, "Http Connection failed: 1");
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(4000);
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();
                    } catch (SocketTimeoutException ste1) {
                        if (cancelled)
                            return;

                        // 3rd
                        Logger.d(TAG, "Http Connection failed: 2");
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(6000);
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();
                    }
                }

                // set file streams
                Logger.d(TAG, "Expected Filelength = " + connection.getContentLength());
                input = new BufferedInputStream(connection.getInputStream(), 4048);

                if (!new File(themeRootDir).exists())
                    new File(themeRootDir).mkdirs();

                if (!new File(themeDir).exists())
                    new File(themeDir).mkdirs();

                // The zip is written inside themeDir under the theme's own name, and any earlier
                // file at that path is deleted first.
                zip = new File(themeDir + File.separator + themeName);
                if (zip.exists())
                    FileHelper.delete(zip, true);

                fout = new FileOutputStream(zip, false);

                // copy with progress
                copyWithProgress(input, fout, connection);

                fout.flush();
            } catch (Exception ex) {
                Logger.e(TAG, "Could not sticker to: " + downloadUrl, ex);
                failed = true;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "in.close. IOException", e);
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "fout.close. IOException", e);
                    }
                }

                if (connection != null)
                    connection.disconnect();

                // zip is still null when the error came before the file path was chosen, and in
                // that case nothing is deleted.
                if (zip != null && zip.exists()) {
                    // a failed download is removed without unzipping
                    if (failed) {
                        zip.delete();
                    } else {
                        try {
                            // A copy cut short by cancellation is not unzipped, so result stays
                            // false and the zip is deleted below.
                            if (!cancelled) {
                                unzip(zip);
                                result = true;
                            }
                        } catch (IOException unze) {
                            Logger.e(TAG, "unzip. IOException", unze);
                        }

                        if (!result)
                            FileHelper.delete(zip, true);
                    }
                }

                // Posted from the finally block, so success, failure and the early returns after
                // cancellation all end by finishing the activity through DownloadResultRunnable.
                runOnUiThread(new DownloadResultRunnable(this, result));
            }
        }
    }
}
