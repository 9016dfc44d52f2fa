/*
 * Downloads one request's URL to a file on a background thread and reports the outcome to a
 * ResultHandler. run calls download, which fills the request's own ApiResponse with an error type
 * and the saved path; deliverResult then passes it on unless the request was cancelled. The conn,
 * httpClient and httpReq fields are shared with DownloadCancelCallback, so a cancel from another
 * thread can close the live transport. Progress goes to the request's ProgressListener as a whole
 * percentage each time that value changes.
 */
package com.priralio.pluscamera.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.priralio.pluscamera.R;
import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ErrorInfo;
import com.priralio.pluscamera.request.base.FileTransfer;
import com.priralio.pluscamera.request.base.ProgressListener;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.request.base.TextCallback;
import com.priralio.pluscamera.util.FileUtil;
import com.priralio.pluscamera.util.LogUtil;
import com.priralio.pluscamera.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Performs one download on its own thread. mode picks the transport: HttpURLConnection or the HTTP
 * client (UboxConfig.DOWNLOAD_TYPE_*), and any other value returns an untouched response.
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";

    /**
     * Set by DownloadCancelCallback. Once true, deliverResult reports nothing: cancel() has
     * reported the error.
     */
    volatile boolean cancelled = false;

    /**
     * Message codes that ResultForwarder and SimpleResultForwarder post and that both handlers
     * switch on, so the three values must stay distinct.
     */
    public static final int CALLBACK = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;

    private String url;
    private ApiRequest request;
    /**
     * Package-visible so DownloadCancelCallback can pick which transport to close.
     */
    int mode;

    /**
     * Assigned by downloadFile before connecting and read by the cancelling thread.
     */
    HttpURLConnection conn;

    /**
     * Both are assigned during the HttpClient download and released by executeGetDownload's
     * finally block and also by a cancel.
     */
    HttpClient httpClient;
    HttpGet httpReq;

    private ResultHandler listener;

    /**
     * Taken from a FileTransfer request in the constructor; while it is null, reportProgress does
     * nothing.
     */
    private ProgressListener progressListener = null;
    private ApiRequest.CancelCallback cancelCallback = new DownloadCancelCallback(this);

    public DownloadThread(String url, ApiRequest request, int mode,
            ResultHandler callback) {
        this.url = url;
        this.request = request;
        this.mode = mode;
        this.listener = callback;
        // Registers the hook here, so that when the request is cancelled it can reach this
        // thread's transport fields.
        this.request.setCancelCallback(cancelCallback);

        if (request instanceof FileTransfer) {
            progressListener = ((FileTransfer) request).getListener();
        }
    }

    @Override
    public void run() {
        ApiResponse result = download();
        deliverResult(result);
    }

    /**
     * The return values of downloadFile and downloadWithHttpClient are ignored, because both fill
     * the same response object in place. With a mode that matches neither constant, the response
     * keeps what createResponse gave it, apart from the data set below.
     */
    protected ApiResponse download(Void... arg0) {
        LogUtil.verbose(TAG, "start file download url : " + request.getUrl());

        final ApiResponse response = request.createResponse();

        // downloads through HttpURLConnection or through the HTTP client, as mode names
        if (UboxConfig.DOWNLOAD_TYPE_HTTP_URL_CONNECTION == mode) {
            downloadFile(response);
        } else if (UboxConfig.DOWNLOAD_TYPE_HTTP_CLIENT == mode) {
            downloadWithHttpClient(response);
        }
        LogUtil.verbose(TAG, "network result : " + response.getMessage());
        // Runs on every path, failures included, so the response always carries the request's tag
        // as its data.
        response.setData(request.getTag());

        return response;
    }

    /**
     * Called from the copy loops on this download thread, so the ProgressListener runs here and
     * not on a handler's thread; only values[0] is used.
     */
    protected void reportProgress(Integer... values) {
        if(progressListener != null) {
            progressListener.onProgress(values[0]);
        }
    }

    /**
     * A null response becomes onWarning with just the url. Otherwise onResponse carries the
     * response even when its error type records a failure, because download failures never go
     * through onError.
     */
    protected void deliverResult(ApiResponse response) {
        if (cancelled) {
            return;
        } else if (response == null) {
            listener.onWarning(url);
        } else {
            listener.onResponse(url, response);
        }
    }

    /**
     * Called by DownloadCancelCallback on the cancelling thread, so onError reaches the listener
     * from there rather than from run.
     */
    protected void cancel() {
        cancelled = true;
        listener.onError(url);
    }

    /**
     * Error types set here: RESULT_SUCCESS on HTTP 200, RESULT_ERROR_NETWORK_UNKNOWN for another
     * status, RESULT_ERROR_NETWORK_TIMEOUT for timeouts, RESULT_ERROR_IO for other I/O failures,
     * RESULT_ERROR_UNKNOWN for anything else.
     */
    private ApiResponse downloadFile(final ApiResponse response) {
        InputStream mInputStream = null;
        FileOutputStream mFileOutputStream = null;

        try {
            // Stays null for requests that are not FileTransfer. new File(null) then throws
            // NullPointerException, which is recorded as RESULT_ERROR_UNKNOWN.
            String downloadFilePath = null;

            if (request instanceof FileTransfer) {
                downloadFilePath = ((FileTransfer) request).getFileName();
            }

            URL url = new URL(request.getUrl());
            LogUtil.verbose(TAG, "mRequestData.getRequestUrl() : " + request.getUrl());
            // Stored in the field before connecting, so a cancel can disconnect it in the middle
            // of the transfer.
            conn = (HttpURLConnection) url.openConnection();
            // A read that waits 10 s without data raises SocketTimeoutException, recorded as a
            // timeout.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/octet-stream");
            conn.setRequestProperty("User-Agent", "Android");
            conn.setInstanceFollowRedirects(true);
            conn.setDoInput(true);
            conn.connect();

            // This is -1 when the server sends no length; curProgress then stays at lastProgress
            // and no progress is reported.
            int FileLength = conn.getContentLength();
            LogUtil.verbose(TAG, "connection.getContentLength() : " + FileLength);
            mInputStream = new BufferedInputStream(conn.getInputStream());
            LogUtil.verbose(TAG, "input.available() : " + mInputStream.available());
            File downloadFile = new File(downloadFilePath);
            mFileOutputStream = new FileOutputStream(downloadFile);

            byte[] buf = new byte[10240];
            long total = 0;
            int lastProgress = 0;
            int curProgress;
            int len;

            while ((len = mInputStream.read(buf)) > -1) {
                mFileOutputStream.write(buf, 0, len);
                total += len;

                // The math is done in long because total is a long, so 100 * total cannot overflow
                // an int. For example, 10240 of 200000 bytes gives 1024000 / 200000 = 5, and 5 is
                // reported once.
                curProgress = FileLength > 0 ? (int)(100 * total / FileLength) : lastProgress;
                if (lastProgress != curProgress) {
                    reportProgress(curProgress);
                    lastProgress = curProgress;
                }
            }

            mFileOutputStream.flush();
            mFileOutputStream.close();

            // scan file
            Uri uri = Uri.parse("file://" + downloadFilePath);
            // Broadcasts the saved path so the system media scanner indexes the new file.
            Context ctx = NetworkUtils.getContext();
            ctx.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            // The status is read only after the body is saved. A non-200 reply still leaves its
            // body at downloadFilePath and yields RESULT_ERROR_NETWORK_UNKNOWN.
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                response.setErrorType(UboxConfig.RESULT_SUCCESS);
            } else {
                response.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN);
            }
            response.setMessage(downloadFilePath);

            // Responses that implement TextCallback also receive the path directly, on this
            // thread.
            if (response instanceof TextCallback) {
                ((TextCallback) response).onText(downloadFilePath);
            }
        } catch (SocketTimeoutException e) {
            // Both timeout types are subclasses of IOException, so these catches must stay before
            // the IOException catch, or timeouts would be recorded as RESULT_ERROR_IO.
            response.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT);
        } catch (ConnectTimeoutException e) {
            response.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT);
        } catch (IOException e) {
            LogUtil.error(TAG, "IOException IOException ");
            e.printStackTrace();
            response.setErrorType(UboxConfig.RESULT_ERROR_IO);
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception Exception ");
            e.printStackTrace();
            response.setErrorType(UboxConfig.RESULT_ERROR_UNKNOWN);
        } finally {
            // Runs on every exit. A second close after the normal close has no effect, and a
            // failure partway through the loop leaves the partial file in place.
            try {
                if (mFileOutputStream != null) {
                    mFileOutputStream.flush();
                    mFileOutputStream.close();
                }
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * Builds a new HTTP/1.1 client for each download, with 10 s connect and socket timeouts and
     * only the http scheme on port 80 registered with its connection manager.
     */
    private ApiResponse downloadWithHttpClient(ApiResponse response) {
        HttpParams httpparams = new BasicHttpParams();

        ErrorInfo result = null;

        httpparams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
        HttpConnectionParams.setSoTimeout(httpparams, 10000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        ThreadSafeClientConnManager connectionManager;

        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        connectionManager = new ThreadSafeClientConnManager(httpparams, schemeRegistry);
        httpClient = new DefaultHttpClient(connectionManager, httpparams);
        // Only request type 6 is downloaded. For any other type, result stays null and the
        // response is returned without an error type or message set here.
        switch (request.getType()) {
            case 6:
                result = executeGetDownload(httpClient);
                break;
        }
        if (result != null) {
            response.setErrorType(result.code);
            response.setMessage(result.message);

            if (response instanceof TextCallback) {
                ((TextCallback) response).onText(result.message);
            }
        }
        return response;
    }

    /**
     * Codes: 404 is passed through. Any other non-200 status or unexpected failure gives
     * RESULT_ERROR_NETWORK_UNKNOWN, timeouts give RESULT_ERROR_NETWORK_TIMEOUT, and short storage
     * gives RESULT_ERROR_IO. Success gives RESULT_SUCCESS with the saved path, which is null when
     * saving failed or the request is not a FileTransfer.
     */
    private ErrorInfo executeGetDownload(final HttpClient client) {
        InputStream is = null;
        SkipFullyInputStream sis = null;

        try {
            ErrorInfo result = null;
            String newCacheFileName = null;

            // Kept in the field so a cancel can abort it while execute or the body read is
            // blocked.
            httpReq = new HttpGet(request.getUrl());
            httpReq.setHeader("Accept", "application/octet-stream");
            httpReq.setHeader("User-Agent", "Android");
            HttpResponse response = client.execute(httpReq);
            int StatusCode = response.getStatusLine().getStatusCode();
            // A non-200 status returns before the body is touched; the outer finally still
            // releases the client.
            if (StatusCode != 200) {
                LogUtil.error(TAG, "executeRequestTypeGetFileDownload Error : " + StatusCode);
                if (StatusCode == 404) {
                    return new ErrorInfo(StatusCode, null);
                } else {
                    return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null);
                }
            }
            HttpEntity resEntity = response.getEntity();
            // This is -1 when the length is unknown. -1 passes the storage check below and turns
            // off progress in saveStreamToFile.
            long fileLength = resEntity.getContentLength();
            LogUtil.verbose(TAG, "entity.getContentLength() : " + fileLength);
            if (resEntity != null) {
                try {
                    is = resEntity.getContent();
                    sis = new SkipFullyInputStream(is);

                    if (request instanceof FileTransfer) {
                        String saveFileName = ((FileTransfer) request).getFileName();
                        // Gives the bytes free under DCIM, or -1 when storage is absent or being
                        // checked. A 5 MB body (5242880) needs more than 5242880 + 1048576 =
                        // 6291456 bytes free, and a result of -1 fails the check for any length of
                        // -1 or more.
                        long currentStorage = getAvailableStorage();

                        // the file plus 1 MB must fit into the available storage
                        if (fileLength + (1 * 1024 * 1024L) >= currentStorage) {
                            result = new ErrorInfo(UboxConfig.RESULT_ERROR_IO,
                                            NetworkUtils.getContext().getResources()
                                                    .getString(R.string.str_share_not_enough_available_storage));
                        } else {
                            newCacheFileName = saveStreamToFile(sis, saveFileName,
                                            fileLength);
                            result = new ErrorInfo(UboxConfig.RESULT_SUCCESS, newCacheFileName);
                        }
                    } else {
                        // The body is not read for non-FileTransfer requests; the finally below
                        // consumes it.
                        result = new ErrorInfo(UboxConfig.RESULT_SUCCESS, newCacheFileName);
                    }
                } finally {
                    // Closing the wrapper already closes is, so the second close repeats that step
                    // before consumeContent.
                    if (sis != null) {
                        sis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    resEntity.consumeContent();
                }
                return result;
            }
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null);
        } catch (ConnectTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null);
        } finally {
            // Shuts down this download's connection manager and aborts the request on every exit,
            // including the early returns above.
            releaseRequest(client, httpReq);
        }
        return new ErrorInfo(UboxConfig.RESULT_ERROR_UNKNOWN, null);
    }

    /**
     * Measures free bytes on the volume that holds the public DCIM directory, creating that
     * directory first. It returns -1 when the state is checking or not mounted, when the directory
     * is not a writable directory, or when StatFs throws.
     */
    public static long getAvailableStorage() {
        String status = Environment.getExternalStorageState();
        long availableSpare = -1;

        if (Environment.MEDIA_CHECKING.equals(status))
            return availableSpare;

        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File f = new File(dcim.toString());
            f.mkdirs();

            if (f.isDirectory() && f.canWrite()) {
                StatFs stat = null;
                try {
                    stat = new StatFs(dcim.toString());
                    // The cast to long comes before the multiply so the product cannot overflow an
                    // int: 2000000 blocks of 4096 bytes is 8192000000, above Integer.MAX_VALUE.
                    availableSpare = (long) stat.getAvailableBlocks() * stat.getBlockSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return availableSpare;
    }

    /**
     * Copies the whole stream to savePath with percentage progress, broadcasts a media scan and
     * returns savePath. After an I/O failure it closes and deletes the file and returns null. A
     * null savePath throws from new File before the try, which executeGetDownload records as
     * RESULT_ERROR_NETWORK_UNKNOWN.
     */
    private String saveStreamToFile(SkipFullyInputStream is, String savePath,
                long fileSize) {
        File file = new File(savePath);
        FileOutputStream bos = null;

        try {
            bos = new FileOutputStream(file);

            byte[] buf = new byte[10240];
            // total is a double, so the division below is in floating point and then truncated by
            // the cast: 10240 of 30000 bytes gives 34.13, reported as 34.
            double total = 0;
            int lastProgress = 0;
            int curProgress;
            int len;

            while ((len = is.read(buf)) > -1) {
                bos.write(buf, 0, len);
                total += len;

                curProgress = fileSize > 0 ? (int)(100 * total / fileSize) : lastProgress;
                if (lastProgress != curProgress) {
                    reportProgress(curProgress);
                    lastProgress = curProgress;
                }
            }

            bos.flush();
            bos.close();
            // Stream is cached now.
            LogUtil.verbose(TAG, "getImageCache():save cache file completed.");

            // scan file
            Uri uri = Uri.parse("file://" + savePath);
            Context ctx = NetworkUtils.getContext();
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            return savePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when saving failed; the partial file is removed.
        try {
            LogUtil.error(TAG, "Error save cache file. remove cache file.");
            FileUtil.deleteFile(savePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Can run twice for one download, from executeGetDownload's finally block and from
     * DownloadCancelCallback on another thread; a null argument makes its step be skipped.
     */
    void releaseRequest(final HttpClient client, final HttpGet request) {
        if (client != null)
            client.getConnectionManager().shutdown();
        if (request != null)
            request.abort();
    }

    /**
     * Its skip keeps going until n bytes are passed or the stream ends. When the wrapped skip
     * returns 0, it reads one byte to tell a stall from the end of the stream. For example,
     * skip(100) with wrapped skips of 60, then 0 (one byte read), then 39 gives 60 + 1 + 39 = 100.
     */
    private class SkipFullyInputStream extends FilterInputStream {
        public SkipFullyInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long total = 0;
            long cur = 0;

            while (total < n) {
                cur = in.skip(n - total);
                if (cur == 0) {
                    // A negative read marks the end of the stream, so the count returned can be
                    // less than n.
                    if (read() < 0) {
                        break;
                    } else {
                        cur = 1;
                    }
                }
                total += cur;
            }
            return total;
        }
    }
}
