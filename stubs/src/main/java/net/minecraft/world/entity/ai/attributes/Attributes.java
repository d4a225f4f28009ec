// Stand-in for Minecraft's Attributes: the attributes the mod asks items about.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute ATTACK_DAMAGE = new Attribute("generic.attack_damage");

    private Attributes() {
    }
}
