/*
 * Supplies pages to a ViewPager that loops over up to five banner images by reporting an
 * effectively endless page count and mapping each position back to a banner index. In error mode
 * every page is a tap-to-retry image that reloads the banner card when the network is connected.
 * Otherwise each page decodes its banner file into an image and, on tap, reads that banner's saved
 * settings from preferences to build a store link. The link prefix depends on the saved banner
 * type: product set list, category from the tail of a link URL, or product detail by guid.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BannerAdapter extends PagerAdapter {

    private static final String TAG = BannerAdapter.class.getSimpleName();

    /**
     * Keys read from the per-banner preference file, which is named BANNER_CARD_PREF_NAME_REAL
     * followed by the banner index.
     */
    private static final String BANNER_CARD_PREF_KEY_TYPE = "banner_type";
    private static final String BANNER_CARD_PREF_KEY_GUID = "banner_guid";
    private static final String BANNER_CARD_PREF_KEY_PRODUCT_ID = "banner_product_id";
    private static final String BANNER_CARD_PREF_KEY_LINK_URL = "banner_link_url";

    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL = "samsungapps://GearProductDetail/";
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_CATEGORY = "samsungapps://GearCategoryList/";
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST = "samsungapps://GearProductSetList/";

    /**
     * Saved banner type values: "1" opens a product set list and "2" opens a category taken from
     * the link URL; any other value opens product detail by guid.
     */
    private static final String BANNER_CARD_TYPE_LIST = "1";
    private static final String BANNER_CARD_TYPE_LINK = "2";
    private static final String BANNER_CARD_PREF_NAME_REAL = "banner_card_pref_real";

    Context mContext;
    File[] mImages;
    boolean mIsError;
    BannerCard mBannerCard;
    /**
     * Banner indexes run from 0 to 4, so mImages is read at those indexes for any position.
     */
    private final  int MAX_BANNER_COUNT = 5;

    BannerAdapter(Context context, BannerCard bannerCard, File[] images, boolean isErr) {
        this.mContext = context;
        this.mImages = images;
        this.mIsError = isErr;
        this.mBannerCard = bannerCard;
    }

    @Override
    public int getCount() {
        // An effectively unbounded count lets the pager keep scrolling in either direction while
        // pages repeat through the five banners.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = null;
        LayoutInflater layoutInflater = null;
        // For example position 7 gives 7 % 5 = 2, so it shows the third banner image and reads the
        // preference file for index 2.
        final int realPos = position % MAX_BANNER_COUNT; // position of banner images

        // The error layout is shown at every position, whatever realPos is.
        if (mIsError) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                Log.e(TAG, "layoutInflater is null. so return.");
                return null;
            }
            page = layoutInflater.inflate(R.layout.item_banner_error_image, container, false);
            if (page == null) {
                Log.e(TAG, "error image layout is null. so return.");
                return null;
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap retries only when a network connection is available; otherwise it just
                    // shows the error toast.
                    if (HostManagerUtils.isConnectNetwork(mContext)) {
                        mBannerCard.loadData();
                    } else {
                        Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            };
            page.setOnClickListener(clickListener);
            ImageView errImgView = page.findViewById(R.id.errImageView);
            errImgView.setImageResource(R.drawable.gm_info_banner_ic_error);
        } else {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                Log.e(TAG, "layoutInflater is null. so return.");
                return null;
            }

            page = layoutInflater.inflate(R.layout.item_banner_image, container, false);
            if (page == null) {
                Log.e(TAG, "banner image layout is null. so return.");
                return null;
            }
            ImageView imgView = page.findViewById(R.id.bannerImageView);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FileInputStream inStream = null;
            try {
                // If the file is missing, the exception is caught and the page shows no image, but
                // it is still added and clickable.
                inStream = new FileInputStream(mImages[realPos]);
                imgView.setImageBitmap(BitmapFactory.decodeStream(inStream));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether decoding succeeded or not; a close failure is only
                // printed.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bannerType = BANNER_CARD_TYPE_LIST;
                    String productID = null;
                    String guid = null;
                    String bannerTapLinkUrl = null;
                    String urlPrefix = SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL;

                    if (mContext == null) {
                        Log.e(TAG, "context is null");
                        return;
                    }
                    SALogUtil.insertSALog("101", 1049L, "INFO_Banner");

                    // The preference file name ends with the banner index, for example
                    // banner_card_pref_real2 for realPos 2, so each banner keeps its own type, ids
                    // and link.
                    bannerType = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos,
                            BANNER_CARD_PREF_KEY_TYPE, BANNER_CARD_TYPE_LIST);
                    productID = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos,
                            BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
                    guid = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos,
                            BANNER_CARD_PREF_KEY_GUID, null);
                    bannerTapLinkUrl = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + realPos,
                            BANNER_CARD_PREF_KEY_LINK_URL, null);

                    Log.i(TAG, "banner type : " + bannerType);

                    // For a list banner, the saved productID is kept and only the prefix changes
                    // to the product set list.
                    if (BANNER_CARD_TYPE_LIST.equals(bannerType)) {
                        urlPrefix = SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST;
                    } else if (BANNER_CARD_TYPE_LINK.equals(bannerType)) {
                        // A link banner with no URL stops here with the error toast and opens
                        // nothing.
                        if (TextUtils.isEmpty(bannerTapLinkUrl)) {
                            Log.e(TAG, "bannerLinkUrl is null");
                            Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.i(TAG, "bannerLinkUrl  : " + bannerTapLinkUrl);
                        // split drops trailing empty strings, so a URL ending in a slash still
                        // yields its last non-empty segment; a URL of only slashes yields an empty
                        // array, hence the empty fallback.
                        String[] splitTExt = bannerTapLinkUrl.split("/");
                        String linkParams;
                        if (splitTExt.length > 0) {
                            linkParams = splitTExt[splitTExt.length - 1];
                        } else {
                            linkParams = "";
                        }
                        productID = linkParams;
                        urlPrefix = SAMSUNG_RENEWAL_OPEN_PRODUCT_CATEGORY;
                    } else {
                        // Any type other than list or link opens product detail, using the guid in
                        // place of the product ID.
                        productID = guid;
                    }
                    Log.i(TAG, "banner tapped and go to page : " + urlPrefix + productID);
                    // The chosen prefix and id are handed to GalaxyApps; the log line above shows
                    // them joined, for example the category prefix followed by the last URL
                    // segment.
                    new GalaxyApps(mContext, urlPrefix, productID);
                }
            };
            imgView.setOnClickListener(clickListener);
        }
        // The page is attached to the container and returned as the key object, which
        // isViewFromObject later matches by identity.
        container.addView(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // The cast requires the root view of both banner layouts to be a LinearLayout.
        container.removeView((LinearLayout) o);
    }
}
