package unnamed;

/**
 * A class for creating a key for data that involves multiple classes.
 */
public class MultiClassKey {

    /**
     * Fields are public and mutable. Changing one while the key is in a hash map changes hashCode
     * and breaks lookups.
     */
    public Class firstClass;
    public Class secondClass;
    public Class thirdClass;

    /**
     * Empty constructor. Use {@link #setClasses(java.lang.Class, java.lang.Class, java.lang.Class)}.
     */
    public MultiClassKey() {
    }

    /**
     * The constructor for a new MultiClassKey.
     *
     * @param first  The first class
     * @param second The second class
     * @param third  The third class
     */
    public MultiClassKey(Class first, Class second, Class third) {
        setClasses(first, second, third);
    }

    /**
     * Used to set the class values of this object.
     *
     * @param first  The first class
     * @param second The second class
     * @param third  The third class
     */
    public void setClasses(Class first, Class second, Class third) {
        this.firstClass = first;
        this.secondClass = second;
        this.thirdClass = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MultiClassKey that = (MultiClassKey) o;
        // firstClass and secondClass must be non-null here and in hashCode. Only thirdClass may be
        // null.
        if (!firstClass.equals(that.firstClass)) {
            return false;
        }

        if (!secondClass.equals(that.secondClass)) {
            return false;
        }
        return BitmapUtils.bothNullOrEqual(thirdClass, that.thirdClass);
    }

    @Override
    public int hashCode() {
        int result = firstClass.hashCode();
        result = 31 * result + secondClass.hashCode();
        // A null third class hashes as 0, which matches the null-tolerant comparison in equals.
        result = 31 * result + (thirdClass != null ? thirdClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiClassKey{" + "first=" + firstClass + ", second=" + secondClass + '}';
    }
}
