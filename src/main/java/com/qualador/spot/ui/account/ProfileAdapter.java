/*
 * Feeds a RecyclerView of profile rows by handing each row to one of several delegates.
 * getItemViewType turns an item's class, plus the footer flag of single-line items, into a
 * ProfileViewTypes value. onCreateViewHolder routes that value to a delegate, and onBindViewHolder
 * routes the item itself to one. setLocalizedContext swaps the context that all delegates share.
 */
package com.qualador.spot.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.ui.account.delegates.AdapterDelegate;
import com.qualador.spot.ui.account.delegates.AvatarItemDelegate;
import com.qualador.spot.ui.account.delegates.CounterProfileItemDelegate;
import com.qualador.spot.ui.account.delegates.DoubleProfileItemDelegate;
import com.qualador.spot.ui.account.delegates.FooterItemDelegate;
import com.qualador.spot.ui.account.delegates.SegmentsProfileItemDelegate;
import com.qualador.spot.ui.account.delegates.SingleLineItemDelegate;
import com.qualador.spot.ui.account.delegates.ToggleProfileItemDelegate;
import com.qualador.spot.ui.account.items.AvatarProfileItem;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.CounterProfileItem;
import com.qualador.spot.ui.account.items.DoubleProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.items.SegmentsProfileItem;
import com.qualador.spot.ui.account.items.SingleLineItem;
import com.qualador.spot.ui.account.items.ToggleProfileItem;
import com.qualador.spot.ui.account.viewholders.BaseProfileViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<BaseProfileViewHolder> {
  /**
   * Held by reference, not copied, so later changes to the caller's list are what getItemCount and
   * binding see.
   */
  private final List<BaseProfileItem> items;
  /**
   * Order matters: creation and binding both stop at the first delegate that accepts, so anything
   * claimed by two delegates goes to the earlier one.
   */
  private List<AdapterDelegate> delegates = new ArrayList<>();

  /**
   * Every delegate gets the same context and login flag; only the context can change later.
   */
  public ProfileAdapter(List<BaseProfileItem> items, Context context, boolean isUserLoggedIn) {
    this.items = items;

    delegates.add(new CounterProfileItemDelegate(context, isUserLoggedIn));
    delegates.add(new SingleLineItemDelegate(context, isUserLoggedIn));
    delegates.add(new FooterItemDelegate(context, isUserLoggedIn));
    delegates.add(new SegmentsProfileItemDelegate(context, isUserLoggedIn));
    delegates.add(new ToggleProfileItemDelegate(context, isUserLoggedIn));
    delegates.add(new DoubleProfileItemDelegate(context, isUserLoggedIn));
    delegates.add(new AvatarItemDelegate(context, isUserLoggedIn));
  }

  @Override
  public int getItemViewType(int position) {
    BaseProfileItem item = items.get(position);
    if (item instanceof CounterProfileItem) {
      return ProfileViewTypes.VIEW_TYPE_COUNTER.getValue();
    } else if (item instanceof SingleLineItem) {
      // A footer flag of true picks the footer view type; otherwise the plain single-line type is
      // used.
      SingleLineItem lineItem = (SingleLineItem) item;
      if (lineItem.isFooter()) {
        return ProfileViewTypes.VIEW_TYPE_FOOTER.getValue();
      } else {
        return ProfileViewTypes.VIEW_TYPE_SINGLE.getValue();
      }
    } else if (item instanceof SegmentsProfileItem) {
      return ProfileViewTypes.VIEW_TYPE_SEGMENTS.getValue();
    } else if (item instanceof ToggleProfileItem) {
      return ProfileViewTypes.VIEW_TYPE_TOGGLE.getValue();
    } else if (item instanceof DoubleProfileItem) {
      return ProfileViewTypes.VIEW_TYPE_DOUBLE.getValue();
    } else if (item instanceof AvatarProfileItem) {
      return ProfileViewTypes.VIEW_TYPE_AVATAR.getValue();
    }

    // An item of any other class falls back to the base adapter's type.
    return super.getItemViewType(position);
  }

  @Override
  public BaseProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      for (AdapterDelegate delegate : delegates) {
      if (delegate.canHandleType(viewType)) {
        return delegate.onCreateViewHolder(parent, inflater);
      }
    }

    // Reached only when no delegate accepts viewType.
    return null;
  }

  @Override
  public void onBindViewHolder(BaseProfileViewHolder holder, int position) {
      // Binding dispatches on the item through canHandleItem, not on the view type chosen earlier;
      // if no delegate accepts, the holder is left unbound.
      for (AdapterDelegate delegate : delegates) {
      if (delegate.canHandleItem(items.get(position))) {
        delegate.onBindViewHolder(items, position, holder);
        break;
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is the row position, so an item that moves gets a new id.
    return position;
  }

  public void setLocalizedContext(Context context) {
      // No notify call follows, so redrawing rows already on screen is left to the caller.
      for (AdapterDelegate delegate : delegates) {
      delegate.updateContext(context);
    }
  }
}
