/*
 * A custom view that shows a picture scaled into the middle of the view and lets the user stretch
 * it vertically or horizontally between movable markers, or move a bulge circle. setBitmap scales
 * the picture, records its on-screen rectangle in picRect and caches it under ORIGINAL_IMG.
 * setStretchType builds the notch and circle controllers from that rectangle, and touch events go
 * to them. setStretchFactor then maps the notch parts into bitmap coordinates and rebuilds the
 * displayed bitmap from the cached original. saveChanges makes the current result the new
 * original.
 */
package com.hd.smartslims.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hd.smartslims.R;
import com.hd.smartslims.util.BuldgeCircleController;
import com.hd.smartslims.util.CacheManager;
import com.hd.smartslims.util.NotchController;
import com.hd.smartslims.util.ScalingUtilities;

public class StretchView extends View {

	/**
	 * Mode codes for stretchType; until setStretchType is called the field is 0, which onDraw and
	 * onTouchEvent handle as their default case.
	 */
	public static final int NONE = 300;
	public static final int STRETCH_VERTICAL = 301;
	public static final int STRETCH_HORIZONTAL = 302;
	public static final int BULDGE = 303;
	public static final String ORIGINAL_IMG = "original";
	public static final String TEMP_IMAGE = "temp";
	
	private CacheManager cache;
	private RectF picRect;
	private Bitmap mBitmap;
	private int viewWidth;
	private int viewHeight ;
	private int diameter = 200;
	private BuldgeCircleController circleController;
	private float stretchFactor;
	private int stretchType;
	// Maps view coordinates to coordinates inside the displayed bitmap
	private Matrix mapMat;
	private NotchController mNotchHandler;
	/**
	 * The last notch parts, in view coordinates, as returned by the notch controller.
	 */
	private RectF[] parts;
	private boolean markerAllowed;
	private Paint paintRect;
	
	public StretchView(Context context) {
		super(context);
		init(context);
	}
	
