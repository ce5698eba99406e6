package ia.recipes;

/**
 * Moves text sideways with the space glyphs of the pack's negative_spaces font: one character
 * each for 1, 2, 4 ... 128 pixels, to the left or to the right.
 */
public class TextOffsets {
    static final String LEFT = "\uF801\uF802\uF804\uF808\uF809\uF80A\uF80B\uF80C";
    static final String RIGHT = "\uF821\uF822\uF824\uF828\uF829\uF82A\uF82B\uF82C";

    /** Puts the spaces for the given pixels (negative = left) before the text. */
    public static String applyOffset(String text, int pixels) {
        String spaces = pixels < 0 ? LEFT : RIGHT;
        int left = Math.abs(pixels);
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            while (left >= 1 << i) {
                sb.append(spaces.charAt(i));
                left -= 1 << i;
            }
        }
        return sb.append(text).toString();
    }
}
