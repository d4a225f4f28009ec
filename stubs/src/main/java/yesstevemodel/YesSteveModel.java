// Stand-in for Yes Steve Model's mod class (mod id "yes_steve_model"); the mod's code reaches none of
// its classes, only its mod id and a RenderArmEvent listener (YesSteveArm).
package yesstevemodel;

import net.minecraftforge.fml.common.Mod;

@Mod("yes_steve_model")
public class YesSteveModel {
}
