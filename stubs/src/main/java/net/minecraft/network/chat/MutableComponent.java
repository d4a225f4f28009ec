// Stand-in for Minecraft's MutableComponent: a component that can take siblings and formatting.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // The format is dropped here, while Minecraft adds it to the component's style.
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : Lang.format(key));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** The en_us strings of every namespace on the classpath, read once. */
    private static final class Lang {
        private static final Map<String, String> STRINGS = load();

        /** The key's string; the key itself when it has none. */
        static String format(String key) {
            return STRINGS.getOrDefault(key, key);
        }

        /**
         * Only en_us is read, and only from directory roots on the class path, while Minecraft
         * loads the chosen language over en_us from every resource pack.
         */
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

        /** The folder names under an assets folder, in a directory. */
        private static List<String> namespaces(URL assets) throws IOException, URISyntaxException {
            List<String> names = new ArrayList<>();
            if (assets.getProtocol().equals("file")) {
                try (Stream<Path> list = Files.list(Path.of(assets.toURI()))) {
                    list.filter(Files::isDirectory).forEach(p -> names.add(p.getFileName().toString()));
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
