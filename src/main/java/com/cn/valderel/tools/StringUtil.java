package com.cn.valderel.tools;

/**
 * String checks of the SDK.
 */
public final class StringUtil
{
    /** True for null, "" and text of blanks only. */
    public static boolean isEmptyString(String value)
    {
        return value == null || value.trim().length() == 0;
    }
}
