/*
 * Stub backend of the merchant app: a small working replacement, for tests and the start example,
 * of the two HTTP services the app talks to (the real ones cannot be had here). It runs in-process
 * on 127.0.0.1 at a free port, starts from the seed file beside it (seed.json) and answers from
 * its own state:
 *   <server>/user/...    UserService (area look-up, registration, devices, orders, uploads, files)
 *   <server>/<area>/...  AppService of one area (login, merchant figures, records, withdrawals)
 * Every answer is the envelope {errcode, errmsg, result}, errcode 0 on success. Verification codes
 * are printed on standard output (there is no SMS here) and kept for lastCode().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String INVALID_TOKEN = "invalid token";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE_SIZE = 20;

    private final HttpServer mHttp;
    private final File mSeedFile;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom mRandom = new SecureRandom();

    // state, rebuilt from the seed by reset()
    private JsonObject mSeed;
    private long mLatestVersion;
    private final Map<String, Merchant> mMerchants = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<Long, Registration> mRegistrations = new LinkedHashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<Map<String, String>> mMessages = new ArrayList<>();
    private long mNextId;

    static class Merchant {
        String account, password, area, name, phone, contact, address, type, maintainerPhone;
        long id, balance, points, price, bonusPrice, bonusWeight;
        JsonObject gatherer;
        final transient List<Entry> oil = new ArrayList<>();
        final transient List<Entry> water = new ArrayList<>();
        final transient List<Entry> waste = new ArrayList<>();
        final transient List<Entry> withdrawals = new ArrayList<>();
    }

    /** One dated record: an oil collection, a water or waste figure, or a withdraw stub. */
    static class Entry {
        long id, time, modifyTime, a, b;
        int state;
    }

    static class Registration {
        long id;
        String name, phone, contact, address, legalPerson, legalPersonPhone;
        int businessType;
        Map<String, String> order;
    }

    private StubServer(File seedFile) throws IOException {
        mSeedFile = seedFile;
        reset();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server with the given seed on a free port of 127.0.0.1. */
    public static StubServer start(File seedFile) throws IOException {
        StubServer server = new StubServer(seedFile);
        server.mHttp.start();
        return server;
    }

    /** Starts a server with stubs/server/seed.json (the working directory is the project's). */
    public static StubServer start() throws IOException {
        return start(new File("stubs/server/seed.json"));
    }

    public void stop() {
        mHttp.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    /** The base that UserService.Factory.URL_USER_SERVICE_BASE is set to. */
    public String userServiceUrl() {
        return url() + "user/";
    }

    /** Back to the seed: every merchant, record, code, token, upload and registration anew. */
    public synchronized void reset() throws IOException {
        mSeed = new JsonParser().parse(new String(Files.readAllBytes(mSeedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        mMerchants.clear();
        mTokens.clear();
        mCodes.clear();
        mRegistrations.clear();
        mUploads.clear();
        mMessages.clear();
        mNextId = 1;
        mLatestVersion = mSeed.getAsJsonObject("app").get("latestVersion").getAsLong();
        long now = System.currentTimeMillis();
        for (JsonElement e : mSeed.getAsJsonArray("merchants")) {
            JsonObject o = e.getAsJsonObject();
            Merchant m = mGson.fromJson(o, Merchant.class);
            readEntries(o.getAsJsonArray("oilRecords"), m.oil, now);
            readEntries(o.getAsJsonArray("cleanWater"), m.water, now);
            readEntries(o.getAsJsonArray("waste"), m.waste, now);
            readEntries(o.getAsJsonArray("withdrawals"), m.withdrawals, now);
            for (Entry stub : m.withdrawals) {
                stub.state = (int) stub.b;
            }
            mMerchants.put(m.account, m);
        }
    }

    /** Each row is [days ago, a, b?]; the rows lie a minute apart more, in seed order. */
    private void readEntries(JsonArray rows, List<Entry> into, long now) {
        for (int i = 0; i < rows.size(); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            Entry entry = new Entry();
            entry.id = mNextId++;
            entry.time = now - row.get(0).getAsLong() * DAY - (i + 1) * 60000L;
            entry.modifyTime = entry.time;
            entry.a = row.get(1).getAsLong();
            if (row.size() > 2) entry.b = row.get(2).getAsLong();
            into.add(entry);
        }
        Collections.sort(into, NEWEST_FIRST);
    }

    private static final Comparator<Entry> NEWEST_FIRST = new Comparator<Entry>() {
        @Override
        public int compare(Entry x, Entry y) {
            return Long.compare(y.time, x.time);
        }
    };

    /** The verification code last sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return mCodes.get(phone);
    }

    /** Every token issued so far stops being valid, as when the backend's sessions expire. */
    public synchronized void expireTokens() {
        mTokens.clear();
    }

    /** Publishes a new app version, which app/p/merchant and getAppUpdateInfo then announce. */
    public synchronized void publishVersion(long version) {
        mLatestVersion = version;
    }

    /** The balance of a merchant, in cents. */
    public synchronized long balance(String account) {
        return mMerchants.get(account).balance;
    }

    /** The order kept for a registration, or null. */
    public synchronized Map<String, String> order(long registrationId) {
        Registration r = mRegistrations.get(registrationId);
        return r == null ? null : r.order;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String[] parts = path.substring(1).split("/", 2);
            if (parts.length < 2) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = file(parts[1]);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, parts[1].endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
                return;
            }
            Object answer;
            synchronized (this) {
                if ("user".equals(parts[0])) {
                    answer = userService(parts[1], form(contentType, body), contentType, body);
                } else {
                    Map<String, String> form = form(contentType, body);
                    answer = appService(parts[0], parts[1], form, exchange.getRequestHeaders().getFirst("access_token"));
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String contentType, byte[] body) {
        Map<String, String> form = new HashMap<>();
        if (contentType == null || !contentType.startsWith("application/x-www-form-urlencoded")) return form;
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static Map<String, Object> ok(Object result) {
        return envelope(0, "ok", result);
    }

    private static Map<String, Object> error(int errcode, String errmsg) {
        return envelope(errcode, errmsg, null);
    }

    private static Map<String, Object> envelope(int errcode, String errmsg, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("errcode", errcode);
        map.put("errmsg", errmsg);
        map.put("result", result);
        return map;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    // ---------------------------------------------------------------- UserService

    private Object userService(String call, Map<String, String> form, String contentType, byte[] body) {
        switch (call) {
            case "app/ping":
                return ok(null);
            case "app/message":
                mMessages.add(form);
                return ok(null);
            case "app/getArea": {
                Merchant m = mMerchants.get(form.get("account"));
                if (m == null) return error(1002, "该账号不存在");
                return ok(url() + m.area + "/");
            }
            case "app/sendMessage":
                return sendCode(form.get("phone"));
            case "app/registerMerchant":
                return register(form);
            case "app/getDeviceInfos": {
                List<Object> devices = new ArrayList<>();
                for (JsonElement e : mSeed.getAsJsonArray("devices")) {
                    JsonObject d = e.getAsJsonObject();
                    devices.add(map("code", str(d, "code"), "name", str(d, "name"),
                            "img1", userServiceUrl() + "files/device-" + str(d, "code") + ".png",
                            "scope", str(d, "scope"), "description", str(d, "description")));
                }
                return ok(devices);
            }
            case "app/getDevicesPrice":
                return devicesPrice(form.get("devices"));
            case "app/createOrder": {
                Registration r = mRegistrations.get(parseLong(form.get("id")));
                if (r == null) return error(1007, "注册信息不存在");
                String signature = form.get("signature");
                String prefix = userServiceUrl() + "files/";
                if (signature == null || !signature.startsWith(prefix) || !mUploads.containsKey(signature.substring(prefix.length()))) {
                    return error(1008, "合同尚未签名");
                }
                r.order = new HashMap<>(form);
                return ok(null);
            }
            case "app/p/merchant": {
                List<Object> types = new ArrayList<>();
                for (JsonElement e : mSeed.getAsJsonArray("merchantTypes")) types.add(e);
                JsonObject app = mSeed.getAsJsonObject("app");
                return ok(map("serverStatus", str(app, "serverStatus"), "authUrl", str(app, "authUrl"),
                        "latestVersion", mLatestVersion, "apkDownloadPath", userServiceUrl() + "files/update.apk",
                        "isForceUpgrade", app.get("isForceUpgrade").getAsLong(), "data", map("merchantType", types)));
            }
            case "app/uploadSign": {
                byte[] file = multipartFile(contentType, body, "file");
                if (file == null || file.length == 0) return error(1009, "没有收到文件");
                String name = "sign-" + (mNextId++) + ".png";
                mUploads.put(name, file);
                return ok(userServiceUrl() + "files/" + name);
            }
            default:
                return error(404, "unknown call " + call);
        }
    }

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return error(1010, "手机号格式错误");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        System.out.println("[stub-server] verification code for " + phone + ": " + code);
        return ok(null);
    }

    private Object register(Map<String, String> form) {
        String phone = form.get("merchantPhone");
        String code = form.get("code");
        if (code == null || !code.equals(mCodes.get(phone))) return error(1003, "验证码错误");
        if (mMerchants.containsKey(phone)) return error(1004, "该手机号已注册");
        for (Registration r : mRegistrations.values()) {
            if (r.phone.equals(phone)) return error(1004, "该手机号已注册");
        }
        int type = (int) parseLong(form.get("businessType"));
        boolean known = false;
        for (JsonElement e : mSeed.getAsJsonArray("merchantTypes")) {
            known |= e.getAsJsonObject().get("key").getAsInt() == type;
        }
        if (!known) return error(1005, "经营种类错误");
        mCodes.remove(phone);
        Registration r = new Registration();
        r.id = 20000 + mNextId++;
        r.name = form.get("merchantName");
        r.phone = phone;
        r.contact = form.get("merchantContact");
        r.address = form.get("merchantAddress");
        r.legalPerson = form.get("legalPerson");
        r.legalPersonPhone = form.get("legalPersonPhone");
        r.businessType = type;
        mRegistrations.put(r.id, r);
        return ok(map("id", r.id, "merchantName", r.name));
    }

    private Object devicesPrice(String devicesJson) {
        if (devicesJson == null) return error(1006, "没有选择设备");
        long price = 0;
        for (JsonElement e : new JsonParser().parse(devicesJson).getAsJsonArray()) {
            JsonObject wanted = e.getAsJsonObject();
            JsonObject device = null;
            for (JsonElement d : mSeed.getAsJsonArray("devices")) {
                if (str(d.getAsJsonObject(), "code").equals(str(wanted, "code"))) device = d.getAsJsonObject();
            }
            if (device == null) return error(1006, "未知设备 " + str(wanted, "code"));
            price += wanted.get("size").getAsLong() * device.get("unitPrice").getAsLong();
        }
        return ok(map("price", price, "chinesePrice", chineseAmount(price), "timestamp", System.currentTimeMillis()));
    }

    /** An amount in cents written in Chinese capital numerals, e.g. 250000 -> 贰仟伍佰元整. */
    static String chineseAmount(long cents) {
        String digits = "零壹贰叁肆伍陆柒捌玖";
        String[] units = {"", "拾", "佰", "仟"};
        String[] groups = {"", "万", "亿", "万亿"};
        long yuan = cents / 100;
        StringBuilder sb = new StringBuilder();
        if (yuan == 0) sb.append("零");
        List<Integer> parts = new ArrayList<>();
        for (long n = yuan; n > 0; n /= 10000) parts.add((int) (n % 10000));
        boolean zeroPending = false;
        for (int g = parts.size() - 1; g >= 0; g--) {
            int part = parts.get(g);
            if (part == 0) {
                zeroPending = sb.length() > 0;
                continue;
            }
            if (sb.length() > 0 && (zeroPending || part < 1000)) sb.append('零');
            zeroPending = false;
            boolean started = false, innerZero = false;
            for (int pos = 3; pos >= 0; pos--) {
                int d = part / (int) Math.pow(10, pos) % 10;
                if (d == 0) {
                    innerZero = started;
                } else {
                    if (innerZero) sb.append('零');
                    sb.append(digits.charAt(d)).append(units[pos]);
                    started = true;
                    innerZero = false;
                }
            }
            sb.append(groups[g]);
        }
        sb.append('元');
        int jiao = (int) (cents % 100 / 10), fen = (int) (cents % 10);
        if (jiao == 0 && fen == 0) return sb.append('整').toString();
        if (jiao > 0) sb.append(digits.charAt(jiao)).append('角');
        else sb.append('零');
        if (fen > 0) sb.append(digits.charAt(fen)).append('分');
        return sb.toString();
    }

    /** The bytes of the multipart part with this name, or null. */
    private static byte[] multipartFile(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(boundary, at)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + boundary, headersEnd < 0 ? at : headersEnd);
            if (headersEnd < 0 || next < 0) return null;
            if (text.substring(at, headersEnd).contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    /** The files served under /user/: uploads, and plain placeholder pictures and update file. */
    private synchronized byte[] file(String path) {
        if (path.equals("assets/img/seal.png")) return png(new Color(0xC6, 0x28, 0x28));
        if (!path.startsWith("files/")) return null;
        String name = path.substring("files/".length());
        if (mUploads.containsKey(name)) return mUploads.get(name);
        if (name.startsWith("logo-")) return png(new Color(0x44, 0xA9, 0x43));
        if (name.startsWith("device-")) return png(new Color(0x19, 0x76, 0xD2));
        if (name.equals("update.apk")) return ("placeholder update package, version " + mLatestVersion).getBytes(StandardCharsets.UTF_8);
        return null;
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- AppService

    private Object appService(String area, String call, Map<String, String> form, String headerToken) {
        switch (call) {
            case "app/merchant/newLogin":
            case "app/merchant/login": {
                Merchant m = mMerchants.get(form.get("merchantUser"));
                if (m == null || !m.area.equals(area) || !m.password.equals(form.get("merchantPwd"))) {
                    return error(1001, "账号或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(token, m.account);
                return ok(map("accessToken", token));
            }
            case "app/common/sendCode":
                return sendCode(form.get("phone"));
            case "app/merchant/resetPassword": {
                Merchant m = mMerchants.get(form.get("merchantAccount"));
                if (m == null || !m.area.equals(area)) return error(1002, "该账号不存在");
                String code = form.get("code");
                if (code == null || !code.equals(mCodes.get(m.account))) return error(1003, "验证码错误");
                mCodes.remove(m.account);
                m.password = form.get("newPassword");
                return ok(null);
            }
            case "app/common/getRuleByType": {
                JsonElement rule = mSeed.getAsJsonObject("rules").get(String.valueOf(form.get("type")));
                return rule == null ? error(4001, "未知的规则类型") : ok(rule.getAsString());
            }
            case "app/common/getAppUpdateInfo":
                return ok(map("latestVersion", String.valueOf(mLatestVersion),
                        "downloadPath", userServiceUrl() + "files/update.apk",
                        "forceUpgrade", mSeed.getAsJsonObject("app").get("isForceUpgrade").getAsInt()));
        }
        String account = mTokens.get(headerToken);
        if (account == null) account = mTokens.get(form.get("access_token"));
        Merchant m = account == null ? null : mMerchants.get(account);
        if (m == null || !m.area.equals(area)) return error(1, INVALID_TOKEN);
        long cursor = parseLong(form.get("timestamp"));
        switch (call) {
            case "app/merchant/changePwd":
                if (!m.password.equals(form.get("oldPwd"))) return error(2001, "旧密码错误");
                m.password = form.get("newPwd");
                return ok(null);
            case "app/merchant/getMerchantInfo":
            case "app/merchant/getMerchantInfoWithBonus":
                return ok(merchantInfo(m));
            case "app/merchant/getMerchantIncomeRecord": {
                List<Object> records = new ArrayList<>();
                for (Entry e : page(m.oil, cursor)) {
                    records.add(map("recordID", String.valueOf(e.id), "type", 1, "recordTimestamp", e.time,
                            "gatherID", m.gatherer.get("id").getAsLong(), "gatherPhone", str(m.gatherer, "phone"),
                            "gatherName", str(m.gatherer, "name"), "oilWeight", e.a,
                            "totalPrice", totalPrice(m, e), "bonus", bonus(m, e)));
                }
                return ok(map("records", records));
            }
            case "app/merchant/getGatherRecord": {
                List<Object> records = new ArrayList<>();
                for (Entry e : page(m.oil, cursor)) {
                    records.add(map("recordID", e.id,
                            "recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(e.time)),
                            "gatherID", m.gatherer.get("id").getAsLong(), "gatherPhone", str(m.gatherer, "phone"),
                            "gatherName", str(m.gatherer, "name"), "merchantID", m.id, "merchantName", m.name,
                            "barrelNm", (e.a + 59999) / 60000, "oilWeight", e.a,
                            "recordTimestamp", String.valueOf(e.time), "totalPrice", totalPrice(m, e)));
                }
                return ok(records);
            }
            case "app/merchant/withdrawCash": {
                long cash = parseLong(form.get("cash"));
                if (cash > m.balance) return error(3013, "余额不足");
                if (cash <= 0 || cash % 10000 != 0) return error(3014, "提现金额须为100元的整数倍");
                Entry stub = new Entry();
                stub.id = mNextId++;
                stub.time = System.currentTimeMillis();
                stub.modifyTime = stub.time;
                stub.a = cash;
                stub.state = 0;
                m.withdrawals.add(0, stub);
                m.balance -= cash;
                return ok(map("withdrawstubID", stubId(stub)));
            }
            case "app/merchant/getWithdrawStubList": {
                List<Object> stubs = new ArrayList<>();
                for (Entry e : page(m.withdrawals, cursor)) {
                    stubs.add(map("stubId", stubId(e), "cash", e.a, "state", e.state,
                            "createTime", e.time, "modifyTime", e.modifyTime));
                }
                return ok(stubs);
            }
            case "app/merchant/getMaintainerInfo":
                return ok(map("phone", m.maintainerPhone));
            case "app/merchant/getCleanWaterSurvey":
                return ok(map("weekCleanWaterValue", sum(m.water, 7, false), "monthCleanWaterValue", sum(m.water, 30, false),
                        "totalCleanWaterValue", sum(m.water, 0, false)));
            case "app/merchant/getCleanWaterRecord": {
                List<Object> records = new ArrayList<>();
                for (Entry e : page(m.water, cursor)) {
                    records.add(map("recordID", e.id, "recordTimestamp", e.time, "merchantID", m.id,
                            "merchantAccount", m.account, "merchantName", m.name, "cleanWaterWeight", e.a));
                }
                return ok(records);
            }
            case "app/merchant/getWasteSurvey":
                return ok(map("weekWasteValue", sum(m.waste, 7, false), "monthWasteValue", sum(m.waste, 30, false),
                        "totalWasteValue", sum(m.waste, 0, false), "weekReducedWasteValue", sum(m.waste, 7, true),
                        "monthReducedWasteValue", sum(m.waste, 30, true), "totalReducedWasteValue", sum(m.waste, 0, true)));
            case "app/merchant/getWasteRecord": {
                List<Object> records = new ArrayList<>();
                for (Entry e : page(m.waste, cursor)) {
                    records.add(map("recordID", e.id, "recordTimestamp", e.time, "merchantID", m.id,
                            "merchantAccount", m.account, "merchantName", m.name,
                            "wasteWeight", e.a, "reducedWasteWeight", e.b));
                }
                return ok(records);
            }
            default:
                return error(404, "unknown call " + call);
        }
    }

    private Map<String, Object> merchantInfo(Merchant m) {
        long weight = 0, income = 0, bonus = 0;
        for (Entry e : m.oil) {
            weight += e.a;
            income += totalPrice(m, e);
            bonus += bonus(m, e);
        }
        return map("merchantID", m.id, "merchantAccount", m.account, "merchantName", m.name,
                "merchantLogo", userServiceUrl() + "files/logo-" + m.id + ".png", "merchantType", m.type,
                "merchantOilWeight", weight, "merchantContact", m.contact, "merchantPhone", m.phone,
                "merchantAddress", m.address, "merchantBalance", m.balance, "totalIncome", income, "bonus", bonus,
                "cleanWater", sum(m.water, 0, false), "points", m.points, "price", m.price,
                "avgWeight", m.oil.isEmpty() ? 0 : weight / m.oil.size(), "bonusPrice", m.bonusPrice,
                "bonusWeight", m.bonusWeight, "wasteWeight", sum(m.waste, 0, false),
                "reducedWasteWeight", sum(m.waste, 0, true));
    }

    /** Price paid for a collection: grams x cents per kilogram. */
    private static long totalPrice(Merchant m, Entry e) {
        return e.a * m.price / 1000;
    }

    /** The bonus on a collection that reaches the bonus weight. */
    private static long bonus(Merchant m, Entry e) {
        return m.bonusWeight > 0 && e.a >= m.bonusWeight ? e.a * m.bonusPrice / 1000 : 0;
    }

    /** Sum of a or b over the entries of the last `days` days (0: all). */
    private static long sum(List<Entry> entries, int days, boolean second) {
        long since = days == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * DAY;
        long total = 0;
        for (Entry e : entries) {
            if (e.time >= since) total += second ? e.b : e.a;
        }
        return total;
    }

    /** Up to PAGE_SIZE entries older than the cursor (0: from the newest), newest first. */
    private static List<Entry> page(List<Entry> entries, long cursor) {
        List<Entry> page = new ArrayList<>();
        for (Entry e : entries) {
            if ((cursor == 0 || e.time < cursor) && page.size() < PAGE_SIZE) page.add(e);
        }
        return page;
    }

    private static String stubId(Entry e) {
        return "TX" + (100000 + e.id);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
