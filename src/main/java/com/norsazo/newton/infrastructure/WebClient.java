/*
 * Loads JSON over HTTP(S) or from a local file on the injected network executor, and hands a
 * JsonReader to the caller's handler. request picks the path from the URL prefix, then times and
 * logs the load. Both paths close the source after handleResponse returns or throws, and send
 * failures to handleException.
 */
package com.norsazo.newton.infrastructure;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.base.Threading;
import com.google.common.base.Stopwatch;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Singleton
public class WebClient {

    private final JsonFileAccess json;
    private final Executor executor;
    private final OkHttpClient baseClient;

    @Inject
    public WebClient(@Threading.Network Executor executor, OkHttpClient baseClient, JsonFileAccess jsonFileAccess) {
        this.executor = executor;
        this.baseClient = baseClient;
        this.json = jsonFileAccess;
    }

    /**
     * handleResponse reads the stream and may throw IOException. handleException receives load
     * failures and also IOExceptions thrown by handleResponse itself.
     */
    public interface JsonResponseHandler {
        void handleResponse(JsonReader reader) throws IOException;
        void handleException(Exception ex);
    }

    public void request(final String url, final JsonResponseHandler responseHandler) {
        // -1 leaves the base client's read timeout unchanged.
        request(url, -1, responseHandler);
    }

    public void request(final String url, final int timeout, final JsonResponseHandler responseHandler) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Stopwatch sw = Stopwatch.createStarted();
                // Only these two prefixes go to the network; anything else, e.g. "gallery.json",
                // is treated as a file name for JsonFileAccess.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    executeHttpRequest(url, timeout, responseHandler);
                } else {
                    executeJsonRequest(url, responseHandler);
                }
                Logger.getLogger("WebClient").info("Took " + sw + " to load url " + url);
            }
        });
    }

    protected void executeJsonRequest(final String filename,
                                      final JsonResponseHandler responseHandler) {
        try {
            JsonReader reader = json.openJsonReader(filename);
            try {
                responseHandler.handleResponse(reader);
            } finally {
                reader.close();
            }
        } catch (Exception ex) {
            responseHandler.handleException(ex);
        }
    }

    private void executeHttpRequest(String url, int timeout, JsonResponseHandler responseHandler) {

        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        // A positive timeout overrides only the read timeout, e.g. 5000 gives 5 s; 0 or a negative
        // value keeps the base setting. newBuilder starts from baseClient, so its other settings
        // carry over.
        if (timeout > 0) {
            clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        OkHttpClient client = clientBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Non-2xx codes are reported as an IOException, and the response is closed without
            // being parsed.
            if (!response.isSuccessful()) {
                responseHandler.handleException(new IOException("Unexpected response code " + response));
                response.close();
                return;
            }

            try {
                responseHandler.handleResponse(new JsonReader(response.body().charStream()));
            } finally {
                response.close();
            }
        } catch (IOException e) {
            responseHandler.handleException(e);
        }
    }
}
