package com.nd.dianjin;

import static com.elrivex.game.bigtower.TestSupport.text;
import static com.elrivex.game.bigtower.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.elrivex.game.bigtower.TestSupport;
import com.elrivex.game.bigtower.bigtower;
import com.nd.dianjin.OfferBanner.AnimationType;
import com.nd.dianjin.OfferBanner.OfferBannerStyle;
import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.other.AppInstallStatus;
import com.nd.dianjin.other.OfferBannerReceiver;
import com.nd.dianjin.resource.BannerConfig;
import com.nd.dianjin.service.PackageChangedService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private File data;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The rotation test appends a row to dianjin/apps.txt in this folder, so the folder must
		// not outlive the test.
		data = folder.newFolder();
		server = TestSupport.server(data);
		app = RuntimeEnvironment.getApplication();
		DianJinCoreTest.initialize(app);
	}

	@After
	public void tearDown() {
		// Every test starts its own server in setUp, so every test must stop it here.
		server.stop();
	}

	/** The banner on a screen whose window shows (Robolectric leaves windows at GONE), once it shows an app. */
	private OfferBanner show(OfferBanner banner) throws Exception {
		((Activity) banner.getContext()).setContentView(banner);
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		until(() -> current(banner).getAppInfo() != null);
		return banner;
	}

	private static BannerView current(OfferBanner banner) {
		// mBannersSwitcher holds the banner's pages, and its current view is the BannerView on
		// screen.
		return (BannerView) banner.mBannersSwitcher.getCurrentView();
	}

	private static String after(OfferBanner banner, long millis) {
		// idleFor moves Robolectric's main looper clock forward and runs the tasks due in that
		// span, so rotation timers fire without real waiting. With 0 it runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return current(banner).getAppInfo().getName();
	}

	@Test
	public void bannerInCodeRotatesPagesOnAndWraps() throws Exception {
		OfferBanner banner = show(new OfferBanner(Robolectric.setupActivity(Activity.class)));
		assertEquals("点金记事本", current(banner).getAppInfo().getName());
		// A banner built in code takes the default tip colour and background from BannerConfig,
		// and the first animation of its in-animation set is a TranslateAnimation.
		assertEquals(BannerConfig.DEFAULT_REWARD_TIP_COLOR, text(current(banner), "激活获得10.0点金币").getCurrentTextColor());
		assertEquals(BannerConfig.DEFAULT_BACKGROUND_COLOR, ((ColorDrawable) current(banner).getBackground()).getColor());
		assertTrue(((AnimationSet) banner.mBannersSwitcher.getInAnimation()).getAnimations().get(0) instanceof TranslateAnimation);
		// Pages change at 5000 ms: at 4900 ms the first app still shows, and 100 ms later the
		// second one does.
		assertEquals("点金记事本", after(banner, 4900));
		assertEquals("点金天气", after(banner, 100));
		Files.copy(new File(data, "dianjin/notes.apk").toPath(), new File(data, "dianjin/camera.apk").toPath());
		Files.write(new File(data, "dianjin/apps.txt").toPath(),
				"5|点金相机|com.dianjin.demo.camera|1|44|1|6|拍照|notes.png|camera.apk\n".getBytes("UTF-8"),
				StandardOpenOption.APPEND);
		// The switches at 10000 and 15000 ms bring the third and fourth apps.
		assertEquals("高塔守卫", after(banner, 5000));
		assertEquals("极速赛车", after(banner, 5000));
		// The camera page needs a new fetch, so after the 20000 ms switch the test polls for it
		// rather than asserting at once. The next switch wraps back to the first app, with
		// mPlayingIndex 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		until(() -> "点金相机".equals(current(banner).getAppInfo().getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		until(() -> "点金记事本".equals(current(banner).getAppInfo().getName()));
		assertEquals(0, banner.mPlayingIndex);
	}

	@Test
	public void bannerWithATypeAndStyleKeepsFiveSecondsAtLeast() throws Exception {
		BannerConfig config = new BannerConfig();
		config.setBannerStyle(OfferBannerStyle.PINK);
		OfferBanner banner = show(new OfferBanner(Robolectric.setupActivity(Activity.class), 3000,
				AnimationType.ANIMATION_HYPERSPACE, config, DianJinPlatform.REQUEST_GAME));
		// The PINK style gives a bitmap background, and ANIMATION_HYPERSPACE puts a ScaleAnimation
		// first in the in-animation set.
		assertTrue(current(banner).getBackground() instanceof BitmapDrawable);
		assertTrue(((AnimationSet) banner.mBannersSwitcher.getInAnimation()).getAnimations().get(0) instanceof ScaleAnimation);
		// The banner asked for 3000 ms, but the asserts expect 5000. At 3000 ms the first game
		// still shows, and only 2000 ms later does the second.
		assertEquals("高塔守卫", after(banner, 3000));
		assertEquals("极速赛车", after(banner, 2000));
	}

	@Test
	public void tapDownloadsStopsTheRotationInstallsAndOpensAndPackagesRefreshIt() throws Exception {
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1. The service is
		// running before the banner is built, and the package broadcasts later in this test are
		// expected to change the banner's install state.
		Robolectric.buildService(PackageChangedService.class).create().startCommand(0, 1);
		OfferBanner banner = show(new OfferBanner(Robolectric.setupActivity(Activity.class)));
		BannerView view = current(banner);
		view.performClick();
		view.performClick();
		until(() -> view.mDownloadBar.getVisibility() == View.VISIBLE && text(view.mDownloadBar, "暂停").isShown());
		// Tapping stops the rotation: 6000 ms later, past the 5000 ms switch, the first app still
		// shows.
		assertEquals("点金记事本", after(banner, 6000));
		// The third tap leads to an ACTION_VIEW start and to the state APP_DOWNLOADED_NOT_INSTALL.
		// Tapping in that state starts ACTION_VIEW again.
		view.performClick();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		until(() -> view.getAppInfo().getAppInstallState() == AppInstallStatus.Status.APP_DOWNLOADED_NOT_INSTALL);
		view.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		// Fakes an install. It adds the package and a launcher activity with a MAIN/LAUNCHER
		// filter so the app can be resolved for launching, then sends PACKAGE_ADDED with a
		// package: data URI.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.dianjin.demo.notes";
		notes.versionCode = 3;
		shadowOf(app.getPackageManager()).installPackage(notes);
		ComponentName launcher = new ComponentName(notes.packageName, "com.dianjin.demo.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dianjin.demo.notes")));
		until(() -> view.getAppInfo().getAppInstallState() == AppInstallStatus.Status.APP_INSTALLED);
		// getNextStartedActivity removes each intent it returns, so this loop drains the earlier
		// starts. The read after the next tap then sees only the launch that tap makes.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		view.performClick();
		assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
		// Removing the package and broadcasting PACKAGE_REMOVED must bring the state back to
		// APP_NOT_INSTALLED.
		shadowOf(app.getPackageManager()).removePackage(notes.packageName);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.dianjin.demo.notes")));
		until(() -> view.getAppInfo().getAppInstallState() == AppInstallStatus.Status.APP_NOT_INSTALLED);
	}

	@Test
	public void windowVisibilityStopsAndRestartsAndDetachUnregisters() throws Exception {
		OfferBanner banner = show(new OfferBanner(Robolectric.setupActivity(Activity.class)));
		// While the window is hidden, no switch happens across 6000 ms.
		banner.dispatchWindowVisibilityChanged(View.GONE);
		assertEquals("点金记事本", after(banner, 6000));
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Showing the window again brings the next app at once, without waiting a full interval.
		assertEquals("点金天气", after(banner, 0));
		// AppInstallStatus.packageName serves as the broadcast action. The checks ask whether an
		// OfferBannerReceiver is registered for it.
		Intent installState = new Intent(AppInstallStatus.packageName);
		assertTrue(shadowOf(app).getReceiversForIntent(installState).stream().anyMatch(r -> r instanceof OfferBannerReceiver));
		ViewGroup parent = (ViewGroup) banner.getParent();
		// Two rounds show that detaching and reattaching can repeat. While detached, the receiver
		// is gone and no switch happens in 6000 ms. Once attached again, the receiver is back.
		for (int round = 0; round < 2; round++) {
			parent.removeView(banner);
			assertFalse(shadowOf(app).getReceiversForIntent(installState).stream().anyMatch(r -> r instanceof OfferBannerReceiver));
			assertEquals("点金天气", after(banner, 6000));
			parent.addView(banner);
			assertTrue(shadowOf(app).getReceiversForIntent(installState).stream().anyMatch(r -> r instanceof OfferBannerReceiver));
		}
	}

	@Test
	public void bannerHiddenWhileItsNextPageIsOutStaysStill() throws Exception {
		OfferBanner banner = show(new OfferBanner(Robolectric.setupActivity(Activity.class)));
		// Four 5000 ms steps reach the 20000 ms switch after the last of the four apps, and the
		// fourth result is not checked.
		after(banner, 5000);
		after(banner, 5000);
		assertEquals("极速赛车", after(banner, 5000));
		after(banner, 5000);
		banner.dispatchWindowVisibilityChanged(View.GONE);
		// Hidden at that point, the banner drops to mPlayingIndex -1 and keeps the last app
		// through 12000 ms more. Shown again, it starts over from the first app.
		until(() -> banner.mPlayingIndex == -1);
		assertEquals("极速赛车", after(banner, 12000));
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals("点金记事本", after(banner, 0));
	}

	@Test
	public void launcherShowsTheLayoutsBannerAfterTheUpdateCheck() throws Exception {
		// setup() takes the activity through create, start and resume. Its banner comes from the
		// layout and may appear only later, so the test polls until there is exactly one.
		bigtower activity = Robolectric.buildActivity(bigtower.class).setup().get();
		until(() -> activity.findViewById(android.R.id.content) != null
				&& TestSupport.views(activity.getWindow().getDecorView(), OfferBanner.class).size() == 1);
		OfferBanner banner = show(TestSupport.views(activity.getWindow().getDecorView(), OfferBanner.class).get(0));
		assertEquals("高塔守卫", current(banner).getAppInfo().getName());
		// This banner differs from the default one. It starts with the first game and a 15.0
		// reward tip, uses its own colours and an AlphaAnimation, and switches at 8000 ms: the
		// same app at 7900 ms, the next at 8000 ms.
		assertEquals(0xffffcc33, text(current(banner), "激活获得15.0点金币").getCurrentTextColor());
		assertEquals(0xff203a55, ((ColorDrawable) current(banner).getBackground()).getColor());
		assertTrue(((AnimationSet) banner.mBannersSwitcher.getInAnimation()).getAnimations().get(0) instanceof AlphaAnimation);
		assertEquals("高塔守卫", after(banner, 7900));
		assertEquals("极速赛车", after(banner, 100));
	}
}
