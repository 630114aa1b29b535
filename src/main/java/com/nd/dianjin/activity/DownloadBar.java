/*
 * Shows one app's download state as a 30dp row: a status label at top left, a remaining-size label
 * at top right and a 12dp progress bar along the bottom, all built once in the constructor.
 * setDownloadStatus drives the row from an AppDownloadBean, choosing the label text and whether
 * the bar and size show from the install state. setProgress instead clamps a raw value to 0..max
 * and recomputes the remaining size from totalFileSize, so setTotalFileSize or setDownloadStatus
 * should run before it.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.AppInstallStatus.Status;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.ViewFactory;
import com.nd.dianjin.other.ViewFactory.TextViewType;
import com.nd.dianjin.ui.widget.CustomProgressBar;

public class DownloadBar extends RelativeLayout {
	
	public enum ProgressColor {
		BLUE, BROWN, PINK, ORANGE
	}
	/**
	 * Chosen bar color; a null value falls back to BLUE when the bar is built.
	 */
	private ProgressColor colorStyle;
	private CustomProgressBar progressBar;

	private TextView statusView;
	private TextView remainSizeView;

	/**
	 * Last value given to setProgress, after clamping to 0..max.
	 */
	private float progress;
	/**
	 * Upper end of the scale used by setProgress; updateRemainView ignores it and always treats
	 * progress as out of 100.
	 */
	private int max = 100;
	/**
	 * Byte count that setProgress scales to get the remaining size; until it is set, the remaining
	 * size comes out as 0.
	 */
	private long totalFileSize;
	
	public DownloadBar(Context context, ProgressColor colorStyle) {
		super(context);
		this.colorStyle = colorStyle;
		Logger.log("DownloadBar", "DownloadBar=" + colorStyle);
		initViews();
	}

	private RelativeLayout createContainer() {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		// The 30dp height holds the text row at the top and the 12dp bar aligned to the bottom.
		int height = DensityUtils.dip2px(getContext(), 30.0F);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, height);
		relativeLayout.setLayoutParams(lp);

		return relativeLayout;

	}

	private CustomProgressBar createProgressBar() {
		CustomProgressBar bar = null;
		if (colorStyle != null) {
			bar = new CustomProgressBar(getContext(), colorStyle);
		} else {
			bar = new CustomProgressBar(getContext(), ProgressColor.BLUE);
		}
		int height = DensityUtils.dip2px(getContext(), 12.0F);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(params);
		return bar;
	}

	private TextView createStatusView() {
		TextView txt = ViewFactory.createTextView(TextViewType.APPSUMMARY);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txt.setLayoutParams(params);
		txt.setText("下载中");

		return txt;
	}

	private TextView createRemainSizeView() {
		TextView textView = ViewFactory.createTextView(TextViewType.REMAIN_FILE_SIZE);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textView.setLayoutParams(params);
		return textView;
	}

	public CustomProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The three child fields must be assigned here, because setProgress, setTextColor and
	 * updateRemainView use them without null checks.
	 */
	private void initViews() {
		RelativeLayout relativeLayout = createContainer();
		
		statusView = createStatusView();

		progressBar = createProgressBar();

		remainSizeView = createRemainSizeView();

		relativeLayout.addView(statusView);
		relativeLayout.addView(remainSizeView);
		relativeLayout.addView(progressBar);
		addView(relativeLayout);
	}

	/**
	 * Only pause and downloading show the status label, with 暂停 or 下载中; every other state hides it
	 * with GONE so it takes no space.
	 */
	private void setDownloadProgressState(final Status state) {
		switch (state) {
		case APP_DOWNLOAD_PAUSE:
			statusView.setVisibility(VISIBLE);
			statusView.setText("暂停");
			break;
		case APP_DOWNLOADING:
			statusView.setVisibility(VISIBLE);
			statusView.setText("下载中");
			break;
		default:
			statusView.setVisibility(GONE);
			break;
		}
	}

	/**
	 * Stores the bean's size first, then sets the label and the bar and size visibility from the
	 * same install state.
	 */
	public void setDownloadStatus(final AppDownloadBean item) {
		setTotalFileSize(item.getSize());
		setDownloadProgressState(item.getAppInstallState());
		updateRemainView(item.getAppInstallState(), item.getProgress(), item.getSize());
	}

	/**
	 * Negative values are ignored, so max keeps its last non-negative value.
	 */
	public void setMax(int max) {
		if (max >= 0) {
			this.max = max;
		}
	}

	/**
	 * Example: with max 100 and totalFileSize 1000, setProgress(40) shows 600 bytes left, and
	 * setProgress(150) is clamped to 100 and shows 0.
	 */
	public synchronized void setProgress(final float progress) {
		if (progress < 0) {
			this.progress = 0;
		} else if (progress > max) {
			this.progress = max;
		} else {
			this.progress = progress;
		}
		progressBar.setProgress(this.progress);
		// The long cast truncates the float result toward zero.
		long remain = (long) (totalFileSize * (max - this.progress) / max);
		remainSizeView.setText("剩余:" + DensityUtils.formatSize(getContext(), remain));
	}

	/**
	 * Applies one color to both labels but not to the bar.
	 */
	public void setTextColor(final int color) {
		remainSizeView.setTextColor(color);
		statusView.setTextColor(color);
	}

	public void setTotalFileSize(final long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	/**
	 * Not-installed, can-update, downloaded-not-installed and installed all hide the bar and size;
	 * any other state shows both and treats progress as a percentage.
	 */
	private void updateRemainView(final Status state, final float progress, final int roughSize) {
		if (state == Status.APP_NOT_INSTALLED) {
			progressBar.setVisibility(GONE);
			remainSizeView.setVisibility(GONE);
		} else if (state == Status.APP_CAN_UPDATE) {
			progressBar.setVisibility(GONE);
			remainSizeView.setVisibility(GONE);
		} else if (state == Status.APP_DOWNLOADED_NOT_INSTALL) {
			progressBar.setVisibility(GONE);
			remainSizeView.setVisibility(GONE);
		} else if (state == Status.APP_INSTALLED) {
			progressBar.setVisibility(GONE);
			remainSizeView.setVisibility(GONE);
		} else {
			progressBar.setVisibility(VISIBLE);
			remainSizeView.setVisibility(VISIBLE);
			// Example: roughSize 2000 with progress 25 gives 2000 × 75 / 100 = 1500 bytes left.
			long remainSize = (long) (roughSize * (100f - progress) / 100f);
			remainSizeView.setText("剩余:" + DensityUtils.formatSize(getContext(), remainSize));
			progressBar.setProgress(progress);
		}
	}
}
