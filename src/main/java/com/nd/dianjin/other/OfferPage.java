/*
 * One wall page: a hidden status header above a pull-to-refresh list of AppDownloadBeans of one
 * type. The adapter's items is a copy of DataCache.getList(type), retaken on every
 * notifyDataSetChanged, so reload, request responses and updateState all refresh through that one
 * call. request fetches the first PAGE_SIZE apps through AppListRequester, with loading keeping
 * requests from overlapping, and reports the outcome to an optional OfferPageListener. Each Row
 * binds one bean, labels its action by install status and sends taps to DownloadUtil or to
 * DownloadBeanManager.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.activity.DownloadBar;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AppInstallStatus.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用墙的一页：一种类型的应用列表，可下拉刷新
 */
public class OfferPage extends PageItem {
	/**
	 * onRequestSuccess also fires when reload finds cached items without asking the server.
	 */
	public interface OfferPageListener {
		void onRequestSuccess();

		void onRequestFail();
	}

	/** 列表顶端下拉超过 60dp 后松开，重新请求第一页 */
	public class OfferListView extends ListView {
		/**
		 * False by default, so pulling does nothing until setPullRefreshEnable(true) is called.
		 */
		private boolean pullEnabled;
		/**
		 * Y of a press that began at the list top, or -1 while no pull is tracked.
		 */
		private float downY = -1;

		public OfferListView(Context context) {
			super(context);
		}

		public void setPullRefreshEnable(boolean enable) {
			pullEnabled = enable;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// While a request runs, touches go straight to the list without pull tracking.
			if (pullEnabled && !loading) {
				int action = event.getAction();
				float dy = event.getY() - downY;
				boolean past = dy > DensityUtils.dip2px(getContext(), 60.0F);
				if (action == MotionEvent.ACTION_DOWN) {
					// A press counts as starting at the top only when the first row is visible and
					// not scrolled up, or the list has no rows.
					boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
					downY = top ? event.getY() : -1;
				} else if (downY >= 0 && action == MotionEvent.ACTION_MOVE) {
					// Dragging up hides the header; dragging down shows the pull hint until the
					// 60dp threshold is passed and the release hint after it.
					showHeader(dy <= 0 ? null : past ? "松开刷新" : "下拉刷新");
				} else if (downY >= 0) {
					downY = -1;
					// Any other action ends tracking; only an UP past the threshold requests, so a
					// cancel or a short pull just hides the header.
					if (action == MotionEvent.ACTION_UP && past) {
						request();
					} else {
						showHeader(null);
					}
				}
			}
			// The event always reaches ListView as well, so scrolling and taps keep working during
			// a pull.
			return super.dispatchTouchEvent(event);
		}
	}

