package testsupport;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorridex.FitYou.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against the server stand-in and drives it:
 * mvn -B -q test -Dtest=Start -Dsteps="DOWN,CENTER,text:pasta,button:OK,wait:2000,boot,alarms,services,tap:Words" [-Duri=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Start {

    @Rule public StandInServerRule server = new StandInServerRule();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int shown = 0;
    /**
     * Total of all wait: steps in ms. now() adds it to the wall clock, which idling the looper
     * does not move.
     */
    private long waited = 0;

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(app, SplashActivity.class);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        stack.add(Robolectric.buildActivity(SplashActivity.class, intent).setup());
        report(0, "launch " + (uri.isEmpty() ? "" : uri));
        // An empty property gives one blank step, which is skipped.
        String[] steps = System.getProperty("steps", "").split(",");
        for (int i = 0; i < steps.length; i++) {
            if (!steps[i].trim().isEmpty()) {
                // A failing step is printed and the run goes on; the report after it still runs.
                try {
                    step(steps[i].trim());
                } catch (Throwable e) {
                    System.out.println("step " + steps[i] + " failed: " + e);
                }
                try {
                    // Reports are numbered by position, 0 being the launch, so blank steps leave
                    // gaps in the numbering.
                    report(i + 1, steps[i].trim());
                } catch (Throwable e) {
                    System.out.println("after step " + steps[i] + ": " + e);
                }
            }
        }
    }

    private void step(String step) throws Exception {
        // Everything after the first colon, so "text:a:b" appends "a:b". Key steps get "".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        // Looked up before the step runs; while a dialog shows, text, buttons and keys go to it.
        Dialog dialog = dialog();
        if (step.startsWith("wait:")) {
            // A non-number throws NumberFormatException, which start() catches and prints.
            waited += Long.parseLong(arg);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
        } else if (step.startsWith("text:")) {
            // Types into the focused EditText, else the first shown one. With none, find() gives
            // null and the append throws.
            View focus = dialog != null ? dialog.getCurrentFocus() : top().getCurrentFocus();
            ((EditText) (focus instanceof EditText ? focus : find(root(), v -> v instanceof EditText))).append(arg);
        } else if (step.startsWith("button:")) {
            // The button text is matched ignoring case; no match gives null and performClick()
            // throws.
            find(dialog != null ? dialog.getWindow().getDecorView() : root(),
                    v -> v instanceof Button && ((Button) v).getText().toString().equalsIgnoreCase(arg)).performClick();
        } else if (step.startsWith("tap:")) {
            // Only the first notification whose title starts with arg is sent.
            for (Notification n : notifications()) {
                CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                if (title != null && title.toString().startsWith(arg)) {
                    n.contentIntent.send();
                    break;
                }
            }
        } else if (step.equalsIgnoreCase("boot")) {
            // manifest receivers get a wrapper of the app's context, as on the device
            Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
                // Receivers are made by reflection, so each needs a no-argument constructor.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
                receiver.onReceive(new ContextWrapper(app.getBaseContext()), boot);
            }
        } else if (step.equalsIgnoreCase("alarms")) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
                // Only alarms already due fire. Later ones need a wait: step first.
                if (alarm.triggerAtTime <= now(alarm)) {
                    alarms().fireAlarm(alarm);
                }
            }
        } else if (step.equalsIgnoreCase("services")) {
            // Drains every started service. Each is created and gets one start command, with flags
            // 0 and startId 1.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
        } else {
            // CENTER becomes KEYCODE_DPAD_CENTER, DOWN becomes KEYCODE_DPAD_DOWN and PLAY_PAUSE
            // becomes KEYCODE_MEDIA_PLAY_PAUSE; other names get only the prefix, as BACK gives
            // KEYCODE_BACK. The names are case-sensitive, and an unknown name gives
            // KEYCODE_UNKNOWN.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + ("CENTER".equals(step) ? "DPAD_CENTER"
                    : step.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + step : "PLAY_PAUSE".equals(step) ? "MEDIA_PLAY_PAUSE" : step));
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, code);
                boolean handled = dialog != null ? dialog.dispatchKeyEvent(event) : top().dispatchKeyEvent(event);
                // Only the unhandled down event moves focus, so one step moves it at most once.
                if (!handled && action == KeyEvent.ACTION_DOWN) {
                    moveFocus(dialog != null ? dialog.getWindow().getDecorView() : root(), code);
                }
            }
        }
    }

    /** A D-pad or TAB key that no view takes moves focus to the next view that way, as on the device. */
    private static void moveFocus(View window, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_TAB ? View.FOCUS_FORWARD : 0;
        View focus = window.findFocus();
        // Keys other than D-pad directions and TAB never move focus.
        if (direction == 0) {
            return;
        } else if (focus == null) {
            // With nothing focused, the key only gives the window its default focus and does not
            // move it.
            window.restoreDefaultFocus();
            return;
        }
        View next = focus.focusSearch(direction);
        // When no other view takes focus that way, the move is handed to the hierarchy instead.
        if (next == null || next == focus || !next.requestFocus(direction)) {
            window.dispatchUnhandledMove(focus, direction);
        }
    }

    /** Settles, follows started and finished activities, prints the screen and saves it. */
    private void report(int number, String step) throws Exception {
        StandInServerRule.settle();
        // Repeats until nothing new starts, since a started activity may start others while it
        // settles.
        for (List<Intent> started = started(); !started.isEmpty(); started = started()) {
            for (Intent next : started) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("opened outside the app: " + next.getAction() + " " + next.getData());
                    continue;
                }
                // A task-clearing start destroys every tracked activity. Otherwise the old top
                // stays in the stack, stopped, so it can come back when the new one finishes.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> old : stack) {
                        old.pause().stop().destroy();
                    }
                    stack.clear();
                } else if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, next).setup());
                StandInServerRule.settle();
            }
        }
        // Stops at one activity so top() always has one. The last one may still be finishing, and
        // then it is printed with "(finishing)".
        while (stack.size() > 1 && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
            StandInServerRule.settle();
        }
        System.out.println("\n=== " + number + " " + step + " -> " + top().getClass().getSimpleName()
                + (top().isFinishing() ? " (finishing)" : ""));
        View focus = root().findFocus();
        System.out.println("focus: " + (focus == null ? "none" : focus.getClass().getSimpleName() + " "
                + (focus.getId() == View.NO_ID ? "" : focus.getResources().getResourceEntryName(focus.getId()))
                + (focus instanceof TextView ? " " + texts(focus) : "")));
        System.out.println("screen: " + texts(root()));
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        for (Notification n : notifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            System.out.println("alarm: in " + (alarm.triggerAtTime - now(alarm)) + " ms -> "
                    + (alarm.operation == null ? alarm.getTag() : shadowOf(alarm.operation).getSavedIntent()));
        }
        List<String> requests = server.requests();
        for (String request : requests.subList(shown, requests.size())) {
            System.out.println("request: " + request);
        }
        // Each report lists only the requests made since the previous one.
        shown = requests.size();
        View decor = root();
        // createBitmap rejects a width or height of 0, so a view not laid out yet gives a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Runnable> undo = new ArrayList<>();
        endAnimations(decor, undo);
        decor.draw(canvas);
        // The end states are only for the drawing. Undoing them leaves the app's views as they
        // were.
        undo.forEach(Runnable::run);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen: a 960×540 screen and a 400×200 dialog give an
            // offset of (280, 170).
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Two digits: start-00.png is the launch, start-03.png the third step.
        try (FileOutputStream out = new FileOutputStream(String.format("target/start-%02d.png", number))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Activities started since the last look, in the order they were started (Robolectric hands them last-first). */
    private List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** RTC alarms are set from the wall clock (Calendar), which moves on by the waits. */
    private long now(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The types RTC_WAKEUP (0) and RTC (1) count wall-clock time; the elapsed types use
        // uptime.
        return alarm.type <= AlarmManager.RTC ? java.time.Instant.now().toEpochMilli() + waited : SystemClock.elapsedRealtime();
    }

    /** Moves views whose ended animation keeps its end state (fillAfter), as drawn on the device. */
    private static void endAnimations(View view, List<Runnable> undo) {
        Animation animation = view.getAnimation();
        if (animation != null && animation.hasEnded() && animation.getFillAfter()) {
            Transformation end = new Transformation();
            // The end of the animation: a start of 1000 with offset 200 and duration 300 gives
            // 1500.
            animation.getTransformation(animation.getStartTime() + animation.getStartOffset() + animation.getDuration(), end);
            float[] matrix = new float[9];
            end.getMatrix().getValues(matrix);
            // Only translation and alpha are taken from the end state, and they are added to or
            // multiplied into the view's own values. Scale and rotation are not applied.
            float x = view.getTranslationX(), y = view.getTranslationY(), alpha = view.getAlpha();
            view.setTranslationX(x + matrix[Matrix.MTRANS_X]);
            view.setTranslationY(y + matrix[Matrix.MTRANS_Y]);
            view.setAlpha(alpha * end.getAlpha());
            undo.add(() -> { view.setTranslationX(x); view.setTranslationY(y); view.setAlpha(alpha); });
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i), undo);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private View root() {
        return top().getWindow().getDecorView();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at; once it is dismissed, none counts as showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Visible texts under a view; buttons in [brackets], the focused view marked with *. */
    private static String texts(View view) {
        // Views that are invisible or gone are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            out.append(view instanceof Button ? "[" + text + "]" : "\"" + text + "\"").append(view.isFocused() ? "* " : " ");
        }
        if (view instanceof WebView) {
            out.append("web:").append(((WebView) view).getUrl()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first, parent before children: the first shown view that matches wins, and null
        // means none.
        if (wanted.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
