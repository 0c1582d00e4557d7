/*
 * Shows a fixed-size, non-cancelable dialog offering exit, save and cancel. It also decides
 * whether to load a banner ad or collapse the ad area, based on the ad-removal purchase. Exit and
 * save call the matching listener method and then dismiss; cancel only dismisses.
 */
package com.km.beforeaftercollages.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dexati.adclient.AdLoader;
import com.km.beforeaftercollages.R;
import com.km.inapppurchase.PremiumChecker;

import java.util.Random;

public class SaveDialog {


	public interface SaveDialogListener{
		void onExit();
		void onSave();
	}

	/**
	 * Chooses a random entry from the layouts array; with a single entry it always returns
	 * enddialog_save, and adding entries makes the choice rotate.
	 */
	private static int pickLayout(){

		Integer[] layouts = {
				R.layout.enddialog_save,
		};

		Random r = new Random();
		int i = r.nextInt(layouts.length);

		return layouts[i];
	}

	public static void showSaveDialog(final Activity activity, final SaveDialogListener listener){

				final Dialog dialog = new Dialog(activity,R.style.custom_dialog_theme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Back and outside taps do not close it, so the three buttons are the only way
				// out.
				dialog.setCancelable(false);

				DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				manager.getDefaultDisplay().getMetrics(displaymetrics);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());


				// With ads removed the dialog is 90% wide by 50% tall, otherwise 90% by 90%; on a
				// 1080x1920 screen that is 972x960 versus 972x1728.
				if(PremiumChecker.hasRemovedAds(activity)){
					lp.width = (int) (displaymetrics.widthPixels * 0.90f);
					lp.height = (int) (displaymetrics.heightPixels * 0.50f);
				}else {
					lp.width = (int) (displaymetrics.widthPixels * 0.90f);
					lp.height = (int) (displaymetrics.heightPixels * 0.90f);
				}
				dialog.show();
				dialog.getWindow().setAttributes(lp);

				dialog.setContentView(pickLayout());

				FrameLayout adContainer = (FrameLayout) dialog.findViewById(R.id.adViewBottom);
				if(PremiumChecker.hasRemovedAds(activity)){

					// The cast requires adViewBottom to sit inside a LinearLayout in the chosen
					// layout; zero weight and size stop it from taking any space.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)adContainer.getLayoutParams();
					params.weight = 0.0f;
					params.width = 0;
					params.height = 0;
					adContainer.setLayoutParams(params);
					adContainer.setVisibility(View.GONE);
				}
				else
					AdLoader.loadBanner(adContainer, activity);


				final Button btnExit = (Button) dialog.findViewById(R.id.btn_exit);
				final Button btnSave = (Button) dialog.findViewById(R.id.btn_save);
				final Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

				btnExit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener runs before dismiss, so it still sees the dialog open.
						listener.onExit();
						dialog.dismiss();
					}
				});

				btnSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSave();
						dialog.dismiss();
					}
				});


				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel does not notify the listener.
						dialog.dismiss();
					}
				});

				dialog.show();

			}
}
