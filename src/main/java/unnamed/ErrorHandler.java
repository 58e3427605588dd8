package unnamed;

/**
 * Interface for a service handling errors.
 */
public interface ErrorHandler {
        /**
         * Receives the details of each reported error; returns nothing to the caller.
         */
        void handleError(ErrorInfo errorInfo);
}
