/*
 * Common mod entry point; its initializer does no work.
 */
package cfd.orangy.journeytracker;

import net.fabricmc.api.ModInitializer;

public class Journeytracker implements ModInitializer {

    @Override
    public void onInitialize() {
    }
}
