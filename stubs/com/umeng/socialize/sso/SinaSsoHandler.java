package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK's Sina Weibo sign-in handler (a sign-in service, not rebuilt).
 */
public class SinaSsoHandler extends UMSsoHandler {
}
