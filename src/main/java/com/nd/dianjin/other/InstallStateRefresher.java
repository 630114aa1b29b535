package com.nd.dianjin.other;

// SKELETON(core): replace the bodies
public class InstallStateRefresher {
	public static void refresh() {
	}
}
