package ia.recipes;

import java.io.File;

/**
 * An image drawn as one character of the default font (a bitmap provider of the pack), written
 * in text as its ":tag:".
 */
public class FontImage extends NamespacedId {
    /** Texture path inside the namespace's textures folder, with ".png". */
    final String path;
    final char character;
    final int height;
    final int ascent;
    final String permission;

    FontImage(String namespace, String id, String path, char character, int height, int ascent, String permission) {
        super(namespace, id);
        this.path = path.endsWith(".png") ? path : path + ".png";
        this.character = character;
        this.height = height;
        this.ascent = ascent;
        this.permission = permission;
    }

    /** Chars as Unicode code points, for example "U+E000". */
    public static String describeChars(String chars) {
        StringBuilder sb = new StringBuilder();
        chars.codePoints().forEach(c -> sb.append(sb.length() == 0 ? "" : " ").append(String.format("U+%04X", c)));
        return sb.toString();
    }

    public String getFile() {
        return namespace + ":" + path;
    }

    public File getTextureFile() {
        return ItemManager.findAssetFile("assets/" + namespace + "/textures/" + path);
    }

    /** Escaped gives the "\\uXXXX" form. */
    public String getCharacter(boolean escaped) {
        return escaped ? String.format("\\u%04x", (int) character) : String.valueOf(character);
    }

    public String getText(boolean escaped) {
        return getCharacter(escaped);
    }

    public String getPlaceholder() {
        return ":" + getNamespacedID() + ":";
    }

    public String getPermission() {
        return permission;
    }

    public int getHeight() {
        return height;
    }

    public int getAscent() {
        return ascent;
    }
}
