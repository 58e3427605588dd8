/*
 * Shortens a stack trace to at most maxDepth frames: a trace already that short is returned as is,
 * otherwise each strategy in trimmers is tried in order and the first result short enough wins. If
 * none gets there, the last strategy's result goes to a MaxDepthTrimmingStrategy built with the
 * same depth.
 */
package unnamed;

public class StackTraceTrimmer implements StackTraceTrimmingStrategy {
    public final MaxDepthTrimmingStrategy fallbackTrimmer;
    public final int maxDepth;
    public final StackTraceTrimmingStrategy[] trimmers;

    public StackTraceTrimmer(int maxDepth, StackTraceTrimmingStrategy... trimmers) {
        this.maxDepth = maxDepth;
        this.trimmers = trimmers;
        this.fallbackTrimmer = new MaxDepthTrimmingStrategy(maxDepth);
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stack) {
        if (stack.length <= this.maxDepth) {
            return stack;
        }
        StackTraceElement[] trace = stack;
        // each trimmer works on the original stack until one result is short enough
        for (StackTraceTrimmingStrategy trimmer : this.trimmers) {
            if (trace.length <= this.maxDepth) {
                break;
            }
            trace = trimmer.getTrimmedStackTrace(stack);
        }
        // For example, with maxDepth 3, a 10-frame stack and trimmers returning 6 and then 5
        // frames, the loop ends with 5 and that result goes to the fallback; with no trimmers the
        // original stack goes to the fallback.
        return trace.length > this.maxDepth ? this.fallbackTrimmer.getTrimmedStackTrace(trace) : trace;
    }
}
