/*
 * Shared constants: the log directory, the bundled start page, the external-storage cache subpath
 * for images, and the WeChat app ID.
 */
package cn.weldabex.epi.common;

public class FusionConfig {

	public static final String LOG_PATH = "epi/log";
	public static final String S_URL = "file:///android_asset/html/index.html";
	public static final String CACHE_PATH = "/epi/gifcache/";
	// 微信开放平台的AppID, 占位值, 换成微信发放的AppID
	public static final String WX_APP_ID = "wx0000000000000000";


}
