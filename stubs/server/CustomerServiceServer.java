/*
 * Replacement of the customer-service server (/union_myz2/customer/*.php), which cannot be had here. Its host
 * names are fixed in the SDK, so requests arrive through the proxy setting. It keeps the questions that players
 * submit, per player and game, and lists them back; both calls are signed with MD5String as the client builds it.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both calls run under this handler's lock. Questions are stored under a "playerId|gameId" key and
 * numbered by a counter starting at 1, each with an empty answer and handle_status 0. A bad
 * MD5String gives code or result -1; blank text gives result 0.
 */
public class CustomerServiceServer implements HttpHandler {
    /** The salts GetQuestionPresenter (list) and QuestionReportFragment (submit) sign with. */
    static final String LIST_SALT = "examplecorp";
    static final String SUBMIT_SALT = "YOUR_MD5_SALT";

    private final Map<String, List<Map<String, String>>> questions = new HashMap<>();
    private int lastId;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StubServers.params(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            if (path.endsWith("/listQueryGameQuestions.php")) {
                if (!md5(p.get("playerId") + LIST_SALT).equals(p.get("MD5String"))) {
                    reply.put("code", -1);
                } else {
                    List<Map<String, String>> list = questions.get(p.get("playerId") + "|" + p.get("gameId"));
                    reply.put("code", 1);
                    reply.put("questions", list == null ? new ArrayList<>() : list);
                }
            } else if (path.endsWith("/insertQuestionFromClient.php")) {
                String text = p.get("questionText");
                // The list call signs playerId, but this call signs playerAccount, each with its
                // own salt.
                if (!md5(p.get("playerAccount") + SUBMIT_SALT).equals(p.get("MD5String"))) {
                    reply.put("result", -1);
                } else if (text == null || text.trim().isEmpty()) {
                    reply.put("result", 0);
                } else {
                    Map<String, String> q = new LinkedHashMap<>();
                    q.put("id", String.valueOf(++lastId));
                    q.put("askTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    q.put("questionText", text);
                    q.put("playerId", p.get("playerId"));
                    q.put("playerAccount", p.get("playerAccount"));
                    q.put("gameRole", p.get("gameRole"));
                    q.put("gameServer", p.get("gameServer"));
                    q.put("handle_status", "0");
                    q.put("answerText", "");
                    q.put("answerNpc", "");
                    q.put("answerTime", "");
                    String key = p.get("playerId") + "|" + p.get("gameId");
                    if (!questions.containsKey(key)) {
                        questions.put(key, new ArrayList<Map<String, String>>());
                    }
                    questions.get(key).add(q);
                    reply.put("result", 1);
                }
            } else {
                StubServers.reply(exchange, 404, "");
                return;
            }
        }
        StubServers.reply(exchange, 200, JSON.toJSONString(reply));
    }

    /** As the client's MD5.getMD5: 32 lower-case hex digits of the UTF-8 bytes. */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
