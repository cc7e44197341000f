/*
 * Shows a help screen built in code: a RelativeLayout with the help drawable as its background and
 * one back button that closes the activity. The button's height is 0.0586Y and its width is 1.626
 * times that. Its right edge sits 0.04Y in from the right of the screen, so for Y=1080 it is 102
 * by 63 px, about 43 px from the right edge.
 */
package com.lx.swiftstrea1;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class HelpActivity extends BaseActivity {

	Button bk;
	RelativeLayout layout;

	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout =  new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.help);
		setContentView(layout);
		bk = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int marginLeft = (int) (X - Y * 0.04- Y * 0.0586*1.626);
		int marginTop = (int) (Y*0.02);
		params.setMargins(marginLeft, marginTop, 0, 0);
		params.width = (int) (Y * 0.0586*1.626);
		params.height = (int) (Y * 0.0586);
		bk.setBackgroundResource(R.drawable.back_versal);
		bk.setLayoutParams(params);
		layout.addView(bk);

		bk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}
}
