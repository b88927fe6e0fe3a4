// Stand-in for Minecraft's SoundManager: plays client sounds; the stand-in prints each as [sound].
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.printf("[sound] %s volume %.2f pitch %.2f%n", sound.getLocation(), sound.getVolume(), sound.getPitch());
    }
}
