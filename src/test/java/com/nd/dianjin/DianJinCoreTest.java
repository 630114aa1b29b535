/*
 * Tests the dianjin SDK against the server's /dianjin routes. It covers starting and destroying
 * its service, receivers and saved state, paging lists into DataCache, earning and spending a
 * balance, and the download flow through install to reward. Results come back through listeners
 * from note, which record each as "code/value" in heard. await runs a call, pumps the main looper
 * until one result arrives and removes it. initialize resets the SDK's singletons and cached lists
 * before each test, then initializes the platform.
 */
package com.nd.dianjin;

import static com.elrivex.game.bigtower.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrivex.game.bigtower.TestSupport;
import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.activity.DownloadBar;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.other.*;
import com.nd.dianjin.other.AppInstallStatus.Status;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.ui.widget.ShowMenuLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DianJinCoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private Application app;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server(folder.newFolder());
		app = RuntimeEnvironment.getApplication();
		initialize(app);
	}

	/** A fresh start of the SDK: no downloads or lists left from an earlier test. */
	static void initialize(Application app) throws Exception {
		// Nulls each private static instance field by reflection, so the next getInstance builds a
		// new manager. initializeThenDestroySavesDownloadsAndFavourites relies on this to see
		// saved state reloaded.
		for (Class<?> type : new Class<?>[] { DownloadBeanManager.class, FloatViewManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Types 0, 1 and 2 are the three list types the tests request.
		for (int type = 0; type < 3; type++) {
			DataCache.getList(type).clear();
		}
		// 7 and "key" become the session's appId and appKey, as the first test checks.
		DianJinPlatform.initialize(app, 7, "key");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T> WebServiceListener<T> note() {
		return new WebServiceListener<T>() {
			public void onResponse(int code, T value) {
				heard.add(code + "/" + value);
			}
		};
	}

	private String await(Runnable call) throws Exception {
		call.run();
		until(() -> !heard.isEmpty());
		// Removes only the oldest entry, so any later result stays in heard for the next check.
		return heard.remove(0);
	}

	private String ids(int start, int size, int type) throws Exception {
		await(() -> AppListRequester.request(start, size, type, note()));
		// Joins the ids of that type's cached list with no separator, so beans 1 and 2 give "12".
		return DataCache.getList(type).stream().map(bean -> "" + bean.getId()).collect(Collectors.joining());
	}

	private boolean hasReceiver(Intent intent, Class<?> type) {
		return shadowOf(app).getReceiversForIntent(intent).stream().anyMatch(type::isInstance);
	}

	@Test
	public void initializeThenDestroySavesDownloadsAndFavourites() throws Exception {
		assertEquals("7 key", SessionManager.getInstance().appId + " " + SessionManager.getInstance().appKey);
		assertEquals(PackageChangedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The service is started twice, as a repeated start from the platform would do.
		ServiceController<?> service = Robolectric.buildService(PackageChangedService.class).create().startCommand(0, 1).startCommand(0, 2);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a.b"));
		Intent download = new Intent(DownloadReceiver.ACTION_DOWNLOAD);
		// initialize must have registered both receivers, one for package-added broadcasts and one
		// for download actions.
		assertTrue(hasReceiver(added, PackageChangedBroadcastReceiver.class) && hasReceiver(download, DownloadReceiver.class));
		// A downloaded bean and favourite 3 exist before destroy, and toggle returns true when it
		// adds 3.
		DownloadBeanManager.getInstance().getDownloadedList().add(new AppDownloadBean(new JSONObject("{id:3,downloadUrl:u}")));
		assertTrue(FavoriteStore.toggle(3));

		DianJinPlatform.destroy();
		service.destroy();
		// Destroy must stop PackageChangedService and unregister both receivers.
		assertEquals(PackageChangedService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(hasReceiver(added, PackageChangedBroadcastReceiver.class) || hasReceiver(download, DownloadReceiver.class));
		// toggle now returns false, and after initialize reloads, the downloaded bean and
		// favourite 3 are both found again.
		assertFalse(FavoriteStore.toggle(3));
		initialize(app);
		assertEquals(3, DownloadBeanManager.getInstance().getDownloadedList().get(0).getId());
		assertTrue(FavoriteStore.contains(3));
	}

	@Test
	public void installingADownloadedOfferEarnsItsRewardOnce() throws Exception {
		// Fills list 2 so that its first bean can be downloaded.
		ids(0, 10, 2);
		AppDownloadBean bean = DataCache.getList(2).get(0);
		String pkg = bean.getPackageName();
		DianJinPlatform.setAppActivatedListener((code, money) -> heard.add(code + "/" + money));
		Robolectric.buildService(PackageChangedService.class).create().startCommand(0, 1);
		// The first round expects code 7 with the offer's reward 15.0. Downloading and installing
		// the same bean again must report 8/0.0 instead.
		for (String expected : new String[] { "7/15.0", "8/0.0" }) {
			DownloadUtil.start(app, bean);
			until(() -> bean.getAppInstallState() == Status.APP_DOWNLOADED_NOT_INSTALL);
			Intent installer = shadowOf(app).getNextStartedActivity();
			File apk = new File(installer.getData().getPath());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The saved apk must be exactly the bean's size.
			assertEquals(bean.getSize(), apk.length());
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			ShadowPackageManager pm = shadowOf(app.getPackageManager());
			pm.addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, launcher);
			// A launchable activity for the package plus a PACKAGE_ADDED broadcast is what makes
			// the install visible to the receiver.
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
			until(() -> !heard.isEmpty());
			assertEquals(expected, heard.remove(0));
			// After the install, the apk is deleted and the bean leaves the downloaded list.
			assertFalse(apk.exists() || DownloadBeanManager.getInstance().getDownloadedList().contains(bean));
			Intent launched = shadowOf(app).getNextStartedActivity();
			// Only the rewarded install starts the app's launcher activity; the repeat starts
			// nothing.
			assertEquals(expected.startsWith("7") ? main : null, launched == null ? null : launched.getComponent());
		}
	}

	@Test
	public void earnAddsToTheBalanceAndConsumeTakesFromIt() throws Exception {
		// ACTIVE_APP_ID picks the app that earns. App 4 first earns 12.5, a repeat answers 4000,
		// and id 99 answers 4004.
		DownloadConstants.ACTIVE_APP_ID = 4;
		assertEquals("0/12.5", await(() -> TaskExecutor.execute(new EarnMoneyTask(note()))));
		assertEquals("4000/null", await(() -> TaskExecutor.execute(new EarnMoneyTask(note()))));
		DownloadConstants.ACTIVE_APP_ID = 99;
		assertEquals("4004/null", await(() -> TaskExecutor.execute(new EarnMoneyTask(note()))));
		assertEquals("0/12.5", await(() -> DianJinPlatform.getBalance(app, note())));
		// Consuming 2.5 from 12.5 leaves 10.0, and 10.5 is more than that, so it answers 6002.
		assertEquals("0/1", await(() -> DianJinPlatform.consume(app, 2.5f, note())));
		assertEquals("0/10.0", await(() -> DianJinPlatform.getBalance(app, note())));
		assertEquals("6002/null", await(() -> DianJinPlatform.consume(app, 10.5f, note())));
		// With the server stopped, consume answers 6001 and getBalance answers 5001 through the
		// listener rather than throwing.
		server.stop();
		assertEquals("6001/null", await(() -> DianJinPlatform.consume(app, 1, note())));
		assertEquals("5001/null", await(() -> DianJinPlatform.getBalance(app, note())));
	}

	@Test
	public void listPagesFillTheCacheAndStartZeroReplaces() throws Exception {
		// Type 2 caches 3 and 4, and type 1 caches 1 and 2. For type 0, start 0 with size 2 gives
		// 1 and 2, and start 2 appends 3 and 4 to give "1234".
		assertEquals("34", ids(0, 10, 2));
		assertEquals("12", ids(0, 10, 1));
		assertEquals("12", ids(0, 2, 0));
		assertEquals("1234", ids(2, 5, 0));
		// Lists share bean objects: the fourth bean in list 0 is the same object as the second in
		// list 2.
		assertSame(DataCache.getList(2).get(1), DataCache.getList(0).get(3));
		assertTrue(SessionManager.getInstance().extraItemsEnabled);
		// Start 0 replaces the type 0 cache, leaving only bean 1.
		assertEquals("1", ids(0, 1, 0));
		server.stop();
		// A failed list request reaches the listener as -1 with no value.
		assertEquals("-1/null", await(() -> AppListRequester.request(0, 1, 0, note())));
	}

	@Test
	public void pauseContinueAndRemoveUpdateTheRegisteredViews() throws Exception {
		ids(0, 1, 1);
		AppDownloadBean bean = DataCache.getList(1).get(0);
		// Overriding setText and hideBadge records what the receiver does to the menu's badge.
		ShowMenuLayout menu = new ShowMenuLayout(app) {
			public void setText(String text) {
				heard.add("badge " + text);
			}

			public void hideBadge() {
				heard.add("no badge");
			}
		};
		ListView list = new ListView(app);
		// The adapter records each notifyDataSetChanged the receiver triggers.
		list.setAdapter(new ArrayAdapter<String>(app, 0) {
			public void notifyDataSetChanged() {
				heard.add("list");
			}
		});
		DownloadBar bar = new DownloadBar(app, null);
		DownloadReceiver receiver = DownloadReceiver.getInstance();
		// Menu and list are registered with no URL and the bar with the bean's URL, all under the
		// tag "test" that unregister removes later.
		receiver.register(menu, null, "test");
		receiver.register(list, null, "test");
		receiver.register(bar, bean.getDownloadUrl(), "test");
		DownloadUtil.start(app, bean);
		// Pausing right after starting; the receiver must show badge 1 and refresh the list while
		// the bean is paused.
		DownloadUtil.pause(bean);
		Thread.sleep(500);
		until(() -> heard.contains("badge 1") && heard.contains("list"));
		assertEquals(Status.APP_DOWNLOAD_PAUSE, bean.getAppInstallState());
		// Resuming runs the download to the end: the badge hides, the bar's progress bar is GONE
		// and the installer is started.
		DownloadUtil.start(app, bean);
		until(() -> heard.contains("no badge"));
		assertEquals(Status.APP_DOWNLOADED_NOT_INSTALL, bean.getAppInstallState());
		assertEquals(View.GONE, bar.getProgressBar().getVisibility());
		assertNotNull(shadowOf(app).getNextStartedActivity());

		// After unregistering, removing the bean resets it to APP_NOT_INSTALLED, and none of the
		// views is called.
		receiver.unregister("test");
		DownloadBeanManager.getInstance().removeDownloadBean(bean);
		heard.clear();
		until(() -> true);
		assertEquals(Status.APP_NOT_INSTALLED, bean.getAppInstallState());
		assertTrue(heard.isEmpty() && DownloadBeanManager.getInstance().getDownloadedList().isEmpty());
	}
}
