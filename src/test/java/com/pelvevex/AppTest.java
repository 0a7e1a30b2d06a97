package com.pelvevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.fragment.DetailFragment;
import com.pelvevex.fragment.FramentAdapter;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.DetailActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.R;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Base of the app's tests: a fresh install on each test, the launcher start, and what a screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Global and InterfaceUtils are static and outlive a test in the same JVM; each field is
        // reset so a test starts as a fresh install.
        Global.releaseData();
        Global.isActivityOn = false;
        Global.isUpdate = false;
        Global.isRefreshNoteList = false;
        Global.mNoteListName = null;
        Global.mItems = null;
        InterfaceUtils.mListener = null;
        InterfaceUtils.mListener2 = null;
        // Key's initialiser ran once, but each test gets a new external storage directory, so the
        // paths are rebuilt.
        Key.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MainData";
        Key.BACKUP_PATH = Key.SDCARD_PATH + "/Backup";
        Key.PHOTO_PATH = Key.SDCARD_PATH + "/Photo";
        // FileProvider keeps the roots it read first, and each test has its own external storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the app from the launcher intent of its manifest and follows it to the screen that SplashActivity opens. */
    protected static ActivityController<MainActivity> launch() throws Exception {
        // Resolving the manifest's launcher follows whatever activity it declares instead of
        // naming the splash class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, next(splash)).setup();
    }

    /** The intent of the next activity that this one started. */
    protected static Intent next(Activity activity) {
        // Idling first lets posted starts run. getNextStartedActivity takes the intent off the
        // queue, so each start can be read once.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The note page that the pager of a DetailActivity shows. */
    protected static DetailFragment page(DetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.vpAD);
        return ((FramentAdapter) pager.getAdapter()).getItemMain(pager.getCurrentItem());
    }

    protected static <T extends View> T view(DetailActivity detail, int id) {
        return page(detail).requireView().findViewById(id);
    }

    /** A row of the shown note: a text row or a file. */
    protected static View row(DetailActivity detail, int position) {
        RecyclerView rows = view(detail, R.id.rvMain);
        // Only laid-out rows have a holder; any other position throws a NullPointerException.
        return rows.findViewHolderForLayoutPosition(position).itemView;
    }

    /** The texts of the visible views under root, in layout order, one a line. */
    protected static String screen(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, lines);
        return String.join("\n", lines);
    }

    protected static String screen(Activity activity) {
        idle();
        return screen(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> lines) {
        // A hidden view is skipped with its whole subtree. Empty texts add no line, so blank
        // fields do not show up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                lines.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }
}
