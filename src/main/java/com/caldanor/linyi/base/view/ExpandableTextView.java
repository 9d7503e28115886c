/*
 * A vertical LinearLayout that shows its text clipped to a set number of lines, with a toggle view
 * that expands or collapses it. The constructors read attributes and hide the view;
 * onFinishInflate finds the content and toggle children. setText marks that a measure is needed,
 * and onMeasure then records the full and collapsed heights and shows the toggle only when the
 * text is longer than the limit. A click flips the state and runs ExpandAnimation, which resizes
 * the layout frame by frame. Touches are blocked while it runs. In lists, a caller-supplied
 * SparseBooleanArray keeps each position's state across recycled rows.
 */
package com.caldanor.linyi.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {


    /**
     * Called when an expand or collapse animation ends; the boolean is true when the text is now
     * expanded.
     */
    public interface ExpandStateListener{

        void onExpandStateChanged(TextView textView,boolean isExpanded);
    }

    private static final String TAG = ExpandableTextView.class.getSimpleName();

    protected TextView contentView; //文本内容
    /**
     * The toggle button between the expanded and collapsed state.
     */
    protected TextView toggleView; //展开和收缩
    /**
     * Read from the first styleable attribute; the default is 3.
     */
    private int maxCollapsedLines;//最多只显示几行
    // The height difference that we try to maintain between the contentView and this layout.
    private int heightOffset;
    // The height of the contentView which contains the text to show when expanded.
    private int fullTextHeight;

    /**
     * Measured height of the whole layout with the text clipped, set in onMeasure and used as the
     * collapse target.
     */
    private int collapsedHeight;
    // The duration of the expand / collapse animation.
    private int animationDuration;
    // The starting alpha of the textView during the animation. If it equals 1, the textView's alpha doesn't change in the animation process.
    private float alphaFactor;
    // If the expand / collapse animation is in progress.
    private boolean animating;
    // If it needs to measure the text length(contentView has been measured). It should equal false while in expand / collapse.
    private boolean needsMeasure;
    private boolean collapsed = true;//是否收缩
    String shrinkText = "";//收缩的文本显示
    String spreadText = "";//展开的文本显示
    private ExpandStateListener stateListener;
    /**
     * These are set only by the three-argument setText, so plain setText calls do not record
     * state.
     */
    private SparseBooleanArray collapseStates;
    private int position;

    public ExpandableTextView(Context context){
        this(context,null);
    }
    public ExpandableTextView(Context context,AttributeSet attrs){
        super(context,attrs);
        initAttributes(attrs);
    }

    /**
     * Instantiates a new ExpandableTextView with a default style.
     *
     * @param context  The context.
     * @param attrs    The attribute set for the ExpandableTextView.
     * @param defStyle The default style for the ExpandableTextView.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initAttributes(attrs);
    }
    @Override
    public void setOrientation(int orientation){
        // Only vertical layout is allowed, because the height animation assumes the toggle sits
        // below the text.
        if(LinearLayout.HORIZONTAL == orientation){
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    //展开/收缩动画
    @Override
    public void onClick(View v) {
        // The toggle is hidden when the text fits, and a click then does nothing.
        if (toggleView.getVisibility() != View.VISIBLE) return;
        collapsed = !collapsed;
        // The toggle shows the action still available: spreadText while collapsed, shrinkText
        // while expanded.
        toggleView.setText(collapsed?spreadText:shrinkText);
        if(collapseStates != null){
            collapseStates.put(position,collapsed);
        }
        animating = true;
        Animation animation;

        if(collapsed){
            // The expand target adds the hidden text height to the current height. Example: layout
            // 200, content 150 and full text 400 give a target of 200 + 400 − 150 = 450.
            animation = new ExpandAnimation(this,getHeight(),collapsedHeight);
        }else{
            animation = new ExpandAnimation(this,getHeight(),getHeight()+fullTextHeight-contentView.getHeight());
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlphaAnimation(contentView,alphaFactor);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and resetting the flag lets touches through again before
                // the listener is told the new state.
                clearAnimation();
                animating = false;
                if(stateListener != null){
                    stateListener.onExpandStateChanged(contentView,!collapsed);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Any running animation is cancelled first, so rapid clicks start from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * @see android.widget.LinearLayout#onInterceptTouchEvent(MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while animating stops children, including the toggle, from receiving
        // touches.
        return animating;
    }

    /**
     * @see android.widget.LinearLayout#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        // The child views must be found before the superclass finishes, because setText and
        // onClick use them.
        initViews();
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This path runs once after each setText. It first measures with unlimited lines to count
        // them, and only changes anything when the count exceeds maxCollapsedLines.
        if (needsMeasure && (getVisibility() != GONE)) {
            needsMeasure = false;
            // The toggle starts hidden, so text that fits leaves no toggle showing.
            toggleView.setVisibility(GONE);
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            if(contentView.getLineCount() > maxCollapsedLines){
                // The full height is taken while the lines are still unlimited and before the
                // clamp below.
                fullTextHeight = getFullTextHeight(contentView);
                contentView.setMaxLines(maxCollapsedLines);
                toggleView.setVisibility(VISIBLE);
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
                // Heights are valid only after layout, so the gap between layout and text is read
                // in a posted callback.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightOffset = getHeight()-contentView.getHeight();
                    }
                });
                // The measure just above was done with the clamp in place, so this is the
                // collapsed size.
                collapsedHeight = getMeasuredHeight();
                // Expanded rows are measured again without the clamp so they appear fully open.
                if(!collapsed){
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    super.onMeasure(widthMeasureSpec,heightMeasureSpec);
                }
            }

        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

    public void setOnExpandStateChangeListener(@Nullable ExpandStateListener listener) {
        this.stateListener = listener;
    }

    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        // Empty or null text hides the whole view.
        setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);
    }

    public void setText(@Nullable CharSequence text, @NonNull SparseBooleanArray collapseStates, int position) {
        this.collapseStates = collapseStates;
        this.position = position;
        // Positions without a stored state default to collapsed.
        boolean isCollapsed = collapseStates.get(position, true);
        clearAnimation();
        this.collapsed = isCollapsed;
        toggleView.setText(collapsed?spreadText:shrinkText);
        setText(text);
        // The animation sets a fixed pixel height, so a reused row is reset to WRAP_CONTENT before
        // it is measured again.
        getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Nullable
    public CharSequence getText() {
        return contentView == null ? "" : contentView.getText();
    }

    private void initAttributes(AttributeSet attrs) {
        final Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ExpandableTextView);
        // Attributes are read by index 0, 1 and 2, with defaults of 3 lines, 300 ms and alpha 0.7.
        maxCollapsedLines = typedArray.getInt(0, 3);
        animationDuration = typedArray.getInt(1, 300);
        alphaFactor = typedArray.getFloat(2, 0.7f);
        shrinkText = getContext().getString(R.string.desc_shrinkup);
        spreadText = getContext().getString(R.string.desc_spread);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // The view stays hidden until setText supplies non-empty text.
        setVisibility(GONE);
    }

    private void initViews() {
        contentView = (TextView) findViewById((R.id.expandable_text));
        toggleView = (TextView) findViewById(R.id.expand_collapse);
        toggleView.setText(collapsed?spreadText:shrinkText);
        toggleView.setOnClickListener(this);
    }

    /**
     * View alpha exists from API 11 (Honeycomb) onward.
     */
    private static boolean supportsAlpha(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view,float alpha){
        if(supportsAlpha()){
            view.setAlpha(alpha);
        }else{
            // A zero-length AlphaAnimation that fills after holds a fixed alpha on older
            // platforms.
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    private static int getFullTextHeight(@NonNull TextView textView){
        Layout layout = textView.getLayout();
        // The top of the line after the last one equals the total text height, and compound
        // padding is added on top; this needs a laid-out TextView, so it is called only after
        // super.onMeasure.
        return layout.getLineTop(textView.getLineCount())
                +(textView.getCompoundPaddingTop()+textView.getCompoundPaddingBottom());
    }
    class ExpandAnimation extends Animation{

        private final int startHeight;
        private final int endHeight;
        private final View animView;

        public ExpandAnimation(View view,int start,int end){
            animView = view;
            startHeight = start;
            endHeight = end;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation example: start 100, end 300 and time 0.5 give 200; the text's
            // maximum height is then 200 minus heightOffset.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            contentView.setMaxHeight(newHeight - heightOffset);

            // The alpha rises from alphaFactor to 1 over the animation; a factor of exactly 1
            // skips it.
            if (Float.compare(alphaFactor, 1.0f) != 0) {
                applyAlphaAnimation(contentView, alphaFactor + interpolatedTime * (1.0f - alphaFactor));
            }
            // Setting the layout params each frame and requesting layout is what actually resizes
            // the view.
            animView.getLayoutParams().height = newHeight;
            animView.requestLayout();

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true signals that this animation changes the view's bounds.
            return true;
        }

    }
}
