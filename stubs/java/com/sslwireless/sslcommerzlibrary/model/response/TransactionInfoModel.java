// Stand-in for the SSLCommerz SDK (com.sslwireless.sslcommerzlibrary): a completed payment; never made here.
package com.sslwireless.sslcommerzlibrary.model.response;

public class TransactionInfoModel {
}
