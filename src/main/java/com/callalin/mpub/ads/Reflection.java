package com.callalin.mpub.ads;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the ad SDKs by class name, so that NXAds runs with whichever of them the app ships.
 */
class Reflection {
	
	private Reflection() {}
	
	/**
	 * @return The class, or null when the app does not ship it.
	 */
	static Class forName(String className) {
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Reads a public static field; throws when the class or field is missing.
	 */
	static Object readField(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getField(fieldName);
		return field.get(null);
	}
	
	@SuppressWarnings("unchecked")
	static Object readEnumConstants(String enumName, String constantName) throws Exception {
		// Throws IllegalArgumentException when the enum has no constant of that name.
		return Enum.valueOf((Class<? extends Enum>) Class.forName(enumName), constantName);
	}
	
	/**
	 * @return The new instance, or null when the class or constructor is missing or throws.
	 */
	static Object createInstance(String className, Class[] parameterTypes, Object... args) {
		try {
			return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
		} catch (Throwable e) {
			NXLog.e(String.format("Error when create instance of (%s) : %s", className, e));
			return null;
		}
	}
	
	/**
	 * Needs a public constructor with no arguments; failures are thrown, not logged.
	 */
	static Object createDefaultInstance(String className) throws Exception {
		return Class.forName(className).getConstructor().newInstance();
	}
	
	static Object invokeInstanceMethod(Object target, String methodName, Class[] parameterTypes, Object... args) throws Exception {
		// Finds only public methods, inherited ones included, by their exact parameter types.
		Method method = target.getClass().getMethod(methodName, parameterTypes);
		return method.invoke(target, args);
	}
	
	/**
	 * Null parameter types and arguments call the method that takes none.
	 */
	static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object... args) throws Exception {
		Method method = Class.forName(className).getMethod(methodName, parameterTypes);
		// The null target works only because the method is static.
		return method.invoke(null, args);
	}
}
