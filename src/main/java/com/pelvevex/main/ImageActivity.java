/*
 * Full-screen, swipeable viewer for the images in the same folder as the image the intent points
 * to. initData finds that path, lists its folder's images and the starting index. initUI then
 * builds the pager and the "n/total" counter, and each page change updates the counter and
 * curImage. If no images are found it shows a toast and finishes. As the event listener it
 * switches to full-screen view on a "FULL_SCREEN" event.
 */
package com.pelvevex.main;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.adapter.ImagePagerAdapter;
import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.ads.NativePlayerAds;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.MediaModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.LocalDataUtils;
import com.pelvevex.view.ImageMainView;

import java.util.ArrayList;

public class ImageActivity extends AppCompatActivity implements InterfaceUtils.EventListener {

    private ArrayList<MediaModel> mImageList;
    private ImageMainView mView;
    private int curImage; // index of the shown image

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewpager);
        // From Android P on, content is drawn into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Hides the status bar and keeps the screen on while viewing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initData();
        // The view is created after initData, and initUI and scrollListener depend on it.
        mView = new ImageMainView(this);
        if (mImageList.size() > 0) {
            initUI();
            scrollListener();
            InterstitialUtils.LoadInterstitial(getApplicationContext());
        } else {
            Toast.makeText(getApplicationContext(), "Can't open this photo", Toast.LENGTH_LONG).show();
            finish();
        }
        InterfaceUtils.mListener = this;
    }

    private void scrollListener() {
        mView.vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            boolean isFromUser;

            @Override
            public void onPageSelected(int position) {
                updateItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFromUser = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFromUser = false;
                }
            }
        });
    }

    /*****************************Add data********************************/
    private void initData() {
        String path = LocalDataUtils.getPathFromIntent(getIntent(), getApplicationContext());
        // Leaves mImageList possibly empty, which onCreate checks before building any UI.
        mImageList = LocalDataUtils.getListSameFolderFromIntent(path, false);
        curImage = LocalDataUtils.getCurItem(mImageList, path);
    }

    /*****************************Init UI********************************/
    private void initUI() {
        mView.mFragmentAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageList);
        mView.vpMain.setAdapter(mView.mFragmentAdapter);
        mView.vpMain.setCurrentItem(curImage);
        updateItem(curImage);
    }

    private void updateItem(int pos) {
        // Converts the zero-based index to one-based; e.g. pos 0 of 12 shows "1/12".
        mView.tvPageCount.setText((pos + 1) + "/" + mImageList.size());
        curImage = pos;
    }

    @Override
    public void onDestroy() {
        // A failure in super.onDestroy is caught so the cleanup below still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Global.sTempDocPaths = null;
        InterstitialUtils.ShowInterstitial(this);
        // Cleared only if still this activity, so a listener registered later by another screen is
        // kept.
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any Exception or Error during touch dispatch is swallowed, and the event is reported
            // as handled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        } catch (Error error) {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is left entirely to the view; super.onBackPressed is not called here.
        mView.backPress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A native ad is attached to the cvMain view on every resume.
        NativePlayerAds.getView(findViewById(R.id.cvMain));
    }

    @Override
    public void eventCompleted(Object value) {
        String[] pData = (String[]) value;
        if ("FULL_SCREEN".equals(pData[0])) {
            mView.clickFullScreen(true);
        }
    }
}
