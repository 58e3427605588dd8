package unnamed;

import java.io.IOException;
import java.io.InputStream;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Reads an accessory's SVG image, from the cache file or from the text the server sent. A cache
 * file that does not parse is an IOException, as an unreadable file is; a text that is missing or
 * does not parse gives null.
 */
public class PictureReader {

    public static PictureData readStream(InputStream inputStream) throws IOException {
        try {
            return new PictureData(SVG.getFromInputStream(inputStream));
        } catch (SVGParseException e) {
            // Wrapped so that callers handle a cache file that does not parse the same way as one
            // that cannot be read.
            throw new IOException(e);
        }
    }

    public static PictureData readString(String svgText) {
        // A missing text is not an error here; the caller gets null, as for a bad parse.
        if (svgText == null) {
            return null;
        }
        try {
            return new PictureData(SVG.getFromString(svgText));
        } catch (SVGParseException e) {
            // Only logged as a warning.
            AppLog.warn("PictureReader", "unreadable picture", e);
            return null;
        }
    }
}
