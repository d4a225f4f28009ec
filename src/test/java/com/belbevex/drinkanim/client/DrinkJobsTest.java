/*
 * Runs newline-separated scripts through Main.run with no outside mods and asserts on the printed
 * sound, use, state, hand, click and tooltip lines. Most checks use assertInOrder, which allows
 * extra lines between expectations, so tests name only the milestones of a gesture. Exact counts
 * or exact filtered lists are used where a line must not repeat or must be absent. Config tests
 * run once to create the file, edit it as text, then run again.
 */
package com.belbevex.drinkanim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The controller's jobs on the stand-in client: drink, eat, inspect, cancel, hand-over, slosh, sounds, place, tooltip, logout. */
class DrinkJobsTest {
    @TempDir
    Path gameDir;

    private List<String> run(String script) {
        // Splitting on newlines turns each script line into one command. Unlike FrameJobsTest,
        // error lines do not fail the run here.
        return Main.run(gameDir, List.of(), Arrays.asList(script.split("\n")));
    }

    private static List<String> starting(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** Each expected line appears, in this order. */
    private static void assertInOrder(List<String> lines, String... expected) {
        int at = 0;
        // This is a greedy match of the expectations as a subsequence, by prefix: each line is
        // compared only with the next unmet expectation. Example: expecting a, b over lines b, a,
        // b matches a at the second line and b at the third, so found is 2.
        for (String line : lines) if (at < expected.length && line.startsWith(expected[at])) at++;
        // found is a copy of at because the message lambda needs an effectively final variable.
        int found = at;
        assertEquals(expected.length, found, () -> "missing " + expected[Math.min(found, expected.length - 1)] + " ... in " + lines);
    }

    @Test
    void drinkKeyDrinksOneBottleWithItsCuesAndHeldUse() {
        // V after 30 ticks of holding starts the drink, and 120 ticks carry it through to the
        // stow, ending idle and renderable.
        List<String> lines = run("hold belbevex:orange_wine 2\ntick 30\nkey V\ntick 120\nstate");
        assertInOrder(lines, "sound belbevex_drink_anim:cloth", "sound belbevex_drink_anim:cork_pull",
                "sound belbevex_drink_anim:cork", "sound belbevex_drink_anim:gulp", "use start belbevex:orange_wine 32.00",
                "sound belbevex_drink_anim:gulp", "use finish belbevex:orange_wine 1.00", "sound belbevex_drink_anim:cloth",
                "state IDLE renderable true");
        // The use key is never down, yet vanilla never releases the use; its drink sounds stay muted.
        assertTrue(starting(lines, "use release").isEmpty(), lines::toString);
        // No vanilla sound line is printed during the whole drink.
        assertTrue(starting(lines, "sound minecraft:").isEmpty(), lines::toString);
        // Rebound to a mouse button: the button drinks and its click goes no further; V does nothing.
        lines = run("hold belbevex:orange_wine 2\ntick 20\nbind key.belbevex_drink_anim.drink mouse.4\n"
                + "bind key.nope V\ntooltip\nkey V\ntick 3\nstate\nmouse 4\ntick 3\nstate");
        assertInOrder(lines, "error bind", "tooltip [key.mouse.4] Drink  [G] Inspect", "state IDLE", "click cancelled 4",
                "state DRINK");
    }

    @Test
    void foodEatsThroughTheSameGestureAndAStickIgnoresTheKey() {
        // V pressed while holding a stick, then a baguette eaten with V: food goes through use
        // start and use finish just as a drink does.
        List<String> lines = run("hold minecraft:stick 1 plain\ntick 5\nkey V\ntick 5\nstate\n"
                + "hold belbevex:baguettes 2 food\ntick 20\nkey V\ntick 150");
        assertInOrder(lines, "state IDLE renderable false", "sound belbevex_drink_anim:cloth",
                "use start belbevex:baguettes 32.00", "use finish belbevex:baguettes 1.00");
        // The sublist runs up to the first idle stick state. Exactly one state line in it means V
        // with the stick started no gesture.
        assertEquals(List.of("state IDLE renderable false 0.00 16.00"), starting(lines.subList(0, lines.indexOf(
                "state IDLE renderable false 0.00 16.00") + 1), "state"));
    }

    @Test
    void inspectPlaysItsCuesWithoutAnyUse() {
        // G plays the four inspect cues, and the state is still INSPECT after 100 ticks; no use
        // line of any kind is printed.
        List<String> lines = run("hold belbevex:orange_wine 2\ntick 20\nkey G\ntick 100\nstate");
        assertInOrder(lines, "sound belbevex_drink_anim:inspect_lift", "sound belbevex_drink_anim:inspect_turn",
                "sound belbevex_drink_anim:inspect_settle", "sound belbevex_drink_anim:inspect_return", "state INSPECT");
        assertTrue(starting(lines, "use").isEmpty(), lines::toString);
    }

    @Test
    void clicksScreensAndSlotsCancelAGestureButOnlyFoodSwallowsTheUseClick() {
        // A left click 10 ticks into the wine drink stops the cloth sound and returns to IDLE, and
        // the main hand still swings, so the click goes through.
        List<String> wine = run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 10\nmouse left\nstate\ntick 2");
        assertInOrder(wine, "stop belbevex_drink_anim:cloth", "state IDLE", "swing main");
        // A right click 60 ticks into the baguette eat releases the use and is cancelled before
        // reaching the game.
        List<String> food = run("hold belbevex:baguettes 2 food\ntick 20\nkey V\ntick 60\nmouse right\nstate");
        assertInOrder(food, "use start belbevex:baguettes", "use release belbevex:baguettes", "click cancelled right",
                "state IDLE");
        // Opening the inventory ends the gesture in IDLE, while changing slot ends it in STOW.
        assertInOrder(run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 5\nscreen inventory\ntick 1\nstate"),
                "state IDLE");
        assertInOrder(run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 5\nslot 3\ntick 2\nstate"), "state STOW");
        // A second press during the gesture stops it rather than starting another.
        List<String> twice = run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 10\nkey V\ntick 1\nstate");
        // The cloth line with 0.32 must appear only once, so the second V did not start the
        // gesture again.
        assertEquals(1, starting(twice, "sound belbevex_drink_anim:cloth 0.32").size(), twice::toString);
        assertInOrder(twice, "stop belbevex_drink_anim:cloth", "state IDLE");
    }

    @Test
    void vanillaDrinkSoundsAreMutedOnlyInTheSipWindow() {
        // The vanilla drink sound is played 20 ticks after V, again 40 ticks later and again 60
        // ticks after that. Only two of the three print, and the order puts the muted one between
        // use start and use finish.
        List<String> lines = run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 20\nsound minecraft:entity.generic.drink\n"
                + "tick 40\nsound minecraft:entity.generic.drink\ntick 60\nsound minecraft:entity.generic.drink");
        assertEquals(2, starting(lines, "sound minecraft:entity.generic.drink").size(), lines::toString);
        assertInOrder(lines, "sound minecraft:entity.generic.drink", "use start", "use finish", "sound minecraft:entity.generic.drink");
        // Another player drinking three blocks away is still heard in the window.
        lines = run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 40\nsound minecraft:entity.generic.drink\n"
                + "sound minecraft:entity.generic.drink 3 0 0\nstate");
        assertEquals(List.of("sound minecraft:entity.generic.drink 1.00 1.00", "state DRINK renderable true 54.00 32.00"),
                lines.stream().filter(line -> line.startsWith("sound minecraft:") || line.startsWith("state")).toList());
    }

