package com.cyvefen.game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.cyvefen.CountdownTimer;
import com.cyvefen.HighScoreScreen;

public class GameScreen {
	// --------------------------------------------------
	// Keys
	public static final int KEY_1 = '1';
	public static final int KEY_2 = '2';
	public static final int KEY_3 = '3';
	public static final int KEY_6 = '6';
	
	/** Instance variable referencing the only game screen object */
	public static GameScreen instance;
	
	/** Game states */
	public static final byte STATE_START = 2;
	public static final byte STATE_END = 4;
	public static final byte STATE_SCORED = 5;
	public static final byte STATE_PLAYING = 6;
	
	// ----------------------
	// HUD Settings
	
	/** Height of the heads up display */
	public static final short HUD_HEIGHT = 19;
	/** Timer X position */
	public static final short TIME_X = 119;
	/** Timer Y position */
	public static final short TEXT_Y = 18;
	/** Score X position */
	public static final short SCORE_X = 12;
	/** Score Y position */
	public static final short LABEL_Y = 18;
	public static final int MENU_Y = 36;
	public static final int GOAL_Y = 69;
	public static final int BORDER_X = 15;
	
	// ----------------------
	// Text Settings
	
	/** Small font */
	private static Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/** Length of a game in seconds */
	public static final int METER_Y = 75;
	
	public int SCREEN_WIDTH;
	public int SCREEN_HEIGHT;
	
	/** True if the game is paused */
	public boolean paused;
	/** Top of the field below the goal image */
	private int goalOffsetY;
	/** Game state */
	public byte state;
	private short score;
	
	public Random random;
	/** Counts zone hits made without kicker.fireball; reset on a save */
	public int consecutiveMisses;
	/** Color of the background */
	private int BACKGROUND_COLOR = 0x000000;
	/** Color of the text */
	private int TEXT_COLOR = 0xFFFFFF;	
	/** Color of the field */
	public int FIELD_COLOR = 0x008500;
	/** Kicker sprite */
	private Kicker kicker;
	/** Kickers, one per lane */
	private Kicker2[] kickers;
	/** Midfielder sprite */
	private Midfielder midfielder;
	/** Goalkeeper sprite */
	private Goalie goalie;
	/** Timer sprite, gives extra time when hit */
	private TimerSprite timerSprite;
	/** True if zone 0 has been hit */
	private boolean zone0Hit;
	/** True if zone 1 has been hit */
	private boolean zone1Hit;
	/** True if zone 2 has been hit */
	private boolean zone2Hit;
	/** True if zone 3 has been hit */
	private boolean zone3Hit;
	private CountdownTimer gameClock;
	public long elapsedTicks;
	/** Intro screen frame counter*/
	private int introFrame;
	/** Time that is counted down between menus, other screens */
	private int countdown;
	/** Goal backdrop*/
	private Image goalImage;
	
	/** Total kick attempts */
	private short shotCount;
	/** Number of kicks saved by the midfielder or the goalkeeper */
	private short saves;
	/** Highest consecutive hit streak */
	private short bestStreak;
	/** Total goals */
	private short goals;
	/** Number of kicks saved by the goalkeeper */
	private short keeperSaves;
	/** Current streak of goals */
	private short streak;
	/** Number of points awarded from bonuses */
	private short bonusPoints;
	/** Kind of bonus earned at the end of the round */
	private byte bonusType;
	
	
	/** Constructor stores the screen size and creates the game objects */
	public GameScreen(int w, int h) {
		// Save the screen size
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
		// Set before initObjects because Midfielder.loadImages reads
		// GameScreen.instance.FIELD_COLOR to paint behind its frames.
		instance = this;
		random = new Random(System.currentTimeMillis());
		gameClock = new CountdownTimer();		
		initObjects();
		try {
			goalImage = Image.createImage("/goal.png");
			// Stays 0 when goal.png fails to load, so the field then starts right under the HUD.
			goalOffsetY = 21;
		} catch (Exception e) {
		}

	}
	
