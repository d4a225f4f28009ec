// Stand-in for Minecraft's ModelResourceLocation: a model id with a variant, e.g. "ns:item#inventory".
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.getNamespace(), location.getPath());
        this.variant = variant;
    }

    public String getVariant() {
        return variant;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((ModelResourceLocation) o).variant.equals(variant);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
