package com.orange.w2paris;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandInServers;

/** Robolectric with the stand-in servers started first (before Constantes reads its settings), kept out of the sandbox so every test class sees one server. */
public class W2ParisTestRunner extends RobolectricTestRunner {

    public W2ParisTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the constructor, before any sandbox loads the app's classes, including
        // Constantes.
        StandInServers.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under standin. come from the normal class loader rather than the sandbox's, so
        // their statics are shared across every sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin.").build();
    }
}
