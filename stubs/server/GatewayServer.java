/*
 * Stand-in of the game gateway that MainActivity.postErating posts to (its fixed address is
 * reached through the JVM proxy settings). It reads the agip request, takes the user name from the
 * <UN> field of body/data, and answers an agip XML with the request's header and a body holding
 * result_code (1 when the data names a user and a token, -1 otherwise) and user_name.
 * Anything but a POST of agip XML is answered 404 / 400.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class GatewayServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServers.reply(exchange, 404, "not found");
            return;
        }
        Document request;
        try {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(StubServers.body(exchange).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            StubServers.reply(exchange, 400, "bad agip request: " + e);
            return;
        }
        String data = text(request, "data");
        String userName = field(data, "UN");
        String resultCode = userName.isEmpty() || field(data, "Token").isEmpty() ? "-1" : "1";
        System.out.println("GatewayServer: command_id=" + text(request, "command_id") + " user_name=" + userName
                + " result_code=" + resultCode);
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<agip>\n<header>\n"
                + "\t<command_id>" + text(request, "command_id") + "</command_id>\n"
                + "\t<game_id>" + text(request, "game_id") + "</game_id>\n"
                + "\t<gateway_id>" + text(request, "gateway_id") + "</gateway_id>\n"
                + "</header>\n<body>\n"
                + "\t<result_code>" + resultCode + "</result_code>\n"
                + "\t<user_name>" + escape(userName) + "</user_name>\n"
                + "</body>\n</agip>\n";
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.getResponseHeaders().set("Connection", "close"); // the relay mends only a connection's first request line
        StubServers.reply(exchange, 200, reply);
    }

    private static String text(Document document, String tag) {
        return document.getElementsByTagName(tag).getLength() == 0 ? ""
                : document.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** The value after <name> in the data text, up to the next '<'. */
    private static String field(String data, String name) {
        int start = data.indexOf("<" + name + ">");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = data.indexOf('<', start);
        return data.substring(start, end < 0 ? data.length() : end);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
