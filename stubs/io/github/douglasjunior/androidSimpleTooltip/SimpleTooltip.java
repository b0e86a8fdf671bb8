// Stand-in for the SimpleTooltip library (not served here): a PopupWindow with the inflated content view, placed at the
// anchor view's side given by gravity, over an optional overlay (added to the anchor's root view) that dims the screen
// except a hole (oval = 0, rectangle = 1) around the anchor. No arrow and no animation are drawn.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private static final int HIGHLIGHT_SHAPE_OVAL = 0;

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    public interface OnShowListener {
        void onShow(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final View contentView;
    private final PopupWindow popupWindow;
    private OverlayView overlay;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        if (builder.contentViewId != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.contentViewId, null, false);
        } else {
            contentView = new TextView(context);
        }
        TextView textView = builder.textViewId != 0 ? contentView.findViewById(builder.textViewId)
                : contentView instanceof TextView ? (TextView) contentView : null;
        if (textView != null && builder.text != null) {
            textView.setText(builder.text);
        }
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(builder.width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setTouchInterceptor((v, event) -> {
            if (builder.dismissOnInsideTouch && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight()) {
                dismiss();
            }
            return false;
        });
        popupWindow.setOnDismissListener(this::onDismissed);
    }

    public void show() {
        if (builder.anchorView.getWindowToken() != null) {
            showNow();
        } else {
            builder.anchorView.post(this::showNow);
        }
    }

    private void showNow() {
        if (dismissed || popupWindow.isShowing()) {
            return;
        }
        View anchor = builder.anchorView;
        View root = anchor.getRootView();
        if ((builder.modal || !builder.transparentOverlay) && root instanceof ViewGroup) {
            overlay = new OverlayView(builder.context);
            ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        int rootWidth = root.getWidth();
        int widthSpec;
        if (builder.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY);
        } else {
            int max = builder.maxWidth > 0 ? Math.min((int) builder.maxWidth, rootWidth) : rootWidth;
            widthSpec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        if (builder.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            popupWindow.setWidth(w);
        }

        RectF a = anchorRectInRoot();
        float x;
        float y;
        int gravity = Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection());
        if (gravity == Gravity.TOP) {
            x = a.centerX() - w / 2f;
            y = a.top - h;
        } else if (gravity == Gravity.BOTTOM) {
            x = a.centerX() - w / 2f;
            y = a.bottom;
        } else if (gravity == Gravity.LEFT) {
            x = a.left - w;
            y = a.centerY() - h / 2f;
        } else if (gravity == Gravity.RIGHT) {
            x = a.right;
            y = a.centerY() - h / 2f;
        } else {
            x = a.centerX() - w / 2f;
            y = a.centerY() - h / 2f;
        }
        x = Math.max(0, Math.min(x, rootWidth - w));
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, (int) x, (int) y);
        if (builder.onShowListener != null) {
            builder.onShowListener.onShow(this);
        }
    }

    private RectF anchorRectInRoot() {
        View anchor = builder.anchorView;
        int[] anchorLocation = new int[2];
        int[] rootLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        anchor.getRootView().getLocationInWindow(rootLocation);
        float left = anchorLocation[0] - rootLocation[0];
        float top = anchorLocation[1] - rootLocation[1];
        return new RectF(left, top, left + anchor.getWidth(), top + anchor.getHeight());
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        onDismissed();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void onDismissed() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(this);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    private class OverlayView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        OverlayView(Context context) {
            super(context);
            paint.setColor(builder.transparentOverlay ? Color.TRANSPARENT : builder.overlayWindowBackgroundColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF hole = anchorRectInRoot();
            hole.inset(-builder.overlayOffset, -builder.overlayOffset);
            path.reset();
            if (builder.highlightShape == HIGHLIGHT_SHAPE_OVAL) {
                path.addOval(hole, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
            path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (builder.allowClickWithinAnchorView && anchorRectInRoot().contains(event.getX(), event.getY())) {
                return false;
            }
            if (builder.dismissOnOutsideTouch && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return builder.modal;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private float maxWidth;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private boolean focusable;
        private boolean allowClickWithinAnchorView;
        private boolean transparentOverlay = true;
        private int overlayWindowBackgroundColor = Color.TRANSPARENT;
        private float overlayOffset;
        private boolean overlayMatchParent = true;
        private int highlightShape = HIGHLIGHT_SHAPE_OVAL;
        private boolean showArrow = true;
        private int arrowColor;
        private float animationPadding;
        private int contentViewId;
        private int textViewId;
        private OnDismissListener onDismissListener;
        private OnShowListener onShowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder maxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder allowClickWithinAnchorView(boolean allowClickWithinAnchorView) {
            this.allowClickWithinAnchorView = allowClickWithinAnchorView;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder overlayWindowBackgroundColor(int color) {
            this.overlayWindowBackgroundColor = color;
            return this;
        }

        public Builder overlayOffset(float overlayOffset) {
            this.overlayOffset = overlayOffset;
            return this;
        }

        /**
         * The value is stored but never read here: the overlay always fills the anchor's root
         * view, while the library uses this flag to size its overlay.
         */
        public Builder overlayMatchParent(boolean overlayMatchParent) {
            this.overlayMatchParent = overlayMatchParent;
            return this;
        }

        public Builder highlightShape(int highlightShape) {
            this.highlightShape = highlightShape;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder animationPadding(float animationPadding) {
            this.animationPadding = animationPadding;
            return this;
        }

        public Builder contentView(int contentViewId) {
            this.contentViewId = contentViewId;
            this.textViewId = 0;
            return this;
        }

        public Builder contentView(int contentViewId, int textViewId) {
            this.contentViewId = contentViewId;
            this.textViewId = textViewId;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder onShowListener(OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        /**
         * There is no check that an anchor view was set. The library's build throws
         * IllegalArgumentException without one; here show() fails with a NullPointerException
         * instead.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
