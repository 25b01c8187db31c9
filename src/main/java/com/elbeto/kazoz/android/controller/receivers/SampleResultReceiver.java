package com.elbeto.kazoz.android.controller.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.facebook.FacebookSdk;

public class SampleResultReceiver extends ResultReceiver {
    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     *
     * @param handler
     */
    public SampleResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * Code 10 shows a download error and code 11 shows the path from the "filePath" extra. Other
     * codes show nothing. Toasts use the application context from FacebookSdk, so no activity
     * context is needed.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {

        switch (resultCode) {
            case 10: {
                Toast.makeText(FacebookSdk.getApplicationContext(), "error in download", Toast.LENGTH_LONG).show();
            } break;
            case 11: {
                String filePath = resultData.getString("filePath");
                Toast.makeText(FacebookSdk.getApplicationContext(), "file has been downloaded inside this folder "+ filePath, Toast.LENGTH_LONG).show();
            } break;
        }

        super.onReceiveResult(resultCode, resultData);
    }
}
