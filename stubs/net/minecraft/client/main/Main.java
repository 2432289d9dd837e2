// Stand-in for the Minecraft client with Fabric Loader, Fabric API, JourneyMap and Mod Menu: loads the mod, then takes chat lines from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.JourneyMapPlugin;
import journeymap.client.ClientAPI;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class Main {
    public static final class_310 CLIENT = new class_310();
    public static final FabricClientCommandSource SOURCE = new FabricClientCommandSource(CLIENT, new class_746());
    public static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static JsonObject entrypoints;

    /**
     * Command-line arguments are ignored, unlike Minecraft's main, which reads its launch options.
     */
    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            chat(line);
        }
        System.exit(0);
    }

    public static void start() throws Exception {
        try (var json = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object entrypoint : create("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : create("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        // A null registry access is passed, where Fabric gives listeners a real one.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
        for (Object entrypoint : create("journeymap")) {
            if (entrypoint.getClass().isAnnotationPresent(JourneyMapPlugin.class)) {
                ((IClientPlugin) entrypoint).initialize(ClientAPI.INSTANCE);
            }
        }
    }

    public static void chat(String line) throws Exception {
        if (line.equals("modmenu")) {
            for (Object entrypoint : create("modmenu")) {
                CLIENT.method_29970(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(CLIENT.currentScreen));
            }
        } else if (line.startsWith("/")) {
            try {
                DISPATCHER.execute(line.substring(1), SOURCE);
            } catch (CommandSyntaxException e) {
                SOURCE.sendFeedback(class_2561.method_43470(e.getMessage()));
            }
        }
    }

    private static List<Object> create(String key) throws Exception {
        List<Object> instances = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return instances;
    }
}
