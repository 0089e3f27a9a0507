/*
 * Stand-in for EasyUpiPayment 2.0 (com.shreyaspatil.EasyUpiPayment), which no registry here serves: only the members
 * the app calls. The payment goes to any UPI app the user picks, through the app's own UpiPayment2.
 */
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;

import com.dorritro.golden_lib.codapkga6_golden.PaymentListener;
import com.dorritro.golden_lib.codapkga6_golden.PaymentResult;
import com.dorritro.golden_lib.codapkga6_golden.UpiPayment2;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public class EasyUpiPayment {

    private final UpiPayment2 payment;

    private EasyUpiPayment(UpiPayment2 payment) {
        this.payment = payment;
    }

    public void setPaymentStatusListener(final PaymentStatusListener listener) {
        payment.setPaymentListener(new PaymentListener() {
            @Override
            public void onTransactionCompleted(PaymentResult result) {
                // The details here carry only the text of the app's PaymentResult, unlike the
                // library's TransactionDetails, which holds the UPI app's reply as separate fields
                // (transaction id, response code, approval number, status and reference id).
                listener.onTransactionCompleted(new TransactionDetails(result.toString()));
                switch (result.getStatus()) {
                    case SUCCESS:
                        listener.onTransactionSuccess();
                        break;
                    case SUBMITTED:
                        listener.onTransactionSubmitted();
                        break;
                    default:
                        listener.onTransactionFailed();
                }
            }

            @Override
            public void onTransactionCancelled() {
                listener.onTransactionCancelled();
            }
        });
    }

    public void startPayment() {
        payment.startPayment();
    }

    public static class Builder {

        private UpiPayment2.Builder builder;

        public Builder with(Activity activity) {
            builder = new UpiPayment2.Builder(activity);
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            builder.setPayeeVpa(vpa);
            return this;
        }

        public Builder setPayeeName(String name) {
            builder.setPayeeName(name);
            return this;
        }

        public Builder setTransactionId(String id) {
            builder.setTransactionId(id);
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            builder.setTransactionRefId(refId);
            return this;
        }

        public Builder setDescription(String description) {
            builder.setDescription(description);
            return this;
        }

        public Builder setAmount(String amount) {
            builder.setAmount(amount);
            return this;
        }

        /** Throws IllegalStateException as UpiPayment2.Builder.build does. */
        public EasyUpiPayment build() {
            return new EasyUpiPayment(builder.build());
        }
    }
}
