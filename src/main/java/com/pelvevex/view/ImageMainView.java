/*
 * Wires the toolbar of a full-screen image pager screen and switches between a normal mode and an
 * immersive mode. The button bar and top view being GONE is the only record of immersive mode,
 * which clickFullScreen and backPress both read. The back button closes the activity, the cast
 * button goes to the display-casting settings through IntentUtils, and the full-screen button
 * enters immersive mode.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.ImagePagerAdapter;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.MediaModel;

public class ImageMainView {
    public ViewPager vpMain;
    public TextView tvPageCount;
    public ImagePagerAdapter mFragmentAdapter;
    private final Activity mActivity;
    public TextView tvName;
    public ImageView imgCopy;
    private MediaModel mItem;
    private final View vTop;
    private final LinearLayout rlButton;

    public ImageMainView(Activity activity) {
        mActivity = activity;

        vpMain = mActivity.findViewById(R.id.vpMain);
        tvPageCount = mActivity.findViewById(R.id.tvPageCount);
        ImageView imgBack = mActivity.findViewById(R.id.imgBack);
        tvName = mActivity.findViewById(R.id.tvName);
        ImageView imgCast = mActivity.findViewById(R.id.imgCast);
        ImageView imgFull = mActivity.findViewById(R.id.imgFull);
        rlButton = mActivity.findViewById(R.id.rlButton);
        vTop = mActivity.findViewById(R.id.vTop);
        imgCopy = mActivity.findViewById(R.id.imgCopy);
        TouchEffectUtils.attach(imgBack);
        TouchEffectUtils.attach(imgCast);
        imgBack.setOnClickListener(v -> mActivity.finish());
        imgCast.setOnClickListener(v -> IntentUtils.enablingWiFiDisplay(mActivity));
        imgFull.setOnClickListener(v -> clickFullScreen(true));
        // Top padding equal to the status bar height keeps the buttons from sitting under the
        // status bar.
        rlButton.setPadding(0, Utils.getStatusBarHeight(mActivity), 0, 0);
    }
    public void backPress() {
        // In immersive mode, back only restores the bars, so a second back press is needed to
        // close the screen.
        if(rlButton.getVisibility() == View.GONE) {
            clickFullScreen(false);
        } else {
            mActivity.finish();
        }
    }
    /**
     * When the bars are hidden, any call shows them again whatever full is; when they are shown,
     * only full set to true hides them, so the false passed by backPress can never enter immersive
     * mode.
     */
    public void clickFullScreen(boolean full) {
        if (rlButton.getVisibility() == View.GONE) {
            rlButton.setVisibility(View.VISIBLE);
            vTop.setVisibility(View.VISIBLE);
            // Setting only LAYOUT_STABLE clears the hide-navigation flags set in immersive mode,
            // so the system navigation bar comes back.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        } else {
            if(full) {
                rlButton.setVisibility(View.GONE);
                vTop.setVisibility(View.GONE);
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(visibility);
            }
        }
    }

    public void changeItem(MediaModel mItem) {
        this.mItem = mItem;
    }
}
