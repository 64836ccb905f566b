package eu.bl.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import eu.bl.common.R;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;

public class ResourceArrayAdapter extends LayoutAdapter {

	protected String[] labels;
	protected int[] styleIds;
	protected int defaultStyleId;
	protected Bitmap[] icons;
	protected String[] descriptions;
	protected int itemCount;
	
	/**
	 * resId names a typed array of resource references: 0 labels, 1 style ids, 2 images loaded as
	 * bitmaps, 3 descriptions. A missing entry leaves that field null.
	 */
	public ResourceArrayAdapter(Context context, int resId) {
		super(context, 0);
		
		Resources r = context.getResources();
		
		TypedArray ta = r.obtainTypedArray(resId);
        int labelsId = ta.getResourceId(0, 0);
        
        if(labelsId != 0) {
        	labels = r.getStringArray(labelsId);
        }
        
        int stylesId = ta.getResourceId(1, 0);
        if(stylesId != 0) {
        	TypedArray tav = r.obtainTypedArray(stylesId);
        	int size = tav.length();
        	if(size > 0) {
        		styleIds = new int[size];
        		for(int i = 0; i < size; i++) {
        			styleIds[i] = tav.getResourceId(i, 0);
        		}
        		// The last style id serves every position past the end of styleIds. For example,
        		// three ids for five labels give positions 3 and 4 the third id.
        		defaultStyleId = styleIds[styleIds.length-1];
        	}
        	tav.recycle();
        }
                
        int imageResId = ta.getResourceId(2, 0);
        if(imageResId != 0) {
        	TypedArray tai = r.obtainTypedArray(imageResId);
        	int size = tai.length();
        	if(size > 0) {
        		icons = new Bitmap[size];
        		for(int i = 0; i < size; i++) {
        			icons[i] = GraphicsHelper.instance.loadBitmap(tai.getResourceId(i, 0), 2, false);
        		}
        	}
        	tai.recycle();
        }
        
        int descId = ta.getResourceId(3, 0);
        if(descId != 0) {
        	descriptions = r.getStringArray(descId);
        }
        
        ta.recycle();
        
        // The count is the longer of labels and bitmaps; style ids and descriptions never extend
        // it.
        itemCount = 0;
        itemCount = labels != null && labels.length > itemCount ? labels.length : itemCount;
        itemCount = icons != null && icons.length > itemCount ? icons.length : itemCount;
        
        notifyDataSetChanged();		
	}

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A recycled convertView keeps old content, so all three fields are set again for each
    	// position.
    	ItemView itemView = (ItemView) convertView;
    	if(itemView == null) {
    		itemView = new ItemView(context, null, R.style.Theme_ItemView_ImageToast_Long);
    	}
    	itemView.setResourceId(styleIds != null && position < styleIds.length ? styleIds[position] : defaultStyleId);
    	itemView.setMainText0(labels != null && position < labels.length ? labels[position] : null);
    	itemView.setMainImage(icons != null && position < icons.length ? icons[position] : null);

        return itemView;
    }
}
