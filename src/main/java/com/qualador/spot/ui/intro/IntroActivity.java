/*
 * Runs a first-launch walkthrough in which each button tap plays a short video clip and moves a
 * row of dot indicators. onCreate picks forward and reverse clip arrays from the "language" intent
 * extra. It then fills a view pager with button pages whose clicks all go to one shared listener,
 * which dispatches to next() or back(). Those two methods share the currentSlide index with
 * onStart and the dots: next() plays slides[currentSlide] and advances, while back() steps down
 * and plays reversedSlides at the new index. A tap after all eight forward clips have played
 * records the first start and opens LoginActivity.
 */
package com.qualador.spot.ui.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.adapter.ViewPagerFragmentAdapter;
import com.qualador.spot.ui.components.ViewPagerCustomDuration;
import com.qualador.spot.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

    @BindView(R.id.videoview)
    VideoView mVideoView;
    @BindView(R.id.viewPager)
    ViewPagerCustomDuration viewPager;
    @BindView(R.id.placeholder)
    VideoView placeholder;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the clip next() plays next, ranging from 0 to 8; it also indexes circles, whose
     * nine entries cover every value including 8, which is reached after the last forward clip.
     */
    private int currentSlide = 0;
    /**
     * One dot per position; the dot at currentSlide is drawn gray and the one just left is drawn
     * light gray.
     */
    private int[] circles = new int[]{R.id.circle1, R.id.circle2, R.id.circle3, R.id.circle4, R.id.circle5, R.id.circle6, R.id.circle7, R.id.circle8, R.id.circle9};

    /**
     * Forward clips for the chosen language. reversedSlides[i] is played by back() on returning to
     * i and undoes slides[i], which next() played when leaving i. Both arrays hold eight entries
     * in every branch of onCreate.
     */
    private int[] slides;
    private int[] reversedSlides;
    // the buttons' listener, which the fragments that the system restores take from here
    private View.OnClickListener listener;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set up here because requestWindowFeature has to be
        // called before setContentView adds content.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Full screen only when there is no display cutout (or insets are not yet known)
            if ((getWindow().getDecorView().getRootWindowInsets() != null && getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() == null)
                    || getWindow().getDecorView().getRootWindowInsets() == null) {

                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.main_gray));
        }

        // Each clicked button is disabled for 1000 ms, so a rapid second tap cannot start another
        // transition and move currentSlide again.
        listener = view -> {
            view.setEnabled(false);
            switch (view.getId()) {
                case R.id.back:
                    back();
                    break;
                case R.id.next:
                case R.id.start:
                    next();
                    break;
            }
            new Handler().postDelayed(() -> view.setEnabled(true), 1000);
        };
        // The extra must be "en", "mk" or "sq": a null value throws in the String switch, and any
        // other value leaves slides and reversedSlides null for the indexing below.
        String language = getIntent().getStringExtra("language");
        switch (language) {
            case "en":
                slides = new int[]{R.raw.slide2, R.raw.slide3, R.raw.slide4, R.raw.slide5,
                        R.raw.slide6, R.raw.slide7, R.raw.slide8, R.raw.slide9};
                reversedSlides = new int[]{R.raw.slide_2_reverse, R.raw.slide_3_reverse, R.raw.slide_4_reverse, R.raw.slide_5_reverse,
                        R.raw.slide_6_reverse, R.raw.slide_7_reverse, R.raw.slide_8_reversed, R.raw.slide_9_reverse};
                break;
            case "mk":
                slides = new int[]{R.raw.slide_2_mkd, R.raw.slide_3_mkd, R.raw.slide_4_mkd, R.raw.slide_5_mkd,
                        R.raw.slide_6_mkd, R.raw.slide_7_mkd, R.raw.slide_8_mkd, R.raw.slide_9_mkd};
                reversedSlides = new int[]{R.raw.slide_2_mkd_reverse, R.raw.slide_3_mkd_reverse, R.raw.slide_4_mkd_reverse, R.raw.slide_5_mkd_reverse,
                        R.raw.slide_6_mkd_reverse, R.raw.slide_7_mkd_reverse, R.raw.slide_8_mkd_reverse, R.raw.slide_9_mkd_reverse};
                break;
            case "sq":
                slides = new int[]{R.raw.slide_2_alb, R.raw.slide_3_alb, R.raw.slide_4_alb, R.raw.slide_5_alb,
                        R.raw.slide_6_alb, R.raw.slide_7_alb, R.raw.slide_8_alb, R.raw.slide_9_alb
                };
                reversedSlides = new int[]{R.raw.slide_2_alb_reverse, R.raw.slide_3_alb_reverse, R.raw.slide_4_alb_reverse, R.raw.slide_5_alb_reverse,
                        R.raw.slide_6_alb_reverse, R.raw.slide_7_alb_reverse, R.raw.slide_8_alb_reverse, R.raw.slide_9_alb_reverse};
                break;
        }

        // Page 0 holds the start button and page 1 the back/next pair. The label travels in
        // fragment arguments, while the listener is set directly and refetched from the activity
        // after recreation.
        fragmentList.add(SingleButtonFragment.newInstance(listener, getResources().getString(R.string.start)));
        fragmentList.add(DoubleButtonFragment.newInstance(listener));
        fragmentList.add(SingleButtonFragment.newInstance(listener, getResources().getString(R.string.go)));

        setContentView(R.layout.activity_intro);
        unbinder = ButterKnife.bind(this);
        viewPager.setHorizontalScrollBarEnabled(false);
        viewPager.setEnabled(false);
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList));

        // Loads the first forward clip into the placeholder and seeks to 50 ms, so a frame of it
        // is on screen before any tap.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + slides[0]);
        placeholder.setVideoURI(uri);
        placeholder.seekTo(50);
    }

    private void next() {
        // While clips remain (currentSlide 0 to 7), a tap plays slides[currentSlide]; at 8 the
        // walkthrough ends.
        if (currentSlide < slides.length) {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + slides[currentSlide]);
            switch (currentSlide) {
                // Leaving the start page: after 200 ms the pager animates to page 1, where back
                // and next appear.
                case 0:
                    viewPager.setScrollDurationFactor(3.5);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1, true);
                        }
                    }, 200);
                    break;
                // Before the eighth and last forward clip the next button is relabeled, because
                // the following tap, at currentSlide 8, takes the else branch.
                case 7:
                    Button go = viewPager.findViewById(R.id.next);
                    go.setText(getResources().getString(R.string.go));
                    break;
            }
            // The post-increment paints the old dot light and the new one gray. For example, at 2,
            // dot 2 turns light, currentSlide becomes 3 and dot 3 turns gray, while uri already
            // holds slides[2].
            findViewById(circles[currentSlide++]).setBackground(getResources().getDrawable(R.drawable.circle_light_gray));
            findViewById(circles[currentSlide]).setBackground(getResources().getDrawable(R.drawable.circle_gray));
            mVideoView.setVideoURI(uri);
            mVideoView.start();
        } else {
            PreferencesManager.getInstance(this).setFirstAppStart();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }


    /**
     * The back button exists only on page 1, so currentSlide is normally at least 1 here. Stepping
     * from 3 to 2, for example, plays reversedSlides[2], the reverse of slides[2].
     */
    private void back() {
        viewPager.setScrollDurationFactor(3.6);
        if (currentSlide > 0)
            currentSlide--;
        // Returning to 0 delays the pager's move to the start page and the dot swap by 1850 ms,
        // while the reverse clip starts at once. The null check covers the activity being
        // destroyed first, since unbinding clears viewPager.
        if (currentSlide == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null)
                        viewPager.setCurrentItem(0, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(circles[currentSlide + 1]).setBackground(getResources().getDrawable(R.drawable.circle_light_gray));
                            findViewById(circles[currentSlide]).setBackground(getResources().getDrawable(R.drawable.circle_gray));
                        }
                    });
                }
            }, 1850);
        } else {
            findViewById(circles[currentSlide + 1]).setBackground(getResources().getDrawable(R.drawable.circle_light_gray));
            findViewById(circles[currentSlide]).setBackground(getResources().getDrawable(R.drawable.circle_gray));
        }
        // After the decrement currentSlide is below slides.length, so this restores the "next"
        // label that next() replaced with "go" at index 7.
        if (currentSlide != slides.length) {
            Button next = viewPager.findViewById(R.id.next);
            next.setText(getResources().getString(R.string.next));
        }

        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + reversedSlides[currentSlide]);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // currentSlide is 8 after the last forward clip, one past the end of slides, so it is
        // clamped to 7 to show that clip's frame again on return.
        int slide = Math.min(currentSlide, slides.length - 1);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + slides[slide]);
        mVideoView.setVideoURI(uri);
        mVideoView.seekTo(50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound view fields, which the delayed runnable in back() checks before
        // moving the pager.
        mVideoView = null;
        unbinder.unbind();
    }

    /**
     * Page 1: the back and next buttons, both wired to the activity's listener, which tells them
     * apart by view id.
     */
    public static class DoubleButtonFragment extends Fragment {
        private View.OnClickListener listener;
        public Button back;
        public Button next;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.double_button_fragment, container, false);
            // listener is null when the system recreated this fragment through its no-argument
            // constructor instead of newInstance.
            if (listener == null) {
                listener = ((IntroActivity) getActivity()).listener;
            }
            back = rootView.findViewById(R.id.back);
            next = rootView.findViewById(R.id.next);
            back.setOnClickListener(listener);
            next.setOnClickListener(listener);
            return rootView;
        }

        public static DoubleButtonFragment newInstance(View.OnClickListener listener) {
            DoubleButtonFragment fragment = new DoubleButtonFragment();
            fragment.listener = listener;
            return fragment;
        }
    }

    /**
     * A page with one button whose label is passed in; onCreate builds it with the start and go
     * labels.
     */
    public static class SingleButtonFragment extends Fragment {
        public Button start;
        private View.OnClickListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.single_button_fragment, container, false);
            // As in DoubleButtonFragment, a recreated fragment has no listener and takes the
            // activity's.
            if (listener == null) {
                listener = ((IntroActivity) getActivity()).listener;
            }
            start = rootView.findViewById(R.id.start);
            start.setOnClickListener(listener);
            // The label is read from arguments rather than a field because arguments survive
            // fragment recreation.
            start.setText(getArguments().getString("text"));
            return rootView;
        }

        public static SingleButtonFragment newInstance(View.OnClickListener listener, String text) {
            SingleButtonFragment fragment = new SingleButtonFragment();
            Bundle arguments = new Bundle();
            arguments.putString("text", text);
            fragment.setArguments(arguments);
            fragment.listener = listener;
            return fragment;
        }
    }
}
