package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public abstract class FileTextReader extends FilesBase {
    /**
     * Reads the whole file as text using the given charset.
     */
    public static final String readText(File file, Charset charset) throws IOException {
        Checks.checkNotNullParameter(file, "<this>");
        Checks.checkNotNullParameter(charset, "charset");
        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
        String str;
        try {
            str = ReaderText.readAll(reader);
        } catch (Throwable th) {
            // th is rethrown, and closeAndSuppress is still handed th in the finally before it
            // propagates.
            try {
                throw th;
            } finally {
                CloseableSupport.closeAndSuppress(reader, th);
            }
        }
        // Success path: close with no pending failure.
        CloseableSupport.closeAndSuppress(reader, null);
        return str;
    }

    /**
     * Default-argument form of {@link #readText(File, Charset)}: bit 0 of the mask selects the default charset.
     */
    public static String readText$default(File file, Charset charset, int mask, Object marker) throws IOException {
        // Only bit 0 of mask is read and marker is ignored; with mask 1 the charset argument is
        // discarded.
        return readText(file, (mask & 1) != 0 ? TextCharsets.DEFAULT : charset);
    }
}
