/*
 * Loads a contact's photo off the UI thread and shows it in the given ImageView, scaled and
 * rounded, with a fade-in. The constructor builds a 120x120 rounded placeholder on the calling
 * thread. doInBackground returns null when the contact has no photo stream, and onPostExecute then
 * shows the placeholder. The execute parameters are ignored; the view and the URI come from the
 * constructor.
 */
package com.dallerio.popnblock.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;

import java.io.IOException;
import java.io.InputStream;

public class LoadCRImage extends AsyncTask<Object, Void, Bitmap> {

	private ImageView imv;
	private Uri uri;
	private Bitmap _emptyImg;

	public LoadCRImage(ImageView imv, Uri uri){
		this.imv = imv;
		this.uri = uri;
		Bitmap icon = BitmapFactory.decodeResource(PopNBlockApplication._context.getResources(),R.drawable.ic_social_person);
		_emptyImg = AppUtils.getSacledRoundedBitmap(icon, 120, 120);
	}

	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(Object... params) {

		Bitmap bitmap = null;
		// Returns null when the contact has no photo, which skips decoding and leaves bitmap null.
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(PopNBlockApplication._context.getContentResolver(), uri);
		if (input != null) {
			Bitmap raw = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// One dimension is used for both width and height, so the result is a square sized to
			// the configured diameter.
			int hight = (int)PopNBlockApplication._context.getResources().getDimension(R.dimen.contact_image_diameter); 
			bitmap = AppUtils.getSacledRoundedBitmap(raw, hight, hight);
		} 

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		imv.setAnimation(getShowAnimation());
		if(result != null && imv != null){
			imv.setVisibility(View.VISIBLE);
			imv.setImageBitmap(result);
		} else {
			imv.setVisibility(View.VISIBLE);
			imv.setImageBitmap(_emptyImg);
		}
	}
	
	private Animation getShowAnimation(){
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		// Fades in over 220 ms; fillAfter keeps the view opaque when the animation ends.
		animation.setDuration(220);
		animation.setFillAfter(true);
		return animation;
	}

}
