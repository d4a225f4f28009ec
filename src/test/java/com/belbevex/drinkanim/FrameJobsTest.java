/*
 * Drives the client through text scripts with Main.run and asserts on the lines it prints, grouped
 * into slices that each start at a camera line. Helpers run a script and fail on any error line,
 * split the output into frames, read the numbers off a prefixed line, and build scripts by
 * repeating or joining command arrays. Each test checks one part of rendering: which renderer
 * draws each hand, whether the camera turns, which particles spawn, whether bob and eat transform
 * lines appear, and that a disabled config leaves every frame to vanilla.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Frames of the first-person hand pass, the camera, eating particles and vanilla effects held off. */
class FrameJobsTest {
    /**
     * The liquid quad line starts with this prefix, and numbers() reads the values after it by
     * position. Index 0 is the quad count. Indices 1 to 6 are two triples, as in "12 0.26 -0.50
     * -0.89 0.46 -0.13 -0.67".
     */
    private static final String LIQUID = "quads entity_translucent_cull ";

    @TempDir
    Path gameDir;

    /**
     * Main.run returns every printed line, and the client prints lines starting with "error" for
     * commands it rejects.
     */
    private List<String> run(String... script) {
        List<String> lines = Main.run(gameDir, List.of(), List.of(script));
        // Any error line fails the test here, so each test that uses run also checks that its
        // whole script was accepted. The lines::toString supplier builds the full dump only when
        // the assertion fails.
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("error")), lines::toString);
        return lines;
    }

    /** The printed lines of each frame, from its camera line on. */
    private static List<List<String>> frames(List<String> lines) {
        // Lines before the first camera line belong to no frame and are dropped. A list is opened
        // only at a camera line, and lines are added only once a list exists. Example: [a, camera
        // 0, x, camera 1] gives [[camera 0, x], [camera 1]].
        List<List<String>> frames = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("camera ")) frames.add(new ArrayList<>());
            if (!frames.isEmpty()) frames.get(frames.size() - 1).add(line);
        }
        return frames;
    }

    /** The numbers after the words of the frame's first line starting with prefix. */
    private static double[] numbers(List<String> frame, String prefix) {
        // Only the first matching line is used. If none matches, the AssertionError names the
        // prefix and the frame.
        String line = frame.stream().filter(l -> l.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError(prefix + " in " + frame));
        // The remainder is split on single spaces, so the prefix must include its trailing space
        // or the first token is empty and parseDouble throws. Example: "camera 0.10 0.00 -0.05"
        // with prefix "camera " gives [0.10, 0.00, -0.05].
        return Arrays.stream(line.substring(prefix.length()).split(" ")).mapToDouble(Double::parseDouble).toArray();
    }

    private static void assertHas(List<String> lines, String... prefixes) {
        for (String prefix : prefixes) {
            assertTrue(lines.stream().anyMatch(line -> line.startsWith(prefix)), prefix + " in " + lines);
        }
    }

    /**
     * Repeats the whole group in order: repeat(2, "tick", "frame") gives tick, frame, tick, frame.
     * A times of zero gives an empty array.
     */
    private static String[] repeat(int times, String... commands) {
        return Stream.generate(() -> commands).limit(times).flatMap(Arrays::stream).toArray(String[]::new);
    }

    /**
     * Joins the arrays in argument order, so fixed commands can surround repeated groups.
     */
    private static String[] concat(String[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }

    @Test
    void handPassDrawsTheHeldContainerAndTheVanillaHandOtherwise() throws IOException {
        // Frame 0 is the bottle at rest after 25 ticks, also saved as wine.png. Frame 1 comes 8
        // ticks after V. Frames 2 and 3 come 40 and then 24 ticks later in the drink, and they are
        // compared with frame 0.
        List<List<String>> drink = frames(run("hold belbevex:orange_wine 2", "tick 25", "frame 0 wine.png",
                "key V", "tick 8", "frame", "tick 40", "frame", "tick 24", "frame"));
        // The mod hand draws 29 quads: 9 solid, 8 translucent and 12 liquid, which are the same
        // counts the Iris test sees in its solid buffer.
        assertHas(drink.get(0), "hand main mod 29", "quads entity_solid 9", "quads entity_translucent 8", LIQUID + "12",
                "picture wine.png");
        assertNotNull(ImageIO.read(gameDir.resolve("wine.png").toFile()));
        // During the drink the off hand is reported hidden rather than drawn by vanilla.
        assertHas(drink.get(1), "hand main mod", "hand off hidden");
        // At the mouth the bottle is in the middle of the view, and the liquid level falls as it is drunk.
        double[] rest = numbers(drink.get(0), LIQUID), sip = numbers(drink.get(2), LIQUID), late = numbers(drink.get(3), LIQUID);
        assertTrue(Math.abs(sip[1] + sip[4]) < 0.2 && rest[1] + rest[4] > 0.5, drink.toString());
        // Index 5 minus index 2 is the difference between the middle values of the two triples. It
        // must shrink by more than 0.1 from the sip frame to the late frame.
        assertTrue(late[5] - late[2] < sip[5] - sip[2] - 0.1, drink.toString());

        // Each pair is a hold command's item and options, followed by the liquid or bread quad
        // line expected for it. Every one of them draws 6 solid quads.
        for (String[] item : new String[][] {{"belbevex:mozhao", LIQUID + "12"},
                {"papercraft_magic_decoration:white_rabbit_mocha", LIQUID + "12"}, {"belbevex:light_beer", LIQUID + "22"},
                {"belbevex:berry_jam_1 food", LIQUID + "12"}, {"belbevex:baguettes food", "quads entity_cutout_no_cull 24"},
                {"papercraft_magic_decoration:popsicle_soda", LIQUID + "28"}}) {
            assertHas(run("hold " + item[0], "tick 25", "frame"), "hand main mod", "quads entity_solid 6", item[1]);
        }
        // A right click uses the bottle the vanilla way, and the vanilla hand draws it.
        assertHas(run("hold belbevex:orange_wine", "tick 25", "mouse right press", "tick 6", "frame"),
                "eat transform right", "hand main vanilla 6");
        // A plain stick is never taken over: vanilla draws the main hand with 6 quads and the
        // empty off hand with 0.
        assertHas(run("hold minecraft:stick plain", "tick 5", "frame"), "hand main vanilla 6", "hand off vanilla 0");
    }

    @Test
    void cameraMovesDuringAnInspectionOnly() {
        // The camera line of a frame with no added rotation; every frame that is not inspecting
        // must equal it exactly.
        String still = "camera 0.00 0.00 0.00";
        List<String> inspect = run("hold belbevex:orange_wine", "tick 25", "key G", "tick 20", "frame", "view third", "frame");
        // The frame 20 ticks into the G inspect must have at least one camera angle of 0.05 or
        // more in magnitude.
        double[] turn = numbers(frames(inspect).get(0), "camera ");
        assertTrue(Arrays.stream(turn).anyMatch(angle -> Math.abs(angle) >= 0.05), inspect.toString());
        // In third-person view the same inspect leaves the camera still and draws nothing, so that
        // frame is exactly these two lines.
        assertEquals(List.of(still, "quads none"), frames(inspect).get(1));
        // Drawing, drinking from the rim, placing and stowing leave the camera alone.
        List<String> others = run(concat(new String[] {"hold belbevex:orange_wine 3 block"}, repeat(20, "tick", "frame"),
                new String[] {"key V"}, repeat(12, "tick 8", "frame"),
                new String[] {"tick 30", "aim block", "place", "tick 2", "frame", "tick 10", "hold minecraft:stick plain", "tick 3", "state", "frame"}));
        assertHas(others, "state STOW", "placed belbevex:orange_wine", "use finish belbevex:orange_wine");
        // frame.get(0) is always the camera line, because frames() starts every frame there.
        assertTrue(frames(others).stream().allMatch(frame -> frame.get(0).equals(still)), others.toString());
    }

    @Test
    void baguetteBitesSpawnTheModsParticlesAndVanillaOnesAreHidden() {
        // 110 single ticks after V cover the whole eat. Each of the four bites prints one "5.00
        // 0.00" particle line and one bite sound.
        List<String> lines = run(concat(new String[] {"hold belbevex:baguettes food", "tick 25", "key V"},
                repeat(110, "tick", "frame")));
        assertEquals(4, lines.stream().filter("particles belbevex:baguettes 5.00 0.00"::equals).count(), lines::toString);
        assertEquals(4, lines.stream().filter(line -> line.startsWith("sound belbevex_drink_anim:bread_bite")).count());
        // Besides the four bite bursts, eight more baguette particle lines start with 0.00 and are
        // followed by exactly 5.00 or 16.00; the regex admits no other value.
        assertEquals(8, lines.stream().filter(line -> line.matches("particles belbevex:baguettes 0\\.00 (5|16)\\.00")).count());
        // Berry jam bites print the other order, 0.00 then 5.00.
        assertHas(run("hold belbevex:berry_jam_1 food", "tick 25", "key V", "tick 60"), "particles belbevex:berry_jam_1 0.00 5.00");
        // Vanilla bread eaten by a right click still prints its own "5.00 0.00" particle line.
        assertHas(run("hold minecraft:bread food", "mouse right press", "tick 10"), "particles minecraft:bread 5.00 0.00");
    }

    @Test
    void viewBobAndEatTransformAreHeldOffWhileTheModDraws() {
        // Walking on the ground while holding the bottle prints no bob line. After switching to a
        // stick and waiting 30 ticks, the second bob number must exceed 0.01 in magnitude.
        List<String> walk = run("ground on", "move 0.2 0 0", "hold belbevex:orange_wine", "tick 25", "frame",
                "hold minecraft:stick plain", "tick 30", "frame");
        assertFalse(frames(walk).get(0).stream().anyMatch(line -> line.startsWith("bob")), walk.toString());
        double[] bob = numbers(frames(walk).get(1), "bob ");
        assertTrue(Math.abs(bob[1]) > 0.01, walk.toString());
        // Thirty 2-tick frames after V fall inside the baguette eat. A use has started and the mod
        // hand draws, yet neither an eat transform line nor a bob line is printed.
        List<String> eat = run(concat(new String[] {"hold belbevex:baguettes food", "tick 25", "key V"},
                repeat(30, "tick 2", "frame")));
        assertHas(eat, "use start belbevex:baguettes", "hand main mod");
        assertTrue(eat.stream().noneMatch(line -> line.startsWith("eat transform") || line.startsWith("bob")), eat::toString);
        // Vanilla bread prints both of those lines, so their absence above comes from the mod
        // drawing the hand.
        assertHas(run("hold minecraft:bread food", "mouse right press", "tick 5", "frame"), "eat transform right", "bob");
    }

    @Test
    void disabledLeavesEveryFrameToVanilla() throws IOException {
        // The file is written before run starts the client, so the single line enabled = false is
        // what the client reads when it loads.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/belbevex_drink_anim-client.toml"), "enabled = false\n");
        List<String> lines = run("hold belbevex:orange_wine", "tick 25", "key V", "key G", "tick 30", "frame");
        assertHas(lines, "config enabled false", "camera 0.00 0.00 0.00", "bob", "hand main vanilla 6", "hand off vanilla 0");
        // " mod " is matched with its spaces so that it catches the hand lines' renderer word and
        // not item ids. "hidden" catches the hidden hand lines.
        assertFalse(lines.stream().anyMatch(line -> line.contains(" mod ") || line.contains("hidden")), lines::toString);
    }
}
