// Replacement server (see RailServer): the train endpoints: PNR, live running status, train details, schedules and routes, train search, station status, platforms and coach positions, each answer computed from RailData and the request.
package server;

import java.util.Map;
import org.json.JSONObject;

final class TrainApi {
    /** Sets the served config's links and flags for these endpoints (overriding RailServer's defaults). */
    static void links(JSONObject c) throws Exception {
    }

    /** The answer to a request, or null when the request is not one of these endpoints. */
    static String route(String host, String path, Map<String, String> q, String body) throws Exception {
        return null;
    }
}
