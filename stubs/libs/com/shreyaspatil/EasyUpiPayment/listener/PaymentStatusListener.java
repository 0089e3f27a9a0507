/*
 * Stand-in for EasyUpiPayment 2.0's listener (not served by any registry here): how a payment ended.
 */
package com.shreyaspatil.EasyUpiPayment.listener;

import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public interface PaymentStatusListener {

    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionSuccess();

    void onTransactionSubmitted();

    void onTransactionFailed();

    void onTransactionCancelled();
}
