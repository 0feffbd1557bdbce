package com.app.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class PlatformTest {

    /**
     * Loads Platform afresh while os.name and os.version read as given, since it reads them once
     * when the class is set up, and asks it whether the system is Vista or later.
     */
    private static boolean vistaOrLater(String name, String version) throws Exception {
        final String oldName = System.getProperty("os.name");
        final String oldVersion = System.getProperty("os.version");
        System.setProperty("os.name", name);
        System.setProperty("os.version", version);
        try {
            // A child loader that defines only Platform itself and delegates every other class to
            // the parent. Platform's static setup therefore runs again and reads the properties
            // set above.
            final ClassLoader fresh = new ClassLoader(PlatformTest.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                    if (!n.equals(Platform.class.getName())) {
                        return super.loadClass(n, resolve);
                    }
                    // Holds the loader's lock for this name, and findLoadedClass returns the class
                    // if it is already defined. A class cannot be defined twice in one loader.
                    synchronized (getClassLoadingLock(n)) {
                        Class<?> c = findLoadedClass(n);
                        if (c == null) {
                            // The class bytes are read from the parent's resources and defined
                            // here, instead of being handed to the parent, which would return its
                            // copy that is already set up.
                            try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                                final byte[] b = in.readAllBytes();
                                c = defineClass(n, b, 0, b.length);
                            } catch (IOException e) {
                                throw new ClassNotFoundException(n, e);
                            }
                        }
                        return c;
                    }
                }
            };
            // Reflection is needed because the freshly loaded class is a different Class from
            // Platform.class, so a direct call or cast would reach the old copy.
            return (Boolean) fresh.loadClass(Platform.class.getName()).getMethod("isWindowsVistaOrLater").invoke(null);
        } finally {
            // Restored in finally so that later tests, and Platform as loaded normally, see the
            // real system values.
            System.setProperty("os.name", oldName);
            System.setProperty("os.version", oldVersion);
        }
    }

    @Test
    public void windowsSevenAndTenAreVistaOrLater() throws Exception {
        assertTrue(vistaOrLater("Windows 7", "6.1"));
        assertTrue(vistaOrLater("Windows 10", "10.0"));
        assertFalse(vistaOrLater("Windows XP", "5.1"));
    }
}
