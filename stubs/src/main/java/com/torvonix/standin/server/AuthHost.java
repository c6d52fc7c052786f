package com.torvonix.standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stands in for the account server (auth.example, account.example): accounts with salted
 * password hashes, sessions, SMS codes for phone register/bind/reset, reset mails and the user
 * profile with its avatar. Answers {"error_code": 200 | 603 | 611 | 612 | 613 | 629 | 630, "user":
 * {...}} as AccountServiceImpl and UserInfo read them. Messages go to {@link Outbox}.
 */
final class AuthHost implements HttpHandler {
    static final String SMS_TEMPLATE = "is your verification code, valid for 10 minutes.";
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;
    private static final long RESEND_INTERVAL = 20 * 1000L;
    private static final SecureRandom random = new SecureRandom();

    static final class Account {
        int id;
        String email;
        String phone;
        int countryCode;
        byte[] salt;
        String hash;
        String nickname;
        int sex;
        String birthday;
        byte[] avatar;
    }

    private static final class Code {
        String code;
        int type;
        long sentAt;
    }

    private static final Map<Integer, Account> accounts = new HashMap<>();
    private static final Map<String, Integer> sessions = new HashMap<>();
    private static final Map<String, Code> codes = new HashMap<>();
    private static final Map<String, Integer> resetTokens = new HashMap<>();

    /** The account of a live session whose user id matches, or null. */
    static synchronized Account sessionAccount(String sessionId, String userId) {
        Integer id = sessionId == null ? null : sessions.get(sessionId);
        return id != null && id.toString().equals(userId) ? accounts.get(id) : null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Exchanges.Request request = new Exchanges.Request(exchange);
        if (request.path.startsWith("/avatar/")) {
            Account account;
            String id = request.path.substring(8).replaceFirst("\\D.*", "");
            synchronized (AuthHost.class) {
                account = id.isEmpty() ? null : accounts.get(Integer.valueOf(id));
            }
            if (account == null || account.avatar == null) {
                Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                Exchanges.send(exchange, 200, "image/jpeg", account.avatar);
            }
            return;
        }
        JsonObject answer = new JsonObject();
        String host = exchange.getRequestHeaders().getFirst("Host");
        int code;
        synchronized (AuthHost.class) {
            code = answer(request, answer, "http" + (exchange.getLocalAddress().getPort() == 443 ? "s" : "") + "://" + host);
        }
        answer.addProperty("error_code", code);
        Exchanges.sendJson(exchange, answer);
    }

