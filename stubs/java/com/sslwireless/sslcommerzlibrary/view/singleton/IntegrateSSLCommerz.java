// Stand-in for the SSLCommerz SDK (com.sslwireless.sslcommerzlibrary): no gateway here, so every payment fails unpaid.
package com.sslwireless.sslcommerzlibrary.view.singleton;

import android.content.Context;

import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;

public class IntegrateSSLCommerz {

    private SSLCommerzInitialization initialization;

    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
        return this;
    }

    /**
     * Calls transactionFail before returning, where the SDK would open its payment screen.
     */
    public void buildApiCall(TransactionResponseListener listener) {
        listener.transactionFail("SSLCommerz gateway not available; transaction " + initialization.getTranId() + " not paid");
    }
}
