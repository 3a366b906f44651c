/*
 * Replacement of the account server (/overseaPassport/*.do), which cannot be had here. It keeps accounts in
 * memory and answers with the result codes the SDK's presenters handle. It holds only the public key: RSA in
 * the client is deterministic (RSAUtil), so `key` is checked by encrypting the plain value here and passwords
 * are kept and compared as ciphertexts. Verification codes cannot be mailed: they are written to System.out.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Routes each request by the last path segment to one operation, run under this handler's lock,
 * and sends either a bare result code wrapped as {"result":n} or a whole JSON reply; an unknown
 * operation gets 404. Accounts live in a per-instance map, while codes and issued tokens are
 * static and shared by all instances, so sentCode and issued can read them without a server
 * reference.
 */
public class AccountServer implements HttpHandler {
    /** The key LKPlatForm.LKInit loads. */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHOjIs2536Hq15DJ+Rijp5aZrSxBVbgRqgW+z6\nBu/hZ3izKLRBIw8mLR79NgCi0zPNzVv8ppSVN25PIqbKmY09uI/gHXeyNDqq5nCrpZJ53IOLylZf\nJHSS+RGAhA8+B54AMZQyaDyIdkdpG+dQUqqmY1yKPEX6TObt6rtjmG9mqwIDAQAB";
    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    static final long RESEND_INTERVAL = 60 * 1000L;
    static final int EMAIL = 7, GUEST = 2, GOOGLE = 10, FACEBOOK = 11;

    private static final class Account {
        String name;
        String password; // RSA ciphertext
        int type;
    }

    private static final class Code {
        String value;
        long sentAt;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final RSAPublicKey key;
    private int guests;

