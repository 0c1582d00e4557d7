/*
 * Shows a full-screen, non-cancelable progress dialog over the given activity as soon as it is
 * constructed. A frame animation taken from the layout's image runs until dismiss stops it and
 * closes the dialog. setMessage reveals a text line in the same dialog and works any time after
 * construction, because the dialog is already built by then.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.R;

public class ProcessDialog {

    private Dialog dialog;
    private Activity activity;
    AnimationDrawable animation;

    public ProcessDialog(Activity activity) {
        this.activity = activity;
        show();
    }

    private void show() {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.gallery_lib_process_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        ImageView imageViewProcess = (ImageView) dialog.findViewById(R.id.imageViewProcess);
        // The cast requires the drawable of imageViewProcess in the layout to be an
        // AnimationDrawable; any other drawable type throws ClassCastException here.
        animation = (AnimationDrawable) imageViewProcess.getDrawable();
        animation.setCallback(imageViewProcess);
        animation.setVisible(true, true);
        animation.start();
        dialog.show();
    }

    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        // The isShowing check lets dismiss be called more than once without dismissing a dialog
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setMessage(String message) {
        TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        textViewMsg.setVisibility(View.VISIBLE);
        textViewMsg.setText(message);
    }

}
