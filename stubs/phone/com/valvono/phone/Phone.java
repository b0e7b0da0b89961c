/*
 * Stand-in for the phone the app runs on, under Robolectric (the host). It plays the phone's part
 * and no more: the launcher and the activity stack (Robolectric records started activities but
 * starts none), the user's taps, typing, sliders, scrolling and back key, and the parts of the
 * phone Robolectric lacks: the stand-in servers (StubServerProcess), ARouter's view of the dex
 * (ShadowDexFile), the user allowing storage, the media store's audio (MediaStoreProvider), the
 * system folder picker (FolderProvider), the share sheet, and audio playback (MediaPlayer sources
 * are read to learn their length). After each action describe() tells what the screen shows.
 * PhoneSession drives it from typed actions; the tests use it directly.
 */
package com.valvono.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Map<android.media.MediaPlayer, String> players = new IdentityHashMap<>();
    private final Map<android.media.MediaPlayer, Object> playerStates = new IdentityHashMap<>();
    private static final long TAP_INTERVAL_MS = 650;
    private long lastTap;
    private int toastsSeen;
    private String lastToast;
    private String clipboardSeen;
    private File screenDir;
    private int screens;

    /**
     * Turns the phone on with the app installed, then the launcher starts the app.
     */
    public static Phone boot(File musicFolder, File saveFolder) {
        Phone phone = prepare(musicFolder, saveFolder);
        phone.launch();
        return phone;
    }

    /**
     * Turns the phone on without starting the app: the servers' stand-in answers, the storage
     * permission is allowed, the media store lists the audio files of musicFolder, the folder
     * picker offers saveFolder.
     */
    public static Phone prepare(File musicFolder, File saveFolder) {
        StubServerProcess.ensure();
        Phone phone = new Phone();
        AppReset.afterApplicationCreated(phone.app);
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.folder = musicFolder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        saveFolder.mkdirs();
        FolderProvider.folder = saveFolder;
        ProviderInfo info = new ProviderInfo();
        info.authority = FolderProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        ContentProviderController.of(new FolderProvider()).create(info);
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> phone.players.put(player, ""));
        phone.clipboardSeen = phone.clipboardText();
        return phone;
    }

    /**
     * The user taps the app's icon in the launcher.
     */
    public void launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /**
     * Saves a PNG of the screen into dir after each described screen (needs NATIVE graphics).
     */
    public void saveScreensTo(File dir) {
        dir.mkdirs();
        screenDir = dir;
    }

    // ---------------------------------------------------------------- the user's actions

    /**
     * Taps the n-th (from 1) shown view whose id name or text is target, or a link inside a text,
     * in the top dialog if one shows, else on the current screen.
     */
    public void tap(String target, int n) {
        // A finger takes a moment between two touches, as the app's guard against double taps
        // expects; counted between the touches themselves, so that slow work before one can't
        // bring two clicks nearer.
        waitSeconds((lastTap + TAP_INTERVAL_MS - System.currentTimeMillis()) / 1000.0);
        List<Object> hits = new ArrayList<>();
        collect(root(), target, hits);
        if (hits.size() < n) {
            throw new IllegalArgumentException("nothing to tap: " + target + (n > 1 ? " #" + n : ""));
        }
        Object hit = hits.get(n - 1);
        if (hit instanceof Object[]) {
            Object[] link = (Object[]) hit;
            lastTap = System.currentTimeMillis();
            ((ClickableSpan) link[0]).onClick((View) link[1]);
        } else {
            // As a finger does: the view is scrolled into sight, then the window gets a touch at its centre.
            View view = (View) hit;
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            lastTap = System.currentTimeMillis();
            view.getRootView().dispatchTouchEvent(down);
            view.getRootView().dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
        settle();
    }

    public void tap(String target) {
        tap(target, 1);
    }

    /**
     * Types text into the field with this id, at its cursor.
     */
    public void type(String id, String text) {
        EditText field = view(id);
        field.requestFocus();
        int at = Math.max(field.getSelectionStart(), 0);
        field.getText().replace(at, Math.max(field.getSelectionEnd(), at), text);
        settle();
    }

    /**
     * Puts the cursor of the field with this id before character position.
     */
    public void cursor(String id, int position) {
        EditText field = view(id);
        field.requestFocus();
        field.setSelection(position);
        settle();
    }

    /**
     * Moves the slider with this id to progress.
     */
    public void slide(String id, int progress) {
        SeekBar bar = view(id);
        bar.setProgress(progress);
        settle();
    }

    /**
     * Scrolls the list with this id down by its height.
     */
    public void scroll(String id) {
        RecyclerView list = view(id);
        list.scrollBy(0, Math.max(list.getHeight(), 1));
        settle();
    }

    /**
     * Presses the back key: to the top dialog if one shows, else to the current screen.
     */
    public void back() {
        Dialog dialog = topDialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (!stack.isEmpty()) {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        settle();
    }

    /**
     * The user leaves for another app (e.g. WeChat to pay) and comes back.
     */
    public void switchAway() {
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().saveInstanceState(new Bundle()).stop();
        settle();
        top.restart().resume();
        settle();
    }

    /**
     * Lets the app work for this long: the phone's clock and real time go on together, so the
     * app's timers fire and its network calls come back.
     */
    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * Waits, as waitSeconds does, until the condition holds; false when it did not in time.
     */
    public boolean waitFor(BooleanSupplier condition, double timeoutSeconds) {
        long end = System.currentTimeMillis() + (long) (timeoutSeconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        settle();
    }

    /**
     * Ends the session: the app's requests under way get a moment to come back, then every screen
     * is closed, as when the phone is switched off.
     */
    public void shutdown() {
        waitSeconds(1);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- what the phone shows

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The last dialog shown over the current screen that still shows.
     */
    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The top dialog's view if one shows, else the current screen's.
     */
    public View root() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : top().getWindow().getDecorView();
    }

    /**
     * The shown view with this id name on the current screen or top dialog.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String id) {
        List<Object> hits = new ArrayList<>();
        collectIds(root(), id, hits);
        if (hits.isEmpty() && topDialog() != null && !stack.isEmpty()) {
            collectIds(top().getWindow().getDecorView(), id, hits);
        }
        if (hits.isEmpty()) {
            throw new IllegalArgumentException("no view " + id);
        }
        return (T) hits.get(0);
    }

    /**
     * The texts the user sees, top to bottom: the top dialog's, else the screen's. Text fields show
     * as [id: text], sliders as [id=progress], image buttons as [id] or [id*] when selected.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (root() != null) {
            texts(root(), texts);
        }
        return texts;
    }

    public String lastToast() {
        collectEvents();
        return lastToast;
    }

    /**
     * What happened beside the screen since the last call: toasts, the clipboard, the share sheet,
     * sound, apps the phone lacks.
     */
    public List<String> takeEvents() {
        collectEvents();
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    public String screenName() {
        if (stack.isEmpty()) {
            return "(app closed)";
        }
        return top().getClass().getSimpleName() + (topDialog() != null ? " + dialog" : "");
    }

    /**
     * The screen as printed after each action; saves a PNG too when saveScreensTo was called.
     */
    public String describe() {
        StringBuilder out = new StringBuilder("--- ").append(screenName()).append('\n');
        out.append("    ").append(String.join(" | ", texts())).append('\n');
        for (String event : takeEvents()) {
            out.append("    ").append(event).append('\n');
        }
        if (screenDir != null && !stack.isEmpty()) {
            File png = new File(screenDir, String.format("%03d.png", ++screens));
            screenshot(png);
            out.append("    png: ").append(png.getPath()).append('\n');
        }
        return out.toString();
    }

    public void screenshot(File png) {
        View screen = top().getWindow().getDecorView();
        int width = Math.max(screen.getWidth(), 1);
        int height = Math.max(screen.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the activity stack

    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        if (below != null && !below.get().isFinishing()) {
            below.saveInstanceState(new Bundle()).stop();
        }
    }

    /**
     * Runs what is due on the main thread and plays the system's part for what the app asked:
     * activities started or finished, the folder picker, the share sheet.
     */
    private void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                answer(intent);
                continue;
            }
            if (!finishFinished()) {
                break;
            }
        }
        collectEvents();
    }

    private void answer(Intent intent) {
        String action = intent.getAction();
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            start(intent);
        } else if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(action)) {
            Intent result = new Intent().setData(FolderProvider.treeUri())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            events.add("folder picker: chose " + FolderProvider.folder.getPath());
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, result);
        } else if (Intent.ACTION_CHOOSER.equals(action)) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            events.add("share sheet: " + (shared == null ? "" : shared.getStringExtra(Intent.EXTRA_TEXT)));
        } else {
            events.add("no app on this phone for " + intent);
        }
    }

    /**
     * Closes finished activities; true when one was closed.
     */
    private boolean finishFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- finding views

    private void collect(View view, String target, List<Object> hits) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (target.equals(idName(view))) {
            hits.add(view);
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            CharSequence text = ((TextView) view).getText();
            if (target.contentEquals(text)) {
                hits.add(view);
            } else if (text instanceof Spanned && text.toString().contains(target)) {
                Spanned spanned = (Spanned) text;
                int at = text.toString().indexOf(target);
                for (ClickableSpan span : spanned.getSpans(at, at + target.length(), ClickableSpan.class)) {
                    if (spanned.getSpanStart(span) == at && spanned.getSpanEnd(span) == at + target.length()) {
                        hits.add(new Object[]{span, view});
                    }
                }
            }
        }
        for (View child : children(view)) {
            collect(child, target, hits);
        }
    }

    private void collectIds(View view, String id, List<Object> hits) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (id.equals(idName(view))) {
            hits.add(view);
        }
        for (View child : children(view)) {
            collectIds(child, id, hits);
        }
    }

    private void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof EditText) {
            texts.add("[" + id + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(view.isSelected() ? text + "*" : text);
            }
        } else if (view instanceof SeekBar) {
            texts.add("[" + id + "=" + ((SeekBar) view).getProgress() + "]");
        } else if (view instanceof ImageView && view.isClickable() && id != null) {
            texts.add("[" + id + (view.isSelected() ? "*]" : "]"));
        }
        for (View child : children(view)) {
            texts(child, texts);
        }
    }

    /**
     * A view's children the user can see: of a pager, only the current page.
     */
    private static List<View> children(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!(group instanceof ViewPager) || Math.abs(child.getLeft() - group.getScrollX()) < Math.max(group.getWidth(), 1) / 2) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() >>> 24 != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- beside the screen

    private void collectEvents() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            List<String> texts = new ArrayList<>();
            if (toast.getView() != null) {
                texts(toast.getView(), texts);
            }
            lastToast = String.join(" ", texts);
            events.add("toast: " + lastToast);
        }
        String clip = clipboardText();
        if (clip != null && !clip.equals(clipboardSeen)) {
            events.add("clipboard: " + clip);
        }
        clipboardSeen = clip;
        for (Map.Entry<android.media.MediaPlayer, String> player : players.entrySet()) {
            Object state = shadowOf(player.getKey()).getState();
            if (state != playerStates.put(player.getKey(), state)) {
                events.add("sound: " + state + " " + source(shadowOf(player.getKey()).getDataSource()));
            }
        }
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    // ---------------------------------------------------------------- the speaker

    private static String source(DataSource dataSource) {
        if (dataSource == null) {
            return "";
        }
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(dataSource));
        } catch (ReflectiveOperationException e) {
            return dataSource.toString();
        }
    }

    /**
     * Reads a MediaPlayer source (a URL or a file) to learn how long it plays; a source that can't
     * be read fails the player as on a phone.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        String source = source(dataSource);
        byte[] header = new byte[44];
        int read;
        long length;
        try {
            if (source.startsWith("http")) {
                java.net.URLConnection connection = new URL(source).openConnection();
                length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream()) {
                    read = in.readNBytes(header, 0, header.length);
                }
            } else {
                File file = new File(source.startsWith("file:") ? source.substring(5) : source);
                length = file.length();
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    read = in.read(header);
                }
            }
        } catch (IOException e) {
            ShadowMediaPlayer.MediaInfo unreadable = new ShadowMediaPlayer.MediaInfo(1, 0);
            unreadable.scheduleErrorAtOffset(0, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
            return unreadable;
        }
        int durationMs = 1000;
        ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        if (read == 44 && new String(header, 0, 4).equals("RIFF") && wav.getInt(28) > 0) {
            durationMs = (int) ((length - 44) * 1000 / wav.getInt(28));
        } else if (length > 0) {
            durationMs = (int) (length * 8 / 128);
        }
        return new ShadowMediaPlayer.MediaInfo(Math.max(durationMs, 1), 0);
    }
}
