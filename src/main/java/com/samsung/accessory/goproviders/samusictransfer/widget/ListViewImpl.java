/*
 * Adapts an AbsListView to the MultiListView contract so callers drive a list or grid through one
 * set of calls. Most methods hand the call straight to the wrapped view. Divider and header calls
 * act only when the view is a ListView; otherwise they do nothing or report zero headers. The
 * sem-prefixed methods reach the maker's extra list features by reflection, so those framework
 * types are never named at compile time. The multi-selection listener is bridged through a dynamic
 * proxy that relays start and end coordinates to the caller's SemMultiSelectionListener.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Holds no state of its own; every call works on the view stored by MultiListView.
 */
public class ListViewImpl extends MultiListView<AbsListView> {
    private static final String TAG = "ListViewImpl";

    public ListViewImpl(AbsListView list) {
        super(list);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        mAbsListView.setAdapter(adapter);
    }

    @Override
    public void setEmptyView(View emptyView) {
        mAbsListView.setEmptyView(emptyView);
    }

    @Override
    public void setChoiceMode(final int choiceModeMultipleModal) {
        mAbsListView.setChoiceMode(choiceModeMultipleModal);
    }

    @Override
    public int getCheckedItemCount() {
        return mAbsListView.getCheckedItemCount();
    }

    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        return mAbsListView.getCheckedItemPositions();
    }

    @Override
    public int getCount() {
        return mAbsListView.getCount();
    }

    @Override
    public void setItemChecked(final int position, final boolean checked) {
        mAbsListView.setItemChecked(position, checked);
    }

    @Override
    public void clearChoices() {
        mAbsListView.clearChoices();
    }

    @Override
    public void invalidateViews() {
        mAbsListView.invalidateViews();
    }

    @Override
    public View getEmptyView() {
        return mAbsListView.getEmptyView();
    }

    @Override
    public void setOnItemClickListener(final Object listener) {
        // The listener must be an AdapterView.OnItemClickListener, or the cast throws
        // ClassCastException.
        mAbsListView.setOnItemClickListener((AdapterView.OnItemClickListener)listener);
    }

    @Override
    public void setDivider(final Drawable drawable) {
        // AbsListView has no divider API, so for a GridView or other non-ListView subclass the
        // drawable is silently dropped.
        if ((mAbsListView instanceof ListView) == false) {
            return;
        }
        ((ListView)mAbsListView).setDivider(drawable);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Header views exist only on ListView, so for other views the call is silently dropped.
        if ((mAbsListView instanceof ListView) == false) {
            return;
        }
        ((ListView)mAbsListView).addHeaderView(v, data, isSelectable);
    }

    @Override
    public void removeHeaderView(View v) {
        if ((mAbsListView instanceof ListView) == false) {
            return;
        }
        ((ListView)mAbsListView).removeHeaderView(v);
    }

    @Override
    public int getHeaderViewsCount() {

        // A non-ListView can hold no headers here, so zero is the consistent answer.
        if ((mAbsListView instanceof ListView) == false) {
            return 0;
        }
        return ((ListView)mAbsListView).getHeaderViewsCount();
    }

    @Override
    public void semSetMultiSelectionListener(final SemMultiSelectionListener multiSelectionListener) {
        // The framework's listener type exists only on the maker's devices; elsewhere nothing is set.
        try {
            // Throws ClassNotFoundException where the framework lacks this nested interface, which
            // sends control to the catch below.
            final Class<?> type = Class.forName("android.widget.AdapterView$SemMultiSelectionListener");
            // The proxy is defined in the interface's own class loader so the framework sees an
            // instance of its own type.
            final Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if ("onMultiSelectionStarted".equals(method.getName())) {
                                // The framework passes the two coordinates boxed, so args[0] and
                                // args[1] are unboxed as x then y; other methods called on the
                                // proxy forward nothing.
                                multiSelectionListener.onMultiSelectionStarted((Integer) args[0], (Integer) args[1]);
                            } else if ("onMultiSelectionEnded".equals(method.getName())) {
                                multiSelectionListener.onMultiSelectionEnded((Integer) args[0], (Integer) args[1]);
                            }
                            return null;
                        }
                    });
            // The parameter type array names the loaded interface, so the lookup matches the
            // method's declared signature rather than the proxy's runtime class.
            ReflectUtil.callMethod(mAbsListView, "semSetMultiSelectionListener", new Class<?>[]{type},
                    new Object[]{listener});
        } catch (ClassNotFoundException e) {
            // The failure is only logged, so on such devices no multi-selection callbacks ever
            // arrive.
            iLog.d(TAG, "semSetMultiSelectionListener - " + e);
        }
    }

    @Override
    public int pointToPosition(int x, int y) {
        return mAbsListView.pointToPosition(x, y);
    }

    @Override
    public int semPointToNearPosition(int x, int y) {
        // Only an Integer result is used; null or any other result yields INVALID_POSITION, the
        // same value pointToPosition gives for a miss.
        final Object position = ReflectUtil.callMethod(mAbsListView, "semPointToNearPosition", x, y);
        return (position instanceof Integer) ? (Integer) position : AdapterView.INVALID_POSITION;
    }

    @Override
    public void semSetCtrlKeyPressed(boolean isCtrlKeyPressed) {
        // Any return value is discarded, so the caller gets no sign whether the call took effect.
        ReflectUtil.callMethod(mAbsListView, "semSetCtrlKeyPressed", isCtrlKeyPressed);
    }

    @Override
    public void semSetGoToTopEnabled(boolean isEnabled) {
        // The result is ignored here as well; the call is made whatever the view's type.
        ReflectUtil.callMethod(mAbsListView, "semSetGoToTopEnabled", isEnabled);
    }

    @Override
    public int getChoiceMode() {
        return mAbsListView.getChoiceMode();
    }
}
