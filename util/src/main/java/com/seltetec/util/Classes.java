package com.seltetec.util;

/**
 * Class loading and reflection helpers that throw only unchecked exceptions.
 */
public final class Classes {

    private Classes() {
    }

    /**
     * The class loader that loaded the application classes.
     */
    public static ClassLoader getClassLoader() {
        // This is the loader of the util classes. If they sit in a parent loader, classes that
        // only a child loader sees cannot be reached through it.
        return Classes.class.getClassLoader();
    }

    /**
     * Creates an instance of the named class through its public no-arg constructor.
     */
    public static Object newInstance(String className) {
        try {
            // Class.forName resolves through the loader of Classes and runs the static
            // initializer. A constructor failure arrives as the cause.
            return Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + className, e);
        }
    }

    /**
     * Calls the public no-arg method of the target by name and returns its result.
     */
    public static Object getValue(String methodName, Object target) {
        try {
            // Only public methods are found, inherited ones included. A null target also ends up
            // as this RuntimeException, with a NullPointerException as cause.
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception e) {
            throw new RuntimeException("Cannot call " + methodName, e);
        }
    }
}
