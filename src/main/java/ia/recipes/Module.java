package ia.recipes;

/**
 * A behaviour an item carries in its callbacks, under the behaviour's key.
 */
public abstract class Module
{
	protected final CustomItem customItem;

	protected Module(CustomItem customItem)
	{
		this.customItem = customItem;
	}
}
