/*
 * Parses the file once, in the constructor, into an insertion-ordered map of sections, each
 * mapping keys to IniValue. Every getter goes through getSection and getValue, so a missing file,
 * section or key comes back as null. The typed getters parse the stored text anew on each call.
 */
package com.melvalia.inputmethod.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ini file: lines "[Section]" and "KEY=value"; blank lines and lines starting with ';' or '#'
 * are skipped. sections stays null when the file can't be read. Numbers are read with
 * Integer/Long.decode, so hex colours such as 0xff202020 work; a missing or unreadable value
 * gives null.
 */
public class IniConfig {
    public final String filePath;
    public Map sections;

    public IniConfig(String path) {
        filePath = path;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            Map<String, ConfigSection> read = new LinkedHashMap<String, ConfigSection>();
            ConfigSection section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // A UTF-8 byte order mark decodes to U+FEFF, which trim leaves in place; without
                // this cut a first line such as "[Main]" would not start with '['.
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                // Only whole lines are comments; in "KEY=1 ;note" the ';' part stays in the value.
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    // A header seen again reopens the earlier section, so its later keys join the
                    // same map.
                    section = read.get(name);
                    if (section == null) {
                        section = new ConfigSection();
                        read.put(name, section);
                    }
                } else if (section != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), new IniValue(line.substring(eq + 1).trim()));
                }
            }
            // Set only after the last line, so a read error part way leaves sections null, not
            // half filled.
            sections = read;
        } catch (IOException e) {
            sections = null;
        } finally {
            CloseUtils.closeQuietly(reader);
        }
    }

    public Map getSection(String name) {
        return sections == null ? null : (Map) sections.get(name);
    }

    public boolean hasSection(String name) {
        return getSection(name) != null;
    }

    public boolean hasKey(String section, String key) {
        return getValue(section, key) != null;
    }

    public String getValue(String section, String key) {
        Map values = getSection(section);
        Object value = values == null ? null : values.get(key);
        // An empty value such as "KEY=" gives "", not null, so hasKey is true for it.
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String section, String key) {
        try {
            String value = getValue(section, key);
            // "0x1F" and "#1F" give 31 and "010" gives 8; a colour such as 0xff202020 is beyond
            // int range, so it gives null here and must be read with getLong.
            return value == null ? null : Integer.decode(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getLong(String section, String key) {
        try {
            String value = getValue(section, key);
            return value == null ? null : Long.decode(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Float getFloat(String section, String key) {
        Double value = getDouble(section, key);
        return value == null ? null : value.floatValue();
    }

    public Double getDouble(String section, String key) {
        try {
            String value = getValue(section, key);
            // Hex such as "0x10" is not accepted here and gives null.
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
