/*
 * A single test run as a tool rather than a check: it asserts nothing and reports through standard
 * output and a PNG file. Projects from the projects system property are created and flushed before
 * the launcher activity is built, so they are in the database when the screen loads. After the
 * main looper is idled, the visible texts are printed depth-first and the decor view is measured,
 * laid out and drawn into a bitmap at the display's size.
 */
package lc.st.pro;

import android.app.Activity;
import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ProjectCreateTask;
import app.core.WorkRepository;

/**
 * The host of the start command: launches the launcher activity under Robolectric, lets the main
 * looper settle, prints the texts on screen and writes a screenshot to target/start.png.
 * With -Dprojects="Acme:Design,Review;Beta" the user's own projects (name:activities) are made
 * first, as the project editor makes them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty default skips project creation.
        String projects = System.getProperty("projects", "");
        if (!projects.isEmpty()) {
            WorkRepository repository = WorkRepository.getInstance(RuntimeEnvironment.getApplication());
            // A work still running is stopped first.
            if (repository.state.hasCurrentWork()) {
                repository.autoStop();
            }
            for (String project : projects.split(";")) {
                // E.g. "Acme:Design,Review" gives the name Acme and activities Design and Review,
                // and "Beta" a project with no activities; any further colon-separated parts are
                // read as more activity lists.
                String[] parts = project.split(":");
                List<app.core.Activity> activities = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    for (String name : parts[i].split(",")) {
                        activities.add(new app.core.Activity(-1, name, null));
                    }
                }
                // Each project is created on the repository's executor; flushPending then writes
                // what is pending before the activity starts.
                repository.callOnExecutor(new ProjectCreateTask(repository, parts[0], 0xff3f51b5, activities));
            }
            repository.flushPending();
        }
        // a phone is in touch mode
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        // setup runs the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(lc.st.pro.starter.Tymr.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out explicitly at the display size so the decor view has bounds before
        // it is drawn; the qualifiers' 411 by 891 dp at xhdpi (density 2) give 822 by 1782 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only texts that are not empty are printed, in depth-first order of the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
