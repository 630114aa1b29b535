package com.nd.dianjin.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.WrapperListAdapter;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.DownloadBar;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.DataCache;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.ui.widget.ShowMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载状态广播：更新登记的下载条、横幅、菜单按钮的角标和列表
 */
public class DownloadReceiver extends BroadcastReceiver {
	public static final String ACTION_DOWNLOAD = "com.nd.dianjin.action.DOWNLOAD";
	private static DownloadReceiver instance;
	/** {view, url, key} */
	private final List<Object[]> views = new ArrayList<Object[]>();

	public static synchronized DownloadReceiver getInstance() {
		if (instance == null) {
			instance = new DownloadReceiver();
		}
		return instance;
	}

	/** url null: the view hears every download */
	public void register(View view, String url, String key) {
		views.add(new Object[] { view, url, key });
	}

	public void unregister(View view) {
		// Walks backward so removing an entry skips none. Every registration of the view is
		// removed.
		for (int i = views.size() - 1; i >= 0; i--) {
			if (views.get(i)[0] == view) {
				views.remove(i);
			}
		}
	}

	public void unregister(String key) {
		for (int i = views.size() - 1; i >= 0; i--) {
			// key must be non-null. Entries registered with a null key never match.
			if (key.equals(views.get(i)[2])) {
				views.remove(i);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		// If bean is null for an unknown url, views bound to a url are left unchanged.
		AppDownloadBean bean = DataCache.find(url);
		int count = DownloadBeanManager.getInstance().downloadNotFinishAppNum;
		// Iterate over a copy so a view update may register or unregister.
		for (Object[] entry : new ArrayList<Object[]>(views)) {
			Object view = entry[0];
			// A view bound to a url reacts only to its own url, and only as a DownloadBar or
			// BannerView.
			if (entry[1] != null) {
				if (entry[1].equals(url) && bean != null && view instanceof DownloadBar) {
					((DownloadBar) view).setDownloadStatus(bean);
				} else if (entry[1].equals(url) && bean != null && view instanceof BannerView) {
					((BannerView) view).setupDownloadInfo(bean);
				}
			} else if (view instanceof ShowMenuLayout) {
				ShowMenuLayout menuButton = (ShowMenuLayout) view;
				// The badge shows the number of unfinished downloads and is hidden at 0.
				if (count == 0) {
					menuButton.hideBadge();
				} else {
					menuButton.showBadge();
					menuButton.setText(String.valueOf(count));
				}
			} else if (view instanceof ExpandableListView) {
				ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
				if (adapter instanceof BaseExpandableListAdapter) {
					((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				}
			} else if (view instanceof AbsListView) {
				Adapter adapter = ((AbsListView) view).getAdapter();
				// Header and footer wrappers are unwrapped to reach the BaseAdapter beneath.
				if (adapter instanceof WrapperListAdapter) {
					adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
				}
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	}
}
