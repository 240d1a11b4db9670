/*
 * Adds no behaviour of its own and inherits all handling from Umeng's WXCallbackActivity.
 */
package com.torvivo.children.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
