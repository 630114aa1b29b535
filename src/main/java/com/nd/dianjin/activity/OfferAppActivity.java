/*
 * Main offer wall activity: a title bar with back and menu buttons, a two-tab indicator and a
 * ViewPager holding a game page and a software page, plus a side menu revealed by sliding the
 * content left. onCreate reads the orientation and style extras, builds both OfferPages, then
 * builds the view tree. onResume reloads cached data into the pages, refreshes the menu, registers
 * the menu button with DownloadReceiver and updates its badge; onPause unregisters it. Static
 * helpers give outside classes access to the private menu state, the two slide animations, and
 * showMenu and hideMenu.
 */
package com.nd.dianjin.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.activity.pager.ViewPagerTitleIndicator;
import com.nd.dianjin.activity.pager.ViewPagerTitleIndicator.OnItemClickListener;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.other.ButtonFactory;
import com.nd.dianjin.other.ButtonFactory.ButtonType;
import com.nd.dianjin.other.PullRefreshConfig;
import com.nd.dianjin.other.DataCache;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.HideMenuAnimListener;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.MaskClickListener;
import com.nd.dianjin.other.MenuButtonClickListener;
import com.nd.dianjin.other.MenuItemClickListener;
import com.nd.dianjin.other.OfferBackListener;
import com.nd.dianjin.other.OfferPage;
import com.nd.dianjin.other.OfferPage.OfferPageListener;
import com.nd.dianjin.other.OfferPagerAdapter;
import com.nd.dianjin.other.PageChangeListener;
import com.nd.dianjin.other.PageItem;
import com.nd.dianjin.other.ScreenUtils;
import com.nd.dianjin.other.SessionManager;
import com.nd.dianjin.other.ShowMenuAnimListener;
import com.nd.dianjin.other.StatsTracker;
import com.nd.dianjin.other.StyleConfig;
import com.nd.dianjin.other.StyleResources;
import com.nd.dianjin.ui.widget.MenuView;
import com.nd.dianjin.ui.widget.ShowMenuLayout;

/**
 * 推荐列表的主界面
 * 
 * 
 */
public class OfferAppActivity extends BaseActivity implements OnItemClickListener, OfferPageListener {

	/**
	 * Outside classes can change the private animating flag only through this helper.
	 */
	public static void setAnimating(final OfferAppActivity activity,
			final boolean animating) {
		activity.animating = animating;
	}

	/**
	 * Static, so it outlives any single activity; onDestroy reports DESTROY and then clears it, so
	 * it must be set again before a later instance will report anything.
	 */
	public static void setStateListener(final OfferWallStateListener stateListener) {
		OfferAppActivity.stateListener = stateListener;
	}

	public static boolean isMenuShown(final OfferAppActivity activity) {
		return activity.menuShown;
	}

	public static OfferWallStyle getActivityStyle(final OfferAppActivity activity) {
		return activity.style;
	}

	public static int getOrientation(final OfferAppActivity activity) {
		return activity.orientation;
	}

	public static void hideMenuOf(final OfferAppActivity activity) {
		activity.hideMenu();
	}

	public static boolean isAnimating(final OfferAppActivity activity) {
		return activity.animating;
	}

	public static FrameLayout getContentContainer(final OfferAppActivity activity) {
		return activity.contentContainer;
	}

	public static Animation getShowAnimation(final OfferAppActivity activity) {
		return activity.createShowMenuAnimation();
	}

	public static Animation getHideAnimation(final OfferAppActivity activity) {
		return activity.createHideMenuAnimation();
	}

	public static void showMenuOf(final OfferAppActivity activity) {
		activity.showMenu();
	}

	private static OfferWallStateListener stateListener;

	private ViewPager viewPager;
	private OfferPage gamePage;
	private OfferPage appPage;
	/**
	 * Aligned to the right edge of the root and added before contentContainer, so the content
	 * covers it until the content is shifted left.
	 */
	private MenuView menuView;

	private ShowMenuLayout menuButton;
	/**
	 * Full-size transparent view over the content, shown only while the menu is open.
	 */
	private View maskView;

	/**
	 * Holds the title bar, tabs, pager and mask; this is the view that slides, and its margins
	 * hold the open or closed position.
	 */
	private FrameLayout contentContainer;

	private boolean menuShown = false;

	/**
	 * True while a slide runs; showMenu and hideMenu clear it, and onKeyDown will not start a
	 * close slide while it is set.
	 */
	private boolean animating = false;

	private OfferWallStyle style = OfferWallStyle.BLUE;

	/**
	 * Raw intent value, -1 when the extra is missing; it is passed to both OfferPages even when it
	 * is -1.
	 */
	private int orientation;

	/**
	 * Slide duration in milliseconds for both animations.
	 */
	private int animDuration = 400;

