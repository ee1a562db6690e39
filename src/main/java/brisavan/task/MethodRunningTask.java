/*
 * Wraps a public no-argument method of an object as a task: the working constructor looks the
 * method up by name on the target's runtime class, and runTask calls it reflectively. A name with
 * no such method fails at construction with IllegalArgumentException, not when the task runs.
 */
package brisavan.task;

import java.lang.reflect.Method;

public class MethodRunningTask extends AbstractTask {

    Object target = null;
    Method method = null;
    Object[] args = null;

    public MethodRunningTask(Object target, String methodName) {
        try {
            this.target = target;
            // A null parameter-type array is treated as empty, so only a public zero-argument
            // method, declared or inherited, is found.
            this.method = target.getClass().getMethod(methodName,null);
        } catch (NoSuchMethodException nsme) {
            throw new IllegalArgumentException("Method ["+methodName+"()] does not exist for the class ["+target.getClass().getName()+"].");
        }
    }

    public MethodRunningTask(Object target, String methodName, Object[] args) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public MethodRunningTask(Object target, String methodName, Class[] types, Object[] args) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public MethodRunningTask(Object target, Method method, Object[] args) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    protected void runTask() throws Exception {
        // args stays null here, which Method.invoke accepts for a zero-argument method; anything
        // the method throws arrives wrapped in InvocationTargetException.
        this.method.invoke(target,args);
    }

}
