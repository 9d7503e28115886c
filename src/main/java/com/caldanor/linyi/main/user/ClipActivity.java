/*
 * Crops an image for the caller. It reads a file path and a rotation from the starting intent,
 * decodes the file scaled toward a square as wide as the screen minus 60dp on each side, turns it
 * by that rotation and shows it in a ClipImageLayout. A btn_right_lh click turns the picture in
 * quarter steps. The right title button clips the visible square on a worker thread, writes it as
 * a PNG under the temp photo directory and finishes with RESULT_OK and the new file in the "path"
 * extra, while back finishes with RESULT_CANCELED. rotateImage and clipAndSave both need
 * clipLayout, which is set only after a successful decode.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.FuncActivity;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.Clip.ClipImageLayout;

import java.io.File;

public class ClipActivity extends FuncActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout;
    TextView rightTitleView;
    /**
     * The decoded bitmap after the intent's rotation; every later rotation is computed from it,
     * not from what is currently on screen.
     */
    Bitmap clipBitmap;

    private String imagePath;
    private int degree;

    /**
     * Counts rotate clicks; only its value modulo 4 affects the angle.
     */
    private int rotateCount = 0;

    /**
     * Shared helper from getInstance, shown before clipping starts and closed from the worker
     * thread once the file is written.
     */
    private ProgressDialogHelper progressManager = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clip_activity);
        super.onCreate(savedInstanceState);
        initViews();
        loadImage();
    }

    private void loadImage() {
        imagePath = getIntent().getStringExtra("path");
        degree = getIntent().getIntExtra("degree", 0);

        if (!TextUtils.isEmpty(imagePath) && (new File(imagePath).exists())) {
            // 60dp converted to pixels for the current density; for example, at density 2.0
            // padding is 120 px, and a 1080 px wide screen gives cropSize 1080 - 240 = 840.
            int padding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                            .getDisplayMetrics());
            int cropSize = getWindowManager().getDefaultDisplay().getWidth() - padding * 2;

            clipBitmap = ImageUtils.convertToBitmap(imagePath, cropSize, cropSize);
            // On a failed decode clipLayout stays null, so later rotate and clip clicks only show
            // the failure toast.
            if (clipBitmap == null) {
                ToastUtil.showShortToast(this, R.string.crop_image_fail);
            } else {
                if (degree != 0) {
                    clipBitmap = ImageUtils.rotateBitmap(degree, clipBitmap);
                }
                clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                clipLayout.setBitmap(clipBitmap);
            }
        } else {
            ToastUtil.showShortToast(this, R.string.crop_image_fail);
        }
    }

    private void initViews() {
        setTitleName(getString(R.string.crop_title));

        rightTitleView = (TextView) findViewById(R.id.comment_header_righttitle);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ll:
                onBackPressed();
                break;
            case R.id.btn_right_lh:
                rotateImage();
                break;
            case R.id.comment_header_righttitle:
                clipAndSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void rotateImage() {
        if (clipLayout == null) {
            ToastUtil.showShortToast(this, R.string.crop_image_fail);
            return;
        }
        rotateCount++;
        // The angle is absolute, not added up: clicks 1, 2, 3, 4, 5 give 90, 180, 270, 0, 90, each
        // applied to clipBitmap, so the fourth click shows the loaded image again.
        int degree = (rotateCount % 4) * 90;
        Bitmap bit = clipLayout.rotate(degree, clipBitmap);
        clipLayout.setBitmapRotate(bit);
    }

    private void clipAndSave() {
        if (clipLayout == null) {
            ToastUtil.showShortToast(this, R.string.crop_image_fail);
            return;
        }
        progressManager.showProgressDialog(ClipActivity.this, "", getString(R.string.progressing));
        new Thread(new Runnable() {
            public void run() {
                final Bitmap clipBitmap = clipLayout.clip();
                // Named by the current time in milliseconds, so each save writes a new file rather
                // than reusing one.
                final String cropImagePah = StoragePaths.PHOTO_TEMP_DIR + System.currentTimeMillis() + ".png";
                ImageUtils.savePhotoToSDCard(clipBitmap, cropImagePah);

                progressManager.closeProgressDialog();
                Intent intent = new Intent();
                intent.putExtra("path", cropImagePah);
                setResult(RESULT_OK, intent);
                finish();
            }
        }).start();
    }
}
