package com.ralvino.vCigar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/*------------------
 * 
 * Main animation class
 * 
 * ------------------
 */
class Panel extends SurfaceView implements SurfaceHolder.Callback {
	// ---------------
	// VARIABLES
	// ---------------
	public float 			sur_height, sur_width;//surfaceview 
	private float 			ScreenCenterX, ScreenCenterY;
	public float 			cigWidth;//cigarette graphic vars
	private float 			cigHeight;//cigarette graphic vars
	private float          accX;//accelerometer x value
	private int          ashWidthLR;
	
	private long mTimer = 0;//main timer
	private long prevTime = 0;
	private long timerInterval = 1000;//ms
	private blow       Blows = new blow();    // Blow detection class
	
	// thread we use for animation.
	private cig_burn_thread 		cig_thread;

	// the cig graphic.
	private cig 				cig1 = new cig();
	//enumerates Cigar Bands 0-5
	public int              cigarBand = 0;
	//frames per burned pixel
	public float            burnSpeed = 2;
	public boolean          micState = false;//whether mic is on or off
	//state vars
	public boolean          STATE_START = true;
	public boolean          STATE_PAUSED = false;
	public boolean          STATE_RESTORE = false; 
	public boolean          STATE_BURN = false; 
	public boolean          STATE_COMPLETE = false; 

	//layout based variables
	public int              layoutSchema;
	public int              fromLayoutSchema;
	public boolean          screenPortrait = true;
	public boolean          screenLandR = true;
	public boolean          screenLandL = true;
	
	//bitmaps
	Bitmap starter_cig = BitmapFactory.decodeResource(getResources(), R.drawable.cigunlit);
	Bitmap cigBase = BitmapFactory.decodeResource(getResources(), R.drawable.cigbase);
	Bitmap lit1 = BitmapFactory.decodeResource(getResources(), R.drawable.lit1);
	Bitmap lit2 = BitmapFactory.decodeResource(getResources(), R.drawable.lit2);
	Bitmap ash = BitmapFactory.decodeResource(getResources(), R.drawable.ash);
	Bitmap ash1 = BitmapFactory.decodeResource(getResources(), R.drawable.ash1);
	Bitmap ash3b = BitmapFactory.decodeResource(getResources(), R.drawable.ash3b);
	Bitmap binder = BitmapFactory.decodeResource(getResources(), R.drawable.binder);
	public Bitmap wrapReg = BitmapFactory.decodeResource(getResources(), R.drawable.wrap);
	public Bitmap itsABoy = BitmapFactory.decodeResource(getResources(), R.drawable.wrap1);
	public Bitmap itsAGirl = BitmapFactory.decodeResource(getResources(), R.drawable.wrap2);
	public Bitmap legal = BitmapFactory.decodeResource(getResources(), R.drawable.wrap3);
	public Bitmap blunt = BitmapFactory.decodeResource(getResources(), R.drawable.wrap4);

	//smoke
	Bitmap[] smokegraphic = new Bitmap[3];

	/* 
	 * 
	 * C O N S T R U C T O R 
	 * 
	 */
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		// Without this, the surface callbacks below that start and stop the thread are never
		// called.
		holder.addCallback(this);

		// create thread only; it's started in surfaceChanged()
		cig_thread = new cig_burn_thread(getHolder(), this);

