/*
 * Constant zip entry paths under assets/minecraft/shaders/core. The text shader has its fragment,
 * vertex and JSON entries; the translucent entity shader has only a vertex and a JSON entry.
 */
package ia.recipes;

/**
 * Zip entry paths of the internal shaders written into the pack.
 */
public class PackPaths {
    public static final String textShaderFsh = "assets/minecraft/shaders/core/rendertype_text.fsh";
    public static final String textShaderJson = "assets/minecraft/shaders/core/rendertype_text.json";
    public static final String textShaderVsh = "assets/minecraft/shaders/core/rendertype_text.vsh";
    public static final String emotePrimaryPath = "assets/minecraft/shaders/core/rendertype_entity_translucent.vsh";
    public static final String emoteSecondaryPath = "assets/minecraft/shaders/core/rendertype_entity_translucent.json";
}
