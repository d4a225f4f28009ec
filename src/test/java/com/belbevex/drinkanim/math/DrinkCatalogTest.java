/*
 * Checks the drink catalogue against its bundled JSON. Every listed profile must load, lookups
 * must resolve aliases and give null for unknown or null ids, and every profile must carry the
 * parts its style is drawn with. The loader must also fail on bad data. That last check cannot
 * reuse the DrinkCatalog already initialised in this JVM, so load builds a throwaway class loader.
 * It redefines each class of the math package from the parent's class files and answers the two
 * data file names with given text. Initialising DrinkCatalog through that loader then reports any
 * failure in its static setup as an ExceptionInInitializerError.
 */
package com.belbevex.drinkanim.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class DrinkCatalogTest {
    /**
     * Shared folder of both data files, with no leading slash: that is the form a ClassLoader
     * resource name takes, so the fake files in load are keyed by it, while
     * Class.getResourceAsStream below needs the extra slash to search from the root.
     */
    private static final String DATA = "assets/belbevex_drink_anim/";

    @Test
    void loadsEveryProfileAndResolvesAnAliasToItsBase() throws IOException {
        int listed;
        // The expected count is read from the shipped JSON array itself, so adding a profile to
        // the data does not break this test.
        try (InputStream in = DrinkCatalog.class.getResourceAsStream("/" + DATA + "drink_profiles.json")) {
            listed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray().size();
        }
        assertEquals(listed, DrinkCatalog.all().size());
        // ORANGE is every unknown item's fallback, and the food path looks the baguette up by id.
        assertSame(DrinkCatalog.find("belbevex:orange_wine"), DrinkCatalog.ORANGE);
        assertTrue(DrinkCatalog.find("belbevex:baguettes").food());
        // assertSame, not assertEquals: the aged alias must hand back the very ORANGE object, not
        // an equal copy.
        assertSame(DrinkCatalog.ORANGE, DrinkCatalog.find("belbevex:aged_orange_wine"));
        // find itself returns null for an unknown id and for null; it does not substitute ORANGE.
        assertNull(DrinkCatalog.find("minecraft:potion"));
        assertNull(DrinkCatalog.find(null));
    }

    @Test
    void everyProfileCarriesWhatItsStyleIsDrawnWith() {
        // The renderer registers three models per profile and reads these parts only at draw time.
        for (DrinkProfile p : DrinkCatalog.all()) {
            String id = p.id();
            assertNotNull(p.style(), id);
            assertTrue(p.scale() > 0 && p.capPivot().length == 3, id);
            for (String model : new String[] {p.bodyModel(), p.capModel(), p.neckModel()})
                assertTrue(model != null && !model.contains(":"), id);
            assertNotNull(p.liquid(), id);
            // Cans need a lid flap model; cups need a cup shape and at least one liquid region.
            if (p.can()) assertNotNull(p.canLid().flapModel(), id);
            if (p.cup()) assertTrue(p.cupShape() != null && !p.liquid().isEmpty(), id);
            if (ServingAnimations.owns(p)) {
                assertTrue(p.cup(), id);
                // One prop model per bite stage: untouched, then one more after each bite.
                assertEquals(ServingAnimations.bites(p).length + 1, ServingAnimations.models(p).length, id);
            }
            if (BeerFoam.supports(p)) {
                assertEquals(ContainerAnimations.Family.BEER, ContainerAnimations.family(p), id);
                // The first liquid region's top may not rise above the foam region's top, so the
                // foam can sit on the beer.
                assertTrue(p.liquid().get(0).max()[1] <= BeerFoam.region(p).max()[1], id);
            }
        }
        long served = DrinkCatalog.all().stream().filter(ServingAnimations::owns).count();
        // Exactly three shipped profiles are handled by ServingAnimations.
        assertEquals(3, served);
    }

    @Test
    void loaderRejectsDuplicateIdsAndBadAliases() {
        // One profile a:x. A duplicate id fails, an alias to an id that does not exist fails, and
        // an alias whose key is already a profile id fails. An alias from a new id to a:x loads.
        // The messages are compared exactly, so rewording them in the loader breaks these checks.
        String one = "[{\"id\": \"a:x\"}]";
        assertFailure("Duplicate drink a:x", "[{\"id\": \"a:x\"}, {\"id\": \"a:x\"}]", "{}");
        assertFailure("Invalid aged alias a:y", one, "{\"a:y\": \"a:unknown\"}");
        assertFailure("Invalid aged alias a:x", one, "{\"a:x\": \"a:x\"}");
        // load returns the Class on success and the Throwable on failure, so anything but a
        // Throwable means it loaded.
        assertFalse(load(one, "{\"a:y\": \"a:x\"}") instanceof Throwable);
    }

    private static void assertFailure(String message, String profiles, String aliases) {
        Object result = load(profiles, aliases);
        // assertInstanceOf returns its argument cast to the checked type, so the cause can be read
        // straight from it.
        Throwable cause = assertInstanceOf(ExceptionInInitializerError.class, result).getCause();
        assertEquals(message, assertInstanceOf(IllegalStateException.class, cause).getMessage());
    }

    /** Initialises a fresh copy of the math classes that reads the given files in place of the shipped ones. */
    private static Object load(String profiles, String aliases) {
        Map<String, String> files = Map.of(
                DATA + "drink_profiles.json", profiles, DATA + "aged_aliases.json", aliases);
        ClassLoader parent = DrinkCatalogTest.class.getClassLoader();
        ClassLoader loader = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Classes outside the package go to the parent, so JDK, Gson and JUnit classes
                // stay shared; only the package's classes get fresh copies with their own static
                // state.
                if (!name.startsWith(DrinkCatalog.class.getPackageName() + ".")) return super.loadClass(name, resolve);
                // The lock and findLoadedClass return a class this loader already defined:
                // defining the same name twice in one loader throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException | NullPointerException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }

            @Override
            public InputStream getResourceAsStream(String name) {
                String text = files.get(name);
                // Any name other than the two data files falls through to the normal lookup.
                return text == null ? super.getResourceAsStream(name)
                        : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
        };
        try {
            // initialize=true runs DrinkCatalog's static setup at once; a new loader on each call
            // means each call reads only its own files.
            return Class.forName(DrinkCatalog.class.getName(), true, loader);
        } catch (ExceptionInInitializerError | ClassNotFoundException e) {
            return e;
        }
    }
}
