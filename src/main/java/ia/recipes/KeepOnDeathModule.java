/*
 * Item module that only holds the keep_on_death key and its item.
 */
package ia.recipes;

public class KeepOnDeathModule extends Module
{
	public static final String KEEP_ON_DEATH_KEY = "keep_on_death";

	public KeepOnDeathModule(CustomItem customItem)
	{
		super(customItem);
	}

}
