package unnamed;

/**
 * The base error info class
 */
public abstract class BaseErrorInfo implements ErrorInfo {
    /**
     * Category is set only by the constructor; no setter exists here.
     */
    private Enum _errorCategory;
    protected String _description;
    protected Object[] _errorArguments;

    /**
     * Class constructor
     * @param errorCategory Error category
     * @param description Error description
     * @param errorArguments Error argument
     */
    public BaseErrorInfo(Enum errorCategory, String description, Object... errorArguments) {
        this._errorCategory = errorCategory;
        this._description = description;
        // The arguments array is stored as passed, so callers passing an explicit array share it
        // with getErrorArguments.
        this._errorArguments = errorArguments;
    }

    /**
     * Get the error code
     * @return Error code
     */
    public int getCode() {
        // Always -1 unless a subclass overrides it.
        return -1;
    }

    /**
     * Get the error domain
     * @return Error domain
     */
    public abstract String getDomain();

    /**
     * Get the error description
     * @return Error description
     */
    public String getDescription() {
        return this._description;
    }

    /**
     * Get the error argument
     * @return Error argument
     */
    public Object[] getErrorArguments() {
        return this._errorArguments;
    }

    /**
     * Get the error category
     * @return Error category
     */
    public Enum<?> getErrorCategory() {
        return _errorCategory;
    }
}
