/*
 * Asks ConnectivityManager, through the wrapped Context, whether an active network exists and is
 * connected; getInstance builds a new helper on every call.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	private final Context context;

	private NetworkHelper(Context context) {
		this.context = context;
	}

	public static NetworkHelper getInstance(Context context) {
		return new NetworkHelper(context);
	}

	/** 有可用且已连接的网络 */
	public boolean isAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
