package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng sharing service (Sina Weibo behind it cannot be had here): a post is kept
 * in {@link #sharedContents} instead of being sent, and reported to the listener as done (200).
 */
public class UMSocialService {

    /** Every text posted through any service, oldest first. */
    public static final List<String> sharedContents = new ArrayList<String>();

    private final SocializeConfig config = new SocializeConfig();

    private String shareContent;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        sharedContents.add(shareContent);
        listener.onComplete(media, 200, new SocializeEntity());
    }
}
