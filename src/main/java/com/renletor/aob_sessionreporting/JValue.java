/*
 * Wraps one org.json value so that the library can read and write JSON files and reports without
 * handling exceptions or Java nulls. parse and load build a value from text or a file, and save
 * writes it back. Table and list methods change the wrapped container in place, and get hands out
 * new wrappers around the same nested containers. Type mismatches are mostly absorbed: reading a
 * table from a non-table gives a missing value, and conversions fall back to "", 0 or false.
 */
package com.renletor.aob_sessionreporting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One JSON value: a table, a list, a string, a number or a logical. Tables and lists are shared by
 * reference, so a value read out of a table and changed also changes the table. A missing value
 * reads as "", 0 and false rather than as Java null.
 */
class JValue implements Iterable<JValue>
{
    /**
     * null stands for a missing value, JSON null included. Otherwise this holds a JSONObject,
     * JSONArray, String, Number or Boolean as org.json gives them.
     */
    private Object value;

    private JValue(Object value)
    {
        // Mapping JSONObject.NULL to null makes an explicit JSON null read the same as an absent
        // key.
        this.value = value == JSONObject.NULL ? null : value;
    }

    static JValue table() {
        return new JValue(new JSONObject());
    }

    static JValue list() {
        return new JValue(new JSONArray());
    }

    /**
     * Text that is not JSON gives a missing value.
     */
    static JValue parse(String json) {
        try {
            // nextValue reads a single value of any kind, so the top level may be a table, a list
            // or a plain string, number or logical.
            return new JValue(new JSONTokener(json).nextValue());
        } catch (JSONException ex) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("Could not parse JSON - " + ex);
            return new JValue(null);
        }
    }

    static JValue load(File file) {
        try {
            // A file that doesn't exist ends in the IOException branch, so loading a file never
            // written gives a missing value with count 0 and logs an error.
            return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("Could not read " + file + " - " + ex);
            return new JValue(null);
        }
    }

    /**
     * Replaces the whole file with toJSON(). A write failure only returns false, without the error
     * log that load writes.
     */
    boolean save(File file) {
        try {
            Files.write(file.toPath(), toJSON().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    // Tables
    void set(String key, double number) {
        put(key, number);
    }

    void set(String key, String text) {
        put(key, text);
    }

    void set(String key, boolean logical) {
        put(key, logical);
    }

    /**
     * A missing other has value null, and JSONObject.put with a null value removes the key, so
     * setting a missing value deletes the entry.
     */
    void set(String key, JValue other) {
        put(key, other.value);
    }

    void set(JValue key, JValue other) {
        // The key is the other value's text: a string as it is, an Integer 3 as "3", a table or
        // list as its JSON.
        put(key.toString(), other.value);
    }

    /**
     * Only for tables: on a list or scalar the cast throws ClassCastException, which isn't caught.
     * A JSONException, as for a NaN or infinite number, is only logged and leaves the table as it
     * was.
     */
    private void put(String key, Object item) {
        try {
            ((JSONObject) value).put(key, item);
        } catch (JSONException ex) {
            if (AOBLogging.shouldLogError())
                AOBLogging.logError("Could not set " + key + " - " + ex);
        }
    }

    JValue get(String key) {
        // opt gives null for an absent key. A nested table or list comes back wrapping the same
        // object, so changing it changes this table.
        return new JValue(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    JValue get(JValue key) {
        return get(key.toString());
    }

    boolean contains(String key) {
        // has is true for a key set to JSON null, so contains can be true while get reads as
        // missing.
        return value instanceof JSONObject && ((JSONObject) value).has(key);
    }

    /**
     * A list of the table's keys.
     */
    JValue keys() {
        // names() gives null for an empty table, which is why this falls back to an empty list.
        JSONArray names = value instanceof JSONObject ? ((JSONObject) value).names() : null;
        return new JValue(names != null ? names : new JSONArray());
    }

    // Lists
    void add(String text) {
        ((JSONArray) value).put(text);
    }

    /**
     * Like add, this works only on a list; the items after index move down one place.
     */
    void remove(int index) {
        ((JSONArray) value).remove(index);
    }

    /**
     * Both kinds of container become empty ones of the same kind.
     */
    void clear() {
        // A new container is swapped in rather than the old one emptied. Calling clear on get("a")
        // therefore leaves the table's "a" entry with all its items.
        if (value instanceof JSONArray)
            value = new JSONArray();
        else if (value instanceof JSONObject)
            value = new JSONObject();
    }

    int count() {
        if (value instanceof JSONArray)
            return ((JSONArray) value).length();
        if (value instanceof JSONObject)
            return ((JSONObject) value).length();
        // Strings, numbers, logicals and missing values count 0.
        return 0;
    }

    @Override
    public Iterator<JValue> iterator() {
        // The items are copied into a new list first, so later changes to the list don't affect
        // this iterator. A table or scalar iterates nothing.
        List<JValue> items = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++)
                items.add(new JValue(array.opt(i)));
        }
        return items.iterator();
    }

    // Conversions
    String toJSON() {
        if (value == null)
            return "null";
        // quote adds the surrounding quotes and escapes, so a string stays valid JSON when written
        // out.
        if (value instanceof String)
            return JSONObject.quote((String) value);
        // Numbers, logicals and containers use org.json's own text.
        return value.toString();
    }

    /**
     * A string gives its own text, unquoted; a missing value gives "".
     */
    @Override
    public String toString() {
        if (value == null)
            return "";
        if (value instanceof String)
            return (String) value;
        return toJSON();
    }

    double toDouble() {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        // A numeric string such as "2.5" gives 2.5; any other string, a logical or a container
        // gives 0.
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException ignore) { }
        }
        return 0d;
    }

    boolean toLogical() {
        // Only a real Boolean true counts; the string "true" or the number 1 gives false.
        return value instanceof Boolean && (Boolean) value;
    }
}
