package com.lorlador;

/** 服务走过的阶段 */
public class DebugLog {
	/**
	 * Both live for the whole process and start at 0 and "".
	 */
	static int stage;
	static String log = "";
}
