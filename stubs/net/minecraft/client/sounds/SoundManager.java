// Stand-in for Minecraft 1.20.1 (not the real game): plays a client sound; prints it.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import standin.Out;

public class SoundManager {
    public void m_120367_(SimpleSoundInstance s) {
        Out.tag("sound → " + Minecraft.m_91087_().f_91074_.m_6302_(), s.sound().id() + " (pitch " + s.pitch() + ")");
    }
}
