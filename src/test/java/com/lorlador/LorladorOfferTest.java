/*
 * Tests the lorlador offer wall. The list activity loads two offers from the server, and a tap
 * queues an OfferEntry in LorladorOfferHelpService's static queues. The service then downloads the
 * apk, starts the installer and launches the app, and once the app is on top long enough it adds
 * points and reports. Because those queues and DebugLog are static, setUp and tearDown clear them,
 * and each test gets its own server and data copy. top sets the foreground task the service sees,
 * and the helpers chain opening the list, tapping, starting the service and waiting for the
 * installer and the launch.
 */
package com.lorlador;

import static com.elrivex.game.bigtower.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrivex.game.bigtower.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LorladorApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LorladorOfferTest {
	static final String FRUIT = "com.lorlador.sample.fruit", CHESS = "com.lorlador.sample.chess";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private File data;
	private Application app;
	private ListView list;
	private ServiceController<LorladorOfferHelpService> service;

	@Before
	public void setUp() throws Exception {
		// The queues are static and outlive a test, so leftover entries would be picked up by the
		// next test's service.
		clearQueues();
		DebugLog.stage = 0;
		DebugLog.log = "";
		data = folder.newFolder();
		server = TestSupport.server(data);
		app = RuntimeEnvironment.getApplication();
		// Mounted storage is the normal case; withoutStorageNoPointsAreAdded unmounts it partway
		// through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// By default the game itself is on top, so no offer app counts as in use.
		top(app.getPackageName());
	}

	@After
	public void tearDown() throws Exception {
		clearQueues();
		if (service != null) {
			service.destroy();
		}
		// Gives work still running around the destroy about a second to finish before the server
		// goes away.
		Thread.sleep(1100);
		server.stop();
	}

	private static void clearQueues() {
		LorladorOfferHelpService.pendingDownloads.clear();
		LorladorOfferHelpService.activeAdIds.clear();
		LorladorOfferHelpService.completedTasks.clear();
		LorladorOfferHelpService.pendingLaunch.clear();
		LorladorOfferHelpService.launchedTasks.clear();
	}

	private void top(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, "Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private void openList() throws Exception {
		LorladorOfferActivity activity = Robolectric.setupActivity(LorladorOfferActivity.class);
		// The ListView is the first child of the content view, and its count reaches 2 once the
		// server's offers have loaded.
		list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		until(() -> list.getCount() == 2);
	}

	/** Taps the row and returns the entry it queued. */
	private OfferEntry tap(int row) {
		// The row is passed as both position and id. tap assumes the click appended an entry,
		// because it returns whatever entry is last in pendingDownloads.
		list.performItemClick(null, row, row);
		return LorladorOfferHelpService.pendingDownloads.get(LorladorOfferHelpService.pendingDownloads.size() - 1);
	}

	private void startService() {
		// Robolectric only records the start of the service, so the recorded intent is used to
		// build and start the service by hand.
		Intent intent = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(LorladorOfferHelpService.class, intent).create().startCommand(0, 1);
	}

	private Intent nextActivity() throws Exception {
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private File installed(String packageName, String apk) throws Exception {
		Intent install = nextActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The apk must land at download/<package>.apk under the storage path and hold exactly the
		// served bytes.
		assertEquals(new File(StorageHelper.getStoragePath(), "download/" + packageName + ".apk"), file);
		assertArrayEquals(Files.readAllBytes(new File(data, apk).toPath()), Files.readAllBytes(file.toPath()));
		return file;
	}

	/** Installs the fruit offer's app, taps it and waits until the service has launched it. */
	private OfferEntry launchedFruit() throws Exception {
		// Registering a launcher activity for FRUIT makes the package resolvable, so after the
		// install the service can start FRUIT's Main.
		ComponentName main = new ComponentName(FRUIT, FRUIT + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		openList();
		OfferEntry entry = tap(0);
		startService();
		installed(FRUIT, "lorlador/fruit.apk");
		assertEquals(main, nextActivity().getComponent());
		return entry;
	}

	@Test
	public void listShowsTheServersOffersWithTheirPoints() throws Exception {
		openList();
		assertEquals("水果消消乐    30积分", list.getItemAtPosition(0));
		assertEquals("象棋大师    50积分", list.getItemAtPosition(1));
	}

	@Test
	public void tappedOfferIsDownloadedByTheServiceAndHandedToTheInstaller() throws Exception {
		openList();
		tap(0);
		startService();
		installed(FRUIT, "lorlador/fruit.apk");
		// Downloaded offer ids are saved as one string with a comma before each id, here just the
		// one tapped offer.
		assertEquals(",1", PrefsHelper.get(app).get("downed_ad_ids_key", ""));
		assertTrue(ShadowToast.showedToast("水果消消乐开始下载...请稍候..."));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id for the download is looked up by package name in DownloadMonitor's
		// map.
		assertNotNull(shadowOf(manager).getNotification(DownloadMonitor.getNotificationIds().get(FRUIT)));
	}

	@Test
	public void downloadableOfferIsDownloadedByTheActivity() throws Exception {
		openList();
		tap(1);
		startService();
		installed(CHESS, "lorlador/chess.apk");
		// The chess download empties pendingDownloads once it is handed to the installer.
		assertTrue(LorladorOfferHelpService.pendingDownloads.isEmpty());
	}

	@Test
	public void monitorGoesOnWithNoRunningTaskAndStopsWithItsService() throws Exception {
		// With no running task at all, the monitor must keep working rather than stop.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		openList();
		startService();
		// The sleep lets the started service run a while with no task on top before anything is
		// queued.
		Thread.sleep(1100);
		tap(0);
		installed(FRUIT, "lorlador/fruit.apk");
		// Once the service is destroyed, nothing takes the next tap's entry, so after the wait it
		// is still queued.
		service.destroy();
		service = null;
		tap(1);
		Thread.sleep(1100);
		assertEquals(1, LorladorOfferHelpService.pendingDownloads.size());
	}

	@Test
	public void usedOfferEarnsItsPointsOnceAndIsReported() throws Exception {
		OfferEntry entry = launchedFruit();
		// Two seconds with the game still on top must leave counter at 0.
		Thread.sleep(2100);
		assertEquals("another app on top is not counted", 0, entry.counter);
		top(FRUIT);
		// The entry leaves pendingLaunch once its points have been added.
		until(() -> LorladorOfferHelpService.pendingLaunch.isEmpty());
		assertEquals("30", new String(Files.readAllBytes(new File(StorageHelper.getStoragePath(), "points").toPath())));
		assertEquals("true", PrefsHelper.get(app).get("is_add_point_just_now", ""));
		// counter must have passed requiredCount for the points to be added.
		assertTrue(entry.counter > entry.requiredCount);
		until(() -> LorladorApi.reports(server).contains(FRUIT));
	}

	@Test
	public void withoutStorageNoPointsAreAdded() throws Exception {
		OfferEntry entry = launchedFruit();
		File points = new File(StorageHelper.getStoragePath(), "points");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		top(FRUIT);
		// counter passing requiredCount + 1 means at least one point step ran while storage was
		// unmounted.
		until(() -> entry.counter > entry.requiredCount + 1);
		assertTrue(DebugLog.log.endsWith("ap"));
		assertFalse(points.exists());
		// With no storage, status stays 0 and the entry stays in pendingLaunch, with no points
		// file and no report.
		assertEquals(0, entry.status);
		assertTrue(LorladorOfferHelpService.pendingLaunch.contains(entry));
		assertTrue(LorladorApi.reports(server).isEmpty());
	}

	@Test
	public void missingApkFailsAndFreesTheOfferAndAQueuedOfferIsNotQueuedTwice() throws Exception {
		// Deleting the served apk makes the download fail.
		new File(data, "lorlador/fruit.apk").delete();
		openList();
		tap(0);
		// A second tap on an offer that is already queued must not queue it again.
		tap(0);
		assertEquals(1, LorladorOfferHelpService.pendingDownloads.size());
		startService();
		// No further service start is recorded after the one startService took.
		assertNull(shadowOf(app).getNextStartedService());
		until(() -> "水果消消乐下载失败....".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must free the offer's id and empty the download queue.
		assertTrue(LorladorOfferHelpService.activeAdIds.isEmpty());
		assertTrue(LorladorOfferHelpService.pendingDownloads.isEmpty());
	}
}
