/*
 * Static reflection helpers: an interface test over a class's superclass chain, a check for a
 * public no-argument constructor, a by-name method call that reports any failure as null, and a
 * signature comparison of two methods.
 */
package brisavan.util;

import java.lang.reflect.Method;

public class Reflection {

    public static boolean doesClassImplementInterface(Class clazz, Class interfaze) {
        while(clazz!=null && clazz!=Object.class) {
            Class[] interfaces = clazz.getInterfaces();
            int length = interfaces.length;
            for(int i=0; i<length; i++) {
                // isAssignableFrom also accepts a declared interface that extends interfaze. The
                // walk stops before Object, which declares none.
                if(interfaze.isAssignableFrom(interfaces[i])) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    public static boolean doesClassContainADefaultConstructor(Class clazz) {
        if(clazz.isArray()||clazz.isInterface()||clazz.isPrimitive()) return false;
        try {
            // Only a public no-argument constructor is found. getConstructor throws rather than
            // returning null, so the comparison is true whenever it returns.
            return clazz.getConstructor(null)!=null;
        } catch (NoSuchMethodException nsme) {
            return false;
        }
    }

    public static Object invokeMethod(Object o, String methodName) {
         return invokeMethod(o,methodName,null);
    }

    public static Object invokeMethod(Object o, String methodName, Object[] params) {
        Class clazz = o.getClass();
        Class[] paramClasses = null;
        if(params!=null) {
            paramClasses = new Class[params.length];
            for(int i=0, paramClassesLength = paramClasses.length; i<paramClassesLength; i++) {
                // Types come from the arguments' runtime classes, so only a public method with
                // exactly those parameter types is found; an Integer argument won't match an int
                // parameter. A null argument throws NullPointerException here, outside the try.
                paramClasses[i] = params[i].getClass();
            }
        }
        try {
            Method method = clazz.getMethod(methodName,paramClasses);
            if(method==null) return null;
            return method.invoke(o,params);
        } catch (Exception e) {
            // Missing methods, access failures and exceptions thrown by the method all return
            // null, the same as a method that returns null.
            return null;
        }
    }

    public static final boolean areMethodsEqual(Method method1, Method method2) {
        // The declaring class is not compared, so an override and the method it overrides count as
        // equal.
        if(!method1.getName().equals(method2.getName())) return false;
        if(!method1.getReturnType().equals(method2.getReturnType())) return false;
        Class[] types1 = method1.getParameterTypes();
        Class[] types2 = method2.getParameterTypes();
        int length = types1.length;
        if(length!=types2.length) return false;
        for(int i=0; i<length; i++) {
            if(!types1[i].equals(types2[i])) return false;
        }
        return true;
    }

}
