/*
 * Path entry that adds a failOnError flag, true by default, to what PathEntry stores. The flag is
 * written and read as an attribute through the writeExtras and readExtras hooks, a missing
 * attribute keeps the current value, and setFailOnError reports changes under the attribute name
 * before storing the value.
 */
package com.melmedor.config2;

import com.melmedor.config.Project;

import org.jdom.Element;

/** Class path entry with an additional failOnError attribute.
 */
public class FailOnErrorEntry extends PathEntry {
    public static final String failOnErrorAttribute = "failOnError";

    private boolean failOnError = true;

    public FailOnErrorEntry(Project owner, String elementName) {
        super(owner, elementName);
    }

    public boolean isFailOnError() {
        return this.failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        fireBooleanChange(failOnErrorAttribute, this.failOnError, failOnError);
        this.failOnError = failOnError;
    }

    @Override
    protected void writeExtras(Element parent) {
        setBooleanAttribute(parent, failOnErrorAttribute, failOnError);
    }

    @Override
    protected void readExtras(Element parent) {
        failOnError = getBooleanAttribute(parent, failOnErrorAttribute, failOnError);
    }
}
