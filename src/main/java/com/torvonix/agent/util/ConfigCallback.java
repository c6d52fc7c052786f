package com.torvonix.agent.util;

/** Told whether an online request of the agent succeeded. */
public interface ConfigCallback {
    void onResult(boolean success);
}
