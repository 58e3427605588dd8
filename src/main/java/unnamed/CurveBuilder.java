/*
 * Collects float samples keyed by integers and builds an interpolator to evaluate them. addPoint
 * appends to parallel key and value arrays and doubles both arrays when full. build sorts the used
 * entries by key with an iterative quicksort and keeps one value per distinct key. It then scales
 * the keys by 0.01 into times and passes them to Interpolator2.create. interpolate and slopeAt
 * read component 0 of that interpolator, so build must run with at least one point before they are
 * called.
 */
package unnamed;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class CurveBuilder {
    public Interpolator2 interpolator;
    /**
     * Index i of keys and index i of values together describe one sample. Only the first size
     * entries are in use.
     */
    public int[] keys = new int[10];
    public float[] values = new float[10];
    public String name;
    public int size = 0;

    public float interpolate(float time) {
        return (float)this.interpolator.getPos((double)time, 0);
    }

    public float slopeAt(float time) {
        return (float)this.interpolator.getSlope((double)time, 0);
    }

    public void addPoint(int time, float value) {
        // Grows only when full, doubling both arrays so they keep the same length; with 10 slots
        // and size 10, both become 20.
        if (this.keys.length < this.size + 1) {
            int[] keysNew = Arrays.copyOf(this.keys, this.keys.length * 2);
            float[] valuesNew = Arrays.copyOf(this.values, this.values.length * 2);
            this.keys = keysNew;
            this.values = valuesNew;
        }

        this.keys[this.size] = time;
        this.values[this.size] = value;
        ++this.size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void build(int type) {
        // With no points, build does nothing and any earlier interpolator stays in place.
        if (this.size != 0) {
            ArraySorter.quickSort(this.keys, this.values, 0, this.size - 1);
            // After sorting, a key differs from the one before it only when it starts a new value,
            // so keys 1, 1, 3 count as 2 distinct keys.
            int unique = 1;

            int times;
            for(times = 1; times < this.size; ++times) {
                if (this.keys[times - 1] != this.keys[times]) {
                    ++unique;
                }
            }

            double[] timePoints = new double[unique];
            times = 2;
            int[] dimensions = new int[times];
            dimensions[0] = unique;
            dimensions[1] = 1;
            // Allocates a unique-by-1 array: one row per distinct time and a single value column.
            double[][] pointValues = (double[][])Array.newInstance(Double.TYPE, dimensions);
            unique = 0;

            for(int i = 0; i < this.size; ++i) {
                // Keeps the first entry of each run of equal keys in sorted order and drops the
                // rest.
                if (i <= 0 || this.keys[i] != this.keys[i - 1]) {
                    // Keys are scaled by 0.01, so key 250 becomes time 2.5.
                    timePoints[unique] = (double)this.keys[i] * 0.01D;
                    pointValues[unique][0] = (double)this.values[i];
                    ++unique;
                }
            }

            this.interpolator = Interpolator2.create(type, timePoints, pointValues);
        }

    }

    /**
     * Lists samples in stored order, which is unsorted until build runs, with values shown to at
     * most two decimals, e.g. name[5 , 1.25] .
     */
    public String toString() {
        String str = this.name;
        DecimalFormat df = new DecimalFormat("##.##");
        int i = 0;

        for(int n = this.size; i < n; ++i) {
            str = str + "[" + this.keys[i] + " , " + df.format((double)this.values[i]) + "] ";
        }

        return str;
    }

    /**
     * Sorts keys in place and applies every swap to values too, so each key stays paired with its
     * value.
     */
    public abstract static class ArraySorter {
        public static void swap(int[] keys, float[] values, int i, int j) {
            int tempKey = keys[i];
            keys[i] = keys[j];
            keys[j] = tempKey;
            float tempValues = values[i];
            values[i] = values[j];
            values[j] = tempValues;
        }

        public static void quickSort(int[] keys, float[] values, int start, int end) {
            // explicit stack of (low, high) ranges instead of recursion
            int[] stack = new int[keys.length + 10];
            int top = -1;
            // End is pushed before start, so each pop yields the low bound first and then the high
            // bound.
            stack[++top] = end;
            stack[++top] = start;

            while(top >= 0) {
                int p = stack[top--];
                int r = stack[top--];
                if (p < r) {
                    int pivot = partition(keys, values, p, r);
                    // Only subranges of two or more elements are pushed, two slots per subrange.
                    if (pivot - 1 > p) {
                        stack[++top] = pivot - 1;
                        stack[++top] = p;
                    }
                    if (pivot + 1 < r) {
                        stack[++top] = r;
                        stack[++top] = pivot + 1;
                    }
                }
            }

        }

        /**
         * Lomuto partition. For keys 3,1,2 with pivot 2, the key 1 moves to the front, giving
         * 1,3,2. The final swap then gives 1,2,3, and index 1 is returned.
         */
        public static int partition(int[] keys, float[] values, int low, int high) {
            int pivot = keys[high];
            int i = low;

            for(int j = low; j < high; ++j) {
                if (keys[j] <= pivot) {
                    swap(keys, values, i, j);
                    ++i;
                }
            }

            swap(keys, values, i, high);
            return i;
        }
    }
}
