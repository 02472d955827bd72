package garravia.com.baseapp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import garravia.com.baseapp.App;

/**
 * A JSON request that is sent on the app's request queue as soon as it is made. A 2xx JSON answer
 * goes to responseSuccess, an HTTP error whose body is JSON to responseFailure, anything else to
 * responseError as text.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public CustomJsonObjectRequest(Context context, boolean show_progress, int method, String url, JSONObject body, final CustomResponseListener listener) {
        super(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.responseSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse == null) {
                    listener.responseError(error.toString());
                    return;
                }
                String body_text = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                JSONObject failure;
                try {
                    failure = new JSONObject(body_text);
                } catch (JSONException e) {
                    listener.responseError("HTTP " + error.networkResponse.statusCode + ": " + body_text);
                    return;
                }
                listener.responseFailure(failure);
            }
        });
        getRequestQueue().add(this);
    }

    /**
     * The app's one request queue, made anew when the app context changes.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null || queueContext != App.getAppContext()) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = App.getAppContext();
            requestQueue = Volley.newRequestQueue(queueContext, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return CustomJsonObjectRequest.rewriteUrl(url);
                }
            }));
        }
        return requestQueue;
    }

    /**
     * With the system property backend.url set (for example http://127.0.0.1:8080), a url's
     * scheme, host and port become it and its path stays; without it the url goes out as written.
     */
    public static String rewriteUrl(String url) {
        String backend_url = System.getProperty("backend.url");
        if (backend_url == null || backend_url.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", backend_url);
    }
}