	/** Reset the game state. Player score is also reset. Starts with the intro. */
	public void resetGame() {
		// Reset the clock
		this.gameClock.start(0, 75, 1, 1);
		this.paused = false;
		this.elapsedTicks = 0L;
		this.introFrame = 0;
		this.countdown = 0;
		this.score = 0;
		this.consecutiveMisses = 0;
		this.state = STATE_START;
		this.kicker.setLane(0);		
		this.shotCount = 0;
		this.saves = 0;
		this.bestStreak = 0;
		this.goals = 0;
		this.keeperSaves = 0;
		this.streak = 0;
		this.bonusPoints = 0;
		this.bonusType = 0;
		this.startRound();		
	}
		
	/** Creates the objects that will be used in the game. Works like a constructor, but separated from the main object to make
	 * things a little easier. */
	private void initObjects() {
		GameCanvas.host.reportProgress(1);
		Kicker2.loadImages();
		GameCanvas.host.reportProgress(1);
		PopupMessage.initPool();
		GameCanvas.host.reportProgress(1);
		Goalie.loadImages();
		GameCanvas.host.reportProgress(1);
		Midfielder.loadImages();
		GameCanvas.host.reportProgress(1);
		TimerSprite.loadAssets();
		GameCanvas.host.reportProgress(1);
		this.kicker = new Kicker(8, 8);
		this.kickers = new Kicker2[4];
		kickers[0] = new Kicker2(12, 141);
		kickers[1] = new Kicker2(44, 146);
		kickers[2] = new Kicker2(76, 146);
		kickers[3] = new Kicker2(108, 141);
		GameCanvas.host.reportProgress(1);
		// Needs Midfielder.loadImages above: the constructor calls resetState, which reads the
		// first standing frame.
		this.midfielder = new Midfielder();
		this.goalie = new Goalie();
		this.timerSprite = new TimerSprite();
		GameCanvas.host.reportProgress(1);
	}
	
	/** Begin a new round of play, resetting
	 * important variable and sprites. */
	private void startRound() {
		// Move the kicker into starting position
		this.kicker.reset();
		midfielder.resetState();
		goalie.reset();
		timerSprite.reset();
		// Reset popup messages
		PopupMessage.resetAll();
		// Reset all the kickers
		for (int i = 0; i < 4; i++) {
			this.kickers[i].reset();
		}
		zone3Hit = false;	
		zone2Hit = false;
		zone1Hit = false;
		zone0Hit = false;
	}
	
	/** Sets the game state to dead and advances the player to the 
	 * high score screen if necessary */
	public boolean showEndScreen() {
		// Only the first call after play ends does any work; once state is STATE_END, later calls
		// return false at once. The result is true only when checkHighScore(true) reports a high
		// score and its screen has been set up.
		if (state != STATE_END) {
			state = STATE_END;
			// Create the high score screen
			if (GameMidlet.instance.howToPlay == null)
				GameMidlet.instance.howToPlay = new HighScoreScreen(GameMidlet.instance.display, this.SCREEN_WIDTH);
			// Submit the final score
			GameMidlet.instance.howToPlay.setScore(this.score);
			// Show high score screen, if this was a high score
			if (GameMidlet.instance.howToPlay.checkHighScore(true)) {
				// Removing before adding leaves nextCommand and defaultCommand on the screen once
				// each, in that order, and backCommand off it.
				Displayable s = GameMidlet.instance.howToPlay.getScoresScreen();
				s.removeCommand(GameMidlet.instance.defaultCommand);
				s.removeCommand(GameMidlet.instance.backCommand);
				s.removeCommand(GameMidlet.instance.nextCommand);
				s.addCommand(GameMidlet.instance.nextCommand);
				s.addCommand(GameMidlet.instance.defaultCommand);
				s.setCommandListener(GameMidlet.instance);
				return true; 
			}

		}
		return false;
	}
	
