import network.ApiRequest;
import listeners.*;
import errors.ApiError;
import org.json.JSONObject;
import java.util.concurrent.*;
public class N {
  public static void main(String[] a) throws Exception {
    final CountDownLatch l = new CountDownLatch(4);
    ExecutorService ex = Executors.newSingleThreadExecutor();
    ResponseListener rl = new ResponseListener() {
      public void onResponse(JSONObject r) { System.out.println("OK " + r); l.countDown(); }
      public void onError(ApiError e) { System.out.println("ERR " + e + " body=" + e.getErrorBody()); l.countDown(); }
    };
    ApiRequest.ApiRequestBuilder<JSONObject> b = new ApiRequest.ApiRequestBuilder<>("http://127.0.0.1:18573/a.json");
    b.addHeader("x-api-key", "k").addQueryParameter("q", "a b").setExecutor(ex);
    new ApiRequest<>(b).execute(rl);
    ApiRequest.ApiRequestBuilder<JSONObject> b2 = new ApiRequest.ApiRequestBuilder<>("http://127.0.0.1:18573/missing.json");
    b2.setExecutor(ex); new ApiRequest<>(b2).execute(rl);
    ApiRequest.RequestBuilder<JSONObject> b3 = new ApiRequest.RequestBuilder<>("http://127.0.0.1:18573/a.json");
    b3.setBody(new JSONObject("{\"x\":1}")); b3.setExecutor(ex); new ApiRequest<>(b3).execute(rl);
    ApiRequest.ApiRequestBuilder<JSONObject> b4 = new ApiRequest.ApiRequestBuilder<>("http://127.0.0.1:18573/a.json");
    b4.addHeader("apikey", null); b4.setExecutor(ex);
    new ApiRequest<>(b4).getAsOkHttpResponse(new OkHttpResponseListener() {
      public void onResponse(okhttp3.Response r) { try { System.out.println("RAW " + r.code() + " " + r.body().string()); } catch (Exception e) { System.out.println(e); } l.countDown(); }
      public void onError(ApiError e) { System.out.println("RAWERR " + e.getMessage()); l.countDown(); }
    });
    l.await(20, TimeUnit.SECONDS); System.exit(0);
  }
}
