// Part of the content SDK stand-in (com.bytedance.sdk.dp): the factory behind DPSdk.factory(). The catalogue is
// dp_catalogue.json on the class path (its order is the recommendation order); the watch history is kept in the
// app's preferences. Every answer is computed from these and comes on the main thread.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DPWidgetFactoryImpl implements IDPWidgetFactory {
    static final int ERROR_NOT_STARTED = -1;
    static final int ERROR_PARAMS = -2;
    private static final String HISTORY_PREFS = "dp_sdk_history";
    private static final String HISTORY_KEY = "history";

    private List<DPDrama> catalogue;

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        DPDrawWidget widget = new DPDrawWidget();
        widget.params = params;
        return widget;
    }

    @Override
    public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
        DPDramaDetailWidget widget = new DPDramaDetailWidget();
        widget.params = params;
        return widget;
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, DramaCallback callback) {
        if (check(page, count, callback)) {
            answer(page(catalogue(), page, count), callback);
        }
    }

    /** order true: newest first, false: by id */
    @Override
    public void requestAllDrama(int page, int count, boolean order, DramaCallback callback) {
        if (check(page, count, callback)) {
            List<DPDrama> all = new ArrayList<>(catalogue());
            Collections.sort(all, order ? Comparator.comparingLong((DPDrama d) -> -d.createTime) : Comparator.comparingLong((DPDrama d) -> d.id));
            answer(page(all, page, count), callback);
        }
    }

    /** the ids that exist, in the order asked */
    @Override
    public void requestDrama(List<Long> ids, DramaCallback callback) {
        if (check(1, 1, callback)) {
            List<DPDrama> found = new ArrayList<>();
            for (Long id : ids) {
                DPDrama drama = find(id);
                if (drama != null && !found.contains(drama)) {
                    found.add(drama);
                }
            }
            answer(found, callback);
        }
    }

    @Override
    public void requestDramaCategoryList(DramaCategoryCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            DPSdk.MAIN.post(() -> callback.onError(ERROR_NOT_STARTED, "DPSdk not started"));
            return;
        }
        ArrayList<String> categories = new ArrayList<>();
        for (DPDrama drama : catalogue()) {
            if (!categories.contains(drama.type)) {
                categories.add(drama.type);
            }
        }
        DPSdk.MAIN.post(() -> callback.onSuccess(categories));
    }

    @Override
    public void requestDramaByCategory(String category, int page, int count, DramaCallback callback) {
        if (check(page, count, callback)) {
            List<DPDrama> found = new ArrayList<>();
            for (DPDrama drama : catalogue()) {
                if (drama.type.equals(category)) {
                    found.add(drama);
                }
            }
            answer(page(found, page, count), callback);
        }
    }

    /** exact: the title is the text; fuzzy: title, category, description or script name contain it */
    @Override
    public void searchDrama(String text, boolean isFuzzy, int page, int count, DramaCallback callback) {
        if (!check(page, count, callback)) {
            return;
        }
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            DPSdk.MAIN.post(() -> callback.onError(ERROR_PARAMS, "empty search text"));
            return;
        }
        List<DPDrama> found = new ArrayList<>();
        for (DPDrama drama : catalogue()) {
            String title = drama.title.toLowerCase(Locale.ROOT);
            if (isFuzzy ? (title + "\n" + drama.type + "\n" + drama.desc + "\n" + drama.scriptName).toLowerCase(Locale.ROOT).contains(query) : title.equals(query)) {
                found.add(drama);
            }
        }
        answer(page(found, page, count), callback);
    }

    /** newest first, each with the episode reached; a count of 0 or less asks for all of it */
    @Override
    public void getDramaHistory(int page, int count, DramaCallback callback) {
        if (!check(count <= 0 ? 1 : page, 1, callback)) {
            return;
        }
        List<DPDrama> history;
        try {
            history = history();
        } catch (Exception e) {
            DPSdk.MAIN.post(() -> callback.onError(ERROR_PARAMS, "history unreadable: " + e));
            return;
        }
        answer(count <= 0 ? history : page(history, page, count), callback);
    }

    /** puts the drama at the top of the history with the episode reached */
    static void record(Context context, DPDrama drama, int index) {
        try {
            SharedPreferences prefs = prefs(context);
            JSONArray old = new JSONArray(prefs.getString(HISTORY_KEY, "[]"));
            JSONArray history = new JSONArray();
            history.put(new JSONObject(toMap(drama, index)));
            for (int i = 0; i < old.length(); i++) {
                if (old.getJSONObject(i).optLong("id") != drama.id) {
                    history.put(old.getJSONObject(i));
                }
            }
            prefs.edit().putString(HISTORY_KEY, history.toString()).apply();
        } catch (Exception e) {
            throw new IllegalStateException("history unreadable", e);
        }
    }

    /** the dramas shown, newest first, each with the episode reached */
    private static List<DPDrama> history() throws JSONException {
        return fromJson(new JSONArray(prefs(DPSdk.app).getString(HISTORY_KEY, "[]")));
    }

    /** the episode reached of each drama in the history */
    private static Map<Long, Integer> reached() {
        Map<Long, Integer> reached = new HashMap<>();
        try {
            for (DPDrama drama : history()) {
                reached.put(drama.id, drama.index);
            }
        } catch (JSONException ignored) {
        }
        return reached;
    }

    private static List<DPDrama> fromJson(JSONArray array) throws JSONException {
        List<DPDrama> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE);
    }

    /** the drama after this one in the recommendation order, around the end */
    DPDrama next(long id) {
        List<DPDrama> all = catalogue();
        DPDrama drama = find(id);
        return copy(all.get(drama == null ? 0 : (all.indexOf(drama) + 1) % all.size()), 1);
    }

    private DPDrama find(long id) {
        for (DPDrama drama : catalogue()) {
            if (drama.id == id) {
                return drama;
            }
        }
        return null;
    }

    synchronized List<DPDrama> catalogue() {
        if (catalogue == null) {
            try (InputStream in = DPWidgetFactoryImpl.class.getClassLoader().getResourceAsStream("dp_catalogue.json")) {
                catalogue = fromJson(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException("dp_catalogue.json unreadable", e);
            }
        }
        return catalogue;
    }

    private static boolean check(int page, int count, DramaCallback callback) {
        if (!DPSdk.isStartSuccess()) {
            DPSdk.MAIN.post(() -> callback.onError(ERROR_NOT_STARTED, "DPSdk not started"));
            return false;
        }
        if (page < 1 || count < 1) {
            DPSdk.MAIN.post(() -> callback.onError(ERROR_PARAMS, "bad page " + page + " or count " + count));
            return false;
        }
        return true;
    }

    /** one page of the list */
    private static List<DPDrama> page(List<DPDrama> all, int page, int count) {
        List<DPDrama> result = new ArrayList<>();
        long from = (long) (page - 1) * count;
        for (long i = from; i < all.size() && i < from + count; i++) {
            result.add(all.get((int) i));
        }
        return result;
    }

    private static void answer(List<DPDrama> found, DramaCallback callback) {
        ArrayList<DPDrama> list = new ArrayList<>();
        Map<Long, Integer> reached = reached();
        for (DPDrama drama : found) {
            list.add(copy(drama, reached.getOrDefault(drama.id, 1)));
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("count", list.size());
        DPSdk.MAIN.post(() -> callback.onSuccess(list, extra));
    }

    static DPDrama copy(DPDrama drama, int index) {
        return fromJson(new JSONObject(toMap(drama, index)));
    }

    /** the drama under the keys its stored form uses; listeners get it in this form */
    static Map<String, Object> toMap(DPDrama drama, int index) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", drama.id);
        map.put("title", text(drama.title));
        map.put("cover_image", text(drama.coverImage));
        map.put("index", index);
        map.put("total", drama.total);
        map.put("status", drama.status);
        map.put("class", text(drama.type));
        map.put("desc", text(drama.desc));
        map.put("script_author", text(drama.scriptAuthor));
        map.put("script_name", text(drama.scriptName));
        map.put("create_time", drama.createTime);
        return map;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    static DPDrama fromJson(JSONObject json) {
        DPDrama drama = new DPDrama();
        drama.id = json.optLong("id");
        drama.title = json.optString("title");
        drama.coverImage = json.optString("cover_image");
        drama.index = json.optInt("index", 1);
        drama.total = json.optInt("total");
        drama.status = json.optInt("status");
        drama.type = json.optString("class");
        drama.desc = json.optString("desc");
        drama.scriptAuthor = json.optString("script_author");
        drama.scriptName = json.optString("script_name");
        drama.createTime = json.optLong("create_time");
        return drama;
    }
}