	/** Update all the actors in the game */
	public void update() {
		// If the game is paused, exit now
		if (this.paused)
			return;
		// Update based on state
		Kicker2 laneKicker;
		switch (state) {
			case STATE_START:
				// Build all the intro screen text
				if (this.introFrame == 0) {
					// Popup and kicker timed states are both given 12, the same count as the
					// introFrame <= 12 window below.
					PopupMessage.show(PopupMessage.MSG_COUNTDOWN, 12, this.SCREEN_WIDTH >> 1, this.SCREEN_HEIGHT >> 1);
					for (int i = 0; i < 4; i++) {
						laneKicker = this.kickers[i];
						laneKicker.setTimedState(Kicker2.STATE_BICYCLE, 12, Kicker2.STATE_IDLE);
					}		
				} else if (this.introFrame <= 12) {
					// Update all the popup messages
					PopupMessage.updateAll();
					// Update the kickers
					for (int i = 0; i < 4; i++) {
						laneKicker = this.kickers[i];
						laneKicker.update();
					}	
				} else {
					// Go to the playing state
					this.introFrame = 0;
					state = STATE_PLAYING;
					// Same arguments as resetGame, so play starts from a full count after the
					// intro frames.
					gameClock.start(0, 75, 1, 1);
				}
				// Leaves introFrame at 1 after the switch to play; resetGame zeroes it before the
				// next intro.
				this.introFrame++;
				break;
			case STATE_SCORED:
				// Show the end screen when the countdown runs out
				if (countdown-- <= 0) {
					// Reached on the 21st update after countdown is set to 20, because the test
					// reads countdown before decrementing it; the 20 calls before that only
					// advance the popups.
					showEndScreen();
				} else {
					// Update all the popup messages
					PopupMessage.updateAll();
				}
				break;
			case STATE_PLAYING:
				// Run the game
				handleKick();
				break;
		}
	}
	
	/** Runs each frame. Handles the timing of the sprites and player collisions */
	private void handleKick() {
		// End the round once time is up and no kick is in progress
		if (gameClock.isExpired() && allKickersIdle() && kicker.state == Kicker.STATE_IDLE) {
			// Check for high streak
			if (this.streak > this.bestStreak)
				bestStreak = this.streak;					
			// Determine if the player earned a bonus, then check for the most valuable
			if (shotCount == 0) {
				// This branch runs only when the clock has expired, no kicker is in either state
				// shootBall sets, and the kicker is in STATE_IDLE, so a kick already started is
				// allowed to finish. No shots at all earns type 5 for 5 points.
				bonusPoints = 5;
				bonusType = 5;
			} else if (shotCount > 0 && score == 0) {
				bonusPoints = 5;
				bonusType = 1;
			} else {
				// Each later test that passes overwrites the earlier award, so when several apply
				// the last one wins: 7 over 2, 2 over 3, 3 over 4, 4 over 6. Every award in this
				// branch is worth 10; if none passes, bonusType keeps the 0 set by resetGame and
				// no points are added.
				if (score > saves) {
					this.bonusPoints = 10;
					bonusType = 6;
				}
				// Ten hits in a row
				if (bestStreak >= 10) {
					bonusPoints = 10;
					bonusType = 4;
				}
				// Hitting 90% of the balls
				if (goals * 100 / this.shotCount >= 90) {
					// Integer percentage. shotCount is above zero in this branch because the
					// zero-shot case is handled first. 9 goals from 10 shots gives 90 and
					// qualifies; 17 from 19 gives 89 and does not.
					bonusPoints = 10;
					bonusType = 3;
				}
				// No goalkeeper saves
				if (keeperSaves == 0) {
					bonusPoints = 10;
					bonusType = 2;
				}
				// Fifty points or more
				if (score >= 50) {
					bonusPoints = 10;
					bonusType = 7;
				}
			}
			this.score += bonusPoints;
			// Change State to bonus and pause; reset popup screens, change state, display popups
			this.state = STATE_SCORED;
			// update returns at once while paused, so nothing advances, including this countdown,
			// until paused is cleared.
			this.paused = true;
			this.countdown = 20;
			PopupMessage.resetAll();
			// Display a popup only if the player earned no bonus
			if (bonusType == 0)
				PopupMessage.show(PopupMessage.MSG_GAME_OVER, this.countdown, this.SCREEN_WIDTH >> 1, this.SCREEN_HEIGHT >> 1);

		} else {
			// Update the game clock
			this.elapsedTicks++;
			// Ticks only while playing and not paused; elapsedTicks counts these frames.
			this.gameClock.tick();
			// Update the actors
			updateActors();

		}
	}
	
