// Stand-in for Iris's mod class (mod id "iris"): with shaders on, the first-person hands are drawn
// twice, a solid then a translucent pass, into Iris's batched buffer source.
package net.irisshaders;

import net.irisshaders.batchedentityrendering.BatchedBufferSource;
import net.irisshaders.iris.pathways.HandRenderer;
import net.minecraft.client.main.Out;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.fml.common.Mod;

@Mod("iris")
public class IrisMod {
    private final BatchedBufferSource buffers = new BatchedBufferSource();

    public IrisMod() {
        Out.print("iris shaders on");
        GameRenderer.HAND_PASSES.add(hands -> {
            for (String pass : new String[] {"solid", "translucent"}) {
                HandRenderer.INSTANCE.setPass(true, pass.equals("solid"));
                hands.accept(buffers);
                buffers.endPass(pass);
            }
            HandRenderer.INSTANCE.setPass(false, false);
        });
    }
}
