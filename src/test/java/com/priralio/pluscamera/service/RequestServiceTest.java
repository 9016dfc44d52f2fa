/*
 * Starts a local DevServer once for the class and sends real requests through RequestManager to it
 * from the Robolectric main looper. Each test builds a request and hands it to RequestManager as a
 * request or a download. It then idles the main looper until the listener fires and checks the
 * response's error type. Before each download, free storage is registered for the DCIM public
 * directory through ShadowStatFs.
 */
package com.priralio.pluscamera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.FileDownloadRequest;
import com.priralio.pluscamera.request.impl.NoticeListRequest;
import com.priralio.pluscamera.util.PreferenceUtil;

import devserver.DevServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/**
 * The download thread that RequestManager runs saves a file from the app's server (the stand-in
 * on this machine), and transfers and requests that cannot be done complete with their error.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
	private static DevServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 is passed to start, so requests are built from server.url() rather than a fixed
		// port; uploads go to a fresh temporary directory.
		server = new DevServer(new File("stubs/devserver/data"), Files.createTempDirectory("uploads").toFile()).start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Sends as the screens do (kind 0 a request, 1 a download) and waits for the reply on the main looper. */
	private static ApiResponse send(ApiRequest request, int kind) throws InterruptedException {
		// A one-slot array, because the lambda cannot assign a local; a null slot means no reply
		// yet.
		final ApiResponse[] result = new ApiResponse[1];
		request.setListener(response -> result[0] = response);
		// Runs any main-looper work still queued before this request is sent.
		shadowOf(Looper.getMainLooper()).idle();
		if (kind == 0) {
			RequestManager.request(request);
		} else {
			RequestManager.download(request);
		}
		// Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, because the
		// reply arrives only when the main looper is idled.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no reply", result[0] != null);
		return result[0];
	}

	private static ApiResponse download(String path, File to, int freeBlocks) throws InterruptedException {
		// Registers the DCIM directory as 1000 blocks, with freeBlocks of them free and available.
		// Passing 100 instead of 1000 is what turns the spring.png download into error -2 below.
		ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 1000, freeBlocks, freeBlocks);
		FileDownloadRequest request = new FileDownloadRequest();
		request.filePath = server.url() + path;
		// fileName carries the whole destination path, not just a name.
		request.fileName = to.getPath();
		return send(request, 1);
	}

	@Test
	public void downloadThreadSavesTheServersFile() throws Exception {
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banner.png");
		assertEquals(0, download("/banner/spring.png", saved, 1000).getErrorType());
		// The URL path /banner/spring.png is answered from data/banners/spring.png, and the saved
		// copy must match it byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/devserver/data/banners/spring.png").toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void failedTransfersCompleteWithTheirError() throws Exception {
		File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.png");
		// A path with no file on the server comes back with the HTTP status 404 as its error type.
		assertEquals(404, download("/banner/gone.png", to, 1000).getErrorType());
		// The file and one megabyte more must fit in the free storage.
		assertEquals(-2, download("/banner/spring.png", to, 100).getErrorType());
		// Neither failed download leaves a file at the destination.
		assertTrue(!to.exists());

		// Server type 0 with this dev API URL sends the notice list request there, and it must
		// complete with error type -12.
		PreferenceUtil.setServerType(0);
		PreferenceUtil.setDevApiUrl("http://127.0.0.1:1");
		assertEquals(-12, send(new NoticeListRequest(), 0).getErrorType());
	}
}
