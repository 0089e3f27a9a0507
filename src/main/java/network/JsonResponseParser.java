package network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server reply as one JSON object. A body that is no JSON object gives an empty object, so
 * the callers' getString calls fail with a JSONException that they already handle.
 */
public class JsonResponseParser {

    private final String body;

    public JsonResponseParser(String body) {
        this.body = body;
    }

    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
