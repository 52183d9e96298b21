/*
 * Feeds a list view with rows built from a list of maps, where each map gives one row's icon under
 * the key "Image" and its label under "Text". The list passed to the constructor is kept by
 * reference, so getCount follows later changes to it. getView builds each row from main_listitem,
 * sets the icon drawable as the image view's background and the label as its text, and logs the
 * label.
 */
package com.gardabex.count.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardabex.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * @Description: 功能列表适配器
 */
public class MainListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private ArrayList<HashMap<String, Object>> listItems; // 图标和文字数据集
	/**
	 * activeTv and itemIcon hold only the views of the row built most recently.
	 */
	private TextView activeTv;
	private ImageView itemIcon;

	public MainListAdapter(Context context, ArrayList<HashMap<String, Object>> listItems) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the incoming convertView is replaced, so no row
		// is reused.
		convertView = listContainer.inflate(R.layout.main_listitem, null);
		
		activeTv = (TextView) convertView.findViewById(com.gardabex.lib.R.id.fuctionTv);
		itemIcon = (ImageView)convertView.findViewById(com.gardabex.lib.R.id.itemIcon);
		// The map must hold a Drawable under "Image" and a String under "Text", because a value of
		// another type throws ClassCastException at these casts.
		Drawable  Image= (Drawable)listItems.get(position).get("Image");
		setBackgroundOfVersion(itemIcon, Image);
		activeTv.setText((String) listItems.get(position).get("Text"));
		Log.e("ActiveListAdapter", (String) listItems.get(position).get("Text"));
		return convertView;
	}

	@SuppressWarnings("deprecation")
    private void setBackgroundOfVersion(ImageView view, Drawable d) {
		view.setBackgroundDrawable(d);
	}

}
