// Stand-in for Cloth Config's AutoConfig: registered configs and a screen that lists their fields.
package me.shedaniel.autoconfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new ConcurrentHashMap<>();

    public static <T extends ConfigData> void register(Class<T> configClass, BiFunction<Config, Class<T>, GsonConfigSerializer<T>> serializerFactory) {
        // A second register for the same class replaces the holder and rereads the file, where
        // AutoConfig throws for a class already registered.
        HOLDERS.put(configClass, new ConfigHolder<>(serializerFactory.apply(configClass.getAnnotation(Config.class), configClass)));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        return (ConfigHolder<T>) HOLDERS.get(configClass);
    }

    public static <T extends ConfigData> Supplier<class_437> getConfigScreen(Class<T> configClass, class_437 parent) {
        return () -> {
            T config = getConfigHolder(configClass).getConfig();
            List<String> lines = new ArrayList<>();
            try {
                for (Field field : configClass.getFields()) {
                    if (!field.isAnnotationPresent(ConfigEntry.Gui.Excluded.class)) {
                        lines.add(field.getName() + ": " + field.get(config));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Shows plain name: value lines, where Cloth Config builds editable entries.
            return new ConfigScreen(class_2561.method_43470(configClass.getAnnotation(Config.class).name()), lines, parent);
        };
    }

    public static class ConfigScreen extends class_437 {
        public final class_437 parent;

        ConfigScreen(class_2561 title, List<String> lines, class_437 parent) {
            super(title, lines);
            this.parent = parent;
        }
    }
}
