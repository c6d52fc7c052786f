package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's banner sizes.
 */
public enum ADSize {
    BANNER
}
