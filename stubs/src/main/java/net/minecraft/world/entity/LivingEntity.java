// Stand-in for Minecraft's LivingEntity: held items and item use (start, countdown with eat or
// drink effects every 4 ticks, release, finish).
package net.minecraft.world.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Out;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;

    protected LivingEntity(Level level) {
        super(level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);
    public abstract HumanoidArm getMainArm();

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    /** The stand-in's entities take no damage. */
    public boolean isDeadOrDying() { return false; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration();
        usedHand = hand;
        Out.print("use start " + id(stack), useItemRemaining);
    }

    public void releaseUsingItem() {
        if (isUsingItem()) Out.print("use release " + id(useItem), useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Starts the arm swing, unless one has only just started. */
    public void swing(InteractionHand hand) {
        if (swinging && swingTime >= 0 && swingTime < 3) return;
        swingTime = -1;
        swinging = true;
        swingingArm = hand;
        Out.print("swing " + (hand == InteractionHand.MAIN_HAND ? "main" : "off"));
    }

    /** Swing progress from 0 to 1 over the six ticks of a swing; a swing started since the last tick has not moved yet. */
    public float getAttackAnim(float partialTick) {
        return swinging && swingTime >= 0 ? Math.min(1f, (swingTime + partialTick) / 6f) : 0f;
    }

    @Override
    public void tick() {
        super.tick();
        // Always six ticks here; Minecraft's swing lasts longer or shorter under haste or mining
        // fatigue.
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        if (!isUsingItem()) return;
        // A use stops as soon as the stack in that hand is no longer the one being used.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        int used = useItem.getUseDuration() - useItemRemaining;
        // Here effects fire when the ticks used are a multiple of 4; Minecraft's checks the
        // remaining ticks instead, and for most items waits for 7 ticks of use first.
        if (used > 0 && used % 4 == 0) triggerItemUseEffects(useItem, 5);
        if (--useItemRemaining <= 0) completeUsingItem();
    }

    private void completeUsingItem() {
        ItemStack stack = useItem;
        triggerItemUseEffects(stack, 16);
        String item = id(stack);
        // The returned stack is ignored here; Minecraft's puts it in the hand when it differs from
        // the used one.
        stack.getItem().finishUsingItem(stack, (net.minecraft.world.entity.player.Player) this);
        Out.print("use finish " + item, stack.getCount());
        stopUsingItem();
    }

    private void triggerItemUseEffects(ItemStack stack, int particles) {
        if (stack.getUseAnimation() == UseAnim.DRINK) {
            // Pitch fixed at 1 here; Minecraft's varies the drink and eat pitch at random.
            playSound(SoundEvents.GENERIC_DRINK, 0.5f, 1f);
        } else if (stack.getUseAnimation() == UseAnim.EAT) {
            spawnItemParticles(stack, particles);
            playSound(SoundEvents.GENERIC_EAT, 0.5f, 1f);
        }
    }

    /** Item crumbs in front of the mouth; prints how many the particle engine made and how many it dropped. */
    private void spawnItemParticles(ItemStack stack, int count) {
        Vec3 mouth = getEyePosition().add(getLookAngle().scale(0.4)).add(0, -0.1, 0);
        int shown = 0;
        for (int i = 0; i < count; i++) {
            Particle particle = Minecraft.getInstance().particleEngine.createParticle(
                new ItemParticleOption(ParticleTypes.ITEM, stack), mouth.x, mouth.y, mouth.z, 0, 0.05, 0);
            if (particle != null) shown++;
        }
        Out.print("particles " + id(stack), shown, count - shown);
    }

    protected static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
