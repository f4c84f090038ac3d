/* Stand-in for the Bluetrum utils SDK (not served): FileUtils. */
package com.bluetrum.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtils {
    private FileUtils() {
    }

    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
