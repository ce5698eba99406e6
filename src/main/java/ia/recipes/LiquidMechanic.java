/*
 * Item module that carries LiquidItem data under the liquid_bucket key. Its static helpers treat
 * only Material.WATER as liquid.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class LiquidMechanic extends Module
{
	public static final String LIQUID_BUCKET_KEY = "liquid_bucket";

	LiquidItem liquidData;

	public LiquidMechanic(CustomItem customItem, LiquidItem liquidData)
	{
		super(customItem);
		this.liquidData = liquidData;
	}

	public LiquidItem getLiquidData()
	{
		return liquidData;
	}

	/**
	 * A lava block, for example, returns false, because only WATER matches.
	 */
	public static boolean isLiquidBlock(Block block)
	{
		Material blockMaterial = block.getType();
		return isWaterMaterial(blockMaterial);
	}

	public static boolean isWaterMaterial(Material m)
	{
		return m == Material.WATER;
	}

}
