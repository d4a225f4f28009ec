// Stand-in for Forge's PlaySoundEvent: posted before a sound plays; listeners may replace it or drop it (null).
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private SoundInstance sound;

    /**
     * Unlike Forge's event, no sound engine or original sound is kept.
     */
    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    public void setSound(SoundInstance newSound) {
        sound = newSound;
    }
}
