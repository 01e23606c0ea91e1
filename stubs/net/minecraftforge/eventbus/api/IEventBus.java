// Stand-in for Minecraft Forge 47 (not the real mod loader): an event bus; handlers run by priority, cancelled events skip the rest.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Object> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> handler) {
        listeners.add(new Listener(priority, receiveCanceled, type, e -> handler.accept((T) e)));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /** Registers the static @SubscribeEvent methods of a class. */
    @SuppressWarnings("unchecked")
    public void register(Class<?> owner) {
        for (Method m : owner.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            addListener(s.priority(), s.receiveCanceled(), (Class<Event>) m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(null, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new IllegalStateException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    /** Runs the handlers of the event's class and superclasses. False when the event ends cancelled. */
    public boolean post(Event e) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.type.isInstance(e) && (!e.isCanceled() || l.receiveCanceled)) l.handler.accept(e);
        }
        return !e.isCanceled();
    }
}
