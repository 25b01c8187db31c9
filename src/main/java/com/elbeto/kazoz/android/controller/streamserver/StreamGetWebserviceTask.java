/*
 * The task runs in three steps on Android's AsyncTask. onPreExecute shows a cancelable progress
 * dialog on the UI thread. doInBackground builds the service class by reflection and calls it with
 * the first URL argument. onPostExecute dismisses the dialog and forwards the result, which may be
 * null, to the callback.
 */
package com.elbeto.kazoz.android.controller.streamserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elbeto.kazoz.android.controller.interfaces.StreamOnResponseReady;

/**
 * Runs a stream web service call in the background and passes the result to a callback.
 */

public class StreamGetWebserviceTask extends AsyncTask<String, Void, Object> implements StreamOnResponseReady {
    private Context context;
    /**
     * Must be a StreamRestWebService subclass with a public no-argument constructor, since
     * doInBackground creates it with newInstance and casts it.
     */
    private Class webserviceClass;
    private ProgressDialog progressDialog;
    private StreamOnResponseReady onResponseReady;
    private String response;

    public StreamGetWebserviceTask(Context context, Class webserviceClass) {
        this.context = context;
        this.webserviceClass = webserviceClass;

        // Without a callback the task points at itself, whose onResponseReady does nothing, so
        // onPostExecute never reaches a null listener.
        onResponseReady = this;
    }

    public StreamGetWebserviceTask(Context context, Class webserviceClass, StreamOnResponseReady onResponseReady) {
        this(context, webserviceClass);
        this.onResponseReady = onResponseReady;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //show progress loader
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(String... objects) {
        Object res = null;
        try {

            StreamRestWebService restWebService = (StreamRestWebService) webserviceClass.newInstance();
            // Only the first execute argument is used as the URL; any failure here, including a
            // failed cast or constructor, leaves the result null.
            res = restWebService.callService(objects[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return res;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);

        //hide progress loader
        progressDialog.dismiss();

        //call callback
        onResponseReady.onResponseReady(response);

    }

    @Override
    public void onResponseReady(Object response) {
    }
}
