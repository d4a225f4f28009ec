// Stand-in for Minecraft's Minecraft: the client instance holding the player, world, screen,
// options, game mode, renderers and managers that the mod reaches.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /** What the outside mods run on each client tick, before its end. */
    public static final List<Runnable> TICKERS = new ArrayList<>();
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final TextureAtlas blockAtlas = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS);
    private final ModelManager modelManager = new ModelManager(blockAtlas);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ItemColors itemColors = new ItemColors();
    private final IntegratedServer singleplayerServer = new IntegratedServer();
    private float partialTick;

    public Minecraft() {
        instance = this;
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() { return instance; }

    /** Only a pause menu over a single-player game that is not open to LAN pauses it. */
    public boolean isPaused() {
        // Minecraft also requires a running single-player server before a pause screen pauses;
        // this stub always holds a server object, so any unpublished pause screen pauses here.
        return screen != null && screen.isPauseScreen() && !singleplayerServer.isPublished();
    }

    public float getFrameTime() { return partialTick; }
    public void setFrameTime(float partialTick) { this.partialTick = partialTick; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public SoundManager getSoundManager() { return soundManager; }
    public ModelManager getModelManager() { return modelManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public ItemColors getItemColors() { return itemColors; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        // The argument is ignored and every atlas name gives the block atlas's sprites, while
        // Minecraft looks up the atlas that is named.
        return blockAtlas::getSprite;
    }

    /**
     * One client tick in vanilla's order: tick start, the hand's equip tick, key handling, the
     * player's tick, the outside mods' own ticks, tick end.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (player != null && !isPaused()) {
            gameRenderer.itemInHandRenderer.tick();
            if (screen == null) handleKeybinds();
            player.tick();
        }
        TICKERS.forEach(Runnable::run);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Clicks queued on attack and use run now; a use in progress is released once the use key is up. */
    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) {
            if (!player.isUsingItem()) startAttack();
        }
        while (options.keyUse.consumeClick()) {
            if (!player.isUsingItem()) startUseItem();
        }
        // Minecraft also repeats a use every four ticks while the use key is held and keeps
        // breaking a block while attack is held; this stub acts on queued clicks only.
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
    }

    /** Right click: use on what the crosshair is on, then use the item itself, main hand first. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            // Forge swings the hand when a cancelled click event asks for it, which it does by
            // default; this stub returns without swinging.
            if (clickCancelled(1, hand)) return;
            InteractionResult result = InteractionResult.PASS;
            if (hitResult instanceof EntityHitResult entity) {
                result = gameMode.interactAt(player, entity.getEntity(), entity, hand);
                if (!result.consumesAction()) result = gameMode.interact(player, entity.getEntity(), hand);
            } else if (hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK) {
                result = gameMode.useItemOn(player, hand, block);
            }
            if (!result.consumesAction() && !player.getItemInHand(hand).isEmpty()) result = gameMode.useItem(player, hand);
            if (result.consumesAction()) {
                if (result == InteractionResult.SUCCESS) player.swing(hand);
                return;
            }
        }
    }

    /** Left click: attacks what the crosshair is on and swings the main hand. */
    private boolean startAttack() {
        if (player == null) return false;
        if (clickCancelled(0, InteractionHand.MAIN_HAND)) return false;
        boolean hit = hitResult instanceof EntityHitResult;
        if (hitResult instanceof EntityHitResult entity) gameMode.attack(player, entity.getEntity());
        player.swing(InteractionHand.MAIN_HAND);
        return hit;
    }

    /** Forge's interaction event for a click. */
    private boolean clickCancelled(int button, InteractionHand hand) {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button, hand);
        if (!MinecraftForge.EVENT_BUS.post(event)) return false;
        return true;
    }
}
