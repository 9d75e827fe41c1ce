/*
 * Shows a shop popup with a close button, two reward-video tiles and a daily-reward tile, and
 * reacts to taps on each. onCreate binds the views, colors the text from hex strings held in
 * Constants, sizes the content from the screen's diagonal and shows the reward as collectable if
 * DRManager says it is available. Between onStart and onStop the dialog is registered with
 * DRManager as an observer. While registered, countdown ticks update the timer text and the end of
 * the countdown switches the tile back to its collectable look.
 */
package com.obmeto.customComponents;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmeto.R;
import com.obmeto.UIApplication;
import com.obmeto.helpers.Constants;
import com.obmeto.helpers.SoundManager;
import com.obmeto.helpers.UtilitiesManager;
import com.drmanager.helpers.DRManager;
import com.drmanager.helpers.DRObserver;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;

/**
 * Shop Dialog
 */
public class ShopDialog extends CustomPopupDialog implements DRObserver, View.OnClickListener {

    private ImageView btnClose;
    private LinearLayout llDailyReward, llRoot;
    private RelativeLayout rlWatchVideo1, rlWatchVideo2, rlHeader;

    private TextView txtDailyRewardTimer;
    private TextView txtHints;
    private TextView txtShop;
    CMSAutoResizeTextView txtWatchVideo1, txtWatchVideo2;
    /**
     * Host activity, used to measure screen inches, start reward videos, resolve their action
     * strings and show toasts.
     */
    Activity activity;
    public ShopDialog(Activity activity) {
        super(activity);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they find no views.
        setContentView(R.layout.shop_dialog_layout);

        rlWatchVideo1 = findViewById(R.id.rlWatchVideo1);
        rlWatchVideo2 = findViewById(R.id.rlWatchVideo2);

        rlHeader = findViewById(R.id.rlHeader);
        llDailyReward = findViewById(R.id.llDailyReward);

        btnClose = findViewById(R.id.btnClose);
        txtDailyRewardTimer = findViewById(R.id.txtDailyRewardTimer);
        txtHints = findViewById(R.id.txtHints);
        txtShop = findViewById(R.id.txtShop);
        txtWatchVideo1 = findViewById(R.id.txtWatchVideo1);
        txtWatchVideo2 = findViewById(R.id.txtWatchVideo2);

        // All four clickable views share this dialog as listener; onClick tells them apart by view
        // id.
        llDailyReward.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        rlWatchVideo1.setOnClickListener(this);
        rlWatchVideo2.setOnClickListener(this);

        // Each color is a string setting read from Constants, so those keys must be stored before
        // the dialog is created.
        txtShop.setTextColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("shopTitleColor")));
        txtDailyRewardTimer.setTextColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("dailyRewardTimeColor")));
        txtHints.setTextColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("hintCountColor")));
        txtWatchVideo1.setTextColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("shopVideoTextColor")));
        txtWatchVideo2.setTextColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("shopVideoTextColor")));

        // Outer size is for the content background, inner size for the content itself, both as
        // integer fractions of the screen.
        int newWidth = 0;
        int newHeight = 0;

        int newWidthInnerRL = 0;
        int newHeightInnerRL = 0;

        // Below 9 inches both branches give the same fractions, e.g. 1080x1920 gives 864x1152
        // outer and 756x1152 inner; multiplying before dividing keeps the integer math exact
        // enough.
        if (UtilitiesManager.getInstance().getScreenSizeInInches(activity) < 6) {
            newWidth = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 8 / 10;
            newHeight = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 6 / 10;
            newWidthInnerRL = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 7 / 10;
            newHeightInnerRL = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 6 / 10;
        } else if (UtilitiesManager.getInstance().getScreenSizeInInches(activity) >= 6 && UtilitiesManager.getInstance().getScreenSizeInInches(activity) < 9) {
            newWidth = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 8 / 10;
            newHeight = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 6 / 10;
            newWidthInnerRL = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 7 / 10;
            newHeightInnerRL = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 6 / 10;
        } else {
            newWidth = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 6 / 10;
            newHeight = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 5 / 10;
            newWidthInnerRL = UtilitiesManager.getInstance().getScreenWidth(getContext()) * 5 / 10;
            newHeightInnerRL = UtilitiesManager.getInstance().getScreenHeight(getContext()) * 5 / 10;
        }

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(newWidth, newHeight);
        RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(newWidthInnerRL, newHeightInnerRL);

        // Both boxes are centered in their parents, so the narrower inner content sits inside the
        // background with equal side margins.
        rllp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        findViewById(R.id.rlDialogContentBgd).setLayoutParams(rllp);
        findViewById(R.id.llDialogContent).setLayoutParams(rllp1);

        // Uses the blurred screenshot kept on the application as backdrop only when one exists;
        // otherwise the layout's own background stays.
        if (UIApplication.blurredBgdImage != null) {
            findViewById(R.id.rlRoot).setBackgroundDrawable(new BitmapDrawable(UIApplication.blurredBgdImage));
        }



        // Sets the initial state; without this an available reward would still show the countdown
        // look until the next tick or finish.
        if (DRManager.getInstance().isDailyRewardAvailable(getContext())) {
            dailyRewardAvailable();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts DRManager callbacks for this dialog; onStop below removes them.
        DRManager.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DRManager.getInstance().onStop(this);
    }

    @Override
    public void onTimeTick(long countDownTime) {
        // Guards against ticks arriving before onCreate has bound the view.
        if (txtDailyRewardTimer != null) {
            txtDailyRewardTimer.setVisibility(View.VISIBLE);
            UtilitiesManager.displayTimer(countDownTime, txtDailyRewardTimer, true);
        }
    }

    @Override
    public void onTimeFinish() {
        dailyRewardAvailable();
    }

    /**
     * Hides the timer and swaps the tile to its collect background; null checks allow a call
     * before the views exist.
     */
    private void dailyRewardAvailable() {
        if (txtDailyRewardTimer != null) {
            txtDailyRewardTimer.setVisibility(View.GONE);
        }
        if (llDailyReward != null) {
            llDailyReward.setBackgroundResource(R.drawable.daily_award_collect);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                dismiss();
                break;
            case R.id.rlWatchVideo1:
            case R.id.rlWatchVideo2:
                // Picks the CMS action string by which tile was tapped; a true result means the
                // video was shown.
                if(CMSMain.showVideoRewardlForActionID(activity,activity.getString(v.getId()==R.id.rlWatchVideo1?R.string.cms_video_reward1:R.string.cms_video_reward2))){
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    // Marks on the application that a reward video is running.
                    UIApplication.isRewardVideoStarted = true;
                }else{
                    SoundManager.getInstance(getContext()).playSounds(R.raw.no_hints);
                    Toast.makeText(activity, getContext().getString(R.string.rewardVideoUnavailable), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llDailyReward:
                // Re-checks availability on each tap, so a tap during the countdown only plays the
                // refusal sound.
                if (DRManager.getInstance().isDailyRewardAvailable(getContext())) {
                    collectDailyReward();
                } else {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.no_hints);
                }
                break;
        }
    }

    void collectDailyReward() {
        // Switches the tile to its countdown look and shows the timer, then grants 3 hints and
        // restarts the reward period in DRManager.
        SoundManager.getInstance(getContext()).playSounds(R.raw.collect_reward);
        if (llDailyReward != null) {
            llDailyReward.setBackgroundResource(R.drawable.daily_award_countdown);
        }
        txtDailyRewardTimer.setVisibility(View.VISIBLE);
        UtilitiesManager.addRewardHints(getContext(), false, 3);
        DRManager.getInstance().rewardCollected(getContext(), com.obmeto.Constants.DAILY_REWARD_PERIOD);
    }
}
