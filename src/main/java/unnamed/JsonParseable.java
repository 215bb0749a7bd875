/*
 * Lets an object fill itself from a JSONObject through parseJSON.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonParseable {

    void parseJSON(JSONObject bean);
}
