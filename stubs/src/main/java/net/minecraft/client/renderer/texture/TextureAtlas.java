// Stand-in for Minecraft's TextureAtlas: many sprites packed into one texture, found by name.
package net.minecraft.client.renderer.texture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.main.Out;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    private static final ResourceLocation MISSING =
            ResourceLocation.fromNamespaceAndPath("minecraft", "missingno");

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing;
    private final Set<ResourceLocation> reported = new HashSet<>();

    /**
     * Reads every "assets/minecraft/atlases/NAME.json" on the classpath, NAME from the location
     * ("textures/atlas/blocks.png" gives "blocks"), and keeps each "single" source whose texture
     * file exists. Sprites are laid out on a square grid, the missing sprite in the first cell.
     */
    public TextureAtlas(ResourceLocation location) {
        String path = location.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        TreeSet<ResourceLocation> names = new TreeSet<>();
        for (URL url : resources("assets/" + location.getNamespace() + "/atlases/" + name + ".json")) {
            names.addAll(singleSources(url));
        }
        List<ResourceLocation> order = new ArrayList<>();
        order.add(MISSING);
        order.addAll(names);
        // Equal cells on a square grid, unlike Minecraft, which packs sprites by their pixel
        // sizes.
        int columns = (int) Math.ceil(Math.sqrt(order.size()));
        float cell = 1.0F / columns;
        TextureAtlasSprite first = null;
        for (int i = 0; i < order.size(); i++) {
            float u = i % columns * cell, v = i / columns * cell;
            TextureAtlasSprite sprite = new TextureAtlasSprite(order.get(i), u, u + cell, v, v + cell);
            if (i == 0) first = sprite;
            else sprites.put(order.get(i), sprite);
        }
        missing = first;
    }

    /** The named sprite, or the missing sprite when the atlas does not hold it (said once per name). */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite != null) return sprite;
        if (!name.equals(MISSING) && reported.add(name)) Out.print("missing sprite " + name);
        return missing;
    }

    private static List<ResourceLocation> singleSources(URL url) {
        List<ResourceLocation> found = new ArrayList<>();
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            JsonArray sources = root.has("sources") ? root.getAsJsonArray("sources") : new JsonArray();
            for (JsonElement element : sources) {
                JsonObject source = element.getAsJsonObject();
                // Only single sources count here; Minecraft's atlases also take directory, filter,
                // unstitch and paletted permutation sources, so sprites from those are missing.
                if (!"single".equals(source.get("type").getAsString()) || !source.has("resource")) continue;
                ResourceLocation resource = ResourceLocation.parse(source.get("resource").getAsString());
                String texture = "assets/" + resource.getNamespace() + "/textures/"
                        + resource.getPath() + ".png";
                // A source whose texture file is absent gives no sprite, as nothing can be loaded.
                if (!resources(texture).isEmpty()) found.add(resource);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static List<URL> resources(String path) {
        try {
            return Collections.list(TextureAtlas.class.getClassLoader().getResources(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
