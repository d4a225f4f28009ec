// Stand-in for XBob's mod class and its per-frame part (mod id "xbob"): each frame, as the camera
// is set up, it asks its config whether its eating motion is on and prints the answer.
package krash220.xbob;

import krash220.xbob.game.api.Config;
import net.minecraft.client.main.Out;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("xbob")
@Mod.EventBusSubscriber(modid = "xbob", value = Dist.CLIENT)
public class XBob {
    @SubscribeEvent
    public static void frame(ViewportEvent.ComputeCameraAngles event) {
        Out.print("xbob eat " + Config.check("eat"));
    }
}
