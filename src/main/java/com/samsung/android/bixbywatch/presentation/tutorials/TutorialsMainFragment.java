package com.samsung.android.bixbywatch.presentation.tutorials;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.bixbywatch.DetailActivity;
import com.samsung.android.bixbywatch.R;

/**
 * The tutorial view: how to talk to the assistant on the watch.
 */
public class TutorialsMainFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorials_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).setAppBar(getString(R.string.bixby_tutorials_title));
        }
    }
}