	private Animation.AnimationListener createShowAnimListener() {
		return new ShowMenuAnimListener(this);
	}

	private Animation.AnimationListener createHideAnimListener() {
		return new HideMenuAnimListener(this);
	}

	/**
	 * Clearing the animation drops any translation kept by fillAfter, so the content's position
	 * then comes only from the margins. Example: with a 756px menu, leftMargin becomes -756 and
	 * rightMargin 756, which moves the content left by the menu width while keeping its width.
	 */
	private void showMenu() {
		contentContainer.clearAnimation();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer
				.getLayoutParams();
		layoutParams.leftMargin = -menuView.getWidth();
		layoutParams.rightMargin = menuView.getWidth();
		contentContainer.setLayoutParams(layoutParams);
		Logger.log("showMenu", "layoutParams.leftMargin="
				+ layoutParams.leftMargin);
		Logger.log("showMenu", "layoutParams.rightMargin="
				+ layoutParams.rightMargin);
		maskView.setVisibility(View.VISIBLE);

		menuShown = true;
		animating = false;
	}

	/**
	 * Zero margins put the content back over the menu, and hiding the mask lets clicks reach the
	 * content again.
	 */
	private void hideMenu() {
		contentContainer.clearAnimation();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer
				.getLayoutParams();

		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		contentContainer.setLayoutParams(layoutParams);
		Logger.log("hideMenu", " layoutParams.leftMargin="
				+ layoutParams.leftMargin);
		Logger.log("hideMenu", " layoutParams.rightMargin="
				+ layoutParams.rightMargin);
		maskView.setVisibility(View.GONE);

		menuShown = false;
		animating = false;
	}

	private RelativeLayout createRootLayout() {
		RelativeLayout parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return parentLayout;
	}

	private FrameLayout createContentContainer() {
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return frameLayout;

	}

