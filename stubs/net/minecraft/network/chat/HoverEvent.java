// Stand-in for Minecraft 1.20.1 (not the real game): what hovering chat text shows.
package net.minecraft.network.chat;

public final class HoverEvent {
    public final Action<?> action;
    public final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public static final class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
