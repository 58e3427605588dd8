/*
 * Describes a named field together with annotations keyed by their annotation type. A Builder
 * collects annotations into a mutable map, and build() freezes a copy of it into an unmodifiable
 * map; of() makes a descriptor with no annotations. Equality and hashing use both the name and the
 * whole map.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public static final class Builder {
        public final String name;
        /**
         * Stays null until the first addAnnotation call, so build() can hand out an empty map when
         * nothing was added.
         */
        public Map<Class<?>, Annotation> annotations = null;

        public Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // The map is copied before wrapping, so later addAnnotation calls on this builder
            // leave descriptors already built unchanged.
            return new FieldDescriptor(this.name,
                annotations == null ? Collections.<Class<?>, Object> emptyMap()
                    : Collections.unmodifiableMap(new HashMap<Class<?>, Object>(annotations)));
        }

        public <T extends Annotation> Builder addAnnotation(T annotation) {
            if (this.annotations == null) {
                this.annotations = new HashMap<>();
            }
            // Keyed by annotationType(), so adding a second annotation of the same type replaces
            // the first.
            this.annotations.put(annotation.annotationType(), annotation);
            return this;
        }
            }

    public static FieldDescriptor.Builder builder(String name) {
        return new FieldDescriptor.Builder(name);
    }


    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return this.name;
    }

    public Annotation getAnnotation(Class<?> type) {
        return (Annotation) this.properties.get(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        final FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + this.properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{name=" + this.name
                + ", properties="
                + this.properties.values()
                + "}";
    }
}
