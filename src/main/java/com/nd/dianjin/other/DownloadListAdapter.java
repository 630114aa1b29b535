/*
 * Feeds an expandable list with two fixed groups, in-progress and finished downloads, taken from
 * two lists the caller owns. Each notifyDataSetChanged copies both lists into shown, so the view
 * reads a snapshot, and changes made elsewhere appear only after the next call. Rows are
 * OfferPage.Row views bound with the edit flag and drawn in the style's progress colour.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.activity.DownloadBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理列表：分组"正在下载"与"已下载"，编辑模式下每行可删除
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {
	private static final String[] GROUPS = { "正在下载", "已下载" };
	private final Context context;
	private final List<AppDownloadBean> downloading;
	private final List<AppDownloadBean> downloaded;
	/**
	 * Progress colour from the style config, given to each newly created row.
	 */
	private final DownloadBar.ProgressColor color;
	/** what the list shows, copied from the two lists at each notifyDataSetChanged */
	private List<List<AppDownloadBean>> shown = new ArrayList<List<AppDownloadBean>>();
	private boolean editMode;

	public DownloadListAdapter(Context context, List<AppDownloadBean> downloading, List<AppDownloadBean> downloaded,
			OfferWallStyle style) {
		this.context = context;
		this.downloading = downloading;
		this.downloaded = downloaded;
		color = StyleResources.getStyleConfig(style).getProgressColor();
		// Builds the first snapshot so the counts are valid before the list asks for them.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Group 0 gets the in-progress copy and group 1 the finished copy, matching the order of
		// GROUPS.
		shown = new ArrayList<List<AppDownloadBean>>();
		shown.add(new ArrayList<AppDownloadBean>(downloading));
		shown.add(new ArrayList<AppDownloadBean>(downloaded));
		super.notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Refreshing rebinds every visible row with the new flag.
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public int getGroupCount() {
		return GROUPS.length;
	}

	public int getChildrenCount(int groupPosition) {
		return shown.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return GROUPS[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return shown.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions, which is why hasStableIds reports false.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; anything else is replaced by a
		// fresh one.
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = DensityUtils.dip2px(context, 8.0F);
		title.setPadding(pad, pad, pad, pad);
		title.setBackgroundColor(0xFFEEEEEE);
		title.setTextColor(0xFF333333);
		// The title shows the snapshot size, e.g. 已下载(3) for three finished items.
		title.setText(GROUPS[groupPosition] + "(" + getChildrenCount(groupPosition) + ")");
		return title;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Rows follow the same reuse rule as group titles: only an OfferPage.Row is recycled.
		OfferPage.Row row = convertView instanceof OfferPage.Row ? (OfferPage.Row) convertView
				: new OfferPage.Row(context, color);
		row.bind((AppDownloadBean) getChild(groupPosition, childPosition), editMode);
		return row;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
