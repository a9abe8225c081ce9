// Stand-in for the Unity player view: an empty FrameLayout, nothing is rendered.
package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public View getView() {
		return this;
	}
}
