/*
 * Stands in for the app's backend, which can't be had here: accounts (SMS code, register, log in
 * by password or code, third-party log in, log out, password), profile and avatar, follows and
 * fans, messages, the login log and the app-update check.
 */
package stubserver;

import stubserver.BackendServer.ApiError;
import stubserver.BackendServer.Endpoint;
import stubserver.Data.Message;
import stubserver.Data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.API;
import static stubserver.Data.m;

class UserApi {
    static void register(Map<String, Endpoint> e, Data d) {
        e.put(API + "/customer/send_verify_code_by_phone/", r -> {
            String phone = r.need("phone_number");
            if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
            String code = String.format("%06d", d.random.nextInt(1000000));
            d.codes.put(phone, code);
            System.out.println("[stubserver] SMS code for " + phone + ": " + code);
            return null;
        });

        e.put(API + "/customer/register/", r -> {
            String phone = r.need("phone_number"), password = r.need("password");
            if (d.userByPhone(phone) != null) throw new ApiError(409, "该手机号已注册");
            checkCode(d, phone, r.get("verify_code"));
            User u = new User();
            u.id = d.newId();
            u.phone = phone;
            u.password = password;
            u.nick_name = "用户" + phone.substring(phone.length() - 4);
            u.device_name = r.get("device_name");
            u.registration_id = r.get("registration_id");
            u.online = true;
            d.users.add(u);
            return m("customer_id", u.id);
        });

        // login_type 1：短信验证码，2：密码
        e.put(API + "/customer/login/", r -> {
            String phone = r.need("phone_number");
            User u = d.userByPhone(phone);
            if (u == null) throw new ApiError(404, "该手机号未注册");
            if (r.get("login_type").equals("1")) {
                checkCode(d, phone, r.get("verify_code"));
            } else if (!r.get("password").equals(u.password)) {
                throw new ApiError(401, "密码错误");
            }
            u.registration_id = r.get("registration_id");
            u.online = true;
            return m("customer_id", u.id);
        });

        e.put(API + "/customer/oauth_login/", r -> {
            String openId = r.need("open_id");
            User u = null;
            for (User x : d.users) if (openId.equals(x.open_id)) u = x;
            if (u == null) {
                u = new User();
                u.id = d.newId();
                u.open_id = openId;
                u.nick_name = r.get("username");
                u.avatar = r.get("avatar");
                u.sex = r.get("sex");
                d.users.add(u);
            }
            u.device_name = r.get("device_name");
            u.registration_id = r.get("registration_id");
            u.online = true;
            return d.userDict(u, null);
        });

        e.put(API + "/customer/logout/", r -> {
            d.needUser(r.get("customer_id")).online = false;
            return null;
        });

        e.put(API + "/customer/login_log/", r -> {
            Map<String, String> log = new HashMap<>(r.params);
            log.put("create_date", Data.now());
            d.loginLogs.add(log);
            return null;
        });

        e.put("/user/updpassword", r -> {
            User u = d.needUser(r.get("customer_id"));
            u.password = r.need("new_password");
            return null;
        });

        // 只有 my_id 时是本人信息，带 you_id 时是别人的信息
        e.put(API + "/my/info/", r -> {
            String me = r.get("my_id"), you = r.get("you_id");
            User u = d.user(you.isEmpty() ? me : you);
            if (u == null) throw new ApiError(404, "用户不存在");
            return m("customer_info", d.userDict(u, me.isEmpty() ? null : me));
        });

        e.put(API + "/my/info/save/", r -> {
            User u = d.needUser(r.get("customer_id"));
            if (r.params.containsKey("nickName")) u.nick_name = r.get("nickName");
            if (r.params.containsKey("sex")) u.sex = r.get("sex").equals("1") ? "男" : r.get("sex").equals("0") ? "女" : r.get("sex");
            if (r.params.containsKey("birthday")) u.birthday = r.get("birthday");
            if (r.params.containsKey("home_town")) u.home_town = r.get("home_town");
            if (r.params.containsKey("profession")) u.profession = r.get("profession");
            if (r.params.containsKey("introduce")) u.introduce = r.get("introduce");
            return null;
        });

        e.put(API + "/my/avatar/uploading/", r -> {
            User u = d.needUser(r.get("customer_id"));
            if (r.files.isEmpty()) throw new ApiError(400, "没有收到图片");
            u.avatar = r.files.get(0).saved;
            return m("src", d.url(u.avatar));
        });

        e.put(API + "/my/follow/following/list/", r -> followList(d, r.get("customer_id"), 0, r));
        e.put(API + "/my/follow/followed/list/", r -> followList(d, r.get("customer_id"), 1, r));

        e.put(API + "/my/follow/add/", r -> {
            User me = d.needUser(r.get("following_customer_id"));
            String you = r.need("followed_customer_id");
            if (d.user(you) == null) throw new ApiError(404, "用户不存在");
            if (you.equals(me.id)) throw new ApiError(400, "不能关注自己");
            if (d.follows(me.id, you)) throw new ApiError(409, "已经关注过了");
            d.follows.add(new String[]{me.id, you});
            d.notify(you, me.id, "新的关注", me.nick_name + " 关注了你");
            return null;
        });

        e.put(API + "/my/follow/remove/", r -> {
            User me = d.needUser(r.get("following_customer_id"));
            String you = r.need("followed_customer_id");
            if (!d.follows(me.id, you)) throw new ApiError(409, "还没有关注");
            d.follows.removeIf(f -> f[0].equals(me.id) && f[1].equals(you));
            return null;
        });

        e.put(API + "/my/message/list/", r -> {
            User me = d.needUser(r.get("customer_id"));
            List<Object> out = new ArrayList<>();
            for (int i = d.messages.size() - 1; i >= 0; i--) {
                Message msg = d.messages.get(i);
                if (!msg.customer_id.equals(me.id)) continue;
                User from = d.user(msg.sender_id);
                out.add(m("id", msg.id, "title", msg.title, "content", msg.content, "create_date", msg.create_date,
                        "sender_avatar", from == null ? d.url("avatar.png") : d.url(from.avatar)));
            }
            return m("msg_array", Data.page(out, r));
        });

        e.put(API + "/my/message/delete/", r -> {
            String id = r.need("message_id");
            for (Iterator<Message> it = d.messages.iterator(); it.hasNext(); ) {
                if (it.next().id.equals(id)) {
                    it.remove();
                    return null;
                }
            }
            throw new ApiError(404, "消息不存在");
        });

        e.put(API + "/app/check/update/", r -> m("instruction", d.version.instruction,
                "version_number", d.version.version_number, "version_code", d.version.version_code,
                "download_url", d.url(d.version.download_url), "forceUpdate", d.version.forceUpdate));
    }

    /** 验证码一次有效 */
    private static void checkCode(Data d, String phone, String code) {
        if (code.isEmpty() || !code.equals(d.codes.get(phone))) throw new ApiError(401, "验证码错误");
        d.codes.remove(phone);
    }

    /** side 0：customer 关注的人；side 1：关注 customer 的人 */
    private static Object followList(Data d, String customer, int side, BackendServer.Req r) {
        if (d.user(customer) == null) throw new ApiError(404, "用户不存在");
        List<Object> out = new ArrayList<>();
        for (String[] f : d.follows) {
            if (!f[side].equals(customer)) continue;
            User u = d.user(f[1 - side]);
            if (u != null) out.add(d.userDict(u, customer));
        }
        return m("customer_array", Data.page(out, r));
    }
}
