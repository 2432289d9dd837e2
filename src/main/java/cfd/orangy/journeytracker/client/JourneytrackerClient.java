/*
 * Client setup that loads the saved settings and registers the /jmtracker client command tree. The
 * commands add, remove and list players, show or change the feed URL, switch polling on and off,
 * and open the settings screen. They edit the tracked-player map and the waypoints in JourneyMap.
 * The static fields are shared with the JourneyMap plugin and the fetch thread. CONFIG is assigned
 * here during client init. gJmApi is filled in only when the plugin's initialize runs, so add and
 * remove need that call to have happened first. Each change to the player list or the on/off flag
 * is saved through the AutoConfig holder right away.
 */
package cfd.orangy.journeytracker.client;

import cfd.orangy.journeytracker.client.config.JMTConfig;
import cfd.orangy.journeytracker.client.plugin.JsonFetcher;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.awt.Color;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointFactory;
import journeymap.api.v2.common.waypoint.WaypointGroup;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class JourneytrackerClient implements ClientModInitializer {
    /**
     * Assigned by the JourneyMap plugin's initialize. The add and remove handlers dereference it,
     * so they throw NullPointerException if run before that.
     */
    public static IClientAPI gJmApi = null;
    /**
     * Cached "Players" group, read and filled by the plugin, the fetch thread and the add command.
     * Add stores it here only when it had to create the group.
     */
    public static WaypointGroup group = null;
    /**
     * The last fetch thread started; the on command starts another only once this one has ended.
     */
    public static JsonFetcher fetcher = null;
    /**
     * Namespace passed to the JourneyMap waypoint and group calls.
     */
    public static final String MOD_ID = "journeytracker";
    /**
     * One instance that the commands and the fetch thread read and change directly. Edits reach
     * disk only when the holder's save is called.
     */
    public static JMTConfig CONFIG = null;
    public static final Logger LOGGER = LoggerFactory.getLogger("JourneyTracker");

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Tracker...");
        // Registration must come before getConfigHolder, which looks up the holder created here.
        // Registering also loads the saved JSON, or the defaults if there is none.
        AutoConfig.register(JMTConfig.class, GsonConfigSerializer::new);
        CONFIG = AutoConfig.getConfigHolder(JMTConfig.class).getConfig();
        // Every subcommand hangs off the single "jmtracker" literal. A bare /jmtracker prints the
        // usage text below.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("jmtracker")
                        .executes(context -> {
                            context.getSource().sendFeedback(
                                    class_2561.method_43470("§3[§bJT§3]§e Usage: \n"+
                                            "§3[§bJT§3]§e /jmtracker add <player> - adds a player to your tracking list\n"+
                                            "§3[§bJT§3]§e /jmtracker remove <player> - removes player\n"+
                                            "§3[§bJT§3]§e /jmtracker url <url?> - prints or changes the url used for tracking\n"+
                                           "§3[§bJT§3]§e /jmtracker on/off - enables/disables tracking"));
                            return 1;
                        })
                        .then(ClientCommandManager.literal("url")
                                .executes(context -> {
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Current URL is: §d" + CONFIG.DynMapUrl), false);
                                    return 1;
                                })
                                .then(ClientCommandManager.argument("url", StringArgumentType.string())
                                        .executes(context -> {
                                            // The fetch thread rebuilds the URL from this field on
                                            // every pass, so the change applies from its next
                                            // request.
                                            CONFIG.DynMapUrl = StringArgumentType.getString(context, "url");
                                            context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Current URL changed to: §d" + CONFIG.DynMapUrl), false);
                                            return 1;
                                        })
                                ))
                        .then(ClientCommandManager.literal("add")
                                .executes(context -> {
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§e Usage: add <player>"), false);
                                    return 1;
                                })
                                .then(ClientCommandManager.argument("playerName", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "playerName");
                                            // Keys are stored lowercased, so "Steve" and "steve"
                                            // count as the same entry. Returning 0 reports the
                                            // command as failed.
                                            if(CONFIG.trackedPlayers.containsKey(playerName.toLowerCase())){
                                                context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§c Player §d" + playerName + "§c is already tracked."), false);
                                                return 0;
                                            }
                                            // Placeholder at 0,0,0 with the overworld id. The
                                            // fetch thread deletes it and places a new one once
                                            // the feed lists this player.
                                            Waypoint wp = WaypointFactory.createClientWaypoint(MOD_ID, new class_2338(0, 0, 0), "minecraft:overworld", true);
                                            wp.setName(playerName);
                                            // Looks the group up by name instead of trusting the
                                            // cached field, and creates it only if JourneyMap has
                                            // none.
                                            WaypointGroup group = gJmApi.getWaypointGroupByName(MOD_ID, "Players");
                                            if (group == null) {
                                                group = WaypointFactory.createWaypointGroup(MOD_ID, "Players");
                                                gJmApi.addWaypointGroup(group);
                                                JourneytrackerClient.group = group;
                                            }
                                            // Same red the fetch thread gives its replacement
                                            // waypoints, so the colour does not change after the
                                            // first poll.
                                            wp.setColor(Color.RED.getRGB());
                                            gJmApi.addWaypoint(MOD_ID, wp);
                                            group.addWaypoint(wp);

                                            // The GUID is how later polls and the remove command
                                            // find this waypoint again. Saving keeps the list
                                            // across restarts.
                                            CONFIG.trackedPlayers.put(playerName.toLowerCase(), wp.getGuid());
                                            AutoConfig.getConfigHolder(JMTConfig.class).save();

                                            context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Added §d" + playerName + "§a to the tracking list."), false);
                                            return 1;
                                        })
                                ))
                        .then(ClientCommandManager.literal("remove")
                                .executes(context -> {
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§e Usage: remove <player>"), false);
                                    return 1;
                                })
                                .then(ClientCommandManager.argument("playerName", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "playerName");
                                            if(!CONFIG.trackedPlayers.containsKey(playerName.toLowerCase())){
                                                context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§c Player §d" + playerName + "§c isn't tracked."), false);
                                                return 0;
                                            }
                                            // Map.remove returns the stored GUID, so this one call
                                            // drops the entry and supplies the id to look up. If
                                            // JourneyMap has no waypoint with that GUID, only the
                                            // list entry goes.
                                            Waypoint wp = gJmApi.getWaypoint(MOD_ID, CONFIG.trackedPlayers.remove(playerName.toLowerCase()));
                                            if (wp != null) {
                                                gJmApi.removeWaypoint(MOD_ID, wp);
                                            }
                                            AutoConfig.getConfigHolder(JMTConfig.class).save();

                                            context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Removed §d" + playerName + "§a to the tracking list."), false);
                                            return 1;
                                        })
                                ))
                        .then(ClientCommandManager.literal("list")
                                .executes(context -> {
                                    // Shows the lowercased keys in HashMap order, not the order
                                    // they were added. With no players only the header is printed.
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a List of tracked players: §d" + String.join("§a, §d", CONFIG.trackedPlayers.keySet())), false);
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("on")
                                .executes(context -> {
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Tracking enabled. "), false);
                                    // Set before the thread check, so both a new thread and one
                                    // still alive see true when they next test the loop condition.
                                    CONFIG.isOn = true;
                                    AutoConfig.getConfigHolder(JMTConfig.class).save();
                                    // A thread still alive, such as one sleeping since off, sees
                                    // isOn true again and keeps polling, so none is added.
                                    if (fetcher == null || !fetcher.isAlive()) {
                                        fetcher = new JsonFetcher();
                                        fetcher.setName("JMTracker Fetch Thread");
                                        fetcher.start();
                                    }
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("off")
                                .executes(context -> {
                                    context.getSource().getPlayer().method_7353(class_2561.method_43470("§3[§bJT§3]§a Tracking disabled. "), false);
                                    // No interrupt is sent. The fetch loop ends only when it next
                                    // tests this flag, after its current sleep and request finish.
                                    CONFIG.isOn = false;
                                    AutoConfig.getConfigHolder(JMTConfig.class).save();
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("config")
                                .executes(context -> {
                                    // The screen is built and shown from a task handed to the
                                    // client object rather than inside the command callback. The
                                    // null argument means the screen has no parent screen.
                                    context.getSource().getClient().method_63588(() -> context.getSource().getClient().method_29970(AutoConfig.getConfigScreen(JMTConfig.class, null).get()));
                                    return 1;
                                })
                        )
        ));
        LOGGER.info("Initialized!");
    }


}
