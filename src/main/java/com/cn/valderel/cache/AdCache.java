package com.cn.valderel.cache;

/**
 * The ads loaded for one ad type; HttpRequestSender keeps one for banners and one for
 * interstitials. Nothing in this copy of the SDK fills or reads it yet.
 */
public final class AdCache
{
}
