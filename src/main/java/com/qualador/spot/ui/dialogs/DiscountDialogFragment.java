/*
 * One discount card of the discount pager. newInstance stores the discount and the tutorial flag
 * as arguments and the callback as a plain field. onCreateView reads the arguments, fills the
 * card, colours it by DiscountStage and wires its buttons to DiscountDialogInterface. All touches
 * on the card go to SwipeUpToDismissListener: a swipe up closes the card, and taps on the product
 * image come back through onSubviewClicked into DoubleTapListener, which calls onSingleClick or
 * onDoubleClick. In tutorial mode the buttons do nothing; onResume starts TutorialManager once,
 * and a double tap moves it to its next step.
 */
package com.qualador.spot.ui.dialogs;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.webview.WebViewActivity;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.DiscountUtils;
import com.qualador.spot.utils.DoubleTapCallback;
import com.qualador.spot.utils.DoubleTapListener;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.SwipeUpToDismissListener;
import com.qualador.spot.utils.TutorialManager;
import com.qualador.spot.utils.analytics.AnalyticsManager;
import com.qualador.spot.utils.enums.DiscountStage;

public class DiscountDialogFragment extends Fragment implements SwipeUpToDismissListener.SwipeUpListener, DoubleTapCallback {

    /**
     * onDoubleClick and onSaveOfferClicked return whether the card should show the new saved
     * state. The other methods only report events.
     */
    public interface DiscountDialogInterface {
        boolean onDoubleClick(DiscountUserView discount);

        boolean onSaveOfferClicked(DiscountUserView discount);

        void onGoClicked(DiscountUserView discount);

        void onDialogClose();

        void linkClicked();
    }

    /**
     * The callback is not stored in the arguments. After the system recreates the card it stays
     * null unless onAttach finds a parent fragment that implements the interface.
     */
    private DiscountDialogInterface callback;
    private DiscountUserView discount;
    private boolean isTutorialMode;
    /**
     * Makes the tutorial start only once per instance, even if the card is resumed again.
     */
    private boolean tutorialStarted;

    private View root;
    private ImageView saveOffer;
    private ImageView productImage;
    /**
     * Sorts the taps forwarded from the swipe listener into single and double clicks.
     */
    private DoubleTapListener productImageTapListener;
    private TutorialManager tutorialManager;

