/*
 * Process-wide static flag, false by default, so pull refresh is not disabled unless set.
 */
package com.nd.dianjin.other;

public class PullRefreshConfig {
	public static boolean pullRefreshDisabled = false;
}
