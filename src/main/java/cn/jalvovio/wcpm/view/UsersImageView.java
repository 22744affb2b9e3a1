/*
 * Vertical layout with the avatar above a single-line, centred, white nickname; bind fills in
 * both.
 */
package cn.jalvovio.wcpm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One viewer: the avatar above the nickname.
 */
public class UsersImageView extends LinearLayout {
	private final ImageView avatarView;
	private final TextView nicknameView;

	public UsersImageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		avatarView = new ImageView(context);
		avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nicknameView = new TextView(context);
		nicknameView.setGravity(Gravity.CENTER);
		nicknameView.setTextColor(Color.WHITE);
		nicknameView.setSingleLine(true);
		// Height 0 with weight 1 lets the avatar take whatever height the nickname row leaves
		// free.
		addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Tests read child 0 as the ImageView and child 1 as the nickname TextView, so this order
		// must stay.
		addView(nicknameView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void bind(int index, String nickname, Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
		nicknameView.setText(nickname);
	}
}
