// Stand-in for Mojang's Brigadier (not the real library): a node of the command tree.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Predicate<S> requirement = s -> true;
    public Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // Keeps same-named children apart, whereas Brigadier merges them into one node.
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> r) {
        requirement = r;
        return getThis();
    }

    public T executes(Command<S> c) {
        command = c;
        return getThis();
    }
}
