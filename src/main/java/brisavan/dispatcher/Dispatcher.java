package brisavan.dispatcher;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is an toolkit for dispatching events to listeners using the JDK @proxy package.
 * This class is useful if you need to do a lot of "fireing events" and you don't want
 * to write the code for that.  This also provides many utility methods for event
 * dispatching.
 *<P>
 * Use it like this:
 *<P>
 *<PRE>
 *	Dispatcher dispatch = new Dispatcher(DemoListener.class);
 *	DemoListener listener = (DemoListener)dispatch.getListenerProxy();
 *	dispatch.addListener(new DemoListenerImpl());
 *
 *	// this will fire the void doThis(String) (on all listeners)
 *	listener.doThis("Some String");
 *
 *</PRE>
 */
public class Dispatcher {

	// this holds all the clients that are listening on this object
	List listeners;

	Class listenerClass = null;
	Object listenerProxyObject = null;

	public Dispatcher(Class listenerClass) {
		listeners = new ArrayList();
		init(listenerClass);
	}

	public Dispatcher(String iFaceClass) {
		listeners = new ArrayList();
		try {
			init(Class.forName(iFaceClass));
		} catch (ClassNotFoundException cnfe) {
			throw new IllegalArgumentException("The Class [" + iFaceClass + "] could not be found.");
		}
	}

	private void init(Class iFace) {
		if (!iFace.isInterface()) {
			throw new IllegalArgumentException("[" + iFace.getName() + "] " 
			+ " is not an interface.  It must be!");
		}
		// store the interface class
		listenerClass = iFace;

		// create a proxy
		listenerProxyObject = Proxy.newProxyInstance(
			this.getClass().getClassLoader(),
			new Class[]{iFace},
			new MyInvocationHandler());
	}

	public Object getListenerProxy() {
		return listenerProxyObject;
	}

	// Add a Listener.
	public void addListener(Object o) {
		if (!listenerClass.isInstance(o)) {
			throw new IllegalArgumentException(
				"The Object passed must implement the interface ["
				+ listenerClass.getName()
				+ "].  It doesn't.");
		}
		listeners.add(o);
	}

	// Remove a Listener
	public void removeListener(Object o) {
		// Removes only the first equal entry; addListener accepts duplicates.
		listeners.remove(o);
	}

	// Get the listener count
	public int getListenerCount() {
		return listeners.size();
	}

	// Get a particular listener
	public Object getListener(int i) {
		return listeners.get(i);
	}

	// Fire a particular Event on all the listeners
	public void fireEvent(String methodName, Object arg0) {
		fireEvent(methodName, new Object[] { arg0 });
	}

	// Fire a particular Event on all the listeners
	public void fireEvent(String methodName, Object arg0, Object arg1) {
		fireEvent(methodName, new Object[] { arg0, arg1 });
	}

	// Fire a particular Event on all the listeners
	public void fireEvent(String methodName, Object arg0, Object arg1, Object arg2) {
		fireEvent(methodName, new Object[] { arg0, arg1, arg2 });
	}

	// Fire a particular Event on all the listeners
	public void fireEvent(String methodName, Object[] args) {
		// create a set of arguments for the method
		Class[] argClasses = new Class[args.length];
		// These classes are used only to build the error message below.
		for (int i = 0; i < argClasses.length; i++) {
			argClasses[i] = (args[i] == null) ? null : args[i].getClass();
		}
		// invoke the method on all the listeners
		try {
			Method m = findMethod(methodName, args);
			int num = listeners.size();
			for (int i = 0; i < num; i++) {
				m.invoke(listeners.get(i), args);
			}
		} catch (NoSuchMethodException nsme) {
			StringBuffer b = new StringBuffer();
			b.append("The Method [").append(methodName).append("(");
			for (int i = 0; i < argClasses.length; i++) {
				b.append((argClasses[i] == null) ? "null" : argClasses[i].getName()).append(", ");
			}
			if (argClasses.length > 0) {
				b.setLength(b.length() - 2); // get rid of the last ", "
			}
			b.append(")] could not be found in the interface [");
			b.append(listenerClass.getName()).append("].");
			throw new IllegalArgumentException(b.toString());
		} catch (IllegalAccessException iae) {
		}  catch (InvocationTargetException  ite) {
			// The first listener that throws stops delivery to the rest; its cause is rethrown
			// wrapped.
			throw new RuntimeException(ite.getCause());
		}
	}

	// the interface's method of that name whose parameters take the arguments, null for any object parameter
	private Method findMethod(String methodName, Object[] args) throws NoSuchMethodException {
		// The first matching method wins; getMethods has no set order, so another overload that
		// also fits the arguments may be picked instead.
		Method[] methods = listenerClass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			boolean matches = methods[i].getName().equals(methodName) && types.length == args.length;
			for (int j = 0; matches && j < types.length; j++) {
				// Primitive parameters are compared through their wrapper class, so an Integer
				// argument matches an int parameter; a null argument matches only a non-primitive
				// parameter.
				Class type = types[j].isPrimitive() ? MethodType.methodType(types[j]).wrap().returnType() : types[j];
				matches = (args[j] == null) ? !types[j].isPrimitive() : type.isInstance(args[j]);
			}
			if (matches) {
				return methods[i];
			}
		}
		throw new NoSuchMethodException(methodName);
	}

	private class MyInvocationHandler implements InvocationHandler {

		MyInvocationHandler() {
		}

		public Object invoke(Object proxy, Method meth, Object[] args) throws Throwable {
			// equals, hashCode and toString are the proxy's own, not the listeners'
			if (meth.getDeclaringClass() == Object.class) {
				// equals is identity with the proxy; hashCode and toString run on this handler,
				// not on a listener.
				return meth.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : meth.invoke(this, args);
			}
			try {
				List l = listeners;
				int size = l.size();
				for (int i = 0; i < size; i++) {
					Object listener = l.get(i);
					// addListener never stores null, since isInstance(null) is false.
					if (listener != null) {
						meth.invoke(listener, args);
					}
				}
				// Listener results are dropped; a listener method with a primitive return type
				// makes the proxy call throw NullPointerException.
				return null;
			} catch(InvocationTargetException ite) {
				// Rethrows the listener's own exception and skips the remaining listeners; a
				// checked exception the interface method does not declare reaches the caller as
				// UndeclaredThrowableException.
				throw ite.getCause();
			}
		}
	}
 }
