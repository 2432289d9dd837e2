// Stand-in for JourneyMap's client API.
package journeymap.api.v2.client;

import java.util.List;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;

public interface IClientAPI {
    void addWaypoint(String modId, Waypoint waypoint);

    void removeWaypoint(String modId, Waypoint waypoint);

    Waypoint getWaypoint(String modId, String guid);

    List<Waypoint> getWaypoints(String modId);

    void addWaypointGroup(WaypointGroup group);

    WaypointGroup getWaypointGroupByName(String modId, String name);
}