    @Test
    void handOverLowersTheVanillaItemDrawsAndStows() {
        // Switching from the stick to the bottle takes the stick's hand value to 0.00 and then,
        // through DRAW, the bottle's to 1.00. Switching to slot 1 stows the bottle, and the air
        // hand goes from 0.00 back to 1.00.
        List<String> lines = run("hold minecraft:stick 1 plain\ntick 5\nhold belbevex:orange_wine 2\ntick 5\nstate\n"
                + "tick 10\nstate\ntick 20\nslot 1\ntick 3\nstate\ntick 30\nstate");
        assertInOrder(lines, "state IDLE renderable false", "hand minecraft:stick 0.00", "state DRAW", "hand belbevex:orange_wine 1.00",
                "state STOW", "hand minecraft:air 0.00", "state IDLE renderable false", "hand minecraft:air 1.00");
    }

    @Test
    void motionSloshesAtMostEvery24TicksAndStrengthZeroStillsIt() throws IOException {
        // Sprinting at 0.3 while the look flips between 180 30 and 0 -30 each tick, all within 24
        // ticks, still yields only one slosh sound.
        String script = "hold belbevex:orange_wine 2\ntick 30\nmove 0.3 0 0\nsprint on\ntick 5\n"
                + "look 180 30\ntick 1\nlook 0 -30\ntick 1\nlook 180 30\ntick 1\nlook 0 -30\ntick 1\nlook 180 30\ntick 10";
        assertEquals(1, starting(run(script), "sound belbevex_drink_anim:slosh").size());
        Path config = gameDir.resolve("config/belbevex_drink_anim-client.toml");
        // The config file exists from the first run, and setting sloshStrength to 0.0 then removes
        // the slosh sound entirely.
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^sloshStrength = .*$", "sloshStrength = 0.0"));
        assertTrue(starting(run(script), "sound belbevex_drink_anim:slosh").isEmpty());
    }

