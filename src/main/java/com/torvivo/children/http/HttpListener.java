package com.torvivo.children.http;

import com.alibaba.fastjson.JSONObject;
import com.torvivo.children.utils.LogUtil;

/**
 * Receives the answer of one request; callers override both and call super.
 */
public class HttpListener {

    /**
     * Called on the main thread, after any loading dialog has been closed.
     */
    public void onResponseJson(JSONObject response) {
        LogUtil.d("response: " + response);
    }

    public void onError(String error) {
        LogUtil.e("HttpListener", "error: " + error);
    }
}
