package ia.recipes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Colour helpers for dyed armor, whose colour picks its texture. An instance holds the armor
 * textures of one pack build, made from the armors_rendering entries.
 */
public class ColorUtils {
    /** Pixels per block of the armor textures: 16 for the vanilla 64x32 layers. */
    public int textureResolution = 16;
    /** leather_layer_1/2.png: the vanilla leather first, then one slot per render, marked by its colour. */
    public byte[] leatherLayer1, leatherLayer2;
    /** OptiFine CIT files, zip path -> contents. */
    public HashMap optifineTextures = new HashMap();
    /** Zip paths of the single render textures, kept out of the pack once merged. */
    public ArrayList armorFiles = new ArrayList();
    private final boolean keepVanillaLeather;

    private ColorUtils(boolean keepVanillaLeather) {
        this.keepVanillaLeather = keepVanillaLeather;
    }

    /**
     * keepVanillaLeather: the first slot of the layers is the vanilla leather, so undyed leather
     * armor still looks vanilla; otherwise it stays blank.
     */
    public static ColorUtils create(boolean keepVanillaLeather) {
        return new ColorUtils(keepVanillaLeather);
    }

    public boolean hasArmorTextures() {
        return leatherLayer1 != null;
    }

    public void generateVanillaArmorTextures() {
        List<ItemTextures> renders = new ArrayList<>(ItemManager.getInstance().armorRenderByNamespacedId.values());
        if (renders.isEmpty()) return;
        leatherLayer1 = buildLayer(renders, "leather_layer_1", true);
        leatherLayer2 = buildLayer(renders, "leather_layer_2", false);
    }

    /**
     * Slots of 4x2 blocks side by side; the top-left pixel of each render slot holds its colour,
     * which the armor shader matches against the dye colour.
     */
    private byte[] buildLayer(List<ItemTextures> renders, String vanillaName, boolean outer) {
        List<BufferedImage> images = new ArrayList<>();
        for (ItemTextures render : renders) {
            String path = outer ? render.texture : render.innerTexture;
            BufferedImage image = path == null ? null : readAsset(path);
            if (image != null) {
                textureResolution = Math.max(textureResolution, image.getWidth() / 4);
                armorFiles.add(path);
            }
            images.add(image);
        }
        int w = textureResolution * 4, h = textureResolution * 2;
        BufferedImage out = new BufferedImage(w * (renders.size() + 1), h, BufferedImage.TYPE_INT_ARGB);
        if (keepVanillaLeather) {
            try (InputStream in = ColorUtils.class.getResourceAsStream("/templates/textures/" + vanillaName + ".png")) {
                if (in != null) out.getGraphics().drawImage(ImageIO.read(in), 0, 0, w, h, null);
            } catch (Throwable e) {
                Log.error("Can't read vanilla " + vanillaName + ".png from the jar", e);
            }
        }
        for (int i = 0; i < renders.size(); i++) {
            if (images.get(i) != null) out.getGraphics().drawImage(images.get(i), w * (i + 1), 0, w, h, null);
            out.setRGB(w * (i + 1), 0, 0xFF000000 | renders.get(i).color.asRGB());
        }
        return toPng(out).toByteArray();
    }

    /**
     * One CIT properties file per render (leather armor dyed with its colour) with its two textures.
     */
    public void generateOptifineArmorTextures() {
        String folder = "assets/minecraft/optifine/cit/ia_generated_armors/";
        for (ItemTextures render : (Iterable<ItemTextures>) ItemManager.getInstance().armorRenderByNamespacedId.values()) {
            String name = render.getNamespace() + "_" + render.getId();
            StringBuilder properties = new StringBuilder("type=armor\nitems=leather_helmet leather_chestplate leather_leggings leather_boots\n")
                    .append("nbt.display.color=").append(render.color.asRGB()).append('\n');
            String[] layers = {render.texture, render.innerTexture};
            for (int i = 0; i < 2; i++) {
                BufferedImage image = layers[i] == null ? null : readAsset(layers[i]);
                if (image == null) continue;
                properties.append("texture.leather_layer_").append(i + 1).append('=').append(name).append("_layer_").append(i + 1).append('\n');
                optifineTextures.put(folder + name + "_layer_" + (i + 1) + ".png", toPng(image));
                armorFiles.add(layers[i]);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            text.writeBytes(properties.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            optifineTextures.put(folder + name + ".properties", text);
        }
    }

    private static BufferedImage readAsset(String path) {
        File file = ItemManager.findAssetFile(path);
        try {
            if (file != null) return ImageIO.read(file);
        } catch (Throwable e) {
            Log.error("Can't read armor texture " + ArrowUtil.readablePath(file), e);
            return null;
        }
        Log.error("Armor texture not found: " + path);
        return null;
    }

    private static ByteArrayOutputStream toPng(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (Throwable e) {
            Log.error("Can't write armor texture", e);
        }
        return out;
    }

    /**
     * Drops the textures once written into the zip.
     */
    public void clear() {
        leatherLayer1 = leatherLayer2 = null;
        optifineTextures.clear();
        armorFiles.clear();
    }

    public void resetCache() {
        clear();
        textureResolution = 16;
    }

    /**
     * The nearest colour not yet a key of used: one channel moved by 1, then 2..., up to 255;
     * null when none is free.
     */
    public static Integer findSimilarColor(int rgb, Map<Integer, ?> used) {
        for (int d = 1; d < 256; d++)
            for (int shift = 0; shift <= 16; shift += 8)
                for (int sign = -1; sign <= 1; sign += 2) {
                    int c = (rgb >> shift & 0xFF) + sign * d;
                    int color = rgb & ~(0xFF << shift) | c << shift;
                    if (c >= 0 && c < 256 && !used.containsKey(color)) return color;
                }
        return null;
    }
}
