package com.nd.dianjin.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

import java.util.List;

// SKELETON(ui): replace the bodies
public class DownloadListAdapter extends BaseExpandableListAdapter {
	public DownloadListAdapter(Context context, List<AppDownloadBean> downloading, List<AppDownloadBean> downloaded,
			OfferWallStyle style) {
	}

	public int getGroupCount() {
		return 0;
	}

	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return null;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return null;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
