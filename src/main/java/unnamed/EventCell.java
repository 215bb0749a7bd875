/*
 * Wraps one queued JSON payload with its queue metadata. The payload is held as text and, once
 * parsed or given, as an object.
 */
package unnamed;

import android.text.TextUtils;

import com.stat.watcher.model.Priority;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one queued JSON payload with its priority, creation time, send time and retry count; the
 * text form is kept alongside the parsed object.
 */
public class EventCell {

    /**
     * Null after the no-argument constructor until getJson parses jsonText.
     */
    private JSONObject json;
    private String jsonText;
    private long createTime;
    /**
     * -1 until setSendTime is called.
     */
    private long sendTime = -1;
    private int retryCount = 0;
    private Priority priority = Priority.common;

    EventCell() {
    }

    EventCell(Priority priority, JSONObject json) {
        this.priority = priority;
        this.json = json;
        // The text is captured once here, so later edits to the passed object do not change
        // jsonText.
        this.jsonText = json.toString();
        // Creation time is the wall-clock time in milliseconds; setCreateTime can overwrite it.
        this.createTime = System.currentTimeMillis();
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = Priority.fromValue(priority);
    }

    void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * json is not cleared here, so once an object is stored, getJson keeps returning it rather
     * than this text.
     */
    public void setJsonText(String jsonText) {
        this.jsonText = jsonText;
    }

    /** The store's id of the item once inserted (ItemCache keeps it here). */
    long getCreateTime() {
        return createTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * Parses jsonText lazily and caches the result. On empty or unparsable text, a new empty
     * object is returned and not stored, so changes to it are lost.
     */
    public JSONObject getJson() {
        if (json != null) {
            return json;
        }
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                json = new JSONObject(jsonText);
                return json;
            } catch (JSONException e) {
                ErrorLog.report(e);
            }
        }
        return new JSONObject();
    }

    public String getJsonText() {
        return jsonText;
    }

    int getPriorityValue() {
        return priority.getValue();
    }
}
