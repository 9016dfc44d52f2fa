/*
 * Downloads a themed sticker pack as a zip over HTTP, then unpacks it into that theme's folder and
 * reports to a listener. download looks up the pack's URL and folder paths into instance fields,
 * calls onStart on the caller's thread, and hands a task to a shared executor. The task connects
 * with up to three attempts and streams the body to a file while reporting percent progress. It
 * then unzips that file and calls onFinish from its finally block with whether unzipping
 * completed. The volatile cancelled flag is read by the copy loop, the retry steps and the unzip
 * loop, so cancel stops work at those points.
 */
package com.priralio.pluscamera.story.theme;

import android.content.Context;
import android.text.TextUtils;

import com.obrara.precondition.Logger;
import com.obrara.imageframework.util.task.AnimationController;
import com.obrara.imageframework.util.task.TaskExecutor;
import com.obrara.scheduler.SchedulerConfig;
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
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerDownloader {
	private static final String TAG = StickerDownloader.class.getSimpleName();

	private Context context;
	private DownloadListener listener;
	/**
	 * Maps a pack name to its zip URL and is filled once by initUrls in the constructor. A name
	 * missing here gives a null downloadUrl, so new URL fails in the task and the listener gets
	 * onFinish(false).
	 */
	private HashMap<String, String> stickerUrls = new HashMap<String, String>();

	private String stickerName = null;
	private String downloadDir = null;
	private String themeDir = null;
	private String downloadUrl = null;
	/**
	 * Volatile because cancel may be called on a different thread from the task that reads it.
	 * Nothing in this class sets it back to false, so after cancel every later download on the
	 * same instance also ends early with onFinish(false).
	 */
	private volatile boolean cancelled = false;

	public StickerDownloader(Context context) {
		this.context = context;
		initUrls();
	}

	private void initUrls() {
		// The build flag picks the test-host set of URLs or the regular set; both sets use the
		// same ten keys.
		if (SchedulerConfig.IS_DEV) {
			stickerUrls.put("Baby", "http://assets.example:2015/static/uploads/Test_Baby_1.0.1.zip");
			stickerUrls.put("Birthday", "http://assets.example:2015/static/uploads/Test_Birthday_1.0.1.zip");
			stickerUrls.put("Daily", "http://assets.example:2015/static/uploads/Test_Daily_1.0.1.zip");
			stickerUrls.put("Love", "http://assets.example:2015/static/uploads/Test_Love_1.0.1.zip");
			stickerUrls.put("Travel", "http://assets.example:2015/static/uploads/Test_Travel_1.0.1.zip");
			stickerUrls.put("Travel2", "http://assets.example:2015/static/uploads/Test_Travel2_1.0.1.zip");
			stickerUrls.put("Christmas", "http://assets.example:2015/static/uploads/Test_Christmas_1.0.1.zip");
			stickerUrls.put("Cute", "http://assets.example:2015/static/uploads/Test_Cute_1.0.1.zip");
			stickerUrls.put("Pet", "http://assets.example:2015/static/uploads/Test_Pet_1.0.1.zip");
			stickerUrls.put("Documentary", "http://assets.example:2015/static/uploads/Test_Documentary_1.0.1.zip");
		} else {
			stickerUrls.put("Baby", "http://assets.example:2006/static/uploads/Baby_1.0.1.zip");
			stickerUrls.put("Birthday","http://assets.example:2006/static/uploads/Birthday_1.0.1.zip");
			stickerUrls.put("Daily", "http://assets.example:2006/static/uploads/Daily_1.0.1.zip");
			stickerUrls.put("Love", "http://assets.example:2006/static/uploads/Love_1.0.1.zip");
			stickerUrls.put("Travel", "http://assets.example:2006/static/uploads/Travel_1.0.1.zip");
			stickerUrls.put("Travel2", "http://assets.example:2006/static/uploads/Travel2_1.0.1.zip");
			stickerUrls.put("Christmas", "http://assets.example:2006/static/uploads/Christmas_1.0.1.zip");
			stickerUrls.put("Cute", "http://assets.example:2006/static/uploads/Cute_1.0.1.zip");
			stickerUrls.put("Pet", "http://assets.example:2006/static/uploads/Pet_1.0.1.zip");
			stickerUrls.put("Documentary", "http://assets.example:2006/static/uploads/Documentary_1.0.1.zip");
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty name finishes with false at once, with no onStart and no task. Otherwise the
	 * name, URL and both paths go into fields that the task reads only when it runs, so this
	 * instance holds the state of one download at a time.
	 */
	public void download(String stickerName) {
		if (TextUtils.isEmpty(stickerName)) {
			if (listener != null) {
				listener.onFinish(false);
			}
		} else {
			this.stickerName = stickerName;
			this.downloadUrl = stickerUrls.get(this.stickerName);
			this.downloadDir = ThemeManager.getInstance(this.context).getDownloadPath();
			this.themeDir = ThemeManager.getInstance(this.context).getThemePath(stickerName);

			if (listener != null) {
				listener.onStart();
			}
			
			TaskExecutor.getInstance().execute(new StickerDownloadTask());
		}
	}

	/**
	 * Copies until read signals end of stream. Progress is total bytes over Content-Length as a
	 * percent: 50000 of 200000 bytes gives 25. Casting to float first avoids integer division,
	 * which would give 0 until the last byte. A length of -1 (unknown) or 0 sends no progress.
	 */
	private void copyStream(InputStream input, OutputStream output, URLConnection urlConnection) throws IOException {
		int contentLength = urlConnection.getContentLength();

		byte data[] = new byte[4048];
		int total = 0;
		int count;
		while ((count = input.read(data)) > 0) {
			// Checked after a read, so the chunk just read is dropped. The method returns normally
			// with a partial file, and run skips unzip because cancelled is set.
			if (cancelled) {
				break;
			}

			total += count;
			output.write(data, 0, count);

			if (listener != null && contentLength > 0) {
				listener.onProgress((int) ((float) total / contentLength * 100));
			}
		}
	}

	private class StickerDownloadTask extends AnimationController {

		public StickerDownloadTask() {
			super(null);
		}

		/**
		 * The finally block closes the streams, disconnects, keeps or deletes the downloaded file
		 * and notifies the listener, so onFinish also fires when run returns early on cancel.
		 */
		@Override
		public void run() {
			Logger.debug(TAG, "Request sticker download : " + downloadUrl);

			HttpURLConnection connection = null;
			InputStream in = null;
			File downloadFile = null;
			FileOutputStream fout = null;
			boolean unzipSuccess = false;
			boolean failed = false;

			try {
				URL url = new URL(downloadUrl);
				connection = (HttpURLConnection) url.openConnection();

				// The three attempts use connect timeouts of 2, 4 and then 6 seconds, each on a
				// fresh connection. Only SocketTimeoutException is caught in the first two. Any
				// other IOException, or a timeout on the third attempt, goes to the outer catch
				// and marks the download failed.
				boolean connected = false;

                // On a connect timeout, retry with a longer timeout unless cancelled.
                try {
                    connection.setConnectTimeout(2 * 1000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();

                    connected = true;

                } catch (SocketTimeoutException e1) {
                    Logger.error(TAG, "Http Connection failed:0 SocketTimeoutException", e1);
                }

                if (!connected) {
                    // Returning here still runs finally, where downloadFile is null, so the
                    // listener receives onFinish(false).
                    if (cancelled) {
                        return;
                    }

                    try {
                        Logger.debug(TAG, "Http Connection failed: 1");

                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(4 * 1000);
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.connect();

                        connected = true;

                    } catch (SocketTimeoutException e1) {
                        // ignore.
                    }
                }

                if (!connected) {
                    if (cancelled) {
                        return;
                    }

                    Logger.debug(TAG, "Http Connection failed: 2");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(6 * 1000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                }

				Logger.debug(TAG, "Expected Filelength = " + connection.getContentLength());
				in = new BufferedInputStream(connection.getInputStream(), 4048);

				// The zip is written under themeDir and named after the sticker, so it sits inside
				// the folder that unzip later prepares and fills.
				if (!new File(downloadDir).exists()) {
					new File(downloadDir).mkdirs();
				}

				if (!new File(themeDir).exists()) {
					new File(themeDir).mkdirs();
				}

				downloadFile = new File(themeDir + File.separator + stickerName);
				if (downloadFile.exists()) {
					FileHelper.delete(downloadFile, true);
				}

				fout = new FileOutputStream(downloadFile, false);

				copyStream(in, fout, connection);

				fout.flush();
			} catch (Exception e) {
				// Any exception from building the URL, connecting, creating the file or copying
				// lands here. Setting failed makes finally delete the partial file instead of
				// unzipping it.
				Logger.error(TAG, "Could not sticker to: " + downloadUrl, e);
				failed = true;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(TAG, "in.close. IOException", e);
					}
				}

				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						Logger.error(TAG, "fout.close. IOException", e);
					}
				}

				if (connection != null) {
					connection.disconnect();
				}

				// A file that did not fail is unzipped only when not cancelled. If unzip throws or
				// is skipped, unzipSuccess stays false and the zip is deleted here. After an unzip
				// attempt, unzip's own finally also requests deletion of the zip.
				if (downloadFile != null && downloadFile.exists()) {
					if (failed) {
						downloadFile.delete();
					} else {
						try {
							if (!cancelled) {
								unzip(downloadFile);
								unzipSuccess = true;
							}
						} catch (IOException e) {
							Logger.error(TAG, "unzip. IOException", e);
						}
						if (!unzipSuccess) {
							FileHelper.delete(downloadFile, true);
						}
					}
				}

				// True needs both a copy that ended without an exception and an unzip that ran to
				// the end without cancel.
				if (listener != null) {
					listener.onFinish(unzipSuccess);
				}
			}
		}
	}

	/**
	 * Extracts the entries of zipFile into themeDir. The zip stream is opened first; then a plain
	 * file at the themeDir path is deleted, or an existing folder is passed to FileHelper.delete,
	 * before the folder is recreated.
	 */
	private void unzip(File zipFile) throws IOException {
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		File outDir = null;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		int size;
		byte[] buffer = new byte[4048];

		try {
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

			outDir = new File(themeDir);
			if (outDir.exists()) {
				if (outDir.isFile()) {
					outDir.delete();
				} else {
					FileHelper.delete(outDir, false);
				}
			}
			if (!outDir.exists()) {
				outDir.mkdirs();
			}

			for (ZipEntry ze = null; (ze = zipInputStream.getNextEntry()) != null;) {
				// Cancel surfaces as an IOException, so run treats it as a failed unzip and
				// reports false.
				if (cancelled) {
					throw new IOException();
				}

				String entryName = ze.getName();
				File outFile = new File(outDir + File.separator + entryName);
				// Skip entries that would be written outside the theme folder.
				if (!outFile.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				// An entry whose target already exists is skipped, so when names repeat, the first
				// copy wins.
				if (outFile.exists()) {
					continue;
				}

				if (ze.isDirectory()) {
					outFile.mkdirs();
				} else {
					try {
						// The path check above keeps outFile below outDir, so its parent is never
						// null. mkdirs covers entries listed before their directory entry.
						outFile.getParentFile().mkdirs();
						fileOutputStream = new FileOutputStream(outFile);
						bufferedOutputStream = new BufferedOutputStream(fileOutputStream, buffer.length);

						// read returns -1 at the end of the current entry rather than the whole
						// archive, so each loop copies exactly one file.
						while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
							bufferedOutputStream.write(buffer, 0, size);
						}

						bufferedOutputStream.flush();
					} finally {
						// Each stream is set to null after a successful close so that the outer
						// finally does not close it again.
						if (bufferedOutputStream != null) {
							try {
								bufferedOutputStream.close();
								bufferedOutputStream = null;
							} catch (Exception e) {
								Logger.error(TAG, "bufferedOutputStream.close. Exception", e);
							}
						}
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
								fileOutputStream = null;
							} catch (Exception e) {
								Logger.error(TAG, "fileOutputStream.close. IOException", e);
							}
						}
					}
				}
			}
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					Logger.error(TAG, "fileInputStream.close. Exception", e);
				}
			}

			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (Exception e) {
					Logger.error(TAG, "zipInputStream.close. Exception", e);
				}
			}

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					Logger.error(TAG, "fileOutputStream.close. Exception", e);
				}
			}

			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (Exception e) {
					Logger.error(TAG, "bufferedOutputStream.close. Exception", e);
				}
			}

			// The zip is deleted whether extraction finished, threw or was cancelled.
			if (zipFile != null && zipFile.exists()) {
				zipFile.delete();
			}
		}
	}

	/**
	 * onStart is called from download on the caller's thread; onProgress and onFinish are called
	 * from inside the task's run.
	 */
	public interface DownloadListener {
		void onStart();

		void onProgress(int progress);

		void onFinish(boolean success);
	}
}
