package com.samsung.android.gearoplugin.activity.clocks;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Takes photos shared from other apps (SEND / SEND_MULTIPLE with image streams) for a photo
 * watch face: each is copied into the app's external cache, and the watch-face list opens with
 * their file names as "photoList", where a photo face takes them as backgrounds.
 */
public class MyPhotoList extends BaseFragment {
    private static final String TAG = MyPhotoList.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_photo_list, container, false);
        final ArrayList<String> photoList = copySharedPhotos(getActivity().getIntent());
        WFLog.i(TAG, "onCreateView() - photos : " + photoList);
        if (photoList.isEmpty()) {
            Toast.makeText(getActivity(), R.string.my_photo_no_photo, Toast.LENGTH_SHORT).show();
        } else {
            Navigator.startSecondLvlFragment(getActivity(), ClockListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("fromPhotoList", true);
                }
            });
        }
        getActivity().finish();
        return view;
    }

    private ArrayList<String> copySharedPhotos(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) {
                uris.addAll(streams);
            }
        } else {
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) {
                uris.add(stream);
            }
        }
        ArrayList<String> names = new ArrayList<>();
        File cacheDir = getActivity().getExternalCacheDir();
        for (Uri uri : uris) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && isPrivatePath(uri)) {
                WFLog.e(TAG, "copySharedPhotos() - skipped : " + uri);
                continue;
            }
            // Cache files have no extension; the settings screen registers them as name + ".png".
            String name = "myphoto_" + System.currentTimeMillis() + "_" + names.size();
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(new File(cacheDir, name))) {
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                names.add(name);
            } catch (IOException | SecurityException e) {
                WFLog.e(TAG, "copySharedPhotos() - " + uri + " : " + e);
            }
        }
        return names;
    }

    private boolean isPrivatePath(Uri uri) {
        String uriPath = uri.getPath();
        if (uriPath == null) {
            return true;
        }
        try {
            String path = new File(uriPath).getCanonicalPath();
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
