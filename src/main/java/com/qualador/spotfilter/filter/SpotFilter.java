/*
 * Builds a bottom-sheet filter panel on a CoordinatorLayout. Construction inflates the sheet and
 * paging dots and wires the header buttons. setItems must be called next: it creates the adapter,
 * sheet callbacks, paged grid and button animations, which most other methods then use. Grid taps
 * reach itemClicked, which either toggles an item's notification bell in edit mode or asks the
 * listener whether to select the item, keeping one selected item and its position in step. Sheet
 * states and slide offsets drive the header, dots and accent lines, and rearranging reorders the
 * shared item list while the stored selected position shifts to follow.
 */
package com.qualador.spotfilter.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.qualador.spotfilter.R;
import com.qualador.spotfilter.filter.adapter.FilterAdapter;
import com.qualador.spotfilter.filter.animations.RowAnimator;
import com.qualador.spotfilter.filter.behavior.CustomBottomSheetBehavior;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.qualador.spotfilter.filter.dynamic_grid.DynamicGridViewPager;
import com.qualador.spotfilter.filter.dynamic_grid.IBottomSheetFilter;
import com.qualador.spotfilter.filter.exception.GridSizeException;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

/**
 * Acts as the EditingInterface handed to the grid, so the grid reports edit-mode changes back
 * through onStartEditing and can query isEditing.
 */
public class SpotFilter extends CoordinatorLayout implements EditingInterface {

    private DynamicGridViewPager dynamicGridViewPager;
    /**
     * The same list object passed to setItems; the rearrange listener reorders it in place, so the
     * caller's list sees the new order.
     */
    private List<IFilterItem> items;
    /**
     * Index of the selected item in items, or -1 when nothing is selected; kept in step with
     * selectedItem and shifted when the grid rearranges items.
     */
    private int selectedPosition = -1;
    private FilterAdapter adapter;
    private RelativeLayout rlBottomSheet;
    private RelativeLayout sheet;
    private TextView filters;
    private  RelativeLayout headerContainer;
    private IFilterItem selectedItem;
    /**
     * Language handed to the adapter; a value set before setItems is used when the adapter is
     * built.
     */
    private String language = "ENG";
    private  RelativeLayout pagingCircles;
    private CustomBottomSheetBehavior bottomSheetBehavior;
    private ImageView doneButton;
    /**
     * Ids of the four paging dots; an index into this array matches a grid page number.
     */
    private int[] circles = {R.id.circle1, R.id.circle2, R.id.circle3, R.id.circle4};
    private  View topLine;
    private  View bottomLine;
    private  View topLineAccent;
    private  View bottomLineAccent;
    /**
     * When true, itemClicked ignores every position except 0.
     */
    private boolean onlyFirst = false;
    /**
     * When false, itemClicked ignores all clicks, both selections and bell toggles.
     */
    private boolean itemsEnabled = true;
    private boolean isLoggedIn = false;
    private View.OnClickListener refreshListener;
    /**
     * oa1 shrinks the done button's vertical scale to zero and oa2 grows it back; both are created
     * by initAnimations during setItems.
     */
    private ObjectAnimator oa1;
    private ObjectAnimator oa2;
    private IFilterListener callback;

    /**
     * Stores the flag read by the filters-label handler and, once setItems has built the grid,
     * also passes it on as the grid's editing permission.
     */
    public void setLoggedIn(boolean loggedIn) {
        if(dynamicGridViewPager != null)
            dynamicGridViewPager.setAllowEditing(loggedIn);
        isLoggedIn = loggedIn;
    }

