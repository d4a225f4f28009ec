// Part of the stand-in host (not a Minecraft class): every line the host shows a player, one per
// thing seen or heard, words first and then numbers with two decimals so that tests can match them.
package net.minecraft.client.main;

import java.util.Locale;
import java.util.function.Consumer;

public final class Out {
    private static Consumer<String> sink = System.out::println;

    private Out() {
    }

    /** Set by the host for each run. */
    public static void sink(Consumer<String> lines) {
        sink = lines;
    }

    public static void print(String words, double... numbers) {
        StringBuilder line = new StringBuilder(words);
        for (double number : numbers) line.append(' ').append(String.format(Locale.ROOT, "%.2f", number));
        sink.accept(line.toString());
    }
}
