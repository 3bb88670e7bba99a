/*
 * Small path helpers built on java.io.File.
 */
package game.sdk.core.util;

import java.io.File;

public class FileHelper {
    /**
     * Joins a folder and a name with exactly one separator between them.
     */
    public static String dir_join(String dir, String name) {
        // With "/" as separator, dir_join("/a/", "b") and dir_join("/a", "b") both give "/a/b".
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
