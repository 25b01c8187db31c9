/*
 * Runs one web service request asynchronously and reports its results on the main thread.
 * doInBackground only builds an OkHttp call from RestWebService.getRequest and enqueues it, so the
 * AsyncTask finishes at once while the response arrives on an OkHttp thread, where it is timed and
 * parsed. Outcomes are posted through a main-looper Handler to the OnResponseReady listener: first
 * as a parsed object with its code, then, except for HTTP error codes, as a Response record.
 * Anything posted after the task is cancelled is dropped. Results that parse to non-null are
 * cached under a hash of the type and parameters.
 */
package com.elbeto.kazoz.android.controller.server;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.elbeto.kazoz.android.controller.enums.ResponseMode;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.controller.utils.HashUtils;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.apps.SimpleResponse;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

public class RestWebserviceTask extends AsyncTask<String, Void, Void> implements OnResponseReady{

    private Context mContext;
    private WebserviceType mWebserviceType;
    /**
     * Defaults to the task itself, whose callbacks are empty, so a task built with the
     * two-argument constructor discards its results apart from caching them.
     */
    private OnResponseReady mOnResponseReady;
    private int cachedHash;
    private String[] mParams;

    public RestWebserviceTask(Context context, WebserviceType webserviceType) {
        super();
        mContext = context;
        mWebserviceType = webserviceType;
        mOnResponseReady = this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Sends results to an external listener instead of the task's own empty callbacks.
     */
    public RestWebserviceTask(Context context, WebserviceType webserviceType, OnResponseReady onResponseReady) {
        this(context, webserviceType);
        mOnResponseReady = onResponseReady;
    }

    @Override
    protected Void doInBackground(final String... params) {
        mParams = params;
        final RestWebService restWebService = new RestWebService(mContext, mWebserviceType);
        // The key is computed before the call so that the same key later stores the successful
        // body.
        final String requestKey = getRequestKey(params);
        CachingUtils.getCachedData(mContext, requestKey);

        final  long t1 = System.currentTimeMillis();
        // Each task gets a new client that allows 10 seconds to connect and to write, and up to
        // 120 seconds to read the response.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10,TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // enqueue returns immediately, and the callbacks run on OkHttp's dispatcher thread after
        // doInBackground has already returned null.
        client.newCall(restWebService.getRequest(params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure has no server code, so 400 is used in its place and a null
                // body is handed to the parser; parse returns null if that parser throws.
                SimpleResponse simpleResponse = new SimpleResponse(400, null);
                // Measures the time from just before the client was built until this failure
                // callback.
                long requestTime =   System.currentTimeMillis() - t1;
                if (simpleResponse.response != null) {
                    simpleResponse.response.hashCode();
                }

                long t2 = System.currentTimeMillis();
                Object result = restWebService.parse(simpleResponse.response);
                long parsingTime = System.currentTimeMillis() - t2;
                // Both callbacks are posted on failure as well, and the Response record is marked
                // STATUS_FAILED.
                done(result, simpleResponse.responseCode, false, true);
                done(new Response(mWebserviceType, restWebService.getParamsMap(params), ResponseMode.LIVE, result, Response.Status.STATUS_FAILED, simpleResponse.responseCode, requestTime, parsingTime));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response res) throws IOException {
                // The whole body is read into a string on this background thread before the status
                // is checked.
                SimpleResponse simpleResponse = new SimpleResponse(res.code(), res.body().string());

                if (res.isSuccessful()) {
                    long requestTime = System.currentTimeMillis() - t1;
                    long t2 = System.currentTimeMillis();
                    Object result = restWebService.parse(simpleResponse.response);
                    long parsingTime = System.currentTimeMillis() - t2;
                    // The Handler runs posts in order, so listeners receive the object callback
                    // before the Response record.
                    done(result, simpleResponse.responseCode, false, true);
                    done(new Response(mWebserviceType, restWebService.getParamsMap(params), ResponseMode.LIVE, result, Response.Status.STATUS_SUCCESS, simpleResponse.responseCode, requestTime, parsingTime));
                    // Only bodies that parsed to non-null are cached, written asynchronously under
                    // the key computed before the request.
                    if (result != null) {
                        CachingUtils.cacheDataAsync(mContext, simpleResponse.response, requestKey);
                    }
                } else {
                    // A reply outside 200 to 299 delivers only the object callback, with null and
                    // the real code; no Response record is sent and nothing is cached.
                    done(null, simpleResponse.responseCode, false, true);
                }
            }
        });
        return null;
    }

    /**
     * Posts to the main looper. The cancellation check runs when the Runnable executes, so
     * cancelling after the reply arrives but before the main thread runs it still suppresses
     * delivery.
     */
    private void done(final Response response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    mOnResponseReady.onResponseNewReady(response);

                }
            }
        });
    }

    /**
     * isNew is passed on as the listener's isAllReady flag; every call in this class passes
     * isCached false and isNew true.
     */
    private void done(final Object response, final int responseCode, final boolean isCached, final boolean isNew) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnResponseReady != null) {
                    if (!isCancelled()) {
                        mOnResponseReady.onResponseReady(response, responseCode, isCached, isNew);
                    }
                }
            }
        });
    }

    /**
     * Empty defaults that apply when the task is its own listener.
     */
    public void onResponseReady(Object response, int responseCode, boolean isCached, boolean newResponse) {
    }

    public void onResponseNewReady(final Response response) {
    }

    /**
     * Joins the type's toString and all parameters with colons before hashing; for example, type X
     * with [a, b] gives "X:a:b". Values are not escaped, so [a:b] produces the same key.
     */
    public String getRequestKey(String[] params) {
        String key = mWebserviceType.toString() + ":" + StringUtils.join(params, ":");
        return HashUtils.calcHash(key);
    }

    public WebserviceType getWebserviceType() {
        return mWebserviceType;
    }

    /**
     * Builds a client whose trust manager first checks that the leaf certificate is within its
     * validity dates, turning any failure into CertificateException, and then defers to the
     * platform default trust manager for chain validation. Client certificate checks go straight
     * to the default manager.
     */
    private static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Platform default trust manager, used to validate certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Initialising with a null KeyStore selects the system trust store, and the first
            // manager the factory returns is cast to X509TrustManager.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Create a trust manager that checks validity and delegates chain validation to the platform
            final TrustManager[] trustManagers = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            defaultTrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                            try {
                                chain[0].checkValidity();
                            } catch (Exception e) {
                                throw new CertificateException("Certificate not valid or trusted.");
                            }
                            defaultTrustManager.checkServerTrusted(chain, authType);

                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultTrustManager.getAcceptedIssuers();
                        }
                    }
            };
            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Create an ssl socket factory with our trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.sslSocketFactory(sslSocketFactory);

            OkHttpClient okHttpClient = builder.build();
            return okHttpClient;
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so callers get a RuntimeException instead
            // of a null client.
            throw new RuntimeException(e);
        }
    }

}
