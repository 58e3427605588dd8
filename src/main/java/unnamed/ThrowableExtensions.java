package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ThrowableExtensions {

    /**
     * Adds the specified exception as suppressed to the receiver, unless both are the same throwable.
     */
    public static final void addSuppressedException(Throwable receiver, Throwable exception) {
        Checks.checkNotNullParameter(receiver, "<this>");
        Checks.checkNotNullParameter(exception, "exception");
        // Self-suppression is skipped because Throwable.addSuppressed throws
        // IllegalArgumentException when given itself.
        if (receiver != exception) {
            ThrowableAdder.INSTANCE.addSuppressed(receiver, exception);
        }
    }

    /**
     * Collects the stackTrace for the specified throwable,
     * and returns it as a String.
     */
    public static final String stackTraceToString(Throwable receiver) {
        Checks.checkNotNullParameter(receiver, "<this>");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        receiver.printStackTrace(printWriter);
        // Flushed before reading, so everything printed ends up in the string.
        printWriter.flush();
        String string = stringWriter.toString();
        Checks.checkNotNullExpressionValue(string, "sw.toString()");
        return string;
    }
}
