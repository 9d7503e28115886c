package com.caldanor.linyi.main.common.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Search history kept as a JSON array in the app's SharedPreferences, so it survives restarts.
 * One instance serves the whole app.
 */
public class HistoryManager {

    private static final String PREFS_NAME = "search_history";
    private static final String KEY_ITEMS = "items";

    private static HistoryManager instance;

    private final SharedPreferences prefs;

    private HistoryManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The keys searched under type, newest first. Returns an empty list, never null, when there
     * are none.
     */
    public List<HistoryItem> getList(String type) {
        ArrayList<HistoryItem> result = new ArrayList<HistoryItem>();
        for (HistoryItem item : load()) {
            if (type != null && type.equals(item.getType())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Every stored entry with exactly this key, whatever its type, newest first.
     */
    public List<HistoryItem> getData(String name) {
        ArrayList<HistoryItem> result = new ArrayList<HistoryItem>();
        for (HistoryItem item : load()) {
            if (name != null && name.equals(item.getName())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Stores the entry; an entry with the same id is replaced.
     */
    public synchronized void addToTable(HistoryItem item) {
        List<HistoryItem> items = load();
        removeId(items, item.getId());
        items.add(item);
        save(items);
    }

    public synchronized void deleteList(String id) {
        List<HistoryItem> items = load();
        removeId(items, id);
        save(items);
    }

    /**
     * Removes all history of one search type.
     */
    public synchronized void deleteLocalHistory(String type) {
        List<HistoryItem> items = load();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (type != null && type.equals(items.get(i).getType())) {
                items.remove(i);
            }
        }
        save(items);
    }

    private static void removeId(List<HistoryItem> items, String id) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (id != null && id.equals(items.get(i).getId())) {
                items.remove(i);
            }
        }
    }

    /**
     * All entries, newest first. ids are millisecond times as text; a longer id is a later time,
     * and ids of equal length compare as text.
     */
    private List<HistoryItem> load() {
        String json = prefs.getString(KEY_ITEMS, null);
        List<HistoryItem> items = json == null ? null : JSON.parseArray(json, HistoryItem.class);
        if (items == null) {
            items = new ArrayList<HistoryItem>();
        }
        Collections.sort(items, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem a, HistoryItem b) {
                String x = a.getId() != null ? a.getId() : "";
                String y = b.getId() != null ? b.getId() : "";
                if (x.length() != y.length()) {
                    return y.length() - x.length();
                }
                return y.compareTo(x);
            }
        });
        return items;
    }

    private void save(List<HistoryItem> items) {
        prefs.edit().putString(KEY_ITEMS, JSON.toJSONString(items)).apply();
    }
}
