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
    public static final int ACCESS_DENIED = 15;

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
        server.createContext("/upload/video", this::uploadVideo);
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
            case "video.get":
                return videos(owner(params), params.containsKey("album_id") ? intParam(params, "album_id") : 0);
            case "video.search":
                return searchVideos(params.get("q"), owner(params));
            case "video.save":
                return saveVideo(params);
            case "video.edit":
                return editVideo(owner(params), intParam(params, "video_id"), params.get("privacy_view"));
            case "video.getAlbums":
                return videoAlbums(owner(params));
            case "video.addAlbum":
                return addVideoAlbum(params.containsKey("group_id") ? -intParam(params, "group_id") : store.getInt("me"), params.get("title"), params.get("privacy"));
            case "video.editAlbum":
                return editVideoAlbum(videoAlbum(owner(params), intParam(params, "album_id")), params.get("title"), params.get("privacy"));
            case "friends.get":
                return friends(params.get("fields"));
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

    /** The owner_id parameter: the current user when it is missing or 0, else a user the store has or a group (negative). */
    private int owner(Map<String, String> params) throws ApiError, JSONException {
        int owner = params.containsKey("owner_id") ? intParam(params, "owner_id") : 0;
        if (owner == 0) {
            return store.getInt("me");
        }
        if (owner > 0) {
            user(owner, null);
        }
        return owner;
    }

    /** The owner's videos, or those of the owner's album, newest first. */
    private JSONObject videos(int owner, int album) throws ApiError, JSONException {
        if (album != 0) {
            videoAlbum(owner, album);
        }
        JSONArray all = store.getJSONArray("videos");
        JSONArray items = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject video = all.getJSONObject(i);
            if (video.getInt("owner_id") == owner && (album == 0 || indexOf(video.getJSONArray("album_ids"), album) >= 0)) {
                items.put(video);
            }
        }
        return page(items);
    }

    /** The owner's videos whose titles hold the query, in any case. */
    private JSONObject searchVideos(String query, int owner) throws ApiError, JSONException {
        if (query == null || query.trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: q");
        }
        JSONArray all = videos(owner, 0).getJSONArray("items");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("title").toLowerCase().contains(query.trim().toLowerCase())) {
                items.put(all.getJSONObject(i));
            }
        }
        return page(items);
    }

    /** Keeps the video to add, of the current user or the group, until its upload URL is fetched. */
    private JSONObject saveVideo(Map<String, String> params) throws ApiError, JSONException {
        String link = params.get("link");
        if (link == null || link.trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: link");
        }
        int owner = params.containsKey("group_id") ? -intParam(params, "group_id") : store.getInt("me");
        JSONArray albums = new JSONArray();
        if (params.containsKey("album_id")) {
            albums.put(videoAlbum(owner, intParam(params, "album_id")).getInt("id"));
        }
        int id = 1;
        JSONArray all = store.getJSONArray("videos");
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getInt("id") + 1);
        }
        JSONObject uploads = store.getJSONObject("video_uploads");
        while (uploads.has(String.valueOf(id))) {
            id++;
        }
        String name = params.get("name");
        JSONObject video = new JSONObject().put("owner_id", owner).put("id", id).put("title", name != null && !name.isEmpty() ? name : link)
                .put("album_ids", albums).put("privacy_view", "all").put("link", link);
        uploads.put(String.valueOf(id), video);
        return new JSONObject().put("upload_url", "http://" + host() + "/upload/video?id=" + id).put("video_id", id).put("owner_id", owner).put("title", video.getString("title"));
    }

    /**
     * GET /upload/video?id=N: fetches the video at the link video.save kept, which adds it:
     * {"response": 1}, or {"error_code", "error_message"}, 7 for a link that is not a web address.
     */
    private void uploadVideo(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            try {
                synchronized (this) {
                    answer.put("response", fetchVideo(parse(exchange.getRequestURI().getRawQuery()).get("id")));
                }
            } catch (ApiError e) {
                answer.put("error_code", e.code).put("error_message", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private int fetchVideo(String id) throws ApiError, JSONException {
        Object pending = id != null ? store.getJSONObject("video_uploads").remove(id) : null;
        if (pending == null) {
            throw new ApiError(BAD_PARAM, "Upload not found");
        }
        JSONObject video = (JSONObject) pending;
        java.net.URL url;
        try {
            url = new java.net.URL(video.getString("link"));
        } catch (java.net.MalformedURLException e) {
            throw new ApiError(7, "Invalid link");
        }
        if (!url.getProtocol().startsWith("http") || url.getHost().isEmpty()) {
            throw new ApiError(7, "Invalid link");
        }
        String site = url.getHost().startsWith("www.") ? url.getHost().substring(4) : url.getHost();
        JSONArray hosts = store.getJSONArray("video_hosts");
        for (int i = 0; i < hosts.length(); i++) {
            if (hosts.getString(i).equals(site)) {
                store.getJSONArray("videos").put(video);
                return 1;
            }
        }
        throw new ApiError(1, "No video found at " + site);
    }

    /** Sets who may see the current user's video: "all", "friends", "only_me" or user ids. */
    private int editVideo(int owner, int id, String privacy) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("videos");
        JSONObject video = null;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("owner_id") == owner && all.getJSONObject(i).getInt("id") == id) {
                video = all.getJSONObject(i);
            }
        }
        if (video == null) {
            throw new ApiError(BAD_PARAM, "Video not found");
        }
        if (owner != store.getInt("me")) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        if (!"all".equals(privacy) && !"friends".equals(privacy) && !"only_me".equals(privacy)) {
            users(privacy, null);
        }
        video.put("privacy_view", privacy);
        return 1;
    }

    /** The owner's video albums, newest first. */
    private JSONObject videoAlbums(int owner) throws JSONException {
        JSONArray all = store.getJSONArray("video_albums");
        JSONArray items = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getInt("owner_id") == owner) {
                items.put(all.getJSONObject(i));
            }
        }
        return page(items);
    }

    private JSONObject videoAlbum(int owner, int id) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("video_albums");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("owner_id") == owner && all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_PARAM, "Album not found");
    }

    private JSONObject addVideoAlbum(int owner, String title, String privacy) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("video_albums");
        int id = 1;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getInt("id") + 1);
        }
        JSONObject album = new JSONObject().put("owner_id", owner).put("id", id);
        editVideoAlbum(album, title, privacy);
        all.put(album);
        return new JSONObject().put("album_id", id);
    }

    /** Sets the title (not blank) and the privacy ("all", "friends", "only_me") of an album of the current user or a group. */
    private int editVideoAlbum(JSONObject album, String title, String privacy) throws ApiError, JSONException {
        if (album.getInt("owner_id") > 0 && album.getInt("owner_id") != store.getInt("me")) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: title");
        }
        if (!"all".equals(privacy) && !"friends".equals(privacy) && !"only_me".equals(privacy)) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: privacy");
        }
        album.put("title", title.trim()).put("privacy", privacy);
        return 1;
    }

    /** The friends of the current user, with those of the asked fields they have. */
    private JSONObject friends(String fields) throws ApiError, JSONException {
        JSONArray ids = friendsOf(store.getInt("me"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            items.put(user(ids.getInt(i), fields));
        }
        return page(items);
    }
}
