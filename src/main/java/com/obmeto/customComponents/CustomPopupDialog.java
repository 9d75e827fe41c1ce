/*
 * A dialog in the full-screen style that plays popup_in after each show and popup_out after each
 * dismiss, once the base call has run.
 */
package com.obmeto.customComponents;

import android.app.Activity;
import android.app.Dialog;

import com.obmeto.R;
import com.obmeto.helpers.SoundManager;

public class CustomPopupDialog extends Dialog {

    public CustomPopupDialog(Activity context) {
        super(context, R.style.full_screen_dialog);
    }

    @Override
    public void show() {
        super.show();
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_in);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_out);
    }
}