	public StretchView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public StretchView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
		
	}
	
	 /**
	  * The measured size is stored so setBitmap can size the picture to the view.
	  */
	 @Override
	   protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	   {
	      super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	      viewWidth = getMeasuredWidth();
	      viewHeight = getMeasuredHeight();
	      setMeasuredDimension(viewWidth, viewHeight);
	   }
	
	private void init(Context ct){
		// A placeholder face image is shown until setBitmap supplies a picture.
		mBitmap = BitmapFactory.decodeResource(ct.getResources(), R.drawable.handle_face);
		paintRect = new Paint();
		paintRect.setColor(Color.RED);
		paintRect.setStrokeWidth(5);
		paintRect.setStyle(Paint.Style.STROKE);
		cache = CacheManager.getInstance();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
       if(mBitmap != null){
    	   // Centring uses the current bitmap's own size, so a stretched result stays centred even
    	   // though picRect still holds the bounds from the last setBitmap.
    	   canvas.drawBitmap(mBitmap, viewWidth / 2 - (mBitmap.getWidth()/2), viewHeight / 2 - (mBitmap.getHeight()/2), null);
       }
       
       if(picRect != null && markerAllowed)
       canvas.drawRect(picRect, paintRect);
       
       switch(stretchType){
       case NONE:
    	  break;
       case BULDGE:
    	   if(circleController != null)
    	   circleController.draw(canvas);
    	   break;
       default:
    	   break;
       }
       
       if(mNotchHandler != null && markerAllowed)
       mNotchHandler.drawHandler(canvas);
       
	  // The bitmap, the frame and the markers are drawn first, so super's drawing lands on top of
	  // them.
	  super.onDraw(canvas);
		
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		
		viewWidth = xNew;
		viewHeight = yNew;
		
	}
	
	public int getViewWidth(){
		return viewWidth;
	}
	
	public int getViewHeight(){
		return viewHeight;
	}
	
	public void setBitmap(Bitmap bmp){
		// The picture is fitted into 75% of the view; an 800x1200 view gives a 600x900 bound, with
		// the aspect ratio kept by FIT.
		mBitmap = ScalingUtilities.createScaledBitmap(bmp, (int)(viewWidth *0.75f), (int)(viewHeight *0.75f), ScalingUtilities.ScalingLogic.FIT);
		Bitmap temp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// picRect centres the scaled picture with the same arithmetic onDraw uses, so the markers
		// line up with the drawn pixels.
		int picleft = (getWidth()/2 - mBitmap.getWidth()/2);
		int picTop = (getHeight()/2 - mBitmap.getHeight()/2);
		int picRight = picleft + mBitmap.getWidth();
		int picBottom = picTop + mBitmap.getHeight();
		picRect = new RectF(picleft, picTop, picRight, picBottom);
		// Each call replaces the cached original, so later stretches and resetOriginal start from
		// this picture.
		cache.addBitmapToMemoryCache(ORIGINAL_IMG, mBitmap);
		cache.addBitmapToMemoryCache(TEMP_IMAGE, temp);
		mapMat = new Matrix();
		mapMat.setTranslate(-picRect.left, -picRect.top);
	}
	
	/**
	 * Builds a new bitmap whose first and last parts keep their width and whose inner parts are
	 * scaled by stretchFactor along x; the parts must be in bitmap coordinates and lie side by
	 * side from left to right.
	 */
	public Bitmap getHorizontalStretchedPicture(Bitmap src, RectF parts[], float stretchFactor){
		int srcH = src.getHeight();
		
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];
		// The first and last parts keep their size, inner parts get stretched
		for(int i = 0; i < parts.length; i++){
			if(i == 0 || i >= parts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(stretchFactor, 1);
			RectF srcR = parts[i];
			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}
		float Tw = 0f;
		// With part widths 100, 200 and 100 and a factor of 1.2, the widths become 100, 240 and
		// 100, for a total of 440.
		for(int i = 0; i < scaledParts.length; i++)
			Tw += scaledParts[i].width();
		
		// The float total is rounded, as Bitmap.createBitmap rounds the width of each scaled part.
		Bitmap result = Bitmap.createBitmap(Math.round(Tw), srcH, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int left = 0;
		for(int i = 0; i < scaledParts.length; i++){
			if(i == 0 || i >= scaledParts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(stretchFactor, 1);
			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, left, 0, null);
			// Each slice is placed right after the previous one, using the width createBitmap
			// actually produced.
			left += temp.getWidth();
		}
		
		if(temp != null && !temp.isRecycled())temp.recycle();
		System.gc();
		
		return result;
		
	}
	
	/**
	 * Works like the horizontal version, but scales the inner parts along y and stacks the slices
	 * from top to bottom.
	 */
	public Bitmap getVerticalStretchedPicture(Bitmap src, RectF parts[], float stretchFactor){
		int srcW = src.getWidth();
		
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];
		mat.setScale(1, stretchFactor);
		for(int i = 0; i < parts.length; i++){
			if(i == 0 || i >= parts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(1, stretchFactor);
			RectF srcR = parts[i];
			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}
		// Each height is rounded, as Bitmap.createBitmap rounds the height of each scaled part.
		int Th = 0;
		for(int i = 0; i < scaledParts.length; i++)
			Th +=   Math.round(scaledParts[i].height());
		
		Bitmap result = Bitmap.createBitmap(srcW, Th, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int top = 0;
		for(int i = 0; i < scaledParts.length; i++){
			if(i == 0 || i >= scaledParts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(1, stretchFactor);
			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);
			top +=  temp.getHeight();
		}
		
		if(temp != null && !temp.isRecycled())temp.recycle();
		System.gc();
		
		return result;
		
		
	}
	
	/**
	 * Stacks the parts vertically like the vertical stretch, with the inner parts scaled along y
	 * by fold.
	 */
	public Bitmap getPageFoldPicture(Bitmap src, RectF parts[], float fold){
        
        int srcW = src.getWidth();
		
		Matrix mat = new Matrix();
		RectF[] scaledParts = new RectF[parts.length];
		mat.setScale(1, fold);
		for(int i = 0; i < parts.length; i++){
			if(i == 0 || i >= parts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(1, fold);
			RectF srcR = parts[i];
			RectF dstR = new RectF();
			mat.mapRect(dstR, srcR);
			scaledParts[i] = dstR;
		}
		int Th = 0;
		for(int i = 0; i < scaledParts.length; i++)
			Th +=   scaledParts[i].height();
		
		Bitmap result = Bitmap.createBitmap(srcW, Th, Bitmap.Config.ARGB_8888);
		Bitmap temp = null;
		Canvas canvas = new Canvas(result);
		int top = 0;
		for(int i = 0; i < scaledParts.length; i++){
			if(i == 0 || i >= scaledParts.length-1)
				mat.setScale(1, 1);
			else
				mat.setScale(1, fold);
			RectF r = parts[i];
			temp = Bitmap.createBitmap(src, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(temp, 0, top, null);
			// The offset grows by the mapped height of the part rather than by the height of the
			// created slice.
			top +=  scaledParts[i].height();
		}
		
		if(temp != null && !temp.isRecycled())temp.recycle();
		
		System.gc();
		
		return result;
		
		
	}
	
	public void setStretchFactor(float factor){
		// Factors outside 0.75 to 1.25 are ignored, and the view is only invalidated.
		if(factor <= 1.25f && factor >= 0.75f){
		stretchFactor = factor;
		// Every call starts again from the cached original, so factors do not add up; 1.1 and then
		// 1.2 gives a picture stretched by 1.2.
		Bitmap bmp = cache.getBitmapFromMemCache(ORIGINAL_IMG);

		switch(stretchType){
		case STRETCH_VERTICAL:
		{
			// The notch parts come in view coordinates and are shifted by mapMat into the original
			// bitmap's space before slicing.
			parts = mNotchHandler.getImageParts();
			RectF[] mappedParts = new RectF[parts.length];
			for (int i = 0; i < parts.length; i++) {
				RectF dstF = new RectF();
				mapMat.mapRect(dstF, parts[i]);
				mappedParts[i] = dstF;
			}
			mBitmap = getVerticalStretchedPicture(bmp, mappedParts, stretchFactor);
			break;
		}

		case STRETCH_HORIZONTAL:
		{
			parts = mNotchHandler.getImageParts();
			RectF[] mappedParts = new RectF[parts.length];
			for (int i = 0; i < parts.length; i++) {
				RectF dstF = new RectF();
				mapMat.mapRect(dstF, parts[i]);
				mappedParts[i] = dstF;
			}
			mBitmap = getHorizontalStretchedPicture(bmp, mappedParts, stretchFactor);
		}
		break;
		default:
			break;
		}

	}
		invalidate();
	}
	
	public void setStretchType(int type){
		stretchType = type;
		// Both controllers get the current picRect object; a later setBitmap creates a new
		// rectangle, which they do not see.
		mNotchHandler = new NotchController(getContext(), picRect, stretchType);
		// The bulge circle starts as a square of side diameter centred in the view; in an 800x1200
		// view it spans (300, 500) to (500, 700).
		Rect rectCircle = new Rect(getWidth()/2 - diameter/2, getHeight()/2 - diameter/2, getWidth()/2 + diameter/2, getHeight()/2 + diameter/2);
		circleController = new  BuldgeCircleController(getContext(), rectCircle, picRect);
		invalidate();
	}
	
	public int getStretchType(){
		return stretchType;
	}
	
	public RectF getPicRect(){
		return picRect;
	}
	
public void setBuldgeFactor(final float strength){
		
		final Bitmap bmp = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		
		new AsyncTask<Bitmap, Void, Bitmap>(){

			@Override
			protected Bitmap doInBackground(Bitmap... params) {
				
				// The circle centre is moved from view coordinates into bitmap coordinates with
				// the same offset mapMat uses.
				Matrix mat = new Matrix();
				mat.setTranslate(-picRect.left, -picRect.top);
				
				RectF rect = circleController.getRect();
				
				float[] center = {rect.centerX(), rect.centerY()};
				
				mat.mapPoints(center);
				
				// Only the cached temp bitmap is returned; no bulge is applied to it
				return cache.getBitmapFromMemCache(TEMP_IMAGE);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// onPostExecute runs on the UI thread, so the bitmap can be swapped and the view
				// redrawn here.
				mBitmap = result;
				invalidate();
				super.onPostExecute(result);
			}
			
    		
    	}.execute(bmp);
		
		
	}
	
	public Bitmap getResultBitmap(){
		// This returns the picture last stored by setBitmap or saveChanges, not the stretched
		// picture now on screen.
		return cache.getBitmapFromMemCache(ORIGINAL_IMG);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In BULDGE mode, touches go to the circle controller as well as to the notch controller.
		switch(stretchType){
		case NONE:
	    	  break;
          
		case BULDGE:
			
			if(circleController != null)
				circleController.dispatchTouchEvent(event);
			
			break;
		default:
			break;
       }
		
		if(mNotchHandler != null)
			mNotchHandler.onTouch(event);
		
		invalidate();
		
		// Every event is consumed, so the view keeps getting the move and up events of each
		// gesture.
		return true;
	}

	public Bitmap getBitmap(){
		return mBitmap;
	}

	/**
	 * Shows bmp as it is; the cache and picRect stay as they are.
	 */
	public void showBitmap(Bitmap bmp){
		mBitmap = bmp;
		invalidate();
	}

	public void resetOriginal() {
		// The on-screen stretch is discarded; the cached original from the last setBitmap or
		// saveChanges is shown again.
		mBitmap = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		invalidate();
	}

	public void saveChanges() {
		// The current result goes back through setBitmap, so it is refitted to 75% of the view,
		// picRect is recomputed and it becomes the new cached original.
		setBitmap(mBitmap);
		
	}
	
	public void drawMarkers(boolean draw){
		// Only the red frame and the notch handles depend on this flag; the bulge circle is drawn
		// regardless of it.
		markerAllowed = draw;
		invalidate();
	}
}
