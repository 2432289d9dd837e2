// Stand-in for Brigadier's argument type: the value of one input word, or null when it doesn't fit.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word, boolean quoted);
}
