/*
 * Stands in for the app's backend, which can't be had here: the data the replacement server holds,
 * read from seed.json at start and changed by the requests, plus the JSON shapes built from it that
 * the app's entity classes read.
 */
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Req;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器持有的全部数据；字段名即 seed.json 的键
 */
class Data {
    static class User {
        String id, phone, password, nick_name, sex = "", birthday = "", home_town = "", profession = "",
                introduce = "", avatar = "", open_id, device_name, registration_id;
        boolean online;
    }

    static class Node {
        String id, name, address, date, describe = "", latitude = "0", longitude = "0";
        List<String> sellers = new ArrayList<>();
    }

    static class Route {
        String id, author_id, title, trip_mode, cost, player_count, cover, create_date;
        boolean published, recommend;
        int view_count, share_count;
        List<Integer> tags = new ArrayList<>();
        List<Node> nodes = new ArrayList<>();
        Set<String> favour = new LinkedHashSet<>(), collect = new LinkedHashSet<>();
    }

    static class Reply {
        String id, from_id, to_id, content, create_date;
    }

    static class Comment {
        String id, object_id, customer_id, content, create_date;
        int object_type;
        List<Reply> replies = new ArrayList<>();
    }

    static class Share {
        String id, author_id, route_id, text = "", video, address = "", latitude = "0", longitude = "0", create_date;
        boolean choice;
        List<String> album = new ArrayList<>();
        Set<String> favour = new LinkedHashSet<>();
    }

    static class Named {
        String id, name;
    }

    static class Tag {
        int id;
        String name, title;
    }

    static class Special {
        String id, cover, name, describe, sales_volume, score;
        int price;
        List<String> tags = new ArrayList<>();
    }

    static class Room {
        String id, name, score, price, size, window, wifi, people, video, other_service;
        int breakfast;
        List<String> tags = new ArrayList<>(), images = new ArrayList<>();
    }

    static class Store {
        String id, type, brands, cover, average_price, sort_id, address, city_code, district_code, introduce,
                start_time, end_time, phone_num;
        float evaluate;
        double longitude, latitude;
        List<String> tags = new ArrayList<>();
        List<Special> specials = new ArrayList<>();
        List<Room> rooms = new ArrayList<>();
    }

    static class StoreFilter {
        List<Named> sort = new ArrayList<>(), characteristic = new ArrayList<>();
    }

    static class District {
        String district, district_code;
    }

    static class City {
        String city, city_code;
        List<District> district = new ArrayList<>();
    }

    static class Banner {
        String place, img, title, target_type, target_id;
    }

    static class Message {
        String id, customer_id, sender_id, title, content, create_date;
    }

    static class Report {
        String id, author_id, customer_id, item_id, text, create_date;
    }

    static class Version {
        String instruction, version_number, version_code, download_url;
        boolean forceUpdate;
    }

    // ---------------------------------------------------------------- seed fields
    List<User> users = new ArrayList<>();
    /** 每项 [关注者, 被关注者] */
    List<String[]> follows = new ArrayList<>();
    List<Route> routes = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Share> shares = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    /** 每项 [用户, 商家] */
    List<String[]> store_collections = new ArrayList<>();
    Map<String, StoreFilter> store_filters = new HashMap<>();
    List<City> cities = new ArrayList<>();
    List<String> orderings = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Tag> trip_modes = new ArrayList<>(), route_tags = new ArrayList<>();
    List<Named> report_items = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    Version version;

    // ---------------------------------------------------------------- runtime state
    transient String base;
    transient int lastId;
    /** 手机号 -> 最近发出的短信验证码 */
    transient Map<String, String> codes;
    /** 用户 -> 首页已滚动加载的块数 */
    transient Map<String, Integer> homeCursor;
    transient List<Map<String, String>> loginLogs;
    transient Random random;

