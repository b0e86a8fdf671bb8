/*
 * Runs the app's step-by-step onboarding tooltips over views found under one root view. There are
 * four flows: the main tutorial (search and filter sheet), a profile tutorial, a tutorial shown
 * inside a dialog, and two one-bubble filter hints. Each step method does the same things in
 * order. It shows or hides highlight views, builds a SimpleTooltip through
 * DialogUtils.displayTutorialBubble, and stores it in currentTooltip. Then it wires the bubble's
 * go and skip buttons to call the next step or end the flow. The end of a flow, or a skip, is
 * announced to other components by posting TutorialFinished, FilterTutorialFinished or
 * DiscountDialogDisplayed on the default EventBus.
 */
package com.qualador.spot.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualador.spot.R;
import com.qualador.spot.data.model.eventbus.DiscountDialogDisplayed;
import com.qualador.spot.data.model.eventbus.FilterTutorialFinished;
import com.qualador.spot.data.model.eventbus.TutorialFinished;
import com.qualador.spot.ui.account.viewholders.BaseProfileViewHolder;
import com.qualador.spot.ui.dialogs.DiscountDialogFragment;
import com.qualador.spotfilter.filter.SpotFilter;
import com.qualador.spotfilter.filter.behavior.CustomBottomSheetBehavior;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import org.greenrobot.eventbus.EventBus;

public class TutorialManager {

    /**
     * Used to read strings and drawables, to build tooltips and dialogs, and to check for a
     * finishing AppCompatActivity before a dialog is shown.
     */
    private Context context;
    /**
     * Root view in which every highlight, overlay and placeholder id is looked up; a flow calls
     * findViewById only for the ids of its own branches.
     */
    private View v;
    /**
     * Filter component whose bottom sheet state drives main step 1, and whose item enabling is
     * narrowed to the first item during step 4.
     */
    private SpotFilter filter;
    /**
     * Bubble most recently shown by the main, dialog and filter flows; later steps dismiss it, and
     * skip handlers dismiss whatever it holds when they are clicked.
     */
    private SimpleTooltip currentTooltip = null;
    /**
     * Chooses the flow taken by showNextBubble and startTutorial; when false, clearAllHighlights
     * does nothing.
     */
    private boolean isMainTutorial = true;
    /**
     * Set to true by the first showDialogTutorial call and never reset here. From then on
     * clearAllHighlights returns early, and startTutorial skips the profile auto-start.
     */
    private boolean dialogTutorial = false;
    /**
     * Compared with "MKD" to shrink the text of the first dialog title and of skip buttons.
     */
    private String lang;


    public TutorialManager(View v, SpotFilter filter, Context context, boolean isMainTutorial, String lang) {
        this.v = v;
        this.context = context;
        this.filter = filter;
        this.isMainTutorial = isMainTutorial;
        this.lang = lang;
    }

    /**
     * Single entry point for advancing a step; the same index means different things in the main
     * and profile flows.
     */
    public void showNextBubble(int index) {
        if (isMainTutorial)
            showMainTutorialBubble(index);
        else
            showProfileTutorialBubble(index);
    }

