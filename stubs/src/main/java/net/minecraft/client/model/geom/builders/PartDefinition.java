// Stand-in for Minecraft's PartDefinition: a model part's boxes, pose and children before baking.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public final class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder boxes, PartPose pose) {
        // Replacing an existing name drops the old part's children. Minecraft's addOrReplaceChild
        // copies them onto the new part.
        PartDefinition child = new PartDefinition(boxes.cubes(), pose);
        children.put(name, child);
        return child;
    }

    public PartDefinition getChild(String name) {
        return children.get(name);
    }

    /** Builds the part tree, each part starting in its defined pose. */
    public ModelPart bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (CubeDefinition cube : cubes) baked.add(cube.bake(texWidth, texHeight));
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.bake(texWidth, texHeight)));
        ModelPart part = new ModelPart(baked, parts);
        part.loadPose(pose);
        return part;
    }
}
