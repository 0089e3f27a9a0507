package com.dorritro.golden_lib.codapkga6_golden;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * A UPI payment: sends a upi://pay request to the chosen payment app (without one, the user picks any UPI app) and
 * hands the app's reply to the listener.
 */
public class UpiPayment2 {

    private final ComponentActivity activity;
    private final PaymentApp paymentApp;
    private final Uri uri;
    private PaymentListener listener;

    private UpiPayment2(Builder builder, Uri uri) {
        // The Builder takes any Activity, but it must be a ComponentActivity or this cast throws.
        this.activity = (ComponentActivity) builder.activity;
        this.paymentApp = builder.paymentApp;
        this.uri = uri;
    }

    public void setPaymentListener(PaymentListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (paymentApp != null) {
            intent.setPackage(paymentApp.getPackageName());
        } else {
            // Without a chosen app, the user picks among all apps that handle the upi scheme.
            intent = Intent.createChooser(intent, "Pay with");
        }
        // A one-slot array lets the callback reach the launcher, which is assigned only after the
        // callback object is created.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // Registering here, rather than during activity creation, uses the registry directly with
        // a fixed key, so it works at any time the activity is alive.
        launcher[0] = activity.getActivityResultRegistry().register("UpiPayment2",
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Unregistering first frees the key, so the next startPayment can register
                        // it again.
                        launcher[0].unregister();
                        // the app answers with a "response" extra; none means the user backed out
                        String response = result.getData() == null ? null : result.getData().getStringExtra("response");
                        // No data or no response extra, as when the user backs out of the payment
                        // app, counts as cancelled.
                        if (response == null || response.isEmpty()) {
                            listener.onTransactionCancelled();
                        } else {
                            listener.onTransactionCompleted(new PaymentResult(response));
                        }
                    }
                });
        launcher[0].launch(intent);
    }

    public static class Builder {

        private final Activity activity;
        private PaymentApp paymentApp;
        /**
         * Unset fields default to empty strings, so every parameter except mc still appears in the
         * URI, with an empty value.
         */
        private String payeeVpa = "", payeeName = "", transactionId = "", transactionRefId = "", payeeMerchantCode = "",
                description = "", amount = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPaymentApp(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setPayeeMerchantCode(String payeeMerchantCode) {
            this.payeeMerchantCode = payeeMerchantCode;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        /** Throws IllegalStateException without a payee VPA (name@bank) or a positive amount. */
        public UpiPayment2 build() {
            // The only check on the address is that it contains an @.
            if (payeeVpa == null || !payeeVpa.contains("@")) {
                throw new IllegalStateException("Payee VPA must be like name@bank: " + payeeVpa);
            }
            try {
                // "10.50" passes, "0" fails as not positive, and "abc" or null fails as not a
                // number. The not-positive exception is not caught here, so it keeps its own
                // message.
                if (Double.parseDouble(amount) <= 0) {
                    throw new IllegalStateException("Amount must be positive: " + amount);
                }
            } catch (NumberFormatException | NullPointerException e) {
                throw new IllegalStateException("Amount must be a number: " + amount);
            }
            // appendQueryParameter encodes each value, so an @ or a space is escaped in the URI.
            // Currency is always INR.
            Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay")
                    .appendQueryParameter("pa", payeeVpa)
                    .appendQueryParameter("pn", payeeName)
                    .appendQueryParameter("tid", transactionId)
                    .appendQueryParameter("tr", transactionRefId)
                    .appendQueryParameter("tn", description)
                    .appendQueryParameter("am", amount)
                    .appendQueryParameter("cu", "INR");
            // mc is added only when a merchant code was given.
            if (payeeMerchantCode != null && !payeeMerchantCode.isEmpty()) {
                uri.appendQueryParameter("mc", payeeMerchantCode);
            }
            return new UpiPayment2(this, uri.build());
        }
    }
}
