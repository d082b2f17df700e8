/*
 * Keeps an INI-style configuration in memory as a map from section name to IniSection. It parses
 * that map from a Reader or a file and writes it back in the same bracketed-section, key = value
 * form. Any change that actually alters the map sets the dirty flag, and saveToFile writes only
 * while that flag is set, clearing it after a successful write. The constructor that takes a path
 * remembers it for save and loads the file at once. load swaps in a freshly parsed map only when
 * the whole stream was read. Section names are matched exactly as given, while item keys are
 * lowercased by IniSection.
 */
package cn.zenrevik.base.config2;

import android.content.Context;

import cn.zenrevik.base.config2.IniSection.IniItem;
import cn.zenrevik.base.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IniConfig extends ConfigStore {
    private static final String TAG = "IniConfig";

    /**
     * Null until the first successful load or putString, and most readers treat null and empty
     * alike. It is keyed by section name exactly as written, and both load and putString build it
     * as a synchronized map.
     */
    private Map<String, IniSection> sections;

    /**
     * Raised by each change and by each successful load. saveToFile does nothing while it is false
     * and clears it after writing.
     */
    private boolean dirty;

    /**
     * Target of save(). It stays null with the no-argument constructor, so save then returns
     * false.
     */
    private String filePath;

    public IniConfig() {
        dirty = false;
        sections = null;
    }

    public IniConfig(String iniFilePath) {
        dirty = false;
        sections = null;
        this.filePath = iniFilePath;
        Reader reader = null;
        try {
            // A missing file is caught below. Any other read error is swallowed inside load, which
            // then leaves sections null.
            reader = new FileReader(filePath);
            load(reader);
        } catch (FileNotFoundException e) {
            // a missing file leaves the config empty
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException result) {
            }
        }
    }

    /**
     * Returns the section filed under sectionName in the given map, first adding a new one under
     * that exact name if none is there. load uses it on its private map before the swap.
     */
    private IniSection getOrCreateSection(Map<String, IniSection> _sections, String sectionName) {
        IniSection section = _sections.get(sectionName);
        if (null == section) {
            section = new IniSection(this, sectionName);
            _sections.put(sectionName, section);
        }
        return section;
    }

    /**
     * Parses line by line into a new map and installs it only when the end of the stream was
     * reached. An IOException part way through therefore leaves the previous sections untouched
     * and returns false. The reader is closed here in every case.
     */
    public boolean load(Reader reader) {
        Map<String, IniSection> newSections = Collections
                .synchronizedMap(new HashMap<String, IniSection>());
        BufferedReader in = new BufferedReader(reader);
        IniSection curSection = null;

        boolean result = false;
        try {
            do {
                String line = in.readLine();
                if (line == null) {
                    result = true;
                    break;
                }
                line = line.trim();
                // A header without the closing bracket, or with an empty name such as "[ ]",
                // clears the current section, so the items that follow land in "default".
                if (line.startsWith("[")) {
                    if (!line.endsWith("]")) {
                        curSection = null;
                        continue;
                    }
                    String secName = line.substring(1, line.length() - 1).trim();
                    if (secName.length() == 0) {
                        curSection = null;
                        continue;
                    }
                    curSection = getOrCreateSection(newSections, secName);
                } else if (line.length() > 0) {
                    // Only the first '=' splits the line, so "url = a=b" gives key "url" and value
                    // "a=b".
                    int idx = line.indexOf("=");
                    if (idx != -1) {
                        String key = line.substring(0, idx).trim();
                        idx += 1;
                        String value = line.substring(idx).trim();
                        // A key needs a leading letter and at least two characters in total, drawn
                        // from letters, digits, underscores or dots. Lines such as "a=1" or "1x=2"
                        // are skipped without a log entry.
                        if (key.matches("^[a-zA-Z]+[\\.\\w]+$"))  { //group.name
                            if (null == curSection) {
                                curSection = getOrCreateSection(newSections, "default");
                            }
                            // A repeated key reuses the existing item, so the later value wins.
                            // getOrCreateItem lowercases the key.
                            IniItem item = curSection.getOrCreateItem(key);
                            String comment = null;
                            String prevComment = null;
                            // An empty value leaves the item's value untouched, which is null for
                            // a new item, so getString then returns its default.
                            if (value.length() > 0) {
                                // Text after the first '#' becomes the comment: "timeout = 30 #
                                // seconds" stores value "30" and comment "seconds".
                                idx = value.indexOf("#");
                                if (idx != -1) {
                                    comment = value.substring(idx + 1).trim();
                                    if (null != prevComment) {
                                        comment = prevComment + "\r\n" + comment;
                                    }
                                    value = value.substring(0, idx).trim();
                                }
                                item.setValue(value);
                            }
                            if (null != comment) {
                                item.setComment(comment);
                            }
                        }
                    } else {
                        // Lines with no '=' are only logged and otherwise dropped, and this
                        // includes lines that start with '#'.
                        Logger.d(TAG, "invalid item line: " + line);
                    }
                }
            } while (true);
        } catch (IOException e) {
        }

        try {
            in.close();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        // dirty is set even when the content is unchanged, so the next saveToFile rewrites the
        // file.
        if (result) {
            sections = newSections;
            dirty = true;
        }
        return result;
    }

    /**
     * Emits each section as a bracketed header, then its items through IniItem.toString, then a
     * blank line. The order follows the HashMap, not the source file. Both the PrintWriter and the
     * caller's writer are closed before returning, even on failure.
     */
    public final boolean writeTo(Writer writer) {
        if (sections == null) {
            return false;
        }
        PrintWriter out = new PrintWriter(writer);
        boolean result = false;
        try {
            for (Map.Entry<String, IniSection> sectionEntry : sections.entrySet()) {
                out.print("[");
                out.print(sectionEntry.getKey());
                out.println("]");
                IniSection section = sectionEntry.getValue();
                // isEmpty guards against getItems returning null for a section that never had
                // items.
                if (!section.isEmpty()) {
                    for (Map.Entry<String, IniItem> itemEntry : section.getItems().entrySet()) {
                        IniItem item = itemEntry.getValue();
                        out.println(item.toString());
                    }
                }
                out.println();
                out.flush();
            }
            result = true;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }

            try {
                writer.close();
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }

        return result;
    }

    public final boolean saveToFile(String filePath) {
        // Refuses when nothing changed since the last load or save, or when no path is given.
        if (!dirty || filePath == null || filePath.length() == 0) {
            return false;
        }

        File file = new File(filePath);
        // A path that exists but is not a regular file, such as a directory, is left alone.
        if (!file.isFile() && file.exists()) {
            return false;
        }
        boolean result = false;
        Writer writer = null;
        try {
            // FileWriter truncates the file. If opening it throws an IOException, result stays
            // false and dirty is unchanged.
            writer = new FileWriter(file);
            result = writeTo(writer);
            if (result) {
                dirty = false;
            }
        } catch (IOException e) {

        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    /**
     * Always returns true. dirty is raised only when there was something to remove, and sections
     * stays a non-null empty map.
     */
    public final boolean clear() {
        if ((null != sections) && (sections.size() > 0)) {
            sections.clear();
            dirty = true;
        }
        return true;
    }

    /**
     * Returns true whether or not the section existed; only a real removal marks the config dirty.
     */
    public final boolean removeSection(String sectionName) {
        if (sections != null && sections.size() > 0) {
            IniSection section = sections.remove(sectionName);
            if (section != null) {
                dirty = true;
            }
        }
        return true;
    }

    /**
     * With removeEmptySection true, the section is dropped whenever it ends up empty, even if key
     * was never in it. Always returns true.
     */
    public final boolean removeItem(String sectionName, String key, boolean removeEmptySection) {
        if (sections != null && sections.size() > 0) {
            IniSection section = sections.get(sectionName);
            if (section != null) {
                IniItem item = section.removeItem(key);
                if (item != null) {
                    dirty = true;
                }
                if (section.isEmpty() && removeEmptySection) {
                    sections.remove(sectionName);
                    dirty = true;
                }
            }
        }
        return true;
    }

    public final boolean hasSection(String section) {
        if (sections != null) {
            return sections.containsKey(section);
        }
        return false;
    }

    /**
     * A null sectionName searches every section for the key; otherwise only the section with that
     * exact name is checked. Keys are compared case-insensitively through IniSection.
     */
    @Override
    public final boolean contains(String sectionName, String key) {
        if ((sections == null || sections.size() == 0)) {
            return false;
        }
        if (sectionName != null) {
            IniSection section = sections.get(sectionName);
            if (section != null) {
                IniItem item = section.getItem(key);
                if (null != item) {
                    return true;
                }
            }
            return false;
        } else {
            for (IniSection section : sections.values()) {
                IniItem item = section.getItem(key);
                if (null != item) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Section names match exactly while keys are lowercased, so ("Net", "TIMEOUT") finds an item
     * loaded as timeout under [Net] but not one under [net].
     */
    @Override
    public final String getString(String sectionName, String key, String defaultValue) {
        // defaultValue applies when the section or key is missing or the item has no value.
        String result = defaultValue;
        if (sections != null && sections.size() > 0) {
            IniSection section = sections.get(sectionName);
            if (section != null) {
                IniItem item = section.getItem(key);
                if (item != null) {
                    result = item.getValue();
                    if (result == null) {
                        result = defaultValue;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Creates the map and the section as needed, so it always succeeds and marks the config dirty.
     * The section is filed under sectionName as given.
     */
    @Override
    public boolean putString(String sectionName, String key, String value) {
        IniSection section = null;
        if (null == sections) {
            sections = Collections.synchronizedMap(new HashMap<String, IniSection>());
        } else {
            section = sections.get(sectionName);
        }
        if (null == section) {
            section = new IniSection(this, sectionName);
            sections.put(sectionName, section);
        }
        IniItem item = section.getOrCreateItem(key);
        item.setValue(value);
        dirty = true;
        return true;
    }

    /**
     * Names that differ only in case return true with no change. On a real rename, the map key
     * keeps newSectionName as passed while setName stores the name lowercased, and writeTo prints
     * the map key. Returns false only when no sections exist, and true even if oldSectionName was
     * absent.
     */
    public final boolean renameSection(String oldSectionName, String newSectionName) {
        if (oldSectionName != null && newSectionName != null
                && oldSectionName.equalsIgnoreCase(newSectionName)) {
            return true;
        }
        if (sections == null || sections.size() == 0) {
            return false;
        }
        // The old name is looked up as written and must be non-null once the names differ.
        // The section is filed again under its new name.
        IniSection section = sections.remove(oldSectionName);
        if (section != null) {
            section.setName(newSectionName);
            sections.put(newSectionName, section);
            dirty = true;
        }
        return true;
    }

    /**
     * Returns true without any change when sectionName is non-null and the two keys differ only in
     * case. Otherwise only the item's own key field, which toString writes, is changed. The
     * section's map keeps the item under its old lowercase key, so getItem(oldKey) still finds it.
     */
    public boolean renameItem(String sectionName, String oldKey, String newKey) {
        if (sectionName != null && oldKey != null && oldKey.equalsIgnoreCase(newKey)) {
            return true;
        }
        if (sections == null || sections.size() == 0) {
            return false;
        }
        IniSection section = sections.get(sectionName);
        if (section != null) {
            IniItem item = section.getItem(oldKey);
            if (item != null) {
                item.setKey(newKey);
                dirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Writes to the path given at construction. Returns false with the no-argument constructor or
     * when nothing is dirty.
     */
    public boolean save() {
        return saveToFile(filePath);
    }

    /**
     * Returns true only if parsing and saving to the stored path both succeed. Without a stored
     * path the sections are still replaced, but the result is false. A null string makes
     * StringReader throw, which is logged and yields false.
     */
    public boolean loadFromString(String iniString) {
        boolean result = false;
        Reader reader = null;
        try {
            reader = new StringReader(iniString);
            if (load(reader) && save()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignore) {
            }
        }
        return result;
    }

    public int sectionCount() {
        return (null != sections) ? sections.size() : 0;
    }

    /**
     * getDir creates the private "config" directory if needed. A slash is added only when the
     * directory path lacks a trailing one.
     */
    public static String getConfigPath(Context context, String filename) {
        String configDir = context.getDir("config", Context.MODE_PRIVATE).getAbsolutePath();
        StringBuilder pathBuilder = new StringBuilder(configDir);
        if (!configDir.endsWith("/")) {
            pathBuilder.append('/');
        }
        pathBuilder.append(filename);
        return pathBuilder.toString();
    }

}
