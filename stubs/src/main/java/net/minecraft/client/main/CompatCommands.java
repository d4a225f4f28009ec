// Part of the stand-in host (not a Minecraft class): the script commands that play the server's and
// the weapon mods' part for the compat jobs: the server's swing packet, an item cooldown, and a
// weapon mod's player variable.
package net.minecraft.client.main;

import java.lang.reflect.Field;

import net.gqstavo.armamentarium.network.ArmamentariumModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.InteractionHand;

public final class CompatCommands implements Script.Commands {
    @Override
    public void register() {
        // swing <main|off>: the server's animate packet for the local player.
        Script.add("swing", words -> new ClientPacketListener().handleAnimate(mc().player,
                "off".equals(words[0]) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
        // cooldown <ticks>: the server puts the held item on cooldown.
        Script.add("cooldown", words -> mc().player.getCooldowns().addCooldown(
                mc().player.getMainHandItem().getItem(), Integer.parseInt(words[0])));
        Script.add("var", CompatCommands::var);
    }

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** var <field> <value>: Armamentarium syncs one of the player's variables (needs --mods armamentarium). */
    private static void var(String[] words) {
        Object variables = mc().player.getCapability(ArmamentariumModVariables.PLAYER_VARIABLES).resolve()
                .orElseThrow(() -> new IllegalStateException("the player has no Armamentarium variables yet"));
        try {
            Field field = variables.getClass().getField(words[0]);
            if (field.getType() == boolean.class) field.setBoolean(variables, Boolean.parseBoolean(words[1]));
            else field.setDouble(variables, Double.parseDouble(words[1]));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("no player variable " + words[0], e);
        }
    }
}
