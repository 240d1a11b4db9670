package com.torvivo.children.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.torvivo.children.CommonApplication;
import com.torvivo.children.activity.login.LoginActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The account kept on the device (SharedPreferences), the request signs and small UI helpers.
 */
public class DataManager {

    private static DataManager instance;

    private final Context context;

    private final SharedPreferences preferences;

    /** The timestamp of the request being built; the signs are made from it. */
    private String timeStamp = "";

    /**
     * Private so that every caller goes through getInstance and shares the one "children"
     * preferences file.
     */
    private DataManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("children", Context.MODE_PRIVATE);
    }

    public static synchronized DataManager getInstance(Context context) {
        // Only the application context is kept, never an Activity, so the singleton holds no
        // screen. A new instance is made only if that context differs.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DataManager(app);
        }
        return instance;
    }

    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void saveTempData(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns. It blocks the
        // calling thread meanwhile.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * The saved value, "" when none was saved.
     */
    public String readTempData(String key) {
        return preferences.getString(key, "");
    }

    public void saveBooleanTempData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean readBooleanTempData(String key) {
        // false when the key was never saved.
        return preferences.getBoolean(key, false);
    }

    /**
     * Removes every key, the access token and the user name included.
     */
    public void clearData() {
        preferences.edit().clear().commit();
    }

    public String getAccessToken() {
        return readTempData("access_token");
    }

    /**
     * A new timestamp for the request being built; the signs that follow use it.
     */
    public String getTimeStamp() {
        // Each call replaces the stored timestamp. The signs must therefore be made after this
        // call and before the next request calls it again, or they will not match the timestamp
        // sent.
        timeStamp = String.valueOf(System.currentTimeMillis());
        return timeStamp;
    }

    /** Sign of calls that need the user's accessToken. */
    public String getSign() {
        // Timestamp and token are joined with no separator. For example, "1500000000000" and token
        // "t" give md5("1500000000000t").
        return md5(timeStamp + getAccessToken());
    }

    /** Sign of calls made before logging in. */
    public String getNoAccessTokenSign() {
        return md5(timeStamp);
    }

    /** Sign of the message service. */
    public String getMessageSign() {
        // The literal "message" comes before the timestamp, not after.
        return md5("message" + timeStamp);
    }

    /**
     * The service answered 20003: the session is over, so the account is dropped and login shown.
     */
    public void againLogin(int statusCode, Context context) {
        // Any other status is left to the caller.
        if (statusCode != 20003) {
            return;
        }
        showToast("登录已过期，请重新登录");
        // The user name is read before clearData and written back afterwards, so it survives.
        // Everything else, the token included, is dropped.
        String userName = readTempData("user_name");
        clearData();
        saveTempData("user_name", userName);
        ((CommonApplication) this.context).clearActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets the login screen start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public void setBackgroudDrawable(View view, int resId) {
        view.setBackgroundDrawable(context.getResources().getDrawable(resId));
    }

    public void showTwoBtnAlertDialog(Context context, String title, String message,
                                      DialogInterface.OnClickListener positive) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", positive).setNegativeButton("取消", null).show();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x keeps leading zeros: a digest whose first byte is 0x0f still prints as 32 hex
            // digits, not 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required of every Java platform, so this is not expected to fire.
            throw new IllegalStateException(e);
        }
    }
}
