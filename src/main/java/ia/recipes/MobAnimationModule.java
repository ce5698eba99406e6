/*
 * Item module that only holds the mob_animation key and its item.
 */
package ia.recipes;

public class MobAnimationModule extends Module
{
	public static final String MOB_ANIMATION_KEY = "mob_animation";

	public MobAnimationModule(CustomItem customItem)
	{
		super(customItem);
	}

}
