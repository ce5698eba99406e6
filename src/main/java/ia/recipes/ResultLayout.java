package ia.recipes;

/**
 * Size of the used part of a crafting pattern.
 */
public class ResultLayout {
    public final int width, height;

    public ResultLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
