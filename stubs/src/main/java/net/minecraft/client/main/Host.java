// Part of the stand-in host (not a Minecraft class): one run of the client, inside the run's class
// loader. It loads the mods as Forge does, starts the game, then runs the script.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.logging.LogUtils;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Loads the mods as Forge does, starts a minimal game, then runs the script. The loading steps
 * share one order: first the mods from the class path's META-INF/mods.toml, then any other named
 * mods. That order decides in turn which classes are constructed, where subscribers go, whose
 * configs are loaded and how MOD_BUSES is walked. Classes are found by reading their annotations
 * with ASM, so only the classes of mods in the load order are ever loaded. run must set gameDir
 * before loadMods, because config files are resolved under it.
 */
public final class Host {
    /**
     * JVM type descriptors that ASM reports for annotations; the nested annotation's name uses '$'
     * because that is its binary name.
     */
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    /**
     * Filled in loadMods in load order; the LinkedHashMap keeps that order for postModBuses.
     */
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static Path gameDir;

    private Host() {
    }

    /** Called by Main through reflection, once per run. */
    public static void run(Path gameDir, List<String> mods, List<String> script, Consumer<String> sink) {
        // Set first: loadMods reads each CLIENT config from gameDir/config.
        Host.gameDir = gameDir;
        // The sink is set before loading, so lines printed while mods load reach the caller too.
        Out.sink(sink);
        try {
            loadMods(mods);
            startClient();
        } catch (Exception | LinkageError e) {
            // As Forge's error screen: the game does not start, and the script is not run.
            LogUtils.getLogger().error("The client did not start", e);
            Out.print("error load " + e);
            return;
        }
        // Reached only when loading and starting both finished without throwing.
        Script.run(script);
    }

    public static Path gameDir() {
        return gameDir;
    }

