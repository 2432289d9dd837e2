// Stand-in for Minecraft's Screen: a title and the lines it shows.
package net.minecraft;

import java.util.List;

public class class_437 {
    public final class_2561 title;
    public final List<String> lines;

    public class_437(class_2561 title, List<String> lines) {
        this.title = title;
        this.lines = lines;
    }

    @Override
    public String toString() {
        return "[" + title + "]\n  " + String.join("\n  ", lines);
    }
}
