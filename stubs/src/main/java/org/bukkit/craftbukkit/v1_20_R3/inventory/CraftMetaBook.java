// Stand-in for CraftBukkit v1_20_R3's CraftMetaBook: a book's pages, title, author and generation.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    private List<String> pages = new ArrayList<>();
    private String title;
    private String author;
    private Generation generation;

    @Override
    public List<String> getPages() {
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
