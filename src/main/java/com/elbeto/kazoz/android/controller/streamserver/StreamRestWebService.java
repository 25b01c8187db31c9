package com.elbeto.kazoz.android.controller.streamserver;

import com.elbeto.kazoz.android.controller.server.RestHttpClientManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * The stream host's copy of RestWebService: subclasses are made by StreamGetWebserviceTask through
 * Class.newInstance() and get the full URL in callService.
 */
public abstract class StreamRestWebService {

    public enum StreamRestServiceType {
        GET
    }

    public abstract Object callService(String url);

    /**
     * Blocking, so call it off the main thread. Returns null on failure.
     */
    protected String call(StreamRestServiceType type, String url) {
        String result = null;
        switch (type) {
            case GET:
                result = callGet(url);
                break;
        }
        return result;
    }

    private String callGet(String url) {
        String response = null;
        try {
            HttpResponse res = RestHttpClientManager.getInstance().client.execute(new HttpGet(url));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            res.getEntity().writeTo(out);
            response = out.toString();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
