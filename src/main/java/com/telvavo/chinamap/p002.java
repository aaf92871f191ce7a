/*
 * Shows one full-screen picture in an ImageView that the user can pan with a drag, pinch-zoom, or
 * zoom in steps with two on-screen buttons. Every view change goes through the shared Matrix:
 * first the scale step and the `scale` field are applied together, then Adjustment_Position clamps
 * or centres the picture, then handler message 0 pushes the matrix to the view. DisplayPage must
 * run before any gesture, because it loads the bitmap, sets `scale`, `minScale` and `maxScale`,
 * and resets the matrix. The GetTest*Rect methods turn study-zone point lists from QY.qy into
 * screen margins using the same matrix and scale.
 */
package com.telvavo.chinamap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

import elvotia.var.var_;

/**
 * Acts as its own touch listener for the image and feeds each event to both a GestureDetector
 * (drag) and a ScaleGestureDetector (pinch).
 */
public class p002 extends Activity implements OnTouchListener ,OnGestureListener ,OnScaleGestureListener {

	static ImageView imageView;	
	ImageView fangda,suoxiao;
	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	static boolean dialog_flag=true;			

	Bitmap bitmap_s;
	/**
	 * `scale` always matches the matrix's scale factor, because every postScale call multiplies it
	 * by the same factor; `minScale` and `maxScale` bound it.
	 */
	float scale,minScale,maxScale,current_scale;
	int pic_width,pic_height;
	
	/**
	 * Set from DisplaySet in DisplayPage; static like `imageView`, so a later instance overwrites
	 * them.
	 */
	static int screen_width,screen_height;
	static final int MARGIN_TOP=35,MARGIN_LEFT=12,MARGIN_BOTTOM=7;
	static final int MARGIN_HEIGHT=52;
	
	
	/**
	 * Holds the whole picture-to-screen transform; gestures add to it with post* calls and
	 * DisplayPage replaces it.
	 */
	Matrix matrix=new Matrix();
	Point currentPoint = new Point(0, 0);
	/**
	 * Scratch rectangle reused for every margin calculation; after GetTest*Rect it holds left/top
	 * offsets and right/bottom margins, not right and bottom edges.
	 */
	Rect rect=new Rect();
		
	/**
	 * 1 while a pinch is in progress (set in onScaleBegin) and 0 after the last finger lifts;
	 * onScroll pans only when it is 0.
	 */
	int Hand_Stats=0;
	int ClickRead_Stats=-1,ClickRead_Stats_bak=-1,ClickRead_Stats_bao=-1;
		
	
	/**
	 * Starts at 1 so gestures do nothing until onCreate or DisplayPage sets it to 0; onScale and
	 * onScroll act only on 0.
	 */
	int Move_Stats =1;
	int Click_Stats=1;

	long time_b,time_e;

    private GestureDetector mGestureDetector;  
    private ScaleGestureDetector mScaleGestureDetector;  
           
    RelativeLayout relativeLayout2; 
    ImageButton imageButton1;
	ImageView exitBtn;
	
	
	
	boolean thread_run=false;
    boolean Destroy_flag=true;	
    var_ var = new var_(this);
  
	/**
	 * Holds two ints and four ImageView slots; the views inside start out null.
	 */
	public class Test_Type{
		int sel;
		int err;
		ImageView[] imageView=new ImageView[4];
	};	
	
	/**
	 * Array of 256 references, each null until a Test_Type is assigned to it.
	 */
	Test_Type[] test=new Test_Type[256];
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or the platform throws, so the
        // order of these calls matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.p001);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		imageView= (ImageView)findViewById(R.id.imageView1);
		imageView.setOnTouchListener(this);
        
        // The activity is passed as the listener, so onScale* and the OnGestureListener methods
        // below receive the callbacks.
        mScaleGestureDetector = new ScaleGestureDetector(this, this);  
        mGestureDetector = new GestureDetector(this);

        
        
        relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
        imageButton1=(ImageButton)findViewById(R.id.imageButton100);
        // Margins are scaled from a 640x480 layout; for example, on a 1280x720 display this button
        // gets left 0, right 1280*582/640 = 1164, top 0 and bottom 720*408/480 = 612.
        rect.left=DisplaySet.getInstance(p002.this).getWidth()*(0)/640;
        rect.right=DisplaySet.getInstance(p002.this).getWidth()*(582)/640;
        rect.top=DisplaySet.getInstance(p002.this).getHeight()*(0)/480;
        rect.bottom=DisplaySet.getInstance(p002.this).getHeight()*(408)/480;
        ((MarginLayoutParams)imageButton1.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom); 
        
