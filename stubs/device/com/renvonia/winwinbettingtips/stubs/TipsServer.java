/*
 * STAND-IN: the tips server, which can't be had. Serves the app's three URLs (Const) as JSON over
 * HTTP on this machine. Its answers are built from stubs/data: tips.json (tips by GroupIndex),
 * users.json (users with their approve and ban flags; a new e-mail is registered) and orders.json
 * (orders, to which SaveOrderGoogleGM adds in memory). A wrong token, or a login without an e-mail,
 * is refused with Result false and a Message.
 */
package com.renvonia.winwinbettingtips.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsServer {
    public final List<JSONObject> tips;
    final List<JSONObject> users;
    public final List<JSONObject> orders;
    private final String token;
    private final HttpServer server;

    public TipsServer(int port, String token) throws IOException, JSONException {
        this.token = token;
        tips = read("tips.json");
        users = read("users.json");
        orders = read("orders.json");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ListMatchGM", exchange -> answer(exchange, "ListMatchGMResult"));
        server.createContext("/SaveGoogleLoginGM", exchange -> answer(exchange, "SaveGoogleLoginGMResult"));
        server.createContext("/SaveOrderGoogleGM", exchange -> answer(exchange, "SaveOrderGoogleGMResult"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static List<JSONObject> read(String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(Files.readString(Path.of("stubs/data", name)));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private void answer(HttpExchange exchange, String resultName) throws IOException {
        JSONObject result;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!token.equals(request.optString("token"))) {
                result = refusal("Invalid token.");
            } else if (resultName.equals("ListMatchGMResult")) {
                result = listMatch(request);
            } else if (resultName.equals("SaveGoogleLoginGMResult")) {
                result = saveGoogleLogin(request);
            } else {
                result = saveOrder(request);
            }
        } catch (JSONException e) {
            result = refusal("Bad request: " + e.getMessage());
        }
        byte[] body = new JSONObject(Map.of(resultName, result)).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject refusal(String message) {
        return new JSONObject(Map.of("Result", false, "Message", message));
    }

    private JSONObject listMatch(JSONObject request) throws JSONException {
        int groupIndex = request.getInt("userAppIndex");
        JSONArray datas = new JSONArray();
        for (JSONObject tip : tips) {
            if (tip.getInt("GroupIndex") == groupIndex) {
                datas.put(tip);
            }
        }
        return new JSONObject().put("Result", true).put("Datas", datas)
                .put("Message", datas.length() == 0 ? "There are no tips yet today. Pull down to refresh later." : "");
    }

    private synchronized JSONObject saveGoogleLogin(JSONObject request) throws JSONException {
        String eMail = request.optString("eMail");
        if (eMail.isEmpty() || eMail.equals("null")) {
            return refusal("A Google account e-mail is needed to sign in.");
        }
        JSONObject user = null;
        for (JSONObject u : users) {
            if (u.getString("EMail").equalsIgnoreCase(eMail)) {
                user = u;
            }
        }
        if (user == null) {
            user = new JSONObject().put("UserId", users.size() + 1).put("Name", request.optString("name"))
                    .put("Surname", "").put("EMail", eMail).put("IsApprove", true).put("IsBanned", false);
            users.add(user);
        }
        user.put("ImgUrl", request.optString("imgUrl"));
        Set<String> appIds = new LinkedHashSet<>(List.of("1"));
        for (JSONObject order : orders) {
            if (order.getString("eMail").equalsIgnoreCase(eMail)) {
                appIds.add(String.valueOf(order.getInt("userAppId")));
            }
        }
        String message = user.getBoolean("IsBanned") ? "Your account has been banned."
                : user.getBoolean("IsApprove") ? "" : "Your account has not been approved yet.";
        JSONObject data = new JSONObject(user.toString()).put("UserAppIds", String.join(",", appIds)).put("Message", message);
        return new JSONObject().put("Result", true).put("Message", "").put("Data", data);
    }

    private synchronized JSONObject saveOrder(JSONObject request) {
        if (request.optString("eMail").isEmpty() || !request.has("userAppId")) {
            return refusal("An order needs the user's e-mail and its app id.");
        }
        orders.add(request);
        return new JSONObject(Map.of("Result", true, "Message", ""));
    }
}
