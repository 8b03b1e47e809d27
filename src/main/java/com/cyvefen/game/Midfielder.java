package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Midfielder extends Sprite {
	
	public static final int STATE_READY = 4001;
	public static final int STATE_SAVING = 4002;
	public static final int STATE_FALLING = 4003;
	public static final int STATE_FALL_END = 4004;
	public static final int STATE_RISE = 4005;
	
	public static final int GROUND_Y = 102;
	public static final int ROW_OFFSET = 18;
	public static final byte ORIGIN_INDEX = 4;
	
	/**
	 * Each row is {x, y, width, height} of one frame in the sheet; both tables need six rows for
	 * loadImages.
	 */
	private static short[][] standFrames = {
		{0, 0, 15, 28},	
		{15, 0, 15, 28},
		{30, 2, 20, 26},
		{50, 2, 22, 26},
		{72, 1, 20, 27},
		{92, 1, 16, 27},
	};

	private static short[][] fallFrames = {
		{0, 0, 15, 21},	
		{15, 7, 16, 14},
		{31, 10, 27, 11},
		{58, 7, 21, 14},
		{79, 5, 15, 16},
		{94, 1, 14, 20},
	};
	
	private static Image[] standImages;
	private static Image[] fallImages;
	public int targetX;
	
	private int frameIndex;
	private Image currentImage;
	public short consecutiveSaves;
	
	
	
	/**
	 * Initialize the image array statically so a decoded array
	 * of images can be used by all the instances.
	 */
	public static void loadImages() {
		Image standImage;
		Image fallImage;
		standImage = loadImage("/midfielder.png");
		fallImage = loadImage("/midfielderFall.png");
		standImages = new Image[6];
		fallImages = new Image[6];
		for (int i = 0; i < 6; i++) {
			// Each frame is copied into a new opaque image filled with the field color first, so
			// transparent pixels from the sheet show as field. Needs GameScreen.instance set, and
			// must run before any Midfielder is built.
			standImages[i] = Image.createImage(standFrames[i][2], standFrames[i][3]);
			Graphics g = standImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, standFrames[i][2], standFrames[i][3]);
			g.drawImage(standImage, -standFrames[i][0], -standFrames[i][1], Graphics.LEFT | Graphics.TOP);		
			fallImages[i] = Image.createImage(fallFrames[i][2], fallFrames[i][3]);
			g = fallImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, fallFrames[i][2], fallFrames[i][3]);
			g.drawImage(fallImage, -fallFrames[i][0], -fallFrames[i][1], Graphics.LEFT | Graphics.TOP);					
		}
	}
	
	public Midfielder() {
		super();
		resetState();
	}
	
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
		this.halfWidth = w / 2;
		this.halfHeight = h / 2;
		// Keeps the feet on GROUND_Y: a 28-high frame gives y 88, and render draws its top at 88 -
		// 28 + 14 = 74, bottom 102; a 27-high frame gives y 89, top 75, bottom 102.
		y = GROUND_Y - this.halfHeight;
	}
	
	/** Reset to the starting position and state */
	public void resetState() {
		this.x = 110;
		this.state = STATE_READY;
		this.currentImage = standImages[0];
		setSize(currentImage.getWidth(), currentImage.getHeight());
		this.frameIndex = 0;
		this.consecutiveSaves = 0;
	}
	
	/**
	 * Set the x position the midfielder moves towards.
	 * @param x
	 */
	public void setTargetX(int x) {
		this.targetX = x;
	}
	
	/**
	 * Over-ride version resets frame index for
	 * states in which the frame is tracked
	 * @param newState
	 * @param newTime
	 * @param newNext
	 */
	public void setTimedState(int newState, int newTime, int newNext) {
		// Start these animations at their first frame.
		if (newState == STATE_FALLING || newState == STATE_RISE)
			frameIndex = 0;
		super.setTimedState(newState, newTime, newNext);
	}
		
	public void update() {		
		// Reduce the states life and evaluate if it's finished
		tickCountdown();
		// Animate based on state
		switch (state) {
			case STATE_READY:
				// Adjust x
				if (x < targetX - 2) {
					// Moves 1 pixel per frame only when more than 2 away, so it rests within 2 of
					// targetX.
					x++;
					frameIndex = nextIndex(standImages.length, frameIndex, true);
				} else if (x > targetX + 2) {
					x--;
					frameIndex = previousIndex(standImages.length, frameIndex, true);
				} else {
					frameIndex = 0;
				}
				if (currentImage != standImages[frameIndex]) {
					currentImage = standImages[frameIndex];
					setSize(currentImage.getWidth(), currentImage.getHeight());
				}
				break;
			case STATE_SAVING:
				// Animate
				frameIndex = nextIndex(Goalie.burnImages.length, frameIndex, true);
				currentImage = Goalie.burnImages[frameIndex];
				setSize(currentImage.getWidth(), currentImage.getHeight());
				break;
			case STATE_FALLING:
				// Shows fall frames 0 to 2, then holds frame 2 for 30 before rising through frames
				// 3 to 5.
				if (frameIndex >= fallImages.length - 3) {
					setTimedState(STATE_FALL_END, 30, STATE_RISE);
				} else {
					currentImage = fallImages[frameIndex++];
 				}
				break;
			case STATE_FALL_END:
				// Stay at ground level
				currentImage = fallImages[2];
				frameIndex = 0;
				break;
			case STATE_RISE:
				if (frameIndex >= fallImages.length - 3) {
					setTimedState(STATE_READY, -1, STATE_READY);
				} else {
					// frameIndex 0 to 2 maps to frames 3 to 5.
					currentImage = fallImages[frameIndex + fallImages.length - 3];
					frameIndex++;
				}
				break;
		}		
	}
	
	/**
	 * True if the hit point is within the horizontal reach of the sprite
	 * @param hitX x of ball
	 * @param hitY y of ball 
	 * @return true if the hit is a hit
	 */
	public boolean hitTest(int hitX, int hitY) {
		// Tests x only, 9 either side; the caller checks the y band.
		if (hitX >= x - 9 && hitX <= x + 9) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isReady() {
		return state == STATE_READY;
	}
	
	/**
	 * Draw the midfielder.
	 * @param g graphics context
	 */
	public void render(Graphics g) {
		if (state == STATE_FALLING || state == STATE_FALL_END || state == STATE_RISE) {
			// Fall frames are centered on (x, y), which keeps the y of the last standing frame.
			g.drawImage(currentImage, x, y, Graphics.HCENTER|Graphics.VCENTER);
		} else {
			g.drawImage(currentImage, x - halfWidth, y - height + halfHeight, Graphics.LEFT|Graphics.TOP);
		}
	}
}
