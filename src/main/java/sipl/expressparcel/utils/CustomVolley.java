/*
 * Sends each POST form through one lazily built Volley RequestQueue and hands the server's text or
 * error to the caller's IRequestCallbacks, which Volley calls on the main thread. getInstance
 * gives the one shared object. postVolley builds the queue on its first call, and again only when
 * a call comes from a different application context.
 */
package sipl.expressparcel.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the server through one request queue and answers on the main thread.
 */
public class CustomVolley {
    private static CustomVolley instance;
    private RequestQueue requestQueue;
    private Context queueContext;

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    public void postVolley(Context context, String url, final HashMap<String, String> params, String tag,
                           final IRequestCallbacks callbacks) {
        // One queue for the application it was made from
        if (requestQueue == null || queueContext != context.getApplicationContext()) {
            // The replaced queue is stopped so its dispatcher threads end; requests still waiting
            // in it are not moved to the new queue.
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, callbacks::onStringResponse,
                callbacks::onErrorResponse) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes whatever this map holds when it builds the request body.
                return params;
            }
        };
        // The tag is what RequestQueue.cancelAll(tag) matches, so requests sent under one tag can
        // be cancelled together.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }
}
