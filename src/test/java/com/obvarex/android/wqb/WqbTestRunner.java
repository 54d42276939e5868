package com.obvarex.android.wqb;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps android-all's legacy org.apache.http classes from shadowing
 * httpclient 4.5.14, which the app posts with.
 */
public class WqbTestRunner extends RobolectricTestRunner {
	public WqbTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The trailing dot limits this to org.apache.http and its subpackages. Those classes then
		// load uninstrumented from the test classpath, so the httpclient jar's copies win.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
