/*
 * Part of the phone stand-in (see Phone): Robolectric runs the app from class folders, with no dex.
 * ARouter finds its route classes by listing the app's dex; this shadow of dalvik.system.DexFile
 * lists the compiled classes of the class path's folders instead. Registered in
 * robolectric.properties (shadows=).
 */
package com.valvono.phone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> classes = new java.util.ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                classes.addAll(files.map(p -> root.relativize(p).toString())
                        .filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList()));
            }
        }
        return Collections.enumeration(classes);
    }

    @Implementation
    protected void close() {
    }
}
