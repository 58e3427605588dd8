package unnamed;

/**
 * A filter in a chain of filters. Each filter keeps a reference to its parent.
 */

public abstract class ChainedFilter {

    /**
     * The parent in the filter chain.
     */
    public final ChainedFilter parent;

    /**
     * Creates a filter chained after {@code parent}.
     */
    public ChainedFilter(ChainedFilter parent) {
        // A null parent marks the start of a chain.
        this.parent = parent;
    }

    /**
     * Writes the specified bytes to the sink.
     *
     * @param sink  the sink the bytes must be written to.
     * @param bytes the bytes to write.
     */
    public abstract void write(OutputSink sink, byte[] bytes);

    /**
     * Returns a new {@link SectionFilter} chained after this filter.
     */
    public final ChainedFilter window(int start, int length) {
        // This filter is left unchanged, so several chains can branch from one parent.
        return new SectionFilter(this, start, length);
    }

    /**
     * Returns a new {@link BufferedFilter} chained after this filter.
     */
    public final ChainedFilter buffered(int bufferSize, int growthSize) {
        return new BufferedFilter(this, bufferSize, growthSize);
    }

    /**
     * Returns the parent filter in the chain, or null if there is no parent.
     */
    public final ChainedFilter getParent() {
        return parent;
    }

    /**
     * A filter without a parent.
     */
    public static final ChainedFilter EMPTY = new SectionFilter(null, 0, 0);

}
