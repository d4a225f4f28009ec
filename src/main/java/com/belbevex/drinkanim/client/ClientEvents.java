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
     * HIGHEST priority puts this ahead of other key subscribers. Only presses count, so holding
     * the key does not restart the animation on repeat events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void key(InputEvent.Key event) {
        if (event.getAction() != GLFW.GLFW_PRESS) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Ignored while f_91080_ is set, when there is no player, or when the held item is not
        // supported.
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null ||
                !DrinkController.supports(minecraft.f_91074_.m_21205_())) return;

        InputConstants.Key key = InputConstants.m_84827_(event.getKey(), event.getScanCode());
        KeyMapping drink = DrinkKeys.drinkKey();
        if (drink.isActiveAndMatches(key)) {
            // m_90859_ is called until it reports false so this press is not acted on a second
            // time after the animation starts.
            while (drink.m_90859_()) {
            }
            DrinkController.start(BottleMotion.Action.DRINK);
        } else if (DrinkKeys.INSPECT.isActiveAndMatches(key)) {
            while (DrinkKeys.INSPECT.m_90859_()) {
            }
            inspect(key);
        }
    }

    /**
     * HIGHEST so a cancel here takes effect before other handlers see the click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.getAction() != GLFW.GLFW_PRESS || minecraft.f_91080_ != null ||
                minecraft.f_91074_ == null) return;
        // Any press during a running animation other than PLACE only stops that animation. It
        // never starts a new one in the same click.
        if (DrinkController.active() && DrinkController.action() != BottleMotion.Action.PLACE) {
            // Read before cancel() so it reflects the animation being stopped.
            boolean food = DrinkController.profile().food();
            DrinkController.cancel();
            // Only food animations swallow the f_92095_ button. Any other button still passes
            // through after cancelling.
            if (food && minecraft.f_91066_.f_92095_.m_90830_(event.getButton())) {
                event.setCanceled(true);
            }
            return;
        }
        if (!DrinkController.supports(minecraft.f_91074_.m_21205_())) return;
        InputConstants.Key mouse = InputConstants.Type.MOUSE.m_84895_(event.getButton());
        if (DrinkKeys.drinkKey().isActiveAndMatches(mouse)) {
            DrinkController.start(BottleMotion.Action.DRINK);
            event.setCanceled(true);
        } else if (DrinkKeys.INSPECT.isActiveAndMatches(mouse)) {
            inspect(mouse);
            event.setCanceled(true);
        }
    }

    private static void inspect(InputConstants.Key key) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When the mod is enabled and nativeHand() holds, other mappings with a
        // "key.punchy.triggerable." prefix or the "key.punchy.inspect" name bound to the same key
        // are set false and drained. One press then starts only this inspect.
        if (DrinkConfig.ENABLED.get() && PunchyBaguette.nativeHand()) {
            for (KeyMapping mapping : minecraft.f_91066_.f_92059_) {
                if ((mapping.m_90860_().startsWith("key.punchy.triggerable.") ||
                        mapping.m_90860_().equals("key.punchy.inspect")) &&
                        mapping.isActiveAndMatches(key)) {
                    mapping.m_7249_(false);
                    while (mapping.m_90859_()) {
                    }
                }
            }
        }
        DrinkController.start(BottleMotion.Action.INSPECT);
    }

    /**
     * LOWEST runs this after the other client tick handlers. Only the END phase advances the
     * controller, so it steps once per tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) DrinkController.tick();
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!DrinkController.renderable() || DrinkController.vanillaUseActive() ||
                minecraft.f_91074_ == null || minecraft.f_91066_.m_92176_().m_90612_() == false ||
                !DrinkConfig.ENABLED.get()) return;
        // The offsets are added to the incoming angles rather than replacing them, so changes made
        // by other handlers are kept.
        BottleMotion.Camera now = DrinkController.renderCamera((float) event.getPartialTick());
        event.setPitch(event.getPitch() + (float) now.pitch());
        event.setYaw(event.getYaw() + (float) now.yaw());
        event.setRoll(event.getRoll() + (float) now.roll());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        DrinkController.cancel();
        FirstPersonCompat.update(false);
        PunchyScriptSwing.reset();
        PunchySkillCharge.reset();
    }

    @SubscribeEvent
    public static void sound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        Minecraft minecraft = Minecraft.m_91087_();
        if (sound == null || minecraft.f_91074_ == null ||
                DrinkController.action() != BottleMotion.Action.DRINK) return;
        String id = sound.m_7904_().toString();
        if (!id.equals("minecraft:entity.generic.eat") &&
                !id.equals("minecraft:entity.generic.drink") &&
                !id.equals("minecraft:entity.player.burp")) {
            return;
        }
        // The window spans sip - duration - 1 to sip + 8 ticks. For example, duration 20 with
        // sipTicks 10 gives sip 58 and keeps sounds muted from age 37 to 66. Because && binds
        // tighter than ||, food profiles mute for the whole animation.
        double age = DrinkController.age(1.0F);
        double sip = 48 + BottleMotion.sipTicks(DrinkController.duration());
        boolean active = DrinkController.profile().food() ||
                age >= sip - DrinkController.duration() - 1 && age <= sip + 8;
        // Only sounds whose value from m_20275_ is below 0.64 (0.8 squared) are dropped. Others
        // play normally.
        if (active && minecraft.f_91074_.m_20275_(
                sound.m_7772_(), sound.m_7780_(), sound.m_7778_()) < 0.64) {
            event.setSound(null);
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        if (!DrinkConfig.ENABLED.get() || !DrinkController.supports(event.getItemStack())) return;
        event.getToolTip().add(Component.m_237119_()
                .m_7220_(Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(DrinkKeys.drinkKey().m_90863_().m_6881_().m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237115_("hint.belbevex_drink_anim.drink")
                        .m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("  "))
                .m_7220_(Component.m_237113_("[").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(DrinkKeys.INSPECT.m_90863_().m_6881_()
                        .m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237115_("hint.belbevex_drink_anim.inspect")
                        .m_130940_(ChatFormatting.GOLD)));
    }
}
