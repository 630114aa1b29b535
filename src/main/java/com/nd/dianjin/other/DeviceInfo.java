package com.nd.dianjin.other;

// SKELETON(core): replace the bodies
public class DeviceInfo {
	public static synchronized DeviceInfo getInstance() {
		return new DeviceInfo();
	}

	public String getDeviceId() {
		return null;
	}

	public String getModel() {
		return null;
	}

	public void release() {
	}
}
