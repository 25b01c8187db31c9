/*
 * Callback that receives an integer result code together with a Bundle of result data.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import android.os.Bundle;

public interface Receiver {
    void onReceiveResult(int resultCode, Bundle resultData);
}
