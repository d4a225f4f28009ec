/*
 * Drives the first-person animation of supported drink and food items through one static state
 * machine over BottleMotion.Action, which renderers read through action, age, renderStack and the
 * two shared springs. start() and placed() begin a gesture, and tick() advances it once per client
 * tick, playing sound cues whenever the authored time crosses a cue tick. For a drink, tick()
 * issues the real useItem partway through, so the game still times consumption. cancel(),
 * finishGesture(), beginPresentation() and completePresentation() end a gesture or chain it into a
 * STOW or DRAW, leaving presented and lastBottle set while a supported item stays in hand.
 * updateMotion() turns player velocity, turning and landing into impulses for SLOSH and MOVEMENT.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.math.AnimationPlayback;
import com.belbevex.drinkanim.math.AnimationSoundTimeline;
import com.belbevex.drinkanim.math.BottleMotion;
import com.belbevex.drinkanim.math.ContainerAnimations;
import com.belbevex.drinkanim.math.DrinkCatalog;
import com.belbevex.drinkanim.math.DrinkMotion;
import com.belbevex.drinkanim.math.DrinkProfile;
import com.belbevex.drinkanim.math.EatingVariants;
import com.belbevex.drinkanim.math.InertialGestures;
import com.belbevex.drinkanim.math.LiquidSurface;
import com.belbevex.drinkanim.math.Locomotion;
import com.belbevex.drinkanim.math.MaotaiOpening;
import com.belbevex.drinkanim.math.PlacementMotion;
import com.belbevex.drinkanim.math.RimDrinkMotion;
import com.belbevex.drinkanim.math.SloshSpring;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Owns active and resting bottle state. Vanilla food timing is retained; only food presentation changes.
 */
public final class DrinkController {
  /**
   * Liquid spring fed by updateMotion while something is held or animating; it is reset whenever
   * nothing is held or the player is gone.
   */
  public static final SloshSpring SLOSH = new SloshSpring();
  public static final Locomotion MOVEMENT = new Locomotion();

  /**
   * Current gesture; IDLE means nothing is animating, although a bottle may still be resting in
   * hand through presented.
   */
  private static BottleMotion.Action action = BottleMotion.Action.IDLE;
  /**
   * Tick counter of the current action: 0 after start(), 1 after placed() or beginPresentation(),
   * and -20 for a drink while UprightBaguetteRenderer is active, so it can be negative.
   */
  private static int age;
  /**
   * Hotbar slot captured at the start; tick() cancels a DRINK or INSPECT when the selection moves
   * off it.
   */
  private static int slot;
  /**
   * Use duration of the snapshot, at least 1; it sizes the sip window in AnimationPlayback and
   * BottleMotion.
   */
  private static int duration = 16;
  private static int soundCooldown;
  /**
   * Set only after tick() has issued useItem and the game accepted it; cancel() releases the use
   * only when this is set.
   */
  private static boolean ownsUse;
  private static boolean holding;
  private static boolean wasGround;
  private static boolean replacementAvailable;
  private static boolean presented;
  /**
   * Copy of the animated stack, so rendering keeps showing it even if the hand contents change
   * mid-gesture.
   */
  private static ItemStack snapshot = ItemStack.EMPTY;
  private static ItemStack lastBottle = ItemStack.EMPTY;
  private static Vec3 previousVelocity = Vec3.ZERO;
  private static float previousYaw;
  private static float previousPitch;
  private static final EatingVariants EATING_VARIANTS = new EatingVariants(new Random());
  private static int eatingVariant;
  /**
   * Last age computed for a food profile, handed back unchanged while the game is paused so food
   * poses freeze.
   */
  private static double lastFoodAge;
  private static final PlacementMotion.Track PLACEMENT = new PlacementMotion.Track();
  /**
   * Set when a placement ends with nothing to replace it; cleared by a DRAW,
   * completePresentation() and resetAll().
   */
  private static boolean hidePlacedItem;

