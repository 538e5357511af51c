/*
 * Stands in for the app's backend, which can't be had here: routes (edit page, save, delete, lists
 * by state, search by title word and tag with the tag options, recommend, hot, bloggers, detail,
 * like, collect), route picture upload, nearby sellers for the editor, and the comments and replies
 * on routes and posts.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Endpoint;
import stubserver.BackendServer.Req;
import stubserver.Data.Comment;
import stubserver.Data.Node;
import stubserver.Data.Reply;
import stubserver.Data.Route;
import stubserver.Data.Store;
import stubserver.Data.Tag;
import stubserver.Data.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.API;
import static stubserver.Data.m;

class RouteApi {
    static void register(Map<String, Endpoint> e, Data d) {
        e.put(API + "/route/index/carouselAndHot/", r -> {
            List<Route> hot = published(d);
            hot.sort(Comparator.comparingInt(d::heat).reversed());
            return m("carousel_array", d.bannersFor("route"), "route_array", items(d, hot.subList(0, Math.min(5, hot.size()))));
        });

        // 发布过路线的作者，按粉丝数排
        e.put(API + "/route/index/hotBlogger/", r -> {
            List<User> authors = new ArrayList<>();
            for (Route x : published(d)) {
                User u = d.user(x.author_id);
                if (u != null && !authors.contains(u)) authors.add(u);
            }
            authors.sort(Comparator.comparingInt((User u) -> d.count(u.id, 1)).reversed());
            String me = r.get("customer_id");
            List<Object> out = new ArrayList<>();
            for (User u : authors.subList(0, Math.min(10, authors.size()))) out.add(d.authorDict(u, me.isEmpty() ? null : me));
            return m("social_array", out);
        });

        // 编辑推荐的在前，其余按热度
        e.put(API + "/route/index/recommend/", r -> {
            List<Route> list = published(d);
            list.sort(Comparator.comparing((Route x) -> !x.recommend).thenComparing(Comparator.comparingInt(d::heat).reversed()));
            return m("route_array", items(d, Data.page(list, r)));
        });

        e.put(API + "/route/list/search/data/", r -> {
            List<Object> tags = new ArrayList<>();
            for (Tag t : d.route_tags) tags.add(m("id", t.id, "name", t.name));
            return m("tag_array", tags);
        });

        // tag_id 为空或 0 时不按标签筛；只留标题含 keyword 的（空的都留）；有位置时按起点离得近的排，否则按新旧
        e.put(API + "/route/list/search/", r -> {
            int tag = r.num("tag_id", 0);
            double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            List<Route> list = new ArrayList<>();
            for (Route x : published(d)) if ((tag == 0 || x.tags.contains(tag)) && x.title.contains(r.get("keyword"))) list.add(x);
            if (lat != 0 || lng != 0) {
                list.sort(Comparator.comparingDouble(x -> x.nodes.isEmpty() ? Double.MAX_VALUE : Data.distanceKm(lat, lng,
                        Data.toDouble(x.nodes.get(0).latitude), Data.toDouble(x.nodes.get(0).longitude))));
            } else {
                list.sort(Comparator.comparing((Route x) -> x.create_date).reversed());
            }
            return m("route_array", items(d, Data.page(list, r)));
        });

        e.put(API + "/route/detail/", r -> {
            Route x = d.route(r.need("route_id"));
            String me = r.get("customer_id");
            if (!x.published && !x.author_id.equals(me)) throw new ApiError(404, "路线不存在");
            x.view_count++;
            return detail(d, x, me.isEmpty() ? null : me);
        });

        e.put(API + "/route/customer/favour/favouring/", r -> {
            User me = d.needUser(r.get("customer_id"));
            Route x = d.route(r.need("route_id"));
            if (!x.favour.add(me.id)) throw new ApiError(409, "已经赞过了");
            d.notify(x.author_id, me.id, "新的点赞", me.nick_name + " 赞了你的路线《" + x.title + "》");
            return m("favour_count", x.favour.size());
        });
        e.put(API + "/route/customer/favour/remove/", r -> {
            User me = d.needUser(r.get("customer_id"));
            Route x = d.route(r.need("route_id"));
            if (!x.favour.remove(me.id)) throw new ApiError(409, "还没有赞过");
            return m("favour_count", x.favour.size());
        });

        e.put(API + "/route/customer/collection/collecting/", r -> {
            User me = d.needUser(r.get("customer_id"));
            Route x = d.route(r.need("route_id"));
            if (!x.collect.add(me.id)) throw new ApiError(409, "已经收藏过了");
            return null;
        });
        e.put(API + "/route/customer/collection/remove/", r -> {
            User me = d.needUser(r.get("customer_id"));
            int n = 0;
            for (String id : Data.ids(r.need("del_id_list"))) if (d.route(id).collect.remove(me.id)) n++;
            if (n == 0) throw new ApiError(409, "没有收藏这些路线");
            return null;
        });
        e.put(API + "/route/customer/collection/list/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<Route> list = new ArrayList<>();
            for (int i = d.routes.size() - 1; i >= 0; i--) if (d.routes.get(i).collect.contains(me.id)) list.add(d.routes.get(i));
            return m("route_array", items(d, Data.page(list, r)));
        });

        // 编辑页：出行方式选项，以及已有路线的内容
        e.put(API + "/route/edit/page/", r -> {
            List<Object> modes = new ArrayList<>();
            for (Tag t : d.trip_modes) modes.add(m("id", t.id, "title", t.title));
            Map<String, Object> out = m("trip_mode", modes);
            if (!r.get("route_id").isEmpty()) out.put("route_data", compiler(d, d.route(r.get("route_id"))));
            return out;
        });

        e.put(API + "/route/edit/save/", r -> save(d, r));

        e.put(API + "/route/delete/", r -> {
            for (String id : Data.ids(r.need("del_id_list"))) {
                Route x = d.route(id);
                d.routes.remove(x);
                d.comments.removeIf(c -> c.object_type == 1000 && c.object_id.equals(x.id));
            }
            return null;
        });

        // 作者本人的路线按 route_state（editing / published）分；不带状态时是别人可见的已发布路线
        e.put(API + "/my/route/list/", r -> {
            String owner = r.need("customer_id"), state = r.get("route_state");
            List<Route> list = new ArrayList<>();
            for (int i = d.routes.size() - 1; i >= 0; i--) {
                Route x = d.routes.get(i);
                boolean wanted = state.equals("editing") ? !x.published : x.published;
                if (x.author_id.equals(owner) && wanted) list.add(x);
            }
            return m("route_array", items(d, Data.page(list, r)));
        });

        // 编辑路线时，所选地点 30 公里内的商家，近的在前
        e.put(API + "/route/nearby/seller/", r -> {
            double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            List<Store> near = new ArrayList<>();
            for (Store s : d.stores) if (Data.distanceKm(lat, lng, s.latitude, s.longitude) <= 30) near.add(s);
            near.sort(Comparator.comparingDouble(s -> Data.distanceKm(lat, lng, s.latitude, s.longitude)));
            List<Object> out = new ArrayList<>();
            for (Store s : near) out.add(d.storeEty(s));
            return m("related_seller_array", out);
        });

        e.put(API + "/route/images/uploading/", r -> {
            if (r.files.isEmpty()) throw new ApiError(400, "没有收到图片");
            return m("src", d.url(r.files.get(0).saved));
        });

        // ---------------------------------------------------------------- comments (routes and posts)

        Endpoint routeComments = r -> m("comment_array", comments(d, d.commentsOn(1000, d.route(r.need("route_id")).id), r));
        e.put(API + "/route/comment/list/", routeComments);
        e.put(API + "/route/customer/comment/list/", routeComments);

        e.put(API + "/route/comment/create/", r -> {
            Route x = d.route(r.need("route_id"));
            Comment c = addComment(d, 1000, x.id, r);
            d.notify(x.author_id, c.customer_id, "新的评论", d.user(c.customer_id).nick_name + " 评论了你的路线《" + x.title + "》：" + c.content);
            return d.commentDict(c);
        });

        e.put(API + "/comment/reply/create/", r -> {
            Comment c = d.comment(r.need("comment_id"));
            User from = d.needUser(r.get("from_id"));
            String to = r.need("to_id");
            if (d.user(to) == null) throw new ApiError(404, "用户不存在");
            Reply reply = new Reply();
            reply.id = d.newId();
            reply.from_id = from.id;
            reply.to_id = to;
            reply.content = r.need("content");
            reply.create_date = Data.now();
            c.replies.add(reply);
            d.notify(to, from.id, "新的回复", from.nick_name + " 回复了你：" + reply.content);
            return d.replyDict(reply, c);
        });

        e.put(API + "/comment/delete/", r -> {
            for (String id : Data.ids(r.need("del_id_list"))) d.comments.remove(d.comment(id));
            return null;
        });

        e.put(API + "/comment/reply/delete/", r -> {
            String id = r.need("reply_id");
            for (Comment c : d.comments) if (c.replies.removeIf(x -> x.id.equals(id))) return null;
            throw new ApiError(404, "回复不存在");
        });

        e.put(API + "/my/comment/list/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<Comment> mine = new ArrayList<>();
            for (int i = d.comments.size() - 1; i >= 0; i--) if (d.comments.get(i).customer_id.equals(me.id)) mine.add(d.comments.get(i));
            return m("comment_array", comments(d, mine, r));
        });
    }

    static Comment addComment(Data d, int type, String objectId, Req r) {
        Comment c = new Comment();
        c.id = d.newId();
        c.object_type = type;
        c.object_id = objectId;
        c.customer_id = d.needUser(r.get("customer_id")).id;
        c.content = r.need("content");
        c.create_date = Data.now();
        d.comments.add(c);
        return c;
    }

    static List<Object> comments(Data d, List<Comment> list, Req r) {
        List<Object> out = new ArrayList<>();
        for (Comment c : Data.page(list, r)) out.add(d.commentDict(c));
        return out;
    }

    private static List<Route> published(Data d) {
        List<Route> out = new ArrayList<>();
        for (Route x : d.routes) if (x.published) out.add(x);
        return out;
    }

    private static List<Object> items(Data d, List<Route> list) {
        List<Object> out = new ArrayList<>();
        for (Route x : list) out.add(d.routeItem(x));
        return out;
    }

    private static String modeTitle(Data d, String id) {
        for (Tag t : d.trip_modes) if (String.valueOf(t.id).equals(id)) return t.title;
        return "";
    }

    /** 节点日期形如 2019/3/1，取不出时为 null */
    private static LocalDate date(String s) {
        String[] p = (s == null ? "" : s.split(",")[0]).split("[/-]");
        try {
            return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** RouteDetailEty */
    private static Map<String, Object> detail(Data d, Route x, String me) {
        User author = d.user(x.author_id);
        LocalDate first = null, last = null;
        List<Object> nodes = new ArrayList<>();
        float[][] path = new float[x.nodes.size()][];
        StringBuilder midway = new StringBuilder();
        for (int i = 0; i < x.nodes.size(); i++) {
            Node n = x.nodes.get(i);
            LocalDate day = date(n.date);
            if (day != null && (first == null || day.isBefore(first))) first = day;
            if (day != null && (last == null || day.isAfter(last))) last = day;
            path[i] = new float[]{(float) Data.toDouble(n.longitude), (float) Data.toDouble(n.latitude)};
            if (i > 0) midway.append(midway.length() > 0 ? "、" : "").append(n.name);
            String img = Data.firstImage(d.html(n.describe));
            nodes.add(m("id", n.id, "name", n.name, "describe", d.html(n.describe), "address", n.address,
                    "cover", img != null ? img : d.routeCover(x), "longitude", path[i][0], "latitude", path[i][1],
                    "create_date", n.date, "relate_seller_array", sellers(d, n)));
        }
        List<Object> latest = new ArrayList<>();
        List<Comment> all = d.commentsOn(1000, x.id);
        for (Comment c : all.subList(0, Math.min(3, all.size()))) latest.add(d.commentDict(c));
        Map<String, Object> dict = m("id", x.id, "title", x.title, "avatar", author == null ? "" : d.url(author.avatar),
                "describe", d.routeDescribe(x), "create_date", x.create_date, "view_count", String.valueOf(x.view_count),
                "share_url", d.base + "/share/route/" + x.id, "favour_count", x.favour.size(), "share_count", x.share_count,
                "comment_count", all.size(), "collect_count", x.collect.size(),
                "is_favour_by_my", me != null && x.favour.contains(me), "is_collect_by_my", me != null && x.collect.contains(me),
                "travel_days", first == null ? String.valueOf(x.nodes.size()) : String.valueOf(ChronoUnit.DAYS.between(first, last) + 1),
                "player_count", x.player_count, "starting_time", x.nodes.isEmpty() ? "" : x.nodes.get(0).date,
                "average_price", x.cost, "midway_city", midway.toString(), "trip_mode", modeTitle(d, x.trip_mode),
                "cover", d.routeCover(x), "route_path", path);
        return m("route_dict", dict, "route_node_array", nodes,
                "author_dict", author == null ? null : d.authorDict(author, me), "comment_array", latest);
    }

    private static List<Object> sellers(Data d, Node n) {
        List<Object> out = new ArrayList<>();
        for (Store s : d.stores) if (n.sellers.contains(s.id)) out.add(d.storeEty(s));
        return out;
    }

    /** RouteCompilerEty：编辑页回显的内容 */
    private static Map<String, Object> compiler(Data d, Route x) {
        List<Object> nodes = new ArrayList<>();
        for (Node n : x.nodes) {
            nodes.add(m("id", n.id, "address", n.address, "date", n.date, "describe", d.html(n.describe),
                    "latitude", n.latitude, "longitude", n.longitude, "relate_seller_array", sellers(d, n)));
        }
        return m("route_dict", m("id", x.id, "title", x.title, "cost", x.cost, "player_count", x.player_count,
                "trip_mode", x.trip_mode), "route_node_array", nodes);
    }

    /** 保存 app 拼好的 RouteCompilerEty；id 为 0 的路线、节点是新建的 */
    private static Object save(Data d, Req r) {
        User me = d.needUser(r.get("customer_id"));
        JsonObject json;
        try {
            json = new Gson().fromJson(r.need("route_json_data"), JsonObject.class);
        } catch (JsonParseException ex) {
            throw new ApiError(400, "路线数据格式不正确");
        }
        JsonObject dict = json == null ? null : json.getAsJsonObject("route_dict");
        if (dict == null || str(dict, "title").isEmpty()) throw new ApiError(400, "请填写标题");
        String id = str(dict, "id");
        Route x;
        if (id.isEmpty() || id.equals("0")) {
            x = new Route();
            x.id = d.newId();
            x.author_id = me.id;
            x.create_date = Data.now();
            d.routes.add(x);
        } else {
            x = d.route(id);
            if (!x.author_id.equals(me.id)) throw new ApiError(403, "只能编辑自己的路线");
        }
        x.title = str(dict, "title");
        x.cost = str(dict, "cost");
        x.player_count = str(dict, "player_count");
        x.trip_mode = str(dict, "trip_mode");
        x.published = Boolean.parseBoolean(r.get("is_publish"));
        List<Node> nodes = new ArrayList<>();
        JsonArray arr = json.getAsJsonArray("route_node_array");
        if (arr != null) {
            for (JsonElement el : arr) {
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                Node n = new Node();
                n.id = str(o, "id").isEmpty() || str(o, "id").equals("0") ? d.newId() : str(o, "id");
                n.address = str(o, "address");
                n.name = n.address;
                n.date = str(o, "date");
                n.describe = str(o, "describe");
                n.latitude = str(o, "latitude");
                n.longitude = str(o, "longitude");
                JsonArray rel = o.getAsJsonArray("relate_seller_array");
                if (rel != null) {
                    for (JsonElement s : rel) {
                        String sid = s.isJsonObject() ? str(s.getAsJsonObject(), "id") : "";
                        for (Store st : d.stores) if (st.id.equals(sid) && !n.sellers.contains(sid)) n.sellers.add(sid);
                    }
                }
                nodes.add(n);
            }
        }
        x.nodes = nodes;
        return m("route_id", x.id);
    }

    private static String str(JsonObject o, String key) {
        JsonElement el = o.get(key);
        return el == null || el.isJsonNull() ? "" : el.getAsString();
    }
}
