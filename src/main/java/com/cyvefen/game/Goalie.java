/*
 * Animates the goalkeeper along a line whose bottom edge is y 69, clamped between x 26 and 94
 * while it moves. loadImages() must run, with GameScreen.instance set, before a Goalie is built.
 * It cuts the dive and burn frames into separate field-coloured images, while the standing frames
 * stay in one sheet that render() clips. Each update() advances the current state: idle wanders or
 * walks toward targetX, a dive carries the keeper toward a shot and falls back to idle, and burn
 * or cow show their effect frames. react() picks the response to a shot, and hitTest() checks only
 * the horizontal span.
 */
package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Goalie extends Sprite {
	public static final int STATE_IDLE = 1;
	public static final int STATE_DIVE = 2;
	public static final int STATE_BURN = 3;
	public static final int STATE_RESET = 4;
	public static final int STATE_COW = 5;
	
	private static final int INITIAL_STATE = STATE_IDLE;
	private static final int SPARE_STATE = STATE_BURN;
	
	/**
	 * setSize() puts y at FIELD_Y - halfHeight and render() draws the top at y - height +
	 * halfHeight, so the bottom edge always sits at 69: a 25 px frame gives y 57 and spans 44 to
	 * 69, and odd heights work out the same.
	 */
	private static final int FIELD_Y = 69;
	private static final int MIN_X = 26;
	private static final int MAX_X = 94;

	private static Image goalieImage;
	private static Image[] diveLeftImages;
	private static Image[] diveRightImages;
	private static Image[] effectImages;
	
	public static Image[] burnImages;
	
	/**
	 * Each row is {x, y, width, height} of one frame within its source sheet.
	 */
	private static final short[][] diveLeftRects = {
		{0, 0, 18, 23}, {18, 12, 41, 11}
	};
	
	private static final short[][] diveRightRects = {
		{59, 0, 18, 23}, {18, 0, 41, 11}
	};
	
	private static final short[][] rects = {
		{0, 0, 15, 25}, {15, 0, 22, 25}, {37, 0, 23, 25}, {60, 0, 24, 25}, {84, 0, 22, 25}, {106, 0, 18, 25}
	};
	
	private static final short[][] burnRects = {
		{0, 0, 15, 30}, {15, 0, 15, 30}
	};
	
	private int spare;
	private int lastY;
	
	private Image image;
	private int frameIndex;
	private int lastFrame;
	private int direction;
	private int rectIndex;
	private int tick;
	private int targetX;
	
	
	public static void loadImages() {
		String[] paths = {"/poof.png", "/cow.png"};
		effectImages = Sprite.loadImages(paths);

		goalieImage = Sprite.loadImage("/goalie.png");
		
		Image dive = Sprite.loadImage("/goalieDive.png");
		diveLeftImages = new Image[diveLeftRects.length];
		diveRightImages = new Image[diveRightRects.length];
		for (int i = 0; i < diveLeftImages.length; i++) {
			// The frame is filled with the field colour before the sheet is drawn at the negated
			// offset, so the wanted region lands at 0,0 and transparent pixels come out as field
			// colour.
			diveLeftImages[i] = Image.createImage(diveLeftRects[i][2], diveLeftRects[i][3]);
			Graphics g = diveLeftImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, diveLeftRects[i][2], diveLeftRects[i][3]);
			g.drawImage(dive, -diveLeftRects[i][0], -diveLeftRects[i][1], Graphics.TOP | Graphics.LEFT);
			
			diveRightImages[i] = Image.createImage(diveRightRects[i][2], diveRightRects[i][3]);
			g = diveRightImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, diveRightRects[i][2], diveRightRects[i][3]);
			g.drawImage(dive, -diveRightRects[i][0], -diveRightRects[i][1], Graphics.TOP | Graphics.LEFT);
		}
		
		Image burning = Sprite.loadImage("/burningman.png");
		burnImages = new Image[burnRects.length];
		for (int i = 0; i < burnImages.length; i++) {
			burnImages[i] = Image.createImage(burnRects[i][2], burnRects[i][3]);
			Graphics g = burnImages[i].getGraphics();
			g.setColor(GameScreen.instance.FIELD_COLOR);
			g.fillRect(0, 0, burnRects[i][2], burnRects[i][3]);
			g.drawImage(burning, -burnRects[i][0], -burnRects[i][1], Graphics.TOP | Graphics.LEFT);
		}
	}
	
	
	public Goalie() {
		super();
		
		reset();
	}

	public void reset() {
		state = INITIAL_STATE;
		image = goalieImage;
		rectIndex = 0;
		setSize(rects[rectIndex][2], rects[rectIndex][3]);
		x = 34;
		frameIndex = -1;
		tick = 0;
		direction = 0;
	}
	
	public void setTargetX(int x) {
		targetX = x;
	}
	
	public void setSize(int w, int h) {
		width = w;
		height = h;
		halfWidth = width / 2;
		halfHeight = height / 2;
		y = FIELD_Y - halfHeight;
	}

	public void setTimedState(int state, int duration, int nextState) {
		this.state = state;
		this.nextState = nextState;
		// Burn, cow and reset restart their frames from -1, and reset also stops any walk.
		countdown = this.duration = duration;
		
		switch (state) {
		case STATE_BURN:
			frameIndex = -1;
			break;
			
		case STATE_COW:
			frameIndex = -1;
			break;
			
		case STATE_RESET:
			frameIndex = -1;
			direction = 0;
			break;
		}
	}
	
	public void update() {
		tickCountdown();
		
		switch (state) {
		case STATE_RESET:
			frameIndex = 0;
			image = goalieImage;
			rectIndex = 0;
			setSize(rects[rectIndex][2], rects[rectIndex][3]);
			break;
			
		case STATE_IDLE:
			int behavior, change;
			tick++;
			
			// A new behaviour is chosen every 21 updates, since tick counts past 20 and restarts
			// at 0; about a third of picks turn a random way, a third head toward targetX, and the
			// rest stand still.
			if (tick > 20) {
				tick = 0;
				change = Math.abs(GameScreen.instance.random.nextInt()) % 100;
				behavior = Math.abs(GameScreen.instance.random.nextInt()) % 100;
				if (change < 33) {
					// pick a random direction
					if (behavior < 50) {
						if (direction != 1) {
							direction = 1;
							frameIndex = 0;
						}
					} else if (direction != -1) {
						direction = -1;
						frameIndex = -1;
					}
				} else if (change < 66) {
					// move toward the target
					if (x < targetX) {
						direction = 1;
					} else {
						direction = -1;
					}
				} else {
					// stand still
					direction = 0;
					frameIndex = 0;
				}
			}
 
			// Walking moves one pixel per update, and the clamp then pulls the centre back in:
			// with halfWidth 11, x 20 becomes 37 and x 90 becomes 83.
			x += direction;
			if (x - halfWidth < MIN_X) {
				x = MIN_X + halfWidth;
			} else if (x + halfWidth > MAX_X) {
				x = MAX_X - halfWidth;
			}
			
			// animate
			if (direction > 0) {
				frameIndex = Sprite.nextIndex(rects.length, frameIndex, true);
			} else if (direction < 0) {
				frameIndex = Sprite.previousIndex(rects.length, frameIndex, true);
			} else {
				frameIndex = 0;
			}
			
			if (rectIndex != frameIndex || image != goalieImage) {
				rectIndex = frameIndex;
				setSize(rects[rectIndex][2], rects[rectIndex][3]);
				image = goalieImage;
			}
			break;
			
		case STATE_DIVE:
			tick++;
			// A dive lasts 10 updates; on the 11th the keeper returns to the first standing frame
			// and to idle.
			if (tick > 10) {
				rectIndex = 0;
				image = goalieImage;
				setSize(rects[rectIndex][2], rects[rectIndex][3]);
				
				tick = 0;
				frameIndex = -1;
				state = STATE_IDLE;
			} else {
				if (direction < 0) {
					// direction is negative
					frameIndex = Sprite.nextIndex(diveLeftImages.length, frameIndex, false);
					
					if (image != diveLeftImages[frameIndex]) {
						image = diveLeftImages[frameIndex];
						setSize(image.getWidth(), image.getHeight());
					}
				} else {
					frameIndex = Sprite.nextIndex(diveRightImages.length, frameIndex, false);
					
					if (frameIndex != -1 && image != diveRightImages[frameIndex]) {
						image = diveRightImages[frameIndex];
						setSize(image.getWidth(), image.getHeight());
					}
				}
				
				// react() sets direction to 3 or -3, so the keeper holds still on tick 1, jumps 3
				// px on tick 2 and drifts 1 px on each of ticks 3 to 10, e.g. from x 50 to 61 on a
				// dive to the right.
				if (tick == 1) {
					// do nothing
				} else if (tick == 2) {
					// move
					x += direction;
				} else {
					// keep drifting one pixel
					if (direction < 0) {
						x--;
					} else {
						x++;
					}
				}
				
				// make sure they stay on the field
				if (x - halfWidth < MIN_X) {
					x = MIN_X + halfWidth;
				} else if (x + halfWidth > MAX_X) {
					x = MAX_X - halfWidth;
				}
			}
			break;
			
		case STATE_BURN:
			frameIndex = Sprite.nextIndex(burnImages.length, frameIndex, true);
			image = burnImages[frameIndex];
			setSize(image.getWidth(), image.getHeight());
			break;
			
		case STATE_COW:
			frameIndex = Sprite.nextIndex(effectImages.length, frameIndex, false);
			if (image != effectImages[frameIndex]) {
				image = effectImages[frameIndex];
				setSize(image.getWidth(), image.getHeight());
			}
			break;
		}
	}
	
	public void render(Graphics g) {
		if (image == goalieImage) {
			// The clip is narrowed to the frame's rectangle and the whole sheet is drawn shifted
			// by the frame's sheet offset; restoring the saved clip leaves later drawing
			// unaffected, while cut-out images are drawn whole.
			int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
			g.setClip(x - halfWidth, y - height + halfHeight, rects[rectIndex][2], rects[rectIndex][3]);
			g.drawImage(image, x - halfWidth - rects[rectIndex][0], y - height + halfHeight - rects[rectIndex][1], Graphics.TOP | Graphics.LEFT);
			g.setClip(cx, cy, cw, ch);
		} else {
			g.drawImage(image, x - halfWidth, y - height + halfHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public boolean hitTest(int x, int y) {
		if (state == STATE_COW || state == STATE_BURN) return false;
		
		// Only x is compared, inclusive at both ends: x 50 with halfWidth 11 blocks 39 to 61, and
		// the y argument is not used.
		if (x >= this.x - halfWidth && x <= this.x + halfWidth)
			return true;
		
		return false;
	}
	
	public void react(int goalX) {
		if (state == STATE_COW || state == STATE_BURN) return;
		
		// 40% chance of not reacting
		if (Math.abs(GameScreen.instance.random.nextInt()) % 100 < 40) {
			state = STATE_IDLE;
		} else if (Math.abs(goalX - x) < halfWidth) {
			state = STATE_IDLE;
			direction = 0;
			tick = 0;
		} else if (Math.abs(goalX - x) < 2 * width) {
			state = STATE_DIVE;
			frameIndex = -1;
			tick = 0;
			if (goalX < x) {
				direction = -3;
			} else {
				direction = 3;
			}
		}
	}

}
