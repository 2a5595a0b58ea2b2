package com.app.radiosa.services.parser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JSONParser {

    /**
     * One shared client, so all calls reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the body of a GET on url, or null when the request fails.
     */
    public static String okHttpGET(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status gives null, as an IOException does. try-with-resources closes the
            // response.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
