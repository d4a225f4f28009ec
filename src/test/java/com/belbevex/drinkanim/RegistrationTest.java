package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Started on an empty script, the client applies the mixins, registers the handlers, keys and extra models. */
class RegistrationTest {
    @TempDir
    Path gameDir;

    @Test
    void registersHandlersKeysModelsAndMixins() {
        List<String> lines = Main.run(gameDir, List.of(), List.of());
        assertTrue(lines.containsAll(List.of(
                "handlers FORGE ClientEvents 7", "handlers FORGE BottleRenderer 1", "handlers FORGE PunchyScriptSwing 1",
                "handlers MOD DrinkKeys 2", "handlers MOD BaguetteItemModel 2",
                "key key.belbevex_drink_anim.drink V key.categories.belbevex_drink_anim",
                "key key.belbevex_drink_anim.inspect G key.categories.belbevex_drink_anim",
                "models 29.00",
                "mixed GameRenderer", "mixed ItemInHandRenderer", "mixed MultiPlayerGameMode", "mixed BlockItem",
                "mixed LivingEntity", "mixed ParticleEngine", "mixed Minecraft")), lines::toString);
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("error") || line.startsWith("missing")), lines::toString);
    }
}
