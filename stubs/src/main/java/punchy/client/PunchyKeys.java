// Stand-in for Punchy's key registration: its inspect key and one triggerable animation key.
package punchy.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "punchy", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class PunchyKeys {
    // G, the same key as belbevex_drink_anim's inspect key, so the mod's draining of Punchy's keys shows.
    public static final KeyMapping INSPECT = new KeyMapping("key.punchy.inspect", GLFW.GLFW_KEY_G, "key.categories.punchy");
    public static final KeyMapping WAVE = new KeyMapping("key.punchy.triggerable.wave", GLFW.GLFW_KEY_H, "key.categories.punchy");

    private PunchyKeys() {
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(INSPECT);
        event.register(WAVE);
    }
}
