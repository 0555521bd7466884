package util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamCopier {

    /**
     * Returns false on null input or on an I/O error. Closing the buffered wrappers also closes
     * both given streams, after an error too.
     */
    public static boolean copyStream(final InputStream inputStream, final FileOutputStream outputStream) {
        if (inputStream == null) {
            return false;
        }

        final BufferedInputStream bi = new BufferedInputStream(inputStream);
        final BufferedOutputStream bo = new BufferedOutputStream(outputStream);
        int len = 0;
        boolean copied = true;
        final byte[] buffer = new byte[16384];
        try {
            // read returns -1 at end of stream, so the loop copies 16 KB chunks until then.
            while ((len = bi.read(buffer)) > 0) {
                bo.write(buffer, 0, len);
            }
            // Pushes bytes still held in the buffer out to the file.
            bo.flush();
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        try {
            bi.close();
            bo.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return copied;
    }
}
