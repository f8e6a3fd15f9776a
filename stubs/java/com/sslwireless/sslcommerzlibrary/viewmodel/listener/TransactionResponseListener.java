// Stand-in for the SSLCommerz SDK (com.sslwireless.sslcommerzlibrary): the payment result callback.
package com.sslwireless.sslcommerzlibrary.viewmodel.listener;

import com.sslwireless.sslcommerzlibrary.model.response.TransactionInfoModel;

public interface TransactionResponseListener {
    void transactionSuccess(TransactionInfoModel transactionInfoModel);

    void transactionFail(String reason);

    void merchantValidationError(String error);
}
