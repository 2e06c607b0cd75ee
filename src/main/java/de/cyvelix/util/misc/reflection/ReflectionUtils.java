/*
 * Static helpers that find classes by name, create instances and call static and instance methods
 * reflectively, treating null parameter-type and argument arrays as empty. The convenience
 * overloads only build arrays or fill defaults, then funnel into createInstance, invokeStatic and
 * the six-argument invokeMethod, which do the lookups. These report checked reflective failures as
 * ReflectionException but wrap them differently: createInstance and invokeStatic unwrap a target's
 * exception, while invokeMethod keeps the InvocationTargetException and may print the cause's
 * stack trace.
 */
package de.cyvelix.util.misc.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <ul>
 * <li>Kapselung der Reflection-Exceptions => nur eine Exception: ReflectionException</li>
 * <li>createInstance, invokeStatic, invokeMethod: Parametertypen und Parameter null => ohne Parameter</li>
 * <li>Ausgabe des Stacktraces der Ursache in invokeMethod abschaltbar. Standard: eingeschaltet</li>
 * </ul>
 */
public class ReflectionUtils {

    public static Object createInstanceByName(String className) throws ReflectionException {
        return createInstanceByName(className, (Class[])null, (Object[])null);
    }

    /**
     * Only ClassNotFoundException is wrapped at this step; loading by name also initializes the
     * class, and constructor checks happen in createInstance.
     */
    public static Object createInstanceByName(String className, Class[] parameterTypes, Object[] parameterValues) throws ReflectionException {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e.getMessage(), e);
        }
        return createInstance(clazz, parameterTypes, parameterValues);
    }

    /**
     * getConstructor matches only public constructors whose declared parameter types equal
     * parameterTypes exactly, so int.class and Integer.class differ. Null arrays select the public
     * no-argument constructor.
     */
    public static Object createInstance(Class clazz, Class[] parameterTypes, Object[] parameterValues) throws ReflectionException {
        try {
            if (parameterTypes == null) {
                parameterTypes = new Class[0];
            }
            if (parameterValues == null) {
                parameterValues = new Object[0];
            }
            return (clazz.getConstructor(parameterTypes)).newInstance(parameterValues);
        } catch (InvocationTargetException e) {
            // When a constructor throws, its own exception becomes both message and cause, hiding
            // the reflective wrapper.
            throw new ReflectionException(e.getCause().getMessage(), e.getCause());
        } catch (Throwable th) {
            // Catching Throwable also wraps unchecked exceptions and errors, for example
            // NoSuchMethodException, IllegalArgumentException for mismatched arguments or
            // InstantiationException for an abstract class.
            throw new ReflectionException(th.getMessage(), th);
        }
    }

    public static Object invokeStaticWithTwoArgs(String className, String methodName, Class argType1, Object argVal1, Class argType2, Object argVal2) throws ReflectionException {
        // Both types must equal the static method's declared parameter types exactly; null values
        // go through as null arguments.
        return invokeStatic(className, methodName, new Class[]{ argType1, argType2 }, new Object[]{ argVal1, argVal2 });
    }

    public static Object invokeStatic(String className, String methodName, Class[] aClass, Object[] methodArguments) throws ReflectionException {
        try {
            if (aClass == null) {
                aClass = new Class[0];
            }
            if (methodArguments == null) {
                methodArguments = new Object[0];
            }
            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName, aClass);
            // A null receiver works only for static methods. For an instance method, invoke throws
            // NullPointerException, which the Throwable catch wraps. getMethod also finds
            // inherited public static methods.
            return method.invoke(null, methodArguments);
        } catch (InvocationTargetException invException) {
            throw new ReflectionException(invException.getCause().getMessage(), invException.getCause());
        } catch (Throwable th) {
            throw new ReflectionException(th.getMessage(), th);
        }
    }

    /**
     * Loading by name also initializes the class; only ClassNotFoundException and
     * SecurityException turn into false.
     */
    public static boolean isClassPresent(String className) {
        boolean result = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            result = false;
        } catch (SecurityException se) {
            result = false;
        }
        return result;
    }

    public static Object invokeStaticNoArgs(String className, String methodName) throws ReflectionException {
        return invokeStatic(className, methodName, new Class[0], new Object[0]);
    }

    /**
     * getDeclaredMethod sees methods of any visibility, but only those declared in that class
     * itself and not inherited ones. It never returns null, so a match yields true. Unlike
     * isClassPresent, a missing class reaches the caller as ClassNotFoundException.
     */
    public static boolean hasDeclaredMethod(String className, String methodName, Class... aClass) throws ClassNotFoundException {

        try {
            Class cls = Class.forName(className);
            return cls.getDeclaredMethod(methodName, aClass) != null;
        } catch (NoSuchMethodException nsme) {
            return false;
        }
    }

    /**
     * argumentType must equal the declared parameter type exactly; the overload below sets
     * setAccesibleTrue to false.
     */
    public static Object invokeMethodWithArg(Object object, String methodName, Class argumentType, Object arg, boolean setAccesibleTrue) throws ReflectionException {
        return invokeMethod(object, methodName, new Class[]{ argumentType }, new Object[]{ arg }, setAccesibleTrue);
    }

    public static Object invokeMethodWithArg(Object object, String methodName, Class argumentType, Object arg) throws ReflectionException {
        return invokeMethodWithArg(object, methodName, argumentType, arg, false);
    }

    /**
     * Ruft im gegebenen Objekt die Methode mit den gegebenen Parametern auf
     *
     * @param object           aufzurufendes Objekt (also nicht die Klasse ({@link Method#invoke(Object, Object...)})
     * @param methodName       auszuführende Methode
     * @param parameterTypes   parameterTypes (null wenn leer)
     * @param args             Die Parameter (null wenn leer)
     * @param setAccesibleTrue setAccessible(true) vor dem Aufruf
     *
     * @return
     */
    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] args, boolean setAccesibleTrue) throws ReflectionException {
        return invokeMethod(object, methodName, parameterTypes, args, setAccesibleTrue, true);
    }

    /**
     * Ruft im gegebenen Objekt die Methode mit den gegebenen Parametern auf
     *
     * @param object              aufzurufendes Objekt (also nicht die Klasse ({@link Method#invoke(Object, Object...)})
     * @param methodName          auszuführende Methode
     * @param parameterTypes      parameterTypes (null wenn leer)
     * @param args                Die Parameter (null wenn leer)
     * @param setAccesibleTrue    setAccessible(true) vor dem Aufruf
     * @param enableLoggingOutput Stacktrace der Ursache ausgeben
     *
     * @return
     */
    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] args, boolean setAccesibleTrue, boolean enableLoggingOutput) throws ReflectionException {
        try {
            if (parameterTypes == null) {
                parameterTypes = new Class[0];
            }
            if (args == null) {
                args = new Object[0];
            }
            // Lookup uses the runtime class of object, so only public methods, including inherited
            // ones, are found. A null object's NullPointerException and an
            // IllegalArgumentException for mismatched arguments leave this method unwrapped.
            Method method = object.getClass().getMethod(methodName, parameterTypes);
            if (setAccesibleTrue) {
                // setAccessible suppresses Java language access checks for this Method object, for
                // example on a public method declared in a non-public class.
                method.setAccessible(true);
            }
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            // Only the target's stack trace is printed. The ReflectionException keeps the
            // InvocationTargetException as its cause and takes that exception's message, which is
            // typically null, so getCause must be called twice to reach what the method threw.
            if (e.getCause() != null && enableLoggingOutput) {
                e.getCause().printStackTrace();
            }
            throw new ReflectionException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            if (e.getCause() != null && enableLoggingOutput) {
                e.getCause().printStackTrace();
            }
            throw new ReflectionException(e.getMessage(), e);
        } catch (NoSuchMethodException ex) {
            if (ex.getCause() != null && enableLoggingOutput) {
                ex.getCause().printStackTrace();
            }
            throw new ReflectionException(ex.getMessage(), ex);
        }
    }

    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] args) throws ReflectionException {
        // Defaults to no setAccessible, with cause logging switched on through the five-argument
        // overload.
        return invokeMethod(object, methodName, parameterTypes, args, false);
    }

    public static Object invokeMethodNoArgs(Object object, String methodName) throws ReflectionException {
        return invokeMethod(object, methodName, new Class[0], new Object[0]);
    }

    /**
     * Alias for invokeStaticNoArgs; isClassAvailable below likewise just delegates to
     * isClassPresent.
     */
    public static Object invokeStaticMethod(String className, String methodName) throws ReflectionException {
        return invokeStaticNoArgs(className, methodName);
    }

    public static boolean isClassAvailable(String className) {
        return isClassPresent(className);
    }
}
