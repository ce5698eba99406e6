/*
 * Pairs an Adventure Component with its JSON form. The JSON is serialized once, at construction.
 * Legacy text is rebuilt from the component on every toLegacy call.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import lonelibs.net.kyori.adventure.text.Component;

public class JsonComponent
{
    public final String json;
    public final Component component;

    public JsonComponent(Component component)
    {
        this.component = component;
        this.json = Comp.componentToJson(component);
    }

    public static JsonComponent of(Component component)
    {
        return new JsonComponent(component);
    }

    public String toLegacy()
    {
        return Comp.legacy(component);
    }
}
