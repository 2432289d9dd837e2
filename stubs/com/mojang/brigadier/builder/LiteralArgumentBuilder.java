// Stand-in for Brigadier's literal node: matches its own word.
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public boolean accept(String word, boolean quoted, Map<String, Object> arguments) {
        return !quoted && word.equals(literal);
    }
}
