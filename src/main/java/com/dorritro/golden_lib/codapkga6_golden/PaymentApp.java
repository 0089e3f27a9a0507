package com.dorritro.golden_lib.codapkga6_golden;

/**
 * The UPI apps that a payment can be handed to, by their package names.
 */
public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
