package com.lg.das;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lg.das.stub.DasServerStandIn;
import com.lg.das.stub.SignInServiceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in calls: SSO confirm and delete against the sign-in server, the REST client against a
 * server on this machine, and the sign-in web screen asking the device's sign-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrationServiceTest {

	@Test
	public void ssoCallsWithoutAKeyAreNotSent() {
		// The sign-in server (the server stand-in, none running here) would answer any call it got.
		IntegrationService.getInstance().restHttpClientService = new DasServerStandIn();
		assertEquals("06002", IntegrationService.getInstance().autoLogin(null, "A09", "user@mail.example", "").get("RT"));
		assertEquals("06002", IntegrationService.getInstance().deleteSso(null, "A09", null, "key-1").get("RT"));
	}

	@Test
	public void restClientSendsHeadersAndBodyAndParsesTheJsonReply() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String reply = exchange.getRequestURI().getPath().equals("/bad") ? "<html>"
					: "{\"RT\":\"00000\",\"METHOD\":\"" + exchange.getRequestMethod() + "\",\"CD\":\""
					+ exchange.getRequestHeaders().getFirst("SERVICE_CD") + "\",\"BODY\":" + (body.isEmpty() ? "null" : body)
					+ ",\"LIST\":[1,\"a\"]}";
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			Map headers = new HashMap();
			headers.put("SERVICE_CD", "A09");
			RestHttpClientService client = new RestHttpClientService();
			Map get = client.httpGetSend(base + "/get", headers);
			assertEquals("GET", get.get("METHOD"));
			assertEquals("A09", get.get("CD"));
			assertNull(get.get("BODY"));
			assertEquals(2, ((java.util.List) get.get("LIST")).size());

			Map sent = new HashMap();
			sent.put("USER_ID", "u1");
			Map post = client.httpPostSend(base, "/post", headers, RestUtil.mapToString(sent), null);
			assertEquals("POST", post.get("METHOD"));
			assertEquals("u1", ((Map) post.get("BODY")).get("USER_ID"));
			assertEquals("DELETE", client.httpDeleteSend(base + "/del", headers).get("METHOD"));
			assertNull(client.httpGetSend(base + "/bad", headers));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void signInPageGetsThePasswordDigestFromTheApp() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class).putExtra("FUNCTION_NAME", "IDPW_LOGIN");
		HybridWebView screen = Robolectric.buildActivity(HybridWebView.class, start).setup().get();
		WebView page = ReflectionHelpers.getField(screen, "mWebView");
		ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("HybridApp"), "getPasswordEncryption",
				ClassParameter.from(String.class, "secret"));
		shadowOf(Looper.getMainLooper()).idle();
		// One line of Base64 (the encoder's line break dropped), as a script string literal.
		String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest("secret".getBytes()));
		String literal = digest.replace("+", "\\u002b").replace("/", "\\u002f").replace("=", "\\u003d");
		assertEquals("javascript:setPasswordEncryption('" + literal + "')", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void signInPageKeepsListsAndDeletesAccountsOnTheDevice() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class).putExtra("FUNCTION_NAME", "IDPW_LOGIN");
		HybridWebView screen = Robolectric.buildActivity(HybridWebView.class, start).setup().get();
		WebView page = ReflectionHelpers.getField(screen, "mWebView");
		Object bridge = shadowOf(page).getJavascriptInterface("HybridApp");
		ReflectionHelpers.callInstanceMethod(bridge, "addAccountID", ClassParameter.from(String.class, "A09"),
				ClassParameter.from(String.class, ""), ClassParameter.from(String.class, "u@m.kr"), ClassParameter.from(String.class, "key1"));
		answer(screen);
		ReflectionHelpers.callInstanceMethod(bridge, "getAccountList");
		answer(screen);
		assertEquals("javascript:setAccountList('u\\u0040m\\u002ekr\\u003b\\u003b')", shadowOf(page).getLastLoadedUrl());
		ReflectionHelpers.callInstanceMethod(bridge, "getAccountSsoKey", ClassParameter.from(String.class, "u@m.kr"));
		answer(screen);
		assertEquals("javascript:setAccountSsoKey('u\\u0040m\\u002ekr','key1')", shadowOf(page).getLastLoadedUrl());
		ReflectionHelpers.callInstanceMethod(bridge, "deleteAccountID", ClassParameter.from(String.class, "u@m.kr"));
		answer(screen);
		assertEquals(0, AccountManager.get(screen).getAccountsByType(IntegrationConstants.ACCOUNT_TYPE).length);
	}

	/** The device's sign-in service answers the screen's last question, which goes to onActivityResult. */
	private static void answer(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		ShadowActivity service = shadowOf(Robolectric.buildActivity(SignInServiceActivity.class, asked.intent).setup().get());
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult", ClassParameter.from(int.class, asked.requestCode),
				ClassParameter.from(int.class, service.getResultCode()), ClassParameter.from(Intent.class, service.getResultIntent()));
	}

	/** Starts the sign-in screen's default login and answers its question to the sign-in service. */
	private static HybridWebView defaultLogin() throws InterruptedException {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HybridWebView.class);
		start.putExtra("FUNCTION_NAME", "DEFAULT_LOGIN");
		start.putExtra("SERVICE_CD", "A09");
		start.putExtra("SERVICE_LOGIN_TYPE", "1110");
		ActivityController<HybridWebView> screen = Robolectric.buildActivity(HybridWebView.class, start).setup();
		answer(screen.get());
		for (int i = 0; i < 100 && !screen.get().isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return screen.get();
	}

	@Test
	public void signInScreenWithoutAccountsAnswersNotRegistered() throws Exception {
		HybridWebView screen = defaultLogin();
		ShadowActivity shadow = shadowOf(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("LOGIN_RESPONSE", shadow.getResultIntent().getStringExtra("RESULT"));
		assertEquals("06002", shadow.getResultIntent().getStringExtra("RT"));
	}

	@Test
	public void signInScreenWithAnAccountOpensTheEasyLoginPage() throws Exception {
		AccountManager.get(RuntimeEnvironment.getApplication())
				.addAccountExplicitly(new Account("user@mail.example", IntegrationConstants.ACCOUNT_TYPE), null, null);
		HybridWebView screen = defaultLogin();
		assertTrue(!screen.isFinishing());
		// The web view posts to the page; the screen keeps what it posted as its page history.
		java.util.List<Map<String, String>> pages = ReflectionHelpers.getField(screen, "urlHistory");
		assertEquals("https://auth.example/das/login/setEasyLoginView.do", pages.get(pages.size() - 1).get("url"));
	}
}
