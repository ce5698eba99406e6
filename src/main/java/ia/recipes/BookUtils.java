/*
 * Each setter goes through edit, which reads the item's meta as BookMeta, lets a lambda change one
 * field and writes the meta back.
 */
package ia.recipes;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Writes the book fields (title, author, generation, pages) of a written book item.
 */
public class BookUtils {
    static void edit(ItemStack book, java.util.function.Consumer<BookMeta> change) {
        // The cast throws ClassCastException when the item's meta is not a BookMeta.
        BookMeta meta = (BookMeta) book.getItemMeta();
        change.accept(meta);
        // The meta is edited on its own object, so the change reaches the item only once it is
        // written back here.
        book.setItemMeta(meta);
    }

    public static void setTitle(ItemStack book, String title) {
        edit(book, m -> m.setTitle(title));
    }

    public static void setAuthor(ItemStack book, String author) {
        edit(book, m -> m.setAuthor(author));
    }

    public static void setGeneration(ItemStack book, BookMeta.Generation generation) {
        edit(book, m -> m.setGeneration(generation));
    }

    public static void setPages(ItemStack book, List<String> pages) {
        edit(book, m -> m.setPages(pages));
    }
}
