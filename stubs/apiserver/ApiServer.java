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
            case "users.get":
                return users(params.get("user_ids"), params.get("fields"));
            case "wall.getComments":
                return comments(intParam(params, "owner_id"), intParam(params, "post_id"), intParam(params, "offset"), intParam(params, "count"));
            case "likes.add":
            case "likes.delete":
                return like(params, method.equals("likes.add"));
            case "wall.restoreComment":
                return restoreComment(comment(intParam(params, "owner_id"), intParam(params, "comment_id")));
            case "wall.reportComment":
                comment(intParam(params, "owner_id"), intParam(params, "comment_id")).put("reported", true);
                return 1;
            case "account.ban":
            case "account.unban":
                return ban(intParam(params, "owner_id"), method.equals("account.ban"));
            case "photos.getById":
                return photos(params.get("photos"));
            case "wall.post":
                return post(params.get("message"), params.get("attachments"));
            case "wall.get":
                return wall(params.get("filter"));
            case "wall.search":
                return search(params.containsKey("owner_id") ? intParam(params, "owner_id") : ownerOf(params.get("domain")), params.get("query"));
            case "newsfeed.search":
                return search(null, params.get("q"));
            case "newsfeed.getBanned":
                return feedBanned();
            case "newsfeed.deleteBan":
                return deleteFeedBan(intParam(params, "user_ids"));
            case "apps.addToMenu":
                return addToMenu(intParam(params, "app_id"));
            case "execute.getAccountSettings":
                return accountSettings();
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

    private JSONArray users(String ids, String fields) throws ApiError, JSONException {
        JSONArray result = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            try {
                result.put(user(Integer.parseInt(id), fields));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: user_ids");
            }
        }
        return result;
    }

    /** A page of the post's comments, with their likes as the current user sees them and their authors among "profiles". */
    private JSONObject comments(int owner, int post, int offset, int count) throws ApiError, JSONException {
        boolean found = false;
        JSONArray posts = store.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            found |= posts.getJSONObject(i).getInt("owner_id") == owner && posts.getJSONObject(i).getInt("id") == post;
        }
        if (!found) {
            throw new ApiError(BAD_PARAM, "Post not found");
        }
        JSONArray all = store.getJSONArray("comments");
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        int total = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject comment = all.getJSONObject(i);
            if (comment.getInt("owner_id") != owner || comment.getInt("post_id") != post || total++ < offset || items.length() >= count) {
                continue;
            }
            JSONArray likes = comment.getJSONArray("likes");
            JSONObject item = new JSONObject(comment.toString())
                    .put("likes", new JSONObject().put("count", likes.length()).put("user_likes", indexOf(likes, store.getInt("me")) >= 0 ? 1 : 0))
                    .put("author_blocked", indexOf(banned(), comment.getInt("from_id")) >= 0);
            items.put(item);
            profiles.put(user(comment.getInt("from_id"), "photo_100,verified,trending"));
            if (comment.has("reply_to_user")) {
                profiles.put(user(comment.getInt("reply_to_user"), null));
            }
        }
        return new JSONObject().put("count", total).put("items", items).put("profiles", profiles);
    }

    private JSONObject comment(int owner, int id) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("owner_id") == owner && all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_PARAM, "Comment not found");
    }

    private JSONObject like(Map<String, String> params, boolean add) throws ApiError, JSONException {
        if (!"comment".equals(params.get("type"))) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: type");
        }
        JSONArray likes = comment(intParam(params, "owner_id"), intParam(params, "item_id")).getJSONArray("likes");
        int at = indexOf(likes, store.getInt("me"));
        if (add && at < 0) {
            likes.put(store.getInt("me"));
        } else if (!add && at >= 0) {
            likes.remove(at);
        }
        return new JSONObject().put("likes", likes.length());
    }

    private int restoreComment(JSONObject comment) throws ApiError, JSONException {
        if (!comment.optBoolean("deleted")) {
            throw new ApiError(BAD_PARAM, "Comment is not deleted");
        }
        comment.put("deleted", false);
        return 1;
    }

    /** Adds the user to the current user's blacklist, or takes them off it. */
    private int ban(int uid, boolean ban) throws ApiError, JSONException {
        user(uid, null);
        if (uid == store.getInt("me")) {
            throw new ApiError(BAD_PARAM, "You can't blacklist yourself");
        }
        JSONArray banned = banned();
        int at = indexOf(banned, uid);
        if (ban && at < 0) {
            banned.put(uid);
        } else if (!ban && at >= 0) {
            banned.remove(at);
        }
        return 1;
    }

    private JSONArray banned() throws JSONException {
        JSONObject all = store.getJSONObject("banned");
        String me = String.valueOf(store.getInt("me"));
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        return all.getJSONArray(me);
    }

    private static int indexOf(JSONArray array, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return i;
            }
        }
        return -1;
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

    /** The photos named "{owner}_{id},..." that the store has. */
    private JSONArray photos(String names) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("photos");
        JSONArray result = new JSONArray();
        for (String name : names == null ? new String[0] : names.split(",")) {
            String[] parts = name.split("_");
            int owner, id;
            try {
                owner = Integer.parseInt(parts[0]);
                id = Integer.parseInt(parts[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: photos");
            }
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("owner_id") == owner && all.getJSONObject(i).getInt("id") == id) {
                    result.put(all.getJSONObject(i));
                }
            }
        }
        return result;
    }

    /** A new post on the current user's wall. */
    private JSONObject post(String message, String attachments) throws ApiError, JSONException {
        if ((message == null || message.isEmpty()) && (attachments == null || attachments.isEmpty())) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: message is empty");
        }
        JSONArray posts = store.getJSONArray("posts");
        int id = 0;
        for (int i = 0; i < posts.length(); i++) {
            id = Math.max(id, posts.getJSONObject(i).getInt("id"));
        }
        JSONObject post = new JSONObject().put("owner_id", store.getInt("me")).put("id", id + 1).put("date", System.currentTimeMillis() / 1000)
                .put("text", message == null ? "" : message).put("attachments", new JSONArray(attachments == null || attachments.isEmpty() ? new String[0] : attachments.split(",")));
        posts.put(post);
        return new JSONObject().put("post_id", id + 1);
    }

    /** The current user's published posts, or with "postponed" those waiting for their time. */
    private JSONObject wall(String filter) throws ApiError, JSONException {
        if (filter != null && !filter.equals("all") && !filter.equals("postponed")) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: filter");
        }
        boolean postponed = "postponed".equals(filter);
        JSONArray posts = store.getJSONArray("posts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getInt("owner_id") == store.getInt("me") && post.optBoolean("postponed") == postponed) {
                items.put(post);
            }
        }
        return page(items);
    }

    private int ownerOf(String domain) throws ApiError, JSONException {
        JSONObject domains = store.getJSONObject("domains");
        if (domain == null || !domains.has(domain)) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: domain");
        }
        return domains.getInt(domain);
    }

    /** The published posts of the wall (of every wall with owner null) whose text holds the query, ignoring case. */
    private JSONObject search(Integer owner, String query) throws ApiError, JSONException {
        if (query == null || query.trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: query");
        }
        if (owner != null) {
            user(owner, null);
        }
        JSONArray posts = store.getJSONArray("posts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if ((owner == null || post.getInt("owner_id") == owner) && !post.optBoolean("postponed")
                    && post.optString("text").toLowerCase().contains(query.trim().toLowerCase())) {
                items.put(post);
            }
        }
        return page(items);
    }

    private JSONArray feedBans() throws JSONException {
        JSONObject all = store.getJSONObject("newsfeed_banned");
        String me = String.valueOf(store.getInt("me"));
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        return all.getJSONArray(me);
    }

    /** The users the current user has hidden from the news feed. */
    private JSONObject feedBanned() throws ApiError, JSONException {
        JSONArray profiles = new JSONArray();
        for (int i = 0; i < feedBans().length(); i++) {
            profiles.put(user(feedBans().getInt(i), "photo_100"));
        }
        return new JSONObject().put("count", profiles.length()).put("profiles", profiles);
    }

    private int deleteFeedBan(int uid) throws ApiError, JSONException {
        user(uid, null);
        int at = indexOf(feedBans(), uid);
        if (at >= 0) {
            feedBans().remove(at);
        }
        return 1;
    }

    private int addToMenu(int appId) throws ApiError, JSONException {
        JSONArray apps = store.getJSONArray("apps");
        boolean found = false;
        for (int i = 0; i < apps.length(); i++) {
            found |= apps.getJSONObject(i).getInt("id") == appId;
        }
        if (!found) {
            throw new ApiError(BAD_PARAM, "Application not found");
        }
        JSONObject all = store.getJSONObject("menu_apps");
        String me = String.valueOf(store.getInt("me"));
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        if (indexOf(all.getJSONArray(me), appId) < 0) {
            all.getJSONArray(me).put(appId);
        }
        return 1;
    }

    /** The current user's phone, e-mail and short address. */
    private JSONObject accountSettings() throws JSONException {
        int me = store.getInt("me");
        JSONObject account = store.getJSONObject("account").getJSONObject(String.valueOf(me));
        JSONObject domains = store.getJSONObject("domains");
        String domain = "id" + me;
        for (java.util.Iterator<String> it = domains.keys(); it.hasNext(); ) {
            String name = it.next();
            if (domains.getInt(name) == me) {
                domain = name;
            }
        }
        return new JSONObject().put("phone", account.getString("phone")).put("email", account.getString("email")).put("domain", domain);
    }
}
