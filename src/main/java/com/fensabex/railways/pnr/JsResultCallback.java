package com.fensabex.railways.pnr;

import android.webkit.ValueCallback;

/**
 * Given to evaluateJavascript so the login script has a callback. The value it returns is
 * discarded.
 */
final class JsResultCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String s) {
        // The result of the login script is not used
    }
}
