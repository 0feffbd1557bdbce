package com.melmedor.config;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads a project file into an XML document.
 */
public class ConfigParser {

    public Document parse(File file) throws IOException, JDOMException {
        // Read and parse errors are thrown to the caller, not handled here.
        return new SAXBuilder().build(file);
    }
}
