package com.nd.dianjin.other;

public class Config2 {
	public static boolean pullRefreshDisabled = false;
}
