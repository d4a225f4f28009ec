// Stand-in for XBob's Config: its feature switches, looked up by key name.
package krash220.xbob.game.api;

public final class Config {
    private Config() {
    }

    /** Every feature is on. */
    public static boolean check(String key) {
        return true;
    }
}
