// Stand-in for First Person Model's mod class (mod id "firstperson"): when installed, the player can
// switch its body rendering with the script command "firstperson <on|off>", as in its own settings.
package dev.tr7zw.firstperson;

import dev.tr7zw.firstperson.api.FirstPersonAPI;
import net.minecraft.client.main.Script;
import net.minecraftforge.fml.common.Mod;

@Mod("firstperson")
public class FirstPersonMod {
    public FirstPersonMod() {
        Script.add("firstperson", words -> FirstPersonAPI.setEnabled("on".equals(words[0])));
    }
}
