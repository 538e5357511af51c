/*
 * Stands in for the app's backend, which can't be had here: stores by type (eat / hotel / play)
 * with their banners, filters, pages, detail, specials and hotel rooms, the collected-store list
 * and its removal, and the home page blocks.
 */
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Endpoint;
import stubserver.BackendServer.Req;
import stubserver.Data.City;
import stubserver.Data.District;
import stubserver.Data.Named;
import stubserver.Data.Room;
import stubserver.Data.Route;
import stubserver.Data.Share;
import stubserver.Data.Special;
import stubserver.Data.Store;
import stubserver.Data.StoreFilter;
import stubserver.Data.Tag;
import stubserver.Data.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.API;
import static stubserver.Data.m;

class StoreApi {
    static void register(Map<String, Endpoint> e, Data d) {
        String seller = API + "/seller/{type}/";
        e.put(seller + "index/banner/", r -> {
            if (filter(d, r.type) == null) throw new ApiError(404, "没有这类商家");
            return m("carousel_array", d.bannersFor(r.type));
        });

        // 各筛选项带上当前能筛出的商家数
        e.put(seller + "index/list/filter/", r -> {
            StoreFilter f = filter(d, r.type);
            if (f == null) throw new ApiError(404, "没有这类商家");
            List<Store> all = ofType(d, r.type);
            List<Object> sorts = new ArrayList<>(), features = new ArrayList<>(), range = new ArrayList<>(), orders = new ArrayList<>();
            for (Named n : f.sort) {
                int count = 0;
                for (Store s : all) if (n.id.equals(s.sort_id)) count++;
                sorts.add(m("id", n.id, "name", n.name, "count", count));
            }
            for (Named n : f.characteristic) {
                int count = 0;
                for (Store s : all) if (s.tags.contains(n.id)) count++;
                features.add(m("id", n.id, "name", n.name, "count", count));
            }
            for (City c : d.cities) {
                List<Object> districts = new ArrayList<>();
                for (District dist : c.district) {
                    int count = 0;
                    for (Store s : all) if (dist.district_code.equals(s.district_code)) count++;
                    districts.add(m("district", dist.district, "district_code", dist.district_code, "city_code", c.city_code, "count", count));
                }
                range.add(m("city", c.city, "city_code", c.city_code, "district", districts));
            }
            for (String o : d.orderings) orders.add(m("ordering", o));
            return m("sort_list", sorts, "characteristic_list", features, "range_list", range, "order_list", orders);
        });

        e.put(seller + "index/list/", r -> {
            if (filter(d, r.type) == null) throw new ApiError(404, "没有这类商家");
            double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            String sort = r.get("sort_id"), feature = r.get("characteristic_id"), city = r.get("city_code"), district = r.get("district_code");
            double low = r.dbl("low_price"), high = r.dbl("high_price");
            List<Store> list = new ArrayList<>();
            for (Store s : ofType(d, r.type)) {
                double price = Data.toDouble(s.average_price);
                if (!sort.isEmpty() && !sort.equals("0") && !sort.equals(s.sort_id)) continue;
                if (!feature.isEmpty() && !feature.equals("0") && !s.tags.contains(feature)) continue;
                if (!city.isEmpty() && !city.equals(s.city_code)) continue;
                if (!district.isEmpty() && !district.equals(s.district_code)) continue;
                if ((low > 0 && price < low) || (high > 0 && price > high)) continue;
                list.add(s);
            }
            Comparator<Store> byDistance = Comparator.comparingDouble(s -> Data.distanceKm(lat, lng, s.latitude, s.longitude));
            Comparator<Store> byScore = Comparator.comparingDouble((Store s) -> s.evaluate).reversed();
            Comparator<Store> byPrice = Comparator.comparingDouble(s -> Data.toDouble(s.average_price));
            switch (r.get("ordering")) {
                case "距离最近": list.sort(byDistance); break;
                case "价格最低": list.sort(byPrice); break;
                case "价格最高": list.sort(byPrice.reversed()); break;
                case "评分最高": list.sort(byScore); break;
                default: list.sort(byScore.thenComparing(byDistance));
            }
            List<Object> out = new ArrayList<>();
            for (Store s : Data.page(list, r)) out.add(seller(d, s, lat, lng));
            return m("seller_list", out);
        });

        e.put(seller + "detail/", r -> {
            Store s = d.store(r.need("seller_id"));
            if (!s.type.equals(r.type)) throw new ApiError(404, "商家不存在");
            return m(r.type + "_dict", seller(d, s, r.dbl("latitude"), r.dbl("longitude")));
        });

        e.put(seller + "items/", r -> {
            Store s = d.store(r.need("seller_id"));
            List<Object> out = new ArrayList<>();
            for (Special x : Data.page(s.specials, r)) {
                out.add(m("id", x.id, "cover", d.url(x.cover), "name", x.name, "price", x.price, "describe", x.describe,
                        "sales_volume", x.sales_volume, "score", x.score, "tag_array", tags(x.tags)));
            }
            return m("items_array", out);
        });

        e.put(API + "/seller/hotel/room/info/", r -> {
            Store s = d.store(r.need("seller_id"));
            List<Object> out = new ArrayList<>();
            for (Room x : s.rooms) {
                List<Object> images = new ArrayList<>();
                for (int i = 0; i < x.images.size(); i++) images.add(m("id", x.id + "-" + (i + 1), "url", d.url(x.images.get(i))));
                out.add(m("id", x.id, "name", x.name, "score", x.score, "price", x.price, "size", x.size, "window", x.window,
                        "wifi", x.wifi, "people", x.people, "breakfast", x.breakfast, "video", d.url(x.video),
                        "other_service", x.other_service, "tag_array", tags(x.tags), "image_array", images));
            }
            return m("room_array", out);
        });

        e.put(API + "/seller/customer/collection/list/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<Store> list = new ArrayList<>();
            for (int i = d.store_collections.size() - 1; i >= 0; i--) {
                String[] c = d.store_collections.get(i);
                if (c[0].equals(me.id)) list.add(d.store(c[1]));
            }
            List<Object> out = new ArrayList<>();
            for (Store s : Data.page(list, r)) out.add(d.storeEty(s));
            return m("seller_array", out);
        });
        e.put(API + "/seller/customer/collection/remove/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<String> ids = Data.ids(r.need("del_id_list"));
            if (!d.store_collections.removeIf(c -> c[0].equals(me.id) && ids.contains(c[1]))) throw new ApiError(409, "没有收藏这些商家");
            return null;
        });

        e.put(API + "/index/", r -> home(d, r));
    }

    private static StoreFilter filter(Data d, String type) {
        return type == null ? null : d.store_filters.get(type);
    }

    private static List<Store> ofType(Data d, String type) {
        List<Store> out = new ArrayList<>();
        for (Store s : d.stores) if (s.type.equals(type)) out.add(s);
        return out;
    }

    private static List<Object> tags(List<String> names) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) out.add(m("id", String.valueOf(i + 1), "name", names.get(i)));
        return out;
    }

    /** SellerEty，距离按请求带来的位置算 */
    private static Map<String, Object> seller(Data d, Store s, double lat, double lng) {
        StoreFilter f = d.store_filters.get(s.type);
        List<Object> tagArray = new ArrayList<>();
        for (Named n : f.characteristic) if (s.tags.contains(n.id)) tagArray.add(m("id", n.id, "name", n.name));
        double km = Data.distanceKm(lat, lng, s.latitude, s.longitude);
        return m("id", s.id, "cover", d.url(s.cover), "average_price", s.average_price, "evaluate", s.evaluate,
                "tag_array", tagArray, "address", s.address, "brands", s.brands, "introduce", s.introduce,
                "start_time", s.start_time, "end_time", s.end_time,
                "distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km),
                "longitude", s.longitude, "latitude", s.latitude, "phone_num", s.phone_num);
    }

    /**
     * 首页：load_method 为 first 时给头部（精选晒图、轮播、最新视频、推荐路线）并从第一块滚动内容开始，
     * 之后每次请求给下一块滚动内容（4 条晒图、2 条路线、1 张横幅）
     */
    private static Object home(Data d, Req r) {
        String me = r.get("customer_id");
        boolean first = r.get("load_method").equals("first");
        int block = first ? 0 : d.homeCursor.getOrDefault(me, 0) + 1;
        d.homeCursor.put(me, block);
        List<Share> newest = new ArrayList<>(), choice = new ArrayList<>();
        for (int i = d.shares.size() - 1; i >= 0; i--) newest.add(d.shares.get(i));
        for (Share s : newest) if (s.choice) choice.add(s);
        List<Route> routes = new ArrayList<>(), recommended = new ArrayList<>();
        for (Route x : d.routes) if (x.published) routes.add(x);
        routes.sort(Comparator.comparingInt(d::heat).reversed());
        for (Route x : routes) if (x.recommend) recommended.add(x);
        List<Object> homeBanners = d.bannersFor("home");
        Map<String, Object> roll = m("share_array", homeShares(d, slice(newest, block * 4, 4)),
                "route_array", homeRoutes(d, slice(routes, block * 2, 2)));
        if (!homeBanners.isEmpty()) roll.put("banner_dict", homeBanners.get(block % homeBanners.size()));
        Map<String, Object> out = m("roll_block", roll);
        if (first) {
            out.put("share_array", homeShares(d, slice(choice, 0, 6)));
            out.put("carousel_array", homeBanners);
            for (Share s : newest) {
                if (s.video == null) continue;
                Map<String, Object> author = d.userDict(d.user(s.author_id), null);
                out.put("share_video", m("id", s.id, "author_id", s.author_id, "author_avatar", author.get("avatar"),
                        "author_name", author.get("nick_name"), "cover", d.url("placeholder.png"), "text", s.text,
                        "video", d.url(s.video)));
                break;
            }
            out.put("route_array", homeRoutes(d, slice(recommended, 0, 3)));
        }
        return out;
    }

    private static <T> List<T> slice(List<T> all, int from, int n) {
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + n, all.size())));
    }

    private static List<Object> homeShares(Data d, List<Share> list) {
        List<Object> out = new ArrayList<>();
        for (Share s : list) {
            User a = d.user(s.author_id);
            out.add(m("id", s.id, "author_id", s.author_id, "author_avatar", a == null ? "" : d.url(a.avatar),
                    "author_name", a == null ? "" : a.nick_name, "cover", d.shareCover(s)));
        }
        return out;
    }

    private static List<Object> homeRoutes(Data d, List<Route> list) {
        List<Object> out = new ArrayList<>();
        for (Route x : list) {
            Map<String, Object> item = d.routeItem(x);
            StringBuilder tags = new StringBuilder();
            for (Tag t : d.route_tags) if (x.tags.contains(t.id)) tags.append(tags.length() > 0 ? " " : "").append(t.name);
            out.add(m("id", x.id, "cover", item.get("cover"), "author_avatar", item.get("author_avatar"),
                    "author_name", item.get("author_name"), "title", x.title, "describe", item.get("describe"),
                    "tags", tags.toString()));
        }
        return out;
    }
}
