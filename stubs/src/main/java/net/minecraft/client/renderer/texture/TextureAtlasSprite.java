// Stand-in for Minecraft's TextureAtlasSprite: one texture's rectangle inside an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** A sprite coordinate from 0 to 16 taken into the atlas. */
    public float getU(double u) {
        return u0 + (u1 - u0) * (float) u / 16.0F;
    }

    public float getV(double v) {
        return v0 + (v1 - v0) * (float) v / 16.0F;
    }

    @Override
    public String toString() {
        return "sprite " + name;
    }
}
