/*
 * Tests the update check that runs when the bigtower activity starts, and the SDK zip updater,
 * against a StandInServer that serves a fresh copy of stubs/data per test. setUp makes the data
 * folder and starts the server on it, and tearDown stops it. Each test first writes newer apk or
 * sdk files into that folder, so the code under test finds them when it polls. It then waits on
 * background work by pumping the main looper with until.
 */
package com.bx.pay;

import static com.elrivex.game.bigtower.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.bx.pay.apkupdate.ProgressDialog;
import com.elrivex.game.bigtower.TestSupport;
import com.elrivex.game.bigtower.bigtower;
import com.nd.dianjin.service.PackageChangedService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private File data;

	@Before
	public void setUp() throws Exception {
		// The server serves this folder, so files written under it later, such as apk/2.apk, are
		// what the update check finds.
		data = folder.newFolder();
		server = TestSupport.server(data);
	}

	@After
	public void tearDown() {
		// nothingNewerOrNoServerLaunchesTheSdks has already stopped the server in its loop, so
		// this is a second stop for that test.
		server.stop();
	}

	@Test
	public void newerApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		new File(data, "apk").mkdirs();
		Files.write(new File(data, "apk/2.apk").toPath(), "apk v2".getBytes());
		File apkDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk");
		apkDir.mkdirs();
		// The directory starts owner-only, so the later permission checks show that the update
		// code widened it, not the test.
		Files.setPosixFilePermissions(apkDir.toPath(), PosixFilePermissions.fromString("rwx------"));
		bigtower activity = Robolectric.buildActivity(bigtower.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本检测中，请稍后....", dialog.getMsg());
		assertNotNull(((BitmapDrawable) dialog.getWindow().getDecorView().getBackground()).getBitmap());
		Application app = RuntimeEnvironment.getApplication();
		// The installer intent is started from background work, so the looper must run until it
		// has been recorded.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		File apk = new File(activity.getFilesDir(), "apk/2.apk");
		assertEquals(apk, new File(intent.getData().getPath()));
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals("apk v2", new String(Files.readAllBytes(apk.toPath())));
		// the installer runs as another user
		assertTrue(PosixFilePermissions.toString(Files.getPosixFilePermissions(apkDir.toPath())).endsWith("x"));
		// Character 6 is the first of the three permission characters for other users. So this
		// asserts the apk is readable by others, as in rw-r--r--.
		assertTrue(PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())).startsWith("r", 6));
	}

	@Test
	public void nothingNewerOrNoServerLaunchesTheSdks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Round 0 runs with the server answering and nothing newer on it, and round 1 runs after
		// server.stop. In both cases the launch must go on to start PackageChangedService.
		for (int round = 0; round < 2; round++) {
			Robolectric.buildActivity(bigtower.class).setup();
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(PackageChangedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			server.stop();
		}
	}

	@Test
	public void newerSdkIsUnzippedOnce() throws Exception {
		new File(data, "sdk").mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "sdk/3.zip")));
		zip.putNextEntry(new ZipEntry("pay.jar"));
		zip.write("sdk v3".getBytes());
		zip.close();
		Activity activity = Robolectric.setupActivity(Activity.class);
		final File jar = new File(activity.getFilesDir(), "sdk/3/pay.jar");
		// A plain Activity and a callback that does nothing are enough to drive the SDK updater.
		ApkUpdate update = new ApkUpdate(activity, param -> { });
		update.updateSDKApk();
		// The unzip counts as done only when pay.jar exists under sdk/3 and the downloaded zip is
		// gone.
		until(() -> jar.exists() && !new File(activity.getFilesDir(), "sdk/3.zip").exists());
		// 3 matches the version in the served sdk/3.zip.
		assertEquals(3, Env.getLocationMaxNewSdk());
		// With the unzipped jar deleted, a second run must not unzip the same version again. The
		// sleep and one looper turn give background work time to finish before the jar is checked.
		jar.delete();
		update.updateSDKApk();
		Thread.sleep(1000);
		until(() -> true);
		assertFalse(jar.exists());
	}
}