	private boolean allKickersIdle() {
		for (int i = 0; i < 4; i++) {
			if (kickers[i].state == Kicker2.STATE_BICYCLE)
				return false;
			if (this.kickers[i].state == Kicker2.STATE_SHOOT)
				return false;
		}
		return true;
	}
	
	/** Update the actors */
	private void updateActors() {
		// Update all the sprites
		this.kicker.update();
		// Update the kickers
		for (int i = 0; i < 4; i++) {
			kickers[i].update();
		}
		midfielder.update();
		goalie.update();
		timerSprite.update();
		// Update the popup messages
		PopupMessage.updateAll();
		// Check for collisions
		checkShot();
		// Check zone completed
		checkZonesDone();
	}

	
	
	/** Check if a shot produced a hit in one of the zones. Shots can only take place
	 * one zone at a time, but search the zones in a specific order. */
	protected void checkShot() {
		// STATE_RISING is the state finishKick puts the kicker in, so no zone is tested before a
		// kick is launched.
		if (kicker.state == Kicker.STATE_RISING) {
			boolean miss = true;
			// Midfielder zone
			if (kicker.y < 102 && kicker.y > 86 && midfielder.isReady()) {
				// Reached only for 86 < y < 102 with the midfielder READY, so while it falls or
				// rises this zone is skipped.
				if (midfielder.hitTest(kicker.x, kicker.y)) {
					miss = false;
					// With kicker.fireball the ball still scores a point and a goal here, but the
					// streak is reset just as on a save.
					if (kicker.fireball) {
						this.score++;
						midfielder.setTimedState(Midfielder.STATE_SAVING, 10, Midfielder.STATE_READY);
						PopupMessage.show(PopupMessage.MSG_PLUS_ONE, 10, midfielder.x + midfielder.halfWidth + 5, midfielder.y);
						// Clear save counter
						midfielder.consecutiveSaves = 0;
						// Reset the streak, first keeping it as bestStreak if it is longer
						if (streak > bestStreak)
							bestStreak = streak;
						this.streak = 0;
						this.goals++;
					} else {
						// Break hit streak, display message
						if (streak > bestStreak)
							bestStreak = streak;
						// bestStreak is updated before streak is zeroed so the run just ended
						// still counts. saves is compared with score for bonus type 6.
						this.streak = 0;
						this.saves++;
						consecutiveMisses = 0;
						kicker.setTimedState(Kicker.STATE_FALLING, 5, Kicker.STATE_DONE);
						midfielder.x = kicker.x + 2;	
						PopupMessage.show(PopupMessage.MSG_BLOCKED, 5, this.SCREEN_WIDTH >> 1, this.SCREEN_HEIGHT >> 1);
						// After four saves in a row the midfielder falls over
						midfielder.consecutiveSaves++;
						// Four saves in a row make the midfielder fall; any goal or zone hit
						// clears consecutiveSaves.
						if (midfielder.consecutiveSaves >= 4) {
							midfielder.consecutiveSaves = 0;
							midfielder.setTimedState(Midfielder.STATE_FALLING, -1, Midfielder.STATE_FALLING);
						}
					}
				}
			}
			// Goalkeeper zone
			if (miss && kicker.state == Kicker.STATE_RISING && kicker.y < GOAL_Y && kicker.y > 37) {
				// Reached only for 37 < y < GOAL_Y when the midfielder branch found no hit;
				// kicker.state is tested again because that branch can call kicker.setTimedState.
				if (goalie.hitTest(kicker.x, kicker.y)) {
					miss = false;
					if (kicker.fireball) {
						this.score++;
						goalie.setTimedState(Goalie.STATE_BURN, 8, Goalie.STATE_IDLE);
						PopupMessage.show(PopupMessage.MSG_PLUS_ONE, 10, goalie.x + goalie.halfWidth + 5, goalie.y);
						// Clear save counter
						midfielder.consecutiveSaves = 0;
						// Reset the streak, first keeping it as bestStreak if it is longer
						if (streak > bestStreak)
							bestStreak = streak;
						this.streak = 0;
						this.goals++;
					} else {
						// Break hit streak, display message
						if (streak > bestStreak)
							bestStreak = streak;
						this.streak = 0;
						this.saves++;
						// keeperSaves counts goalkeeper saves only, so the keeperSaves == 0 bonus
						// ignores midfielder saves.
						keeperSaves++;
						consecutiveMisses = 0;
						goalie.setTimedState(Goalie.STATE_RESET, 10, Goalie.STATE_IDLE);				
						// Places the ball outside the goalkeeper zone's y < GOAL_Y bound.
						kicker.y = GOAL_Y;
						kicker.setTimedState(Kicker.STATE_FALLING, 5, Kicker.STATE_DONE);
						PopupMessage.show(PopupMessage.MSG_BLOCKED, 10, this.SCREEN_WIDTH >> 1, this.SCREEN_HEIGHT >> 1);
					}
				}
			}
			// Timer sprite zone adds extra time
			if (miss && kicker.y <= 94 && kicker.y > 31) {
				// Checked only when neither save zone hit, for 31 < y <= 94.
				if (timerSprite.hitTest(kicker.x, kicker.y)) {
					// Restarts the clock from what is left plus 15; 30 remaining becomes 45.
					gameClock.start(0, gameClock.remainingSeconds + 15, 1, 1);
				}
			}
			// Let the goalkeeper react to the ball
			if (kicker.y < 113 && kicker.y > 98) {
				// Runs for 98 < y < 113 whatever the zone results, so the goalkeeper reacts to
				// every kick.
				goalie.react(kicker.projectedX);
			}
		}
	}

