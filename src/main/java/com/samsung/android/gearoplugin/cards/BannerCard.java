package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.banner.BannerInterface;
import com.samsung.android.gearoplugin.activity.banner.BannerPresenter;
import com.samsung.android.gearoplugin.activity.banner.DownloadImageFromUri;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The store's banner card: BannerPresenter syncs the banners (on a worker thread, as it talks to
 * the store) and DownloadImageFromUri saves their images; this card copies the first
 * MAX_BANNER_COUNT of them into the shown slots (banner_real0 ...) and pages through them.
 */
public class BannerCard extends GearCardCollection implements BannerInterface.View {
    private static final String TAG = BannerCard.class.getSimpleName();
    private static final int MAX_BANNER_COUNT = 5;
    private static final String REAL_IMG_NAME_PREFIX = BannerPresenter.BANNER_IMG_NAME_PRIFIX + "real";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private View mCardView;
    private ViewPager mViewPager;
    private BannerInterface.Presenter mPresenter;
    /** Server index of the image in each shown slot, for the sync that is running. */
    private final int[] mSlotIndex = new int[MAX_BANNER_COUNT];
    private int mLoadedCount;

    public BannerCard() {
        setCardName(CardsName.BANNER_CARD);
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        mContext = context;
        mCardView = LayoutInflater.from(context).inflate(R.layout.card_banner, null);
        mViewPager = mCardView.findViewById(R.id.banner_view_pager);
        new BannerPresenter(this, context);
        GearCard card = new GearCard(CardsName.BANNER_CARD, CardsPriority.BANNER_CARD);
        card.cardView = mCardView;
        Set<GearCard> cards = new HashSet<>();
        cards.add(card);
        loadData();
        return cards;
    }

    @Override
    public void setPresenter(BannerInterface.Presenter presenter) {
        mPresenter = presenter;
    }

    /** Syncs the banners again (or shows the saved ones) on a worker thread. */
    public void loadData() {
        mLoadedCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPresenter.start();
            }
        }, "THR:BannerCard").start();
    }

    @Override
    public void setImageFromDevice(int index, String path) {
        if (mLoadedCount >= MAX_BANNER_COUNT) {
            return;
        }
        int slot = mLoadedCount++;
        if (copy(new File(path), getSlotFile(slot))) {
            mSlotIndex[slot] = index;
            mPresenter.copyBannerViewPref(slot, index);
        }
    }

    @Override
    public void setAdapterWithoutSync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A sync with fewer images than slots repeats them, as the pager goes round all
                // MAX_BANNER_COUNT slots.
                for (int slot = mLoadedCount; slot > 0 && slot < MAX_BANNER_COUNT; slot++) {
                    int from = slot % mLoadedCount;
                    if (copy(getSlotFile(from), getSlotFile(slot))) {
                        mPresenter.copyBannerViewPref(slot, mSlotIndex[from]);
                    }
                }
                File[] images = new File[MAX_BANNER_COUNT];
                for (int slot = 0; slot < MAX_BANNER_COUNT; slot++) {
                    images[slot] = getSlotFile(slot);
                    if (!images[slot].exists()) {
                        Log.d(TAG, "no banner image in slot " + slot);
                        setViewDisableCase();
                        return;
                    }
                }
                mCardView.setVisibility(View.VISIBLE);
                mViewPager.setAdapter(new BannerAdapter(mContext, BannerCard.this, images, false));
            }
        });
    }

    @Override
    public void setViewDisableCase() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCardView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setViewNetworkErrorCase() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCardView.setVisibility(View.VISIBLE);
                mViewPager.setAdapter(new BannerAdapter(mContext, BannerCard.this, null, true));
            }
        });
    }

    @Override
    public void showChinaErrorToast() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, R.string.banner_card_china_error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private File getSlotFile(int slot) {
        return new File(DownloadImageFromUri.getBannerFolder(mContext), REAL_IMG_NAME_PREFIX + slot);
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + from + " - " + e);
            return false;
        }
    }
}
