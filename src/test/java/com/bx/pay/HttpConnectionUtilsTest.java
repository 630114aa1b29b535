/*
 * Drives HttpConnectionUtils and LoadData against local servers and checks what reaches a Handler.
 * Results of get, post and down arrive as LoadData codes, and failed statuses or connections
 * arrive only as HTTP_ERROR. The handler copies each message into a list as the main looper
 * delivers it. await pumps the looper until the wanted code or an error appears, returns the first
 * match and clears the list.
 */
package com.bx.pay;

import static com.elrivex.game.bigtower.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.bx.pay.apkupdate.CMDParameter;
import com.bx.pay.apkupdate.Config;
import com.bx.pay.apkupdate.HttpConnectionUtils;
import com.bx.pay.apkupdate.LoadData;
import com.elrivex.game.bigtower.TestSupport;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled on the main looper, which until runs on the test thread, so no locking is used.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the original is recycled once
			// handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	private Message await(int what) throws Exception {
		// HTTP_ERROR also ends the wait. A failure then shows at once as a wrong what in the
		// assertion, instead of as a ten-second timeout.
		until(() -> messages.stream().anyMatch(m -> m.what == what || m.what == LoadData.HTTP_ERROR));
		Message m = messages.stream().filter(x -> x.what == what || x.what == LoadData.HTTP_ERROR).findFirst().get();
		// Clearing means the next call in the same test waits only on its own messages.
		messages.clear();
		return m;
	}

	@Test
	public void getPostDownAndErrorReachTheHandler() throws Exception {
		File data = folder.newFolder();
		StandInServer server = TestSupport.server(data);
		try {
			new HttpConnectionUtils(handler).get(server.base() + "/pay/apk");
			assertEquals("false", ((JSONObject) await(LoadData.HTTP_SUCCESS).obj).getString("update"));

			List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("sdkVersion", "7"));
			new HttpConnectionUtils(handler).post(server.base() + "/pay/sdk", form);
			JSONObject posted = (JSONObject) await(LoadData.HTTP_SUCCESS).obj;
			// The /pay/sdk reply holds the posted form under CMD_LOAD_PARAMTER_KEY, so "7" shows
			// that the form was sent.
			assertEquals("7", posted.getJSONObject(LoadData.CMD_LOAD_PARAMTER_KEY).getString("sdkVersion"));

			File saved = new File(folder.getRoot(), "down/p.apk");
			new HttpConnectionUtils(handler, saved).down(server.base() + "/files/placeholder.apk");
			// down sends HTTP_DOWNING progress messages before HTTP_FILE_SAVE. One of them must
			// carry the Integer 100, and the saved bytes must equal the served file.
			until(() -> messages.stream().anyMatch(m -> m.what == LoadData.HTTP_FILE_SAVE));
			assertTrue(messages.stream().anyMatch(m -> m.what == LoadData.HTTP_DOWNING && (Integer) m.obj == 100));
			assertTrue(Arrays.equals(Files.readAllBytes(new File(data, "placeholder.apk").toPath()),
					Files.readAllBytes(saved.toPath())));
			messages.clear();

			new HttpConnectionUtils(handler).get(server.base() + "/files/missing.apk");
			// A missing file must come back as HTTP_ERROR, not as HTTP_SUCCESS.
			assertEquals(LoadData.HTTP_ERROR, await(LoadData.HTTP_SUCCESS).what);
		} finally {
			server.stop();
		}
	}

	@Test
	public void wifiOnlyDeviceReachesTheServer() throws Exception {
		// Config.globalContext gives the code a context for its connectivity lookup. Removing the
		// mobile network info leaves no mobile connection, and the get must still succeed.
		Config.globalContext = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) Config.globalContext.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setBackgroundDataSetting(true);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		StandInServer server = TestSupport.server(folder.newFolder());
		try {
			new HttpConnectionUtils(handler).get(server.base() + "/pay/apk");
			assertEquals(LoadData.HTTP_SUCCESS, await(LoadData.HTTP_SUCCESS).what);
		} finally {
			server.stop();
		}
	}

	@Test
	public void failuresArriveOnlyAsErrors() throws Exception {
		// Port 0 lets the system pick a free port. The reply is a 503 whose body would parse like
		// a normal answer, so only the status can mark it as failed.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] body = "{\"update\":\"false\"}".getBytes();
			ex.sendResponseHeaders(503, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		busy.start();
		String url = "http://127.0.0.1:" + busy.getAddress().getPort() + "/pay/apk";
		try {
			new HttpConnectionUtils(handler).get(url);
			assertEquals(LoadData.HTTP_ERROR, await(LoadData.HTTP_SUCCESS).what);
		} finally {
			busy.stop(0);
		}
		// Env.APK_UPDATE_URL now points at the stopped server, so loading command 203 cannot
		// connect. It must report LOAD_DATA_ERROR with the Exception as obj.
		Env.APK_UPDATE_URL = url;
		CMDParameter cmdp = new CMDParameter();
		cmdp.getMap().put(LoadData.CMD_LOAD_KEY, "203");
		new LoadData().load(handler, cmdp);
		until(() -> !messages.isEmpty());
		assertEquals(LoadData.LOAD_DATA_ERROR, messages.get(0).what);
		assertTrue(messages.get(0).obj instanceof Exception);
	}
}
