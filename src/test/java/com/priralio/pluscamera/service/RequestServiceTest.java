package com.priralio.pluscamera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.priralio.pluscamera.a.response.BannerListResponse;
import com.priralio.pluscamera.a.response.FileInfoResponse;
import com.priralio.pluscamera.a.response.NoticeListResponse;
import com.priralio.pluscamera.a.response.SingleValueResponse;
import com.priralio.pluscamera.a.response.VersionResponse;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.impl.BannerListRequest;
import com.priralio.pluscamera.request.impl.FileContentRequest;
import com.priralio.pluscamera.request.impl.FileDownloadRequest;
import com.priralio.pluscamera.request.impl.NoticeListRequest;
import com.priralio.pluscamera.request.impl.VersionCheckRequest;
import com.priralio.pluscamera.util.NetworkUtils;
import com.priralio.pluscamera.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Requests sent through RequestManager, as the screens send them, reach a server on this machine
 * that the debug server settings point at, and come back parsed on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceTest {
	private HttpServer server;
	private String lastBody;
	private byte[] uploaded;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] in = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String reply;
			if (path.equals("/vserver.im")) {
				lastBody = new String(in, StandardCharsets.UTF_8);
				reply = "<result><code>10000</code><msg>ok</msg><upgrade>N</upgrade><version>9.1.0</version></result>";
			} else if (query.contains("cmd=noticeList")) {
				reply = "<result><code>10000</code><msg>ok</msg><notice_list><notice><notice_seq>7</notice_seq>"
						+ "<title_txt>Hello</title_txt></notice></notice_list></result>";
			} else if (query.contains("cmd=bannerList")) {
				reply = "<result><code>10000</code><msg>ok</msg><banner_list></banner_list></result>";
			} else if (path.startsWith("/restapi/file")) {
				uploaded = in;
				reply = "{\"ParamSet\":{\"RT\":\"0000\",\"FILE_ID\":\"f1\",\"FILE_NAME\":\"a.jpg\"}}";
			} else {
				reply = "file-content";
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", reply.startsWith("{") ? "application/json" : "text/xml");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		PreferenceUtil.setServerType(0);
		PreferenceUtil.setDevApiUrl(base());
		idle();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends through the given RequestManager call and waits for the reply on the main looper. */
	private static ApiResponse send(ApiRequest request, int kind) throws InterruptedException {
		final ApiResponse[] result = new ApiResponse[1];
		final boolean[] done = new boolean[1];
		request.setListener(response -> {
			result[0] = response;
			done[0] = true;
		});
		if (kind == 0) {
			RequestManager.request(request);
		} else if (kind == 1) {
			RequestManager.download(request);
		} else {
			RequestManager.upload(request);
		}
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("no reply", done[0]);
		return result[0];
	}

	@Test
	public void versionNoticeAndBannerRequestsComeBackParsed() throws Exception {
		assertTrue(RequestManager.isServiceAvailable());
		VersionCheckRequest version = new VersionCheckRequest();
		version.osInfo = "T";
		version.appVersion = NetworkUtils.getAppVersion();
		version.appName = "U";
		VersionResponse versionResponse = (VersionResponse) send(version, 0);
		assertTrue(versionResponse.isSuccess());
		assertEquals("9.1.0", versionResponse.version);
		assertTrue(lastBody.contains("cmd=checkRecentVer"));

		NoticeListResponse notices = (NoticeListResponse) send(new NoticeListRequest(), 0);
		assertTrue(notices.isSuccess());
		assertEquals("Hello", notices.getNotices().get(0).getTitle());

		assertTrue(((BannerListResponse) send(new BannerListRequest(), 0)).isSuccess());
	}

	@Test
	public void downloadAndUploadThreadsMoveTheFile() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 1000, 1000, 1000);
		FileDownloadRequest download = new FileDownloadRequest();
		download.filePath = base() + "/share/a b.jpg";
		download.fileName = new File(dir, "a.jpg").getPath();
		SingleValueResponse saved = (SingleValueResponse) send(download, 1);
		assertEquals(0, saved.getErrorType());
		assertEquals("file-content", new String(Files.readAllBytes(new File(dir, "a.jpg").toPath()), StandardCharsets.UTF_8));

		FileContentRequest upload = new FileContentRequest();
		upload.baseUrl = base();
		upload.nonce = "n1";
		upload.filePath = new File(dir, "a.jpg").getPath();
		upload.size = 12;
		FileInfoResponse info = (FileInfoResponse) send(upload, 2);
		assertTrue(info.isSuccess());
		assertEquals("f1", info.fileId);
		assertArrayEquals("file-content".getBytes(StandardCharsets.UTF_8), uploaded);
	}

	@Test
	public void unreachableServerCompletesWithAnError() throws Exception {
		PreferenceUtil.setDevApiUrl("http://127.0.0.1:1");
		ApiResponse response = send(new NoticeListRequest(), 0);
		assertNotNull(response);
		assertEquals(-12, response.getErrorType());
	}
}
