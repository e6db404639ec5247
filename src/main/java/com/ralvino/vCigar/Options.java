/*
 * Presents a picker screen whose image views and "none" view each end the activity with a result.
 * The chosen number is put into the launching intent under "returnedData" with RESULT_OK, so the
 * caller can read it in its activity-result callback. Image clicks read the number from the
 * clicked view's tag, while "none" always returns 0.
 */
package com.ralvino.vCigar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

public class Options extends Activity {
	public int curSelect = 0;
	private static final int generic = 1;
	private static final int boy = 2;
	private static final int girl = 3;
	private static final int legal = 4;
	private static final int blunt = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		ImageView butgeneric = findViewById(R.id.ImageView01);
		ImageView butboy = findViewById(R.id.ImageView02);
		ImageView butgirl = findViewById(R.id.ImageView03);
		ImageView butlegal = findViewById(R.id.ImageView04);
		ImageView butblunt = findViewById(R.id.ImageView05);
		butgeneric.setOnClickListener(image_listener);
		butboy.setOnClickListener(image_listener);
		butgirl.setOnClickListener(image_listener);
		butlegal.setOnClickListener(image_listener);
		butblunt.setOnClickListener(image_listener);
		findViewById(R.id.none).setOnClickListener(none_listener);
		
	}

	private View.OnClickListener none_listener = new View.OnClickListener() {
		public void onClick(View v) {
			int selected = 0;

			// The launching intent is reused as the result intent, so any extras it already
			// carried are returned alongside returnedData.
			Intent intent = getIntent();
			intent.putExtra("returnedData", selected);
			setResult(RESULT_OK, intent);
			finishMeth();

		}
	};

	private View.OnClickListener radio_listener = new View.OnClickListener() {
		public void onClick(View v) {
			int selected = Integer
					.parseInt((String) ((RadioButton) v).getText());
			Intent intent = getIntent();
			intent.putExtra("returnedData", selected);
			setResult(RESULT_OK, intent);
			finishMeth();

		}
	};

	private View.OnClickListener image_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag must be a String holding an integer, for example tag "3" returns 3; a
			// non-numeric tag throws NumberFormatException and a non-String tag throws
			// ClassCastException.
			int selected = Integer.parseInt((String) v.getTag());
			Intent intent = getIntent();
			intent.putExtra("returnedData", selected);
			setResult(RESULT_OK, intent);
			finishMeth();

		}
	};

	private void finishMeth() {
		this.finish();

	}

}
