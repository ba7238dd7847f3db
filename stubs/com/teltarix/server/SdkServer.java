package com.teltarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltarix.sdk.http.HttpHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's game server (not rebuilt): the JDK's HTTP server on 127.0.0.1, reached
 * through the JVM's http.proxyHost and http.proxyPort, so that the SDK's URLs stay as they are. It
 * answers the paths that the SDK's jobs reach with {code, msg, obj} and keeps accounts and orders
 * in memory: the first login of an account creates it; an order is unpaid ("-1", asked again)
 * until markPaid.
 */
public class SdkServer {

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private volatile int latestVersion;
    private volatile String latestUrl;

    /** The parameters of the last request, for a test to read. */
    public volatile Map<String, String> lastParams;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public void stop() {
        server.stop(0);
    }

    public void setLatestVersion(int version, String url) {
        latestVersion = version;
        latestUrl = url;
    }

    public void markPaid(String orderNo) {
        orders.put(orderNo, true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new ConcurrentHashMap<>();
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String form = body.hasNext() ? body.next() : exchange.getRequestURI().getRawQuery();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        lastParams = params;
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.equals("/pay/page")) {
                String order = params.get("order_id");
                answer = "<html><body><a href=\"weixin://wxpay/bizpayurl?pr=" + order + "\">微信支付</a><br>"
                        + "<a href=\"whalepay://result?order_id=" + order + "\">已完成支付</a></body></html>";
            } else if (!HttpHelper.sign(params).equals(params.get("sign"))) {
                answer = answer("FAIL", "签名错误", null);
            } else {
                answer = route(path, params);
            }
        } catch (Exception e) {
            answer = "{\"code\":\"FAIL\",\"msg\":" + JSONObject.quote(e.toString()) + "}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/api/user/login": {
                String username = params.get("username");
                passwords.putIfAbsent(username, params.get("password"));
                if (!passwords.get(username).equals(params.get("password"))) {
                    return answer("FAIL", "密码错误", null);
                }
                return answer("SUCCESS", "登录成功", new JSONObject().put("id", String.valueOf(username.hashCode() & 0x7fffffff))
                        .put("username", username).put("usernamedisplay", username).put("isAuth", 0).put("type", "normal"));
            }
            case "/api/extra/ver/verify":
                return answer("SUCCESS", "新版本 " + latestVersion, new JSONObject().put("version", latestVersion).put("url", latestUrl));
            case "/api/pay/apply": {
                String order = params.get("order_no");
                if ("wechat".equals(params.get("paytype"))) {
                    orders.putIfAbsent(order, false);
                    JSONObject args = new JSONObject().put("appid", "wx" + params.get("appid")).put("partnerid", params.get("appid"))
                            .put("prepayid", "wx" + order).put("wx_package", "Sign=WXPay")
                            .put("noncestr", UUID.randomUUID().toString()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    return answer("SUCCESS", "", args.put("sign", HttpHelper.sign(HttpHelper.params(
                            "appid", args.getString("appid"), "prepayid", args.getString("prepayid"), "noncestr", args.getString("noncestr")))));
                }
                if ("swift".equals(params.get("paytype"))) {
                    orders.putIfAbsent(order, false);
                    return answer("SUCCESS", "", new JSONObject().put("pay_url", "http://api.sdk-host.example/pay/page?order_id=" + order));
                }
                return answer("FAIL", "不支持的支付方式", null);
            }
            case "/api/pay/query": {
                Boolean paid = orders.get(params.get("order_no"));
                if (paid == null) {
                    return answer("FAIL", "订单不存在", null);
                }
                return paid ? answer("SUCCESS", "支付成功", null) : answer("-1", "未支付", null);
            }
            default:
                return answer("FAIL", "not found: " + path, null);
        }
    }

    private static String answer(String code, String msg, JSONObject obj) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("obj", obj == null ? JSONObject.NULL : obj).toString();
    }
}
