package com.belbevex.drinkanim.client;

import java.util.Arrays;

public final class InteractionSwingWindow {
    public enum Reply {
        UNRELATED,
        ALREADY_SHOWN,
        ANIMATE
    }

    /**
     * Indexed by hand, 0 or 1. -1 means no attempt has been recorded.
     */
    private final int[] lastAttempt = {-1, -1};
    private final boolean[] handled = new boolean[2];

    /** Records one completed interaction attempt for the hand that made it. */
    public void attempted(int hand, int tick, boolean interactedClientside) {
        // A new tick starts a fresh attempt. Repeat calls within the same tick OR their results
        // together.
        if (lastAttempt[hand] != tick) handled[hand] = false;
        lastAttempt[hand] = tick;
        handled[hand] |= interactedClientside;
    }

    /** Answers at most once per attempt, within 40 ticks of it. */
    public Reply reply(int hand, int tick) {
        int age = tick - lastAttempt[hand];
        // For example, an attempt at tick 100 answers ANIMATE at 140 but UNRELATED at 141. A
        // second reply at 120 gets ALREADY_SHOWN, as does any reply after a clientside
        // interaction.
        if (lastAttempt[hand] < 0 || age < 0 || age > 40) return Reply.UNRELATED;
        if (handled[hand]) return Reply.ALREADY_SHOWN;
        handled[hand] = true;
        return Reply.ANIMATE;
    }

    public void clear() {
        Arrays.fill(lastAttempt, -1);
        Arrays.fill(handled, false);
    }
}
