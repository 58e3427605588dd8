/*
 * Declares a mapper that reports which throwables it handles and converts values.
 */
package unnamed;

public interface ThrowableMapper {
    boolean canHandle(Throwable throwable);

    Object map(Object value);
}
