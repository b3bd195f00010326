// The app's host under Robolectric, as a device would run it: starts the replacement server, the Application and the
// manifest's launcher Activity, follows the Activities the app starts, and gives a user's input (type, click, menu,
// back, an answer to a pending activity result, wait). It does the host's part and no more.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.view.FilePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents started for a result by the Activity that waits for it. */
    private final Map<Intent, Activity> waiting = new IdentityHashMap<>();
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> asked = new ArrayList<>();

    /** Starts the server and the launcher Activity, and lets the app settle. */
    public static Host launch() throws Exception {
        StubServer.start();
        if (Boolean.getBoolean("host.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The merged manifest's providers start WorkManager and Firebase on a device; Robolectric runs no library
        // providers, so the host starts them, anew for each launch as a new process would.
        Device.newProcess();
        Device.firebase();
        Device.network();
        Device.camera();
        Device.mlKit();
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mounted shared storage's root (EXTERNAL_STORAGE, set by Surefire) exists, as on a device.
        if (System.getenv("EXTERNAL_STORAGE") != null) new File(System.getenv("EXTERNAL_STORAGE")).mkdirs();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Host host = new Host();
        host.start(main.setComponent(new ComponentName(app, launcher.activityInfo.name)));
        // The launcher routes once its start-up calls are answered: wait for that, as a user would.
        long end = System.currentTimeMillis() + Long.getLong("host.settle", 20000);
        while (host.current().getClass().getName().equals(launcher.activityInfo.name) && System.currentTimeMillis() < end) {
            host.settle(200);
        }
        host.settle(500);
        return host;
    }

    /**
     * Starts the app signed out and signs in through its own screens as a user would, then goes on to Home, past the
     * getting-started guide that Home opens for a super admin whose setup is not done.
     */
    public static Host signIn(String email, String password) throws Exception {
        Host host = launch();
        host.click("btn_login");
        host.settle(300);
        host.type("et_email", email);
        host.type("et_password", password);
        host.click("btn_login");
        host.goHome();
        return host;
    }

    /**
     * Lets the app run until Home has stayed a while, past each opening of the getting-started guide that Home opens
     * for a super admin whose setup is not done ("I will explore", as a user would).
     */
    public void goHome() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long stableSince = 0;
        while (System.currentTimeMillis() < end && (stableSince == 0 || System.currentTimeMillis() - stableSince < 3000)) {
            settle(200);
            String shown = current().getClass().getSimpleName();
            if (shown.equals("WorkflowStepsActivity")) {
                click("tv_i_will_explore");
            }
            stableSince = shown.equals("HomeActivity") ? (stableSince == 0 ? System.currentTimeMillis() : stableSince) : 0;
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper, in virtual and real time, for about the given time, following started Activities. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                if (forResult.requestCode < 0) continue;
                waiting.put(forResult.intent, c.get());
                // Permission requests wait for the user's Allow, not for another app's result.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) asked.add(forResult);
                else if (!inApp(forResult.intent)) pending.add(forResult);
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) continue;
                next.setComponent(new ComponentName(app, info.activityInfo.name));
            }
            if (!app.getPackageName().equals(next.getComponent().getPackageName())) continue;
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            } else if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            start(next);
        }
        // Finished Activities leave the stack; a result goes back to the Activity that waits for it.
        boolean popped = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity caller = waiting.remove(done.getIntent());
            if (caller != null) {
                ShadowActivity shadow = shadowOf(done.get());
                shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            done.pause().stop().destroy();
            popped = true;
        }
        if (popped && !stack.isEmpty()) stack.peek().restart().resume();
    }

    /** Whether the intent starts one of the app's own Activities, which the host runs rather than answers. */
    private static boolean inApp(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : info == null ? null : info.activityInfo.packageName;
        return app.getPackageName().equals(target);
    }

    public View view(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A dialog or sheet that shows lies over the Activity and takes the user's input first, the newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        View view = null;
        for (int i = dialogs.size() - 1; view == null && id != 0 && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) view = dialogs.get(i).findViewById(id);
        }
        if (view == null && id != 0) view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    public void click(String idName) {
        View view = view(idName);
        if (!view.performClick()) throw new IllegalStateException(idName + " did not take the click");
    }

    public void menu(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        shadowOf(activity).clickMenuItem(id);
    }

    public void back() {
        current().onBackPressed();
    }

    /**
     * Taps Allow on the system's dialog for the app's newest permission request: the permissions are granted and the
     * result goes to the asking Activity's onRequestPermissionsResult, or its ActivityResult launcher, as Android sends it.
     */
    public void allow() throws Exception {
        follow();
        if (asked.isEmpty()) throw new IllegalStateException("No permission request is pending");
        ShadowActivity.IntentForResult request = asked.remove(asked.size() - 1);
        Activity caller = waiting.remove(request.intent);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * Answers the oldest pending activity result as the device's camera, gallery, file picker or scanner would: with
     * the file written to the camera's EXTRA_OUTPUT, or handed back as the result's data as a picker's content:// address
     * (DevicePicker); or with text extras.
     */
    public void answer(File file, String extraKey, String extraValue) throws Exception {
        follow();
        if (pending.isEmpty() && file != null && pick(file)) return;
        if (pending.isEmpty()) throw new IllegalStateException("No activity result is pending");
        ShadowActivity.IntentForResult request = pending.remove(0);
        Activity caller = waiting.remove(request.intent);
        Intent data = new Intent();
        if (file != null) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = caller.getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
            } else {
                data.setData(DevicePicker.pick(file));
            }
        }
        if (extraKey != null) data.putExtra(extraKey, extraValue);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /**
     * Opens a link as the system does when the user taps it in another app: that app comes to the front, so the app's
     * screen stops, and the link's VIEW intent goes, in a new task's flag, to the Activity whose filter takes it; then
     * lets the app run until that Activity has routed, as launch() does.
     */
    public void link(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) throw new IllegalArgumentException("The app takes no link " + url);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        start(view.setComponent(new ComponentName(app, target.activityInfo.name)));
        long end = System.currentTimeMillis() + Long.getLong("host.settle", 20000);
        while (current().getClass().getName().equals(target.activityInfo.name) && System.currentTimeMillis() < end) settle(200);
    }

    /** Drags the pin on the map that shows to a point. */
    public void drag(double latitude, double longitude) throws Exception {
        PlayServices.drag(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
        settle(300);
    }

    /**
     * Points the device's camera, which the app has opened, at a picture: the screen's camera views get their surfaces,
     * and the camera's preview delivers the picture, scaled to its preview size, as NV21 frames into the app's buffers.
     */
    public void aim(File picture) throws Exception {
        List<SurfaceView> surfaces = new ArrayList<>();
        find(current().getWindow().getDecorView(), SurfaceView.class, surfaces);
        for (SurfaceView surface : surfaces) {
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(surface.getHolder());
        }
        settle(300);
        Camera camera = DeviceCamera.opened;
        Camera.Size size = camera.getParameters().getPreviewSize();
        java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(size.width, size.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = frame.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(picture);
        double scale = Math.min(1.0, Math.min((double) size.width / image.getWidth(), (double) size.height / image.getHeight()));
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        g.drawImage(image, (size.width - w) / 2, (size.height - h) / 2, w, h, null);
        g.dispose();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int rgb = frame.getRGB(x, y), r = (rgb >> 16) & 255, gr = (rgb >> 8) & 255, b = rgb & 255;
                nv21[y * size.width + x] = (byte) ((66 * r + 129 * gr + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = size.width * size.height + (y / 2) * size.width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * gr - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * gr + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        for (int i = 0; i < 5 && !shadowOf(camera).getAddedCallbackBuffers().isEmpty(); i++) {
            byte[] buffer = shadowOf(camera).getAddedCallbackBuffers().get(0);
            System.arraycopy(nv21, 0, buffer, 0, Math.min(nv21.length, buffer.length));
            shadowOf(camera).invokePreviewCallback(buffer);
            settle(300);
        }
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * Answers a showing file-picker dialog (the served library's, which lists the device's storage when it opens): the
     * file is put in the folder it lists, the list is read again, and the file's row and the select button are tapped.
     */
    private boolean pick(File file) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof FilePickerDialog) || !dialog.isShowing()) return false;
        File folder = ((FilePickerDialog) dialog).getProperties().root;
        folder.mkdirs();
        Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        dialog.dismiss();
        dialog.show();
        ListView list = dialog.findViewById(com.github.angads25.filepicker.R.id.fileList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.getName().equals(((FileListItem) list.getAdapter().getItem(i)).getFilename())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        dialog.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        return true;
    }

    /** Lets the app run until the screen shows the text, for up to about three seconds; a message lasts two. */
    public boolean shows(String text) throws Exception {
        for (int i = 0; i < 30 && !describe().contains(text); i++) settle(100);
        return describe().contains(text);
    }

    /** The Activity's class and the texts a user sees on it. */
    public String describe() {
        Activity activity = current();
        StringBuilder out = new StringBuilder(activity == null ? "(no activity)" : activity.getClass().getName());
        if (activity != null) texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) texts(dialog.getWindow().getDecorView(), out.append("\n  [dialog]"));
        return out.toString();
    }

    /** The dialog or sheet that shows over the current Activity, if one does. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == current() ? dialog : null;
    }

    /** The texts a user sees under the view, a line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append("\n  ").append(shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** Saves the current window as a PNG. */
    public void screenshot(File png) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
