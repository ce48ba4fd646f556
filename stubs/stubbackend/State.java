// Stub backend state: the in-memory users, products, orders, red packets, records and messages, and the logic of every API call.
package stubbackend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Nothing here persists: users, tokens, codes, orders and feedback live only in these static maps
 * and lists, each entry point is synchronized on the class so handler threads run one at a time,
 * and reset() puts back only the seeded products and notices.
 */
final class State {
    static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static final class Part {
        final String type;
        final byte[] data;

        Part(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final class User {
        String phone, password, uuid, realname, idCard, withdrawDay = "";
        int attestation, withdrawals;
        long balance, reward;
        boolean authorized;
        User inviter;
        Part avatar;
        final Date created = new Date();
        final List<String[]> cards = new ArrayList<>();
        final List<Packet> packets = new ArrayList<>();
        final List<Rec> recs = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Product {
        String id, name;
        int type, status, deadline, packetLimit;
        double rate, add;
        long min, max, target, collected;
        Date end;
    }

    static final class Order {
        String id, phone;
        User user;
        Product product;
        long amount;
        double addRate;
        Date time;
        boolean settled;
    }

    static final class Packet {
        String id, name;
        int type, dayLimit, dMin, dMax, status = 1;
        long amount, ruleMin;
        double rate;
        final Date issued = new Date();
    }

    static final class Rec {
        String name, dealType;
        long add, reduce;
        final Date time = new Date();
    }

    static final class Msg {
        String id, title, content;
        Date time;
    }

    static final long DAY = 86400000L;
    static final String LATEST = "1.2.0";
    static final String[][] BANNERS = {{"banner1", "新手福利"}, {"banner2", "安全保障"}};
    static final String[][] EVENTS = {{"event1", "注册送红包"}, {"event2", "邀请好友赚奖励"}, {"event3", "加息券限时领"}};
    static final String[][] SPLASH = {{"splash", "开屏活动"}};
    static final String[][] BANKS = {{"中国工商银行", "0102"}, {"中国农业银行", "0103"}, {"中国银行", "0104"}, {"中国建设银行", "0105"}, {"招商银行", "0308"}};
    static final String[][] PROVINCES = {{"北京市", "11"}, {"上海市", "31"}, {"浙江省", "33"}, {"广东省", "44"}};
    static final String[][] CITIES = {{"11", "北京市", "1000"}, {"31", "上海市", "2900"}, {"33", "杭州市", "3310"}, {"33", "宁波市", "3320"},
            {"33", "温州市", "3330"}, {"44", "广州市", "5810"}, {"44", "深圳市", "5840"}, {"44", "珠海市", "5850"}};

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String> imageCodes = new HashMap<>(), smsCodes = new HashMap<>();
    private static final List<Product> products = new ArrayList<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<Msg> notices = new ArrayList<>();
    private static final List<Object[]> feedback = new ArrayList<>();
    private static final Random random = new Random();
    private static int seq;

    static {
        reset();
    }

    static synchronized void reset() {
        users.clear();
        tokens.clear();
        imageCodes.clear();
        smsCodes.clear();
        products.clear();
        orders.clear();
        notices.clear();
        feedback.clear();
        seq = 0;
        product("1001", "新手专享1号", 1, 1, 0.085, 0.02, 30, 10000, 5000000, 10000000, 2350000, 1);
        product("1002", "新手专享2号", 1, 1, 0.09, 0, 60, 10000, 2000000, 5000000, 1200000, 1);
        product("1003", "新手专享3号", 1, 0, 0.08, 0.01, 15, 10000, 1000000, 3000000, 3000000, 1);
        product("2001", "精选理财A", 2, 1, 0.10, 0.005, 90, 100000, 10000000, 50000000, 18000000, 1);
        product("2002", "精选理财B", 2, 1, 0.11, 0, 180, 100000, 20000000, 100000000, 45000000, 0);
        product("2003", "精选理财C", 2, 1, 0.12, 0.01, 365, 500000, 50000000, 200000000, 60000000, 2);
        product("2004", "稳盈宝30天", 2, -1, 0.095, 0, 30, 10000, 5000000, 20000000, 20000000, 1);
        notices.add(msg("平台上线公告", "平台正式上线,新用户注册即送新人红包。", ago(20)));
        notices.add(msg("春节放假安排", "春节期间充值、提现顺延至节后第一个工作日处理。", ago(10)));
        notices.add(msg("系统升级通知", "本周日凌晨0:00-2:00系统升级,期间暂停服务。", ago(2)));
    }

    private static void product(String id, String name, int type, int status, double rate, double add, int deadline,
                                long min, long max, long target, long collected, int packetLimit) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.type = type;
        p.status = status;
        p.rate = rate;
        p.add = add;
        p.deadline = deadline;
        p.min = min;
        p.max = max;
        p.target = target;
        p.collected = collected;
        p.packetLimit = packetLimit;
        // Fixed end dates: on sale (1) ends ten days ahead, sold out (0) ended two days ago, and
        // any other status ended deadline plus five days ago.
        p.end = ago(status == 1 ? -10 : status == 0 ? 2 : deadline + 5);
        Date last = p.end.before(new Date()) ? p.end : new Date();
        // Each seeded product with money collected gets up to three made-up orders, one day apart,
        // before its end or now, whichever is earlier; for 2350000 that is 783333, 783333, then
        // 783334 on the last so the parts sum exactly.
        for (int i = 2; i >= 0 && collected > 0; i--) {
            order(null, "13" + (7 + i) + "0000" + id, p, i == 0 ? collected - collected / 3 * 2 : collected / 3,
                    new Date(last.getTime() - (i + 1) * DAY));
        }
        products.add(p);
    }

    private static Order order(User u, String phone, Product p, long amount, Date time) {
        Order o = new Order();
        o.id = String.valueOf(++seq);
        o.user = u;
        o.phone = phone;
        o.product = p;
        o.amount = amount;
        o.time = time;
        orders.add(o);
        return o;
    }

    private static Msg msg(String title, String content, Date time) {
        Msg m = new Msg();
        m.id = String.valueOf(++seq);
        m.title = title;
        m.content = content;
        m.time = time;
        return m;
    }

    private static void packet(User u, int type, String name, long amount, double rate, int dayLimit, long ruleMin, int dMin, int dMax) {
        Packet k = new Packet();
        k.id = String.valueOf(++seq);
        k.type = type;
        k.name = name;
        k.amount = amount;
        k.rate = rate;
        k.dayLimit = dayLimit;
        k.ruleMin = ruleMin;
        k.dMin = dMin;
        k.dMax = dMax;
        u.packets.add(k);
    }

    private static void rec(User u, String name, String dealType, long add, long reduce) {
        Rec r = new Rec();
        r.name = name;
        r.dealType = dealType;
        r.add = add;
        r.reduce = reduce;
        u.recs.add(r);
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("code", 1, "msg", "成功");
        r.putAll(m(kv));
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return m("code", -1, "msg", msg);
    }

    private static Date ago(double days) {
        return new Date(new Date().getTime() - (long) (days * DAY));
    }

    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Amounts are whole fen; BigDecimal.longValue truncates, so "12.9" gives 12, and null or
     * unparsable text gives -1.
     */
    private static long fen(String s) {
        try {
            return new BigDecimal(s.trim()).longValue();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private static <T> List<T> rev(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> p) {
        long page = Math.max(1, fen(p.get("page"))), size = Math.max(1, fen(p.get("pageSize")) < 0 ? 10 : fen(p.get("pageSize")));
        int from = (int) Math.min(all.size(), (page - 1) * size), to = (int) Math.min(all.size(), from + size);
        return m("content", new ArrayList<>(all.subList(from, to)), "totalElements", all.size());
    }

    private static User user(Map<String, String> p) {
        User u = tokens.get(p.get("access_token"));
        if (u == null) throw new Fail(401, m("code", 401, "msg", "登录已失效,请重新登录"));
        return u;
    }

    private static Product product(String id) {
        for (Product p : products) if (p.id.equals(id)) return p;
        return null;
    }

    private static Packet packet(User u, String id) {
        for (Packet k : u.packets) if (k.id.equals(id)) return k;
        return null;
    }

    private static int status(Packet k) {
        // Expiry is only computed on read: a status-1 packet older than dayLimit days reads as -1
        // while its stored status stays 1.
        return k.status == 1 && new Date().getTime() > k.issued.getTime() + k.dayLimit * DAY ? -1 : k.status;
    }

    private static int status(Order o) {
        // Order status has no processing step: 8 once the product is closed (-1) or deadline days
        // have passed since purchase, otherwise 6 if the product is sold out and 4 if not.
        if (o.product.status == -1 || new Date().getTime() - o.time.getTime() >= o.product.deadline * DAY) return 8;
        return o.product.status == 0 ? 6 : 4;
    }

    private static long interest(Order o, long days) {
        // Simple interest over a 365-day year: 1000000 fen at 0.085 + 0.02 for 30 days gives
        // 1000000 * 0.105 * 30 / 365, truncated to 8630.
        return (long) (o.amount * (o.product.rate + o.product.add + o.addRate) * days / 365);
    }

    private static int remaining(User u) {
        // Three withdrawals per calendar day; a new date string resets the count.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(u.withdrawDay) ? 3 - u.withdrawals : 3;
    }

    private static boolean imageOk(Map<String, String> p) {
        String c = imageCodes.get(p.get("phone"));
        return c != null && c.equals(p.get("imageCode"));
    }

    private static String mask(String phone) {
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Pays back matured orders: principal and interest go to the balance once. */
    private static void settle(User u) {
        for (Order o : orders) {
            if (o.user == u && !o.settled && status(o) == 8) {
                o.settled = true;
                long back = o.amount + interest(o, o.product.deadline);
                u.balance += back;
                rec(u, "回款-" + o.product.name, "2", back, 0);
            }
        }
    }

    private static void credit(User u, long fen) {
        u.balance += fen;
        rec(u, "充值", "1", fen, 0);
    }

    private static Map<String, String> params(String base) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("CustomerServicePhone", "400-000-0000");
        r.put("InvateUserRegisterURL", base + "/h5/register?invateCode={invateCode}");
        r.put("share_title_Android", "注册即送新人红包");
        r.put("share_content_text_Android", "我在这里理财,新用户注册即领新人红包,快来一起赚收益吧!");
        r.put("ANDROID_VERSION", LATEST);
        return r;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part is cut at its first non-digit and missing parts count as 0, so
            // "1.2.0-beta" and "1.2" both equal "1.2.0".
            long d = (i < x.length ? fen(x[i].replaceAll("\\D.*", "")) : 0) - (i < y.length ? fen(y[i].replaceAll("\\D.*", "")) : 0);
            if (d != 0) return d < 0 ? -1 : 1;
        }
        return 0;
    }

    // ---- view objects (field names as the app's beans) ----

    private static Map<String, Object> productVO(Product p) {
        return m("id", p.id, "name", p.name, "type", p.type, "rate", p.rate, "platformAddRate", p.add, "deadline", p.deadline,
                "minQuota", "" + p.min, "maxQuota", "" + p.max, "targetAmount", "" + p.target, "collectedAmount", "" + p.collected,
                "remainAmount", "" + (p.target - p.collected), "redPacketLimit", p.packetLimit, "endDate", fmt(p.end),
                "productEasyStatus", m("value", p.status), "productShowVO", m("productId", p.id));
    }

    private static List<Object> productVOs() {
        List<Product> l = new ArrayList<>(products);
        l.sort(Comparator.comparingInt(p -> -p.status));
        List<Object> r = new ArrayList<>();
        for (Product p : l) r.add(productVO(p));
        return r;
    }

    private static Map<String, Object> packetVO(Packet k) {
        return m("id", k.id, "status", status(k), "createTime", fmt(k.issued), "redPacketVO", m("name", k.name, "type", k.type,
                "amount", "" + k.amount, "rate", k.rate, "dayLimit", k.dayLimit, "redPacketRuleVO",
                m("orderFormAmountMin", "" + k.ruleMin, "productDeadlineMin", k.dMin, "productDeadlineMax", k.dMax)));
    }

    private static List<Object> images(String[][] items, String base) {
        List<Object> r = new ArrayList<>();
        for (String[] i : items) r.add(m("path", base + "/static/" + i[0] + ".png", "redirectUrl", base + "/h5/" + i[0], "title", i[1]));
        return r;
    }

    static String title(String name) {
        for (String[][] items : new String[][][]{BANNERS, EVENTS, SPLASH}) for (String[] i : items) if (i[0].equals(name)) return i[1];
        return name;
    }

    // ---- API calls: path under /api/ ----

    static synchronized Object api(String path, Map<String, String> p, Map<String, Part> files, String base) {
        User u;
        Product pr;
        List<Object> l = new ArrayList<>();
        switch (path) {
            case "splash":
                return ok("path", base + "/static/splash.png", "redirectUrl", base + "/h5/splash");
            case "home":
                return ok("bannerVOs", images(BANNERS, base), "productVOs", productVOs());
            case "system/params":
                for (Map.Entry<String, String> e : params(base).entrySet()) l.add(m("code", e.getKey(), "value", e.getValue()));
                return ok("sysParamVOs", l);
            case "app/version":
                // Only a code naming a key of params(), such as ANDROID_VERSION, can report an
                // update; any other code or a missing version answers code 0.
                String latest = params(base).get(p.get("code"));
                if (latest == null || p.get("version") == null || compareVersions(p.get("version"), latest) >= 0)
                    return m("code", 0, "msg", "已是最新版本");
                return ok("msg", "发现新版本" + latest, "version", latest, "downLoadUrl", base + "/download/update.apk");
            case "user/check":
                if (!imageOk(p)) return fail("图形验证码错误");
                return users.containsKey(p.get("phone")) ? ok() : m("code", 9001, "msg", "该账号没有注册");
            case "oauth/token":
                u = users.get(p.get("phone"));
                if (u == null || !u.password.equals(p.get("password")))
                    throw new Fail(400, m("error", "invalid_grant", "error_description", "账号或密码错误"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return m("access_token", token, "token_type", "bearer");
            case "sms/send":
                if (!imageOk(p)) return fail("图形验证码错误");
                // No SMS is sent: the six-digit code is printed to standard output and kept for
                // the "sms" hook and for register and user/password.
                String sms = digits(6);
                smsCodes.put(p.get("phone"), sms);
                System.out.println("sms code for " + p.get("phone") + ": " + sms);
                return ok("msg", "短信发送成功");
            case "user/register":
                return register(p);
            case "user/password":
                if (smsCodes.get(p.get("phone")) == null || !smsCodes.get(p.get("phone")).equals(p.get("smsCode"))) return fail("短信验证码错误");
                u = users.get(p.get("phone"));
                if (u == null) return m("code", 9001, "msg", "该账号没有注册");
                if (empty(p.get("password"))) return fail("密码不能为空");
                u.password = p.get("password");
                return ok("msg", "修改成功");
            case "user/detail":
                u = user(p);
                settle(u);
                long yesterday = 0, total = 0;
                for (Order o : orders) {
                    if (o.user != u) continue;
                    // Total income counts whole days since purchase, capped at the deadline;
                    // yesterday adds one day's interest for each order from its first full day
                    // through its deadline.
                    long days = (new Date().getTime() - o.time.getTime()) / DAY;
                    total += interest(o, Math.min(days, o.product.deadline));
                    if (days >= 1 && days <= o.product.deadline) yesterday += interest(o, 1);
                }
                Map<String, Object> property = m("poolAmount", "" + u.balance);
                return ok("userVO", m("phone", u.phone, "attestation", u.attestation, "uuid", u.uuid, "realname", u.realname,
                        "idCard", u.idCard, "remainingWithdrawals", remaining(u), "avatar", u.avatar == null ? null : base + "/avatar/" + u.uuid,
                        "propertyVO", property), "propertyVO", property, "yesterDayIncome", "" + yesterday, "totalIncome", "" + total);
            case "user/banks":
                for (String[] c : user(p).cards) l.add(m("bankName", c[0], "bankNumber", c[1], "provinceName", c[2], "cityName", c[3]));
                return ok("userBankVOs", l);
            case "user/authorized":
                u = users.get(p.get("mobile"));
                return u == null ? fail("用户不存在") : ok("isAuthorized", u.authorized ? "1" : "2");
            case "user/withdraw":
                return withdraw(user(p), fen(p.get("amount")));
            case "product/list":
                return ok("investmentPageVO", page(productVOs(), p));
            case "product/detail":
                pr = product(p.get("productId"));
                return pr == null ? fail("产品不存在") : ok("productVO", productVO(pr));
            case "product/records":
                for (Order o : rev(orders))
                    if (o.product.id.equals(p.get("productId")))
                        l.add(m("userVO", m("phone", mask(o.phone)), "orderAmount", "" + o.amount, "paymentTime", fmt(o.time)));
                return ok("investmentPageVO", page(l, p));
            case "redpacket/usable":
                u = user(p);
                pr = product(p.get("productId"));
                for (Packet k : u.packets)
                    if (pr != null && pr.packetLimit > 0 && status(k) == 1 && pr.deadline >= k.dMin && pr.deadline <= k.dMax) l.add(packetVO(k));
                return ok("userRedPacketVOs", l);
            case "order/apply":
                return apply(user(p), product(p.get("productId")), fen(p.get("amount")), p.get("userRedPacketIds"));
            case "redpacket/list":
                for (Packet k : user(p).packets)
                    if ((empty(p.get("type")) || p.get("type").equals("" + k.type)) && (empty(p.get("status")) || p.get("status").equals("" + status(k))))
                        l.add(packetVO(k));
                return ok("userRedPacketVOs", page(l, p));
            case "redpacket/use":
                return useCash(user(p), p.get("userRedPacketId"));
            case "message/list":
                u = user(p);
                for (Msg g : rev("user".equals(p.get("msgType")) ? u.msgs : notices)) {
                    String t = fmt(g.time);
                    // Appending "~", which sorts after digits and spaces, lets a date-only endTime
                    // still match times later that same day.
                    if ((empty(p.get("startTime")) || t.compareTo(p.get("startTime")) >= 0) && (empty(p.get("endTime")) || t.compareTo(p.get("endTime") + "~") <= 0))
                        l.add(m("id", g.id, "title", g.title, "content", g.content, "createTime", t));
                }
                return ok("msgPageVO", page(l, p));
            case "user/assets/records":
                u = user(p);
                settle(u);
                for (Rec r : rev(u.recs))
                    if (empty(p.get("dealType")) || p.get("dealType").equals(r.dealType))
                        l.add(m("name", r.name, "createTime", fmt(r.time), "amountAdd", "" + r.add, "amountReduce", "" + r.reduce, "dealType", r.dealType));
                return ok("userAssetsRecordVOPage", page(l, p));
            case "user/orders":
                u = user(p);
                settle(u);
                List<String> wanted = Arrays.asList((p.get("status") == null ? "" : p.get("status")).replace(" ", "").split(","));
                for (Order o : rev(orders))
                    if (o.user == u && (empty(p.get("status")) || wanted.contains("" + status(o))))
                        l.add(m("id", o.id, "status", status(o), "paymentAmount", "" + o.amount, "paymentTime", fmt(o.time), "productVO", productVO(o.product)));
                return ok("orderFormVOs", page(l, p));
            case "user/invites":
                u = user(p);
                for (User v : users.values())
                    if (v.inviter == u) l.add(m("beInvitedUserVO", m("phone", v.phone, "createTime", fmt(v.created)), "totalRewardAmount", "" + v.reward));
                return ok("beInvitedUserPage", page(l, p));
            case "feedback":
            case "feedback/image":
                u = user(p);
                if (empty(p.get("content"))) return fail("反馈内容不能为空");
                feedback.add(new Object[]{u, p.get("phone"), p.get("content"), files.get("uploadfile"), new Date()});
                return ok("msg", "提交成功");
            case "user/avatar":
                u = user(p);
                if (files.get("uploadfile") == null) return fail("上传失败,没有图片");
                u.avatar = files.get("uploadfile");
                return ok("avatar", base + "/avatar/" + u.uuid, "msg", "上传成功");
            case "found/list":
                return ok("basicImageVOPage", page(images(EVENTS, base), p));
            case "bank/list":
                for (String[] b : BANKS) l.add(m("bankName", b[0], "bankCode", b[1]));
                return ok("thirdpayFuiouBankCodeSupportVOs", l);
            case "area/provinces":
                for (String[] c : PROVINCES) l.add(m("provinceName", c[0], "provinceCode", c[1]));
                return ok("thirdpayFuiouCityVOS", l);
            case "area/cities":
                for (String[] c : CITIES) if (c[0].equals(p.get("provinceCode"))) l.add(m("cityName", c[1], "cityCode", c[2], "provinceCode", c[0]));
                return ok("thirdpayFuiouCityVOS", l);
            case "user/auth":
                return auth(user(p), p);
            default:
                throw new Fail(404, m("code", 404, "msg", "接口不存在"));
        }
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("phone");
        if (users.containsKey(phone)) return fail("该手机号已注册");
        if (smsCodes.get(phone) == null || !smsCodes.get(phone).equals(p.get("smsCode"))) return fail("短信验证码错误");
        if (empty(p.get("password"))) return fail("密码不能为空");
        User u = new User();
        u.phone = phone;
        u.password = p.get("password");
        u.uuid = UUID.randomUUID().toString().replace("-", "");
        for (User v : users.values()) if (v.uuid.equals(p.get("invateCode"))) u.inviter = v;
        packet(u, 10, "新人普通红包", 1000, 0, 30, 10000, 1, 365);
        packet(u, 20, "新人加息券", 0, 0.01, 30, 10000, 30, 180);
        packet(u, 30, "新人现金红包", 500, 0, 15, 0, 1, 365);
        packet(u, 40, "生日红包", 2000, 0, 60, 50000, 30, 365);
        u.msgs.add(msg("欢迎注册", "恭喜您注册成功,新人红包已发放到您的账户,请到我的红包查看。", new Date()));
        users.put(phone, u);
        return ok("msg", "注册成功");
    }

    private static Map<String, Object> apply(User u, Product pr, long amount, String ids) {
        if (pr == null) return fail("产品不存在");
        if (pr.status != 1) return fail("该产品已停止销售");
        if (u.attestation != 1) return fail("请先实名认证");
        if (amount <= 0) return fail("请输入购买金额");
        List<Packet> used = new ArrayList<>();
        long packets = 0;
        double addRate = 0;
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().isEmpty()) continue;
            Packet k = packet(u, id.trim());
            if (k == null || status(k) != 1) return fail("红包不可用");
            if (pr.deadline < k.dMin || pr.deadline > k.dMax || amount < k.ruleMin) return fail("不满足红包使用条件");
            used.add(k);
            packets += k.amount;
            addRate += k.rate;
        }
        if (used.size() > pr.packetLimit) return fail(pr.packetLimit == 0 ? "该产品不能使用红包" : "最多可用" + pr.packetLimit + "个红包");
        if (amount > pr.max) return fail("不能超过单笔可购金额!");
        if (amount > pr.target - pr.collected) return fail("不能超过剩余可购金额!");
        if (amount + packets < pr.min) return fail("不能小于起投金额");
        // Packet amounts reduce what is paid, not the order: 10000 with a 1000 packet takes 9000
        // from the balance while collected grows by 10000.
        long pay = Math.max(0, amount - packets);
        if (pay > u.balance) return fail("钱包余额不足");
        u.balance -= pay;
        pr.collected += amount;
        if (pr.collected >= pr.target) pr.status = 0;
        for (Packet k : used) k.status = 3;
        order(u, u.phone, pr, amount, new Date()).addRate = addRate;
        rec(u, "投资-" + pr.name, "3", 0, pay);
        // The inviter gets 1% (amount / 100) at once; orders under 100 fen give nothing.
        if (u.inviter != null && amount / 100 > 0) {
            u.reward += amount / 100;
            u.inviter.balance += amount / 100;
            rec(u.inviter, "邀请奖励", "5", amount / 100, 0);
        }
        u.msgs.add(msg("投资成功", "您已成功投资" + pr.name + " " + yuan(amount) + "元。", new Date()));
        return ok("msg", "购买成功");
    }

    private static Map<String, Object> useCash(User u, String id) {
        Packet k = packet(u, String.valueOf(id));
        if (k == null) return fail("红包不存在");
        if (k.type != 30) return fail("该红包不能领取");
        if (k.status == 3) return fail("红包已使用");
        if (status(k) != 1) return fail("红包已过期");
        k.status = 3;
        u.balance += k.amount;
        rec(u, k.name, "4", k.amount, 0);
        return ok("msg", "红包领取成功");
    }

    private static Map<String, Object> withdraw(User u, long amount) {
        if (u.attestation != 1) return fail("请先实名认证");
        if (!u.authorized) return fail("请先授权");
        if (remaining(u) <= 0) return fail("今日提现次数已经用完");
        if (amount <= 0) return fail("提现金额不能为0元");
        if (amount > u.balance) return fail("提现金额不足");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        u.withdrawals = today.equals(u.withdrawDay) ? u.withdrawals + 1 : 1;
        u.withdrawDay = today;
        u.balance -= amount;
        rec(u, "提现", "-2", 0, amount);
        u.msgs.add(msg("提现申请成功", "您申请提现" + yuan(amount) + "元,预计1-2个工作日到账。", new Date()));
        return ok("msg", "提现申请成功");
    }

    private static Map<String, Object> auth(User u, Map<String, String> p) {
        for (String f : new String[]{"realName", "idCard", "bankName", "bankNumber", "provinceName", "cityName"})
            if (empty(p.get(f))) return fail("请填写完整信息");
        if (!p.get("idCard").trim().matches("\\d{15}|\\d{17}[\\dXx]")) return fail("身份证号格式错误");
        if (!p.get("bankNumber").trim().matches("\\d{12,19}")) return fail("银行卡号格式错误");
        u.realname = p.get("realName").trim();
        u.idCard = p.get("idCard").trim();
        u.attestation = 1;
        u.cards.add(new String[]{p.get("bankName"), p.get("bankNumber").trim(), p.get("provinceName"), p.get("cityName")});
        return ok("msg", "认证成功");
    }

    // ---- pages of the payment provider, images and test hooks ----

    /** The image code outstanding for the phone, issuing one when none is: the captcha picture shows it. */
    static synchronized String imageCode(String phone) {
        // The code stays until reset: repeated requests for a phone return the same one, and the
        // checks never consume it.
        if (imageCodes.containsKey(phone)) return imageCodes.get(phone);
        String c = digits(4);
        imageCodes.put(phone, c);
        System.out.println("image code for " + phone + ": " + c);
        return c;
    }

    static synchronized Part avatar(String uuid) {
        for (User u : users.values()) if (u.uuid.equals(uuid)) return u.avatar;
        return null;
    }

    /** The provider's recharge page: credits the amount and, coming from a purchase, places that order. */
    static synchronized String recharge(Map<String, String> p) {
        User u = user(p);
        long amount = fen(p.get("amount"));
        if (amount <= 0) return "充值金额错误";
        credit(u, amount);
        if (empty(p.get("productId"))) return "充值成功";
        return "充值成功," + apply(u, product(p.get("productId")), fen(p.get("orderAmount")), p.get("userRedPacketIds")).get("msg");
    }

    /** The provider's withdrawal authorization page. */
    static synchronized String authorize(Map<String, String> p) {
        User u = users.get(p.get("mobile"));
        if (u == null) return "用户不存在";
        u.authorized = true;
        return "授权成功";
    }

    /**
     * reset, image, sms and feedback need no user; any other name needs a registered phone and
     * either sets authorization ("auth") or credits value as fen.
     */
    static synchronized String hook(String name, String phone, String value) {
        if (name.equals("reset")) {
            reset();
            return null;
        }
        if (name.equals("image")) return imageCode(phone);
        if (name.equals("sms")) return smsCodes.get(phone);
        if (name.equals("feedback")) {
            Object[] f = feedback.get(feedback.size() - 1);
            return f[1] + " " + f[2] + " " + (f[3] == null ? 0 : ((Part) f[3]).data.length);
        }
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        if (name.equals("auth")) u.authorized = Boolean.parseBoolean(value);
        else credit(u, Long.parseLong(value));
        return null;
    }
}
