/*
 * Defines two in-game key bindings, V for drink and G for inspect, and registers them on the mod
 * event bus. It also registers extra models for every catalog profile so they are baked and can be
 * looked up by resource location at render time. These are the serving-animation models, the body,
 * cap and neck models, the lid flap for can profiles and each decoration part.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.math.DecorationMotion;
import com.belbevex.drinkanim.math.DrinkCatalog;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.belbevex.drinkanim.math.ServingAnimations;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "belbevex_drink_anim", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DrinkKeys {
    /**
     * IN_GAME context means conflicts are only checked against other in-game bindings.
     */
    public static final KeyMapping DRINK = new KeyMapping("key.belbevex_drink_anim.drink",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V,
            "key.categories.belbevex_drink_anim");
    public static final KeyMapping INSPECT = new KeyMapping("key.belbevex_drink_anim.inspect",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G,
            "key.categories.belbevex_drink_anim");

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(DRINK);
        event.register(INSPECT);
    }

    /**
     * ClientEvents reads the drink binding through this accessor.
     */
    public static KeyMapping drinkKey() {
        return DRINK;
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Serving models go through BottleRenderer.model to get their resource location.
        for (DrinkProfile profile : DrinkCatalog.all()) {
            for (String serving : ServingAnimations.models(profile)) {
                event.register(BottleRenderer.model(serving));
            }
        }
        // A second pass over the catalog registers each profile's part models under the mod
        // namespace.
        for (DrinkProfile profile : DrinkCatalog.all()) {
            for (String model : List.of(
                    profile.bodyModel(), profile.capModel(), profile.neckModel())) {
                event.register(ResourceLocation.fromNamespaceAndPath(
                        "belbevex_drink_anim", model));
            }
            // Only can profiles have a lid flap model to register.
            if (profile.can()) {
                event.register(ResourceLocation.fromNamespaceAndPath(
                        "belbevex_drink_anim", profile.canLid().flapModel()));
            }
            for (DecorationMotion.Part part : DecorationMotion.parts(profile)) {
                event.register(ResourceLocation.fromNamespaceAndPath(
                        "belbevex_drink_anim", part.model()));
            }
        }
    }
}