	/** If each zone has been hit once, clear all of them and start the next event */
	private void checkZonesDone() {
		// All four flags must be set; repeat hits on a zone before then change nothing. The
		// timer sprite is started only if it has not fired and 45 or fewer remain; otherwise the
		// goalkeeper gets STATE_COW.
		if (zone0Hit
			&& zone1Hit
			&& zone2Hit
			&& zone3Hit) {
			// Turn off all the zones
			zone3Hit = false;
			zone2Hit = false;
			zone1Hit = false;
			zone0Hit = false;
			// Set to level reset state
			if (!timerSprite.fired && gameClock.remainingSeconds <= 45) {
				timerSprite.setTimedState(TimerSprite.STATE_ACTIVE, 50, TimerSprite.STATE_IDLE);
			} else {
				goalie.setTimedState(Goalie.STATE_COW, 50, Goalie.STATE_IDLE);
			}
		}
	}
	
	/**
	 * Records a hit on one of the four zones.
	 * @param zoneX x position of the hit
	 * @param zone index of the zone that was hit
	 */
	public void onZoneHit(int zoneX, int zone) {
		// A zone outside 0 to 3 sets no flag but still scores below.
		switch (zone) {
			case 0:
				zone0Hit = true;
				break;
			case 1:
				zone1Hit = true;
				break;
			case 2:
				zone2Hit = true;
				break;
			case 3:
				zone3Hit = true;
				break;
		}
		this.score++;
		// With the goal image loaded the popup sits at y 40, the top of the field.
		PopupMessage.show(PopupMessage.MSG_PLUS_ONE, 5, zoneX + 5, HUD_HEIGHT + this.goalOffsetY);	
		PopupMessage.show(PopupMessage.MSG_GOAL, 5, this.SCREEN_WIDTH >> 1, (this.SCREEN_HEIGHT >> 1) - 10);
		// Counts zone hits made while kicker.fireball is false; a midfielder or goalkeeper save
		// resets it.
		if (!kicker.fireball)
			consecutiveMisses++;
		// Clear save counter
		midfielder.consecutiveSaves = 0;

		// Increment the streak and goals meter
		this.streak++;
		this.goals++;
	}
	
