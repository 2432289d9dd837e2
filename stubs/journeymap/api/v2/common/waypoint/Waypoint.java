// Stand-in for JourneyMap's waypoint.
package journeymap.api.v2.common.waypoint;

import java.util.UUID;

import net.minecraft.class_2338;

public class Waypoint {
    public final String modId;
    private final String guid = UUID.randomUUID().toString();
    private final class_2338 pos;
    private final String dimension;
    private String name;
    private int color;

    Waypoint(String modId, class_2338 pos, String dimension) {
        this.modId = modId;
        this.pos = pos;
        this.dimension = dimension;
    }

    public String getGuid() {
        return guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return String.format("%s %d %d %d %s #%06x", name, pos.x(), pos.y(), pos.z(), dimension, color & 0xffffff);
    }
}
