/*
 * Animates the kicker, whose bottom edge stays at the y given to the constructor, through passes,
 * shots and bicycle kicks, each ending back in the standing pose. loadImages() must run, with
 * GameScreen.instance set, before any Kicker2 is built, because reset() reads the first shot
 * frame. A caller starts an action with setState(). Each update() then counts a tick, calls
 * GameScreen.instance.finishKick() on the striking frame of a shot or bicycle kick, and returns to
 * idle once that action's tick limit passes.
 */
package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Kicker2 extends Sprite {
	
	/**
	 * Static, so every kicker shares it; this class only ever sets it to true.
	 */
	public static boolean ballHit = false;
	
	public static final int STATE_PASS_LEFT = 4000;
	public static final int STATE_PASS_RIGHT = 4001;
	public static final int STATE_SHOOT = 4002;
	public static final int STATE_BICYCLE = 4003;
	public static final int STATE_IDLE = 4004;
	
	public static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
	public static final int SPARE_SIZE = 44;

	private static Image passLeftImages[] = null;
	private static Image passRightImages[] = null;
	private static Image shootImages[] = null;
	private static Image bicycleImages[] = null;
	
	/**
	 * Rows are {x, y, width, height} within the sheet, so both pass sets are cut from one image.
	 */
	private static short[][] passLeftRects = { {0, 1, 19, 37}, {19, 1, 22, 37} };
														
	private static short[][] passRightRects = { {41, 0, 17, 38}, {58, 0, 25, 38} };
														
	private static short[][] shootRects = { 
		{0, 0, 18, 38}, {18, 2, 36, 36}, {54, 3, 25, 35}, {79, 2, 17, 36}
	};
	
	private static short[][] bicycleRects = {
		{0, 0, 16, 42}, {16, 9, 22, 33}, {38, 5, 19, 37}, {57, 11, 26, 31}, {83, 25, 20, 17},
		{83, 0, 24, 23}
	};
	
	/**
	 * Per-frame shift added when drawing; e.g. the second right-pass frame is drawn 12 px right of
	 * its centred position.
	 */
	private static int[] passLeftOffsetX = { 0, -1 };
	private static int[] passRightOffsetX = { 0, 12 };
	private static int[] shootOffsetX = { 0, -4, 0, 0 };
	/**
	 * Eight entries, one for each bicycle frame including the two appended in loadImages();
	 * negative values lift the frame.
	 */
	private static int[] bicycleOffsetY = { 0, 0, -7, -16, -12, 0, 0, 0 };
	
	private int frameIndex;
	private int tick;
	private int offsetX, offsetY;
	
	private Image image;
	
	private int baseY;
	
	public static void loadImages() {
		// load passing images
		passLeftImages = new Image[passLeftRects.length];
		passRightImages = new Image[passRightRects.length];
		Image tempImage = Sprite.loadImage("/pass.png");
		// The loop bound is the left set's length, which matches the right set's two frames.
		for (int i = 0; i < passLeftImages.length; i++) {
			passLeftImages[i] = Image.createImage(passLeftRects[i][2], passLeftRects[i][3]);
			Graphics g = passLeftImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, passLeftRects[i][2], passLeftRects[i][3]);
			g.drawImage(tempImage, -passLeftRects[i][0], -passLeftRects[i][1], Graphics.TOP | Graphics.LEFT);
			passRightImages[i] = Image.createImage(passRightRects[i][2], passRightRects[i][3]);
			g = passRightImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, passRightRects[i][2], passRightRects[i][3]);
			g.drawImage(tempImage, -passRightRects[i][0], -passRightRects[i][1], Graphics.TOP | Graphics.LEFT);
		}

		// load shooting images
		shootImages = new Image[shootRects.length];
		tempImage = Sprite.loadImage("/shoot.png");
		for (int i = 0; i < shootImages.length; i++) {
			shootImages[i] = Image.createImage(shootRects[i][2], shootRects[i][3]);
			Graphics g = shootImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, shootRects[i][2], shootRects[i][3]);
			g.drawImage(tempImage, -shootRects[i][0], -shootRects[i][1], Graphics.TOP | Graphics.LEFT);
		}
		
		// load bicycle kick images
		bicycleImages = new Image[bicycleRects.length + 2];
		tempImage = Sprite.loadImage("/bicycle.png");
		for (int i = 0; i < bicycleRects.length; i++) {
			bicycleImages[i] = Image.createImage(bicycleRects[i][2], bicycleRects[i][3]);
			Graphics g = bicycleImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, bicycleRects[i][2], bicycleRects[i][3]);
			g.drawImage(tempImage, -bicycleRects[i][0], -bicycleRects[i][1], Graphics.TOP | Graphics.LEFT);
		}
		bicycleImages[bicycleImages.length - 2] = bicycleImages[0];
		bicycleImages[bicycleImages.length - 1] = shootImages[0];
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param centerX the horizontal center of the kicker
	 * @param bottomY the y of the kicker's bottom edge
	 */
	public Kicker2(int centerX, int bottomY) {
		super();
		
		// baseY is assigned before reset(), because reset() calls setSize(), which positions y
		// from it.
		baseY = bottomY;
		x = centerX;
		reset();
	}
	
	
	public void reset() {
		state = STATE_IDLE;
		tick = 0;
		frameIndex = -1;
		image = shootImages[0];
		offsetY = 0;
		offsetX = shootOffsetX[0];
		setSize(image.getWidth(), image.getHeight());
	}
	
	
    public void setSize(int w, int h) {
        width = w;
        height = h;
        halfWidth = width / 2;
        halfHeight = height / 2;
        // y is the vertical centre, so baseY 100 and a 38 px frame give y 81 and a top edge of 62.
        y = baseY - halfHeight;
    }
	
	public boolean isIdle() {
		return state == STATE_IDLE;
	}
	
	public void setState(int s) {
		// Asking for the state already running leaves tick alone, so repeated calls do not restart
		// an action.
		if (state != s) {
			state = s;
			tick = 0;
		}
	}
	
	public void update() {
		tickCountdown();
		
		switch (state) {
		
		case STATE_PASS_LEFT:
			tick++;
			// A pass shows frames on ticks 1 and 2 and returns to idle on tick 3.
			if (tick > 2) {
				image = shootImages[0];
				offsetX = shootOffsetX[0];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
				
				tick = 0;
				frameIndex = -1;
				state = STATE_IDLE;
			} else {
				frameIndex = Sprite.nextIndex(passLeftImages.length, frameIndex, false);
				image = passLeftImages[frameIndex];
				offsetX = passLeftOffsetX[frameIndex];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
			}
			break;
			
		case STATE_PASS_RIGHT:
			tick++;
			if (tick > 2) {
				image = shootImages[0];
				offsetX = shootOffsetX[0];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
				
				tick = 0;
				frameIndex = -1;
				state = STATE_IDLE;
			} else {
				frameIndex = Sprite.nextIndex(passRightImages.length, frameIndex, false);
				image = passRightImages[frameIndex];
				offsetX = passRightOffsetX[frameIndex];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
			}
			break;

		case STATE_SHOOT:
			tick++;
			// This branch runs on ticks 1 to 4, and finishKick() fires when the last of the four
			// shot frames is shown; tick 5 returns to idle.
			if (tick > shootImages.length) {
				image = shootImages[0];
				offsetX = shootOffsetX[0];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
				
				tick = 0;
				frameIndex = -1;
				state = STATE_IDLE;
			} else {
				frameIndex = Sprite.nextIndex(shootImages.length, frameIndex, false);
				image = shootImages[frameIndex];
				offsetX = shootOffsetX[frameIndex];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
				
				if (frameIndex == shootImages.length - 1) {
					GameScreen.instance.finishKick();
				}
				
			}
			break;
			
		case STATE_BICYCLE:
			tick++;
			// A bicycle kick runs for 12 ticks, and finishKick() fires on frame index 3, the frame
			// lifted 16 px.
			if (tick > 12) {
				image = shootImages[0];
				offsetX = shootOffsetX[0];
				offsetY = 0;
				setSize(image.getWidth(), image.getHeight());
				
				tick = 0;
				frameIndex = -1;
				state = STATE_IDLE;
			} else {
				frameIndex = Sprite.nextIndex(bicycleImages.length, frameIndex, false);
				image = bicycleImages[frameIndex];
				offsetX = 0;
				offsetY = bicycleOffsetY[frameIndex];
				setSize(image.getWidth(), image.getHeight());
				
				if (frameIndex == 3) {
					GameScreen.instance.finishKick();
				}
			}
			break;
			
		case STATE_IDLE:
			// Idle reapplies the standing frame on every update and keeps frameIndex at -1, so the
			// next action starts its frames afresh.
			image = shootImages[0];
			offsetX = shootOffsetX[0];
			offsetY = 0;
			setSize(image.getWidth(), image.getHeight());
			
			frameIndex = -1;
			break;
		}
	}
	
	
	/**
	 * Inclusive 21 by 21 box around (x, y): with x 60 and y 81, points from 50 to 70 across and 71
	 * to 91 down count as hits.
	 */
	public boolean hitTest(int tx, int ty) {
		if (tx >= x - 10 && tx <= x + 10 && ty >= y - 10 && ty <= y + 10)
			return true;
		
		return false;
	}
	
	
	/**
	 * Drawing also raises ballHit. For shots this happens on ticks 3 and 4. For bicycle kicks it
	 * happens on ticks 1 to 4, and only while GameScreen.instance.state is STATE_PLAYING.
	 */
	public void render(Graphics g) {
		switch (state) {
		case STATE_SHOOT:
			if (tick > 2 && tick <= shootImages.length) {
				ballHit = true;
			}
			break;
			
		case STATE_BICYCLE:
			if (GameScreen.instance.state == GameScreen.STATE_PLAYING && tick > 0 && tick <= 4) {
				ballHit = true;
			}
			break;
		}
		
		// The top edge is baseY - height + offsetY, so a negative offsetY lifts the kicker, e.g. by
		// 16 px on the fourth bicycle frame.
		g.drawImage(image, x - halfWidth + offsetX, y - height + halfHeight + offsetY, ANCHOR);
	}

}
