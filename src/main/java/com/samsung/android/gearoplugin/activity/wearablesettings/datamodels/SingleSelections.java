/*
 * Keeps an ordered list of Selection entries with at most one chosen entry, and writes that choice
 * into a result XML document. An entry is chosen by index or by object. Reading the choice with
 * nothing chosen falls back to the first entry flagged as default and remembers it, so later reads
 * and writeResultXml see that entry. writeResultXml writes only after a select call or after
 * getSelected has resolved a default.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SingleSelections implements Selections {
    private static final String TAG = SingleSelections.class.getSimpleName();

    protected ArrayList<Selection> mList = new ArrayList<Selection>();
    protected Selection mSelected = null;

    @Override
    public void add(Selection selection) {
        mList.add(selection);
    }

    @Override
    public void add(int index, Selection selection) {
        mList.add(index, selection);
    }

    @Override
    public void remove(int index) {
        // Removing an entry does not clear mSelected, so a removed entry can still be returned and
        // written until clear or a new select call.
        mList.remove(index);
    }

    @Override
    public void remove(Selection selection) {
        mList.remove(selection);
    }

    @Override
    public Selection get(int index) {
        return mList.get(index);
    }

    @Override
    public void clear() {
        mList.clear();
        mSelected = null;
    }

    @Override
    public int size() {
        return mList.size();
    }

    /**
     * Returns a new list holding zero or one entries. It is empty when nothing is chosen and no
     * entry is flagged as default.
     */
    @Override
    public ArrayList<Selection> getSelected() {
        ArrayList<Selection> selected = new ArrayList<Selection>();

        if (mSelected != null) {
            WFLog.d(TAG, "getSelected() - find selected : " + mSelected);
            selected.add(mSelected);
        } else if (mList != null){
            // fall back to the first default selection and remember it
            for (Selection selection : mList) {
                if (selection.isDefault()) {
                    WFLog.d(TAG, "getSelected() - can't find selection. load default selection");
                    selected.add(selection);
                    mSelected = selection;
                    break;
                }
            }
            if (selected.size() == 0) {
                WFLog.e(TAG, "getSelected() - no selection found.");
            }
        } else {
            WFLog.e(TAG, "getSelected() - mSelections is null");
        }
        return selected;

    }

    @Override
    public void select(int index) {
        if (index < 0 || index >= mList.size()) {
            WFLog.e(TAG, "select() - wrong index : " + index);
            return;
        }
        mSelected = mList.get(index);
        WFLog.i(TAG, "select() - selected : " + mSelected);
    }

    @Override
    public void select(Selection selection) {
        if (selection == null) {
            WFLog.e(TAG, "select() - selection is null");
            return;
        }
        // An object that is not in the list makes indexOf return -1, which select(int) rejects
        // with a log, so the previous choice stays.
        select(mList.indexOf(selection));
    }

    @Override
    public void writeResultXml(Document document, Element resultElement) {
        if (mSelected == null) {
            WFLog.e(TAG, "writeSelections() - selected is null");
            return;
        }

        WFLog.d(TAG, "writeSelections()");
        // Appends one Selection element whose id attribute is the chosen entry's ID.
        Element selectionElement = document.createElement("Selection");
        selectionElement.setAttribute("id", mSelected.getId());
        resultElement.appendChild(selectionElement);
    }

    @Override
    public String toString() {
        return "{Selections : " + mList + "}";
    }
}
