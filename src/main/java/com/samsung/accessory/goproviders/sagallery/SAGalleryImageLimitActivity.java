/*
 * Shows four choices for how many images auto sync takes (20, 50, 100 or 200) and stores the
 * chosen number through SAGallerySettings in the "SAGalleryTransferPreference" preferences.
 * onCreate opens the preferences before calling init, because init reads the stored limit to check
 * the matching row. onClick both redraws the checks and writes the new value. The limit read at
 * start is kept in mPhotosLimitNumber, so onDestroy can compare it with the stored value and
 * restart auto sync only when it changed.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

public class SAGalleryImageLimitActivity extends Activity implements View.OnClickListener {

    private static final String TAG = SAGalleryImageLimitActivity.class.getSimpleName();

    protected SharedPreferences  mSettings;
    /**
     * Limit that was stored when the screen was built. onDestroy compares against it, and clicks
     * never update it.
     */
    private int                  mPhotosLimitNumber;
    private CheckedTextView      mRadioLimit20;
    private CheckedTextView      mRadioLimit50;
    private CheckedTextView      mRadioLimit100;
    private CheckedTextView      mRadioLimit200;
    private Context              mContext;


    /**
     * These are the only limits this screen offers. The same constants fill the row labels, decide
     * which row is checked and are the values written on click.
     */
    private interface LimitNumber {
        int TWENTY   = 20;
        int FIFTY    = 50;
        int ONE_HUNDRED = 100;
        int TWO_HUNDRED = 200;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        setContentView(R.layout.gallery_transfer_image_limit);

        mContext = this.getApplicationContext();
        mSettings = mContext.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);

        init();
        initActionBar(getActionBar());
    }

    protected void init() {
        mRadioLimit20 = (CheckedTextView) findViewById(R.id.photos_limit_20);
        mRadioLimit50 = (CheckedTextView) findViewById(R.id.photos_limit_50);
        mRadioLimit100 = (CheckedTextView) findViewById(R.id.photos_limit_100);
        mRadioLimit200 = (CheckedTextView) findViewById(R.id.photos_limit_200);

        mRadioLimit20.setText(getResources().getString(R.string.sagallery_image_limit_count, LimitNumber.TWENTY));
        mRadioLimit50.setText(getResources().getString(R.string.sagallery_image_limit_count, LimitNumber.FIFTY));
        mRadioLimit100.setText(getResources().getString(R.string.sagallery_image_limit_count, LimitNumber.ONE_HUNDRED));
        mRadioLimit200.setText(getResources().getString(R.string.sagallery_image_limit_count, LimitNumber.TWO_HUNDRED));

        mRadioLimit20.setOnClickListener(this);
        mRadioLimit50.setOnClickListener(this);
        mRadioLimit100.setOnClickListener(this);
        mRadioLimit200.setOnClickListener(this);

        mPhotosLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();

        // If the stored number is none of the four choices, no row ends up checked.
        setLimitRadiaBtn(mPhotosLimitNumber);
    }

   /**
    * Checks only the row whose constant equals number, or none if no constant matches. It then
    * recolors each row's start drawable to match its new state. For number 50 only the fifty row
    * is checked and gets the check-on color, and the other three get check-off.
    */
   private void setLimitRadiaBtn(int number){
       mRadioLimit20.setChecked(number == LimitNumber.TWENTY);
       mRadioLimit50.setChecked(number == LimitNumber.FIFTY);
       mRadioLimit100.setChecked(number == LimitNumber.ONE_HUNDRED);
       mRadioLimit200.setChecked(number == LimitNumber.TWO_HUNDRED);

       // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so the
       // index 0 used below is the start drawable.
       Drawable[] d20 = mRadioLimit20.getCompoundDrawablesRelative();
       Drawable[] d50 = mRadioLimit50.getCompoundDrawablesRelative();
       Drawable[] d100 = mRadioLimit100.getCompoundDrawablesRelative();
       Drawable[] d200 = mRadioLimit200.getCompoundDrawablesRelative();

       setColorCheckTextView(d20, mRadioLimit20);
       setColorCheckTextView(d50, mRadioLimit50);
       setColorCheckTextView(d100, mRadioLimit100);
       setColorCheckTextView(d200, mRadioLimit200);

   }
    private void setColorCheckTextView(Drawable[] drawables, CheckedTextView radioBtn){
        // Rows without a start drawable keep their look.
        if(drawables[0] == null){
            return;
        }
        if(radioBtn.isChecked()){
            setColorFilter(getResources().getColor(R.color.music_transfer_check_on), drawables[0]);
        }else{
            setColorFilter(getResources().getColor(R.color.music_transfer_check_off), drawables[0]);
        }
    }

    /**
     * Builds a 4x5 color matrix whose RGB rows take nothing from the source and only add the fixed
     * offsets r, g and b. The alpha row copies the source alpha, so the drawable is painted one
     * flat color with its own transparency.
     */
    private void setColorFilter(int color, Drawable drawable) {
        if(drawable == null){
            return;
        }
        float r = (float) ((color & 0xff0000) / 0xffff);
        float g = (float) ((color & 0xff00) / 0xff);
        float b = (float) (color & 0xff);
        float[] src = new float[] { 0, 0, 0, 0, r, 0, 0, 0, 0, g,
                0, 0, 0, 0, b, 0, 0, 0, 1, 0 };
        drawable.setColorFilter(new ColorMatrixColorFilter(src));
    }

    private void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Only the custom-view flag is turned on; the mask limits the change to that flag.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setBackgroundDrawable(null);
        View customView = getLayoutInflater().inflate(
                R.layout.gallery_custom_actionbar, null);
        ((TextView) customView.findViewById(R.id.title))
                .setText(R.string.sagallery_image_limit_title);

        // The custom back arrow finishes the activity, which in turn leads to onDestroy.
        customView.findViewById(R.id.home_as_up).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        View homeAsUp = customView.findViewById(R.id.home_as_up);
        // In right-to-left layouts the arrow is turned half a turn so it points the other way.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            homeAsUp.setRotation(180);
        }
        actionBar.setCustomView(customView);
    }

    @Override
    public void onClick(View v){

        // value starts at 200, so any view id other than the three smaller choices is stored as
        // 200.
        if (mSettings != null) {
            int value = LimitNumber.TWO_HUNDRED;
            if (v.getId() == R.id.photos_limit_20) {
                value = LimitNumber.TWENTY;
            }
            if (v.getId() == R.id.photos_limit_50) {
                value = LimitNumber.FIFTY;
            }
            if (v.getId() == R.id.photos_limit_100) {
                value = LimitNumber.ONE_HUNDRED;
            }

            if(v.getId() == R.id.photos_limit_200) {
                value = LimitNumber.TWO_HUNDRED;
            }

            // The checks are redrawn before the value is stored.
            setLimitRadiaBtn(value);

            SAGallerySettings settings = SAGallerySettings.getAlbumSettings(mSettings);
            settings.setImageLimitNumber(value);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Compares the stored limit with the one read at start. Only a change makes it stop auto
        // sync and start it again with the application context; leaving without a change does
        // nothing here.
        int newLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        if(mPhotosLimitNumber != newLimitNumber) {
            SAGalleryAppFeatures.stoptAutoSync(getApplicationContext(), true);
            SAGalleryAppFeatures.startAutoSync(getApplicationContext(), false);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
