// Stand-in for JourneyMap's waypoint group.
package journeymap.api.v2.common.waypoint;

import java.util.ArrayList;
import java.util.List;

public class WaypointGroup {
    public final String modId;
    public final String name;
    public final List<Waypoint> waypoints = new ArrayList<>();

    WaypointGroup(String modId, String name) {
        this.modId = modId;
        this.name = name;
    }

    public void addWaypoint(Waypoint waypoint) {
        waypoints.add(waypoint);
    }
}
