/*
 * Shows a full-screen loading overlay on top of an activity while a CMS start interstitial is
 * prepared, then fades it out and removes it. showLoading builds the overlay (a background image
 * plus a horizontal progress bar) and starts a countdown that fills the bar. Whichever comes first
 * of the countdown ending or one of the two public interstitial callbacks calls hideLoading.
 * hideLoading runs the bar to its maximum, may show the interstitial, then fades the overlay;
 * clearAll removes it and resets state. The isShowing and isHiding flags keep one overlay up at a
 * time and let only one hide sequence run.
 */
package com.obmeto.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmeto.R;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

/**
 * Lazily created singleton, so the overlay views, the activity reference and both flags are shared
 * by every caller; each new showLoading overwrites the stored activity and views.
 */
public class LoadingManager {

    private final String TAG = "loading_manager_tag";
    private static LoadingManager mLoadingManagerInstance;
    private String cmsStartInterstitialActionID;

    private RelativeLayout loadingContainerR;
    private ImageView loadingBackGroundPreview;
    private Bitmap bmp;

    private ViewGroup activityRootView;
    private Activity activity;
    private ProgressBar progressBar;
    /**
     * Elapsed milliseconds the bar shows, counted as ticks times loadingTick rather than read from
     * the timer.
     */
    private int pStatus = 0;
    /**
     * Length in milliseconds of the countdown; it also becomes the progress bar's maximum, so
     * progress is measured in milliseconds.
     */
    private int loadingDuration = 7000;
    private int loadingTick = 20;
    private CountDownTimer loadingTimer;
    /**
     * isShowing is true from overlay creation until clearAll; isHiding is true from the start of
     * hideLoading until clearAll, and blocks any second hide.
     */
    private boolean isHiding = false;
    private boolean isShowing = false;

    private boolean isShowLoadingAfterCMSRestartEnabled = false;

    private LoadingManager() {
        isHiding = false;
        isShowing = false;
        isShowLoadingAfterCMSRestartEnabled = false;
    }

    public static LoadingManager getInstance() {
        if (mLoadingManagerInstance == null) {
            mLoadingManagerInstance = new LoadingManager();
        }
        return (mLoadingManagerInstance);
    }

    /**
     * Shows the overlay only when the caller enables it; the flag is stored even when false.
     */
    public void cmsStarted(Activity activity, String cmsStartInterstitialActionID, boolean isShowLoadingAfterCMSRestartEnabled) {
        this.isShowLoadingAfterCMSRestartEnabled = isShowLoadingAfterCMSRestartEnabled;
        if (this.isShowLoadingAfterCMSRestartEnabled) {
            showLoading(activity, cmsStartInterstitialActionID);
        }
    }

    /**
     * Unlike cmsStarted, always tries to show the overlay, subject to the network and isShowing
     * checks in showLoading.
     */
    public void onCreate(Activity activity, String cmsStartInterstitialActionID) {
        showLoading(activity, cmsStartInterstitialActionID);
    }

