package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;

/**
 * A dialog that shows only over a live Activity and can cap its height at a share of the screen
 * height.
 */
public class AdjustableDialog extends Dialog {
    private View rootView;

    private OnGlobalLayoutListener layoutListener;

    public AdjustableDialog(Context context, int theme) {
        super(context, theme);
        // The owner is set only for Activity contexts. Without one, dismiss() never reaches
        // super.dismiss().
        attachOwnerActivity(context);
    }

    private void attachOwnerActivity(Context context) {
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity)context);
        }

    }

    public void setScrollable(final View rootView, final View contentView) {
        setScrollable(rootView, contentView, true);
    }

    public void setScrollable(final View rootView, final View contentView, boolean shrink) {
        setScrollable(rootView, contentView, shrink, 0.6D);
    }

    // Limits the dialog height to the given ratio of the screen height by shrinking contentView.
    public void setScrollable(final View rootView, final View contentView, final boolean shrink, final double ratio) {

        this.rootView = rootView;

        layoutListener = new OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                int screenHeight = ScreenUtils.getScreenHeight(rootView.getContext());
                int rootHeight = rootView.getHeight();
                // A height of 0 means rootView is not laid out yet; the next layout pass tries
                // again.
                if (rootHeight == 0) {
                    return;
                }

                // Screen 2000px with ratio 0.6 gives a 1200px cap, so a 1500px root view
                // triggers shrinking.
                if (screenHeight * ratio < rootHeight && shrink) {

                    contentView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                            ViewGroup.LayoutParams rootLp = rootView.getLayoutParams();
                            // Removes the excess over the cap from contentView: a 1500px root, a
                            // 1200px cap and 900px of content give 600px.
                            lp.height = contentView.getHeight() - rootHeight + (int)(screenHeight * ratio);
                            rootView.setLayoutParams(rootLp);
                            contentView.setLayoutParams(lp);
                            // One-shot. Global layout fires again after this change, but once the
                            // root fits, the condition above is false.
                            contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                }

            }
        };

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }



    @Override
    public void dismiss() {
        Activity activity = this.getOwnerActivity();
        if (activity != null && !activity.isFinishing()) {
            try{
                super.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The layout listener is detached even when the window itself was not dismissed.
        if (layoutListener != null && this.rootView != null) {
            try {
                this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                this.layoutListener = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void show() {
        try {
        // A dialog's context is normally a ContextThemeWrapper, so the wrapped base context is
        // checked. Anything other than a live Activity returns without showing, and exceptions
        // from show are printed and dropped.
        if (getContext() instanceof ContextThemeWrapper) {
            Context context = ((ContextThemeWrapper)getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (((Activity)context).isFinishing()) {
                    return;
                }
            } else {
                return;
            }

        } else if (getContext() instanceof Activity) {
            if (((Activity)getContext()).isFinishing()) {
                return;
            }
        } else {
            return;
        }
        super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