  public static BottleMotion.Pose placementPose(double tick) {
    // Samples the placement track with the profile of the stack currently being rendered.
    return PLACEMENT.sample(profile(), tick);
  }

  public static boolean hidePlacedItem(double tick) {
    // Hidden either by the flag or, during PLACE, when PlacementMotion reports the bottle
    // invisible at this tick given whether a replacement exists.
    return hidePlacedItem
        || (action == BottleMotion.Action.PLACE && !PlacementMotion.bottleVisible(tick, replacementAvailable));
  }

  private static boolean localPauseMenu(Minecraft mc) {
    // True only for a pause screen in an unpublished singleplayer world; tick() halts on it, while
    // shouldHoldUse still keeps the drink's use held.
    return mc.screen != null && mc.screen.isPauseScreen() && mc.getSingleplayerServer() != null
        && !mc.getSingleplayerServer().isPublished();
  }

  public static int eatingVariant() {
    return eatingVariant;
  }

  public static boolean supports(ItemStack stack) {
    // An item is supported only if its registry key string has a DrinkCatalog entry; empty stacks
    // are rejected before the lookup.
    return !stack.isEmpty()
        && DrinkCatalog.find(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()) != null;
  }

  public static DrinkProfile profile(ItemStack stack) {
    DrinkProfile profile = DrinkCatalog.find(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    // Unknown items fall back to the ORANGE profile so callers always get a profile.
    return profile == null ? DrinkCatalog.ORANGE : profile;
  }

  public static DrinkProfile profile() {
    LocalPlayer player = Minecraft.getInstance().player;
    // Resolves through renderStack, so during a gesture this is the snapshot's profile rather than
    // whatever the hand now holds.
    return profile(renderStack(player == null ? ItemStack.EMPTY : player.getMainHandItem()));
  }

  public static boolean active() {
    return action != BottleMotion.Action.IDLE;
  }

  public static boolean customFoodUse() {
    Minecraft mc = Minecraft.getInstance();
    // Custom food presentation applies only to a first-person DRINK of a food profile with the mod
    // enabled.
    return action == BottleMotion.Action.DRINK && mc.player != null && mc.options.getCameraType().isFirstPerson()
        && DrinkConfig.ENABLED.get() && profile().food();
  }

  /** Also true while a bottle rests in hand between gestures. */
  public static boolean renderable() { return active() || presented; }

  public static boolean vanillaUseActive() {
    Minecraft mc = Minecraft.getInstance();
    // Detects the game's own use of a supported main-hand item while this controller runs no
    // gesture.
    return !active() && mc.player != null && mc.player.isUsingItem()
        && mc.player.getUsedItemHand() == InteractionHand.MAIN_HAND && supports(mc.player.getUseItem());
  }

  public static BottleMotion.Action action() { return action; }
  public static double age(float partial) {
    DrinkProfile profile = profile();
    // While paused, food returns the cached age so the pose does not move with the partial tick.
    if (profile.food() && Minecraft.getInstance().isPaused()) return lastFoodAge;
    // age was already advanced this tick, so age - 1 + partial interpolates between ticks; for
    // example age 10 at partial 0.5 gives 9.5. The upright baguette drink uses this raw time,
    // negatives included, while other paths clamp it at 0 and map it to authored time.
    double age = UprightBaguetteRenderer.active() && action == BottleMotion.Action.DRINK
        ? DrinkController.age - 1 + partial
        : AnimationPlayback.authored(profile, action, Math.max(0f, DrinkController.age - 1 + partial), duration);
    if (profile.food()) lastFoodAge = age;
    return age;
  }
  public static int duration() { return duration; }
  public static boolean replacementAvailable() {
    // Replacement is never reported while a PunchyBaguette eat is in progress.
    return replacementAvailable && !PunchyBaguette.eating();
  }

  public static ItemStack renderStack(ItemStack current) {
    // Priority: the snapshot during a gesture, then the resting bottle, then the current hand
    // item.
    return active() ? snapshot : presented ? lastBottle : current;
  }

  public static boolean shouldHoldUse() {
    Minecraft mc = Minecraft.getInstance();
    // The use is held only while this controller owns it during a DRINK on the same slot with a
    // supported main-hand item, and for at most 5 ticks past sip end; with sipEnd 40 that is up to
    // age 45.
    return ownsUse && action == BottleMotion.Action.DRINK
        && (mc.screen == null || localPauseMenu(mc))
        && mc.player != null && mc.player.getInventory().selected == slot
        && supports(mc.player.getMainHandItem()) && mc.player.getUsedItemHand() == InteractionHand.MAIN_HAND
        && age <= AnimationPlayback.sipEnd(profile(), duration) + 5;
  }

  public static void start(BottleMotion.Action requested) {
    Minecraft mc = Minecraft.getInstance();
    // Gestures start only in first person, with no screen open, the mod enabled, a non-spectator
    // player and a supported main-hand item.
    if (mc.player == null || mc.gameMode == null || mc.screen != null || !DrinkConfig.ENABLED.get()
        || !mc.options.getCameraType().isFirstPerson() || mc.player.isSpectator() || !supports(mc.player.getMainHandItem())) return;
    // PunchyBaguette may claim the request first, in which case nothing else happens.
    if (!mc.player.isUsingItem() && PunchyBaguette.start(requested)) return;
    // Requests are ignored during transitions and while a handoff is pending, so these motions
    // always play out.
    if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW
        || action == BottleMotion.Action.PLACE || VanillaHandoff.active() || PunchyHandoff.pendingCustom()) return;
    // A second request while a gesture runs cancels it instead of restarting.
    if (active()) { cancel(); return; }
    // If the resting bottle no longer matches the hand, tick() must first stow it or draw the new
    // item.
    if (presented && !ItemStack.isSameItemSameTags(lastBottle, mc.player.getMainHandItem())) return;
    if (mc.player.isUsingItem()) return;
    snapshot = mc.player.getMainHandItem().copy();
    duration = Math.max(1, snapshot.getUseDuration());
    // Items whose use takes more than 200 ticks are not animated.
    if (duration > 200) return;
    slot = mc.player.getInventory().selected;
    DrinkAudio.stopAll();
    action = requested; age = 0; ownsUse = false; replacementAvailable = false; presented = true;
    // The upright baguette drink begins 20 ticks early, giving its raw age a lead-in before 0.
    if (requested == BottleMotion.Action.DRINK && UprightBaguetteRenderer.active()) age = -20;
    if (requested == BottleMotion.Action.DRINK) eatingVariant = EATING_VARIANTS.next();
    lastBottle = snapshot.copy();
    if (requested == BottleMotion.Action.INSPECT) DrinkAudio.playInspection("cloth", 0.06f, 1.0f);
    else DrinkAudio.play("cloth", 0.4f, 1.0f);
  }

