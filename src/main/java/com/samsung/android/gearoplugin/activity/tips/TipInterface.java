/*
 * Contract for one tip in a singly linked chain: delayed showing, hiding, linking to the next tip
 * and reporting priority.
 */
package com.samsung.android.gearoplugin.activity.tips;

public interface TipInterface {
    boolean show();

    boolean show(int delay);

    void hide();

    boolean isShown();

    void setNext(TipInterface tip);

    TipInterface getNext();

    int getPriority();

    interface IFlags {
        int SHOW_SHORT_DELAY = 2;
        int SHOW_LONG_DELAY = 4;
    }
}
