/*
 * Declares per-type message operations: writing, merging, freezing, equality, hashing, sizing and
 * creation, each taking messages as plain Objects.
 */
package unnamed;

import com.google.protobuf.Writer;

public interface MessageSchema {
    void writeTo(Object message, Writer writer);

    void mergeFrom(Object message, Object other);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);

    boolean isEqualTo(Object message, Object other);

    int computeHashCode(Object message);

    Object newInstance();

    int getSerializedSize(Object message);
}
