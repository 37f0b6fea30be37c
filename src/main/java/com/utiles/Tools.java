/*
 * Static helpers for views and preferences: sizing a ListView to its full content, hiding the soft
 * keyboard for a field, and writing or clearing a named private SharedPreferences file.
 */
package com.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class Tools {

    /**
     * Gives a ListView (inside a scrolling parent) the height of all its rows
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListViewHeightBasedOnChildrenWithHeight(listView, 0);
    }

    /**
     * Sums each row's natural height, measured unconstrained, then adds the dividers between rows
     * and extraHeight. Three 100px rows with 2px dividers and extraHeight 10 give 300 + 4 + 10 =
     * 314. An empty adapter gives extraHeight alone, and a missing adapter leaves the height
     * unchanged.
     */
    public static void setListViewHeightBasedOnChildrenWithHeight(ListView listView, int extraHeight) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extraHeight;
        listView.setLayoutParams(params);
    }

    public static void removeEditTextKeyboardFocus(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Writes each entry as a String into the preferences file prefName, at once (commit) or in background (apply)
     */
    public static void saveToPreferences(HashMap<String, Object> values, Context cxt, String prefName, boolean isToCommit) {
        SharedPreferences.Editor editor = cxt.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // String.valueOf turns every value into a String, giving "null" for null, so values
            // must be read back with getString. Keys absent from the map keep their old values.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (isToCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void clearPreferences(Context cxt, String prefName) {
        // commit writes the emptied file synchronously before returning.
        cxt.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
