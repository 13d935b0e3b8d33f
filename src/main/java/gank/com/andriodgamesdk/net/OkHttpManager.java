package gank.com.andriodgamesdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import gank.com.andriodgamesdk.net.exception.OkHttpException;
import gank.com.andriodgamesdk.net.listener.DisposeDataHandle;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's requests and routes the answer {code, msg, data}: code 0 goes to onSuccess with
 * the whole JSONObject, or with data parsed into the handle's class; any other code to onFailure
 * with that code and msg. Results reach the listener on the main thread.
 */
public class OkHttpManager {

    /**
     * The call failed: no connection, timeout, TLS.
     */
    public static final int NETWORK_ERROR = -1;
    /**
     * The answer was not {code, msg, data} or its data did not fit the class.
     */
    public static final int JSON_ERROR = -2;

    /**
     * Created lazily in getInstance, which is synchronized, so two threads never build two.
     */
    private static OkHttpManager mInstance;
    /**
     * One client for all requests, so connections and threads are pooled.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private Gson mGson = new Gson();

    public static synchronized OkHttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpManager();
        }
        return mInstance;
    }

    /**
     * get, post and postup differ only in name; the HTTP method is whatever the caller set on the
     * Request.
     */
    public Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    public Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    /**
     * Report uploads; answered like post.
     */
    public Call postup(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    private Call send(Request request, final DisposeDataHandle handle) {
        Call call = mClient.newCall(request);
        // enqueue answers on OkHttp's own thread, so every result goes through deliver.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled through the returned Call also lands here and is reported as
                // NETWORK_ERROR.
                deliver(handle, false, new OkHttpException(NETWORK_ERROR, "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body and closes it. The HTTP status is never checked: any body
                // carrying code is routed by code.
                String body = response.body().string();
                try {
                    JSONObject result = new JSONObject(body);
                    // A missing or non-numeric code throws JSONException and becomes JSON_ERROR.
                    int code = result.getInt("code");
                    if (code != 0) {
                        deliver(handle, false, new OkHttpException(code, result.optString("msg")));
                    } else if (handle.mClass == null) {
                        deliver(handle, true, result);
                    } else {
                        // data is turned back into text and mapped by Gson, e.g. {"money":"30"}
                        // into CheckPrice. A missing data key throws here.
                        Object data = mGson.fromJson(result.get("data").toString(), handle.mClass);
                        // "data":null reaches Gson as the text "null", which yields null; report
                        // that as JSON_ERROR rather than pass null on.
                        if (data == null) {
                            throw new JSONException("no data");
                        }
                        deliver(handle, true, data);
                    }
                } catch (JSONException | JsonParseException e) {
                    deliver(handle, false, new OkHttpException(JSON_ERROR, "数据解析失败"));
                }
            }
        });
        return call;
    }

    private void deliver(final DisposeDataHandle handle, final boolean success, final Object obj) {
        // Runs on the main thread, so listeners may touch views.
        MainExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // A JSONObject or the mapped data object on success; an OkHttpException on
                    // failure.
                    handle.mListener.onSuccess(obj);
                } else {
                    handle.mListener.onFailure(obj);
                }
            }
        });
    }
}
