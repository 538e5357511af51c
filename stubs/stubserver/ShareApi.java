/*
 * Stands in for the app's backend, which can't be had here: posts ("shareinfo": create with
 * uploaded pictures or a video, latest / recommended / own / followed / nearby / video lists,
 * detail, like and unlike, delete, report with the report options) and their comments.
 */
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Endpoint;
import stubserver.Data.Comment;
import stubserver.Data.Named;
import stubserver.Data.Report;
import stubserver.Data.Share;
import stubserver.Data.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.API;
import static stubserver.Data.m;

class ShareApi {
    static void register(Map<String, Endpoint> e, Data d) {
        // load_method：choiceness 精选（编辑精选在前，其余按赞和评论），newest 最新，my 本人发的，
        // following 所关注的人发的，nearby 离 latitude/longitude 近的在前，video 带视频的
        e.put(API + "/shareinfo/index/", r -> {
            String me = r.get("customer_id"), method = r.get("load_method");
            List<Share> list = new ArrayList<>();
            for (int i = d.shares.size() - 1; i >= 0; i--) {
                Share s = d.shares.get(i);
                if (method.equals("my") ? s.author_id.equals(me) : method.equals("following") ? d.follows(me, s.author_id)
                        : !method.equals("video") || s.video != null) list.add(s);
            }
            if (method.equals("nearby")) {
                double lat = r.dbl("latitude"), lng = r.dbl("longitude");
                list.sort(Comparator.comparingDouble((Share s) -> Data.distanceKm(lat, lng, Data.toDouble(s.latitude), Data.toDouble(s.longitude))));
            }
            if (method.equals("choiceness")) {
                list.sort(Comparator.comparing((Share s) -> !s.choice)
                        .thenComparing(Comparator.comparingInt((Share s) -> s.favour.size() + d.commentsOn(1001, s.id).size()).reversed()));
            }
            List<Object> out = new ArrayList<>();
            for (Share s : Data.page(list, r)) out.add(d.shareDict(s, me));
            return m("share_array", out, "carousel_array", r.get("get_banner").equals("1") ? d.bannersFor("share") : new ArrayList<>());
        });

        e.put(API + "/shareinfo/share/detail/", r -> {
            String me = r.get("customer_id");
            return m("share", d.shareDict(d.share(r.need("share_id")), me.isEmpty() ? null : me));
        });

        e.put(API + "/shareinfo/favour/add/", r -> {
            User me = d.needUser(r.get("customer_id"));
            Share s = d.share(r.need("share_info_id"));
            if (!s.favour.add(me.id)) throw new ApiError(409, "已经赞过了");
            d.notify(s.author_id, me.id, "新的点赞", me.nick_name + " 赞了你的晒图");
            return m("favour_count", s.favour.size());
        });

        e.put(API + "/shareinfo/favour/remove/", r -> {
            User me = d.needUser(r.get("customer_id"));
            Share s = d.share(r.need("share_info_id"));
            if (!s.favour.remove(me.id)) throw new ApiError(409, "还没有赞过");
            return m("favour_count", s.favour.size());
        });

        // 表单或 multipart：图片在 album 里（可多张），视频在 video 里
        e.put(API + "/shareinfo/share/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<String> album = r.saved("album"), video = r.saved("video");
            if (r.get("text").isEmpty() && album.isEmpty() && video.isEmpty()) throw new ApiError(400, "内容不能为空");
            Share s = new Share();
            s.id = d.newId();
            s.author_id = me.id;
            s.route_id = r.get("route_id").isEmpty() || r.get("route_id").equals("0") ? null : d.route(r.get("route_id")).id;
            s.text = r.get("text");
            s.album = album;
            s.video = video.isEmpty() ? null : video.get(0);
            s.address = r.get("address");
            s.latitude = r.get("latitude").isEmpty() ? "0" : r.get("latitude");
            s.longitude = r.get("longitude").isEmpty() ? "0" : r.get("longitude");
            s.create_date = Data.now();
            d.shares.add(s);
            return m("share_id", s.id);
        });

        e.put(API + "/shareinfo/delete/", r -> {
            Share s = d.share(r.need("share_info_id"));
            d.shares.remove(s);
            d.comments.removeIf(c -> c.object_type == 1001 && c.object_id.equals(s.id));
            return null;
        });

        e.put(API + "/shareinfo/comment/list/", r ->
                m("comment_array", RouteApi.comments(d, d.commentsOn(1001, d.share(r.need("share_id")).id), r)));

        e.put(API + "/shareinfo/comment/", r -> {
            Share s = d.share(r.need("share_id"));
            Comment c = RouteApi.addComment(d, 1001, s.id, r);
            d.notify(s.author_id, c.customer_id, "新的评论", d.user(c.customer_id).nick_name + " 评论了你的晒图：" + c.content);
            return d.commentDict(c);
        });

        e.put(API + "/shareinfo/report/items/", r -> {
            List<Object> out = new ArrayList<>();
            for (Named n : Data.page(d.report_items, r)) out.add(m("id", n.id, "name", n.name));
            return m("items", out);
        });

        e.put(API + "/shareinfo/report/", r -> {
            User me = d.needUser(r.get("customer_id"));
            String item = r.need("item_id");
            boolean known = false;
            for (Named n : d.report_items) known |= n.id.equals(item);
            if (!known) throw new ApiError(400, "举报类型不存在");
            if (d.user(r.get("author_id")) == null) throw new ApiError(404, "用户不存在");
            Report rep = new Report();
            rep.id = d.newId();
            rep.author_id = r.get("author_id");
            rep.customer_id = me.id;
            rep.item_id = item;
            rep.text = r.get("text");
            rep.create_date = Data.now();
            d.reports.add(rep);
            return null;
        });
    }
}
