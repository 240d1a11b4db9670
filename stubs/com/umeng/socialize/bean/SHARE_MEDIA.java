package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platforms; the app shares to Sina Weibo only.
 */
public enum SHARE_MEDIA {
    SINA
}
