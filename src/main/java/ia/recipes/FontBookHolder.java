/*
 * Builds a written book once, at construction, from the font manager's loaded images. Each line
 * shows the image's glyph in white followed by its tag in black, and a page is closed after every
 * ten lines.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * The book listing every loaded font image with its tag, ten to a page; a tag longer than the
 * configured line length is cut.
 */
public class FontBookHolder {
    public final ItemStack book = new ItemStack(Material.WRITTEN_BOOK);

    public FontBookHolder() {
        List<String> pages = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        int lines = 0;
        // Iterates a HashMap, so the listing is in no sorted order.
        for (FontImage image : ItemManager.getInstance().fontManager.pages.values()) {
            String tag = image.getPlaceholder();
            // Only the tag text is cut and the glyph stays; with a limit of 12, a 20-char tag
            // keeps its first 12 chars.
            if (tag.length() > PluginConfig.iaImageBookMaxLineLength) tag = tag.substring(0, PluginConfig.iaImageBookMaxLineLength);
            page.append(ChatColor.WHITE).append(image.getText(false)).append(ChatColor.BLACK).append(' ').append(tag).append('\n');
            if (++lines == 10) {
                pages.add(page.toString());
                page.setLength(0);
                lines = 0;
            }
        }
        // Keeps the last partial page, so 23 images give pages of 10, 10 and 3, and an empty image
        // list still yields one blank page.
        if (lines > 0 || pages.isEmpty()) pages.add(page.toString());
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle("Font images");
        meta.setAuthor("ItemsAdder");
        meta.setPages(pages);
        book.setItemMeta(meta);
    }
}
