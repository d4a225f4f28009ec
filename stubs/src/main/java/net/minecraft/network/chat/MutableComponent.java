// Stand-in for Minecraft's MutableComponent: a component that can take siblings and formatting.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /** A colour replaces the previous colour. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            if (format.isColor()) style.removeIf(ChatFormatting::isColor);
            style.add(format);
        }
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return withStyle(new ChatFormatting[] {format});
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : Lang.format(key, args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The en_us strings of every namespace on the classpath, read once. */
    private static final class Lang {
        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
        private static final Map<String, String> STRINGS = load();

        /** The key's string with %s and %n$s filled by the arguments; the key itself when it has none. */
        static String format(String key, Object[] args) {
            String pattern = STRINGS.get(key);
            if (pattern == null) return key;
            Matcher m = ARG.matcher(pattern);
            StringBuilder out = new StringBuilder();
            int next = 0;
            while (m.find()) {
                String value;
                if (m.group(2).equals("%")) {
                    value = "%";
                } else {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    Object arg = index >= 0 && index < args.length ? args[index] : "";
                    value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
                }
                m.appendReplacement(out, Matcher.quoteReplacement(value));
            }
            m.appendTail(out);
            return out.toString();
        }

        private static Map<String, String> load() {
            Map<String, String> strings = new HashMap<>();
            ClassLoader loader = MutableComponent.class.getClassLoader();
            try {
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    for (String namespace : namespaces(root)) {
                        read(new URL(root + "/" + namespace + "/lang/en_us.json"), strings);
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the lang files", e);
            }
            return strings;
        }

        /** The folder names under an assets folder, in a directory or a jar. */
        private static List<String> namespaces(URL assets) throws IOException, URISyntaxException {
            List<String> names = new ArrayList<>();
            if (assets.getProtocol().equals("file")) {
                try (Stream<Path> list = Files.list(Path.of(assets.toURI()))) {
                    list.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
                }
            } else if (assets.openConnection() instanceof JarURLConnection jar) {
                jar.setUseCaches(false);
                try (JarFile file = jar.getJarFile()) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        String[] parts = entry.getName().split("/");
                        if (parts.length >= 2 && parts[0].equals("assets") && !names.contains(parts[1])) names.add(parts[1]);
                    }
                }
            }
            return names;
        }

        /** A namespace without a lang file adds nothing. */
        private static void read(URL url, Map<String, String> strings) throws IOException {
            InputStream stream;
            try {
                stream = url.openStream();
            } catch (FileNotFoundException missing) {
                return;
            }
            try (InputStream in = stream) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) strings.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
