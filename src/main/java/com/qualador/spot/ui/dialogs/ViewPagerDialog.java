/*
 * Shows a list of discounts as swipeable pages inside a dialog, with one DiscountDialogFragment
 * per discount and a dot indicator whose color follows the stage of the current discount. The list
 * and tutorial flag travel from getInstance through the arguments bundle into onCreateView, which
 * builds the pages and indicators and marks each offer it shows as viewed and no longer new. Page
 * fragments report user actions to this dialog, which passes them on to its callback. While
 * resumed, it listens on the default EventBus for no-internet events and briefly shows an error
 * label.
 */
package com.qualador.spot.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;
import com.qualador.spot.ui.adapter.ViewPagerFragmentAdapter;
import com.qualador.spot.utils.DiscountUtils;
import com.qualador.spot.utils.analytics.AnalyticsManager;
import com.qualador.spot.utils.enums.DiscountStage;
import com.hrskrs.instadotlib.InstaDotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewPagerDialog extends DialogFragment implements DiscountDialogFragment.DiscountDialogInterface {

    /**
     * Receives every forwarded page action; it is set either by getInstance or by onAttach from
     * the parent fragment.
     */
    private DiscountDialogFragment.DiscountDialogInterface callback;
    /**
     * Same order as the pager's fragments, so a pager position indexes straight into this list.
     */
    private List<DiscountUserView> discounts;
    /**
     * Only one of the three indicators is visible at a time, but all three track the current page.
     */
    private InstaDotView pageIndicatorGreen, pageIndicatorYellow, pageIndicatorRed;
    private boolean isTutorialMode;
    private LinearLayout error;

    /**
     * The callback is held in a field and not in the arguments, so it reaches only this instance,
     * not one rebuilt from the bundle.
     */
    public static ViewPagerDialog getInstance(ArrayList<DiscountUserView> discounts, DiscountDialogFragment.DiscountDialogInterface callback,
            boolean isTutorialMode) {
        ViewPagerDialog dialog = new ViewPagerDialog(callback);

        Bundle args = new Bundle();
        args.putParcelableArrayList("DISCOUNTS", discounts);
        args.putBoolean("TUTORIAL", isTutorialMode);
        dialog.setArguments(args);
        return dialog;
    }

    public ViewPagerDialog() {
        onDialogClose();
    }

    private ViewPagerDialog(DiscountDialogFragment.DiscountDialogInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // recreated by the system through the public constructor, the dialog has no callback from getInstance: it is the map that shows it
        if (getParentFragment() instanceof DiscountDialogFragment.DiscountDialogInterface) {
            callback = (DiscountDialogFragment.DiscountDialogInterface) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dims whatever lies behind the dialog to 90 percent.
        getDialog().getWindow().setDimAmount(0.9f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager, container);
        error = (LinearLayout) view.findViewById(R.id.error_label);
        if (this.getArguments() != null && getArguments().getParcelableArrayList("DISCOUNTS") != null) {
            discounts = getArguments().getParcelableArrayList("DISCOUNTS");
            isTutorialMode = getArguments().getBoolean("TUTORIAL", false);
            // In tutorial mode, back presses and outside touches cannot close the dialog.
            setCancelable(!isTutorialMode);

            // An empty list closes the dialog before any pager or indicator is set up, so the page
            // listener is never added.
            if (discounts.size() == 0) {
                dismiss();
                return view;
            }

            ViewPager pager = view.findViewById(R.id.viewPager);
            List<Fragment> fragments = new ArrayList<>();
            for (DiscountUserView discount : discounts) {
                // Each page gets this dialog as its interface, so its actions go through the
                // forwarding methods below.
                DiscountDialogFragment frag = DiscountDialogFragment.newInstance(discount, this, isTutorialMode);
                fragments.add(frag);
            }

            // The child fragment manager keeps the page fragments owned by this dialog rather than
            // by its host.
            pager.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(), fragments));

            pageIndicatorGreen = view.findViewById(R.id.paging_circles_green);
            pageIndicatorYellow = view.findViewById(R.id.paging_circles_yellow);
            pageIndicatorRed = view.findViewById(R.id.paging_circles_red);

            // Dot count matches page count, for example three discounts give three dots on each
            // indicator.
            pageIndicatorGreen.setNoOfPages(discounts.size());
            pageIndicatorYellow.setNoOfPages(discounts.size());
            pageIndicatorRed.setNoOfPages(discounts.size());

            // The first page's stage picks the indicator color here, as onPageSelected does for
            // later pages; a stage that is none of the three leaves visibilities as the layout set
            // them.
            DiscountStage stage = DiscountUtils.calculateDiscountStage(discounts.get(0));
            if (stage == DiscountStage.RED) {
                pageIndicatorRed.setVisibility(View.VISIBLE);
                pageIndicatorYellow.setVisibility(View.GONE);
                pageIndicatorGreen.setVisibility(View.GONE);
            } else if (stage == DiscountStage.YELLOW) {
                pageIndicatorRed.setVisibility(View.GONE);
                pageIndicatorYellow.setVisibility(View.VISIBLE);
                pageIndicatorGreen.setVisibility(View.GONE);
            } else if (stage == DiscountStage.GREEN) {
                pageIndicatorRed.setVisibility(View.GONE);
                pageIndicatorYellow.setVisibility(View.GONE);
                pageIndicatorGreen.setVisibility(View.VISIBLE);
            }

            // The first offer counts as seen as soon as the dialog builds.
            PreferencesManager.getInstance(getContext()).removeFromNew(discounts.get(0).getOfferId());
            AnalyticsManager.getInstance().addOfferView(discounts.get(0).getOfferId());

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    AnalyticsManager.getInstance().addOfferView(discounts.get(position).getOfferId());
                    PreferencesManager.getInstance(getContext()).removeFromNew(discounts.get(position).getOfferId());
                    // All three indicators move together, so whichever one becomes visible already
                    // shows the current position.
                    pageIndicatorGreen.onPageChange(position);
                    pageIndicatorYellow.onPageChange(position);
                    pageIndicatorRed.onPageChange(position);

                    DiscountStage stage = DiscountUtils.calculateDiscountStage(discounts.get(position));
                    if (stage == DiscountStage.RED) {
                        pageIndicatorRed.setVisibility(View.VISIBLE);
                        pageIndicatorYellow.setVisibility(View.GONE);
                        pageIndicatorGreen.setVisibility(View.GONE);
                    } else if (stage == DiscountStage.YELLOW) {
                        pageIndicatorRed.setVisibility(View.GONE);
                        pageIndicatorYellow.setVisibility(View.VISIBLE);
                        pageIndicatorGreen.setVisibility(View.GONE);
                    } else if (stage == DiscountStage.GREEN) {
                        pageIndicatorRed.setVisibility(View.GONE);
                        pageIndicatorYellow.setVisibility(View.GONE);
                        pageIndicatorGreen.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // requireNonNull throws if the dialog or its window is missing, rather than failing
            // silently.
            Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view.findViewById(R.id.paging_circles).setAlpha(1);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full screen width, height fitted to the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Registration here pairs with unregistering in onPause, so events are handled only while
        // the dialog is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void noInternet(NoInternetEvent event) {
        // Each event schedules its own hide after 3000 ms; if a second event comes 2 s after the
        // first, the label still hides 1 s later, when the first timer fires.
        error.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                error.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Like the other forwarding methods, this returns whatever the callback returns; it needs
     * callback to be set.
     */
    @Override
    public boolean onDoubleClick(DiscountUserView discount) {
        return callback.onDoubleClick(discount);
    }

    @Override
    public boolean onSaveOfferClicked(DiscountUserView discount) {
        return callback.onSaveOfferClicked(discount);
    }

    @Override
    public void onGoClicked(DiscountUserView discount) {
        callback.onGoClicked(discount);
    }

    @Override
    public void onDialogClose() {
        // Before a dialog exists, getDialog returns null, so the call does nothing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public void linkClicked() {
        // Passed straight to the callback, with no handling of its own here.
        callback.linkClicked();
    }
}
