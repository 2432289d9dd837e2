package cfd.orangy.journeytracker.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Lets Mod Menu open the AutoConfig-built settings screen, passing Mod Menu's current screen as
 * the parent to go back to.
 */
@Environment(EnvType.CLIENT)
public class JMTModMenuApiImpl implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> AutoConfig.getConfigScreen(JMTConfig.class, parent).get();
    }
}
