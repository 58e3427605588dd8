package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Mapper that converts a {@link GeneratedMessageLite} message.
 */
public final class LiteMessageConverter implements Mapper {

    @Override
    public Object apply(Object input) {
        // Throws ClassCastException unless input is a GeneratedMessageLite.
        GeneratedMessageLite lite = (GeneratedMessageLite) input;
        return lite.P();
    }
}
