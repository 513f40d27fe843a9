/*
 * Finds and calls static methods by name through reflection, picking an overload from the classes
 * of the supplied arguments. argTypes and unwrapArgs turn the same argument list into parameter
 * classes and call values, and a TypedValue can supply an explicit type in place of the value's
 * runtime class. findMethod searches the class and then each superclass in turn. parametersMatch
 * checks assignability and treats a wrapper and its primitive as equal through primitiveWrappers.
 */
package com.lannotix.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Maps each wrapper class and each primitive class to the primitive class, so Integer.class
     * and int.class both give int. parametersMatch compares these results to accept boxed
     * arguments for primitive parameters.
     */
    public static final Map<Class<?>, Class<?>> primitiveWrappers;

    static {
        primitiveWrappers = new HashMap<>();
        primitiveWrappers.put(Boolean.class, Boolean.TYPE);
        primitiveWrappers.put(Byte.class, Byte.TYPE);
        primitiveWrappers.put(Character.class, Character.TYPE);
        primitiveWrappers.put(Short.class, Short.TYPE);
        primitiveWrappers.put(Integer.class, Integer.TYPE);
        primitiveWrappers.put(Float.class, Float.TYPE);
        primitiveWrappers.put(Long.class, Long.TYPE);
        primitiveWrappers.put(Double.class, Double.TYPE);
        primitiveWrappers.put(Boolean.TYPE, Boolean.TYPE);
        primitiveWrappers.put(Byte.TYPE, Byte.TYPE);
        primitiveWrappers.put(Character.TYPE, Character.TYPE);
        primitiveWrappers.put(Short.TYPE, Short.TYPE);
        primitiveWrappers.put(Integer.TYPE, Integer.TYPE);
        primitiveWrappers.put(Float.TYPE, Float.TYPE);
        primitiveWrappers.put(Long.TYPE, Long.TYPE);
        primitiveWrappers.put(Double.TYPE, Double.TYPE);
    }


    /**
     * Pairs a call value with the class it should be matched as, for example a null value typed as
     * String, because argTypes reports type here instead of value.getClass().
     */
    public static class TypedValue<T> {

        public T value;

        public Class<? extends T> type;
    }


    /**
     * Returns null, not an empty array, for null or empty input; Method.invoke accepts null as the
     * argument array for a method with no parameters.
     */
    public static Object[] unwrapArgs(Object... args) {
        Object[] result = null;

        if (args != null && args.length > 0) {
            result = new Object[args.length];

            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];

                // A TypedValue is replaced by its value, so the invoked method receives the plain
                // object.
                if (arg != null && arg instanceof TypedValue) {
                    result[i] = ((TypedValue) arg).value;
                } else {
                    result[i] = arg;
                }
            }
        }

        return result;
    }

    /**
     * Looks only at methods declared on clazz itself, then on each superclass; interfaces are not
     * searched. The first declared method whose name and parameters match is returned, so with
     * several compatible overloads the choice follows getDeclaredMethods order.
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class... argTypes)
            throws NoSuchMethodException {
        Method method = findMatchingMethod(clazz.getDeclaredMethods(), methodName, argTypes);

        if (method == null) {
            Class<?> superclass = clazz.getSuperclass();
            if (superclass != null) {
                // recurse
                return findMethod(superclass, methodName, argTypes);
            } else {
                // end of hierarchy
                throw new NoSuchMethodException();
            }
        }

        // Made accessible so private and package-private methods can be invoked too.
        method.setAccessible(true);
        return method;
    }

    public static Method findMatchingMethod(Method[] declaredMethods, String methodName,
                                            Class<?>[] parameterTypes) {
        // Checked explicitly because getName().equals(null) would just return false for every
        // method.
        if (methodName == null) {
            throw new NullPointerException("Method name must not be null.");
        }

        for (Method method : declaredMethods) {
            if (method.getName().equals(methodName) &&
                    parametersMatch(method.getParameterTypes(), parameterTypes)) {
                return method;
            }
        }

        return null;
    }

    /**
     * The receiver passed to invoke is null, so only static methods can be called this way, and
     * any return value is discarded.
     */
    public static void invokeStatic(Class<?> clazz, String methodName, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = findMethod(clazz, methodName, argTypes(args));
        method.invoke(null, unwrapArgs(args));
    }


    /**
     * Every failure is swallowed: class not found, no matching method, access errors, and
     * exceptions thrown by the invoked method itself.
     */
    public static void invokeStaticQuietly(String clazz, String methodName, Object... args) {
        try {
            invokeStatic(Class.forName(clazz), methodName, args);
        } catch (Exception e) {
        }
    }

    /**
     * Null and empty arrays count as equal. For example, a method with zero parameters matches
     * argTypes of null, which is what argTypes returns for an empty argument list.
     */
    public static boolean parametersMatch(Class<?>[] parameterTypes, Class<?>[] argTypes) {
        boolean result = true;

        if (parameterTypes == null) {
            result = argTypes == null || argTypes.length == 0;
        } else if (argTypes == null) {
            result = parameterTypes.length == 0;
        } else if (parameterTypes.length != argTypes.length) {
            result = false;
        } else {
            for (int i = 0; i < parameterTypes.length; i++) {
                // Example: for an int parameter and an Integer argument,
                // int.isAssignableFrom(Integer) is false, but both map to int, so they match. A
                // plain null argument (null type) matches any parameter but a primitive.
                if (argTypes[i] == null ? parameterTypes[i].isPrimitive() :
                        !parameterTypes[i].isAssignableFrom(argTypes[i]) &&
                        !(primitiveWrappers.containsKey(parameterTypes[i]) &&
                                primitiveWrappers.get(parameterTypes[i]).equals(
                                        primitiveWrappers.get(argTypes[i])) // check for primitives
                        )) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Returns null when there are no arguments. A null argument gets a null type, which
     * parametersMatch lets match any non-primitive parameter.
     */
    public static Class<?>[] argTypes(Object... args) {
        Class<?>[] argTypes = null;

        if (args != null && args.length > 0) {
            argTypes = new Class<?>[args.length];

            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];

                if (arg != null && arg instanceof TypedValue) {
                    argTypes[i] = ((TypedValue) arg).type;
                } else {
                    argTypes[i] = arg == null ? null : arg.getClass();
                }
            }
        }

        return argTypes;
    }
}
