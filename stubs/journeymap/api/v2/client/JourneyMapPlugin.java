// Stand-in for JourneyMap's plugin marker.
package journeymap.api.v2.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JourneyMapPlugin {
    String apiVersion();
}
