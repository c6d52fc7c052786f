/*
 * Loads eight parallel string arrays of Chinese zodiac texts from resources once. The inner
 * ZodiacDetail turns a lunar year into one index and reads the same entry from each array. Because
 * ZodiacDetail is an inner class, it needs a ChineseZodiacData instance and reads that instance's
 * arrays.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;

public final class ChineseZodiacData
{

    /**
     * All eight arrays are read with the same index, so each resource array needs at least twelve
     * entries in matching order.
     */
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

    /**
     * The texts of the animal of a lunar year: 2024 (a dragon year) reads entry 4.
     */
    public final class ZodiacDetail
    {
        private final int index;

        public ZodiacDetail(int lunarYear)
        {
            // Adding 12 before the second modulo keeps the index in 0 to 11 for years below 4:
            // year 1 gives -3 % 12 = -3, then 9 % 12 = 9.
            index = ((lunarYear - 4) % 12 + 12) % 12;
        }

        public String getAnimal()
        {
            return names[index];
        }

        public String getSummary()
        {
            return summaries[index];
        }

        public String getCharacter()
        {
            return characters[index];
        }

        public String getLove()
        {
            return loveTexts[index];
        }

        public String getBestMate()
        {
            return bestMates[index];
        }

        public String getLuck()
        {
            return lucks[index];
        }

        public String getAdvice()
        {
            return advices[index];
        }

        public String getProfession()
        {
            return professions[index];
        }
    }
}
