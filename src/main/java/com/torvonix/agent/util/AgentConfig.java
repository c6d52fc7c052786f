package com.torvonix.agent.util;

/**
 * The agent's switches; the online config may change sessionMillis, useEncryption and useHttps.
 */
public final class AgentConfig {

    public static boolean debug = false;

    /** Same switch as debug, read by the tasks. */
    public static boolean DEBUG = false;

    /** Whether the app reports through the agent at all. */
    public static boolean enabled = true;

    /** A pause longer than this (ms) ends the session. */
    public static long sessionMillis = 30000L;

    /** Guards the online-setting preferences. */
    public static final Object lock = new Object();

    public static int useEncryption = 0;

    public static int useHttps = 0;

    private AgentConfig() {
    }
}
