package com.belbevex.drinkanim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belbevex.drinkanim.client.InteractionSwingWindow;
import com.belbevex.drinkanim.client.InteractionSwingWindow.Reply;
import org.junit.jupiter.api.Test;

/** The server's swing answers an attempt once, within 40 ticks, and not after a clientside interaction. */
class InteractionSwingWindowTest {
    @Test
    void answersOnceWithinFortyTicks() {
        InteractionSwingWindow window = new InteractionSwingWindow();
        assertEquals(Reply.UNRELATED, window.reply(0, 5));
        window.attempted(0, 100, false);
        assertEquals(Reply.UNRELATED, window.reply(1, 100));
        assertEquals(Reply.UNRELATED, window.reply(0, 99));
        assertEquals(Reply.ANIMATE, window.reply(0, 140));
        assertEquals(Reply.ALREADY_SHOWN, window.reply(0, 120));
        assertEquals(Reply.UNRELATED, window.reply(0, 141));
        window.attempted(1, 200, false);
        window.attempted(1, 200, true);
        assertEquals(Reply.ALREADY_SHOWN, window.reply(1, 201));
        window.attempted(1, 201, false);
        window.clear();
        assertEquals(Reply.UNRELATED, window.reply(1, 201));
    }
}
