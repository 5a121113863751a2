/*
 * Base class for documents backed by one JSON root table. Subclasses read and write named
 * properties on that table, copy entries from other documents, serialize it to a JSON string, and
 * save it to or reload it from a file or string.
 */
package com.renletor.aob_sessionreporting;

import java.io.File;

abstract class JFile {
    /**
     * Starts as an empty table and is swapped out whole by either load method.
     */
    private JValue root;

    JFile() {
        this.root = JValue.table();
    }

    JFile(JValue root) {
        this.root = root;
    }

    boolean hasProperty(String key) {
        return root.contains(key);
    }

    protected JValue getProperty(String key) {
        return root.get(key);
    }

    String getJSON() {
        return root.toJSON();
    }

    protected void setProperty(String key, double value) {
        root.set(key, value);
    }

    protected void setProperty(String key, JValue value) {
        root.set(key, value);
    }

    protected void setProperty(String key, String value) {
        root.set(key, value);
    }

    protected void setProperty(String key, boolean value) {
        root.set(key, value);
    }

    protected void setProperty(String key, JFile value) {
        root.set(key, value.root);
    }

    /**
     * Copies only the one entry named by key from the other document, overwriting any entry here
     * with that key.
     */
    protected void append(JFile other, String key) {
        this.root.set(key, other.root.get(key));
    }

    protected void append(JFile other) {
        // Copies every entry of the other document, and its values replace any here under the same
        // keys.
        for (JValue key : other.root.keys()) {
            this.root.set(key, other.root.get(key));
        }
    }

    void save(File file) {
        root.save(file);
    }

    /**
     * Replaces the whole root, so any property set before loading is dropped.
     */
    protected void load(File file) {
        root = JValue.load(file);
    }

    protected void load(String jsonString) {
        root = JValue.parse(jsonString);
    }
}
