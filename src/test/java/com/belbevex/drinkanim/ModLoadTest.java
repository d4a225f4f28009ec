/*
 * Starts the client with a script of one comment line and checks the printed startup report: the
 * event handler lines, the key bindings, the models line, the mixin targets and the config values
 * read. The config file is created in the temporary game directory on the first start. The second
 * test therefore starts once to get the file, edits it as text, and starts again to see values
 * clamped to their ranges and written back.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loads on the stand-in client (mixins, handlers, keys, models), and its config file works as a user edits it. */
class ModLoadTest {
    @TempDir
    Path gameDir;

    private Path file() {
        return gameDir.resolve("config/belbevex_drink_anim-client.toml");
    }

    private List<String> start() {
        // A lone comment line gives the client nothing to do after loading, so the output holds
        // only its startup lines.
        return Main.run(gameDir, List.of(), List.of("# nothing but the start"));
    }

    private static List<String> config(List<String> lines) {
        return lines.stream().filter(line -> line.startsWith("config ")).toList();
    }

    @Test
    void registersItsPartsLoadsDefaultsAndWritesTheCommentedFile() throws IOException {
        List<String> lines = start();
        // containsAll checks that each line is present but not their order; the noneMatch that
        // follows rules out error and missing lines.
        assertTrue(lines.containsAll(List.of("loaded belbevex_drink_anim",
                "handlers FORGE ClientEvents 7", "handlers FORGE BottleRenderer 1", "handlers FORGE PunchyScriptSwing 1",
                "handlers MOD DrinkKeys 2", "handlers MOD BaguetteItemModel 2",
                "key key.belbevex_drink_anim.drink V key.categories.belbevex_drink_anim",
                "key key.belbevex_drink_anim.inspect G key.categories.belbevex_drink_anim",
                "models 29.00",
                "mixed GameRenderer", "mixed ItemInHandRenderer", "mixed MultiPlayerGameMode", "mixed BlockItem",
                "mixed LivingEntity", "mixed ParticleEngine", "mixed Minecraft")), lines::toString);
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("error") || line.startsWith("missing")), lines::toString);
        // Here order matters: the config lines must equal the defaults exactly and in this
        // sequence, with the two floats printed to two decimal places.
        assertEquals(List.of("config enabled true", "config sounds true", "config punchyScriptSwingCompat true",
                "config punchyWeaponSkillCompat true", "config sloshStrength 1.00", "config soundVolume 0.80"), config(lines));
        String text = Files.readString(file());
        // The written file must carry each option's comment line and the range line of both float
        // options.
        for (String comment : List.of("# 启用已适配酒水和饮料的第一人称动画", "# 播放饮用、检视和液体晃动音效",
                "# 安装 Punchy 时补全脚本右键挥手", "# 特殊武器右键期间保留原模组动作", "# 行走、起跳、落地和转向时的液面晃动强度",
                "# 附加音效音量，游戏音量仍然生效", "# Range: 0.0 ~ 2.0", "# Range: 0.0 ~ 1.0")) {
            assertTrue(text.contains(comment), comment);
        }
    }

    @Test
    void correctsOutOfRangeValuesAndKeepsValidEdits() throws IOException {
        start();
        // (?m) lets ^ and $ match at each line, so every replace rewrites one key's line. 3.0 is
        // above soundVolume's 1.0 limit and -1 is below sloshStrength's 0.0 limit.
        String edited = Files.readString(file())
                .replaceAll("(?m)^soundVolume = .*$", "soundVolume = 3.0")
                .replaceAll("(?m)^sloshStrength = .*$", "sloshStrength = -1")
                .replaceAll("(?m)^sounds = .*$", "sounds = false");
        Files.writeString(file(), edited);
        List<String> lines = start();
        // The out-of-range values are clamped to their nearest bound, 1.00 and 0.00, while the
        // valid boolean edit is kept as written.
        assertTrue(lines.containsAll(List.of("config soundVolume 1.00", "config sloshStrength 0.00", "config sounds false")),
                lines::toString);
        String text = Files.readString(file());
        // The file itself is rewritten with the clamped values, not only the values in memory.
        assertTrue(text.contains("soundVolume = 1.0") && text.contains("sloshStrength = 0.0") && text.contains("sounds = false"), text);
    }
}
