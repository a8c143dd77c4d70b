// Small working replacement for the networking library's JSON-object listener: called back on the main thread.
package listeners;

import org.json.JSONObject;

import errors.ApiError;

public interface ResponseListener {
    void onResponse(JSONObject response);

    void onError(ApiError error);
}
