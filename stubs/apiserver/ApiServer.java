/*
 * Stand-in for the app's API server, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers the API methods the app calls (POST /method/<name>, form parameters) from an in-memory
 * store loaded from store.json beside this file, with {"response": ...} or the server's error
 * object {"error": {"error_code", "error_msg"}}. Tests and the start run it in process.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static final int UNKNOWN_METHOD = 3;
    public static final int BAD_PARAM = 100;
    public static final int BAD_USER = 113;

    private static ApiServer running;

    private final HttpServer server;
    private JSONObject store;

    /** Thrown by a method for a request it refuses. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/method/", this::handle);
        server.start();
    }

    /** The server of this process, started on a free port at the first call. */
    public static synchronized ApiServer get() throws IOException {
        if (running == null) {
            running = new ApiServer();
        }
        return running;
    }

    /** "127.0.0.1:port", the value of the app's API host setting that points at this server. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Loads the store anew from store.json. */
    public synchronized void reset() {
        try (InputStream in = ApiServer.class.getResourceAsStream("store.json")) {
            store = new JSONObject(new String(read(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The in-memory store the answers are computed from. */
    public synchronized JSONObject store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/method/".length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                answer.put("response", call(method, params));
            }
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
        } catch (JSONException e) {
            answer = error(BAD_PARAM, e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object call(String method, Map<String, String> params) throws ApiError, JSONException {
        switch (method) {
            case "utils.getServerTime":
                return System.currentTimeMillis() / 1000 + store.optLong("clock_skew");
            case "apps.getScopes":
                return page(store.getJSONArray("scopes"));
            case "execute.getMutualFriendsExtended":
                return mutualFriends(intParam(params, "target_uid"), params.get("fields"));
            case "messages.getRecentStickers":
                return recentStickers();
            default:
                throw new ApiError(UNKNOWN_METHOD, "Unknown method passed: " + method);
        }
    }

    private JSONArray mutualFriends(int target, String fields) throws ApiError, JSONException {
        JSONArray mine = friendsOf(store.getInt("me"));
        JSONArray theirs = friendsOf(target);
        JSONArray result = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            for (int j = 0; j < theirs.length(); j++) {
                if (mine.getInt(i) == theirs.getInt(j)) {
                    result.put(user(mine.getInt(i), fields));
                }
            }
        }
        return result;
    }

    private JSONArray friendsOf(int uid) throws ApiError, JSONException {
        user(uid, null);
        JSONArray friends = store.getJSONObject("friends").optJSONArray(String.valueOf(uid));
        return friends != null ? friends : new JSONArray();
    }

    private JSONObject recentStickers() throws JSONException {
        JSONArray ids = store.getJSONObject("recent_stickers").optJSONArray(String.valueOf(store.getInt("me")));
        JSONArray stickers = store.getJSONArray("stickers");
        JSONArray items = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (int j = 0; j < stickers.length(); j++) {
                if (stickers.getJSONObject(j).getInt("id") == ids.getInt(i)) {
                    items.put(stickers.getJSONObject(j));
                }
            }
        }
        return page(items);
    }

    /** The user's id and name, with those of the asked fields the user has. */
    private JSONObject user(int uid, String fields) throws ApiError, JSONException {
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getInt("id") == uid) {
                JSONObject out = new JSONObject().put("id", uid).put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"));
                for (String field : fields == null ? new String[0] : fields.split(",")) {
                    if (user.has(field)) {
                        out.put(field, user.get(field));
                    }
                }
                return out;
            }
        }
        throw new ApiError(BAD_USER, "Invalid user id: " + uid);
    }

    private static JSONObject page(JSONArray items) throws JSONException {
        return new JSONObject().put("count", items.length()).put("items", items);
    }

    private static int intParam(Map<String, String> params, String name) throws ApiError {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: " + name);
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
