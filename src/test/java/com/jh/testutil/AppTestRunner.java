package com.jh.testutil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner for the tests of the app: each test starts with the app's process-wide
 * state as a new process has it, once the application's own start (its threads) has ended; see
 * AppState. Robolectric makes a new application per test but keeps the classes loaded, and ends
 * each test's application (onTerminate) after the test's own rules and @After methods, so the
 * state is put back here, after that.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// Runs after super.beforeTest has made the test's application, so that application's start
		// threads are awaited before the test.
		super.beforeTest(sandbox, method, bootstrappedMethod);
		call(state(bootstrappedMethod), "started");
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		Class<?> state = state(bootstrappedMethod);
		try {
			// settle runs in try, so the application still ends and the state is reset when settle
			// fails.
			call(state, "settle");
		} finally {
			// The application ends (onTerminate) before reset clears the state it may still use.
			super.afterTest(method, bootstrappedMethod);
			call(state, "reset");
		}
	}

	/** AppState as the test's sandbox has it, with the app's classes of that sandbox. */
	private static Class<?> state(Method bootstrappedMethod) {
		try {
			// Loaded through the sandbox's loader: the runner's own AppState would reach other
			// copies of the app's classes and clear nothing the test used.
			return bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppState.class.getName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Called by name, since AppState of the sandbox is a different class from the runner's.
	 */
	private static void call(Class<?> state, String name) {
		try {
			state.getMethod(name).invoke(null);
		} catch (InvocationTargetException e) {
			// An Error, such as the AssertionError from fail(), is rethrown as it is, so the
			// report keeps its message.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
					: new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