	/** Shoot the ball and activate the kicker */
	protected void shootBall() {
		// Set the kicker's reaction to the shot
		if (kicker.fireball) {
			// Only STATE_BICYCLE and STATE_SHOOT hold off the end of the round in allKickersIdle.
			// kicker.lane must be 0 to 3.
			kickers[kicker.lane].setState(Kicker2.STATE_BICYCLE);
		} else {
			kickers[kicker.lane].setState(Kicker2.STATE_SHOOT);
		}
		shotCount++;
	}
	
	/** Launch the ball while playing */
	public void finishKick() {
		if (state != STATE_PLAYING) return;
		kicker.setTimedState(Kicker.STATE_RISING, -1, Kicker.STATE_RISING);
		kicker.prepareMove();
	}
	
	protected void kickTo(int laneX) {
		int lane = kicker.lane;
		// Turn the kicker of the current lane towards the new one
		if (laneX < lane) {
			// Moving left turns the current lane's kicker to STATE_PASS_LEFT; moving right, or
			// staying, to STATE_PASS_RIGHT.
			this.kickers[lane].setState(Kicker2.STATE_PASS_LEFT);
		} else {
			this.kickers[lane].setState(Kicker2.STATE_PASS_RIGHT);
		}
		// Activate the state machine controlling animaton	
		this.kicker.setTimedState(Kicker.STATE_PATH, -1, Kicker.STATE_PATH);				
		// Set the target
		kicker.setLane(laneX);
		this.kicker.prepareMove();
		
		
		// Adjust midfielder and goalkeeper
		updateAim();
	}

		
	public void updateAim() {
		int lane = kicker.lane;
		int x = kickers[lane].x;
		// These are close to the edge, keep them there
		switch (lane) {
			case 0:
				// Lane 0 adds 10, lane 1 adds 6, lane 2 nothing, lane 3 subtracts 5; a lane 1
				// kicker at x 40 gives a target of 46 for both midfielder and goalkeeper.
				x += 10;
				break;
			case 3:
				x -= 5;
				break;
			case 1:
				x += 6;
				break;
		}
		midfielder.setTargetX(x);
		goalie.setTargetX(x);
	}


	public void paint(Graphics g) {
		// STATE_END has no case, so nothing is drawn in it.
		switch (state) {
			case STATE_START:
				// Draw the start screen
				paintBackground(g);
				paintScoring(g);
				break;
			case STATE_SCORED:
				paintBackground(g);
				paintBonus(g);
				break;
			case STATE_PLAYING:
				// Draw the regular in-game screen
				paintBackground(g);
				paintPlaying(g);
				break;
		}
	}

	
	/** Draw all the game sprites */
	private void paintActors(Graphics g) {
		// Cleared before the kickers render; if it is set during the renders below, the kicker is
		// not drawn this frame.
		Kicker2.ballHit = false;
		// Draw the kickers
		for (int i = 0; i < 4; i++) {
			this.kickers[i].render(g);
		}
		midfielder.render(g);
		timerSprite.render(g);
		goalie.render(g);
		PopupMessage.renderAll(g);
		if (!Kicker2.ballHit)
			this.kicker.render(g);
	}
	
