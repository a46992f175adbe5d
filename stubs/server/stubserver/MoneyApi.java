// Stand-in for the money backend (com.mirora.dmh, paths in net/MoneyServerApi.kt): form POSTs,
// replies {"code":200,"error_txt":"","data":...} as the beans in com.mirora.dmh.bean read them.
// Requests of a signed-in user are checked against the HMAC-SHA1 signature that
// MoneyRequestInterceptor + AuthenticationUtil put in x-firebird-authorization (10113 if wrong).
package stubserver;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.copy;
import static stubserver.StubServer.obj;

public class MoneyApi {

    public static final int CODE_OK = 200, CODE_FAIL = 201, CODE_AUTH = 10113;
    static final String U = "/business-user/v1/wool/user/", T = "/business-product/v1/wool/task/accept/",
            I = T + "ignoreSign/", F = "/business-financial/v1/wool/finance/";
    /** Order list states: orderStatus 0-5, then the complaint states 6-11 of a rejected order. */
    static final String[] STATUS_DESC = {"待提交", "审核中", "已完成", "不合格", "已放弃", "已超时", "申诉中",
            "申诉成功", "申诉失败", "仲裁中", "仲裁成功", "仲裁失败"};

    private final StubServer server;
    final JsonObject settings;
    private final JsonArray types, tasks, jobs, banks;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Entry> cashOuts = new ArrayList<>();
    /** Feedback received, as "uid: contact: content". */
    public final List<String> feedback = new ArrayList<>();
    private int nextUid = 100001, nextOrder = 1;

    static class User {
        String uid, mobile, token, secret, nickName, avatarUrl = "", accName = "", zfbAccount = "", cardNo = "", bankName = "";
        BigDecimal balance = new BigDecimal("0.00");
        final List<Entry> bills = new ArrayList<>();
        final Set<String> signups = new HashSet<>();
    }

    static class Order {
        String id, uid, taskId, status = "0", complainStatus = "0", rejectReason = "", complaint;
        long enterTime, acceptEnd, auditEnd;
        final Map<String, String> contents = new HashMap<>();
    }

    /** A bill or cash-out line. */
    static class Entry {
        final User user;
        final String title, amount;
        final long time = System.currentTimeMillis();
        final int status;
        final String statusDesc;

        Entry(User u, String title, String amount, int status, String statusDesc) {
            this.user = u;
            this.title = title;
            this.amount = amount;
            this.status = status;
            this.statusDesc = statusDesc;
        }
    }

    MoneyApi(StubServer server, JsonObject seed) {
        this.server = server;
        settings = seed.getAsJsonObject("settings");
        types = seed.getAsJsonArray("types");
        tasks = seed.getAsJsonArray("tasks");
        jobs = seed.getAsJsonArray("partTimeJobs");
        banks = seed.getAsJsonArray("banks");
    }

    // ---- hooks for tests: what the merchant / the platform does on the other side ----

    /** Audits a submitted order (state 1): passed (2, reward credited) or rejected (3, may appeal). */
    public synchronized boolean reviewOrder(String orderId, boolean pass, String reason) {
        Order o = orders.get(orderId);
        if (o == null || !o.status.equals("1")) return false;
        if (pass) {
            pass(o);
        } else {
            o.status = "3";
            o.rejectReason = reason;
        }
        return true;
    }

    /** Decides an appeal (complaint 6 -> 7 upheld, reward credited / 8 refused) or arbitration (9 -> 10 / 11). */
    public synchronized boolean resolveComplaint(String orderId, boolean upheld) {
        Order o = orders.get(orderId);
        if (o == null || !o.complainStatus.matches("[69]")) return false;
        o.complainStatus = String.valueOf(Integer.parseInt(o.complainStatus) + (upheld ? 1 : 2));
        if (upheld) credit(users.get(o.uid), price(o), "任务奖励");
        return true;
    }

