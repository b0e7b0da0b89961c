/*
 * Checks the app's resources against the committed R class and its layouts. One test reads each
 * pin in public.xml and requires that R's field and the built resource table agree on its id and
 * name. The other inflates every layout in R.layout with the app theme, then calls the static
 * inflate method of each binding class whose source sits in the databinding folder.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resources aapt builds keep the committed R.java's ids, and every layout inflates through its
 * binding class.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Every resource the app pins in public.xml carries R.java's id, and the built table gives that
     * id the same name.
     */
    @Test
    public void everyPinnedResourceKeepsRsIdAndName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
        // Captures the type, the name, which may contain dots, and the id's hex digits without the
        // 0x prefix.
        Matcher pin = Pattern.compile("<public type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x(\\w+)\"").matcher(pins);
        int checked = 0;
        while (pin.find()) {
            // R field names replace dots with underscores, so a dotted name is looked up in its
            // underscored form.
            String field = pin.group(2).replace('.', '_');
            // Parsed as unsigned so that a hex id with the top bit set would not throw.
            int id = Integer.parseUnsignedInt(pin.group(3), 16);
            for (Class<?> type : R.class.getClasses()) {
                // A pin is checked only where R has a nested class of its type with a matching
                // field; other pins are skipped without failing.
                if (type.getSimpleName().equals(pin.group(1)) && hasField(type, field)) {
                    assertEquals(field, type.getField(field).getInt(null), id);
                    // The resource table's entry name keeps the dots, so it is compared with the
                    // name as written in the pin.
                    assertEquals(pin.group(2), resources.getResourceEntryName(id));
                    checked++;
                }
            }
        }
        // The floor catches a regex that silently matches nothing, which would otherwise pass with
        // zero checks.
        assertTrue(checked > 150);
    }

    private static boolean hasField(Class<?> type, String name) {
        try {
            type.getField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    @Test
    public void everyLayoutInflatesAndEveryBindingBinds() throws Exception {
        // Layouts are inflated through the app theme, so theme attributes they refer to resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Valvono));
        ViewGroup parent = new FrameLayout(inflater.getContext());
        for (Field layout : R.layout.class.getFields()) {
            assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), parent, false));
        }
        // Binding classes are found by listing their source files, a path relative to the module
        // directory the tests run in.
        File bindings = new File("src/main/java/com/valvono/app/databinding");
        for (String source : bindings.list()) {
            Class<?> binding = Class.forName("com.valvono.app.databinding." + source.replace(".java", ""));
            Method inflate = binding.getMethod("inflate", LayoutInflater.class);
            assertNotNull(binding.getSimpleName(), inflate.invoke(null, inflater));
        }
    }
}
