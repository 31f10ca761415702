package com.calnelor.hotman;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.calnelor.hotman.activities.WelcomeActivity;

/**
 * The start command (README): runs the app in Robolectric as the host does, against the backend
 * stand-in on the sample data in stubs/data. Without -Dactivity it launches WelcomeActivity and
 * follows it to MainActivity; with -Dactivity=CLASS [-Dextras=k=v;k2=v2] it starts that screen,
 * as `am start` would (key:i=5 for an int, key:b=true for a boolean). It prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.BackendServer server = TestHost.server("stubs/data");
        TestHost.namedNetwork();
        String name = System.getProperty("activity", "");
        Activity screen;
        if (name.isEmpty()) {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.view_pager);
            if (guide.isShown()) {
                // First start of this version: the person pages through the guide and taps its last button.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                TestHost.waitFor("the guide's last page", () -> shown(guide, R.id.button_image) != null);
                shown(guide, R.id.button_image).performClick();
            }
            // The host opens what the launcher screen starts, after its own timers ran.
            TestHost.waitFor("WelcomeActivity to open MainActivity",
                    () -> org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
            screen = TestHost.follow(welcome);
            TestHost.waitFor("the first tab to load", () -> loadedList(screen.getWindow().getDecorView()));
        } else {
            if (!name.contains(".")) {
                name = "com.calnelor.hotman.activities." + name;
            }
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            for (String kv : System.getProperty("extras", "").split(";")) {
                int eq = kv.indexOf('=');
                // key=value is a string; key:i=5 an int and key:b=true a boolean, as am's --ei and --ez
                String key = kv.substring(0, Math.max(eq, 0)), value = kv.substring(eq + 1);
                if (key.endsWith(":i")) {
                    intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
                } else if (key.endsWith(":b")) {
                    intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
                } else if (eq > 0) {
                    intent.putExtra(key, value);
                }
            }
            screen = TestHost.launch(intent);
        }
        long end = System.currentTimeMillis() + Long.getLong("settle", 3000);
        TestHost.waitFor("the screen to settle", () -> System.currentTimeMillis() > end);
        View decor = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getName() + " ===");
        for (String t : visibleTexts(decor)) {
            System.out.println(t);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getAbsolutePath() + " ===");
        server.stop();
    }

    /** A shown view with this id under root, or null. */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Whether a shown list of the home tab holds rows from the server. */
    private static boolean loadedList(View v) {
        if (v instanceof ListView && v.isShown() && v.getId() == R.id.pull_down_list_view) {
            ListView list = (ListView) v;
            return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loadedList(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown texts, top to bottom, then left to right. */
    static List<String> visibleTexts(View root) {
        List<int[]> pos = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, pos, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> pos.get(a)[1] != pos.get(b)[1] ? pos.get(a)[1] - pos.get(b)[1] : pos.get(a)[0] - pos.get(b)[0]);
        List<String> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(texts.get(i));
        }
        return sorted;
    }

    private static void collect(View v, List<int[]> pos, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            pos.add(xy);
            texts.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), pos, texts);
            }
        }
    }
}
