// Part of the stand-in host (not a Minecraft class): the script commands that play the player's
// and the game's part: what is held, keys and mouse, ticks, placing, tooltip, motion, view, state.
package net.minecraft.client.main;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.lwjgl.glfw.GLFW;

public final class PlayerCommands implements Script.Commands {
    @Override
    public void register() {
        Script.add("hold", words -> hold(InteractionHand.MAIN_HAND, words));
        Script.add("offhand", words -> hold(InteractionHand.OFF_HAND, words));
        Script.add("slot", words -> mc().player.getInventory().selected = Integer.parseInt(words[0]));
        Script.add("key", PlayerCommands::key);
        Script.add("mouse", PlayerCommands::mouse);
        Script.add("bind", PlayerCommands::bind);
        Script.add("aim", words -> mc().hitResult = switch (words[0]) {
            case "block" -> blockAhead();
            case "entity" -> new EntityHitResult(new Entity(mc().level));
            default -> null;
        });
        Script.add("tick", words -> {
            int ticks = words.length > 0 ? Integer.parseInt(words[0]) : 1;
            for (int i = 0; i < ticks; i++) mc().tick();
        });
        // As a right click on a block: the block goes where the crosshair is.
        Script.add("place", words -> {
            // Only the main hand places an item here. The game's right click tries the main hand
            // first and then the off hand.
            if (!(mc().hitResult instanceof BlockHitResult block)) throw new IllegalStateException("no block aimed at");
            mc().gameMode.useItemOn(mc().player, InteractionHand.MAIN_HAND, block);
        });
        Script.add("tooltip", words -> tooltip());
        Script.add("sound", words -> {
            Vec3 at = mc().player.position().add(words.length > 3 ? vec(words, 1) : Vec3.ZERO);
            mc().level.playLocalSound(at.x, at.y, at.z, SoundEvent.createVariableRangeEvent(ResourceLocation.parse(words[0])),
                SoundSource.PLAYERS, 1f, 1f);
        });
        Script.add("move", words -> mc().player.setDeltaMovement(vec(words, 0)));
        Script.add("look", words -> {
            mc().player.setYRot(Float.parseFloat(words[0]));
            mc().player.setXRot(Float.parseFloat(words[1]));
        });
        Script.add("ground", words -> mc().player.setOnGround(on(words)));
        Script.add("sprint", words -> mc().player.setSprinting(on(words)));
        Script.add("screen", words -> {
            // This sets the field directly, so none of Minecraft.setScreen's other work runs, such
            // as the new screen's init and the release of the mouse. Only the key release copied
            // below happens.
            mc().screen = switch (words[0]) {
                case "inventory" -> new Screen(false);
                case "pause" -> new Screen(true);
                default -> null;
            };
            // An open screen takes the keyboard: held keys and pending clicks are dropped.
            if (mc().screen != null) KeyMapping.releaseAll();
        });
        Script.add("view", words -> mc().options.setCameraType(
            "third".equals(words[0]) ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON));
        Script.add("state", words -> {
            try {
                state();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        Script.add("logout", words -> {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc().player));
            mc().player = null;
            Out.print("logout");
        });
    }

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** A block one step ahead of the player's eyes. */
    private static BlockHitResult blockAhead() {
        return new BlockHitResult(mc().player.getEyePosition().add(mc().player.getLookAngle()), false);
    }

    private static Vec3 vec(String[] words, int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private static boolean on(String[] words) {
        return "on".equals(words[0]);
    }

    /** hold <id> [count] [drink|food|block|sword|spear|plain] [use <ticks>]; an unknown id is registered as that kind. */
    private static void hold(InteractionHand hand, String[] words) {
        int count = 1;
        int use = 32;
        String kind = "drink";
        for (int i = 1; i < words.length; i++) {
            if (words[i].equals("use")) use = Integer.parseInt(words[++i]);
            else if (words[i].matches("\\d+")) count = Integer.parseInt(words[i]);
            else kind = words[i];
        }
        ResourceLocation id = ResourceLocation.parse(words[0]);
        Item item = BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id)
            : BuiltInRegistries.ITEM.register(id, switch (kind) {
                case "food" -> new Item(UseAnim.EAT, use, true);
                case "block" -> new BlockItem(UseAnim.DRINK, use, false);
                case "sword" -> new SwordItem(6f);
                case "spear" -> new Item(UseAnim.SPEAR, use, false);
                case "plain" -> new Item(UseAnim.NONE, 0, false);
                default -> new Item(UseAnim.DRINK, use, false);
            });
        mc().player.setItemInHand(hand, count > 0 ? new ItemStack(item, count) : ItemStack.EMPTY);
    }

    /** As the keyboard handler does: the key mappings first (not under a screen), then Forge's key event. */
    private static void key(String[] words) {
        int code = keyCode(words[0]);
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
        for (int action : actions(words)) {
            if (mc().screen == null || action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(key, action == GLFW.GLFW_PRESS);
                if (action == GLFW.GLFW_PRESS) KeyMapping.click(key);
            }
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, action, 0));
        }
    }

    /** Forge's cancellable mouse event first; only a click it lets through reaches the key mappings. */
    private static void mouse(String[] words) {
        int button = mouseButton(words[0]);
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        for (int action : actions(words)) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) {
                Out.print("click cancelled " + words[0]);
                continue;
            }
            // Forge's MouseButton.Post is never posted here, although the game posts it after a
            // click has been handled.
            if (mc().screen == null || action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(key, action == GLFW.GLFW_PRESS);
                if (action == GLFW.GLFW_PRESS) KeyMapping.click(key);
            }
        }
    }

    /** bind <mapping> <key>: the controls screen's rebind, to a GLFW key name or mouse.<left|right|middle|4|5>. */
    private static void bind(String[] words) {
        KeyMapping mapping = Arrays.stream(mc().options.keyMappings).filter(m -> m.getName().equals(words[0])).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("unknown key mapping " + words[0]));
        mapping.setKey(words[1].startsWith("mouse.") ? InputConstants.Type.MOUSE.getOrCreate(mouseButton(words[1].substring(6)))
            : InputConstants.Type.KEYSYM.getOrCreate(keyCode(words[1])));
        Out.print("bind " + mapping.getName() + " " + mapping.getKey());
    }

    private static int keyCode(String name) {
        int code = InputConstants.keyCode(name);
        if (code < 0) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    private static int mouseButton(String name) {
        int button = InputConstants.mouseButton(name);
        if (button < 0) throw new IllegalArgumentException("unknown mouse button " + name);
        return button;
    }

    private static int[] actions(String[] words) {
        String action = words.length > 1 ? words[1] : "tap";
        return switch (action) {
            case "press" -> new int[] {GLFW.GLFW_PRESS};
            case "release" -> new int[] {GLFW.GLFW_RELEASE};
            default -> new int[] {GLFW.GLFW_PRESS, GLFW.GLFW_RELEASE};
        };
    }

    /** The held stack's name, then what Forge's tooltip event adds. */
    private static void tooltip() {
        ItemStack stack = mc().player.getMainHandItem();
        List<Component> lines = new ArrayList<>();
        // The first line here is the item's registry id, whereas the game's tooltip starts with
        // the item's display name.
        lines.add(Component.literal(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, mc().player, lines));
        for (Component line : lines) Out.print("tooltip " + line.getString());
    }

    /** The mod's public state, read by name as a debugger would. */
    private static void state() throws ReflectiveOperationException {
        Class<?> controller = Class.forName("com.belbevex.drinkanim.client.DrinkController", true,
            PlayerCommands.class.getClassLoader());
        Method age = controller.getMethod("age", float.class);
        Out.print("state " + controller.getMethod("action").invoke(null)
                + " renderable " + controller.getMethod("renderable").invoke(null),
            (double) age.invoke(null, 0f), ((Number) controller.getMethod("duration").invoke(null)).doubleValue());
        // What the vanilla hand shows: its item and how far it is raised.
        ItemInHandRenderer hand = mc().gameRenderer.itemInHandRenderer;
        Out.print("hand " + BuiltInRegistries.ITEM.getKey(hand.mainHandItem().getItem()), hand.mainHandHeight(1f));
    }
}
