/*
 * httpPost builds a Volley StringRequest, hands over the form fields through getParams, and adds
 * the request to the shared RequestQueue from getHttpImageViewQueue. An optional loading Dialog is
 * shown first and dismissed by whichever callback fires. Answers are parsed with fastjson and
 * errors arrive as the VolleyError's text. The queue and its context are static and guarded by the
 * class lock, so every caller shares them.
 */
package com.torvivo.children.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torvivo.children.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the reading service and hands the JSON answer to an HttpListener on the
 * main thread.
 */
public class VolleyUtil {

    private static VolleyUtil instance;

    private static RequestQueue requestQueue;

    private static Context queueContext;

    public static synchronized VolleyUtil getIntance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    /**
     * One queue for the application, made anew when the application changes.
     */
    public static synchronized RequestQueue getHttpImageViewQueue(Context context) {
        Context app = context.getApplicationContext();
        if (requestQueue == null || queueContext != app) {
            // The old queue is stopped before it is replaced, so its dispatchers do not keep
            // running beside the new one.
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    public void httpPost(Context context, String url, final HashMap<String, String> params,
                         final HttpListener listener, boolean showLoading) {
        // A Dialog needs an Activity context; with any other context, or with showLoading false,
        // no dialog is shown and loading stays null.
        final Dialog loading = showLoading && context instanceof Activity ? new Dialog(context) : null;
        if (loading != null) {
            loading.setContentView(R.layout.loading_progress_dialog);
            loading.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // dismiss runs before the listener, so the dialog is gone even if the listener
                // throws or opens another screen.
                dismiss(loading);
                listener.onResponseJson(JSONObject.parseObject(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(loading);
                listener.onError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The answer is not kept in Volley's cache.
        request.setShouldCache(false);
        getHttpImageViewQueue(context).add(request);
    }

    private static void dismiss(Dialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
