package com.elbeto.kazoz.android.jobs;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The Facebook Graph service can't be reached from here: requests the SDK sends are kept, and the
 * test answers one as Graph would, through the request's own callback.
 */
@Implements(GraphRequest.class)
public class FacebookGraphShadow {

    static final List<GraphRequest> sent = new ArrayList<>();

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        sent.add(request);
        return null;
    }

    /** Answers the sent request that asked for these fields with this object. */
    static void answer(String fields, JSONObject object) throws Exception {
        for (GraphRequest sentRequest : sent) {
            if (fields.equals(sentRequest.getParameters().getString("fields"))) {
                Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                        HttpURLConnection.class, String.class, JSONObject.class);
                response.setAccessible(true);
                sentRequest.getCallback().onCompleted(response.newInstance(sentRequest, null, object.toString(), object));
                return;
            }
        }
        throw new AssertionError("no Graph request for " + fields + " among " + sent);
    }
}
