/*
 * Performs blocking HTTP GETs and returns response text, or null when a request fails. The three
 * static fetch methods differ only in the headers they set, and each passes its request to
 * execute2. execute2 builds an OkHttp client with 15-second timeouts from a shared builder, runs
 * the call on the calling thread and returns the trimmed body of a 2xx response. The instance
 * method download takes a separate path: it uses HttpURLConnection and reads the body line by line
 * through readStream.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for blocking HTTP GETs. Every path returns null on failure.
 */
public final class HttpHelper {

  static {
    MediaType.parse("application/json; charset=utf-8");
    MediaType.parse("image/png");
  }

  /**
   * Shared by every call to buildClient. Each call writes the same settings onto this builder
   * again and then builds a new client from it.
   */
  private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

  public static String fetchJson(Context context, String url) {
    Request.Builder builder = new Request.Builder();
    Headers.Builder headers = new Headers.Builder();
    headers.add("Accept", "application/json");
    headers.add("Content-Type", "application/json");
    headers.add("X-Requested-With", "XMLHttpRequest");

    try {
      // The Authorization value is read from SharedPreferences under "auth_header" and is empty
      // when that key is absent. If the lookup throws, for instance on a null context, the fixed
      // literal in the catch block is sent instead.
      SharedPreferences shp = context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
      headers.add("Authorization", shp.getString("auth_header", ""));
    } catch (Exception e) {
      headers.add("Authorization", "YOUR_AUTH_HEADER");
    }

    builder.headers(headers.build());
    builder.url(url);
    builder.get();

    return execute2(builder.build());
  }

  /**
   * Same as fetchJson apart from the extra apiKey header.
   */
  public static String fetchJsonWithApiKey(Context context, String url, String apiKey) {
    Request.Builder builder = new Request.Builder();
    Headers.Builder headers = new Headers.Builder();
    headers.add("Accept", "application/json");
    headers.add("Content-Type", "application/json");
    headers.add("apiKey", apiKey);
    headers.add("X-Requested-With", "XMLHttpRequest");

    try {
      SharedPreferences shp = context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
      headers.add("Authorization", shp.getString("auth_header", ""));
    } catch (Exception e) {
      headers.add("Authorization", "YOUR_AUTH_HEADER");
    }

    builder.headers(headers.build());
    builder.url(url);
    builder.get();

    return execute2(builder.build());
  }

  /**
   * Sends only apiKey and deviceId, with no Accept, Content-Type or Authorization header, and does
   * not use the context.
   */
  public static String fetchWithDeviceId(Context context, String url, String apiKey) {
    Request.Builder builder = new Request.Builder();
    Headers.Builder headers = new Headers.Builder();
    headers.add("apiKey", apiKey);
    headers.add("deviceId", "YOUR_DEVICE_ID");

    builder.headers(headers.build());
    builder.url(url);
    builder.get();

    return execute2(builder.build());
  }

  /**
   * Connect, read and write timeouts are each 15 seconds, and OkHttp may retry a failed connection
   * before the call reports an error.
   */
  private static OkHttpClient buildClient() {
    OkHttpClient.Builder b = clientBuilder;
    b.readTimeout(15, TimeUnit.SECONDS);
    b.writeTimeout(15, TimeUnit.SECONDS);
    b.connectTimeout(15, TimeUnit.SECONDS);
    b.retryOnConnectionFailure(true);
    return b.build();
  }

  /**
   * Appends '\n' after every line, so the result always ends in a newline. For example, the input
   * "a\r\nb" becomes "a\nb\n". If a read fails partway, the text read so far is returned. The
   * stream is closed in finally either way, and the bytes are decoded with the platform default
   * charset.
   */
  private String readStream(InputStream is) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();

    String line;
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line).append('\n');
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return sb.toString();
  }

  /**
   * Only a 2xx response returns its body, trimmed. Any other status or I/O failure returns null.
   */
  private static String execute2(Request request) {
    try {
      OkHttpClient client = buildClient();
      Call call = client.newCall(request);
      // Blocks the calling thread until a response arrives or a timeout fires, so callers must run
      // off the main thread.
      Response response = call.execute();

      if (response.isSuccessful()) {
        // string() reads the whole body and closes it, and trim() removes surrounding whitespace
        // such as a trailing newline.
        return response.body().string().trim();
      }
      // A non-2xx response is closed here to release its connection before the method falls
      // through to return null.
      response.close();
    } catch (UnknownHostException | SocketTimeoutException e) {
      e.printStackTrace();
      // Only an unknown host or a timeout posts the empty message 0 to a MessageHandler on the
      // main looper, so UI-thread code can react to it. All other IOExceptions are only printed.
      new MessageHandler(Looper.getMainLooper()).sendEmptyMessage(0);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Uses HttpURLConnection with its default timeouts. An HTTP error status makes getInputStream
   * throw, so that case ends up in the IOException branch. Each failure is logged under the tag
   * "k" and the method returns null.
   */
  public final String download(String urlString) {
    try {
      URL url = new URL(urlString);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod("GET");
      InputStream in = new BufferedInputStream(urlConnection.getInputStream());

      return readStream(in);
    }
    catch (MalformedURLException e) {
      Log.e("k", "MalformedURLException: " + e.getMessage());
    }
    catch (ProtocolException e) {
      Log.e("k", "ProtocolException: " + e.getMessage());
    }
    catch (IOException e) {
      Log.e("k", "IOException: " + e.getMessage());
    }
    catch (Exception e) {
      Log.e("k", "Exception: " + e.getMessage());
    }

    return null;
  }
}
