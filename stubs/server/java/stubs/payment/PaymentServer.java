/*
 * Stand-in for the payment server the cashier talks to (api.payment.example, api.checkout.example,
 * api.payservice.example, api.pay.example). It serves HTTPS on 127.0.0.1:443 in the tests' own JVM,
 * reached through -Djdk.net.hosts.file=stubs/server/hosts and a trust store holding its self-signed
 * certificate (target/stub-server.jks). Orders, users and cards come from orders.json beside it.
 * It checks each request's sign, decrypts secure_url_paras and signs and encrypts its answers the
 * way the app reads them. As a billing stand-in it answers every charge unpaid unless a test sets
 * paid.
 */
package stubs.payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * handle records each request by path, serves GET paths itself and passes other methods' form
 * bodies to answer; a null answer becomes 404 and an exception a 500 with its text. For
 * /securePay/ paths, answer finds the order by token, checks its MD5 sign with that order's key,
 * merges the decrypted secure_url_paras and dispatches on the rest of the path. Trades and SMS
 * codes sit in static maps under the class lock, so a card payment runs prepayOrder, then
 * sendSMSCode for a new card, then confirmPayOrder with that code, before tranQry can report it.
 * Changes such as a new pay_pwd are written into the loaded orders themselves.
 */
public class PaymentServer {

    /** Only tests set this. While it is false every charge is answered unpaid. */
    public static volatile boolean paid;

    /** Only tests set this. While it is true the update package is not found (404). */
    public static volatile boolean noApk;

    private static final String SALT = "SALT_PLACEHOLDER";
    private static final String OWNER = "payment-stand-in";
    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final String UNPAID = "支付未成功，未收到付款";
    /** The operator codes (an IMSI's first five digits) of each operator that support_oper names. */
    private static final Map<String, List<String>> OPERATORS = Map.of(
            "YD", List.of("46000", "46002", "46004", "46007", "46008"),
            "LT", List.of("46001", "46006", "46009"),
            "DX", List.of("46003", "46005", "46011"));

    private static Thread owner;
    private static JSONObject data;
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<String, String> orderCodes = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
    private static final Map<String, JSONObject> trades = new HashMap<String, JSONObject>();
    private static final Map<String, String> lastTrade = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();
    private static int tradeCount;

