/*
 * Base for the network API classes: holds the server URL prefixes as shared statics, keeps the
 * caller's Context, and reads the login token from the user config store.
 */
package com.telderex.sport.qigong.net;

import android.content.Context;

import com.telderex.sport.qigong.common.util.SharedManager;

public class BaseNetApi {
	protected static final String TAG = BaseNetApi.class.getName();
    // base url
	public static String DOMAIN_URL = "https://qg.example/";
    public static String BASE_URL = "https://qg.example/mobileClient/";
    public static String BASE_PICTURE_URL = "http://qgstore.example/";
    public static String BASE_DOWNLOAD_URL = "http://qg.example/h5/download/";

    protected Context mContext;

    public BaseNetApi(Context context) {
        this.mContext = context;
    }
    
    /**
     * Returns an empty string, not null, when user_token has never been stored.
     */
    protected String getToken() {
        return SharedManager.userConfig.getString("user_token", "");
    }

}
