/*
 * Defines the contract for one kind of profile-list row: a delegate says which items and view
 * types it accepts, inflates its view holder, and binds the item at a list position into it, using
 * the shared context and login flag.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.viewholders.BaseProfileViewHolder;

import java.util.List;

public abstract class AdapterDelegate<T extends BaseProfileViewHolder> {
    protected Context localizedContext;
    protected boolean isUserLoggedIn;

    public AdapterDelegate(Context localizedContext, boolean isUserLoggedIn) {
        this.localizedContext = localizedContext;
        this.isUserLoggedIn = isUserLoggedIn;
    }

    /**
     * Only the context can be swapped after construction; the login flag stays as given to the
     * constructor.
     */
    public void updateContext(Context localizedContext) {
        this.localizedContext = localizedContext;
    }

    public abstract void onBindViewHolder(List<BaseProfileItem> data, int position, T vh);
    public abstract T onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater);
    public abstract boolean canHandleItem(BaseProfileItem item);
    public abstract boolean canHandleType(int viewType);
}
