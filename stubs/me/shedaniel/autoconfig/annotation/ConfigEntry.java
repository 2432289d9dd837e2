// Stand-in for Cloth Config's field markers.
package me.shedaniel.autoconfig.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConfigEntry {
    interface Gui {
        @Retention(RetentionPolicy.RUNTIME)
        @interface Excluded {
        }
    }
}
