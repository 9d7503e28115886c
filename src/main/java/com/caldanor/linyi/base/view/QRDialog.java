/*
 * Dialog that shows an optional title, message and image with one or two buttons. Its chained
 * setters only store values in fields. bindData copies those values into the views; it runs from
 * onCreate once the views are looked up, and again on every show, so settings made before any show
 * call appear the next time the dialog is displayed. Button taps go to the caller's
 * OnButtonClickListener, and the buttons never dismiss the dialog themselves.
 */
package com.caldanor.linyi.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;

public class QRDialog extends Dialog {
    public OnButtonClickListener listener;

    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    private Button positiveButton;
    private Button negativeButton;
    private View columnLine;
    private String title;
    private String negativeText;
    private String positiveText;
    private String message;
    /**
     * -1 means no drawable resource; bindData then hides the image view unless a Bitmap is set.
     */
    private int imageResId = -1;
    private Bitmap image;

    /**
     * When true, bindData hides the negative button and its divider, leaving a single button.
     */
    private boolean single = false;


    public QRDialog(Context context) {
        super(context, R.style.QRDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qrdialog_layout);
        this.setCanceledOnTouchOutside(false);// 触摸对话框之外的区域不能取消对话框
        // findViews must run before bindData and setListeners, because both use the view fields it
        // fills.
        findViews();
        bindData();
        setListeners();
    }

    private void setListeners() {
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }
        });
    }

    private void bindData() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An empty message leaves the message view's current text as it is, so a message shown
        // earlier and then cleared is still displayed.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("确定");
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("取消");
        }
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // This check comes after the resource id, so a Bitmap takes precedence: when both are set,
        // the resource is loaded first and then replaced by the Bitmap.
        if (image != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        }

        if (single) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // On the first display, super.show() runs onCreate, so the views exist before bindData
        // runs; binding again here applies setter changes made between shows.
        super.show();
        bindData();
    }

    private void findViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.messageTv);
        imageView = (ImageView) findViewById(R.id.dialog_image);
        columnLine = findViewById(R.id.column_line);
    }

    /**
     * Replaces any earlier listener and returns this for chaining, like the other setters.
     */
    public QRDialog setOnClickBottomListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public QRDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public QRDialog setTitle(String title) {
        this.title = title;
        return this;

    }

    public String getPositive() {
        return positiveText;
    }

    public QRDialog setPositive(String positive) {
        this.positiveText = positive;
        return this;
    }

    public String getNegtive() {
        return negativeText;
    }

    public QRDialog setNegtive(String negtive) {
        this.negativeText = negtive;
        return this;

    }

    public int getImageResId() {
        return imageResId;
    }

    public Bitmap getImageRes() {
        return image;
    }

    public boolean isSingle() {
        return single;
    }

    public QRDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public QRDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * Passing null clears the Bitmap, so on the next bind the resource id alone decides whether
     * the image is shown.
     */
    public QRDialog setImageRes(Bitmap image) {
        this.image = image;
        return this;
    }


    /**
     * 按钮监听器
     */
    public interface OnButtonClickListener {
        /**
         * Called when the negative button is tapped; it cannot fire in single mode, because the
         * button is then hidden.
         */
        void onNegtiveClick();

        void onPositiveClick();
    }
}
