package com.jh.dependencyManage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection over optional components: each lookup gives null where the class or member is
 * absent, and execute gives null where the call fails.
 */
public class DependencyManage {

	public static DependencyManage newInstance() {
		return new DependencyManage();
	}

	public Class<?> getClass(String className) {
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			return null;
		}
	}

	public Method getMethod(String className, String methodName, Class<?>... params) {
		Class<?> clazz = getClass(className);
		if (clazz == null) {
			return null;
		}
		try {
			// getMethod finds public methods only, inherited ones included. A null params array
			// means no parameters.
			return clazz.getMethod(methodName, params == null ? new Class<?>[0] : params);
		} catch (Throwable e) {
			return null;
		}
	}

	public Constructor<?> getConstructor(String className, Class<?>... params) {
		Class<?> clazz = getClass(className);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.getConstructor(params == null ? new Class<?>[0] : params);
		} catch (Throwable e) {
			return null;
		}
	}

	public Object getInstance(Constructor<?> constructor, Object... args) {
		if (constructor == null) {
			return null;
		}
		try {
			// A throwing constructor also gives null, same as a missing one.
			return constructor.newInstance(args);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Calls method on target; a Class target calls a static method.
	 */
	public Object execute(Object target, Method method, Object... args) {
		if (method == null) {
			return null;
		}
		try {
			// An exception thrown inside the called method also yields null, so callers cannot
			// tell it from a missing method or a null result.
			return method.invoke(target instanceof Class ? null : target, args);
		} catch (Throwable e) {
			return null;
		}
	}
}
