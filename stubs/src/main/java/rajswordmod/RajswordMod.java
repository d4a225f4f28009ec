// Stand-in for rajswordmod's mod class (mod id rajswordmod): registers its deflect sword.
package rajswordmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import rajswordmod.item.DeflectSwordItem;

@Mod("rajswordmod")
public class RajswordMod {
    public RajswordMod() {
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("rajswordmod:deflect_sword"), new DeflectSwordItem());
    }
}
