/*
 * Builds and executes HTTP requests for one WebserviceType by pairing its keys with
 * caller-supplied values in order. Values fill the %s placeholders of the type's URL first. For
 * GET, the values that remain become the query string; for POST, every value also travels in the
 * form body. getRequest produces an OkHttp request for RestWebserviceTask, while call runs a
 * blocking request through Apache HttpClient or HttpURLConnection and returns the body text. parse
 * then hands that text to the type's parser class, and all methods share only the context and type
 * given to the constructor.
 */
package com.elbeto.kazoz.android.controller.server;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestWebService {

    public static final String BASE_URL = "https://api.example/";

    public static final String STREAM_URL = "phpStream.php";

    /**
     * Selects the transport. call has branches only for GET, POST, HTTP and POST_MULTI_PART, and
     * getRequest builds requests only for GET, POST and POST_MULTI_PART, returning null for the
     * rest.
     */
    public enum RestServiceType {
        GET,
        POST,
        PUT,
        DELETE,
        HTTP,
        POST_MULTI_PART
    }

    private WebserviceType webserviceType;
    private Context context;

    /**
     * Performs network I/O synchronously, so it cannot run on the Android main thread. It returns
     * the response body, or null when the request fails or the type has no branch here.
     */
    public String call(String[] values) {
        String result = null;
        // This is a process-wide system property read by HttpURLConnection; setting it on every
        // call keeps persistent connections enabled for the callHttp path.
        System.setProperty("http.keepAlive", "true");
        switch (webserviceType.restServiceType) {
            case POST: {
                result = callPost(webserviceType.url, getParamsMap(values));
            }
            break;
            case GET: {
                result = callGet(webserviceType.url, getParamsMap(values));
            }
            break;
            case HTTP: {
                result = callHttp(webserviceType.url, getParamsMap(values));
            }
            break;
            case POST_MULTI_PART: {
                result = callPostMultipart(webserviceType.url, getParamsMap(values));
            }
            break;
            case DELETE:
                break;
            case PUT:
                break;
        }
        return result;
    }

    /**
     * Builds the OkHttp request without sending it. For POST, the URL and the form body come from
     * the same values: the URL uses the leading values for placeholders, while the body still
     * carries every non-null value plus secureToken.
     */
    public Request getRequest(String[] values) {
        Request request = null;
        switch (webserviceType.restServiceType) {
            case POST:
            case POST_MULTI_PART: {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // Keys and values are paired by index up to the shorter array, so surplus keys or
                // values are ignored; for example, three keys and two values give two fields.
                for (int i = 0, size = Math.min(webserviceType.keys.length, values.length); i < size; i++) {
                    // Null values are left out of the body, whereas getParamsMap keeps them as map
                    // entries.
                    if (values[i] != null) {
                        formBuilder.add(webserviceType.keys[i], values[i]);
                    }
                }
                // The token is added only when the app type's oneOperator flag is set and a token
                // is stored, and it always comes after the keyed values.
                if (AppUtils.getAppType().oneOperator && PreferencesManager.getSecureToken(context) != null) {
                    formBuilder.add("secureToken", PreferencesManager.getSecureToken(context));
                }
                request = new Request.Builder()
                        .url(getFullPostUrl(webserviceType.url, getParamsMap(values)))
                        .post(formBuilder.build())
                        .build();
            }
            break;
            case GET: {
                request = new Request.Builder().url(getFullUrl(webserviceType.url, getParamsMap(values))).build();
            }
            break;
        }
        // The fixed server prefix of every built request is swapped for the kazoz.server system
        // property, which defaults to that same prefix, so setting the property redirects all
        // OkHttp traffic to another host.
        if (request != null) request = request.newBuilder().url(request.url().toString().replace("https://api.media-portal.example", System.getProperty("kazoz.server", "https://api.media-portal.example"))).build();
        return request;
    }

    public RestWebService(Context context, WebserviceType webserviceType) {
        super();
        this.webserviceType = webserviceType;
        this.context = context;
    }

    /**
     * Sends every parameter as a UTF-8 form body to the URL with its placeholders filled. It uses
     * a fresh client that is shut down afterwards instead of the shared one. Any exception,
     * including a URL with more placeholders than values, is printed and turns into null.
     */
    public String callPost(String url, Map<String, String> params) {
        HttpClient httpClient = null;
        try {
            Map<String, String> paramsCopy = new LinkedHashMap<>(params);
            HttpPost httpPost = new HttpPost(getFullPostUrl(url, paramsCopy));
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.setEntity(new UrlEncodedFormEntity(mapToNameValuePairs(params), "UTF-8"));
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // Read content
                InputStream inputStream = httpEntity.getContent();
                try {
                    String response = inputStreamToString(inputStream);
                    return response;
                } finally {
                    // Closing the stream in finally releases the connection even when reading
                    // fails, before the outer finally shuts the manager down.
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Fills the URL's %s placeholders, counted by AppUtils.countWord, with the first values in
     * insertion order, and leaves the URL unchanged when there are none. For example,
     * "user/%s/feed" with {id=7, page=2} gives "user/7/feed". Fewer values than placeholders makes
     * subList throw IndexOutOfBoundsException.
     */
    public String getFullPostUrl(String url, Map<String, String> params) {
        Map<String, String> paramsCopy = new LinkedHashMap<>(params);
        int formatParamsCount = AppUtils.countWord("%s", url);
        String fullUrl = url;
        if (formatParamsCount > 0) {
            fullUrl = String.format(Locale.ENGLISH, url, new ArrayList(paramsCopy.values()).subList(0, formatParamsCount).toArray());
        }
        if (!paramsCopy.isEmpty()) {
            if (paramsCopy.size() >= formatParamsCount) {
                for (int i = 0; i < formatParamsCount; i++) {
                    paramsCopy.remove(new ArrayList(paramsCopy.keySet()).get(0));
                }
            }
        }
        Log.e("full", fullUrl);
        return fullUrl;
    }

    /**
     * Executes through the shared pooled client from RestHttpClientManager and decodes the body
     * with the platform default charset. Only IOException is caught, so null comes back just for
     * I/O failures.
     */
    private String callGet(String url, Map<String, String> params) {
        String response = null;
        try {
            HttpGet get = new HttpGet(getFullUrl(url, params));
            HttpResponse res = RestHttpClientManager.getInstance().client.execute(get);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            res.getEntity().writeTo(out);
            response = out.toString();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds a GET URL: the first N values fill the N placeholders, and the remaining trailing
     * entries become an encoded query string. For example, "search/%s" with {q=cat, page=2,
     * lang=en} gives "search/cat?page=2&lang=en".
     */
    private String getFullUrl(String url, Map<String, String> params) {
        String fullUrl = null;
        int formatParamsCount = AppUtils.countWord("%s", url);
        if (formatParamsCount > 0) {
            fullUrl = String.format(url, new ArrayList(params.values()).subList(0, formatParamsCount).toArray());
        } else {
            fullUrl = url;
        }
        int extraParamsCount = params.values().size() - formatParamsCount;
        if (extraParamsCount > 0) {
            Map<String, String> paramsCopy = new LinkedHashMap<>(params);
            // Removes entries from the front until only the trailing extraParamsCount remain,
            // which are exactly those not used for placeholders.
            while (paramsCopy.size() > extraParamsCount) {
                paramsCopy.remove(new ArrayList(paramsCopy.keySet()).get(0));
            }
            fullUrl += "?";
            fullUrl += paramsToString(paramsCopy);
        }
        Log.e("full", fullUrl);
        // The markers _AND_ and _EQU_ are replaced with & and = after encoding, anywhere in the
        // URL. They pass through encoding untouched, which lets a value carry raw query
        // separators; for example, key x with value "a_EQU_1" ends up as x=a=1.
        return fullUrl.replace("_AND_", "&").replace("_EQU_", "=");
    }

    /**
     * Uses HttpURLConnection with the same URL rules as GET and joins the lines without
     * separators, so line breaks in the body are dropped. Failures are printed and return null.
     */
    private String callHttp(String url, Map<String, String> params) {
        HttpURLConnection urlConnection = null;
        String full = getFullUrl(url, params);
        try {
            URL url_ = new URL(full);
            urlConnection = (HttpURLConnection) url_.openConnection();
            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            total.toString();
            return total.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    public String callPostMultipart(String url, Map<String, String> params) {
        return null;
    }

    /**
     * Iterates in the map's insertion order, so form fields go out in the same order as the
     * WebserviceType keys.
     */
    private List<NameValuePair> mapToNameValuePairs(Map<String, String> params) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return nameValuePairs;
    }

    /**
     * Uri.Builder percent-encodes each key and value, and getEncodedQuery joins them with & and =;
     * a null or empty map gives an empty string.
     */
    private String paramsToString(Map<String, String> params) {
        String query = "";
        if (params == null || params.isEmpty()) return query;
        Uri.Builder appendQueryParameter = new Uri.Builder();
        for (Map.Entry<String, String> pair : params.entrySet())
            appendQueryParameter.appendQueryParameter(pair.getKey(), pair.getValue());
        query = appendQueryParameter.build().getEncodedQuery();
        return query;
    }

    /**
     * Reads with the platform default charset, ends each line with a newline and trims the result,
     * so leading and trailing whitespace in the body is lost.
     */
    private String inputStreamToString(InputStream is) throws Exception {

        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line).append("\n");
        }

        // Return full string
        return total.toString().trim();
    }

    /**
     * Creates a new parser of the type's parserClass through its no-argument constructor on every
     * call. A class that cannot be instantiated or cast to BaseParser, or any exception while
     * parsing, yields null.
     */
    public Object parse(String jsonString) {
        try {
            BaseParser parser = (BaseParser) webserviceType.parserClass.newInstance();
            return parser.parse(webserviceType.responseClass, jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs keys and values by index up to the shorter array, keeping nulls, and appends
     * secureToken under the same oneOperator condition as getRequest. Insertion order matters
     * because the URL builders take placeholder values by position. A duplicate key keeps its
     * first position but takes the later value, leaving one entry fewer.
     */
    public Map<String, String> getParamsMap(String[] values) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        for (int i = 0, size = Math.min(webserviceType.keys.length, values.length); i < size; i++) {
            paramsMap.put(webserviceType.keys[i], values[i]);

        }
        if (AppUtils.getAppType().oneOperator && PreferencesManager.getSecureToken(context) != null) {
            paramsMap.put("secureToken", PreferencesManager.getSecureToken(context));
        }
        return paramsMap;
    }

}
