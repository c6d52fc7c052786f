package com.torvonix.android.common.widget;

import java.util.List;

public final class PatternStringUtil {

    /**
     * Converts the pattern into a string with one digit character per cell (row * 3 + column).
     *
     * @param pattern
     *            the gesture pattern.
     * @return the pattern as a string, or an empty string for a null pattern.
     */
    public static String encode(List<LockPatternView.Cell> pattern) {

        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cell index 0–8 plus 48 gives the ASCII digits '0'–'8'. For example, row 1, column 2
            // gives 5, which becomes '5'. Row and column must each be 0–2.
            res[i] = (byte) (cell.row * 3 + cell.column + 48);
        }

        return new String(res);
    }

}
