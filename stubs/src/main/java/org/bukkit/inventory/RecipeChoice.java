// Stand-in for the Bukkit API's org.bukkit.inventory.RecipeChoice: what a recipe slot accepts.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {
    ItemStack getItemStack();

    RecipeChoice clone();

    /** Accepts any stack of one of the materials. */
    class MaterialChoice implements RecipeChoice {
        private List<Material> choices;

        public MaterialChoice(Material... choices) {
            this(Arrays.asList(choices));
        }

        /**
         * Only an empty list is rejected here, while Bukkit also rejects null and air materials.
         */
        public MaterialChoice(List<Material> choices) {
            if (choices.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            this.choices = new ArrayList<>(choices);
        }

        /**
         * This stub hands out the live list, so changing it changes what the choice accepts;
         * Bukkit returns an unmodifiable view.
         */
        public List<Material> getChoices() { return choices; }

        @Override
        public boolean test(ItemStack t) { return t != null && choices.contains(t.getType()); }

        @Override
        public ItemStack getItemStack() { return new ItemStack(choices.get(0), 1); }

        @Override
        public MaterialChoice clone() {
            try {
                MaterialChoice c = (MaterialChoice) super.clone();
                c.choices = new ArrayList<>(choices);
                return c;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) { return o instanceof MaterialChoice m && m.choices.equals(choices); }

        @Override
        public int hashCode() { return choices.hashCode(); }
    }

    /** Accepts stacks similar to one of the given items. */
    class ExactChoice implements RecipeChoice {
        private List<ItemStack> choices;

        public ExactChoice(ItemStack... choices) {
            this(Arrays.asList(choices));
        }

        public ExactChoice(List<ItemStack> choices) {
            if (choices.isEmpty()) {
                throw new IllegalArgumentException("Must have at least one choice");
            }
            this.choices = new ArrayList<>();
            for (ItemStack s : choices) {
                this.choices.add(s.clone());
            }
        }

        /**
         * As with MaterialChoice, the live list is returned here, where Bukkit gives an
         * unmodifiable view.
         */
        public List<ItemStack> getChoices() { return choices; }

        @Override
        public boolean test(ItemStack t) {
            return t != null && choices.stream().anyMatch(c -> c.isSimilar(t));
        }

        @Override
        public ItemStack getItemStack() { return choices.get(0).clone(); }

        @Override
        public ExactChoice clone() {
            try {
                ExactChoice c = (ExactChoice) super.clone();
                c.choices = new ArrayList<>(choices);
                return c;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) { return o instanceof ExactChoice m && m.choices.equals(choices); }

        @Override
        public int hashCode() { return choices.hashCode(); }
    }
}
