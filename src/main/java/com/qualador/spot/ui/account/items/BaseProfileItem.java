/*
 * Holds the fields every profile entry shares: a label, two integer resource ids and a click
 * listener, with -1 marking an id that was never set. Subclass builders extend the generic
 * Builder, passing themselves as the type argument, so each setter returns the subclass builder
 * and a chain can go on to subclass setters and build.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

/**
 * Base Item.
 */
public class BaseProfileItem {
    private String label;
    /**
     * -1 is the unset marker; DoubleProfileItem.hasInfo compares getInfo against it.
     */
    private int infoRes = -1;
    private int infoTitleRes = -1;
    private View.OnClickListener onclickAction = null;

    public BaseProfileItem(String label, int infoRes, int infoTitleRes, View.OnClickListener onclickAction) {
        this.label = label;
        this.infoRes = infoRes;
        this.onclickAction = onclickAction;
        this.infoTitleRes = infoTitleRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getInfo() {
        return infoRes;
    }

    public void setInfo(int infoRes) {
        this.infoRes = infoRes;
    }

    public View.OnClickListener getOnclickAction() {
        return onclickAction;
    }

    public void setOnclickAction(View.OnClickListener onclickAction) {
        this.onclickAction = onclickAction;
    }

    public int getInfoTitleRes() {
        return infoTitleRes;
    }

    /**
     * Base profile item builder, other builders should extend this class.
     */
    public static abstract class Builder<T> {
        protected String label;
        protected int infoRes = -1;
        protected int infoTitleRes = -1;
        protected View.OnClickListener onclickAction;

        public T label(final String label) {
            this.label = label;
            return (T) this;
        }

        public T infoRes(final int infoRes) {
            this.infoRes = infoRes;
            return (T) this;
        }

        public T infoTitleRes(final int infoTitleRes) {
            this.infoTitleRes = infoTitleRes;
            return (T) this;
        }

        public T onClickAction(View.OnClickListener listener) {
            this.onclickAction = listener;
            return (T) this;
        }
    }
}
