package com.valvono.app;

import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.valvono.phone.Phone;
import com.valvono.phone.StubServerProcess;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Each test turns on a phone (stubs/phone) with two audio files in its media store and an empty
 * folder for the folder picker, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Prints the screen a test failed on, then switches the phone off.
     */
    @Rule
    public TestWatcher turnOff = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description description) {
            if (phone != null) {
                System.out.println(description.getMethodName() + " failed on:\n" + phone.describe());
            }
        }

        @Override
        protected void finished(Description description) {
            if (phone != null) {
                phone.shutdown();
            }
        }
    };

    protected Phone phone;
    protected File saveFolder;
    private final File requestsLog = new File(StubServerProcess.STATE_DIR, "requests.log");
    private long logStart;

    @Before
    public void turnOn() throws IOException {
        File music = tmp.newFolder("music");
        writeWav(new File(music, "海浪.wav"), 32000);
        writeWav(new File(music, "钢琴曲.wav"), 16000);
        saveFolder = tmp.newFolder("Download");
        phone = Phone.prepare(music, saveFolder);
        logStart = requestsLog.length();
    }

    /**
     * Starts the app as after an earlier accepted consent and waits for the home page's voice
     * and the speech token.
     */
    protected void openHome() {
        SPUtils.getInstance().put("SPU_AGREE_ED", 1);
        phone.launch();
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity
                && !phone.<android.widget.TextView>view("tv_name").getText().toString().isEmpty()
                && !SPUtils.getInstance().getString("SPU_TOKEN_CONTENT").isEmpty(), 20));
    }

    /**
     * Closes the app as when its process ends, and starts it again from the launcher.
     */
    protected void relaunch() {
        phone.shutdown();
        phone = Phone.prepare(new File(tmp.getRoot(), "music"), saveFolder);
        openHome();
    }

    /**
     * The phone loses its network.
     */
    protected void disconnect() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * From now on the phone takes this long to get any audio ready to play, as over a slow network.
     */
    protected void slowAudio(int prepareMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, prepareMs));
    }

    /**
     * Whether any sound started since the phone's events were last taken.
     */
    protected boolean soundStarted() {
        return phone.takeEvents().stream().anyMatch(event -> event.startsWith("sound: STARTED"));
    }

    /**
     * Scrolls the list with this id, at most six times, until its end row shows.
     */
    protected void scrollToEnd(String id) {
        for (int i = 0; i < 6; i++) {
            phone.scroll(id);
            if (phone.waitFor(() -> phone.texts().contains("没有更多了"), 2)) {
                return;
            }
        }
    }

    protected String text(String id) {
        return phone.<android.widget.TextView>view(id).getText().toString();
    }

    /**
     * The servers' stand-in's log lines of this test that contain part.
     */
    protected List<String> serverLog(String part) throws IOException {
        List<String> lines = new ArrayList<>();
        try (RandomAccessFile log = new RandomAccessFile(requestsLog, "r")) {
            log.seek(logStart);
            byte[] rest = new byte[(int) (log.length() - logStart)];
            log.readFully(rest);
            for (String line : new String(rest, StandardCharsets.UTF_8).split("\n")) {
                if (line.contains(part)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    protected boolean waitForLog(String part, int count) {
        return phone.waitFor(() -> {
            try {
                return serverLog(part).size() >= count;
            } catch (IOException e) {
                return false;
            }
        }, 20);
    }

    protected boolean waitForToast(String text) {
        return phone.waitFor(() -> text.equals(phone.lastToast()), 20);
    }

    /**
     * A 16 kHz mono 16-bit WAV of silence with this many samples.
     */
    static void writeWav(File file, int samples) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        byte[] data = new byte[44 + samples * 2];
        System.arraycopy(header.array(), 0, data, 0, 44);
        Files.write(file.toPath(), data);
    }
}
