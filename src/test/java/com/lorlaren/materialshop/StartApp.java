/*
 * Drives the app through Robolectric on the main looper, with server answers waited for in real
 * time. It builds StartUpActivity, waits for its get_first_html request, and moves the looper
 * clock on past the splash. show takes the activity the previous one started, builds it from that
 * intent, and idles it for a while. It then prints the visible text of its view tree, listing
 * adapter rows one line each. When the screen is the guide, the test pages to the end, clicks the
 * shown guide button, and shows the screen that click opens.
 */
package com.lorlaren.materialshop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.lorlaren.materialshop.pages.GuideActivity;
import com.lorlaren.materialshop.pages.StartUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the stand-in API server, launches the launcher activity
 * with MSApplication under Robolectric, lets the splash run to its end and prints the screens it
 * lands on. On a first start that is the guide; its last page's button leads on to the main screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("API stand-in at " + server.url());
        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForRequests("get_first_html", 1);
        // Moves the looper clock on 3 s, so delayed posts in the splash fall due without a real
        // wait.
        idleFor(3000);
        Activity screen = show(splash);
        if (screen instanceof GuideActivity) {
            ((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
            idle();
            List<View> views = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), views);
            for (View view : views) {
                // Pages built from one layout can each carry a view with this id; only a shown one
                // is clicked. With none, the test ends quietly.
                if (view.getId() == R.id.guide_button1 && view.isShown()) {
                    view.performClick();
                    show(screen);
                    return;
                }
            }
        }
    }

    /**
     * Depth-first, each parent before its children.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Starts the activity that {@code from} started, lets its requests answer and prints it. */
    private static Activity show(Activity from) {
        Intent intent = nextStarted(from);
        Class<? extends Activity> type;
        try {
            // The intent names the class only as text, and asSubclass turns it into the Activity
            // class that buildActivity needs.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Idles without sleeping for 1.5 s of real time, so answers that reach the looper late
        // from server threads still run before printing.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        System.out.println("== " + type.getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        return screen;
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Lists are printed from the adapter, not from their children, so rows off screen appear
        // too. Each row is built fresh with no convertView.
        if (view instanceof AbsListView) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.print(indent + "  row " + i + ":");
                List<View> all = new ArrayList<>();
                collect(adapter.getView(i, null, (ViewGroup) view), all);
                for (View v : all) {
                    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                        System.out.print(" " + ((TextView) v).getText());
                    }
                }
                System.out.println();
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
