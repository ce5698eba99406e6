/*
 * Item module that only holds the liquid_analyzer key and its item.
 */
package ia.recipes;

public class LiquidAnalyzerModule extends Module
{
	public static final String LIQUID_ANALYZER_KEY = "liquid_analyzer";

	public LiquidAnalyzerModule(CustomItem customItem)
	{
		super(customItem);
	}

}
