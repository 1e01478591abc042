package jp.obdeTia.parse;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;

import jp.co.io.stream.StreamUtil;
import jp.co.quaroro.http.HttpClient;
import jp.co.quaroro.http.ResponseHandler;

/**
 * POSTs a form on a background thread and hands the answer's body to the callback's onSuccess,
 * or the HTTP status (null when the connection failed) to onFailure, on the UI thread.
 */
public class PostRequest extends AsyncTask<Void, Void, String> {
    final Context context;
    final String url;
    final ResponseCallback callback;
    /**
     * Form fields. Adding a name again replaces its earlier value.
     */
    final HashMap params = new HashMap();
    String body;
    boolean failed;

    public PostRequest(Context context, String url, ResponseCallback callback, boolean unused) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    protected String doInBackground(Void... voids) {
        HttpClient.requestWithParams("POST", url, params, null, null, null, 10.0f, new ResponseHandler() {
            public void onFailure(String responseCode) {
                failed = true;
                // On failure the body holds the status text, which onFailure then receives in
                // place of a response.
                body = responseCode;
            }

            public void onSuccess(String responseCode, BufferedInputStream is, Map headerFields) {
                try {
                    body = new String(StreamUtil.readAll(is), "UTF-8");
                } catch (Exception e) {
                    // A body that cannot be read counts as a failure with a null result.
                    failed = true;
                    body = null;
                }
            }
        });
        return body;
    }

    /**
     * Runs on the UI thread. failed picks the callback, and the body is passed through as the
     * result.
     */
    protected void onPostExecute(String result) {
        if (failed) {
            callback.onFailure(result);
        } else {
            callback.onSuccess(result);
        }
    }
}
