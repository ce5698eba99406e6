// Stand-in for the Bukkit API's org.bukkit.inventory.meta.BookMeta: a book's pages, title and author.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    List<String> getPages();
    void setPages(List<String> pages);
    String getTitle();
    void setTitle(String title);
    String getAuthor();
    void setAuthor(String author);
    Generation getGeneration();
    void setGeneration(Generation generation);

    @Override
    BookMeta clone();

    enum Generation {
        ORIGINAL, COPY_OF_ORIGINAL, COPY_OF_COPY, TATTERED
    }
}