    /**
     * Starts the server once. Robolectric loads this class once per sandbox, so a copy started in
     * another sandbox hands the port over to this one.
     */
    public static synchronized void start() {
        if (owner != null && owner.isAlive()) {
            return;
        }
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (OWNER.equals(t.getName())) {
                    t.interrupt();
                    t.join(5000);
                }
            }
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/orders.json")), UTF_8));
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream("target/stub-server.jks")) {
                store.load(in, STORE_PASS);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", PaymentServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "payment-stand-in-worker")));
            server.start();
            owner = daemon(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    server.stop(0);
                }
            }, OWNER);
            owner.start();
        } catch (Exception e) {
            throw new IllegalStateException("payment stand-in did not start", e);
        }
    }

    /** The last SMS code issued for the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last request on the path (e.g. "/securePay/payOrder"), secure_url_paras decrypted. */
    public static synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> request = requests.get(path);
        return request == null ? new HashMap<String, String>() : new LinkedHashMap<String, String>(request);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                synchronized (PaymentServer.class) {
                    requests.put(path, query);
                }
                if (path.startsWith("/app/download/") && !noApk) {
                    type = "application/vnd.android.package-archive";
                    body = apk();
                } else if (path.startsWith("/logo/")) {
                    // One picture stands for every bank's logo.
                    type = "image/png";
                    body = Files.readAllBytes(Paths.get("stubs/server/logo.png"));
                } else if (path.equals("/wap/pay")) {
                    type = "text/html;charset=UTF-8";
                    body = wapPage(query.get("trade")).getBytes(UTF_8);
                } else {
                    body = null;
                }
            } else {
                JSONObject answer = answer(path, parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
                body = answer == null ? null : answer.toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        if (body == null) {
            status = 404;
            body = "not found".getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String name = i < 0 ? pair : pair.substring(0, i);
                params.put(URLDecoder.decode(name, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        requests.put(path, p);
        String token = p.get("token");
        JSONObject order = token == null ? null : data.getJSONObject("orders").optJSONObject(token);
        if (path.equals("/app/apkCheck")) {
            return apkCheck(order, p);
        }
        if (!path.startsWith("/securePay/")) {
            return null;
        }
        if (order == null) {
            return result("8803", "订单不存在或已过期");
        }
        String key = order.getString("key");
        if (!sign(p, key).equals(p.get("sign"))) {
            return result("8801", "签名校验失败");
        }
        String secure = p.remove("secure_url_paras");
        if (secure != null) {
            String plain = decrypt(secure, key);
            if (plain == null) {
                return result("8804", "参数错误");
            }
            for (String pair : plain.split("&")) {
                int i = pair.indexOf('=');
                p.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        switch (path.substring("/securePay/".length())) {
            case "getOrder/v/2":
                return getOrder(order, key, p);
            case "payOrder":
                return payOrder(order, key, p);
            case "checkAccNo":
                JSONObject card = data.getJSONObject("new_cards").optJSONObject(value(p, "cardno"));
                if (card == null) {
                    return result("8804", "暂不支持该银行卡");
                }
                JSONObject record = copy(card);
                record.remove("card_pwd");
                record.put("bank_logo_url", "");
                return signed(key, record);
            case "prepayOrder":
                return prepayOrder(order, key, p);
            case "sendSMSCode":
                if (!value(p, "phone").matches("1\\d{10}")) {
                    return result("8804", "手机号码有误");
                }
                if (!Arrays.asList("pay", "bindphone", "avoid_smscode_amt", "set_qcoin_paypwd").contains(value(p, "service"))) {
                    return result("8804", "参数错误");
                }
                issueCode(token, p.get("phone"));
                JSONObject sent = result("0000", "验证码已发送");
                sent.put("smscodelen", 6);
                return sent;
            case "confirmPayOrder":
                return confirmPayOrder(token, key, p);
            case "tranQry":
                JSONObject trade = trades.get(String.valueOf(lastTrade.get(token)));
                if (trade == null) {
                    return result("8800", "没有可查询的交易");
                }
                String status = !trade.optBoolean("confirmed") ? "W" : paid ? "S" : "F";
                return signed(key, "inner_trade_code", trade.getString("code"), "status", status,
                        "err_msg", "F".equals(status) ? UNPAID : "");
            case "mmpayReturn":
                JSONObject sms = trades.get(value(p, "inner_trade_code"));
                if (sms == null || !token.equals(sms.getString("token"))
                        || !value(p, "bank_trade_code").equals(sms.optString("bank_trade_code"))) {
                    return result("8804", "交易不存在");
                }
                return charge();
            case "getQidBalance":
                return signed(key, "balance", order.getString("qcoin_balance"),
                        "haspaypwd", order.getString("pay_pwd").isEmpty() ? "N" : "Y");
            case "initQidPaypwd":
                return initQidPaypwd(order, token, key, p);
            case "unBindCard":
                JSONArray cards = order.getJSONArray("bound_cards");
                for (int i = 0; i < cards.length(); i++) {
                    if (cards.getJSONObject(i).getString("bindid").equals(p.get("bindid"))) {
                        cards.remove(i);
                        return result("0000", "解绑成功");
                    }
                }
                return result("8802", "银行卡不存在或已解绑");
            default:
                return null;
        }
    }

    private static JSONObject getOrder(JSONObject order, String key, Map<String, String> p) throws Exception {
        JSONObject orderData = copy(order.getJSONObject("user"));
        JSONArray support = new JSONArray();
        JSONArray modes = order.getJSONArray("support");
        for (int i = 0; i < modes.length(); i++) {
            JSONObject mode = copy(modes.getJSONObject(i));
            if ("QCOIN".equals(mode.getString("pay_mode"))) {
                mode.put("need_pwd", order.getString("pay_pwd").isEmpty() ? "N" : "Y");
                mode.put("limit", order.getString("qcoin_balance"));
            } else if ("BANKCARD".equals(mode.getString("pay_mode"))) {
                JSONArray cards = new JSONArray();
                JSONArray bound = order.getJSONArray("bound_cards");
                for (int j = 0; j < bound.length(); j++) {
                    JSONObject card = copy(bound.getJSONObject(j));
                    card.remove("card_pwd");
                    cards.put(card);
                }
                mode.put("need_suspend", cards.length() > 0 ? "Y" : "N");
                mode.put("suspend_num", cards.length());
                mode.put("cards", cards);
            } else if (mode.has("support_imsi") && !mode.getString("support_oper").contains("|")) {
                // One operator: the IMSI of the phone's SIM that it serves, from the risk data.
                for (String imsi : value(p, "imsi").split("\\|")) {
                    if (imsi.length() >= 5 && OPERATORS.get(mode.getString("support_oper")).contains(imsi.substring(0, 5))) {
                        mode.put("support_imsi", imsi);
                    }
                }
            }
            support.put(mode);
        }
        orderData.put("support", support);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(orderData.toString().getBytes(UTF_8));
        }
        JSONObject answer = result("0000", "成功");
        answer.put("orderdata", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, zipped.toByteArray())));
        return answer;
    }

    private static JSONObject payOrder(JSONObject order, String key, Map<String, String> p) throws Exception {
        String channel = value(p, "channel_type");
        if (!channels(order).contains(channel)) {
            return result("8804", "不支持的支付方式");
        }
        JSONObject user = order.getJSONObject("user");
        String orderId = user.getString("order_id");
        String code = newTrade(p.get("token"));
        switch (channel) {
            case "QCOIN":
                if (order.getString("pay_pwd").isEmpty()) {
                    return result("8804", "未设置支付密码");
                }
                if (!(SALT + order.getString("pay_pwd")).equals(decrypt(value(p, "qid_paypwd"), key))) {
                    return result("8805", "支付密码错误");
                }
                return charge();
            case "MPCARD":
            case "JNCARD":
                if (value(p, "card_number").isEmpty() || value(p, "card_pwd").isEmpty()) {
                    return result("8804", "请输入卡号和密码");
                }
                return charge();
            case "OTSMS":
                if (!value(p, "mobile_num").matches("\\d{4,8}")) {
                    return result("8804", "短信验证码有误");
                }
                return paid ? signed(key, "paydata", wapUrl(code), "mer_trade_code", orderId) : charge();
            case "LCSMS":
                JSONObject trade = trades.get(code);
                trade.put("bank_trade_code", "BT" + code.substring(2));
                JSONObject paydata = new JSONObject();
                paydata.put("SendNumber", mode(order, "LCSMS").getString("send_number"));
                paydata.put("SendContent", "QP" + code);
                paydata.put("inner_trade_code", code);
                paydata.put("bank_trade_code", trade.getString("bank_trade_code"));
                return signed(key, "paydata", paydata, "mer_trade_code", orderId);
            case "ZFBMOBILE":
                return signed(key, "paydata", "out_trade_no=\"" + code + "\"&subject=\"" + user.getString("article_info")
                        + "\"&total_fee=\"" + user.getString("amount") + "\"", "mer_trade_code", orderId);
            case "ALROVAN":
                return signed(key, "paydata", code, "mer_trade_code", orderId);
            case "UPBYPAY":
                return signed(key, "paydata", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>" + code
                        + "</merchantOrderId><merchantOrderAmt>" + user.getString("amount")
                        + "</merchantOrderAmt></upomp>", "mer_trade_code", orderId);
            default:
                return signed(key, "paydata", wapUrl(code), "mer_trade_code", orderId);
        }
    }

    private static JSONObject prepayOrder(JSONObject order, String key, Map<String, String> p) throws Exception {
        boolean bound = "bindpay".equals(p.get("pay_type"));
        JSONObject card = null;
        String phone = value(p, "cardphone");
        if (bound) {
            JSONArray cards = order.getJSONArray("bound_cards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).getString("bindid").equals(p.get("bindid"))) {
                    card = cards.getJSONObject(i);
                    phone = card.getString("cardphone");
                }
            }
        } else {
            card = data.getJSONObject("new_cards").optJSONObject(value(p, "cardno"));
        }
        if (card == null) {
            return result("8804", bound ? "银行卡不存在" : "暂不支持该银行卡");
        }
        if (!phone.matches("1\\d{10}")) {
            return result("8804", "银行预留手机号有误");
        }
        String pin = card.optString("card_pwd");
        if (p.containsKey("cardpwd")) {
            if (!pin.equals(cardPwd(p.get("cardpwd")))) {
                return result("8805", "银行卡密码错误");
            }
            pin = "";
        }
        String code = newTrade(p.get("token"));
        trades.get(code).put("phone", phone).put("pin", pin);
        lastTrade.put(p.get("token"), code);
        if (bound) {
            issueCode(p.get("token"), phone);
        }
        JSONObject paydata = new JSONObject();
        paydata.put("smscodelen", 6);
        paydata.put("need_confirm_pay", "Y");
        paydata.put("need_send_sms", "Y");
        paydata.put("has_send_sms", bound ? "Y" : "N");
        paydata.put("need_card_pwd", pin.isEmpty() ? "N" : "Y");
        return signed(key, "paydata", paydata.toString(), "inner_trade_code", code);
    }

    private static JSONObject confirmPayOrder(String token, String key, Map<String, String> p) throws Exception {
        JSONObject trade = trades.get(value(p, "inner_trade_code"));
        if (trade == null || !token.equals(trade.getString("token")) || !trade.has("phone")) {
            return result("8804", "交易不存在");
        }
        if (!value(p, "smscode").equals(orderCodes.get(token))) {
            return result("8805", "短信验证码错误");
        }
        if (!trade.getString("pin").isEmpty() && !trade.getString("pin").equals(cardPwd(value(p, "cardpwd")))) {
            return result("8805", "银行卡密码错误");
        }
        trade.put("confirmed", true);
        return signed(key, "paydata", trade.getString("code"), "inner_trade_code", trade.getString("code"));
    }

    private static JSONObject initQidPaypwd(JSONObject order, String token, String key, Map<String, String> p) throws Exception {
        if (!order.getString("pay_pwd").isEmpty()) {
            return result("600124", "已设置过支付密码");
        }
        String payPwd = decrypt(value(p, "paypwd"), key);
        if (payPwd == null || !payPwd.startsWith(SALT) || !payPwd.substring(SALT.length()).equals(decrypt(value(p, "paypwdo"), key))) {
            return result("8804", "参数错误");
        }
        if (p.containsKey("smscode")) {
            if (!p.get("smscode").equals(orderCodes.get(token))) {
                return result("600116", "短信验证码错误");
            }
        } else if (!order.getString("login_pwd").equals(decrypt(value(p, "loginpwd"), key))) {
            return result("8805", "登录密码错误");
        }
        order.put("pay_pwd", payPwd.substring(SALT.length()));
        return result("0000", "支付密码设置成功");
    }

    private static JSONObject apkCheck(JSONObject order, Map<String, String> p) throws Exception {
        JSONObject app = data.getJSONObject("app");
        if (order == null || !order.optBoolean("update") || !value(p, "version").matches("\\d+")
                || Integer.parseInt(p.get("version")) >= app.getInt("version_code")) {
            return result("0001", "已是最新版本");
        }
        JSONObject answer = result("0000", "有新版本");
        answer.put("must_update", order.optInt("must_update", app.getInt("must_update")));
        answer.put("apk_url", "https://api.pay.example/app/download/qihoopay_" + app.getString("version_name") + ".apk");
        answer.put("apk_desc", app.getString("apk_desc"));
        return answer;
    }

    private static JSONObject charge() throws Exception {
        return paid ? result("0000", "支付成功") : result("8806", UNPAID);
    }

    private static Set<String> channels(JSONObject order) throws Exception {
        Set<String> channels = new HashSet<String>();
        JSONArray modes = order.getJSONArray("support");
        for (int i = 0; i < modes.length(); i++) {
            channels.add(modes.getJSONObject(i).optString("channel_type"));
        }
        JSONArray cards = order.getJSONArray("bound_cards");
        for (int i = 0; i < cards.length(); i++) {
            channels.add(cards.getJSONObject(i).getString("channel_type"));
        }
        JSONObject newCards = data.getJSONObject("new_cards");
        for (Iterator<String> it = newCards.keys(); it.hasNext();) {
            channels.add(newCards.getJSONObject(it.next()).getString("channel_type"));
        }
        channels.remove("");
        return channels;
    }

    private static JSONObject mode(JSONObject order, String name) throws Exception {
        JSONArray modes = order.getJSONArray("support");
        for (int i = 0; i < modes.length(); i++) {
            if (name.equals(modes.getJSONObject(i).getString("pay_mode"))) {
                return modes.getJSONObject(i);
            }
        }
        return null;
    }

    private static String newTrade(String token) throws Exception {
        String code = "IT" + System.currentTimeMillis() + (++tradeCount);
        JSONObject trade = new JSONObject();
        trade.put("code", code);
        trade.put("token", token);
        trades.put(code, trade);
        return code;
    }

    private static void issueCode(String token, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        orderCodes.put(token, code);
    }

    private static String wapUrl(String trade) {
        return "https://api.payment.example/wap/pay?trade=" + trade;
    }

    private static synchronized String wapPage(String trade) {
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>交易 " + trade + "</p>"
                + (paid ? "<p>支付成功</p><script>window.Android.paySuccess();</script>" : "<p>" + UNPAID + "</p>")
                + "</body></html>";
    }

    /** The safe keyboard's cipher text of the bank card password, for now Base64 of the digits. */
    private static String cardPwd(String text) {
        try {
            return new String(Base64.getDecoder().decode(text), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String value(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static JSONObject copy(JSONObject object) throws Exception {
        return new JSONObject(object.toString());
    }

    private static JSONObject result(String code, String msg) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("result_code", code);
        answer.put("result_msg", msg);
        return answer;
    }

    /** A success answer whose record holds the given names and values, signed with the key. */
    private static JSONObject signed(String key, Object... pairs) throws Exception {
        JSONObject record = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return signed(key, record);
    }

    private static JSONObject signed(String key, JSONObject record) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        for (Iterator<String> it = record.keys(); it.hasNext();) {
            String name = it.next();
            values.put(name, String.valueOf(record.get(name)));
        }
        record.put("sign", sign(values, key));
        JSONObject answer = result("0000", "成功");
        answer.put("record", record);
        return answer;
    }

    /** MD5 (lower-case hex) of the names but sign, sorted, joined as name=value with &, then the key. */
    static String sign(Map<String, String> params, String key) throws Exception {
        List<String> names = new ArrayList<String>(params.keySet());
        names.remove("sign");
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(params.get(name));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.append(key).toString().getBytes(UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** AES/CBC/PKCS5Padding; the key is the first 16 characters, the IV the rest, zero-padded. */
    private static byte[] aes(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.substring(0, 16).getBytes(UTF_8), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(key.substring(16).getBytes(UTF_8), 16)));
        return cipher.doFinal(input);
    }

    private static String decrypt(String base64, String key) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(base64)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The update package: a zip holding only a binary AndroidManifest.xml with the new version. */
    private static synchronized byte[] apk() throws Exception {
        JSONObject app = data.getJSONObject("app");
        String[] s = { "versionCode", "versionName", "package", "android", "http://schemas.android.com/apk/res/android",
                "manifest", app.getString("package"), app.getString("version_name") };
        ByteArrayOutputStream chars = new ByteArrayOutputStream();
        int[] offsets = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            offsets[i] = chars.size();
            chars.write(s[i].length() & 0xff);
            chars.write(s[i].length() >> 8);
            chars.write(s[i].getBytes("UTF-16LE"));
            chars.write(new byte[2]);
        }
        while (chars.size() % 4 != 0) {
            chars.write(0);
        }
        int pool = 28 + 4 * s.length + chars.size();
        ByteBuffer b = ByteBuffer.allocate(8 + pool + 16 + 24 + 96 + 24 + 24).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0003).putShort((short) 8).putInt(b.capacity());
        b.putShort((short) 0x0001).putShort((short) 28).putInt(pool).putInt(s.length).putInt(0).putInt(0)
                .putInt(28 + 4 * s.length).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(chars.toByteArray());
        b.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(3).putInt(4);
        b.putShort((short) 0x0102).putShort((short) 16).putInt(96).putInt(1).putInt(-1).putInt(-1).putInt(5)
                .putShort((short) 20).putShort((short) 20).putShort((short) 3).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0);
        b.putInt(-1).putInt(2).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(6);
        b.putInt(4).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(app.getInt("version_code"));
        b.putInt(4).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(7);
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(3).putInt(4);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(b.array());
            zip.closeEntry();
        }
        return apk.toByteArray();
    }
}
