/*
 * Stand-in for the app's server (the real game server is not part of this project): a small HTTP
 * server on this machine answering the endpoints that the app calls, from in-memory state seeded by
 * stubs/server/seed.json. Run on its own:
 *   mvn -B -ntp test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer
 * Tests start it in-process on the port of the app's base_url setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    public static final int PORT = 8080;

    private final HttpServer http;
    private final JSONArray users;
    private final JSONObject organisation;
    private final JSONArray markets;
    /** Every bid: the fields of the history views (GAPS §5) plus "kind" (game, starline, gd, roulette), "u_id", "g_id". */
    private final JSONArray bids;
    /** Banner images (files in stubs/server/images/) of the Kotlin screens. */
    private final JSONArray offers;
    /** Address of this server as the current request names it. */
    private String base;

    private StandInServer(int port, String seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        organisation = seed.getJSONObject("organisation");
        markets = seed.getJSONArray("markets");
        bids = seed.getJSONArray("bids");
        offers = seed.getJSONArray("offers");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() throws IOException, JSONException {
        return new StandInServer(PORT, "stubs/server/seed.json");
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (exchange.getRequestURI().getPath().matches("/images/[a-z0-9]+\\.png")) {
            byte[] image = Files.readAllBytes(Paths.get("stubs/server" + exchange.getRequestURI().getPath()));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(body));
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/api/customer.php":
                return customer(p).toString();
            case "/api/organisation.php":
                return new JSONArray().put(organisation).toString();
            case "/api/game_name.php":
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (int i = 0; i < markets.length(); i++) {
                    markets.getJSONObject(i).put("game_date", today);
                }
                return markets.toString();
            case "/api/check_avail_amount.php":
                return new JSONObject().put("avail_amount", user(p.get("user_id")).getDouble("wallet")).toString();
            case "/api/date_time.php":
                Date now = new Date();
                return new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                        .put("time", new SimpleDateFormat("HH:mm:ss").format(now)).toString();
            // the Retrofit API of the Kotlin screens (matka365/), at the root
            case "/admin-details":
                return new JSONObject().put("adminData", new JSONArray().put(new JSONObject()
                        .put("whatsapp_number", organisation.getString("whatsapp"))
                        .put("telegram_link", organisation.getString("telegram"))
                        .put("youtube_link", organisation.getString("youtube"))
                        .put("app_url", organisation.getString("app_url")))).toString();
            case "/offer-table":
                JSONArray images = new JSONArray();
                for (int i = 0; i < offers.length(); i++) {
                    images.put(new JSONObject().put("offerimages", base + "images/" + offers.getString(i)));
                }
                return new JSONObject().put("status", "success").put("alloffercode", images).toString();
            case "/market-details":
                return new JSONObject().put("status", "success").put("marketList", marketList()).toString();
            case "/member-profile-details":
                JSONObject member = user(p.get("member_id"));
                return new JSONObject().put("status", "success").put("profile_details", new JSONArray().put(new JSONObject()
                        .put("member_status", member.optString("status", "active"))
                        .put("member_wallet_balance", member.getString("wallet")))).toString();
            case "/game-rate":
                JSONArray rates = new JSONArray();
                String[][] games = {{"Single Digit", "sd"}, {"Jodi Digit", "jd"}, {"Single Pana", "sp"}, {"Double Pana", "dp"},
                        {"Triple Pana", "tp"}, {"Half Sangam", "hs"}, {"Full Sangam", "fs"}};
                for (String[] game : games) {
                    rates.put(new JSONObject().put("game_name", game[0])
                            .put("rate", "1 : " + organisation.getString(game[1] + "_per_point")));
                }
                return new JSONObject().put("status", "success").put("gameRateList", rates).toString();
            case "/send-notification-details":
                user(p.get("member_id")).put("push_token", p.get("token"));
                return new JSONObject().put("message", organisation.getString("topic")).toString();
            case "/get-wallet-transaction-history":
            case "/transaction-history":
            case "/winning-transaction-details":
                return new JSONObject().put("status", "success").put("transectionHistoryList", transactions(path, p)).toString();
            default:
                return null;
        }
    }

    /** The main markets with their results ("123-68-468", '*' where not declared) and chart pages. */
    private JSONArray marketList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < markets.length(); i++) {
            JSONObject m = markets.getJSONObject(i);
            list.put(new JSONObject().put("market_id", m.getString("id")).put("market_name", m.getString("name1"))
                    .put("open_time", m.getString("from_time")).put("close_time", m.getString("to_time"))
                    .put("result", or(m, "open_pana", "***") + "-" + or(m, "open_digit", "*") + or(m, "close_digit", "*")
                            + "-" + or(m, "close_pana", "***"))
                    .put("chart_url", base + "back_end/chart.php?id=" + m.getString("id")));
        }
        return list;
    }

    private static String or(JSONObject o, String key, String none) {
        return o.optString(key).isEmpty() ? none : o.optString(key);
    }

    /**
     * The member's rows of the Kotlin history calls: bids ("sub") and wins ("add") of the bids, for bid
     * and win history only those dated from date_from to date_to; the wallet statement all of them.
     */
    private JSONArray transactions(String path, Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            String day = bid.getString("date_time").substring(0, 10);
            if (!bid.getString("u_id").equals(p.get("member_id")) || p.containsKey("date_from")
                    && (day.compareTo(p.get("date_from")) < 0 || day.compareTo(p.get("date_to")) > 0)) {
                continue;
            }
            String played = bid.getString("sub_game") + " " + bid.optString("digits_view", bid.optString("digits"));
            if (!path.equals("/winning-transaction-details")) {
                rows.put(new JSONObject().put("transaction_type", "sub").put("market_name", bid.getString("game_name"))
                        .put("transaction_title", played).put("amount", bid.getString("total_amt"))
                        .put("date", bid.getString("date_time")));
            }
            if (!path.equals("/transaction-history") && bid.optDouble("Winamt", 0) > 0) {
                rows.put(new JSONObject().put("transaction_type", "add").put("market_name", bid.getString("game_name"))
                        .put("transaction_title", "Won " + played).put("amount", bid.getString("Winamt"))
                        .put("date", bid.getString("date_time")));
            }
        }
        return rows;
    }

    private JSONObject user(String id) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        throw new JSONException("no user " + id);
    }

    private JSONObject customer(Map<String, String> p) throws JSONException {
        String type = String.valueOf(p.get("type"));
        // login names the account by "username" (the mobile number), registration and reset by "mobile"
        JSONObject user = findUser(p.containsKey("mobile") ? p.get("mobile") : p.get("username"));
        switch (type) {
            case "login":
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    return failure("Invalid mobile number or password.");
                }
                return account(user);
            case "registration":
                if (user != null) {
                    return failure("This mobile number is already registered.");
                }
                user = new JSONObject().put("id", String.valueOf(users.length() + 1)).put("wallet", "0");
                for (String key : new String[]{"fullname", "username", "mobile", "email", "password"}) {
                    user.put(key, p.get(key));
                }
                users.put(user);
                return account(user);
            case "forgot":
                if (user == null) {
                    return failure("This mobile number is not registered.");
                }
                return new JSONObject().put("error", "false").put("msg", "Password reset request sent for " + p.get("mobile") + ".");
            default:
                return failure("Unknown request type.");
        }
    }

    private JSONObject findUser(String mobile) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("mobile").equals(mobile)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject account(JSONObject user) throws JSONException {
        JSONObject reply = new JSONObject().put("error", "false");
        for (String key : new String[]{"id", "fullname", "username", "mobile", "email"}) {
            reply.put(key, user.getString(key));
        }
        return reply;
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("error", "true").put("error_msg", message).put("msg", message);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
