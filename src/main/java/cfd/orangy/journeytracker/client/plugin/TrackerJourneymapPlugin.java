package cfd.orangy.journeytracker.client.plugin;

import cfd.orangy.journeytracker.client.JourneytrackerClient;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.JourneyMapPlugin;
import journeymap.api.v2.common.waypoint.WaypointFactory;
import journeymap.api.v2.common.waypoint.WaypointGroup;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import static cfd.orangy.journeytracker.client.JourneytrackerClient.LOGGER;
import static cfd.orangy.journeytracker.client.JourneytrackerClient.MOD_ID;

/**
 * JourneyMap plugin that JourneyMap finds through its annotation. When JourneyMap calls
 * initialize, it publishes the API to the shared static field. It then makes sure the "Players"
 * group exists and caches it, starts a fetch thread, and records that thread so the on command
 * does not start a second one while it is alive. gJmApi is assigned before the thread starts
 * because the thread calls into it right away.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
@Environment(EnvType.CLIENT)
public class TrackerJourneymapPlugin implements IClientPlugin {

    public IClientAPI jmAPI = null;

    /**
     * Set by the constructor to the most recently built instance. getInstance returns null before
     * any plugin object exists.
     */
    private static TrackerJourneymapPlugin INSTANCE;

    public TrackerJourneymapPlugin() {
        INSTANCE = this;
    }

    public static TrackerJourneymapPlugin getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(IClientAPI iClientAPI) {
        this.jmAPI = iClientAPI;
        JourneytrackerClient.gJmApi = jmAPI;

        // Same lookup order the fetch thread uses: cached field, then by name, then create.
        WaypointGroup group = JourneytrackerClient.group == null ? iClientAPI.getWaypointGroupByName(MOD_ID, "Players") : JourneytrackerClient.group;
        if (group == null) {
            LOGGER.warn("No waypoint group! Creating...");
            group = WaypointFactory.createWaypointGroup(MOD_ID, "Players");
            iClientAPI.addWaypointGroup(group);
            LOGGER.warn(String.valueOf(iClientAPI.getWaypointGroupByName(MOD_ID, "Players")));
        }
        JourneytrackerClient.group = group;

        jmAPI.getWaypoints(MOD_ID);
        LOGGER.info("Initialized " + this.getClass().getName());
        // Started whatever the on/off setting is. If CONFIG.isOn is false, run tests its loop
        // condition once and the thread ends at once.
        JsonFetcher thread = new JsonFetcher();
        thread.setName("JMTracker Fetch Thread");
        thread.start();
        JourneytrackerClient.fetcher = thread;
    }

    @Override
    public String getModId() {
        return MOD_ID;
    }
}
