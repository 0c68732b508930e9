package com.samsung.android.gearoplugin.activity.featured;

import java.util.ArrayList;

/** The featured (store promotion) screen parts: the view that shows the list and its presenter. */
public interface FeaturedInterface {
    interface View {
        void setPresenter(Object presenter);

        void setAdapter(ArrayList adapterList);

        void setViewDownloadCase();

        void setViewErrorCase(int err);

        void clear();
    }

    interface Presenter {
        void start();

        void retry();
    }
}
