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

    /** The error of a missing or invalid parameter. */
    private static ApiError badParam(String name) {
        return new ApiError(BAD_PARAM, "One of the parameters specified was missing or invalid: " + name);
    }

    /** The item of the store's list with the owner (any for null) and id, or null. */
    private JSONObject find(String key, Integer owner, int id) throws JSONException {
        JSONArray all = store.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if ((owner == null || all.getJSONObject(i).getInt("owner_id") == owner) && all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The item, or the error that it is not there. */
    private static JSONObject found(JSONObject item, String error) throws ApiError {
        if (item == null) {
            throw new ApiError(BAD_PARAM, error);
        }
        return item;
    }

    /** The current user's id. */
    private int me() throws JSONException {
        // Every request acts as the user the store's "me" names; the real API server takes the
        // user from the request's access token.
        return store.getInt("me");
    }

    private ApiServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/method/", this::handle);
        server.createContext("/upload/video", this::uploadVideo);
        server.createContext("/masks/file", this::maskFile);
        server.createContext("/article/", this::articlePage);
        server.createContext("/upload/poster", this::uploadPoster);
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

    /**
     * Unlike the real API server, this stub checks no access_token and no request rate. It answers
     * any well-formed call, where the real server returns an authorization error for a missing or
     * invalid token.
     */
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
                // Adds the store's clock_skew seconds to the local time, so a test can set the
                // server's clock apart from the device's. The real method returns the server's own
                // current time.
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
                if (params.containsKey("videos")) return videosById(params.get("videos"));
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
                return addVideoAlbum(params.containsKey("group_id") ? -intParam(params, "group_id") : me(), params.get("title"), params.get("privacy"));
            case "video.editAlbum":
                return editVideoAlbum(videoAlbum(owner(params), intParam(params, "album_id")), params.get("title"), params.get("privacy"));
            case "photos.getById":
                return photos(params.get("photos"));
            case "wall.post":
                return placed(post(params.get("message"), params.get("attachments")), params);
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
            case "messages.getConversations":
                return conversations(params.get("filter"), intParam(params, "offset"), intParam(params, "count"));
            case "apps.addToMenu":
                return addToMenu(intParam(params, "app_id"));
            case "execute.getAccountSettings":
                return accountSettings();
            case "video.getLiveVideos":
                return liveVideos(params.containsKey("owner_id") ? intParam(params, "owner_id") : 0, params.get("fields"));
            case "video.getLiveStatus":
                return liveStatus(video(intParam(params, "owner_id"), intParam(params, "video_id")));
            case "video.liveHeartbeat":
                return heartbeat(video(intParam(params, "owner_id"), intParam(params, "video_id")));
            case "account.getBalance":
                return new JSONObject().put("votes", store.getJSONObject("balance").optInt(String.valueOf(me())));
            case "video.liveSendGift":
                return sendLiveGift(video(intParam(params, "owner_id"), intParam(params, "video_id")), gift(intParam(params, "gift_id")), intParam(params, "guid"));
            case "video.startStreaming":
                return startStreaming(params.get("name"));
            case "video.stopStreaming":
                return stopStreaming(video(me(), intParam(params, "video_id")), intParam(params, "publish") == 1, intParam(params, "to_story") == 1);
            case "video.liveGetSpectators":
                return liveSpectators(video(intParam(params, "owner_id"), intParam(params, "video_id")), intParam(params, "count"));
            case "video.getComments":
                return liveComments(video(intParam(params, "owner_id"), intParam(params, "video_id")));
            case "masks.getCatalog":
                return masksCatalog("voip".equals(params.get("type")));
            case "masks.getById":
                return masksById(params.get("mask_ids"));
            case "masks.hasNew":
                return masksHasNew();
            case "masks.markViewed":
                return markMaskViewed(mask(params.get("mask_id")));
            case "newsfeed.get":
                return newsfeed(params.get("filters"), params.containsKey("count") ? intParam(params, "count") : 50);
            case "newsfeed.hideNotification":
                return hideIn("feed_notifications", "feed_notifications_hidden", intParam(params, "id"));
            case "adsint.hideAd":
                return hideAd(params.get("ad_data"), params.get("object_type"));
            case "friends.hideSuggestion":
                user(intParam(params, "user_id"), null);
                return hideIn("users", "suggestions_hidden", intParam(params, "user_id"));
            case "places.search":
                return places(params);
            case "fave.addArticle":
            case "fave.removeArticle":
                article(intParam(params, "owner_id"), intParam(params, "article_id"));
                return fave("fave_articles", params.get("owner_id") + "_" + params.get("article_id"), method.equals("fave.addArticle"));
            case "fave.addLink":
            case "fave.removeLink":
                if (params.get("link") == null || !params.get("link").startsWith("http")) {
                    throw badParam("link");
                }
                return fave("fave_links", params.get("link"), method.equals("fave.addLink"));
            case "posters.getUploadServer":
                return new JSONObject().put("upload_url", "http://" + host() + "/upload/poster?owner_id=" + me());
            case "articles.getOwnerPublished":
                return ownerArticles(intParam(params, "owner_id"), params.get("sort_by"));
            case "video.add":
                return addVideo(video(intParam(params, "owner_id"), intParam(params, "video_id")));
            case "video.delete":
                return deleteVideo(video(intParam(params, "owner_id"), intParam(params, "video_id")), intParam(params, "target_id"));
            case "video.isAdded":
                return videoAdded(user(intParam(params, "user_id"), null).getInt("id"), video(intParam(params, "owner_id"), intParam(params, "video_id"))) ? 1 : 0;
            case "friends.delete":
                return deleteFriend(intParam(params, "user_id"));
            case "fave.addVideo":
            case "fave.removeVideo":
                return faveVideo(video(intParam(params, "owner_id"), intParam(params, "id")), method.equals("fave.addVideo"));
            case "execute.reportContent":
                return reportContent(params);
            case "groups.getById":
                return groupPages(params.get("group_ids"));
            case "groups.getAddresses":
                return groupAddresses(params);
            case "fave.get":
                return faves(params.get("item_type"), params.containsKey("tag_id") ? intParam(params, "tag_id") : 0, intParam(params, "offset"), intParam(params, "count"));
            case "fave.getTags":
                return page(store.getJSONObject("fave_tags").optJSONArray(String.valueOf(me())) != null ? store.getJSONObject("fave_tags").getJSONArray(String.valueOf(me())) : new JSONArray());
            case "fave.addPage":
            case "fave.removePage":
                return favePage(intParam(params, "group_id"), method.equals("fave.addPage"));
            case "friends.getRecommendations":
                return recommendations(params.get("start_from"), intParam(params, "count"));
            case "audio.getPlaylists":
                return playlists(owner(params), params.get("start_from"), intParam(params, "count"));
            case "audio.get":
                return audios(params);
            case "audio.getById":
                return audiosById(params.get("audios"));
            case "audio.getPlaylistById":
                return playlistOut(playlist(intParam(params, "owner_id"), intParam(params, "playlist_id"), params.get("access_key")));
            case "audio.followPlaylist":
                return followPlaylist(intParam(params, "owner_id"), intParam(params, "playlist_id"), params.get("access_key"));
            case "audio.deletePlaylist":
                return deletePlaylist(intParam(params, "owner_id"), intParam(params, "playlist_id"));
            case "audio.addToPlaylist":
                return addToPlaylist(ownPlaylist(intParam(params, "owner_id"), intParam(params, "playlist_id")), params.get("audio_ids"));
            case "audio.editPlaylist":
                return editPlaylist(ownPlaylist(intParam(params, "owner_id"), intParam(params, "playlist_id")), params.get("title"), params.get("audio_ids"));
            case "audio.getCatalog":
                return musicCatalog(intParam(params, "offset"), intParam(params, "count"));
            case "audio.getSubscription":
                return new JSONObject().put("paid", store.getJSONObject("music_subscriptions").optBoolean(String.valueOf(me())));
            default:
                throw new ApiError(UNKNOWN_METHOD, "Unknown method passed: " + method);
        }
    }

    private JSONArray mutualFriends(int target, String fields) throws ApiError, JSONException {
        JSONArray mine = friendsOf(me());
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
        JSONArray ids = store.getJSONObject("recent_stickers").optJSONArray(String.valueOf(me()));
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
        for (String id : ids == null || ids.isEmpty() ? new String[] {String.valueOf(me())} : ids.split(",")) {
            try {
                result.put(user(Integer.parseInt(id), fields));
            } catch (NumberFormatException e) {
                throw badParam("user_ids");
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
                    .put("likes", new JSONObject().put("count", likes.length()).put("user_likes", indexOf(likes, me()) >= 0 ? 1 : 0))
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
        return found(find("comments", owner, id), "Comment not found");
    }

    private JSONObject like(Map<String, String> params, boolean add) throws ApiError, JSONException {
        boolean video = "video".equals(params.get("type"));
        if (!"comment".equals(params.get("type")) && !video) {
            throw badParam("type");
        }
        JSONArray likes = video ? list(video(intParam(params, "owner_id"), intParam(params, "item_id")), "likes")
                : comment(intParam(params, "owner_id"), intParam(params, "item_id")).getJSONArray("likes");
        int at = indexOf(likes, me());
        if (add && at < 0) {
            likes.put(me());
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
        if (uid == me()) {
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
        String me = String.valueOf(me());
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

    /**
     * Every parameter read here is required in this stub: a missing offset or count fails with
     * error 100, since parseInt(null) throws. The real API gives optional paging parameters such
     * as offset a default.
     */
    private static int intParam(Map<String, String> params, String name) throws ApiError {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw badParam("" + name);
        }
    }

    /**
     * The real API's error object also carries request_params, the parameters of the failed call;
     * this stub sends only error_code and error_msg.
     */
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
        return found(find("gifts", null, id), "Gift not found");
    }

    /**
     * Sends the gift from the current user to each of the users (privacy 0: the sender's name shown
     * to all, 1: the message only to the recipient, 2: the name too): a limited gift's number left
     * goes down by one a user, and each gift is recorded in "sent_gifts".
     */
    private JSONObject sendGift(String userIds, int giftId, int privacy) throws ApiError, JSONException {
        JSONObject gift = gift(giftId);
        if (privacy < 0 || privacy > 2) {
            throw badParam("privacy");
        }
        JSONArray to = new JSONArray();
        JSONArray users = users(userIds, null);
        for (int i = 0; i < users.length(); i++) {
            to.put(users.getJSONObject(i).getInt("id"));
        }
        if (to.length() == 0) {
            throw badParam("user_ids");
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
            store.getJSONArray("sent_gifts").put(new JSONObject().put("from_id", me()).put("to_id", to.getInt(i))
                    .put("gift_id", giftId).put("privacy", privacy));
        }
        return answer;
    }

    /** A page of the owner's documents (owner 0: the current user) of one type, 0 meaning every type. */
    private JSONObject docs(int ownerId, int type, int offset, int count) throws ApiError, JSONException {
        int owner = ownerId == 0 ? me() : ownerId;
        user(owner, null);
        if (type < 0 || type > 8) {
            throw badParam("type");
        }
        if (offset < 0 || count < 0 || count > 2000) {
            throw badParam("" + (offset < 0 ? "offset" : "count"));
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
            int me = me();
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
        int me = me();
        JSONArray theirBans = store.getJSONObject("banned").optJSONArray(String.valueOf(uid));
        if (uid == me) {
            throw new ApiError(174, "Cannot add user himself as friend");
        } else if (indexOf(banned(), uid) >= 0) {
            throw new ApiError(176, "Cannot add this user to friends as you put him on blacklist");
        } else if (theirBans != null && indexOf(theirBans, me) >= 0) {
            throw new ApiError(175, "Cannot add this user to friends as they have put you on their blacklist");
        } else if (text != null && text.length() > 500) {
            throw badParam("text is longer than 500");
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
        JSONArray ids = friendList(me());
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            // Always returns full user objects. The real friends.get returns bare ids when no
            // fields are asked for.
            items.put(user(ids.getInt(i), fields));
        }
        return page(items);
    }

    /** Moves a friend to that place (from 0) in the current user's friends. */
    private int reorderFriend(int uid, int position) throws ApiError, JSONException {
        JSONArray mine = friendList(me());
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < mine.length(); i++) {
            order.add(mine.getInt(i));
        }
        if (!order.remove(Integer.valueOf(uid))) {
            throw new ApiError(BAD_PARAM, "This user is not your friend");
        } else if (position < 0 || position > order.size()) {
            throw badParam("position");
        }
        order.add(position, uid);
        store.getJSONObject("friends").put(String.valueOf(me()), new JSONArray(order));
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
        JSONObject country = find("countries", null, id);
        if (country == null) {
            throw badParam("country_id");
        }
        return country;
    }

    /** The current user's sex and relation, with the partner and the country as objects. */
    private JSONObject profileInfo() throws ApiError, JSONException {
        int me = me();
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
        int me = me();
        if (sex < 0 || sex > 2) {
            throw badParam("sex");
        } else if (relation < 0 || relation > 8) {
            throw badParam("relation");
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
        int me = me();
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
            throw badParam("user_ids");
        }
        JSONArray chats = store.getJSONArray("chats");
        chats.put(new JSONObject().put("id", chats.length() + 1).put("users", members));
        return chats.length();
    }

    /** The current user invites the user to the app; the request's id. */
    private int sendAppRequest(int appId, int uid) throws ApiError, JSONException {
        user(uid, null);
        if (appId <= 0) {
            throw badParam("app_id");
        } else if (uid == me()) {
            throw new ApiError(BAD_PARAM, "You can't invite yourself");
        }
        JSONArray requests = store.getJSONArray("app_requests");
        requests.put(new JSONObject().put("id", requests.length() + 1).put("app_id", appId).put("from", me()).put("to", uid));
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
            throw badParam("offset, count");
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < ids.length() && items.length() < count; i++) {
            items.put(user(ids.getInt(i), fields));
        }
        return new JSONObject().put("count", ids.length()).put("items", items);
    }

    private JSONArray followers(Map<String, String> params) throws ApiError, JSONException {
        int uid = params.containsKey("user_id") ? intParam(params, "user_id") : me();
        user(uid, null);
        JSONArray followers = store.getJSONObject("followers").optJSONArray(String.valueOf(uid));
        return followers != null ? followers : new JSONArray();
    }

    /** Users whose name holds q, among a community's members (group_id) and the current user's friends (from_list "friends"). */
    private JSONArray search(Map<String, String> params) throws ApiError, JSONException {
        String fromList = params.get("from_list");
        if (fromList != null && !fromList.equals("friends")) {
            throw badParam("from_list");
        }
        JSONArray members = params.containsKey("group_id") ? group(intParam(params, "group_id")).getJSONArray("members") : null;
        JSONArray friends = fromList != null ? friendsOf(me()) : null;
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
        int uid = params.containsKey("user_id") ? intParam(params, "user_id") : me();
        user(uid, null);
        String filter = params.get("filter");
        if (filter != null && !filter.equals("admin")) {
            throw badParam("filter");
        }
        JSONArray groups = store.getJSONArray("groups");
        JSONArray all = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (indexOf(groups.getJSONObject(i).getJSONArray(filter != null ? "admins" : "members"), uid) >= 0) {
                // Items are always group objects here. The real groups.get gives bare ids unless
                // extended=1 is sent.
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
        String me = String.valueOf(me());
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
                JSONArray friends = friendsOf(me());
                JSONArray result = new JSONArray();
                for (int i = 0; i < group.getJSONArray("members").length(); i++) {
                    if (indexOf(friends, group.getJSONArray("members").getInt(i)) >= 0) {
                        result.put(group.getJSONArray("members").getInt(i));
                    }
                }
                return result;
            default:
                throw badParam("filter");
        }
    }

    /** The current user joins the community (an event with not_sure: as "maybe"); their invitation to it goes. */
    private int join(JSONObject group, boolean notSure) throws ApiError, JSONException {
        if (notSure && !group.getString("type").equals("event")) {
            throw badParam("not_sure");
        }
        int me = me();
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
        int me = me();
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
            throw badParam("offset, count");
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
            return me();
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
                items.put(videoOut(video));
            }
        }
        return page(items);
    }

    /** The owner's videos whose titles hold the query, in any case. */
    private JSONObject searchVideos(String query, int owner) throws ApiError, JSONException {
        if (query == null || query.trim().isEmpty()) {
            throw badParam("q");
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
        String name = params.get("name");
        // Without a link the video is the file sent to the upload URL, which then needs a name.
        if (link == null ? name == null || name.isEmpty() : link.trim().isEmpty()) {
            throw badParam("" + (link == null ? "name" : "link"));
        }
        int owner = params.containsKey("group_id") ? -intParam(params, "group_id") : me();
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
        JSONObject video = new JSONObject().put("owner_id", owner).put("id", id).put("title", name != null && !name.isEmpty() ? name : link)
                .put("album_ids", albums).put("privacy_view", "all").put("link", link);
        uploads.put(String.valueOf(id), video);
        return new JSONObject().put("upload_url", "http://" + host() + "/upload/video?id=" + id).put("video_id", id).put("owner_id", owner).put("title", video.getString("title"));
    }

    /**
     * GET /upload/video?id=N: fetches the video at the link video.save kept, which adds it; POST: the
     * body is the video's file, which adds it with its size. {"response": 1}, or {"error_code",
     * "error_message"}, 7 for a link that is not a web address.
     */
    private void uploadVideo(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        byte[] file = "POST".equals(exchange.getRequestMethod()) ? read(exchange.getRequestBody()) : null;
        try {
            try {
                synchronized (this) {
                    String id = parse(exchange.getRequestURI().getRawQuery()).get("id");
                    answer.put("response", file != null ? storeVideoFile(id, file) : fetchVideo(id));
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
            url = new java.net.URL(video.optString("link"));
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
        JSONObject video = found(find("videos", owner, id), "Video not found");
        if (owner != me()) {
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
        return found(find("video_albums", owner, id), "Album not found");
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
        if (album.getInt("owner_id") > 0 && album.getInt("owner_id") != me()) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        if (title == null || title.trim().isEmpty()) {
            throw badParam("title");
        }
        if (!"all".equals(privacy) && !"friends".equals(privacy) && !"only_me".equals(privacy)) {
            throw badParam("privacy");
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
                throw badParam("photos");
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
            throw badParam("message is empty");
        }
        JSONArray posts = store.getJSONArray("posts");
        int id = 0;
        for (int i = 0; i < posts.length(); i++) {
            id = Math.max(id, posts.getJSONObject(i).getInt("id"));
        }
        JSONObject post = new JSONObject().put("owner_id", me()).put("id", id + 1).put("date", System.currentTimeMillis() / 1000)
                .put("text", message == null ? "" : message).put("attachments", new JSONArray(attachments == null || attachments.isEmpty() ? new String[0] : attachments.split(",")));
        posts.put(post);
        return new JSONObject().put("post_id", id + 1);
    }

    /** The current user's published posts, or with "postponed" those waiting for their time. */
    private JSONObject wall(String filter) throws ApiError, JSONException {
        if (filter != null && !filter.equals("all") && !filter.equals("postponed")) {
            throw badParam("filter");
        }
        boolean postponed = "postponed".equals(filter);
        JSONArray posts = store.getJSONArray("posts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getInt("owner_id") == me() && post.optBoolean("postponed") == postponed) {
                items.put(post);
            }
        }
        return page(items);
    }

    private int ownerOf(String domain) throws ApiError, JSONException {
        JSONObject domains = store.getJSONObject("domains");
        if (domain == null || !domains.has(domain)) {
            throw badParam("domain");
        }
        return domains.getInt(domain);
    }

    /** The published posts of the wall (of every wall with owner null) whose text holds the query, ignoring case. */
    private JSONObject search(Integer owner, String query) throws ApiError, JSONException {
        if (query == null || query.trim().isEmpty()) {
            throw badParam("query");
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
        String me = String.valueOf(me());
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
        String me = String.valueOf(me());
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
        int me = me();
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

    /** Communities as their pages show them: counters, main address, app button, contacts, links, cover, the current user's invitation and bookmark. */
    private JSONArray groupPages(String ids) throws ApiError, JSONException {
        if (ids == null || !ids.matches("\\d+(,\\d+)*")) {
            throw badParam("group_ids");
        }
        JSONArray result = new JSONArray();
        for (String id : ids.split(",")) {
            int gid = Integer.parseInt(id);
            JSONObject group = group(gid);
            JSONObject page = store.getJSONObject("group_pages").optJSONObject(id);
            JSONArray addresses = store.getJSONObject("group_addresses").optJSONArray(id);
            JSONObject out = groupInfo(group).put("members_count", group.getJSONArray("members").length())
                    .put("counters", new JSONObject().put("members", group.getJSONArray("members").length()).put("addresses", addresses == null ? 0 : addresses.length()))
                    .put("is_favorite", faveIndex("group_id", gid) >= 0 ? 1 : 0);
            if (page != null) {
                for (String key : new String[] {"photo_200", "app_button", "links", "cover"}) {
                    out.putOpt(key, page.opt(key));
                }
                JSONArray contacts = new JSONArray();
                for (int i = 0; page.has("contacts") && i < page.getJSONArray("contacts").length(); i++) {
                    JSONObject contact = new JSONObject(page.getJSONArray("contacts").getJSONObject(i).toString());
                    contacts.put(contact.put("user", user(contact.getInt("user_id"), "photo_100")));
                }
                out.put("contacts", contacts);
                for (int i = 0; addresses != null && i < addresses.length(); i++) {
                    if (addresses.getJSONObject(i).getInt("id") == page.optInt("main_address_id")) {
                        out.put("main_address", addresses.getJSONObject(i));
                    }
                }
            }
            JSONArray invites = invitesOfMe();
            for (int i = 0; i < invites.length(); i++) {
                if (invites.getJSONObject(i).getInt("group_id") == gid) {
                    int inviter = invites.getJSONObject(i).getInt("invited_by");
                    JSONObject invitedBy = user(inviter, null).put("type", 0);
                    JSONArray groups = store.getJSONArray("groups");
                    for (int j = 0; j < groups.length(); j++) {
                        if (groups.getJSONObject(j).getInt("id") != gid && indexOf(groups.getJSONObject(j).getJSONArray("admins"), inviter) >= 0) {
                            invitedBy.put("type", 1).put("group_id", groups.getJSONObject(j).getInt("id"));
                        }
                    }
                    out.put("invited_by", invitedBy);
                }
            }
            result.put(out);
        }
        return result;
    }

    /** A page of a community's addresses; with latitude and longitude, the nearest first. */
    private JSONObject groupAddresses(Map<String, String> params) throws ApiError, JSONException {
        int gid = intParam(params, "group_id");
        group(gid);
        JSONArray all = store.getJSONObject("group_addresses").optJSONArray(String.valueOf(gid));
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            sorted.add(all.getJSONObject(i));
        }
        if (params.containsKey("latitude") || params.containsKey("longitude")) {
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(params.get("latitude"));
                lon = Double.parseDouble(params.get("longitude"));
            } catch (NumberFormatException | NullPointerException e) {
                throw badParam("latitude, longitude");
            }
            sorted.sort((a, b) -> Double.compare(Math.hypot(a.optDouble("latitude") - lat, a.optDouble("longitude") - lon),
                    Math.hypot(b.optDouble("latitude") - lat, b.optDouble("longitude") - lon)));
        }
        return slice(new JSONArray(sorted), intParam(params, "offset"), intParam(params, "count"));
    }

    private JSONArray favesOfMe() throws JSONException {
        JSONObject all = store.getJSONObject("faves");
        String me = String.valueOf(me());
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        return all.getJSONArray(me);
    }

    private int faveIndex(String key, int id) throws JSONException {
        JSONArray faves = favesOfMe();
        for (int i = 0; i < faves.length(); i++) {
            if (faves.getJSONObject(i).optInt(key, Integer.MIN_VALUE) == id) {
                return i;
            }
        }
        return -1;
    }

    /** A page of the current user's bookmarks, of one type ("page", "link") or all, with a tag (tagId) or any. */
    private JSONObject faves(String type, int tagId, int offset, int count) throws ApiError, JSONException {
        if (type != null && !type.equals("page") && !type.equals("link")) {
            throw badParam("item_type");
        }
        JSONArray faves = favesOfMe();
        JSONArray all = new JSONArray();
        for (int i = 0; i < faves.length(); i++) {
            JSONObject fave = faves.getJSONObject(i);
            JSONArray tags = fave.optJSONArray("tags");
            if ((type == null || type.equals(fave.getString("type"))) && (tagId == 0 || tags != null && indexOf(tags, tagId) >= 0)) {
                all.put(fave.has("group_id")
                        ? new JSONObject().put("type", "page").put("page", new JSONObject().put("group", groupInfo(group(fave.getInt("group_id")))))
                        : new JSONObject().put("type", "link").put("link", new JSONObject().put("url", fave.getString("url")).put("title", fave.getString("title"))));
            }
        }
        return slice(all, offset, count);
    }

    /** Puts the community into the current user's bookmarks, or takes it out. */
    private int favePage(int gid, boolean add) throws ApiError, JSONException {
        group(gid);
        int index = faveIndex("group_id", gid);
        if (add == index >= 0) {
            throw new ApiError(BAD_PARAM, add ? "The community is in bookmarks already" : "The community is not in bookmarks");
        }
        if (add) {
            favesOfMe().put(new JSONObject().put("type", "page").put("group_id", gid));
        } else {
            favesOfMe().remove(index);
        }
        return 1;
    }

    /**
     * People the current user may add: first those whose friend requests wait for an answer, then
     * the others they haven't asked, most common friends first; with the count of common friends.
     */
    private JSONObject recommendations(String startFrom, int count) throws ApiError, JSONException {
        int start;
        try {
            start = startFrom == null || startFrom.isEmpty() ? 0 : Integer.parseInt(startFrom);
        } catch (NumberFormatException e) {
            throw badParam("start_from");
        }
        if (start < 0 || count <= 0) {
            throw badParam("start_from, count");
        }
        int me = me();
        JSONArray mine = friendsOf(me);
        List<JSONObject> incoming = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            int uid = users.getJSONObject(i).getInt("id");
            if (uid == me || indexOf(mine, uid) >= 0 || requestIndex(me, uid) >= 0) {
                continue;
            }
            int mutual = 0;
            for (int j = 0; j < mine.length(); j++) {
                mutual += indexOf(friendsOf(uid), mine.getInt(j)) >= 0 ? 1 : 0;
            }
            boolean asked = requestIndex(uid, me) >= 0;
            (asked ? incoming : others).add(user(uid, "photo_100").put("is_incoming", asked ? 1 : 0).put("mutual", new JSONObject().put("count", mutual)));
        }
        others.sort((a, b) -> b.optJSONObject("mutual").optInt("count") - a.optJSONObject("mutual").optInt("count"));
        incoming.addAll(others);
        JSONObject page = slice(new JSONArray(incoming), start, count);
        int next = start + count;
        return page.put("next_from", next < incoming.size() ? String.valueOf(next) : "")
                .put("info", new JSONObject().put("incoming", incoming.size() - others.size()).put("count", incoming.size()));
    }
    /** A page of the owner's playlists from start_from ("" for the first), with the token of the next page ("" after the last). */
    private JSONObject playlists(int owner, String startFrom, int count) throws ApiError, JSONException {
        int start;
        try {
            start = startFrom == null || startFrom.isEmpty() ? 0 : Integer.parseInt(startFrom);
        } catch (NumberFormatException e) {
            start = -1;
        }
        if (start < 0 || count < 1 || count > 100) {
            throw badParam("" + (start < 0 ? "start_from" : "count"));
        }
        String name = owner > 0 ? user(owner, null).getString("first_name") + " " + user(owner, null).getString("last_name") : group(-owner).getString("name");
        JSONArray all = store.getJSONArray("playlists");
        JSONArray items = new JSONArray();
        int total = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("owner_id") == owner && total++ >= start && items.length() < count) {
                items.put(playlistOut(all.getJSONObject(i)));
            }
        }
        String next = start + items.length() < total ? String.valueOf(start + items.length()) : "";
        return new JSONObject().put("count", total).put("items", items).put("next_from", next).put("owner", new JSONObject().put("id", owner).put("name", name));
    }

    private JSONObject findPlaylist(int owner, int id) throws JSONException {
        return find("playlists", owner, id);
    }

    /** The playlist; one with an access key opens to others only with that key. */
    private JSONObject playlist(int owner, int id, String key) throws ApiError, JSONException {
        JSONObject playlist = findPlaylist(owner, id);
        if (playlist == null) {
            throw new ApiError(BAD_PARAM, "Playlist not found");
        }
        if (playlist.has("access_key") && owner != me() && !playlist.getString("access_key").equals(key)) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        return playlist;
    }

    /** The current user's own playlist (not one they follow), or an error. */
    private JSONObject ownPlaylist(int owner, int id) throws ApiError, JSONException {
        JSONObject playlist = owner == me() ? findPlaylist(owner, id) : null;
        if (playlist == null || playlist.has("original")) {
            throw new ApiError(ACCESS_DENIED, "Access denied: the playlist is not yours");
        }
        return playlist;
    }

    /** The current user's copy of another's playlist, which stands for following it. */
    private JSONObject myCopyOf(int owner, int id) throws JSONException {
        JSONArray all = store.getJSONArray("playlists");
        for (int i = 0; i < all.length(); i++) {
            JSONObject original = all.getJSONObject(i).optJSONObject("original");
            if (all.getJSONObject(i).getInt("owner_id") == me() && original != null && original.getInt("owner_id") == owner && original.getInt("playlist_id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The ids ("owner_id" + "_" + "id") of the playlist's tracks: a followed playlist has those of its original. */
    private JSONArray playlistAudios(JSONObject playlist) throws JSONException {
        JSONObject original = playlist.optJSONObject("original");
        JSONObject source = original != null ? findPlaylist(original.getInt("owner_id"), original.getInt("playlist_id")) : playlist;
        JSONArray ids = source != null ? source.optJSONArray("audios") : null;
        return ids != null ? ids : new JSONArray();
    }

    /** The playlist as the API gives it: its count of tracks and whether the current user follows it, without the tracks. */
    private JSONObject playlistOut(JSONObject playlist) throws JSONException {
        JSONObject out = new JSONObject(playlist.toString());
        out.remove("audios");
        out.put("count", playlistAudios(playlist).length());
        out.put("is_following", myCopyOf(playlist.getInt("owner_id"), playlist.getInt("id")) != null);
        return out;
    }

    private JSONObject audio(String fullId) throws ApiError, JSONException {
        String[] parts = fullId.split("_");
        JSONArray all = store.getJSONArray("audios");
        try {
            for (int i = 0; parts.length == 2 && i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("owner_id") == Integer.parseInt(parts[0]) && all.getJSONObject(i).getInt("id") == Integer.parseInt(parts[1])) {
                    return all.getJSONObject(i);
                }
            }
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw badParam("audio " + fullId);
    }

    /** A page of a playlist's tracks (album_id), or of the owner's own tracks. */
    private JSONObject audios(Map<String, String> params) throws ApiError, JSONException {
        int owner = owner(params);
        int offset = intParam(params, "offset");
        int count = intParam(params, "count");
        if (offset < 0 || count < 0 || count > 6000) {
            throw badParam("" + (offset < 0 ? "offset" : "count"));
        }
        JSONArray ids = new JSONArray();
        if (params.containsKey("album_id")) {
            ids = playlistAudios(playlist(owner, intParam(params, "album_id"), params.get("access_key")));
        } else {
            JSONArray all = store.getJSONArray("audios");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("owner_id") == owner) {
                    ids.put(owner + "_" + all.getJSONObject(i).getInt("id"));
                }
            }
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < ids.length() && items.length() < count; i++) {
            items.put(audio(ids.getString(i)));
        }
        return new JSONObject().put("count", ids.length()).put("items", items);
    }

    /** The tracks of the ids that exist. */
    private JSONArray audiosById(String ids) throws ApiError, JSONException {
        if (ids == null || ids.isEmpty()) {
            throw badParam("audios");
        }
        JSONArray items = new JSONArray();
        for (String id : ids.split(",")) {
            try {
                items.put(audio(id));
            } catch (ApiError e) {
                if (!id.matches("-?\\d+_\\d+")) {
                    throw e;
                }
            }
        }
        return items;
    }

    /** Follows another's playlist: the current user gets a copy linked to it (the one they have, if any). */
    private JSONObject followPlaylist(int owner, int id, String key) throws ApiError, JSONException {
        JSONObject playlist = playlist(owner, id, key);
        int me = me();
        if (owner == me) {
            throw badParam("can't follow your own playlist");
        }
        JSONObject copy = myCopyOf(owner, id);
        if (copy == null) {
            int next = 1;
            JSONArray all = store.getJSONArray("playlists");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("owner_id") == me) {
                    next = Math.max(next, all.getJSONObject(i).getInt("id") + 1);
                }
            }
            copy = new JSONObject(playlist.toString()).put("id", next).put("owner_id", me)
                    .put("original", new JSONObject().put("owner_id", owner).put("playlist_id", id).putOpt("access_key", key));
            copy.remove("audios");
            copy.remove("access_key");
            all.put(copy);
        }
        return new JSONObject().put("owner_id", me).put("playlist_id", copy.getInt("id"));
    }

    /** Deletes the current user's playlist, or their copy of another's (they stop following it). */
    private int deletePlaylist(int owner, int id) throws ApiError, JSONException {
        JSONObject playlist = owner == me() ? findPlaylist(owner, id) : myCopyOf(owner, id);
        if (playlist == null) {
            throw new ApiError(ACCESS_DENIED, "Access denied: the playlist is not in your music");
        }
        JSONArray all = store.getJSONArray("playlists");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == playlist) {
                all.remove(i);
                break;
            }
        }
        return 1;
    }

    private JSONArray audioIds(String ids) throws ApiError, JSONException {
        JSONArray list = new JSONArray();
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            audio(id);
            list.put(id);
        }
        return list;
    }

    /** Adds the tracks at the end of the playlist; the answer is its new count. */
    private int addToPlaylist(JSONObject playlist, String ids) throws ApiError, JSONException {
        JSONArray added = audioIds(ids);
        if (added.length() == 0) {
            throw badParam("audio_ids");
        }
        if (!playlist.has("audios")) {
            playlist.put("audios", new JSONArray());
        }
        for (int i = 0; i < added.length(); i++) {
            playlist.getJSONArray("audios").put(added.getString(i));
        }
        return playlist.getJSONArray("audios").length();
    }

    /** Renames the playlist and sets its tracks. */
    private int editPlaylist(JSONObject playlist, String title, String ids) throws ApiError, JSONException {
        if (title == null || title.trim().isEmpty()) {
            throw badParam("title");
        }
        playlist.put("audios", audioIds(ids)).put("title", title.trim());
        return 1;
    }

    /** A page of the music catalog's blocks, each with its playlists. */
    private JSONObject musicCatalog(int offset, int count) throws ApiError, JSONException {
        if (offset < 0 || count < 1 || count > 100) {
            throw badParam("" + (offset < 0 ? "offset" : "count"));
        }
        JSONArray blocks = store.getJSONArray("music_catalog");
        JSONArray items = new JSONArray();
        for (int i = offset; i < blocks.length() && items.length() < count; i++) {
            JSONObject block = blocks.getJSONObject(i);
            JSONArray playlists = new JSONArray();
            for (int j = 0; j < block.getJSONArray("playlists").length(); j++) {
                String[] ref = block.getJSONArray("playlists").getString(j).split("_");
                JSONObject playlist = findPlaylist(Integer.parseInt(ref[0]), Integer.parseInt(ref[1]));
                if (playlist != null) {
                    playlists.put(playlistOut(playlist));
                }
            }
            items.put(new JSONObject().put("id", block.getInt("id")).put("title", block.getString("title")).put("items", playlists));
        }
        return new JSONObject().put("count", blocks.length()).put("items", items);
    }

    /** A video, or a live one. */
    private JSONObject video(int owner, int id) throws ApiError, JSONException {
        JSONObject video = find("videos", owner, id);
        return found(video != null ? video : find("live_videos", owner, id), "Video not found");
    }

    /** The item's list under the key (user ids, reports), made empty where it has none yet. */
    private static JSONArray list(JSONObject item, String key) throws JSONException {
        if (!item.has(key)) {
            item.put(key, new JSONArray());
        }
        return item.getJSONArray(key);
    }

    /** Whether the video is among the user's videos: their own or one they added. */
    private static boolean videoAdded(int uid, JSONObject video) throws JSONException {
        return video.getInt("owner_id") == uid || indexOf(list(video, "added_by"), uid) >= 0;
    }

    /** The video as the current user sees it: added, liked, bookmarked, its owner's name and whether they follow the owner. */
    private JSONObject videoOut(JSONObject video) throws ApiError, JSONException {
        int me = me();
        int owner = video.getInt("owner_id");
        JSONObject out = new JSONObject(video.toString());
        out.remove("added_by");
        out.remove("faved_by");
        out.remove("reports");
        out.put("added", videoAdded(me, video) ? 1 : 0).put("is_favorite", indexOf(list(video, "faved_by"), me) >= 0)
                .put("likes", new JSONObject().put("count", list(video, "likes").length()).put("user_likes", indexOf(list(video, "likes"), me) >= 0 ? 1 : 0));
        if (owner > 0) {
            JSONObject user = user(owner, null);
            boolean follows = indexOf(friendsOf(owner), me) >= 0 || requestIndex(me, owner) >= 0;
            return out.put("owner_name", user.getString("first_name") + " " + user.getString("last_name")).put("is_subscribed", follows ? 1 : 0);
        }
        JSONObject group = group(-owner);
        return out.put("owner_name", group.getString("name")).put("is_subscribed", indexOf(group.getJSONArray("members"), me) >= 0 ? 1 : 0);
    }

    /** Adds another's video to the current user's videos. */
    private int addVideo(JSONObject video) throws ApiError, JSONException {
        if (videoAdded(me(), video)) {
            throw new ApiError(800, "This video is already added");
        }
        list(video, "added_by").put(me());
        return 1;
    }

    /** Takes the video out of the current user's (target's) videos; an own video is deleted. */
    private int deleteVideo(JSONObject video, int target) throws ApiError, JSONException {
        int me = me();
        if (target != me) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        int at = indexOf(list(video, "added_by"), me);
        if (video.getInt("owner_id") == me) {
            JSONArray all = store.getJSONArray("videos");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.get(i) == video) {
                    all.remove(i);
                }
            }
        } else if (at >= 0) {
            list(video, "added_by").remove(at);
        } else {
            throw new ApiError(BAD_PARAM, "The video is not among your videos");
        }
        return 1;
    }

    /** Ends the current user's friendship with the user, or takes back their friend request to them. */
    private JSONObject deleteFriend(int uid) throws ApiError, JSONException {
        user(uid, null);
        int me = me();
        int request = requestIndex(me, uid);
        if (indexOf(friendList(me), uid) >= 0) {
            friendList(me).remove(indexOf(friendList(me), uid));
            friendList(uid).remove(indexOf(friendList(uid), me));
            return new JSONObject().put("success", 1).put("friend_deleted", 1);
        } else if (request >= 0) {
            store.getJSONArray("friend_requests").remove(request);
            return new JSONObject().put("success", 1).put("out_request_deleted", 1);
        }
        throw new ApiError(BAD_PARAM, "This user is not your friend");
    }

    private int faveVideo(JSONObject video, boolean add) throws JSONException {
        JSONArray faved = list(video, "faved_by");
        int at = indexOf(faved, me());
        if (add && at < 0) {
            faved.put(me());
        } else if (!add && at >= 0) {
            faved.remove(at);
        }
        return 1;
    }

    /** Keeps the current user's report of a video, with one of the server's reasons. */
    private int reportContent(Map<String, String> params) throws ApiError, JSONException {
        if (!"video".equals(params.get("type"))) {
            throw badParam("type");
        }
        if (!java.util.Arrays.asList("spam", "child_porn", "extremism", "violence", "drugs", "adult", "insult").contains(params.get("reason"))) {
            throw badParam("reason");
        }
        JSONObject video = video(intParam(params, "owner_id"), intParam(params, "item_id"));
        list(video, "reports").put(new JSONObject().put("user_id", me()).put("reason", params.get("reason")));
        return 1;
    }

    /** The file of the video video.save kept: the video is added with the file's size. */
    private int storeVideoFile(String id, byte[] file) throws ApiError, JSONException {
        Object pending = id != null ? store.getJSONObject("video_uploads").remove(id) : null;
        if (pending == null) {
            throw new ApiError(BAD_PARAM, "Upload not found");
        }
        store.getJSONArray("videos").put(((JSONObject) pending).put("size", file.length));
        return 1;
    }

    /** The list of the key of the current user in the store's object of that name, made when missing. */
    private JSONArray mine(String name) throws JSONException {
        JSONObject all = store.getJSONObject(name);
        String me = String.valueOf(me());
        if (!all.has(me)) {
            all.put(me, new JSONArray());
        }
        return all.getJSONArray(me);
    }

    /** Hides the item with the id of the store's list from the current user (the list of the hidden ones). */
    private int hideIn(String list, String hidden, int id) throws ApiError, JSONException {
        JSONArray items = store.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                if (indexOf(mine(hidden), id) < 0) {
                    mine(hidden).put(id);
                }
                return 1;
            }
        }
        throw badParam("id");
    }

    /** Hides the ad with that network data (object_type "ad") or every ad of its link ("source"). */
    private int hideAd(String adData, String objectType) throws ApiError, JSONException {
        if (!"ad".equals(objectType) && !"source".equals(objectType)) {
            throw badParam("object_type");
        }
        JSONArray ads = store.getJSONArray("feed_ads");
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("ad_data").equals(adData)) {
                String link = ads.getJSONObject(i).getString("link");
                for (int j = 0; j < ads.length(); j++) {
                    JSONObject ad = ads.getJSONObject(j);
                    if ((j == i || objectType.equals("source") && ad.getString("link").equals(link)) && indexOf(mine("ads_hidden"), ad.getInt("id")) < 0) {
                        mine("ads_hidden").put(ad.getInt("id"));
                    }
                }
                return 1;
            }
        }
        throw badParam("ad_data");
    }

    /**
     * The current user's feed, of the kinds in filters: notifications they did not hide; the posts of
     * them and their friends, less hidden sources, newest first; ads they did not hide; the people they
     * may know (not friends, not hidden); articles, newest first. At most count entries.
     */
    private JSONObject newsfeed(String filters, int count) throws ApiError, JSONException {
        List<String> kinds = java.util.Arrays.asList((filters == null ? "notification,post,ad,recommended,article" : filters).split(","));
        if (count < 1 || count > 100 || !java.util.Arrays.asList("notification", "post", "ad", "recommended", "article").containsAll(kinds)) {
            throw badParam("" + (count < 1 || count > 100 ? "count" : "filters"));
        }
        int me = me();
        JSONArray friends = friendsOf(me);
        JSONArray items = new JSONArray();
        JSONArray notifications = store.getJSONArray("feed_notifications");
        for (int i = 0; kinds.contains("notification") && i < notifications.length(); i++) {
            JSONObject n = new JSONObject(notifications.getJSONObject(i).toString()).put("type", "user_notification");
            if (indexOf(mine("feed_notifications_hidden"), n.getInt("id")) < 0) {
                JSONArray users = new JSONArray();
                for (int j = 0; n.has("users") && j < n.getJSONArray("users").length(); j++) {
                    users.put(user(n.getJSONArray("users").getInt(j), "photo_100"));
                }
                items.put(n.put("users", users));
            }
        }
        List<JSONObject> posts = new ArrayList<>();
        JSONArray all = store.getJSONArray("posts");
        for (int i = 0; kinds.contains("post") && i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            int owner = post.getInt("owner_id");
            if (!post.optBoolean("postponed") && (owner == me || indexOf(friends, owner) >= 0) && indexOf(feedBans(), owner) < 0) {
                posts.add(new JSONObject(post.toString()).put("type", "post"));
            }
        }
        Collections.sort(posts, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        posts.forEach(items::put);
        JSONArray ads = store.getJSONArray("feed_ads");
        for (int i = 0; kinds.contains("ad") && i < ads.length(); i++) {
            if (indexOf(mine("ads_hidden"), ads.getJSONObject(i).getInt("id")) < 0) {
                items.put(new JSONObject(ads.getJSONObject(i).toString()).put("type", "ad"));
            }
        }
        JSONArray profiles = new JSONArray();
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; kinds.contains("recommended") && i < users.length(); i++) {
            int uid = users.getJSONObject(i).getInt("id");
            if (uid != me && indexOf(friends, uid) < 0 && indexOf(mine("suggestions_hidden"), uid) < 0) {
                profiles.put(user(uid, "photo_100").put("track_code", "rec_" + uid));
            }
        }
        if (profiles.length() > 0) {
            items.put(new JSONObject().put("type", "recommended_profiles").put("ref", "feed").put("profiles", profiles));
        }
        JSONArray articles = store.getJSONArray("articles");
        for (int i = articles.length() - 1; kinds.contains("article") && i >= 0; i--) {
            items.put(articleInfo(articles.getJSONObject(i)).put("type", "article"));
        }
        while (items.length() > count) {
            items.remove(items.length() - 1);
        }
        // Only items come back: no next_from, profiles or groups, which the real newsfeed.get
        // adds. A client therefore can't page past count here.
        return new JSONObject().put("items", items);
    }

    /** The wall.post answer; with lat and long (and place_id) the new post gets its place. */
    private JSONObject placed(JSONObject answer, Map<String, String> params) throws ApiError, JSONException {
        if (params.containsKey("lat")) {
            JSONArray posts = store.getJSONArray("posts");
            JSONObject geo = new JSONObject().put("lat", Double.parseDouble(params.get("lat"))).put("long", Double.parseDouble(params.get("long")));
            posts.getJSONObject(posts.length() - 1).put("geo", params.containsKey("place_id") ? geo.put("place_id", intParam(params, "place_id")) : geo);
        }
        return answer;
    }

    /**
     * The places around latitude, longitude within the radius (1: 300 m, 2: 2.4 km, 3: 18 km, 4: 150 km)
     * whose title holds q (ignoring case), nearest first, with their distance in metres; a page of them.
     */
    private JSONObject places(Map<String, String> params) throws ApiError, JSONException {
        double lat, lon;
        try {
            lat = Double.parseDouble(params.get("latitude"));
            lon = Double.parseDouble(params.get("longitude"));
        } catch (NumberFormatException | NullPointerException e) {
            throw badParam("latitude, longitude");
        }
        int radius = intParam(params, "radius");
        if (radius < 1 || radius > 4) {
            throw badParam("radius");
        }
        int meters = new int[]{300, 2400, 18000, 150000}[radius - 1];
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        JSONArray places = store.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double dLat = Math.toRadians(place.getDouble("latitude") - lat), dLon = Math.toRadians(place.getDouble("longitude") - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.getDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
            int distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
            if (distance <= meters && place.getString("title").toLowerCase().contains(q)) {
                found.add(new JSONObject(place.toString()).put("distance", distance));
            }
        }
        Collections.sort(found, (a, b) -> a.optInt("distance") - b.optInt("distance"));
        int offset = params.containsKey("offset") ? intParam(params, "offset") : 0;
        int count = params.containsKey("count") ? intParam(params, "count") : 30;
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            items.put(found.get(i));
        }
        return new JSONObject().put("count", found.size()).put("items", items);
    }

    private JSONObject article(int owner, int id) throws ApiError, JSONException {
        JSONObject article = find("articles", owner, id);
        if (article == null) {
            throw badParam("article " + owner + "_" + id);
        }
        return article;
    }

    /**
     * The article for the current user: its link and page here, whether they keep it in faves and
     * its owner's name and whether they follow the owner (a friend or requested one; a community
     * they are in).
     */
    private JSONObject articleInfo(JSONObject article) throws ApiError, JSONException {
        int owner = article.getInt("owner_id");
        String key = owner + "_" + article.getInt("id");
        JSONObject info = new JSONObject(article.toString()).put("url", "https://vk.com/@" + key).put("view_url", "http://" + host() + "/article/" + key)
                .put("is_favorite", indexOf(mine("fave_articles"), key) >= 0);
        int me = me();
        JSONObject ownerInfo = new JSONObject().put("id", owner);
        if (owner > 0) {
            JSONObject user = user(owner, null);
            ownerInfo.put("name", user.getString("first_name") + " " + user.getString("last_name"))
                    .put("is_subscribed", indexOf(friendList(me), owner) >= 0 || requestIndex(me, owner) >= 0);
        } else {
            JSONObject group = group(-owner);
            ownerInfo.put("name", group.getString("name")).put("is_subscribed", indexOf(group.getJSONArray("members"), me) >= 0);
        }
        info.remove("text");
        return info.put("owner", ownerInfo);
    }

    /** The owner's articles, newest ("date") or most read ("views") first. */
    private JSONObject ownerArticles(int owner, String sortBy) throws ApiError, JSONException {
        if (!"date".equals(sortBy) && !"views".equals(sortBy)) {
            throw badParam("sort_by");
        }
        if (owner > 0) {
            user(owner, null);
        } else {
            group(-owner);
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray articles = store.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).getInt("owner_id") == owner) {
                found.add(articleInfo(articles.getJSONObject(i)));
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.optLong(sortBy), a.optLong(sortBy)));
        JSONArray items = new JSONArray();
        found.forEach(items::put);
        return page(items);
    }

    /** Puts the key into the current user's faves of that kind, or takes it out. */
    private int fave(String kind, String key, boolean add) throws JSONException {
        JSONArray faves = mine(kind);
        int at = indexOf(faves, key);
        if (add && at < 0) {
            faves.put(key);
        } else if (!add && at >= 0) {
            faves.remove(at);
        }
        return 1;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** GET /article/{owner}_{id}: the article's page, its title and text. */
    private void articlePage(HttpExchange exchange) throws IOException {
        String[] key = exchange.getRequestURI().getPath().substring("/article/".length()).split("_");
        byte[] body;
        int status = 200;
        try {
            synchronized (this) {
                JSONObject article = article(Integer.parseInt(key[0]), Integer.parseInt(key[1]));
                body = ("<html><body><h1>" + article.getString("title") + "</h1>" + article.optString("text") + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError | JSONException | RuntimeException e) {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * GET /upload/poster?owner_id=&text=&bkg_id=: the text (its "\\n" line breaks) on the store's
     * background becomes a new photo of the owner, the answer.
     */
    private void uploadPoster(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try {
            synchronized (this) {
                String text = params.get("text");
                int background = intParam(params, "bkg_id");
                if (text == null || text.trim().isEmpty()) {
                    throw badParam("text");
                } else if (indexOf(store.getJSONArray("poster_backgrounds"), background) < 0) {
                    throw badParam("bkg_id");
                }
                JSONArray photos = store.getJSONArray("photos");
                int id = 0;
                for (int i = 0; i < photos.length(); i++) {
                    id = Math.max(id, photos.getJSONObject(i).getInt("id"));
                }
                JSONObject photo = new JSONObject().put("owner_id", intParam(params, "owner_id")).put("id", id + 1)
                        .put("url", "https://img.example.org/poster" + (id + 1) + ".png").put("poster", new JSONObject().put("text", text.replace("\\n", "\n")).put("bkg_id", background));
                photos.put(photo);
                answer = new JSONObject().put("response", photo);
            }
        } catch (ApiError e) {
            answer = error(e.code, e.getMessage());
        } catch (JSONException e) {
            answer = error(BAD_PARAM, e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
    /** The live video of the owner, on air or ended. */
    /** A live video as the API shows it: without who watches it, with its likes counted. */
    private JSONObject liveItem(JSONObject video) throws JSONException {
        JSONObject item = new JSONObject(video, new String[] {"owner_id", "id", "title", "description", "live", "views", "files"});
        JSONArray likes = video.getJSONArray("likes");
        return item.put("likes", new JSONObject().put("count", likes.length()).put("user_likes", indexOf(likes, me()) >= 0 ? 1 : 0));
    }

    /** The live videos of the owner (0: everyone's) with their owners among "profiles" and "groups". */
    private JSONObject liveVideos(int owner, String fields) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("live_videos");
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject video = all.getJSONObject(i);
            int of = video.getInt("owner_id");
            if (owner != 0 && of != owner) {
                continue;
            }
            items.put(liveItem(video));
            if (of > 0) {
                profiles.put(user(of, fields));
            } else {
                groups.put(groupInfo(group(-of)).put("is_member", indexOf(group(-of).getJSONArray("members"), me()) >= 0 ? 1 : 0));
            }
        }
        return page(items).put("profiles", profiles).put("groups", groups);
    }

    /** "live" 1 while on air, 0 after, and how many watch now. */
    private JSONObject liveStatus(JSONObject video) throws JSONException {
        return new JSONObject().put("live", video.getInt("live")).put("spectators", video.getJSONArray("watching").length());
    }

    /** The current user watches the live video (if on air): its spectators, ever and now. */
    private JSONObject heartbeat(JSONObject video) throws JSONException {
        int me = me();
        if (video.getInt("live") == 1 && video.getInt("owner_id") != me) {
            for (String key : new String[] {"spectators", "watching"}) {
                if (indexOf(video.getJSONArray(key), me) < 0) {
                    video.getJSONArray(key).put(me);
                }
            }
        }
        return new JSONObject().put("count", video.getJSONArray("spectators").length()).put("current_count", video.getJSONArray("watching").length());
    }

    /** Videos by "ownerId_videoId[_accessKey]", comma separated, live videos among them. */
    private JSONObject videosById(String ids) throws ApiError, JSONException {
        JSONArray items = new JSONArray();
        for (String id : ids.split(",")) {
            String[] parts = id.split("_");
            int owner;
            int vid;
            try {
                owner = Integer.parseInt(parts[0]);
                vid = Integer.parseInt(parts[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                throw badParam("videos");
            }
            JSONArray all = store.getJSONArray("videos");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("owner_id") == owner && all.getJSONObject(i).getInt("id") == vid) {
                    items.put(all.getJSONObject(i));
                }
            }
            try {
                items.put(liveItem(video(owner, vid)));
            } catch (ApiError notLive) {
                // not a live video
            }
        }
        return page(items);
    }
    /**
     * The current user's gift to the author of a user's live video on air, paid from their votes
     * and kept in "live_gifts"; a guid sent before gives the earlier answer and costs nothing.
     */
    private JSONObject sendLiveGift(JSONObject video, JSONObject gift, int guid) throws ApiError, JSONException {
        int me = me();
        JSONArray sent = store.getJSONArray("live_gifts");
        JSONObject balance = store.getJSONObject("balance");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject earlier = sent.getJSONObject(i);
            if (earlier.getInt("from_id") == me && earlier.getInt("guid") == guid) {
                return new JSONObject().put("id", earlier.getInt("id")).put("price", earlier.getInt("price")).put("balance", balance.optInt(String.valueOf(me)));
            }
        }
        if (video.getInt("live") != 1 || video.getInt("owner_id") < 0 || video.getInt("owner_id") == me) {
            throw new ApiError(ACCESS_DENIED, "Gifts can't be sent to this video");
        }
        int price = gift.getInt("price");
        if (balance.optInt(String.valueOf(me)) < price) {
            throw new ApiError(BAD_PARAM, "Not enough votes");
        }
        balance.put(String.valueOf(me), balance.optInt(String.valueOf(me)) - price);
        JSONObject record = new JSONObject().put("id", sent.length() + 1).put("owner_id", video.getInt("owner_id")).put("video_id", video.getInt("id"))
                .put("from_id", me).put("gift_id", gift.getInt("id")).put("price", price).put("guid", guid);
        sent.put(record);
        return new JSONObject().put("id", record.getInt("id")).put("price", price).put("balance", balance.getInt(String.valueOf(me)));
    }
    /** A live video of the current user, on air at once: the video and where to stream it. */
    private JSONObject startStreaming(String name) throws ApiError, JSONException {
        if (name == null || name.trim().isEmpty()) {
            throw badParam("name");
        }
        int me = me();
        JSONArray all = store.getJSONArray("live_videos");
        int id = 1;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("owner_id") == me && all.getJSONObject(i).getInt("live") == 1) {
                throw new ApiError(BAD_PARAM, "A broadcast is on air already");
            }
            id = Math.max(id, all.getJSONObject(i).getInt("id") + 1);
        }
        String key = me + "_" + id;
        JSONObject video = new JSONObject().put("owner_id", me).put("id", id).put("title", name.trim()).put("description", "").put("live", 1).put("views", 0)
                .put("files", new JSONObject().put("hls", "https://live.example.org/" + key + ".m3u8"))
                .put("spectators", new JSONArray()).put("watching", new JSONArray()).put("likes", new JSONArray());
        all.put(video);
        return liveItem(video).put("stream_url", "rtmp://live.example.org/stream/" + key);
    }

    /** Ends the current user's broadcast: kept off air (and in their story when asked), or deleted. */
    private int stopStreaming(JSONObject video, boolean publish, boolean toStory) throws ApiError, JSONException {
        if (video.getInt("live") != 1) {
            throw new ApiError(BAD_PARAM, "The broadcast is over");
        }
        video.put("live", 0).put("watching", new JSONArray()).put("to_story", toStory);
        if (!publish) {
            JSONArray all = store.getJSONArray("live_videos");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i) == video) {
                    all.remove(i);
                }
            }
        }
        return 1;
    }

    /** For the video's owner alone: how many watched it, and the first count of them. */
    private JSONObject liveSpectators(JSONObject video, int count) throws ApiError, JSONException {
        if (video.getInt("owner_id") != me()) {
            throw new ApiError(ACCESS_DENIED, "Access denied");
        }
        JSONArray all = video.getJSONArray("spectators");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < all.length() && i < count; i++) {
            ids.put(all.getInt(i));
        }
        return new JSONObject().put("count", all.length()).put("user_ids", ids);
    }

    /** The messages written to the live video, with their authors among "profiles". */
    private JSONObject liveComments(JSONObject video) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("live_comments");
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject comment = all.getJSONObject(i);
            if (comment.getInt("owner_id") == video.getInt("owner_id") && comment.getInt("video_id") == video.getInt("id")) {
                items.put(comment);
                profiles.put(user(comment.getInt("from_id"), "photo_100"));
            }
        }
        return page(items).put("profiles", profiles);
    }
    private JSONObject mask(String id) throws ApiError, JSONException {
        JSONArray all = store.getJSONArray("masks");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new ApiError(BAD_PARAM, "Mask not found");
    }

    /** A mask as the API shows it: its file's address on this server, and whether the current user is yet to try it. */
    private JSONObject maskItem(JSONObject mask) throws JSONException {
        JSONArray viewed = store.getJSONObject("masks_viewed").optJSONArray(String.valueOf(me()));
        boolean seen = false;
        for (int i = 0; viewed != null && i < viewed.length(); i++) {
            seen |= viewed.getString(i).equals(mask.getString("id"));
        }
        return new JSONObject(mask.toString()).put("url", "http://" + host() + "/masks/file?id=" + mask.getString("id"))
                .put("is_new", mask.optBoolean("new") && !seen ? 1 : 0);
    }

    /** The masks catalog with its sections: the call masks alone for voip. */
    private JSONObject masksCatalog(boolean voip) throws JSONException {
        JSONArray all = store.getJSONArray("masks");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!voip || all.getJSONObject(i).optBoolean("voip")) {
                items.put(maskItem(all.getJSONObject(i)));
            }
        }
        return page(items).put("sections", store.getJSONArray("mask_sections"));
    }

    private JSONObject masksById(String ids) throws ApiError, JSONException {
        if (ids == null || ids.isEmpty()) {
            throw badParam("mask_ids");
        }
        JSONArray items = new JSONArray();
        for (String id : ids.split(",")) {
            items.put(maskItem(mask(id)));
        }
        return page(items);
    }

    private int masksHasNew() throws JSONException {
        JSONArray all = store.getJSONArray("masks");
        for (int i = 0; i < all.length(); i++) {
            if (maskItem(all.getJSONObject(i)).getInt("is_new") == 1) {
                return 1;
            }
        }
        return 0;
    }

    private int markMaskViewed(JSONObject mask) throws JSONException {
        JSONObject viewed = store.getJSONObject("masks_viewed");
        if (!viewed.has(String.valueOf(me()))) {
            viewed.put(String.valueOf(me()), new JSONArray());
        }
        viewed.getJSONArray(String.valueOf(me())).put(mask.getString("id"));
        return 1;
    }

    /** GET /masks/file?id=N: the mask's file (its id and version); 404 for no such mask. */
    private void maskFile(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            synchronized (this) {
                JSONObject mask = mask(parse(exchange.getRequestURI().getRawQuery()).get("id"));
                body = ("mask " + mask.getString("id") + " version " + mask.getInt("version")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError | JSONException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final int CHAT_PEER = 2000000000;

    /** The chat of a chat's peer id that the current user is in. */
    private JSONObject chat(int peer) throws ApiError, JSONException {
        JSONArray chats = store.getJSONArray("chats");
        for (int i = 0; peer > CHAT_PEER && i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            if (chat.getInt("id") == peer - CHAT_PEER && indexOf(chat.getJSONArray("users"), me()) >= 0) {
                return chat;
            }
        }
        throw new ApiError(917, "You don't have access to this chat");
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
            if (indexOf(chats.getJSONObject(i).getJSONArray("users"), me()) >= 0 && messagesOf(peer).isEmpty()) {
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
        int me = me();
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
        JSONObject message = new JSONObject(stored.toString()).put("out", stored.getInt("from_id") == me() ? 1 : 0);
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
            throw badParam("filter");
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
}
