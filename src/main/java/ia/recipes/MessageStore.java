/*
 * Turns message keys into Adventure components, JSON strings or legacy text. When no entry
 * matches, the key itself is passed to Comp.minimessage. Two maps hold parsed entries, filled
 * through addCustom and addDefault. find checks the custom map before the default one, so a custom
 * entry under the same key overrides the default. Each getter follows the same path: contains,
 * then find, then the fallback parse.
 */
package ia.recipes;

import dev.lone.LoneLibs.chat.Comp;

import java.util.HashMap;

import lonelibs.net.kyori.adventure.text.Component;

public class MessageStore
{
    /**
     * Entries are stored already parsed and serialized, so lookups reuse the cached component and
     * JSON instead of parsing again.
     */
    final HashMap<String, JsonComponent> defaultMessages = new HashMap<>();
    final HashMap<String, JsonComponent> customMessages = new HashMap<>();

    public MessageStore() {}

    public void addCustom(String langId, String miniMessage)
    {
        // Adding an existing key replaces the earlier custom entry.
        customMessages.put(langId, JsonComponent.of(Comp.minimessage(miniMessage)));
    }

    public void addDefault(String langId, String miniMessage)
    {
        defaultMessages.put(langId, JsonComponent.of(Comp.minimessage(miniMessage)));
    }

    public Component getComponent(String msg)
    {
        if(contains(msg))
        {
            final JsonComponent jsonComponent = find(msg);
            if(jsonComponent == null)
                return Comp.minimessage(msg);
            return jsonComponent.component;
        }
        // A key with no stored entry is parsed itself, so callers may pass raw markup instead of a
        // key.
        return Comp.minimessage(msg);
    }

    public String getJson(String msg)
    {
        if(contains(msg))
        {
            final JsonComponent jsonComponent = find(msg);
            if(jsonComponent == null)
                return Comp.componentToJson(Comp.minimessage(msg));
            return jsonComponent.json;
        }
        return Comp.componentToJson(Comp.minimessage(msg));
    }

    public String getLegacy(String msg)
    {
        return getLegacyText(msg, false);
    }

    public String getLegacyText(String msg, boolean removeHeadingWhiteColor)
    {
        String legacy;
        if(contains(msg))
        {
            final JsonComponent jsonComponent = find(msg);
            if(jsonComponent == null)
                legacy = Comp.legacy(Comp.minimessage(msg));
            else
                legacy = jsonComponent.toLegacy();
        }
        else
            legacy = Comp.legacy(Comp.minimessage(msg));

        // With the flag false, text that starts with the two characters §f has them cut off. With
        // true, the text is returned unchanged.
        if(!removeHeadingWhiteColor) {
            if(legacy.startsWith("§f"))
                legacy = legacy.substring(2);
        }
        return legacy;
    }

    JsonComponent find(String msg)
    {
        JsonComponent jsonComponent = customMessages.get(msg);
        if(jsonComponent == null)
            jsonComponent = defaultMessages.get(msg);
        return jsonComponent;
    }

    public boolean contains(String msg)
    {
        return customMessages.containsKey(msg) || defaultMessages.containsKey(msg);
    }
}
