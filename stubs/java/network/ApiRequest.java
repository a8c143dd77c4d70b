// Small working replacement for the networking library: hands requests to OkHttp and calls the listener back.
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import errors.ApiError;
import listeners.OkHttpResponseListener;
import listeners.ResponseListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiRequest<T> {
    public static final int RESPONSE_AS_JSON_OBJECT = 2;
    public static final int RESPONSE_AS_OK_HTTP_RESPONSE = 4;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();
    private static OkHttpClient client;

    private final ApiRequestBuilder<T> builder;
    private int responseAs;

    public ApiRequest(ApiRequestBuilder<T> builder) {
        this.builder = builder;
    }

    public static synchronized void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public int getResponseAs() {
        return responseAs;
    }

    public void getAsJsonObject(ResponseListener listener) {
        execute(listener);
    }

    public void execute(final ResponseListener listener) {
        responseAs = RESPONSE_AS_JSON_OBJECT;
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                ApiError error = null;
                try {
                    Response response = send();
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        error = new ApiError("HTTP " + response.code() + " " + response.message(), response.code(), body,
                                ApiError.RESPONSE_FROM_SERVER_ERROR, null);
                    } else {
                        json = new JSONObject(body);
                    }
                } catch (JSONException e) {
                    error = new ApiError(e.toString(), 0, null, ApiError.PARSE_ERROR, e);
                } catch (Exception e) {
                    error = new ApiError(e.toString(), 0, null, ApiError.CONNECTION_ERROR, e);
                }
                final JSONObject result = json;
                final ApiError failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) listener.onError(failure);
                        else listener.onResponse(result);
                    }
                });
            }
        });
    }

    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        responseAs = RESPONSE_AS_OK_HTTP_RESPONSE;
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                Response buffered = null;
                ApiError error = null;
                try {
                    Response response = send();
                    ResponseBody body = response.body();
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    MediaType type = body != null ? body.contentType() : null;
                    buffered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                } catch (Exception e) {
                    error = new ApiError(e.toString(), 0, null, ApiError.CONNECTION_ERROR, e);
                }
                final Response result = buffered;
                final ApiError failure = error;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) listener.onError(failure);
                        else listener.onResponse(result);
                    }
                });
            }
        });
    }

    private void deliver(Runnable callback) {
        if (builder.executor != null) builder.executor.execute(callback);
        else new Handler(Looper.getMainLooper()).post(callback);
    }

    private Response send() throws IOException {
        HttpUrl url = HttpUrl.parse(builder.url);
        if (url == null) throw new IOException("Bad URL: " + builder.url);
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : builder.queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Headers.Builder headers = new Headers.Builder();
        for (String[] h : builder.headers) headers.add(h[0], h[1]);
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).headers(headers.build());
        RequestBody body = builder.body();
        if (body != null) request.post(body);
        IOException last = null;
        for (int attempt = 0; attempt <= builder.retries; attempt++) {
            try {
                return client().newCall(request.build()).execute();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public static class ApiRequestBuilder<T> {
        final String url;
        final List<String[]> headers = new ArrayList<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        Executor executor;
        int priority;
        int retries;

        public ApiRequestBuilder(String url) {
            this.url = url;
        }

        public ApiRequestBuilder<T> addHeader(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        public ApiRequestBuilder<T> addQueryParameter(String name, String value) {
            queryParameters.put(name, value);
            return this;
        }

        public ApiRequestBuilder<T> setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        /**
         * Only stored: nothing here reads the priority, whereas the library uses it to order the
         * requests it has queued.
         */
        public ApiRequestBuilder<T> setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ApiRequestBuilder<T> setRetries(int retries) {
            this.retries = retries;
            return this;
        }

        RequestBody body() {
            return null;
        }
    }

    public static class RequestBuilder<T> extends ApiRequestBuilder<T> {
        private JSONObject jsonBody;
        private int method;

        public RequestBuilder(String url) {
            super(url);
        }

        public RequestBuilder<T> setBody(JSONObject jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        // Kept as given; a builder of this kind always posts its JSON body.
        public RequestBuilder<T> setMethod(int method) {
            this.method = method;
            return this;
        }

        @Override
        RequestBody body() {
            return RequestBody.create(JSON, jsonBody != null ? jsonBody.toString() : "{}");
        }
    }
}
