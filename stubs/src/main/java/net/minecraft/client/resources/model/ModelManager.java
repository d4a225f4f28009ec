// Stand-in for Minecraft's ModelManager: bakes model JSONs from the classpath and answers them by id.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class ModelManager {
    private final TextureAtlas blockAtlas;
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final Set<ResourceLocation> reported = new HashSet<>();
    private final BakedModel missingModel;

    /** Sprites come from this atlas, which should be the one the game binds for blocks. */
    public ModelManager(TextureAtlas blockAtlas) {
        this.blockAtlas = blockAtlas;
        // The missing model is a full block wearing the missing sprite.
        TextureAtlasSprite missing = blockAtlas.getSprite(
                ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"));
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            quads.add(bakeFace(new float[] {0, 0, 0}, new float[] {16, 16, 16}, face,
                    defaultUv(face, new float[] {0, 0, 0}, new float[] {16, 16, 16}), missing));
        }
        missingModel = new SimpleBakedModel(quads);
        bakeItemModels();
    }

    /** As the game bakes every item's model at load: each item model in a class folder's assets. */
    private void bakeItemModels() {
        try {
            for (URL root : Collections.list(ModelManager.class.getClassLoader().getResources("assets"))) {
                // Only directory roots are walked, so item models inside jars are not baked at
                // load, unlike the game, which reads every resource pack.
                if (!"file".equals(root.getProtocol())) continue;
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 4)) {
                    for (Path file : files.filter(f -> f.getNameCount() > 3 && f.toString().endsWith(".json")
                            && f.getParent().endsWith(Path.of("models", "item"))).sorted().toList()) {
                        String namespace = file.getParent().getParent().getParent().getFileName().toString();
                        String path = file.getFileName().toString().replaceFirst("\\.json$", "");
                        register(new ModelResourceLocation(ResourceLocation.fromNamespaceAndPath(namespace, path), "inventory"));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Item models could not be listed", e);
        }
    }

    /**
     * Loads and bakes one model, kept under its id. A model id reads
     * "assets/NS/models/PATH.json"; a model id with the "inventory" variant reads the item model
     * "assets/NS/models/item/PATH.json". Without a JSON the id gets the missing model.
     */
    public BakedModel register(ResourceLocation id) {
        JsonObject json = read(file(id));
        BakedModel model;
        if (json == null) {
            report(id);
            model = missingModel;
        } else {
            model = bake(json);
        }
        models.put(id, model);
        return model;
    }

    /** Every baked model by id; changes made here (as a baking-result event does) are kept. */
    public Map<ResourceLocation, BakedModel> getModels() {
        return models;
    }

    public BakedModel getModel(ResourceLocation id) {
        BakedModel model = models.get(id);
        if (model != null) return model;
        // Never baked, so there is nothing but the missing model to show.
        report(id);
        return missingModel;
    }

    private void report(ResourceLocation id) {
        if (reported.add(id)) Out.print("missing model " + id);
    }

    private static String file(ResourceLocation id) {
        boolean item = id instanceof ModelResourceLocation variant && variant.getVariant().equals("inventory");
        return "assets/" + id.getNamespace() + "/models/" + (item ? "item/" : "") + id.getPath() + ".json";
    }

    private static JsonObject read(String path) {
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only "textures" and "elements" are read; unlike Minecraft, a "parent" is not followed and
     * "display" is ignored, so a model that inherits its shape, such as one built on
     * item/generated, bakes with no quads.
     */
    private BakedModel bake(JsonObject json) {
        Map<String, String> textures = new HashMap<>();
        if (json.has("textures")) {
            json.getAsJsonObject("textures").entrySet()
                    .forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
        }
        List<BakedQuad> quads = new ArrayList<>();
        if (json.has("elements")) {
            for (JsonElement element : json.getAsJsonArray("elements")) {
                bakeElement(element.getAsJsonObject(), textures, quads);
            }
        }
        return new SimpleBakedModel(quads);
    }

    /**
     * An element's "rotation" and each face's "cullface", "rotation" and "tintindex" are ignored
     * here, so every face lands in the list drawn for every side, where Minecraft turns, culls and
     * tints them.
     */
    private void bakeElement(JsonObject element, Map<String, String> textures, List<BakedQuad> quads) {
        float[] from = floats(element.getAsJsonArray("from"));
        float[] to = floats(element.getAsJsonArray("to"));
        if (!element.has("faces")) return;
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
            Direction face = direction(entry.getKey());
            JsonObject json = entry.getValue().getAsJsonObject();
            float[] uv = json.has("uv") ? floats(json.getAsJsonArray("uv")) : defaultUv(face, from, to);
            TextureAtlasSprite sprite = sprite(json.has("texture") ? json.get("texture").getAsString() : null,
                    textures);
            quads.add(bakeFace(from, to, face, uv, sprite));
        }
    }

    /** Follows "#name" references through the texture map to an atlas sprite. */
    private TextureAtlasSprite sprite(String reference, Map<String, String> textures) {
        String value = reference;
        // A chain longer than the map must loop.
        for (int i = 0; i <= textures.size() && value != null && value.startsWith("#"); i++) {
            value = textures.get(value.substring(1));
        }
        if (value == null || value.startsWith("#")) {
            return blockAtlas.getSprite(ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"));
        }
        return blockAtlas.getSprite(ResourceLocation.parse(value));
    }

    /**
     * Builds one face of a box given in pixels. Corners run top-left, bottom-left, bottom-right,
     * top-right of the face's texture area, seen from outside, so the winding faces outward.
     */
    private static BakedQuad bakeFace(float[] from, float[] to, Direction face, float[] uv,
                                      TextureAtlasSprite sprite) {
        float x0 = from[0], y0 = from[1], z0 = from[2], x1 = to[0], y1 = to[1], z1 = to[2];
        float[][] corners = switch (face) {
            case NORTH -> new float[][] {{x1, y1, z0}, {x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}};
            case SOUTH -> new float[][] {{x0, y1, z1}, {x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}};
            case WEST -> new float[][] {{x0, y1, z0}, {x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}};
            case EAST -> new float[][] {{x1, y1, z1}, {x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}};
            case UP -> new float[][] {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}};
            case DOWN -> new float[][] {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}};
        };
        float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
        Vector3f[] points = new Vector3f[4];
        for (int i = 0; i < 4; i++) points[i] = new Vector3f(corners[i]).div(16.0F);
        // An unturned box face looks along its own direction.
        int packedNormal = (face.getStepX() * 127 & 255) | (face.getStepY() * 127 & 255) << 8
                | (face.getStepZ() * 127 & 255) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int at = i * 8;
            data[at] = Float.floatToRawIntBits(points[i].x);
            data[at + 1] = Float.floatToRawIntBits(points[i].y);
            data[at + 2] = Float.floatToRawIntBits(points[i].z);
            data[at + 3] = -1;
            data[at + 4] = Float.floatToRawIntBits(sprite.getU(uvs[i][0]));
            data[at + 5] = Float.floatToRawIntBits(sprite.getV(uvs[i][1]));
            data[at + 6] = 0;
            data[at + 7] = packedNormal;
        }
        return new BakedQuad(data, face);
    }

    /** A face's uv when the JSON gives none: the box's own extent on that face, in pixels. */
    private static float[] defaultUv(Direction face, float[] from, float[] to) {
        return switch (face) {
            case NORTH -> new float[] {16 - to[0], 16 - to[1], 16 - from[0], 16 - from[1]};
            case SOUTH -> new float[] {from[0], 16 - to[1], to[0], 16 - from[1]};
            case WEST -> new float[] {from[2], 16 - to[1], to[2], 16 - from[1]};
            case EAST -> new float[] {16 - to[2], 16 - to[1], 16 - from[2], 16 - from[1]};
            case UP -> new float[] {from[0], from[2], to[0], to[2]};
            case DOWN -> new float[] {from[0], 16 - to[2], to[0], 16 - from[2]};
        };
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsFloat();
        return values;
    }
}
