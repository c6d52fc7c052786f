package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's native ad. No Facebook ad is ever loaded here, so
 * nothing creates one; callers only test for it.
 */
public class NativeAd {
}
