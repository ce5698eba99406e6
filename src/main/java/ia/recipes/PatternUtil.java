package ia.recipes;

import java.util.Arrays;

/**
 * Helpers for crafting patterns, where "x" marks an empty cell.
 */
public final class PatternUtil {
    private PatternUtil() {}

    /**
     * Throws when the pattern has no rows or more than 3 rows.
     */
    public static void validate(String[] rows) {
        if (rows.length == 0 || rows.length > 3)
            throw new IllegalArgumentException("Invalid recipe pattern: " + Arrays.toString(rows));
    }

    /**
     * Trims empty rows and columns from the edges; null when every cell is empty.
     */
    public static String[] normalize(String[] rows) {
        int top = rows.length, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                if (rows[y].charAt(x) == 'x') continue;
                top = Math.min(top, y);
                bottom = y;
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
        }
        if (bottom < 0)
            return null;
        String[] out = new String[bottom - top + 1];
        for (int y = top; y <= bottom; y++) {
            StringBuilder row = new StringBuilder(rows[y]);
            while (row.length() <= right) row.append('x');
            out[y - top] = row.substring(left, right + 1);
        }
        return out;
    }

    public static ResultLayout computeLayout(String[] rows) {
        String[] norm = normalize(rows);
        return norm == null ? new ResultLayout(0, 0) : new ResultLayout(norm[0].length(), norm.length);
    }
}
