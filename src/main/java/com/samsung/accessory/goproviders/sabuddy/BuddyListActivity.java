package com.samsung.accessory.goproviders.sabuddy;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.SAContactB2DataChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The buddy picker: lists the contacts with a phone number; a long press starts selecting, the
 * action bar's select-all box selects or clears all, and Done hands the chosen contact ids
 * (comma separated, in list order) to the contacts provider as its "buddy_data".
 */
public class BuddyListActivity extends Activity implements BuddyListAdapter.Listener {
    /** Selected contact ids, and the photo and name caches of the rows, keyed by contact id. */
    public static HashMap<String, String> sCurrentSelectedMap = new HashMap<>();
    public static HashMap<String, Drawable> sImageCache = new HashMap<>();
    public static HashMap<String, String> sNameCache = new HashMap<>();

    private final ArrayList<BuddyInfo> mBuddies = new ArrayList<>();
    private BuddyListAdapter mAdapter;
    private SelectAllView mSelectAllView;
    private boolean mEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrentSelectedMap.clear();
        loadBuddies();
        mAdapter = new BuddyListAdapter(this, 0, mBuddies, this);
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    private void loadBuddies() {
        String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.NAME_RAW_CONTACT_ID};
        try (Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[]{"1"},
                ContactsContract.Contacts.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
                mBuddies.add(new BuddyInfo(c.getString(0), c.getString(1), mBuddies.size()));
            }
        } catch (SecurityException e) {
            // no contacts permission: the list stays empty
        }
    }

    private void setEditMode(boolean editMode) {
        mEditMode = editMode;
        ActionBar actionBar = getActionBar();
        if (editMode && actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            mSelectAllView = new SelectAllView(this, actionBar, null, R.layout.buddy_select_all);
            mSelectAllView.configureSelectAllView();
            mSelectAllView.setupSelectAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selectAll = !mSelectAllView.isChecked();
                    sCurrentSelectedMap.clear();
                    if (selectAll) {
                        for (BuddyInfo buddy : mBuddies) {
                            sCurrentSelectedMap.put(buddy.id, buddy.id);
                        }
                    }
                    onItemClicked();
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
        }
        mAdapter.setEditMode(editMode);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mEditMode) {
            menu.add(Menu.NONE, android.R.id.button1, Menu.NONE, android.R.string.ok)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.button1) {
            ArrayList<String> ids = new ArrayList<>();
            for (BuddyInfo buddy : mBuddies) {
                if (sCurrentSelectedMap.containsKey(buddy.id)) {
                    ids.add(buddy.id);
                }
            }
            Intent intent = new Intent(this, SAContactB2DataChangeReceiver.class);
            intent.putExtra("buddy_data", TextUtils.join(",", ids));
            sendBroadcast(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mEditMode) {
            sCurrentSelectedMap.clear();
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDeleted(int position) {
        BuddyInfo removed = mBuddies.remove(position);
        sCurrentSelectedMap.remove(removed.id);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked() {
        if (mSelectAllView != null) {
            int count = sCurrentSelectedMap.size();
            mSelectAllView.setChecked(count > 0 && count == mBuddies.size());
            mSelectAllView.setTitleTextView(count == 0 ? null : getString(R.string.n_selected, count));
        }
    }

    @Override
    public void onLongItemClicked() {
        if (!mEditMode) {
            setEditMode(true);
        }
        onItemClicked();
    }
}
