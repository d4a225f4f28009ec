// Stand-in for Minecraft's PlayerModel: the player's arm and sleeve parts, on a 64x64 skin.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps only the arms and ignores slim. Minecraft's PlayerModel extends HumanoidModel, and its
 * mesh also has a head, body, legs, jacket, ears and cape, so getChild for those parts throws
 * here.
 */
public class PlayerModel<T extends LivingEntity> {
    public final ModelPart leftArm;
    public final ModelPart rightArm;

    public PlayerModel(ModelPart root, boolean slim) {
        leftArm = root.getChild("left_arm");
        rightArm = root.getChild("right_arm");
    }

    /**
     * Arms hang 12 pixels from the shoulder pivot (model y points down) and are 4 pixels wide, or
     * 3 when slim; each sleeve is its arm's box inflated by a quarter pixel, textured from the
     * skin's second layer.
     */
    public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        float width = slim ? 3 : 4;
        float pivotY = slim ? 2.5F : 2.0F;
        CubeDeformation sleeve = grow.extend(0.25F);
        // The right arm's outer side is -x, so its box starts further out when wide.
        float rightX = slim ? -2 : -3;
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(rightX, -2, -2, width, 12, 4, grow), PartPose.offset(-5, pivotY, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48)
                .addBox(-1, -2, -2, width, 12, 4, grow), PartPose.offset(5, pivotY, 0));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32)
                .addBox(rightX, -2, -2, width, 12, 4, sleeve), PartPose.offset(-5, pivotY, 0));
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48)
                .addBox(-1, -2, -2, width, 12, 4, sleeve), PartPose.offset(5, pivotY, 0));
        return mesh;
    }
}
