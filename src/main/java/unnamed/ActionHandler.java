/*
 * Subclasses must handle each action and gesture name; enter, exit and JSON parse hooks default to
 * doing nothing.
 */
package unnamed;

import org.json.JSONObject;

public abstract class ActionHandler {

    public void onEnter(Screen screen) {
    }
    public void onExit(Screen screen) {
    }


    public abstract boolean handleAction(int action, String gestureName);
    public void parseFrom(EventCell cell, JSONObject state) {
    }


}
