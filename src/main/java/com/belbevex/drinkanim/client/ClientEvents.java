/*
 * Turns client input, ticks, camera, sound and tooltip events into calls on DrinkController. Key
 * and mouse presses start drink or inspect animations for a supported main-hand item, or cancel
 * one already running, and the end of each client tick advances it. In first person, the camera
 * hook adds the animation's pitch, yaw and roll offsets. During the drink window, nearby eat,
 * drink and burp sounds are dropped, and tooltips of supported items get a line naming both
 * bindings. Logout stops the animation and resets the compatibility helpers.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.math.BottleMotion;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "belbevex_drink_anim", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * HIGHEST priority lets this handler act on a press before lower-priority listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void key(InputEvent.Key event) {
        // Releases and key-repeat events are ignored, so holding the key starts one animation.
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Ignored while screen is set, when there is no player, or when the held item is not
        // supported.
        if (minecraft.screen != null || minecraft.player == null ||
                !DrinkController.supports(minecraft.player.getMainHandItem())) return;

        // The key is built from both key code and scan code, so bindings of either kind can match
        // it.
        InputConstants.Key key = InputConstants.getKey(event.getKey(), event.getScanCode());
        KeyMapping drink = DrinkKeys.drinkKey();
        // Drink is tested first, so if both bindings share a key, that key starts a drink.
        if (drink.isActiveAndMatches(key)) {
            // consumeClick is called until it reports false so this press is not acted on a second
            // time after the animation starts.
            while (drink.consumeClick()) {
            }
            DrinkController.start(BottleMotion.Action.DRINK);
        } else if (DrinkKeys.INSPECT.isActiveAndMatches(key)) {
            // Queued inspect clicks are drained in the same way as the drink clicks above.
            while (DrinkKeys.INSPECT.consumeClick()) {
            }
            // The pressed key is passed on so inspect can release any Punchy bindings on the same
            // key.
            inspect(key);
        }
    }

    /**
     * A press while any animation other than PLACE is running only cancels that animation;
     * otherwise a bound button starts drink or inspect and the click is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (event.getAction() != GLFW.GLFW_PRESS || minecraft.screen != null ||
                minecraft.player == null) return;
        if (DrinkController.active() && DrinkController.action() != BottleMotion.Action.PLACE) {
            // Read before cancel() runs, so the check below uses the profile of the animation
            // being stopped.
            boolean food = DrinkController.profile().food();
            DrinkController.cancel();
            // Only food animations swallow the keyUse button. Any other button still passes
            // through after cancelling.
            if (food && minecraft.options.keyUse.matchesMouse(event.getButton())) {
                event.setCanceled(true);
            }
            return;
        }
        // This test comes after the cancel branch, so a running animation can be cancelled even
        // when the held item is no longer supported.
        if (!DrinkController.supports(minecraft.player.getMainHandItem())) return;
        // The mouse button is wrapped as a MOUSE-type key so it can be compared with the key
        // bindings.
        InputConstants.Key mouse = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        if (DrinkKeys.drinkKey().isActiveAndMatches(mouse)) {
            DrinkController.start(BottleMotion.Action.DRINK);
            // Cancelling the event keeps the click from also reaching vanilla handling.
            event.setCanceled(true);
        } else if (DrinkKeys.INSPECT.isActiveAndMatches(mouse)) {
            inspect(mouse);
            event.setCanceled(true);
        }
    }

    private static void inspect(InputConstants.Key key) {
        Minecraft minecraft = Minecraft.getInstance();
        // Each Punchy binding whose name starts with key.punchy.triggerable., or is
        // key.punchy.inspect, and that matches this key is released and its queued clicks drained,
        // so the one press does not also trigger it. This runs only when the mod is enabled and
        // PunchyBaguette.nativeHand() is true.
        if (DrinkConfig.ENABLED.get() && PunchyBaguette.nativeHand()) {
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                if ((mapping.getName().startsWith("key.punchy.triggerable.") ||
                        mapping.getName().equals("key.punchy.inspect")) &&
                        mapping.isActiveAndMatches(key)) {
                    mapping.setDown(false);
                    while (mapping.consumeClick()) {
                    }
                }
            }
        }
        // The inspect animation starts whether or not any Punchy bindings were cleared.
        DrinkController.start(BottleMotion.Action.INSPECT);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so the controller advances once per client tick instead of
        // twice.
        if (event.phase == TickEvent.Phase.END) DrinkController.tick();
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Offsets apply only in first person, while an animation is renderable, the mod is enabled
        // and vanilla item use is not active.
        if (!DrinkController.renderable() || DrinkController.vanillaUseActive() ||
                minecraft.player == null || minecraft.options.getCameraType().isFirstPerson() == false ||
                !DrinkConfig.ENABLED.get()) return;
        // The partial tick lets the camera offset interpolate smoothly between ticks.
        BottleMotion.Camera now = DrinkController.renderCamera((float) event.getPartialTick());
        // Offsets are added to the incoming angles, so camera changes from other handlers are
        // kept.
        event.setPitch(event.getPitch() + (float) now.pitch());
        event.setYaw(event.getYaw() + (float) now.yaw());
        event.setRoll(event.getRoll() + (float) now.roll());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // update(false) gives back the FirstPerson enabled state it saved, if it was holding one.
        DrinkController.cancel();
        FirstPersonCompat.update(false);
        PunchyScriptSwing.reset();
        PunchySkillCharge.reset();
    }

    @SubscribeEvent
    public static void sound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        Minecraft minecraft = Minecraft.getInstance();
        if (sound == null || minecraft.player == null ||
                DrinkController.action() != BottleMotion.Action.DRINK) return;
        // Only three vanilla sound ids are considered; the comparison is on the full namespaced id
        // string.
        String id = sound.getLocation().toString();
        if (!id.equals("minecraft:entity.generic.eat") &&
                !id.equals("minecraft:entity.generic.drink") &&
                !id.equals("minecraft:entity.player.burp")) {
            return;
        }
        double age = DrinkController.age(1.0F);
        // The window runs from duration + 1 ticks before the sip point until 8 ticks after it;
        // with a sip point of 30 and a duration of 20, ages 9 to 38 are inside.
        double sip = BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(DrinkController.duration());
        // Food profiles skip the window, so their matching sounds are muted for the whole drink
        // action.
        boolean active = DrinkController.profile().food() ||
                age >= sip - DrinkController.duration() - 1 && age <= sip + 8;
        // Only sounds whose value from distanceToSqr is below 0.64 (0.8 squared) are dropped. Others
        // play normally.
        if (active && minecraft.player.distanceToSqr(
                sound.getX(), sound.getY(), sound.getZ()) < 0.64) {
            // Setting the sound to null drops it.
            event.setSound(null);
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        if (!DrinkConfig.ENABLED.get() || !DrinkController.supports(event.getItemStack())) return;
        // Builds one line of the form "[key] drink  [key] inspect" from the bindings' translated
        // names, so the hint follows any rebinding.
        event.getToolTip().add(Component.empty()
                .append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY))
                .append(DrinkKeys.drinkKey().getTranslatedKeyMessage().copy().withStyle(ChatFormatting.GRAY))
                .append(Component.literal("]").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("hint.belbevex_drink_anim.drink")
                        .withStyle(ChatFormatting.GOLD))
                .append(Component.literal("  "))
                .append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY))
                .append(DrinkKeys.INSPECT.getTranslatedKeyMessage().copy()
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal("]").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("hint.belbevex_drink_anim.inspect")
                        .withStyle(ChatFormatting.GOLD)));
    }
}
