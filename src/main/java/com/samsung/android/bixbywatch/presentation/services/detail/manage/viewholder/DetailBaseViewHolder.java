package com.samsung.android.bixbywatch.presentation.services.detail.manage.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.bixbywatch.presentation.services.detail.manage.Item.DetailBaseItem;
import com.samsung.android.bixbywatch.presentation.services.detail.manage.ManageContract;

/**
 * A row of a service's manage list, bound to one item, reporting to its screen.
 */
public class DetailBaseViewHolder extends RecyclerView.ViewHolder {
    private final ManageContract.ViewHolder callback;
    private DetailBaseItem item;

    public DetailBaseViewHolder(@NonNull View itemView, ManageContract.ViewHolder callback) {
        super(itemView);
        this.callback = callback;
    }

    public void setItem(DetailBaseItem item) {
        this.item = item;
    }

    public DetailBaseItem getItem() {
        return item;
    }

    protected ManageContract.ViewHolder getCallback() {
        return callback;
    }
}
