package com.samsung.android.esimmanager.subscription.rest.samsung.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The entitlement server's configuration document (RCC.14): characteristics of a type, each with
 * name/value parms and nested characteristics, e.g.
 * <pre>
 * &lt;wap-provisioningdoc version="1.1"&gt;
 *   &lt;characteristic type="TOKEN"&gt;&lt;parm name="token" value="..."/&gt;&lt;/characteristic&gt;
 * &lt;/wap-provisioningdoc&gt;
 * </pre>
 */
@Root(name = "wap-provisioningdoc", strict = false)
public class Rcc14Response {
    @Attribute(name = "version", required = false)
    private String version;

    @ElementList(entry = "characteristic", inline = true, required = false)
    private List<Characteristic> characteristics;

    public String getVersion() {
        return version;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    @Root(name = "characteristic", strict = false)
    public static class Characteristic {
        @Attribute(name = "type", required = false)
        private String type;

        @ElementList(entry = "parm", inline = true, required = false)
        private List<Parm> parms;

        @ElementList(entry = "characteristic", inline = true, required = false)
        private List<Characteristic> characteristics;

        public String getType() {
            return type;
        }

        public List<Parm> getParms() {
            return parms;
        }

        public List<Characteristic> getCharacteristics() {
            return characteristics;
        }
    }

    @Root(name = "parm", strict = false)
    public static class Parm {
        @Attribute(name = "name", required = false)
        private String name;

        @Attribute(name = "value", required = false)
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
