package com.dorritro.golden_lib.codapkga6_golden;

/**
 * Told how a UPI payment ended: the app's reply, or no reply when the user left the app.
 */
public interface PaymentListener {

    void onTransactionCompleted(PaymentResult paymentResult);

    void onTransactionCancelled();
}
