package com.priralio.pluscamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.media.MediaStoreProvider;
import com.lg.das.IntegrationService;
import com.lg.das.stub.DasServerStandIn;
import com.lg.das.stub.SignInServiceActivity;
import com.priralio.pluscamera.ui.gallery2.MediaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app as a device does: the manifest's launcher activity, after AppMain.onCreate.
 * Prints what the screen shows and saves a picture of it. Not part of the test suite; run it with
 * mvn -q test -Dtest=AppStart [-Dscreen=activity.Class] [-Daction=A -Dtype=T] [-Dextras=key=value,...] [-Dallowed=true]
 * [-Dclick=view_id or label, drag:view:x1,y1,x2,y2, type:view:text, page:call:arg;arg, time:04:05, open:activity.Class:uri, services or key:NAME,...]
 * [-Dmedia=folder] [-Daccount=user:key] [-Dpicture=file.png] [-Dserver=http://127.0.0.1:8080] [-Dwait=seconds] [-Dlog=true]
 * The device's parts are the classes beside it (and the media store in stubs/), which the tests use too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The sign-in server's calls go to the server that the debug server setting names.
        IntegrationService.getInstance().restHttpClientService = new DasServerStandIn();
        if (!System.getProperty("server", "").isEmpty()) {
            pointAt(System.getProperty("server"));
        }
        // -Dlog=true: the app's own log, which AppMain turns off, is kept and printed at the end.
        if (Boolean.getBoolean("log")) com.obrara.precondition.Logger.setEnabled(true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        if (!System.getProperty("media", "").isEmpty()) putMedia(app, new File(System.getProperty("media")));
        // The device's sign-in account (-Daccount=user:SSO key), kept by the device's sign-in service.
        String[] account = System.getProperty("account", "").split(":");
        if (account.length == 2) Robolectric.buildActivity(SignInServiceActivity.class, new Intent().putExtra("FUNCTION_NAME", "ADD_ACCOUNT").putExtra("USER_ID", account[0]).putExtra("SSO_KEY", account[1])).setup();
        // -Dallowed=true: a user who allowed the app's permissions on an earlier run; the device keeps them.
        if (Boolean.getBoolean("allowed")) PermissionDialog.allow(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String screen = System.getProperty("screen", ""), action = System.getProperty("action", "");
        // Another app's request (-Daction=, -Dtype=) goes to the screen that takes it, unless -Dscreen names one.
        Intent intent = screen.isEmpty() && action.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(action.isEmpty() ? null : action).setType(System.getProperty("type"));
        if (!screen.isEmpty()) intent.setClassName(app, screen);
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0 && extra.startsWith("paths:", eq + 1)) {
                // Paths of files under DCIM, as another app hands over its files (key=paths:Camera/a.jpg;Camera/b.jpg).
                ArrayList<String> paths = new ArrayList<>();
                for (String name : extra.substring(eq + 7).split(";")) paths.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).getPath());
                intent.putStringArrayListExtra(extra.substring(0, eq), paths);
            } else if (eq > 0 && extra.startsWith("object:", eq + 1)) {
                // An object as one screen of the app hands it to the next, its text fields set (key=object:a.b.Item:field=text;field=text).
                String[] spec = extra.substring(eq + 8).split(":", 2);
                Object value = Class.forName(spec[0]).getConstructor().newInstance();
                for (String field : spec[1].split(";")) value.getClass().getField(field.split("=", 2)[0]).set(value, field.split("=", 2)[1]);
                intent.putExtra(extra.substring(0, eq), (java.io.Serializable) value);
            } else if (eq > 0 && extra.startsWith("bool:", eq + 1)) {
                // A yes or no, as another app asks for a way of working (key=bool:true).
                intent.putExtra(extra.substring(0, eq), Boolean.parseBoolean(extra.substring(eq + 6)));
            } else if (eq > 0 && extra.startsWith("uri:", eq + 1)) {
                // An address, as another app names the file that it wants written (output=uri:file:///path/a.jpg).
                intent.putExtra(extra.substring(0, eq), Uri.parse(extra.substring(eq + 5)));
            } else if (eq > 0 && extra.contains(";")) {
                // Files on the device under DCIM, handed over as another app hands over photos and videos.
                ArrayList<MediaData> list = new ArrayList<>();
                for (String name : extra.substring(eq + 1).split(";")) {
                    MediaData media = new MediaData();
                    media.path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).getPath();
                    media.size = new File(media.path).length();
                    media.mediaType = name.endsWith(".mp4") ? 1 : 0;
                    list.add(media);
                }
                intent.putParcelableArrayListExtra(extra.substring(0, eq), list);
            } else if (eq > 0 && extra.startsWith("int:", eq + 1)) {
                // A number, as another app hands its codes over (key=int:2).
                intent.putExtra(extra.substring(0, eq), Integer.parseInt(extra.substring(eq + 5)));
            } else if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        ResolveInfo taker = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (taker != null) intent.setClassName(taker.activityInfo.packageName, taker.activityInfo.name);
        open(intent);
        Activity activity = goOn();
        // Act as a user: tap each named view in turn (in a popup or dialog showing, else on the screen),
        // drag over it, type into it or move the clock on, going on to the screen it opens.
        ArrayList<String> steps = new ArrayList<>();
        for (String piece : System.getProperty("click", "").split(",")) {
            // A drag's points go on past its commas (drag:view:x1,y1,x2,y2); a number elsewhere is a label ("3").
            if (piece.matches("[-\\d.]+") && !steps.isEmpty() && steps.get(steps.size() - 1).startsWith("drag:")) steps.add(steps.remove(steps.size() - 1) + "," + piece);
            else steps.add(piece);
        }
        for (String step : steps) {
            if (step.isEmpty()) continue;
            String[] part = step.split(":", 3);
            if (step.startsWith("key:")) {
                // A key pressed and let go (key:VOLUME_UP, key:BACK); the next step follows at once.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + part[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                shadowOf(Looper.getMainLooper()).idle();
                if (activity.isFinishing()) activity = goOn();
                continue;
            }
            boolean acts = step.startsWith("drag:") || step.startsWith("type:") || step.startsWith("page:");
            String id = acts ? part[1] : step;
            int found = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            // A view with that id, else one with that label (getIdentifier takes "3" as the number 3).
            View view = found != 0 ? find(activity, found) : null;
            if (view == null) view = find(activity, id);
            if (step.startsWith("page:")) {
                page(activity.getWindow().getDecorView(), part[1], (Object[]) (part.length > 2 ? part[2].split(";", -1) : new String[0]));
            } else if (step.startsWith("time:")) {
                DeviceClock.moveTo(RuntimeEnvironment.getApplication(), step.substring(5));
            } else if (step.startsWith("open:")) {
                // Another app opens this screen with this data.
                activity.startActivity(new Intent().setClassName(activity, part[1]).setData(Uri.parse(part[2])));
            } else if (step.equals("services")) {
                DeviceClock.runServices(RuntimeEnvironment.getApplication());
            } else if (step.startsWith("drag:")) {
                drag(activity, view, part[2].split(","));
            } else if (step.startsWith("type:")) {
                view.requestFocus();
                ((TextView) view).setText(part[2]);
            } else {
                // A tap at the view's middle, through the window that shows it, scrolled into sight first as a user does.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                drag(activity, view, "0.5", "0.5");
            }
            shadowOf(Looper.getMainLooper()).idle();
            activity = goOn();
        }
        toasts();
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity.isFinishing() && shadowOf(activity).getResultIntent() != null) {
            System.out.println("Result: " + shadowOf(activity).getResultCode() + " " + described(shadowOf(activity).getResultIntent()));
        }
        View root = activity.getWindow().getDecorView();
        // A device draws the screen frame after frame: a fade that the first frame starts has
        // played half a second on, when the picture is drawn.
        draw(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        print(root);
        Bitmap picture = draw(root);
        Canvas canvas = new Canvas(picture);
        // The dialogs and popups showing over the screen, drawn where their windows stand, the top one last.
        List<View> windows = windows(activity);
        for (int i = windows.size() - 2; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect place = new Rect();
            Gravity.apply(at.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, picture.getWidth(), picture.getHeight()), at.x, at.y, place, View.LAYOUT_DIRECTION_LTR);
            System.out.println(window.getClass().getEnclosingClass() == PopupWindow.class ? "Popup:" : "Dialog:");
            print(window);
            canvas.save();
            canvas.translate(place.left, place.top);
            window.draw(canvas);
            canvas.restore();
        }
        // the notifications a user sees when pulling the status bar down
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification: " + shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
        if (Boolean.getBoolean("log")) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Obrara")) System.out.println("Log: " + item.msg);
        }
        File file = new File(System.getProperty("picture", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    /** Points the app at the server stand-in as the README says: the dev server, both addresses. */
    private static void pointAt(String server) {
        DebugSettingActivity settings = Robolectric.buildActivity(DebugSettingActivity.class).setup().get();
        settings.findViewById(R.id.debug_server1).performClick();
        ((EditText) settings.findViewById(R.id.debug_ubox_api_url)).setText(server);
        ((EditText) settings.findViewById(R.id.debug_ubox_openapi_url)).setText(server);
        settings.findViewById(R.id.debug_set_ubox).performClick();
    }

    /** Lets the screen run for -Dwait seconds: its timers, the server's answers and, on the charger, the services it starts. */
    private static void run() throws InterruptedException {
        for (long i = 0; i < Long.getLong("wait", 0) * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (DeviceClock.charging) DeviceClock.runServices(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * The windows shown, the top one first: the popups (PopupWindow) over the screen or its dialogs,
     * the dialogs showing, then the screen's own.
     */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        List<View> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) dialogs.add(dialog.getWindow().getDecorView());
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View window : manager.getViews()) {
            boolean popup = window.getClass().getEnclosingClass() == PopupWindow.class && window.isShown()
                    && windows.stream().anyMatch(under -> under.getWindowToken() == ((WindowManager.LayoutParams) window.getLayoutParams()).token);
            if (popup || dialogs.contains(window)) windows.add(0, window);
        }
        return windows;
    }

    /** The view with this id, in the top window that has one. */
    private static View find(Activity activity, int id) {
        for (View window : windows(activity)) {
            if (window.findViewById(id) != null) return window.findViewById(id);
        }
        return null;
    }

    /** The first shown view with this text or description, in the top window that has one. */
    private static View find(Activity activity, String label) {
        for (View window : windows(activity)) {
            View found = labelled(window, label);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown view with this text or description, as a user finds what to tap. */
    private static View labelled(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || label.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** What the web page on the screen calls on the app's bridge (HybridApp), with these arguments. */
    private static void page(View view, String call, Object... args) throws Exception {
        if (view instanceof WebView) {
            Object bridge = shadowOf((WebView) view).getJavascriptInterface("HybridApp");
            for (Method method : bridge.getClass().getDeclaredMethods()) {
                if (method.getName().equals(call) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    method.invoke(bridge, args);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) page(((ViewGroup) view).getChildAt(i), call, args);
    }

    /**
     * A finger put on the view at the first point and drawn through the others (x,y,...: up to 1 a
     * fraction of the view's size, else pixels), as the touch events a device sends; one point taps.
     */
    private static void drag(Activity activity, View view, String... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] p = new float[xy.length];
        for (int i = 0; i < p.length; i++) {
            float v = Float.parseFloat(xy[i]);
            p[i] = at[i % 2] + (v <= 1 ? v * (i % 2 == 0 ? view.getWidth() : view.getHeight()) : v);
        }
        long down = SystemClock.uptimeMillis();
        touch(activity, view, down, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 2; i + 1 < p.length; i += 2) {
            for (int step = 1; step <= 10; step++) {
                touch(activity, view, down, MotionEvent.ACTION_MOVE, p[i - 2] + (p[i] - p[i - 2]) * step / 10, p[i - 1] + (p[i + 1] - p[i - 1]) * step / 10);
            }
        }
        touch(activity, view, down, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
        // The finger is up: a list gives its item click once the pressed look has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** One touch event to the window that shows the view (the screen's or a dialog's), 16 ms on. */
    private static void touch(Activity activity, View view, long down, int action, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        if (view.getRootView() == activity.getWindow().getDecorView()) activity.dispatchTouchEvent(event);
        else view.getRootView().dispatchTouchEvent(event);
    }

    /**
     * Puts the folder's files on the device as photos and videos already on the phone: its files
     * in the camera folder (DCIM/Camera), its subfolders beside it, each in the media store with
     * the file's date.
     */
    private static void putMedia(Context app, File folder) throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] files = folder.listFiles();
        if (files == null) throw new FileNotFoundException(folder.getAbsolutePath());
        for (File file : files) {
            File[] inside = file.isDirectory() ? file.listFiles() : new File[] {file};
            for (File source : inside) {
                if (!source.isFile()) continue;
                File copy = new File(dcim, (file.isDirectory() ? file.getName() : "Camera") + "/" + source.getName());
                copy.getParentFile().mkdirs();
                Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                MediaStoreProvider.add(app, copy, source.lastModified());
            }
        }
    }

    /** A screen below the one shown, with the Intent of the screen it asked a result of. */
    private record Below(ActivityController<? extends Activity> screen, Intent asked) {}

    private static final Deque<Below> below = new ArrayDeque<>();
    private static ActivityController<? extends Activity> shown;
    private static int printedToasts;

    /**
     * Goes on as a device does, once the screen has run: to the screen it opened (it waits below,
     * paused and stopped, unless it closed), or, when it closed, back to the one below, which gets
     * its result if it asked for one and comes back to the front, after the closed one's pause and
     * before its stop and end.
     */
    private static Activity goOn() throws ClassNotFoundException, InterruptedException {
        for (int i = 0; i < 10; i++) {
            // A device draws the screen as it shows: its first frame (a camera preview's surface) comes before the wait.
            draw(shown.get().getWindow().getDecorView());
            run();
            toasts();
            ActivityController<? extends Activity> from = shown;
            Activity activity = from.get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An action another app answers goes to the activity on the device that takes it.
            ResolveInfo taker = next != null && next.getComponent() == null ? activity.getPackageManager().resolveActivity(next, 0) : null;
            Intent to = taker != null ? new Intent(next).setClassName(taker.activityInfo.packageName, taker.activityInfo.name) : next;
            int code = -1;
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (started.intent == next) code = started.requestCode;
            }
            if (to != null && to.getComponent() == null) {
                // No app on the device takes it: what the app handed on is printed, as a chooser shows it.
                System.out.println("To another app: " + described(to));
            }
            if (to != null && to.getComponent() != null) {
                // A screen that closes waits below for the answer it asked for.
                boolean waits = !activity.isFinishing() || code >= 0;
                if (waits) below.push(new Below(from.pause(), code >= 0 ? next : null));
                open(to);
                if (waits) from.stop();
            } else if (activity.isFinishing() && !below.isEmpty()) {
                Below back = below.pop();
                from.pause();
                shown = back.screen().restart();
                if (back.asked() != null) {
                    shadowOf(shown.get()).receiveResult(back.asked(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                shown.resume();
                // The closed screen is destroyed, and its dialogs close with it.
                from.stop().destroy();
                front(shown.get());
            } else {
                break;
            }
        }
        // A device draws the screen frame after frame.
        draw(shown.get().getWindow().getDecorView());
        return shown.get();
    }

    /** Prints the toasts shown since the last call, as a user reads them. */
    private static void toasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; printedToasts < toasts.size(); printedToasts++) {
            System.out.println("Toast:");
            print(toasts.get(printedToasts).getView());
        }
    }

    private static void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, a screen that finishes in onCreate is neither started nor shown.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The user allows what the screen asks for; a screen that closed to ask opens again.
        if (PermissionDialog.answer(controller.get()) && controller.get().isFinishing()) open(intent);
        else shown = controller;
        front(shown.get());
    }

    /** The device's task list, which the app reads (ActivityManager.getRunningTasks), has the screen shown on top. */
    private static void front(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(java.util.List.of(task));
    }

    /** The view drawn as the screen shows it. */
    private static Bitmap draw(View root) {
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        return picture;
    }

    /** An Intent as a chooser shows it: action, data, type, package and extras. */
    private static String described(Intent intent) {
        StringBuilder text = new StringBuilder();
        for (Object part : new Object[] {intent.getAction(), intent.getData(), intent.getType(), intent.getPackage(), intent.getExtras()}) {
            if (part != null) text.append(part).append(' ');
        }
        return text.toString();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // What the app last handed the web page (its javascript: calls).
        if (view instanceof WebView) System.out.println("Page: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        } else if (view.isClickable() && !(view instanceof ViewGroup)) {
            CharSequence label = view.getContentDescription();
            System.out.println("[button] " + (label != null ? label
                    : view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
