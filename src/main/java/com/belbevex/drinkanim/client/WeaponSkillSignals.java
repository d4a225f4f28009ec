/*
 * Detects weapon skill use by the local player and turns it into queued Signal values. intent
 * records use or attack input and a baseline snapshot. poll compares each hand's new snapshot with
 * the previous one and reports special state changes found by WeaponSkillProfiles and new
 * cooldowns that follow a recent intent. serverSwing reports an instant skill from a server swing.
 * emit drops repeats of the same item and action within 6 ticks and keeps only the latest signal,
 * which poll returns and clears.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.math.SkillChargeMotion;
import com.belbevex.drinkanim.math.WeaponSkillProfiles;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

/** Client-side observer that turns weapon skill use into charge animation signals. */
public final class WeaponSkillSignals {
    /**
     * The value handed out by poll.
     */
    public record Signal(Item item, InteractionHand hand, SkillChargeMotion.Kind action) {
    }

    /**
     * slot is the hotbar index for the main hand and -1 for the off hand; state holds numeric
     * values read from other mods.
     */
    private record Snapshot(Item item, int slot, boolean onCooldown,
            Map<String, Double> state) {
    }

    private record Intent(Item item, int slot, int startedTick, boolean sneaking,
            boolean attack) {
    }

    private record Emitted(Item item, SkillChargeMotion.Kind action, int tick) {
    }
    /**
     * Per-hand last snapshot, recent input and last emitted signal.
     */
    private static final EnumMap<InteractionHand, Snapshot> previous =
            new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Intent> intents =
            new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Emitted> emitted =
            new EnumMap<>(InteractionHand.class);
    /**
     * Reflection fields cached by name.
     */
    private static final Map<String, Field> stateFields = new HashMap<>();
    /**
     * Public fields read from the armamentarium player variables; each value must be a Boolean or
     * a Number.
     */
    private static final String[] FIELDS = {
            "spear1cooldown", "spear2cooldown", "spear3cooldown", "soulmaledictcooldown",
            "reapersouls", "norsewindable", "asgardable", "samuraicutscene", "angela", "angelb",
            "callpurgatorycd", "shurikensongcd", "fishcharges", "marianacharges", "hammercharges",
            "claymorecharges", "ndaggercharges", "vilethorn_charges", "flambergecharge",
            "beecharges", "shortbowcharges", "evergalecharges", "cinquedeacharges", "omencharges"
    };

    private static Capability<?> armCapability;
    /**
     * A failed reader is flagged and skipped for the rest of the session after one warning.
     */
    private static boolean armChecked, armFailed, rajFailed;
    private static Method upgraded;
    /**
     * When a different player is seen, all per-hand state is cleared.
     */
    private static Player owner;
    /**
     * Only the latest signal emitted between polls survives.
     */
    private static Signal queued;

    private static boolean enabled() {
        // Needs the punchy mod loaded and both config switches on.
        return ModList.get().isLoaded("punchy") && DrinkConfig.ENABLED.get()
                && DrinkConfig.PUNCHY_SKILL_CHARGE.get();
    }

    public static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    public static boolean weapon(ItemStack stack) {
        var key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // A weapon is non-empty, isEdible is false, and its namespace is listed. It must also be a
        // SwordItem, have getUseDuration above 0, or carry an ATTACK_DAMAGE main-hand modifier.
        return !stack.isEmpty() && !stack.isEdible()
                && Set.of("armamentarium", "rajswordmod", "cataclysm", "legendary_monsters")
                        .contains(key.getNamespace()) && (stack.getItem() instanceof SwordItem
                || stack.getUseDuration() > 0
                || stack.getAttributeModifiers(EquipmentSlot.MAINHAND)
                        .containsKey(Attributes.ATTACK_DAMAGE));
    }

    public static void intent(Player player, InteractionHand hand, boolean attack) {
        // Only the local player holding a weapon in that hand counts.
        if (!enabled() || player != Minecraft.getInstance().player
                || !WeaponSkillSignals.weapon(player.getItemInHand(hand))) return;
        if (owner != player) {
            reset();
            owner = player;
        }
        if (attack) PunchySkillCharge.interruptForAttack();

        var stack = player.getItemInHand(hand);
        intents.put(hand, new Intent(stack.getItem(), player.getInventory().selected,
                player.tickCount, player.isShiftKeyDown(), attack));

        var last = previous.get(hand);
        // The baseline is refreshed only when missing or when the item or slot changed, so poll
        // still compares against the state from before the skill.
        if (last == null || last.item != stack.getItem()
                || last.slot != (hand == InteractionHand.MAIN_HAND
                ? player.getInventory().selected : -1)) previous.put(hand, snapshot(player, hand));
    }

