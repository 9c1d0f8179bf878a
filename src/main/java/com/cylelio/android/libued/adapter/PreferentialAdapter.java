/*
 * Lists promotion entries from maps with "title", "info", "date" and "isopen" keys; the info text
 * expands and collapses through a read-more button. The expanded state is kept as the string
 * "true" or "false" in each item's map, so getView restores it on recycled rows. The click
 * listeners are attached once per inflated row and find their item through the holder's idx.
 * expandHitArea enlarges the button's touch area after layout.
 */
package com.cylelio.android.libued.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelio.android.libued.R;

import java.util.HashMap;
import java.util.List;

public class PreferentialAdapter extends CustomAdapter {
  /**
   * These initializers run right after super(...) returns, so they rely on the superclass
   * constructor having set context.
   */
  Resources res = context.getResources();
  final int linesMax=res.getInteger(R.integer.preferential_item_lines_max);
  
  final int linesDefault=res.getInteger(R.integer.preferential_item_lines_default);
  
  final String  itemReadmoreOpen=res.getString(R.string.preferential_item_readmore_open);
  final String  itemReadmoreClose=res.getString(R.string.preferential_item_readmore_close);
  
  
	public void addItemFirst(HashMap<String, Object> item){
		data.add(0,item);
		this.notifyDataSetChanged();
	}
	
	
	public PreferentialAdapter(Context context, List<HashMap<String, Object>> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.preferential_item, null);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.perferential_item_title);
			viewHolder.info = (TextView) convertView.findViewById(R.id.perferential_item_info);
			viewHolder.date = (TextView) convertView.findViewById(R.id.perferential_item_date);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.perferential_item_pic);
			viewHolder.readmore = (Button) convertView.findViewById(R.id.perferential_item_readmore);
			
			// Only newly inflated rows get the enlarged hit area and listeners; recycled rows keep
			// the ones set here.
			expandHitArea(parent,viewHolder);

			final ViewHolder holder =viewHolder;

			viewHolder.info.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					  // Tapping the info text behaves like tapping the read-more button.
					  holder.readmore.performClick();
				}
				
			});
			viewHolder.readmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// idx is rewritten on every bind, so this listener, created once, always acts
					// on the row the view currently shows.
					HashMap<String, Object> item = (HashMap<String, Object>) getItem(holder.idx);

					boolean flag = Boolean.parseBoolean(item.get("isopen").toString());

					if (flag) {
						holder.info.setMaxLines(linesDefault);
						holder.readmore.setText(itemReadmoreOpen);
					} else {
						holder.info.setMaxLines(linesMax);
						holder.readmore.setText(itemReadmoreClose);
					}

					// The toggled state goes back into the item map, which getView reads when the
					// row is bound again.
					item.put("isopen", Boolean.toString(!flag));
				}

			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		
		String itemDatePrefix=res.getString(R.string.preferential_item_date_prefix);

		// Records the current position for the click listeners attached when the view was
		// inflated.
		viewHolder.idx = position;
		viewHolder.title.setText(item.get("title").toString());
		viewHolder.info.setText(item.get("info").toString());
		viewHolder.date.setText(itemDatePrefix + item.get("date").toString());

		boolean flag = Boolean.parseBoolean(item.get("isopen").toString());
		
		// alternate the picture between even and odd rows
    if(position %2==0){
      viewHolder.pic.setImageResource(R.drawable.perferential1);
    }else{
      viewHolder.pic.setImageResource(R.drawable.perferential2);
    }

		if (flag) {
			viewHolder.info.setMaxLines(linesMax);
			viewHolder.readmore.setText(itemReadmoreClose);
		} else {
			viewHolder.info.setMaxLines(linesDefault);
			viewHolder.readmore.setText(itemReadmoreOpen);
		}

		return convertView;
	}
	
	public void expandHitArea(View parent ,final ViewHolder  viewHolder){
	  // Posted to the parent so it runs after layout, when getHitRect returns the button's real
	  // bounds.
	  parent.post(new Runnable(){
      @Override
      public void run() {
        Rect delegateArea = new Rect();
        Button delegate = viewHolder.readmore;
        delegate.getHitRect(delegateArea);
        // Grows the rectangle by 100 pixels on each side, so a hit rect of (10, 10, 60, 40)
        // becomes (-90, -90, 160, 140).
        delegateArea.top -= 100;
        delegateArea.bottom += 100;
        delegateArea.left -= 100;
        delegateArea.right += 100;

        TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);

        // The delegate is set on the button's parent, which holds one touch delegate at a time, so
        // a later call replaces an earlier one.
        if (View.class.isInstance(delegate.getParent())) {
           ((View) delegate.getParent()).setTouchDelegate(expandedArea);
        }
      }
    });
	}
	
	public final class ViewHolder {
		int idx;
		TextView title;
		TextView info;
		TextView date;
		ImageView pic;
		Button readmore;

	}

}