	/** Paint the background */
	private void paintBackground(Graphics g) {
		g.setColor(this.BACKGROUND_COLOR);
		g.fillRect(0, 0, this.SCREEN_WIDTH, this.SCREEN_HEIGHT);
	}
	

	/** Paint the score and the remaining time */
	private void paintHud(Graphics g) {
		String s, temp;
		long time;
		int left;
		
		g.setFont(SMALL_FONT);		
		g.setColor(this.TEXT_COLOR);

		Font font = g.getFont();
		g.drawString(score + "", SCORE_X, TEXT_Y, Graphics.TOP | Graphics.HCENTER);	
		// Force to two digits
		time =  gameClock.remainingSeconds;
		// Only a 0 or 1 minute digit is produced, so the format holds from 0 to 119: 75 shows
		// "1:15", 7 shows "0:07".
		if (time > 59) {
			temp = "1:";
			time -= 60;
		} else {
			temp = "0:";
		}
		if (time < 10)
			temp += "0";
		s = temp + time;
		left = TIME_X - font.stringWidth(s) / 2;
		g.drawString(s, left, TEXT_Y, Graphics.TOP | Graphics.LEFT);	

	}
	
	/** Paint the small sprites in the top of the screen */
	private void paintZoneIcons(Graphics g) {
		if (!zone0Hit)
			kicker.drawMarker(g, 38, 13);
		if (!zone1Hit)
			kicker.drawMarker(g, 53, 13);
		if (!zone2Hit)
			kicker.drawMarker(g, 68, 13);
		if (!zone3Hit)
			kicker.drawMarker(g, 83, 13);
	}
	
	/** Start screen render paints over the field with the intro text */
	private void paintScoring(Graphics g) {
		// Render the game screen without motion
		paintField(g);
		g.setColor(TEXT_COLOR);
		// Draw the score and time
		paintHud(g);
		PopupMessage.renderAll(g);
		// Draw the kickers
		for (int i = 0; i < 4; i++) {
			this.kickers[i].render(g);
		}		
	}
	
	
	/** Render the in-game screen */
	private void paintPlaying(Graphics g) {
		paintField(g);
		g.setColor(TEXT_COLOR);
		// Draw the score and time
		paintHud(g);
		paintActors(g);
		// Drawn after the actors so the markers stay on top; one per zone not yet hit, 15 pixels
		// apart.
		paintZoneIcons(g);
	}
	
