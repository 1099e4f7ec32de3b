package com.lorlaren.materialshop.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lorlaren.materialshop.net.callback.BaseApiResponse;
import com.lorlaren.materialshop.net.https.JsonFormatUtils;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.TokenPrefs;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 发送请求, 把返回解析成回调的类型参数, 在主线程回调
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpRequest {

    /** 设置后(如 http://127.0.0.1:8080)替换每个请求地址的 scheme/host/port, 保留路径和参数 */
    public static final String API_PROPERTY = "materialshop.api";
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;
    private static final String TAG = "HttpRequest";

    /**
     * 参数作为 query string 发送
     */
    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            deliverFailure(callback, ERROR_NETWORK, "网络连接失败");
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        List<Part> parts = allParts(params);
        for (Part part : parts) {
            urlBuilder.addQueryParameter(part.getKey(), part.getValue());
        }
        execute(new Request.Builder().url(urlBuilder.build()).get(), parts, callback);
    }

    /**
     * 参数作为表单发送, 含文件时为 multipart
     */
    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            deliverFailure(callback, ERROR_NETWORK, "网络连接失败");
            return;
        }
        List<Part> parts = allParts(params);
        boolean hasFile = false;
        for (Part part : parts) {
            hasFile |= part.getFile() != null;
        }
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Part part : parts) {
                if (part.getFile() != null) {
                    builder.addFormDataPart(part.getKey(), part.getFile().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), part.getFile()));
                } else {
                    builder.addFormDataPart(part.getKey(), part.getValue());
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Part part : parts) {
                builder.add(part.getKey(), part.getValue());
            }
            body = builder.build();
        }
        execute(new Request.Builder().url(httpUrl).post(body), parts, callback);
    }

    private static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String api = System.getProperty(API_PROPERTY);
        if (httpUrl == null || api == null || api.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.parse(api);
        if (base == null) {
            return httpUrl;
        }
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /**
     * 公共参数, 本次参数, 以及已保存的 app_token
     */
    private static List<Part> allParts(RequestParams params) {
        List<Part> parts = new ArrayList<>();
        List<Part> commenParams = OkHttpFinal.getInstance().getConfiguration().getCommenParams();
        if (commenParams != null) {
            parts.addAll(commenParams);
        }
        if (params != null) {
            parts.addAll(params.getFormParams());
        }
        String token = TokenPrefs.getToken();
        if (token != null && token.length() > 0) {
            parts.add(new Part("app_token", token));
        }
        return parts;
    }

    private static void execute(Request.Builder requestBuilder, List<Part> parts, final BaseHttpRequestCallback callback) {
        OkHttpFinalConfiguration configuration = OkHttpFinal.getInstance().getConfiguration();
        if (configuration.getCommenHeaders() != null) {
            requestBuilder.headers(configuration.getCommenHeaders());
        }
        final Request request = requestBuilder.build();
        final boolean debug = configuration.isDebug();
        if (debug) {
            StringBuilder sb = new StringBuilder();
            for (Part part : parts) {
                String key = part.getKey();
                // 密码和令牌不写入日志
                boolean secret = key.contains("passwd") || key.contains("token");
                sb.append(' ').append(key).append('=').append(secret ? "***" : part.getValue());
            }
            LogUtil.logVerbose(TAG, "--> " + request.method() + " " + request.url() + sb);
        }
        final Type type = responseType(callback);
        OkHttpClient client = OkHttpFinal.getInstance().getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (debug) {
                    LogUtil.logVerbose(TAG, "<-- " + request.url() + " " + e);
                }
                deliverFailure(callback, ERROR_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (debug) {
                    LogUtil.logVerbose(TAG, "<-- " + code + " " + request.url() + "\n" + JsonFormatUtils.formatJson(body));
                }
                if (code != 200) {
                    deliverFailure(callback, code, "服务器错误(" + code + ")");
                    return;
                }
                Object result;
                try {
                    result = JSON.parseObject(body, type);
                } catch (Exception e) {
                    LogUtil.logErrorWithTag(TAG, "parse failed: " + e);
                    result = null;
                }
                if (result == null) {
                    deliverFailure(callback, ERROR_PARSE, "数据解析失败");
                } else {
                    deliverSuccess(callback, result);
                }
            }
        });
    }

    /**
     * The type argument of the callback's class, e.g. AppInfoBean for
     * new MyBaseHttpRequestCallback&lt;AppInfoBean&gt;() {}; BaseApiResponse when there is none.
     */
    private static Type responseType(BaseHttpRequestCallback callback) {
        Class<?> clazz = callback.getClass();
        while (clazz != null && clazz != BaseHttpRequestCallback.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                Type raw = parameterized.getRawType();
                if (raw instanceof Class && BaseHttpRequestCallback.class.isAssignableFrom((Class<?>) raw)) {
                    Type arg = parameterized.getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) {
                        return arg;
                    }
                    break;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return BaseApiResponse.class;
    }

    private static void deliverSuccess(final BaseHttpRequestCallback callback, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
                callback.onFinish();
            }
        });
    }

    private static void deliverFailure(final BaseHttpRequestCallback callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
                callback.onFinish();
            }
        });
    }
}
