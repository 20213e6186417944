// Stand-in for the app's backend: users, balances and the reward / task / sign / withdraw / draw rules, in memory.
package backend;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * In-memory state of the stand-in backend and the rules that compute every answer from the request and the state.
 *
 * <p>Rules in short (the constants below are static so tests can shorten them):
 * <ul>
 * <li>Users: login code must start with {@code wx_code_}; the same code always gives the same user. A new user starts
 *     with everything at 0 and {@code has_wechat} 0; bind sets it to 1. balance = point / 10000 yuan.</li>
 * <li>Day counters reset at local midnight of {@link #now()} (which tests can move with {@link #advanceClock}).</li>
 * <li>Tickets are issued once and remember kind, owner and task; a reused one gives 40302.</li>
 * <li>Withdraw orders with status 1 are paid (3) once {@link #withdrawDelayMs} has passed; big ones stay in review (2).</li>
 * <li>Ads load: 40304 when the requested {@code type} has no slot (slots are types 1..40); 40303 when the logged-in
 *     user has used {@link #dailyAdLimit} loads today.</li>
 * </ul>
 */
public final class State {

    /** A pending (status 1) withdraw order counts as paid once this many ms have passed. */
    public static volatile long withdrawDelayMs = 5000;
    /** Seconds of a news / video coin ring; its ticket is accepted once this long has passed since it was issued. */
    public static volatile int ringSeconds = 30;
    /** Ad loads per logged-in user per day; the next load answers 40303. */
    public static volatile int dailyAdLimit = 300;
    /** When true every day is a video-sign day (adv 1), not only day 2 of each week. */
    public static volatile boolean signByVideo = false;
    /** Seconds a download task (videodown, 2, 3) must be used before it pays. */
    public static volatile int trialSeconds = 60;
    /** Cooldowns in seconds. */
    public static volatile int bubbleInterval = 300, rainInterval = 600, pocketInterval = 180, task9Cooldown = 60,
            downloadCooldown = 60;
    /** Daily caps. */
    public static volatile int ringCap = 20, bubbleCap = 10, rainRounds = 8, pocketCap = 10, task9Cap = 5,
            feedCoinCap = 3000, drawCodeCap = 10, spinCap = 3;
    /** News / video coin claims per landing-page visit (single_num; 0 = no limit). */
    public static volatile int feedPageLimit = 3;

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An answer other than success: code, message and details of the error envelope. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;
        public final Map<String, Object> details;

        ApiError(int code, String message, Map<String, Object> details) {
            super(message);
            this.code = code;
            this.details = details == null ? new LinkedHashMap<>() : details;
        }
    }

    static ApiError err(int code, String message) {
        return new ApiError(code, message, null);
    }

    /** One-time ticket: what it was issued for and whether it was used for a claim / a reward check. */
    static final class Ticket {
        final String id, kind, owner;
        final int type, taskId;
        final long issuedAt;
        boolean used, checked;

        Ticket(String id, String kind, String owner, int type, int taskId, long issuedAt) {
            this.id = id; this.kind = kind; this.owner = owner; this.type = type; this.taskId = taskId;
            this.issuedAt = issuedAt;
        }
    }

    /** A line of the user's history (records). */
    record Entry(String act, String title, String amount, long time) { }

    /** A withdraw order. */
    static final class Order {
        final String amount;
        int status;
        final long createdAt;

        Order(String amount, int status, long createdAt) {
            this.amount = amount; this.status = status; this.createdAt = createdAt;
        }
    }

    /** A sign-in red envelope, opened once into a withdraw order. */
    static final class RedEnv {
        final int id;
        final String owner;
        final int cents;
        boolean used;

        RedEnv(int id, String owner, int cents) {
            this.id = id; this.owner = owner; this.cents = cents;
        }
    }

    /** Counters of one news or video feed for one day. */
    static final class FeedDay {
        int coin, claims, count;
    }

    /** Counters that start over each day. */
    static final class Daily {
        final long day;
        int todayPoint, adCount, signAdViews, signPrompts, ringClaims, bubbleClaims, rainRounds, pocketCount, task9Count,
                spins;
        boolean type3Paid, vd2ImmediatePaid;
        final FeedDay news = new FeedDay(), video = new FeedDay();
        final Set<Integer> tasksDone = new HashSet<>();
        final Map<String, Integer> withdrawCounts = new HashMap<>();

        Daily(long day) {
            this.day = day;
        }
    }

    /** The videodown2 (id 27) attempt: click ticket, install, start ticket and used seconds. */
    static final class Trial {
        String clickTicket, startTicket;
        boolean installed;
        long startAt;
        int seconds;
    }

    /** A user account and everything kept for it. */
    static final class User {
        final String uuid;
        String nickname, avatar;
        int point, totalPoint, ticket, fragment, cashCents, streak;
        boolean hasWechat, regClaimed, calendarSet, calendarClaimed;
        long lastSignDay = Long.MIN_VALUE, newsMs, miniMs, bubbleNextAt, rainNextAt, pocketNextAt, task9NextAt,
                downloadNextAt;
        Long miniOpenAt;
        String newsTicket, videoTicket;
        Daily daily = new Daily(Long.MIN_VALUE);
        Trial trial = new Trial();
        /** Apps advertised by a rewarded video: package -> trial start (ms), or -1 once paid. */
        final Map<String, Long> adTrials = new HashMap<>();
        /** The home tab's task dialog promotes a task again only after this time. */
        long vdDialogNextAt;
        final Set<Long> activeDays = new HashSet<>();
        final Set<String> onceItems = new HashSet<>();
        final List<Entry> history = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Map<String, Object>> calendar = new ArrayList<>();

        User(String uuid) {
            this.uuid = uuid;
        }
    }

    /** One draw (夺宝): products, cost, open time, issued codes. */
    static final class Draw {
        final int id;
        final String title;
        final int coin;
        final long openAt;
        final String[] prods;
        int nextCode;
        final List<Map<String, Object>> log = new ArrayList<>();
        final Map<String, List<Integer>> codes = new HashMap<>();

        Draw(int id, String title, int coin, long openAt, String[] prods) {
            this.id = id; this.title = title; this.coin = coin; this.openAt = openAt; this.prods = prods;
            this.nextCode = id * 100000 + 1;
        }
    }

    // ---- the state itself ----
    private long clockOffsetMs;
    private int seq;
    private final Map<String, User> usersByCode = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<Integer, RedEnv> redEnvs = new HashMap<>();
    private final List<Draw> draws = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();

    /** Current time of the backend in ms: the wall clock plus what {@link #advanceClock} added. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** Moves the backend's clock forward (cooldowns, order payment, sign-in days). */
    public synchronized void advanceClock(long ms) {
        clockOffsetMs += ms;
    }

    /** The ad showed / clicked reports received, oldest first ("showed tid=.. type=.. channel=.. ecpm=.."). */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    long today() {
        return Instant.ofEpochMilli(now()).atZone(ZONE).toLocalDate().toEpochDay();
    }

    private String fmt(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(TIME);
    }

    private Daily daily(User u) {
        long t = today();
        if (u.daily.day != t) {
            u.daily = new Daily(t);
        }
        return u.daily;
    }

    private String newId(String prefix) {
        return prefix + Integer.toHexString(++seq) + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private Ticket issue(String kind, User u, int type, int taskId) {
        Ticket t = new Ticket(newId("t"), kind, u == null ? null : u.uuid, type, taskId, now());
        tickets.put(t.id, t);
        return t;
    }

    /** The user's ticket of that kind for a claim: unknown -> 40300, used -> 40302. */
    private Ticket claimTicket(User u, String id, String kind) {
        Ticket t = id == null ? null : tickets.get(id);
        if (t == null || !kind.equals(t.kind) || (t.owner != null && !t.owner.equals(u.uuid))) {
            throw err(40300, "请按要求完成任务");
        }
        if (t.used) {
            throw err(40302, "奖励已领取");
        }
        return t;
    }

    // ---- small helpers ----
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int intOf(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static User need(User u) {
        if (u == null) {
            throw err(40100, "请先登录");
        }
        return u;
    }

    private void log(User u, String act, String title, String amount) {
        u.history.add(new Entry(act, title, amount, now()));
    }

    /** Credits coins and coupons (提现券) and writes the history lines. */
    private void credit(User u, int coin, int coupon, String title) {
        if (coin != 0) {
            u.point += coin;
            u.totalPoint += coin;
            daily(u).todayPoint += coin;
            log(u, "jinbi", title, "+" + coin);
        }
        if (coupon != 0) {
            u.ticket += coupon;
            log(u, "hongbao", title, "+" + coupon + "张提现券");
        }
    }

    private Map<String, Object> coinCoupon(int coin, int coupon) {
        return map("coin", coin, "coupon", coupon, "redbag", coupon);
    }

    /** The user record of the brief. */
    Map<String, Object> record(User u) {
        return map("uuid", u.uuid, "nickname", u.nickname, "avatar", u.avatar, "point", u.point,
                "total_point", u.totalPoint, "balance", String.format("%.2f", u.point / 10000.0),
                "cash_balance", yuan(u.cashCents), "ticket", u.ticket, "fragment", u.fragment,
                "has_wechat", u.hasWechat ? 1 : 0);
    }

    // ---- dispatch ----

    /** Handles one request: method GET or POST, path without query, merged query+body params, bearer token or null. */
    public synchronized Map<String, Object> handle(String method, String path, Map<String, String> p, String token) {
        User u = token == null ? null : tokens.get(token);
        if (u != null) {
            u.activeDays.add(today());
        }
        boolean post = "POST".equals(method);
        switch (path) {
            case "/api/v2/user/login": return login(p);
            case "/api/v2/user/info": return record(need(u));
            case "/api/v2/user/bind": return bind(need(u), p);
            case "/api/v2/user/records": return records(need(u), p);
            case "/api/v2/ads/action/load": return adLoad(token != null ? need(u) : u, p);
            case "/api/v2/ads/action/showed": return adReport(u, "showed", p);
            case "/api/v2/ads/action/clicked": return adReport(u, "clicked", p);
            case "/api/v2/ads/reward/check": return rewardCheck(u, p);
            case "/api/v2/trial/reward": return trialReward(need(u), p);
            case "/api/v2/draw/index": return post ? drawPost(need(u), p) : drawIndex(u, p);
            case "/api/v2/draw/notice": return drawNotice();
            case "/api/v2/draw/log": return drawLog(p);
            case "/api/v2/cash/exchange": return post ? exchangePost(need(u), p) : exchangeIndex(need(u));
            case "/api/v2/cash/exchange/state": return exchangeState(need(u));
            case "/api/v3/reward/sign": return post ? signPost(need(u)) : signIndex(need(u));
            case "/api/v2/reward/sign/red_envelope/done": return redEnvDone(need(u), p);
            // 1 tells the app to open the sign-in page now: on a user's first ask of a day while the day is unsigned, 0 after that
            case "/api/v3/reward/sign/state": return map("state", u != null && !signedToday(u) && daily(u).signPrompts++ == 0 ? 1 : 0);
            case "/api/v3/zhuan2/index": return map("items", taskItems(u));
            case "/api/v3/zhuan2/done": return taskDone(need(u), p);
            case "/api/v3/zhuan2/video": return taskVideo(need(u), p);
            case "/api/v2/zhuan/spin": return spin(need(u));
            case "/api/v2/zhuan/aliaaa":
                return map("url", "alipays://platformapi/startapp?appId=20000067&uid=" + (u == null ? "" : u.uuid));
            case "/api/v2/zhuan/mt":
                return map("url", "imeituan://www.meituan.com/home?uid=" + (u == null ? "" : u.uuid));
            case "/api/v2/calendar/index": return post ? calendarPost(need(u)) : map("data", calendarEvents(need(u)));
            case "/api/v2/videodown/index": return post ? vdPost(need(u), p) : vdInfo(intOf(p, "id", 0));
            case "/api/v2/videodown2/index": return post ? vd2Post(need(u), p) : vd2Index(need(u));
            case "/api/v2/videodown2/click": return vd2Click(need(u));
            case "/api/v2/videodown2/down": return vd2Down(need(u));
            case "/api/v2/videodown2/start": return vd2Start(need(u));
            case "/api/v2/videodown2/end": return vd2End(need(u), p);
            case "/api/v3/videodown3/index": return post ? vd3Submit(need(u), p) : vdInfo(intOf(p, "id", 0));
            case "/api/v3/videodown3/start": return vd3Start(need(u), p);
            case "/api/v3/videodown/state": return vdState(need(u));
            case "/api/v3/videodown/dialog": return vdDialog(need(u));
            case "/api/v2/reward/reg": return post ? regPost(need(u)) : map("has_reg_reward",
                    u == null || !u.regClaimed ? 1 : 0);
            case "/api/v2/reward/ring": return post ? ringPost(need(u), p) : ringState(need(u));
            case "/api/v2/reward/ring/coin": return ringCoin(need(u));
            case "/api/v2/reward/bubble": return post ? bubblePost(need(u)) : bubbleState(need(u));
            case "/api/v2/reward/rain": return post ? rainPost(need(u), p) : rainState(need(u));
            case "/api/v2/reward/pocket": return post ? pocketPost(need(u)) : pocketState(u);
            case "/api/v2/news/channels/android": return channels(p, "news");
            case "/api/v2/video/channels/android": return channels(p, "video");
            case "/api/v2/news/coin": return feedCoin(need(u), p, true);
            case "/api/v2/video/coin": return feedCoin(need(u), p, false);
            case "/api/v2/news/count": return feedCount(need(u), p, true);
            case "/api/v2/video/count": return feedCount(need(u), p, false);
            case "/api/v2/news/redenv": return feedRedenv(need(u), true);
            case "/api/v2/video/redenv": return feedRedenv(need(u), false);
            case "/api/v2/video/cost": return videoCost(need(u), p);
            default: throw err(40400, "接口不存在");
        }
    }

    // ---- user ----

    private Map<String, Object> login(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        if (!code.startsWith("wx_code_")) {
            throw err(40301, "登录失败");
        }
        User u = usersByCode.get(code);
        if (u == null) {
            int n = 100001 + usersByCode.size();
            u = new User("xg" + n);
            u.nickname = "用户" + n;
            u.avatar = p.getOrDefault("__base", "") + "/static/avatar_" + u.uuid + ".png";
            usersByCode.put(code, u);
        }
        String token = newId("tk");
        tokens.put(token, u);
        u.activeDays.add(today());
        return map("token", token, "user", record(u));
    }

    private Map<String, Object> bind(User u, Map<String, String> p) {
        if (!p.getOrDefault("code", "").startsWith("wx_code_")) {
            throw err(40301, "绑定失败");
        }
        u.hasWechat = true;
        return record(u);
    }

    private Map<String, Object> records(User u, Map<String, String> p) {
        String act = p.getOrDefault("act", "");
        List<Object> list = new ArrayList<>();
        for (int i = u.history.size() - 1; i >= 0; i--) {
            Entry e = u.history.get(i);
            if (e.act().equals(act)) {
                list.add(map("title", e.title(), "amount", e.amount(), "time", fmt(e.time())));
            }
        }
        return map("list", list);
    }

    // ---- ads ----

    private Map<String, Object> adLoad(User u, Map<String, String> p) {
        int type = intOf(p, "type", 0);
        int channel = intOf(p, "channel", 1);
        if (type < 1 || type > 40) {
            throw err(40304, "暂无广告");
        }
        if (u != null) {
            Daily d = daily(u);
            if (d.adCount >= dailyAdLimit) {
                throw err(40303, "今日广告已看完");
            }
            d.adCount++;
        }
        Ticket t = issue("ad", u, type, 0);
        return map("aid", String.format("%d%06d", channel, type), "tid", t.id, "channel", channel);
    }

    private Map<String, Object> adReport(User u, String what, Map<String, String> p) {
        String tid = p.getOrDefault("tid", "");
        StringBuilder sb = new StringBuilder(what).append(" tid=").append(tid).append(" type=")
                .append(p.getOrDefault("type", "")).append(" channel=").append(p.getOrDefault("channel", ""))
                .append(" ecpm=").append(p.getOrDefault("ecpm", ""));
        if (p.containsKey("platformname")) {
            sb.append(" platformname=").append(p.get("platformname"));
        }
        reports.add(sb.toString());
        Ticket t = tickets.get(tid);
        if ("showed".equals(what) && t != null && "ad".equals(t.kind) && t.type == 5 && u != null && !t.checked) {
            t.checked = true;
            daily(u).signAdViews++;
        } else if ("showed".equals(what) && t != null && "ad".equals(t.kind) && t.type == 2 && u != null
                && !t.checked && !signedToday(u) && signAdv(u)) {
            t.checked = true;
            signPost(u); // a video-sign day: watching the type-2 ad signs
        }
        return map();
    }

    /**
     * Trial of an app advertised by a rewarded video. The first ask starts it and, like every ask before
     * {@link #trialSeconds} have passed, answers the pending reward (coin, redbag; amount "0" for a user with no
     * paid trial yet, else the coins). The first ask after that pays it (no coin key); a paid app gives 40302.
     */
    private Map<String, Object> trialReward(User u, Map<String, String> p) {
        String pkg = p.getOrDefault("package_name", "");
        if (pkg.isEmpty() || "null".equals(pkg)) {
            throw err(40300, "参数错误");
        }
        Long start = u.adTrials.get(pkg);
        if (start != null && start < 0) {
            throw err(40302, "奖励已领取");
        }
        boolean newUser = !u.adTrials.containsValue(-1L);
        int coin = newUser ? 300 : 200, redbag = newUser ? 1 : 0;
        if (start == null || now() - start < trialSeconds * 1000L) {
            if (start == null) {
                u.adTrials.put(pkg, now());
            }
            return map("coin", coin, "redbag", redbag, "amount", newUser ? "0" : String.valueOf(coin));
        }
        u.adTrials.put(pkg, -1L);
        credit(u, coin, redbag, "试玩奖励");
        return map("reward", coin, "redbag", redbag);
    }

    /** Reward check of an ad with a ticket: draw -> a code, task 9 -> its reward. */
    private Map<String, Object> rewardCheck(User u, Map<String, String> p) {
        Ticket t = tickets.get(p.getOrDefault("ticket", ""));
        if (t == null || t.checked || (!"ad".equals(t.kind) && t.used)
                || (t.owner != null && (u == null || !t.owner.equals(u.uuid)))) {
            throw err(40302, "奖励已领取");
        }
        t.checked = true; // an ad tid keeps "used" free for a task claim (videodown); other kinds are spent here
        if (!"ad".equals(t.kind)) {
            t.used = true;
        }
        int reward = 0, coupon = 0;
        Map<String, Object> out = new LinkedHashMap<>();
        switch (t.kind) {
            case "draw" -> out.put("draw_code", String.valueOf(issueCode(u, drawById(t.taskId))));
            case "task9" -> {
                reward = 300;
                coupon = 1;
                credit(u, reward, coupon, "看视频赚钱");
                daily(u).task9Count++;
                u.task9NextAt = now() + task9Cooldown * 1000L;
            }
            case "ad" -> {
                if (t.type == 5 && u != null) {
                    daily(u).signAdViews++;
                }
            }
            default -> { }
        }
        out.put("reward", reward);
        out.put("redbag", coupon);
        out.put("coupon", coupon);
        return out;
    }

    // ---- draw ----

    private Draw currentDraw() {
        Draw d = draws.isEmpty() ? null : draws.get(draws.size() - 1);
        if (d == null || now() >= d.openAt) {
            int id = draws.size() + 1;
            d = new Draw(id, "第" + id + "期 iPhone 16 Pro 256G", 1000, now() + 3L * 86400000L,
                    new String[] {"iPhone 16 Pro 256G", "华为 MatePad 11", "小米手环 9"});
            draws.add(d);
        }
        return d;
    }

    private Draw drawById(int id) {
        for (Draw d : draws) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    private int issueCode(User u, Draw d) {
        int code = d.nextCode++;
        d.codes.computeIfAbsent(u.uuid, k -> new ArrayList<>()).add(code);
        d.log.add(map("nickname", u.nickname, "avatar", u.avatar, "draw_code", String.valueOf(code),
                "time", fmt(now()).substring(5, 16)));
        log(u, "kankan", "夺宝码 " + code, "+1");
        return code;
    }

    private Map<String, Object> drawIndex(User u, Map<String, String> p) {
        Draw d = currentDraw();
        List<Integer> my = u == null ? new ArrayList<>() : d.codes.getOrDefault(u.uuid, new ArrayList<>());
        int st = my.isEmpty() ? 0 : my.size() >= drawCodeCap ? 2 : 1;
        List<Object> prods = new ArrayList<>();
        for (int i = 0; i < d.prods.length; i++) {
            prods.add(map("name", d.prods[i], "imgurl", p.getOrDefault("__base", "") + "/static/prod_" + d.id + "_"
                    + (i + 1) + ".png", "type", 0));
        }
        return map("id", d.id, "title", d.title, "open_date", fmt(d.openAt).substring(0, 16),
                "num", String.valueOf(d.codes.size()), "rule_link", p.getOrDefault("__base", "") + "/h5/rule?id="
                        + d.id, "st", st, "coin", String.valueOf(d.coin), "prods", prods, "my", new ArrayList<>(my));
    }

    private Map<String, Object> drawPost(User u, Map<String, String> p) {
        Draw d = currentDraw();
        if (intOf(p, "id", -1) != d.id) {
            throw err(40300, "夺宝已更新，请刷新");
        }
        List<Integer> my = d.codes.getOrDefault(u.uuid, new ArrayList<>());
        if (my.size() >= drawCodeCap) {
            throw err(40300, "本期夺宝码已达上限");
        }
        if (intOf(p, "type", 0) == 0) {
            if (!my.isEmpty()) {
                throw err(40300, "已参与，请观看视频获取更多夺宝码");
            }
            if (u.point < d.coin) {
                throw err(40300, "金币不足");
            }
            u.point -= d.coin;
            log(u, "jinbi", "参与夺宝", "-" + d.coin);
            return map("draw_code", String.valueOf(issueCode(u, d)));
        }
        if (my.isEmpty()) {
            throw err(40300, "请先使用金币参与夺宝");
        }
        return map("ticket", issue("draw", u, 31, d.id).id);
    }

    private Map<String, Object> drawNotice() {
        Draw d = currentDraw();
        List<Object> data = new ArrayList<>();
        data.add(map("note", "《" + d.title + "》将于" + fmt(d.openAt).substring(0, 16) + "开奖"));
        for (int i = d.log.size() - 1; i >= 0 && data.size() < 10; i--) {
            Map<String, Object> e = d.log.get(i);
            data.add(map("note", e.get("nickname") + " 获得夺宝码 " + e.get("draw_code")));
        }
        return map("data", data);
    }

    private Map<String, Object> drawLog(Map<String, String> p) {
        Draw d = drawById(intOf(p, "id", 0));
        int page = Math.max(1, intOf(p, "page", 1));
        int per = Math.max(1, intOf(p, "per_page", 10));
        List<Object> rows = new ArrayList<>();
        int total = d == null ? 0 : d.log.size();
        for (int i = (page - 1) * per; i < page * per && i < total; i++) {
            rows.add(d.log.get(total - 1 - i));
        }
        return map("data", map("data", rows));
    }

    // ---- withdraw ----

    /** A withdraw option; {@code perDay} 0 = no daily limit, {@code once} = once per account. */
    record Item(String jine, int jinbi, String tip, int cond, String condType, String tixianTip, int pos, int suo,
                String dayTip, int badge, int perDay, boolean once) { }

    static final Item[] ITEMS = {
        new Item("0.3", 3000, "", 1, "sign", "签到1天可提现", 1, 0, "新人专享", 5, 1, true),
        new Item("0.5", 5000, "", 3000, "jinbi", "今日赚3000金币可提现", 2, 0, "每日1次", 0, 1, false),
        new Item("1", 10000, "", 600000, "news", "看资讯10分钟可提现", 2, 0, "每日1次", 0, 1, false),
        new Item("5", 50000, "", 50, "coupon", "集齐50张提现券可提现", 2, 0, "每日1次", 0, 1, false),
        new Item("10", 100000, "", 7, "sign", "连续签到7天可提现", 2, 1, "每日1次", 0, 1, false),
        new Item("20", 200000, "最高", 1800000, "video_mini", "看小视频30分钟可提现", 3, 0, "每日1次", 0, 1, false),
        new Item("0.3", 3000, "", 1, "download", "完成1个试玩任务可提现", 4, 0, "每日1次", 0, 1, false),
    };

    private int condValue(User u, String type) {
        return switch (type) {
            case "jinbi" -> daily(u).todayPoint;
            case "coupon" -> u.ticket;
            case "sign" -> signDays(u);
            case "news" -> (int) Math.min(Integer.MAX_VALUE, u.newsMs);
            case "download" -> downloadsToday(u);
            case "video_mini" -> (int) Math.min(Integer.MAX_VALUE, u.miniMs);
            default -> Integer.MAX_VALUE;
        };
    }

    /** Download tasks finished today: the download item's condition is a daily one ("每日1次"). */
    private int downloadsToday(User u) {
        return (int) daily(u).tasksDone.stream().filter(id -> vdReward(id) != null).count();
    }

    private int keepDays(User u) {
        int n = 0;
        for (long d = today(); u.activeDays.contains(d); d--) {
            n++;
        }
        return n;
    }

    private int left(User u, Item it) {
        if (it.once() && u.onceItems.contains(it.jine() + it.condType())) {
            return 0;
        }
        int used = daily(u).withdrawCounts.getOrDefault(it.jine() + it.condType(), 0);
        return it.perDay() <= 0 ? 99 : Math.max(0, it.perDay() - used);
    }

    private Map<String, Object> exchangeIndex(User u) {
        List<Object> items = new ArrayList<>();
        for (Item it : ITEMS) {
            int left = left(u, it);
            boolean met = it.cond() <= 0 || condValue(u, it.condType()) >= it.cond();
            boolean locked = it.suo() == 1 && keepDays(u) < 7;
            items.add(map("jinbi", it.jinbi(), "jine", it.jine(), "tip", it.tip(), "cond", it.cond(),
                    "cond_type", it.condType(), "tixian_tip", it.tixianTip(),
                    "day_tixian_tip", left > 0 ? "" : it.once() ? "该档位仅可提现一次" : "今日已提现，明天再来",
                    "tixian_pos", it.pos(), "suo", it.suo(), "day_tip", it.dayTip(), "badge", it.badge(),
                    "num", left, "is_ok", met && !locked && left > 0 && u.point >= it.jinbi() ? 1 : 0));
        }
        return map("tixian_n_time", (int) Math.min(Integer.MAX_VALUE, u.newsMs),
                "tixian_m_time", (int) Math.min(Integer.MAX_VALUE, u.miniMs), "sign_in_days", signDays(u),
                "sign_in_status", signedToday(u) ? 1 : 0, "tixian_keep_day", keepDays(u),
                "tixian_download", downloadsToday(u), "today_point", daily(u).todayPoint, "ticket", u.ticket,
                "has_wechat", u.hasWechat ? 1 : 0, "nickname", u.nickname,
                "caref_tip", u.hasWechat ? "" : "提现前请先绑定微信账号", "items", items);
    }

    /**
     * Withdraw: the item is found by {@code amount} (and {@code pos}=98 for the download item). Errors: not bound /
     * daily limit / locked -> 40306, once-only item used -> 40354, download requirement -> 40360 with vdown_id,
     * other requirement -> 40305, too few coins -> 40300.
     */
    private Map<String, Object> exchangePost(User u, Map<String, String> p) {
        String amount = p.getOrDefault("amount", "");
        boolean download = "98".equals(p.get("pos"));
        Item it = null;
        for (Item i : ITEMS) {
            if (i.jine().equals(amount) && "download".equals(i.condType()) == download) {
                it = i;
            }
        }
        if (it == null) {
            throw err(40300, "提现金额不存在");
        }
        if (!u.hasWechat) {
            throw new ApiError(40306, "请先绑定微信", map("title", "绑定微信"));
        }
        if (it.once() && u.onceItems.contains(it.jine() + it.condType())) {
            throw err(40354, "该档位仅可提现一次，请选择其他档位");
        }
        if (left(u, it) <= 0) {
            throw new ApiError(40306, "今日该档位已提现，请明天再来", map("title", "温馨提示"));
        }
        if (it.suo() == 1 && keepDays(u) < 7) {
            throw new ApiError(40306, "连续登录7天后解锁", map("title", "温馨提示"));
        }
        if (it.cond() > 0 && condValue(u, it.condType()) < it.cond()) {
            if ("download".equals(it.condType())) {
                throw new ApiError(40360, it.tixianTip(), map("title", "完成试玩任务", "vdown_id", nextDownload(u)));
            }
            throw new ApiError(40305, it.tixianTip(), map("title", "完成任务后可提现"));
        }
        if (u.point < it.jinbi()) {
            throw err(40300, "金币不足");
        }
        u.point -= it.jinbi();
        log(u, "jinbi", "提现" + it.jine() + "元", "-" + it.jinbi());
        if (it.once()) {
            u.onceItems.add(it.jine() + it.condType());
        }
        daily(u).withdrawCounts.merge(it.jine() + it.condType(), 1, Integer::sum);
        Order o = order(u, it.jine(), it.jinbi() <= 10000 ? 1 : 2);
        return map("amount", o.amount, "status", o.status);
    }

    private Order order(User u, String amount, int status) {
        Order o = new Order(amount, status, now());
        u.orders.add(o);
        log(u, "tixian", "微信提现", amount + "元");
        return o;
    }

    private int orderStatus(Order o) {
        if (o.status == 1 && now() - o.createdAt >= withdrawDelayMs) {
            o.status = 3;
        }
        return o.status;
    }

    private Map<String, Object> exchangeState(User u) {
        if (u.orders.isEmpty()) {
            return map("status", 0, "state", 0, "success", false, "amount", "0");
        }
        Order o = u.orders.get(u.orders.size() - 1);
        int st = orderStatus(o);
        return map("status", st, "state", st, "success", st == 3, "amount", o.amount);
    }

    // ---- sign-in ----

    private boolean signedToday(User u) {
        return u.lastSignDay == today();
    }

    private int signDays(User u) {
        long t = today();
        return u.lastSignDay == t || u.lastSignDay == t - 1 ? u.streak : 0;
    }

    private static int signCoin(int day) {
        return 100 + 20 * ((day - 1) % 7);
    }

    /** Day 2 of each week (2, 9, 16 ...), or every day with {@link #signByVideo}, signs by watching a video of ad type 2 (adv 1) instead of tasks. */
    private boolean signAdv(User u) {
        return signByVideo || (signDays(u) + 1) % 7 == 2;
    }

    /** Day 1 of a streak needs no task; from day 2 on, one ad video (ad type 5) is the sign task, but not on video-sign days. */
    private List<Object> signTasks(User u) {
        List<Object> tasks = new ArrayList<>();
        int day = signDays(u) + 1;
        if (!signedToday(u) && day >= 2 && !signAdv(u)) {
            tasks.add(map("id", 1, "name", "观看一个视频", "note", "看完视频即可签到", "num", 1,
                    "progress", Math.min(1, daily(u).signAdViews)));
        }
        return tasks;
    }

    private Map<String, Object> signIndex(User u) {
        boolean signed = signedToday(u);
        int days = signDays(u);
        List<Object> tasks = signTasks(u);
        int progress = 0;
        for (Object o : tasks) {
            @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) o;
            progress += (Integer) t.get("progress") >= (Integer) t.get("num") ? 1 : 0;
        }
        int cur = signed ? days : days + 1;
        int start = ((cur - 1) / 14) * 14 + 1;
        List<Object> items = new ArrayList<>();
        for (int d = start; d < start + 14 && d < 365; d++) {
            int m = d % 7;
            items.add(map("days", d == cur ? "今天" : d + "天", "status", d < cur || (d == cur && signed),
                    "wx", m == 0 ? (Object) 0.5 : (Object) 0, "fragment", m == 3, "coin", m != 0 && m != 3 && m != 5,
                    "re", m == 5 ? (Object) 0.2 : (Object) 0));
        }
        return map("days", days, "state", signed, "adv", !signed && signAdv(u) ? 1 : 0, "task_total", tasks.size(), "task_progress", progress,
                "task", tasks, "items", items);
    }

    /**
     * Signs today: day d of the streak pays 100+20*((d-1)%7) coins; d%7==3 a fragment, d%7==5 0.2 yuan cash,
     * d%7==0 a 0.5 yuan red envelope (rid) that needs a download task finished today (else 40360 with vdown_id).
     */
    private Map<String, Object> signPost(User u) {
        if (signedToday(u)) {
            throw err(40300, "今日已签到");
        }
        List<Object> tasks = signTasks(u);
        for (Object o : tasks) {
            @SuppressWarnings("unchecked") Map<String, Object> t = (Map<String, Object>) o;
            if ((Integer) t.get("progress") < (Integer) t.get("num")) {
                throw err(40300, "请先完成签到任务");
            }
        }
        int d = signDays(u) + 1;
        if (d > 364) {
            d = 1;
        }
        int m = d % 7;
        boolean downloadedToday = daily(u).tasksDone.stream().anyMatch(id -> vdReward(id) != null);
        if (m == 0 && !downloadedToday) {
            throw new ApiError(40360, "第" + d + "天签到需完成一个试玩任务",
                    map("title", "签到任务", "vdown_id", nextDownload(u)));
        }
        u.streak = d;
        u.lastSignDay = today();
        int coin = signCoin(d);
        credit(u, coin, 0, "签到第" + d + "天");
        int fragment = m == 3 ? 1 : 0;
        if (fragment > 0) {
            u.fragment += fragment;
            log(u, "suipian", "签到第" + d + "天", "+" + fragment);
        }
        String amount = "0";
        if (m == 5) {
            u.cashCents += 20;
            amount = "0.2";
            log(u, "hongbao", "签到红包", "+0.20元");
        }
        Map<String, Object> out = map("coin", coin, "fragment", fragment, "amount", amount, "days", d);
        if (m == 0) {
            RedEnv r = new RedEnv(redEnvs.size() + 1, u.uuid, 50);
            redEnvs.put(r.id, r);
            out.put("rid", r.id);
            out.put("amount_re", yuan(r.cents));
        }
        return out;
    }

    private Map<String, Object> redEnvDone(User u, Map<String, String> p) {
        RedEnv r = redEnvs.get(intOf(p, "id", -1));
        if (r == null || !r.owner.equals(u.uuid)) {
            throw err(40300, "红包不存在");
        }
        if (r.used) {
            throw err(40302, "奖励已领取");
        }
        if (!u.hasWechat) {
            throw new ApiError(40306, "请先绑定微信", map("title", "温馨提示"));
        }
        r.used = true;
        Order o = order(u, yuan(r.cents), 1);
        return map("amount", o.amount, "status", o.status);
    }

    // ---- task list ----

    /** Download tasks in the order they are promoted. */
    static final int[] DOWNLOADS = {27, 30, 31, 6, 11, 13};

    private int nextDownload(User u) {
        for (int id : DOWNLOADS) {
            if (!daily(u).tasksDone.contains(id)) {
                return id;
            }
        }
        return 0;
    }

    /** coin, coupon of a download task (27: the immediate part; its budget is 3000 coins and 20 coupons). */
    static int[] vdReward(int id) {
        return switch (id) {
            case 6 -> new int[] {500, 1};
            case 11 -> new int[] {600, 1};
            case 13 -> new int[] {800, 2};
            case 27 -> new int[] {300, 1};
            case 30 -> new int[] {2000, 10};
            case 31 -> new int[] {1500, 8};
            default -> null;
        };
    }

    private Map<String, Object> task(int id, int st, String title, String desc, int jinbi, int redbag, int high,
                                     int cur, int target, String text, int time) {
        return map("id", id, "st", st, "title", title, "desc", desc, "jinbi", jinbi, "redbag", redbag, "high", high,
                "rate", Math.min(cur, target) + "$" + target, "text", text, "time", time);
    }

    /** st: 0 to do, 1 claim (time 0) or cooling down (time > 0), 2 done. A guest sees everything at 0. */
    private List<Object> taskItems(User u) {
        Daily d = u == null ? new Daily(0) : daily(u);
        boolean signed = u != null && signedToday(u);
        List<Object> items = new ArrayList<>();
        int signDay = u == null ? 1 : signed ? signDays(u) : signDays(u) + 1;
        items.add(task(10, signed ? 2 : 0, "每日签到", "连续签到领现金红包", signCoin(signDay), 0, 0,
                signed ? 1 : 0, 1, signed ? "已签到" : "去签到", 0));
        int cool = u == null ? 0 : (int) Math.max(0, (u.task9NextAt - now() + 999) / 1000);
        int st9 = d.task9Count >= task9Cap ? 2 : cool > 0 ? 1 : 0;
        items.add(task(9, st9, "看视频赚钱", "每天可看" + task9Cap + "次", 300, 1, 1, d.task9Count, task9Cap,
                st9 == 2 ? "已完成" : st9 == 1 ? "冷却中" : "去观看", st9 == 1 ? cool : 0));
        items.add(claimTask(7, d, d.video.claims, 5, "看小视频", "领取5次视频金币", 500, 1, "去观看"));
        items.add(claimTask(8, d, d.news.claims, 5, "阅读资讯", "领取5次阅读金币", 500, 1, "去阅读"));
        items.add(claimTask(4, d, d.spins, spinCap, "幸运转盘", "每天转" + spinCap + "次领奖励", 300, 0, "去抽奖"));
        items.add(claimTask(23, d, d.todayPoint, 10000, "今日赚10000金币", "完成可额外领奖励", 1000, 2, "去赚钱"));
        boolean calClaimed = u != null && u.calendarClaimed, calSet = u != null && u.calendarSet;
        items.add(task(3, calClaimed ? 2 : calSet ? 1 : 0, "开启签到提醒", "不错过每天的红包", 200, 0, 0,
                calSet ? 1 : 0, 1, calClaimed ? "已完成" : calSet ? "领取" : "去开启", 0));
        for (int id : DOWNLOADS) {
            int[] r = vdReward(id);
            boolean done = d.tasksDone.contains(id);
            int coin = id == 27 ? r[0] + 3000 : r[0];
            items.add(task(id, done ? 2 : 0, "试玩任务" + id, "下载并试玩" + trialSeconds + "秒", coin,
                    id == 27 ? r[1] + 20 : r[1], id == 30 ? 1 : 0, done ? 1 : 0, 1, done ? "明天再来" : "去试玩", 0));
        }
        items.add(task(1, 0, "邀请好友", "每邀请1位好友得3000金币", 3000, 0, 0, 0, 1, "去邀请", 0));
        // tasks done on other screens or apps; the backend keeps no progress of them, so they stay "to do"
        String[] other = {"2绑定手机", "14刷抖音", "16支付宝红包", "17外卖红包", "18美团红包", "21看看赚",
            "22看视频", "24看百度资讯", "26看头条资讯"};
        for (String o : other) {
            String id = o.replaceAll("\\D", "");
            items.add(task(Integer.parseInt(id), 0, o.substring(id.length()), "完成即可领取奖励", 100, 0, 0, 0, 1, "去完成", 0));
        }
        return items;
    }

    private Map<String, Object> claimTask(int id, Daily d, int cur, int target, String title, String desc, int jinbi,
                                          int redbag, String text) {
        boolean done = d.tasksDone.contains(id);
        int st = done ? 2 : cur >= target ? 1 : 0;
        return task(id, st, title, desc, jinbi, redbag, 0, cur, target, st == 2 ? "已完成" : st == 1 ? "领取" : text, 0);
    }

    private Map<String, Object> taskDone(User u, Map<String, String> p) {
        int id = intOf(p, "id", 0);
        Map<String, Object> t = null;
        for (Object o : taskItems(u)) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
            if ((Integer) m.get("id") == id) {
                t = m;
            }
        }
        if (t == null) {
            throw err(40300, "任务不存在");
        }
        int st = (Integer) t.get("st");
        if (st == 2) {
            throw err(40302, "奖励已领取");
        }
        if (st != 1 || (Integer) t.get("time") > 0 || id == 9) {
            throw err(40300, "任务未完成");
        }
        if (id == 3) {
            u.calendarClaimed = true;
        } else {
            daily(u).tasksDone.add(id);
        }
        int coin = (Integer) t.get("jinbi"), redbag = (Integer) t.get("redbag");
        credit(u, coin, redbag, String.valueOf(t.get("title")));
        log(u, "kankan", String.valueOf(t.get("title")), "+" + coin);
        return map("coin", coin, "redbag", redbag, "coupon", redbag);
    }

    /**
     * One turn of the wheel (task 4), at most spinCap a day. Its sectors, as the page shows them: coins, coupons,
     * fragments, nothing, and again with twice the amounts. The sector is drawn and credited here.
     */
    private Map<String, Object> spin(User u) {
        Daily d = daily(u);
        if (d.spins >= spinCap) {
            throw err(40300, "今日次数已用完");
        }
        d.spins++;
        int sector = ThreadLocalRandom.current().nextInt(8), n = sector < 4 ? 1 : 2;
        int coin = sector % 4 == 0 ? 100 * n : 0, coupon = sector % 4 == 1 ? n : 0, fragment = sector % 4 == 2 ? n : 0;
        credit(u, coin, coupon, "幸运转盘");
        if (fragment > 0) {
            u.fragment += fragment;
            log(u, "suipian", "幸运转盘", "+" + fragment);
        }
        return map("sector", sector, "coin", coin, "coupon", coupon, "fragment", fragment);
    }

    private Map<String, Object> taskVideo(User u, Map<String, String> p) {
        Daily d = daily(u);
        if (d.task9Count >= task9Cap) {
            throw err(40300, "今日次数已用完");
        }
        if (now() < u.task9NextAt) {
            throw err(40300, "请稍后再来");
        }
        return map("ticket", issue("task9", u, 9, 9).id);
    }

    private Map<String, Object> calendarPost(User u) {
        calendarEvents(u);
        u.calendarSet = true;
        return map("count", u.calendar.size());
    }

    /** The user's reminder events (sign-in at 9:00 and the red-envelope rain at 20:00 from tomorrow). */
    private List<Map<String, Object>> calendarEvents(User u) {
        if (u.calendar.isEmpty()) {
            LocalDate tomorrow = LocalDate.ofEpochDay(today() + 1);
            long nine = tomorrow.atTime(9, 0).atZone(ZONE).toEpochSecond();
            long eight = tomorrow.atTime(20, 0).atZone(ZONE).toEpochSecond();
            u.calendar.add(map("title", "签到领红包", "description", "今天还没签到，快来领取签到奖励", "remindertime",
                    nine, "enddate", nine + 1800, "previousdate", 5, "is_repeat", 1, "is_del", 0));
            u.calendar.add(map("title", "红包雨开始啦", "description", "整点红包雨，手慢无", "remindertime", eight,
                    "enddate", eight + 1800, "previousdate", 5, "is_repeat", 1, "is_del", 0));
        }
        return u.calendar;
    }

    // ---- download tasks ----

    private Map<String, Object> vdInfo(int id) {
        int[] r = vdReward(id);
        if (r == null) {
            throw err(40300, "任务不存在");
        }
        Map<String, Object> m = coinCoupon(r[0], r[1]);
        m.put("id", id);
        return m;
    }

    private void downloadDone(User u, int id, int coin, int coupon) {
        daily(u).tasksDone.add(id);
        u.downloadNextAt = now() + downloadCooldown * 1000L;
        credit(u, coin, coupon, "试玩任务" + id);
        log(u, "kankan", "试玩任务" + id, "+" + coin);
    }

    /** videodown (single ad): the ticket is a tid of ads/action/load, used once; the task pays once a day. */
    private Map<String, Object> vdPost(User u, Map<String, String> p) {
        int id = intOf(p, "id", 0);
        int[] r = vdReward(id);
        if (r == null) {
            throw err(40300, "任务不存在");
        }
        Ticket t = claimTicket(u, p.get("ticket"), "ad");
        if (daily(u).tasksDone.contains(id)) {
            throw err(40302, "今日任务已完成");
        }
        t.used = true;
        downloadDone(u, id, r[0], r[1]);
        return coinCoupon(r[0], r[1]);
    }

    private Map<String, Object> vd2Index(User u) {
        Map<String, Object> m = vdInfo(27);
        m.put("budget_coin", 3000);
        m.put("budget_coupon", 20);
        return m;
    }

    private Map<String, Object> vd2Click(User u) {
        Ticket cur = u.trial.clickTicket == null ? null : tickets.get(u.trial.clickTicket);
        if (cur == null || cur.used) {
            u.trial.clickTicket = issue("vd2click", u, 25, 27).id;
        }
        return map("ticket", u.trial.clickTicket);
    }

    private Map<String, Object> vd2Down(User u) {
        u.trial.installed = true;
        return map();
    }

    /** Pays the immediate part for the click ticket; with the app installed, the pending budget is shown too. */
    private Map<String, Object> vd2Post(User u, Map<String, String> p) {
        Ticket t = claimTicket(u, p.get("ticket"), "vd2click");
        Daily d = daily(u);
        if (d.tasksDone.contains(27) || d.vd2ImmediatePaid) {
            throw err(40302, "奖励已领取");
        }
        t.used = true;
        int[] r = vdReward(27);
        d.vd2ImmediatePaid = true;
        credit(u, r[0], r[1], "试玩任务27");
        Map<String, Object> m = coinCoupon(r[0], r[1]);
        if (u.trial.installed) {
            m.put("budget_coin", 3000);
            m.put("budget_coupon", 20);
            m.put("time", u.trial.seconds);
        }
        return m;
    }

    private Map<String, Object> vd2Start(User u) {
        if (!u.trial.installed) {
            throw err(40300, "请先下载安装应用");
        }
        u.trial.startTicket = issue("vd2start", u, 25, 27).id;
        u.trial.startAt = now();
        return map("ticket", u.trial.startTicket);
    }

    /** Adds the seconds since start; at trialSeconds pays the budget (3000 coins, 20 coupons). */
    private Map<String, Object> vd2End(User u, Map<String, String> p) {
        Ticket t = claimTicket(u, p.get("ticket"), "vd2start");
        if (!t.id.equals(u.trial.startTicket)) {
            throw err(40300, "请按要求完成任务");
        }
        t.used = true;
        u.trial.startTicket = null;
        u.trial.seconds += (int) ((now() - u.trial.startAt) / 1000);
        if (u.trial.seconds < trialSeconds) {
            return map("budget_coin", 3000, "budget_coupon", 20, "time", u.trial.seconds);
        }
        u.trial = new Trial();
        downloadDone(u, 27, 3000, 20);
        return coinCoupon(3000, 20);
    }

    private Map<String, Object> vd3Start(User u, Map<String, String> p) {
        int id = intOf(p, "id", 0);
        if (vdReward(id) == null) {
            throw err(40300, "任务不存在");
        }
        return map("ticket", issue("vd3", u, 29, id).id);
    }

    /**
     * Submit of a videodown3 task: t = elapsed ms + 2 random digits + uuid (uuids start with letters, so the leading
     * digits are taken). Below trialSeconds -> {time}; else pays coin/coupon once; type=3 turns the first payout of
     * the day into a 0.3 yuan withdraw order when WeChat is bound ({amount, status}), else {amount "0", coin, redbag}.
     */
    private Map<String, Object> vd3Submit(User u, Map<String, String> p) {
        int id = intOf(p, "id", 0);
        int[] r = vdReward(id);
        if (r == null) {
            throw err(40300, "任务不存在");
        }
        Ticket t = claimTicket(u, p.get("ticket"), "vd3");
        if (t.taskId != id) {
            throw err(40300, "请按要求完成任务");
        }
        String digits = p.getOrDefault("t", "").replaceAll("^(\\d*).*$", "$1");
        if (digits.length() < 3) {
            throw err(40300, "参数错误");
        }
        long ms = Long.parseLong(digits.substring(0, Math.min(digits.length() - 2, 15)));
        if (ms < trialSeconds * 1000L) {
            return map("time", (int) (ms / 1000));
        }
        if (daily(u).tasksDone.contains(id)) {
            throw err(40302, "今日任务已完成");
        }
        t.used = true;
        downloadDone(u, id, r[0], r[1]);
        if (intOf(p, "type", 0) == 3) {
            Daily d = daily(u);
            if (u.hasWechat && !d.type3Paid) {
                d.type3Paid = true;
                Order o = order(u, "0.3", 1);
                return map("amount", o.amount, "status", o.status);
            }
            Map<String, Object> m = coinCoupon(r[0], r[1]);
            m.put("amount", "0");
            m.put("status", 0);
            return m;
        }
        return coinCoupon(r[0], r[1]);
    }

    private Map<String, Object> vdState(User u) {
        int next = nextDownload(u);
        if (next == 0) {
            return map("id", 0, "st", 2, "text", "明天再领", "time", 0);
        }
        int wait = (int) Math.max(0, (u.downloadNextAt - now() + 999) / 1000);
        if (wait > 0) {
            return map("id", next, "st", 1, "text", "下一个任务", "time", wait);
        }
        int[] r = vdReward(next);
        return map("id", next, "st", 0, "text", "试玩领" + (next == 27 ? r[0] + 3000 : r[0]) + "金币", "time", 0);
    }

    private Map<String, Object> vdDialog(User u) {
        int next = nextDownload(u);
        boolean promote = next != 0 && now() >= u.downloadNextAt && now() >= u.vdDialogNextAt;
        if (promote) {
            u.vdDialogNextAt = now() + downloadCooldown * 1000L;
        }
        return map("vdown_id", promote ? next : 0);
    }

    // ---- video-home rewards ----

    private Map<String, Object> regPost(User u) {
        if (u.regClaimed) {
            throw err(40302, "奖励已领取");
        }
        u.regClaimed = true;
        u.cashCents += 188;
        log(u, "hongbao", "新人红包", "+1.88元");
        return map("coin", "1.88", "message", "恭喜获得新人红包1.88元，已存入余额");
    }

    private int ringCoinFor(int claims) {
        return 60 + 10 * (claims % 5);
    }

    private Map<String, Object> ringState(User u) {
        return map("target", ringSeconds, "status", daily(u).ringClaims < ringCap ? 1 : 0);
    }

    private Map<String, Object> ringCoin(User u) {
        int c = daily(u).ringClaims;
        return map("coin", ringCoinFor(c), "redbag", (c + 1) % 5 == 0 ? 1 : 0, "single_coin", ringCoinFor(c),
                "status", c < ringCap ? 1 : 0);
    }

    private Map<String, Object> ringPost(User u, Map<String, String> p) {
        if (intOf(p, "ring", 0) != 1) {
            throw err(40300, "参数错误");
        }
        Daily d = daily(u);
        if (d.ringClaims >= ringCap) {
            throw err(40300, "今日已达上限，明天再来");
        }
        int coin = ringCoinFor(d.ringClaims), coupon = (d.ringClaims + 1) % 5 == 0 ? 1 : 0;
        d.ringClaims++;
        credit(u, coin, coupon, "看视频红包");
        Map<String, Object> m = coinCoupon(coin, coupon);
        m.putAll(ringState(u));
        return m;
    }

    private int secsUntil(long at) {
        return (int) Math.max(0, (at - now() + 999) / 1000);
    }

    private Map<String, Object> bubbleState(User u) {
        Daily d = daily(u);
        return map("status", d.bubbleClaims < bubbleCap ? 1 : 0, "interval", secsUntil(u.bubbleNextAt),
                "coin", 100 + 10 * d.bubbleClaims, "redbag", 1, "coupon", 1);
    }

    private Map<String, Object> bubblePost(User u) {
        Daily d = daily(u);
        if (d.bubbleClaims >= bubbleCap) {
            throw err(40300, "今日已达上限，明天再来");
        }
        if (now() < u.bubbleNextAt) {
            throw err(40300, "请稍后再来");
        }
        int coin = 100 + 10 * d.bubbleClaims;
        d.bubbleClaims++;
        u.bubbleNextAt = now() + bubbleInterval * 1000L;
        credit(u, coin, 1, "气泡奖励");
        return coinCoupon(coin, 1);
    }

    private Map<String, Object> rainState(User u) {
        Daily d = daily(u);
        int left = Math.max(0, rainRounds - d.rainRounds);
        boolean open = left > 0 && now() >= u.rainNextAt;
        int wait;
        if (left == 0) {
            long midnight = LocalDate.ofEpochDay(today() + 1).atStartOfDay(ZONE).toInstant().toEpochMilli();
            wait = secsUntil(midnight);
        } else {
            wait = secsUntil(u.rainNextAt);
        }
        return map("red_e", open ? 1 : 0, "red_e_show_ad", d.rainRounds % 2 == 1 ? 1 : 0, "red_e_count", left,
                "red_e_vdown", nextDownload(u), "red_e_time", wait,
                "red_e_care_tip", "每" + rainInterval / 60 + "分钟一轮红包雨，今日剩" + left + "轮");
    }

    /** Claims the open round (coin doubled on rounds that needed an ad); close=1 skips it without pay. */
    private Map<String, Object> rainPost(User u, Map<String, String> p) {
        Daily d = daily(u);
        boolean open = d.rainRounds < rainRounds && now() >= u.rainNextAt;
        if (intOf(p, "close", 0) == 1) {
            if (open) {
                d.rainRounds++;
                u.rainNextAt = now() + rainInterval * 1000L;
            }
            return map("red_e_time", secsUntil(u.rainNextAt));
        }
        if (!open) {
            throw err(40300, "红包雨还未开始");
        }
        int base = 200;
        int coin = d.rainRounds % 2 == 1 ? base * 2 : base;
        d.rainRounds++;
        u.rainNextAt = now() + rainInterval * 1000L;
        credit(u, coin, 1, "红包雨");
        Map<String, Object> m = coinCoupon(coin, 1);
        m.put("coin_original", base);
        m.put("red_e_time", rainInterval);
        return m;
    }

    private Map<String, Object> pocketState(User u) {
        if (u == null) {
            return map("status", 1, "interval", 0);
        }
        return map("status", daily(u).pocketCount < pocketCap ? 1 : 0, "interval", secsUntil(u.pocketNextAt));
    }

    private Map<String, Object> pocketPost(User u) {
        Daily d = daily(u);
        if (d.pocketCount >= pocketCap) {
            throw err(40300, "今日福袋已领完，明天再来");
        }
        if (now() < u.pocketNextAt) {
            throw err(40300, "福袋还未开启");
        }
        d.pocketCount++;
        u.pocketNextAt = now() + pocketInterval * 1000L;
        credit(u, 150, 1, "开启福袋");
        return coinCoupon(150, 1);
    }

    // ---- news and short video ----

    private Map<String, Object> channels(Map<String, String> p, String feed) {
        String base = p.getOrDefault("__base", "");
        int catid = intOf(p, "catid", 0);
        List<Object> list = new ArrayList<>();
        if (catid == 0) {
            String[] names = "news".equals(feed) ? new String[] {"推荐", "热点", "娱乐", "体育"}
                    : new String[] {"推荐"};
            for (int i = 0; i < names.length; i++) {
                list.add(map("title", names[i], "url", base + "/h5/" + feed + "?cid=" + i,
                        "pattern", "^https?://[^/]+/h5/" + feed + ".*"));
            }
        } else if (catid == 2) {
            String[] names = {"推荐", "娱乐", "体育", "汽车", "财经"};
            int[] ids = {1022, 1001, 1002, 1007, 1006};
            for (int i = 0; i < names.length; i++) {
                list.add(map("title", names[i], "channel", ids[i]));
            }
        }
        return map("list", list);
    }

    private Map<String, Object> feedState(User u, boolean news) {
        FeedDay f = news ? daily(u).news : daily(u).video;
        String k = news ? "news" : "video";
        int target = 5;
        boolean capped = f.coin >= feedCoinCap;
        Map<String, Object> m = map("single_num", feedPageLimit, "today_" + k + "_coin", String.valueOf(f.coin),
                "today_" + k + "_total", String.valueOf(feedCoinCap), "type", f.count >= target ? 2 : 1,
                "status", capped ? 1 : 0, "time", ringSeconds, "count", f.count, "target", target,
                "tip", news ? "阅读资讯，每" + ringSeconds + "秒领一次金币" : "看小视频，每" + ringSeconds + "秒领一次金币");
        if (!capped) {
            String cur = news ? u.newsTicket : u.videoTicket;
            Ticket t = cur == null ? null : tickets.get(cur);
            if (t == null || t.used) {
                t = issue(k, u, 0, 0);
                if (news) {
                    u.newsTicket = t.id;
                } else {
                    u.videoTicket = t.id;
                }
            }
            m.put("ticket", t.id);
        }
        return m;
    }

    /** Without ticket: the ring state. With the current ticket, once ringSeconds have passed: 30 coins. */
    private Map<String, Object> feedCoin(User u, Map<String, String> p, boolean news) {
        String id = p.get("ticket");
        if (id == null || id.isEmpty()) {
            return feedState(u, news);
        }
        Ticket t = claimTicket(u, id, news ? "news" : "video");
        if (!id.equals(news ? u.newsTicket : u.videoTicket)) {
            throw err(40302, "奖励已领取");
        }
        FeedDay f = news ? daily(u).news : daily(u).video;
        if (f.coin >= feedCoinCap) {
            throw err(40300, "今日已达上限，明天再来");
        }
        if (now() - t.issuedAt < ringSeconds * 1000L) {
            throw err(40300, "时间不足，请继续浏览");
        }
        t.used = true;
        int reward = Math.min(30, feedCoinCap - f.coin);
        f.coin += reward;
        f.claims++;
        if (news) {
            u.newsMs += ringSeconds * 1000L;
        }
        credit(u, reward, 0, news ? "阅读资讯" : "看小视频");
        Map<String, Object> m = feedState(u, news);
        m.put("reward", reward);
        return m;
    }

    private Map<String, Object> feedCount(User u, Map<String, String> p, boolean news) {
        FeedDay f = news ? daily(u).news : daily(u).video;
        f.count += Math.max(0, intOf(p, "v", 0));
        return map("count", f.count);
    }

    /** Red envelope once count reached the target: 200 coins and 2 coupons; the count starts over. */
    private Map<String, Object> feedRedenv(User u, boolean news) {
        FeedDay f = news ? daily(u).news : daily(u).video;
        if (f.count < 5) {
            throw err(40300, "还差" + (5 - f.count) + "篇可领红包");
        }
        f.count = 0;
        credit(u, 200, 2, news ? "资讯红包" : "视频红包");
        Map<String, Object> m = feedState(u, news);
        m.put("reward", 200);
        m.put("coupon", 2);
        m.put("redbag", 2);
        return m;
    }

    /** type=mini opens a mini-video watch; end=1 closes it and adds the time to tixian_m_time. */
    private Map<String, Object> videoCost(User u, Map<String, String> p) {
        if (u.miniOpenAt != null) {
            u.miniMs += now() - u.miniOpenAt;
            u.miniOpenAt = null;
        }
        if (intOf(p, "end", 0) != 1) {
            u.miniOpenAt = now();
        }
        return map();
    }
}
