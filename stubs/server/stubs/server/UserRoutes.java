/*
 * Stand-in for the app's SaaS backend (test/run use only): the user's own profile. getMyDetails
 * answers a UserBean built from the stored user and, when a venue is named, from the user's roles
 * in that venue and the venue's service (end time in epoch milliseconds, type "basic"/"pro"); with
 * no venue named, rules_no lists the roles the user holds in any venue (EditInfoActivity then sends
 * such a user to pick a venue).
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class UserRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Prelead/getMyDetails", c -> details(st, c));
        s.route("user/Customer/setCustomer", c -> setCustomer(st, c));
        s.route("user/Customer/uploadCustomerIcon", c -> uploadIcon(s, c));
    }

    static Store.User liveUser(Store st, String id) {
        Store.User u = st.user(id);
        if (u == null) throw new Call.Fail(1, "用户不存在");
        if (u.cancelled) throw new Call.Fail(10000, "该账号已注销");
        return u;
    }

    /** GetMyDetailsBody {user_id, venue_id} -> UserBean. */
    static Object details(Store st, Call c) {
        Store.User u = liveUser(st, c.need("user_id"));
        Store.Venue v = c.text("venue_id").trim().isEmpty() ? null : st.venue(c.text("venue_id"));
        Store.Member m = v == null ? null : st.member(v.id, u.id);
        if (m == null) v = null; // a venue the user is not in gives no roles and no service
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("birthday", u.birthday);
        d.put("compate_password", "");
        d.put("create_dt", u.createDt);
        d.put("create_user_id", 0);
        d.put("email", u.email);
        d.put("height", u.height);
        d.put("icon_url", u.iconUrl);
        d.put("id", u.id);
        d.put("is_prjer", 0);
        d.put("isrun", 0);
        d.put("max_hr", u.maxHr);
        d.put("name", u.name);
        d.put("no", u.no);
        d.put("password_bk", "");
        d.put("phone_no", u.phone);
        d.put("prj_rules_no", "");
        ArrayList<String> rules = new ArrayList<>();
        if (m != null) rules.addAll(m.rules);
        else if (c.text("venue_id").trim().isEmpty()) // no venue named: the roles the user holds in any venue
            for (Store.Member mm : st.venuesOf(u.id)) for (String r : mm.rules) if (!rules.contains(r)) rules.add(r);
        d.put("rules_no", rules);
        d.put("saas_user_id", 0);
        d.put("sex", u.sex);
        d.put("static_hr", u.staticHr);
        d.put("status", u.status);
        d.put("user_id", u.id);
        d.put("weight", u.weight);
        d.put("wx_unionid", "");
        d.put("service_end_time", v == null ? 0L : v.serviceEndTime);
        d.put("isVipVenue", v != null && v.serviceEndTime > System.currentTimeMillis());
        d.put("vipVenueID", v == null ? 0 : v.id);
        boolean coach = m != null && m.rules.contains("coach");
        d.put("is_coach", coach);
        d.put("userIsCoach", coach);
        d.put("vipVenueType", v == null ? "" : v.vipType);
        d.put("vipVenueIsPersonal", v != null && "personal".equals(v.kindNo));
        d.put("isBind", 0);
        d.put("user_is_admin", m == null ? 0 : m.isAdmin);
        boolean hasOwnStudio = false;
        for (Store.Member mm : st.venuesOf(u.id))
            if (mm.isAdmin == 1 && "personal".equals(st.venues.get(mm.venueId).kindNo)) hasOwnStudio = true;
        d.put("is_have_vipVenue", hasOwnStudio);
        return d;
    }

    /** SetCustomerBody {id, phone_no, name, sex, birthday, height, weight, static_hr, max_hr} -> SetCustomerBean. */
    static Object setCustomer(Store st, Call c) {
        Store.User u = liveUser(st, c.need("id"));
        String phone = c.str("phone_no");
        if (phone != null && !phone.trim().isEmpty() && !phone.trim().equals(u.phone)) {
            String p = AuthRoutes.phone(c, "phone_no");
            Store.User other = st.userByPhone(p);
            if (other != null && other != u) throw new Call.Fail(1, "该手机号已被使用");
            u.phone = p;
        }
        if (c.str("name") != null) {
            if (c.text("name").trim().isEmpty()) throw new Call.Fail(1, "请输入姓名");
            u.name = c.text("name").trim();
        }
        if (c.str("birthday") != null) u.birthday = c.text("birthday");
        u.sex = c.num("sex", u.sex);
        u.height = c.num("height", u.height);
        u.weight = c.dbl("weight", u.weight);
        u.staticHr = c.num("static_hr", u.staticHr);
        u.maxHr = c.num("max_hr", u.maxHr);
        c.msg = "保存成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("customer_count", 1);
        d.put("hr_sensor_count", 0);
        d.put("hr_sensor_remove_count", 0);
        d.put("property_count", 1);
        return d;
    }

    /** Multipart: id, to_save_db, and the picture as part "icon" (raw calls) or "file" -> the file's URL. */
    static Object uploadIcon(SaasServer s, Call c) {
        Call.Upload up = c.files.get("icon");
        if (up == null) up = c.files.get("file");
        if (up == null && !c.files.isEmpty()) up = c.files.values().iterator().next();
        if (up == null || up.bytes.length == 0) throw new Call.Fail(1, "请选择图片");
        Store.User u = "1".equals(c.text("to_save_db").trim()) ? liveUser(s.store, c.need("id")) : null;
        String url = saveFile(s, "icon", up);
        if (u != null) u.iconUrl = url;
        c.msg = "上传成功";
        return url;
    }

    /** Keeps an uploaded file in the server's folder; returns the URL that serves it. */
    static String saveFile(SaasServer s, String prefix, Call.Upload up) {
        String ext = "";
        int dot = up.fileName.lastIndexOf('.');
        if (dot >= 0 && up.fileName.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) ext = up.fileName.substring(dot).toLowerCase();
        String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "") + ext;
        try {
            Files.write(new File(s.filesDir, name).toPath(), up.bytes);
        } catch (IOException e) {
            throw new Call.Fail(1, "保存文件失败");
        }
        return s.baseUrl() + "files/" + name;
    }
}
