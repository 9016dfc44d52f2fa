/*
 * Downloads a sticker package archive over HTTP into the sticker directory, unpacks it into a
 * folder named after the package's stickerId, and reports progress and the outcome to a
 * DownloadListener. download checks the package and stores it, then hands a DownloadTask to
 * TaskExecutor. The task connects, streams the body through copyStream into a temporary file, and
 * then unzip extracts it and deletes the archive. The volatile cancelled flag is shared by all
 * three stages: the retry loop, the copy loop and the extraction loop each check it.
 */
package com.priralio.pluscamera.story.edit.sticker.market;

import android.content.Context;
import android.text.TextUtils;

import com.obrara.imageframework.cache.naming.FileNameGenerator;
import com.obrara.precondition.Logger;
import com.priralio.pluscamera.obrara.storage.FileHelper;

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

import com.obrara.imageframework.util.task.AnimationController;
import com.obrara.imageframework.util.task.TaskExecutor;

public class StickerDownloader {
    private static final String logTag = StickerDownloader.class.getSimpleName();
    private DownloadListener listener;
    /**
     * Package of the current download, set by download and read by DownloadTask when it runs; the
     * task does not keep its own copy.
     */
    private StickerItem stickerPackage;
    private Context context;
    /**
     * Only cancel writes this field, and nothing in this class sets it back to false. Once it is
     * set, every later download on this instance ends with onFinish(false).
     */
    private volatile boolean cancelled = false;
    
    public StickerDownloader(Context context) {
        this.context = context;
    }
    public void cancel() {
        cancelled = true;
    }    
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    
    /**
     * A null package or an empty filePath is rejected at once with onFinish(false), and onStart is
     * not called. Otherwise onStart fires before the task is queued, so the listener always sees
     * onStart before any progress.
     */
    public void download(StickerItem stickerPackage) {
        if (stickerPackage == null || TextUtils.isEmpty(stickerPackage.filePath)) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        
        this.stickerPackage = stickerPackage;
        
        if (listener != null)
            listener.onStart();
        
        TaskExecutor.getInstance().execute(new DownloadTask()); 
    }

    /**
     * Passes null to the AnimationController constructor. All of its work is in run, which ends
     * each attempt in a finally block that releases the streams, cleans up the files and reports
     * the result.
     */
    private class DownloadTask extends AnimationController  {
        public DownloadTask() {
            super(null);
        }

        @Override
        public void run() {
            // success becomes true only after unzip returns normally without cancellation.
            // downloadFailed marks any exception from connecting or copying, so the partial file
            // is deleted without trying to unzip it.
            boolean success = false;
            boolean downloadFailed = false;
            File out = null;
            
            Logger.debug(logTag, "Request sticker download : " + stickerPackage.filePath);
            HttpURLConnection httpConn = null;
            FileOutputStream fout = null;
            InputStream in = null;
            
            try {
                // each connection timeout is retried with a longer timeout, up to three attempts
                for (int timeout = 2000; ; timeout += 2000) {
                    try {
                        httpConn = (HttpURLConnection) new URL(stickerPackage.filePath).openConnection();
                        httpConn.setConnectTimeout(timeout);
                        httpConn.setRequestMethod("GET");
                        httpConn.setDoInput(true);
                        httpConn.connect(); // blocking call
                        break;
                    } catch (SocketTimeoutException e) {
                        // The timeouts go 2000, 4000, then 6000 ms. A timeout at 6000 is rethrown
                        // to the outer catch, which marks the download as failed. Other exceptions
                        // from connect skip the retry and go straight there.
                        if (timeout >= 6000) {
                            throw e;
                        }
                        if (timeout == 2000) {
                            Logger.error(logTag, "Http Connection failed:0 SocketTimeoutException", e);
                        }
                        // Returning here still runs the finally block. Since out is null and
                        // success is false, the listener gets onFinish(false).
                        if (cancelled) {
                            return;
                        }
                        Logger.debug(logTag, "Http Connection failed: " + (timeout / 2000));
                    }
                }
                // getContentLength returns -1 when the server sends no length; copyStream then
                // skips progress reports.
                Logger.debug(logTag, "Expected Filelength = " + httpConn.getContentLength());
                in = new BufferedInputStream(httpConn.getInputStream(), 4048);

                if (!new File(StickerManager.getInstance(context).getStickerDir()).exists()) {
                    new File(StickerManager.getInstance(context).getStickerDir()).mkdirs();
                }

                // The archive is written directly in the sticker root under a name derived from
                // the URL, separate from the stickerId folder that unzip fills.
                out = new File(StickerManager.getInstance(context).getStickerDir() +
                        File.separator + FileNameGenerator.generate(stickerPackage.filePath));
                
                // append is false, so an earlier file with the same name is overwritten.
                fout = new FileOutputStream(out, false);
                
                copyStream(in, fout, httpConn);
                fout.flush();
            } catch (Exception e) {
                Logger.error(logTag, "Could not sticker to: " + stickerPackage.filePath, e);
                downloadFailed = true;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioe) {
                        Logger.error(logTag, "in.close. IOException", ioe);
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ioe) {
                        Logger.error(logTag, "fout.close. IOException", ioe);
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
                // A failed transfer deletes the partial archive. A finished one is unzipped unless
                // the download was cancelled, which includes a copy that stopped early, and the
                // file is removed in that case. If unzip throws, it is removed as well.
                if (downloadFailed) {
                    if (out != null && out.exists()) {
                        out.delete();
                    }
                } else if (out != null && out.exists()) {
                    try {
                        if (!cancelled) {
                            unzip(out);
                            success = true;
                        }
                        if (!success) {
                            FileHelper.deleteRecursively(out, true);
                        }
                    } catch (IOException ioe) {
                        Logger.error(logTag, "unzip. IOException", ioe);
                        FileHelper.deleteRecursively(out, true);
                    }
                }

                // Runs on every path through run that reaches this point, including the early
                // return after a cancel during retries, so the listener receives one final result.
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        }
    }
    
