package cfd.orangy.journeytracker.client.plugin;

import cfd.orangy.journeytracker.client.JourneytrackerClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointFactory;
import journeymap.api.v2.common.waypoint.WaypointGroup;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

import static cfd.orangy.journeytracker.client.JourneytrackerClient.CONFIG;
import static cfd.orangy.journeytracker.client.JourneytrackerClient.LOGGER;
import static cfd.orangy.journeytracker.client.JourneytrackerClient.MOD_ID;
import static cfd.orangy.journeytracker.client.JourneytrackerClient.gJmApi;

/**
 * Background thread that polls the player feed while CONFIG.isOn is true. Each pass sleeps
 * delayMs, fetches and parses the JSON, and walks its "players" array. For every tracked name it
 * deletes the old waypoint found by the stored GUID, creates one at the reported coordinates, and
 * stores the new GUID. It shares CONFIG, gJmApi and the cached group with the client class and the
 * plugin, so gJmApi must be set before start. A NullPointerException only skips the rest of a
 * pass. An IOException or interrupt ends the thread, and the on command can then start a new one.
 */
@Environment(EnvType.CLIENT)
public class JsonFetcher extends Thread {
    /**
     * Accepts exactly three world strings from the feed, such as "minecraft_the_nether". Any other
     * value returns null.
     */
    private class_5321<class_1937> getWorld(String worldString) {
        switch (worldString) {
            case "minecraft_the_nether":
                return class_1937.field_25180;
            case "minecraft_the_end":
                return class_1937.field_25181;
            case "minecraft_overworld":
                return class_1937.field_25179;
        }
        return null;
    }
    @Override
    public void run() {
        // Checked once per pass, so turning tracking off stops the loop only after the current
        // sleep and fetch.
        while (CONFIG.isOn) {
            try {
                // The sleep comes before the request, so the first fetch happens delayMs after
                // start. With the default 1000 that is about one request per second plus fetch
                // time.
                Thread.sleep(CONFIG.delayMs);
                JsonObject json = readJsonFromUrl(CONFIG.DynMapUrl + CONFIG.urlSuffix);
                for (var i = json.getAsJsonArray("players").iterator(); i.hasNext(); ) {
                    Waypoint waypoint = null;
                    // The group is resolved again for every player entry, using the cache first,
                    // then a lookup by name, then creation.
                    WaypointGroup group = JourneytrackerClient.group == null ? gJmApi.getWaypointGroupByName(MOD_ID, "Players") : JourneytrackerClient.group;
                    if (group == null) {
                        LOGGER.warn("No waypoint group! Creating...");
                        group = WaypointFactory.createWaypointGroup(MOD_ID, "Players");
                        gJmApi.addWaypointGroup(group);
                        LOGGER.warn(String.valueOf(gJmApi.getWaypointGroupByName(MOD_ID, "Players")));
                        JourneytrackerClient.group = group;
                    }
                    var player = (JsonObject) i.next();
                    // Lowercased so feed names match the keys written by the add command.
                    // Untracked players are skipped.
                    if (CONFIG.trackedPlayers.containsKey(player.get("name").getAsString().toLowerCase())) {
                        // replace the previous waypoint of this player with one at the current position
                        waypoint = gJmApi.getWaypoint(MOD_ID, CONFIG.trackedPlayers.get(player.get("name").getAsString().toLowerCase()));
                        if (waypoint != null) {
                            gJmApi.removeWaypoint(MOD_ID, waypoint);
                        }
                        // With posSubCategory null or empty, x/y/z are read at the top level.
                        // Otherwise they come from that nested object, e.g. "pos" reads
                        // {"pos":{"x":10.7,...}}. getAsInt truncates 10.7 to 10. When
                        // worldSpecific is off every waypoint gets the same fixed world key, and
                        // an unknown world string gives null.
                        waypoint = WaypointFactory.createClientWaypoint(MOD_ID, new class_2338(
                                ((CONFIG.posSubCategory == null || CONFIG.posSubCategory.isEmpty()) ? player.get("x") : player.get(CONFIG.posSubCategory).getAsJsonObject().get("x")).getAsInt(),
                                ((CONFIG.posSubCategory == null || CONFIG.posSubCategory.isEmpty()) ? player.get("y") : player.get(CONFIG.posSubCategory).getAsJsonObject().get("y")).getAsInt(),
                                ((CONFIG.posSubCategory == null || CONFIG.posSubCategory.isEmpty()) ? player.get("z") : player.get(CONFIG.posSubCategory).getAsJsonObject().get("z")).getAsInt()),
                                CONFIG.worldSpecific ? getWorld(player.get("world").getAsString()) : class_1937.field_25179, true);

                        waypoint.setName(player.get("name").getAsString());
                        waypoint.setColor(Color.RED.getRGB());
                        gJmApi.addWaypoint(MOD_ID, waypoint);
                        // Replaces the old GUID with the new one so the next pass deletes this
                        // waypoint. The map changes in memory only and reaches disk the next time
                        // a command saves.
                        CONFIG.trackedPlayers.remove(player.get("name").getAsString().toLowerCase());
                        CONFIG.trackedPlayers.put(player.get("name").getAsString().toLowerCase(), waypoint.getGuid());
                        group.addWaypoint(waypoint);
                    }
                }
            } catch (IOException e) {
                LOGGER.error("Something went wrong with fetching players!");
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                LOGGER.error("Thread Interrupted!");
                throw new RuntimeException(e);
            } catch (NullPointerException e) {
                LOGGER.warn("Null!");
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads one UTF-16 unit at a time until -1 at end of stream, so the cast to char loses
     * nothing.
     */
    private static String readAll(Reader rd) throws IOException {
        var sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Read and parse errors are logged and return null. A root that is not an object, such as
     * [1,2], also returns null. Only opening and closing the stream throw IOException.
     */
    public static JsonObject readJsonFromUrl(String url) throws IOException {
        InputStream is = new URL(url).openStream();
        try {
            var rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String jsonText = readAll(rd);
            JsonElement json = new JsonParser().parse(jsonText);
            return json.getAsJsonObject();
        } catch (Exception e) {
            LOGGER.error("Something went wrong fetching!");
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream on success and on every caught failure.
            is.close();
        }
    }
}
