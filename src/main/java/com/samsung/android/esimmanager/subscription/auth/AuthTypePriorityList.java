/*
 * Ordered queue of authentication types. add appends to the tail, addFirst pushes to the head, and
 * peek and remove work on the head, so a caller reads the current type with peek and drops it with
 * remove to move to the next.
 */
package com.samsung.android.esimmanager.subscription.auth;

import com.samsung.android.esimmanager.subscription.auth.data.AuthType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.Deque;
import java.util.LinkedList;

public class AuthTypePriorityList {
    private Deque<AuthType> mAuthTypePriority;

    public AuthTypePriorityList() {
        mAuthTypePriority = new LinkedList<>();
    }

    public AuthType peek() {
        // Returns null when the list is empty, rather than throwing.
        return mAuthTypePriority.peek();
    }

    public void remove() {
        try {
            // On an empty list this throws NoSuchElementException, which is logged and swallowed,
            // so remove does nothing.
            mAuthTypePriority.remove();
        } catch (Exception e) {
            SubsLog.d("AuthTypePriorityList has nothing");
        }
    }

    public void add(AuthType authType) {
        try {
            mAuthTypePriority.add(authType);
        } catch (Exception e) {
            SubsLog.d("AuthTypePriorityList can not add : " + authType.name());
        }
    }

    public boolean contains(AuthType authType) {
        return mAuthTypePriority.contains(authType);
    }

    public void clear() {
        mAuthTypePriority.clear();
    }

    public void addFirst(AuthType authType) {
        mAuthTypePriority.addFirst(authType);
    }

    public int size() {
        return mAuthTypePriority.size();
    }
}
