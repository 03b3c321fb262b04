/*
 * Stand-in for the app's SaaS backend (test/run use only): the VIP ("训练角") goods that the app
 * offers for sale. The list holds only what a test or run put in (SaasServer.addAndroidGood or
 * POST /_stub/goods); nothing here sells, pays or extends a service.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VipRoutes {
    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Vip/android_goods_list", c -> goods(st));
    }

    /** GET -> Goods {goods: [GoodInfo]}. */
    static Object goods(Store st) {
        List<Object> list = new ArrayList<>();
        for (Store.Good g : st.goods) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("desc_product_name", g.descProductName);
            d.put("free_product_name", g.freeProductName);
            d.put("original_price", g.originalPrice);
            d.put("price", g.price);
            d.put("product_id", g.productId);
            d.put("product_name", g.productName);
            d.put("can_free", g.canFree);
            list.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods", list);
        return d;
    }
}