    void init(String base) {
        this.base = base;
        codes = new HashMap<>();
        homeCursor = new HashMap<>();
        loginLogs = new ArrayList<>();
        random = new Random();
        lastId = 100;
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** seed 与上传文件只存文件名，回答时拼成本服务器的地址 */
    String url(String name) {
        if (name == null || name.isEmpty()) return "";
        return name.contains("://") ? name : base + "/files/" + name;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int num = Math.max(1, r.num("page_num", 1)), per = Math.max(1, r.num("per_page", 10));
        int from = Math.min(all.size(), (num - 1) * per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    // ---------------------------------------------------------------- lookups

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    /** 需要登录的操作：customer_id 必须是已有用户 */
    User needUser(String id) {
        User u = user(id);
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    Route route(String id) {
        for (Route x : routes) if (x.id.equals(id)) return x;
        throw new ApiError(404, "路线不存在");
    }

    Share share(String id) {
        for (Share x : shares) if (x.id.equals(id)) return x;
        throw new ApiError(404, "分享不存在");
    }

    Store store(String id) {
        for (Store x : stores) if (x.id.equals(id)) return x;
        throw new ApiError(404, "商家不存在");
    }

    Comment comment(String id) {
        for (Comment x : comments) if (x.id.equals(id)) return x;
        throw new ApiError(404, "评论不存在");
    }

    boolean follows(String from, String to) {
        for (String[] f : follows) if (f[0].equals(from) && f[1].equals(to)) return true;
        return false;
    }

    int count(String id, int side) {
        int n = 0;
        for (String[] f : follows) if (f[side].equals(id)) n++;
        return n;
    }

    List<Comment> commentsOn(int type, String objectId) {
        List<Comment> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.object_type == type && c.object_id.equals(objectId)) out.add(c);
        }
        return out;
    }

    /** 给 to 发一条站内消息（自己对自己的操作不发） */
    void notify(String to, String from, String title, String content) {
        if (to == null || to.equals(from)) return;
        Message msg = new Message();
        msg.id = newId();
        msg.customer_id = to;
        msg.sender_id = from;
        msg.title = title;
        msg.content = content;
        msg.create_date = now();
        messages.add(msg);
    }

    // ---------------------------------------------------------------- shapes read by the app

    /** UserEty，has_my_following_you 相对 viewer */
    Map<String, Object> userDict(User u, String viewer) {
        String age = "", constellation = "";
        String[] b = u.birthday.split("[-/]");
        if (b.length == 3) {
            try {
                LocalDate born = LocalDate.of(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
                age = String.valueOf(java.time.Period.between(born, LocalDate.now()).getYears());
                constellation = constellation(born.getMonthValue(), born.getDayOfMonth());
            } catch (RuntimeException ignored) {
                // 生日写得不规范时不给年龄和星座
            }
        }
        return m("customer_id", u.id, "avatar", url(u.avatar), "nick_name", u.nick_name, "sex", u.sex,
                "birthday", u.birthday, "constellation", constellation, "home_town", u.home_town,
                "profession", u.profession, "introduce", u.introduce,
                "following", String.valueOf(count(u.id, 0)), "followed", String.valueOf(count(u.id, 1)),
                "age", age, "customer_age", age, "has_my_following_you", viewer != null && follows(viewer, u.id));
    }

    static String constellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] edges = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return day < edges[month - 1] ? names[month - 1] : names[month];
    }

    /** AuthorEty */
    Map<String, Object> authorDict(User u, String viewer) {
        return m("id", u.id, "avatar", url(u.avatar), "nick_name", u.nick_name,
                "has_my_following_you", viewer != null && follows(viewer, u.id),
                "followed_count", String.valueOf(count(u.id, 1)));
    }

    String routeCover(Route r) {
        if (r.cover != null && !r.cover.isEmpty()) return url(r.cover);
        for (Node n : r.nodes) {
            String img = firstImage(html(n.describe));
            if (img != null) return img;
        }
        return url("placeholder.png");
    }

    static String firstImage(String html) {
        Matcher m = Pattern.compile("<img[^>]*src=[\"']([^\"']+)[\"']").matcher(html == null ? "" : html);
        return m.find() ? m.group(1) : null;
    }

    /** 节点描述里 seed 写的相对图片名换成本服务器的地址 */
    String html(String s) {
        Matcher m = Pattern.compile("src=([\"'])([^\"':/]+)\\1").matcher(s == null ? "" : s);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement("src=\"" + url(m.group(2)) + "\""));
        m.appendTail(out);
        return out.toString();
    }

    static String plain(String html, int max) {
        String text = (html == null ? "" : html).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        return text.length() > max ? text.substring(0, max) : text;
    }

    String routeDescribe(Route r) {
        return r.nodes.isEmpty() ? "" : plain(r.nodes.get(0).describe, 80);
    }

    /** 路线热度：点赞、收藏、评论与浏览 */
    int heat(Route r) {
        return r.favour.size() * 3 + r.collect.size() * 3 + commentsOn(1000, r.id).size() * 2 + r.view_count;
    }

    /** RouteEty（列表项） */
    Map<String, Object> routeItem(Route r) {
        User a = user(r.author_id);
        return m("id", r.id, "title", r.title, "cover", routeCover(r), "describe", routeDescribe(r),
                "author_avatar", a == null ? "" : url(a.avatar), "author_name", a == null ? "" : a.nick_name,
                "comment_count", String.valueOf(commentsOn(1000, r.id).size()),
                "favour_count", String.valueOf(r.favour.size()), "reward", "0",
                "state_mean", r.published ? "已发布" : "编辑中", "is_publish", r.published);
    }

