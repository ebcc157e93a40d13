/*
 * Draws a numeric badge over each tab whose stored count is above zero. setBadgeAtIndex records a
 * count per tab index in a map and toggles that tab's visibility to trigger a redraw. drawChild
 * lets the base class draw each tab, finds that tab's index, and paints a scaled background image
 * with the count centred on it. Indexes that were never set read as 0 and get no badge.
 */
package com.rensarix.customBadgeTab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import com.rensarix.R;

import java.util.HashMap;

public class BadgeTabWidget extends TabWidget {
	Context ctx;
	
	public BadgeTabWidget(Context context) {
		super(context);
		ctx=context;
		map=new HashMap<Integer, BadgeTabWidget.Badge>();
	}

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx=context;
		map=new HashMap<Integer, BadgeTabWidget.Badge>();
	}
	
	/**
	 * Keyed by tab index. Entries are created on first set and never removed, so setting a count
	 * of 0 is what hides a badge.
	 */
	HashMap<Integer,Badge> map; 
	private class Badge{
		int num=0;
		public Badge() {
			
		}
		public void setNum(int num){
			this.num=num;
		}
		public int getNum(){
			return num;
		}
	}
	
	public int getBadgeNumAtIndex(int i){
		Badge b = map.get(i);
		if(b==null)
			return 0;
		return b.getNum();
	}
	
	public void setBadgeAtIndex(int num, int index){
		Badge b = map.get(index);
		if(b==null){
			b=new Badge();
			map.put(index,b);
		}
		b.setNum(num);
		// toggle visibility to force the tab to be redrawn
		getChildAt(index).setVisibility(View.INVISIBLE);
		getChildAt(index).setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		int index=0;
		for(int i=0 ; i<this.getChildCount() ; i++){
			if(getChildAt(i)==child){
				index=i;
				break;
			}
		}
		int numBadge = this.getBadgeNumAtIndex(index);
		if(numBadge>0){
			final float scale = ctx.getResources().getDisplayMetrics().density;
			// This is 24 dp converted to pixels and rounded: at density 2.0 it gives 48.5, which
			// the cast truncates to 48.
			int pixels = (int) (24 * scale + 0.5f);
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.notice_bg);
			Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, pixels, pixels, true);
			int top= (int) (20 * scale + 0.5f);
			final int x = child.getRight()-child.getWidth()/2;
			System.err.println("badge textsize : "+bmp2.getWidth()/2);
			canvas.drawBitmap(bmp2, x , 0, new Paint());   //draws the bitmap on the canvas 
			Typeface tp = null;  
			tp= Typeface.create("Verdana", Typeface.BOLD);  
			Paint p= new Paint(Paint.ANTI_ALIAS_FLAG);  
			p.setTypeface(tp);          // set the Typeface  
			p.setTextSize(bmp2.getWidth()/2);              // set the font size  
			p.setARGB(255,255,255,255);  //set the text color  
			String text = numBadge+"";  
			Rect bounds= new Rect();  
			p.getTextBounds(text, 0, text.length(), bounds);  
			// Centres the text on the image: x plus half the image width minus half the text
			// width, with the baseline at half the image height plus half the text height, less 2.
			canvas.drawText(text,  x+bmp2.getWidth()/2-bounds.width()/2, bmp2.getHeight()/2+bounds.height()/2-2,p);
		}
		return result;
	}
	
	
}
