package com.torvonix.android.zdclock.logic;

public interface SessionStore {
    /**
     * Keeps one session key and jid pair until clear is called.
     */
    public void save(String sessionKey, String jid);

    public String getSessionKey();

    public String getJid();

    public void clear();
}
