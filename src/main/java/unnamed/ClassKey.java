/*
 * Immutable key that pairs an annotation class with a value class; the one-argument factory uses
 * the nested Qualifier marker as the annotation. Both classes feed equals and hashCode. toString
 * prints just the value class name for the marker, and otherwise puts @ and the annotation name in
 * front.
 */
package unnamed;

public final class ClassKey
{
    public final Class annotationType;
    public final Class valueType;

    public ClassKey(final Class annotationType, final Class valueType) {
        this.annotationType = annotationType;
        this.valueType = valueType;
    }
    
    public static ClassKey of(final Class annotationClass, final Class valueClass) {
        return new ClassKey(annotationClass, valueClass);
    }

    public static ClassKey of(final Class valueClass) {
        return new ClassKey(Qualifier.class, valueClass);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            final Class other = o.getClass();
            // Uses an exact class match, so only ClassKey objects compare equal. Neither field may
            // be null, since equals and hashCode call methods on both.
            if (ClassKey.class == other) {
                final ClassKey key = (ClassKey) o;
                if (!this.valueType.equals(key.valueType)) {
                    return false;
                }
                return this.annotationType.equals(key.annotationType);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.valueType.hashCode() * 31 + this.annotationType.hashCode();
    }
    
    @Override
    public String toString() {
        if (this.annotationType == Qualifier.class) {
            return this.valueType.getName();
        }
        return "@" + this.annotationType.getName() + " " + this.valueType.getName();
    }
    
    // default marker for keys without a qualifying annotation
    public @interface Qualifier {
    }
}
