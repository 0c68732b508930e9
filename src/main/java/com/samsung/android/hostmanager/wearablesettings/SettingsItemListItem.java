/*
 * Holds a list entry as four strings: screen, name, package name and class name. The four-argument
 * constructor takes them in the order package name, class name, screen, name, which differs from
 * the field order, so callers must follow that order. The no-argument constructor leaves all four
 * null for the setters to fill.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemListItem {
    String Screen       = null;
    String Name         = null;
    String PackageName  = null;
    String className  = null;

    public SettingsItemListItem() {}

    public SettingsItemListItem(String packageName,
                                String className,
                                String screen,
                                String name) {

        Screen          = screen;
        Name            = name;
        PackageName     = packageName;
        this.className  = className;
    }


    // setters
    public void setScreen(String screen) { Screen = screen; }
    public void setName(String name) { Name = name; }
    public void setPackageName(String packageName) { PackageName = packageName; }
    public void setClassName(String className) {this.className = className;}

    // getters
    public String getScreen() { return Screen; }
    public String getName() { return Name; }
    public String getPackageName() { return PackageName; }
    public String getClassName() { return className; }
}
