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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
            case "gifts.getCatalog":
                return giftsCatalog(intParam(params, "user_id"));
            case "gifts.send":
                return sendGift(params.get("user_ids"), intParam(params, "gift_id"), intParam(params, "privacy"));
            case "docs.get":
                return docs(intParam(params, "owner_id"), intParam(params, "type"), intParam(params, "offset"), intParam(params, "count"));
            case "friends.add":
                return addFriend(intParam(params, "user_id"), params.get("text"));
            case "friends.get":
                return friends(params.get("fields"));
            case "friends.reorder":
                return reorderFriend(intParam(params, "user_id"), intParam(params, "position"));
            case "account.getProfileInfo":
                return profileInfo();
            case "account.saveProfileInfo":
                return saveProfileInfo(intParam(params, "sex"), intParam(params, "relation"), intParam(params, "relation_partner_id"), intParam(params, "country_id"));
            case "database.getCountries":
                return page(store.getJSONArray("countries"));
            case "messages.createChat":
                return createChat(params.get("user_ids"));
            case "apps.sendRequest":
                return sendAppRequest(intParam(params, "app_id"), intParam(params, "user_id"));
            case "account.getBanned":
                return bannedPage(intParam(params, "offset"), intParam(params, "count"), params.get("fields"));
            case "users.getFollowers":
                return userPage(followers(params), intParam(params, "offset"), intParam(params, "count"), params.get("fields"));
            case "users.search":
                return userPage(search(params), 0, intParam(params, "count"), params.get("fields"));
            case "groups.get":
                return userGroups(params);
            case "groups.getInvites":
                return invites(intParam(params, "offset"), intParam(params, "count"));
            case "groups.getMembers":
                return userPage(members(group(intParam(params, "group_id")), params.get("filter")), intParam(params, "offset"), intParam(params, "count"), params.get("fields"));
            case "groups.join":
                return join(group(intParam(params, "group_id")), "1".equals(params.get("not_sure")));
            case "groups.leave":
                return leave(group(intParam(params, "group_id")));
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
            case "messages.getConversations":
                return conversations(params.get("filter"), intParam(params, "offset"), intParam(params, "count"));
            case "messages.getHistory":
                return history(intParam(params, "peer_id"), params.containsKey("start_message_id") ? intParam(params, "start_message_id") : 0, intParam(params, "count"));
            case "messages.send":
                return send(intParam(params, "peer_id"), params.get("message"), params.get("attachment"),
                        params.containsKey("sticker_id") ? intParam(params, "sticker_id") : 0, params.containsKey("reply_to") ? intParam(params, "reply_to") : 0);
            case "messages.edit":
                return edit(intParam(params, "peer_id"), intParam(params, "message_id"), params.get("message"));
            case "messages.markAsRead":
                return markAsRead(intParam(params, "peer_id"));
            case "messages.getInviteLink":
                return inviteLink(intParam(params, "peer_id"), "1".equals(params.get("reset")));
            case "messages.getHistoryAttachments":
                return historyAttachments(intParam(params, "peer_id"), params.get("media_type"), intParam(params, "count"));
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
        // Without ids: the current user.
        for (String id : ids == null || ids.isEmpty() ? new String[] {store.getString("me")} : ids.split(",")) {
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
                    } else {
                        out.putOpt(field, userField(uid, field));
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

    /**
     * The gift catalog for a gift to the user: the user, the notifications over the catalog and its
     * categories, each gift with its price and, when limited, the number left (disabled at none).
     */
    private JSONObject giftsCatalog(int uid) throws ApiError, JSONException {
        JSONObject info = user(uid, "photo_100");
        JSONArray categories = store.getJSONArray("gift_categories");
        JSONArray items = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray ids = category.getJSONArray("gifts");
            JSONArray gifts = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                JSONObject gift = gift(ids.getInt(j));
                String image = gift.getString("image");
                JSONObject item = new JSONObject().put("price", gift.getInt("price")).put("gift", new JSONObject().put("id", gift.getInt("id"))
                        .put("thumb_48", image + "_48.png").put("thumb_96", image + "_96.png").put("thumb_256", image + "_256.png"));
                if (gift.has("stocks_left")) {
                    item.put("gifts_left", gift.getInt("stocks_left")).put("disabled", gift.getInt("stocks_left") == 0 ? 1 : 0);
                }
                gifts.put(item);
            }
            items.put(new JSONObject().put("name", category.getString("name")).put("title", category.getString("title")).put("items", gifts));
        }
        return new JSONObject().put("info", info).put("notifications", store.getJSONArray("gift_notifications")).put("items", items);
    }

    private JSONObject gift(int id) throws ApiError, JSONException {
        JSONArray gifts = store.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getInt("id") == id) {
                return gifts.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_PARAM, "Gift not found");
    }

    /**
     * Sends the gift from the current user to each of the users (privacy 0: the sender's name shown
     * to all, 1: the message only to the recipient, 2: the name too): a limited gift's number left
     * goes down by one a user, and each gift is recorded in "sent_gifts".
     */
    private JSONObject sendGift(String userIds, int giftId, int privacy) throws ApiError, JSONException {
        JSONObject gift = gift(giftId);
        if (privacy < 0 || privacy > 2) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: privacy");
        }
        JSONArray to = new JSONArray();
        JSONArray users = users(userIds, null);
        for (int i = 0; i < users.length(); i++) {
            to.put(users.getJSONObject(i).getInt("id"));
        }
        if (to.length() == 0) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: user_ids");
        }
        JSONObject answer = new JSONObject().put("success", 1).put("withdrawn_votes", gift.getInt("price") * to.length());
        if (gift.has("stocks_left")) {
            if (gift.getInt("stocks_left") < to.length()) {
                throw new ApiError(BAD_PARAM, "Not enough of this gift left");
            }
            gift.put("stocks_left", gift.getInt("stocks_left") - to.length());
            answer.put("gifts_left", gift.getInt("stocks_left"));
        }
        for (int i = 0; i < to.length(); i++) {
            store.getJSONArray("sent_gifts").put(new JSONObject().put("from_id", store.getInt("me")).put("to_id", to.getInt(i))
                    .put("gift_id", giftId).put("privacy", privacy));
        }
        return answer;
    }

    /** A page of the owner's documents (owner 0: the current user) of one type, 0 meaning every type. */
    private JSONObject docs(int ownerId, int type, int offset, int count) throws ApiError, JSONException {
        int owner = ownerId == 0 ? store.getInt("me") : ownerId;
        user(owner, null);
        if (type < 0 || type > 8) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: type");
        }
        if (offset < 0 || count < 0 || count > 2000) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: " + (offset < 0 ? "offset" : "count"));
        }
        JSONArray all = store.getJSONArray("docs");
        JSONArray items = new JSONArray();
        int total = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject doc = all.getJSONObject(i);
            if (doc.getInt("owner_id") != owner || type != 0 && doc.getInt("type") != type || total++ < offset || items.length() >= count) {
                continue;
            }
            items.put(doc);
        }
        return new JSONObject().put("count", total).put("items", items);
    }

    /** A field the user's entry lacks: from their profile info, or how they stand with the current user. */
    private Object userField(int uid, String field) throws JSONException {
        JSONObject info = store.getJSONObject("user_info").optJSONObject(String.valueOf(uid));
        if (info != null && info.has(field)) {
            return info.get(field);
        } else if (field.equals("friend_status")) {
            int me = store.getInt("me");
            return indexOf(friendList(me), uid) >= 0 ? 3 : requestIndex(me, uid) >= 0 ? 1 : requestIndex(uid, me) >= 0 ? 2 : 0;
        } else if (field.equals("blacklisted_by_me")) {
            return indexOf(banned(), uid) >= 0 ? 1 : 0;
        }
        return null;
    }

    private JSONArray friendList(int uid) throws JSONException {
        JSONObject all = store.getJSONObject("friends");
        if (!all.has(String.valueOf(uid))) {
            all.put(String.valueOf(uid), new JSONArray());
        }
        return all.getJSONArray(String.valueOf(uid));
    }

    private int requestIndex(int from, int to) throws JSONException {
        JSONArray requests = store.getJSONArray("friend_requests");
        for (int i = 0; i < requests.length(); i++) {
            if (requests.getJSONObject(i).getInt("from") == from && requests.getJSONObject(i).getInt("to") == to) {
                return i;
            }
        }
        return -1;
    }

    /** The current user's friend request with its message, or the acceptance of theirs: 1 sent, 2 accepted, 4 sent again. */
    private int addFriend(int uid, String text) throws ApiError, JSONException {
        user(uid, null);
        int me = store.getInt("me");
        JSONArray theirBans = store.getJSONObject("banned").optJSONArray(String.valueOf(uid));
        if (uid == me) {
            throw new ApiError(174, "Cannot add user himself as friend");
        } else if (indexOf(banned(), uid) >= 0) {
            throw new ApiError(176, "Cannot add this user to friends as you put him on blacklist");
        } else if (theirBans != null && indexOf(theirBans, me) >= 0) {
            throw new ApiError(175, "Cannot add this user to friends as they have put you on their blacklist");
        } else if (text != null && text.length() > 500) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: text is longer than 500");
        } else if (indexOf(friendList(me), uid) >= 0) {
            throw new ApiError(BAD_PARAM, "This user is already your friend");
        }
        JSONArray requests = store.getJSONArray("friend_requests");
        int theirs = requestIndex(uid, me);
        if (theirs >= 0) {
            requests.remove(theirs);
            friendList(me).put(uid);
            friendList(uid).put(me);
            return 2;
        }
        int mine = requestIndex(me, uid);
        JSONObject request = new JSONObject().put("from", me).put("to", uid).put("text", text == null ? "" : text);
        if (mine >= 0) {
            requests.put(mine, request);
            return 4;
        }
        requests.put(request);
        return 1;
    }

    private JSONObject friends(String fields) throws ApiError, JSONException {
        JSONArray ids = friendList(store.getInt("me"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            items.put(user(ids.getInt(i), fields));
        }
        return page(items);
    }

    /** Moves a friend to that place (from 0) in the current user's friends. */
    private int reorderFriend(int uid, int position) throws ApiError, JSONException {
        JSONArray mine = friendList(store.getInt("me"));
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < mine.length(); i++) {
            order.add(mine.getInt(i));
        }
        if (!order.remove(Integer.valueOf(uid))) {
            throw new ApiError(BAD_PARAM, "This user is not your friend");
        } else if (position < 0 || position > order.size()) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: position");
        }
        order.add(position, uid);
        store.getJSONObject("friends").put(store.getString("me"), new JSONArray(order));
        return 1;
    }

    private JSONObject userInfo(int uid) throws JSONException {
        JSONObject all = store.getJSONObject("user_info");
        if (!all.has(String.valueOf(uid))) {
            all.put(String.valueOf(uid), new JSONObject());
        }
        return all.getJSONObject(String.valueOf(uid));
    }

    private JSONObject country(int id) throws ApiError, JSONException {
        JSONArray countries = store.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getInt("id") == id) {
                return countries.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: country_id");
    }

    /** The current user's sex and relation, with the partner and the country as objects. */
    private JSONObject profileInfo() throws ApiError, JSONException {
        int me = store.getInt("me");
        JSONObject out = user(me, "sex,relation");
        int partner = userInfo(me).optInt("relation_partner");
        int country = userInfo(me).optInt("country");
        if (partner != 0) {
            out.put("relation_partner", user(partner, null));
        }
        if (country != 0) {
            out.put("country", country(country));
        }
        return out;
    }

    /** A partner only for a relation that has one (not 0, 1 or 6), and only among the friends. */
    private JSONObject saveProfileInfo(int sex, int relation, int partner, int country) throws ApiError, JSONException {
        int me = store.getInt("me");
        if (sex < 0 || sex > 2) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: sex");
        } else if (relation < 0 || relation > 8) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: relation");
        } else if (partner != 0 && (relation == 0 || relation == 1 || relation == 6)) {
            throw new ApiError(BAD_PARAM, "This relation has no partner");
        } else if (partner != 0 && indexOf(friendList(me), partner) < 0) {
            throw new ApiError(BAD_PARAM, "The partner must be your friend");
        } else if (country != 0) {
            country(country);
        }
        userInfo(me).put("sex", sex).put("relation", relation).put("relation_partner", partner).put("country", country);
        return new JSONObject().put("changed", 1);
    }

    /** A chat of the current user and those friends; its id. */
    private int createChat(String ids) throws ApiError, JSONException {
        int me = store.getInt("me");
        JSONArray members = new JSONArray().put(me);
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            int uid = intParam(Collections.singletonMap("user_ids", id), "user_ids");
            user(uid, null);
            if (indexOf(friendList(me), uid) < 0) {
                throw new ApiError(BAD_PARAM, "Only friends can be added to a chat: " + uid);
            } else if (indexOf(members, uid) < 0) {
                members.put(uid);
            }
        }
        if (members.length() < 2) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: user_ids");
        }
        JSONArray chats = store.getJSONArray("chats");
        chats.put(new JSONObject().put("id", chats.length() + 1).put("users", members));
        return chats.length();
    }

    /** The current user invites the user to the app; the request's id. */
    private int sendAppRequest(int appId, int uid) throws ApiError, JSONException {
        user(uid, null);
        if (appId <= 0) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: app_id");
        } else if (uid == store.getInt("me")) {
            throw new ApiError(BAD_PARAM, "You can't invite yourself");
        }
        JSONArray requests = store.getJSONArray("app_requests");
        requests.put(new JSONObject().put("id", requests.length() + 1).put("app_id", appId).put("from", store.getInt("me")).put("to", uid));
        return requests.length();
    }

    private static final int BAD_GROUP = 125;

    /** A page of the current user's blacklist: the ids and the users. */
    private JSONObject bannedPage(int offset, int count, String fields) throws ApiError, JSONException {
        JSONObject page = userPage(banned(), offset, count, fields);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < page.getJSONArray("items").length(); i++) {
            ids.put(page.getJSONArray("items").getJSONObject(i).getInt("id"));
        }
        return new JSONObject().put("count", page.getInt("count")).put("items", ids).put("profiles", page.getJSONArray("items"));
    }

    /** The users of the ids from offset, at most count of them, with the count of all. */
    private JSONObject userPage(JSONArray ids, int offset, int count, String fields) throws ApiError, JSONException {
        if (offset < 0 || count < 0) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: offset, count");
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < ids.length() && items.length() < count; i++) {
            items.put(user(ids.getInt(i), fields));
        }
        return new JSONObject().put("count", ids.length()).put("items", items);
    }

    private JSONArray followers(Map<String, String> params) throws ApiError, JSONException {
        int uid = params.containsKey("user_id") ? intParam(params, "user_id") : store.getInt("me");
        user(uid, null);
        JSONArray followers = store.getJSONObject("followers").optJSONArray(String.valueOf(uid));
        return followers != null ? followers : new JSONArray();
    }

    /** Users whose name holds q, among a community's members (group_id) and the current user's friends (from_list "friends"). */
    private JSONArray search(Map<String, String> params) throws ApiError, JSONException {
        String fromList = params.get("from_list");
        if (fromList != null && !fromList.equals("friends")) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: from_list");
        }
        JSONArray members = params.containsKey("group_id") ? group(intParam(params, "group_id")).getJSONArray("members") : null;
        JSONArray friends = fromList != null ? friendsOf(store.getInt("me")) : null;
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase();
        JSONArray users = store.getJSONArray("users");
        JSONArray found = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            int id = user.getInt("id");
            if ((user.getString("first_name") + " " + user.getString("last_name")).toLowerCase().contains(q)
                    && (members == null || indexOf(members, id) >= 0) && (friends == null || indexOf(friends, id) >= 0)) {
                found.put(id);
            }
        }
        return found;
    }

    private JSONObject group(int gid) throws ApiError, JSONException {
        JSONArray groups = store.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt("id") == gid) {
                return groups.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_GROUP, "Invalid group id");
    }

    private static JSONObject groupInfo(JSONObject group) throws JSONException {
        return new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name")).put("type", group.getString("type")).put("photo_100", group.opt("photo_100"));
    }

    /** A page of the communities of user_id (the current user without it); filter "admin": those they run. */
    private JSONObject userGroups(Map<String, String> params) throws ApiError, JSONException {
        int uid = params.containsKey("user_id") ? intParam(params, "user_id") : store.getInt("me");
        user(uid, null);
        String filter = params.get("filter");
        if (filter != null && !filter.equals("admin")) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: filter");
        }
        JSONArray groups = store.getJSONArray("groups");
        JSONArray all = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (indexOf(groups.getJSONObject(i).getJSONArray(filter != null ? "admins" : "members"), uid) >= 0) {
                all.put(groupInfo(groups.getJSONObject(i)));
            }
        }
        return slice(all, intParam(params, "offset"), intParam(params, "count"));
    }

    /** A page of the current user's invitations: each community with who invited. */
    private JSONObject invites(int offset, int count) throws ApiError, JSONException {
        JSONArray mine = invitesOfMe();
        JSONArray all = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            all.put(groupInfo(group(mine.getJSONObject(i).getInt("group_id"))).put("invited_by", mine.getJSONObject(i).getInt("invited_by")));
        }
        return slice(all, offset, count);
    }

    private JSONArray invitesOfMe() throws JSONException {
        JSONObject all = store.getJSONObject("group_invites");
        String me = String.valueOf(store.getInt("me"));
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        return all.getJSONArray(me);
    }

    /** The ids of a community's members, or with a filter: friends (of the current user), unsure (an event's), managers. */
    private JSONArray members(JSONObject group, String filter) throws ApiError, JSONException {
        if (filter == null) {
            return group.getJSONArray("members");
        }
        switch (filter) {
            case "unsure":
                return group.getJSONArray("unsure");
            case "managers":
                return group.getJSONArray("admins");
            case "friends":
                JSONArray friends = friendsOf(store.getInt("me"));
                JSONArray result = new JSONArray();
                for (int i = 0; i < group.getJSONArray("members").length(); i++) {
                    if (indexOf(friends, group.getJSONArray("members").getInt(i)) >= 0) {
                        result.put(group.getJSONArray("members").getInt(i));
                    }
                }
                return result;
            default:
                throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: filter");
        }
    }

    /** The current user joins the community (an event with not_sure: as "maybe"); their invitation to it goes. */
    private int join(JSONObject group, boolean notSure) throws ApiError, JSONException {
        if (notSure && !group.getString("type").equals("event")) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: not_sure");
        }
        int me = store.getInt("me");
        JSONArray members = group.getJSONArray("members");
        JSONArray unsure = group.getJSONArray("unsure");
        if (indexOf(members, me) < 0) {
            members.put(me);
        }
        if (notSure && indexOf(unsure, me) < 0) {
            unsure.put(me);
        } else if (!notSure && indexOf(unsure, me) >= 0) {
            unsure.remove(indexOf(unsure, me));
        }
        dropInvite(group.getInt("id"));
        return 1;
    }

    /** The current user leaves the community, or declines the invitation to it. */
    private int leave(JSONObject group) throws JSONException {
        int me = store.getInt("me");
        for (String list : new String[]{"members", "unsure"}) {
            int at = indexOf(group.getJSONArray(list), me);
            if (at >= 0) {
                group.getJSONArray(list).remove(at);
            }
        }
        dropInvite(group.getInt("id"));
        return 1;
    }

    private void dropInvite(int gid) throws JSONException {
        JSONArray mine = invitesOfMe();
        for (int i = mine.length() - 1; i >= 0; i--) {
            if (mine.getJSONObject(i).getInt("group_id") == gid) {
                mine.remove(i);
            }
        }
    }

    private static JSONObject slice(JSONArray all, int offset, int count) throws ApiError, JSONException {
        if (offset < 0 || count < 0) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: offset, count");
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < all.length() && items.length() < count; i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("count", all.length()).put("items", items);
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

    private static final int CHAT_PEER = 2000000000;

    /** The chat of a chat's peer id that the current user is in. */
    private JSONObject chat(int peer) throws ApiError, JSONException {
        JSONArray chats = store.getJSONArray("chats");
        for (int i = 0; peer > CHAT_PEER && i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            if (chat.getInt("id") == peer - CHAT_PEER && indexOf(chat.getJSONArray("users"), store.getInt("me")) >= 0) {
                return chat;
            }
        }
        throw new ApiError(917, "You don't have access to this chat");
    }

    /** A user's or a chat's peer id the current user can write to. */
    private int peer(int peer) throws ApiError, JSONException {
        if (peer > CHAT_PEER) {
            chat(peer);
        } else {
            user(peer, null);
        }
        return peer;
    }

    /** The messages of the dialog, oldest first. */
    private List<JSONObject> messagesOf(int peer) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        JSONArray all = store.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("peer_id") == peer) {
                messages.add(all.getJSONObject(i));
            }
        }
        return messages;
    }

    /** The current user's dialogs, latest first: their chats without messages, then by their last message. */
    private List<Integer> peers() throws JSONException {
        List<Integer> peers = new ArrayList<>();
        JSONArray chats = store.getJSONArray("chats");
        for (int i = 0; i < chats.length(); i++) {
            int peer = CHAT_PEER + chats.getJSONObject(i).getInt("id");
            if (indexOf(chats.getJSONObject(i).getJSONArray("users"), store.getInt("me")) >= 0 && messagesOf(peer).isEmpty()) {
                peers.add(peer);
            }
        }
        JSONArray messages = store.getJSONArray("messages");
        for (int i = messages.length() - 1; i >= 0; i--) {
            int peer = messages.getJSONObject(i).getInt("peer_id");
            if (!peers.contains(peer)) {
                peers.add(peer);
            }
        }
        return peers;
    }

    /**
     * A dialog: its unread incoming messages, its last message, and for a chat its title (the
     * members' names when it has none), members and channel flag. A stranger's dialog the current
     * user has not written to is a message request.
     */
    private JSONObject conversation(int peer) throws ApiError, JSONException {
        int me = store.getInt("me");
        int unread = 0;
        boolean answered = false;
        List<JSONObject> messages = messagesOf(peer);
        for (JSONObject message : messages) {
            answered |= message.getInt("from_id") == me;
            unread += message.getInt("from_id") != me && !message.optBoolean("read", true) ? 1 : 0;
        }
        JSONObject conversation = new JSONObject().put("peer", new JSONObject().put("id", peer).put("type", peer > CHAT_PEER ? "chat" : "user"))
                .put("unread_count", unread).put("last_message_id", messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getInt("id"))
                .put("is_request", peer < CHAT_PEER && !answered && indexOf(friendList(me), peer) < 0);
        if (peer > CHAT_PEER) {
            JSONObject chat = chat(peer);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < chat.getJSONArray("users").length(); i++) {
                int uid = chat.getJSONArray("users").getInt(i);
                names.append(uid == me ? "" : (names.length() > 0 ? ", " : "") + user(uid, null).getString("first_name"));
            }
            conversation.put("chat_settings", new JSONObject().put("title", chat.optString("title", names.toString()))
                    .put("members", chat.getJSONArray("users")).put("is_channel", chat.optBoolean("is_channel")));
        }
        return conversation;
    }

    /** The stored message as the server shows it: "out", attachments in full, the message it answers. */
    private JSONObject message(JSONObject stored, boolean withReply) throws JSONException {
        JSONObject message = new JSONObject(stored.toString()).put("out", stored.getInt("from_id") == store.getInt("me") ? 1 : 0);
        JSONArray attachments = new JSONArray();
        JSONArray names = stored.optJSONArray("attachments");
        for (int i = 0; names != null && i < names.length(); i++) {
            attachments.put(names.get(i) instanceof JSONObject ? names.get(i) : attachment(names.getString(i)));
        }
        message.put("attachments", attachments).remove("read");
        for (JSONObject replied : withReply && stored.has("reply_to") ? messagesOf(stored.getInt("peer_id")) : new ArrayList<JSONObject>()) {
            if (replied.getInt("id") == stored.getInt("reply_to")) {
                message.put("reply_message", message(replied, false));
            }
        }
        return message;
    }

    /** "photo1_100", "doc1_1", "audio1_1", "video1_1", "sticker101" or "gift1" from the store, as {"type": t, t: {...}}; null if there is none. */
    private JSONObject attachment(String name) throws JSONException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([a-z]+)(-?\\d+)(?:_(\\d+))?").matcher(name);
        String[][] kinds = {{"photo", "photos"}, {"doc", "docs"}, {"audio", "audios"}, {"video", "videos"}, {"sticker", "stickers"}, {"gift", "gifts"}};
        for (String[] kind : m.matches() ? kinds : new String[0][]) {
            JSONArray all = kind[0].equals(m.group(1)) ? store.getJSONArray(kind[1]) : new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                boolean owned = m.group(3) == null || item.optInt("owner_id") == Integer.parseInt(m.group(2));
                if (owned && item.getInt("id") == Integer.parseInt(m.group(3) == null ? m.group(2) : m.group(3))) {
                    return new JSONObject().put("type", kind[0]).put(kind[0], item);
                }
            }
        }
        return null;
    }

    /** The users of the items' dialogs, their authors and the chats' members, with photo, online and last seen. */
    private JSONArray profiles(List<JSONObject> messages, List<Integer> peers) throws ApiError, JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int peer : peers) {
            JSONArray members = peer > CHAT_PEER ? chat(peer).getJSONArray("users") : new JSONArray().put(peer);
            for (int i = 0; i < members.length(); i++) {
                ids.add(members.getInt(i));
            }
        }
        for (JSONObject message : messages) {
            ids.add(message.getInt("from_id"));
        }
        JSONArray profiles = new JSONArray();
        for (int id : new java.util.LinkedHashSet<>(ids)) {
            profiles.put(user(id, "photo_100,online,last_seen"));
        }
        return profiles;
    }

    /** A page of the current user's dialogs: all but requests, the unread ones, or the requests; with the counts of unread dialogs and of requests. */
    private JSONObject conversations(String filter, int offset, int count) throws ApiError, JSONException {
        if (!java.util.Arrays.asList("all", "unread", "message_request").contains(filter)) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: filter");
        }
        JSONArray items = new JSONArray();
        int unreadDialogs = 0;
        int requests = 0;
        for (int peer : peers()) {
            JSONObject conversation = conversation(peer);
            boolean request = conversation.getBoolean("is_request");
            boolean unread = conversation.getInt("unread_count") > 0;
            unreadDialogs += !request && unread ? 1 : 0;
            requests += request ? 1 : 0;
            if (filter.equals("message_request") ? request : !request && (filter.equals("all") || unread)) {
                List<JSONObject> messages = messagesOf(peer);
                items.put(new JSONObject().put("conversation", conversation).putOpt("last_message", messages.isEmpty() ? null : message(messages.get(messages.size() - 1), false)));
            }
        }
        JSONObject page = slice(items, offset, count);
        List<JSONObject> last = new ArrayList<>();
        List<Integer> peers = new ArrayList<>();
        for (int i = 0; i < page.getJSONArray("items").length(); i++) {
            JSONObject item = page.getJSONArray("items").getJSONObject(i);
            peers.add(item.getJSONObject("conversation").getJSONObject("peer").getInt("id"));
            if (item.has("last_message")) {
                last.add(item.getJSONObject("last_message"));
            }
        }
        return page.put("unread_count", unreadDialogs).put("requests_count", requests).put("profiles", profiles(last, peers));
    }

    /** Up to count messages of the dialog older than start (0: the latest), newest first. */
    private JSONObject history(int peer, int start, int count) throws ApiError, JSONException {
        List<JSONObject> all = messagesOf(peer(peer));
        List<JSONObject> page = new ArrayList<>();
        JSONArray items = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (start == 0 || all.get(i).getInt("id") < start) {
                page.add(all.get(i));
                items.put(message(all.get(i), true));
            }
        }
        return new JSONObject().put("count", all.size()).put("items", items).put("profiles", profiles(page, Collections.singletonList(peer)));
    }

    /**
     * A message of the current user to the dialog: text, attachments of the store or a sticker
     * (which becomes the first of their recent stickers), maybe answering one of its messages.
     * Writing reads the dialog. The answer is the new message's id.
     */
    private int send(int peer, String text, String attachments, int stickerId, int replyTo) throws ApiError, JSONException {
        peer(peer);
        JSONArray list = new JSONArray();
        for (String name : attachments == null || attachments.isEmpty() ? new String[0] : attachments.split(",")) {
            if (attachment(name) == null) {
                throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: attachment " + name);
            }
            list.put(name);
        }
        if (stickerId != 0) {
            if (attachment("sticker" + stickerId) == null) {
                throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: sticker_id");
            }
            list.put("sticker" + stickerId);
            JSONObject recent = store.getJSONObject("recent_stickers");
            JSONArray mine = recent.optJSONArray(String.valueOf(store.getInt("me")));
            JSONArray updated = new JSONArray().put(stickerId);
            for (int i = 0; mine != null && i < mine.length(); i++) {
                if (mine.getInt(i) != stickerId) {
                    updated.put(mine.getInt(i));
                }
            }
            recent.put(String.valueOf(store.getInt("me")), updated);
        }
        if ((text == null || text.trim().isEmpty()) && list.length() == 0) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: message is empty");
        }
        boolean replied = replyTo == 0;
        for (JSONObject message : messagesOf(peer)) {
            replied |= message.getInt("id") == replyTo;
        }
        if (!replied) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: reply_to");
        }
        markAsRead(peer);
        JSONArray messages = store.getJSONArray("messages");
        int id = messages.length() == 0 ? 1 : messages.getJSONObject(messages.length() - 1).getInt("id") + 1;
        messages.put(new JSONObject().put("id", id).put("peer_id", peer).put("from_id", store.getInt("me")).put("date", System.currentTimeMillis() / 1000)
                .put("text", text == null ? "" : text).put("attachments", list).putOpt("reply_to", replyTo == 0 ? null : replyTo));
        return id;
    }

    /** New text for one of the current user's messages of the dialog. */
    private int edit(int peer, int id, String text) throws ApiError, JSONException {
        for (JSONObject message : messagesOf(peer(peer))) {
            if (message.getInt("id") == id && message.getInt("from_id") == store.getInt("me")) {
                if ((text == null || text.trim().isEmpty()) && message.getJSONArray("attachments").length() == 0) {
                    throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: message is empty");
                }
                message.put("text", text);
                return 1;
            }
        }
        throw new ApiError(909, "Can't edit this message");
    }

    /** Marks the dialog's incoming messages read. */
    private int markAsRead(int peer) throws ApiError, JSONException {
        for (JSONObject message : messagesOf(peer(peer))) {
            message.remove("read");
        }
        return 1;
    }

    /** The chat's invite link; reset makes a new one (not for channels, whose link stays). */
    private JSONObject inviteLink(int peer, boolean reset) throws ApiError, JSONException {
        if (peer < CHAT_PEER) {
            throw new ApiError(BAD_PARAM, "Invite links are only for chats");
        }
        JSONObject chat = chat(peer);
        if (reset && chat.optBoolean("is_channel")) {
            throw new ApiError(ACCESS_DENIED, "Access denied: a channel's link can't be reset");
        }
        chat.put("link_version", chat.optInt("link_version") + (reset ? 1 : 0));
        return new JSONObject().put("link", "https://vk.me/join/chat" + chat.getInt("id") + "-" + chat.getInt("link_version"));
    }

    /** The dialog's attachments of the type (photo, doc or audio), newest first, with their messages. */
    private JSONObject historyAttachments(int peer, String type, int count) throws ApiError, JSONException {
        if (!java.util.Arrays.asList("photo", "doc", "audio").contains(type)) {
            throw new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: media_type");
        }
        List<JSONObject> messages = messagesOf(peer(peer));
        JSONArray items = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONArray attachments = message(messages.get(i), false).getJSONArray("attachments");
            for (int j = 0; j < attachments.length() && items.length() < count; j++) {
                if (attachments.getJSONObject(j).getString("type").equals(type)) {
                    items.put(new JSONObject().put("message_id", messages.get(i).getInt("id")).put("attachment", attachments.getJSONObject(j)));
                }
            }
        }
        return new JSONObject().put("items", items);
    }
}
