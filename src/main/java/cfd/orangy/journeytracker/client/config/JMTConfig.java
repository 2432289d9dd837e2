package cfd.orangy.journeytracker.client.config;

import java.util.HashMap;
import java.util.Map;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Settings that AutoConfig saves as JSON under the name journeytracker. They cover the polling
 * switch and interval, how the feed URL is assembled and its position layout, and the hidden map
 * from lowercased player names to waypoint GUIDs.
 */
@Config(name = "journeytracker")
@Environment(EnvType.CLIENT)
public class JMTConfig implements ConfigData {
    public boolean isOn = true;
    public boolean worldSpecific = true;
    public String posSubCategory = null; //key of a nested object holding x/y/z, if the positions are not top-level
    public int delayMs = 1000;
    public String urlSuffix = "/tiles/players.json";
    public String DynMapUrl = "https://map-demo.example";
    @ConfigEntry.Gui.Excluded
    public Map<String, String> trackedPlayers = new HashMap<>();
}
