/*
 * Exercises InteractionSwingWindow directly. attempted records a hand's right-click attempt at a
 * tick, with a flag saying whether the client consumed the use. reply then classifies a later
 * server swing of a hand at a tick as unrelated, to animate, or already shown.
 */
package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbevex.drinkanim.client.InteractionSwingWindow;
import com.belbevex.drinkanim.client.InteractionSwingWindow.Reply;
import org.junit.jupiter.api.Test;

/** What ScriptSwingTest's script can't reach: the other hand's swing, and a use the client already consumed. */
class InteractionSwingWindowTest {
    @Test
    void theOtherHandLeavesTheAttemptAndAConsumedUseIsAlreadyShown() {
        InteractionSwingWindow window = new InteractionSwingWindow();
        window.attempted(0, 100, false);
        // A swing of hand 1 does not match hand 0's attempt and leaves that attempt open: hand 0
        // still animates at tick 140, 40 ticks after its attempt.
        assertEquals(Reply.UNRELATED, window.reply(1, 100));
        assertEquals(Reply.ANIMATE, window.reply(0, 140));
        // Calls in one tick OR together: a later pass doesn't undo the consumed use.
        window.attempted(1, 200, true);
        window.attempted(1, 200, false);
        assertEquals(Reply.ALREADY_SHOWN, window.reply(1, 201));
        // The next tick's attempt starts fresh.
        window.attempted(1, 202, false);
        assertEquals(Reply.ANIMATE, window.reply(1, 203));
    }
}
