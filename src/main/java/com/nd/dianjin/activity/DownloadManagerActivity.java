/*
 * Activity that lists downloads in an expandable list under a styled 50dp title bar with back and
 * edit buttons. onCreate reads the style and orientation extras from the intent and builds the
 * layout with an adapter over DownloadBeanManager's downloading and downloaded lists. It then
 * registers the list with DownloadReceiver under this class's simple name, and onDestroy
 * unregisters it with the same key. Later resumes refresh the list through a posted
 * RefreshRunnable.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.ButtonFactory;
import com.nd.dianjin.other.ButtonFactory.ButtonType;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.DownloadBackListener;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.DownloadListAdapter;
import com.nd.dianjin.other.EditClickListener;
import com.nd.dianjin.other.GroupClickListener;
import com.nd.dianjin.other.RefreshRunnable;
import com.nd.dianjin.other.StatsTracker;
import com.nd.dianjin.other.StyleConfig;
import com.nd.dianjin.other.StyleResources;
import com.nd.dianjin.other.ViewFactory;
import com.nd.dianjin.other.ViewFactory.TextViewType;

/**
 * 下载管理显示列表
 * 
 */
public class DownloadManagerActivity extends Activity {

	/**
	 * Built by initList; it is also handed to DownloadReceiver and holds the group click listener.
	 */
	private ExpandableListView listView;
	/**
	 * Reached from outside only through the static getAdapter.
	 */
	private DownloadListAdapter adapter;
	/**
	 * Set from the intent's style index before any view is built, since the buttons, title bar and
	 * adapter all take it.
	 */
	private OfferWallStyle style;

	/**
	 * onCreate后为true，onResume据此跳过一次列表刷新
	 */
	private boolean created = false; 

	/**
	 * Clicks go to DownloadBackListener, which is given this activity.
	 */
	private void addBackButton(RelativeLayout relativeLayout) {
		Button button = ButtonFactory.createButton(ButtonType.BACK, style);
		button.setOnClickListener(new DownloadBackListener(this));
		relativeLayout.addView(button);
	}

	/**
	 * 把编辑按钮放置到界面
	 * @param relativeLayout 界面的RelativeLayout父容器
	 */
	private void addEditButton(RelativeLayout relativeLayout) {

		// The edit button's normal and pressed backgrounds come from the style config and are
		// applied after the factory creates the button.
		StyleConfig styleConfig = StyleResources.getStyleConfig(style);
		Button button = ButtonFactory.createButton(ButtonType.DOWNLOAD_EDIT, style);
		StyleResources.setButtonBackground(this, button,
				styleConfig.getEditButtonBackground(), styleConfig.getEditButtonPressedBackground());
		button.setOnClickListener(new EditClickListener(this, button));
		relativeLayout.addView(button);
	}

	private void addTitle(RelativeLayout relativeLayout) {
		TextView titleView = ViewFactory.createTextView(TextViewType.TITLE);
		titleView.setText("下载管理");
		relativeLayout.addView(titleView);
	}

	private RelativeLayout createTitleBar() {
		RelativeLayout relativeLayout = new RelativeLayout(this);

		// A fixed 50dp height, converted to pixels for the screen density.
		int height = DensityUtils.dip2px(this, 50.0F);
		LinearLayout.LayoutParams layoutParame = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, height);
		relativeLayout.setLayoutParams(layoutParame);
		relativeLayout.setBackgroundDrawable(getStyleDrawable(style));
		addBackButton(relativeLayout);
		addEditButton(relativeLayout);
		addTitle(relativeLayout);

		return relativeLayout;
	}

	private LinearLayout createContainer() {
		LinearLayout container = new LinearLayout(this);
		container
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(createTitleBar());
		container.setBackgroundColor(Color.WHITE);

		return container;
	}

	/**
	 * Static accessor so code outside the activity can reach the private adapter.
	 */
	public static DownloadListAdapter getAdapter(DownloadManagerActivity activity) {
		return activity.adapter;
	}

	private Drawable getStyleDrawable(OfferWallStyle style) {

		String path = StyleResources.getStyleConfig(style).getTitleBarBackground();
		return StyleResources.getDrawable(this, path);
	}

	/**
	 * createContainer already holds the title bar, so the list added afterwards sits below it in
	 * the vertical layout.
	 */
	private void initContent() {
		LinearLayout container = createContainer();
		initList();
		container.addView(listView);
		setContentView(container);
	}

	/**
	 * 初始化界面列表显示
	 */
	private void initList() {
		listView = new ExpandableListView(this);
		// A null indicator removes the default expand and collapse arrow from group rows.
		listView.setGroupIndicator(null);
		listView.setChildDivider(new ColorDrawable(Color.TRANSPARENT)); // 去掉子项之间的divider
		// The adapter takes the downloading and downloaded lists from the DownloadBeanManager
		// singleton.
		adapter = new DownloadListAdapter(this,
				DownloadBeanManager.getInstance().getDownloadingList(),
				DownloadBeanManager.getInstance().getDownloadedList(), style);
		listView.setAdapter(adapter);
		// Every group starts expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the platform's shared context only when nothing set it earlier, and uses the
		// application context rather than the activity.
		if (DianJinPlatform.sContext == null) {
			DianJinPlatform.sContext = getApplicationContext();
		}
		// Must run before setContentView in initContent, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives index 0, the first OfferWallStyle constant.
		setStyle(getIntent().getIntExtra("style", 0));
		// The intent key is spelled oriention; if it is missing, the default 0 gives landscape.
		setOrientation(getIntent().getIntExtra("oriention", 0));
		initContent();
		// Runs after initContent, because listView exists only once initList has run.
		DownloadReceiver.getInstance().register(listView, null, DownloadManagerActivity.class.getSimpleName());
		listView.setOnGroupClickListener(new GroupClickListener(this));
		created = true;

	}

	@Override
	protected void onDestroy() {
		// Uses the same simple-name key that onCreate registered with.
		DownloadReceiver.getInstance().unregister(DownloadManagerActivity.class.getSimpleName());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		StatsTracker.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume after the first posts a RefreshRunnable to the main thread's queue instead
		// of running it inline; the flag is then cleared so the next resume refreshes.
		if (!created) {
			Handler handler = new Handler();
			handler.post(new RefreshRunnable(this));
		}
		created = false; 
		StatsTracker.onResume(this);
	}

	private void setOrientation(final int oriention) {
		// 0 and 1 request landscape and portrait; any other value follows the sensor.
		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	private void setStyle(int style) {
		// Maps the index straight to an enum constant, so the index must lie within
		// OfferWallStyle's range.
		this.style = DianJinPlatform.OfferWallStyle.values()[style];
	}
}
