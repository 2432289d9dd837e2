// Stand-in for Brigadier's argument node: parses a word with its type and keeps it under its name.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean accept(String word, boolean quoted, Map<String, Object> arguments) {
        T value = type.parse(word, quoted);
        if (value != null) {
            arguments.put(name, value);
        }
        return value != null;
    }
}
