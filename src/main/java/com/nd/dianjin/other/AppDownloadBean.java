package com.nd.dianjin.other;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一个推荐应用及其下载、安装状态
 */
public class AppDownloadBean implements Serializable {
	/**
	 * Changing this makes beans serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String packageName;
	private int versionCode;
	private int size;
	private String iconUrl;
	private String downloadUrl;
	private float money;
	private String detail;
	/**
	 * State, progress and activation time never come from JSON. They are set later.
	 */
	private AppInstallStatus.Status appInstallState = AppInstallStatus.Status.APP_NOT_INSTALLED;
	private float progress;
	private long activationTime;

	/**
	 * Missing fields become 0 or "", and missing money becomes 0.
	 */
	public AppDownloadBean(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		packageName = json.optString("packageName");
		versionCode = json.optInt("versionCode");
		size = json.optInt("size");
		iconUrl = json.optString("iconUrl");
		downloadUrl = json.optString("downloadUrl");
		money = (float) json.optDouble("money", 0);
		detail = json.optString("detail");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public int getSize() {
		return size;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public float getMoney() {
		return money;
	}

	public String getDetail() {
		return detail;
	}

	public AppInstallStatus.Status getAppInstallState() {
		return appInstallState;
	}

	public void setAppInstallState(AppInstallStatus.Status appInstallState) {
		this.appInstallState = appInstallState;
	}

	/**
	 * 下载进度 0..100
	 */
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public long getActivationTime() {
		return activationTime;
	}

	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	public String getRewardTip(String prefix) {
		// money is a float, so 2 prints as "2.0". For example, getRewardTip("激活获得") gives
		// "激活获得2.0点金币".
		return prefix + money + "点金币";
	}
}
