/*
 * Each endpoint URL is MAIN_URL plus a path, joined once when the class loads.
 */
package com.garsario.game;

public class NetConstant {
	public static String MAIN_URL = "http://gamedata.example:8080/mssj/";
	public static String VERSION_URL = MAIN_URL+"version.php";
	public static String APK_URL = MAIN_URL + "apk.php";	// 更新包url
	/**
	 * Callers append the request type value.
	 */
	public static String INFO_URL = MAIN_URL + "res.php?reqType=";
}
