/*
 * Parses a UPI app's reply string into one of three statuses and keeps the raw text for toString.
 */
package com.dorritro.golden_lib.codapkga6_golden;

import java.util.Locale;

/**
 * The reply of a UPI app, e.g. "txnId=X1&responseCode=00&Status=SUCCESS&txnRef=123": its Status field gives the status.
 */
public class PaymentResult {

    public enum Status { SUCCESS, SUBMITTED, FAILURE }

    private final String response;
    private final Status status;

    PaymentResult(String response) {
        this.response = response;
        String value = "";
        // Each &-separated pair is split at its first = only, so a value may contain =. Keys are
        // matched without case, and a later Status pair overrides an earlier one.
        for (String pair : response.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].trim().equalsIgnoreCase("Status")) {
                value = parts[1].trim().toUpperCase(Locale.ROOT);
            }
        }
        // Any value other than SUCCESS or SUBMITTED, including no Status pair at all, is FAILURE.
        // For example, "status= success " gives SUCCESS.
        status = value.equals("SUCCESS") ? Status.SUCCESS : value.equals("SUBMITTED") ? Status.SUBMITTED : Status.FAILURE;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return response;
    }
}
