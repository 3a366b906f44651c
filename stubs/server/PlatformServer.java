/*
 * Replacement of the platform server (ok_config.cfg select_url and sub_url). Each request is a form
 * POST whose field "data" holds Base64 JSON signed with MD5 over its fields (game id included) and
 * sign.key of assets/ok_config.cfg. submitData records (uid, type);
 * selectStates answers the types recorded for uid: {"code":1,"uid":...,"types":[...]}.
 * A bad request or sign is answered {"code":-1 or -2,"msg":...}.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

/**
 * Types per uid are kept in insertion order without duplicates, for this instance's life. If the
 * config cannot be read, signKey is null and every request fails with code -1. The selectStates
 * sign leaves out type.
 */
public class PlatformServer implements HttpHandler {
    private final Map<String, LinkedHashSet<String>> states = new HashMap<>();
    private final String signKey;

    public PlatformServer() {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("assets/ok_config.cfg")) {
            config.load(in);
        } catch (IOException e) {
            System.err.println("PlatformServer: cannot read assets/ok_config.cfg: " + e);
        }
        signKey = config.getProperty("sign.key");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean submit = path.endsWith("/submitData");
        if (!submit && !path.endsWith("/selectStates")) {
            StubServers.reply(exchange, 404, "not found");
            return;
        }
        JSONObject request;
        try {
            String data = StubServers.params(exchange).get("data");
            request = JSON.parseObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            StubServers.reply(exchange, 200, "{\"code\":-2,\"msg\":\"bad data\"}");
            return;
        }
        String uid = request.getString("uid");
        String type = request.getString("type");
        String signed = uid + (submit ? type : "") + request.getString("gatewayId") + request.getString("gameid") + signKey;
        if (signKey == null || !md5(signed).equals(request.getString("sign"))) {
            System.out.println("PlatformServer: sign error " + request);
            StubServers.reply(exchange, 200, "{\"code\":-1,\"msg\":\"sign error\"}");
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("uid", uid);
        synchronized (states) {
            if (submit) {
                states.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(type);
                System.out.println("PlatformServer: recorded uid=" + uid + " type=" + type);
            } else {
                answer.put("types", new LinkedHashSet<>(states.getOrDefault(uid, new LinkedHashSet<>())));
            }
        }
        StubServers.reply(exchange, 200, answer.toJSONString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