    public static DiscountDialogFragment newInstance(DiscountUserView discount, DiscountDialogInterface callback, boolean isTutorialMode) {
        DiscountDialogFragment fragment = new DiscountDialogFragment();
        fragment.callback = callback;

        Bundle args = new Bundle();
        args.putParcelable("DISCOUNT", discount);
        args.putBoolean("TUTORIAL", isTutorialMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // a card the system recreates has no callback from newInstance: it is the pager dialog that holds it
        if (getParentFragment() instanceof DiscountDialogInterface) {
            callback = (DiscountDialogInterface) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.discount_dialog_fragment, container, false);

        discount = getArguments().getParcelable("DISCOUNT");
        isTutorialMode = getArguments().getBoolean("TUTORIAL", false);

        // The stage is computed once and used for both the background colour and the link icon.
        DiscountStage stage = DiscountUtils.calculateDiscountStage(discount);
        root.setBackgroundResource(DiscountStage.getColorId(stage));

        ((TextView) root.findViewById(R.id.discount_percent)).setText(String.format("%d%%", (int) discount.getPercent()));
        ((TextView) root.findViewById(R.id.shop_name)).setText(discount.getOwner());
        ((TextView) root.findViewById(R.id.product_name)).setText(discount.getProductName());
        ((TextView) root.findViewById(R.id.time_left)).setText(DiscountUtils.calculateTimeLeft(discount, getContext()));

        Glide.with(this).load(discount.getCompanyLogo()).apply(new RequestOptions().circleCrop()).into((ImageView) root.findViewById(R.id.brand_logo));

        productImage = root.findViewById(R.id.product_image);
        Glide.with(this).load(discount.getProductIcon()).into(productImage);
        productImageTapListener = new DoubleTapListener(this);

        // taps on the product image reach us through the swipe listener, which owns the touches of the card
        root.setOnTouchListener(new SwipeUpToDismissListener(root, this, productImage));

        saveOffer = root.findViewById(R.id.save_offer);
        saveOffer.setImageResource(discount.isSaved() ? R.drawable.save_on : R.drawable.save_off);
        saveOffer.setOnClickListener(v -> {
            if (isTutorialMode) {
                return;
            }
            // The flag and the icon flip only when the callback accepts. When it refuses, for
            // example while offline, both stay as they were.
            if (callback.onSaveOfferClicked(discount)) {
                discount.setSaved(!discount.isSaved());
                saveOffer.setImageResource(discount.isSaved() ? R.drawable.save_on : R.drawable.save_off);
            }
        });

        ImageView link = root.findViewById(R.id.link);
        link.setImageResource(DiscountStage.getLinkDrawable(stage));
        link.setOnClickListener(v -> {
            // Without a network connection the tap is ignored. Otherwise the visit is counted
            // after the web view has been started, and then the callback is told.
            if (isTutorialMode || !NetworkUtils.isNetworkConnected(getActivity())) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("LINK", discount.getProductLink());
            startActivity(intent);
            AnalyticsManager.getInstance().addLinkVisits(discount.getOfferId());
            callback.linkClicked();
        });

        root.findViewById(R.id.call).setOnClickListener(v -> {
            if (!isTutorialMode) {
                callClicked(discount.getPhone());
            }
        });

        root.findViewById(R.id.go).setOnClickListener(v -> {
            if (isTutorialMode) {
                return;
            }
            // The click is counted, the callback handles the directions, and then the card asks
            // for the dialog to close.
            AnalyticsManager.getInstance().addGoClicks(discount.getOfferId());
            callback.onGoClicked(discount);
            callback.onDialogClose();
        });

        root.findViewById(R.id.close).setOnClickListener(v -> {
            if (!isTutorialMode) {
                callback.onDialogClose();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tutorial starts from onResume and is posted to the root's queue, so it begins only
        // once the card's view is attached.
        if (isTutorialMode && !tutorialStarted) {
            tutorialStarted = true;
            tutorialManager = new TutorialManager(root, null, getActivity(), true, PreferencesManager.getInstance(getActivity()).getApiFormatLanguage());
            root.post(() -> tutorialManager.showDialogTutorial(0, callback, this));
        }
    }

    @Override
    public void onSingleClick(View v) {
    }

    @Override
    public void onDoubleClick(View v) {
        // In tutorial mode the save animation plays and the tutorial moves to step 1, and the
        // discount itself is not changed. Otherwise a double tap can only save: it does nothing
        // when the offer is already saved or when the callback refuses.
        if (isTutorialMode) {
            showSaved();
            tutorialManager.showDialogTutorial(1, callback, this);
        } else if (!discount.isSaved() && callback.onDoubleClick(discount)) {
            discount.setSaved(true);
            showSaved();
        }
    }

    private void showSaved() {
        // The icon grows to 1.1 times its size over 200 ms and shrinks back once (one reversed
        // repeat), 400 ms in all.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        ObjectAnimator savedAnimator = ObjectAnimator.ofPropertyValuesHolder(saveOffer, pvhX, pvhY);
        savedAnimator.setDuration(200);
        savedAnimator.setRepeatCount(1);
        savedAnimator.setRepeatMode(ValueAnimator.REVERSE);
        savedAnimator.start();
        saveOffer.setImageResource(R.drawable.save_on);
    }

    @Override
    public void onSwipeUp() {
        if (!isTutorialMode) {
            callback.onDialogClose();
        }
    }

    @Override
    public void onSubviewClicked() {
        // DoubleTapListener decides whether this tap is part of a double tap.
        productImageTapListener.onClick(productImage);
    }

    /**
     * Without CALL_PHONE the method only asks for the permission (request code 123, Android M and
     * later) and does not place a call, so the user has to tap again after granting it. With the
     * permission, a confirmation dialog is shown first. The host activity has to be a BaseActivity
     * for its localized context.
     */
    private void callClicked(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
            }
        } else {
            DialogUtils.showCallDialog(getActivity(), phoneNumber, ((BaseActivity) getActivity()).getLocalizedContext(), v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
