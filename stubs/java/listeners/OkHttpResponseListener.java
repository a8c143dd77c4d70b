// Small working replacement for the networking library's raw-response listener: gets the OkHttp response (body buffered).
package listeners;

import errors.ApiError;
import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ApiError error);
}
