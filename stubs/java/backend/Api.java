// Stand-in for the app's backend: every call by its interface id ("hi" header), with the state it keeps in memory.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each handler returns the "Contents" of a {"State":{"Code":0,"Msg":""},"Contents":...} reply, or a
 * {@link BackendServer.Raw} for other codes and for XML. Ids without a handler are answered from
 * data/api/ID.json when that file exists. Verification codes and reset passwords go to stdout.
 */
class Api {

    private static final Pattern MAG = Pattern.compile("<mag>(.*?)</mag>", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final BackendServer mServer;
    private final Map<String, Function<Req, Object>> mCalls = new HashMap<>();
    private final Random mRandom = new Random();
    private int mSeq = 1;

    private final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Set<String> mVerified = new HashSet<>();
    private final Set<String> mInviteDevices = new HashSet<>();
    private final List<Comment> mComments = new ArrayList<>();
    private final List<Comment> mTopicComments = new ArrayList<>();
    private final List<Msg> mMessages = new ArrayList<>();
    private final List<Pic> mPics = new ArrayList<>();
    private final List<Reward> mRewards = new ArrayList<>();
    private final Map<String, String> mOrders = new HashMap<>(); // order number -> order info
    private final Map<Integer, Map<Integer, Long>> mSupports = new HashMap<>();
    private final Map<Integer, Room> mRooms = new LinkedHashMap<>();
    private final Map<String, int[]> mJokes = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<JSONObject> mFeedback = new ArrayList<>();

    static final class User {
        int id, gold, invites;
        String name, pwd, phone, nick, head = "", sex = "", birthday = "", intro = "";
        boolean invited;
        final long created = System.currentTimeMillis();
        final Map<String, String> sources = new HashMap<>(), sourceNicks = new HashMap<>();
        final Set<String> mags = new LinkedHashSet<>();
        final Map<Integer, String> done = new HashMap<>();
        final Map<String, String[]> collects = new LinkedHashMap<>();
    }

    static final class Comment {
        int id, user, quote, likes;
        String target, topic, title, content;
        final long time = System.currentTimeMillis();
        final Set<Integer> likers = new HashSet<>(), reporters = new HashSet<>();
    }

    static final class Msg {
        int id, from, to;
        String text;
        boolean read;
        final long time = System.currentTimeMillis();
        final Set<Integer> hidden = new HashSet<>();
    }

    static final class Pic {
        int id, owner, w = 300, h = 400;
        String image, content, type;
        final long time = System.currentTimeMillis();
        final Set<Integer> likers = new HashSet<>();
        final int[] votes = new int[5]; // by rating type 1..4: 美 萌 呵 养
    }

    static final class Reward {
        int id, user, price;
        String mag, editor;
        final long time = System.currentTimeMillis();
    }

    static final class Room {
        int num, host, praise;
        String title = "", cover = "", group = "";
        boolean open;
        long begin;
        final Set<Integer> members = new LinkedHashSet<>(), visitors = new HashSet<>();
    }

    Api(BackendServer server) {
        mServer = server;
        accounts();
        comments();
        social();
        gold();
        live();
        content();
    }

    synchronized BackendServer.Raw call(String hi, Req r) {
        Function<Req, Object> f = mCalls.get(hi);
        Object c;
        if (f != null) {
            c = f.apply(r);
        } else {
            c = mServer.data("/api/" + hi + ".json");
            if (c == null) {
                return state(1, "unknown interface " + hi, new JSONObject());
            }
        }
        return c == null || c instanceof BackendServer.Raw ? (BackendServer.Raw) c : state(0, "", c);
    }

    synchronized BackendServer.Raw upload(String path) {
        byte[] b = mUploads.get(path);
        return b == null ? null : new BackendServer.Raw(b, "image/jpeg");
    }

    private void on(String ids, Function<Req, Object> f) {
        for (String id : ids.split(" ")) {
            mCalls.put(id, f);
        }
    }

    static BackendServer.Raw state(int code, String msg, Object contents) {
        return BackendServer.Raw.json(o("State", o("Code", code, "Msg", msg), "Contents", contents));
    }

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private int next() {
        return mSeq++;
    }

    private static String time(long t, String format) {
        return new SimpleDateFormat(format).format(new Date(t));
    }

    private static String time(long t) {
        return time(t, "yyyy-MM-dd HH:mm:ss");
    }

    /** The page of a newest-first list that the app asks for: items older than the id cursor (unless type is "0"), pagesize (or def) of them. */
    private <T> List<T> page(List<T> newestFirst, Req r, Function<T, Integer> id, int def) {
        int cursor = "0".equals(r.s("type")) ? 0 : r.i("id", 0);
        return newestFirst.stream().filter(x -> cursor <= 0 || id.apply(x) < cursor).limit(r.i("pagesize", def)).collect(Collectors.toList());
    }

    private static <T> List<T> newest(List<T> list, Predicate<T> keep) {
        List<T> l = list.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private String saveUpload(byte[] b) {
        String path = "/upload/" + next() + ".jpg";
        mUploads.put(path, b);
        return mServer.baseUrl() + path;
    }

    // ---------------------------------------------------------------- users and accounts

    private User user(String id) {
        return mUsers.get(num(id));
    }

    /** By login name or phone number. */
    private User byName(String name) {
        return mUsers.values().stream().filter(u -> name != null && (name.equals(u.name) || name.equals(u.phone))).findFirst().orElse(null);
    }

    /** By a platform's source id, or by the user id that phone users carry as their source id. */
    private User bySource(String type, String source) {
        for (User u : mUsers.values()) {
            if (source != null && !source.isEmpty() && (source.equals(u.sources.get(type)) || source.equals("" + u.id))) {
                return u;
            }
        }
        return null;
    }

    /** The user of a "token" field: DES of {"username":..} (or {"userid":..}). */
    private User tokenUser(Req r) {
        JSONObject t = r.json("token");
        User u = byName(t.getString("username"));
        return u != null ? u : user(t.getString("userid"));
    }

    private String nick(int id) {
        User u = mUsers.get(id);
        return u == null ? "" : u.nick;
    }

    private String head(int id) {
        User u = mUsers.get(id);
        return u == null ? "" : u.head;
    }

    private JSONObject userInfo(User u) {
        JSONArray mags = new JSONArray();
        u.mags.forEach(m -> mags.add(o("magid", m)));
        boolean unread = mMessages.stream().anyMatch(m -> m.to == u.id && !m.read && !m.hidden.contains(u.id));
        return o("userid", "" + u.id, "username", u.name, "usertype", "0", "nickname", u.nick, "userheadimg", u.head,
                "sourceid", "" + u.id, "sex", u.sex, "gold", u.gold, "IsSetPassword", u.pwd.isEmpty() ? "0" : "1",
                "isnewmessage", unread ? "1" : "0", "maglist", mags);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether dotted version a is below b. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
    }

    private boolean codeOk(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(mCodes.get(phone));
    }

    /** The last verification code sent to a phone. */
    synchronized String code(String phone) {
        return mCodes.get(phone);
    }

    private User newUser(String phone, String pwd, String nick) {
        User u = new User();
        u.id = 10000 + mUsers.size() + 1;
        u.name = phone;
        u.phone = phone;
        u.pwd = pwd;
        u.nick = nick == null || nick.isEmpty() ? phone : nick;
        mUsers.put(u.id, u);
        task(u, 3);
        return u;
    }

    private void bind(User u, JSONObject d) {
        String type = d.getString("usertype");
        if (type != null && !"0".equals(type) && d.getString("sourceid") != null) {
            u.sources.put(type, d.getString("sourceid"));
            u.sourceNicks.put(type, String.valueOf(d.getOrDefault("nickname", "")));
        }
        if (u.head.isEmpty()) {
            u.head = d.getOrDefault("userheadimg", "").toString();
        }
    }

    private void accounts() {
        on("4099", r -> { // verification code for sign-up or platform binding
            JSONObject d = r.json("userInfo");
            String phone = d.getString("phoneNumber"), type = d.getString("userType");
            User u = byName(phone);
            if (!isPhone(phone)) {
                return o("statecode", "2");
            }
            if (u != null && ("0".equals(type) || u.sources.containsKey(type) && !u.sources.get(type).equals(d.getString("sourceId")))) {
                return o("statecode", "0".equals(type) ? "1" : "5");
            }
            sendCode(phone);
            return o("statecode", "0");
        });
        on("4046 4038", r -> { // check a code (4046) or send one (4038, crowdfunding phone check)
            String phone = r.s("phonumber");
            if (r.has("code")) {
                boolean ok = codeOk(phone, r.s("code"));
                if (ok) {
                    mVerified.add(phone);
                }
                return o("statecode", ok ? "1" : "0");
            }
            if (!isPhone(phone)) {
                return o("statecode", "2", "msg", "bad phone number", "phocode", "");
            }
            sendCode(phone);
            return o("statecode", "0", "msg", "code sent", "phocode", "");
        });
        on("4043", r -> { // sign up with a verified phone
            JSONObject d = r.json("userinfo");
            String phone = d.getString("userPhone");
            if (byName(phone) != null || !mVerified.remove(phone)) {
                return o("statecode", byName(phone) != null ? "1" : "2", "username", "", "userid", "", "usertype", "", "nickname", "", "userheadimg", "", "sourceid", "");
            }
            return userInfo(newUser(phone, d.getString("pwd"), d.getString("userNickName"))).fluentPut("statecode", "0");
        });
        on("4034", r -> { // log in, or bind a phone while logging in (codeType 1)
            JSONObject d = r.json("userinfo");
            User u = byName(d.getString("username"));
            if (u == null) {
                return o("statecode", 1);
            }
            if (!u.pwd.equals(d.getString("pwd"))) {
                return o("statecode", 5);
            }
            if ("1".equals(d.getString("codeType"))) {
                if (!codeOk(d.getString("phoneNumber"), d.getString("phoneCode"))) {
                    return o("statecode", 0);
                }
                u.phone = d.getString("phoneNumber");
            }
            return userInfo(u).fluentPut("statecode", 2);
        });
        on("4109", r -> { // forgotten password: send a code (codeType 0) or reset with it (1)
            JSONObject d = r.json("userinfo");
            String phone = d.getString("phoneNumber");
            User u = byName(phone);
            if (u == null) {
                return o("statuscode", isPhone(phone) ? "7" : "1");
            }
            if (!"1".equals(d.getString("codeType"))) {
                sendCode(phone);
                return o("statuscode", "0");
            }
            if (!codeOk(phone, d.getString("phoCode"))) {
                return o("statuscode", "2");
            }
            u.pwd = String.format("%06d", mRandom.nextInt(1000000));
            System.out.println("[backend] new password for " + phone + ": " + u.pwd);
            return o("statuscode", "0");
        });
        on("4104", r -> { // is this platform account bound?
            JSONObject d = r.json("userInfo");
            String type = d.getString("userType");
            User u = mUsers.values().stream().filter(x -> d.getString("sourceId") != null && d.getString("sourceId").equals(x.sources.get(type))).findFirst().orElse(null);
            return u == null ? o("statecode", 0, "IsSetPassword", "0") : userInfo(u).fluentPut("statecode", 1);
        });
        on("4106", r -> { // platform binding: check the code, tell whether the phone has an account
            JSONObject d = r.json("userinfo");
            boolean ok = codeOk(d.getString("phonumber"), d.getString("code"));
            return o("statecode", ok ? "1" : "0", "IsSetPassword", ok && byName(d.getString("phonumber")) != null ? "1" : "0");
        });
        on("4044", r -> { // platform login finished, or the user of a (usertype, sourceid)
            JSONObject d = r.has("userdata") ? r.json("userdata") : o("usertype", r.s("usertype"), "sourceid", r.s("sourceid"));
            User u;
            if (d.containsKey("phone")) {
                String phone = d.getString("phone");
                if (!codeOk(phone, d.getString("phoneCode"))) {
                    return o("statecode", 3);
                }
                u = byName(phone);
                if (d.containsKey("password")) {
                    if (u != null) {
                        return o("statecode", 4);
                    }
                    u = newUser(phone, d.getString("password"), d.getString("nickname"));
                    u.sex = d.getOrDefault("sex", "").toString();
                } else if (u == null) {
                    return o("statecode", 0);
                }
                bind(u, d);
            } else {
                u = bySource(d.getString("usertype"), d.getString("sourceid"));
            }
            return u == null ? o("statecode", 0, "maglist", new JSONArray(), "gold", 0) : userInfo(u).fluentPut("statecode", 1);
        });
        on("4105", r -> { // set the password of a platform user
            JSONObject d = r.json("userInfo");
            User u = user(d.getString("userid"));
            if (u == null || d.getString("pwd") == null) {
                return o("statecode", "1");
            }
            u.pwd = d.getString("pwd");
            return o("statecode", "0");
        });
        on("4041", r -> { // change the password
            JSONObject d = r.json("urserinfo");
            User u = user(d.getString("userid"));
            if (u == null) {
                return o("statecode", 2);
            }
            if (!u.pwd.equals(d.getString("old"))) {
                return o("statecode", 1);
            }
            u.pwd = d.getString("newpwd");
            return o("statecode", 0);
        });
        on("4098", r -> { // change the phone: send a code (iType 0) or change with it (1)
            JSONObject d = r.json("userInfo");
            User u = user(d.getString("userId"));
            String phone = d.getString("phoneNumber");
            String code = u == null ? "1" : !u.pwd.equals(d.getString("oldPwd")) ? "2" : !isPhone(phone) ? "5"
                    : phone.equals(u.phone) ? "8" : byName(phone) != null ? "9" : null;
            if (code == null && d.getIntValue("iType") == 0) {
                sendCode(phone);
                code = "0";
            } else if (code == null) {
                code = codeOk(phone, d.getString("phoCode")) ? "0" : "3";
                if (code.equals("0")) {
                    u.phone = phone;
                }
            }
            return o("statuscode", code);
        });
        on("4100", r -> { // account settings
            User u = user(r.json("userInfo").getString("userId"));
            if (u == null) {
                return state(1, "no such user", new JSONObject());
            }
            return o("userName", u.name, "userPhone", u.phone, "userId", "" + u.id, "userLoginPlatform", o(
                    "binding_QQ", u.sources.containsKey("1") ? "1" : "0", "binding_Microblog", u.sources.containsKey("2") ? "1" : "0",
                    "binding_WeChat", u.sources.containsKey("5") ? "1" : "0", "QQNickName", u.sourceNicks.getOrDefault("1", ""),
                    "WeiboNickName", u.sourceNicks.getOrDefault("2", ""), "WechatNickName", u.sourceNicks.getOrDefault("5", "")));
        });
        on("4102", r -> { // bind a platform to the account
            JSONObject d = r.json("userinfo");
            User u = user(d.getString("userid"));
            String type = d.getString("UserLoginPlatform");
            if (u == null || bySource(type, d.getString("SourceId")) != null) {
                return o("statecode", "0");
            }
            bind(u, o("usertype", type, "sourceid", d.getString("SourceId"), "nickname", d.getOrDefault("nickName", "")));
            return o("statecode", "1");
        });
        on("4101", r -> { // unbind a platform
            JSONObject d = r.json("userInfo");
            User u = user(d.getString("userid"));
            if (u == null || u.sources.remove(d.getString("UserLoginPlatform")) == null) {
                return o("statecode", "0");
            }
            return o("statecode", "1");
        });
        on("4029", r -> {
            User u = user(r.json("userinfo").getString("userid"));
            return u == null ? state(1, "no such user", new JSONObject()) : userInfo(u);
        });
        on("2087", r -> { // a user's profile
            User u = user(r.s("userid"));
            if (u == null) {
                return state(1, "no such user", o("statuscode", "1"));
            }
            String age = u.birthday.matches("\\d{4}.*") ? "" + (Integer.parseInt(time(System.currentTimeMillis(), "yyyy")) - Integer.parseInt(u.birthday.substring(0, 4))) : "";
            int likes = mPics.stream().filter(p -> p.owner == u.id).mapToInt(p -> p.likers.size()).sum();
            return o("statuscode", "0", "age", age, "sex", u.sex, "nickname", u.nick, "intro", u.intro, "birthday", u.birthday,
                    "userheadimg", u.head, "gold", u.gold, "explain", "", "likenum", "" + likes, "startsign", "",
                    "dist", "", "logintime", time(u.created));
        });
        on("2086", r -> { // edit the profile
            User u = user(r.s("userid"));
            if (u == null) {
                return o("statuscode", 1);
            }
            u.nick = r.has("nickname") ? r.s("nickname") : u.nick;
            u.birthday = r.has("birthday") ? r.s("birthday") : u.birthday;
            u.intro = r.has("intro") ? r.s("intro") : u.intro;
            u.sex = r.has("sex") ? r.s("sex") : u.sex;
            return o("statuscode", 0);
        });
        on("2053", r -> { // nickname
            User u = tokenUser(r);
            if (u == null || r.s("nickname").isEmpty()) {
                return o("status", 1);
            }
            u.nick = r.s("nickname");
            return o("status", 0);
        });
        on("4042", r -> { // head image upload (multipart userid, imgfile)
            User u = user(r.s("userid"));
            if (u == null || !r.files.containsKey("imgfile")) {
                return state(1, "upload failed", o("statuscode", 1));
            }
            u.head = saveUpload(r.files.get("imgfile"));
            return o("statuscode", 0, "userheadimg", u.head);
        });
    }

    // ---------------------------------------------------------------- comments

    private Comment comment(int id) {
        return mComments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** A cover for a comment target: a magazine id, or "p" + an article id. */
    private String cover(String target) {
        JSONObject a = article(target.replaceFirst("^p", ""));
        return a != null ? a.getString("cover") : magazine(target) != null ? mServer.baseUrl() + "/iphonefashion/" + target + "/images/cover_snapshot.jpg" : "";
    }

    private JSONObject json(Comment c, boolean quotes) {
        Comment q = comment(c.quote);
        JSONObject a = c.target.startsWith("p") ? article(c.target.substring(1)) : null; // an article's comments carry its url as topic
        JSONObject o = o("id", "" + c.id, "userid", "" + c.user, "nickname", nick(c.user), "timg", head(c.user), "content", c.content,
                "magid", c.target, "magtitle", c.title, "topic", a != null ? a.getString("url") : c.topic, "floor", 0, "quoteid", "" + c.quote, "likenum", c.likes,
                "reportnum", "" + c.reporters.size(), "repliesNumber", "" + mComments.stream().filter(x -> x.quote == c.id).count(),
                "tipstatus", "0", "computingtime", time(c.time, "yyyy-MM-dd HH:mm"), "cover", cover(c.target),
                "qNickName", q == null ? "" : nick(q.user), "qUserId", q == null ? "" : "" + q.user,
                "citedUserId", q == null ? 0 : q.user, "citedNickName", q == null ? "" : nick(q.user));
        if (quotes && q != null) {
            // the quoted chain, oldest first, each item a floor numbered from 1
            JSONArray floors = new JSONArray();
            for (Comment x = q; x != null; x = comment(x.quote)) {
                floors.add(0, json(x, false));
            }
            for (int i = 0; i < floors.size(); i++) {
                floors.getJSONObject(i).put("floor", i + 1);
            }
            o.put("quotelist", floors);
        }
        return o;
    }

    private JSONArray json(List<Comment> list) {
        return list.stream().map(c -> json(c, true)).collect(Collectors.toCollection(JSONArray::new));
    }

    /** The comments of the magid (and topic, unless "-1") asked for. */
    private Predicate<Comment> target(Req r) {
        String topic = r.s("topic");
        return c -> c.target.equals(r.s("magid")) && (topic.isEmpty() || topic.equals("-1") || topic.equals(c.topic));
    }

    private void comments() {
        on("2077", r -> { // post: userid, quoteid ("0" none), topic, magid, content, title
            User u = user(r.s("userid"));
            String text = r.has("content") ? r.s("content") : r.s("contents");
            Comment q = comment(r.i("quoteid", 0));
            if (u == null || text.trim().length() < 4 || r.s("magid").isEmpty() || r.i("quoteid", 0) > 0 && q == null) {
                return state(0, u == null ? "please log in" : "comment refused", o("statuscode", u == null ? 1 : 2));
            }
            if (q != null && q.user == u.id) {
                return state(0, "cannot quote your own comment", o("statuscode", 8));
            }
            Comment c = new Comment();
            c.id = next();
            c.user = u.id;
            c.quote = q == null ? 0 : q.id;
            c.target = r.s("magid");
            c.topic = r.has("topic") ? r.s("topic") : "0";
            c.title = r.s("title");
            c.content = text;
            mComments.add(c);
            return o("statuscode", 0, "id", "" + c.id);
        });
        on("2078", r -> o("statuscode", 0, "list", json(mComments.stream().filter(target(r)).filter(c -> c.likes > 0) // hot: most liked
                .sorted(Comparator.comparingInt((Comment c) -> -c.likes)).limit(5).collect(Collectors.toList()))));
        on("2079", r -> o("statuscode", "0", "list", o("Data", json(page(newest(mComments, target(r)), r, c -> c.id, 10)))));
        on("2080", r -> o("statuscode", 0, "list", json(page(newest(mComments, c -> ("" + c.user).equals(r.s("userid"))), r, c -> c.id, 10))));
        on("2081", r -> o("statuscode", 0, "list", json(page(newest(mComments, c -> { // replies to my comments
            Comment q = comment(c.quote);
            return q != null && ("" + q.user).equals(r.s("userid")) && q.user != c.user;
        }), r, c -> c.id, 10))));
        on("2082", r -> { // like: id (and userid when sent)
            Comment c = comment(r.i("id", 0));
            if (c == null) {
                return o("statuscode", 1);
            }
            if (r.has("userid") && !c.likers.add(r.i("userid", 0))) {
                return o("statuscode", -1);
            }
            c.likes++;
            return o("statuscode", 0, "likenum", c.likes);
        });
        on("2083", r -> { // report: id, userid
            Comment c = comment(r.i("id", 0));
            return o("statuscode", c == null ? 1 : c.reporters.add(r.i("userid", 0)) ? 0 : 3);
        });
        on("2084", r -> { // comment count per page (topic) of a magazine or article
            Map<String, Long> sums = mComments.stream().filter(c -> c.target.equals(r.s("magid")))
                    .collect(Collectors.groupingBy(c -> c.topic, LinkedHashMap::new, Collectors.counting()));
            JSONArray list = new JSONArray();
            sums.forEach((t, n) -> list.add(o("topic", t.matches("-?\\d+") ? Integer.parseInt(t) : 0, "sum", n)));
            if (list.isEmpty()) {
                list.add(o("topic", 0, "sum", 0));
            }
            return o("statuscode", 0, "list", list);
        });
        on("2134", r -> { // comment on a topic page: info = DES {topicid, userid, commentContent}
            JSONObject d = r.json("info");
            User u = user(d.getString("userid"));
            String text = d.getString("commentContent");
            if (u == null || text == null || text.trim().isEmpty()) {
                return state(0, u == null ? "please log in" : "empty comment", o("statuscode", 1));
            }
            Comment c = new Comment();
            c.id = next();
            c.user = u.id;
            c.target = d.getString("topicid");
            c.content = text;
            mTopicComments.add(c);
            return o("statuscode", 0, "id", "" + c.id);
        });
        on("2133", r -> { // like a topic comment: type 1 ok, 0 own comment, 2 already liked
            Comment c = mTopicComments.stream().filter(x -> x.id == r.i("topicCommentId", 0)).findFirst().orElse(null);
            if (c == null || c.user == r.i("userid", 0)) {
                return o("type", c == null ? "2" : "0");
            }
            return o("type", c.likers.add(r.i("userid", 0)) ? "1" : "2");
        });
    }

    // ---------------------------------------------------------------- collects, messages, pictures

    private JSONObject json(Msg m) {
        return o("id", "" + m.id, "contents", m.text, "creattime", time(m.time, "yy-MM-dd H:m:s"), "senderid", "" + m.from, "receiverid", "" + m.to);
    }

    private JSONObject json(Pic p, int me) {
        return o("id", "" + p.id, "inforID", "" + p.id, "Contents", p.content, "publictime", time(p.time), "imageHeigt", p.h,
                "imageWidth", p.w, "like", p.likers.size(), "type", p.type, "image", p.image, "username", nick(p.owner),
                "userid", "" + p.owner, "state", p.likers.contains(me) ? 1 : 0, "userheadimg", head(p.owner));
    }

    private JSONArray pics(List<Pic> list, Req r) {
        int me = r.i(r.has("myuid") ? "myuid" : "userid", 0);
        return list.stream().map(p -> json(p, me)).collect(Collectors.toCollection(JSONArray::new));
    }

    private Pic pic(int id) {
        return mPics.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    private void social() {
        on("2104", r -> { // add (favoritestype 1) or remove (0) collects: infors = [{'inforid','favoritestype','inforurl'}]
            User u = user(r.s("userid"));
            if (u == null || !r.s("infors").startsWith("[")) {
                return o("statuscode", "1");
            }
            for (Object x : JSON.parseArray(r.s("infors"))) {
                JSONObject i = (JSONObject) x;
                if ("1".equals(i.getString("favoritestype"))) {
                    u.collects.put(i.getString("inforid"), new String[]{i.getOrDefault("inforurl", "").toString(), time(System.currentTimeMillis())});
                } else {
                    u.collects.remove(i.getString("inforid"));
                }
            }
            return o("statuscode", "0");
        });
        on("2105", r -> { // collects of a kind: 1 articles, 2 galleries, 3 videos
            User u = user(r.s("userid"));
            JSONArray infors = new JSONArray();
            if (u != null) {
                u.collects.forEach((id, v) -> {
                    JSONObject a = article(id);
                    String kind = a == null ? "1" : a.getString("typeid").matches("[23]") ? a.getString("typeid") : "1";
                    if (kind.equals(r.s("type"))) {
                        infors.add(0, o("inforid", id, "inforurl", v[0], "favoritestime", v[1], "createtime", v[1],
                                "commentcount", "" + mComments.stream().filter(c -> c.target.equals("p" + id)).count(),
                                "focusurl", a == null ? "" : a.getString("cover"), "imgcount", a == null ? "0" : a.getString("imgcount"),
                                "likenum", a == null ? "0" : a.getString("likenum"), "tag", a == null ? "" : a.getString("tag"),
                                "title", a == null ? "" : a.getString("title"), "readingNumber", a == null ? "0" : a.getString("readingNumber")));
                    }
                });
            }
            return o("infors", infors, "pics", new JSONArray());
        });
        on("2106", r -> { // collected? 1 yes
            User u = user(r.s("userid"));
            return o("statuscode", u != null && u.collects.containsKey(r.s("infoid")) ? "1" : "0");
        });
        on("2069", r -> { // send a private message: senderid, receiverid, contents, imageid
            if (user(r.s("senderid")) == null || user(r.s("receiverid")) == null || r.s("contents").isEmpty()) {
                return o("status", 0);
            }
            Msg m = new Msg();
            m.id = next();
            m.from = r.i("senderid", 0);
            m.to = r.i("receiverid", 0);
            m.text = r.s("contents");
            mMessages.add(m);
            return o("status", 1);
        });
        on("2071", r -> { // conversations of userid, newest first, one row per peer
            int me = r.i("userid", 0);
            Map<Integer, Msg> last = new LinkedHashMap<>();
            newest(mMessages, m -> (m.from == me || m.to == me) && !m.hidden.contains(me)).forEach(m -> last.putIfAbsent(m.from == me ? m.to : m.from, m));
            JSONArray list = new JSONArray();
            for (Msg m : page(new ArrayList<>(last.values()), r, x -> x.id, 10)) {
                int peer = m.from == me ? m.to : m.from;
                boolean unread = mMessages.stream().anyMatch(x -> x.from == peer && x.to == me && !x.read && !x.hidden.contains(me));
                list.add(json(m).fluentPut("userheadurl", head(peer)).fluentPut("userid", "" + peer).fluentPut("nickname", nick(peer))
                        .fluentPut("state", unread ? 0 : 1));
            }
            return list;
        });
        on("2073", r -> { // one conversation: senderid (me), receiverid (peer); reading marks it read
            int me = r.i("senderid", 0), peer = r.i("receiverid", 0);
            List<Msg> talk = newest(mMessages, m -> (m.from == me && m.to == peer || m.from == peer && m.to == me) && !m.hidden.contains(me));
            talk.stream().filter(m -> m.to == me).forEach(m -> m.read = true);
            return o("Classify", 0, "Data", page(talk, r, m -> m.id, 10).stream().map(this::json).collect(Collectors.toCollection(JSONArray::new)));
        });
        on("2072", r -> { // mark read: all of userid's messages, or the conversation of message id
            int me = r.i("userid", 0);
            Msg at = mMessages.stream().filter(m -> m.id == r.i("id", 0)).findFirst().orElse(null);
            int peer = at == null ? 0 : at.from == me ? at.to : at.from;
            mMessages.stream().filter(m -> m.to == me && (at == null || m.from == peer)).forEach(m -> m.read = true);
            return o("status", 1);
        });
        on("2074", r -> { // delete for loginid: the conversation with userid, or all
            int me = r.i("loginid", 0), peer = r.i("userid", 0);
            mMessages.stream().filter(m -> (m.from == me || m.to == me) && (peer == 0 || m.from == peer || m.to == peer)).forEach(m -> m.hidden.add(me));
            return o("status", 1);
        });
        on("2066", r -> { // picture upload (multipart plat, username, content, uid, uploadgril, type)
            User u = user(r.s("uid"));
            if (u == null || !r.files.containsKey("uploadgril")) {
                return o("status", 0);
            }
            Pic p = new Pic();
            p.id = next();
            p.owner = u.id;
            p.content = r.s("content");
            p.type = r.has("type") ? r.s("type") : "0";
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.files.get("uploadgril")));
                p.w = img.getWidth();
                p.h = img.getHeight();
            } catch (Exception e) {
                // not an image the JDK reads: keep the default size
            }
            p.image = saveUpload(r.files.get("uploadgril"));
            mPics.add(p);
            return o("status", 1, "id", "" + p.id);
        });
        on("2099", r -> { // all pictures (plat sent), or the girls page (GirlsAllDto)
            if (r.has("plat")) {
                return pics(page(newest(mPics, p -> true), r, p -> p.id, 20), r);
            }
            JSONObject d = (JSONObject) mServer.data("/api/2099.json");
            JSONArray girls = new JSONArray();
            for (Pic p : newest(mPics, x -> true)) {
                girls.add(o("username", nick(p.owner), "userheadimg", head(p.owner), "id", "" + p.id, "cwidth", "" + p.w, "cheight", "" + p.h,
                        "girlurl", p.image, "henum", "" + p.votes[3], "yangnum", "" + p.votes[4], "mengnum", "" + p.votes[2], "surl", p.image,
                        "likenum", "" + (p.likers.size() + p.votes[1])));
            }
            return d.fluentPut("girllist", girls);
        });
        on("2067", r -> { // shake: pictures in random order
            List<Pic> l = new ArrayList<>(mPics);
            Collections.shuffle(l, mRandom);
            return pics(l.subList(0, Math.min(10, l.size())), r);
        });
        on("2100", r -> { // rate a picture: type 1..4
            Pic p = pic(r.i("id", 0));
            int t = r.i("type", -1);
            if (p == null || t < 1 || t > 4) {
                return state(1, "no such picture", new JSONObject());
            }
            p.votes[t]++;
            return new JSONObject();
        });
        on("2068", r -> { // the pictures before (list1) and after (list2) id, newest first
            List<Pic> all = newest(mPics, p -> true);
            int at = all.indexOf(pic(r.i("id", 0)));
            List<Pic> before = at < 0 ? List.of() : all.subList(Math.max(0, at - 5), at);
            List<Pic> after = at < 0 ? List.of() : all.subList(at + 1, Math.min(all.size(), at + 6));
            return o("list1", r.s("type").equals("2") ? new JSONArray() : pics(before, r), "list2", r.s("type").equals("1") ? new JSONArray() : pics(after, r));
        });
        on("2036", r -> { // like a picture (myuid): state 0 liked now, 1 liked before
            Pic p = pic(r.i("id", 0));
            int me = r.i("myuid", 0);
            if (p == null || user("" + me) == null) {
                return state(1, "no such picture", new JSONObject());
            }
            return o("state", p.likers.add(me) ? 0 : 1);
        });
        on("2070", r -> { // my pictures; there is no review here, so each is passed (state 3)
            JSONArray l = pics(page(newest(mPics, p -> ("" + p.owner).equals(r.s("userid"))), r, p -> p.id, 10), r);
            l.forEach(p -> ((JSONObject) p).put("state", 3));
            return l;
        });
        on("2090", r -> o("statuscode", 0, "list", pics(newest(mPics, p -> ("" + p.owner).equals(r.s("userid"))), r)));
        on("2091", r -> o("statuscode", 0, "list", pics(page(newest(mPics, p -> ("" + p.owner).equals(r.s("othersuserid"))), r, p -> p.id, 10), r)));
        on("2089", r -> { // delete my pictures: photoid holds their ids, joined by commas
            List<Pic> l = new ArrayList<>();
            for (String id : r.s("photoid").split(",")) {
                l.add(pic(num(id)));
            }
            boolean mine = l.stream().allMatch(p -> p != null && ("" + p.owner).equals(r.s("userid")));
            return o("statuscode", mine && mPics.removeAll(l) ? 0 : 1);
        });
    }

    // ---------------------------------------------------------------- gold, tasks, purchases, rewards, crowdfunding

    /** A magazine of fashion1.xml by id (the content URL's afid): its child elements, null when unknown. */
    private Map<String, String> magazine(String id) {
        BackendServer.Raw f = mServer.file("/fashion1.xml");
        Matcher m = MAG.matcher(f == null ? "" : new String(f.body, StandardCharsets.UTF_8));
        while (m.find()) {
            Map<String, String> mag = new HashMap<>();
            for (Matcher t = TAG.matcher(m.group(1)); t.find(); ) {
                mag.put(t.group(1), t.group(2).trim());
            }
            if (mag.getOrDefault("content", "").endsWith("afid=" + id)) {
                return mag;
            }
        }
        return null;
    }

    private boolean free(Map<String, String> mag) {
        return Double.parseDouble(mag.get("price")) == 0 && Integer.parseInt(mag.get("coin")) == 0;
    }

    private List<JSONObject> list(String file) {
        return ((JSONArray) mServer.data(file)).stream().map(x -> (JSONObject) x).collect(Collectors.toList());
    }

    /** The item of a data file's list whose key holds value, null when none. */
    private JSONObject find(String file, String key, Object value) {
        return list(file).stream().filter(x -> String.valueOf(x.get(key)).equals(String.valueOf(value))).findFirst().orElse(null);
    }

    private JSONObject article(String id) {
        return find("/api/2131.json", "id", id);
    }

    /** Marks task id done for u and pays its gold; false when already done (today, for daily tasks). */
    private boolean task(User u, int id) {
        JSONObject t = find("/tasks.json", "taskId", id);
        String day = t != null && t.getBooleanValue("daily") ? time(System.currentTimeMillis(), "yyyy-MM-dd") : "";
        if (t == null || day.equals(u.done.get(id))) {
            return false;
        }
        u.done.put(id, day);
        u.gold += t.getIntValue("goldNumber");
        return true;
    }

    /** A crowdfunding project with its live figures. */
    private JSONObject crowd(JSONObject c, int me) {
        Map<Integer, Long> s = mSupports.getOrDefault(c.getIntValue("ID"), Map.of());
        int raised = s.size() * c.getIntValue("SupportAmount_U");
        return c.fluentPut("NumberPeople", s.size()).fluentPut("CrowdFundingAmount_U", raised).fluentPut("CrowdFundingAmount_R", 0)
                .fluentPut("CrowdFundingPercent", "" + raised * 100 / Math.max(1, c.getIntValue("TargetAmount_U")))
                .fluentPut("IsCrowdFunding", s.containsKey(me) ? 1 : 0).fluentPut("ServiceTime", time(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
    }

    private JSONArray rewards(Predicate<Reward> keep, Req r, Function<Reward, JSONObject> row) {
        return page(newest(mRewards, keep), r, x -> x.id, 20).stream().map(row)
                .collect(Collectors.toCollection(JSONArray::new));
    }

    private void gold() {
        on("2049", r -> { // task list
            User u = tokenUser(r);
            if (u == null) {
                return o("status", 3);
            }
            JSONArray tasks = new JSONArray();
            for (JSONObject t : list("/tasks.json")) {
                int id = t.getIntValue("taskId");
                String day = t.getBooleanValue("daily") ? time(System.currentTimeMillis(), "yyyy-MM-dd") : "";
                tasks.add(o("taskId", id, "taskDesc", t.getString("taskDesc"), "goldNumber", t.getIntValue("goldNumber"),
                        "state", id == 2 ? (u.invites >= t.getIntValue("totalNum") ? 1 : 0) : day.equals(u.done.get(id)) ? 1 : 0,
                        "totalNum", t.getIntValue("totalNum"), "userDoNum", u.invites));
            }
            return o("status", 0, "taskList", tasks);
        });
        on("2051", r -> { // do a task (4..7; 1 to 3 come from invite codes and sign-up)
            User u = tokenUser(r);
            int id = r.i("taskid", 0);
            if (u == null) {
                return o("status", 2, "addgold", 0, "tasklist", new JSONArray());
            }
            int before = u.gold;
            if (id < 4 || !task(u, id)) {
                return o("status", 1, "addgold", 0, "tasklist", new JSONArray(), "gold", u.gold);
            }
            return o("status", 0, "addgold", u.gold - before, "gold", u.gold, "tasklist",
                    new JSONArray(List.of(o("taskId", id, "taskDesc", find("/tasks.json", "taskId", id).getString("taskDesc")))));
        });
        on("2054", r -> { // invite code = the inviter's user name
            User u = tokenUser(r), by = byName(r.s("invitekey"));
            int status = u == null ? 2 : u.invited ? 1 : System.currentTimeMillis() - u.created > 10L * 86400000 ? 3 : by == null ? 4
                    : by == u ? 6 : mInviteDevices.contains(r.s("mac")) ? 5 : 0;
            if (status != 0) {
                return o("status", status);
            }
            int before = u.gold;
            u.invited = true;
            mInviteDevices.add(r.s("mac"));
            task(u, 1);
            JSONObject invite = find("/tasks.json", "taskId", 2);
            if (by.invites++ < invite.getIntValue("totalNum")) {
                by.gold += invite.getIntValue("goldNumber");
            }
            return o("status", 0, "addgold", u.gold - before);
        });
        on("2033", r -> { // may this issue be downloaded? "0" free or bought, "1" must pay
            Map<String, String> mag = magazine(r.s("magid"));
            User u = tokenUser(r);
            return mag != null && (free(mag) || u != null && u.mags.contains(r.s("magid"))) ? "0" : "1";
        });
        on("2052", r -> { // buy an issue with gold: orderdata = DES {magid, price, magname}
            User u = tokenUser(r);
            String id = r.json("orderdata").getString("magid");
            Map<String, String> mag = magazine(id);
            if (u == null || mag == null) {
                return o("status", u == null ? "1" : "3", "gold", u == null ? "0" : "" + u.gold);
            }
            int price = Integer.parseInt(mag.get("coin"));
            if (!u.mags.contains(id) && u.gold < price) {
                return o("status", "2", "gold", "" + u.gold);
            }
            if (u.mags.add(id)) {
                u.gold -= price;
            }
            return o("status", "0", "gold", "" + u.gold);
        });
        on("2127", r -> { // my issues: userID = DES(userid)
            User u = user(r.plain("userID"));
            return u == null ? new JSONArray() : u.mags.stream().map(m -> o("magid", m, "type", "1")).collect(Collectors.toCollection(JSONArray::new));
        });
        on("2031", r -> { // an Alipay order; it stays unpaid
            User u = tokenUser(r);
            JSONObject d = r.json("orderdata");
            if (u == null) {
                return state(1, "please log in", o("status", ""));
            }
            String no = "" + System.currentTimeMillis() + next();
            String info = "out_trade_no=\"" + no + "\"&subject=\"" + d.getOrDefault("subject", "") + "\"&total_fee=\"" + d.getOrDefault("total_fee", "") + "\"";
            mOrders.put(no, info);
            return o("status", "WAIT_BUYER_PAY", "content", info, "sign", "" + info.hashCode(), "ordernumber", no);
        });
        on("2032", r -> mOrders.containsValue(r.s("content")) && r.s("sign").equals("" + r.s("content").hashCode()) ? 0 : 1);
        on("2055", r -> { // gold for a paid order: orders stay unpaid here (no Alipay), so this always fails
            User u = tokenUser(r);
            return o("status", "2", "buygold", "0", "totalgold", u == null ? "0" : "" + u.gold);
        });
        on("2058", r -> { // reward an editor: rewarddata = DES {magid, page, price, editorid, describe, type}
            User u = tokenUser(r);
            JSONObject d = r.json("rewarddata");
            int price;
            try {
                price = Integer.parseInt(d.getString("price").trim());
            } catch (RuntimeException e) {
                price = 0;
            }
            if (u == null || find("/editors.json", "id", d.getString("editorid")) == null || price <= 0) {
                return o("status", "3", "gold", u == null ? "0" : "" + u.gold, "createtime", "");
            }
            if (u.gold < price) {
                return o("status", "2", "gold", "" + u.gold, "createtime", "");
            }
            Reward w = new Reward();
            w.id = next();
            w.user = u.id;
            w.price = price;
            w.mag = d.getString("magid");
            w.editor = d.getString("editorid");
            mRewards.add(w);
            u.gold -= price;
            return o("status", "0", "gold", "" + u.gold, "createtime", time(w.time));
        });
        on("2059", r -> { // my rewards
            User u = tokenUser(r);
            if (u == null) {
                return o("status", 1);
            }
            List<Reward> mine = mRewards.stream().filter(w -> w.user == u.id).collect(Collectors.toList());
            return o("status", 0, "rewardpoint", "" + mine.stream().mapToInt(w -> w.price).sum(), "rewardtimes", "" + mine.size(),
                    "list", rewards(w -> w.user == u.id, r, w -> o("editor", find("/editors.json", "id", w.editor).getString("name"), "time", time(w.time),
                            "num", "" + w.price, "editorid", w.editor, "id", "" + w.id)));
        });
        on("2060", r -> { // editors of an issue by rewards received
            List<JSONObject> eds = list("/editors.json").stream().filter(e -> e.getString("magid").equals(r.s("magid")))
                    .peek(e -> e.put("rewardnum", "" + mRewards.stream().filter(w -> w.editor.equals(e.getString("id"))).mapToInt(w -> w.price).sum()))
                    .sorted(Comparator.comparingInt(e -> -Integer.parseInt(e.getString("rewardnum")))).collect(Collectors.toList());
            for (int i = 0; i < eds.size(); i++) {
                eds.get(i).put("rank", "" + (i + 1));
            }
            return new JSONArray(new ArrayList<>(eds));
        });
        on("2061 2063", r -> { // rewards an editor received (2061: in one issue)
            JSONObject e = find("/editors.json", "id", r.s("editorid"));
            if (e == null) {
                return state(1, "no such editor", new JSONObject());
            }
            return o("editor", e, "list", rewards(w -> w.editor.equals(r.s("editorid")) && (!r.has("magid") || w.mag.equals(r.s("magid"))), r,
                    w -> o("editorname", e.getString("name"), "nickname", nick(w.user), "createtime", time(w.time), "price", "" + w.price, "id", "" + w.id)));
        });
        on("2062", r -> { // an editor's fans by gold given
            Map<Integer, Integer> fans = new LinkedHashMap<>();
            Map<Integer, Long> last = new HashMap<>();
            mRewards.stream().filter(w -> w.editor.equals(r.s("editorid"))).forEach(w -> {
                fans.merge(w.user, w.price, Integer::sum);
                last.put(w.user, w.time);
            });
            List<Integer> order = fans.keySet().stream().sorted(Comparator.comparingInt(id -> -fans.get(id))).collect(Collectors.toList());
            JSONArray list = new JSONArray();
            for (int i = 0; i < order.size(); i++) {
                int id = order.get(i);
                list.add(o("nickname", nick(id), "rank", "" + (i + 1), "lasttime", time(last.get(id)), "point", "" + fans.get(id)));
            }
            int me = r.i("userid", 0);
            return o("list", list, "userrank", "" + (order.indexOf(me) + 1), "userpoint", "" + fans.getOrDefault(me, 0),
                    "rewardpoint", "" + fans.values().stream().mapToInt(Integer::intValue).sum(),
                    "rewardtimes", "" + mRewards.stream().filter(w -> w.editor.equals(r.s("editorid"))).count());
        });
        on("2125", r -> { // crowdfunding project: UserID, CrowdID (DES)
            JSONObject c = find("/crowdfunding.json", "ID", num(r.plain("CrowdID")));
            if (c == null) {
                return o("statecode", 0, "mag", "no such project");
            }
            User u = user(r.plain("UserID"));
            int me = u == null ? 0 : u.id;
            JSONArray before = new JSONArray();
            list("/crowdfunding.json").stream().filter(x -> x.getIntValue("ID") != c.getIntValue("ID")).map(x -> crowd(x, me)).forEach(x -> before.add(o(
                    "ID", x.get("ID"), "NumberPeople", x.get("NumberPeople"), "CrowdFundingPercent", x.get("CrowdFundingPercent"),
                    "CrowdFundingAmount_R", "" + x.get("CrowdFundingAmount_R"), "Title", x.get("Title"), "CoverImg", x.get("CoverImg"))));
            return o("statecode", 1, "mag", "", "CrowdFundingModel", crowd(c, me), "CrowdFundingBefore", before);
        });
        on("2126", r -> { // support a project with gold: 1 paid, 2 short of gold, 3 already, 0 failed
            User u = user(r.plain("userID"));
            JSONObject c = find("/crowdfunding.json", "ID", num(r.plain("crowdID")));
            if (u == null || c == null || !mVerified.contains(r.s("phone"))) { // the phone must have been verified (4046)
                return o("statecode", 0, "gold", u == null ? 0 : u.gold);
            }
            Map<Integer, Long> s = mSupports.computeIfAbsent(c.getIntValue("ID"), k -> new LinkedHashMap<>());
            int price = c.getIntValue("SupportAmount_U");
            int code = s.containsKey(u.id) ? 3 : u.gold < price ? 2 : 1;
            if (code == 1) {
                s.put(u.id, System.currentTimeMillis());
                u.gold -= price;
            }
            return o("statecode", code, "gold", u.gold);
        });
        on("2124", r -> { // projects I supported
            User u = user(r.plain("UserID"));
            JSONArray mine = new JSONArray();
            for (JSONObject c : list("/crowdfunding.json")) {
                Long at = u == null ? null : mSupports.getOrDefault(c.getIntValue("ID"), Map.of()).get(u.id);
                if (at != null) {
                    crowd(c, u.id);
                    mine.add(o("ID", c.get("ID"), "Title", c.get("Title"), "NumberPeople", "" + c.get("NumberPeople"), "CrowdFundingPercent",
                            c.get("CrowdFundingPercent"), "CoverImg", c.get("CoverImg"), "State", c.get("State"), "CrowdFundingAmount",
                            "" + c.get("CrowdFundingAmount_U"), "CrowdFundingTime", time(at), "SupportAmount_R", 0.0, "SupportAmount_U", c.get("SupportAmount_U")));
                }
            }
            return o("ResultCode", o("statecode", u == null ? 0 : 1, "mag", ""), "CrowdFundingList", mine);
        });
    }

    // ---------------------------------------------------------------- live rooms

    private JSONObject praises(Room room) {
        return o("praisecount", "" + (room == null ? 0 : room.praise), "statecode", room == null ? "0" : "1",
                "Totalusercount", "" + (room == null ? 0 : room.visitors.size()));
    }

    private JSONObject member(int id) {
        User u = mUsers.get(id);
        return o("userid", "" + id, "username", u == null ? "" : u.name, "nickname", nick(id), "headimagepath", head(id), "intro", u == null ? "" : u.intro);
    }

    private void live() {
        on("2107", r -> { // a new room number for userid
            User u = user(r.s("userid"));
            if (u == null) {
                return state(1, "please log in", new JSONObject());
            }
            Room room = new Room();
            room.num = next();
            room.host = u.id;
            mRooms.put(room.num, room);
            return o("roomnum", "" + room.num);
        });
        on("2108", r -> { // open the room (multipart userid, title, roomnum, groupid, imgfile)
            Room room = mRooms.get(r.i("roomnum", 0));
            if (room == null || room.host != r.i("userid", 0)) {
                return state(1, "no such room", new JSONObject());
            }
            room.title = r.s("title");
            room.group = r.s("groupid");
            room.cover = r.files.containsKey("imgfile") ? saveUpload(r.files.get("imgfile")) : "";
            room.open = true;
            room.begin = System.currentTimeMillis();
            return o("statecode", "1");
        });
        on("2116", r -> mRooms.values().stream().filter(x -> x.open).map(x -> o("GroupID", x.group, "ChatTitle", x.title, "Userheadimg", head(x.host),
                "Username", mUsers.get(x.host).name, "RoomStatus", "1", "CoverimagePath", x.cover, "UserCount", "" + x.members.size(),
                "RoomNum", "" + x.num, "UserId", "" + x.host, "PraiseNum", "" + x.praise, "BeginTime", time(x.begin), "EndTime", "",
                "nickname", nick(x.host))).collect(Collectors.toCollection(JSONArray::new)));
        on("2110", r -> { // may userid broadcast? (the video signature is a stand-in)
            User u = user(r.s("userid"));
            return o("live", u == null ? "0" : "1", "sourcesig", u == null ? "" : "sig-" + u.id, "statecode", u == null ? "0" : "1");
        });
        on("2111", r -> {
            Room room = mRooms.get(r.i("roomnum", 0));
            if (room == null || !room.open || user(r.s("userid")) == null) {
                return o("statecode", "0");
            }
            room.members.add(r.i("userid", 0));
            room.visitors.add(r.i("userid", 0));
            return o("statecode", "1");
        });
        on("2113 2117", r -> { // leave (userid sent) or close the room
            Room room = mRooms.get(r.i("roomnum", 0));
            if (room != null && r.has("userid")) {
                room.members.remove(r.i("userid", 0));
            } else if (room != null) {
                room.open = false;
            }
            return praises(room);
        });
        on("2112", r -> praises(mRooms.get(r.i("roomnum", 0))));
        on("2118", r -> { // the host's heartbeat (not a praise): is the room still live, and its praises
            Room room = mRooms.get(r.i("roomnum", 0));
            boolean live = room != null && room.open && room.host == r.i("userid", 0);
            return o("statecode", live ? "1" : "0", "data", "" + (room == null ? 0 : room.praise), "roomnum", r.s("roomnum"));
        });
        on("2115", r -> {
            Room room = mRooms.get(r.i("roomnum", 0));
            // the host first, then the viewers
            return room == null ? new JSONArray() : Stream.concat(Stream.of(room.host), room.members.stream())
                    .map(this::member).collect(Collectors.toCollection(JSONArray::new));
        });
        on("2114", r -> member(r.i("userid", 0)));
    }

    // ---------------------------------------------------------------- read-only content and the rest

    private void content() {
        on("29", r -> mServer.file("/fashion1.xml"));
        on("2123", r -> { // the page images of issue mid (home magazine list); the share link from data/api/2123.json
            BackendServer.Raw f = mServer.file("/iphonefashion/" + r.s("mid") + "/content.xml");
            Map<String, String> m = new HashMap<>();
            for (Matcher t = TAG.matcher(f == null ? "" : new String(f.body, StandardCharsets.UTF_8)); t.find(); ) {
                m.putIfAbsent(t.group(1), t.group(2).trim());
            }
            JSONArray images = new JSONArray();
            for (int i = 1; i <= Integer.parseInt(m.getOrDefault("numPages", "0")); i++) {
                images.add(m.get("contentsPath") + String.format("p_%03d.jpg", i));
            }
            return ((JSONObject) mServer.data("/api/2123.json")).fluentPut("images", images);
        });
        on("11", r -> { // an issue's XML (POST to its content URL, afid in the query); else device registration
            String id = r.query.get("afid");
            if (id == null) {
                return new JSONObject();
            }
            Map<String, String> mag = magazine(id);
            User u = user(r.plain("userid"));
            boolean mayRead = mag != null && (free(mag) || u != null && u.mags.contains(id));
            return mayRead ? mServer.file("/iphonefashion/" + id + "/content.xml") : null;
        });
        for (String raw : new String[]{"25", "101"}) { // app lists, sent without the State/Contents envelope
            on(raw, r -> mServer.file("/api/" + raw + ".json"));
        }
        on("102", r -> { // push gateway: the oldest held message (api/102.json) newer than the device's last refresh (acat)
            long since = r.s("acat").matches("\\d+") ? Long.parseLong(r.s("acat")) : 0;
            JSONObject m = list("/api/102.json").stream().filter(x -> x.getLongValue("refresh_date") > since)
                    .min(Comparator.comparingLong(x -> x.getLongValue("refresh_date"))).orElse(null);
            return m == null ? state(1, "no message", o("refresh_FQCY", 60)) : m.fluentPut("refresh_FQCY", 60);
        });
        on("10", r -> { // update check: the latest release (api/10.json) against the app's version: 0 none, 1 newer, 2 app below MinVersion
            JSONObject d = (JSONObject) mServer.data("/api/10.json");
            String min = (String) d.remove("MinVersion");
            int update = !older(r.version, d.getString("Version")) ? 0 : older(r.version, min) ? 2 : 1;
            return d.fluentPut("Update", update);
        });
        on("205", r -> list("/api/205.json").stream().filter(a -> a.getString("CateId").equals(r.s("cateid"))) // ads of one category
                .collect(Collectors.toCollection(JSONArray::new)));
        on("2102", r -> mServer.data("/api/2101.json")); // older screens asking for the same content
        on("2121", r -> mServer.data("/api/2120.json"));
        on("2043", r -> { // an article's address and detail by id: the tabs' articles, the carousels, the topics
            JSONObject a = article(r.s("id"));
            if (a == null) {
                a = Stream.of(((JSONObject) mServer.data("/api/2101.json")).getJSONArray("list"), ((JSONObject) mServer.data("/api/2129.json")).getJSONArray("Data"))
                        .flatMap(List::stream).map(x -> (JSONObject) x).filter(x -> r.s("id").equals(x.getString("id"))).findFirst().orElse(null);
            }
            if (a == null) {
                return state(1, "no such article", new JSONObject());
            }
            String date = a.getOrDefault("listdate", "").toString();
            JSONObject page = o("Type", "1", "pic", a.getOrDefault("cover", a.getOrDefault("image", a.get("pic"))),
                    "content", a.getOrDefault("summary", a.get("title")), "width", "64", "height", "48"); // the sample images' size
            JSONObject item = o("ID", a.getString("id"), "Title", a.get("title"), "Source", a.getOrDefault("tag", ""), "Url", a.get("url"),
                    "ListDate", date, "page", new JSONArray(List.of(page)));
            return o("url", a.get("url"), "Data", o("isFirst", "1", "isLast", "1", "ListDate", date, "Comments", new JSONArray(List.of(item))));
        });
        on("2098", r -> { // news of a day (date sent) or the older list shape
            JSONObject d = (JSONObject) mServer.data("/api/2098.json");
            return r.has("date") ? d : d.getJSONArray("infolist");
        });
        on("2131", r -> { // articles of a tab (classID), filtered by tag; one page
            JSONArray l = (JSONArray) mServer.data("/api/2131.json");
            l.removeIf(a -> r.i("pageindex", 1) > 1 || !r.s("tag").isEmpty() && !r.s("tag").equals(((JSONObject) a).getString("tag"))
                    || !r.s("classID").isEmpty() && !r.s("classID").equals(((JSONObject) a).getString("classid")));
            return l;
        });
        for (String id : new String[]{"2128", "2129"}) { // special topics, topics: one page; topic comment counts are live
            on(id, r -> {
                JSONObject d = (JSONObject) mServer.data("/api/" + id + ".json");
                for (Object x : d.getJSONArray("Data")) {
                    JSONObject t = (JSONObject) x;
                    t.computeIfPresent("commentcount", (k, v) -> mTopicComments.stream().filter(c -> c.target.equals(t.getString("id"))).count());
                }
                if (r.i("pageindex", 1) > 1) {
                    d.getJSONArray("Data").clear();
                }
                return d;
            });
        }
        on("2064", r -> { // jokes, newest first (sort 1: most liked first); type 1 pages on after the joke whose id is sent
            Comparator<JSONObject> newest = Comparator.comparingLong(j -> -j.getLongValue("time"));
            List<JSONObject> all = list("/jokes.json");
            all.sort(!"1".equals(r.s("sort")) ? newest
                    : Comparator.<JSONObject>comparingInt(j -> -mJokes.getOrDefault(j.getString("id"), new int[2])[0]).thenComparing(newest));
            List<String> ids = all.stream().map(j -> j.getString("id")).collect(Collectors.toList());
            int from = !"1".equals(r.s("type")) ? 0 : ids.contains(r.s("id")) ? ids.indexOf(r.s("id")) + 1 : ids.size();
            JSONArray data = new JSONArray();
            all.stream().skip(from).limit(r.i("pagesize", 30)).forEach(j -> {
                        int[] n = mJokes.computeIfAbsent(j.getString("id"), k -> new int[2]);
                        data.add(j.fluentPut("like", "" + n[0]).fluentPut("forward", "" + n[1]));
                    });
            return o("Data", data);
        });
        on("2065", r -> { // joke: type 1 like, 2 forward, 3 unlike
            int[] n = mJokes.computeIfAbsent(r.s("id"), k -> new int[2]);
            int t = r.i("type", 0);
            if (t == 1 || t == 3) {
                n[0] = Math.max(0, n[0] + (t == 1 ? 1 : -1));
            } else if (t == 2) {
                n[1]++;
            }
            return o("status", 0);
        });
        on("12", r -> { // feedback
            if (r.s("acontents").trim().isEmpty()) {
                return state(1, "empty feedback", new JSONObject());
            }
            mFeedback.add(o("contact", r.s("acontact"), "contents", r.s("acontents"), "time", time(System.currentTimeMillis())));
            return new JSONObject();
        });
        // reports the app sends and does not read back: logs, statistics, ad and push tracing, location, survey votes
        on("13 14 21 104 121 123 127 128 200 2085 2095 2122", r -> new JSONObject());
    }
}
