package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * One row of the profile's multi-value table: a phone number, email address, web address,
 * messenger account or event, with its type and label.
 */
public class MultiItem {
    private final String value;
    private final String type;
    private final String label;
    private final String key;
    private final int category;

    public MultiItem(String value, String type, String label, String key, int category) {
        this.value = value;
        this.type = type;
        this.label = label;
        this.key = key;
        this.category = category;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
