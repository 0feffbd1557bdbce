/*
 * Stand-in for the launcher maker's runtime class that reads the Windows environment natively
 * (outside code that no registry serves): reads it through the JVM instead.
 */
package com.install4j.api.windows;

import java.util.Map;
import java.util.Properties;

public class WinEnvVars {

    public static Properties getenv() {
        final Properties environment = new Properties();
        for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
            environment.setProperty(entry.getKey(), entry.getValue());
        }
        return environment;
    }
}
