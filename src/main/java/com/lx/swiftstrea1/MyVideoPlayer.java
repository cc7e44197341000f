package com.lx.swiftstrea1;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays the video file named by the "play" extra full screen. The layout is built in code.
 */
public class MyVideoPlayer extends BaseActivity {

	VideoView video;
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		setContentView(layout);
		video = new VideoView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(video, params);

		video.setMediaController(new MediaController(this));
		video.setVideoPath(getIntent().getStringExtra("play"));
		video.start();
	}
}
