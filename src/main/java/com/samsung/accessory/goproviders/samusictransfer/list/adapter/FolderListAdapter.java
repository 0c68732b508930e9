/*
 * Shows folder rows, inflating an extra icon stub into each new row and showing as the second line
 * the part of the text2 column's path before its last slash. Because newOtherView is overridden
 * without calling super, the base checkbox stub is never inflated here, even when the builder
 * enables the checkbox.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class FolderListAdapter extends BaseListAdapter {
    private FolderListAdapter(AbsBuilder<?> builder) {
        super(builder);
    }

    @Override
    protected void newOtherView(View v) {
        View stub = v.findViewById(R.id.album_art_icon_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub)stub).inflate();
        }
    }

    @Override
    protected void bindText2View(TextView v, Context context, Cursor c) {
        // The base text is set first and then replaced; mText2Index is read below without a -1
        // check, so a second column must be configured.
        super.bindText2View(v, context, c);

        String folderPath = c.getString(mText2Index);
        v.setText(getFolderDirectoryName(folderPath));
    }

    private String getFolderDirectoryName(String path) {
        String result = path;

        // An empty path is returned as is.
        if (result.length() == 0) {
            return result;
        }

        // Everything before the last slash is kept: "/a/b/c" gives "/a/b", and a path with no
        // slash comes back unchanged.
        int idx = result.lastIndexOf('/');
        if (idx != -1) {
            result = result.substring(0, idx);
        }

        return result;
    }

    public static class Builder extends AbsBuilder<Builder> {
        public Builder(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public FolderListAdapter build() {
            return new FolderListAdapter(this);
        }
    }
}
