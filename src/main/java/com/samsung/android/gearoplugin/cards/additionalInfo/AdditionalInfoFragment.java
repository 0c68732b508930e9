package com.samsung.android.gearoplugin.cards.additionalInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * One page of the connection card's pager: a mode that is on in the watch (do not disturb,
 * theater mode, good night mode, power saving), with a button that turns it off when the mode
 * can be turned off from the phone. Turning it off is synced to the watch and reported to the
 * card through the FragmentCallback, which removes the page.
 */
public abstract class AdditionalInfoFragment extends Fragment {
    private static final String TAG = AdditionalInfoFragment.class.getSimpleName();

    public interface FragmentCallback {
        void modeTurnedOff(String mode);
    }

    private FragmentCallback mFragmentCallback;

    public void setFragmentCallback(FragmentCallback callback) {
        mFragmentCallback = callback;
    }

    /** The mode's name as the card's callback knows it ("dnd_mode", ...). */
    protected abstract String getMode();

    protected abstract int getTitleRes();

    protected abstract int getDescriptionRes();

    /** Syncs the mode off to the watch; false when the mode cannot be turned off from here. */
    protected abstract boolean turnOffMode(HostManagerInterface hostManager);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_info_card, container, false);
        ((TextView) view.findViewById(R.id.additional_info_title)).setText(getTitleRes());
        ((TextView) view.findViewById(R.id.additional_info_description)).setText(getDescriptionRes());
        TextView turnOff = (TextView) view.findViewById(R.id.additional_info_turn_off);
        turnOff.setOnClickListener(v -> {
            Log.d(TAG, "turn off : " + getMode());
            if (turnOffMode(HostManagerInterface.getInstance()) && mFragmentCallback != null) {
                mFragmentCallback.modeTurnedOff(getMode());
            }
        });
        return view;
    }
}
