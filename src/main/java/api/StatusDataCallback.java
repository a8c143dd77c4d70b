package api;

import org.json.JSONArray;

/**
 * Fills the live-status screen's date choices: a fixed yesterday/today/tomorrow list, or the start
 * dates found in the running-status reply.
 */
public interface StatusDataCallback {
    void loadDateOptions();

    void parseStatusJson(JSONArray statusArray);
}
