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
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class ModelManager {
    /** Longest parent chain followed; deeper chains are taken as looping. */
    private static final int MAX_PARENTS = 16;

    private final TextureAtlas blockAtlas;
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final Set<ResourceLocation> reported = new HashSet<>();
    private final BakedModel missingModel;

    public ModelManager() {
        this(new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
    }

    /** Sprites come from this atlas, which should be the one the game binds for blocks. */
    public ModelManager(TextureAtlas blockAtlas) {
        this.blockAtlas = blockAtlas;
        // The missing model is a full block wearing the missing sprite.
        TextureAtlasSprite missing = blockAtlas.getSprite(
                ResourceLocation.fromNamespaceAndPath("minecraft", "missingno"));
        List<BakedQuad> quads = new ArrayList<>();
        for (Direction face : Direction.values()) {
            quads.add(bakeFace(new float[] {0, 0, 0}, new float[] {16, 16, 16}, null, face,
                    defaultUv(face, new float[] {0, 0, 0}, new float[] {16, 16, 16}), 0, missing, -1));
        }
        missingModel = new SimpleBakedModel(quads, Map.of(), ItemTransforms.NO_TRANSFORMS);
        bakeItemModels();
    }

    /** As the game bakes every item's model at load: each item model in a class folder's assets. */
    private void bakeItemModels() {
        try {
            for (URL root : Collections.list(ModelManager.class.getClassLoader().getResources("assets"))) {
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
        List<JsonObject> chain = chain(file(id));
        BakedModel model;
        if (chain.isEmpty()) {
            report(id);
            model = missingModel;
        } else {
            model = bake(chain);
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

    public BakedModel getMissingModel() {
        return missingModel;
    }

    private void report(ResourceLocation id) {
        if (reported.add(id)) Out.print("missing model " + id);
    }

    private static String file(ResourceLocation id) {
        boolean item = id instanceof ModelResourceLocation variant && variant.getVariant().equals("inventory");
        return "assets/" + id.getNamespace() + "/models/" + (item ? "item/" : "") + id.getPath() + ".json";
    }

    /** The model's JSON then each parent's, child first; empty when the model's own file is absent. */
    private static List<JsonObject> chain(String first) {
        List<JsonObject> chain = new ArrayList<>();
        String next = first;
        while (next != null && chain.size() < MAX_PARENTS) {
            JsonObject json = read(next);
            // A parent that is not on the classpath (a built-in one) adds nothing.
            if (json == null) break;
            chain.add(json);
            next = null;
            if (json.has("parent")) {
                ResourceLocation parent = ResourceLocation.parse(json.get("parent").getAsString());
                next = "assets/" + parent.getNamespace() + "/models/" + parent.getPath() + ".json";
            }
        }
        return chain;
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

    private BakedModel bake(List<JsonObject> chain) {
        // Textures and display entries of a child override its parents'; elements come whole
        // from the nearest model that has any.
        Map<String, String> textures = new HashMap<>();
        Map<String, JsonObject> display = new HashMap<>();
        JsonArray elements = null;
        for (int i = chain.size() - 1; i >= 0; i--) {
            JsonObject json = chain.get(i);
            if (json.has("textures")) {
                json.getAsJsonObject("textures").entrySet()
                        .forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
            }
            if (json.has("display")) {
                json.getAsJsonObject("display").entrySet()
                        .forEach(e -> display.put(e.getKey(), e.getValue().getAsJsonObject()));
            }
        }
        for (JsonObject json : chain) {
            if (json.has("elements")) {
                elements = json.getAsJsonArray("elements");
                break;
            }
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        if (elements != null) {
            for (JsonElement element : elements) {
                bakeElement(element.getAsJsonObject(), textures, unculled, culled);
            }
        }
        return new SimpleBakedModel(unculled, culled, transforms(display));
    }

    private void bakeElement(JsonObject element, Map<String, String> textures,
                             List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        float[] from = floats(element.getAsJsonArray("from"));
        float[] to = floats(element.getAsJsonArray("to"));
        JsonObject rotation = element.has("rotation") ? element.getAsJsonObject("rotation") : null;
        if (!element.has("faces")) return;
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
            Direction face = direction(entry.getKey());
            JsonObject json = entry.getValue().getAsJsonObject();
            float[] uv = json.has("uv") ? floats(json.getAsJsonArray("uv")) : defaultUv(face, from, to);
            int uvRotation = json.has("rotation") ? json.get("rotation").getAsInt() : 0;
            int tint = json.has("tintindex") ? json.get("tintindex").getAsInt() : -1;
            TextureAtlasSprite sprite = sprite(json.has("texture") ? json.get("texture").getAsString() : null,
                    textures);
            BakedQuad quad = bakeFace(from, to, rotation, face, uv, uvRotation, sprite, tint);
            if (json.has("cullface")) {
                culled.computeIfAbsent(direction(json.get("cullface").getAsString()),
                        d -> new ArrayList<>()).add(quad);
            } else {
                unculled.add(quad);
            }
        }
    }

    /** Follows "#name" references through the texture map to an atlas sprite. */
    private TextureAtlasSprite sprite(String reference, Map<String, String> textures) {
        String value = reference;
        for (int i = 0; i < MAX_PARENTS && value != null && value.startsWith("#"); i++) {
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
    private static BakedQuad bakeFace(float[] from, float[] to, JsonObject rotation, Direction face,
                                      float[] uv, int uvRotation, TextureAtlasSprite sprite, int tint) {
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
        for (int i = 0; i < 4; i++) points[i] = rotate(new Vector3f(corners[i]), rotation).div(16.0F);
        Vector3f normal = new Vector3f(points[1]).sub(points[0])
                .cross(new Vector3f(points[2]).sub(points[1]));
        if (normal.lengthSquared() > 0) normal.normalize();
        else normal.set(face.getStepX(), face.getStepY(), face.getStepZ());
        int packedNormal = (Math.round(normal.x * 127) & 255) | (Math.round(normal.y * 127) & 255) << 8
                | (Math.round(normal.z * 127) & 255) << 16;
        // Each quarter turn of the face's uv rotation hands every corner its neighbour's uv.
        int steps = Math.floorMod(uvRotation / 90, 4);
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            float[] corner = uvs[(i + steps) % 4];
            int at = i * 8;
            data[at] = Float.floatToRawIntBits(points[i].x);
            data[at + 1] = Float.floatToRawIntBits(points[i].y);
            data[at + 2] = Float.floatToRawIntBits(points[i].z);
            data[at + 3] = -1;
            data[at + 4] = Float.floatToRawIntBits(sprite.getU(corner[0]));
            data[at + 5] = Float.floatToRawIntBits(sprite.getV(corner[1]));
            data[at + 6] = 0;
            data[at + 7] = packedNormal;
        }
        return new BakedQuad(data, tint, nearest(normal));
    }

    /** Turns a point about the element's rotation origin, stretching when "rescale" is set. */
    private static Vector3f rotate(Vector3f point, JsonObject rotation) {
        if (rotation == null) return point;
        float angle = (float) Math.toRadians(rotation.get("angle").getAsFloat());
        if (angle == 0) return point;
        Vector3f origin = new Vector3f(floats(rotation.getAsJsonArray("origin")));
        String axis = rotation.get("axis").getAsString();
        Vector3f p = point.sub(origin);
        switch (axis) {
            case "x" -> p.rotateX(angle);
            case "y" -> p.rotateY(angle);
            default -> p.rotateZ(angle);
        }
        if (rotation.has("rescale") && rotation.get("rescale").getAsBoolean()) {
            // Stretches the two turned axes so a 45 degree face still spans the full block.
            float stretch = 1.0F / (float) Math.cos(angle);
            p.mul(axis.equals("x") ? 1 : stretch, axis.equals("y") ? 1 : stretch, axis.equals("z") ? 1 : stretch);
        }
        return p.add(origin);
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

    private static Direction nearest(Vector3f normal) {
        Direction best = Direction.UP;
        float most = Float.NEGATIVE_INFINITY;
        for (Direction d : Direction.values()) {
            float dot = normal.x * d.getStepX() + normal.y * d.getStepY() + normal.z * d.getStepZ();
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static ItemTransforms transforms(Map<String, JsonObject> display) {
        Map<String, ItemTransform> by = new LinkedHashMap<>();
        display.forEach((key, json) -> by.put(key, transform(json)));
        ItemTransform none = ItemTransform.NO_TRANSFORM;
        ItemTransform thirdRight = by.getOrDefault("thirdperson_righthand", none);
        ItemTransform firstRight = by.getOrDefault("firstperson_righthand", none);
        // A left hand without its own entry uses the right hand's, mirrored when applied.
        return new ItemTransforms(by.getOrDefault("thirdperson_lefthand", thirdRight), thirdRight,
                by.getOrDefault("firstperson_lefthand", firstRight), firstRight,
                by.getOrDefault("head", none), by.getOrDefault("gui", none),
                by.getOrDefault("ground", none), by.getOrDefault("fixed", none));
    }

    private static ItemTransform transform(JsonObject json) {
        Vector3f rotation = json.has("rotation") ? new Vector3f(floats(json.getAsJsonArray("rotation"))) : new Vector3f();
        // Translations are written in pixels and applied in blocks.
        Vector3f translation = json.has("translation")
                ? new Vector3f(floats(json.getAsJsonArray("translation"))).div(16.0F) : new Vector3f();
        Vector3f scale = json.has("scale") ? new Vector3f(floats(json.getAsJsonArray("scale"))) : new Vector3f(1, 1, 1);
        return new ItemTransform(rotation, translation, scale);
    }

    private static float[] floats(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsFloat();
        return values;
    }
}
