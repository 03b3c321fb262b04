/*
 * Stand-in for the app's SaaS backend (test/run use only): SMS codes, sign-in, sign-up and account
 * cancellation. A code is 4 random digits made per phone number; it is printed to stdout and can be
 * read with SaasServer.smsCode(phone) or GET /_stub/sms?phone=...
 * Sign-in answers (read from LoginActivity): rst 0 signed in (sets the session cookie), 1 phone not
 * registered yet, 3 wrong code, 10000 account cancelled.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AuthRoutes {
    static final String COOKIE = "session_id";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SaasServer s) {
        Store st = s.store;
        s.route("pt/Prelead/sendSms", c -> sendSms(st, c));
        s.route("pt/Prelead/checkSignin", c -> checkSignin(st, c));
        s.route("pt/Prelead/checkSignupRB", c -> signUp(st, c));
        s.route("pt/Prelead/cancellation", c -> cancel(st, c));
    }

    static String phone(Call c, String field) {
        String p = c.text(field).trim();
        if (p.isEmpty()) throw new Call.Fail(1, "请输入手机号");
        if (!p.matches("1\\d{10}")) throw new Call.Fail(1, "手机号格式错误");
        return p;
    }

    /** GetSmsBody {phone_no, use_no} (JSON, or multipart from VerbActivity) -> SmsBean. */
    static Object sendSms(Store st, Call c) {
        String phone = phone(c, "phone_no");
        String use = c.text("use_no").isEmpty() ? "signin_pt" : c.text("use_no");
        if (use.startsWith("cancellation")) {
            Store.User u = st.userByPhone(phone);
            if (u == null || u.cancelled) throw new Call.Fail(1, "该手机号未注册");
        }
        Store.Sms sms = new Store.Sms();
        sms.code = String.format("%04d", RANDOM.nextInt(10000));
        sms.useNo = use;
        sms.sentAt = System.currentTimeMillis();
        st.sms.put(phone, sms);
        System.out.println("[saas-stub] SMS code for " + phone + " (" + use + "): " + sms.code);
        c.msg = "短信验证码发送成功"; // VerbActivity looks for this text in the raw answer
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("BizId", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        d.put("Code", "OK");
        d.put("Message", "OK");
        d.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        return d;
    }

    /** Checks and uses up the code last sent to the phone. */
    static void checkCode(Store st, String phone, String code, int failRst) {
        Store.Sms sms = st.sms.get(phone);
        if (code == null || code.trim().isEmpty()) throw new Call.Fail(failRst, "请输入验证码");
        if (sms == null || !sms.code.equals(code.trim())) throw new Call.Fail(failRst, "验证码错误");
        st.sms.remove(phone);
    }

    /** LoginBody {field: "phone_no", value: phone, verifycode: code} -> LoginBean {id, name, phone_no, mobile}. */
    static Object checkSignin(Store st, Call c) {
        String field = c.text("field");
        if (!field.isEmpty() && !field.equals("phone_no")) throw new Call.Fail(2, "不支持的登录方式 " + field);
        String phone = phone(c, "value");
        Store.Sms sms = st.sms.get(phone);
        if (sms == null || !sms.code.equals(c.text("verifycode").trim())) throw new Call.Fail(3, "验证码错误");
        Store.User u = st.userByPhone(phone);
        if (u != null && u.cancelled) throw new Call.Fail(10000, "该账号已注销");
        if (u == null) throw new Call.Fail(1, "该手机号未注册"); // the code stays valid for the sign-up that follows
        st.sms.remove(phone);
        signIn(st, c, u);
        c.msg = "登录成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("name", u.name);
        d.put("phone_no", u.phone);
        d.put("mobile", u.phone);
        return d;
    }

    static void signIn(Store st, Call c, Store.User u) {
        c.setCookie = COOKIE + "=" + st.newLoginToken(u.id) + "; Path=/; HttpOnly";
    }

    /** SignupRBBody {phone_no, name, sex, birthday, height, weight} -> RegisterBean {id, name, phone_no}. */
    static Object signUp(Store st, Call c) {
        String phone = phone(c, "phone_no");
        String name = c.text("name").trim();
        if (name.isEmpty()) throw new Call.Fail(1, "请输入姓名");
        Store.User old = st.userByPhone(phone);
        if (old != null && old.cancelled) throw new Call.Fail(10000, "该账号已注销");
        if (old != null) throw new Call.Fail(1, "该手机号已注册");
        Store.User u = st.addUser(phone);
        u.name = name;
        u.sex = c.num("sex", 0);
        u.birthday = c.text("birthday");
        u.height = c.num("height", 0);
        u.weight = c.dbl("weight", 0);
        signIn(st, c, u);
        c.msg = "注册成功";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(u.id));
        d.put("name", u.name);
        d.put("phone_no", u.phone);
        return d;
    }

    /** Query phone, code: cancels the account; later sign-ins of the phone answer rst 10000. */
    static Object cancel(Store st, Call c) {
        String phone = phone(c, "phone");
        Store.User u = st.userByPhone(phone);
        if (u == null || u.cancelled) throw new Call.Fail(1, "该手机号未注册");
        checkCode(st, phone, c.str("code"), 1);
        u.cancelled = true;
        u.status = 0;
        st.sessions.values().removeIf(id -> id == u.id);
        c.msg = "注销成功";
        return "";
    }
}
