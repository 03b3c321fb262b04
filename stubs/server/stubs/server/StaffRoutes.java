/*
 * Stand-in for the app's SaaS backend (test/run use only): a venue's staff. Staff are the venue's
 * users that have roles ("manager", "coach", "verifier") or are its admin. The app sends the roles
 * as JSON text (["manager","coach"]) and reads them back as text in GetStaffsData.rules_no.
 * A staff record's id is the user's id (the app compares it with user_id).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/venue/getStaffs", c -> list(st, c));
        s.route("ptpro/venue/addStaff", c -> add(st, c));
        s.route("ptpro/venue/setStaff", c -> set(st, c));
        s.route("ptpro/venue/removeStaff", c -> remove(st, c));
    }

    static boolean isStaff(Store.Member m) {
        return m != null && (!m.rules.isEmpty() || m.isAdmin == 1);
    }

    /** GetStaffsBody {venue_id} -> List<GetStaffsData>. */
    static Object list(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Object> out = new ArrayList<>();
        for (Store.Member m : st.membersOf(v.id)) {
            Store.User u = st.users.get(m.userId);
            if (!isStaff(m) || u == null || u.cancelled) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", u.id);
            d.put("status", u.status);
            d.put("no", m.no);
            d.put("phone_no", u.phone);
            d.put("email", u.email);
            d.put("name", u.name);
            d.put("password_bk", "");
            d.put("passwordval", "");
            d.put("create_dt", m.createDt);
            d.put("create_user_id", v.createUserId);
            d.put("parent_id", 0);
            d.put("sex", u.sex);
            d.put("birthday", u.birthday);
            d.put("icon_url", u.iconUrl);
            d.put("is_prjer", 0);
            d.put("prj_rules_no", "");
            d.put("wx_unionid", "");
            d.put("compate_password", "");
            d.put("saas_user_id", 0);
            d.put("training_suggest", 0);
            d.put("isrun", 0);
            d.put("is_freeze", 0);
            d.put("cancellation_time", "");
            d.put("venue_id", v.id);
            d.put("user_id", u.id);
            d.put("user_is_admin", m.isAdmin);
            d.put("rules_no", SaasServer.GSON.toJson(m.rules));
            d.put("job_no", 0);
            out.add(d);
        }
        return out;
    }

    static List<String> roles(Call c) {
        List<String> roles = c.list("rules_no");
        if (roles.isEmpty()) throw new Call.Fail(1, "请选择员工身份");
        for (String r : roles)
            if (!r.equals("manager") && !r.equals("coach") && !r.equals("verifier")) throw new Call.Fail(1, "未知身份 " + r);
        return roles;
    }

    /** AddStaffsBody {no, phone_no, name, sex, rules_no, venue_id}: a new user is made for an unknown phone. */
    static Object add(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        String phone = AuthRoutes.phone(c, "phone_no");
        String name = c.text("name").trim();
        if (name.isEmpty()) throw new Call.Fail(1, "请填写员工名字");
        List<String> roles = roles(c);
        Store.User u = st.userByPhone(phone);
        if (u != null && u.cancelled) throw new Call.Fail(10000, "该账号已注销");
        if (u != null && isStaff(st.member(v.id, u.id))) throw new Call.Fail(1, "该员工已存在");
        if (u == null) {
            u = st.addUser(phone);
            u.name = name;
            u.sex = c.num("sex", 0);
        }
        Store.Member m = st.join(v.id, u.id);
        m.rules.clear();
        m.rules.addAll(roles);
        m.no = c.text("no");
        c.msg = "添加成功";
        return String.valueOf(u.id);
    }

    static Store.Member staffMember(Store st, Call c, Store.Venue v) {
        Store.Member m = st.member(v.id, c.num("id", 0));
        if (!isStaff(m)) throw new Call.Fail(1, "员工不存在");
        return m;
    }

    /** SetStaffsBody {id, no, phone_no, name, sex, rules_no, venue_id}. */
    static Object set(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.Member m = staffMember(st, c, v);
        Store.User u = st.users.get(m.userId);
        List<String> roles = roles(c);
        String phone = c.text("phone_no").trim();
        if (!phone.isEmpty() && !phone.equals(u.phone)) {
            Store.User other = st.userByPhone(AuthRoutes.phone(c, "phone_no"));
            if (other != null) throw new Call.Fail(1, "该手机号已被使用");
            u.phone = phone;
        }
        if (!c.text("name").trim().isEmpty()) u.name = c.text("name").trim();
        u.sex = c.num("sex", u.sex);
        if (c.str("no") != null) m.no = c.text("no");
        m.rules.clear();
        m.rules.addAll(roles);
        c.msg = "修改成功";
        return "";
    }

    /** RemoveStaffBody {id, venue_id}: the user loses the roles and stays a member; the admin stays. */
    static Object remove(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.Member m = staffMember(st, c, v);
        if (m.isAdmin == 1) throw new Call.Fail(1, "不能删除场馆管理员");
        m.rules.clear();
        c.msg = "删除成功";
        return "";
    }
}
