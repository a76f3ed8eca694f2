/*
 * Reaches hidden and vendor methods that only some builds declare. Like the card classes, it finds
 * only methods declared on the target's runtime class and forces access to them.
 */
package unnamed;

import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

	/**
	 * Calls the method and returns its result, or defaultValue when the target is null, the method
	 * is missing or the call throws.
	 */
	public static Object invokeMethod(Object target, String methodName, Object defaultValue,
			Class[] paramTypes, Object... args) {
		try {
			Method m = target.getClass().getDeclaredMethod(methodName, paramTypes);
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * For a method of a remote service: a RemoteException the call throws (such as
	 * DeadObjectException) reaches the caller as it is, and any other failure, a missing method
	 * included, as a plain RemoteException.
	 */
	public static Object invokeRemote(Object target, String methodName, Class[] paramTypes,
			Object... args) throws RemoteException {
		try {
			Method m = target.getClass().getDeclaredMethod(methodName, paramTypes);
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RemoteException) {
				throw (RemoteException) e.getCause();
			}
			throw new RemoteException();
		} catch (Exception e) {
			throw new RemoteException();
		}
	}
}
