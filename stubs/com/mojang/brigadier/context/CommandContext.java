// Stand-in for Mojang's Brigadier (not the real library): the source and parsed arguments of a command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (!type.isInstance(v)) throw new IllegalArgumentException("No argument " + name + " of type " + type.getSimpleName());
        return type.cast(v);
    }
}
