package com.torvonix.standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the SMS and mail gateways of the app's servers: what the stand-in server sends
 * to a phone or an address is kept here, newest last, for the phone's SMS store or a test to read.
 */
public final class Outbox {
    private static final List<String[]> messages = new ArrayList<>();

    private Outbox() {
    }

    static synchronized void sms(String phone, String body) {
        messages.add(new String[] {"sms", phone, body});
    }

    static synchronized void mail(String address, String body) {
        messages.add(new String[] {"mail", address, body});
    }

    /** The newest SMS sent to phone, or null. */
    public static String lastSms(String phone) {
        return last("sms", phone);
    }

    /** The newest mail sent to address, or null. */
    public static String lastMail(String address) {
        return last("mail", address);
    }

    private static synchronized String last(String kind, String to) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            String[] message = messages.get(i);
            if (message[0].equals(kind) && message[1].equalsIgnoreCase(to)) {
                return message[2];
            }
        }
        return null;
    }
}
