/*
 * Feeds a fixed array of thirty drawable images to a Gallery, each shown as a 200 by 200 pixel
 * tile stretched to fill it.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import nic.hp.hptdc.R;

public class GalleryAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Array order is display order, and getCount follows the array length, so adding or
		 * removing an entry needs no other change.
		 */
		private Integer[] imageIds = {
				R.drawable.pg1,
				R.drawable.hg1,
				R.drawable.g1,
				R.drawable.rg1,
				R.drawable.pg3,
				R.drawable.hg2,
				R.drawable.g3,
				R.drawable.rg4,
				R.drawable.pg4,
				R.drawable.hg3,
				R.drawable.g4,
				R.drawable.rg5,
				R.drawable.pg5,
				R.drawable.hg4,
				R.drawable.g5,
				R.drawable.rg6,
				R.drawable.pg6,
				R.drawable.hg5,
				R.drawable.g6,
				R.drawable.pg7,
				R.drawable.rg7,
				R.drawable.pg8,
				R.drawable.hg6,
				R.drawable.pg9,
				R.drawable.hg9,
				R.drawable.pg10,
				R.drawable.hg7,
				R.drawable.pg11,
				R.drawable.hg10,
				R.drawable.pg12
		};
		public GalleryAdapter(Context c) {
				context = c; 
		}
		
		public int getCount() {
				return imageIds.length;
		}
		
		/**
		 * Returns the position boxed as an Integer rather than the drawable id.
		 */
		public Object getItem(int position) {
				return position;
		}

		public long getItemId(int position) {
				return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is built on every call and convertView is ignored; FIT_XY
				// stretches each image to the square, so non-square pictures are distorted.
				ImageView i = new ImageView(context);
				i.setImageResource(imageIds[position]);
				i.setLayoutParams(new Gallery.LayoutParams(200, 200));
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				return i;
		}
}
