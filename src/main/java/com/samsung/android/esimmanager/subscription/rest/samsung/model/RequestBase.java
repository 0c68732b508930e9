/*
 * Turns a request object's fields into a query-parameter map for a given entitlement version,
 * using reflection. getQueryMap collects every declared field from the runtime class up to Object
 * and drops those that are excluded or outside their version annotations. It names each remaining
 * field by its QueryName or its field name and stores the non-null values. The returned QueryMap
 * reports list values as one entry per element when iterated through entrySet. The five field
 * annotations are package-private and have runtime retention, so reflection can read them.
 */
package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestBase {

    public Map<String, Object> getQueryMap(DefaultArtifactVersion version) {

        Map<String, Object> queryMap = new QueryMap();
        List<Field> fields = new ArrayList<>();
        // Subclass fields are collected before superclass fields, and the first value stored for a
        // key wins below. A subclass field therefore shadows a superclass field that maps to the
        // same key.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }

        for (Field f : fields) {
            if (f.getAnnotation(Exclude.class) != null) {
                continue;
            }
            // Minimum and Maximum are inclusive bounds. For example, with Minimum 1.14, version
            // 1.13 skips the field and 1.14 keeps it.
            if (null != f.getAnnotation(Minimum.class) && version.compareTo(new DefaultArtifactVersion(f.getAnnotation(Minimum.class).value())) < 0) {
                continue;
            }
            if (null != f.getAnnotation(Maximum.class) && version.compareTo(new DefaultArtifactVersion(f.getAnnotation(Maximum.class).value())) > 0) {
                continue;
            }
            // Versions keeps the field only when the version equals one of the listed entries.
            if (null != f.getAnnotation(Versions.class)) {
                boolean call = false;
                for (String v : f.getAnnotation(Versions.class).value()) {
                    if (version.compareTo(new DefaultArtifactVersion(v)) == 0) {
                        call = true;
                        break;
                    }
                }
                if (!call) {
                    continue;
                }
            }

            String qryKey;
            if (f.getAnnotation(QueryName.class) != null) {
                qryKey = f.getAnnotation(QueryName.class).value();
            } else {
                qryKey = f.getName();
            }

            Object fValue = null;

            // If the read fails, the stack trace is printed and fValue stays null, so the field is
            // left out.
            try {
                f.setAccessible(true);
                fValue = f.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null value is not stored, so it does not claim the key, and a later field with the
            // same key can still supply one.
            if (!queryMap.containsKey(qryKey)) {
                if (fValue != null) {
                    queryMap.put(qryKey, fValue);
                }
            }
        }

        return queryMap;
    }

    // Expands list values into one entry per non-null element
    private static class QueryMap extends HashMap<String, Object> {

        /**
         * Only entrySet is overridden, so get, size and keySet still see one entry per key. A list
         * value [a, null, a, b] under key k yields the entries (k, a) and (k, b): nulls are
         * dropped, and the LinkedHashSet merges equal key-value pairs. Entries with a null key are
         * skipped.
         */
        @Override
        public Set<Map.Entry<String, Object>> entrySet() {
            Set<Map.Entry<String, Object>> entries = new LinkedHashSet<>();
            for (Map.Entry<String, Object> entry : super.entrySet()) {
                String key = entry.getKey();
                if (key == null) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof List) {
                    for (Object o : (List) value) {
                        if (o != null) {
                            entries.add(new AbstractMap.SimpleEntry<>(key, o));
                        }
                    }
                } else {
                    entries.add(new AbstractMap.SimpleEntry<>(key, value));
                }
            }
            SubsLog.s("entrySet: " + entries);
            return entries;
        }
    }

    /**
     * Minimum and Maximum hold version strings that getQueryMap parses into DefaultArtifactVersion
     * on each call.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Minimum {
        String value();
    }

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Maximum {
        String value();
    }

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Versions {
        String[] value();
    }

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Exclude {
    }

    /**
     * Replaces the field name as the query key.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface QueryName {
        String value();
    }
}
