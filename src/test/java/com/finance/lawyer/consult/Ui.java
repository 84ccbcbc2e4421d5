/*
 * Gives the tests text-based lookups over Robolectric views. find locates a shown TextView, and
 * row and clickText climb from it to the list item or to the nearest clickable ancestor. dialogs
 * filters the dialogs shown so far, and home launches HomeActivity on a tab through the same extra
 * its start methods use. click and clickText then let 50 ms run, so that the effects of the click
 * land before the caller checks.
 */
package com.finance.lawyer.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Finding rows by the text they show, opening a home tab. */
public final class Ui {
    private Ui() {
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        return Host.find(root, text);
    }

    /**
     * Searches the whole window from the decor view, so texts in any fragment of the page can be
     * reached.
     */
    public static TextView find(Activity page, String text) {
        return find(page.getWindow().getDecorView(), text);
    }

    /** The list row showing the text, once it is shown. */
    public static View row(Activity page, String text) {
        // Waits for the text first, so callers can ask for a row the list is still loading.
        Host.until(() -> find(page, text) != null);
        View view = find(page, text);
        // Climbs to the direct child of the RecyclerView, which is the item view; the text must
        // therefore sit inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        Host.run(50);
    }

    /** The shown dialogs whose content contains the text, in the order they were shown. */
    public static List<Dialog> dialogs(String text) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog is searched through its own window, since a dialog's views are not under
            // the activity's decor view.
            if (find(dialog.getWindow().getDecorView(), text) != null) {
                found.add(dialog);
            }
        }
        return found;
    }

    /** Clicks the shown text where it is clickable: the text itself or the nearest parent with a listener. */
    public static void clickText(View root, String text) {
        Host.until(() -> find(root, text) != null);
        View view = find(root, text);
        // Climbs until it reaches a view with a click listener, so that a plain label inside a
        // clickable container clicks the container.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.run(50);
    }

    /** Opens the home page on the given tab, as its start methods do. */
    public static HomeActivity home(int tab) {
        // The extra key "home_arg_tab_index" picks the tab. The tests use 0 for the list to grab
        // and 1 for the workstation.
        return Host.launch(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("home_arg_tab_index", tab));
    }
}
