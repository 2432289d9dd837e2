// Stand-in for JourneyMap's own client API: keeps waypoints and groups and prints each waypoint change.
package journeymap.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;

public class ClientAPI implements IClientAPI {
    public static final ClientAPI INSTANCE = new ClientAPI();
    private final Map<String, Waypoint> waypoints = new ConcurrentHashMap<>();
    private final Map<String, WaypointGroup> groups = new ConcurrentHashMap<>();

    @Override
    public void addWaypoint(String modId, Waypoint waypoint) {
        waypoints.put(waypoint.getGuid(), waypoint);
        System.out.println("[JourneyMap] added waypoint " + waypoint);
    }

    @Override
    public void removeWaypoint(String modId, Waypoint waypoint) {
        if (waypoints.remove(waypoint.getGuid()) != null) {
            System.out.println("[JourneyMap] removed waypoint " + waypoint);
        }
    }

    @Override
    public Waypoint getWaypoint(String modId, String guid) {
        Waypoint waypoint = waypoints.get(guid);
        return waypoint != null && waypoint.modId.equals(modId) ? waypoint : null;
    }

    @Override
    public List<Waypoint> getWaypoints(String modId) {
        return waypoints.values().stream().filter(waypoint -> waypoint.modId.equals(modId)).toList();
    }

    @Override
    public void addWaypointGroup(WaypointGroup group) {
        groups.put(group.modId + ":" + group.name, group);
    }

    @Override
    public WaypointGroup getWaypointGroupByName(String modId, String name) {
        return groups.get(modId + ":" + name);
    }
}
