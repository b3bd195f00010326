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
            watch();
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
            if (dialogs.get(i).isShowing() && owner(dialogs.get(i)) == activity) view = dialogs.get(i).findViewById(id);
        }
        if (view == null && id != 0) view = onPage(activity.getWindow().getDecorView(), id);
        if (view == null && id != 0) view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    /** Types into the field as a finger and keyboard do: the field takes focus first, then the text. */
    public void type(String idName, String text) {
        EditText field = (EditText) field(idName);
        field.requestFocus();
        field.setText(text);
    }

    public void click(String idName) {
        View view = view(idName);
        if (!clicked(view)) throw new IllegalStateException(idName + " did not take the click");
    }

    public void menu(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        shadowOf(activity).clickMenuItem(id);
    }

    public void back() {
        // A dialog or sheet that shows takes the back press first.
        if (dialog() != null) dialog().onBackPressed();
        else current().onBackPressed();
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
     * Taps what shows the text (or, where it has no text, an image button's content description), as a finger does:
     * the item of the popup menu or drop-down that shows, or else the first clickable view that holds the text on the
     * dialog that shows or the screen (a list row, a tab, a radio button, checkbox or button); an item of a spinner or
     * drop-down on the screen, opening it first; an options or toolbar menu item; a list row further down, scrolling to it.
     */
    public void tap(String text) throws Exception {
        // A finger waits, a few seconds at most, for what it taps to show.
        for (int i = 0; i < 25; i++) {
            if (tapped(text)) return;
            settle(200);
        }
        throw new IllegalArgumentException("Nothing shows " + text + " on " + describe());
    }

    private boolean tapped(String text) throws Exception {
        follow();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && ((org.robolectric.shadows.ShadowPopupMenu) org.robolectric.shadow.api.Shadow.extract(popup)).isShowing()) {
            android.view.MenuItem item = item(popup.getMenu(), text);
            if (item == null) return false;
            ((org.robolectric.shadows.ShadowPopupMenu) org.robolectric.shadow.api.Shadow.extract(popup)).getOnMenuItemClickListener().onMenuItemClick(item);
            popup.dismiss();
            return true;
        }
        android.widget.PopupWindow window = popup();
        if (window != null && press(window.getContentView(), text)) return true;
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        for (View root : roots) {
            if (press(root, text)) {
                // A tap outside a drop-down (a focused field's suggestions) closes it and goes on to the screen.
                if (window != null) window.dismiss();
                return true;
            }
        }
        View root = roots.get(0);
        if (choose(root, text)) return true;
        if (dialog == null && menuItem(text)) return true;
        // A list shows only the rows that fit; a finger scrolls down to the others.
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        find(root, androidx.recyclerview.widget.RecyclerView.class, lists);
        for (androidx.recyclerview.widget.RecyclerView list : lists) {
            for (int i = 0; i < 40 && list.isShown() && list.canScrollVertically(1); i++) {
                list.scrollBy(0, list.getHeight() * 2 / 3);
                shadowOf(Looper.getMainLooper()).idle();
                if (press(list, text)) return true;
            }
        }
        return false;
    }

    /** The drop-down or popup window that shows over the current Activity, if one does. */
    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing() || window.getContentView() == null) return null;
        android.content.Context context = window.getContentView().getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == current() ? window : null;
    }

    /** Taps the first view under the root that shows the text, or the item of a list under it whose row shows it. */
    private boolean press(View root, String text) {
        List<View> shown = new ArrayList<>();
        showing(root, text, shown);
        for (View view : shown) {
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.getParent() instanceof android.widget.AdapterView && !(at.getParent() instanceof android.widget.AbsSpinner)) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                    return true;
                }
                if (at instanceof EditText) {
                    at.requestFocus();
                    at.performClick();
                    return true;
                }
                if (at.isClickable()) {
                    if (!at.isEnabled()) throw new IllegalStateException(text + " is disabled");
                    if (!clicked(at)) throw new IllegalStateException(text + " did not take the click");
                    return true;
                }
            }
        }
        // A list that is not laid out, such as a drop-down's, holds its rows in its adapter.
        List<android.widget.AdapterView> lists = new ArrayList<>();
        find(root, android.widget.AdapterView.class, lists);
        for (android.widget.AdapterView<?> list : lists) {
            if (list instanceof android.widget.AbsSpinner || list.getAdapter() == null) continue;
            int position = position(list.getAdapter(), list, text);
            if (position >= 0) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the item that shows the text of a spinner or drop-down field under the root, opening it first as a finger
     * does. The platform's drop-down list (an AutoCompleteTextView's) is not drawn here, so its choice is made as the
     * list makes it: the field takes the item's text and its listener hears of the item.
     */
    private boolean choose(View root, String text) throws Exception {
        List<View> fields = new ArrayList<>();
        find(root, View.class, fields);
        for (View field : fields) {
            if (!field.isShown()) continue;
            if (field instanceof android.widget.Spinner && ((android.widget.Spinner) field).getAdapter() != null) {
                android.widget.Spinner spinner = (android.widget.Spinner) field;
                int position = position(spinner.getAdapter(), spinner, text);
                if (position < 0) continue;
                Dialog before = dialog();
                spinner.performClick();
                settle(300);
                if (popup() != null) return press(popup().getContentView(), text);
                if (dialog() != null && dialog() != before) return press(dialog().getWindow().getDecorView(), text);
                spinner.setSelection(position);
                return true;
            }
            if (field instanceof android.widget.AutoCompleteTextView && ((android.widget.AutoCompleteTextView) field).getAdapter() != null) {
                android.widget.AutoCompleteTextView auto = (android.widget.AutoCompleteTextView) field;
                android.widget.ListView list = new android.widget.ListView(auto.getContext());
                list.setAdapter(auto.getAdapter());
                int position = position(auto.getAdapter(), list, text);
                if (position < 0) continue;
                auto.requestFocus();
                auto.performClick();
                settle(300);
                Object item = auto.getAdapter().getItem(position);
                auto.setText(auto.getAdapter() instanceof android.widget.Filterable
                        ? ((android.widget.Filterable) auto.getAdapter()).getFilter().convertResultToString(item) : String.valueOf(item), false);
                auto.dismissDropDown();
                if (auto.getOnItemClickListener() != null) {
                    auto.getOnItemClickListener().onItemClick(list, auto.getAdapter().getView(position, null, list), position, auto.getAdapter().getItemId(position));
                }
                return true;
            }
        }
        return false;
    }

    /** The position of the adapter's first item that shows the text, or -1. */
    private static int position(android.widget.Adapter adapter, ViewGroup parent, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (same(String.valueOf(adapter.getItem(i)), text)) return i;
            View row = adapter.getView(i, null, parent);
            for (String line : texts(row).split("\n")) {
                if (same(line, text)) return i;
            }
        }
        return -1;
    }

    /** Picks the options-menu item, or the item of a toolbar's menu on the screen, with the title. */
    private boolean menuItem(String text) {
        Activity activity = current();
        android.view.MenuItem item = shadowOf(activity).getOptionsMenu() == null ? null : item(shadowOf(activity).getOptionsMenu(), text);
        if (item != null) {
            activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
            return true;
        }
        List<androidx.appcompat.widget.Toolbar> bars = new ArrayList<>();
        find(activity.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class, bars);
        for (androidx.appcompat.widget.Toolbar bar : bars) {
            item = bar.isShown() ? item(bar.getMenu(), text) : null;
            if (item != null) {
                ((androidx.appcompat.view.menu.MenuBuilder) bar.getMenu()).performItemAction(item, 0);
                return true;
            }
        }
        return false;
    }

    private static android.view.MenuItem item(android.view.Menu menu, String text) {
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.isEnabled() && item.getTitle() != null && same(item.getTitle().toString(), text)) return item;
            if (item.hasSubMenu() && item(item.getSubMenu(), text) != null) return item(item.getSubMenu(), text);
        }
        return null;
    }

    /** The shown views under the view that show the text (or, with none typed, as a hint), or have it as their description where they show none. */
    private static void showing(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint() : null;
        if (shown == null || shown.length() == 0) shown = view.getContentDescription();
        if (shown != null && same(shown.toString(), text)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!offPage(view, ((ViewGroup) view).getChildAt(i))) showing(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Whether the child is a page of a pager that is not the page that shows. */
    private static boolean offPage(View parent, View child) {
        return parent instanceof androidx.viewpager.widget.ViewPager && child.getLeft() != parent.getScrollX();
    }

    /** The first shown view with the id under the view, on the page of each pager that shows. */
    private static View onPage(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = offPage(view, child) ? null : onPage(child, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Texts are the same as a user reads them: spaces around aside, and capitals as a button or tab may show them. */
    private static boolean same(String shown, String text) {
        return shown.trim().equalsIgnoreCase(text.trim());
    }

    /** A click counts where a listener takes it, or where it leaves a radio button or checkbox checked. */
    private static boolean clicked(View view) {
        boolean checked = view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked();
        return view.performClick() || view instanceof android.widget.Checkable && (checked || ((android.widget.Checkable) view).isChecked());
    }

    /**
     * The field with the id; where no view has that id, the shown field whose hint is that text (on the dialog that
     * shows, then the screen); with no name, the one field of the dialog that shows.
     */
    private View field(String name) {
        Activity activity = current();
        if (!name.isEmpty() && activity.getResources().getIdentifier(name, "id", activity.getPackageName()) != 0) return view(name);
        Dialog dialog = dialog();
        List<EditText> fields = new ArrayList<>();
        if (dialog != null) find(dialog.getWindow().getDecorView(), EditText.class, fields);
        if (name.isEmpty()) {
            fields.removeIf(field -> !field.isShown());
            if (fields.size() != 1) throw new IllegalArgumentException("No dialog with one field shows: " + describe());
            return fields.get(0);
        }
        find(activity.getWindow().getDecorView(), EditText.class, fields);
        for (EditText field : fields) {
            if (field.isShown() && field.getHint() != null && same(field.getHint().toString(), name)) return field;
        }
        throw new IllegalArgumentException("No view with id or hint " + name + " on " + activity.getClass().getSimpleName());
    }

    /** The messages that showed since the last call (snackbars, toasts, a field's error), a line each. */
    private final java.util.Set<String> said = new java.util.LinkedHashSet<>();
    private int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();

    public String said() {
        watch();
        StringBuilder out = new StringBuilder();
        for (String message : said) out.append("\n  [message] ").append(message);
        said.clear();
        return out.toString();
    }

    /** Notes the messages that show now, which may be gone by the time the step is reported on. */
    private void watch() {
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            android.widget.Toast toast = shown.get(toasts);
            Object text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
            said.add("toast: " + (text != null ? text : toast.getView() == null ? "" : texts(toast.getView()).trim().replace("\n  ", " ")));
        }
        if (current() == null) return;
        List<View> views = new ArrayList<>();
        find(current().getWindow().getDecorView(), View.class, views);
        Dialog dialog = dialog();
        if (dialog != null) find(dialog.getWindow().getDecorView(), View.class, views);
        for (View view : views) {
            if (view instanceof com.google.android.material.snackbar.Snackbar.SnackbarLayout) {
                List<TextView> lines = new ArrayList<>();
                find(view, TextView.class, lines);
                StringBuilder text = new StringBuilder();
                for (TextView line : lines) {
                    if (!(line instanceof android.widget.Button) && line.getText().length() > 0) text.append(text.length() > 0 ? " " : "").append(line.getText());
                }
                if (text.length() > 0) said.add("snackbar: " + text);
            } else if (view instanceof com.google.android.material.textfield.TextInputLayout && view.isShown()
                    && ((com.google.android.material.textfield.TextInputLayout) view).getError() != null) {
                said.add("error: " + ((com.google.android.material.textfield.TextInputLayout) view).getError());
            } else if (view instanceof TextView && view.isShown() && ((TextView) view).getError() != null) {
                CharSequence hint = ((TextView) view).getHint();
                said.add("error" + (hint != null ? " (" + hint + ")" : "") + ": " + ((TextView) view).getError());
            }
        }
    }

    /** Network state the device had before it went offline, which comes back with it. */
    private static android.net.NetworkInfo lostInfo;
    private static android.net.Network lostNetwork;
    private static android.net.NetworkCapabilities lostCapabilities;

    /** Takes the device's network away, as the system does: no active network, and its callbacks hear it is lost. */
    public void offline() {
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        if (connectivity.getActiveNetworkInfo() == null) return;
        lostInfo = connectivity.getActiveNetworkInfo();
        lostNetwork = connectivity.getActiveNetwork();
        lostCapabilities = connectivity.getNetworkCapabilities(lostNetwork);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) callback.onLost(lostNetwork);
    }

    /** Brings the network back, as the system does: it is active again and its callbacks hear it is available. */
    public void online() {
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        if (lostInfo == null || connectivity.getActiveNetworkInfo() != null) return;
        shadowOf(connectivity).setActiveNetworkInfo(lostInfo);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) callback.onAvailable(lostNetwork);
        shadowOf(connectivity).setNetworkCapabilities(lostNetwork, lostCapabilities);
        lostInfo = null;
    }

    /**
     * Sets the device's position: location on, and the newest fix of its GPS provider, which the fused location stand-in
     * answers with; the geocoder answers a look-up, of a typed address or of the point, with the point and the address.
     */
    public void position(double latitude, double longitude, String address) {
        android.location.LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        android.location.Address point = new android.location.Address(java.util.Locale.getDefault());
        point.setLatitude(latitude);
        point.setLongitude(longitude);
        point.setAddressLine(0, address != null ? address : latitude + ", " + longitude);
        PlayServices.ShadowGeocoderService.addresses = List.of(point);
    }

    /**
     * Ends the app's process and launches it again from the launcher, as a user reopening it does: the Activities go
     * and the app's stored session, settings and files stay.
     */
    public Host relaunch() throws Exception {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) shown.dismiss();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        return launch();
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
        // A dialog opened over another (a deadline over an action's sheet) leaves the one below showing when it closes.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (!dialog.isShowing()) continue;
            if (owner(dialog) == current()) return dialog;
        }
        return null;
    }

    /** The Activity a dialog was opened over, through the themes wrapped around it. */
    private static android.content.Context owner(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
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
        // A dialog or sheet that shows is drawn over the dimmed screen, where its window's gravity puts it.
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            int gravity = dialog.getWindow().getAttributes().gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, gravity == android.view.Gravity.BOTTOM ? bitmap.getHeight() - window.getHeight()
                    : gravity == android.view.Gravity.TOP ? 0 : (bitmap.getHeight() - window.getHeight()) / 2f);
            android.graphics.Paint white = new android.graphics.Paint();
            white.setColor(Color.WHITE);
            canvas.drawRect(0, 0, window.getWidth(), window.getHeight(), white);
            window.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
