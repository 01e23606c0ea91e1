// Stand-in for Minecraft Forge 47 (not the real mod loader): an event that handlers may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean c) { canceled = c; }
}
