package com.nd.dianjin;

import static com.elrivex.game.bigtower.TestSupport.text;
import static com.elrivex.game.bigtower.TestSupport.until;
import static com.elrivex.game.bigtower.TestSupport.views;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.elrivex.game.bigtower.TestSupport;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.activity.DownloadBar;
import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.DownloadUtil;
import com.nd.dianjin.other.OfferPage;
import com.nd.dianjin.ui.widget.MenuView;
import com.nd.dianjin.ui.widget.ShowMenuLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;
	private Application app;
	private boolean destroyed;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server(folder.newFolder());
		app = RuntimeEnvironment.getApplication();
		DianJinCoreTest.initialize(app);
	}

	@After
	public void tearDown() {
		if (!destroyed) {
			DianJinPlatform.destroy();
		}
		server.stop();
	}

	/** The wall, opened as the platform asks, once its lists have loaded. */
	private OfferAppActivity openWall(ActivityController<?>[] controller) throws Exception {
		// Under Robolectric the start is only recorded. The next line turns the recorded intent
		// into a real activity.
		DianJinPlatform.showOfferWall(app, DianJinPlatform.Oriention.PORTRAIT, OfferWallStyle.BLUE);
		// controller is a one-slot array so the caller can destroy the activity later. setup()
		// runs create, start and resume.
		controller[0] = Robolectric.buildActivity(OfferAppActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		OfferAppActivity wall = (OfferAppActivity) controller[0].get();
		until(() -> menuButton(wall).isEnabled());
		return wall;
	}

	private static ShowMenuLayout menuButton(OfferAppActivity wall) {
		return views(wall.getWindow().getDecorView(), ShowMenuLayout.class).get(0);
	}

	private static ViewGroup row(View root, String name) {
		// The search stays inside the ViewPager, so the favourites list in the slide-out menu,
		// which can show the same name, does not match. The row is the name's grandparent.
		return (ViewGroup) text(views(root, ViewPager.class).get(0), name).getParent().getParent();
	}

	private static void slide(OfferAppActivity wall, Runnable action, boolean shown) throws Exception {
		action.run();
		// The menu moves over time, so the helper polls isMenuShown rather than checking right
		// after the action.
		until(() -> OfferAppActivity.isMenuShown(wall) == shown);
	}

	@Test
	public void wallOpensInItsStyleListsEachTabAndSlidesItsMenu() throws Exception {
		List<Integer> states = new ArrayList<Integer>();
		DianJinPlatform.setOfferWallStateListener(states::add);
		// Without a style, the intent carries ORANGE's ordinal in its style extra. Reading it here
		// also removes that intent, so openWall reads the one its own call starts.
		DianJinPlatform.showOfferWall(app, DianJinPlatform.Oriention.LANDSCAPE);
		assertEquals(OfferWallStyle.ORANGE.ordinal(), shadowOf(app).getNextStartedActivity().getIntExtra("style", -1));
		ActivityController<?>[] controller = new ActivityController<?>[1];
		OfferAppActivity wall = openWall(controller);
		// openWall's PORTRAIT and BLUE win over the earlier LANDSCAPE call with the default style.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wall.getRequestedOrientation());
		assertEquals(OfferWallStyle.BLUE, wall.getOfferWallStyle());
		// The state listener receives 1 when the wall opens, and 0 only once the controller
		// destroys it.
		assertEquals("[1]", states.toString());
		View root = wall.getWindow().getDecorView();
		List<String> pages = new ArrayList<String>();
		// Builds one space-separated string of app names per OfferPage, in view order, so both
		// tabs are compared in one assert.
		for (OfferPage page : views(root, OfferPage.class)) {
			ListAdapter adapter = page.getListView().getAdapter();
			String names = "";
			for (int i = 0; i < adapter.getCount(); i++) {
				names += ((AppDownloadBean) adapter.getItem(i)).getName() + " ";
			}
			pages.add(names);
		}
		assertEquals("[高塔守卫 极速赛车 , 点金记事本 点金天气 ]", pages.toString());
		text(root, "应用").performClick();
		assertEquals(1, views(root, ViewPager.class).get(0).getCurrentItem());

		slide(wall, () -> menuButton(wall).performClick(), true);
		// The view with id 1000000 is visible while the menu is open, and tapping it closes the
		// menu.
		assertEquals(View.VISIBLE, root.findViewById(1000000).getVisibility());
		slide(wall, () -> root.findViewById(1000000).performClick(), false);
		slide(wall, () -> menuButton(wall).performClick(), true);
		// Back with the menu open only closes the menu. A second back finishes the wall.
		slide(wall, () -> wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)), false);
		wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertTrue(wall.isFinishing());
		controller[0].destroy();
		assertEquals("[1, 0]", states.toString());
	}

	@Test
	public void rowDownloadPausesContinuesInstallsAndTheManagerDeletesIt() throws Exception {
		OfferAppActivity wall = openWall(new ActivityController<?>[1]);
		View root = wall.getWindow().getDecorView();
		ViewGroup row = row(root, "高塔守卫");
		Button action = views(row, Button.class).get(0);
		// Two taps leave the button on 继续 with the row's download bar shown, and the menu button's
		// second TextView reads 1. The next tap on the same button takes the download on to the
		// installer.
		action.performClick();
		action.performClick();
		until(() -> action.getText().equals("继续"));
		assertEquals(View.VISIBLE, views(row, DownloadBar.class).get(0).getVisibility());
		assertEquals("1", views(menuButton(wall), android.widget.TextView.class).get(1).getText().toString());

		text(root, "下载管理").performClick();
		// The manager opens from the intent that the 下载管理 tap recorded. Its group 0 holds
		// downloads under way and group 1 finished ones, as the counts before and after completion
		// show.
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		View list = views(manager.getWindow().getDecorView(), ExpandableListView.class).get(0);
		ExpandableListAdapter groups = ((ExpandableListView) list).getExpandableListAdapter();
		assertEquals(1, groups.getChildrenCount(0));

		action.performClick();
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The installer intent's data path must be the file DownloadUtil derives from the download
		// URL, and that file must exist.
		String url = DownloadBeanManager.getInstance().getDownloadedList().get(0).getDownloadUrl();
		File apk = DownloadUtil.getFile(app, url);
		assertEquals(apk.getPath(), installer.getData().getPath());
		assertTrue(apk.exists());
		// Completion moves the entry from group 0 to group 1, turns the button to 安装 and hides the
		// count on the menu button.
		until(() -> groups.getChildrenCount(1) == 1 && groups.getChildrenCount(0) == 0 && action.getText().equals("安装"));
		assertEquals(View.GONE, views(menuButton(wall), android.widget.TextView.class).get(1).getVisibility());

		// After the 编辑 tap, getChildView with no view to reuse builds a fresh row for the finished
		// entry. Its 删除 must clear the downloaded list and delete the apk.
		text(manager.getWindow().getDecorView(), "编辑").performClick();
		View child = groups.getChildView(1, 0, true, null, (ViewGroup) list);
		text(child, "删除").performClick();
		assertTrue(DownloadBeanManager.getInstance().getDownloadedList().isEmpty());
		assertFalse(apk.exists());
	}

	@Test
	public void floatViewShowsMovesOpensTheWallInItsStyleAndGoes() throws Exception {
		WindowManager windows = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		// The float icon is already in the window manager, hidden, before showDianJinFloatView.
		// The first ImageView among the window views is taken as the icon.
		ImageView icon = (ImageView) shown.stream().filter(v -> v instanceof ImageView).findFirst().get();
		assertEquals(View.GONE, icon.getVisibility());
		DianJinPlatform.showDianJinFloatView(app);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Position 10,20 plus the 100,50 drag gives 110,70 at the first ACTION_UP, and a drag
		// starts no activity.
		DianJinPlatform.setFloatViewInitialPosition(10, 20);
		int[][] drag = { { MotionEvent.ACTION_DOWN, 0, 0 }, { MotionEvent.ACTION_MOVE, 100, 50 },
				{ MotionEvent.ACTION_UP, 100, 50 }, { MotionEvent.ACTION_DOWN, 5, 5 }, { MotionEvent.ACTION_UP, 5, 5 } };
		// Set before the tap so that the opened wall carries PINK in its style extra.
		DianJinPlatform.setFloatViewOfferWallStyle(OfferWallStyle.PINK);
		for (int[] touch : drag) {
			icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
			if (touch[0] == MotionEvent.ACTION_UP && touch[1] == 100) {
				WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
				assertEquals("110,70", params.x + "," + params.y);
				assertNull(shadowOf(app).getNextStartedActivity());
			}
		}
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals(OfferAppActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(OfferWallStyle.PINK.ordinal(), wall.getIntExtra("style", -1));
		DianJinPlatform.hideDianJinFloatView(app);
		assertEquals(View.GONE, icon.getVisibility());
		// destroy removes the icon from the window manager instead of only hiding it. Setting the
		// flag keeps tearDown from destroying a second time.
		DianJinPlatform.destroy();
		destroyed = true;
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(icon));
	}

	@Test
	public void longPressTogglesAFavouriteThatTheMenuLists() throws Exception {
		OfferAppActivity wall = openWall(new ActivityController<?>[1]);
		View root = wall.getWindow().getDecorView();
		// A long press on a row toggles that app in the favourites, with a toast each way.
		row(root, "极速赛车").performLongClick();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		slide(wall, () -> menuButton(wall).performClick(), true);
		// Once the menu is open, its favourites header and the favoured app are visible.
		MenuView menu = views(root, MenuView.class).get(0);
		assertEquals(View.VISIBLE, text(menu, "我的收藏").getVisibility());
		assertEquals(View.VISIBLE, text(menu, "极速赛车").getVisibility());
		row(root, "极速赛车").performLongClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// After the favourite is removed, tapping the header should show 暂无收藏. text() is called
		// here only to look up that view.
		text(menu, "我的收藏").performClick();
		text(menu, "暂无收藏");
	}
}
