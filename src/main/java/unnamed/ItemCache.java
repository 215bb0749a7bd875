package unnamed;

import android.content.Context;

import com.stat.watcher.model.Priority;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Keeps pending items in three in-memory queues, one per Priority, and mirrors them in
 * EventCellStore. Reads and removals pick the queue by getPriority(). Adds pick it by the policy
 * argument.
 */
public class ItemCache {
    private Vector<EventCell> commonItems = new Vector<>();
    private Vector<EventCell> nowItems = new Vector<>();
    private Vector<EventCell> lazyItems = new Vector<>();
    private EventCellStore database;
    private boolean enabled;
    private static ItemCache instance;

    private ItemCache(Context context, boolean enabled) {
        this.database = EventCellStore.getInstance(context);
        this.enabled = enabled;
        load();
    }

    /**
     * Refills the queues from the store only when enabled and all three queues are empty.
     * Otherwise it keeps what is in memory. The cast requires the store to be a
     * PersistentEventCellStore, or a ClassCastException is thrown.
     */
    private void load() {
        List<EventCell> loadItems;
        if (this.enabled && size() <= 0) {
            if (this.enabled) {
                loadItems = ((PersistentEventCellStore) this.database).loadItems(1000);
            } else {
                loadItems = null;
            }
            if (loadItems != null) {
                for (EventCell cell : loadItems) {
                    // A null element ends loading, so items after it are not queued.
                    if (cell == null) {
                        return;
                    }
                    if (cell.getPriority() == Priority.now) {
                        this.nowItems.add(cell);
                    } else if (cell.getPriority() == Priority.lazy) {
                        this.lazyItems.add(cell);
                    } else {
                        // Any getPriority() other than now or lazy lands in the common queue.
                        this.commonItems.add(cell);
                    }
                }
            }
        }
    }

    /**
     * Increments the item's sendTime and writes the new count to the store, keyed by getCreateTime() (its store id).
     * Returns false for null, otherwise the store's result.
     */
    private boolean recordUse(EventCell cell) {
        if (cell != null) {
            cell.setSendTime(cell.getSendTime() + 1);
            return this.database.updateFailCount(cell.getCreateTime(), cell.getSendTime());
        }
        return false;
    }

    /**
     * Uses double-checked creation. The context and enabled flag of the first call fix the
     * instance, and later arguments are ignored.
     */
    public static ItemCache getInstance(Context context, boolean enabled) {
        if (instance == null) {
            synchronized (ItemCache.class) {
                if (instance == null) {
                    instance = new ItemCache(context, enabled);
                }
            }
        }
        return instance;
    }

    public void recordUses(List<EventCell> list) {
        for (EventCell cell : list) {
            recordUse(cell);
        }
    }

    public int size() {
        return this.commonItems.size() + this.nowItems.size() + this.lazyItems.size();
    }

    /**
     * Policies other than lazy, now and common report 0.
     */
    public int sizeOf(Priority policy) {
        Vector<EventCell> vector;
        if (Priority.lazy == policy) {
            vector = this.lazyItems;
        } else if (Priority.now == policy) {
            vector = this.nowItems;
        } else if (Priority.common != policy) {
            return 0;
        } else {
            vector = this.commonItems;
        }
        return vector.size();
    }

    /**
     * Returns a new Vector holding the first i items of the policy's queue, so changing the result
     * leaves the queue intact. Example: with 5 lazy items, i = 3 gives items 0 to 2 and i = 8
     * gives all five. Negative i, i = 0, an empty queue or an unknown policy give an empty result.
     */
    public Vector<EventCell> takeFirst(Priority policy, int i) {
        Vector vector = new Vector();
        if (i < 0) {
            return vector;
        }
        if (Priority.lazy == policy) {
            if (this.lazyItems.size() > i) {
                List list = this.lazyItems.subList(0, i);
                vector.addAll(list);
            } else if (this.lazyItems.size() <= 0) {
                return vector;
            } else {
                vector.addAll(this.lazyItems);
            }
            return vector;
        } else if (Priority.now == policy) {
            if (this.nowItems.size() > i) {
                List list = this.nowItems.subList(0, i);
                vector.addAll(list);
            } else if (this.nowItems.size() <= 0) {
                return vector;
            } else {
                vector.addAll(this.nowItems);
            }
            return vector;
        } else if (Priority.common != policy) {
            return vector;
        } else {
            if (this.commonItems.size() > i) {
                List list = this.commonItems.subList(0, i);
                vector.addAll(list);
            } else if (this.commonItems.size() <= 0) {
                return vector;
            } else {
                vector.addAll(this.commonItems);
            }
            return vector;
        }
    }

    /**
     * A null json returns null without touching the store or the queues. The item joins its queue
     * before the insert result is checked, so a negative result still leaves it cached while the
     * caller gets null.
     */
    public EventCell add(Priority policy, JSONObject json) {
        if (json == null) {
            return null;
        }
        EventCell cell = new EventCell(policy, json);
        long insert = this.database.insert(cell);
        if (Priority.lazy == policy) {
            this.lazyItems.add(cell);
        } else if (Priority.now == policy) {
            this.nowItems.add(cell);
        } else {
            this.commonItems.add(cell);
        }
        if (insert >= 0) {
            cell.setCreateTime(insert);
            return cell;
        }
        return null;
    }

    /**
     * Looks in common, then now, then lazy, and removes only the first item whose getCreateTime() equals
     * id. Each loop exits right after remove() because the Vector iterators are fail-fast and
     * would throw once their queue changed.
     */
    public void removeById(long id) {
        for (EventCell cell : this.commonItems) {
            if (cell != null && id == cell.getCreateTime()) {
                remove(cell);
                return;
            }
        }
        for (EventCell cell : this.nowItems) {
            if (cell != null && id == cell.getCreateTime()) {
                remove(cell);
                return;
            }
        }
        for (EventCell cell : this.lazyItems) {
            if (cell != null && id == cell.getCreateTime()) {
                remove(cell);
                break;
            }
        }
    }

    public void removeAll(List<EventCell> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (EventCell cell : list) {
            remove(cell);
        }
    }

    /**
     * Removes the item from the queue matching getPriority() and deletes it from the store by
     * getCreateTime(), whichever queue held it. Then load() refills the cache if it is now empty.
     */
    public void remove(EventCell cell) {
        if (cell == null) {
            return;
        }
        if (cell.getPriority() == Priority.common) {
            this.commonItems.remove(cell);
        } else if (cell.getPriority() == Priority.now) {
            this.nowItems.remove(cell);
        } else if (cell.getPriority() == Priority.lazy) {
            this.lazyItems.remove(cell);
        }
        this.database.deleteById(cell.getCreateTime());
        load();
    }

    public void removeByIds(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        // removes only the first match per id, searching common, then now, then lazy
        nextId:
        for (long id : ids) {
            // Leaving by continue right after remove() keeps the fail-fast iterator from advancing
            // over a changed queue.
            for (EventCell cell : this.commonItems) {
                if (cell != null && id == cell.getCreateTime()) {
                    remove(cell);
                    continue nextId;
                }
            }
            for (EventCell cell : this.nowItems) {
                if (cell != null && id == cell.getCreateTime()) {
                    remove(cell);
                    continue nextId;
                }
            }
            for (EventCell cell : this.lazyItems) {
                if (cell != null && id == cell.getCreateTime()) {
                    remove(cell);
                    break;
                }
            }
        }
    }
}
