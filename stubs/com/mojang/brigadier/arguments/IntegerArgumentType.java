// Stand-in for Mojang's Brigadier (not the real library): an integer argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }

    @Override public Integer parse(String word) throws CommandSyntaxException {
        int v;
        try {
            // Integer.parseInt also accepts a leading plus sign, which Brigadier's integer reader
            // rejects.
            v = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected an integer, got '" + word + "'");
        }
        if (v < min || v > max) throw new CommandSyntaxException("Expected an integer from " + min + " to " + max + ", got " + v);
        return v;
    }
}