        exitBtn=(ImageView)findViewById(R.id.imageButton2);
        rect.left=DisplaySet.getInstance(p002.this).getWidth()*(608)/640;
        rect.right=DisplaySet.getInstance(p002.this).getWidth()*(0)/640;
        rect.top=DisplaySet.getInstance(p002.this).getHeight()*(0)/480;
        rect.bottom=DisplaySet.getInstance(p002.this).getHeight()*(448)/480;
        ((MarginLayoutParams)exitBtn.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom); 
        exitBtn.setFocusable(true);
		// Focus shows as a blue background so key navigation can see which control is selected;
		// the other two buttons repeat this.
		exitBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					exitBtn.setBackgroundColor(Color.BLUE);
				} else {
					exitBtn.setBackgroundColor(Color.TRANSPARENT);
				}
			}			
		});
		exitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

        });
		
        rect.left=DisplaySet.getInstance(p002.this).getWidth()*(608)/640;
        rect.right=DisplaySet.getInstance(p002.this).getWidth()*(0)/640;
        rect.top=DisplaySet.getInstance(p002.this).getHeight()*(32)/480;
        rect.bottom=DisplaySet.getInstance(p002.this).getHeight()*(416)/480;
        fangda=(ImageView)findViewById(R.id.fangda);
        ((MarginLayoutParams)fangda.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom); 
        fangda.setFocusable(true);
		fangda.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					fangda.setBackgroundColor(Color.BLUE);
				} else {
					fangda.setBackgroundColor(Color.TRANSPARENT);
				}
			}			
		});
		fangda.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
		      	// Steps up by 25%; starting from a fit-width scale of 0.8, four presses reach
		      	// about 1.95, and a fifth (about 2.44) exceeds maxScale 2.4 and is refused.
		      	float curScale = scale * 1.25f;		      		

		      	// A step that would leave the range is dropped whole rather than clamped, so the
		      	// scale can stop short of the limit.
		      	if (curScale < minScale || curScale > maxScale)
		      		return;   
		      	scale = curScale;	      		
		      	// This scales around the origin, which shifts the picture; the following
		      	// Adjustment_Position call pulls it back into view or centres it.
		      	matrix.postScale(1.25f, 1.25f);
		      	
		      	Adjustment_Position(true, true);
		      	
		      	// redraw
		      	mHandler.sendMessage(mHandler.obtainMessage(0));
			}

        });
		
        rect.left=DisplaySet.getInstance(p002.this).getWidth()*(608)/640;
        rect.right=DisplaySet.getInstance(p002.this).getWidth()*(0)/640;
        rect.top=DisplaySet.getInstance(p002.this).getHeight()*(64)/480;
        rect.bottom=DisplaySet.getInstance(p002.this).getHeight()*(384)/480;
        suoxiao=(ImageView)findViewById(R.id.suoxiao);
        ((MarginLayoutParams)suoxiao.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom); 
        suoxiao.setFocusable(true);
        suoxiao.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					suoxiao.setBackgroundColor(Color.BLUE);
				} else {
					suoxiao.setBackgroundColor(Color.TRANSPARENT);
				}
			}			
		});
        suoxiao.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
		      	// Steps down by 20%, the inverse of the zoom-in step, so one press of each returns
		      	// to the same scale; at the fit-width minimum this is always refused.
		      	float curScale = scale * 0.8f;		      		

		      	if (curScale < minScale || curScale > maxScale)
		      		return;   
		      	scale = curScale;	      		
		      	matrix.postScale(0.8f, 0.8f);
		      	
		      	Adjustment_Position(true, true);
		      	
		      	// redraw
		      	mHandler.sendMessage(mHandler.obtainMessage(0));
			}

        });
        
		try {
			// The picture actually loaded is chosen by the intent's "flag" extra inside
			// DisplayPage.
			DisplayPage(QY.page);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
      
        ClickRead_Stats=0;
 		
 		// Only after this do onScale and onScroll respond.
 		Move_Stats=0;
        Click_Stats=0;
	}

    /**
     * Runs on the thread that created the activity; message 0 recomputes the zone rectangles and
     * then applies the current matrix to the view and asks it to redraw.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
            case 0:
            		DisplayTest();
            		imageView.setImageMatrix(matrix);
					imageView.invalidate();
            	break;
            default:
            	break;
            }
        }
    };

    /**
     * Loads the bitmap, fits it to the display width, and resets the matrix; it must run before
     * any gesture, because the zoom limits and picture size are set here.
     */
    public void DisplayPage(int page) throws IOException
	{
    		ClickRead_Stats=0;
            
            Move_Stats=0;
            
            Click_Stats=0;
            
    		// Uses the "flag" extra, or 0 if it is missing.
    		bitmap_s = QY.qy.Get_File_Pic(getIntent().getIntExtra("flag", 0));
    		pic_width=bitmap_s.getWidth();
    		pic_height=bitmap_s.getHeight();

    		
    		screen_width=DisplaySet.getInstance(p002.this).getWidth();
    		screen_height=DisplaySet.getInstance(p002.this).getHeight();

    		
    		imageView.setImageBitmap(bitmap_s);
        	
			// Fit-to-width scale: a 1000 px wide picture on an 800 px display gives 0.8, and that
			// becomes the zoom-out limit.
			scale = (float)screen_width/pic_width;
			minScale = scale;
			maxScale = 2.4F;
			current_scale = minScale;
			
			// setScale replaces any earlier transform, and the pivot (0,0) keeps the picture's
			// top-left corner at the view's top-left.
			matrix.setScale(scale, scale, 0, 0);
			
            imageView.setImageMatrix(matrix);

            try {
    		// An IOException here is only printed; DisplayTest still runs after it.
    		QY.qy.Get_Clickread_study();
            } catch (IOException e) {
				e.printStackTrace();
			}
    		DisplayTest();
	}

      /**
       * Reads the points of zone `index` in study item `box`, takes their bounding box in picture
       * pixels, and maps it to screen margins in `rect`; the zone must have at least one point,
       * since get(0) is read first.
       */
      public void GetTestEditRect(int box,int index){
    	  
    	  int i;
    	  int l,r,t,b;
    	  
    	  
    	  r=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
    	  l=r;
    	  b=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
    	  t=b;
    	  
    	  // bounding box of the zone's points
    	  for(i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++)
       	  {
       			
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
       			{
       				l = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
       			}
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
       			{
       				r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
       			} 
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
       			{
       				t = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;    				
       			}
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
       			{
       				b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;     				
       			}    			    
       		} 
       		
       		// `r` and `b` become the box's width and height from here on, not its right and bottom
       		// edges.
       		r-= l;
       		b-= t;
       		
           	// Mapping the full picture bounds through the matrix gives its current on-screen
           	// top-left as the translation to add after scaling.
           	RectF src = new RectF(0, 0, pic_width, pic_height);
           	matrix.mapRect(src);
           	
           	// Worked example: points (10,20), (50,20), (50,60) give l=10, t=20, width 40, height
           	// 40; with scale 2 and the picture's top-left at (0,30), this yields l=20, t=70, width
           	// 80, height 80.
           	l = (int)(l * scale + src.left);
           	t = (int)(t * scale + src.top );
           	r = (int)(r * scale);
           	b = (int)(b * scale);
           	
           	// Stored as layout margins: on an 800x480 display the example above gives right
           	// 800-20-80 = 700 and bottom 480-70-80 = 330.
           	rect.left=l;
            rect.right=DisplaySet.getInstance(p002.this).getWidth()-l-r;
            rect.top=t;
            rect.bottom=DisplaySet.getInstance(p002.this).getHeight()-t-b;
      }
      
