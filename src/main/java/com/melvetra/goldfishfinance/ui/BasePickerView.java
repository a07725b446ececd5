/*
 * Shows a panel over the current Activity's content instead of in a separate window. show() adds a
 * full-size root view to the android.R.id.content frame and animates the inner container in.
 * dismiss() animates the container out and then removes the root view in onDismissed(). isShown
 * and isDismissing stop repeated show() or dismiss() calls from adding the view twice or starting
 * a second out animation. The constructor calls initViews(), initAnimations() and setupConfig() in
 * that order, and subclasses reach their own views through contentContainer and findContentView().
 */
package com.melvetra.goldfishfinance.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.listener.ValueListener;
import com.melvetra.goldfishfinance.database.AnimationHelper;

public class BasePickerView {

    private Context context ;

    private Animation inAnim;
    private Animation outAnim;

    /**
     * The Activity's content frame, which the panel is added to as a child.
     */
    private ViewGroup contentFrame;
    private ViewGroup rootView;                     // the wrapper that holds the content container
    protected ViewGroup contentContainer;           // holds the custom contentView

    /**
     * Width fills, height wraps and gravity is bottom, so the content sits at the bottom of the
     * full-size root.
     */
    private final FrameLayout.LayoutParams contentParams;
    /**
     * Chooses the in and out animation resources; nothing in this class changes it from BOTTOM.
     */
    private int gravity = Gravity.BOTTOM;
    private boolean isShown;                         // If it is added to content view

    private boolean isDismissing;               // If it is dismissing

    /**
     * Called from onDismissed() with this view, when it is set.
     */
    private ValueListener dismissListener;

    public BasePickerView(Context context) {
        this.context = context ;
        this.contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The superclass constructor calls these overridable methods, so a subclass's overrides
        // run before the subclass's own field initializers.
        initViews();
        initAnimations();
        setupConfig();
    }

    private void addViewToParent(View parent) {
        contentFrame.addView(parent);
        // Only the container is animated; the root view is attached without any animation.
        contentContainer.startAnimation(inAnim);
    }

    public View findContentView(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * Returns this so calls can be chained; passing false removes the listener, so outside taps no
     * longer dismiss.
     */
    public BasePickerView setOutsideTouchable(boolean canceledOnTouchOutside) {
        View view = rootView.findViewById(R.id.outmost_container);
        if (canceledOnTouchOutside) {
            view.setOnTouchListener(outsideTouchListener);
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Returns false so the touch is not consumed and keeps being dispatched.
            return false;
        }
    };

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException when the context is not an Activity.
        contentFrame = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated with the frame as parent for its layout params but not attached; show()
        // attaches it.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, contentFrame, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(contentParams);
    }

    protected void initAnimations() {
        inAnim = createInAnimation();
        outAnim = createOutAnimation();
    }

    protected void setupConfig() {

    }

    public void show(){
        if (isShowing()) {
            return;
        }
        isShown = true;
        addViewToParent(rootView);
    }

    public boolean isShowing() {
        // Becomes true as soon as show() sets isShown, and stays true until onDismissed() clears
        // the flag and removes the view.
        return rootView.getParent() != null || isShown;
    }

    public void dismiss() {
        // Repeated dismiss() calls during the out animation are ignored until onDismissed resets
        // the flag, and so is one while the panel is not shown, as no animation would run.
        if (isDismissing || !isShowing()) {
            return;
        }
        // Set before the animation starts so a second call made during the animation returns
        // early.
        isDismissing = true;

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to run later on the frame's thread instead of inside the
                // animation callback.
                contentFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        onDismissed();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentContainer.startAnimation(outAnim);
    }

    /**
     * 立即消失
     */
    public void onDismissed() {
        // Resetting both flags here lets show() and dismiss() work again afterwards.
        contentFrame.removeView(rootView);
        isShown = false;
        isDismissing = false;
        // Notify the listener
        if (dismissListener != null) {
            dismissListener.onResult(BasePickerView.this);
        }
    }

    public Animation createInAnimation() {
        // The second argument picks the entering (true) or leaving (false) resource for the
        // gravity.
        int res = AnimationHelper.getAnimation(gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    public Animation createOutAnimation() {
        int res = AnimationHelper.getAnimation(gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

}
