package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;

/**
 * Loads eight string arrays from resources once, at construction. Nothing here checks that the
 * arrays are the same length or in the same order.
 */
public final class ChineseZodiacData
{

    String names[];
    String summaries[];
    String characters[];
    String loveTexts[];
    String bestMates[];
    String lucks[];
    String advices[];
    String professions[];

    public ChineseZodiacData(Context context)
    {
        names = context.getResources().getStringArray(R.array.chinesezodiac);
        summaries = context.getResources().getStringArray(R.array.chinesezodiac_summary);
        characters = context.getResources().getStringArray(R.array.chinesezodiac_character);
        loveTexts = context.getResources().getStringArray(R.array.chinesezodiac_love);
        bestMates  = context.getResources().getStringArray(R.array.chinesezodiac_bestmate);
        lucks  = context.getResources().getStringArray(R.array.chinesezodiac_luck);
        advices  = context.getResources().getStringArray(R.array.chinesezodiac_advice);
        professions = context.getResources().getStringArray(R.array.chinesezodiac_profession);
    }
}