    /** Posts a lifecycle event on every mod's MOD bus, in load order. */
    public static void postModBuses(Event event) {
        // Empty until loadMods has run, in which case nothing is posted.
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event);
    }

    /** The game start, after the mods are loaded and their configs in force. */
    private static void startClient() {
        Minecraft minecraft = new Minecraft();
        // Key mappings are collected from every mod bus and then printed as name, translated
        // message and category.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent(minecraft.options);
        postModBuses(keys);
        for (KeyMapping key : keys.getKeyMappings()) {
            Out.print("key " + key.getName() + " " + key.getTranslatedKeyMessage().getString() + " " + key.getCategory());
        }
        // The set drops duplicates, so two mods adding the same location count once in the printed
        // total, and it keeps first-registration order.
        Set<ResourceLocation> extra = new LinkedHashSet<>();
        postModBuses(new ModelEvent.RegisterAdditional(extra));
        extra.forEach(minecraft.getModelManager()::register);
        Out.print("models", extra.size());
        postModBuses(new ModelEvent.ModifyBakingResult(minecraft.getModelManager().getModels()));
        // The level is made before the player, which is built from it.
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.gameMode = new MultiPlayerGameMode();
    }

    private static void loadMods(List<String> named) throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml: the mod is not on the class path");
        // Its folder is META-INF, so the folder two levels up is the class path root scanned
        // below.
        Path file = Path.of(toml.toURI());
        List<String> own = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file)) {
            // Each [[mods]] entry gives one modId; the first of these is the jar's mod, the owner
            // of subscribers that name no modid.
            List<Config> entries = new TomlParser().parse(reader).get("mods");
            for (Config entry : entries) own.add(entry.get("modId"));
        }
        List<String> order = new ArrayList<>(own);
        // The jar's own mods come first, then named ones not already present; for example own [a]
        // and named [b, a] give [a, b].
        for (String id : named) if (!order.contains(id)) order.add(id);
        order.forEach(ModList.get()::add);

        List<Marks> marked = scan(file.getParent().getParent());
        for (Marks marks : marked) {
            String id = marks.owner(own.get(0));
            // An outside mod's stand-in that is not installed stays out of sight of code that probes for it.
            if (!order.contains(id) && loader instanceof Main.GameLoader game) game.hide(marks.packageName());
        }
        for (String id : order) {
            IEventBus modBus = IEventBus.create(id);
            MOD_BUSES.put(id, modBus);
            // Marks this mod active while its classes are constructed, so work done in their
            // constructors is tied to this id.
            ModLoadingContext.get().setActiveMod(id);
            for (Marks marks : marked) {
                // Initialised and constructed in scan order, which is sorted by file path.
                if (id.equals(marks.modId)) Class.forName(marks.name, true, loader).getDeclaredConstructor().newInstance();
            }
            for (Marks marks : marked) {
                // Skips classes that are not subscribers, that are limited to a side other than
                // CLIENT, or that belong to another mod.
                if (!marks.subscriber || !marks.client || !id.equals(marks.owner(own.get(0)))) continue;
                // Not initialised here; registering the class is enough for its handlers.
                Class<?> type = Class.forName(marks.name, false, loader);
                ("MOD".equals(marks.bus) ? modBus : MinecraftForge.EVENT_BUS).register(type);
                // Only static @SubscribeEvent methods are counted, because a class, not an
                // instance, is registered.
                long handlers = Arrays.stream(type.getDeclaredMethods())
                        .filter(m -> m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())).count();
                Out.print("handlers " + marks.bus + " " + type.getSimpleName() + " " + handlers);
            }
        }
        // A second pass over the order, so every mod has been constructed before any config is
        // loaded.
        for (String id : order) {
            List<ModConfig> configs = ModLoadingContext.get().configs().stream()
                    .filter(c -> c.type() == ModConfig.Type.CLIENT && c.modId().equals(id)).toList();
            for (ModConfig config : configs) config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
            Out.print("loaded " + id);
            for (ModConfig config : configs) {
                for (ForgeConfigSpec.ConfigValue<?> value : config.spec().values()) {
                    // Numbers print through the numeric form as doubles, so an int 3 and a double
                    // 3.0 look alike; other values print as text.
                    if (value.get() instanceof Number number) Out.print("config " + value.getPath(), number.doubleValue());
                    else Out.print("config " + value.getPath() + " " + value.get());
                }
            }
        }
    }

    /** Every class of the folder with a Forge mod annotation, read with ASM so that none is loaded for it. */
    private static List<Marks> scan(Path folder) throws IOException {
        List<Marks> marked = new ArrayList<>();
        try (Stream<Path> files = Files.walk(folder)) {
            // Sorting gives a fixed class order whatever order the file system lists them in.
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                Marks marks = new Marks();
                new ClassReader(Files.readAllBytes(file))
                        .accept(marks, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (marks.modId != null || marks.subscriber) marked.add(marks);
            }
        }
        return marked;
    }

    /** What a class's @Mod and @Mod.EventBusSubscriber say. */
    private static final class Marks extends ClassVisitor {
        /**
         * Dotted class name, as Class.forName takes it.
         */
        String name;
        String modId;
        boolean subscriber;
        /**
         * Empty means the annotation named no modid.
         */
        String subscriberModId = "";
        String bus = "FORGE";
        /**
         * Stays true unless a value array is given without CLIENT in it.
         */
        boolean client = true;

        Marks() {
            super(Opcodes.ASM9);
        }

        /** The mod a class belongs to; a subscriber without a modid belongs to the mod of its jar. */
        String owner(String jarMod) {
            // A @Mod class belongs to its own id even if it is also a subscriber that names
            // another modid.
            if (modId != null) return modId;
            return subscriberModId.isEmpty() ? jarMod : subscriberModId;
        }

        String packageName() {
            // A class with no dot in its name gives "", because lastIndexOf returns -1 and max
            // brings that to 0.
            return name.substring(0, Math.max(0, name.lastIndexOf('.')));
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            // ASM gives internal names with slashes, such as a/b/C; these become a.b.C.
            this.name = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            if (MOD.equals(descriptor)) {
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if ("value".equals(key)) modId = (String) value;
                    }
                };
            }
            // Any other annotation is ignored by returning no visitor.
            if (!SUBSCRIBER.equals(descriptor)) return null;
            subscriber = true;
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String key, Object value) {
                    if ("modid".equals(key)) subscriberModId = (String) value;
                }

                @Override
                public void visitEnum(String key, String enumDescriptor, String value) {
                    // The enum constant's name, such as MOD.
                    if ("bus".equals(key)) bus = value;
                }

                @Override
                public AnnotationVisitor visitArray(String key) {
                    if (!"value".equals(key)) return null;
                    // A value array limits the sides; for example value = Dist.DEDICATED_SERVER
                    // leaves client false, and the class is skipped when subscribers are
                    // registered.
                    client = false;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String unused, String enumDescriptor, String value) {
                            if ("CLIENT".equals(value)) client = true;
                        }
                    };
                }
            };
        }
    }
}
