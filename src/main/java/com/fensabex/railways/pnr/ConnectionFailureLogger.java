/*
 * Receives Google API client connection failures and only prints a fixed line to standard output,
 * ignoring the result details.
 */
package com.fensabex.railways.pnr;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailureLogger
        implements GoogleApiClient.OnConnectionFailedListener {

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("GFTIS:- onConnectionFailed");
    }
}
