// Stand-in for Fabric API's client command source: feedback goes to the player's chat.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Fabric API declares this as an interface, not a class.
 */
public class FabricClientCommandSource {
    private final class_310 client;
    private final class_746 player;

    public FabricClientCommandSource(class_310 client, class_746 player) {
        this.client = client;
        this.player = player;
    }

    public void sendFeedback(class_2561 message) {
        player.method_7353(message, false);
    }

    public class_746 getPlayer() {
        return player;
    }

    public class_310 getClient() {
        return client;
    }
}
