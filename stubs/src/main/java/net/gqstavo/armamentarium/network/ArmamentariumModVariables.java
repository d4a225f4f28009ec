// Stand-in for Armamentarium's ArmamentariumModVariables: the player variables capability its
// weapons keep their skill state in, synced to the client.
package net.gqstavo.armamentarium.network;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class ArmamentariumModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES =
            CapabilityManager.get(new CapabilityToken<PlayerVariables>() { });

    /** Flags are booleans, charges and souls are counts. */
    public static class PlayerVariables {
        public boolean spear1cooldown;
        public boolean spear2cooldown;
        public boolean spear3cooldown;
        public boolean soulmaledictcooldown;
        public double reapersouls;
        public boolean norsewindable;
        public boolean asgardable;
        public boolean samuraicutscene;
        public boolean angela;
        public boolean angelb;
        public boolean callpurgatorycd;
        public boolean shurikensongcd;
        public double fishcharges;
        public double marianacharges;
        public double hammercharges;
        public double claymorecharges;
        public double ndaggercharges;
        public double vilethorn_charges;
        public double flambergecharge;
        public double beecharges;
        public double shortbowcharges;
        public double evergalecharges;
        public double cinquedeacharges;
        public double omencharges;
    }
}
