/*
 * Renders single-line items marked as footers. It reuses the single-line binding and holder type
 * but inflates a separate footer layout, and it claims only the footer view type.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.items.SingleLineItem;
import com.qualador.spot.ui.account.viewholders.SingleLineItemViewHolder;

import java.util.List;

public class FooterItemDelegate extends SingleLineItemDelegate {

    public FooterItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, SingleLineItemViewHolder vh) {
        // Binding is identical to a plain single-line row; only the layout chosen in
        // onCreateViewHolder differs.
        super.onBindViewHolder(data, position, vh);
    }

    @Override
    public SingleLineItemViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        return new SingleLineItemViewHolder(layoutInflater.inflate(R.layout.footer_item, parent, false));
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        // A SingleLineItem that is not a footer gets false here, as does any other item type.
        if(item instanceof SingleLineItem)
            return ((SingleLineItem) item).isFooter();
        return false;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_FOOTER.getValue();
    }
}
