/*
 * Runs the journeytracker client mod end to end. startClient boots Main once with tracking off.
 * Each test then types chat lines or runs dispatcher commands, and checks the captured output, the
 * waypoints, the live CONFIG and the saved config file. The players JSON the mod fetches sits
 * under a temp folder that DynMapUrl names as a file: URL. CONFIG and ClientAPI.INSTANCE are
 * static and shared by every test, so reset restores them before each test and stopTracking waits
 * for the fetch thread to end after each. Waypoints are compared by their text form: name, block
 * coordinates, dimension and hex colour.
 */
package cfd.orangy.journeytracker.client;

import static cfd.orangy.journeytracker.client.JourneytrackerClient.CONFIG;
import static cfd.orangy.journeytracker.client.JourneytrackerClient.MOD_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import journeymap.client.ClientAPI;

import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JourneytrackerTest {
    /**
     * Relative to the working directory, where the config serializer writes config/<name>.json, so
     * this is the file the mod saves.
     */
    static final Path CONFIG_FILE = Path.of("config", "journeytracker.json");
    /**
     * Static, so one folder serves the whole class and is already set when startClient runs.
     */
    @TempDir
    static Path map;

    @BeforeAll
    static void startClient() throws Exception {
        Files.createDirectories(map.resolve("tiles"));
        Files.createDirectories(CONFIG_FILE.getParent());
        // Written before Main.start, which loads the config while the mod initializes, so the
        // client comes up with tracking off.
        Files.writeString(CONFIG_FILE, "{\"isOn\": false}");
        Main.start();
    }

    @BeforeEach
    void reset() throws Exception {
        // An empty players list, so a fetch left from an earlier test places nothing.
        players("{'players': []}");
        CONFIG.DynMapUrl = "file:" + map;
        CONFIG.delayMs = 10;
        CONFIG.posSubCategory = null;
        CONFIG.worldSpecific = true;
        CONFIG.trackedPlayers.clear();
        // getWaypoints builds a new list, so removing waypoints while walking it leaves the walk
        // intact.
        ClientAPI.INSTANCE.getWaypoints(MOD_ID).forEach(waypoint -> ClientAPI.INSTANCE.removeWaypoint(MOD_ID, waypoint));
    }

    @AfterEach
    void stopTracking() throws InterruptedException {
        // Turning tracking off ends the fetch thread. Waiting for that keeps one test's thread
        // from changing waypoints in the next test.
        CONFIG.isOn = false;
        await(() -> fetchThreads() == 0);
    }

    static void players(String json) throws Exception {
        // Single quotes become double quotes, so the test JSON needs no escaping, and no value may
        // hold an apostrophe.
        Files.writeString(map.resolve("tiles/players.json"), json.replace('\'', '"'));
    }

    /**
     * Returns everything printed to System.out while the line runs: player feedback, ClientAPI's
     * waypoint messages and any screen shown. Output from other threads in that window is caught
     * too.
     */
    static String chat(String line) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream chat = new ByteArrayOutputStream();
        System.setOut(new PrintStream(chat, true));
        try {
            Main.chat(line);
        } finally {
            System.setOut(out);
        }
        return chat.toString();
    }

    /**
     * Runs the command without its slash and returns its int result. A syntax error is thrown here
     * instead of printed, as chat() would print it.
     */
    static int run(String command) throws Exception {
        return Main.DISPATCHER.execute(command, Main.SOURCE);
    }

    static List<String> waypoints() {
        // Sorted, since ClientAPI keeps waypoints in a hash map with no fixed order.
        return ClientAPI.INSTANCE.getWaypoints(MOD_ID).stream().map(Object::toString).sorted().toList();
    }

    static JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
    }

    static long fetchThreads() {
        // Counts live threads that carry the fetch thread's name; 0 means tracking has stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("JMTracker Fetch Thread")).count();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 5000 ms pass without the condition holding, and polls every 5 ms
            // until then.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(5);
        }
    }

    /** Tracks with the given players JSON until every expected waypoint shows, then stops tracking. */
    void fetch(String json, String... expected) throws Exception {
        players(json);
        chat("/jmtracker on");
        // Uses containsAll, so other waypoints may still be present; callers check the full list
        // themselves.
        await(() -> waypoints().containsAll(List.of(expected)));
        stopTracking();
    }

    @Test
    void usage() throws Exception {
        // A bare /jmtracker needs its own executes, since the dispatcher reports an incomplete
        // command for a node that has none.
        String usage = chat("/jmtracker");
        assertTrue(usage.contains("Usage") && usage.contains("/jmtracker on/off"), usage);
    }

    @Test
    void urlIsShownAndChanged() throws Exception {
        assertTrue(chat("/jmtracker url").contains("Current URL is: file:" + map));
        // The quoted form parses only if the url argument uses string(), because word() rejects
        // quoted input.
        assertTrue(chat("/jmtracker url \"http://127.0.0.1:8123\"").contains("changed to: http://127.0.0.1:8123"));
        assertEquals("http://127.0.0.1:8123", CONFIG.DynMapUrl);
    }

    @Test
    void addPlacesARedWaypointAndSavesTheName() throws Exception {
        assertTrue(chat("/jmtracker add Steve").contains("Added Steve"));
        // A new name gets a waypoint at 0 0 0 in the overworld with colour ff0000, until a fetch
        // moves it.
        assertEquals(List.of("Steve 0 0 0 minecraft:overworld #ff0000"), waypoints());
        String guid = ClientAPI.INSTANCE.getWaypoints(MOD_ID).get(0).getGuid();
        // The key is lowercased, while the waypoint keeps the typed case.
        assertEquals(Map.of("steve", guid), CONFIG.trackedPlayers);
        assertEquals(guid, savedConfig().getAsJsonObject("trackedPlayers").get("steve").getAsString());
        assertTrue(chat("/jmtracker add").contains("Usage: add <player>"));
    }

    @Test
    void removeTakesTheNameOffAndSaves() throws Exception {
        chat("/jmtracker add Steve");
        assertTrue(chat("/jmtracker remove steve").contains("Removed steve"));
        assertTrue(CONFIG.trackedPlayers.isEmpty());
        assertEquals(List.of(), waypoints());
        assertEquals(0, savedConfig().getAsJsonObject("trackedPlayers").size());
        assertTrue(chat("/jmtracker remove").contains("Usage: remove <player>"));
    }

    @Test
    void listShowsTrackedNames() throws Exception {
        chat("/jmtracker add Steve");
        chat("/jmtracker add Alex");
        String list = chat("/jmtracker list");
        assertTrue(list.contains("List of tracked players: ") && list.contains("steve") && list.contains("alex"), list);
    }

    @Test
    void namesAreCaseInsensitiveAndRepeatsChangeNothing() throws Exception {
        chat("/jmtracker add Steve");
        Map<String, String> tracked = Map.copyOf(CONFIG.trackedPlayers);
        assertTrue(chat("/jmtracker add steve").contains("Player steve is already tracked."));
        // A repeated add returns 0, as does removing an untracked name; the remove that does take
        // a name off below returns 1.
        assertEquals(0, run("jmtracker add STEVE"));
        assertEquals(0, run("jmtracker remove bob"));
        assertTrue(chat("/jmtracker remove bob").contains("Player bob isn't tracked."));
        assertEquals(tracked, CONFIG.trackedPlayers);
        assertEquals(1, waypoints().size());
        assertEquals(1, run("jmtracker remove STEVE"));
        assertTrue(CONFIG.trackedPlayers.isEmpty());
    }

    @Test
    void onAndOffSaveAndStartAndStopTheFetchThread() throws Exception {
        CONFIG.delayMs = 200;
        chat("/jmtracker on");
        assertTrue(CONFIG.isOn && savedConfig().get("isOn").getAsBoolean());
        chat("/jmtracker on");
        chat("/jmtracker off");
        chat("/jmtracker on");
        // The second on and the off/on pair still leave exactly one fetch thread.
        assertEquals(1, fetchThreads());
        chat("/jmtracker off");
        assertFalse(CONFIG.isOn || savedConfig().get("isOn").getAsBoolean());
        await(() -> fetchThreads() == 0);
    }

    @Test
    void fetchMovesTrackedWaypointsToTheirWorlds() throws Exception {
        chat("/jmtracker add Steve");
        chat("/jmtracker add Alex");
        chat("/jmtracker add Jeb");
        // Names match regardless of case, and the waypoint takes the spelling from the JSON, so
        // Alex becomes alex. An x of 12.5 gives block 12, and minecraft_the_nether becomes
        // minecraft:the_nether.
        fetch("{'players': [{'name': 'Steve', 'world': 'minecraft_the_nether', 'x': 12.5, 'y': 64, 'z': -30},"
                + "{'name': 'alex', 'world': 'minecraft_overworld', 'x': 1, 'y': 2, 'z': 3},"
                + "{'name': 'Jeb', 'world': 'minecraft_the_end', 'x': 4, 'y': 5, 'z': 6},"
                + "{'name': 'Notch', 'world': 'minecraft_overworld', 'x': 7, 'y': 8, 'z': 9}]}",
                "Steve 12 64 -30 minecraft:the_nether #ff0000");
        // Each placeholder is replaced rather than joined by a second waypoint, and untracked Notch gets none.
        assertEquals(List.of("Jeb 4 5 6 minecraft:the_end #ff0000", "Steve 12 64 -30 minecraft:the_nether #ff0000",
                "alex 1 2 3 minecraft:overworld #ff0000"), waypoints());
        // The guid saved for steve finds the moved waypoint, so trackedPlayers now holds the new
        // waypoint's guid.
        assertEquals("Steve 12 64 -30 minecraft:the_nether #ff0000", ClientAPI.INSTANCE.getWaypoint(MOD_ID, CONFIG.trackedPlayers.get("steve")).toString());
    }

    @Test
    void fetchReadsNestedPositionsAndIgnoresWorldsWhenNotWorldSpecific() throws Exception {
        chat("/jmtracker add Steve");
        // With a sub-category set, coordinates are read from that nested object.
        CONFIG.posSubCategory = "pos";
        fetch("{'players': [{'name': 'Steve', 'world': 'minecraft_the_end', 'pos': {'x': 1, 'y': 2, 'z': 3}}]}",
                "Steve 1 2 3 minecraft:the_end #ff0000");
        // An empty sub-category reads top-level coordinates, as null does.
        CONFIG.posSubCategory = "";
        // When tracking is not world specific, the waypoint goes to the overworld whatever world
        // the JSON names.
        CONFIG.worldSpecific = false;
        fetch("{'players': [{'name': 'Steve', 'world': 'minecraft_the_end', 'x': 4, 'y': 5, 'z': 6}]}",
                "Steve 4 5 6 minecraft:overworld #ff0000");
        assertEquals(List.of("Steve 4 5 6 minecraft:overworld #ff0000"), waypoints());
    }

    @Test
    void aBodyThatIsNotJsonLeavesTheThreadRunning() throws Exception {
        chat("/jmtracker add Steve");
        players("<html>not json</html>");
        chat("/jmtracker on");
        // Gives the fetch loop time to read the bad body before the test checks that the thread
        // survived.
        Thread.sleep(100);
        assertEquals(1, fetchThreads());
        fetch("{'players': [{'name': 'Steve', 'world': 'minecraft_overworld', 'x': 1, 'y': 2, 'z': 3}]}",
                "Steve 1 2 3 minecraft:overworld #ff0000");
    }

    @Test
    void aFailedConnectionEndsTheThread() throws Exception {
        // This folder doesn't exist, so reading the players file fails.
        CONFIG.DynMapUrl = "file:" + map.resolve("missing");
        chat("/jmtracker on");
        await(() -> fetchThreads() == 0);
        assertTrue(CONFIG.isOn);
    }

    @Test
    void configScreenListsSettingsButNotTrackedPlayers() throws Exception {
        chat("/jmtracker add Steve");
        chat("/jmtracker config");
        class_437 screen = Main.CLIENT.currentScreen;
        // The screen lists every public field that lacks ConfigEntry.Gui.Excluded, so
        // trackedPlayers must carry that marker. The 6 lines are these four plus two more.
        assertTrue(screen.lines.containsAll(List.of("isOn: false", "delayMs: 10", "DynMapUrl: file:" + map, "posSubCategory: null")), screen.lines.toString());
        assertEquals(6, screen.lines.size());
        // Opens the config screen through the Mod Menu entry point, with the current screen as its
        // parent.
        chat("modmenu");
        assertEquals(screen.lines, Main.CLIENT.currentScreen.lines);
        assertSame(screen, ((me.shedaniel.autoconfig.AutoConfig.ConfigScreen) Main.CLIENT.currentScreen).parent);
    }

    @Test
    void configIsSavedAndLoadedBack() throws Exception {
        chat("/jmtracker add Steve");
        chat("/jmtracker on");
        chat("/jmtracker off");
        // Changed only in memory, so the reload below should bring back the saved 10.
        CONFIG.delayMs = 1234;
        // Initializing again re-registers the config, which rereads the saved file.
        new JourneytrackerClient().onInitializeClient();
        assertEquals(Map.of("steve", ClientAPI.INSTANCE.getWaypoints(MOD_ID).get(0).getGuid()), CONFIG.trackedPlayers);
        assertEquals(10, CONFIG.delayMs);
        assertEquals("file:" + map, CONFIG.DynMapUrl);
    }
}
