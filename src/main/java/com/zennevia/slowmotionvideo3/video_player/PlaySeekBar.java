/*
 * Seek bar that paints its own track from three bitmaps instead of the platform drawables. init
 * loads the background, fill and thumb images. onDraw stretches the background over an inset
 * track, draws the fill up to the current progress and places the thumb at the fill's end.
 * MySeekBar_Free releases the images.
 */
package com.zennevia.slowmotionvideo3.video_player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PlaySeekBar extends SeekBar{

	//进度条、缓存进度图层
	Bitmap progressBitmap = null;
	//播放进度指示图层
	Bitmap thumbBitmap = null;
	//背景图层
	Bitmap backgroundBitmap = null;

	public PlaySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Recycles each loaded bitmap and nulls its field. onDraw checks backgroundBitmap, so it draws
	 * nothing until init runs again.
	 */
	public void MySeekBar_Free()
	{
		if (progressBitmap != null){
			progressBitmap.recycle();
			progressBitmap = null;
		}
		
		if (thumbBitmap != null){
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		
		if (backgroundBitmap != null){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}
	
	/**
	 * Must run before the first draw, since onDraw reads thumbBitmap and progressBitmap whenever
	 * backgroundBitmap is set.
	 */
	public void init(int progressID, int backgroundID, int thumbID)
	{
		backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), backgroundID);
		progressBitmap = BitmapFactory.decodeResource(getContext().getResources(), progressID);
		thumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), thumbID);
		setBackgroundDrawable(null);
		setProgressDrawable(null);
		setThumb(getContext().getResources().getDrawable(thumbID));
		setThumbOffset(0);
	}
	
    @Override
    public void onDraw(Canvas canvas) {
    	Rect rect1 = new Rect();
    	Rect rect2 = new Rect();
    	
    	Paint paint = new Paint();
    	
    	if (backgroundBitmap != null){
    		// Half the thumb width insets the track on both sides, so the thumb stays inside the
    		// view at zero and at max progress.
    		int sideWH = thumbBitmap.getWidth()/2;
    		
    		//背景进度
    		rect1.top = 0;
    		rect1.left = 0;
    		rect1.right = backgroundBitmap.getWidth();
    		rect1.bottom = backgroundBitmap.getHeight();
    		rect2.left = sideWH;
    		rect2.top = (getHeight()-backgroundBitmap.getHeight())/2;
    		rect2.right = getWidth()-sideWH;
    		rect2.bottom = rect2.top + backgroundBitmap.getHeight();
    		canvas.drawBitmap(backgroundBitmap, rect1, rect2, paint);
        	
        	//播放进度
        	rect1.left = sideWH;
        	rect1.top = (getHeight()-backgroundBitmap.getHeight())/2;
        	// The fill ends at the progress fraction of the inset track. For example, width 400
        	// and thumb width 40 give sideWH 20, and progress 50 of max 100 gives 360*0.5+20 =
        	// 200.
        	rect1.right = (int) ((float) (getWidth()-sideWH*2) * getProgress() / getMax()) + sideWH;
        	rect1.bottom = rect1.top + progressBitmap.getHeight();
        	rect2.left = 0;
        	rect2.top = 0;
        	rect2.right = progressBitmap.getWidth();
        	rect2.bottom = progressBitmap.getHeight();
        	canvas.drawBitmap(progressBitmap, rect2, rect1, paint);
        	
        	//进度指示图示
        	rect1.left = (int) ((float) (getWidth()-sideWH*2) * getProgress() / getMax());
        	rect1.top = (getHeight()-thumbBitmap.getHeight())/2;
			rect1.right = (int) ((float) (getWidth()-sideWH*2) * getProgress() / getMax()) + 2*sideWH;
        	rect1.bottom = rect1.top + thumbBitmap.getHeight();
    		rect2.left = 0;
    		rect2.top = 0;
    		rect2.right = thumbBitmap.getWidth();
    		rect2.bottom = thumbBitmap.getHeight();
      		canvas.drawBitmap(thumbBitmap, rect2, rect1, paint);
    	}
    }
}