    /**
     * The adapter is created in setItems, so this needs setItems to have run.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Before setItems only the field changes; after it, the adapter gets the new language and
     * redraws.
     */
    public void setLanguage(String language) {
        this.language = language;
        if(adapter != null) {
            adapter.setLanguage(language);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forces the collapsed state; the state callback then ends editing and hides the header and
     * dots.
     */
    public void closeFilter() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Delegates to goToNextState with false; which state follows is decided by the behavior.
     */
    public void openFilter() {
        bottomSheetBehavior.goToNextState(false);
    }

    /**
     * Clears the selection locally without the listener's refresh callback, unlike the refresh
     * button.
     */
    public void resetFiltersWithoutRefresh() {
        deselectItems();
    }

    public void spotsClicked() {
        openFilter();
    }

    /**
     * Maps a grid child view back to its adapter position, then goes through itemClicked like a
     * grid tap.
     */
    public void onItemClicked(View view, boolean clickedByUser) {
        itemClicked(dynamicGridViewPager.getPositionForView(view), clickedByUser);
    }

    /**
     * All three constructors build the same view tree via initView; items still have to be
     * supplied with setItems.
     */
    public SpotFilter(@NonNull Context context) {
        super(context);
        initView();
    }

    public SpotFilter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpotFilter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Attaches the sheet and paging dots, installs the sheet behavior, looks up header views and
     * wires the edit, done and refresh buttons. The grid and adapter are not created here, so
     * these click handlers need setItems to have run before they fire.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View shade = inflater.inflate(R.layout.shade, this, false);

        View bottomSheet = inflater.inflate(R.layout.bottom_sheet, this, false);

        // Children are added before the findViewById lookups below, which search this layout's
        // tree.
        addView(bottomSheet);

        View pagingCircles = inflater.inflate(R.layout.paging_circles, this, false);

        addView(pagingCircles);


        CoordinatorLayout.LayoutParams mlp = (CoordinatorLayout.LayoutParams) shade.getLayoutParams();

        mlp.setAnchorId(R.id.bottom_sheet);

        rlBottomSheet = (RelativeLayout) bottomSheet.findViewById(R.id.bottom_sheet);
        sheet = (RelativeLayout) bottomSheet.findViewById(R.id.sheet);

        filters = (TextView) bottomSheet.findViewById(R.id.filters);

        // The label does nothing while collapsed; otherwise the listener hears every tap with the
        // login flag, but editing starts and the label hides only for a logged-in user.
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    if(callback != null) {
                        callback.onEditClicked(isLoggedIn);
                    }
                    if (isLoggedIn) {
                        dynamicGridViewPager.startEditing();
                        filters.setVisibility(GONE);
                    }
                }
            }
        });


        // The behavior is set through the sheet's CoordinatorLayout params so the parent drives
        // it; initBottomSheet later reads it back from this view.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rlBottomSheet.getLayoutParams();
        CustomBottomSheetBehavior layoutBehavior = new CustomBottomSheetBehavior();
        // Peek height is 70 dp converted with the system density; for example a density of 2.0
        // gives a 140 px collapsed strip.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        layoutBehavior.setPeekHeight((int) (70 * scale));
        // Not hideable, so the collapsed state is the lowest the sheet rests in.
        layoutBehavior.setHideable(false);
        layoutBehavior.setFitToContents(false);
        layoutParams.setBehavior(layoutBehavior);
        rlBottomSheet.requestLayout();

        topLine = findViewById(R.id.line_top);
        bottomLine = findViewById(R.id.line_bottom);
        topLineAccent = findViewById(R.id.line_top_accent);
        bottomLineAccent = findViewById(R.id.line_bottom_accent);

        this.pagingCircles = (RelativeLayout)findViewById(R.id.pagingCircles);

        this.headerContainer = (RelativeLayout) findViewById(R.id.header_container);

        doneButton = (ImageView) findViewById(R.id.done);

        // Done notifies the listener first, then leaves edit mode; stopEditing does nothing if the
        // grid is not editing.
        doneButton.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if(callback != null) {
                                                  callback.onFinishEditing();
                                              }

                                              stopEditing();

                                          }
                                      }
        );

        // Refresh acts only when a listener is set: it clears the selection, swaps the button
        // image through the scale animation, then reports the refresh. The animation comes from
        // setItems.
        refreshListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    deselectItems();
                    animateButton(R.drawable.refresh, (ImageView) v);
                    callback.onRefreshClicked();
                }
            }
        };
        findViewById(R.id.refresh).setOnClickListener(refreshListener);

    }


    /**
     * Clears the clicked flag on each adapter item that has it and redraws just those cells, then
     * forgets the selection. Uses the adapter, so it needs setItems first.
     */
    private void deselectItems() {
        for(int i = 0; i < adapter.getItems().size(); i++) {
            if(adapter.getItems().get(i).isClicked() == true) {
                adapter.getItems().get(i).setClicked(false);
                dynamicGridViewPager.itemChanged(i);
            }
        }
        selectedItem = null;
        selectedPosition = -1;
    }



    /**
     * Each animation lasts 50 ms; animateButton chains them so the image swap falls between the
     * shrink and the regrow.
     */
    private void initAnimations() {
        oa1 = ObjectAnimator.ofFloat(doneButton, "scaleY", 1f, 0f);
        oa2 = ObjectAnimator.ofFloat(doneButton, "scaleY", 0f, 1f);

        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());

        oa1.setDuration(50);
        oa2.setDuration(50);
    }

    /**
     * Ignored when items are disabled, when position is past the end of items, or when only the
     * first item is enabled and position is not 0. In edit mode a click flips the item's notify
     * flag and bell icon instead of selecting. Otherwise the listener decides: only when
     * onItemClicked returns true is the old selection cleared and this item selected; with no
     * listener nothing is selected.
     */
    public void itemClicked(int position, boolean clickedByUser) {
        if(itemsEnabled) {
            if (position < items.size() && (onlyFirst == false || position == 0)) {
                IFilterItem item = items.get(position);

                if(dynamicGridViewPager.isEditMode()) {
                    item.setShouldNotify(!item.shouldNotify());
                    dynamicGridViewPager.setBellStatus(position, item.shouldNotify());
                    if(callback != null) {
                        callback.onNotificationBellClicked(item, item.shouldNotify());
                    }
                } else {
                    if(callback != null && callback.onItemClicked(item, position, clickedByUser)) {
                        // Reference comparison: clicking the already selected item skips the clear
                        // and just marks it clicked again.
                        if (selectedItem != null && selectedItem != item) {
                            selectedItem.setClicked(false);
                            dynamicGridViewPager.itemChanged(selectedPosition);

                        }

                        // Position and item are updated together so rearranging and adjustColors
                        // can find the selected cell.
                        selectedPosition = position;
                        selectedItem = item;
                        item.setClicked(true);

                        dynamicGridViewPager.itemChanged(position);
                    }

                }

            }
        }
    }

    /**
     * Binds the grid to the adapter from setItems, fixes its column count at COL_NUM_MAX and
     * registers page, click and rearrange listeners. It then tells the grid the sheet starts
     * collapsed and registers this view as its editing interface.
     */
    private void initDynamicGridView() {

        dynamicGridViewPager = (DynamicGridViewPager) findViewById(R.id.draggable);
        dynamicGridViewPager.setAdapter(adapter);

        dynamicGridViewPager.setRowAnimator(new RowAnimator(dynamicGridViewPager));

        dynamicGridViewPager.setColCount(IBottomSheetFilter.COL_NUM_MAX);

        dynamicGridViewPager.setOnPageChangeListener(new DynamicGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Highlights the dot whose index equals the selected page and dims the rest,
                // tinting by night mode; a page at or past the dot count highlights none.
                for(int i = 0; i < circles.length; i++) {
                    if(i == position) {

                        findViewById(circles[i]).setVisibility(View.VISIBLE);
                        findViewById(circles[i]).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
                        if( AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                            ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                        else
                            ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                    } else {
                        findViewById(circles[i]).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_inactive));
                        if( AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                            ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.navigation_inactive)));
                        else
                            ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.lightGray)));
                    }

                    // The fourth dot is hidden on every page change, whichever page is selected.
                    if(i == 3) {
                        findViewById(circles[i]).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dynamicGridViewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                itemClicked(position, true);
            }
        });

        // Moves the item within items and shifts selectedPosition to match. Example: moving 1 to 4
        // with selection at 3 shifts entries 2 to 4 down one, so the selection becomes 2; moving 4
        // to 1 with selection at 2 makes it 3.
        dynamicGridViewPager.setOnRearrangeListener(new DynamicGridViewPager.OnRearrangeListener() {
            @Override
            public void onRearrange(int oldPosition, int newPosition) {
                IFilterItem item = items.get(oldPosition);
                items.remove(item);
                items.add(newPosition, item);
                // If the moved item was the selected one, the selection follows it to newPosition.
                if(selectedPosition == oldPosition) {
                    selectedItem = item;
                    selectedPosition = newPosition;
                } else if(selectedPosition > oldPosition && selectedPosition <= newPosition) {
                    selectedPosition--;
                } else if(selectedPosition < oldPosition && selectedPosition >= newPosition) {
                    selectedPosition++;
                }

                if(callback != null) {
                    callback.onItemPositionChanged(item, oldPosition, newPosition);
                }

            }
        });
        // The grid starts in its collapsed layout, matching the sheet's initial state.
        dynamicGridViewPager.bottomSheetStateChanged(BottomSheetBehavior.STATE_COLLAPSED);
        dynamicGridViewPager.setEditingInterface(this);
    }



    /**
     * The callbacks use dynamicGridViewPager when they fire; setItems sets it right after this
     * call through initDynamicGridView.
     */
    private void initBottomSheet() {

        bottomSheetBehavior = CustomBottomSheetBehavior.from(rlBottomSheet);

        bottomSheetBehavior.addBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Both open states reset the grid to COL_NUM_MAX columns at full scale before the
                // new state is forwarded.
                if(newState == BottomSheetBehavior.STATE_EXPANDED || newState ==
                        BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    dynamicGridViewPager.onColumnNumberChanging(IBottomSheetFilter.COL_NUM_MAX, 1.0f);
                }

                dynamicGridViewPager.bottomSheetStateChanged(newState);

                // Half expanded: dots, header and lower accent fully shown, upper accent hidden,
                // refresh padding 45 px, and the first of three dots highlighted with the fourth
                // hidden.
                if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {

                    pagingCircles.setVisibility(VISIBLE);
                    pagingCircles.setAlpha(1);
                    headerContainer.setAlpha(1);
                    bottomLineAccent.setAlpha(1);
                    topLineAccent.setAlpha(0);

                    // Layout-param heights are pixels, so this value is not scaled by density.
                    int height = 45;
                    (findViewById(R.id.refresh_padding)).getLayoutParams().height = height;
                    findViewById(R.id.refresh_padding).requestLayout();

                    findViewById(R.id.circle1).setVisibility(VISIBLE);
                    findViewById(R.id.circle2).setVisibility(VISIBLE);
                    findViewById(R.id.circle3).setVisibility(VISIBLE);

                    for(int i = 0; i < circles.length - 1; i++) {
                        if(i == 0) {
                            findViewById(circles[i]).setVisibility(View.VISIBLE);
                            findViewById(circles[i]).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
                            if( AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                                ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                            else
                                ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                        } else {
                            findViewById(circles[i]).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_inactive));
                            if( AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
                                ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.navigation_inactive)));
                            else
                                ViewCompat.setBackgroundTintList(findViewById(circles[i]), ColorStateList.valueOf(getResources().getColor(R.color.lightGray)));
                        }
                    }

                    findViewById(circles[3]).setVisibility(View.GONE);


                } else if(newState == BottomSheetBehavior.STATE_EXPANDED) {

                    // Expanded: both accents shown, padding 60 px, and dots three and four hidden,
                    // leaving two.
                    pagingCircles.setVisibility(VISIBLE);
                    pagingCircles.setAlpha(1);
                    headerContainer.setAlpha(1);
                    int height = 60;
                    (findViewById(R.id.refresh_padding)).getLayoutParams().height = height;
                    findViewById(R.id.refresh_padding).requestLayout();

                    bottomLineAccent.setAlpha(1);
                    findViewById(R.id.circle3).setVisibility(View.GONE);
                    findViewById(R.id.circle4).setVisibility(View.GONE);
                    topLineAccent.setAlpha(1);

                } else if(newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing always ends editing and hides the first two dots, the header, the
                    // dot row and both accent lines.
                    stopEditing();
                    findViewById(R.id.circle1).setVisibility(View.GONE);
                    findViewById(R.id.circle2).setVisibility(View.GONE);
                    headerContainer.setAlpha(0);
                    pagingCircles.setAlpha(0);
                    topLineAccent.setAlpha(0);
                    bottomLineAccent.setAlpha(0);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Dots fade in between offsets 0.1 and 0.3: at 0.2 alpha is (0.2 − 0.1) × 3.3 =
                // 0.33, nearing 0.66 close to 0.3, and it becomes 1 above 0.3.
                dynamicGridViewPager.bottomSheetSlided(slideOffset);

                if(slideOffset > 0.1 && slideOffset < 0.3) {
                    double a = (slideOffset - 0.1);
                    double b = a * 3.3;
                    pagingCircles.setAlpha((float) b);
                } else if(slideOffset > 0.3) {
                    pagingCircles.setAlpha(1);
                } else if(slideOffset < 0.1) {
                    pagingCircles.setAlpha(0);
                }

                // Below 0.3 the refresh padding follows the offset as 200 × offset px, e.g. 40 px
                // at 0.2; above that it keeps its last value until a state change sets 45 or 60.
                if(slideOffset < 0.3) {
                    int height = (int) (200 * slideOffset);
                    (findViewById(R.id.refresh_padding)).getLayoutParams().height = height;
                    findViewById(R.id.refresh_padding).requestLayout();
                }

                // Header alpha is (offset − 0.15) × 3.3, so it appears at about 0.17 when crossing
                // 0.2 and reaches 1 near 0.45.
                if(slideOffset > 0.2) {
                    headerContainer.setAlpha((float)((slideOffset - 0.15) * 3.3));
                } else {
                    headerContainer.setAlpha(0);
                }

                // Any slide past a tiny offset returns the grid to its first page with smooth
                // scrolling.
                if(slideOffset > 0.001) {
                    dynamicGridViewPager.setCurrentItem(0, true);
                }

                // The lower accent fades in over the first half as 2 × offset and the upper one
                // over the second half, e.g. an offset of 0.75 gives it 0.5.
                if(slideOffset < 0.5) {
                    bottomLineAccent.setAlpha(slideOffset * 2);
                }

                if(slideOffset > 0.5) {
                    topLineAccent.setAlpha((float)((slideOffset - 0.5) * 2));
                }

            }
        });


    }


    /**
     * Only acts in edit mode: ends editing in the grid, lets the sheet move again and refills the
     * adapter from items so it shows the current order.
     */
    private void stopEditing() {
        if(isEditing()) {
            dynamicGridViewPager.stopEditing();
            bottomSheetBehavior.canMove = true;
            rlBottomSheet.setEnabled(true);
            adapter.removeAll();
            adapter.add(items);
        }
    }

    /**
     * False until setItems has created the grid.
     */
    @Override
        public boolean isEditing() {
        if(dynamicGridViewPager != null)
            return dynamicGridViewPager.isEditMode();
        return false;
    }


    /**
     * Called back by the grid when edit mode changes: bells are redrawn for the new mode and the
     * done button and filters label swap visibility; the listener hears only the start.
     */
    @Override
    public void onStartEditing(boolean startEditing) {
        dynamicGridViewPager.invalidateBells(startEditing);
        if(startEditing) {
            if(callback != null) {
                callback.onStartEditing();
            }
            doneButton.setVisibility(VISIBLE);
            filters.setVisibility(GONE);
        }
        else
        {
            doneButton.setVisibility(GONE);
            filters.setVisibility(VISIBLE);
        }

    }

    /**
     * Replaces oa1's listeners before each run so repeated taps do not stack them; when the shrink
     * ends the image is set and the regrow starts. Needs initAnimations from setItems.
     */
    private void animateButton(final int id, final ImageView refreshButton) {

        oa1.setStartDelay(0);
        oa1.removeAllListeners();
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshButton.setImageResource(id);
                oa2.start();
            }
        });
        oa1.start();
    }

    /**
     * Throws GridSizeException for lists shorter than COL_NUM_MAX before any field changes.
     * Otherwise stores the list, takes the selection from it, builds the adapter, then the sheet
     * callbacks, the grid and the animations in that order.
     */
    public void setItems(List<IFilterItem> items) throws GridSizeException {
        if( items.size() < IBottomSheetFilter.COL_NUM_MAX) {
                throw new GridSizeException();
        }
        this.items = items;

        for(int i = 0; i < items.size(); i++) {
            // Null entries are skipped; if several items are clicked, the last one becomes the
            // selection.
            if (items.get(i) != null && items.get(i).isClicked()) {
                selectedItem = items.get(i);
                selectedPosition = i;
            }
        }

        adapter =  new FilterAdapter(getContext(), items, items.size(), language, this);


        initBottomSheet();
        initDynamicGridView();
        initAnimations();
    }

    public List<IFilterItem> getItems() {
        return items;
    }

    public void setFilterListener(IFilterListener callback) {
        this.callback = callback;
    }

    /**
     * Returns whether the press was consumed: false before setItems, true after leaving edit mode,
     * otherwise whatever goToNextState(true) reports.
     */
    public boolean onBackPressed() {

        if(dynamicGridViewPager == null)
            return false;


        if(dynamicGridViewPager.isEditMode()) {
            stopEditing();


            return true;
        }

        return bottomSheetBehavior.goToNextState(true);
    }

    /**
     * Repaints the sheet, lines, label and done tint for shared or plain colors, redraws the
     * selected cell, then resets the dots so only the current page's dot uses the active drawable.
     */
    public void adjustColors(boolean useSharedColors) {

        if(useSharedColors) {

            sheet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            bottomLine.setBackgroundColor(getResources().getColor(R.color.lightGray));
            topLine.setBackgroundColor(getResources().getColor(R.color.lightGray));
            bottomLineAccent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            topLineAccent.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            filters.setTextColor(getResources().getColor(R.color.colorAccent));
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));

        } else {

            sheet.setBackgroundColor(getResources().getColor(R.color.white));
            bottomLine.setBackgroundColor(getResources().getColor(R.color.lightGray));
            topLine.setBackgroundColor(getResources().getColor(R.color.lightGray));
            bottomLineAccent.setBackgroundColor(getResources().getColor(R.color.black));
            topLineAccent.setBackgroundColor(getResources().getColor(R.color.black));
            filters.setTextColor(getResources().getColor(R.color.black));
            ImageViewCompat.setImageTintList(doneButton, ColorStateList.valueOf(getResources().getColor(R.color.black)));

        }


        if(selectedPosition != -1)
            dynamicGridViewPager.itemChanged(selectedPosition);

        for(int i = 0; i < circles.length; i++) {
            findViewById(circles[i]).setBackground(getResources().getDrawable(R.drawable.circle_inactive));
        }

        // Keeps the page index inside the dots array.
        if(dynamicGridViewPager != null && circles.length > dynamicGridViewPager.getCurrentItem())
            findViewById(circles[dynamicGridViewPager.getCurrentItem()]).setBackground(getResources().getDrawable(R.drawable.circle));
    }

    public CustomBottomSheetBehavior getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    /**
     * Read by itemClicked on the next click; the current selection is kept.
     */
    public void setOnlyFirstItemEnabled(boolean enable) {
        this.onlyFirst = enable;
    }

    public void enableFilters(boolean enable) {
        this.itemsEnabled = enable;
    }

    /**
     * Unmarks the selected item but keeps it as selectedItem, so activateFilter can mark it again.
     */
    public void deactivateFilter() {
        if(selectedItem != null)
            selectedItem.setClicked(false);

        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is used unchecked here, so setItems must have run.
     */
    public void activateFilter() {
        if(selectedItem != null)
            selectedItem.setClicked(true);

        adapter.notifyDataSetChanged();
    }

}
