/*
 * OkHttp callback that turns a backend reply into subclass hooks. Both OkHttp entry points run on
 * a background thread and move their work to the UI thread with runOnUiThread, where the
 * activity's spinner is stopped first. A body is parsed as JSON and dispatched on its integer
 * field r. A value of 1 passes data to onSuccess and 0 does nothing. Any other value shows msg
 * unless onFailure(JSONObject) handles it, then calls onError. The activity must be non-null,
 * since both paths call it unconditionally.
 */
package cn.edu.allevio.calvin.prj.client;

import android.util.Log;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.util.DeviceUtil;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class BaseResponseHandler implements Callback {
    private final String TAG = "cn.edu.allevio.calvin.framework.handler.BaseResponseHandler";
    protected BaseActivity activity;

    public BaseResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, IOException throwable) {
        Log.d(TAG, request.toString());
        if (throwable != null) {
            throwable.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 停止动画
                activity.stopLoading();
                // On a transport failure, a connected device gets the system-busy alert, while an
                // offline one marks AppClient offline so later requests stop early.
                if (DeviceUtil.isNetworkConnected(activity)) {
                    activity.alert(activity.getResources().getString(R.string.system_busy));
                } else {
                    AppClient.setNetWorkAvaliable(false);
                    activity.toast("亲，您的设备没有连接网络哦~");
                }
                onError();
            }
        });

        return;
    }

    @Override
    public void onResponse(final Response resp) throws IOException {
        // The body is read here, on the OkHttp thread, and can be read only once.
        final String content = resp.body().string();

        Log.d(TAG, resp.request().toString());
        Log.d(TAG, content);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 停止动画
                activity.stopLoading();

                if (StringUtil.isEmpty(content)) {
                    // An empty body is handled as a transport failure, including onError.
                    onFailure(resp.request(), null);
                    return;
                }

                JSONObject response;
                try {
                    response = JSONObject.parseObject(content);
                    if (response == null) {
                        // A null parse result ends here without an alert or onError.
                        return;
                    }
                } catch (Exception e) {
                    // Unparseable JSON shows the busy alert but, unlike other failures, skips
                    // onError.
                    Log.e(TAG, content);
                    if (activity != null) {
                        activity.alert(activity.getResources().getString(R.string.system_busy));
                    }
                    return;
                }

                // 正常返回数据
                switch (response.getIntValue("r")) {
                    case 0: // 正常
                        break;

                    case 1: // 业务成功
                        try {
                            onSuccess(response.getJSONObject("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        // Returning true from onFailure(JSONObject) suppresses the default alert
                        // of msg; onError runs either way.
                        if (!onFailure(response)) {
                            if (activity != null) {
                                activity.alert(response.getString("msg"));
                            }
                        }
                        onError();

                        break;
                }
            }
        });

        return;
    }

    /**
     * 正常返回结果
     * @param response
     */
    public void onSuccess(JSONObject response) {
    }

    /**
     * 提示失败信息
     *
     * @param response
     */
    public boolean onFailure(JSONObject response) {
        return false;
    }

    /**
     * Runs on the UI thread after either failure: no answer, or an answer that is refused.
     */
    public void onError() {
    }
}
