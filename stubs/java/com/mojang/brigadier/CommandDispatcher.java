// Stand-in for Brigadier's command dispatcher: runs a command line through literal and argument nodes, and completes one.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    /** A word, or a double-quoted phrase. */
    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"|\\S+");
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public ArgumentBuilder<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(input, context);
        if (node == null || node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.applyAsInt(context);
    }

    /** Completes the input's last word. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = walk(input.substring(0, start), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(start));
        if (node != null) {
            for (ArgumentBuilder<S> child : node.children) {
                if (child.suggestions != null) {
                    child.suggestions.apply(context, builder);
                } else if (child.type == null && child.name.startsWith(builder.getRemaining())) {
                    builder.suggest(child.name);
                }
            }
        }
        return builder.buildFuture();
    }

    /** Follows the input's words from the root: a literal of that name, else an argument; null when neither. */
    private ArgumentBuilder<S> walk(String input, CommandContext<S> context) {
        ArgumentBuilder<S> node = root;
        Matcher words = WORD.matcher(input);
        while (node != null && words.find()) {
            ArgumentBuilder<S> next = node.getChild(words.group());
            for (ArgumentBuilder<S> child : node.children) {
                if (next == null && child.type != null) {
                    context.putArgument(child.name, child.type.parse(words.group()));
                    next = child;
                }
            }
            node = next;
        }
        return node;
    }
}
