/*
 * Shows multi-line toasts built from a '|'-separated message. show cancels the current toast,
 * clears the shared lists, stores the text in pendingText and starts a thread whose ToastRunner
 * posts postTask to the app handler. showMessage builds the view and shows it. Each line becomes a
 * centered row: '#' lines load an image, '&' lines carry a six-digit hex color, and others use the
 * default color.
 */
package com.game.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.game.Utils;
import com.garsario.newheyzap.R;
import java.util.Vector;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

public final class ToastHelper
{

    static String pendingText;
	public static Vector lines = new Vector();
	public static Vector images = new Vector();

	private static Runnable showTask = new ToastRunner();

	static Runnable postTask = new ToastDisplayTask();

	public static void show(String value) {
		// Cancels the previous toast first, so it does not stay up under the new one.
		ToastHelper.cancelToast();
		lines.clear();
		ToastHelper.images.clear();
		
		pendingText = value;

		Thread bgThread = new Thread(null, showTask, "Background");
		bgThread.start();

	}

	public static Toast toast;

	private static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public static void showMessage(String message) {
		int color;

		// Creates a Toast and views, so, as Android requires, it must run on a thread with a
		// Looper.
		cancelToast();
		Context con = MonkeyLengend_GooglePlay.instance
				.getApplicationContext();

		toast = Toast.makeText(con, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout layout = new LinearLayout(con);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.ic_action_search);
		// split by |
		String[] lines = Utils.split(message,"|");
		String[] tmp = new String[lines.length + 1];
		int maxlen = 0;
		for (int iter = 0; iter < lines.length; iter++) {
			if (lines[iter].length() > maxlen)
				maxlen = lines[iter].length();
			tmp[iter] = lines[iter];
		}
		String space = "";
		for (int i = 0; i < (maxlen << 1); i++) {
			space += " ";
		}
		// now set slightly wider
		tmp[tmp.length - 1] = space;

		for (int iter = 0; iter < tmp.length; iter++) {
			// "#name" loads the image named after '#'. A failed load drops the line, and loaded
			// images are kept in images.
			if (tmp[iter].startsWith("#")) {
				// image line
				Image img = Utils.loadImage(tmp[iter]
						.substring(1));
				if (img != null) {
					images.add(img);
					ImageView myImageView = new ImageView(con);
					myImageView.setImageBitmap(img.getBitmap());
					LinearLayout layout2 = new LinearLayout(con);

					layout2.addView(myImageView, LinearLayout.LayoutParams.FILL_PARENT);
					layout2.setGravity(Gravity.CENTER);
					layout.addView(layout2);
				}
			} else {
				// normal text
				if (tmp[iter]!=null && tmp[iter].length() > 0
						&& iter != tmp.length - 1) {

					String str = tmp[iter];
					if (str.startsWith("&")) {
						// The six hex digits after '&' minus 0x1000000 give an opaque ARGB color:
						// "&ff0000Hi" gives 0xff0000 - 0x1000000 = 0xffff0000 and the text "Hi".
						// Such a line needs at least 7 characters.
						str = str.substring(1, 7);
						// set color
						color = Integer.valueOf(str, 0x10)
								.intValue() - 0x1000000;
					} else
						color = -1;

					TextView text = new TextView(con);
					text.setGravity(Gravity.CENTER);
					text.setSingleLine(true);

					// Without a colour prefix the whole line is shown in the default colour.
					if (tmp[iter].startsWith("&")) {
						text.setTextColor(color);
						text.setText(tmp[iter].substring(7,
								tmp[iter].length()));
						float width = text.getPaint().measureText(
								tmp[iter].substring(7, tmp[iter]
										.length()));
						// Sets the measured width, so the single-line view is not narrowed.
						if (width > 0)
							text.setWidth((int) width);
					} else {
						text.setTextColor(0xfffffffe);
						text.setText(tmp[iter]);
						float width = text.getPaint().measureText(
								tmp[iter]);
						if (width > 0)
							text.setWidth((int) width);
					}

					LinearLayout layout2 = new LinearLayout(con);

					layout2.addView(text, LinearLayout.LayoutParams.FILL_PARENT);
					layout2.setGravity(Gravity.CENTER);
					layout.addView(layout2);
				}
			}
		}

		toast.setView(layout);
		toast.show();

	}
	
}