    private static int answer(Exchanges.Request r, JsonObject answer, String base) {
        String phone = r.param("phone");
        int country = number(r.param("country_code"));
        Account account;
        switch (r.path) {
            case "/api/register":
                if (r.param("email") == null || r.param("password") == null) {
                    return 611;
                }
                if (byEmail(r.param("email")) != null) {
                    return 613;
                }
                account = create(r.param("password"));
                account.email = r.param("email").trim();
                return login(account, answer, base);
            case "/api/login":
                account = r.param("email") != null ? byEmail(r.param("email")) : byPhone(phone);
                if (account == null || r.param("password") == null || !account.hash.equals(hash(r.param("password"), account.salt))) {
                    return 611;
                }
                return login(account, answer, base);
            case "/api/phone/authcode/send":
                return sendCode(phone, country, r.param("auth_code_type"), answer);
            case "/api/phone/valid":
                return checkCode(phone, r.param("auth_code")) ? 200 : 629;
            case "/api/phone/register":
                if (byPhone(phone) != null) {
                    return 613;
                }
                if (!useCode(phone, r.param("auth_code"))) {
                    return 629;
                }
                account = create(r.param("password"));
                account.phone = phone;
                account.countryCode = country;
                return login(account, answer, base);
            case "/api/phone/passwd/reset":
                account = byPhone(phone);
                if (account == null) {
                    return 612;
                }
                if (!useCode(phone, r.param("auth_code"))) {
                    return 629;
                }
                setPassword(account, r.param("password"));
                return 200;
            case "/api/binding/phone/bind":
                account = sessionAccount(r.param("sessionId"), r.param("userId"));
                if (account == null) {
                    return 603;
                }
                Account holder = byPhone(phone);
                if (holder != null && holder != account) {
                    return 613;
                }
                if (!useCode(phone, r.param("auth_code"))) {
                    return 629;
                }
                account.phone = phone;
                account.countryCode = country;
                return 200;
            case "/api/sendResetEmail":
                account = r.param("email") == null ? null : byEmail(r.param("email"));
                if (account == null) {
                    return 612;
                }
                String token = UUID.randomUUID().toString();
                resetTokens.put(token, account.id);
                Outbox.mail(account.email, base + "/api/resetPassword?token=" + token + "&password=");
                return 200;
            case "/api/resetPassword":
                Integer id = r.param("token") == null ? null : resetTokens.get(r.param("token"));
                if (id == null) {
                    return 629;
                }
                if (r.param("password") == null) {
                    return -3;
                }
                resetTokens.remove(r.param("token"));
                setPassword(accounts.get(id), r.param("password"));
                return 200;
            case "/api/logout":
                if (sessionAccount(r.param("sessionId"), r.param("userId")) == null) {
                    return 603;
                }
                sessions.remove(r.param("sessionId"));
                return 200;
            case "/user/getUserInfo":
                account = sessionAccount(r.param("sessionId"), r.param("userId"));
                if (account == null) {
                    return 603;
                }
                answer.add("user", user(account, r.param("sessionId"), base));
                return 200;
            case "/user/modifyUserInfo":
                account = sessionAccount(r.param("sessionId"), r.param("userId"));
                if (account == null) {
                    return 603;
                }
                if (r.param("nickname") != null) {
                    account.nickname = r.param("nickname");
                }
                if (r.param("sex") != null) {
                    account.sex = number(r.param("sex"));
                }
                if (r.param("birthday") != null) {
                    account.birthday = r.param("birthday");
                }
                if (!r.files.isEmpty()) {
                    account.avatar = r.files.values().iterator().next();
                }
                answer.add("user", user(account, r.param("sessionId"), base));
                return 200;
            default:
                return 404;
        }
    }

    private static int sendCode(String phone, int country, String typeParam, JsonObject answer) {
        if (phone == null || !phone.matches(country == 86 ? "^1\\d{10}$" : "\\d{6,11}$")) {
            return 633;
        }
        int type = number(typeParam);
        Account holder = byPhone(phone);
        if (type == 2 && holder == null) {
            return 612;
        }
        if (type != 2 && holder != null) {
            return 613;
        }
        Code last = codes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < RESEND_INTERVAL) {
            return 630;
        }
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.type = type;
        code.sentAt = now;
        codes.put(phone, code);
        Outbox.sms(phone, code.code + " " + SMS_TEMPLATE);
        answer.addProperty("content_model", SMS_TEMPLATE);
        return 200;
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean checkCode(String phone, String given) {
        Code code = phone == null ? null : codes.get(phone);
        return code != null && code.code.equals(given) && System.currentTimeMillis() - code.sentAt < CODE_LIFETIME;
    }

    private static boolean useCode(String phone, String given) {
        if (!checkCode(phone, given)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static Account create(String password) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.sex = -1;
        setPassword(account, password);
        accounts.put(account.id, account);
        return account;
    }

    private static int login(Account account, JsonObject answer, String base) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, account.id);
        answer.add("user", user(account, session, base));
        return 200;
    }

    private static JsonObject user(Account account, String session, String base) {
        JsonObject user = new JsonObject();
        user.addProperty("sessionId", session);
        user.addProperty("userId", account.id);
        user.addProperty("email", account.email);
        user.addProperty("phone", account.phone);
        user.addProperty("countryCode", account.countryCode);
        user.addProperty("nickname", account.nickname);
        user.addProperty("sex", account.sex);
        user.addProperty("birthday", account.birthday);
        user.addProperty("headUrl", account.avatar == null ? "" : base + "/avatar/" + account.id + ".jpg");
        return user;
    }

    private static Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone != null && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static void setPassword(Account account, String password) {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.hash = hash(password, account.salt);
    }

    private static String hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
