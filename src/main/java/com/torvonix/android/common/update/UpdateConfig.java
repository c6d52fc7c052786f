package com.torvonix.android.common.update;

/** What an update check asks for: the build's channel and whether a full package is wanted. */
public final class UpdateConfig {

    public final String channel;
    public boolean fullUpdate;

    public UpdateConfig(String channel) {
        this.channel = channel;
    }
}
