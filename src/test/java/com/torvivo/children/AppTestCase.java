package com.torvivo.children;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.torvivo.children.activity.login.LoginActivity;
import com.torvivo.children.http.VolleyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import readingservice.ReadingService;

/**
 * Starts the reading service replacement for each test and points the app's fixed addresses at it
 * through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ReadingService service;

    @Before
    public void startService() throws Exception {
        service = ReadingService.start();
        // Plain-HTTP requests of the whole JVM go through this proxy, so the app's fixed addresses
        // reach the local service. HTTPS requests ignore these properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Posts a form straight to the service (test setup only) and answers its JSON.
     */
    protected JSONObject post(String path, String form) throws IOException {
        // NO_PROXY sends this setup request straight to the service, even after cutOffService has
        // pointed the proxy at a closed port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + service.port() + "/" + path)
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Logs in through the login screen with the replacement's demo account.
     */
    public static void loginAsDemo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginName)).setText("13800138000");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        waitForRequests();
    }

    /**
     * Points the app's fixed addresses at a closed port of this machine: the service can't be reached.
     */
    public static void cutOffService() {
        System.setProperty("http.proxyPort", "1");
    }

    /**
     * Idles the main looper until every request the app queued has been answered and delivered.
     */
    public static void waitForRequests() {
        try {
            // Only requests on this one queue are waited for.
            RequestQueue queue = VolleyUtil.getHttpImageViewQueue(RuntimeEnvironment.getApplication());
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> current = (Set<?>) field.get(queue);
            // Wall-clock limit, since Volley's network threads run in real time, not on the
            // looper's clock.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                // Answers are delivered on the main looper, and a request leaves the current set
                // once its answer is delivered, so the looper is idled before each check.
                shadowOf(Looper.getMainLooper()).idle();
                // Volley's own threads change this set under this lock.
                synchronized (current) {
                    if (current.isEmpty()) {
                        return;
                    }
                }
                Thread.sleep(10);
            }
            throw new AssertionError("the app's requests were not answered in time");
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
