/*
 * Replacement of the statistics server (UrlConfig.getUrl(), mounted at /statistics/): each POST
 * body is one event, DES-encrypted with the key LKEvent uses and Base64-encoded (SecurityUtil).
 * A body that decrypts is kept and answered {"ok":"true"}; any other body is refused with 400.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StatisticsServer implements HttpHandler {
    static final String KEY = "DES_KEY_PLACEHOLDER";
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /** The decrypted event JSON texts received so far, oldest first (a test may clear it). */
    public static List<String> events() {
        return EVENTS;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String event;
        try {
            event = decrypt(StubServers.body(exchange).trim());
        } catch (Exception e) {
            StubServers.reply(exchange, 400, "{\"ok\":\"false\"}");
            return;
        }
        EVENTS.add(event);
        System.out.println("[statistics] " + event);
        StubServers.reply(exchange, 200, "{\"ok\":\"true\"}");
    }

    static String decrypt(String body) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
    }
}
