// Stand-in for Minecraft 1.20.1 (not the real game): a scoreboard team argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Reads one word and looks it up on the server's scoreboard, throwing for unknown teams.
 */
public final class TeamArgument {
    private TeamArgument() {}

    public static ArgumentType<String> m_112088_() { return StringArgumentType.word(); }

    public static PlayerTeam m_112091_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String team = ctx.getArgument(name, String.class);
        PlayerTeam t = ctx.getSource().m_81377_().m_129896_().m_83489_(team);
        if (t == null) throw new CommandSyntaxException("Unknown team '" + team + "'");
        return t;
    }
}
