/*
 * Adds nothing to BaseListAdapter's row creation or binding; its Builder only fixes the self type
 * for chained setters and makes build() return an AlbumListAdapter, whose constructor is private
 * to that Builder.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.app.Fragment;

public class AlbumListAdapter extends BaseListAdapter {
    private AlbumListAdapter(Builder builder) {
        super(builder);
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
        public AlbumListAdapter build() {
            return new AlbumListAdapter(this);
        }
    }
}