		setFocusable(true); // make sure we get key events
	}
	// constructor
	public Panel(Context context) {
		super(context);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create thread only; it's started in surfaceChanged()
		cig_thread = new cig_burn_thread(getHolder(), this);

		setFocusable(true); // make sure we get key events
	}	

	/*
	 * 
	 * 
	 * 
	 *           M E T H O D S 
	 * 
	 * 
	 * 
	 */
	public void draw(Canvas canvas) {
		// Any exception during a frame is swallowed, so the rest of that frame is skipped and the
		// loop carries on.
		try{
			// -----------
			// Main Draw
			// -----------
			if(!STATE_PAUSED){
				// Clear the screen
				canvas.drawColor(Color.BLACK);

				if(STATE_COMPLETE){
					// Only cig state is reset; burnSpeed and cigarBand live on Panel and carry
					// over to the next cigar.
					cig1 = new cig();//clear before load
					STATE_START = true;
					STATE_COMPLETE = false;
				}
				// Draw the cigarette graphic to the screen
				cig_draw(canvas);
			}
		} catch(Exception e){}
	}

	public void cig_draw (Canvas canvas) {
		// Call the cigarette draw method
		cig1.drawBitmap(canvas);
	}

	// 
	// ------------
	// Thread Init Methods
	// ------------
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Check the thread is running, if not just start it.
		if (!cig_thread.getRunning()) {
			// A finished Thread cannot be started again, so a new one is made.
			cig_thread = new cig_burn_thread(getHolder(), this);
			cig_thread.setRunning(true);
			cig_thread.start();
		}

		// Set global screen parms here
		sur_height      = height;
		sur_width       = width;
		ScreenCenterX   = width  / 2f;
		// ScreenCenterX is the cigar's left draw edge: half the width minus half the base. For
		// example, 1080 wide with a 200 px base gives 440.
		ScreenCenterX   -= cigBase.getWidth()/2;
		ScreenCenterY   = height / 2f;
		cigWidth = starter_cig.getWidth();
		cigHeight = starter_cig.getHeight();
	}


	public void surfaceCreated(SurfaceHolder holder) {
		//Load Smoke Graphics
		smokegraphic[0] = BitmapFactory.decodeResource(getResources(), R.drawable.smokesprite1);
		smokegraphic[1] = BitmapFactory.decodeResource(getResources(), R.drawable.smokesprite2);
		smokegraphic[2] = BitmapFactory.decodeResource(getResources(), R.drawable.smokesprite1);

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown

		boolean retry = true;
		cig_thread.setRunning(false);
		// Keeps retrying join until the drawing thread has actually exited, so nothing draws on
		// the surface after it is gone.
		while (retry) {
			try {
				cig_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}//while
	}//surfaceDestroyed

	public boolean onTouchEvent(MotionEvent event){
		/*
		 * 
		 * PROCESS USER TOUCHSCREEN SELECTION
		 * 
		 */
		// Process Touch EVENTS
		if(STATE_START){
			STATE_START = false;
			STATE_BURN = true;
		} else {
			for(int j=0;j<cig1.ashBoolean.length-1;j++){
				if(cig1.ashBoolean[j]){
					cig1.ashFall[j] = true;
					// Pushing j past the end stops the loop, so one tap knocks off only the first
					// lit ash slot found.
					j = cig1.ashBoolean.length+1;
				}
			}
		}//if

		return true;
	}//onTouch


	public float speedIncreaser(){
		// burnSpeed stays within -20..20 in steps of 1; a lower value burns faster. The smoke
		// increments grow with each step up in speed.
		if(burnSpeed > -20){
			burnSpeed -= 1;
			cig1.smoking.bottomIncr = cig1.smoking.bottomIncr + 1;
			cig1.smoking.leftIncr = cig1.smoking.leftIncr + 1;
		}
		return burnSpeed;
	}

	public float speedDecreaser(){
		if(burnSpeed < 20){
			burnSpeed = burnSpeed + 1;
			// Slowing down resets the smoke increments to fixed values instead of stepping them
			// back.
			cig1.smoking.bottomIncr = 1;
			cig1.smoking.leftIncr = 10;
		}
		return burnSpeed;
	}	

	public void setAccVar(float x){
		accX = x;
	}

	public Matrix updateSmoke(float w, float h, float endLoc){
		/*
		 * 
		 * ROTATE 2D IMAGES TOWARDS CURRRENT ACC POSITION
		 * 
		 */
		int direction = (int)(accX*10);
		Matrix mtx = new Matrix();
		/*
		 * set in matrix transformation
		 * some minor flip flop code due to sensor inc/dec pos/neg
		 */
		float dAdjustX;
		float dAdjustY;
		// Clamps the angle in degrees. 0..45 becomes 45, -45..-1 becomes -45, 80 and up becomes
		// 80, -80 and down becomes -80, and 46..79 passes through. For example, accX 3.2 gives 32
		// and then 45; accX 6.0 gives 60; accX 9.0 gives 90 and then 80.
		if(direction >= 0 && direction <= 45){//cond 1, 0 to tan 45 deg
			direction = 45;
		} else if(direction < 0 && direction >= -45){
			direction = -45;
		} else if(direction >= 80){//cond 2, tan 45 deg to tan 80
			direction = 80;
		} else if(direction <= -80){
			direction = -80;
		}

		/*
		 * Translate Dependant on Direction
		 * WE Must Determine Sign of accX, either dec or inc, we assume inc from landscape left
		 * WHEN direction is +, shift left
		 * WHEN direction is -, shift right
		 * */

		if(accX>=0){//cond 1, shift the smoke plume in
			dAdjustX    = -(0.01f * h * 5 - cigBase.getWidth()/2);
			dAdjustY    = 0.01f * h * 5;

		} else {//cond 2, shift plume out
			dAdjustX    = 0.01f * h * 5;
			dAdjustY    = -(binder.getHeight()/2);

		}	
		// Rotates about (w,h), the far corner of the smoke rect, then moves the plume to the
		// cigar's left edge and the burning end.
		mtx.preRotate(direction, w,h);
		mtx.postTranslate(ScreenCenterX + dAdjustX, endLoc - h + dAdjustY);
		return mtx;
	}

	public Matrix updateSmokeBitmap(Bitmap ds, float endLoc){
		/*
		 * 
		 * ROTATE 2D IMAGES TOWARDS CURRRENT ACC POSITION
		 * 
		 */
		float direction = accX*10;
		Matrix mtx = new Matrix();
		// Here the angle is accX*10 with no clamping, rotated about the bitmap's far corner.
		mtx.preRotate(direction, ds.getWidth(),ds.getHeight());
		mtx.postTranslate(ScreenCenterX, endLoc - ds.getHeight()/4);
		return mtx;
	}


	public void cigarBand(Canvas c){
		switch(cigarBand){
		case 1:
			//band1
			c.drawBitmap(wrapReg, ScreenCenterX, sur_height - wrapReg.getHeight(),null);
			break;
		case 2:
			//band2
			c.drawBitmap(itsABoy, ScreenCenterX, sur_height - itsABoy.getHeight(),null);
			break;
		case 3:
			//band3
			c.drawBitmap(itsAGirl, ScreenCenterX, sur_height - itsAGirl.getHeight(),null);
			
			break;
		case 4:
			//band4
			c.drawBitmap(legal, ScreenCenterX, sur_height - legal.getHeight(),null);
			
			break;
		case 5:
			//band5
			c.drawBitmap(blunt, ScreenCenterX, sur_height - blunt.getHeight(),null);
			
			break;
		}
	}

	/*
	 * 
	 * C I G A R E T T E     C L A S S
	 * 
	 */
	public class cig {
		public float cigEndLoc = 0;//end position in pixels
		public Bitmap resized_ash;
		public int    burn_len = 1;//in pixels, resembles how far from base to lit position
		public int    old_burn_len = 1;//in pixels, resembles how far from base to lit position
		public float[] ashStart = new float[20];//drawbitmap position of a ash bitmap initally decided by burn len
		public int resized_ashLen = 0;
		public float ashSpeed;
		private Random gen;
		public smoking smoking = new smoking();
		private int burn_timer = 1;//frames since last burned pixel
		private boolean graphicAsh = false;
		public boolean ashBoolean[] = new boolean[20];
		public boolean ashFall[] = new boolean[20];
		private float[] ashFallX = new float[20];
		private Paint alphaPaint = new Paint();
		private Paint betaPaint = new Paint();//beta paint for second layer
		private Paint cherryPaint = new Paint();
		private double cherry = 0;
		private boolean cherry_burn = false;
		private double micZerod = 0;
		private boolean completeState = true;//init true, state variable

		// constructor
		public cig() {}

		public void drawBitmap(Canvas c) {

			// START Paint
			alphaPaint.setColor(Color.LTGRAY);
			alphaPaint.setAntiAlias(true);
			alphaPaint.setStrokeWidth(10f);
			alphaPaint.setAlpha(5);//how much ash on cigar
			// BETA Paint
			betaPaint.setAlpha(175);
			// CHERRY Paint
			cherryPaint.setColor(Color.LTGRAY);
			cherryPaint.setAntiAlias(true);
			cherryPaint.setStrokeWidth(10f);
			cherryPaint.setAlpha(200);//how much ash on cigar

			//random generator
			gen = new Random(System.currentTimeMillis());

			// Horizontal speed of falling ash
			ashSpeed = 0.05f * sur_width;

			if(STATE_START){//show unlit cigar
				//draw unlit cigar		
				c.drawBitmap(starter_cig, ScreenCenterX, sur_height - starter_cig.getHeight(), null);
				cigarBand(c);
			} else if(STATE_BURN){
				//AFTER 1ST TAP, draw burner
				drawPortrait(c);
			}

		}//PUBLIC DRAWBITMAP
	public void drawPortrait(Canvas c){
		//Draw Bottom Portion of Cigar

		//Find out the end of the cigarette, relative to sur_height
		cigEndLoc = sur_height - (cigBase.getHeight() - burn_len);

		//Generate entire cig usage = burn_len, base_height - cig_usage.
		Bitmap resized_cig = cigBase;

		// Crops away the top burn_len rows so the cigar shortens from the lit end. For example,
		// base height 400 and burn_len 100 gives a 300-row bitmap starting at row 100.
		// createBitmap needs a height above 0, which the first test ensures.
		if(cigBase.getHeight() - burn_len > 0 && burn_len+(cigBase.getHeight() - burn_len) <= cigBase.getHeight()){
			resized_cig = Bitmap.createBitmap(cigBase, 0, burn_len, cigBase.getWidth(), cigBase.getHeight() - burn_len, null, false);
		}		
		c.drawBitmap(lit1, ScreenCenterX, cigEndLoc - lit1.getHeight()/1.5f  , null);
		//burn speed for this frame
		float frameBurnSpeed = burnSpeed;


		//cherry draw concept
		if(micState){
			// The mic is sampled at most once per timerInterval (1000 ms, measured with mTimer).
			// The first sample becomes the baseline micZerod; later samples go to cherry. prevTime
			// is only advanced after a non-baseline sample.
			if (mTimer > prevTime + timerInterval){

				if(micZerod == 0){
					micZerod = Blows.trigger(true);
				} else {
					cherry  = Blows.trigger(true);
					prevTime = mTimer;
				}//if

			}//if

			// A sample more than 500 above the baseline lights the cherry. It also lowers this
			// frame's threshold by 2, so the next pixel burns sooner; burnSpeed itself is
			// unchanged.
			if(cherry > micZerod+500.0){
				//Draw the Cherry
				c.drawBitmap(lit2, ScreenCenterX, cigEndLoc - lit1.getHeight()/1.5f  , null);

				//Increase the burn speed
				frameBurnSpeed -=2;
			}//if
		}//Mic State
		//Dynamic Ash Tip, burn_len < 10 indicates first couple ash's need to be big
		if(burn_len < 10){
			alphaPaint.setAlpha(burn_len*20);//make sure its paint
			ashStart[0] = cigEndLoc - lit1.getHeight();
			ashBoolean[0] = true;
			ashStart[1] = cigEndLoc - ash3b.getHeight();
			old_burn_len = 0;
		} else {
			alphaPaint.setAlpha(175);//full ash alpha
			ashBoolean[1] = true;
		}//if

		if(burn_len > 10){//only falls conditionally
			ashBoolean[0]   = false;
			graphicAsh = true;
		}//if


		if(graphicAsh){
			c.drawBitmap(ash1, ScreenCenterX, cigEndLoc - lit1.getHeight()/1.5f  , alphaPaint);
		}

		/*
		 * 
		 * ASH RELATED COMPONENT
		 * 
		 */
		//recycling index
		for(int i = 0;i<ashBoolean.length;i++){
			//only falls if ash was marked lit
			if(ashBoolean[i]){
				//Let Ash Fall
				if(ashFall[i]){//ash gets blown off the cigarette horizontally
					//Left to Right, zero position at center of ScreenWidth
					if(i == 0){//then turn off the alpha ash
						ashBoolean[0]   = false;
						graphicAsh = true;
					}

					// A positive accX sends the ash left by negating the speed.
					if(accX > 0){ashSpeed *=-1;}//reverse X position if going other way.

					// Ash moves sideways until it is 100 px beyond either screen edge. The slot is
					// then reset to sit on the current tip and stops falling.
					if(ashFallX[i] < (sur_width+100) && ashFallX[i] > -100){
						ashFallX[i] = ashFallX[i] + ashSpeed;

					} else {
						//reset position...make it look like the ash updated
						ashBoolean[i] = true;
						//cigEndLoc is always known
						ashStart[i] = cigEndLoc - ash3b.getHeight();
						old_burn_len = burn_len;
						//gotta reset the fall parm
						ashFall[i] = false;
					}//if
				}else {//cigarette position
					ashFallX[i] = ScreenCenterX;
				}//if


				/*
				 * Ash gets longer over time as cigarette is held over time.
				 */
				switch(i){
				// Only slot 1 is drawn. Its ash grows by burn_len - old_burn_len rows, capped at
				// the ash height and at least 1. For example, old 40 and burn 55 gives 15 rows,
				// with ash3b drawn just below.
				case 1:
					if(old_burn_len != 0 && burn_len != old_burn_len){
						//Resize the ash
						int resizeH = ash.getHeight();
						if((burn_len-old_burn_len)<=ash.getHeight()){
							resizeH=burn_len-old_burn_len;
						}		
						int resizeW = ash.getWidth();
						//zero protect
						if(resizeH <= 0){resizeH = 1;}
						if(resizeW <= 0){resizeW = 1;}
						resized_ash = Bitmap.createBitmap(ash, 0, 0, resizeW, resizeH, null, false);
						//cache the first ash height
						resized_ashLen = resized_ash.getHeight();
						//draw ash						
						if(ashFall[i]){
							c.drawBitmap(resized_ash, ashFallX[i], ashStart[i], betaPaint);
							c.drawBitmap(ash3b,  ashFallX[i],ashStart[i]+resized_ash.getHeight(),betaPaint);
						} else {
							c.drawBitmap(resized_ash, ashFallX[i], ashStart[i], betaPaint);
							c.drawBitmap(ash3b,  ashFallX[i],ashStart[i]+resized_ash.getHeight(),betaPaint);

						}
					}else{
						// Before the first reset, the ash is burn_len rows high while that fits in
						// the ash bitmap; after that the last crop is kept.
						if(old_burn_len == 0 && burn_len <= ash.getHeight()){
							resized_ash = Bitmap.createBitmap(ash, 0, 0, ash.getWidth(), burn_len, null, false);
							//cache the first ash height
							resized_ashLen = resized_ash.getHeight();
						}
						if(ashFall[i]){							
							c.drawBitmap(resized_ash, ashFallX[i], ashStart[i], betaPaint);
							c.drawBitmap(ash3b,  ashFallX[i],ashStart[i]+resized_ash.getHeight(),betaPaint);
						} else {
							c.drawBitmap(resized_ash, ashFallX[i], ashStart[i], betaPaint);
							c.drawBitmap(ash3b,  ashFallX[i],ashStart[i]+resized_ash.getHeight(),betaPaint);

						}
					}//if old burn len 0
					break;
				}//burn len switch

			}//ashBoolean decider
		}//ash recycling index

		/*
		 * End Cigarrette drawing
		 * */
		if(resized_cig.getHeight() < starter_cig.getHeight()*0.25f){//End of cig
			STATE_COMPLETE = true;
			STATE_START = true;
			STATE_BURN = false;
		} else {
			c.drawBitmap(resized_cig, ScreenCenterX, cigEndLoc, null);
		}

		cigarBand(c);

		//draw the binder at the burning end
		c.drawBitmap(binder, ScreenCenterX,  cigEndLoc - binder.getHeight()*0.2f , null);

		//draw and update smoke bitmap
		smoking.drawBitmap(c, cigEndLoc);

		//count			
		if(burn_timer >= frameBurnSpeed){
			burn_len++;
			//reset size
			burn_timer = 0;
		} else {
			burn_timer++;
		}
	}
	}


	/*
	 * 
	 * S M O K E     C L A S S
	 * 
	 */

	public class smoking {
		//returns true, smoke disperse region shown
		private boolean[] smokeBoolean = new boolean[3];
		//rectangle points
		private float[] recLeft = new float[3];
		private float[] recRight = new float[3];
		private float[] recTop = new float[3];
		private float[] recBottom = new float[3];
		public float leftIncr = 30f;//speed change
		public float bottomIncr = 6f;//fall rate
		private int[] smokeAlpha = new int[3];
		private Paint bpaint = new Paint();
		//constructor
		public smoking(){

		}

		//draw
		public void drawBitmap(Canvas c, float cigEndLoc){

			for(int i=0;i<smokeBoolean.length;i++){
				//determine if this smoke graphic needs to be drawn or updated
				if(smokeBoolean[i]){
					//creates smoke disperse region, with alpha channel properties			
					//determine if smoke max height condition
					updateSmokePosition(i);

					bpaint.setAlpha(smokeAlpha[i]);

					float rectWidth = recRight[i] - recLeft[i];
					float rectHeight = recBottom[i] - recTop[i];

					// create matrix for later transformations, pass in rotational angle
					Matrix tempM = updateSmoke(rectWidth, rectHeight, cigEndLoc);

					//smoke region in local coordinates
					RectF tRect = new RectF(recLeft[i], recTop[i], recRight[i], recBottom[i]);
					//we used this to update our 2D Coordinates
					tempM.mapRect(tRect);

					//clone bitmap current at loaded current rotation
					Bitmap reIcon = Bitmap.createBitmap(smokegraphic[i], 0, 0, 
							smokegraphic[i].getWidth(), smokegraphic[i].getHeight(), tempM, true);			
					// The rotated copy is stretched into the mapped rect.
					c.drawBitmap(reIcon, null, tRect, bpaint);
				} else {
					//Base Case INIT CASE, draw singular smoke animation 
					recLeft[i] = 0;
					recRight[i] = 50f;
					recTop[i] = 0;
					recBottom[i] = 1;
					smokeAlpha[i] = 175;

					// Only puff 0 is started here; the others are switched on by
					// updateSmokePosition.
					if(!smokeBoolean[0]) smokeBoolean[0] = true;//turn on only if false
				}//if	
			}//for
		}//draw smoke

		public void updateSmokePosition(int i){
			/*
			 * 
			 * 2D smoke graphics are placed for the screen layout;
			 * they don't follow device rotation.
			 *
			 */
			int hLimit = 1400;
			int hLimitRestart = 500;
			int hIncrease = 10;//10pixels at a time
			int alpha = 3;
			int wLimit = 100;
			int wIncrease = 1;

			// Puffs chain. Puff i switches on puff i+1 once its bottom passes 500, and the last
			// puff switches puff 0 back on. Growing 10 px per frame from 1, a puff passes 500
			// after about 50 frames and turns off after about 140. Alpha drops 3 per frame from
			// 175 and never goes below 0.
			if(i+1 < smokeBoolean.length){
				if(recBottom[i] > hLimitRestart ){
					//declare next one on, current one still going
					smokeBoolean[i+1] = true;
					//adjust opacity over time of current bitmap
					if((smokeAlpha[i]-alpha) >=0) smokeAlpha[i] = smokeAlpha[i] - alpha;
				}
				//defines when this instance can be shutt off
				if(recBottom[i]   > hLimit         ){smokeBoolean[i] = false;}
			} else {//looping logic
				//define when smoke is created again
				if(recBottom[i] > hLimitRestart ){
					//declare next one on
					smokeBoolean[0]       = true;
					//adjust opacity over time
					if((smokeAlpha[i]-alpha) >=0) smokeAlpha[i] = smokeAlpha[i] - alpha;
				}
				//defines when this i or first bitmap can be shutt off
				if(recBottom[i]   > hLimit         ){smokeBoolean[i] = false;}
			}//if
			//increase height always
			recBottom[i] = recBottom[i]+hIncrease;
			//protected right points always ShowSmoke
			if(recRight[i] < wLimit){
				recRight[i] = recRight[i] + wIncrease;
			}
		}//update
	}//smoke class

	// animation thread
	class cig_burn_thread extends Thread {
		/** Handle to the surface manager object we interact with */
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		private volatile boolean _run = false;

		public cig_burn_thread(SurfaceHolder surfaceHolder, Panel panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		public boolean getRunning(){
			return _run;
		}

		@Override
		public void run() {
			Canvas c;
			while (_run) {
				c = null;
					try {
						c = _surfaceHolder.lockCanvas(null);
						synchronized (_surfaceHolder) {
							// Set timer variable
							mTimer = System.currentTimeMillis();
							_panel.draw(c);
						}//synchronized
					} finally {
						// do this in a finally so that if an exception is thrown
						// during the above, we don't leave the Surface in an
						// inconsistent state
						if (c != null) {
							_surfaceHolder.unlockCanvasAndPost(c);
						}
					}
			}//while _run
		}//run
	}//cig_burn_thread

}//Panel
