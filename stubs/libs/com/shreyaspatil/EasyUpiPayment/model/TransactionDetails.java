/*
 * Stand-in for EasyUpiPayment 2.0's TransactionDetails (not served by any registry here): the UPI app's reply.
 */
package com.shreyaspatil.EasyUpiPayment.model;

public class TransactionDetails {

    private final String response;

    public TransactionDetails(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return response;
    }
}
