// Stand-in for the guide backend (com.zensara.baselib.http.ServerApi): form POSTs to "api/<call>",
// replies {"code":200,"msg":"ok","data":...}; products, banners, pages and settings from seed.json.
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.StubServer.copy;
import static stubserver.StubServer.obj;

public class GuideApi {

    private final StubServer server;
    final JsonObject settings;
    private final JsonArray products, banners;
    private final JsonObject pages;
    /** uv tokens handed out by report, each with the banner ids clicked under it. */
    public final Map<String, List<String>> uvTokens = new HashMap<>();
    /** Products applied for (clickApply), by user id ("" when logged out). */
    public final Map<String, Set<String>> applied = new HashMap<>();
    /** Product downloads recorded, as "productId:userId". */
    public final List<String> downloads = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Random random = new Random();

    GuideApi(StubServer server, JsonObject seed) {
        this.server = server;
        settings = seed.getAsJsonObject("settings");
        products = seed.getAsJsonArray("products");
        banners = seed.getAsJsonArray("banners");
        pages = seed.getAsJsonObject("pages");
    }

    /** The product is offered with no terms (an empty deadline_select). */
    public synchronized void clearTerms(String productId) {
        find(products, productId).add("deadline_select", new JsonArray());
    }

    /** The SMS code last sent to this phone by sendCode (also printed on stdout). */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    synchronized JsonObject handle(StubServer.Req r) {
        String call = r.path.substring("/api/".length());
        JsonObject p = find(products, r.get("product_id"));
        Set<String> done = applied.get(r.get("user_id"));
        switch (call) {
            case "report": {
                String token = UUID.randomUUID().toString().replace("-", "");
                uvTokens.put(token, new ArrayList<String>());
                return ok(obj("token", token));
            }
            case "smallToolConfig":
                return ok(settings.deepCopy());
            case "bannerList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : banners) {
                    list.add(copy(new JsonObject(), e.getAsJsonObject(), "id", "title", "img", "type"));
                }
                JsonObject res = ok(null);
                res.add("banner_admin", list);
                return res;
            }
            case "productList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : products) {
                    list.add(copy(new JsonObject(), e.getAsJsonObject(), "id", "name", "logo", "money_str", "averageMoney", "deadline", "rate", "rate_type", "showLabel"));
                }
                return ok(list);
            }
            case "proInfo": {
                if (p == null) return fail("产品不存在");
                JsonObject d = p.deepCopy();
                d.remove("url");
                d.remove("deadline");
                d.remove("showLabel");
                return ok(d);
            }
            case "clickApply":
                if (p == null) return fail("产品不存在");
                applied.computeIfAbsent(r.get("user_id"), k -> new HashSet<>()).add(p.get("id").getAsString());
                return ok(p.get("url"));
            case "getNoApplyProd":
                // The first product this user has not applied for.
                for (JsonElement e : products) {
                    JsonObject x = e.getAsJsonObject();
                    if (done == null || !done.contains(x.get("id").getAsString())) {
                        return ok(obj("prod_id", x.get("id").getAsInt(), "prod_name", x.get("name")));
                    }
                }
                return fail("暂无可申请的产品");
            case "clickBanner": {
                JsonObject b = find(banners, r.get("banner_id"));
                if (b == null) return fail("banner不存在");
                if (uvTokens.containsKey(r.get("uv_token"))) uvTokens.get(r.get("uv_token")).add(r.get("banner_id"));
                return ok(obj("title", b.get("title"), "val", b.get("url")));
            }
            case "recordProductDownLoad":
                if (p == null) return fail("产品不存在");
                downloads.add(r.get("product_id") + ":" + r.get("user_id"));
                return ok(obj("result", "SUCCESS"));
            case "downRecommend": {
                JsonArray list = new JsonArray();
                for (JsonElement e : products) {
                    JsonObject x = e.getAsJsonObject();
                    if (done == null || !done.contains(x.get("id").getAsString())) {
                        list.add(obj("id", x.get("id").getAsInt(), "title", x.get("name"), "logo", x.get("logo"), "linkUrl", x.get("url")));
                    }
                }
                return ok(list);
            }
            case "sendCode": {
                String phone = r.get("phone");
                if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("[stub sms] " + phone + " code " + codes.get(phone));
                return ok(new JsonPrimitive("ok"));
            }
            case "login": {
                String phone = r.get("phone");
                if (!phone.matches("1\\d{10}") || r.get("code").isEmpty() || !r.get("code").equals(codes.get(phone))) {
                    return fail(phone.matches("1\\d{10}") ? "验证码错误" : "请输入正确的手机号");
                }
                codes.remove(phone);
                if (!users.containsKey(phone)) {
                    users.put(phone, obj("id", String.valueOf(10001 + users.size()), "phone", phone));
                }
                users.get(phone).addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                return ok(users.get(phone).deepCopy());
            }
            default:
                return obj("code", 404, "msg", "unknown call " + call);
        }
    }

    /** /h5/...: the seed's pages (xy.html, privacy.html, banner pages) and product.html?id= with its APK link. */
    synchronized String page(StubServer.Req r) {
        String name = r.path.substring("/h5/".length()), body = "";
        JsonObject p = name.equals("product.html") ? find(products, r.get("id")) : null;
        String title = "页面不存在";
        if (p != null) {
            title = p.get("name").getAsString();
            body = "<p>" + p.get("money_str").getAsString() + "</p><a id=\"download\" href=\"" + server.url()
                    + "/apk/product-" + r.get("id") + ".apk\">下载APP</a>";
        } else if (pages.has(name)) {
            title = pages.getAsJsonObject(name).get("title").getAsString();
            body = "<p>" + pages.getAsJsonObject(name).get("text").getAsString() + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static JsonObject find(JsonArray in, String id) {
        for (JsonElement e : in) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("code", 200, "msg", "ok");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("code", 201, "msg", msg);
    }
}
