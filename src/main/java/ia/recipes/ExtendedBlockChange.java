/*
 * A BlockChange with an extra location offset; width and height are passed up as durability and
 * amount.
 */
package ia.recipes;

public class ExtendedBlockChange extends BlockChange {

    public final LocationOffset extra;

    public ExtendedBlockChange(String from, String to, LocationOffset extra, int width, int height, boolean suppressUpdate) {
        super(from, to, width, height, suppressUpdate);
        this.extra = extra;
    }

}
