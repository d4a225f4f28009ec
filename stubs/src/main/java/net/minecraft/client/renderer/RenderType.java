// Stand-in for Minecraft's RenderType: a named way of drawing (shader state) bound to one texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    /**
     * Only a name and texture, where Minecraft's type also carries vertex format, draw mode and
     * shader state.
     */
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entity_translucent_cull", texture);
    }

    public static RenderType itemEntityTranslucentCull(ResourceLocation texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    /** Two types with the same name and texture draw alike, so they batch together. */
    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && other.name.equals(name)
                && Objects.equals(other.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    /** The name for printing, e.g. "entity_cutout". */
    @Override
    public String toString() {
        // Minecraft's type also lists its render state here; this gives only the name.
        return name;
    }
}
