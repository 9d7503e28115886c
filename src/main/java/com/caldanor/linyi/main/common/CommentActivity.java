/*
 * Shows a comment box anchored to the bottom of the screen that posts either a new comment or a
 * reply, and keeps unsent text as a draft in MyApplication. onCreate sizes the window, reads the
 * target id, target type, reply id, comment mode and user name from the intent, then initViews
 * wires the send button, the IME send action and the back paths. Sending picks an endpoint from
 * the target type and posts through IcityRequest, and result code 90501 sets an activity result
 * and closes the screen. Back presses and keyboard collapse call saveDraft before finishing, and
 * restoreDraft refills the input only when the stored draft matches the current mode and target.
 */
package com.caldanor.linyi.main.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.ImeEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CommentActivity extends Activity {
    private String targetType;
    /**
     * Item id taken from the "id" extra; it is the URL path id for new comments, the "commentId"
     * parameter for replies, and the draft id saved in reply mode.
     */
    private String targetId;
    private String commentType;
    private ImeEditText commentInput;
    /**
     * Used as the URL path id when replying, in place of targetId.
     */
    private String replyCommentId;
    private ProgressDialogHelper progressManager = ProgressDialogHelper.getInstance();
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_b15);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The window takes 30% of the screen height and the full width, so a 1920 px tall display
        // gives a 576 px high box.
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的宽度
        p.alpha = 1.0f; // 设置本身透明度
        p.dimAmount = 0.5f; // 设置黑暗度

        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM); // 设置靠底部对齐

        // Missing extras stay null; a null commentType matches neither mode, so pressing send then
        // does nothing.
        targetId = getIntent().getStringExtra("id");
        targetType = getIntent().getStringExtra("type");
        replyCommentId = getIntent().getStringExtra("commentId");
        commentType = getIntent().getStringExtra("commentType");
        userName = getIntent().getStringExtra("userName");
        initViews();
    }

    private void initViews() {
        commentInput = (ImeEditText) findViewById(R.id.comment_et);
        commentInput.requestFocus();
        commentInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        commentInput.setGravity(Gravity.TOP);
        commentInput.setSingleLine(false);
        commentInput.setHorizontallyScrolling(false);

        // Must run after commentInput is assigned, because it may set text on it.
        restoreDraft();

        findViewById(R.id.comment_header_righttitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = commentInput.getText().toString();
                // Only an empty string is refused, so whitespace-only text is still sent.
                if (commentInput.getText().toString().length() > 0) {
                    // Mode strings come from the intent; any value other than "comment" or
                    // "replyComment" sends nothing.
                    if (COMMENT.equals(commentType)) {
                        sendComment(content);//发布评论
                    } else if (REPLY_COMMENT.equals(commentType)) {
                        sendReply(content);//回复评论
                    }
                } else {
                    ToastUtil.showShortToast(CommentActivity.this, getString(R.string.comment_say));
                }
            }
        });

        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
                finish();
            }
        });

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;

                // Returns true only for the send action, so other IME actions keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    flag = true;

                    String content = commentInput.getText().toString();
                    if (commentInput.getText().toString().length() > 0) {
                        if (COMMENT.equals(commentType)) {
                            sendComment(content);//发布评论
                        } else if (REPLY_COMMENT.equals(commentType)) {
                            sendReply(content);//回复评论
                        }
                    } else {
                        ToastUtil.showShortToast(CommentActivity.this, getString(R.string.comment_say));
                    }
                }

                return flag;

            }
        });
        // Catches back before the IME consumes it, so one press both keeps the draft and closes
        // the screen instead of only hiding the keyboard.
        commentInput.setOnKeyPreImeListener(new ImeEditText.KeyPreImeListener() {

            @Override
            public void onBackKeyPreIme(int keyCode, KeyEvent event) {

                saveDraft();
                finish();
            }
        });

        final View activityRootView =findViewById(R.id.commet_ll);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        activityRootView.getRootView().getHeight();
                        // 屏幕底部被遮挡的高度小于屏幕高度的15%时，视为软键盘已收起
                        int heightDifference = SystemUtils.getScreenH(CommentActivity.this)-r.bottom;
                        double resultHeight = SystemUtils.getScreenH(CommentActivity.this)*0.15;
                        if(heightDifference < resultHeight){
                            // count is only incremented, never reset, so hidden-keyboard layout
                            // passes add up and the third one saves the draft and closes.
                            count++;
                            if(count>2){
                                saveDraft();
                                finish();
                            }
                        }

                    }
                });
    }

    public static float dpToPx(Context context, float dp) {
        // Converts using the display density, for example 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    //评论
    private void sendComment(String content) {
        // The dialog opened here is closed in both the error and the response callbacks.
        progressManager.showProgressDialog(this, "", getString(R.string.progressing));

        String url;
        // For "news" this builds .../news/addComment/news/<targetId>; any type other than news,
        // gov or consults, null included, falls through to the complain endpoint.
        if (NEWS.equals(targetType)) {
            url = "https://service.example/lys/news/addComment/" + targetType + "/" + targetId;
        } else if (GOV.equals(targetType)) {
            url = "https://service.example/lys/gov/addComment/" + targetType + "/" + targetId;
        } else if("consults".equals(targetType)){
            url = "https://service.example/lys/consult/addComment/consults/" + targetId;

        } else{
            url = "https://service.example/lys/consult/addComment/complain/" + targetId;

        }
        MyApplication.get().logger.d("addComment url="+url);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("comment", content);

        MyApplication.get().logger.d("addComment mParams="+mParams.toString());

        // The anonymous subclass's callbacks are the only handling of the outcome; the request
        // object itself is not kept.
        new IcityRequest(true,
                CommentActivity.this,
                url,
                mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(CommentActivity.this, CommentActivity.this.getString(R.string.send_error));
                progressManager.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                progressManager.closeProgressDialog();
                // The draft text is cleared on any response, whatever the result code, while the
                // stored draft id is left as it was.
                MyApplication.get().setCommentText("");
                MyApplication.get().logger.d("addComment resultCode="+resultCode);
                MyApplication.get().logger.d("addComment response="+response);

                // Only 90501 reports result 110 and closes; other codes leave the screen open with
                // the typed text intact.
                switch (resultCode) {
                    case 90501:
                        CommentActivity.this.setResult(110);
                        CommentActivity.this.finish();
                        break;
                }

                // These flags are set for every response, letting other screens know to refresh.
                MyApplication.get().setUserBottomCountUpdateFlag(true);
                MyApplication.get().setCommitUpdateFlag(true);
                MyApplication.get().setConsultUpdateFlagTwo(true);
            }
        };
    }

    private void sendReply(String content) {
        progressManager.showProgressDialog(this, "", getString(R.string.progressing));

        // Stays empty for an unknown type, which the check below uses to skip the request and just
        // close the dialog.
        String newUrl = "";
        if (NEWS.equals(targetType)) {
            newUrl = "https://service.example/lys/news/addComment/" + targetType + "/" + replyCommentId;
        } else if (GOV.equals(targetType)) {
            newUrl = "https://service.example/lys/gov/addComment/" + targetType + "/" + replyCommentId;
        } else if ("consults".equals(targetType)) {
            newUrl = "https://service.example/lys/consult/addComment/consults/" + replyCommentId;
        } else if ("complain".equals(targetType)) {
            newUrl = "https://service.example/lys/consult/addComment/complain/" + replyCommentId;
        }

        if(!"".equals(newUrl)){
            Map<String,String> mParams = new HashMap<>();
            // The reply is prefixed with the user name, so user "Li" and text "ok" send "@Li: ok";
            // a null name gives "@null: ok".
            mParams.put("comment", "@" + userName + ": "+content);

            mParams.put("commentId",targetId);

            new IcityRequest(true,
                    CommentActivity.this,
                    newUrl,
                    mParams){
                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(CommentActivity.this, CommentActivity.this.getString(R.string.send_error));
                    progressManager.closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int resultCode, String response) {
                    progressManager.closeProgressDialog();
                    MyApplication.get().setCommentText("");

                    switch (resultCode) {
                        case 90501:
                            // Result 108 lets the caller tell a successful reply from a new
                            // comment, which reports 110.
                            CommentActivity.this.setResult(108);
                            CommentActivity.this.finish();
                            break;
                    }

                    // Unlike sendComment, the consult flag is not set here.
                    MyApplication.get().setUserBottomCountUpdateFlag(true);
                    MyApplication.get().setCommitUpdateFlag(true);
                }
            };

        } else {
            progressManager.closeProgressDialog();
        }

    }

    /**
     * Layout passes seen with the keyboard hidden, read by the global layout listener.
     */
    private int count = 0;

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so it hides the keyboard opened for that field.
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here after saving the draft and hiding the keyboard; other keys keep
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDraft();
            hideKeyBoard();

            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void saveDraft() {

        String comment = commentInput.getText().toString();

        // Empty text leaves any earlier draft untouched rather than clearing it.
        if (!TextUtils.isEmpty(comment)) {
            MyApplication.get().setCommentText(comment);
            // In reply mode the draft is tied to targetId; otherwise a blank id marks it as a
            // top-level comment draft.
            if ("replyComment".equals(commentType)) {
                MyApplication.get().setCommentId(targetId);
            } else {
                MyApplication.get().setCommentId("");
            }
        }

    }

    /**
     * Reads the draft held in MyApplication, which survives this activity being closed and
     * reopened.
     */
    private void restoreDraft() {

        String comment = MyApplication.get().getCommentText();
        String commentId = MyApplication.get().getCommentId();


        if ("comment".equals(commentType)) {
            if (!TextUtils.isEmpty(comment)) {
                // A comment-mode draft is restored only when no reply id is stored, so reply text
                // never appears in a new comment.
                if (TextUtils.isEmpty(MyApplication.get().getCommentId())) {
                    commentInput.setText(comment);
                }
            }

        } else if ("replyComment".equals(commentType)) {
            if (!TextUtils.isEmpty(comment) && !TextUtils.isEmpty(commentId)) {
                // A reply draft returns only for the same item, for example text saved while
                // replying with id "7" reappears only when reopening with id "7".
                if(targetId.equals(commentId)) {
                    commentInput.setText(comment);
                }
            }

        }
    }

    //Send comment
    private static final String COMMENT = "comment";
    //Reply comment
    private static final String REPLY_COMMENT = "replyComment";
    private static final String NEWS = "news";
    private static final String GOV = "gov";

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs paired onResume and onPause calls to measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