    //Put Loading view above app
    private void showLoading(Activity activity, String cmsStartInterstitialActionID) {
        // Activity and action ID are stored even when no overlay is built, so a later hide uses
        // the most recent values.
        this.activity = activity;
        this.cmsStartInterstitialActionID = cmsStartInterstitialActionID;
        // No overlay without a network connection; a second call while one is showing does
        // nothing.
        if (CMSHelperFunctions.isNetworkAvailable(activity) && !isShowing) {

            isShowing = true;

            // Must run before dipToPixels and loadResourceToImageView, which read the scale and
            // the static WIDTH and HEIGHT it sets.
            getScreenSizeInInches(activity);

            loadingContainerR = new RelativeLayout(activity);
            loadingContainerR.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // setOnClickListener marks a view clickable even with a null listener, so the overlay
            // consumes taps instead of passing them to the views beneath.
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setOnTouchListener(null);
            // The tag lets clearAll check the overlay is still attached before removing it.
            loadingContainerR.setTag(TAG);

            loadingBackGroundPreview = new ImageView(activity);
            RelativeLayout.LayoutParams loadingBackGroundPreviewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingBackGroundPreview.setLayoutParams(loadingBackGroundPreviewLayoutParams);
            loadingBackGroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingBackGroundPreview.setOnClickListener(null);
            loadingBackGroundPreview.setOnTouchListener(null);

            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

            // Scaled by the screen-size factor: on a 5-inch phone with density 2 the scale is 1,
            // so 30 dp gives 60 px.
            int marginBottom = dipToPixels(activity, 30);
            RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressBarLayoutParams.setMargins(0, 0, 0, marginBottom);
            progressBar.setLayoutParams(progressBarLayoutParams);

            int paddingLeftAndRight = dipToPixels(activity, 20);
            progressBar.setPadding(paddingLeftAndRight, 0, paddingLeftAndRight, 0);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
            progressBar.setOnClickListener(null);
            progressBar.setOnTouchListener(null);

            loadingContainerR.addView(loadingBackGroundPreview);
            loadingContainerR.addView(progressBar);

            // The overlay goes into the first child of the content frame, the activity's own root
            // layout; added last, it is drawn above the existing children.
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            activityRootView.addView(loadingContainerR);

            // Posted because getHeight() is 0 until the bar has been laid out. The bar is then
            // pinned marginBottom above the bottom of the overlay.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setY(loadingContainerR.getHeight() - progressBar.getHeight() - marginBottom);
                }
            });

            // Notifies the CMS library that loading began; the matching loadingHidden call comes
            // from hideLoading, or from the branch below when there is no network.
            CMSMain.loadingStarted();
            if (loadingBackGroundPreview != null) {
                // The background image falls back in order: a loading_splash drawable, then
                // android_v, then plain black.
                if (activity != null && (activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0)) {
                    loadResourceToImageView("loading_splash");
                } else if (activity != null && (activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0)) {
                    loadResourceToImageView("android_v");
                } else {
                    //Default application color
                    loadingBackGroundPreview.setBackgroundColor(Color.BLACK);
                }
            }
            startAnimationOfProgress();

        } else if (!CMSHelperFunctions.isNetworkAvailable(activity)) {
            CMSMain.loadingHidden();
        }
    }

    private void loadResourceToImageView(String imageName) {
        float scl;
        // decodeResource returns null when the resource cannot be decoded, which takes the black
        // fallback below.
        bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName()));
        if (bmp != null) {
            // WIDTH and HEIGHT are floats, so this is float division; taking the larger ratio
            // makes the bitmap cover the screen. Example: screen 1080x1920, image 540x1280 gives
            // ratios 2 and 1.5, so it is scaled by 2 to 1080x2560.
            float scale1 = (WIDTH / bmp.getWidth());
            float scale2 = (HEIGHT / bmp.getHeight());
            scl = Math.max(scale1, scale2);
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scl), (int) (bmp.getHeight() * scl), true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            //Default application color
            loadingBackGroundPreview.setBackgroundColor(Color.BLACK);
        }
    }

    private void startAnimationOfProgress() {
        if (progressBar != null && loadingContainerR != null) {
            // Replaces the maximum of 100 set in showLoading so progress can be set in
            // milliseconds.
            progressBar.setMax(loadingDuration);
            pStatus = 0; //Reset counter
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 7000 ms and 20 ms ticks the bar gets at most 350 steps; the check keeps
                    // progress from going past the maximum.
                    pStatus = pStatus + loadingTick;
                    if (pStatus <= loadingDuration) {
                        if (progressBar != null) {
                            progressBar.setProgress(pStatus);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The timeout path hides as if no interstitial were available, unless a
                    // callback already began hiding.
                    if (!isHiding) {
                        hideLoading(false);
                    }
                }
            }.start();
        }
    }

    /**
     * Called when the start interstitial is ready: the overlay closes and the interstitial is
     * shown before the fade.
     */
    public void startInterstitialAvaiableForActionID() {
        hideLoading(true);
    }

    /**
     * Called when no start interstitial is available: the overlay closes without showing one.
     */
    public void startInterstitialUnavaiableForActionID() {
        hideLoading(false);
    }

    private void hideLoading(final boolean isInterstitialLoaded) {
        // Ignores calls before an overlay exists and while a hide sequence is already running.
        if (!isHiding && isShowing) {
            isHiding = true;
            // Cancelled so the countdown's onFinish cannot start another hide.
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }

            if (progressBar != null) {
                int progress = progressBar.getProgress();
                // Runs the bar from its current value to the maximum over 300 ms, so it always
                // visibly completes before the overlay goes.
                final ValueAnimator animator = ValueAnimator.ofInt(progress, progressBar.getMax());
                animator.setDuration(300);
                animator.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Listeners are dropped once this animator finishes, so it does no further
                        // work.
                        animator.removeAllListeners();
                        // With an interstitial, the overlay stays for another 500 ms after the
                        // show request before it starts fading.
                        if (isInterstitialLoaded) {
                            //Launch interstitial with action ID
                            CMSMain.showStartInterstitialForActionID(activity, cmsStartInterstitialActionID);
                            new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    animateLoadingContainer();
                                }
                            }.start();
                        } else {
                            animateLoadingContainer();
                        }
                        // Runs as soon as the fade or the 500 ms wait is started, before the
                        // overlay is removed.
                        CMSMain.loadingHidden();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(animatedValue);
                    }
                });
                animator.start();
            } else {
                animateLoadingContainer();
            }
        }
    }

    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            // A 300 ms linear fade to transparent; the overlay is removed only when the fade ends
            // or is cancelled.
            loadingContainerR.animate().alpha(0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view's property animator keeps its listener, so it is cleared here to
                    // stop this listener firing on later animations of the same view.
                    loadingContainerR.animate().setListener(null);
                    clearAll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Hides the overlay, recycles the scaled background bitmap and resets both flags so a later
     * showLoading can build a new overlay.
     */
    private void clearAll() {
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }

        // Reacquires the root layout the same way showLoading does, if the stored reference is
        // missing.
        if (activityRootView == null) {
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        if (activity != null && activityRootView != null) {
            // Removes the overlay only if a view with the overlay's tag is still in the root.
            if (activityRootView.findViewWithTag(TAG) != null) {
                activityRootView.removeView(loadingContainerR);
            }
        }
        isHiding = false;
        isShowing = false;
    }

    /**
     * Screen size in pixels, written by getScreenSizeInInches and read by loadResourceToImageView.
     */
    public static float WIDTH;
    public static float HEIGHT;
    private double inches;
    private float scale;

    public void getScreenSizeInInches(Context context) {

        // to calculate screen size WIDTH HEIGHT
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Display display = windowManager.getDefaultDisplay();

        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        //calculate screen size inches
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();

        // Diagonal in pixels divided by dots per inch. Example: 1080x1920 at 480 dpi gives about
        // 2203 / 480, near 4.6 inches.
        inches = Math.sqrt(mDisplayMetrics.widthPixels * mDisplayMetrics.widthPixels + mDisplayMetrics.heightPixels * mDisplayMetrics.heightPixels) / mDisplayMetrics.densityDpi;
        scale = mDisplayMetrics.density;

        // Scale is twice the density above 9 inches, 1.5 times the density above 6 inches, and
        // exactly 1 for smaller screens.
        if (inches > 9) {
            scale = scale * 2;
        } else if (inches > 6) {
            scale = (float) (scale * 1.5);
        } else {
            scale = 1;
        }
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density and the screen size scale.
     *
     * @param context  Context to get resources and device specific display
     *                 metrics
     * @param dipValue A value in dp (density independent pixels) unit. Which we
     *                 need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on
     * device density
     */
    private int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension already multiplies by density, then the screen scale is applied on top.
        // Example: a 10-inch screen at density 2 has scale 4, so 30 dp becomes 4 × 60 = 240 px.
        int dip = Math.round(scale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
        return dip;
    }
}
