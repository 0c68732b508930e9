package com.samsung.accessory.contactsdk.constants;

/**
 * An emergency contact read for the watch.
 */
public class EmergencyContacts implements Cloneable {
    private int id;
    private String name;
    private String number;
    private String defaultEmergency;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDefaultEmergency(String defaultEmergency) {
        this.defaultEmergency = defaultEmergency;
    }

    @Override
    public EmergencyContacts clone() {
        try {
            return (EmergencyContacts) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