  /** Starts the placement motion for a stack that was just placed. */
  public static void placed(ItemStack used) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.screen != null || !DrinkConfig.ENABLED.get() || !supports(used)
        || !mc.options.getCameraType().isFirstPerson()) return;
    if (PunchyBaguette.available(used) && !active()) return;
    DrinkAudio.stopAll();
    // If a placement is already running, its current interpolated time is passed to restart;
    // otherwise the track starts fresh.
    if (action == BottleMotion.Action.PLACE) PLACEMENT.restart(Math.max(0f, age - 1 + mc.getFrameTime()));
    else PLACEMENT.reset();
    action = BottleMotion.Action.PLACE; age = 1; ownsUse = false; hidePlacedItem = false; snapshot = used.copy();
    slot = mc.player.getInventory().selected;
    // A replacement exists when the hand still holds the same item after placing, for example the
    // remainder of a stack.
    replacementAvailable = !mc.player.getMainHandItem().isEmpty()
        && ItemStack.isSameItemSameTags(used, mc.player.getMainHandItem());
    presented = true; lastBottle = used.copy();
  }

  public static void tick() {
    Minecraft mc = Minecraft.getInstance();
    // With no living player or the mod disabled, every piece of state, both springs and the
    // compatibility hook are cleared.
    if (mc.player == null || !mc.player.isAlive() || !DrinkConfig.ENABLED.get()) {
      resetAll();
      holding = false; SLOSH.reset(); MOVEMENT.reset(0.0);
      FirstPersonCompat.update(false);
      return;
    }
    // Nothing advances while paused, including on the local pause menu.
    if (mc.isPaused() || localPauseMenu(mc)) return;
    UprightBaguetteRenderer.tick();
    PunchyBaguette.tick();
    boolean customHold = PunchyBaguette.customHold(mc.player.getMainHandItem());
    // While VanillaHandoff is active it owns the tick; when its tick returns true, a DRAW of the
    // held item begins.
    if (VanillaHandoff.active()) {
      FirstPersonCompat.update(mc.options.getCameraType().isFirstPerson());
      if (VanillaHandoff.tick(mc.player.getMainHandItem(), customHold)) beginPresentation(BottleMotion.Action.DRAW, mc.player.getMainHandItem());
      return;
    }
    // A resting bottle that no longer matches a new custom-held item is stowed first; the new item
    // is drawn after the stow completes.
    if (action == BottleMotion.Action.IDLE && presented && customHold && !lastBottle.isEmpty()
        && !ItemStack.isSameItemSameTags(lastBottle, mc.player.getMainHandItem())) {
      beginPresentation(BottleMotion.Action.STOW, lastBottle);
      return;
    }

    FirstPersonCompat.update((customHold || active() || presented) && mc.options.getCameraType().isFirstPerson());
    // Springs only run while something is held or shown; otherwise they are reset to the current
    // walk distance.
    if (!customHold && !active() && !presented) {
      holding = false;
      SLOSH.reset();
      MOVEMENT.reset(mc.player.walkDist);
    } else {
      updateMotion(mc);
    }
    if (action == BottleMotion.Action.PLACE) {
      age++;
      // After PlacementMotion.TICKS the placed item is stowed if the hand no longer holds it, and
      // hidden when nothing replaces it; otherwise the new hand stack rests in place.
      if (age > PlacementMotion.TICKS) {
        if (!customHold || !ItemStack.isSameItemSameTags(snapshot, mc.player.getMainHandItem())) {
          hidePlacedItem = !replacementAvailable;
          beginPresentation(BottleMotion.Action.STOW, snapshot);
          return;
        }
        presented = customHold && ItemStack.isSameItemSameTags(snapshot, mc.player.getMainHandItem());
        lastBottle = presented ? mc.player.getMainHandItem().copy() : ItemStack.EMPTY;
        snapshot = ItemStack.EMPTY;
        action = BottleMotion.Action.IDLE; age = 0; replacementAvailable = false;
      }
      return;
    }
    if (action == BottleMotion.Action.IDLE) {
      if (customHold && !presented) {
        // An unpresented custom item is drawn through PunchyHandoff once it is ready, or the
        // vanilla hand is lowered when PunchyHandoff is unavailable.
        if (PunchyHandoff.available()) {
          if (PunchyHandoff.ready()) beginPresentation(BottleMotion.Action.DRAW, mc.player.getMainHandItem());
        } else VanillaHandoff.lower();
      } else if (!customHold && presented && !lastBottle.isEmpty()) {
        beginPresentation(BottleMotion.Action.STOW, lastBottle);
      }
      return;
    }
    if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW) {
      age++;
      // DRAW and STOW run for their authored length, then completePresentation() decides what
      // follows.
      if (age > AnimationPlayback.ticks(profile(), action, duration)) completePresentation(customHold);
      return;
    }
    // A screen, third person or a slot change cancels a running DRINK or INSPECT.
    if (mc.screen != null || !mc.options.getCameraType().isFirstPerson() || mc.player.getInventory().selected != slot) { cancel(); return; }
    if (mc.isPaused()) return;
    int sipEnd = AnimationPlayback.sipEnd(profile(), duration);
    // The real use starts duration ticks before sip end so the game's consumption finishes on it;
    // with sipEnd 60 and duration 32, useItem is issued at age 28.
    int drinkStart = sipEnd - duration;
    // Before the use starts, a changed hand item cancels the drink; afterwards consumption is
    // expected to change the stack.
    if (action == BottleMotion.Action.DRINK && age < drinkStart && !ItemStack.isSameItemSameTags(snapshot, mc.player.getMainHandItem())) { cancel(); return; }
    if (action == BottleMotion.Action.INSPECT && !ItemStack.isSameItemSameTags(snapshot, mc.player.getMainHandItem())) { cancel(); return; }
    // Authored time before and after the increment brackets this tick, and a cue fires only when a
    // cue tick lies between them.
    double previousAge = AnimationPlayback.authored(profile(), action, age, duration);
    age++;
    double authoredAge = AnimationPlayback.authored(profile(), action, age, duration);
    if (action == BottleMotion.Action.INSPECT) {
      for (AnimationSoundTimeline.Cue cue : AnimationSoundTimeline.inspection(profile()))
        if (AnimationPlayback.crossed(previousAge, authoredAge, cue.tick()))
          DrinkAudio.playInspection(cue.event(), cue.volume(), cue.pitch());
      if (age >= AnimationPlayback.ticks(profile(), action, duration)) finishGesture();
      return;
    }
    // Opening sounds depend on the container type, placed at authored ticks; a twist cap sounds at
    // 16 and at the seal break, pitched lower before tick 24.
    if (profile().cork() || profile().jam()) {
      if (AnimationPlayback.crossed(previousAge, authoredAge, 18)) DrinkAudio.play("cork_pull", 0.3f, 0.96f);
      if (AnimationPlayback.crossed(previousAge, authoredAge, BottleMotion.CORK_RELEASE)) DrinkAudio.play("cork", 0.65f, 0.94f);
    } else if (profile().style() == DrinkProfile.Style.BEER) {
      if (AnimationPlayback.crossed(previousAge, authoredAge, 27)) DrinkAudio.play("cap_release", 0.3f, 1.2f);
    } else if (profile().can()) {
      if (AnimationPlayback.crossed(previousAge, authoredAge, 24)) DrinkAudio.play("can_open", 0.48f, 1f);
    } else if (!profile().cup() && !profile().food()) {
      int sealBreak = MaotaiOpening.owns(profile()) ? 26 : 25;
      if (AnimationPlayback.crossed(previousAge, authoredAge, 16) || AnimationPlayback.crossed(previousAge, authoredAge, sealBreak))
        DrinkAudio.play("cap_twist", 0.3f, authoredAge < 24 ? 1.06f : 1.12f);
      if (AnimationPlayback.crossed(previousAge, authoredAge, 33)) DrinkAudio.play("cap_release", 0.24f, 1.12f);
    }
    if (age == drinkStart) {
      // The drink's real use is issued here; if the game rejects it or no use begins, the gesture
      // is cancelled.
      InteractionResult result = mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
      if (!result.consumesAction() || !mc.player.isUsingItem()) { cancel(); return; }
      ownsUse = true;
    }
    if (ownsUse) {
      boolean stillUsing = mc.player.isUsingItem() && mc.player.getUsedItemHand() == InteractionHand.MAIN_HAND;
      if (!stillUsing) {
        ownsUse = false;
        // A use that ends more than 2 ticks before sip end counts as interrupted; otherwise age
        // jumps to at least sipEnd and a replacement is offered if a supported item remains in
        // hand.
        if (age < sipEnd - 2) { cancel(); return; }
        age = Math.max(age, sipEnd); replacementAvailable = supports(mc.player.getMainHandItem());
      } else {
        if (!supports(mc.player.getUseItem())) { cancel(); return; }
        // Give up the held use once it runs past the sip window.
        if (age > sipEnd + 5) { cancel(); return; }
      }
    }
    // Once past sip end without a held use, a still-supported hand item becomes the replacement.
    if (!ownsUse && age >= sipEnd && !replacementAvailable && supports(mc.player.getMainHandItem())) replacementAvailable = true;
    if (AnimationPlayback.crossed(previousAge, authoredAge, BottleMotion.RAISE_TICKS)) DrinkAudio.play("cloth", 0.12f, 1f);
    if (!profile().food()) for (AnimationSoundTimeline.Cue cue : AnimationSoundTimeline.drinking(profile(), duration))
      if (AnimationPlayback.crossed(previousAge, authoredAge, cue.tick()))
        DrinkAudio.play(cue.event(), cue.volume(), cue.pitch());
    // Cloth cues follow the raise and sip at fixed offsets (6 and 22 for jam, else 18 and 41); the
    // second plays only when a replacement exists.
    if (AnimationPlayback.crossed(previousAge, authoredAge, BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration) + (profile().jam() ? 6 : 18))
        || (AnimationPlayback.crossed(previousAge, authoredAge, BottleMotion.RAISE_TICKS + BottleMotion.sipTicks(duration) + (profile().jam() ? 22 : 41))
        && replacementAvailable)) DrinkAudio.play("cloth", 0.22f, 1f);
    // An eating PunchyBaguette returns to its own hold 12 ticks after sip end; other gestures
    // finish at their authored length.
    if (PunchyBaguette.eating() && age >= sipEnd + 12) returnToPunchy();
    else if (age >= AnimationPlayback.ticks(profile(), action, duration)) finishGesture();
  }

  private static void updateMotion(Minecraft mc) {
    if (mc.isPaused()) return;
    LocalPlayer player = mc.player;
    Vec3 velocity = player.getDeltaMovement();
    // On the first held tick the previous values are seeded, so the first velocity delta and turn
    // are zero.
    if (!holding) { previousVelocity = velocity; previousYaw = player.getYRot();
      previousPitch = player.getXRot(); wasGround = player.onGround(); holding = true; MOVEMENT.reset(player.walkDist); }
    Vec3 delta = velocity.subtract(previousVelocity);
    double yaw = Math.toRadians(player.getYRot());
    // Wrapping keeps the turn within -180 to 180, so turning from 359 to 1 degree counts as 2
    // rather than -358.
    double turn = Mth.wrapDegrees(player.getYRot() - previousYaw);
    double pitchChange = LiquidSurface.viewPitch(profile(), player.getXRot())
        - LiquidSurface.viewPitch(profile(), previousPitch);
    // Project the change in velocity onto the viewer's side and forward axes.
    double side = delta.x * Math.cos(yaw) + delta.z * Math.sin(yaw);
    double depth = -delta.x * Math.sin(yaw) + delta.z * Math.cos(yaw);
    double speed = Math.min(0.4d, velocity.horizontalDistance());
    MOVEMENT.tick(player.walkDist, speed, player.onGround(), player.isSprinting(), delta.y, turn);
    double gaitImpulse = LiquidSurface.walkingImpulse(player.walkDist, speed, player.onGround());
    // A landing impact applies only on the tick the player touches ground: a previous vertical
    // speed of -0.5 gives 0.225, capped at 0.3.
    double impact = !wasGround && player.onGround() ? Math.min(0.3d, Math.abs(previousVelocity.y) * 0.45d) : 0d;
    double configuredStrength = DrinkConfig.STRENGTH.get();
    // Fixed impulses at chosen ages give the inspection shakes and the drink's opening a small
    // kick.
    double gestureImpulse = action == BottleMotion.Action.INSPECT && !profile().food()
        && (age == 22 || age == 38 || age == 54 || age == 70) ? 0.05d
        : action == BottleMotion.Action.DRINK && age == 27 ? 0.10d : 0d;
    if (ContainerAnimations.owns(profile())) {
      gestureImpulse = 0;
      // For container animations, the impulses of every whole authored tick crossed this tick are
      // summed; going from 10.4 to 12.1 adds ticks 11 and 12.
      int before = (int) Math.floor(AnimationPlayback.authored(profile(), action, Math.max(0, age - 1), duration));
      int now = (int) Math.floor(AnimationPlayback.authored(profile(), action, age, duration));
      for (int tick = before + 1; tick <= now; tick++) gestureImpulse += ContainerAnimations.gestureImpulse(profile(), action, tick);
    }
    double ambientX = gestureImpulse, ambientZ = gestureImpulse * 0.6d;
    if (action == BottleMotion.Action.INSPECT && !profile().food()) {
      double inspectionAge = AnimationPlayback.authored(profile(), action, age, duration) - (profile().jam() ? 2 : 0);
      ambientX += InertialGestures.liquid(profile(), inspectionAge, 0);
      ambientZ += InertialGestures.liquid(profile(), inspectionAge, 2);
    }
    // The liquid lags behind the body, so the body impulse is inverted.
    SLOSH.tick((-side * 1.2d - turn * 0.007d + gaitImpulse + impact * 0.6d + ambientX) * configuredStrength,
        (-depth * 1.2d - pitchChange * 0.006d - delta.y * 0.16d - gaitImpulse * 0.7d + impact + ambientZ)
            * configuredStrength);
    // After a slosh sound, at least 24 ticks pass before the next one.
    if (soundCooldown > 0) soundCooldown--;
    if (mc.screen == null && !profile().jam() && !profile().food() && !active() && !vanillaUseActive()
        && soundCooldown == 0 && (impact > 0.07d || SLOSH.energy() > 0.35d)) {
      // Volume grows with spring energy, 0.10 + energy * 0.20 capped at 0.35 (energy 0.5 gives
      // 0.2); pitch cycles through 1.00, 1.03 and 1.06 by tick count.
      DrinkAudio.play("slosh", (float) Math.min(0.35d, 0.10d + SLOSH.energy() * 0.20d), 1.0f + (player.tickCount % 3) * 0.03f);
      soundCooldown = 24;
    }
    // Stored for the next tick's deltas and landing check.
    previousVelocity = velocity; previousYaw = player.getYRot(); previousPitch = player.getXRot(); wasGround = player.onGround();
  }

  public static void cancel() {
    Minecraft mc = Minecraft.getInstance();
    DrinkAudio.stopAll();
    PunchyBaguette.cancelRequest();
    // PLACE, DRAW and STOW cannot be cancelled and finish through tick(), though sounds and the
    // punchy request still stop.
    if (action == BottleMotion.Action.PLACE) return;
    if (action == BottleMotion.Action.DRAW || action == BottleMotion.Action.STOW) return;
    boolean owned = ownsUse;
    ownsUse = false;
    // The snapshot is copied before finishGesture() or beginPresentation() overwrite it.
    ItemStack old = snapshot.copy();
    boolean holdingSupported = mc.player != null && supports(mc.player.getMainHandItem());
    // The game's use is released only if this controller started it.
    if (owned && mc.player != null && mc.gameMode != null) mc.gameMode.releaseUsingItem(mc.player);
    if (PunchyBaguette.eating()) {
      UprightBaguetteRenderer.recover();
      clearPunchyEating();
      return;
    }
    // The animated item is stowed when the hand no longer holds it; otherwise the gesture ends in
    // place.
    if (supports(old) && (!holdingSupported || !ItemStack.isSameItemSameTags(old, mc.player.getMainHandItem())))
      beginPresentation(BottleMotion.Action.STOW, old);
    else finishGesture();
  }

  private static void beginPresentation(BottleMotion.Action next, ItemStack stack) {
    DrinkAudio.stopAll();
    action = next; age = 1; ownsUse = false; replacementAvailable = false; snapshot = stack.copy();
    // A DRAW clears presented so the snapshot renders through active() instead of lastBottle.
    if (next == BottleMotion.Action.DRAW) {
      presented = false;
      hidePlacedItem = false;
    }
    DrinkAudio.play("cloth", 0.22f, next == BottleMotion.Action.DRAW ? 1.04f : 0.96f);
  }

  private static void completePresentation(boolean customHold) {
    boolean draw = action == BottleMotion.Action.DRAW;
    ItemStack shown = snapshot.copy();
    LocalPlayer player = Minecraft.getInstance().player;
    // A finished draw whose item has left the hand is turned straight into a stow of it.
    if (draw && (!customHold || !ItemStack.isSameItemSameTags(shown, player.getMainHandItem()))) {
      beginPresentation(BottleMotion.Action.STOW, shown);
      return;
    }
    // A finished stow with a custom item now in hand draws that item next.
    if (!draw && customHold) { beginPresentation(BottleMotion.Action.DRAW, player.getMainHandItem()); return; }
    // After a stow, the hand goes back to PunchyHandoff if it takes it, else to VanillaHandoff.
    if (!draw && !PunchyHandoff.raise()) VanillaHandoff.raise(player.getMainHandItem());
    // Only a completed draw of a still-held item leaves a bottle resting.
    presented = draw && customHold;
    lastBottle = presented ? shown : ItemStack.EMPTY;
    action = BottleMotion.Action.IDLE; ownsUse = false; replacementAvailable = false; age = 0; snapshot = ItemStack.EMPTY;
    hidePlacedItem = false;
  }

  private static void returnToPunchy() {
    clearPunchyEating();
    UprightBaguetteRenderer.reset();
    // Ends the eat and gives control back to the punchy hold without a stow.
    PunchyHandoff.resumeInPlace();
  }

  private static void clearPunchyEating() {
    DrinkAudio.stopAll();
    PunchyBaguette.reset();
    action = BottleMotion.Action.IDLE; ownsUse = false; replacementAvailable = false; presented = false; age = 0; snapshot = ItemStack.EMPTY;
    lastBottle = ItemStack.EMPTY;
  }

  private static void finishGesture() {
    DrinkAudio.stopAll();
    LocalPlayer player = Minecraft.getInstance().player;
    // If the hand now holds a different supported item, the animated one is stowed first;
    // otherwise the current supported hand item rests.
    if (player != null && supports(player.getMainHandItem()) && !ItemStack.isSameItemSameTags(snapshot, player.getMainHandItem())) { beginPresentation(BottleMotion.Action.STOW, snapshot); return; }
    presented = player != null && supports(player.getMainHandItem());
    if (presented) lastBottle = player.getMainHandItem().copy();
    else lastBottle = ItemStack.EMPTY;
    action = BottleMotion.Action.IDLE; ownsUse = false; replacementAvailable = false; age = 0; snapshot = ItemStack.EMPTY;
  }

  public static BottleMotion.Camera renderCamera(float partial) {
    // No camera motion during a rim beverage drink, handoffs, food, or DRAW, STOW and PLACE; other
    // actions blend the drink camera with movement sway.
    if (RimDrinkMotion.beverage(profile()) && action() == BottleMotion.Action.DRINK)
      return new BottleMotion.Camera(0d, 0d, 0d);
    if (!VanillaHandoff.active() && PunchyHandoff.phase().isEmpty() && !profile().food()
        && action() != BottleMotion.Action.DRAW && action() != BottleMotion.Action.STOW
        && action() != BottleMotion.Action.PLACE) {
      return MOVEMENT.camera(partial, DrinkMotion.camera(profile(), action(), age(partial), duration(), eatingVariant),
          DrinkMotion.movementCameraStrength(action()));
    }
    return new BottleMotion.Camera(0d, 0d, 0d);
  }

  private static void resetAll() {
    // Clears every piece of gesture state and resets each collaborator, used when the player is
    // missing or dead or the mod is disabled.
    DrinkAudio.stopAll(); VanillaHandoff.reset(); PunchyBaguette.reset(); UprightBaguetteRenderer.reset(); lastFoodAge = 0; hidePlacedItem = false; PLACEMENT.reset(); action = BottleMotion.Action.IDLE; ownsUse = false; replacementAvailable = false; presented = false; age = 0; snapshot = ItemStack.EMPTY; lastBottle = ItemStack.EMPTY;
  }
}
