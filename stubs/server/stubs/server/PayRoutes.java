/*
 * Stand-in for the app's SaaS backend (test/run use only): the training corner's orders. A free
 * good (can_free, put in by a test's or run's own call) opens the 7-day trial once per user at
 * once; any other good gets an unpaid order that WeChat Pay would take. Such an order becomes paid
 * only by a test's or run's own call (SaasServer.payLatestOrder, standing for WeChat Pay's notice to
 * the backend; POST /_stub/payOrder user_id for a run), which extends the user's studio by the
 * good's days; checkOrder answers from that.
 */
package stubs.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class PayRoutes {
    static final long DAY = 24L * 3600 * 1000;
    static final int TRIAL_DAYS = 7; // as VipActivity's trial dialog tells the user

    static final class Order {
        String outTradeNo;
        int userId, venueId;
        Store.Good good;
        boolean paid;
    }

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/vip/pre_pay_android", c -> prePay(st, c));
        s.route("pt/vip/checkOrder", c -> check(st, c));
        s.route("_stub/payOrder", StubRoutes.post(c -> s.payLatestOrder(c.num("user_id", 0))));
    }

    /** The user's own personal studio: the venue whose service the training corner's goods extend. */
    static Store.Venue studio(Store st, int userId) {
        for (Store.Member m : st.venuesOf(userId))
            if (m.isAdmin == 1 && "personal".equals(st.venues.get(m.venueId).kindNo)) return st.venues.get(m.venueId);
        throw new Call.Fail(1, "您还未开通训练角");
    }

    static void extend(Store.Venue v, int days) {
        v.serviceEndTime = Math.max(v.serviceEndTime, System.currentTimeMillis()) + days * DAY;
    }

    /** PayAndroidBody {user_id, goods_id} -> PayOrder {order: WxPayInfo}; code 300: the trial is open. */
    static Object prePay(Store st, Call c) {
        Store.User u = st.user(c.need("user_id"));
        if (u == null) throw new Call.Fail(1, "用户不存在");
        Store.Good g = null;
        for (Store.Good x : st.goods) if (x.productId.equals(c.need("goods_id"))) g = x;
        if (g == null) throw new Call.Fail(1, "商品不存在");
        Store.Venue v = studio(st, u.id);
        Map<String, Object> o = new LinkedHashMap<>();
        if (g.canFree) {
            if (!st.trialUsers.add(u.id)) throw new Call.Fail(1, "每位用户仅一次试用机会");
            extend(v, TRIAL_DAYS);
            o.put("code", 300);
        } else {
            Order order = new Order();
            order.outTradeNo = "TWO" + System.currentTimeMillis() + st.orders.size();
            order.userId = u.id;
            order.venueId = v.id;
            order.good = g;
            st.orders.add(order);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            o.put("appid", "WECHAT_APP_ID"); // no real merchant settings in the stand-in
            o.put("mch_id", "MCH_ID");
            o.put("noncestr", nonce);
            o.put("out_trade_no", order.outTradeNo);
            o.put("package", "Sign=WXPay");
            o.put("prepay_id", prepayId);
            // WeChat Pay's APP payment sign covers appid, noncestr, package, partnerid, prepayid
            // and timestamp, and the merchant key is appended before the uppercase MD5. This stub
            // signs only noncestr, package, prepayid and timestamp, with no appid, partnerid or
            // key.
            o.put("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId + "&timestamp=" + time));
            o.put("timestamp", time);
            o.put("trade_type", "APP");
            o.put("code", 200);
        }
        o.put("venue_id", String.valueOf(v.id));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order", o);
        return d;
    }

    /** GET out_trade_no, user_id, goods_id -> CheckOrder {venue_id} once the order is paid. */
    static Object check(Store st, Call c) {
        for (Order o : st.orders)
            if (o.outTradeNo.equals(c.text("out_trade_no")) && String.valueOf(o.userId).equals(c.text("user_id"))
                    && o.good.productId.equals(c.text("goods_id"))) {
                if (!o.paid) throw new Call.Fail(1, "订单未支付");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("venue_id", String.valueOf(o.venueId));
                return d;
            }
        throw new Call.Fail(1, "订单不存在");
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, h));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
