/*
 * Through reflection, switches off the firstperson mod's rendering while an animation is active
 * and sets its earlier enabled state again afterwards. The API is looked up once, on the first
 * call; if the mod is absent or lookup fails, get stays null and every later call returns at once.
 */
package com.belbevex.drinkanim.client;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

public final class FirstPersonCompat {
    private static boolean checked;
    private static boolean holding;
    private static boolean previous;
    private static Method get;
    private static Method set;

    public static void update(boolean active) {
        if (!checked) {
            checked = true;
            if (ModList.get().isLoaded("firstperson")) {
                try {
                    Class<?> api = Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI");
                    get = api.getMethod("isEnabled");
                    set = api.getMethod("setEnabled", boolean.class);
                } catch (ReflectiveOperationException ignored) {
                    get = null;
                }
            }
        }
        if (get == null) return;
        try {
            if (active) {
                // The earlier state is saved only on the first active call, so repeated calls do
                // not overwrite it with false.
                if (!holding) {
                    previous = (boolean) get.invoke(null);
                    holding = true;
                }
                set.invoke(null, false);
            } else if (holding) {
                set.invoke(null, previous);
                holding = false;
            }
        } catch (ReflectiveOperationException ignored) {
            // After a reflection failure, get is cleared, which makes every later call a no-op.
            get = null;
            holding = false;
        }
    }
}
