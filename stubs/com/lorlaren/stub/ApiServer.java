/*
 * Stand-in of the shop's HTTP API, for runs and tests. The real server can't be had, so this one
 * answers the app's /app/index.php actions (form, multipart form or query string, dispatched on
 * the "action" part) with the JDK's com.sun.net.httpserver and fastjson. Its state lives in
 * memory, seeded from /com/lorlaren/stub/shop-data.json; users, SMS codes, orders, feedback and
 * uploaded avatars are made from what the requests send. SMS codes are "sent" by printing
 * "SMS <phone>: <code>" to stdout.
 *
 * Alone: java -cp <classes>:fastjson-1.2.83.jar com.lorlaren.stub.ApiServer [port]   (8080)
 * In tests: ApiServer server = ApiServer.start(0); ... server.url() ... server.stop();
 */
package com.lorlaren.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public static final int OK = 1000;
    /** A part is missing or malformed. */
    public static final int BAD_PARAM = 1001;
    /** The request's app_token names no user. */
    public static final int NOT_LOGGED_IN = 1002;
    /** No user has that phone. */
    public static final int UNKNOWN_USER = 1003;
    /** The phone is already registered. */
    public static final int USER_EXISTS = 1004;
    /** The SMS code is missing or wrong. */
    public static final int BAD_CODE = 1005;
    public static final int BAD_PASSWORD = 1006;
    /** No package, order, city, ad or promotion matches. */
    public static final int NOT_FOUND = 1007;
    /** The logged-in user may not act on another user's account. */
    public static final int NO_RIGHT = 1008;
    public static final int UNKNOWN_ACTION = 1009;

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] CRLF2 = {'\r', '\n', '\r', '\n'};
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject seed;
    /** Users by login name: the phone, or "weixin#" + code for a WeChat account. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Orders by the phone of the user who placed them, oldest first. */
    private final Map<String, List<JSONObject>> orders = new HashMap<>();
    /** Unused SMS codes by phone + "#" + telcode_type. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new SecureRandom();
    private String deviceToken;
    private int nextUserId = 1;
    private int nextOrderId = 1;
    private int nextUpload = 1;

    /** The parts of one request: text parts and file parts by name. */
    private static class Params {
        final Map<String, String> text = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        /** The part's value trimmed, or "" when it is missing. */
        String get(String name) {
            String value = text.get(name);
            return value == null ? "" : value.trim();
        }

        int getInt(String name, int fallback) {
            try {
                int value = Integer.parseInt(get(name));
                return value > 0 ? value : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/com/lorlaren/stub/shop-data.json");
        if (in == null) {
            throw new IOException("shop-data.json is not on the class path");
        }
        try {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "api-stub");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ApiServer.this.handle(exchange);
            }
        });
    }

    /** Binds 127.0.0.1 at the port (0 = a free one) and starts serving. */
    public static ApiServer start(int port) {
        try {
            ApiServer apiServer = new ApiServer(port);
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = start(port);
        System.out.println("Shop API stand-in serving at " + apiServer.url() + "/app/index.php");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----

    /** The last SMS code made for the phone, of any type, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** How many requests came with that action. */
    public synchronized int count(String action) {
        Integer n = counts.get(action);
        return n == null ? 0 : n;
    }

    public synchronized List<JSONObject> orders(String phone) {
        List<JSONObject> list = orders.get(phone);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized JSONObject user(String phone) {
        return users.get(phone);
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized String lastDeviceToken() {
        return deviceToken;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/upload/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = uploads.get(path.substring("/upload/".length()));
                }
                if (bytes == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, imageType(path), bytes);
                }
                return;
            }
            Params params = new Params();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, headerParam(contentType, "boundary"), params);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject answer;
            synchronized (this) {
                answer = dispatch(params);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String imageType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Params params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.text.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A parameter of a header value such as boundary=... or name="...", unquoted; or null. */
    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(\"([^\"]*)\"|[^;]*)").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1).trim();
    }

    /**
     * Splits a multipart/form-data body at "--boundary" lines. Each part's headers end at a blank
     * line; its content runs to the CRLF before the next boundary. Parts with a filename are file
     * parts and keep their bytes; the others are UTF-8 text.
     */
    private static void parseMultipart(byte[] body, String boundary, Params params) {
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] dashBoundary = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, dashBoundary, 0);
        while (pos >= 0) {
            int after = pos + dashBoundary.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                break;
            }
            int lineEnd = indexOf(body, CRLF, after);
            if (lineEnd < 0) {
                break;
            }
            int headersEnd = indexOf(body, CRLF2, lineEnd);
            if (headersEnd < 0) {
                break;
            }
            int contentStart = headersEnd + CRLF2.length;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                break;
            }
            String headers = new String(body, lineEnd + CRLF.length, Math.max(0, headersEnd - lineEnd - CRLF.length),
                    StandardCharsets.UTF_8);
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1).trim();
                }
            }
            String name = disposition == null ? null : headerParam(disposition, "name");
            if (name != null) {
                byte[] content = Arrays.copyOfRange(body, contentStart, next);
                String fileName = headerParam(disposition, "filename");
                if (fileName != null) {
                    params.files.put(name, content);
                    params.fileNames.put(name, fileName);
                } else {
                    params.text.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + CRLF.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- actions ----

    private JSONObject dispatch(Params p) {
        String action = p.get("action");
        counts.put(action, count(action) + 1);
        JSONObject user = userByToken(p.get("app_token"));
        switch (action) {
            case "get_app_info":
                JSONObject info = copy(seed.getJSONObject("app_info"));
                info.put("app_logo", absolute(info.getString("app_logo")));
                return ok(info);
            case "get_first_html":
                return firstHtml();
            case "push":
                if (p.get("device_token").isEmpty()) {
                    return fail(BAD_PARAM, "缺少设备标识");
                }
                deviceToken = p.get("device_token");
                return ok(null);
            case "get_subject_list":
                return subjectList(p);
            case "get_ad_info":
                return adInfo(p);
            case "get_city_list":
            case "get_hot_city_list":
                return cityList("get_hot_city_list".equals(action));
            case "get_location_city":
                return locationCity(p);
            case "get_area_list":
                JSONArray areas = new JSONArray();
                for (JSONObject area : list("areas")) {
                    areas.add(pick(area, "id", "name"));
                }
                return ok(areas);
            case "get_package_detai":
                if (p.get("package_id").isEmpty()) {
                    return fail(BAD_PARAM, "缺少套餐编号");
                }
                JSONObject pkg = find(list("packages"), p.get("package_id"));
                return pkg == null ? fail(NOT_FOUND, "套餐不存在") : ok(packageDetail(pkg, null));
            case "get_package_promotion":
                String text = seed.getJSONObject("promotions").getString(p.get("type"));
                JSONObject promotion = new JSONObject(true);
                promotion.put("description", text);
                return text == null ? fail(NOT_FOUND, "暂无优惠信息") : ok(promotion);
            case "add_package_order":
                return user == null ? notLoggedIn() : addOrder(p, user);
            case "get_order_list":
                return user == null ? notLoggedIn() : orderList(p, user);
            case "get_order_detail":
            case "del_package_order":
                return user == null ? notLoggedIn() : orderById(p, user, "del_package_order".equals(action));
            case "user_get_telcode":
                return telcode(p);
            case "user_register":
                return register(p);
            case "user_login":
                return login(p);
            case "user_login_by_telcode":
                return loginByTelcode(p);
            case "user_login_by_weixin":
                return loginByWeixin(p);
            case "user_get_info":
                return user == null ? notLoggedIn() : ok(userInfo(user));
            case "user_update_info":
                return user == null ? notLoggedIn() : updateInfo(p, user);
            case "user_update_passwd_by_forget_pwd":
                return resetPassword(p);
            case "feelback":
                return addFeedback(p, user);
            case "user_del":
                return user == null ? notLoggedIn() : deleteUser(p, user);
            default:
                return fail(UNKNOWN_ACTION, "不支持的操作：" + action);
        }
    }

    private JSONObject firstHtml() {
        JSONObject ad = seed.getJSONObject("first_html");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.compareTo(ad.getString("begin_date")) < 0 || today.compareTo(ad.getString("end_date")) > 0) {
            return fail(NOT_FOUND, "暂无启动广告");
        }
        return ok(copy(ad));
    }

    private JSONObject subjectList(Params p) {
        int page = p.getInt("page", 1);
        int size = p.getInt("page_size", 10);
        boolean special = "1".equals(p.get("is_special"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject pkg : list("packages")) {
            if (!special || "1".equals(pkg.getString("is_special"))) {
                matching.add(pkg);
            }
        }
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < matching.size() && i < page * size; i++) {
            JSONObject material = pick(matching.get(i), "id", "name", "cover", "price", "description",
                    "h5_url", "sharing_url");
            material.put("cover", absolute(material.getString("cover")));
            pageItems.add(material);
        }
        JSONArray banners = new JSONArray();
        for (JSONObject banner : list("banners")) {
            JSONObject ad = pick(banner, "id", "ad_link", "ad_info");
            ad.put("ad_link", absolute(ad.getString("ad_link")));
            ad.put("ad_pic", ad.getString("ad_link"));
            banners.add(ad);
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(matching.size()));
        data.put("list", pageItems);
        data.put("banner", banners);
        return ok(data);
    }

    private JSONObject adInfo(Params p) {
        if (p.get("ad_type").isEmpty()) {
            return fail(BAD_PARAM, "缺少广告类型");
        }
        JSONArray ads = new JSONArray();
        for (JSONObject ad : list("ads")) {
            if (p.get("ad_type").equals(ad.getString("ad_type"))) {
                JSONObject detail = pick(ad, "id", "ad_pic", "ad_info", "ad_link");
                detail.put("ad_pic", absolute(detail.getString("ad_pic")));
                detail.put("pic", detail.getString("ad_pic"));
                ads.add(detail);
            }
        }
        return ok(ads);
    }

    private JSONObject cityList(boolean hotOnly) {
        List<JSONObject> cities = new ArrayList<>();
        for (JSONObject city : list("cities")) {
            if (!hotOnly || "1".equals(city.getString("is_hot"))) {
                cities.add(city);
            }
        }
        if (!hotOnly) {
            Collections.sort(cities, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getString("city_pinyin").compareTo(b.getString("city_pinyin"));
                }
            });
        }
        JSONArray data = new JSONArray();
        for (JSONObject city : cities) {
            data.add(city(city));
        }
        return ok(data);
    }

    /** Finds a city by its Baidu city code or by its name, with or without 市. */
    private JSONObject locationCity(Params p) {
        String key = p.get("baidu_city_id");
        if (key.isEmpty()) {
            return fail(BAD_PARAM, "缺少城市");
        }
        String name = key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
        for (JSONObject city : list("cities")) {
            if (key.equals(city.getString("baidu_city_id")) || name.equals(city.getString("city_name"))) {
                return ok(city(city));
            }
        }
        return fail(NOT_FOUND, "该城市暂未开通服务");
    }

    private static JSONObject city(JSONObject city) {
        return pick(city, "city_id", "city_name", "city_pinyin", "province_id");
    }

    /**
     * The package as CategoryDetailData: one package_product entry per category with its fixed
     * products and its replacement schemes. Where chosen (category id to scheme id) names one of
     * a category's schemes, only that scheme is kept.
     */
    private JSONObject packageDetail(JSONObject pkg, Map<String, String> chosen) {
        String id = pkg.getString("id");
        JSONObject detail = new JSONObject(true);
        detail.put("id", id);
        detail.put("main_id", id);
        detail.put("name", pkg.getString("name"));
        detail.put("price", pkg.getString("price"));
        detail.put("description", pkg.getString("description"));
        detail.put("cover_path", absolute(pkg.getString("cover")));
        detail.put("title_path", absolute(pkg.getString("cover")));
        detail.put("server_url", url());
        JSONArray groups = new JSONArray();
        for (JSONObject part : jsonObjects(pkg.getJSONArray("parts"))) {
            String category = part.getString("category");
            JSONObject group = new JSONObject(true);
            group.put("bigcategory_id", category);
            group.put("bigcategory_name", seed.getJSONObject("categories").getString(category));
            group.put("product_list", products(part.getJSONArray("products")));
            List<String> schemeIds = part.getJSONArray("schemes").toJavaList(String.class);
            if (chosen != null && schemeIds.contains(chosen.get(category))) {
                schemeIds = Collections.singletonList(chosen.get(category));
            }
            JSONArray replaceList = new JSONArray();
            for (String schemeId : schemeIds) {
                JSONObject scheme = find(list("schemes"), schemeId);
                JSONObject replace = new JSONObject(true);
                replace.put("id", schemeId);
                replace.put("main_id", id);
                replace.put("name", scheme.getString("name"));
                replace.put("price", scheme.getString("price"));
                replace.put("description", scheme.getString("description"));
                replace.put("cover_path", absolute(scheme.getString("img")));
                replace.put("title_path", absolute(scheme.getString("img")));
                replace.put("server_url", url());
                replace.put("package_product", new JSONArray());
                replace.put("product_list", products(scheme.getJSONArray("products")));
                replaceList.add(replace);
            }
            group.put("replace_list", replaceList);
            groups.add(group);
        }
        detail.put("package_product", groups);
        detail.put("product_list", new JSONArray());
        return detail;
    }

    private JSONArray products(JSONArray ids) {
        JSONArray items = new JSONArray();
        for (String productId : ids.toJavaList(String.class)) {
            JSONObject product = find(list("products"), productId);
            JSONObject item = pick(product, "id", "prdname", "size", "model", "h5_url");
            item.put("imgfile", product.getString("img"));
            item.put("serverurl", url());
            item.put("cover", absolute(product.getString("img")));
            items.add(item);
        }
        return items;
    }

    /**
     * The booking form (enter_type 1, 4 or 5) or the quote form (type 2, stored as type 6).
     */
    private JSONObject addOrder(Params p, JSONObject user) {
        String phone = p.get("phone");
        if (phone.isEmpty()) {
            return fail(BAD_PARAM, "请输入手机号码");
        }
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(nextOrderId));
        order.put("name", p.get("name"));
        order.put("admin", p.get("name"));
        order.put("phone", phone);
        order.put("add_date", now());
        order.put("deal_date", "");
        order.put("status", "0");
        if (p.text.containsKey("enter_type")) {
            String type = p.get("enter_type");
            if (!Arrays.asList("1", "4", "5").contains(type)) {
                return fail(BAD_PARAM, "预约类型不正确");
            }
            JSONObject area = find(list("areas"), p.get("area_id"));
            if (area == null) {
                return fail(BAD_PARAM, "请选择房屋面积");
            }
            JSONObject city = find(list("cities"), "city_id", p.get("city"));
            order.put("type", type);
            order.put("area", area.getString("name"));
            order.put("building", city == null ? "" : city.getString("city_name"));
            order.put("level", "");
            order.put("package_id", p.get("src_id"));
            order.put("package_name", "");
            order.put("replace_id", "");
            order.put("replace_name", "");
            if ("4".equals(type)) {
                JSONObject pkg = find(list("packages"), p.get("src_id"));
                if (pkg == null) {
                    return fail(NOT_FOUND, "套餐不存在");
                }
                Map<String, String> chosen = new LinkedHashMap<>();
                try {
                    JSONObject ext = JSON.parseObject(p.get("ext1"));
                    if (ext != null) {
                        for (String key : ext.keySet()) {
                            chosen.put(key, ext.getString(key));
                        }
                    }
                } catch (RuntimeException e) {
                    // ext1 is not a JSON object: no scheme was chosen.
                }
                JSONObject detail = packageDetail(pkg, chosen);
                List<String> replaceIds = new ArrayList<>();
                List<String> replaceNames = new ArrayList<>();
                for (JSONObject group : jsonObjects(detail.getJSONArray("package_product"))) {
                    JSONObject scheme = find(jsonObjects(group.getJSONArray("replace_list")),
                            chosen.get(group.getString("bigcategory_id")));
                    if (scheme != null) {
                        replaceIds.add(scheme.getString("id"));
                        replaceNames.add(scheme.getString("name"));
                    }
                }
                order.put("package_name", pkg.getString("name"));
                order.put("replace_id", join(replaceIds));
                order.put("replace_name", join(replaceNames));
                order.put("package_info", detail.toJSONString());
            }
        } else if ("2".equals(p.get("type"))) {
            if (p.get("area").isEmpty()) {
                return fail(BAD_PARAM, "请输入房屋面积");
            }
            order.put("type", "6");
            order.put("area", p.get("area"));
            order.put("building", p.get("building"));
            order.put("level", p.get("level"));
            order.put("package_id", p.get("package_id"));
            order.put("package_name", "");
            order.put("replace_id", p.get("replace_id"));
            order.put("replace_name", "");
        } else {
            return fail(BAD_PARAM, "缺少预约类型");
        }
        nextOrderId++;
        String owner = user.getString("phone");
        if (!orders.containsKey(owner)) {
            orders.put(owner, new ArrayList<JSONObject>());
        }
        orders.get(owner).add(order);
        JSONObject data = new JSONObject(true);
        data.put("order_id", order.getString("id"));
        return ok(data, "提交成功");
    }

    private JSONObject orderList(Params p, JSONObject user) {
        List<JSONObject> mine = orders(user.getString("phone"));
        Collections.reverse(mine);
        int page = p.getInt("page", 1);
        int size = p.getInt("pagesize", 10);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            list.add(mine.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("count", String.valueOf(mine.size()));
        data.put("list", list);
        return ok(data);
    }

    private JSONObject orderById(Params p, JSONObject user, boolean delete) {
        if (p.get("order_id").isEmpty()) {
            return fail(BAD_PARAM, "缺少订单编号");
        }
        List<JSONObject> mine = orders.get(user.getString("phone"));
        JSONObject order = mine == null ? null : find(mine, p.get("order_id"));
        if (order == null) {
            return fail(NOT_FOUND, "订单不存在");
        }
        if (delete) {
            mine.remove(order);
            return ok(null, "取消成功");
        }
        return ok(order);
    }

    /** telcode_type: 1 register (a new phone), 2 forgot password, 3 login, 4 change password. */
    private JSONObject telcode(Params p) {
        String phone = p.get("phone");
        String type = p.get("telcode_type");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PARAM, "手机号格式不正确");
        }
        if (!Arrays.asList("1", "2", "3", "4").contains(type)) {
            return fail(BAD_PARAM, "验证码类型不正确");
        }
        if ("1".equals(type) && users.containsKey(phone)) {
            return fail(USER_EXISTS, "该手机号已注册");
        }
        if (!"1".equals(type) && !users.containsKey(phone)) {
            return fail(UNKNOWN_USER, "该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        JSONObject data = new JSONObject(true);
        data.put("phone", phone);
        data.put("telcode_type", type);
        return ok(data, "验证码已发送");
    }

    /** Whether the code is the unused one made for the phone and one of the types; uses it up. */
    private boolean useCode(String phone, String code, String... types) {
        for (String type : types) {
            String key = phone + "#" + type;
            if (!code.isEmpty() && code.equals(codes.get(key))) {
                codes.remove(key);
                return true;
            }
        }
        return false;
    }

    private JSONObject register(Params p) {
        String phone = p.get("phone");
        if (!PHONE.matcher(phone).matches()) {
            return fail(BAD_PARAM, "手机号格式不正确");
        }
        if (users.containsKey(phone)) {
            return fail(USER_EXISTS, "该手机号已注册");
        }
        if (p.get("passwd").isEmpty()) {
            return fail(BAD_PARAM, "请输入密码");
        }
        if (!useCode(phone, p.get("telcode"), "1")) {
            return fail(BAD_CODE, "验证码错误");
        }
        JSONObject user = addUser(phone, "用户" + phone.substring(phone.length() - 4), phone, p.get("passwd"));
        JSONObject info = userInfo(user);
        info.remove("app_token");
        return ok(info, "注册成功");
    }

    private JSONObject login(Params p) {
        if (p.get("loginname").isEmpty()) {
            return fail(BAD_PARAM, "请输入账号");
        }
        JSONObject user = users.get(p.get("loginname"));
        if (user == null) {
            return fail(UNKNOWN_USER, "用户不存在");
        }
        if (!user.getString("passwd").equals(p.get("passwd"))) {
            return fail(BAD_PASSWORD, "密码错误");
        }
        return loggedIn(user);
    }

    private JSONObject loginByTelcode(Params p) {
        JSONObject user = users.get(p.get("phone"));
        if (user == null) {
            return fail(UNKNOWN_USER, "该手机号未注册");
        }
        if (!useCode(p.get("phone"), p.get("telcode"), "3")) {
            return fail(BAD_CODE, "验证码错误");
        }
        return loggedIn(user);
    }

    /**
     * A code stands for one WeChat account (in place of asking WeChat whose it is): its first
     * login makes a user, later logins with it log that user in.
     */
    private JSONObject loginByWeixin(Params p) {
        String code = p.get("code");
        if (code.isEmpty()) {
            return fail(BAD_PARAM, "缺少授权码");
        }
        String key = "weixin#" + code;
        // WeChat hands out a fresh code for each authorization, so each new WeChat login from the
        // app comes here with an unseen code and gets a new user, where the real exchange would
        // find the same account again.
        JSONObject user = users.get(key);
        if (user == null) {
            // no password logs in to this account
            user = addUser(key, "微信用户" + nextUserId, "", UUID.randomUUID().toString());
        }
        return loggedIn(user);
    }

    /** A new user under its login name, not yet logged in. */
    private JSONObject addUser(String username, String nickname, String phone, String passwd) {
        JSONObject user = new JSONObject(true);
        user.put("user_id", String.valueOf(nextUserId++));
        user.put("username", username);
        user.put("nickname", nickname);
        user.put("imgfile", "");
        user.put("app_token", "");
        user.put("phone", phone);
        user.put("passwd", passwd);
        user.put("reg_date", now());
        users.put(username, user);
        return user;
    }

    private JSONObject loggedIn(JSONObject user) {
        user.put("app_token", UUID.randomUUID().toString().replace("-", ""));
        user.put("login_date", now());
        return ok(userInfo(user), "登录成功");
    }

    private JSONObject updateInfo(Params p, JSONObject user) {
        if (!p.get("nickname").isEmpty()) {
            user.put("nickname", p.get("nickname"));
        }
        byte[] image = p.files.get("imgfile");
        if (image != null && image.length > 0) {
            String fileName = p.fileNames.get("imgfile");
            int dot = fileName.lastIndexOf('.');
            String extension = dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.ROOT) : ".png";
            String name = "avatar" + user.getString("user_id") + "-" + nextUpload++ + extension;
            uploads.put(name, image);
            user.put("imgfile", url() + "/upload/" + name);
        }
        return ok(userInfo(user), "修改成功");
    }

    private JSONObject resetPassword(Params p) {
        JSONObject user = users.get(p.get("phone"));
        if (user == null) {
            return fail(UNKNOWN_USER, "该手机号未注册");
        }
        if (p.get("passwd").isEmpty()) {
            return fail(BAD_PARAM, "请输入新密码");
        }
        if (!useCode(p.get("phone"), p.get("telcode"), "2", "4")) {
            return fail(BAD_CODE, "验证码错误");
        }
        user.put("passwd", p.get("passwd"));
        return ok(null, "密码修改成功");
    }

    private JSONObject addFeedback(Params p, JSONObject user) {
        if (p.get("message").isEmpty()) {
            return fail(BAD_PARAM, "请输入反馈内容");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("contact", p.get("contact"));
        entry.put("message", p.get("message"));
        entry.put("user_id", user == null ? "" : user.getString("user_id"));
        entry.put("add_date", now());
        feedback.add(entry);
        return ok(null, "感谢您的反馈");
    }

    /** A user may delete only their own account. */
    private JSONObject deleteUser(Params p, JSONObject user) {
        String phone = p.get("phone");
        if (!phone.equals(user.getString("phone"))) {
            return fail(NO_RIGHT, "无权删除该账号");
        }
        if (users.remove(phone) == null) {
            return fail(UNKNOWN_USER, "该手机号未注册");
        }
        orders.remove(phone);
        for (Iterator<String> it = codes.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(phone + "#")) {
                it.remove();
            }
        }
        return ok(null, "删除成功");
    }

    // ---- helpers ----

    private JSONObject userByToken(String token) {
        if (token.isEmpty()) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (token.equals(user.getString("app_token"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject userInfo(JSONObject user) {
        return pick(user, "user_id", "username", "nickname", "imgfile", "app_token");
    }

    private List<JSONObject> list(String key) {
        return jsonObjects(seed.getJSONArray(key));
    }

    private static List<JSONObject> jsonObjects(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static JSONObject find(List<JSONObject> items, String id) {
        return find(items, "id", id);
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject source, String... keys) {
        JSONObject result = new JSONObject(true);
        for (String key : keys) {
            result.put(key, source.getString(key));
        }
        return result;
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject result = new JSONObject(true);
        result.putAll(source);
        return result;
    }

    /** Makes a path on this server ("/img/...") absolute; full URLs stay as they are. */
    private String absolute(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return url() + path;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(sb.length() > 0 ? "," : "").append(item);
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    private static JSONObject ok(Object data, String description) {
        return answer(OK, description, data);
    }

    private static JSONObject fail(int code, String description) {
        return answer(code, description, null);
    }

    private static JSONObject notLoggedIn() {
        return fail(NOT_LOGGED_IN, "请先登录");
    }

    private static JSONObject answer(int code, String description, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("description", description);
        answer.put("data", data);
        return answer;
    }
}