	/**
	 * 创建靠右显示的弹出菜单界面
	 */
	private MenuView createMenuView() {
		MenuView menuView = new MenuView(this);
		// Width is 70% of the first value from getScreenSize; for example, 1080 gives 756 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (ScreenUtils.getScreenSize(this)[0]
						* 0.7), LayoutParams.FILL_PARENT);
		Logger.log("OfferActivity", "DeviceParamsUtils.getScreenSize(this)[0] * 0.6="
				+ ScreenUtils.getScreenSize(this)[0] * 0.6);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		menuView.setLayoutParams(layoutParams);
		menuView.setOnItemClick(new MenuItemClickListener(this));
		return menuView;
	}

	private void initPagers() {
		viewPager = new ViewPager(this);
		// The request types are the DataCache list keys that onResume checks for the two pages.
		gamePage = new OfferPage(this, DianJinPlatform.REQUEST_GAME, orientation);
		// Each page reports its request result to onRequestSuccess or onRequestFail.
		gamePage.setListener(this);
		appPage = new OfferPage(this, DianJinPlatform.REQUEST_SOFTWARE, orientation);
		appPage.setListener(this);
	}

	private View createMask() {
		View v = new View(this);
		v.setId(1000000);
		v.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The mask is invisible but still takes clicks while the menu is shown.
		v.setBackgroundColor(Color.TRANSPARENT);
		v.setOnClickListener(new MaskClickListener(this));
		return v;
	}

	/**
	 * Vertical column with the title bar first; initViews adds the tab bar and the pager under it.
	 */
	private LinearLayout createMenuPanel() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(createTitleBar());
		linearLayout.setBackgroundColor(Color.BLACK);
		return linearLayout;
	}

	private Drawable getStyleDrawable(final OfferWallStyle style) {

		String path = StyleResources.getStyleConfig(style).getTitleBarBackground();
		return StyleResources.getDrawable(this, path);
	}

	private LinearLayout createTabBar() {
		LinearLayout tabLayout = new LinearLayout(this);
		tabLayout.setGravity(Gravity.CENTER);
		tabLayout.setBackgroundDrawable(StyleResources
				.getDrawable(this, "dianjin_tab_bar_bg.png"));
		// A 30dp tab strip, filled by the indicator that setupPager adds.
		int height = DensityUtils.dip2px(this, 30.0F);
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height));
		return tabLayout;
	}

	private ViewPagerTitleIndicator createIndicator() {
		StyleConfig styleConfig = StyleResources.getStyleConfig(style);
		Drawable itemBg = StyleResources
				.getDrawable(this, styleConfig.getIndicatorBackground());
		ViewPagerTitleIndicator indicator = new ViewPagerTitleIndicator(this,
				itemBg, styleConfig.getIndicatorTextColor());
		indicator.setOnItemClickListener(this);
		// Two titles are visible at once, one for each page.
		indicator.setVisbilityTitleCount(2);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return indicator;
	}

	private OfferPagerAdapter createPagerAdapter() {

		// Titles are in the same order as the pages: game, then software.
		String[] titles = { "游戏", "应用" };

		return new OfferPagerAdapter(new PageItem[] {
				gamePage, appPage }, titles, this);
	}

	private PageChangeListener createPageChangeListener(
			final ViewPagerTitleIndicator indicator) {
		// Keys 0 and 1 are the pager positions of gamePage and appPage in the adapter.
		SparseArray<OfferPage> items = new SparseArray<OfferPage>();
		items.put(0, gamePage);
		items.put(1, appPage);
		return new PageChangeListener(items,
				indicator);

	}

	private void setupPager(final LinearLayout tabLayout) {
		ViewPagerTitleIndicator indicator = createIndicator();

		PageChangeListener pageChangeListener = createPageChangeListener(indicator);

		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(createPagerAdapter());
		viewPager.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the pager take the height left under the title bar and tab bar in the
		// vertical column.
		layoutParams.weight = 1f;
		viewPager.setLayoutParams(layoutParams);
		indicator.setViewPager(viewPager);
		// Called directly so the listener's handling for page 0 runs at start, before any swipe.
		pageChangeListener.onPageSelected(0);

		tabLayout.addView(indicator);
	}

	private RelativeLayout createTitleBar() {
		RelativeLayout relativeLayout = new RelativeLayout(this);

		int height = DensityUtils.dip2px(this, 50.0F);
		LinearLayout.LayoutParams layoutParame = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height);
		relativeLayout.setLayoutParams(layoutParame);
		relativeLayout.setBackgroundDrawable(getStyleDrawable(style));

		relativeLayout.addView(createBackButton());
		relativeLayout.addView(createRecommendTitle());

		// Kept in a field because onResume and the request callbacks update its badge and enabled
		// state.
		menuButton = createMenuButton();

		// Shows the badge when unfinished downloads exist; the count text is set only in onResume.
		if (DownloadBeanManager.getInstance().downloadNotFinishAppNum == 0) {
			menuButton.hideBadge();
		} else {
			menuButton.showBadge();
		}
		// Stays disabled until a page reports onRequestSuccess.
		menuButton.setEnabled(false);
		relativeLayout.addView(menuButton);

		return relativeLayout;
	}

	private Button createBackButton() {
		Button button = ButtonFactory.createButton(ButtonType.BACK, style);
		button.setOnClickListener(new OfferBackListener(this));
		return button;
	}

	private ShowMenuLayout createMenuButton() {
		ShowMenuLayout showMenuLayout = new ShowMenuLayout(this);
		// 37dp wide, 6dp from the right edge and vertically centered.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(this, 37.0F),
				LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = DensityUtils.dip2px(this, 6.0F);
		showMenuLayout.setLayoutParams(params);
		showMenuLayout.setOnClickListener(new MenuButtonClickListener(this));
		return showMenuLayout;
	}

	private TextView createRecommendTitle() {
		TextView textView = new TextView(this);
		textView.setText("精品软件推荐");
		int height = DensityUtils.dip2px(this, 45.0F);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height);
		layoutParams.topMargin = DensityUtils.dip2px(this, 6.0F);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18.0F);
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	/**
	 * menuView.getWidth() is read when the animation is built, so the distance is 0 before the
	 * first layout pass. fillAfter holds the end position after the slide.
	 */
	private Animation createShowMenuAnimation() {
		TranslateAnimation translateAnim = new TranslateAnimation(0, -menuView
				.getWidth(), 0, 0);
		translateAnim.setDuration(animDuration);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));
		translateAnim.setAnimationListener(createShowAnimListener());
		return translateAnim;
	}

	/**
	 * Mirror of the show slide: it moves the content right by the menu width, back over the menu.
	 */
	private Animation createHideMenuAnimation() {
		TranslateAnimation translateAnim = new TranslateAnimation(0, menuView
				.getWidth(), 0, 0);
		translateAnim.setDuration(animDuration);
		translateAnim.setFillAfter(true);
		translateAnim.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.decelerate_interpolator));
		translateAnim.setAnimationListener(createHideAnimListener());
		return translateAnim;
	}

	@Override
	public void onTitleItemClick(final int itemIndex, final String title) {
		viewPager.setCurrentItem(itemIndex, true);
	}

	public OfferWallStyle getOfferWallStyle() {
		return style;
	}

	/**
	 * 初始化activity的窗口显示
	 */
	private void initViews() {
		RelativeLayout rootLayout = createRootLayout();

		menuView = createMenuView();
		rootLayout.addView(menuView);

		contentContainer = createContentContainer();
		LinearLayout linearLayout = createMenuPanel();

		LinearLayout tabLayout = createTabBar();
		// Needs viewPager and both pages from initPagers, and fills tabLayout with the indicator.
		setupPager(tabLayout);

		linearLayout.addView(tabLayout);
		linearLayout.addView(viewPager);
		contentContainer.addView(linearLayout);

		maskView = createMask();
		maskView.setVisibility(View.GONE);
		contentContainer.addView(maskView);
		rootLayout.addView(contentContainer);

		setContentView(rootLayout);
	}

	@Override
	public void onRequestSuccess() {
		Logger.log("OfferActivity",
				"requestSuccess----threadid=" + Thread.currentThread().getId());
		// The session flag decides whether the menu's extra items appear; the menu button is
		// enabled only after a successful request.
		if (SessionManager.getInstance().extraItemsEnabled) {
			menuView.showExtraItems();
		} else {
			menuView.hideExtraItems();
		}
		menuButton.setEnabled(true);

		Logger.log(
				"OfferActivity",
				"requestSuccess--end--threadid="
						+ Thread.currentThread().getId());
	}

	@Override
	public void onRequestFail() {
		menuButton.setEnabled(false);
		Logger.log("OfferActivity",
				"requestFail-----threadid=" + Thread.currentThread().getId());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("OfferActivity", "OfferAppActivity的onCreate方法");
		if (DianJinPlatform.sContext == null) {
			DianJinPlatform.sContext = getApplicationContext();
			Logger.log("OfferActivity", "DianJinPlatform.sContext ="
					+ DianJinPlatform.sContext);
		}

		Intent intent = getIntent();
		// The extra key is spelled oriention; -1 means it is missing, and then no orientation is
		// requested.
		orientation = intent.getIntExtra("oriention", -1);
		if (orientation != -1) {
			setOrientation(orientation);
		}
		// Style must be set before initViews, which reads it for the title bar, buttons and
		// indicator.
		setStyle(intent.getIntExtra("style", 0));

		// Pages come first, because initViews and setupPager use viewPager, gamePage and appPage.
		initPagers();
		initViews();
		if (stateListener != null) {
			stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
		}
	}

	@Override
	protected void onDestroy() {
		if (stateListener != null) {
			// Reports destruction and then clears the static listener, so a later instance reports
			// nothing unless setStateListener is called again.
			stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
			stateListener = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// With the menu open and no slide running, Back starts the hide slide and is consumed.
			// Otherwise the activity finishes and the key still goes to the superclass.
			if (menuShown && !animating) {
				contentContainer.startAnimation(createHideMenuAnimation());
				return true;
			}
			finish();
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Unregisters under the same simple-name key that onResume registers with, so the pair
		// repeats on each pause and resume.
		DownloadReceiver.getInstance().unregister(OfferAppActivity.class.getSimpleName());
		StatsTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.log("OfferActivity", "OfferAppActivity的onResume方法");
		super.onResume();
		// DataCache is refreshed before the pages reload, so they read current data.
		DataCache.refresh(this);
		appPage.reload();
		gamePage.reload();

		appPage.updateState();
		gamePage.updateState();

		menuView.refresh();

		// Registered on every resume, which pairs with the unregister in onPause.
		DownloadReceiver.getInstance().register(menuButton, null,
				getClass().getSimpleName());

		// Pull-to-refresh is off for an empty list; otherwise it follows
		// PullRefreshConfig.pullRefreshDisabled.
		if (DataCache.getList(DianJinPlatform.REQUEST_SOFTWARE).size() == 0) {
			appPage.getListView().setPullRefreshEnable(false);
		} else {
			appPage.getListView().setPullRefreshEnable(!PullRefreshConfig.pullRefreshDisabled);
		}
		if (DataCache.getList(DianJinPlatform.REQUEST_GAME).size() == 0) {
			gamePage.getListView().setPullRefreshEnable(false);
		} else {
			gamePage.getListView().setPullRefreshEnable(!PullRefreshConfig.pullRefreshDisabled);
		}

		// Example: with 3 unfinished downloads the badge shows and reads 3; with 0 it is hidden
		// and its text is left as it was.
		if (DownloadBeanManager.getInstance().downloadNotFinishAppNum == 0) {
			menuButton.hideBadge();
		} else {
			menuButton.showBadge();
			menuButton.setText(String.valueOf(DownloadBeanManager.getInstance().downloadNotFinishAppNum));
		}

		StatsTracker.onResume(this);
	}

	/**
	 * onCreate skips this call when the extra was missing (-1).
	 */
	private void setOrientation(final int oriention) {
		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	private void setStyle(final int style) {
		// The index must lie within OfferWallStyle's constants; a missing extra gives 0.
		this.style = DianJinPlatform.OfferWallStyle.values()[style];
	}

}
