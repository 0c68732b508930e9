package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The choices of one setting item and which of them are selected.
 */
public interface Selections extends java.io.Serializable {
    void add(Selection selection);

    void add(int index, Selection selection);

    void remove(int index);

    void remove(Selection selection);

    Selection get(int index);

    void clear();

    int size();

    ArrayList<Selection> getSelected();

    void select(int index);

    void select(Selection selection);

    /** Writes the selection under resultElement of the result file. */
    void writeResultXml(Document document, Element resultElement);
}
