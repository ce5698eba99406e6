/*
 * Enum pairing each asset folder kind with its folder name string.
 */
package ia.recipes;

public enum ResourceFolder {
    TEXTURES("textures"),
    MODELS("models");

    final String str;

    ResourceFolder(String s) {
        this.str = s;
    }
}
