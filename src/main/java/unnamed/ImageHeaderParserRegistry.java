/*
 * Collects ImageHeaderParser instances in insertion order, duplicates included. Both methods
 * synchronize on the registry, and getParsers returns the backing list, not a copy.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {

    public final List parsers = new ArrayList();

    public synchronized void addParser(final ImageHeaderParser parser) {
        this.parsers.add(parser);
    }

    public synchronized List getParsers() {
        return this.parsers;
    }
}
