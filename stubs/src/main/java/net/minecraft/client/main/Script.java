// Part of the stand-in host (not a Minecraft class): the script's dispatcher. One command per line,
// '#' starts a comment. Commands live in their own classes, each listed in
// META-INF/services/net.minecraft.client.main.Script$Commands, so adding one leaves this file alone.
package net.minecraft.client.main;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Consumer;

import com.mojang.logging.LogUtils;

public final class Script {
    private static final Map<String, Consumer<String[]>> COMMANDS = new HashMap<>();

    /** A group of commands; its register() calls Script.add for each. */
    public interface Commands {
        void register();
    }

    private Script() {
    }

    /** The command gets the words after its name. */
    public static void add(String name, Consumer<String[]> command) {
        COMMANDS.put(name, command);
    }

    static void run(List<String> lines) {
        for (Commands commands : ServiceLoader.load(Commands.class, Script.class.getClassLoader())) commands.register();
        for (String line : lines) {
            int comment = line.indexOf('#');
            String text = (comment < 0 ? line : line.substring(0, comment)).trim();
            if (text.isEmpty()) continue;
            String[] words = text.split("\\s+");
            Consumer<String[]> command = COMMANDS.get(words[0]);
            if (command == null) {
                Out.print("error unknown command " + words[0]);
                continue;
            }
            try {
                command.accept(Arrays.copyOfRange(words, 1, words.length));
            } catch (Throwable e) {
                // The run goes on, as a game goes on after a logged error; Mixin's load errors included.
                if (e instanceof VirtualMachineError fatal) throw fatal;
                LogUtils.getLogger().warn("Command failed: {}", text, e);
                Out.print("error " + words[0] + " " + e);
            }
        }
    }
}
