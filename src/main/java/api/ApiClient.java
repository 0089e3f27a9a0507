package api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import util.Prefs;

/**
 * Headers of the requests made after login: the AUTHNEW key that login or registration stored.
 */
public class ApiClient {

    public static void init(Context context) {
        Prefs.init(context);
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AUTHNEW", Prefs.getString(Prefs.KEY_AUTH, ""));
        return headers;
    }
}