    /**
     * Copies in 4048-byte chunks until the stream ends or cancelled is seen. A cancel stops the
     * loop without an exception, so run does not treat the transfer as failed; the cancelled check
     * in run then discards the file.
     */
    private void copyStream(InputStream in, OutputStream out, URLConnection conn) throws IOException {
        byte buf[] = new byte[4048];
        int curLen = 0;
        int fileLen = 0;
        int readLen = 0;
        
        fileLen = conn.getContentLength();
        
        while (true) {
            readLen = in.read(buf);
            
            // A read of -1 marks the end of the stream.
            if (readLen <= 0 || cancelled) {
                break;
            }
            out.write(buf, 0, readLen);
            
            curLen += readLen;
            
            if (listener != null && fileLen > 0) {
                // The percentage is truncated; for example, 2024 bytes of 4048 gives 50, and 4047
                // of 4048 gives 99.
                listener.onProgress((int) (curLen / (float)fileLen * 100));
            }
        }
    }

    /**
     * Extracts every entry into stickerDir/stickerId. That folder is emptied first, so the result
     * holds only this archive's contents. The archive file is deleted in the finally block whether
     * extraction succeeds or throws.
     */
    private void unzip(File file) throws IOException {
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        BufferedOutputStream bo = null;
        FileOutputStream fo = null;
        
        try {
            fileInputStream = new FileInputStream(file);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry entry = null;

            // An existing plain file in place of the folder is deleted. An existing folder is
            // emptied with deleteRecursively(parentFile, false), then created again if it is gone.
            File parentFile = new File(StickerManager.getInstance(context).getStickerDir() +
                    File.separator + stickerPackage.stickerId);
            if (parentFile.exists()) {
                if (parentFile.isFile()) {                    
                    parentFile.delete();
                } else {
                    FileHelper.deleteRecursively(parentFile, false);
                }
            }
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The trailing separator makes the prefix check below match only paths inside the
            // folder. For example, a folder ending in "12" does not accept a canonical path under
            // a sibling "123".
            String parentPath = parentFile.getCanonicalPath() + File.separator;
            
            while ((entry = zipInputStream.getNextEntry()) != null){
                // A cancel during extraction throws an IOException. run catches it, logs it and
                // deletes the archive, and success stays false.
                if (cancelled) {
                    throw new IOException();
                }
                
                String zipEntryName = entry.getName();
                
                File entryFile = new File(parentFile + File.separator + zipEntryName);
                // Entry names containing ".." that resolve outside the package folder stop the
                // whole extraction with an IOException.
                if (!entryFile.getCanonicalPath().startsWith(parentPath)) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntryName);
                }
                // The folder was just cleared, so this only skips a name that appears a second
                // time in the same archive; the first copy is kept.
                if (entryFile.exists()) {
                    continue;
                }

                if (entry.isDirectory()){
                    entryFile.mkdirs();
                    continue;
                }
                
                byte[] buffer = new byte[4048];
                File entryParent = entryFile.getParentFile();
                if (entryParent != null && !entryParent.exists()) {
                    entryParent.mkdirs();
                }
                fo = new FileOutputStream(entryFile);
                bo = new BufferedOutputStream(fo, 4048);
                int count = 0;
                while ((count = zipInputStream.read(buffer, 0, 4048)) != -1) {
                    bo.write(buffer, 0, count);
                }

                bo.flush();
                if (bo != null) {
                    try {
                        bo.close();
                        bo = null;
                    } catch (Exception e) {
                        Logger.error(logTag, "bufferedOutputStream.close. Exception", e);
                    }
                }
                
                if (fo != null) {
                    try {
                        fo.close();
                        fo = null;
                    } catch (Exception e) {
                        Logger.error(logTag, "fileOutputStream.close. IOException", e);
                    }                    
                }
            }
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Logger.error(logTag, "fileInputStream.close. Exception", e);
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                    Logger.error(logTag, "zipInputStream.close. Exception", e);
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception e) {
                    Logger.error(logTag, "fileOutputStream.close. Exception", e);
                }                    
            }    
            if (bo != null) {
                try {
                    bo.close();
                } catch (Exception e) {
                    Logger.error(logTag, "bufferedOutputStream.close. Exception", e);
                }
            }
            // Deletes the downloaded archive on both success and failure.
            if (file != null && file.exists()) {
                file.delete();
            }
        }        
    }
    
    /**
     * onProgress receives 0–100 and is called only when the content length is known.
     * onFinish(true) means the archive was downloaded and extracted.
     */
    public interface DownloadListener {
        void onStart();
        void onProgress(int percentage);
        void onFinish(boolean result);
    }
}
