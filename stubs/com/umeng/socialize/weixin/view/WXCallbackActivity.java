package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's WeChat callback screen; WeChat cannot be had here, so it is
 * a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
