/*
 * Gives FontProvider the private Typeface.createFromFamiliesWithDefault method, found by
 * reflection and made accessible. It then builds a Typeface by passing that method a one-element
 * array holding the given family object.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultTypefaceCreator extends FontProvider {

    @Override
    public Method getCreateMethod(Class targetClass) throws NoSuchMethodException {
        // Reflection needs the exact array parameter type, so it builds a throwaway one-element
        // array of targetClass and takes its class.
        Method createFromFamiliesWithDefaultMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(targetClass, 1).getClass(), String.class, int.class, int.class);
        createFromFamiliesWithDefaultMethod.setAccessible(true);
        return createFromFamiliesWithDefaultMethod;
    }

    @Override
    public Typeface createTypeface(Object targetInstance) {
        try {
            Object familyArray = Array.newInstance(componentClass, 1);
            Array.set(familyArray, 0, targetInstance);

            // The target is null because the method is static, and "sans-serif" is passed with -1,
            // -1 as the two ints. Reflection failures are rethrown unchecked as RuntimeException.
            return (Typeface) createMethod.invoke(null, familyArray, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
