/*
 * Builds one Forge client config spec in a static initializer. It defines four boolean switches
 * and two bounded doubles, each with a default value and a comment string.
 */
package com.belbevex.drinkanim;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DrinkConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue SOUNDS;
    public static final ForgeConfigSpec.BooleanValue PUNCHY_SCRIPT_SWING;
    public static final ForgeConfigSpec.BooleanValue PUNCHY_SKILL_CHARGE;
    public static final ForgeConfigSpec.DoubleValue STRENGTH;
    public static final ForgeConfigSpec.DoubleValue VOLUME;

    static {
        // Each define call adds a key to the builder, so SPEC must be built last to contain all
        // six entries.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        ENABLED = b.comment("启用已适配酒水和饮料的第一人称动画").define("enabled", true);
        SOUNDS = b.comment("播放饮用、检视和液体晃动音效").define("sounds", true);
        PUNCHY_SCRIPT_SWING = b.comment("安装 Punchy 时补全脚本右键挥手；无需安装 KubeJS")
            .define("punchyScriptSwingCompat", true);
        PUNCHY_SKILL_CHARGE = b.comment("特殊武器右键期间保留原模组动作，结束后恢复 Punchy；兼容独立技能键，无需额外前置")
            .define("punchyWeaponSkillCompat", true);
        // The allowed range is 0.0 to 2.0 with a default of 1.0; VOLUME below narrows this to 0.0
        // to 1.0 with a default of 0.8.
        STRENGTH = b.comment("行走、起跳、落地和转向时的液面晃动强度")
            .defineInRange("sloshStrength", 1.0, 0.0, 2.0);
        VOLUME = b.comment("附加音效音量，游戏音量仍然生效")
            .defineInRange("soundVolume", 0.8, 0.0, 1.0);
        SPEC = b.build();
    }
}
