/*
 * Starts the app the way a device would and steps through it one tap at a time. The activities
 * live on a stack of Robolectric controllers: start builds the next activity, and follow, called
 * after each tap, starts a newly launched activity or brings the one underneath back when the top
 * one finishes. topWindow picks what each tap and the final picture use: the newest showing dialog
 * of the front activity, or else that activity's own window. After the last tap, the front window
 * is drawn into a bitmap, and printTexts walks its view tree.
 */
package com.alpha.tilematch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The app's start, not a test: does the device's part and asserts nothing. It starts the
 * manifest's launcher activity, taps the views whose id names -Dtaps lists (comma separated), in
 * order, in the top window, letting the main looper run -Dwait ms (1000) after each, then saves
 * the top window as target/screen.png and prints the texts it shows.
 * mvn -q test -Dtest=Launch -Dtaps=boton_jugar,id_boton_normal
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Controllers of the activities started so far, with the front activity on top; follow pops
     * the top one when it finishes, so the one under it comes back.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names its component, which start needs in order to load the activity
        // class by name.
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // With no -Dtaps the split gives a single empty name, which is skipped, so only the launch
        // screen is saved and printed.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) continue;
            // Views are looked up only in the top window, so a view that belongs to the activity
            // behind a shown dialog is reported as not shown.
            View view = topWindow().findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
            System.out.println("tap " + name + (view == null ? ": not shown" : view.isEnabled() ? "" : ": disabled"));
            // A missing or disabled view is reported and not tapped, but follow still runs, so the
            // looper gets its wait either way.
            if (view != null && view.isEnabled()) view.performClick();
            follow();
        }
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + stack.peek().get().getClass().getSimpleName() + ", saved as target/screen.png");
        printTexts(root);
    }

    /**
     * Pauses the previous activity before the new one is set up and stops it afterwards, the order
     * Android uses when one activity covers another.
     */
    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) previous.pause();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) previous.stop();
        run();
    }

    /** Lets the main looper run, then follows a started activity or returns from a finished one. */
    private void follow() throws Exception {
        run();
        Activity top = stack.peek().get();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is followed once.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
        } else if (next != null) {
            System.out.println("sent: " + next);
        } else if (top.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            // The activity underneath gets restart, start and resume, so its onRestart and
            // onResume run as they would on a device, for example reloading saved times.
            stack.peek().restart().start().resume();
            run();
        }
    }

    private void run() {
        // Waits in real time through AppTest.run, so a longer -Dwait lengthens every step of the
        // launch.
        AppTest.run(Long.getLong("wait", 1000));
    }

    private View topWindow() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first, so a tap goes to the latest showing dialog of the
        // front activity; dialogs owned by activities behind it are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            // A dialog's context may wrap its activity, so wrappers are unwound before comparing
            // it with the front activity.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity))
                owner = ((ContextWrapper) owner).getBaseContext();
            if (dialogs.get(i).isShowing() && owner == stack.peek().get())
                return dialogs.get(i).getWindow().getDecorView();
        }
        // When the front activity has no showing dialog, its own window is used.
        return stack.peek().get().getWindow().getDecorView();
    }

    private void printTexts(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so only what the screen
        // shows is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Disabled texts are marked, so locked level buttons show as disabled in the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((((TextView) view).isEnabled() ? "  " : "  (disabled) ") + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
