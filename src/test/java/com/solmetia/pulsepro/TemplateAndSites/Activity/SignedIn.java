package com.solmetia.pulsepro.TemplateAndSites.Activity;


import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solmetia.pulsepro.PulseApplication;


import host.Host;
import stubserver.StubServer;

/**
 * Finds rows in the lists the app shows, and adds the rows a test starts from to the replacement server.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** The list row (a RecyclerView child) under the root that shows the text. */
    public static View row(View root, String text) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the view with that id inside the list row that shows the text. */
    public static void clickInRow(Host host, String text, String idName) {
        View row = row(host.current().getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("No row shows " + text + ": " + host.describe());
        int id = host.current().getResources().getIdentifier(idName, "id", host.current().getPackageName());
        View view = idName.isEmpty() ? row : row.findViewById(id);
        if (!view.performClick()) throw new IllegalStateException(idName + " did not take the click");
    }

    /** A row added to the replacement server's table, as a test's own starting data. */
    public static JsonObject insert(String table, String json) throws Exception {
        return StubServer.start().store.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }

    public static JsonObject find(String table, int id) throws Exception {
        return StubServer.start().store.find(table, id);
    }

}