/**
 * Computes the same bounding-box margins into `rect` as GetTestEditRect, by the same steps.
 */
public void GetTestImageRect(int box,int index){
	  	  
  	  int i;
  	  int l,r,t,b;
  	  
  	  
  	  r=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
  	  l=r;
  	  b=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
  	  t=b;
  	  
  	  for(i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++)
     	  {
     			
     			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
     			{
     				l = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
     			}
     			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
     			{
     				r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
     			} 
     			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
     			{
     				t = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;    				
     			}
     			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
     			{
     				b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;     				
     			}    			    
     		} 
     		
     		r-= l;
     		b-= t;
     		
         	RectF src = new RectF(0, 0, pic_width, pic_height);
         	matrix.mapRect(src);
         	
         	l = (int)(l * scale + src.left);
         	t = (int)(t * scale + src.top );
         	r = (int)(r * scale);
         	b = (int)(b * scale);
         	
         	rect.left=l;
            rect.right=DisplaySet.getInstance(p002.this).getWidth()-l-r;
            rect.top=t;
            rect.bottom=DisplaySet.getInstance(p002.this).getHeight()-t-b;
    }
      
      /**
       * Computes the same bounding-box margins into `rect` as GetTestEditRect, by the same steps.
       */
      public void GetTestCursorRect(int box,int index){
    	  
    	  int i;
    	  int l,r,t,b;
    	  
    	  
    	  r=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).x;
    	  l=r;
    	  b=QY.qy.Study_Item.get(box).StudyZoom.get(index).get(0).y;
    	  t=b;
    	  
    	  for(i = 1; i < QY.qy.Study_Item.get(box).StudyZoom.get(index).size(); i++)
       	  {
       			
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x < l)
       			{
       				l = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
       			}
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x > r)
       			{
       				r = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).x;   				
       			} 
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y < t)
       			{
       				t = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;    				
       			}
       			if(QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y > b)
       			{
       				b = QY.qy.Study_Item.get(box).StudyZoom.get(index).get(i).y;     				
       			}    			    
       		} 
       		
       		r-= l;
       		b-= t;
       		
           	RectF src = new RectF(0, 0, pic_width, pic_height);
           	matrix.mapRect(src);
           	
           	l = (int)(l * scale + src.left);
           	t = (int)(t * scale + src.top );
           	r = (int)(r * scale);
           	b = (int)(b * scale);
           	
           	rect.left=l;
            rect.right=DisplaySet.getInstance(p002.this).getWidth()-l-r;
            rect.top=t;
            rect.bottom=DisplaySet.getInstance(p002.this).getHeight()-t-b;
    }
      
      /**
       * Walks every study item and, for items whose flag selects type 1 or 2, recomputes the
       * margin rectangle of each of their zones.
       */
      public void DisplayTest(){

    	  int n,j,k;
    		  
    		  for(n=0;n<QY.qy.Study_Item.size();n++)
    		  {	
    			  // `j >> 8` keeps every bit above the low byte, so 0x0103 is type 1 with 3 zones,
    			  // while 0x10103 matches neither type.
    			  j = QY.qy.Study_Item.get(n).flag;

      				// high byte is the item type, low 3 bits the zone count
      				if(j >> 8 == 1 || j >> 8 == 2)
      				{
      					// The mask limits the loop to at most 7 zones per item.
      					for(k = 0; k < (j & 0x07); k++)
      					{
      						GetTestEditRect(n, k);
      					}
      				}
      		}
      }
      
	/**
	 * Keeps the pan lock: on ACTION_UP it clears Hand_Stats, then passes every event to both
	 * detectors and returns the scale detector's result.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP: {
            // ACTION_UP is the last finger leaving, so panning stays blocked after a pinch until
            // all fingers are lifted.
            Hand_Stats=0;
			break;
		}
		default: {
			break;
			}
		}
		mGestureDetector.onTouchEvent(event);
		return mScaleGestureDetector.onTouchEvent(event); 
	}

	/**
	 * Blocks onScroll panning for the rest of the touch, so that moving the fingers during a pinch
	 * does not also drag the picture.
	 */
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Hand_Stats=1;
		return true;
	}

	/**
	 * Applies each incremental pinch factor around the fingers' focus point, within the scale
	 * limits; it returns true so the detector keeps reporting factors relative to the last event.
	 */
	public boolean onScale(ScaleGestureDetector detector) {
		switch(Move_Stats){
		case 0:
			float curScale = scale * detector.getScaleFactor();		      		

	      	// Out-of-range factors are skipped for this event only; the next event still gets a
	      	// chance.
	      	if (curScale < minScale || curScale > maxScale)
	      		return true;   
	      	scale = curScale;	      		
	      	matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
	      	
	      	Adjustment_Position(true, true);
	      	
	      	// redraw
	      	mHandler.sendMessage(mHandler.obtainMessage(0));
	      	break;
		}
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}
	
	/**
	 * Maps the picture bounds through the matrix and adds one translation per chosen axis: centre
	 * when the picture is smaller than the display, otherwise close any gap at the leading or
	 * trailing edge.
	 */
	public void Adjustment_Position(boolean translate_horizontal, boolean translate_vertical)
	{
      	float deltaX = 0f, deltaY = 0f;
      	DisplaySet display=DisplaySet.getInstance(this);
      	RectF src = new RectF(0, 0, pic_width, pic_height);
      	matrix.mapRect(src);
      	
      	if (translate_vertical)      		
      	{   		
      		float panel_height = src.height();
      		// Example: display height 480 and mapped height 300 with top at 50 gives deltaY =
      		// (480-300)/2 - 50 = 40, moving the top to 90.
      		if(panel_height < display.getHeight())
      			deltaY = (display.getHeight()-panel_height)/2-src.top;
      		else if(src.top > 0)
      		{
      			deltaY = -src.top;
      		}
      		else if(src.bottom < display.getHeight())
      		{
      			deltaY = display.getHeight() - src.bottom;
      		}
      	}
      	
      	if(translate_horizontal)
      	{
      		float panel_width = src.width();
      		if(panel_width < display.getWidth())
      		{
      			deltaX = (display.getWidth()-panel_width)/2 - src.left;
      		}
      		else if(src.left > 0)
      		{
      			deltaX = -src.left;
      		}
      		else if(src.right < display.getWidth())
      		{
      			deltaX = display.getWidth() - src.right;
      		}      		
      	}
      	
      	// Both deltas go into a single post-translation, so it runs after any scaling that was
      	// already applied.
      	matrix.postTranslate(deltaX, deltaY);
          
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Drag pan: distanceX/Y are the previous position minus the current one, so negating them
	 * moves the picture with the finger.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		switch(Move_Stats){
		case 0:if(Hand_Stats==0){
			matrix.postTranslate(-distanceX, -distanceY);
			Adjustment_Position(true, true);
			
			// redraw
			mHandler.sendMessage(mHandler.obtainMessage(0));
		}
		break;
		}
		
		return false;
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Converts a screen point to picture pixels by undoing the translation and scale, into
	 * `currentPoint`; for example x=220, picture left 20, scale 2 gives 100. It returns true in
	 * every case.
	 */
	public boolean GetClickPointInPic(float x ,float y)
	{
		 RectF src = new RectF(0, 0, pic_width, pic_height);
		 matrix.mapRect(src);
		 
		 currentPoint.x = (int)((x-src.left)/scale);
		 currentPoint.y = (int)((y-src.top)/scale);
		return true;		
	}

	public void onShowPress(MotionEvent e) {
		
	}
	
	
    /**
     * Adds two items with ids Menu.FIRST and Menu.FIRST + 1 and system icons.
     */
    public boolean onCreateOptionsMenu(Menu menu) {  
        menu.add(Menu.NONE, Menu.FIRST, 1, "\u5237\u65b0").setIcon(android.R.drawable.ic_dialog_map);  
        menu.add(Menu.NONE, Menu.FIRST + 1, 2, "\u5173\u4e8e").setIcon(android.R.drawable.ic_dialog_info);
       
        return super.onCreateOptionsMenu(menu);  
    } 	


	/**
	 * Only Menu.FIRST + 1 has a case here, and it opens the info dialog; every id is then passed
	 * to the superclass.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 switch (item.getItemId()) {    
		 case Menu.FIRST + 1:
			 aboutAuthor();
			 break;
		 }
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Builds and shows an info dialog whose only button has an empty listener, so pressing it just
	 * closes the dialog.
	 */
	public void aboutAuthor()    
	 {    
	        new AlertDialog.Builder(this).setTitle("\u5173\u4e8e\u4e2d\u56fd\u5730\u56fe")  
	                   
	                    .setMessage("\u7248\u672c\u53f7\uff1a1.0-vendor-ch.2012.7.17" + "\n" + "Author\uff1aSample.Dev@example Studio")    
	                    .setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
	                        {    
	                            public void onClick(DialogInterface dialog, int which)   
	                                {    
	                                }    
	                        })    
	                    .setIcon(android.R.drawable.ic_dialog_info)    
	                    .create()    
	                    .show();    
	   
	 }   

	
	public boolean onKeyDown(int keyCode, KeyEvent event)   
	 {   

		 boolean bHandle;   
	       	 // Checking the repeat count reacts only to the first back-key event, so holding the
	       	 // key does not call finish() again; all other keys go to the default handling.
	       	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)   
	        {   
	     
	        	finish();
	        	
	            bHandle = true;   
	        }   
	        else   
	            bHandle = super.onKeyDown(keyCode, event);   
	         
	        return bHandle;   
      }

	  /**
	   * When var_.flag is 1 it closes at once; otherwise it asks for confirmation, and only the
	   * positive button calls deal().
	   */
	  public void exit()   
      {   
		  if((var_.flag) == 1)
		  {
			  deal();
		  }
		  else
		  {
			  new AlertDialog.Builder(this).setTitle("\u9000\u51fa\u7a0b\u5e8f")  

              	.setMessage("\u786e\u5b9a\u9000\u51fa?")  
              	.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener()   
              {    
                  public void onClick(DialogInterface dialog, int which)   
                  { 
                	deal();
                  }    
              })    
              .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()   
              {    
                public void onClick(DialogInterface dialog, int which)   
                {   
                 
                }    
              })    
              .setIcon(android.R.drawable.ic_lock_power_off)    
              .create()    
              .show();   
		  }
        }   

	  /**
	   * The single closing step shared by both paths of exit().
	   */
	  public void deal()   
      {   
		    finish();   
        }   
}