	/** Render the end of round bonus screen */
	protected void paintBonus(Graphics g) {
		paintField(g);	
		PopupMessage.renderAll(g);
		g.setColor(TEXT_COLOR);
		paintHud(g);		
		// Render the bonus information
		if (bonusType == 0)
			return;
		String text;
		// Bonus text starts at y 60; each further line is one small-font height lower, and type 6
		// uses two.
		int y = 60;
		g.setFont(SMALL_FONT);
		text = "Bonus: +" + bonusPoints;
		g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		y += SMALL_FONT.getHeight();
		if (bonusType == 5) {
			text = "Try Kicking";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 1) {
			text = "Persistence Award";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 6) {
			text = "More Points";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
			text = "Than Opponent";
			g.drawString(text, this.SCREEN_WIDTH / 2, y + SMALL_FONT.getHeight(), Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 4) {
			text = "Ten In A Row";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 3) {
			text = "Superior Accuracy";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 2) {
			text = "What Goalie?";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} else if (bonusType == 7) {
			text = "Fifty Point Club";
			g.drawString(text, this.SCREEN_WIDTH / 2, y, Graphics.TOP|Graphics.HCENTER);
		} 
	}
	

	
	private void paintField(Graphics g) {
		// Draw the background
		g.setColor(0);
		// The field starts below the goal image at HUD_HEIGHT + goalOffsetY, 40 when the image
		// loaded, and fills the rest of the screen.
		g.fillRect(0, 0, SCREEN_WIDTH, HUD_HEIGHT);		
		// Draw the field
		g.setColor(FIELD_COLOR);
		g.fillRect(0, HUD_HEIGHT + this.goalOffsetY, SCREEN_WIDTH, SCREEN_HEIGHT - goalOffsetY - HUD_HEIGHT);
		// Draw the goals
		g.drawImage(goalImage, 0, HUD_HEIGHT, Graphics.LEFT|Graphics.TOP);
		// Draw the score and time labels
		g.setColor(0xFFFFFF);
		g.setFont(SMALL_FONT);
		g.drawString("score", 1, 8, Graphics.LEFT | Graphics.TOP);
		g.drawString("time", SCREEN_WIDTH - 2, 8, Graphics.RIGHT | Graphics.TOP);
	}
	
	/**********************************************************************
	 * KEY HANDLING
	 **********************************************************************/

    /**
     * Respond to keys being released. No key release is used at present.
     * @param keyCode
     */
	public void handleKeyRelease(int keyCode) {
		switch (keyCode) {
			default:
				return;
		}
	}
	
	public void handleKeyPress(int keyCode) {
		switch (keyCode) {
	        // Each move stays within lanes 0 to 3 and needs the current lane's kicker idle.
	        case Canvas.LEFT: 
	        	// Move one lane to the left
	        	if ((kicker.lane > 0) && (kicker.lane <= 3) && kickers[kicker.lane].isIdle())
	        		kickTo(kicker.lane - 1);
	        	break;
	        case Canvas.RIGHT: 
	        	// Move one lane to the right
	        	if ((kicker.lane < 3) && (kicker.lane >= 0) && kickers[kicker.lane].isIdle())
	        		kickTo(kicker.lane + 1);
	        	break;
			// Digit keys arrive as character codes ('1' is 49), so they never collide with the
			// game actions UP, LEFT and RIGHT. Keys 1, 2, 3, 6 map to lanes 0 to 3: the current
			// lane's key shoots, any other moves there, both only when the current lane's kicker is
			// idle.
			case KEY_1:
				if (!kicker.isIdle())
					break;
				// Shoot or select target lane
				if (kicker.lane == 0) {
					if (kickers[0].isIdle())
						shootBall();		
				// Previous selected lane is valid and we pressed a different one
				} else if (kicker.lane >= 0 && kicker.lane < kickers.length && kickers[kicker.lane].isIdle()) {
					kickTo(0);
				}
				break;
			case KEY_2:
				if (!kicker.isIdle())
					break;
				// Shoot or select target lane
				if (kicker.lane == 1) {
					if (kickers[1].isIdle())
						shootBall();	
				} else if (kicker.lane >= 0 && kicker.lane < kickers.length && kickers[kicker.lane].isIdle()) {
					kickTo(1);
				}
				break;
			case KEY_3:
				if (!kicker.isIdle())
					break;
				// Shoot or select target lane
				if (kicker.lane == 2) {
					if (kickers[2].isIdle())
						shootBall();	
				} else if (kicker.lane >= 0 && kicker.lane < kickers.length && kickers[kicker.lane].isIdle()) {
					kickTo(2);
				}
				break;
			case KEY_6:
				if (!kicker.isIdle())
					break;
				// Shoot or select target lane
				if (kicker.lane == 3) {	
					if (kickers[3].isIdle())
						shootBall();	
				} else if (kicker.lane >= 0 && kicker.lane < kickers.length && kickers[kicker.lane].isIdle()) {
					kickTo(3);
				}
				break;
	        case Canvas.UP: 
	        	// Shoot into the selected lane
	        	if (kicker.isIdle() && kickers[kicker.lane].isIdle()) {
	        		// Indexes kickers by kicker.lane without a range check, so lane must be 0 to 3
	        		// here.
	        		shootBall();
	        	}
	        	break;
		}
	}
	
	public void pauseClock() {
		if (gameClock != null)
			gameClock.pause();
	}
	
	public void resumeClock() {
		if (gameClock != null)
			gameClock.resume();
	}
}
