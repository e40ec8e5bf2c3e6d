package cn.solsarex.android.business.duomaishengxian;

/**
 * App-wide keys and values, and the one address setting of the app.
 */
public class Constants {
    /**
     * SpUtils key of the login token, sent back as the X-Auth-Token header.
     */
    public static final String SP_AUTH = "sp_auth";

    /**
     * Set once in SaasSalesApp.onCreate; sent as the "version" header.
     */
    public static String APP_VERSION_NAME = "";

    /**
     * Returns the address unchanged, unless the system property app.server is set (e.g.
     * "http://127.0.0.1:8008"): then the scheme, host and port of an address on the code's own
     * servers (http://203.0.113.x:port) and of the map web service the code calls
     * (http://api.map.baidu.com) are replaced by that value and the path is kept.
     */
    public static String url(String address) {
        String server = System.getProperty("app.server");
        if (server == null || address == null || !(address.startsWith("http://203.0.113.")
                || address.startsWith("http://api.map.baidu.com/"))) {
            return address;
        }
        int pathStart = address.indexOf('/', "http://".length());
        return server + (pathStart < 0 ? "" : address.substring(pathStart));
    }
}
