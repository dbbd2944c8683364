/*
 * Logging facade whose methods all have empty bodies, so every call does nothing.
 */
package com.jaldero.utils;

public class LogHelper {

	public static String LOG_TAG = "LOG_TAG";

	public static void e(String msg) {
	}

	public static void i(String msg) {
	}

	public static void d(String msg) {
	}

	public static void w(String msg) {
	}
}
