/*
 * Reads the whole resource into memory and decodes it as UTF-8 before splitting it at newlines.
 */
package sk.minotra.ui.text;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import sk.minotra.Piglet;

/**
 * The game's texts by number, read once from a resource of UTF-8 lines "number=text".
 */
public final class TextBundle {
    private final Hashtable strings = new Hashtable();

    public TextBundle(Piglet midlet, String path) {
        try {
            InputStream in = midlet.getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end == -1) end = text.length();
                // trim removes a CRLF line's carriage return; lines with no '=', or with '='
                // first, fail eq > 0 and are skipped.
                String line = text.substring(start, end).trim();
                int eq = line.indexOf('=');
                if (eq > 0) {
                    // Text after the first '=' is kept whole, further '=' included; a repeated
                    // number keeps the later line, and a number that will not parse ends loading
                    // with the earlier lines kept.
                    strings.put(new Integer(Integer.parseInt(line.substring(0, eq).trim())), line.substring(eq + 1));
                }
                start = end + 1;
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource leaving in null, is only printed; getString
            // then returns null for ids not stored.
            System.out.println("ERR:" + e.getMessage());
        }
    }

    /** The text stored under id, or null. */
    public final String getString(int id) {
        return (String) strings.get(new Integer(id));
    }
}