	private static final int PAGE_SIZE = 20;
	/**
	 * Indexed by Status ordinal, so this needs one label per AppInstallStatus.Status constant, in
	 * declaration order; ordinal 2, for example, shows 暂停.
	 */
	private static final String[] ACTIONS = { "下载", "下载", "暂停", "继续", "安装", "打开" };
	private final int type;
	/**
	 * Null when the context is not an OfferAppActivity; passed to every Row's DownloadBar.
	 */
	private final DownloadBar.ProgressColor color;
	private final TextView header;
	private final OfferListView listView;
	private OfferPageListener listener;
	/**
	 * True from request start until its response; blocks overlapping requests and pull tracking.
	 */
	private boolean loading;
	/**
	 * Replaced, never mutated, by the adapter's notifyDataSetChanged.
	 */
	private List<AppDownloadBean> items = new ArrayList<AppDownloadBean>();

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled Row is reused whenever convertView is one, so its bean reference lets
			// bind skip reloading an unchanged icon.
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext(), color);
			// Rows here are always bound with editMode false, which keeps their delete button
			// hidden.
			row.setOnLongClickListener(row);
			row.bind(items.get(position), false);
			return row;
		}

		@Override
		public void notifyDataSetChanged() {
			// Cache changes made after this copy show up only on the next notify.
			items = new ArrayList<AppDownloadBean>(DataCache.getList(type));
			super.notifyDataSetChanged();
		}
	};

	public OfferPage(Context context, int type, int orientation) {
		super(context);
		this.type = type;
		color = context instanceof OfferAppActivity ? StyleResources.getStyleConfig(
				((OfferAppActivity) context).getOfferWallStyle()).getProgressColor() : null;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		header.setPadding(0, DensityUtils.dip2px(context, 10.0F), 0, DensityUtils.dip2px(context, 10.0F));
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new OfferListView(context);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	private void showHeader(String text) {
		header.setText(text);
		header.setVisibility(text == null ? GONE : VISIBLE);
	}

	public void setListener(OfferPageListener listener) {
		this.listener = listener;
	}

	/** 显示缓存的列表，缓存为空时向服务器请求 */
	public void reload() {
		// Notifying first pulls the current cache into items, so the emptiness test sees the
		// latest data.
		adapter.notifyDataSetChanged();
		if (items.isEmpty()) {
			request();
		} else if (listener != null) {
			listener.onRequestSuccess();
		}
	}

	private void request() {
		if (loading) {
			return;
		}
		loading = true;
		// The header reads loading or refreshing depending on whether rows are already shown.
		showHeader(items.isEmpty() ? "正在加载..." : "正在刷新...");
		AppListRequester.request(0, PAGE_SIZE, type, new WebServiceListener<List<AppDownloadBean>>() {
			@Override
			public void onResponse(int returnCode, List<AppDownloadBean> page) {
				loading = false;
				// Items are retaken from the cache even on failure, so whatever was cached stays
				// on screen.
				adapter.notifyDataSetChanged();
				showHeader(returnCode == 0 ? null : "加载失败，请检查网络");
				if (listener == null) {
					return;
				}
				// A successful reply that leaves the list empty calls neither listener method.
				if (returnCode != 0) {
					listener.onRequestFail();
				} else if (!items.isEmpty()) {
					listener.onRequestSuccess();
				}
			}
		});
	}

	/** 刷新各行状态，并让下载广播刷新本列表 */
	public void updateState() {
		adapter.notifyDataSetChanged();
		DownloadReceiver.getInstance().unregister(listView);
		DownloadReceiver.getInstance().register(listView, null, getContext().getClass().getSimpleName());
	}

	public OfferListView getListView() {
		return listView;
	}

	/** 一行：图标、名称、奖励、下载条、按状态的操作按钮；编辑模式下有删除按钮 */
	static class Row extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
		private final ImageView icon;
		private final TextView name;
		private final TextView tip;
		private final DownloadBar bar;
		private final Button action;
		private final Button delete;
		private AppDownloadBean bean;

		/**
		 * pad is 8dp in pixels; the icon is six pads square, the middle column takes the leftover
		 * width by weight 1, and each button is eight pads wide.
		 */
		Row(Context context, DownloadBar.ProgressColor color) {
			super(context);
			int pad = DensityUtils.dip2px(context, 8.0F);
			setPadding(pad, pad, pad, pad);
			setGravity(Gravity.CENTER_VERTICAL);
			icon = new ImageView(context);
			addView(icon, new LayoutParams(pad * 6, pad * 6));
			LinearLayout middle = new LinearLayout(context);
			middle.setOrientation(VERTICAL);
			middle.setPadding(pad, 0, pad, 0);
			name = new TextView(context);
			name.setTextSize(16.0F);
			name.setTextColor(Color.BLACK);
			name.setSingleLine(true);
			middle.addView(name);
			tip = new TextView(context);
			tip.setTextSize(12.0F);
			tip.setTextColor(0xFFE07B1A);
			middle.addView(tip);
			bar = new DownloadBar(context, color);
			middle.addView(bar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			action = addButton(pad);
			delete = addButton(pad);
			delete.setText("删除");
		}

		private Button addButton(int pad) {
			Button button = new Button(getContext());
			// not focusable, so the row still takes its own presses
			button.setFocusable(false);
			button.setTextSize(13.0F);
			button.setOnClickListener(this);
			addView(button, new LayoutParams(pad * 8, LayoutParams.WRAP_CONTENT));
			return button;
		}

		void bind(AppDownloadBean item, boolean editMode) {
			// The icon loads only when a different bean object arrives, so rebinding the same bean
			// after a notify does not reload it.
			if (item != bean) {
				ImageLoader.getInstance(getContext(), "dianjin_default_img.png").load(item.getIconUrl(), icon);
			}
			bean = item;
			name.setText(item.getName());
			tip.setText(item.getRewardTip("激活获得"));
			Status state = item.getAppInstallState();
			// The progress bar shows only while downloading or paused.
			bar.setVisibility(state == Status.APP_DOWNLOADING || state == Status.APP_DOWNLOAD_PAUSE ? VISIBLE : GONE);
			bar.setDownloadStatus(item);
			action.setText(ACTIONS[state.ordinal()]);
			delete.setVisibility(editMode ? VISIBLE : GONE);
		}

		public void onClick(View v) {
			Context context = getContext();
			if (v == delete) {
				// Removes the bean, deletes its downloaded file, then saves the manager, in that
				// order.
				DownloadBeanManager.getInstance().removeDownloadBean(bean);
				DownloadUtil.deleteDownloadedFile(context, bean.getDownloadUrl());
				DownloadBeanManager.getInstance().save();
				return;
			}
			// Any other tap here comes from the action button and goes to DownloadUtil.act, whose
			// result is not used.
			DownloadUtil.act(context, bean);
		}

		/** 长按切换收藏 */
		public boolean onLongClick(View v) {
			// toggle's result picks the toast: true reads as added to favorites.
			boolean favorite = FavoriteStore.toggle(bean.getId());
			Toast.makeText(getContext(), favorite ? "已加入收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
			return true;
		}
	}
}
