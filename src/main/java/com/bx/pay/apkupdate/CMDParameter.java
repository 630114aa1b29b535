package com.bx.pay.apkupdate;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的命令参数
 */
public class CMDParameter {
	/**
	 * Callers fill this map through getMap. It is the request's key/value set.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	public Map<String, String> getMap() {
		return map;
	}
}
