/*
 * Declares a List of byte strings that also exposes raw elements and an unmodifiable view.
 */
package unnamed;

import com.google.protobuf.ByteString;

import java.util.List;

public interface ByteStringList extends List {
    List asJavaList();

    ByteStringList getUnmodifiableView();

    void addByteString(ByteString bytes);

    Object getRawElement(int index);
}
