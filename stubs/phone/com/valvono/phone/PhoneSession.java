/*
 * The README's start: the app under Robolectric, used as on a phone (see Phone). Reads the user's
 * actions one a line from the file named by -Dphone.script, else from standard input, and after
 * each prints the screen and saves a PNG of it into target/phone/screens. Actions:
 *   tap <id name or text> [n]     the n-th match, in the top dialog or else the screen
 *   type <id> <text>              typed at the field's cursor
 *   cursor <id> <position>        moves a field's cursor
 *   slide <id> <progress>         moves a slider
 *   scroll <id>                   scrolls a list down by a screen
 *   back                          the back key
 *   switch                        leaves for another app (WeChat) and comes back
 *   launch                        taps the app's icon in the launcher
 *   wait <seconds>                lets the app work
 *   show                          prints the screen again
 * -Dphone.music names the folder whose audio files the media store lists (default
 * target/phone/music), -Dphone.folder the folder the folder picker hands out (default
 * target/phone/Download). Not named like a test, so `mvn test` skips it.
 */
package com.valvono.phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        String script = System.getProperty("phone.script");
        Phone phone = Phone.boot(new File(System.getProperty("phone.music", "target/phone/music")),
                new File(System.getProperty("phone.folder", "target/phone/Download")));
        phone.saveScreensTo(new File("target/phone/screens"));
        phone.waitSeconds(0.5);
        System.out.print(phone.describe());
        try (BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    act(phone, line);
                } catch (RuntimeException e) {
                    System.out.println("    ! " + e.getMessage());
                }
                System.out.print(phone.describe());
            }
        }
        phone.shutdown();
    }

    private static void act(Phone phone, String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] parts = rest.split("\\s+", 2);
        switch (words[0]) {
            case "tap":
                int last = rest.lastIndexOf(' ');
                if (last > 0 && rest.substring(last + 1).matches("\\d+")) {
                    phone.tap(rest.substring(0, last), Integer.parseInt(rest.substring(last + 1)));
                } else {
                    phone.tap(rest);
                }
                break;
            case "type":
                phone.type(parts[0], parts.length > 1 ? parts[1] : "");
                break;
            case "cursor":
                phone.cursor(parts[0], Integer.parseInt(parts[1]));
                break;
            case "slide":
                phone.slide(parts[0], Integer.parseInt(parts[1]));
                break;
            case "scroll":
                phone.scroll(rest);
                break;
            case "back":
                phone.back();
                break;
            case "switch":
                phone.switchAway();
                break;
            case "launch":
                phone.launch();
                break;
            case "wait":
                phone.waitSeconds(Double.parseDouble(rest));
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }
}
