/*
 * Stand-in for the app's SaaS backend (test/run use only): a venue's points and its gift mall.
 * It keeps the gifts (with their pictures and stock), the exchanges, the members' point logs and
 * the points rules that it is sent, and computes the lists, the stock log, the ranking and the
 * exchange records from them. Points come only from a test's or run's own call (SaasServer.addPoints).
 * Gift status: 10 waiting to be shelved, 20 on the shelf, 30 taken off; an on-shelf gift without
 * stock is answered as 40 (sold out). List status 70 is the warehouse: gifts taken off and sold out.
 * An exchange (/ptpro/goods/exchange, a path inferred from the app's exchangeGoods call) is made for
 * the signed-in user: it takes the gift's points from the user's score and one piece from the stock,
 * and is listed as an unverified record of scene 101 in verifyCouponList. Each gift that is added
 * gets its mini-program code (qrcode.wxapp): a QR image of a page path inferred for it.
 * Registered after MarketRoutes: its goods list (always empty) gives way to the one here.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PointsRoutes {
    static final class Goods {
        int id, venueId, goodsType, categoryId, perLimit, points, stock, salesInitial, status = 10;
        String name = "", price = "", linePrice = "", sellingDesc = "", content = "", wxapp = "";
        List<String> images = new ArrayList<>();
    }

    static final class StockLog {
        int id, goodsId, operatorId;
        String record;
        long time = System.currentTimeMillis() / 1000;
    }

    static final class Exchange {
        int id, goodsId, userId, venueId, verifierId;
        boolean used;
        long time = System.currentTimeMillis() / 1000;
    }

    static final class PointLog {
        int id, venueId, userId, value;
        String describe;
        String time = Store.now();
    }

    /** Everything this area keeps (Store.points). */
    static final class Data {
        final List<Goods> goods = new ArrayList<>();
        final List<StockLog> logs = new ArrayList<>();
        final List<Exchange> exchanges = new ArrayList<>();
        final List<PointLog> pointLogs = new ArrayList<>();
        final Map<Integer, Map<String, Integer>> rules = new LinkedHashMap<>();
        final Map<Integer, Map<String, String>> modules = new LinkedHashMap<>();
        final Map<Integer, String> resetTimes = new LinkedHashMap<>();
        int next = 1;
    }

    /** The rules the settings screen edits: key -> name and unit, as the app shows them. */
    static final String[][] RULES = {
            {"1001", "完成1次上课", "+等额ck值分"}, {"1002", "每获得1次运动成就", "分"}, {"1003", "分享1次运动海报短图", "分"},
            {"1004", "分享1次运动报告长图", "分"}, {"1005", "每分享1人领券", "分"}, {"1006", "每分享1人到店", "分"},
            {"1007", "新人首次到店核销体验上课", "分"}};

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("ptpro/coupon/upload", c -> upload(s, c));
        s.route("ptpro/goods/add", c -> add(s, c));
        s.route("ptpro/goods/edit", c -> edit(st, c));
        s.route("ptpro/goods/state", c -> state(st, c));
        s.route("ptpro/goods/delete", c -> delete(st, c));
        s.route("ptpro/goods/detail", c -> detail(st, c));
        s.route("ptpro/goods/lists", c -> lists(st, c));
        s.route("ptpro/goods/goodsOperateLogList", c -> stockLog(st, c));
        s.route("ptpro/goods/exchange", c -> exchange(st, c));
        s.route("ptpro/user.point/dashboard", c -> dashboard(st, c));
        s.route("ptpro/user.point/lists", c -> ranking(st, c));
        s.route("ptpro/user.point/pointLog", c -> pointLog(st, c));
        s.route("ptpro/goods/systemIntegralRuleList", c -> rules(st, c));
        s.route("ptpro/goods/upSystemIntegralRule", c -> setRule(st, c));
        s.route("ptpro/venue/getVenueModule", c -> module(st, c));
        s.route("ptpro/venue/setVenueModule", c -> setModule(st, c));
        s.route("ptpro/goods/getIntegralResetTime", c -> resetTime(st, c));
        s.route("ptpro/goods/integralReset", c -> reset(st, c));
    }

    /** The signed-in user, who must be staff of the venue. */
    static Store.User staff(Store st, Call c, int venueId) {
        Integer uid = c.sessionUser(st);
        if (uid == null) throw new Call.Fail(401, "请先登录");
        if (!StaffRoutes.isStaff(st.member(venueId, uid))) throw new Call.Fail(1, "无权限操作");
        return st.users.get(uid);
    }

    static Goods goods(Store st, int id) {
        for (Goods g : st.points.goods) if (g.id == id) return g;
        throw new Call.Fail(1, "礼品不存在");
    }

    static int status(Goods g) {
        return g.status == 20 && g.stock <= 0 ? 40 : g.status;
    }

    static void log(Store st, Goods g, Store.User by, String record) {
        StockLog l = new StockLog();
        l.id = st.points.next++;
        l.goodsId = g.id;
        l.operatorId = by.id;
        l.record = record;
        st.points.logs.add(l);
    }

    /** A user as the app's ScoreUsersData / CustomerData / User1 read it. */
    static Map<String, Object> user(Store.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("status", u.status);
        d.put("phone_no", ActivityRoutes.phone(u));
        d.put("name", u.name);
        d.put("sex", u.sex);
        d.put("birthday", u.birthday);
        d.put("icon_url", u.iconUrl.isEmpty() ? null : u.iconUrl);
        d.put("create_dt", u.createDt);
        return d;
    }

    static List<Object> images(Goods g) {
        List<Object> out = new ArrayList<>();
        for (String url : g.images) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("id", g.images.indexOf(url) + 1);
            i.put("goods_id", g.id);
            i.put("url", url);
            i.put("venue_id", g.venueId);
            out.add(i);
        }
        return out;
    }

    /** GetGoodsLists (and GoodsData for the detail). */
    static Map<String, Object> view(Store st, Goods g) {
        int sold = 0, open = 0;
        for (Exchange e : st.points.exchanges)
            if (e.goodsId == g.id) {
                sold++;
                if (!e.used) open++;
            }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_id", g.id);
        d.put("goods_type", g.goodsType);
        d.put("goods_name", g.name);
        d.put("category_id", g.categoryId);
        d.put("goods_no", "G" + g.id);
        d.put("per_limit", g.perLimit);
        d.put("points", g.points);
        d.put("goods_price", g.price);
        d.put("line_price", g.linePrice);
        d.put("stock_total", g.stock);
        d.put("deduct_stock_type", 0);
        d.put("selling_desc", g.sellingDesc);
        d.put("content", g.content);
        d.put("sales_initial", g.salesInitial);
        d.put("sales_actual", sold);
        d.put("status", status(g));
        d.put("sort", 0);
        d.put("venue_id", g.venueId);
        d.put("qrcode", ActivityRoutes.one("wxapp", g.wxapp));
        d.put("notVerifiy", open);
        d.put("images", images(g));
        d.put("url", g.images.isEmpty() ? null : g.images.get(0));
        return d;
    }

    static Object upload(SaasServer s, Call c) {
        Call.Upload up = c.files.get("file");
        if (up == null || up.bytes.length == 0) throw new Call.Fail(1, "请选择图片");
        staff(s.store, c, c.num("venue_id", 0));
        c.msg = "上传成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", UserRoutes.saveFile(s, "goods", up));
        return d;
    }

    /** Fills a gift from GetGoodsAddBody / GetGoodsEditBody; name, points and stock must be given. */
    static void fill(Goods g, Call c) {
        String name = c.text("goods_name").trim();
        if (name.isEmpty()) throw new Call.Fail(1, "请输入礼品名称");
        if (c.text("points").trim().isEmpty()) throw new Call.Fail(1, "请输入积分数值");
        int points = c.num("points", 0), stock = c.num("stock_total", -1);
        if (points < 0 || stock < 0) throw new Call.Fail(1, "积分和库存不能为负数");
        g.name = name;
        g.points = points;
        g.stock = stock;
        g.goodsType = c.num("goods_type", 1);
        g.categoryId = c.num("category_id", 0);
        g.perLimit = c.num("per_limit", 0);
        g.price = c.text("goods_price");
        g.linePrice = c.text("line_price");
        g.sellingDesc = c.text("selling_desc");
        g.content = c.text("content");
        g.salesInitial = c.num("sales_initial", 0);
        g.images = c.list("thumb");
    }

    static Object add(SaasServer s, Call c) {
        Store st = s.store;
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User by = staff(st, c, v.id);
        Goods g = new Goods();
        fill(g, c);
        if (g.images.isEmpty()) throw new Call.Fail(1, "请选择礼品照片");
        g.id = st.points.next++;
        g.venueId = v.id;
        // the gift's mini-program code (its page path is inferred), served as GET /files/NAME
        g.wxapp = PhotoRoutes.save(s, "goods" + g.id + "_wxapp", ".png", QrCode.png("pages/integral/goodsDetail?goods_id=" + g.id, 6));
        st.points.goods.add(g);
        log(st, g, by, "新增礼品，库存" + g.stock);
        c.msg = "添加成功";
        return view(st, g);
    }

    /** GetGoodsEditBody; button "upStock" is the stock change of the lists' restock dialogs. */
    static Object edit(Store st, Call c) {
        Goods g = goods(st, c.num("goods_id", 0));
        Store.User by = staff(st, c, g.venueId);
        int before = g.stock;
        fill(g, c);
        log(st, g, by, "upStock".equals(c.text("button")) ? "修改库存 " + before + " → " + g.stock : "编辑礼品，库存" + g.stock);
        c.msg = "修改成功";
        return new ArrayList<>();
    }

    /** GetGoodsstateBody / GetGoodsXiajiaBody {goodsId, state}: 20 shelves, 30 takes off. */
    static Object state(Store st, Call c) {
        Goods g = goods(st, c.num("goodsId", 0));
        Store.User by = staff(st, c, g.venueId);
        int to = c.num("state", 0);
        if (to != 20 && to != 30) throw new Call.Fail(1, "不支持的状态 " + to);
        if (to == 20 && g.stock <= 0) throw new Call.Fail(1, "库存不足，请先补货");
        g.status = to;
        log(st, g, by, to == 20 ? "上架" : "下架");
        c.msg = to == 20 ? "上架成功" : "下架成功";
        return new ArrayList<>();
    }

    /** GetGoodsDeleteBody {goodsIds}: a gift that members have exchanged stays. */
    static Object delete(Store st, Call c) {
        Goods g = goods(st, c.num("goodsIds", 0));
        staff(st, c, g.venueId);
        for (Exchange e : st.points.exchanges)
            if (e.goodsId == g.id) throw new Call.Fail(1, "礼品已有兑换记录，不能删除");
        st.points.goods.remove(g);
        c.msg = "删除成功";
        return new ArrayList<>();
    }

    /** GetGoodsDetailBody {goods_id, user_id} -> GetGoodsData {goods}; isConvert: the user has exchanged it. */
    static Object detail(Store st, Call c) {
        Goods g = goods(st, c.num("goods_id", 0));
        Map<String, Object> d = view(st, g);
        int uid = c.num("user_id", 0), got = 0;
        for (Exchange e : st.points.exchanges) if (e.goodsId == g.id && e.userId == uid) got = 1;
        d.put("isConvert", got);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("goods", d);
        return out;
    }

    /** GetGoodsListsBody {venue_id, status} -> GetGoodsListsData {list}, oldest first. */
    static Object lists(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int want = c.num("status", 20);
        List<Object> list = new ArrayList<>();
        for (Goods g : st.points.goods) {
            int s = status(g);
            if (g.venueId == v.id && (s == want || (want == 70 && (s == 30 || s == 40)))) list.add(view(st, g));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        return d;
    }

    /** GetGoodsOperateLogListBody {goods_id, page, page_size}: newest first. */
    static Object stockLog(Store st, Call c) {
        Goods g = goods(st, c.num("goods_id", 0));
        staff(st, c, g.venueId);
        List<Object> all = new ArrayList<>();
        for (int i = st.points.logs.size() - 1; i >= 0; i--) {
            StockLog l = st.points.logs.get(i);
            if (l.goodsId != g.id) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", l.id);
            d.put("goods_id", g.id);
            d.put("operate_record", l.record);
            d.put("operator_id", l.operatorId);
            d.put("create_time", l.time);
            Map<String, Object> gv = new LinkedHashMap<>();
            gv.put("goods_id", g.id);
            gv.put("goods_name", g.name);
            gv.put("url", g.images.isEmpty() ? null : g.images.get(0));
            d.put("goods", gv);
            d.put("images", images(g));
            Store.User u = st.users.get(l.operatorId);
            d.put("user", u == null ? null : user(u));
            all.add(d);
        }
        return MemberRoutes.page(all, c.num("page", 1), c.num("page_size", 20), false);
    }

    static PointLog addPoints(Store st, int venueId, int userId, int value, String describe) {
        Store.Member m = st.member(venueId, userId);
        if (m == null) throw new IllegalArgumentException("user " + userId + " is not in venue " + venueId);
        m.score += value;
        PointLog l = new PointLog();
        l.id = st.points.next++;
        l.venueId = venueId;
        l.userId = userId;
        l.value = value;
        l.describe = describe;
        st.points.pointLogs.add(l);
        return l;
    }

    /** Form {goods_id}: the signed-in user exchanges the gift for its points. */
    static Object exchange(Store st, Call c) {
        Goods g = goods(st, c.num("goods_id", 0));
        Integer uid = c.sessionUser(st);
        if (uid == null) throw new Call.Fail(401, "请先登录");
        Store.Member m = st.member(g.venueId, uid);
        if (m == null) throw new Call.Fail(1, "您不是该场馆的会员");
        if (g.stock <= 0) throw new Call.Fail(1, "礼品库存不足");
        if (m.score < g.points) throw new Call.Fail(1, "积分不足");
        int mine = 0;
        for (Exchange e : st.points.exchanges) if (e.goodsId == g.id && e.userId == uid) mine++;
        int limit = g.perLimit < 0 ? 1 : g.perLimit; // -1: once each, 0: no limit
        if (limit > 0 && mine >= limit) throw new Call.Fail(1, "已达兑换次数上限");
        Exchange e = new Exchange();
        e.id = st.points.next++;
        e.goodsId = g.id;
        e.userId = uid;
        e.venueId = g.venueId;
        st.points.exchanges.add(e);
        g.stock--;
        addPoints(st, g.venueId, uid, -g.points, "兑换礼品：" + g.name);
        log(st, g, st.users.get(uid), "兑换 -1，库存" + g.stock);
        c.msg = "兑换成功";
        return "";
    }

    /** VerifyCouponListBody {venue_id, scene, page, page_size} (+ goods_id): scene 101 lists the exchanges, newest first. */
    static Object exchanges(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int scene = c.num("scene", 0), goodsId = c.num("goods_id", 0);
        List<Object> all = new ArrayList<>();
        for (int i = st.points.exchanges.size() - 1; i >= 0 && scene == 101; i--) {
            Exchange e = st.points.exchanges.get(i);
            if (e.venueId != v.id || (goodsId != 0 && e.goodsId != goodsId)) continue;
            Store.User u = st.users.get(e.userId), by = st.users.get(e.verifierId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_coupon_id", e.id);
            d.put("coupon_id", 0);
            d.put("coupon_code", "E" + e.id);
            d.put("is_use", e.used ? 1 : 0);
            d.put("user_id", e.userId);
            d.put("verifier", e.verifierId);
            d.put("venue_id", e.venueId);
            d.put("create_time", String.valueOf(e.time));
            d.put("verifiy_time", 0);
            d.put("verifier_user", by == null ? null : user(by));
            Goods g = null;
            for (Goods x : st.points.goods) if (x.id == e.goodsId) g = x;
            d.put("goods", g == null ? null : view(st, g));
            d.put("phone", u.phone);
            d.put("customer", user(u));
            all.add(d);
        }
        return MemberRoutes.page(all, c.num("page", 1), c.num("page_size", 20), false);
    }

    /** A member's place in the ranking, as MaxScoreUsersData. */
    static Map<String, Object> ranked(Store st, Store.Member m) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.userId);
        d.put("status", 1);
        d.put("create_dt", m.createDt);
        d.put("venue_id", m.venueId);
        d.put("user_id", m.userId);
        d.put("score", String.valueOf(m.score));
        d.put("is_staff", StaffRoutes.isStaff(m) ? 1 : 0);
        d.put("is_admin", m.isAdmin);
        d.put("rules_no", String.join(",", m.rules));
        d.put("user", user(st.users.get(m.userId)));
        return d;
    }

    /** The venue's live members, highest score first. */
    static List<Store.Member> byScore(Store st, int venueId) {
        List<Store.Member> out = new ArrayList<>();
        for (Store.Member m : st.membersOf(venueId)) if (!st.users.get(m.userId).cancelled) out.add(m);
        out.sort(Comparator.comparingInt((Store.Member m) -> -m.score));
        return out;
    }

    /** DashboardBody {venue_id} -> MaxScoreUsers: the top three, and the members in bands of 500 points (highest band first). */
    static Object dashboard(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        List<Store.Member> all = byScore(st, v.id);
        List<Object> top = new ArrayList<>(), ranges = new ArrayList<>();
        for (Store.Member m : all) if (m.score > 0 && top.size() < 3) top.add(ranked(st, m));
        int highest = all.isEmpty() ? 0 : Math.max(0, all.get(0).score);
        for (int min = highest / 500 * 500; min >= 0; min -= 500) {
            List<Object> users = new ArrayList<>();
            int num = 0;
            for (Store.Member m : all)
                if (m.score >= min && m.score < min + 500) {
                    num++;
                    if (users.size() < 3) users.add(ranked(st, m));
                }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("min", min);
            r.put("max", min + 500);
            r.put("num", num);
            r.put("users", users);
            ranges.add(r);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("MaxScoreUsers", top);
        d.put("UserPointRange", ranges);
        return d;
    }

    /** GetUserListsBody {venue_id, range_min, range_max, order_by} -> {list: page of MaxScoreUsersData}. */
    static Object ranking(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        int min = c.num("range_min", 0), max = c.num("range_max", Integer.MAX_VALUE);
        List<Object> found = new ArrayList<>();
        List<Store.Member> all = byScore(st, v.id);
        if ("asc".equals(c.text("order_by"))) java.util.Collections.reverse(all);
        for (Store.Member m : all) if (m.score >= min && m.score <= max) found.add(ranked(st, m));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", MemberRoutes.page(found, c.num("page", 1), c.num("page_size", 20), false));
        return d;
    }

    /** Multipart {venue_id, user_id, page, page_size} -> {list: page of DataX1}, newest first. */
    static Object pointLog(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User u = UserRoutes.liveUser(st, c.need("user_id"));
        List<Object> all = new ArrayList<>();
        for (int i = st.points.pointLogs.size() - 1; i >= 0; i--) {
            PointLog l = st.points.pointLogs.get(i);
            if (l.venueId != v.id || l.userId != u.id) continue;
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("type", l.value < 0 ? "dec" : "inc");
            value.put("value", String.valueOf(l.value));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("create_time", l.time);
            d.put("describe", l.describe);
            d.put("extend_data", "");
            d.put("log_id", l.id);
            d.put("user", user(u));
            d.put("user_id", u.id);
            d.put("value", value);
            d.put("venue_id", v.id);
            all.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", MemberRoutes.page(all, c.num("page", 1), c.num("page_size", 20), true));
        return d;
    }

    /** Multipart {venue_id} -> the rules that were set, as Dataasa {key, name, unit, value}. */
    static Object rules(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Map<String, Integer> set = st.points.rules.getOrDefault(v.id, new LinkedHashMap<>());
        List<Object> out = new ArrayList<>();
        for (String[] r : RULES) {
            if (!set.containsKey(r[0])) continue;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("key", r[0]);
            d.put("name", r[1]);
            d.put("unit", r[2]);
            d.put("value", String.valueOf(set.get(r[0])));
            out.add(d);
        }
        return out;
    }

    /** Multipart {venue_id, key, value}; the app looks for "成功" in the answer. */
    static Object setRule(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        staff(st, c, v.id);
        String key = c.text("key");
        boolean known = false;
        for (String[] r : RULES) known |= r[0].equals(key);
        if (!known) throw new Call.Fail(1, "规则不存在");
        int value = c.num("value", -1);
        if (value < 0) throw new Call.Fail(1, "积分不能为负数");
        st.points.rules.computeIfAbsent(v.id, k -> new LinkedHashMap<>()).put(key, value);
        c.msg = "修改成功";
        return "";
    }

    /** Multipart {venue_id, module} -> 1 when the module is on, else 0 (the app reads the last digit of the answer). */
    static Object module(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        String status = st.points.modules.getOrDefault(v.id, new LinkedHashMap<>()).get(c.text("module"));
        return "available".equals(status) ? 1 : 0;
    }

    /** SetVenueModuleBody {venue_id, module, status: "available" | "unavailable"}. */
    static Object setModule(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        staff(st, c, v.id);
        String status = c.text("status");
        if (!status.equals("available") && !status.equals("unavailable")) throw new Call.Fail(1, "状态错误");
        st.points.modules.computeIfAbsent(v.id, k -> new LinkedHashMap<>()).put(c.need("module"), status);
        c.msg = "设置成功";
        return "";
    }

    /** GetIntegralResetTimeBody {venue_id} -> {time}: "" before the first reset. */
    static Object resetTime(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("time", st.points.resetTimes.getOrDefault(v.id, ""));
        return d;
    }

    /** Multipart {venue_id, code}: the code sent to the signed-in user's phone (use integral_reset) zeroes every member's points. */
    static Object reset(Store st, Call c) {
        Store.Venue v = VenueRoutes.venue(st, c);
        Store.User by = staff(st, c, v.id);
        Store.Sms sms = st.sms.get(by.phone);
        if (sms == null || !"integral_reset".equals(sms.useNo)) throw new Call.Fail(1, "验证码错误");
        AuthRoutes.checkCode(st, by.phone, c.str("code"), 1);
        boolean any = false;
        for (Store.Member m : st.membersOf(v.id)) any |= m.score != 0;
        if (!any) throw new Call.Fail(1, "当前场馆不需要积分清零操作");
        for (Store.Member m : st.membersOf(v.id))
            if (m.score != 0) addPoints(st, v.id, m.userId, -m.score, "积分清零");
        st.points.resetTimes.put(v.id, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        c.msg = "积分清零成功";
        return "";
    }
}
