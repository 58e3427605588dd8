/*
 * Stateless singleton cache-key signature whose updateDiskCacheKey writes nothing to the digest;
 * INSTANCE and getInstance give the same object.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements CacheKeySignature {
    public static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    public String toString() {
        return "EmptySignature";
    }
}