    @Test
    void soundSettingsSilenceAndScaleTheModsSounds() throws IOException {
        String script = "hold belbevex:orange_wine 2\ntick 30\nkey V\ntick 5";
        // The third word of the cloth line is compared between runs: at 0.4 it must be half of its
        // value at the default 0.8, within 0.011 to allow for two-place rounding.
        String loud = starting(run(script), "sound belbevex_drink_anim:cloth").get(0);
        Path config = gameDir.resolve("config/belbevex_drink_anim-client.toml");
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^soundVolume = .*$", "soundVolume = 0.4"));
        String quiet = starting(run(script), "sound belbevex_drink_anim:cloth").get(0);
        assertEquals(Double.parseDouble(loud.split(" ")[2]) / 2, Double.parseDouble(quiet.split(" ")[2]), 0.011);
        Files.writeString(config, Files.readString(config).replaceAll("(?m)^sounds = .*$", "sounds = false"));
        // With sounds = false, no belbevex_drink_anim sound line is printed at all.
        assertTrue(starting(run(script), "sound belbevex_drink_anim").isEmpty());
    }

    @Test
    void placingAPlaceableDrinkPlaysThePlacementThenStowsTheLastOne() {
        // A click during the placement does not cancel it; a spot that holds a block already refuses the second.
        List<String> lines = run("hold belbevex:purified_water 2 block\ntick 20\naim block\nplace\ntick 3\nstate\n"
                + "mouse left\ntick 12\nplace\ntick 3\nstate\nlook 90 0\naim block\nplace\ntick 3\nstate\ntick 6\nstate");
        assertInOrder(lines, "placed belbevex:purified_water", "state PLACE renderable true 3.00", "swing main",
                "state IDLE", "placed belbevex:purified_water", "state PLACE", "state STOW");
        // Each state line maps to its second word and each placed line to its first. The exact
        // list shows six events for the three place commands, with one place producing no placed
        // line.
        assertEquals(List.of("placed", "PLACE", "IDLE", "placed", "PLACE", "STOW"), lines.stream()
                .filter(line -> line.startsWith("placed") || line.startsWith("state"))
                .map(line -> line.split(" ")[line.startsWith("state") ? 1 : 0]).toList());
        // Aiming at an entity makes place print error place and leaves the state IDLE.
        assertInOrder(run("hold belbevex:purified_water 1 block\naim entity\nplace\nstate"), "error place", "state IDLE");
    }

    @Test
    void tooltipOfASupportedItemEndsWithTheKeyHints() {
        // Only the supported bottle gets the key-hint line, right after its own tooltip line; the
        // stick prints only its own.
        List<String> lines = run("hold belbevex:orange_wine 1\ntooltip\nhold minecraft:stick 1 plain\ntooltip");
        assertEquals(List.of("tooltip belbevex:orange_wine", "tooltip [V] Drink  [G] Inspect", "tooltip minecraft:stick"),
                starting(lines, "tooltip"));
    }

    @Test
    void logoutStopsTheGestureAndResetsTheState() {
        // Logging out five ticks into the drink stops the cloth sound before the logout line and
        // leaves the state IDLE and not renderable.
        List<String> lines = run("hold belbevex:orange_wine 2\ntick 20\nkey V\ntick 5\nlogout\ntick 1\nstate");
        assertInOrder(lines, "sound belbevex_drink_anim:cloth", "stop belbevex_drink_anim:cloth", "logout",
                "state IDLE renderable false 0.00");
    }
}
