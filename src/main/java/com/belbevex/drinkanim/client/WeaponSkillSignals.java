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
    public record Signal(Item item, InteractionHand hand, SkillChargeMotion.Kind action) {
    }

    private record Snapshot(Item item, int slot, boolean onCooldown,
            Map<String, Double> state) {
    }

    private record Intent(Item item, int slot, int startedTick, boolean sneaking,
            boolean attack) {
    }

    private record Emitted(Item item, SkillChargeMotion.Kind action, int tick) {
    }
    private static final EnumMap<InteractionHand, Snapshot> previous =
            new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Intent> intents =
            new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Emitted> emitted =
            new EnumMap<>(InteractionHand.class);
    private static final Map<String, Field> stateFields = new HashMap<>();
    private static final String[] FIELDS = {
            "spear1cooldown", "spear2cooldown", "spear3cooldown", "soulmaledictcooldown",
            "reapersouls", "norsewindable", "asgardable", "samuraicutscene", "angela", "angelb",
            "callpurgatorycd", "shurikensongcd", "fishcharges", "marianacharges", "hammercharges",
            "claymorecharges", "ndaggercharges", "vilethorn_charges", "flambergecharge",
            "beecharges", "shortbowcharges", "evergalecharges", "cinquedeacharges", "omencharges"
    };

    private static Capability<?> armCapability;
    private static boolean armChecked, armFailed, rajFailed;
    private static Method upgraded;
    private static Player owner;
    private static Signal queued;

    private static boolean enabled() {
        // Requires punchy to be loaded and both config switches on.
        return ModList.get().isLoaded("punchy") && DrinkConfig.ENABLED.get()
                && DrinkConfig.PUNCHY_SKILL_CHARGE.get();
    }

    public static String id(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }

    public static boolean weapon(ItemStack stack) {
        var key = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // A weapon is non-empty, m_41614_ is false, and its namespace is listed. It must also be a
        // SwordItem, have m_41779_ above 0, or carry an f_22281_ main-hand modifier.
        return !stack.m_41619_() && !stack.m_41614_()
                && Set.of("armamentarium", "rajswordmod", "cataclysm", "legendary_monsters")
                        .contains(key.m_135827_()) && (stack.m_41720_() instanceof SwordItem
                || stack.m_41779_() > 0
                || stack.m_41638_(EquipmentSlot.MAINHAND)
                        .containsKey(Attributes.f_22281_));
    }

    public static void intent(Player player, InteractionHand hand, boolean attack) {
        if (!enabled() || player != Minecraft.m_91087_().f_91074_
                || !WeaponSkillSignals.weapon(player.m_21120_(hand))) return;
        // A different player clears every per-hand record before tracking starts.
        if (owner != player) {
            reset();
            owner = player;
        }
        if (attack) PunchySkillCharge.interruptForAttack();

        var stack = player.m_21120_(hand);
        intents.put(hand, new Intent(stack.m_41720_(), player.m_150109_().f_35977_,
                player.f_19797_, player.m_6144_(), attack));

        var last = previous.get(hand);
        // The baseline snapshot is refreshed only when the item or slot differs. An existing one
        // is kept so poll can still compare state.
        if (last == null || last.item != stack.m_41720_()
                || last.slot != (hand == InteractionHand.MAIN_HAND
                ? player.m_150109_().f_35977_ : -1)) previous.put(hand, snapshot(player, hand));
    }

    public static boolean serverSwing(InteractionHand hand) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (!enabled() || player == null || owner != player || player.m_6117_()) return false;
        var intent = intents.get(hand);
        var stack = player.m_21120_(hand);
        // Confirms only a non-attack intent under 16 ticks old, for the same item and selected
        // slot.
        if (intent == null || intent.attack || intent.item != stack.m_41720_()
                || intent.slot != player.m_150109_().f_35977_
                || player.f_19797_ - intent.startedTick > 16 || stack.m_41779_() > 0) {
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
            // Skips the first sighting and any item or slot change, since state differences across
            // a swap are not skill use.
            if (old == null || old.item != now.item || old.slot != now.slot) continue;
            var stack = player.m_21120_(hand);
            if (!weapon(stack)) continue;

            var special = WeaponSkillProfiles.transition(id(stack),
                    old.state, now.state, player.m_6144_());
            if (special != null) emit(player, hand, special);

            var intent = intents.get(hand);
            // A new cooldown counts as an instant skill only within 20 ticks of a matching intent,
            // and only while m_41779_ is 0.
            if (!old.onCooldown && now.onCooldown && stack.m_41779_() == 0
                    && intent != null && intent.item == now.item
                    && player.f_19797_ - intent.startedTick <= 20) {
                emit(player, hand, WeaponSkillProfiles.instant(id(stack),
                        intent.sneaking, intent.attack));
            }
        }
        // Only the last signal emitted this poll survives, and polling consumes it.
        var result = queued;
        queued = null;
        return result;
    }

    private static void emit(Player player, InteractionHand hand,
            SkillChargeMotion.Kind action) {
        var item = player.m_21120_(hand).m_41720_();
        var previous = emitted.get(hand);
        // Drops a repeat of the same item and action within 6 ticks. For example, serverSwing at
        // tick 100 and a cooldown edge at 103 yield one signal.
        if (previous != null && previous.item == item && previous.action == action
                && player.f_19797_ - previous.tick < 6) return;
        emitted.put(hand, new Emitted(item, action, player.f_19797_));
        queued = new Signal(item, hand, action);
    }

    private static Snapshot snapshot(Player player, InteractionHand hand) {
        var stack = player.m_21120_(hand);
        Map<String, Double> state = Map.of();
        var id = id(stack);
        if (id.startsWith("armamentarium:")) {
            state = armState(player);
        } else if (id.equals("rajswordmod:deflect_sword") && !rajFailed) {
            try {
                // The method is resolved once and invoked with a null receiver, so it must be
                // static.
                if (upgraded == null) upgraded = stack.m_41720_().getClass()
                        .getMethod("isUpgraded", ItemStack.class);
                state = Map.of("awakened", ((boolean) upgraded.invoke(null, stack)) ? 1.0 : 0.0);
            } catch (ReflectiveOperationException | LinkageError e) {
                // One failure disables this reader for the rest of the session.
                rajFailed = true;
                warn(e);
            }
        }
        // Off-hand snapshots use slot -1, so only main-hand snapshots track hotbar changes.
        return new Snapshot(stack.m_41720_(), hand == InteractionHand.MAIN_HAND
                ? player.m_150109_().f_35977_ : -1,
                player.m_36335_().m_41519_(stack.m_41720_()), state);
    }

    private static Map<String, Double> armState(Player player) {
        if (armFailed) return Map.of();
        try {
            // Marked checked before the lookup, so the lookup runs once, and armFailed stops any
            // retry after a failure.
            if (!armChecked) {
                armChecked = true;
                var type = Class.forName(
                        "net.gqstavo.armamentarium.network.ArmamentariumModVariables");
                armCapability = (Capability<?>) type.getField("PLAYER_VARIABLES").get(null);
            }
            // A player without the capability reads as empty state.
            var state = player.getCapability(armCapability).resolve().orElse(null);
            if (state == null) return Map.of();
            var values = new HashMap<String, Double>();
            for (var name : FIELDS) {
                var field = stateFields.get(name);
                if (field == null) {
                    // Fields are resolved on the first state object's class and cached by name.
                    field = state.getClass().getField(name);
                    stateFields.put(name, field);
                }
                var value = field.get(state);
                // Booleans become 1.0 or 0.0, and other values are read as numbers.
                values.put(name, value instanceof Boolean b ? (b ? 1.0 : 0.0)
                        : ((Number) value).doubleValue());
            }
            return values;
        } catch (ReflectiveOperationException | LinkageError e) {
            // One failure turns off all armamentarium state, leaving only cooldown-based
            // detection.
            armFailed = true;
            warn(e);
            return Map.of();
        }
    }

    public static void reset() {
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