    /** StoreEty（路线节点关联的商家、收藏的商家） */
    Map<String, Object> storeEty(Store s) {
        return m("id", s.id, "name", s.brands, "address", s.address, "cover", url(s.cover), "seller_type", s.type,
                "longitude", s.longitude, "latitude", s.latitude);
    }

    /** CommentEty，带回复与被评论对象 */
    Map<String, Object> commentDict(Comment c) {
        User u = user(c.customer_id);
        List<Object> replies = new ArrayList<>();
        for (Reply r : c.replies) replies.add(replyDict(r, c));
        String name = "", cover = "";
        if (c.object_type == 1000) {
            for (Route r : routes) if (r.id.equals(c.object_id)) { name = r.title; cover = routeCover(r); }
        } else {
            for (Share s : shares) if (s.id.equals(c.object_id)) { name = plain(s.text, 30); cover = shareCover(s); }
        }
        return m("id", c.id, "content", c.content, "commenter_name", u == null ? "" : u.nick_name,
                "commenter_id", c.customer_id, "commenter_avatar", u == null ? "" : url(u.avatar),
                "create_date", c.create_date, "to_id", c.customer_id, "replay_array", replies,
                "comment_object", m("object_id", c.object_id, "object_type", c.object_type,
                        "object_type_name", c.object_type == 1000 ? "路线" : "晒图", "object_name", name,
                        "object_cover", cover));
    }

    /** CommentEty.Replay；to_id 是所属评论，to_customer_id 是被回复的人 */
    Map<String, Object> replyDict(Reply r, Comment c) {
        User from = user(r.from_id), to = user(r.to_id);
        return m("id", r.id, "content", r.content, "to", to == null ? "" : to.nick_name, "to_id", c.id,
                "to_customer_id", r.to_id, "to_avatar", to == null ? "" : url(to.avatar),
                "from", from == null ? "" : from.nick_name, "from_customer_id", r.from_id,
                "from_avatar", from == null ? "" : url(from.avatar));
    }

    String shareCover(Share s) {
        return s.album.isEmpty() ? url("placeholder.png") : url(s.album.get(0));
    }

    /** ShowingEty，is_favour_by_my 相对 viewer */
    Map<String, Object> shareDict(Share s, String viewer) {
        User a = user(s.author_id);
        List<Object> album = new ArrayList<>();
        for (int i = 0; i < s.album.size(); i++) album.add(m("id", s.id + "-" + (i + 1), "url", url(s.album.get(i))));
        Object route = null;
        for (Route r : routes) if (r.id.equals(s.route_id)) route = m("id", r.id, "title", r.title, "cover", routeCover(r));
        Map<String, Object> author = a == null ? new HashMap<String, Object>() : userDict(a, null);
        return m("id", s.id, "cover", shareCover(s), "text", s.text, "share_url", base + "/share/post/" + s.id,
                "album", album,
                "video", s.video == null ? null : m("id", s.id, "cover", url("placeholder.png"), "url", url(s.video)),
                "route", route, "favour_count", s.favour.size(), "comment_count", commentsOn(1001, s.id).size(),
                "author_id", s.author_id, "author_avatar", author.get("avatar"), "author_name", author.get("nick_name"),
                "author_sex", author.get("sex"), "author_age", author.get("age"), "address", s.address,
                "longitude", Double.parseDouble(s.longitude), "latitude", Double.parseDouble(s.latitude),
                "create_date", s.create_date, "is_favour_by_my", viewer != null && s.favour.contains(viewer));
    }

    /** widget.banner.Banner */
    Map<String, Object> bannerDict(Banner b) {
        return m("imgUrl", url(b.img), "title", b.title, "target_type", b.target_type, "target_id", b.target_id);
    }

    List<Object> bannersFor(String place) {
        List<Object> out = new ArrayList<>();
        for (Banner b : banners) if (b.place.equals(place)) out.add(bannerDict(b));
        return out;
    }

    /** 分享出去的路线、晒图的网页 */
    String sharePage(String path) {
        String[] p = path.split("/");
        if (p.length != 2) return null;
        String title = null, text = "";
        if (p[0].equals("route")) {
            for (Route r : routes) if (r.id.equals(p[1]) && r.published) { title = r.title; text = routeDescribe(r); }
        } else if (p[0].equals("post")) {
            for (Share s : shares) if (s.id.equals(p[1])) { title = "晒图"; text = plain(s.text, 500); }
        }
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
