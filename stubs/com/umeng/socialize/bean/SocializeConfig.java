package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK's configuration: holds the sign-in handler the app sets.
 */
public class SocializeConfig {

    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler;
    }
}
