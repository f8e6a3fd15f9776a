// Stand-in for the SSLCommerz SDK (com.sslwireless.sslcommerzlibrary): the payment request.
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class SSLCommerzInitialization {

    private final String tranId;

    /**
     * Only tranId is kept; other arguments are ignored.
     */
    public SSLCommerzInitialization(String storeId, String storePassword, double amount, String currency,
                                    String tranId, String productCategory, String sdkType) {
        this.tranId = tranId;
    }

    public String getTranId() {
        return tranId;
    }
}
