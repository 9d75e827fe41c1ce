package com.obmeto.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeto.R;
import com.obmeto.UIApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UtilitiesManager {

    private static UtilitiesManager instance;

    public static UtilitiesManager getInstance() {
        if (instance == null) {
            instance = new UtilitiesManager();
        }
        return instance;
    }

    private UtilitiesManager() {}

    private SharedPreferences pref;

    public SharedPreferences getPref(Context context) {
        if (pref == null) {
            // The file name is the package name followed directly by the suffix. The first context
            // passed in decides which preferences are cached.
            pref = context.getSharedPreferences(
                    context.getPackageName() + com.obmeto.Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return pref;
    }

    /***
     * Metoda koja kao argument prima vrednost heksadecimalnog decimalna
     * i prosleđuje ga metodi Color.parseColor koja vraća odgovarajuću
     * vrednost boje kao rezultat parsiranja prosleđenog argumenta heksa vrednost
     * @param hexColorValue
     * @return rezultat parsiranja Function Color.parseColor()
     */
    public static int getColorFromHexValue(String hexColorValue) {
        // Expects the hex value without a leading '#'.
        return Color.parseColor("#" + hexColorValue);
    }


    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public int convertDipToPixels(float dp, Context context){
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 10 dp at
        // density 2.625 is 26.25, plus 0.5 gives 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This method return screen width
     * @return screen width
     */
    public int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /***
     * Getting screen size in inches according to diagonal math formula
     * @return screen size
     */
    public double getScreenSizeInInches(Context context) {
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // The diagonal uses densityDpi for both axes, so it is approximate. For example, 1080x1920
        // at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }

    /**
     * Collects drawable resource ids whose names start with the given prefix.
     */
    public Integer[] getListOfResourcesWithPrefix(String prefix, Context context) {
        Field[] allIDs = R.drawable.class.getFields();
        Integer[] drawables = null;
        if (allIDs != null && allIDs.length > 0) {
            ArrayList<Integer> resources = new ArrayList<>();
            for (Field id : allIDs) {
                if (id.getName().startsWith(prefix)) {
                    resources.add((context.getResources().getIdentifier(id.getName(), "drawable", context.getPackageName())));
                }
            }
            drawables = resources.toArray(new Integer[0]);
        }
        return drawables;
    }

    /**
     * Checking whether network is available
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Poseban animacija za prelazak sa jednog ekrana na drugi
     * @param activity
     */
    public static void startActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
    }

    /**
     * Poseban animacija za prelazak sa jednog ekrana na drugi
     * @param activity
     */
    public static void exitActivityAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }

    /***
     * Displaying timer with format HH:MM:SS or MM:SS
     * @param millisUntilFinished Time in milliseconds
     * @param timer View component
     */
    public static void displayTimer(long millisUntilFinished, TextView timer, boolean displayTimeWithFormatHHMMSS) {
        long timerValueInSeconds = millisUntilFinished / com.obmeto.Constants.TICK_IN_MILLISEC;

        if (displayTimeWithFormatHHMMSS == false) {
            // In MM:SS mode, an hour or more switches to hours and minutes in the same two fields.
            // For example, 3,725,000 ms is 3725 s and shows "01:02", while 125,000 ms shows
            // "02:05".
            if (millisUntilFinished >= com.obmeto.Constants.HOUR_IN_SECONDS * com.obmeto.Constants.TICK_IN_MILLISEC) {
                timer.setText(String.format("%02d:%02d",
                        timerValueInSeconds / com.obmeto.Constants.HOUR_IN_SECONDS,
                        (timerValueInSeconds % com.obmeto.Constants.HOUR_IN_SECONDS) / 60));
            } else {
                timer.setText(String.format("%02d:%02d",
                        (timerValueInSeconds % com.obmeto.Constants.HOUR_IN_SECONDS) / 60,
                        timerValueInSeconds % 60));
            }
        } else {
            // Hours are not wrapped at 24, so 90,000 s shows "25:00:00".
            timer.setText(String.format("%02d:%02d:%02d",
                    timerValueInSeconds / com.obmeto.Constants.HOUR_IN_SECONDS,
                    (timerValueInSeconds % com.obmeto.Constants.HOUR_IN_SECONDS) / 60,
                    timerValueInSeconds % 60));
        }
    }

    /**
     * Adding reward hints
     * @param context - Application context
     * @param isRewardVideo - Is video reward or basic hint style
     * @param numberOfHints - Number of hints taken for watching video
     */
    public static void addRewardHints(final Context context, boolean isRewardVideo, int numberOfHints) {
        // A missing key counts as 0. The stored total changes by numberOfHints, so a negative
        // count lowers it.
        int hints = UtilitiesManager.getInstance().getPref(context).getInt(com.obmeto.Constants.KEY_USER_HINTS, 0);
        hints += numberOfHints;

        UtilitiesManager.getInstance().getPref(context).edit().putInt(com.obmeto.Constants.KEY_USER_HINTS, hints).apply();

        if (isRewardVideo) {
            // The flag is cleared at once, but the toast appears one second later. new Handler()
            // binds to the calling thread's Looper, so this must be called on a thread that has
            // one.
            UIApplication.isRewardVideoStarted = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.rewardVideoWatched), Toast.LENGTH_SHORT).show();
                }
            }, 1000);
        }
    }

    /***
     * Method that handle sounds states
     * If sounds is on/off change its state
     */
    public static void handleSoundsState(Context context, ImageView imgSound) {
        // Inverts the stored state, which defaults to on. The new value is both saved and pushed
        // to SoundManager so the preference and playback agree.
        boolean isSoundOn = UtilitiesManager.getInstance().
                getPref(context).getBoolean(com.obmeto.Constants.KEY_SOUND, true) ? false : true;

        imgSound.setImageResource(isSoundOn ? R.drawable.sound_on : R.drawable.sound_off);
        UtilitiesManager.getInstance().getPref(context).edit().putBoolean(com.obmeto.Constants.KEY_SOUND, isSoundOn).apply();
        SoundManager.getInstance(context).setSoundState(isSoundOn);
    }

    public void showCustomToastMessage(Context context, String messageToShow) {
        showCustomToastMessage(context, messageToShow, 30, 2, true);
    }

    /***
     * Custom toast message
     */
    public void showCustomToastMessage(Context context, String messageToShow, int txtSize, final int repeatToastTime, boolean showToastOnCenter) {
        final Toast toast = Toast.makeText(context, messageToShow, Toast.LENGTH_LONG);
        // Assumes the toast's view is a LinearLayout whose first child is the message TextView.
        // From Android 11 a text toast has no view, and the message shows unstyled.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout != null) {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setGravity(Gravity.CENTER);
            // A size of 0 falls back to 30.
            toastTV.setTextSize((txtSize == 0) ? 30 : txtSize);
        }
        if (showToastOnCenter) toast.setGravity(Gravity.CENTER, 0, 0);
        if (repeatToastTime > 1) {
            toast.show();
            // The second show is scheduled after repeatToastTime - 1 milliseconds. Toasts queue,
            // so it appears after the first one.
            new CountDownTimer(repeatToastTime - 1, com.obmeto.Constants.TICK_IN_MILLISEC) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    toast.show();
                }
            }.start();
        } else {
            toast.show();
        }
    }

    /***
     * DIfferent shape of call to action button text
     */
    public static void setRadiusCTAShape(TextView txtCta, String ctaTextColor, String ctaBackgroundColor,
                                         String ctaStrokeOnOrNot, String ctaStrokeColor, String ctasAllCornerRadiusView,
                                         int cornerRadius, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Each argument is a key looked up through Constants. "YES" in any case enables the
        // option, and color values are stored without the leading '#'.
        if (Constants.getInstance().getValue(ctasAllCornerRadiusView).equalsIgnoreCase("YES")) {
            float roundedRadius = convertDpToPixel(cornerRadius);
            // Eight values are the x and y radii for each of the four corners.
            shape.setCornerRadii(new float[]{roundedRadius, roundedRadius, roundedRadius, roundedRadius, roundedRadius,
                    roundedRadius, roundedRadius, roundedRadius});
        }
        shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue(ctaBackgroundColor)));
        if (Constants.getInstance().getValue(ctaStrokeOnOrNot).equalsIgnoreCase("YES")) {
            int strokeWidthInPixels = (int) convertDpToPixel(strokeWidth);
            shape.setStroke(strokeWidthInPixels, Color.parseColor("#" + Constants.getInstance().getValue(ctaStrokeColor)));
        }
        txtCta.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue(ctaTextColor)));
        txtCta.setBackgroundDrawable(shape);
    }

    public static float convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // This uses system display metrics, not a context. 160 dpi is the 1:1 baseline, so at 480
        // dpi 10 dp becomes 30. The result is a whole number returned as a float.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /***
     * This method is using to format long text for app titles and that similar.
     * It will placed only 20 chars and rest of them it will cut off adding "…"
     * @param splitTitle - Source (original) title
     * @return String
     */
    public static String formatTitleText(String splitTitle) {
        // Null and empty titles come back unchanged. A 25-character title becomes its first 20
        // characters plus "…", 21 in all.
        return (splitTitle != null &&
                !splitTitle.equalsIgnoreCase("") &&
                splitTitle.length() > 20) ?
                splitTitle.subSequence(0, 20) + "…" : splitTitle;
    }
}
