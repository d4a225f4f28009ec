/*
 * Drives a first-person weapon skill animation through the punchy animation classes, which are
 * reached only by reflection, for held items from a fixed set of item namespaces. Each client tick
 * calls tick. It first lets a native charged use take over, then keeps a running skill clip alive
 * while its item, hand and slot stay put, and otherwise starts a new cast clip from a queued skill
 * signal. Reflective handles are resolved once in ready, and clips are built lazily and cached per
 * profile and phase. All state is static, and any reflective failure sets failed for good, clears
 * state and leaves the native animation in place.
 */
package com.belbevex.drinkanim.client;

import com.belbevex.drinkanim.DrinkConfig;
import com.belbevex.drinkanim.math.SkillChargeMotion;
import com.belbevex.drinkanim.math.WeaponSkillProfiles;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PunchySkillCharge {
  /**
   * Items outside these registry namespaces are never handled, whatever their use animation.
   */
  private static final Set<String> MODS=Set.of("armamentarium","rajswordmod","cataclysm","legendary_monsters");
  private record ClipKey(WeaponSkillProfiles.Profile profile,int phase){}
  /**
   * Built clips are cached by profile and phase so each combination is made once; record equality
   * means equal profiles share a clip.
   */
  private static final Map<ClipKey,Object> clips=new HashMap<>();
  /**
   * Identity set of every clip made here; stopOwned and tick compare the handler's current clip
   * against it, so clips started by other code are never stopped or kept alive.
   */
  private static final Set<Object> owned=Collections.newSetFromMap(new IdentityHashMap<>());
  /**
   * Reflective handles filled by ready; they stay null until it succeeds, so every use must come
   * after a true return from ready.
   */
  private static Class<?> clipType; private static Object handler,priority;
  private static Method current,playing,play,looping,arm,sourceHand,clearSource,request,discardUse,clearItemType;
  private static Method equipBusy,abortEquip,stop;
  /**
   * checked marks that ready has run once, whether it succeeded or not; failed is never cleared
   * and turns supports and tick off permanently.
   */
  private static Method blendIn,blendOut,blacklisted; private static boolean failed,checked;
  /**
   * The running skill clip: its owner, item, hand, the slot selected when it started, and the tick
   * after which it no longer counts as owned.
   */
  private static LocalPlayer owner; private static Item item; private static InteractionHand hand;
  private static WeaponSkillProfiles.Profile profile; private static int visualUntil,slot;
  /**
   * Skill signal waiting to start a clip, with the slot and expiry tick it was received under;
   * nativeHolding records that the last tick belonged to a native charged use.
   */
  private static WeaponSkillSignals.Signal pendingSkill; private static int pendingSlot,pendingUntil;
  private static boolean nativeHolding;

  /**
   * Rejects when failed, disabled, empty, edible or outside the namespaces, then excludes bows,
   * crossbows, tridents and shields. It accepts only a positive use duration with a bow, block,
   * spear or horn use animation, or a drink animation on a sword.
   */
  public static boolean supports(ItemStack stack){ if(failed||!DrinkConfig.ENABLED.get()||!DrinkConfig.PUNCHY_SKILL_CHARGE.get()||stack==null||stack.isEmpty()||stack.isEdible()||!MODS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace())) return false;
    if(stack.getItem() instanceof BowItem||stack.getItem() instanceof CrossbowItem||stack.getItem() instanceof TridentItem||stack.getItem() instanceof ShieldItem) return false;
    UseAnim use=stack.getUseAnimation();
    return stack.getUseDuration()>0&&(use==UseAnim.BOW||use==UseAnim.BLOCK||use==UseAnim.SPEAR||use==UseAnim.TOOT_HORN||(use==UseAnim.DRINK&&stack.getItem() instanceof SwordItem));
  }
  public static boolean charging(){ LocalPlayer p=Minecraft.getInstance().player; return p!=null&&p.isUsingItem()&&supports(p.getUseItem()); }
  public static boolean nativeUseActive(){ return Minecraft.getInstance().options.getCameraType().isFirstPerson()&&charging(); }

  /**
   * Returns true when this adapter claims the hand this tick; a player object different from the
   * owner drops the old state first.
   */
  public static boolean tick(Minecraft mc,Runnable resetNativeUse){ if(mc.player==null||mc.level==null||failed) return false; if(owner!=null&&owner!=mc.player) reset();
    // When turned off in config, a clip started here is stopped, but only after handles were
    // resolved, since checked is the only guard on these reflective calls.
    if(!DrinkConfig.ENABLED.get()||!DrinkConfig.PUNCHY_SKILL_CHARGE.get()){ if(item!=null&&checked) try{stopOwned();}catch(ReflectiveOperationException e){fail(e);} reset(); return false; }
    // A new signal replaces any waiting one and stays usable for 16 ticks, e.g. one received at
    // tick 100 is kept through tick 116.
    WeaponSkillSignals.Signal received=WeaponSkillSignals.poll(mc.player); if(received!=null){ pendingSkill=received; pendingSlot=mc.player.getInventory().selected; pendingUntil=mc.player.tickCount+16; }
    // The waiting signal is discarded once expired, when a screen opens, when its hand no longer
    // holds the signalled item, or, for the main hand, when the selected slot has changed.
    if(pendingSkill!=null&&(mc.player.tickCount>pendingUntil||mc.screen!=null||!mc.player.getItemInHand(pendingSkill.hand()).is(pendingSkill.item())||pendingSkill.hand()==InteractionHand.MAIN_HAND&&mc.player.getInventory().selected!=pendingSlot)) pendingSkill=null;
    // Returns early when there is no charge, no just-ended charge, no clip and no signal; ready is
    // consulted only past that point, so reflection loads on first need.
    WeaponSkillSignals.Signal signal=pendingSkill; boolean charging=charging(); if(!charging&&!nativeHolding&&item==null&&signal==null) return false; if(!ready()) return false;
    // A native charged use wins: it stops any owned clip and clears use tracking and the
    // persistent useItem type on both hands. nativeHolding copies charging, so the tick after
    // charging ends runs this branch once more and cleans up.
    try{ if(charging||nativeHolding){ resetNativeUse.run(); pendingSkill=null; stopOwned(); clearState(); for(InteractionHand h:InteractionHand.values()){ discardUse.invoke(null,h); clearItemType.invoke(null,h,"useItem"); } owner=mc.player; nativeHolding=charging; return true; }
      // A running clip is kept while the same item is in the same hand and slot, visualUntil has
      // not passed, and the handler still plays an owned clip; with no signal it then only
      // suppresses use tracking. Otherwise state is cleared, the clip is stopped only when the
      // item changed, and a pending signal falls through to start a fresh clip.
      if(item!=null){ boolean sameItem=mc.player.getItemInHand(hand).getItem()==item&&(hand!=InteractionHand.MAIN_HAND||mc.player.getInventory().selected==slot); if(!sameItem||mc.player.tickCount>visualUntil||!(Boolean)playing.invoke(handler)||!owned.contains(current.invoke(handler))){ if(!sameItem) stopOwned(); clearState(); } else { if(signal==null){discardUse.invoke(null,hand); clearItemType.invoke(null,hand,"useItem"); return true;} } }
      // A signal starts nothing while a screen is open, the player is dying, the hand no longer
      // holds the item, or the drink or model animation code owns first person.
      if(signal==null||mc.screen!=null||mc.player.isDeadOrDying()||!mc.player.getItemInHand(signal.hand()).is(signal.item())||DrinkController.active()||ModelAnimationCompat.ownsFirstPerson()) return false;
      // A blacklisted hand refuses the cast, and an equip animation in progress must first be
      // aborted for this hand or the cast is skipped.
      if((Boolean)blacklisted.invoke(null,mc,signal.hand())||((Boolean)equipBusy.invoke(null)&&!(Boolean)abortEquip.invoke(null,mc,signal.hand()))) return false;
      // The clip counts as owned for 18 ticks, e.g. one started at tick 200 is kept through tick
      // 218 unless the handler stops it earlier.
      resetNativeUse.run(); owner=mc.player; item=signal.item(); hand=signal.hand(); slot=mc.player.getInventory().selected; profile=new WeaponSkillProfiles.Profile(signal.action(),signal.action(),0,false,false); visualUntil=mc.player.tickCount+18; discardUse.invoke(null,hand); clearItemType.invoke(null,hand,"useItem");
      // Phase 2 builds a non-holding cast clip; the waiting signal is cleared only once the clip
      // actually plays, and only if no newer signal has replaced it.
      queue(mc,clip(profile,2),hand,false,()->{ if(pendingSkill==signal) pendingSkill=null; }); return true;
    }catch(ReflectiveOperationException|LinkageError e){ fail(e); return false; } }

  /**
   * Skips the reflective calls when handles were never resolved or resolution failed.
   */
  public static void interruptForAttack(){ pendingSkill=null; if(!ownsAction()||!checked||failed) return; try{stopOwned(); clearState();}catch(ReflectiveOperationException|LinkageError e){fail(e);} }
  /**
   * Ownership ends at visualUntil even if the clip is still playing.
   */
  public static boolean ownsAction(){ return item!=null&&owner==Minecraft.getInstance().player&&owner.tickCount<=visualUntil; }
  /**
   * Acts only when the handler's current clip is one built here, blending out over 0.16 and
   * releasing the source hand.
   */
  private static void stopOwned() throws ReflectiveOperationException{ if(owned.contains(current.invoke(handler))){blendOut.invoke(handler,0.16F); stop.invoke(handler); clearSource.invoke(null);} }
  private static void clearState(){ item=null; hand=null; profile=null; }

  /**
   * A cache miss builds and stores the clip; a build that throws stores nothing.
   */
  private static Object clip(WeaponSkillProfiles.Profile profile,int phase) throws ReflectiveOperationException{ ClipKey key=new ClipKey(profile,phase); Object value=clips.get(key); if(value==null){value=makeClip(profile,phase); clips.put(key,value);} return value; }
  private static void queue(Minecraft mc,Object clip,InteractionHand requestedHand,boolean hold,Runnable onPlayed)throws ReflectiveOperationException{
    // Playback is deferred to the coordinator under the SUSTAINED_USE source rather than run here.
    // When it runs, the main hand maps to the player's main arm and the off hand to the opposite
    // arm, and errors inside the callback disable the adapter through fail.
    request.invoke(null,priority,(Runnable)()->{ try{ sourceHand.invoke(null,mc,requestedHand); arm.invoke(handler,requestedHand==InteractionHand.MAIN_HAND?mc.player.getMainArm():mc.player.getMainArm().getOpposite()); looping.invoke(handler,false); blendIn.invoke(handler,0.12F); blendOut.invoke(handler,0.18F); play.invoke(handler,clip,1F,hold); if(onPlayed!=null) onPlayed.run(); }catch(ReflectiveOperationException|LinkageError e){fail(e);} }); }
  /**
   * Resolves every handle once: checked is set before the attempt, so a failure is never retried
   * and later calls just return !failed. Raw types are needed because the Source enum class is
   * known only at runtime for Enum.valueOf.
   */
  @SuppressWarnings({"rawtypes","unchecked"})
  private static boolean ready(){ if(checked) return !failed; checked=true; try{ Class<?> manager=Class.forName("punchy.client.animation.PunchyAnimationManager"); clipType=Class.forName("punchy.client.animation.data.AnimationClip"); handler=manager.getField("POSE_HANDLER").get(null); Class<?>h=handler.getClass(); current=h.getMethod("getCurrentClip"); playing=h.getMethod("isPlaying"); play=h.getMethod("playWithBlendFromCurrentDynamic",clipType,float.class,boolean.class); looping=h.getMethod("setLooping",boolean.class); arm=h.getMethod("setActiveArm",HumanoidArm.class); blendIn=h.getMethod("setBlendInDurationNext",float.class); blendOut=h.getMethod("setBlendOutDurationNext",float.class); stop=h.getMethod("stopImmediateWithBlendOut"); sourceHand=manager.getMethod("setSourceHand",Minecraft.class,InteractionHand.class); clearSource=manager.getMethod("clearSourceHand"); blacklisted=manager.getMethod("isHandBlacklisted",Minecraft.class,InteractionHand.class); Class<?>coordinator=Class.forName("punchy.client.animation.AnimationIntentCoordinator"); Class source=Class.forName("punchy.client.animation.AnimationIntentCoordinator$Source"); priority=Enum.valueOf(source,"SUSTAINED_USE"); request=coordinator.getMethod("request",source,Runnable.class); discardUse=Class.forName("punchy.client.state.UseActionTracker").getMethod("discardForHand",InteractionHand.class); clearItemType=Class.forName("punchy.client.animation.ItemAnimationManager").getMethod("clearPersistentType",InteractionHand.class,String.class); Class<?>equipment=Class.forName("punchy.client.state.HandEquipStateMachine"); equipBusy=equipment.getMethod("isEquipInProgress"); abortEquip=equipment.getMethod("abortEquipForAction",Minecraft.class,InteractionHand.class); return true; }catch(ReflectiveOperationException|LinkageError e){fail(e); return false;} }

  /**
   * Phase 0 builds a hold clip from the profile's stance that lasts raiseSeconds and freezes on
   * its last frame. Phases 1 and 2 build release and cast clips from its finish that last 0.62 and
   * do not hold; the name encodes kind, phase and dual.
   */
  private static Object makeClip(WeaponSkillProfiles.Profile profile,int phase)throws ReflectiveOperationException{ boolean release=phase!=0; SkillChargeMotion.Kind kind=release?profile.finish():profile.stance(); float length=release?0.62F:SkillChargeMotion.raiseSeconds(kind);
    Object clip=clipType.getConstructor(String.class,float.class,boolean.class).newInstance("livelybites_skill_"+kind.name().toLowerCase(Locale.ROOT)+(phase==0?"_hold":phase==1?"_release":"_cast")+(profile.dual()?"_dual":""),length,false);
    clipType.getMethod("setHoldOnLastFrame",boolean.class).invoke(clip,!release); clipType.getMethod("addEffect",String.class).invoke(clip,"keep_arm_tuning"); if(profile.dual())clipType.getMethod("addEffect",String.class).invoke(clip,"dual_handed"); clipType.getMethod("addTimelineEffect",float.class,String.class).invoke(clip,0F,"anim_speed_1");
    Class<?>trackType=Class.forName("punchy.client.animation.data.BoneTrack"), keyType=Class.forName("punchy.client.animation.data.Keyframe"); Constructor<?> key=keyType.getConstructor(float.class,Vector3f.class,Vector3f.class,Quaternionf.class,Vector3f.class,String.class);
    // Each arm gets 25 linear keyframes spaced evenly over the length, e.g. a 0.62 clip has one
    // about every 0.026 with the last at 0.62. The left arm mirrors the right by negating x, yaw
    // and roll, and rotation is kept in degrees and also converted to an XYZ quaternion.
    for(int side:new int[]{1,-1}){ Object track=trackType.getConstructor(String.class).newInstance(side==1?"right_arm":"left_arm"); for(int i=0;i<=24;i++){float t=length*i/24F; SkillChargeMotion.Pose p=release?SkillChargeMotion.action(profile.stance(),kind,t,phase==1):SkillChargeMotion.raise(kind,t); Vector3f rotation=new Vector3f(p.pitch(),side*p.yaw(),side*p.roll()); Object frame=key.newInstance(t,new Vector3f(side*p.x(),p.y(),p.z()),rotation,new Quaternionf().rotationXYZ((float)Math.toRadians(rotation.x),(float)Math.toRadians(rotation.y),(float)Math.toRadians(rotation.z)),new Vector3f(1,1,1),"linear"); trackType.getMethod("addKeyframe",keyType).invoke(track,frame);} clipType.getMethod("addTrack",trackType).invoke(clip,track); }
    // Registering the clip lets tick and stopOwned recognise it by identity.
    owned.add(clip); return clip; }

  /**
   * Also clears queued skill signals, so stale input cannot start a clip after a reset.
   */
  public static void reset(){ owner=null; pendingSkill=null; nativeHolding=false; clearState(); WeaponSkillSignals.reset(); }
  private static void fail(Throwable e){failed=true; reset(); LogUtils.getLogger().warn("Punchy skill charge adapter unavailable; retaining native animation",e);}
  private PunchySkillCharge(){}
}