    public AccountServer() {
        try {
            byte[] der = Base64.getDecoder().decode(PUBLIC_KEY.replaceAll("\\s", ""));
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code last sent to the account: a run reads it here, as a player would in the mail. */
    public static String sentCode(String name) {
        Code code = codes.get(name);
        return code == null ? null : code.value;
    }

    /** Whether this server issued the token. */
    public static boolean issued(String token) {
        return tokens.contains(token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StubServers.params(exchange);
        Object reply;
        synchronized (this) {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
        }
        if (reply == null) {
            StubServers.reply(exchange, 404, "");
        } else {
            StubServers.reply(exchange, 200, reply instanceof Integer ? result((Integer) reply, null) : (String) reply);
        }
    }

    /** @return a result code, a whole JSON reply, or null for an unknown path */
    private Object answer(String op, Map<String, String> p) {
        switch (op) {
            case "registerUser.do": return register(p);
            case "login.do": return login(p);
            case "sendVerificationCode.do": return sendCode(p);
            case "validateVerificationCode.do": return validateCode(p);
            case "resetPasswordByVerificationCode.do": return resetPassword(p);
            case "updatePassportPwd.do": return updatePassword(p);
            case "bindPassportName.do": return bind(p);
            default: return null;
        }
    }

    private Object register(Map<String, String> p) {
        if (missing(p, "type", "gameId", "key")) {
            return -100;
        }
        if (!rsa(p.get("gameId")).equals(p.get("key"))) {
            return -101;
        }
        int type = number(p.get("type"));
        String name = p.get("passportName");
        String plainGuestPassword = null;
        Account account = new Account();
        account.type = type;
        if (type == EMAIL) {
            if (!isEmail(name)) {
                return -102;
            }
            if (!isCipher(p.get("password"))) {
                return -105;
            }
            if (accounts.containsKey(name)) {
                return -1407;
            }
            account.name = name;
            account.password = p.get("password");
        } else if (type == GUEST) {
            // Names count up from guest100001 and skip any name already taken; the guests counter
            // only grows.
            do {
                account.name = "guest" + (100000 + ++guests);
            } while (accounts.containsKey(account.name));
            plainGuestPassword = randomText(8);
            account.password = rsa(plainGuestPassword);
        } else if (type == GOOGLE || type == FACEBOOK) {
            if (name == null || name.isEmpty()) {
                return -9527;
            }
            Account known = accounts.get(name);
            if (known != null) {
                // A repeated Google or Facebook registration of the same type answers -1407 with
                // the existing account's data but no token; a different stored type gets the bare
                // code.
                return known.type == type ? result(-1407, registered(known, null, null)) : -1407;
            }
            account.name = name;
            account.password = p.get("password");
        } else {
            return -100;
        }
        accounts.put(account.name, account);
        return result(1, registered(account, plainGuestPassword, newToken()));
    }

    /** The `data` of a registration: token, type and info; a guest's password is given Base64-encoded. */
    private static Map<String, Object> registered(Account a, String plainGuestPassword, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("passportName", a.name);
        info.put("password", plainGuestPassword != null
                ? Base64.getEncoder().encodeToString(plainGuestPassword.getBytes(StandardCharsets.UTF_8)) : a.password);
        Map<String, Object> data = new LinkedHashMap<>();
        if (token != null) {
            data.put("token", token);
        }
        data.put("type", String.valueOf(a.type));
        data.put("info", info);
        return data;
    }

    private Object login(Map<String, String> p) {
        if (missing(p, "passportName", "type", "key")) {
            return -100;
        }
        String name = p.get("passportName");
        if (!rsa(name).equals(p.get("key"))) {
            return -101;
        }
        Account a = accounts.get(name);
        if (a == null) {
            return -1201;
        }
        // Only a Google or Facebook account logging in with its own type skips the password check;
        // every other case must send the stored ciphertext exactly.
        boolean thirdParty = (a.type == GOOGLE || a.type == FACEBOOK) && a.type == number(p.get("type"));
        if (!thirdParty) {
            if (!isCipher(p.get("password"))) {
                return -105;
            }
            if (!a.password.equals(p.get("password"))) {
                return -1402;
            }
        }
        return result(1, newToken());
    }

    private Object sendCode(Map<String, String> p) {
        Object error = checkCodeRequest(p, false);
        if (error != null) {
            return error;
        }
        String name = p.get("passportName");
        long now = System.currentTimeMillis();
        Code old = codes.get(name);
        // Within 60 s of the last code for this name the request is refused with -110, and the
        // earlier code stays valid.
        if (old != null && now - old.sentAt < RESEND_INTERVAL) {
            return -110;
        }
        Code code = new Code();
        code.value = String.format("%06d", random.nextInt(1000000));
        code.sentAt = now;
        codes.put(name, code);
        System.out.println("[AccountServer] verification code for " + name + ": " + code.value);
        return 1;
    }

    private Object validateCode(Map<String, String> p) {
        Object error = checkCodeRequest(p, true);
        return error != null ? error : 1;
    }

    private Object resetPassword(Map<String, String> p) {
        if (missing(p, "newPassword")) {
            return -100;
        }
        Object error = checkCodeRequest(p, true);
        if (error != null) {
            return error;
        }
        if (!isCipher(p.get("newPassword"))) {
            return -105;
        }
        accounts.get(p.get("passportName")).password = p.get("newPassword");
        codes.remove(p.get("passportName"));
        return 1;
    }

    /** The checks shared by the code requests (key = RSA(passportName)); withCode also checks the code. */
    private Object checkCodeRequest(Map<String, String> p, boolean withCode) {
        if (missing(p, "passportName", "key") || (withCode && missing(p, "verificationCode"))) {
            return -100;
        }
        String name = p.get("passportName");
        if (!rsa(name).equals(p.get("key"))) {
            return -101;
        }
        if (!isEmail(name)) {
            return -102;
        }
        if (!accounts.containsKey(name)) {
            return -1201;
        }
        if (withCode) {
            Code code = codes.get(name);
            if (code == null) {
                return -107;
            }
            // Age is measured from sending and compared with >, so a code exactly 10 minutes old
            // still passes, while one 10 min 1 ms old gives -108.
            if (System.currentTimeMillis() - code.sentAt > CODE_LIFETIME) {
                return -108;
            }
            if (!code.value.equals(p.get("verificationCode"))) {
                return -109;
            }
        }
        return null;
    }

    private Object updatePassword(Map<String, String> p) {
        if (missing(p, "passportName", "oldPassword", "newPassword", "key")) {
            return -100;
        }
        String name = p.get("passportName");
        if (!rsa(name).equals(p.get("key"))) {
            return -101;
        }
        Account a = accounts.get(name);
        if (a == null) {
            return 0;
        }
        if (!isCipher(p.get("oldPassword")) || !isCipher(p.get("newPassword"))) {
            return -105;
        }
        if (!a.password.equals(p.get("oldPassword"))) {
            return -1402;
        }
        a.password = p.get("newPassword");
        return 1;
    }

    /** Turns a guest account into an email account. No screen can ask for a code, so none is checked. */
    private Object bind(Map<String, String> p) {
        if (missing(p, "oldPassport", "newPassport", "password", "key")) {
            return -100;
        }
        String guest = p.get("oldPassport");
        String email = p.get("newPassport");
        if (!rsa(guest).equals(p.get("key"))) {
            return -101;
        }
        if (!isEmail(email)) {
            return -102;
        }
        Account a = accounts.get(guest);
        if (a == null || a.type != GUEST) {
            return -1402;
        }
        if (accounts.containsKey(email)) {
            return -1407;
        }
        if (!isCipher(p.get("password"))) {
            return -105;
        }
        accounts.remove(guest);
        a.name = email;
        a.type = EMAIL;
        a.password = p.get("password");
        accounts.put(email, a);
        return 1;
    }

    /** The client's RSAUtil.encryptByPublicKeyForSpilt: blocks of (size - 11) bytes, zero-left-padded, NoPadding. */
    String rsa(String plain) {
        try {
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int size = (key.getModulus().bitLength() + 7) / 8;
            int step = size - 11;
            // The output is whole blocks: if the modulus were 1024 bits, size would be 128 and
            // step 117, so a 20-byte input gives one 128-byte block and a 118-byte input gives
            // two.
            byte[] out = new byte[((data.length + step - 1) / step) * size];
            for (int i = 0, o = 0; i < data.length; i += step, o += size) {
                byte[] block = new byte[size];
                int n = Math.min(step, data.length - i);
                System.arraycopy(data, i, block, size - n, n);
                System.arraycopy(cipher.doFinal(block), 0, out, o, size);
            }
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the text can be a password ciphertext: Base64 of whole cipher blocks. */
    private boolean isCipher(String text) {
        try {
            int length = Base64.getDecoder().decode(text).length;
            return length > 0 && length % ((key.getModulus().bitLength() + 7) / 8) == 0;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    private static boolean missing(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmail(String text) {
        return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    private static String result(int code, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", code);
        if (data != null) {
            reply.put("data", data);
        }
        return JSON.toJSONString(reply);
    }
}
