/*
 * Builds the app's standard dialogs. The static create methods inflate a layout, put the caller's
 * view or prompt text into it, register height capping through AdjustableDialog.setScrollable, and
 * hand the inflated root to a DialogBuilder. DialogBuilder.showDialog styles the title, the
 * content text and the button row from the texts set on it, applies a minimum height, sets the
 * root as the dialog's content at a fixed width, and then shrinks the title font to fit. None of
 * the create methods calls show on the dialog, so the caller must do that on the returned
 * AdjustableDialog. They return null when context, title or contentView is null, and prompt
 * dialogs also return null for an empty prompt or a null okText.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.mortgagecalc.R;
import com.evtanix.mortgagecalc.ui.AlignTextView;

public class DialogHelper2 {

    /**
     * Starts from the dp_280 dimension in pixels and lowers it to the window width only when the
     * context is an Activity whose ScreenUtils.getWindowWidth is positive. Example: 840px against
     * a 720px window gives 720, while a non-Activity context or a width of 0 keeps 840.
     */
    private static int getDialogWidth(Context context) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_280);
        if (context instanceof Activity) {
            int maxWidth = ScreenUtils.getWindowWidth((Activity)context) ;
            if (maxWidth > 0) {
                width = Math.min(width, maxWidth);
            }
        }
        return width;
    }

    /**
     * Collects the title, content and button texts through chained setters; show then writes them
     * into contentView, which must contain the ids looked up below. It sets the dialog's content
     * but does not show the dialog.
     */
    public static class DialogBuilder {
        /**
         * Ok button look: 2 gives red text without bold, 3 keeps the standard colour without bold,
         * and any other value gives the standard colour in bold. middleButtonStyle 2 can still
         * turn the bold off.
         */
        int buttonStyle;

        /**
         * Only mode 1 makes setContentText apply contentStyle as an auto-link mask.
         */
        int mode;

        /**
         * 2 gives the title a dp_16 bottom padding; any other value gives dp_12.
         */
        int titleStyle;

        /**
         * 2 keeps the middle button at font_36 and turns off bold on the ok button; any other
         * value fits the middle text into a third of dp_280.
         */
        int middleButtonStyle;

        /**
         * When true, showDialog sets a minimum height on the content area through adjustLayout.
         */
        boolean adjustLayout = true;

        Context context;

        View contentView;

        CharSequence content;

        /**
         * dp_24 in pixels. It is the top padding of the root and the side and bottom padding of
         * the prompt text.
         */
        int horizontalPadding;

        int contentStyle;
        public DialogBuilder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
            horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_24);
        }

        /**
         * A null or empty title hides the title view.
         */
        String title;

        /**
         * A null text hides that button. When all three are null, the whole button row is hidden.
         */
        String cancelText;

        String middleText;

        String okText;

        public DialogBuilder setButtonStyle(int buttonStyle) {
            this.buttonStyle = buttonStyle;
            return this;
        }

        /**
         * Sets the mask and the mode together; in this class only createPromptDialog calls it,
         * with mode 1.
         */
        DialogBuilder setContentStyle(int contentStyle, int mode) {
            this.contentStyle = contentStyle;
            this.mode = mode;
            return this;
        }

        public DialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            // Defaults to title style 1, which gives the dp_12 bottom padding.
            return setTitle(title, 1);
        }

        public DialogBuilder setTitle(String title, int titleStyle) {
            this.title = title;
            this.titleStyle = titleStyle;
            return this;
        }

        public DialogBuilder setButtonTexts(String cancelText, String middleText, String okText){
            this.cancelText = cancelText;
            this.middleText = middleText;
            this.okText = okText;
            return this;
        }

        /**
         * Uses getDialogWidth and the full path, with top padding and button setup (adjustGravity
         * false).
         */
        void show(final AdjustableDialog dialog) {
            showDialog(dialog, getDialogWidth(context), false);
        }

        /**
         * Runs in a fixed order: title, content text, buttons, minimum height, then setContentView
         * at viewWidth by WRAP_CONTENT, and last the title shrink. The shrink must follow
         * setTitleView because it starts from the font_40 size set there. With adjustGravity true
         * the root gets no top padding and setButtons is skipped. A null context, contentView or
         * dialog makes it do nothing.
         */
        void showDialog(final AdjustableDialog dialog, int viewWidth, boolean adjustGravity) {
            if (context == null || contentView == null || dialog == null) {
                return;
            }

            setTitleView(this.title, adjustGravity);

            setContentText(content, contentStyle);

            if (!adjustGravity) {
                setButtons();
            }

            if (adjustLayout) {
                adjustLayout();
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(contentView, layoutParams);

            // The title limit is the dp_280 width less dp_24 on each side and does not depend on
            // viewWidth. Example: 840 - 2 * 72 gives 768px.
            int maxTitleWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_280) - context.getResources().getDimensionPixelSize(R.dimen.dp_24) * 2;
            shrinkTitle(contentView, maxTitleWidth);
        }

        /**
         * Assumes that dialog_background yields a GradientDrawable, since otherwise the cast below
         * throws. It also assumes dialog_title exists whenever the title is non-empty.
         */
        private void setTitleView(String title, boolean adjustGravity) {
            contentView.setBackgroundResource(R.drawable.dialog_background);
            if (!adjustGravity) {
                // Replaces all four paddings, so the root keeps only dp_24 at the top.
                contentView.setPadding(0, horizontalPadding, 0, 0);
            }
            ((GradientDrawable)contentView.getBackground()).setColor(context.getResources().getColor(R.color.dialog_standrad_bg_color));
            TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_title);
            if (!TextUtils.isEmpty(title)) {
                titleTv.setIncludeFontPadding(false);
                titleTv.setTextColor(context.getResources().getColor(R.color.dialog_standrad_text_color));
                titleTv.setText(title);
                applyPadding(titleTv);
                // TypedValue.COMPLEX_UNIT_PX uses the dimension's pixel size unchanged.
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_40));
                titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                // Hides the title view so that an empty title takes no space.
                if (titleTv != null && titleTv.getVisibility() != View.GONE) {
                    titleTv.setVisibility(View.GONE);
                }
            }

            View topDivider = contentView.findViewById(R.id.top_line);
            if (topDivider != null) {
                topDivider.setBackgroundColor(context.getResources().getColor(R.color.list_divide_color));
                // The top divider is hidden for every dialog, with or without a title.
                topDivider.setVisibility(View.GONE);
            }

            View bottomDivider = contentView.findViewById(R.id.bottom_line);
            if (bottomDivider != null) {
                bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.gray_DDDDDD));
            }
        }

        /**
         * Only the bottom padding is set; left, top and right become 0.
         */
        private void applyPadding(TextView titleTv) {
            int defaultBottom = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
            int paddingBottom;
            if (titleStyle == 2) {
                paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            } else {
                paddingBottom = defaultBottom;
            }

            titleTv.setPadding(0, 0, 0, paddingBottom);
        }

        /**
         * Does nothing when content is null or the layout has no prompt_content, so dialogs built
         * around a caller's view leave that view untouched.
         */
        private void setContentText(CharSequence content, int contentStyle) {
            TextView tv = (TextView)contentView.findViewById(R.id.prompt_content);
            if (content == null) {
                return;
            }
            if (tv == null) {
                return;
            }
            // On API levels above 25, an AlignTextView aligns multi-line text left and centres a
            // single line. Otherwise adjustGravity gets the same effect by choosing the gravity
            // once the line count is known.
            if (tv instanceof AlignTextView &&
                Build.VERSION.SDK_INT > 25) {
                ((AlignTextView)tv).setAlignment(AlignTextView.Alignment.ALIGN_LEFT).setSingleLineAlignment(AlignTextView.Alignment.ALIGN_CENTER);
            } else {
                DialogHelper2.adjustGravity(tv);
            }

            // Uses a 1.3 line spacing multiplier with no extra spacing. The padding has no top, so
            // the text sits directly under the title's bottom padding.
            tv.setLineSpacing(0, 1.3f);
            tv.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
            tv.setIncludeFontPadding(false);
            tv.setTextColor(context.getResources().getColor(R.color.dialog_standrad_text_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_34));
            // contentStyle is used as the mask only in mode 1, set before the text so that it
            // applies. createPromptDialog passes -1 by default, which sets every bit and so
            // enables every link kind the mask covers.
            if (mode == 1) {
                tv.setAutoLinkMask(contentStyle);
            }
            tv.setText(content);
        }

        /**
         * noButtons is computed before any view changes. The cancel and middle branches use their
         * button and divider without a null check, so a layout that lacks them must leave those
         * texts null. vline1 is shared: a null okText hides it even when a cancel button shows.
         * Example: with only cancelText, the cancel button is styled, the middle button and vline2
         * are hidden, and the ok button and vline1 are hidden.
         */
        private void setButtons() {
            boolean noButtons = this.hasNoButtons();
            TextView okButton = (TextView) contentView.findViewById(R.id.ok_btn);
            TextView middleButton = (TextView) contentView.findViewById(R.id.middle_btn);

            TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_btn);
            View vline1 = contentView.findViewById(R.id.vline1);
            View vline2 = contentView.findViewById(R.id.vline2);

            ViewGroup buttonRoot = null;
            // The row that contains the ok button is treated as the whole button row.
            if (okButton != null && okButton.getParent() != null) {
                buttonRoot = (ViewGroup) okButton.getParent();
            }
            if (cancelText != null) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_36));
                cancelButton.setText(cancelText);
                cancelButton.setTextColor(context.getResources().getColor(R.color.dialog_standrad_text_color));
                cancelButton.setBackgroundResource(R.drawable.jiaoyi_standard_dialog_btn_bg);
                vline1.setBackgroundColor(context.getResources().getColor(R.color.gray_DDDDDD));
            } else if (cancelButton != null && vline1 != null) {
                cancelButton.setVisibility(View.GONE);
                vline1.setVisibility(View.GONE);
            }

            if (middleText != null) {
                middleButton.setVisibility(View.VISIBLE);
                vline2.setVisibility(View.VISIBLE);
                // Takes a third of the dp_280 width, so three buttons share it equally.
                int btnWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_280) / 3;
                // TextSizeFitter.fitTextSize receives that width, the text and font_36 as the
                // starting size.
                float middleBtnFontSize = middleButtonStyle == 2 ? context.getResources().getDimensionPixelSize(R.dimen.font_36) : TextSizeFitter.fitTextSize(btnWidth, middleText, context.getResources().getDimensionPixelSize(R.dimen.font_36), new Paint());
                middleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleBtnFontSize);
                middleButton.setText(middleText);

                middleButton.setTextColor(context.getResources().getColor(R.color.dialog_standrad_text_color));
                middleButton.setBackgroundResource(R.drawable.jiaoyi_standard_dialog_btn_bg);
                vline2.setBackgroundColor(context.getResources().getColor(R.color.gray_DDDDDD));
            } else if (middleButton != null && vline2 != null) {
                middleButton.setVisibility(View.GONE);
                vline2.setVisibility(View.GONE);

            }

            if (okText != null) {
                int btnColor = context.getResources().getColor(R.color.dialog_standrad_text_color);

                boolean isBold = true;
                if (buttonStyle == 2) {
                    btnColor = context.getResources().getColor(R.color.dialog_standrad_red_btn_color);
                    isBold = false;
                } else if (buttonStyle == 3) {
                    isBold = false;
                }

                // Applies after buttonStyle, so it turns bold off whatever the style.
                if (middleButtonStyle == 2) {
                    isBold = false;
                }

                if (okButton != null) {
                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_36));
                    okButton.setText(okText);
                    okButton.setTextColor(btnColor);
                    okButton.getPaint().setFakeBoldText(isBold);
                    okButton.setBackgroundResource(R.drawable.jiaoyi_standard_dialog_btn_bg);
                }
            } else if (okButton != null && vline1 != null) {
                okButton.setVisibility(View.GONE);
                vline1.setVisibility(View.GONE);
            }

            // Acts only when there are no button texts and the row was found. It hides the row and
            // the bottom divider, and gives content_layout the
            // weituo_standard_dialog_linear_layout_bg background.
            if (buttonRoot != null && noButtons) {
                buttonRoot.setVisibility(View.GONE);
                View bottomDivider = contentView.findViewById(R.id.bottom_line);
                if (bottomDivider != null) {
                    bottomDivider.setVisibility(View.GONE);
                }
                LinearLayout contentLayout = (LinearLayout)contentView.findViewById(R.id.content_layout);
                if (contentLayout != null) {
                    contentLayout.setBackgroundResource(R.drawable.weituo_standard_dialog_linear_layout_bg);
                }
            }

        }

        private boolean hasNoButtons() {
            return cancelText == null && middleText == null && okText == null;
        }

        /**
         * Prefers content_layout. Without it, ll_adjust_align_tv gets the minimum height only when
         * prompt_content is an AlignTextView on API levels above 25; otherwise the prompt text
         * view itself gets it. This follows the same split setContentText uses for alignment.
         */
        private void adjustLayout() {
            LinearLayout linearlayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
            if (linearlayout == null) {
                linearlayout = (LinearLayout) contentView.findViewById(R.id.ll_adjust_align_tv);
                TextView promptView = (TextView)contentView.findViewById(R.id.prompt_content);

                if (!(promptView instanceof AlignTextView) ||
                    Build.VERSION.SDK_INT <= 25) {
                    applyMinHeight(promptView);
                    return;
                }
            }
            applyMinHeight(linearlayout);
        }

        /**
         * Uses dp_72 without a title and dp_36 with one, so untitled dialogs keep a taller body. A
         * null view is ignored.
         */
        private void applyMinHeight(View view) {
            if (view == null) {
                return;
            }
            if (TextUtils.isEmpty(title)) {
                view.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_72));
            } else {
                view.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_36));
            }
        }

    }

    /**
     * Single-button shortcut: the middle and ok texts are null, so only the cancel button shows.
     */
    public static AdjustableDialog createDialog(Context context, String title, View contentView, String cancelText) {
        if (context == null || title == null || contentView == null) {
            return null;
        }
        return createDialog(context, title, contentView, cancelText, null, null);
    }

    public static AdjustableDialog createDialog(Context context, String title, View contentView, String cancelText, String middleText, String okText) {
        // Defaults to capping the dialog at 0.6 of the screen height.
        return createDialog(context, title, contentView, cancelText, middleText, okText, 0.6D);
    }

    public static AdjustableDialog createDialog(Context context, String title, View contentView, String cancelText, String middleText, String okText, double percent) {
        return createDialog(context, title, contentView, cancelText, middleText, okText, percent, true);
    }

    /**
     * Main scrolling variant. The caller's view goes into content_layout at full width and wrapped
     * height. When isAdjust is true, content_scroll is shrunk once the inflated root exceeds
     * percentage of the screen height. It uses title style 2.
     */
    public static AdjustableDialog createDialog(Context context, String title, View contentView, String cancelText, String middleText, String okText, double percentage, boolean isAdjust) {
        if (context == null || title == null || contentView == null) {
            return null;
        }
        AdjustableDialog dialog = new AdjustableDialog(context, R.style.JiaoYiDialog);
        // Inflated without a parent; showDialog later sets it as the dialog content with explicit
        // layout params.
        View parentView = LayoutInflater.from(context).inflate(R.layout.component_weituo_custom_dialog_scroll, null);
        View scroll = parentView.findViewById(R.id.content_scroll);
        LinearLayout linearLayout = (LinearLayout)parentView.findViewById(R.id.content_layout);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.dialog_standrad_bg_color));
        contentView.setBackgroundColor(context.getResources().getColor(R.color.dialog_standrad_bg_color));
        linearLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isAdjust) {
            dialog.setScrollable(parentView, scroll, true, percentage);
        }
        DialogBuilder builder = new DialogBuilder(context, parentView);
        builder.setTitle(title, 2).setButtonTexts(cancelText, middleText, okText).show(dialog);
        return dialog;
    }

    /**
     * Non-scrolling variant: content_layout itself is the view that setScrollable shrinks, and
     * only when hasScrollBar is true. With false the listener is still registered but never
     * shrinks anything. It uses title style 1.
     */
    public static AdjustableDialog createNoScrollDialog(Context context, String title, View contentView, String cancelText, String middleText, String okText, boolean hasScrollBar) {
        if (context == null || title == null || contentView == null) {
            return null;
        }
        AdjustableDialog dialog = new AdjustableDialog(context, R.style.JiaoYiDialog);
        View parentView = LayoutInflater.from(context).inflate(R.layout.component_weituo_custom_dialog_noscroll, null);

        LinearLayout linearLayout = (LinearLayout)parentView.findViewById(R.id.content_layout);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.dialog_standrad_bg_color));
        linearLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setScrollable(parentView ,linearLayout, hasScrollBar);
        DialogBuilder builder = new DialogBuilder(context, parentView);
        builder.setTitle(title).setButtonTexts(cancelText, middleText, okText).show(dialog);

        return dialog;
    }

    /**
     * Uses createDialog when scrollBar is true and otherwise createNoScrollDialog with its default
     * hasScrollBar of true. The middle text is always null.
     */
    public static AdjustableDialog createDialog(Context context, String title, View contentView, String cancelText, String okText, boolean scrollBar) {
        if (context == null || title == null || contentView == null) {
            return null;
        }

        AdjustableDialog dialog;
        if (scrollBar) {
            dialog = createDialog(context,title,contentView,cancelText,null,okText);
        } else {
            dialog = createNoScrollDialog(context, title, contentView, cancelText, null, okText);
        }
        return dialog;
    }

    public static AdjustableDialog createPromptDialog(Context context, String title,  CharSequence prompt, String okText) {
        // Passes -1 as the mask, which sets every bit; see setContentText.
        return createPromptDialog(context, title, prompt, okText, -1);
    }

    /**
     * The prompt fills prompt_content, content_scroll is capped at 0.6 of the screen height, and a
     * single ok button uses style 3.
     */
    public static AdjustableDialog createPromptDialog(Context context, String title,  CharSequence prompt, String okText,  int autoLinkMask) {
        if (context == null || title == null || TextUtils.isEmpty(prompt) || okText == null) {
            return null;
        }

        AdjustableDialog dialog = new AdjustableDialog(context, R.style.JiaoYiDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_info_view, null);
        dialog.setScrollable(view, view.findViewById(R.id.content_scroll));
        DialogBuilder builder = new DialogBuilder(context, view);
        builder.setTitle(title).setContent(prompt).setButtonTexts(null, null, okText).setContentStyle(autoLinkMask, 1).setButtonStyle(3).show(dialog);
        return dialog;
    }

    /**
     * Sets the gravity once, on the first pre-draw after layout, when getLineCount is known: one
     * line is centred and any other count uses START. The listener removes itself and returns true
     * so that drawing goes on.
     */
    public static void adjustGravity(final TextView textView) {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int gravity = Gravity.START;
                int lineCount = textView.getLineCount();
                if (lineCount == 1) {
                    gravity = Gravity.CENTER;
                }
                textView.setGravity(gravity);
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public static AdjustableDialog createNoScrollDialog(Context context, String title, View contentView, String cancelText, String middleText, String okText) {
        // Defaults hasScrollBar to true, so tall content is shrunk.
        return createNoScrollDialog(context, title, contentView, cancelText, middleText, okText, true);
    }

    // Shrinks the title font until the title fits into maxWidth.
    private static void shrinkTitle(View dialogView, float maxWidth) {
        // A limit of zero or less could never be met by the loop, so it is rejected first.
        if (dialogView == null || maxWidth <= 0) {
            return;
        }
        TextView titleView = (TextView)dialogView.findViewById(R.id.dialog_title);
        if (titleView == null || titleView.getText() == null) {
            return;
        }

        String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Measures with a copy so that the view's own paint is not resized at each step; only the
        // final size is written back.
        Paint paint = new Paint();
        paint.set(titleView.getPaint());
        float measuredWidth = paint.measureText(title);
        float textSize = titleView.getTextSize();
        // Lowers the size by 1px per step. Example: a 60px title that measures 600px against a
        // 504px limit needs about 50px, so it takes roughly ten steps.
        while (measuredWidth > maxWidth) {
            textSize--;
            paint.setTextSize(textSize);
            measuredWidth = paint.measureText(title);
        }
        // Runs even when no step ran, in which case it writes back the same size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }
}
