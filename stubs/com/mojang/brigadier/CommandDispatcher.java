// Stand-in for Mojang's Brigadier (not the real library): walks a typed line down the registered tree and runs it.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> root) {
        // Replaces an earlier root with the same word, unlike Brigadier, which merges the new tree
        // into the existing node.
        roots.removeIf(r -> r.literal.equals(root.literal));
        roots.add(root);
    }

    /** Nodes whose requirement the source fails are invisible, as if they did not exist. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> args = new HashMap<>();
        // Trims the ends and splits on any run of whitespace, where Brigadier expects exactly one
        // space between arguments.
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : level) {
                if (child.requirement.test(source) && child instanceof LiteralArgumentBuilder<?> l && l.literal.equals(word)) {
                    next = child;
                }
            }
            for (ArgumentBuilder<S, ?> child : level) {
                if (next != null) break;
                if (child.requirement.test(source) && child instanceof RequiredArgumentBuilder<?, ?> r) {
                    try {
                        args.put(r.name, r.type.parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command: /" + input);
            node = next;
            level = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Incomplete command: /" + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
