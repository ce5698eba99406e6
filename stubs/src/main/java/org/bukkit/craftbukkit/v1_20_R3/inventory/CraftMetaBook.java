// Stand-in for CraftBukkit v1_20_R3's CraftMetaBook: a book's pages, title, author and generation.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    private List<String> pages = new ArrayList<>();
    private String title;
    private String author;
    private Generation generation;

    @Override
    public List<String> getPages() {
        // The strings come back as stored, so pages read from a written book's tag stay JSON text;
        // CraftBukkit's signed-book meta gives their legacy text instead.
        return new ArrayList<>(pages);
    }

    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public Generation getGeneration() {
        return generation;
    }

    @Override
    public void setGeneration(Generation generation) {
        this.generation = generation;
    }

    /** Pages are kept as their text (written books' pages are JSON text in vanilla). */
    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        pages = new ArrayList<>();
        if (tag.get("pages") instanceof List<?> l) {
            l.forEach(p -> pages.add(String.valueOf(p)));
        }
        title = tag.get("title") instanceof String s ? s : null;
        author = tag.get("author") instanceof String s ? s : null;
        generation = tag.get("generation") instanceof Number n ? Generation.values()[n.intValue()] : null;
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        put(tag, "pages", pages.isEmpty() ? null : new ArrayList<Object>(pages));
        put(tag, "title", title);
        put(tag, "author", author);
        put(tag, "generation", generation == null ? null : generation.ordinal());
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && pages.isEmpty() && title == null && author == null && generation == null;
    }

    @Override
    public CraftMetaBook clone() {
        CraftMetaBook c = (CraftMetaBook) super.clone();
        c.pages = new ArrayList<>(pages);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        CraftMetaBook b = (CraftMetaBook) o;
        return pages.equals(b.pages) && Objects.equals(title, b.title) && Objects.equals(author, b.author)
                && generation == b.generation;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(pages, title, author, generation);
    }
}
