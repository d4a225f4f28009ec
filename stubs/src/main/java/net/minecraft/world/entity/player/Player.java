// Stand-in for Minecraft's Player: inventory, cooldowns, main arm and shown skin parts.
package net.minecraft.world.entity.player;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Set<PlayerModelPart> hiddenParts = EnumSet.noneOf(PlayerModelPart.class);
    /**
     * Always right here; Minecraft's follows the player's main hand option.
     */
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    @Override public HumanoidArm getMainArm() { return mainArm; }
    /**
     * Always true here, as nothing hides a part; Minecraft's reads the client's skin settings.
     */
    public boolean isModelPartShown(PlayerModelPart part) { return !hiddenParts.contains(part); }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack;
        else inventory.offhand = stack;
    }

    @Override
    public void tick() {
        cooldowns.tick();
        super.tick();
    }
}
