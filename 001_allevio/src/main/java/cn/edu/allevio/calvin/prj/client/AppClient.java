/*
 * Static HTTP front end over one shared OkHttpClient. init must run first: it builds the client
 * with 10-second timeouts, a cookie store accepting all cookies and a Basic-auth retry, and it
 * records whether the network is up. get and post add common device parameters, prefix the
 * configured backend base and enqueue the call, so the BaseResponseHandler receives the answer off
 * the UI thread. When the offline flag is set, both skip the request; they only stop the caller's
 * spinner and show a toast.
 */
package cn.edu.allevio.calvin.prj.client;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.util.DeviceUtil;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.util.LocalConfig;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.Proxy;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AppClient {
    private static final String TAG = "cn.edu.allevio.calvin.framework.client.AppClient";
    private static OkHttpClient client;

    /**
     * Written only by init and setNetWorkAvaliable; BaseResponseHandler clears it on a failure
     * while the device is offline, and every request is then dropped until something sets it true
     * again.
     */
    private static boolean isNetWorkAvaliable = false;
    /**
     * Supplies the rand parameter, a fresh random value for each request.
     */
    private static Random random = new Random();

    public static void init(Context context) {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        CookieManager cm = new CookieManager();
        cm.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cm);
        client.setAuthenticator(new Authenticator() {

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                return null;
            }

            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                String credential = Credentials.basic("USERNAME", "PASSWORD");
                return response.request().newBuilder().header("Authorization", credential).build();
            }
        });
        isNetWorkAvaliable = DeviceUtil.isNetworkConnected(context);
    }

    public static void get(BaseActivity activity, String url, RequestParams params, BaseResponseHandler handler) {
        if (!isNetWorkAvaliable) {
            if (activity != null) {
                activity.stopLoading();
                activity.toast("亲，您的设备没有连接网络哦~");
            }

            return;
        }

        if (params == null) {
            params = new RequestParams();
        }

        // These are written into the caller's RequestParams itself, so a reused params object
        // carries them along.
        params.put("version", LocalConfig.getInstance(activity).getVersion());
        params.put("deviceId", LocalConfig.getInstance(activity).getDeviceId());
        params.put("platform", "android");
        params.put("rand", random.nextDouble());

        String fullUrl = getUrl(url);
        StringBuffer sb = new StringBuffer();
        for (String k : params.keySet()) {
            // Only values are URL-encoded; keys are used as given.
            sb.append(String.format("&%s=%s", k, Uri.encode(params.get(k))));
        }

        // The four fixed parameters keep sb non-empty, so substring(1) can safely drop the leading
        // '&': "list" becomes "list?k=v&...", while "list?a=1" just gets "&k=v..." appended.
        if (fullUrl.contains("?")) {
            fullUrl += sb;
        } else {
            fullUrl += '?' + sb.substring(1);
        }

        Request request = new Request.Builder().url(fullUrl).build();
        Call call = client.newCall(request);
        // Asynchronous; the handler gets onResponse or onFailure on an OkHttp thread.
        call.enqueue(handler);
    }

    public static void post(BaseActivity activity, String url, RequestParams params, BaseResponseHandler handler) {
        if (!isNetWorkAvaliable) {
            if (activity != null) {
                activity.stopLoading();
                activity.toast("亲，您的设备没有连接网络哦~");
            }

            return;
        }

        if (params == null) {
            params = new RequestParams();
        }

        params.put("version", LocalConfig.getInstance(activity).getVersion());
        params.put("deviceId", LocalConfig.getInstance(activity).getDeviceId());
        params.put("platform", "android");
        params.put("rand", random.nextDouble());

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (String k : params.keySet()) {
            // Unlike get, pairs with an empty key or value are left out of the form body.
            if (!StringUtil.isEmpty(k) && !StringUtil.isEmpty(params.get(k))) {
                builder.add(k, params.get(k));
            }
        }
        Request request = new Request.Builder().url(getUrl(url)).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(handler);
    }

    public static void setNetWorkAvaliable(boolean isNetWorkAvaliable) {
        AppClient.isNetWorkAvaliable = isNetWorkAvaliable;
    }

    public static boolean isNetWorkAvaliable() {
        return isNetWorkAvaliable;
    }

    private static String getUrl(String url) {
        String base = System.getProperty("gkzs.backend.url", "http://backend.example/");
        // The relative url is appended as is, with no separator added, and each full URL is
        // logged.
        Log.i(TAG, base + url);
        return base + url;
    }

    /**
     * The host of the colleges' web pages, which the system property gkzs.web.url may point
     * elsewhere.
     */
    public static String getWebUrl() {
        return System.getProperty("gkzs.web.url", "http://203.0.113.21/");
    }
}
