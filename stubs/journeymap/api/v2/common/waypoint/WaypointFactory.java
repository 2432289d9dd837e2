// Stand-in for JourneyMap's waypoint factory.
package journeymap.api.v2.common.waypoint;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public final class WaypointFactory {
    /**
     * The persistent flag is ignored, where JourneyMap uses it to decide whether the waypoint is
     * saved.
     */
    public static Waypoint createClientWaypoint(String modId, class_2338 pos, String dimension, boolean persistent) {
        return new Waypoint(modId, pos, dimension);
    }

    public static Waypoint createClientWaypoint(String modId, class_2338 pos, class_5321<class_1937> dimension, boolean persistent) {
        return createClientWaypoint(modId, pos, dimension.id(), persistent);
    }

    public static WaypointGroup createWaypointGroup(String modId, String name) {
        return new WaypointGroup(modId, name);
    }
}
