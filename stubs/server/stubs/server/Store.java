/*
 * Stand-in for the app's SaaS backend (test/run use only): the in-memory data that the stub server
 * keeps. Everything here was sent by the app or put in by a test's or run's own call; nothing is
 * made up. New venues are unpaid (service_end_time 0) and of the basic type.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final class User {
        int id;
        String phone = "", name = "", birthday = "", iconUrl = "", email = "", no = "";
        int sex, height, staticHr, maxHr, status = 1;
        double weight;
        String createDt = now();
        boolean cancelled;
    }

    static final class Venue {
        int id, createUserId;
        String name = "", kindNo = "", logoUrl = "", introduce = "", contactInfo = "", modules = "";
        String city = "", detail = "", province = "";
        String vipType = "basic";
        long serviceEndTime; // epoch milliseconds, 0 = never paid
        String createDt = now();
        List<String> imgUrls = new ArrayList<>(); // showcase pictures (场馆风采)
    }

    /** A user's place in a venue: a member (customer) with no rules, or staff with rules. */
    static final class Member {
        int userId, venueId, isAdmin, score;
        List<String> rules = new ArrayList<>();
        String no = "", createDt = now();
    }

    static final class Course {
        String roomId;
        int venueId, sessionId, coachId;
        String kindNo = "";
        List<Integer> customerIds = new ArrayList<>();
        boolean off;
        String createDt = now();
        long sessionBegin; // epoch milliseconds of the running session's start
        final Map<Integer, Long> joins = new LinkedHashMap<>(); // member -> when they entered the running session
    }

    static final class Good {
        String productId = "", productName = "", descProductName = "", freeProductName = "", originalPrice = "";
        int price;
        boolean canFree;
        int days; // how long a bought good extends the studio's service
    }

    static final class Sms {
        String code, useNo;
        long sentAt;
    }

    /** A marketing activity: status 1 waiting to be published, 2 running, 3 stopped; coupon 0 for a new customer, 1 for the referrer. */
    static final class Activity {
        int id, venueId, status = 1, expireDay;
        String name = "", describe = "", phone = "", startTime = "", endTime = "", wxapp = "", createDt = now();
        final List<Coupon> coupons = new ArrayList<>();
    }

    static final class Coupon {
        int id, activityId, level;
        String name = "", reducePrice = "";
    }

    /** A coupon that a member took through a referrer's share; the member shows its code to be verified. */
    static final class UserCoupon {
        int id, couponId, activityId, venueId, userId, refereeId, verifier;
        String code;
        long createTime, verifyTime; // epoch seconds, verifyTime 0 = not used
    }

    /** A member opening an activity's page from a referrer's share. */
    static final class ActivityView {
        int activityId, venueId, userId, refereeId;
        long time; // epoch seconds
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Venue> venues = new LinkedHashMap<>();
    final List<Member> members = new ArrayList<>();
    final Map<String, Course> courses = new LinkedHashMap<>();
    final List<Good> goods = new ArrayList<>();
    final Map<String, Sms> sms = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new LinkedHashMap<>();
    final List<PayRoutes.Order> orders = new ArrayList<>();
    final java.util.Set<Integer> trialUsers = new java.util.HashSet<>(); // users who have had their trial
    final DeviceRoutes.Data devices = new DeviceRoutes.Data();
    final List<PhysicalRoutes.Record> physicalRecords = new ArrayList<>();
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final List<UserCoupon> userCoupons = new ArrayList<>();
    final List<ActivityView> activityViews = new ArrayList<>();
    int nextActivity = 1, nextCoupon = 1, nextUserCoupon = 1;
    final PointsRoutes.Data points = new PointsRoutes.Data();
    final BadgeRoutes.Data badges = new BadgeRoutes.Data();
    private int nextUser = 10001, nextVenue = 101, nextCourse = 1, nextSession = 1;
    MineRoutes.AppVersion androidVersion; // the newest Android build on offer, put in by a test or run

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    User addUser(String phone) {
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User user(String id) {
        try { return users.get(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }

    Venue addVenue(String name, String kindNo, int createUserId) {
        Venue v = new Venue();
        v.id = nextVenue++;
        v.name = name;
        v.kindNo = kindNo == null ? "" : kindNo;
        v.createUserId = createUserId;
        venues.put(v.id, v);
        return v;
    }

    Venue venue(String id) {
        try { return venues.get(Integer.parseInt(id.trim())); } catch (RuntimeException e) { return null; }
    }

    Member member(int venueId, int userId) {
        for (Member m : members) if (m.venueId == venueId && m.userId == userId) return m;
        return null;
    }

    Member join(int venueId, int userId) {
        Member m = member(venueId, userId);
        if (m == null) {
            m = new Member();
            m.venueId = venueId;
            m.userId = userId;
            members.add(m);
        }
        return m;
    }

    List<Member> membersOf(int venueId) {
        List<Member> out = new ArrayList<>();
        for (Member m : members) if (m.venueId == venueId) out.add(m);
        return out;
    }

    List<Member> venuesOf(int userId) {
        List<Member> out = new ArrayList<>();
        for (Member m : members) if (m.userId == userId && venues.containsKey(m.venueId)) out.add(m);
        return out;
    }

    Course addCourse(int venueId, int coachId, String kindNo, List<Integer> customerIds) {
        Course c = new Course();
        c.roomId = "room" + (nextCourse++);
        c.venueId = venueId;
        c.coachId = coachId;
        c.kindNo = kindNo == null ? "" : kindNo;
        if (customerIds != null) c.customerIds.addAll(customerIds);
        courses.put(c.roomId, c);
        return c;
    }

    int newSessionId() {
        return nextSession++;
    }

    String newLoginToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Members' photos, photo comparisons and body-data records (PhotoRoutes). */
    final PhotoRoutes.Data photo = new PhotoRoutes.Data();
    /** A member's finished training session in a venue (one per member of a class), times in epoch ms. */
    static final class SessionRecord {
        int id, venueId, customerId, coachId;
        String kindNo = "", name = "";
        long startMillis, endMillis;
        double ck, cle;
    }

    final List<SessionRecord> sessionRecords = new ArrayList<>();

    /** The action library and members' training plans (PlanRoutes), and the sessions of ended classes (SessionRoutes). */
    final PlanRoutes.Data plans = new PlanRoutes.Data();
    final List<SessionRoutes.Run> runs = new ArrayList<>();

    /** Sessions of ended classes and step tests (BenchRoutes). */
    final BenchRoutes.Data bench = new BenchRoutes.Data();

    /** Ended group-class sessions (GroupClassRoutes). */
    final List<GroupClassRoutes.Ended> endedSessions = new ArrayList<>();
}