    public static boolean serverSwing(InteractionHand hand) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Rejected while the player is using an item.
        if (!enabled() || player == null || owner != player || player.isUsingItem()) return false;
        var intent = intents.get(hand);
        var stack = player.getItemInHand(hand);
        // E.g. an intent at tick 200 stays valid through tick 216; attacks and items with a use
        // duration are excluded.
        if (intent == null || intent.attack || intent.item != stack.getItem()
                || intent.slot != player.getInventory().selected
                || player.tickCount - intent.startedTick > 16 || stack.getUseDuration() > 0) {
            return false;
        }
        emit(player, hand, WeaponSkillProfiles.instant(id(stack),
                intent.sneaking, false));
        return true;
    }

    public static Signal poll(Player player) {
        if (owner != player) {
            reset();
            owner = player;
        }
        for (var hand : InteractionHand.values()) {
            var now = snapshot(player, hand);
            var old = previous.put(hand, now);
            // Skipped on the first snapshot or after an item or slot change, so switching weapons
            // is not read as a skill.
            if (old == null || old.item != now.item || old.slot != now.slot) continue;
            var stack = player.getItemInHand(hand);
            if (!weapon(stack)) continue;

            var special = WeaponSkillProfiles.transition(id(stack),
                    old.state, now.state, player.isShiftKeyDown());
            // Both a special and an instant signal may fire in one poll; queued keeps the later.
            if (special != null) emit(player, hand, special);

            var intent = intents.get(hand);
            // A new cooldown counts as an instant skill only within 20 ticks of a matching intent,
            // and only while getUseDuration is 0.
            if (!old.onCooldown && now.onCooldown && stack.getUseDuration() == 0
                    && intent != null && intent.item == now.item
                    && player.tickCount - intent.startedTick <= 20) {
                emit(player, hand, WeaponSkillProfiles.instant(id(stack),
                        intent.sneaking, intent.attack));
            }
        }
        var result = queued;
        queued = null;
        return result;
    }

    private static void emit(Player player, InteractionHand hand,
            SkillChargeMotion.Kind action) {
        var item = player.getItemInHand(hand).getItem();
        var previous = emitted.get(hand);
        // E.g. the same item and action at tick 100 blocks ticks 101 to 105 and is allowed again
        // at 106.
        if (previous != null && previous.item == item && previous.action == action
                && player.tickCount - previous.tick < 6) return;
        emitted.put(hand, new Emitted(item, action, player.tickCount));
        queued = new Signal(item, hand, action);
    }

    private static Snapshot snapshot(Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        Map<String, Double> state = Map.of();
        var id = id(stack);
        if (id.startsWith("armamentarium:")) {
            state = armState(player);
        } else if (id.equals("rajswordmod:deflect_sword") && !rajFailed) {
            try {
                // Looked up once from the first item's class; invoke with a null target calls it
                // as a static method.
                if (upgraded == null) upgraded = stack.getItem().getClass()
                        .getMethod("isUpgraded", ItemStack.class);
                state = Map.of("awakened", ((boolean) upgraded.invoke(null, stack)) ? 1.0 : 0.0);
            } catch (ReflectiveOperationException | LinkageError e) {
                rajFailed = true;
                warn(e);
            }
        }
        return new Snapshot(stack.getItem(), hand == InteractionHand.MAIN_HAND
                ? player.getInventory().selected : -1,
                player.getCooldowns().isOnCooldown(stack.getItem()), state);
    }

    private static Map<String, Double> armState(Player player) {
        if (armFailed) return Map.of();
        try {
            // The class and capability are resolved only once.
            if (!armChecked) {
                armChecked = true;
                var type = Class.forName(
                        "net.gqstavo.armamentarium.network.ArmamentariumModVariables");
                armCapability = (Capability<?>) type.getField("PLAYER_VARIABLES").get(null);
            }
            var state = player.getCapability(armCapability).resolve().orElse(null);
            // A missing capability yields empty state without marking the reader as failed.
            if (state == null) return Map.of();
            var values = new HashMap<String, Double>();
            for (var name : FIELDS) {
                var field = stateFields.get(name);
                if (field == null) {
                    // Each field is taken from the class of the first state object and then
                    // reused.
                    field = state.getClass().getField(name);
                    stateFields.put(name, field);
                }
                var value = field.get(state);
                // Booleans become 1.0 or 0.0, other values go through Number.
                values.put(name, value instanceof Boolean b ? (b ? 1.0 : 0.0)
                        : ((Number) value).doubleValue());
            }
            return values;
        } catch (ReflectiveOperationException | LinkageError e) {
            armFailed = true;
            warn(e);
            return Map.of();
        }
    }

    public static void reset() {
        // Reflection caches and failure flags are kept across resets.
        owner = null;
        queued = null;
        previous.clear();
        intents.clear();
        emitted.clear();
    }

    private static void warn(Throwable error) {
        LogUtils.getLogger().warn("Optional weapon skill state reader unavailable; ordinary "
                + "charge compatibility retained", error);
    }

    private WeaponSkillSignals() {
    }
}
