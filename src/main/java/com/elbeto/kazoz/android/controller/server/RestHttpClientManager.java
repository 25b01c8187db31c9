/*
 * Holds one lazily created Apache HttpClient for the whole process, which RestWebService's GET
 * path executes through. The client sits on a thread-safe pooled connection manager, so requests
 * from different threads can share it.
 */
package com.elbeto.kazoz.android.controller.server;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestHttpClientManager {
    private static RestHttpClientManager ourInstance = null;

    /**
     * Synchronized so that two threads racing on first use cannot build two clients with separate
     * connection pools.
     */
    public static synchronized RestHttpClientManager getInstance() {
        if (ourInstance == null) ourInstance = new RestHttpClientManager();
        return ourInstance;
    }
    public HttpClient client;

    private RestHttpClientManager() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        // The http scheme on port 80 and the https scheme on port 443 are registered with this client.
        supportedSchemes.register(new Scheme("http", sf, 80));
        // These are the only two schemes registered, so this client cannot execute URLs with any
        // other scheme.
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        HttpParams httpParameters = new BasicHttpParams();
        // TCP_NODELAY turns off Nagle batching so small requests leave at once, and disabling
        // Expect: 100-continue sends POST bodies without waiting for a server go-ahead.
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUseExpectContinue(httpParameters, false);
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, supportedSchemes);
        client = new DefaultHttpClient(ccm, httpParameters);
    }
}
