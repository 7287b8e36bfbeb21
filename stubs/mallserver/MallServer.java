// Stand-in for the mall's and the portal's server (http://mall.example, http://portal.example), which
// can't be had here: a small HTTP server on loopback that the app reaches as the JVM's HTTP proxy
// (http.proxyHost/http.proxyPort), so no URL in the app changes. It answers each endpoint the app calls
// from catalog.json beside it, the pay requests with an order for the id and pay type asked, and the
// photo upload by keeping the file and serving it back. Pictures it doesn't have answer 404. The portal's
// exchange of a WeChat login code (done with the app secret, which WeChat's sign-in service checks and
// which isn't here) gives each code its own openid and a new access token.
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallServer {
    static final int PAGE_SIZE = 4;
    private static final Pattern ORDER_PAY = Pattern.compile("/Api/Pay/index/order_id/([^/]+)/pay_type/(\\d+)");
    private static HttpServer server;
    private static JSONObject catalog;
    private static KeyPair alipayKeys;
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** Starts the server once, on a free loopback port, and points the JVM's HTTP(S) proxy at it. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            catalog = new JSONObject(new String(read(MallServer.class.getResourceAsStream("catalog.json")), StandardCharsets.UTF_8));
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            alipayKeys = generator.generateKeyPair();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] answer;
                    int code = 200;
                    try {
                        answer = answer(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange.getRequestBody()));
                    } catch (Exception e) {
                        answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                        code = 500;
                    }
                    if (answer == null) {
                        answer = new byte[0];
                        code = 404;
                    }
                    exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                }
            });
            server.start();
        }
        String port = String.valueOf(server.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return server.getAddress().getPort();
    }

    private static byte[] answer(String path, String query, String contentType, byte[] body) throws Exception {
        Map<String, String> asked = form(String.valueOf(query).getBytes(StandardCharsets.UTF_8));
        Matcher pay = ORDER_PAY.matcher(path);
        if (pay.matches()) {
            String amount = catalog.getJSONObject("orders").optString(pay.group(1), null);
            return amount == null ? null : json(order(pay.group(1), amount, pay.group(2)));
        }
        Map<String, String> form = contentType != null && contentType.startsWith("multipart/") ? new HashMap<String, String>() : form(body);
        switch (path) {
            case "/Appindex/basicsetting":
                return json(ok().put("banner", catalog.get("banner")).put("keyword", catalog.get("keyword"))
                        .put("classify", catalog.get("classify")).put("activity_img", catalog.get("activity_img")));
            case "/Appindex/hotgoods":
            case "/Appindex/newgoods":
                return json(ok().put("list", goods(catalog.getJSONArray(path.substring(10)), false)));
            case "/Appindex/goodslist": {
                JSONArray all = catalog.getJSONArray("goods");
                JSONArray page = new JSONArray();
                int p = Integer.parseInt(form.get("p"));
                for (int i = (p - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.length(), p * PAGE_SIZE); i++) {
                    page.put(all.get(i));
                }
                return json(ok().put("list", page));
            }
            case "/Appindex/nearstore":
                return json(ok().put("list", nearest(number(form.get("lat")), number(form.get("lng")))));
            case "/Appindex/advpic": {
                JSONObject adv = new JSONObject(catalog.getJSONObject("advpic").toString());
                adv.put("pic1_goods", goods(adv.getJSONArray("pic1_goods"), true));
                adv.put("pic2_goods", goods(adv.getJSONArray("pic2_goods"), false));
                return json(ok().put("list", adv));
            }
            case "/Public/appset_current_city":
                return json(ok());
            case "/Api/Pay/recharge":
                return json(order("R" + System.currentTimeMillis(), asked.get("order_id"), asked.get("paytype")));
            case "/Public/wx_access_token":
                return json(new JSONObject().put("openid", "o" + UUID.nameUUIDFromBytes(asked.get("code").getBytes(StandardCharsets.UTF_8)))
                        .put("access_token", UUID.randomUUID().toString()).put("expires_in", 7200));
            case "/Api/Upload/image": {
                String name = "/Uploads/app/" + UUID.randomUUID() + ".jpg";
                uploads.put(name, filePart(body, contentType));
                return json(new JSONObject().put("state", "SUCCESS").put("filePath", name));
            }
            default:
                return uploads.get(path);
        }
    }

    /** The goods with these ids; the ad goods under the names the ad list uses (good_id, photos). */
    private static JSONArray goods(JSONArray ids, boolean asAdGoods) throws Exception {
        JSONArray all = catalog.getJSONArray("goods");
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                JSONObject goods = all.getJSONObject(j);
                if (goods.getString("goods_id").equals(ids.getString(i))) {
                    list.put(asAdGoods ? new JSONObject().put("good_id", goods.get("goods_id"))
                            .put("price", goods.get("price")).put("photos", goods.get("pic_url")) : goods);
                }
            }
        }
        return list;
    }

    private static JSONArray nearest(final double lat, final double lng) throws Exception {
        JSONArray shops = catalog.getJSONArray("shops");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < shops.length(); i++) {
            list.add(shops.getJSONObject(i));
        }
        list.sort(Comparator.comparingDouble(shop -> Math.hypot(shop.optDouble("lat") - lat, shop.optDouble("lng") - lng)));
        return new JSONArray(list);
    }

    /** The pay answer for an order: Alipay's signed-order inputs (3) or WeChat pay's request (2). */
    private static JSONObject order(String id, String amount, String payType) throws Exception {
        JSONObject order = ok().put("success_url", "http://portal.example/Pay/success/order_id/" + id)
                .put("error_url", "http://portal.example/Pay/error/order_id/" + id);
        if (payType.equals("3")) {
            order.put("key", Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded()))
                    .put("orderinfo", "out_trade_no=\"" + id + "\"&total_fee=\"" + amount + "\"");
        } else if (payType.equals("2")) {
            JSONObject wechat = catalog.getJSONObject("wechat");
            order.put("appid", wechat.getString("appid")).put("partnerid", wechat.getString("partnerid"))
                    .put("prepayid", "wx" + id).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String signed = "appid=" + order.get("appid") + "&noncestr=" + order.get("noncestr") + "&package=Sign=WXPay&partnerid="
                    + order.get("partnerid") + "&prepayid=" + order.get("prepayid") + "&timestamp=" + order.get("timestamp")
                    + "&key=" + wechat.getString("key");
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
            order.put("sign", sign.toString());
        }
        return order;
    }

    /** The bytes of the multipart body's file part. */
    private static byte[] filePart(byte[] body, String contentType) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> form(byte[] body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1);
    }

    private static byte[] json(JSONObject answer) {
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
