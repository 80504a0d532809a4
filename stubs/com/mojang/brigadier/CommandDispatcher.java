// Stand-in for Brigadier, the command library of the Velocity proxy: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the command trees by their root literal and parses typed lines (without the '/') down them.
 */
public final class CommandDispatcher<S> {
    public static final String NO_PERMISSION = "You do not have permission to use this command.";

    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    /**
     * Replaces any tree registered under the same literal.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        // This stub replaces the old tree; Brigadier merges a tree into the node of the same name.
        roots.put(command.getLiteral().toLowerCase(Locale.ROOT), command);
    }

    public void unregister(String literal) {
        roots.remove(literal.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs the command the line leads to; returns why it could not, or null once it ran.
     */
    public String execute(String input, S source) {
        // Failures come back as text; Brigadier's execute returns the command's int and throws
        // CommandSyntaxException.
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = roots.get(words[0].toLowerCase(Locale.ROOT));
        if (node == null) {
            return "Unknown command: /" + words[0];
        }
        for (int i = 1; node.getRequirement().test(source); i++) {
            if (i == words.length || isGreedy(node)) {
                if (node.getCommand() == null) {
                    return "Incomplete command: /" + input;
                }
                node.getCommand().run(new CommandContext<>(source, arguments));
                return null;
            }
            node = match(node, words, i, arguments);
            if (node == null) {
                return "Unknown or incorrect argument: " + words[i];
            }
        }
        return NO_PERMISSION;
    }

    /**
     * The suggestions for the last word of the line, from the literals and argument providers that
     * the source may use there.
     */
    @SuppressWarnings("unchecked")
    public List<String> suggest(String input, S source) {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = roots.get(words[0].toLowerCase(Locale.ROOT));
        for (int i = 1; i < words.length && node != null && node.getRequirement().test(source); i++) {
            if (i < words.length - 1) {
                node = match(node, words, i, arguments);
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(words[i]);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    builder.suggest(literal.getLiteral());
                } else if (((RequiredArgumentBuilder<S>) child).getSuggestionsProvider() != null) {
                    ((RequiredArgumentBuilder<S>) child).getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
            return builder.buildFuture().join();
        }
        return List.of();
    }

    /**
     * The child of node that words[i] leads to, storing an argument's value; null when none.
     */
    private ArgumentBuilder<S, ?> match(ArgumentBuilder<S, ?> node, String[] words, int i, Map<String, Object> arguments) {
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(words[i])) {
                    return child;
                }
            } else if (child instanceof RequiredArgumentBuilder<?> argument && !words[i].isEmpty()) {
                arguments.put(argument.getName(),
                        isGreedy(child) ? String.join(" ", Arrays.copyOfRange(words, i, words.length)) : words[i]);
                return child;
            }
        }
        return null;
    }

    private static boolean isGreedy(ArgumentBuilder<?, ?> node) {
        return node instanceof RequiredArgumentBuilder<?> argument && argument.getType() == StringArgumentType.GREEDY_PHRASE;
    }
}