    /** The merchant publishes count more open tasks like taskId (new ids; same type, tags and steps). */
    public synchronized void publishCopies(String taskId, int count) {
        JsonObject t = find(tasks, taskId);
        for (int i = 0; i < count; i++) {
            JsonObject c = t.deepCopy();
            c.addProperty("id", String.valueOf(1000 + tasks.size()));
            tasks.add(c);
        }
    }

    public synchronized void setBalance(String uid, String amount) {
        users.get(uid).balance = new BigDecimal(amount).setScale(2, RoundingMode.DOWN);
    }

    /** The user's saved cash-out accounts, as a backend may hold both an Alipay account and a bank card. */
    public synchronized void setAccount(String uid, String name, String zfbAccount, String cardNo, String bankName) {
        User u = users.get(uid);
        u.accName = name;
        u.zfbAccount = zfbAccount;
        u.cardNo = cardNo;
        u.bankName = bankName;
    }

    // ---- requests ----

    synchronized JsonObject handle(StubServer.Req r) {
        sweep();
        User u = signedUser(r);
        boolean open = r.path.startsWith(I) || r.path.matches(U + "(login|smsCode|checkVersionUpdate|agreement|aboutus|feedback)");
        if (u == null && !open) return fail(CODE_AUTH, "登录失效，请重新登录");
        switch (r.path) {
            case U + "login":
                return login(r);
            case U + "smsCode":
                return r.get("mobile").matches("1\\d{10}") ? ok(null) : fail("请输入正确的手机号");
            case U + "queryUserInfo":
                return ok(obj("avatarUrl", u.avatarUrl, "nickName", u.nickName, "mobile", u.mobile,
                        "mobileHide", hide(u.mobile), "balance", u.balance.toPlainString()));
            case U + "updateUserInfo":
                if (!r.get("nickName").trim().isEmpty()) u.nickName = r.get("nickName").trim();
                if (!r.get("avatarUrl").isEmpty()) u.avatarUrl = r.get("avatarUrl");
                return ok(null);
            case U + "feedback": {
                String content = r.get("content").trim();
                if (content.isEmpty() || content.length() > 500) return fail("请输入500字以内的反馈内容");
                feedback.add((u == null ? "" : u.uid) + ": " + r.get("contact") + ": " + content);
                return ok(null);
            }
            case U + "checkVersionUpdate":
                return ok(obj("status", settings.get("update_status"), "versionDesc", settings.get("versionDesc"),
                        "urlApkAndroid", settings.get("urlApkAndroid")));
            case U + "agreement": {
                JsonElement text = settings.getAsJsonObject("agreements").get(r.get("type"));
                return text == null ? fail("协议不存在") : ok(obj("text", text));
            }
            case U + "aboutus":
                return ok(obj("text", settings.get("aboutus"), "phone", settings.get("servicePhone")));
            case I + "allType":
                return ok(types.deepCopy());
            case I + "taskList":
                return taskList(r, null);
            case I + "listByTag":
                return taskList(r, r.get("tag"));
            case I + "fastStart":
                for (JsonElement e : tasks) {
                    String id = e.getAsJsonObject().get("id").getAsString();
                    Order o = u == null ? null : latestOrder(u.uid, id);
                    if (openTask(e.getAsJsonObject()) && (o == null || !active(o))) return ok(obj("taskId", id));
                }
                return fail("暂无可做的任务");
            case I + "taskDetail": {
                JsonObject t = find(tasks, r.get("taskId"));
                return t == null ? fail("任务不存在") : ok(detail(t, u == null ? null : latestOrder(u.uid, r.get("taskId"))));
            }
            case T + "userTaskDetail": {
                Order o = myOrder(u, r);
                return o == null ? fail("订单不存在") : ok(detail(task(o), o));
            }
            case T + "enter":
                return enter(u, r.get("taskId"), r.get("orderId"));
            case T + "submitValid":
                return submit(u, r.get("submitContentJson"));
            case T + "giveUp": {
                Order o = myOrder(u, r);
                if (o == null || !o.status.equals("0")) return fail(o == null ? "订单不存在" : "当前订单状态不能放弃");
                o.status = "4";
                return ok(null);
            }
            case T + "userTaskList":
                return userTaskList(u, r);
            case "/business-order/v1/wool/order/complain":
                return complain(u, r);
            case T + "uploadImage":
                return upload(r);
            case I + "parttimeTasklist": {
                JsonArray list = new JsonArray();
                for (JsonElement e : jobs) list.add(jobRow(e.getAsJsonObject()));
                return ok(list);
            }
            case I + "parttimeTaskDetail": {
                JsonObject j = find(jobs, r.get("id"));
                if (j == null) return fail("兼职不存在");
                JsonObject d = copy(jobRow(j), j, "contactType", "contactValue", "jobDesc", "workContent", "workSalary", "jobAsk");
                d.addProperty("yesnoSignup", u != null && u.signups.contains(r.get("id")) ? 1 : 0);
                return ok(d);
            }
            case T + "parttimeTaskSignup":
                if (find(jobs, r.get("id")) == null) return fail("兼职不存在");
                return u.signups.add(r.get("id")) ? ok(null) : fail("您已报名该兼职");
            case I + "dynamicInfo": {
                // The latest cash-outs, then the seed's lines.
                JsonArray list = new JsonArray();
                for (int i = cashOuts.size() - 1; i >= 0 && list.size() < 10; i--) {
                    list.add(hide(cashOuts.get(i).user.mobile) + "成功提现" + cashOuts.get(i).amount + "元");
                }
                list.addAll(settings.getAsJsonArray("dynamicInfo"));
                return ok(list);
            }
            case F + "balance":
                return ok(obj("balance", u.balance.toPlainString()));
            case F + "accountInfo": {
                JsonObject bank = bank(u.cardNo);
                return ok(obj("status", u.zfbAccount.isEmpty() && u.cardNo.isEmpty() ? 0 : 1, "name", u.accName,
                        "zfbAccount", u.zfbAccount, "cardNo", u.cardNo, "bankName", u.bankName,
                        "logoUrl", bank == null ? settings.get("alipayLogo") : bank.get("logoUrl")));
            }
            case F + "queryBankInfoByCardNumber": {
                JsonObject bank = r.get("cardNumber").matches("\\d{16,19}") ? bank(r.get("cardNumber")) : null;
                return bank == null ? fail("未查询到银行卡信息，请检查卡号") : ok(obj("bankName", bank.get("bankName")));
            }
            case F + "cashOut":
                return cashOut(u, r);
            case F + "billList":
                return entries(u.bills, r);
            case F + "cashOutList": {
                List<Entry> mine = new ArrayList<>();
                for (Entry e : cashOuts) if (e.user == u) mine.add(e);
                return entries(mine, r);
            }
            default:
                return fail(404, "接口不存在: " + r.path);
        }
    }

