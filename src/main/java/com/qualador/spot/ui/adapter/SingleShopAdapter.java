/*
 * Binds a list of discount offers into single-column cards for a RecyclerView and lets the list be
 * narrowed by product name. onBindViewHolder colors each card by the offer's DiscountStage, loads
 * images with Glide, wires each button to the ItemActionListener and records the bound position in
 * the holder. onViewAttachedToWindow then reads that position to start a per-card CountDownTimer
 * that refreshes the remaining-time text and the progress bar; recycling or detaching a card
 * cancels it. The filter replaces filteredItems, which every position lookup reads, while mDataset
 * stays the full source list.
 */
package com.qualador.spot.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.eventbus.DismissNotificationEvent;
import com.qualador.spot.utils.DiscountUtils;
import com.qualador.spot.utils.DoubleTapCallback;
import com.qualador.spot.utils.DoubleTapListener;
import com.qualador.spot.utils.analytics.AnalyticsManager;
import com.qualador.spot.utils.enums.DiscountStage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingleShopAdapter extends RecyclerView.Adapter<SingleShopAdapter.MyViewHolder> implements Filterable {

    private Context context;
    /**
     * Full unfiltered list; every filter pass scans this one.
     */
    private List<DiscountUserView> mDataset;
    /**
     * The list actually shown: it starts as the same reference as mDataset and becomes a new
     * ArrayList after each filter pass. getItemCount, binding and attaching all index into it.
     */
    private List<DiscountUserView> filteredItems;
    private ItemActionListener listener;

    public SingleShopAdapter(List<DiscountUserView> myDataset, Context context, ItemActionListener listener) {
        this.context = context;
        this.mDataset = myDataset;
        this.filteredItems = myDataset;
        this.listener = listener;
    }

    /**
     * Callbacks for user actions on a card. saveOffer and removeSavedOffer return whether the
     * action succeeded, and the adapter uses that result to decide whether to keep its local saved
     * flag and icon change.
     */
    public interface ItemActionListener {

        void itemClicked(String productTypeName, String translatedName);

        void shopClicked(String shopName);

        boolean saveOffer(DiscountUserView discount);

        boolean removeSavedOffer(DiscountUserView discount);

        void linkClicked(String productLink, int offerId);

        void shareClicked(String shareLink, int offerId);

        void callClicked(String phone);

        void viewLocations(DiscountUserView discount);
    }

    @NonNull
    @Override
    public SingleShopAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_list_single_column, parent, false);
        return new SingleShopAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final SingleShopAdapter.MyViewHolder holder, int position) {
        final DiscountUserView discount = filteredItems.get(position);
        // The stage picks both colors: primary for the card background, the percent text, the type
        // icon and the bar's upper layers, and secondary for the progress track.
        DiscountStage discountStage = DiscountUtils.calculateDiscountStage(discount);
        int primaryColor = DiscountStage.getColorId(discountStage);
        int secondaryColor = DiscountStage.getSecondaryColorId(discountStage);
        holder.container.setBackgroundResource(primaryColor);
        holder.percent.setTextColor(context.getResources().getColor(primaryColor));
        holder.productType.setColorFilter(ContextCompat.getColor(context, primaryColor));
        holder.newOfferIndicator.setVisibility(discount.isNew() ? View.VISIBLE : View.GONE);
        holder.newText.setVisibility(discount.isNew() ? View.VISIBLE : View.GONE);
        holder.newOfferIndicator.setBackgroundResource(DiscountStage.getNewOfferIndicator(discountStage));
        holder.timeLeft.setTypeface(ResourcesCompat.getFont(context, R.font.medium));
        // The cast requires the bar's progress drawable to be a LayerDrawable with at least three
        // layers. Layer 0 gets the secondary color and layers 1 and 2 the primary one, tinted with
        // SRC_IN so only each layer's shape is kept.
        LayerDrawable bgDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
        Drawable referenceDrawable = bgDrawable.getDrawable(0);
        referenceDrawable.setColorFilter(ContextCompat.getColor(context, secondaryColor), PorterDuff.Mode.SRC_IN);
        Drawable referenceDrawable2 = bgDrawable.getDrawable(1);
        referenceDrawable2.setColorFilter(ContextCompat.getColor(context, primaryColor), PorterDuff.Mode.SRC_IN);
        Drawable referenceDrawable3 = bgDrawable.getDrawable(2);
        referenceDrawable3.setColorFilter(ContextCompat.getColor(context, primaryColor), PorterDuff.Mode.SRC_IN);
        String url = discount.getProductIcon();
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(holder.productImage);
        // A single tap on the product image does nothing. A double tap only saves and never
        // unsaves, and it calls saveOffer only when the offer is not already saved.
        holder.productImage.setOnClickListener(new DoubleTapListener(new DoubleTapCallback() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View view) {
                boolean canSave = false;
                if (!discount.isSaved()) {
                    canSave = listener.saveOffer(discount);
                }
                // The icon is marked and pulsed only when the listener accepted the save: it grows
                // to 1.1 times over 200 ms, then the single reverse repeat shrinks it back, about
                // 400 ms in all.
                if (canSave) {
                    discount.setSaved(true);
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
                    ObjectAnimator savedAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.saved, pvhX, pvhY);
                    savedAnimator.setDuration(200);
                    savedAnimator.setRepeatCount(1);
                    savedAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    savedAnimator.start();
                    holder.saved.setImageDrawable(context.getResources().getDrawable(R.drawable.save_on));
                }
            }
        }));

        holder.call.setOnClickListener(v -> listener.callClicked(discount.getPhone()));

        // The percent is truncated, not rounded, so 12.7 shows as "12%"; %% prints a literal
        // percent sign.
        holder.percent.setText(String.format("%d%%", (int) discount.getPercent()));
        // The icon is set on every bind because a recycled holder still shows the previous offer's
        // icon.
        if (discount.isSaved()) {
            holder.saved.setImageDrawable(context.getResources().getDrawable(R.drawable.save_on));
        } else {
            holder.saved.setImageDrawable(context.getResources().getDrawable(R.drawable.save_off));
        }
        // The flag is flipped first so the branch knows which way the user toggled, then the
        // listener is asked. If it refuses, the flag is flipped back and the icon is left as it
        // was, so the -1 resource id is never loaded.
        holder.saved.setOnClickListener(v -> {
            int currentResourceId;
            discount.setSaved(!discount.isSaved());
            boolean actionDone;
            if (discount.isSaved()) {
                actionDone = listener.saveOffer(discount);
                currentResourceId = actionDone ? R.drawable.save_on : -1;
            } else {
                actionDone = listener.removeSavedOffer(discount);
                currentResourceId = actionDone ? R.drawable.save_off : -1;
            }
            if (actionDone) {
                holder.saved.setImageDrawable(context.getResources().getDrawable(currentResourceId));
            } else {
                discount.setSaved(!discount.isSaved());
            }
        });

        holder.timeLeft.setText(DiscountUtils.calculateTimeLeft(discount, context));
        holder.share.setOnClickListener(v -> {
            String shareLink = discount.getShareLink();
            listener.shareClicked(shareLink, discount.getOfferId());
        });
        holder.link.setOnClickListener(v -> listener.linkClicked(discount.getProductLink(), discount.getOfferId()));
        // The bar's maximum comes from the offer's whole run (dateTo minus dateFrom), while the
        // timer started on attach feeds it the time still left, so the fill shrinks as the offer
        // nears its end.
        long difference = discount.getDateTo().getTime() - discount.getDateFrom().getTime();
        int mill = DiscountStage.calculateIntMaximum(difference);
        holder.progressBar.setMax(mill);
        // Stored here because onViewAttachedToWindow receives only the holder and looks the offer
        // up again by this position.
        holder.lastItemPosition = position;
        holder.viewOnMap.setOnClickListener(v -> listener.viewLocations(discount));
        Glide.with(context).load(discount.getCompanyLogo()).apply(new RequestOptions().circleCrop()).into(holder.brandLogo);
        // With no type image, any Glide load on the view is cleared, so a reused view does not
        // keep the icon of the offer it showed before.
        if (discount.getProductTypeImage() != null && !discount.getProductTypeImage().equals("")) {
            Glide.with(context).load(discount.getProductTypeImage()).apply(new RequestOptions().circleCrop()).into(holder.productType);
        } else {
            Glide.with(context).clear(holder.productType);
        }
        holder.logoContainer.setOnClickListener(v -> listener.shopClicked(discount.getOwner()));
        holder.prodTypeContainer.setOnClickListener(v -> listener.itemClicked(discount.getProductName(), discount.getTranslatedName()));

        // When any item after the first is bound, the item just before it is posted in a
        // DismissNotificationEvent if it is flagged new. Position 0 has no previous item and posts
        // nothing.
        DiscountUserView prev = null;
        if (position > 0) {
            prev = filteredItems.get(position - 1);
            Log.i("PREVIOUS_DISC", "NOT NULL");
        }
        if (prev != null) {
            if (prev.isNew())
                EventBus.getDefault().post(new DismissNotificationEvent(prev));
        }
    }

    /**
     * Cancelling here stops a timer from writing into a holder that is about to show another
     * offer.
     */
    @Override
    public void onViewRecycled(@NonNull SingleShopAdapter.MyViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.timer != null) {
            holder.timer.cancel();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SingleShopAdapter.MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The offer is found by the position recorded in onBindViewHolder, so a bind must have run
        // before the holder is attached.
        final int lastItem = holder.lastItemPosition;
        DiscountUserView discount = filteredItems.get(lastItem);
        Date todayDate = Calendar.getInstance().getTime();
        // Remaining time runs from now to dateTo, unlike the bar's maximum, which spans the whole
        // offer.
        long difference = discount.getDateTo().getTime() - todayDate.getTime();
        int milliseconds = DiscountStage.calculateIntMaximum(difference);
        // Any earlier timer is cancelled first, so only one timer at a time updates this holder's
        // views.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
        // Ticks once per second. Each tick recomputes the text from the offer and sets the
        // progress to the milliseconds left, cast to int; onFinish replaces the text with the
        // expired string.
        holder.timer = new CountDownTimer(milliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                holder.timeLeft.setText(DiscountUtils.calculateTimeLeft(discount, context));
                holder.progressBar.setProgress((int) millisUntilFinished);
            }

            public void onFinish() {
                holder.timeLeft.setText(context.getString(R.string.expired));
            }
        }.start();
        // Runs on every attach, so scrolling a card out and back in records another view and
        // repeats the removal from the new-offer set.
        AnalyticsManager.getInstance().addOfferView(discount.getOfferId());
        PreferencesManager.getInstance(context).removeFromNew(discount.getOfferId());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SingleShopAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A detached card stops counting down, and its timer restarts with a fresh remaining time
        // on the next attach.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                ArrayList<DiscountUserView> filteredList = new ArrayList<>();
                // Matching ignores case and surrounding spaces: " Milk " becomes "milk" and keeps
                // an offer named "Whole Milk".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (DiscountUserView discount : mDataset) {
                    boolean add = true;
                    // An empty constraint skips the name test, so every offer is kept.
                    if (!constraint.equals("")) {
                        if (!discount.getProductName().toLowerCase().contains(filterPattern)) {
                            add = false;
                        }
                    }
                    if (add) {
                        filteredList.add(discount);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is swapped for the result and the whole list is redrawn. mDataset
                // is left untouched, so later filters still start from every offer.
                filteredItems = (ArrayList<DiscountUserView>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the card's views plus per-card state: the running timer and the last bound position,
     * which is -1 until the first bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView percent;
        public ImageView saved;
        public ImageView link;
        public ImageView share;
        public RelativeLayout container;
        public LinearLayout productInfo;
        public ProgressBar progressBar;
        public ImageView productType;
        public ImageView productImage;
        private CountDownTimer timer;
        public TextView timeLeft;
        private int lastItemPosition = -1;
        public ImageView call;
        public ImageView viewOnMap;
        public RelativeLayout logoContainer;
        public RelativeLayout prodTypeContainer;
        public ImageView brandLogo;
        public LinearLayout newOfferIndicator;
        public TextView newText;

        public MyViewHolder(View v) {
            super(v);
            brandLogo = (ImageView) v.findViewById(R.id.brand_logo);
            percent = (TextView) v.findViewById(R.id.discount_percent);
            saved = (ImageView) v.findViewById(R.id.save_offer);
            link = (ImageView) v.findViewById(R.id.link);
            share = (ImageView) v.findViewById(R.id.share);
            container = (RelativeLayout) v.findViewById(R.id.container);
            productInfo = (LinearLayout) v.findViewById(R.id.product_info);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
            productType = (ImageView) v.findViewById(R.id.product_type);
            productImage = (ImageView) v.findViewById(R.id.product_image);
            timeLeft = (TextView) v.findViewById(R.id.time_left);
            call = (ImageView) v.findViewById(R.id.call);
            viewOnMap = (ImageView) v.findViewById(R.id.view_map);
            logoContainer = (RelativeLayout) v.findViewById(R.id.brand_logo_container);
            newOfferIndicator = (LinearLayout) v.findViewById(R.id.newOffer);
            prodTypeContainer = (RelativeLayout) v.findViewById(R.id.prod_type_container);
            newText = (TextView) v.findViewById(R.id.newText);
        }
    }
}
