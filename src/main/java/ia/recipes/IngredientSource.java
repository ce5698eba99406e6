package ia.recipes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A recipe ingredient read from config: a vanilla material, a custom item or a plain stack.
 */
public class IngredientSource<T> {
    public enum Type { MATERIAL, CUSTOM, ITEMSTACK }

    public final Type type;
    public final T value;

    private IngredientSource(Type type, T value) {
        this.type = type;
        this.value = value;
    }

    public IngredientSource(Material material) {
        this(Type.MATERIAL, (T) material);
    }

    /**
     * custom tells a CustomItem apart from a plain stack.
     */
    public IngredientSource(ItemStack stack, boolean custom) {
        this(custom ? Type.CUSTOM : Type.ITEMSTACK, (T) stack);
    }

    public ItemStack getStack() {
        return type == Type.MATERIAL ? new ItemStack((Material) value) : (ItemStack) value;
    }
}
