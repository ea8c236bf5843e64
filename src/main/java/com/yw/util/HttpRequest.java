/*
 * Makes one web service call per execute. It builds a form body from the params, posts it on a new
 * thread to the service address followed by "/" and the method, and reads the text of the first
 * XML element of the reply. The result goes back through a main-looper Handler, which closes the
 * optional wait dialog and then either shows an error toast or passes the text, with the method
 * and request code, to the listener. The service address always comes from SessionStore; an
 * explicit url only adds its path and query.
 */
package com.yw.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.yw.acsh.nwats.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One call of the tracker web service: the params are POSTed form-encoded to
 * {@code <service address>/<method>} off the main thread, and the text of the XML {@code <string>}
 * reply goes to the listener on the main thread. A failed call shows a toast and calls no listener.
 */
public class HttpRequest {

    public interface ResponseListener {
        void onResponse(String method, int requestCode, String text);
    }

    private final Context context;
    /**
     * The base address without the method; post adds "/" and the method name.
     */
    private final String url;
    private final int requestCode;
    /**
     * The text of the wait dialog, or null for no dialog.
     */
    private final String progress;
    private final String method;
    /**
     * May be null; the reply is then dropped after the dialog closes.
     */
    private ResponseListener listener;

    /** progress: the message of a wait dialog shown while the call runs, or null for none. */
    public HttpRequest(Context context, int requestCode, String progress, String method) {
        this(context, null, requestCode, progress, method);
    }

    /** progress: whether a wait dialog shows while the call runs. */
    public HttpRequest(Context context, int requestCode, boolean progress, String method) {
        this(context, null, requestCode, progress ? context.getString(R.string.loading) : null, method);
    }

    /** The same call; DeviceList's trailing flag asks for nothing more. */
    public HttpRequest(Context context, int requestCode, boolean progress, String method, boolean flag) {
        this(context, requestCode, progress, method);
    }

    /**
     * A call to another service at url. Its scheme and host give way to the service address
     * setting's, so that the call reaches the same machine as every other.
     */
    public HttpRequest(Context context, String url, int requestCode, boolean progress, String method) {
        this(context, url, requestCode, progress ? context.getString(R.string.loading) : null, method);
    }

    private HttpRequest(Context context, String url, int requestCode, String progress, String method) {
        this.context = context;
        // The address is read when the request is built, so a change to the setting affects only
        // requests built afterwards.
        Uri service = Uri.parse(SessionStore.getInstance(context).getServiceAddress());
        // With a url, only its path, query and fragment are kept; the scheme and host:port come
        // from the service address. For example, a url with the path /api/x and a service address
        // on port 8080 gives that service's scheme and host, port 8080 and /api/x.
        this.url = url == null ? service.toString()
                : Uri.parse(url).buildUpon().scheme(service.getScheme())
                        .encodedAuthority(service.getEncodedAuthority()).build().toString();
        this.requestCode = requestCode;
        this.progress = progress;
        this.method = method;
    }

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void execute(final HashMap<String, Object> params) {
        // ProgressDialog.show runs on the caller's thread, so execute must be called from the main
        // thread when a dialog is wanted.
        final ProgressDialog dialog = progress == null ? null : ProgressDialog.show(context, null, progress);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                // Any failure, whether network, HTTP status or XML, becomes a null reply and so
                // the toast below.
                try {
                    text = post(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    text = null;
                }
                final String reply = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be closed by this time, for example by its window
                        // going away, so dismiss is called only while it shows.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (reply == null) {
                            Toast.makeText(context, R.string.getdataerror, Toast.LENGTH_LONG).show();
                        } else if (listener != null) {
                            listener.onResponse(method, requestCode, reply);
                        }
                    }
                });
            }
        }).start();
    }

    /** The GetResponse polls: a call like any other, without a wait dialog of its own. */
    public void executePolling(HashMap<String, Object> params) {
        execute(params);
    }

    private String post(Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Each key and value is URL-encoded in UTF-8 and pairs are joined with '&'; for example
        // Name "a b" and LoginType 1 give Name=a+b&LoginType=1, in the HashMap's own order. Values
        // go through String.valueOf, so a null value is sent as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + method).openConnection();
        try {
            // Waits up to 15 s to connect and 30 s for each read before the call fails.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, so such a reply is never parsed.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply must be one element holding only text: for a <string> wrapping
            // {"state":0}, nextTag moves to that element and nextText returns {"state":0}. A child
            // element inside it makes nextText throw.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(body.toString("UTF-8")));
            parser.nextTag();
            return parser.nextText();
        } finally {
            // The connection is closed whether the call succeeds or throws.
            connection.disconnect();
        }
    }
}