    /**
     * Profile flow driven by fixed view ids, indices 0 to 2. Index 2 is last: it hides skip, and
     * its go posts TutorialFinished instead of advancing. An index outside 0..2 leaves anchorView
     * null, which is then passed to DialogUtils.
     */
    private void showProfileTutorialBubble(int index) {

        View anchorView = null;
        CharSequence title = "";
        if (index == 0) {
            anchorView = v.findViewById(R.id.saved_offers_container);
            title = context.getResources().getText(R.string.see_saved_offers);
        } else if (index == 1) {
            anchorView = v.findViewById(R.id.favrorite_shops_container);
            title = context.getResources().getText(R.string.favorite_stores_tutorial);

        } else if (index == 2) {
            anchorView = v.findViewById(R.id.wishlist_container);
            title = context.getResources().getText(R.string.wishlist_tutorial);

        }


        // The bubble is built and shown before its inner views are looked up, so text and
        // listeners are applied to the live content view.
        SimpleTooltip.Builder builder = DialogUtils.displayTutorialBubble(anchorView, R.layout.profile_tutorial, context, 1, Gravity.TOP, false, true, false);
        SimpleTooltip bubble = builder.build();
        bubble.show();



        TextView textView = bubble.findViewById(R.id.text);
        textView.setText(title);

        // On the last profile step only go is left, because skipping would do the same as
        // finishing.
        if (index == 2)
            bubble.findViewById(R.id.skip).setVisibility(View.GONE);

        // Go shows the next bubble before dismissing this one, so the two briefly overlap rather
        // than leaving a gap. Example: index 1 calls showNextBubble(2), then dismisses itself.
        bubble.findViewById(R.id.go).setOnClickListener(view -> {
            if (index < 2) {
                showNextBubble(index + 1);
            } else {

                EventBus.getDefault().post(new TutorialFinished());
            }
            bubble.dismiss();
        });

        // Skip ends the profile flow at once, posting both the discount-dialog event and
        // TutorialFinished; clearAllHighlights returns immediately here because isMainTutorial is
        // false.
        bubble.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bubble.dismiss();

                EventBus.getDefault().post(new DiscountDialogDisplayed(false, true));
                EventBus.getDefault().post(new TutorialFinished());
                clearAllHighlights();

            }
        });


    }

    /**
     * Main flow. startTutorial's dialog enters at 3, and steps run 3, 1, 2, 4, 5, 6, 7; step 2's
     * go jumps straight to 4. Steps 4 and 7 attach no go listener in this method, so moving on
     * from them depends on other calls to showNextBubble.
     */
    private void showMainTutorialBubble(int index) {

        // Step 1 points at the filter sheet. It waits for the user to pull the sheet rather than
        // offering a go button.
        if (index == 1) {
            v.findViewById(R.id.search_highlight).setVisibility(View.GONE);
            v.findViewById(R.id.overlay).setFocusable(true);
            // Returning true consumes every touch on the overlay, so nothing beneath it reacts
            // until the sheet is dragged.
            v.findViewById(R.id.overlay).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });


            (v.findViewById(R.id.filter_placeholder)).setVisibility(View.VISIBLE);
            SimpleTooltip.Builder builder = DialogUtils.displayTutorialBubble(v.findViewById(R.id.filter_placeholder), R.layout.tutorial_2, context, 1, Gravity.TOP, false, false, false);
            // One-element array so the anonymous sheet callback can swap the shown bubble, since a
            // captured local must be effectively final; currentTooltip is updated in the same
            // assignment.
            SimpleTooltip tutorialTip[] = {currentTooltip = builder.build()};

            tutorialTip[0].show();


            if (filter.getBottomSheetBehavior() != null) {
                // Drives the tutorial from the filter sheet's state changes
                filter.getBottomSheetBehavior().addBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // A full expansion is pushed back to half-expanded, which is also the
                        // state that advances the tutorial.
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            filter.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        }
                        // Reaching half-expanded advances to step 2 and unregisters this callback,
                        // so later sheet moves no longer re-run these branches; filters are
                        // re-enabled for the next steps.
                        if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            showNextBubble(2);
                            filter.getBottomSheetBehavior().removeBottomSheetCallback(this);
                            filter.enableFilters(true);

                        }
                        // While the user drags, the bubble and placeholder go away. Both overlays
                        // let touches through by returning false, so the drag can continue.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            tutorialTip[0].dismiss();
                            v.findViewById(R.id.filter_placeholder).setVisibility(View.GONE);
                            v.findViewById(R.id.overlay).setFocusable(false);
                            v.findViewById(R.id.overlay).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return false;
                                }
                            });
                            v.findViewById(R.id.filter_overlay).setFocusable(false);
                            v.findViewById(R.id.filter_overlay).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return false;
                                }
                            });
                        }
                        // If the sheet falls back to collapsed, step 1 is rebuilt from the same
                        // builder, touches are blocked again, and filters are disabled until the
                        // sheet is pulled once more.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            v.findViewById(R.id.filter_placeholder).setVisibility(View.VISIBLE);
                            tutorialTip[0] = currentTooltip = builder.contentView(R.layout.tutorial_2).build();
                            tutorialTip[0].show();
                            v.findViewById(R.id.overlay).setFocusable(true);

                            v.findViewById(R.id.overlay).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    return true;
                                }
                            });
                            filter.enableFilters(false);
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {

                    }
                });
            }


        } else if (index == 2) {
            // Step 2 drops the step 1 blocking views and highlights the half-open sheet area
            // instead.
            v.findViewById(R.id.filter_placeholder).setVisibility(View.GONE);
            v.findViewById(R.id.overlay).setVisibility(View.GONE);
            v.findViewById(R.id.filter_overlay).setVisibility(View.GONE);

            // Array wrapper lets the go listener below reach the bubble it belongs to, even after
            // currentTooltip has moved on.
            SimpleTooltip[] currentTooltipArr = {DialogUtils.displayTutorialBubble(v.findViewById(R.id.half_filter_placeholder), R.layout.tutorial_3, context, 1, Gravity.TOP, false, true, false).build()};
            currentTooltipArr[0].show();
            currentTooltip = currentTooltipArr[0];
            v.findViewById(R.id.half_filter_placeholder).setVisibility(View.VISIBLE);
            currentTooltipArr[0].findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    currentTooltipArr[0].dismiss();
                    // Jumps over index 3, which is the search step that has already been shown
                    // before step 1.
                    showNextBubble(4);

                }
            });
        } else if (index == 3) {

            // Step 3 is the first bubble after the intro dialog. The dismiss is guarded because
            // currentTooltip is still null on a fresh instance.
            if (currentTooltip != null)
                currentTooltip.dismiss();

            // Clears any first-item-only restriction that step 4 may have set on the filter.
            filter.setOnlyFirstItemEnabled(false);

            v.findViewById(R.id.half_filter_placeholder).setVisibility(View.GONE);

            v.findViewById(R.id.search_highlight).setVisibility(View.VISIBLE);

            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.search_highlight), R.layout.tutorial_5, context, 0, Gravity.BOTTOM, false, true, false).build();
            currentTooltip.show();
            // The listener reads the field at click time, so it dismisses whatever bubble is
            // current then, not only the one built here.
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTooltip.dismiss();
                    showNextBubble(1);
                }
            });

        } else if (index == 4) {

            // Step 4 reveals the first filter highlight, and restricts the filter so that only its
            // first item responds.
            View v1 = v.findViewById(R.id.first_filter);
            v1.setVisibility(View.VISIBLE);
            v.findViewById(R.id.half_filter_placeholder).setVisibility(View.INVISIBLE);

            filter.setOnlyFirstItemEnabled(true);

            SimpleTooltip[] currentTooltipArr = {DialogUtils.displayTutorialBubble(v1, R.layout.tutorial_4, context, 0, Gravity.TOP, false, true, true).build()};
            currentTooltipArr[0].show();
            currentTooltip = currentTooltipArr[0];

        } else if (index == 5) {

            // Steps 5 to 7 anchor to frame_highlight and each dismisses the previous bubble first.
            // For 5 and 6, go only calls the next step; the next step then does the dismissing.
            if (currentTooltip != null)
                currentTooltip.dismiss();


            v.findViewById(R.id.first_filter).setVisibility(View.GONE);


            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.frame_highlight), R.layout.tutorial_6, context, 1, Gravity.BOTTOM, false, true, false).build();


            currentTooltip.show();


            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNextBubble(6);
                }
            });
        } else if (index == 6) {

            // Hides first_filter and the search highlight in case either is still visible when
            // this step is reached.
            if (currentTooltip != null)
                currentTooltip.dismiss();


            v.findViewById(R.id.first_filter).setVisibility(View.GONE);

            v.findViewById(R.id.search_highlight).setVisibility(View.GONE);


            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.frame_highlight), R.layout.tutorial_7, context, 1, Gravity.BOTTOM, false, true, false).build();


            currentTooltip.show();


            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNextBubble(7);
                }
            });

        } else if (index == 7) {

            // Final main step: the half-filter placeholder is shown with no background, and it
            // consumes all touches so the area under it cannot be used.
            if (currentTooltip != null)
                currentTooltip.dismiss();

            v.findViewById(R.id.search_highlight).setVisibility(View.GONE);


            (v.findViewById(R.id.half_filter_placeholder)).setVisibility(View.VISIBLE);
            v.findViewById(R.id.half_filter_placeholder).setBackground(null);
            v.findViewById(R.id.half_filter_placeholder).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });


            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.frame_highlight), R.layout.tutorial_8, context, 1, Gravity.BOTTOM, false, true, true).build();


            currentTooltip.show();


        }
        // Applies to whichever bubble the branch above left in currentTooltip; the skip text is
        // set to 11sp when lang is "MKD".
        if (lang.equals("MKD") && currentTooltip != null) {
            if (currentTooltip.findViewById(R.id.skip) != null) {
                TextView skip = currentTooltip.findViewById(R.id.skip);
                skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }

        // Shared skip handler for all main steps whose layout has a skip view. It dismisses the
        // current bubble, posts DiscountDialogDisplayed(false, true) and hides every highlight,
        // but posts no TutorialFinished.
        if (currentTooltip != null && currentTooltip.findViewById(R.id.skip) != null) {
            currentTooltip.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    currentTooltip.dismiss();
                    EventBus.getDefault().post(new DiscountDialogDisplayed(false, true));
                    clearAllHighlights();

                }
            });
        }


    }

    /**
     * Hides every main-flow highlight and overlay and lifts the first-item restriction on the
     * filter. It does nothing in the profile flow, or once the dialog tutorial has started.
     */
    private void clearAllHighlights() {
        if (!isMainTutorial || dialogTutorial)
            return;
        v.findViewById(R.id.filter_placeholder).setVisibility(View.GONE);
        v.findViewById(R.id.overlay).setVisibility(View.GONE);
        v.findViewById(R.id.filter_overlay).setVisibility(View.GONE);
        filter.setOnlyFirstItemEnabled(false);
        v.findViewById(R.id.half_filter_placeholder).setVisibility(View.GONE);
        v.findViewById(R.id.first_filter).setVisibility(View.GONE);
        v.findViewById(R.id.search_highlight).setVisibility(View.GONE);

    }

    /**
     * Step counter for startProfileTutorial, starting at -1 so the first call works on step 0; it
     * is kept per instance and never reset.
     */
    int profileIteration = -1;

    /**
     * Recycler-based profile flow. index is the adapter position to anchor on, and the title comes
     * from profileIteration rather than from index. Example: a first call with index 4 uses the
     * saved-offers text and anchors at position 4; its go calls position 5 as step 1.
     */
    public void startProfileTutorial(RecyclerView baseRecyclerView, int index) {

        // Incremented before the lookup, so a call that returns early because no view holder is
        // bound still uses up a step.
        profileIteration += 1;

        CharSequence title = "";
        if (profileIteration == 0) {

            title = context.getResources().getText(R.string.see_saved_offers);
        } else if (profileIteration == 1) {

            title = context.getResources().getText(R.string.favorite_stores_tutorial);

        } else if (profileIteration == 2) {

            title = context.getResources().getText(R.string.wishlist_tutorial);

        }
        BaseProfileViewHolder target;
        // findViewHolderForAdapterPosition gives null when that position has no attached holder,
        // for example while it is scrolled off screen; the method then shows nothing.
        target = (BaseProfileViewHolder) baseRecyclerView.findViewHolderForAdapterPosition(index);
        if (target == null)
            return;


        SimpleTooltip.Builder builder = DialogUtils.displayTutorialBubble(target.container, R.layout.profile_tutorial, context, 1, Gravity.TOP, false, true, false);

        SimpleTooltip bubble = builder.build();
        bubble.show();

        TextView textView = bubble.findViewById(R.id.text);
        textView.setText(title);

        // Step 2 is the last, so skip is hidden there, and its go posts TutorialFinished instead
        // of recursing.
        if (profileIteration == 2)
            bubble.findViewById(R.id.skip).setVisibility(View.GONE);


        bubble.findViewById(R.id.go).setOnClickListener(view -> {
            if (profileIteration < 2) {
                startProfileTutorial(baseRecyclerView, index + 1);

            } else
                EventBus.getDefault().post(new TutorialFinished());
            bubble.dismiss();
        });

        // Skip dismisses, announces the discount dialog and finish; clearAllHighlights is a no-op
        // in this non-main flow.
        bubble.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubble.dismiss();
                EventBus.getDefault().post(new DiscountDialogDisplayed(false, true));
                EventBus.getDefault().post(new TutorialFinished());
                clearAllHighlights();

            }
        });


    }

    /**
     * Entry point. The main flow opens a full-screen, non-cancelable intro dialog. The profile
     * flow scrolls, then shows the first bubble, but not once dialogTutorial is set.
     */
    public void startTutorial() {

        if (isMainTutorial) {
            Dialog tutorialDialog = new Dialog(context);
            tutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside touch cannot close the intro; only go or skip
            // do.
            tutorialDialog.setCancelable(false);
            tutorialDialog.setContentView(R.layout.tutorial_1);

            // For "MKD" the dialog's first title is set to 24sp.
            if (lang.equals("MKD")) {
                TextView t1 = tutorialDialog.findViewById(R.id.title1);
                t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            tutorialDialog.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tutorialDialog.dismiss();

                    // Go starts the bubbles at step 3, the search highlight, not at 1.
                    showNextBubble(3);

                }
            });
            // Skip is optional in the tutorial_1 layout. When present, it closes the intro and
            // posts the discount event without showing any bubble.
            if (tutorialDialog.findViewById(R.id.skip) != null) {
                tutorialDialog.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tutorialDialog.dismiss();
                        EventBus.getDefault().post(new DiscountDialogDisplayed(false, true));

                    }
                });
            }
            if (tutorialDialog.getWindow() != null) {
                tutorialDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // Shown only for an AppCompatActivity that is not finishing, because showing a dialog
            // attached to a finishing activity fails. With any other context type the dialog is
            // built but never shown.
            if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
                tutorialDialog.show();
                // The fullscreen flag is applied after show(), since the decor view's system UI
                // state is set on the live window.
                if (tutorialDialog.getWindow() != null)
                    tutorialDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            }


        } else {
            if (!dialogTutorial) {
                // After 200 ms the scroll view moves down by three wishlist heights; for example a
                // 150px container scrolls 450px. If layout has not run yet, getHeight is 0 and
                // nothing scrolls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) v.findViewById(R.id.scrollView)).smoothScrollBy(0, v.findViewById(R.id.wishlist_container).getHeight() * 3);

                    }
                }, 200);
                // The first bubble follows 200 ms after the scroll starts, so it is anchored once
                // the saved-offers row has moved.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showNextBubble(0);
                    }
                }, 400);
            }




        }

    }

    /**
     * Dialog flow, indices 0 to 4. callback closes the hosting discount dialog, and callback1
     * receives double taps on the first bubble. Go on 1 leads to 2, and 2 leads to 3. Steps 3 and
     * 4 end the flow, so nothing shown here leads from 0 to 1 except through callback1.
     */
    public void showDialogTutorial(int index, DiscountDialogFragment.DiscountDialogInterface callback, DoubleTapCallback callback1) {

        // Setting this flag stops clearAllHighlights and the profile auto-start for the rest of
        // this instance's life.
        dialogTutorial = true;
        if (index == 0) {
            if (currentTooltip != null)
                currentTooltip.dismiss();
            v.findViewById(R.id.save_offer_highlight).setVisibility(View.VISIBLE);


            SimpleTooltip.Builder builder = DialogUtils.displayTutorialBubble(v.findViewById(R.id.save_offer_highlight), R.layout.tutorial_9, context, 0, Gravity.BOTTOM, false, false, false);
            // The bubble is made non-focusable before it is built, and a double-tap listener on
            // its container forwards to callback1 in place of a go button.
            builder.focusable(false);
            currentTooltip = builder.build();
            View container = currentTooltip.findViewById(R.id.dialog_container);
            container.setOnClickListener(new DoubleTapListener(callback1));
            currentTooltip.show();


        } else if (index == 1) {

            if (currentTooltip != null)
                currentTooltip.dismiss();
            v.findViewById(R.id.link_highlight).setVisibility(View.VISIBLE);
            v.findViewById(R.id.save_offer_highlight).setVisibility(View.INVISIBLE);

            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.link_highlight), R.layout.tutorial_10, context, 0, Gravity.TOP, false, false, false).build();
            currentTooltip.show();
            // Each go re-enters this method with the next index and the same two callbacks, so the
            // callbacks stay available to the final step.
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogTutorial(2, callback, callback1);
                }
            });


        } else if (index == 2) {
            if (currentTooltip != null)
                currentTooltip.dismiss();
            v.findViewById(R.id.link_highlight).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.call_highlight).setVisibility(View.VISIBLE);
            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.call_highlight), R.layout.tutorial_11, context, 0, Gravity.TOP, false, false, false).build();
            currentTooltip.show();
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogTutorial(3, callback, callback1);
                }
            });


        } else if (index == 3) {
            v.findViewById(R.id.link_highlight).setVisibility(View.GONE);
            v.findViewById(R.id.save_offer_highlight).setVisibility(View.INVISIBLE);

            if (currentTooltip != null)
                currentTooltip.dismiss();

            // Step 3 marks the logo with a circle stroke background; step 4 removes it again by
            // setting a null background.
            v.findViewById(R.id.logo_highlight).setBackground(context.getResources().getDrawable(R.drawable.circle_stroke));
            v.findViewById(R.id.call_highlight).setVisibility(View.INVISIBLE);
            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.logo_highlight), R.layout.tutorial_12, context, 0, Gravity.TOP, false, false, false).build();
            currentTooltip.show();
            // Ending the flow closes the hosting dialog through the callback, then posts
            // DiscountDialogDisplayed(false, false); skip posts (false, true) instead.
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTooltip.dismiss();
                    callback.onDialogClose();
                    EventBus.getDefault().post(new DiscountDialogDisplayed(false, false));
                }
            });

        } else if (index == 4) {


            if (currentTooltip != null)
                currentTooltip.dismiss();

            v.findViewById(R.id.logo_highlight).setBackground(null);
            v.findViewById(R.id.go_highlight).setVisibility(View.VISIBLE);


            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.go_highlight), R.layout.tutorial_13, context, 0, Gravity.TOP, false, false, false).build();
            currentTooltip.show();
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTooltip.dismiss();
                    callback.onDialogClose();
                    EventBus.getDefault().post(new DiscountDialogDisplayed(false, false));
                }
            });
        }
        // For "MKD" the skip text is set to 10sp, smaller than the main flow's 11sp.
        if (lang.equals("MKD")) {
            if (currentTooltip.findViewById(R.id.skip) != null) {
                TextView skip = currentTooltip.findViewById(R.id.skip);
                skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }

        // Skip from any dialog step dismisses the bubble, closes the hosting dialog and posts the
        // event. Its clearAllHighlights call returns at once here, because dialogTutorial is
        // already true.
        if (currentTooltip != null && currentTooltip.findViewById(R.id.skip) != null) {
            currentTooltip.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    currentTooltip.dismiss();
                    callback.onDialogClose();
                    EventBus.getDefault().post(new DiscountDialogDisplayed(false, true));
                    clearAllHighlights();
                }
            });
        }


    }

    /**
     * Single-bubble filter hints over the half-open sheet. Index 0 and index 1 differ only in
     * layout, and both post FilterTutorialFinished from go. Any other index does nothing.
     */
    public void showFilterTutorial(int index) {
        if (index == 0) {
            v.findViewById(R.id.filter_overlay).setVisibility(View.INVISIBLE);
            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.half_filter_placeholder), R.layout.tutorial_15, context, 1, Gravity.TOP, false, true, false).build();
            currentTooltip.show();
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTooltip.dismiss();
                    EventBus.getDefault().post(new FilterTutorialFinished());
                }
            });

        } else if (index == 1) {
            v.findViewById(R.id.filter_overlay).setVisibility(View.INVISIBLE);
            currentTooltip = DialogUtils.displayTutorialBubble(v.findViewById(R.id.half_filter_placeholder), R.layout.tutorial_16, context, 1, Gravity.TOP, false, true, false).build();
            currentTooltip.show();
            currentTooltip.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTooltip.dismiss();
                    EventBus.getDefault().post(new FilterTutorialFinished());
                }
            });
        }

    }

    /**
     * Safe to call at any time: it acts only when a bubble exists and is on screen.
     */
    public void dismissCurrent() {

        if (currentTooltip != null && currentTooltip.isShowing())
            currentTooltip.dismiss();
    }

    /**
     * Closing dialog built fresh on each call. Because it is not cancelable, go is the only way
     * out, and go dismisses it before passing the click to goListener.
     */
    public void showLastBubble(View.OnClickListener goListener) {
        Dialog tutorialDialog = new Dialog(context);
        tutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tutorialDialog.setCancelable(false);
        tutorialDialog.setContentView(R.layout.tutorial_14);


        tutorialDialog.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialDialog.dismiss();

                // The go button view itself is forwarded, so goListener receives the dialog's
                // button as its argument.
                goListener.onClick(view);

            }
        });
        tutorialDialog.show();
    }
}