    /**
     * The user whose signature checks out, else null. The text is rebuilt as
     * AuthenticationUtil.getEncodeData builds it, from the form fields as sent (still URL-encoded).
     */
    private User signedUser(StubServer.Req r) {
        User u = users.get(r.header("x-firebird-uid"));
        String prefix = u == null ? null : "Basic " + u.token + ":";
        String auth = r.header("x-firebird-authorization");
        if (u == null || !auth.startsWith(prefix)) return null;
        // As MoneyRequestInterceptor.getParams + the TreeSet: every "name=value", unless the name's first value is empty.
        Map<String, String> first = new HashMap<>();
        TreeSet<String> sorted = new TreeSet<>();
        for (String[] p : r.rawPairs) {
            first.putIfAbsent(p[0], p[1]);
            if (!first.get(p[0]).isEmpty()) sorted.add(p[0] + "=" + p[1]);
        }
        String text = "POST\n" + r.path + (r.query == null ? "" : "?" + r.query) + "\n" + u.token + "\nx-firebird-uid:" + u.uid
                + "\nx-firebird-time:" + r.header("x-firebird-time") + "\nx-firebird-terminal:android\n"
                + (sorted.isEmpty() ? "" : String.join("&", sorted) + "\n");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(u.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return URLDecoder.decode(auth.substring(prefix.length()), "UTF-8").replaceAll("\\s", "").equals(expected) ? u : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The phone's user (made on first login) gets a new token and secret. */
    private JsonObject login(StubServer.Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!r.get("code").matches("\\d{6}")) return fail("验证码错误");
        User u = null;
        for (User x : users.values()) u = x.mobile.equals(mobile) ? x : u;
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.mobile = mobile;
            u.nickName = "用户" + mobile.substring(7);
            u.balance = new BigDecimal(settings.get("newUserBalance").getAsString()).setScale(2, RoundingMode.DOWN);
            users.put(u.uid, u);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.secret = UUID.randomUUID().toString().replace("-", "");
        return ok(obj("userId", u.uid, "token", u.token, "secret", u.secret, "yesnoAgreeSecret", "1"));
    }

    /** taskList (typeIds, sortField 1 综合 2 最新 3 价格 4 人气) or listByTag (tag): open tasks, paged. */
    private JsonObject taskList(StubServer.Req r, String tag) {
        List<JsonObject> list = new ArrayList<>();
        List<String> typeIds = r.all("typeIds");
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject();
            if (openTask(t) && (tag == null || t.getAsJsonArray("tags").contains(new JsonPrimitive(tag)))
                    && (typeIds.isEmpty() || typeIds.contains(t.get("typeId").getAsString()))) {
                list.add(t);
            }
        }
        String sort = r.get("sortField");
        if (sort.equals("2")) {
            list.sort(Comparator.comparing((JsonObject t) -> t.get("createTime").getAsString()).reversed());
        } else if (sort.equals("3")) {
            list.sort(Comparator.comparing((JsonObject t) -> t.get("priceUnnit").getAsBigDecimal()).reversed());
        } else if (sort.equals("4")) {
            list.sort(Comparator.comparing(this::already).reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject t : list) {
            rows.add(obj("id", t.get("id"), "title", t.get("title"), "taskLogo", t.get("userHeaderUrl"),
                    "taskTag", t.get("taskTypeName"), "amt", t.get("priceUnnit"), "finishedCount", String.valueOf(already(t))));
        }
        return ok(page(rows, r));
    }

    /** A new order (state 0) while the task is open and the user holds no place in it. */
    private JsonObject enter(User u, String taskId, String orderId) {
        JsonObject t = find(tasks, taskId);
        Order last = latestOrder(u.uid, taskId);
        if (t == null || !orderId.isEmpty() && (orders.get(orderId) == null || !orders.get(orderId).uid.equals(u.uid))) {
            return fail(t == null ? "任务不存在" : "订单不存在");
        }
        if (last != null && active(last)) return fail(last.status.equals("3") ? "申诉处理中，请耐心等待" : "您已报名该任务");
        if (!openTask(t)) return fail(taskStatus(t)[1]);
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.uid = u.uid;
        o.taskId = taskId;
        o.enterTime = System.currentTimeMillis();
        o.acceptEnd = o.enterTime + t.get("acceptMinutes").getAsLong() * 60_000L;
        orders.put(o.id, o);
        return ok(obj("orderId", o.id));
    }

    /** submitContentJson {"orderId", "submitList":[{"id","submitContent"}]}: every type 5/6 step filled; then in review (1). */
    private JsonObject submit(User u, String json) {
        JsonObject in;
        try {
            in = StubServer.GSON.fromJson(json, JsonObject.class);
        } catch (RuntimeException e) {
            in = null;
        }
        Order o = in == null || !in.has("orderId") ? null : orders.get(in.get("orderId").getAsString());
        if (o == null || !o.uid.equals(u.uid) || !o.status.equals("0")) {
            return fail(o == null || !o.uid.equals(u.uid) ? "订单不存在" : "当前订单状态不能提交");
        }
        Map<String, String> given = new HashMap<>();
        for (JsonElement e : in.has("submitList") ? in.getAsJsonArray("submitList") : new JsonArray()) {
            JsonElement c = e.getAsJsonObject().get("submitContent");
            given.put(e.getAsJsonObject().get("id").getAsString(), c == null || c.isJsonNull() ? "" : c.getAsString().trim());
        }
        for (JsonElement e : task(o).getAsJsonArray("taskStepList")) {
            JsonObject s = e.getAsJsonObject();
            String c = given.get(s.get("id").getAsString());
            if (needsContent(s) && (c == null || c.isEmpty())) return fail("请先完成步骤" + s.get("numSort").getAsString() + "后再提交哦");
        }
        o.contents.putAll(given);
        o.status = "1";
        o.auditEnd = System.currentTimeMillis() + task(o).get("auditHours").getAsLong() * 3_600_000L;
        return ok(null);
    }

    /** Tabs (status): 0 全部, 1 待提交, 2 审核中, 3 不合格 (with its appeals), 4 已完成; newest first, paged. */
    private JsonObject userTaskList(User u, StubServer.Req r) {
        String tab = r.get("status");
        JsonArray rows = new JsonArray();
        List<Order> all = new ArrayList<>(orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            int s = listStatus(o);
            boolean in = tab.equals("1") ? s == 0 : tab.equals("2") ? s == 1 : tab.equals("3") ? o.status.equals("3") && s != 2
                    : !tab.equals("4") || s == 2;
            if (o.uid.equals(u.uid) && in) {
                JsonObject t = task(o);
                rows.add(obj("id", o.taskId, "orderId", o.id, "title", t.get("title"), "name", t.get("name"),
                        "taskTypeName", t.get("taskTypeName"), "userHeaderUrl", t.get("userHeaderUrl"), "createTime", time(o.enterTime),
                        "priceUnit", t.get("priceUnnit"), "status", s, "statusDesc", STATUS_DESC[s], "rejectReason", o.rejectReason));
            }
        }
        return ok(page(rows, r));
    }

    /** type 1 申诉 on a rejected order (complaint 0 -> 6), type 2 仲裁 after a refused appeal (8 -> 9). */
    private JsonObject complain(User u, StubServer.Req r) {
        Order o = myOrder(u, r);
        String type = r.get("type");
        if (o == null || r.get("content").trim().isEmpty()) return fail(o == null ? "订单不存在" : "请输入申诉内容");
        if (!o.status.equals("3") || !(type.equals("1") && o.complainStatus.equals("0") || type.equals("2") && o.complainStatus.equals("8"))) {
            return fail(type.equals("2") ? "当前订单不能申请仲裁" : "当前订单不能申诉");
        }
        o.complainStatus = type.equals("1") ? "6" : "9";
        o.complaint = r.get("content").trim();
        return ok(null);
    }

    /** Keeps the file part; its URL (served under /files/) is the reply's data. */
    private JsonObject upload(StubServer.Req r) {
        byte[] f = r.file;
        if (f == null || f.length == 0) return fail("请选择图片");
        boolean png = f.length > 3 && f[0] == (byte) 0x89 && f[1] == 'P', jpg = f.length > 2 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8;
        String name = UUID.randomUUID().toString().replace("-", "") + (png ? ".png" : jpg ? ".jpg" : ".bin");
        server.files.put(name, new Object[]{png ? "image/png" : jpg ? "image/jpeg" : "application/octet-stream", f});
        return ok(new JsonPrimitive(server.url() + "/files/" + name));
    }

    /** type 1 Alipay (zfbAccount) / 2 bank card (cardNo, bankName); refused past the balance; the account is kept. */
    private JsonObject cashOut(User u, StubServer.Req r) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        boolean alipay = r.get("type").equals("1");
        String name = r.get("name").trim(), zfb = r.get("zfbAccount").trim(), card = r.get("cardNo").trim();
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return fail("请输入正确的提现金额");
        } else if (amount.compareTo(u.balance) > 0) {
            return fail("提现金额不能大于可提现金额");
        } else if (name.isEmpty()) {
            return fail("请输入真实姓名");
        } else if (alipay ? zfb.isEmpty() : !r.get("type").equals("2") || bank(card) == null || r.get("bankName").isEmpty()) {
            return fail(alipay ? "请输入支付宝账号" : "请输入正确的银行卡号");
        }
        u.accName = name;
        u.zfbAccount = alipay ? zfb : "";
        u.cardNo = alipay ? "" : card;
        u.bankName = alipay ? "" : r.get("bankName");
        u.balance = u.balance.subtract(amount);
        String amt = amount.setScale(2, RoundingMode.DOWN).toPlainString(), title = alipay ? "提现到支付宝" : "提现到" + u.bankName;
        u.bills.add(new Entry(u, title, "-" + amt, 0, "审核中"));
        cashOuts.add(new Entry(u, title, amt, 0, "审核中"));
        return ok(null);
    }

    /** billList / cashOutList: newest first, paged, grouped by month. */
    private JsonObject entries(List<Entry> all, StubServer.Req r) {
        int size = Math.max(1, r.getInt("pageSize", 20)), from = (Math.max(1, r.getInt("pageNo", 1)) - 1) * size;
        JsonArray groups = new JsonArray();
        Map<String, JsonArray> byMonth = new HashMap<>();
        for (int i = all.size() - 1 - from; i >= 0 && i >= all.size() - from - size; i--) {
            Entry e = all.get(i);
            String month = new SimpleDateFormat("yyyy年MM月").format(new Date(e.time));
            if (!byMonth.containsKey(month)) {
                byMonth.put(month, new JsonArray());
                groups.add(obj("month", month, "list", byMonth.get(month)));
            }
            byMonth.get(month).add(obj("title", e.title, "time", time(e.time), "amount", e.amount, "status", e.status, "statusDesc", e.statusDesc));
        }
        return ok(obj("list", groups));
    }

    // ---- task and order state ----

    /** Time rules: an order not submitted in time is overdue (5); an audit left past its time passes. */
    private void sweep() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) {
            if (o.status.equals("0") && now > o.acceptEnd) {
                o.status = "5";
            } else if (o.status.equals("1") && now > o.auditEnd) {
                pass(o);
            }
        }
    }

    private void pass(Order o) {
        o.status = "2";
        credit(users.get(o.uid), price(o), "任务奖励");
    }

    private void credit(User u, BigDecimal amount, String title) {
        u.balance = u.balance.add(amount);
        u.bills.add(new Entry(u, title, "+" + amount.setScale(2, RoundingMode.DOWN).toPlainString(), 1, "已到账"));
    }

    /** Holds a place in the task: to submit, in review, or rejected with a complaint running. */
    private static boolean active(Order o) {
        return o.status.matches("[01]") || o.status.equals("3") && o.complainStatus.matches("[69]");
    }

    /** The state in the order list: for a rejected order its complaint state, an upheld one counting as done (2). */
    private static int listStatus(Order o) {
        int c = Integer.parseInt(o.complainStatus);
        return !o.status.equals("3") || c == 0 ? Integer.parseInt(o.status) : c == 7 || c == 10 ? 2 : c;
    }

    private int count(JsonObject t, boolean done) {
        int n = 0;
        for (Order o : orders.values()) {
            n += o.taskId.equals(t.get("id").getAsString()) && (listStatus(o) == 2 || !done && active(o)) ? 1 : 0;
        }
        return n;
    }

    private int already(JsonObject t) {
        return t.get("sumAlreadyMake").getAsInt() + count(t, true);
    }

    private int remain(JsonObject t) {
        return Math.max(0, t.get("sumRemainMake").getAsInt() - count(t, false));
    }

    /** {taskStatus, taskStatusDesc}: the seed's state; an open task with no place left is "2" 已抢光. */
    private String[] taskStatus(JsonObject t) {
        if (!t.get("taskStatus").getAsString().equals("1")) {
            return new String[]{t.get("taskStatus").getAsString(), t.get("taskStatusDesc").getAsString()};
        }
        return remain(t) > 0 ? new String[]{"1", "进行中"} : new String[]{"2", "已抢光"};
    }

    private boolean openTask(JsonObject t) {
        return taskStatus(t)[0].equals("1");
    }

    /** Steps of type 5 (upload an image) and 6 (enter text) take the user's content. */
    private static boolean needsContent(JsonObject step) {
        return step.get("type").getAsString().matches("[56]");
    }

    private Order latestOrder(String uid, String taskId) {
        Order last = null;
        for (Order o : orders.values()) last = o.uid.equals(uid) && o.taskId.equals(taskId) ? o : last;
        return last;
    }

    private Order myOrder(User u, StubServer.Req r) {
        Order o = orders.get(r.get("orderId"));
        return o != null && o.uid.equals(u.uid) ? o : null;
    }

    /** MoneyTaskDetailBean.DataBean for a task, with the order's state when there is one. */
    private JsonObject detail(JsonObject t, Order o) {
        String[] st = taskStatus(t);
        JsonObject d = copy(obj("sumRemainMake", String.valueOf(remain(t)), "sumAlreadyMake", String.valueOf(already(t)),
                "limitAcceptOrder", t.get("acceptMinutes").getAsInt() + "分钟", "limitAudit", t.get("auditHours").getAsInt() + "小时",
                "taskStatus", st[0], "taskStatusDesc", st[1]),
                t, "id", "title", "name", "taskTypeName", "userHeaderUrl", "priceUnnit", "descMakeOrder", "descTask", "createTime");
        long now = System.currentTimeMillis();
        if (o != null) {
            copy(d, obj("orderId", o.id, "orderStatus", o.status, "complainStatus", o.complainStatus, "rejectReason", o.rejectReason,
                    "yesnoTodo", o.status.equals("3") && o.complainStatus.matches("[0689]"), "timeEnter", time(o.enterTime),
                    "acceptOrderSurplusTime", String.valueOf(Math.max(0, (o.acceptEnd - now) / 1000)), "acceptOrderEndTime", time(o.acceptEnd),
                    "auditSurplusTime", String.valueOf(Math.max(0, (o.auditEnd - now) / 1000)), "auditEndTime", o.auditEnd == 0 ? "" : time(o.auditEnd)));
        }
        JsonArray steps = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("taskStepList")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("ifNeedAddContent", needsContent(s));
            if (o != null && o.contents.containsKey(s.get("id").getAsString())) {
                s.addProperty("submitContent", o.contents.get(s.get("id").getAsString()));
            }
            steps.add(s);
        }
        d.add("taskStepList", steps);
        return d;
    }

    /** The part-time job row; finishedCount counts the sign-ups here too. */
    private JsonObject jobRow(JsonObject j) {
        int n = j.get("finishedCount").getAsInt();
        for (User u : users.values()) n += u.signups.contains(j.get("id").getAsString()) ? 1 : 0;
        return obj("id", j.get("id"), "title", j.get("title"), "taskLogo", j.get("taskLogo"), "taskTag", j.get("taskTag"),
                "amt", j.get("amt"), "finishedCount", String.valueOf(n));
    }

    private static JsonObject page(JsonArray rows, StubServer.Req r) {
        int size = Math.max(1, r.getInt("pageSize", 20)), no = Math.max(1, r.getInt("pageNo", 1));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) list.add(rows.get(i));
        return obj("pageNo", String.valueOf(no), "pages", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)),
                "total", String.valueOf(rows.size()), "list", list);
    }

    private JsonObject task(Order o) {
        return find(tasks, o.taskId);
    }

    private BigDecimal price(Order o) {
        return task(o).get("priceUnnit").getAsBigDecimal();
    }

    private static JsonObject find(JsonArray in, String id) {
        for (JsonElement e : in) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The bank whose card prefix (bin) starts the number, or null. */
    private JsonObject bank(String cardNo) {
        for (JsonElement e : banks) {
            if (!cardNo.isEmpty() && cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String hide(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("code", CODE_OK, "error_txt", "");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        return fail(CODE_FAIL, msg);
    }

    private static JsonObject fail(int code, String msg) {
        return obj("code", code, "error_txt", msg);
    }
}
