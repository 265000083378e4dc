package com.velvolor.chacha.gson.model;

/**
 * The newest version of the app: its name and the address of its apk.
 */
public class AppVersion {

	/**
	 * No setters; Gson fills both from the keys VersionName and ApkUrl.
	 */
	private String VersionName;
	private String ApkUrl;

	public String getVersionName() {
		return VersionName;
	}

	public String getApkUrl() {
		return ApkUrl;
	}

}
