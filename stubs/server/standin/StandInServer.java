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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    public static final int PORT = 8080;
    /** Pictures that the seed names and files that the chat uploads, served under /uploads/. */
    public static final Path UPLOADS = Paths.get("stubs/server/uploads");

    private final HttpServer http;
    private final JSONArray users;
    private final JSONObject organisation;
    private final JSONArray markets;
    /** Starline slots and gali desawar markets with their results, as starline_game_name.php and game_name_gd.php give them. */
    private final JSONArray starlineMarkets, gdMarkets;
    /** Roulette slots of the day with their declared digit ("" until declared). */
    private final JSONArray rouletteSlots;
    /** Every bid: the fields of the history views plus "kind" (game, starline, gd, roulette), "u_id", "g_id". */
    private final JSONArray bids;
    /** Deposits and withdraw requests (lottery "no"): the fields of api/wallet_history.php plus "f_uid". */
    private final JSONArray walletRows = new JSONArray();
    /** Notifications as api/notifications.php lists them; "image" is a file of stubs/server/uploads or "". Tests may empty it. */
    public final JSONArray notifications;
    /** Every chat message: the fields of api/chat.php's view; source "client" is the user, "admin" the support. */
    private final JSONArray chat;
    /** HTML pages of pages.php by id. */
    private final JSONObject pages;
    /** Banner images of the Kotlin screens: files of stubs/server/uploads. */
    private final JSONArray offers;
    /** A test's own reply in place of this server's: given the path and parameters, a reply, or null to answer as usual. */
    public volatile BiFunction<String, Map<String, String>, Reply> override;
    /** host:port the current request was sent to, for addresses of uploaded pictures */
    private String host;

    private StandInServer(int port, String seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        organisation = seed.getJSONObject("organisation");
        markets = seed.getJSONArray("markets");
        starlineMarkets = seed.getJSONArray("starline_markets");
        gdMarkets = seed.getJSONArray("gd_markets");
        rouletteSlots = seed.getJSONArray("roulette_slots");
        bids = seed.getJSONArray("bids");
        notifications = seed.getJSONArray("notifications");
        chat = seed.getJSONArray("chat");
        pages = seed.getJSONObject("pages");
        offers = seed.getJSONArray("offers");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** An HTTP status and body that a test has the server send. */
    public record Reply(int status, String body) {}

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
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        host = exchange.getRequestHeaders().getFirst("Host");
        String reply;
        try {
            reply = answer(path, params);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        String type = reply != null && reply.startsWith("<") ? "text/html" : "application/json";
        if (path.startsWith("/uploads/")) {
            Path file = UPLOADS.resolve(Paths.get(path).getFileName());
            reply = Files.isRegularFile(file) ? path : null;
            bytes = reply == null ? bytes : Files.readAllBytes(file);
            type = "image/png";
        }
        int status = reply == null ? 404 : 200;
        Reply own = override == null ? null : override.apply(path, params);
        if (own != null) {
            status = own.status();
            bytes = own.body().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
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
                return dated(markets).toString();
            case "/api/check_avail_amount.php":
                return new JSONObject().put("avail_amount", user(p.get("user_id")).getDouble("wallet")).toString();
            case "/api/add_wallet.php":
                return addWallet(p).toString();
            case "/api/wallet_status.php":
                return walletStatus(p).toString();
            case "/api/withdraw_request.php":
                return withdrawRequest(p).toString();
            case "/api/wallet_history.php":
                return walletHistory(p).toString();
            case "/api/notify_me.php":
                user(p.get("id")).put("notify_me", p.get("notify_me"));
                return new JSONObject().put("error", "false").toString();
            case "/api/number_master.php":
                return numbers(p.get("sub_game"), p.get("type")).toString();
            case "/api/multibid_game.php":
                return placeBids(p, bidArray(p)).toString();
            case "/api/game.php":
                if (!"start".equals(p.get("type"))) {
                    return "view".equals(p.get("type")) ? bidView("game", p).toString() : null;
                }
                // one sangam bid: two parts (digit and pana, or two panas)
                return placeBids(p, Collections.singletonList(new String[]{
                        p.get("digits") + "-" + p.get("digits2"), p.get("points"), p.get("session")})).toString();
            case "/api/starline_game_name.php":
                return starlineSlots(p.get("market")).toString();
            case "/api/multibid_starlinegame.php":
                return placeStarlineBids(p).toString();
            case "/api/game_name_gd.php":
                return dated(gdMarkets).toString();
            case "/api/date_time.php":
                Date now = new Date();
                return new JSONObject().put("date", format(now, "yyyy-MM-dd")).put("time", format(now, "HH:mm:ss")).toString();
            case "/api/notifications.php":
                JSONArray list = new JSONArray();
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject item = new JSONObject(notifications.getJSONObject(i).toString());
                    if (!item.getString("image").isEmpty()) {
                        item.put("image", upload(item.getString("image")));
                    }
                    list.put(item);
                }
                return list.toString();
            case "/api/roulette_game.php":
                return rouletteSlots(p.get("declared")).toString();
            case "/api/chat.php":
                return chat(p);
            case "/pages.php":
                return pages.optString(String.valueOf(p.get("id")), null);
            case "/api/starline_game.php":
                return "view".equals(p.get("type")) ? bidView("starline", p).toString() : null;
            case "/api/game_gd.php":
                if ("start".equals(p.get("type"))) {
                    return placeGdBids(p).toString();
                }
                return "view".equals(p.get("type")) ? bidView("gd", p).toString() : null;
            case "/api/roulette_gaming.php":
                return "start".equals(p.get("type")) ? placeRouletteBid(p).toString()
                        : "view".equals(p.get("type")) ? bidView("roulette", p).toString() : null;
            case "/back_end/chart.php":
                JSONObject m = market(p.get("id"));
                return chart(m.getString("name1"), new String[][]{{m.getString("from_time") + " - " + m.getString("to_time"), result(m)}});
            case "/back_end/starline_chart.php":
                String[][] slots = new String[starlineMarkets.length()][];
                for (int i = 0; i < slots.length; i++) {
                    JSONObject slot = starlineMarkets.getJSONObject(i);
                    slots[i] = new String[]{slot.getString("name1"), part(slot, "open_pana", "***") + "-" + part(slot, "open_digit", "*")};
                }
                return chart("Starline", slots);
            case "/back_end/gd_chart.php":
                String[][] gd = new String[gdMarkets.length()][];
                for (int i = 0; i < gd.length; i++) {
                    JSONObject market = gdMarkets.getJSONObject(i);
                    gd[i] = new String[]{market.getString("name") + " " + market.getString("open_time"), part(market, "jodi", "**")};
                }
                return chart("Gali Desawar", gd);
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
                    images.put(new JSONObject().put("offerimages", upload(offers.getString(i))));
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
                    .put("result", result(m))
                    .put("chart_url", "http://" + host + "/back_end/chart.php?id=" + m.getString("id")));
        }
        return list;
    }

    /**
     * The member's rows of the Kotlin history calls: bids ("sub") and wins ("add") of the bids, for bid
     * and win history only those dated from date_from to date_to; the wallet statement all of them, and
     * its paid deposits ("add") and withdraw requests ("sub").
     */
    private JSONArray transactions(String path, Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < walletRows.length() && path.equals("/get-wallet-transaction-history"); i++) {
            JSONObject row = walletRows.getJSONObject(i);
            boolean credit = "cr".equals(row.optString("t_type"));
            if (row.getString("f_uid").equals(p.get("member_id")) && (!credit || "success".equals(row.optString("status")))) {
                rows.put(new JSONObject().put("transaction_type", credit ? "add" : "sub")
                        .put("transaction_title", row.optString("title")).put("amount", row.optString("amount"))
                        .put("date", row.optString("date")));
            }
        }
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

    private String chat(Map<String, String> p) throws JSONException {
        if ("add".equals(p.get("type"))) {
            JSONObject message = new JSONObject().put("id", String.valueOf(chat.length() + 1))
                    .put("date_time", format(new Date(), DATE_TIME))
                    .put("m_type", p.getOrDefault("m_type", ""));
            for (String key : new String[]{"h_id", "u_id", "message", "image", "source"}) {
                message.put(key, p.get(key));
            }
            if (p.containsKey("doc_file")) { // an uploaded audio file: the message names it
                message.put("image", p.get("doc_file"));
            }
            chat.put(message);
            return new JSONObject().put("error", "false").put("msg", "Message sent.").toString();
        }
        JSONArray view = new JSONArray();
        for (int i = 0; i < chat.length(); i++) {
            if (chat.getJSONObject(i).getString("u_id").equals(p.get("u_id"))) {
                view.put(chat.getJSONObject(i));
            }
        }
        return view.toString();
    }

    /** The bids of one kind that the user placed, on the given date (yyyy-MM-dd) if one is given, of one game or market if given. */
    private JSONArray bidView(String kind, Map<String, String> p) throws JSONException {
        JSONArray view = new JSONArray();
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.getString("kind").equals(kind) && bid.getString("u_id").equals(p.get("u_id"))
                    && bid.getString("date_time").startsWith(p.getOrDefault("date", ""))
                    && (p.getOrDefault("g_id", "").isEmpty() || bid.getString("g_id").equals(p.get("g_id")))
                    && (p.getOrDefault("market", "").isEmpty() || bid.getString("market").equals(p.get("market")))) {
                view.put(bid);
            }
        }
        return view;
    }

    /** A plain HTML chart page: one row of label and result each. */
    private static String chart(String title, String[][] rows) {
        StringBuilder html = new StringBuilder("<html><body><h3>" + title + " Chart</h3><table border=\"1\">");
        for (String[] row : rows) {
            html.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** A result part, or stars while it is not declared. */
    private static String part(JSONObject market, String key, String stars) {
        String value = market.optString(key);
        return value.isEmpty() || value.equalsIgnoreCase("null") ? stars : value;
    }

    /** A result: open pana-open digit close digit-close pana ("123-68-468"), stars where not declared. */
    private static String result(JSONObject market) {
        return part(market, "open_pana", "***") + "-" + part(market, "open_digit", "*") + part(market, "close_digit", "*")
                + "-" + part(market, "close_pana", "***");
    }

    /** The address of a file of stubs/server/uploads. */
    private String upload(String file) {
        return "http://" + host + "/uploads/" + file;
    }

    /** The markets with today's game_date. */
    private static JSONArray dated(JSONArray markets) throws JSONException {
        String today = format(new Date(), "yyyy-MM-dd");
        for (int i = 0; i < markets.length(); i++) {
            markets.getJSONObject(i).put("game_date", today);
        }
        return markets;
    }

    /** The first item of the list whose key has the value, or null. */
    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The item of the list with the id; an unknown id fails (the request is answered "not found"). */
    private static JSONObject byId(JSONArray list, String id, String what) throws JSONException {
        JSONObject item = find(list, "id", id);
        if (item == null) {
            throw new JSONException("no " + what + " " + id);
        }
        return item;
    }

    private JSONObject user(String id) throws JSONException {
        return byId(users, id, "user");
    }

    /** The numbers of a game type; panas are written with their digits in play order, 0 last ("290"). */
    private static JSONArray numbers(String subGame, String type) throws JSONException {
        JSONArray numbers = new JSONArray();
        String game = "sangam".equals(type) ? "Pana" : String.valueOf(subGame);
        if (game.equals("Single Digits") || game.equals("Left Digit") || game.equals("Right Digit")) {
            for (int d = 0; d < 10; d++) {
                numbers.put(new JSONObject().put("number", String.valueOf(d)));
            }
        } else if (game.equals("Jodi Digits") || game.equals("Jodi") || game.equals("Red Bracket")) {
            for (int j = 0; j < 100; j++) {
                // red brackets: the twins (00, 11 ...) and the half brackets (05, 16 ... 94)
                if (!game.equals("Red Bracket") || j / 10 == j % 10 || (j / 10 + 5) % 10 == j % 10) {
                    numbers.put(new JSONObject().put("number", String.format("%02d", j)));
                }
            }
        } else if (game.endsWith("Pana")) {
            int[] order = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
            for (int a = 0; a < 10; a++) {
                for (int b = a; b < 10; b++) {
                    for (int c = b; c < 10; c++) {
                        int kinds = 1 + (a == b ? 0 : 1) + (b == c ? 0 : 1);
                        if (game.equals("Pana") || (kinds == 3 && game.equals("Single Pana"))
                                || (kinds == 2 && game.equals("Double Pana")) || (kinds == 1 && game.equals("Triple Pana"))) {
                            numbers.put(new JSONObject().put("number", "" + order[a] + order[b] + order[c]));
                        }
                    }
                }
            }
        }
        return numbers;
    }

    /** bid_array of a request: number-points-session|number-points-session|... (gali desawar: number-points|...) */
    private static List<String[]> bidArray(Map<String, String> p) {
        List<String[]> placed = new ArrayList<>();
        for (String bid : String.valueOf(p.get("bid_array")).split("\\|")) {
            placed.add(bid.split("-", -1));
        }
        return placed;
    }

    /** Whether bidding is closed at the given time for a bid ({number, points, ...}). */
    private interface Closed {
        boolean at(String[] bid, Date now) throws JSONException;
    }

    /** Puts the fields that a kind of bid has besides those of every bid. */
    private interface Fields {
        void put(JSONObject record, String[] bid) throws JSONException;
    }

    /**
     * Places bids of a kind ({number, points, ...} each) for user u_id in game, slot or market g_id: checks the
     * points, the wallet and the time, records each bid and debits points x point_price. A closed time is
     * answered as bid_error after the wallet check; gali desawar answers it as an error before the wallet
     * check, and its reply has no bid_error.
     */
    private JSONObject place(String kind, Map<String, String> p, List<String[]> placed, Closed closed, Fields fields)
            throws JSONException {
        JSONObject user = user(p.get("u_id"));
        double price = organisation.getDouble("point_price");
        double cost = 0;
        for (String[] bid : placed) {
            try {
                cost += Double.parseDouble(bid[1]) * price;
            } catch (RuntimeException e) {
                return failure("Invalid bid.");
            }
        }
        boolean gd = kind.equals("gd");
        Date now = new Date();
        if (gd && anyClosed(placed, closed, now)) {
            return failure("Bid time closed.");
        }
        if (cost > user.getDouble("wallet")) {
            return failure("Insufficient balance.");
        }
        if (!gd && anyClosed(placed, closed, now)) {
            return new JSONObject().put("error", "false").put("bid_error", "Bid time closed.").put("msg", "Bid time closed.");
        }
        for (String[] bid : placed) {
            JSONObject record = new JSONObject().put("kind", kind).put("u_id", user.getString("id")).put("g_id", p.get("g_id"))
                    .put("id", String.valueOf(bids.length() + 1)).put("from_time", p.get("from_time")).put("to_time", p.get("to_time"))
                    .put("game_name", p.get("game_name")).put("sub_game", p.get("sub_game"));
            fields.put(record, bid);
            bids.put(record.put("points", bid[1]).put("point_per_price", organisation.getString("point_price"))
                    .put("total_amt", String.valueOf(Double.parseDouble(bid[1]) * price)).put("Winamt", "0").put("declare", "0")
                    .put("date_time", format(now, DATE_TIME)));
        }
        user.put("wallet", String.valueOf(user.getDouble("wallet") - cost));
        JSONObject reply = new JSONObject().put("error", "false");
        return (gd ? reply : reply.put("bid_error", "")).put("msg", "Bid placed successfully.");
    }

    /** Whether bidding is closed for any of the bids. */
    private static boolean anyClosed(List<String[]> placed, Closed closed, Date now) throws JSONException {
        for (String[] bid : placed) {
            if (closed.at(bid, now)) {
                return true;
            }
        }
        return false;
    }

    /** Places main-market bids ({number, points, session} each): a session closes at the market's from_time or to_time. */
    private JSONObject placeBids(Map<String, String> p, List<String[]> placed) throws JSONException {
        return place("game", p, placed, (bid, now) -> format(now, "HH:mm:ss")
                        .compareTo(market(p.get("g_id")).getString(bid[2].equals("close") ? "to_time" : "from_time")) >= 0,
                (record, bid) -> record.put("session", bid[2]).put("digits_view", bid[0]).put("declare1", "0"));
    }

    /** The slots of a starline market for today; a slot closes (force_close "1") once its time has come. */
    private JSONArray starlineSlots(String market) throws JSONException {
        Date now = new Date();
        JSONArray slots = new JSONArray();
        for (int i = 0; i < starlineMarkets.length(); i++) {
            JSONObject slot = starlineMarkets.getJSONObject(i);
            if (slot.getString("market").equals(market)) {
                slots.put(new JSONObject(slot.toString()).put("force_close", starlineClosed(slot, now) ? "1" : "0")
                        .put("game_date", format(now, "yyyy-MM-dd")));
            }
        }
        return slots;
    }

    /** A starline slot closes at its time (name1) or when forced. */
    private static boolean starlineClosed(JSONObject slot, Date now) throws JSONException {
        return slot.getString("force_close").equals("1") || format(now, "HH:mm").compareTo(slot.getString("name1")) >= 0;
    }

    /** Places starline bids (bid_array) in slot g_id. */
    private JSONObject placeStarlineBids(Map<String, String> p) throws JSONException {
        JSONObject slot = starlineSlot(p.get("g_id"));
        return place("starline", p, bidArray(p), (bid, now) -> starlineClosed(slot, now),
                (record, bid) -> record.put("market", slot.getString("market")).put("to_time", "").put("digits_view", bid[0]));
    }

    /** A starline slot by id; tests move its time around their clock. */
    public JSONObject starlineSlot(String id) throws JSONException {
        return byId(starlineMarkets, id, "slot");
    }

    /**
     * The roulette slots, each closed ("1") once its end has passed; with a date, only the slots whose
     * digit was declared that day (the seed's results are today's).
     */
    private JSONArray rouletteSlots(String declared) throws JSONException {
        Date now = new Date();
        JSONArray list = new JSONArray();
        for (int i = 0; i < rouletteSlots.length(); i++) {
            JSONObject slot = new JSONObject(rouletteSlots.getJSONObject(i).toString());
            slot.put("close", rouletteClosed(slot, now) ? "1" : "0");
            if (declared == null || (declared.equals(format(now, "yyyy-MM-dd"))
                    && !slot.getString("declare").isEmpty())) {
                list.put(slot);
            }
        }
        return list;
    }

    /** A roulette slot closes at its end (to_time). */
    private static boolean rouletteClosed(JSONObject slot, Date now) throws JSONException {
        return format(now, "HH:mm:ss").compareTo(slot.getString("to_time")) >= 0;
    }

    /** Places a roulette bid on one digit in slot g_id. */
    private JSONObject placeRouletteBid(Map<String, String> p) throws JSONException {
        JSONObject slot = rouletteSlot(p.get("g_id"));
        return place("roulette", p, Collections.singletonList(new String[]{p.get("digits"), p.get("points")}),
                (bid, now) -> rouletteClosed(slot, now),
                (record, bid) -> record.put("digits", bid[0]).put("digits_view", bid[0]));
    }

    /** A roulette slot by id; tests move its times around their clock. */
    public JSONObject rouletteSlot(String id) throws JSONException {
        return byId(rouletteSlots, id, "roulette slot");
    }

    /** Places gali desawar bids (bid_array: number-points|...) in market g_id: bidding closes at the market's open time. */
    private JSONObject placeGdBids(Map<String, String> p) throws JSONException {
        JSONObject market = gdMarket(p.get("g_id"));
        return place("gd", p, bidArray(p), (bid, now) -> format(now, "HH:mm:ss").compareTo(market.getString("open_time")) >= 0,
                (record, bid) -> record.put("digits", bid[0]));
    }

    /** A gali desawar market by id; tests move its open time around their clock. */
    public JSONObject gdMarket(String id) throws JSONException {
        return byId(gdMarkets, id, "gali desawar market");
    }

    /** Every bid placed so far (tests read what the app placed). */
    public JSONArray bids() {
        return bids;
    }

    /** A main market by id; tests move its times around their clock. */
    public JSONObject market(String id) throws JSONException {
        return byId(markets, id, "market");
    }

    private JSONObject customer(Map<String, String> p) throws JSONException {
        String type = String.valueOf(p.get("type"));
        // login names the account by "username" (the mobile number), registration and reset by "mobile"
        JSONObject user = find(users, "mobile", p.containsKey("mobile") ? p.get("mobile") : p.get("username"));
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
            case "change_pass":
            case "profile":
            case "kyc":
                return account(p);
            case "forgot":
                if (user == null) {
                    return failure("This mobile number is not registered.");
                }
                return new JSONObject().put("error", "false").put("msg", "Password reset request sent for " + p.get("mobile") + ".");
            default:
                return failure("Unknown request type.");
        }
    }

    /** Fields of the profile reply; kyc saves a payout detail under the field of its method. */
    private static final String[] PROFILE_FIELDS = {"r_code", "profile", "dob", "facebook", "address", "notify_me",
            "paytm", "phonepe", "googlepay", "bank"};
    private static final Map<String, String> KYC_FIELDS = Map.of("bank", "bank", "paytm", "paytm", "gpay", "googlepay",
            "pnpe", "phonepe");

    private JSONObject account(Map<String, String> p) throws JSONException {
        JSONObject user = userOrNull(p.get("id"));
        if (user == null) {
            return failure("Unknown account.");
        }
        switch (p.get("type")) {
            case "change_pass":
                if (String.valueOf(p.get("password")).trim().isEmpty()) {
                    return failure("Enter a password.");
                }
                user.put("password", p.get("password"));
                return new JSONObject().put("error", "false").put("msg", "Password changed.");
            case "kyc":
                String field = KYC_FIELDS.get(String.valueOf(p.get("method")));
                if (field == null || String.valueOf(p.get("details")).trim().isEmpty()) {
                    return failure("Enter the payment details.");
                }
                user.put(field, p.get("details"));
                return new JSONObject().put("error", "false").put("msg", "Payment details saved.");
            default:
                JSONObject reply = account(user);
                for (String key : PROFILE_FIELDS) {
                    reply.put(key, user.optString(key));
                }
                return reply;
        }
    }

    private JSONObject userOrNull(String id) {
        try {
            return user(id);
        } catch (JSONException e) {
            return null;
        }
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The pattern of date_time of bids, chat messages and wallet rows. */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A time of this machine's clock in the pattern (DATE_TIME, yyyy-MM-dd, HH:mm:ss, HH:mm). */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** A wallet row of the request's fields (title, subject, description, t_type, type, amount, status, ...). */
    private JSONObject walletRow(Map<String, String> p) throws JSONException {
        JSONObject row = new JSONObject().put("id", String.valueOf(walletRows.length() + 1))
                .put("trans_id", String.format("GLD%06d", walletRows.length() + 1)).put("date", format(new Date(), DATE_TIME))
                .put("lottery", "no").put("log_by", "customer");
        for (String key : new String[]{"f_uid", "type", "title", "subject", "description", "t_type", "amount", "status",
                "t_method", "t_response", "req_mthd", "req_number"}) {
            if (p.containsKey(key)) {
                row.put(key, p.get(key));
            }
        }
        walletRows.put(row);
        return row;
    }

    /** A deposit starts as a failed row; wallet_status.php settles it. */
    private JSONObject addWallet(Map<String, String> p) throws JSONException {
        if (userOrNull(p.get("f_uid")) == null) {
            return failure("Your session has ended, please log in again.").put("login", "1");
        }
        if (amount(p.get("amount")) <= 0) {
            return failure("Enter a valid amount.");
        }
        JSONObject row = walletRow(p);
        return new JSONObject().put("error", "false").put("trans_id", row.getString("trans_id"))
                .put("amount", row.getString("amount"));
    }

    /** The payment app's outcome: a first "success" credits the wallet. */
    private JSONObject walletStatus(Map<String, String> p) throws JSONException {
        JSONObject row = find(walletRows, "trans_id", p.get("trans_id"));
        if (row == null) {
            return failure("Unknown transaction.");
        }
        if ("success".equals(p.get("status")) && !"success".equals(row.getString("status"))) {
            JSONObject user = user(row.getString("f_uid"));
            user.put("wallet", String.valueOf(user.getDouble("wallet") + amount(row.getString("amount"))));
        }
        row.put("status", p.get("status")).put("t_method", p.get("t_method")).put("t_response", p.get("t_response"));
        return new JSONObject().put("error", "false");
    }

    /** A pending withdraw request takes its amount from the wallet at once. */
    private JSONObject withdrawRequest(Map<String, String> p) throws JSONException {
        JSONObject user = userOrNull(p.get("f_uid"));
        double amount = amount(p.get("amount"));
        if (user == null || amount <= 0) {
            return failure("Invalid withdraw request.");
        }
        if (amount > user.getDouble("wallet")) {
            return failure("Low fund in wallet!");
        }
        user.put("wallet", String.valueOf(user.getDouble("wallet") - amount));
        walletRow(p);
        return new JSONObject().put("error", "false").put("msg", "Withdraw request sent.");
    }

    /**
     * The user's wallet rows and, as lottery "yes", a debit for each bid and a credit for each bid won, filtered by
     * the given lottery, t_type and log_by, newest first, 20 a page.
     */
    private JSONArray walletHistory(Map<String, String> p) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < walletRows.length(); i++) {
            if (walletRows.getJSONObject(i).getString("f_uid").equals(p.get("f_uid"))) {
                rows.add(walletRows.getJSONObject(i));
            }
        }
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.optString("u_id").equals(p.get("f_uid"))) {
                String amount = bid.has("total_amt") ? bid.getString("total_amt")
                        : String.valueOf(bid.optDouble("points", 0) * bid.optDouble("point_per_price", 1));
                rows.add(bidRow(bid, "dr", amount));
                if (bid.optDouble("Winamt", 0) > 0) {
                    rows.add(bidRow(bid, "cr", bid.getString("Winamt")));
                }
            }
        }
        Collections.reverse(rows); // of the same second, the later first
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject row : rows) {
            boolean match = true;
            for (String key : new String[]{"lottery", "t_type", "log_by"}) {
                match &= !p.containsKey(key) || p.get(key).equals(row.optString(key));
            }
            if (match) {
                matching.add(row);
            }
        }
        matching.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        int page = Math.max(1, (int) amount(p.get("page")));
        JSONArray reply = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(page * 20, matching.size()); i++) {
            reply.put(matching.get(i));
        }
        return reply;
    }

    private static JSONObject bidRow(JSONObject bid, String tType, String amount) throws JSONException {
        String id = bid.optString("kind") + "-" + bid.optString("id") + "-" + tType;
        String digits = bid.has("digits_view") ? bid.getString("digits_view") : bid.optString("digits");
        return new JSONObject().put("id", id).put("trans_id", id).put("type", tType.equals("dr") ? "BID" : "WIN")
                .put("title", bid.optString("game_name")).put("subject", bid.optString("sub_game"))
                .put("description", "Number " + digits).put("t_type", tType).put("amount", amount)
                .put("date", bid.optString("date_time")).put("status", "success").put("lottery", "yes")
                .put("log_by", "customer");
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

    /**
     * The fields of a multipart body: a part is the boundary line, its headers, an empty line and
     * its content, up to the closing boundary ("--" after it), past which nothing is read. A file
     * part is kept in stubs/server/uploads under a new name, which becomes the field's value; a
     * part with no headers is skipped.
     */
    private static Map<String, String> multipart(byte[] body, String boundary) throws IOException {
        Map<String, String> values = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(;\\s*filename=\"([^\"]*)\")?");
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            if (part.startsWith("--")) {
                break;
            }
            int split = part.indexOf("\r\n\r\n");
            Matcher name = disposition.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                values.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            } else {
                String file = "chat-" + System.currentTimeMillis() + "-" + Paths.get(name.group(3)).getFileName();
                Files.write(UPLOADS.resolve(file), content);
                values.put(name.group(1), file);
            }
        }
        return values;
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
