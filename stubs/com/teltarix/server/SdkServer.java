package com.teltarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teltarix.sdk.http.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's game server (not rebuilt): the JDK's HTTPS server on 127.0.0.1, reached
 * through a CONNECT tunnel that the JVM's https.proxyHost and https.proxyPort point at, so that the
 * SDK's URLs stay as they are. Its certificate, for the SDK's hosts, is made by keytool on the first
 * start and is the one certificate that the JVM's HTTPS connections trust. It
 * answers the paths that the SDK's jobs reach with {code, msg, obj} and keeps accounts and orders
 * in memory: the first login of an account creates it; an order is unpaid ("-1", asked again)
 * until markPaid.
 */
public class SdkServer {

    private static SSLContext tls;

    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private volatile int latestVersion;
    private volatile String latestUrl;

    /** The parameters of the last request, for a test to read. */
    public volatile Map<String, String> lastParams;

    private SdkServer() throws Exception {
        if (tls == null) {
            tls = makeCertificate();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptTunnels);
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public static SdkServer start() throws Exception {
        return new SdkServer();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext makeCertificate() throws Exception {
        File store = File.createTempFile("sdk-server", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "sdk-server".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=sdk-host.example",
                "-ext", "SAN=dns:api.sdk-host.example,dns:passport.sdk-host.example,dns:reg.sdk-host.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(keytool.getInputStream().readAllBytes()));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT with a tunnel to the HTTPS server, whichever host it names. */
    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                new Thread(() -> relay(client)).start();
            }
        } catch (IOException closed) {
        }
    }

    private void relay(Socket client) {
        try (Socket target = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int previous = 0, c; (c = in.read()) != -1 && !(c == '\n' && previous == '\n'); ) {
                previous = c == '\r' ? previous : c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            Thread up = new Thread(() -> pipe(in, target));
            up.start();
            pipe(target.getInputStream(), client);
            up.join();
        } catch (Exception ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from until it ends, then ends the output of to. */
    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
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
                    return answer("SUCCESS", "", new JSONObject().put("pay_url", "https://api.sdk-host.example/pay/page?order_id=" + order));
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
