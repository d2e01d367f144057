/*
 * Reads a whole text file as a list of UTF-8 lines, turning any read failure into an empty list.
 */
package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * The lines of a UTF-8 text file, as Main writes them. A file that can't be read is printed
     * and gives no lines.
     */
    public static List<String> fileToLines(String fileName) {
        try {
            return Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Malformed UTF-8 is also an IOException and lands here, so callers cannot tell an
            // unreadable file from an empty one.
            e.printStackTrace();
            return new ArrayList<String>();
        }
    }
}
