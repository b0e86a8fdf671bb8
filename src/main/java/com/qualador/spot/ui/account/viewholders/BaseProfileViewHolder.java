/*
 * Base for the profile row holders: keeps the shared container layout and binds every annotated
 * view field through ButterKnife in its constructor.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualador.spot.R;

public abstract class BaseProfileViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.container)
    public RelativeLayout container;

    public BaseProfileViewHolder(View view) {
        super(view);
        // ButterKnife picks the binding for the runtime subclass, so subclass fields are filled
        // before their own constructors return.
        ButterKnife.bind(this, view);
    }


}
