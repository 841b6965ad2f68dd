package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas
extends Canvas
implements Runnable {
    public static boolean paused = false;
    public Board board = new Board(this);
    public MenuRenderer menuRenderer = new MenuRenderer(this);
    public static GameCanvas instance;
    public boolean paused2 = false;
    public boolean busy = false;
    public int difficulty2 = 0;
    public int difficulty3 = 3;
    public int level;
    public int frame;
    public int hours;
    public int minutes;
    public boolean confirmed = false;
    public int[] playerOrder = {2, 0, 1};
    public int[] itemX = new int[100];
    public String[] languageCodes = {"RU", "DE", "EN"};
    public static int difficulty4 = 2;
    public static int languageIndexB = 2;
    public int screenState2 = 0;
    public byte cursorRow = 0;
    public byte cursorCol = 1;
    public int[] playerPos;
    public int[] bulletDir;
    public int offsetX;
    public int offsetY;
    public int mode;
    public int bonusIndex;
    public boolean blinking;
    public boolean boostActive;
    public boolean hasBonusC;
    public int effectIndex;
    public int ammo;
    public int combo;
    public int lastPlayer;
    public int activeLane;
    public int[] health;
    public int[] cooldown2;
    public int[][] frameTable;
    public int[] frameIndex;
    public int[][] enemyPos;
    public int[][] lastPiecePos;
    public int[] distance;
    public int[] currentDir;
    public int[] attackTimers;
    public int[] flagsB;
    public int[] facing;
    public int[] accumA;
    public int[] accumB;
    public boolean[] activeFlags;
    public int[] lastDirection;
    public int[][] bonusCounts;
    public int[] bonusTypes;
    public int[] timers;
    public int[] ammo3;
    public int[] lastBlocked;
    public boolean[] laneActive;
    public int[] laneHealthPrev;
    public int[][] dirOffsets;
    public int currentStage;
    public int animTick;
    public boolean continueAllowed;
    public int screenState;
    public static boolean soundEnabled = true;
    public static Random random = new Random();
    public int activeSide;
    public int[][] tileRules;
    public int[][][] spriteFrames;
    public int[] frameIndex2;
    public int[] entryCounts;
    public boolean[] completed;
    public int[] assignments;
    public boolean[] unlocked;
    public byte activeEntry;
    public byte activeSub;

    public final void tick() {
        // The clock advances once per four ticks. Reaching 00:00 resets the tables.
        if (++this.animTick % 4 == 0) {
            this.tickClock((long)this.animTick);
            if (this.hours == 0 && this.minutes == 0) {
                this.resetTables();
            }
        }
        this.combat(this.bulletDir[0], this.bulletDir[1], this.bulletDir[2]);
        if (this.entryCounts[0] != 0 && this.entryCounts[1] != 0 && this.entryCounts[2] != 0) {
            this.updateLanes();
        }
        if (this.health[0] == 100 || this.laneHealthPrev[0] + 20 <= this.health[2]) {
            this.laneActive[0] = false;
        }
        if (this.health[1] == 100 || this.laneHealthPrev[1] + 20 <= this.health[2]) {
            this.laneActive[1] = false;
        }
        if (this.health[2] == 100 || this.laneHealthPrev[2] + 20 <= this.health[2]) {
            this.laneActive[2] = false;
        }
        // Health is clamped at 0 before the end checks, so an overdrawn lane still reads as
        // exactly 0.
        if (this.health[0] < 0) {
            this.health[0] = 0;
        }
        if (this.health[1] < 0) {
            this.health[1] = 0;
        }
        if (this.health[2] < 0) {
            this.health[2] = 0;
        }
        // The loss check does not return. If level >= 99 while all lanes are at 100, the win block
        // below also runs and screenState ends as 5.
        if (this.health[0] == 0 || this.health[1] == 0 || this.health[2] == 0 || this.level >= 99) {
            this.board.stop();
            this.board.play(0, GameCanvas.soundEnabled);
            this.screenState = 3;
            this.loadLevelAssets(true);
            this.screenState2 = 8;
            this.cursorCol = 1;
            this.currentStage = this.cursorCol;
            this.continueAllowed = true;
            this.openStore();
            writeRecord(13, "0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 0 0 ");
            this.closeStore();
        }
        // A win needs all three lanes at 100 or more at the same time.
        if (!(this.health[0] >= 100 && this.health[1] >= 100 && this.health[2] >= 100)) return;
        this.board.stop();
        this.board.play(0, GameCanvas.soundEnabled);
        this.screenState = 5;
        this.loadLevelAssets(true);
        this.screenState2 = 8;
        this.cursorCol = 1;
        this.currentStage = this.cursorCol;
        this.continueAllowed = true;
        this.openStore();
        writeRecord(13, "0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 0 0 ");
        this.closeStore();
    }
    
    
	public final void updateLanes() {
		// Schedule times in spriteFrames are in units of four ticks. Each entry is {rule index
		// into tileRules, start, end}, and the entry is live while start <= animVar <= end.
		int animVar = this.animTick / 4;
		int var = 0;
		int v = 0;
		int spareA = 0;
		int spareB = 0;
		Object spare2 = null;
		int spareC = 0;
		int[] varC = { 0, 0, 0 };
		int[] nep = (int[]) null;
		for (int i = 0; i < 3; i++) {
			if (this.animTick % 2 == 0)
				if ((this.activeFlags[i]) && (this.cooldown2[i] > 0)) {
					if ((this.mode != 3) || (this.activeSide != i))
						this.cooldown2[i] -= 1;
					if (((this.mode != 3) || (this.activeSide != i))
							&& (this.cooldown2[i] == 0)
							&& (this.frameIndex2[i] + 1 < this.entryCounts[i])
							&& (this.animTick / 4 < this.spriteFrames[i][this.frameIndex2[i]][2]))
						shiftFrames(i, 2 * (this.animTick / 4 - this.spriteFrames[i][this.frameIndex2[i]][2]));
				}
			if ((this.frameIndex2[i] + 1 < this.entryCounts[i])
					&& (this.spriteFrames[i][this.frameIndex2[i]][2] + 1 != this.spriteFrames[i][(this.frameIndex2[i] + 1)][1])) {
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println(new StringBuffer().append("bad: who = ").append(i).append(" var = ")
						.append(this.frameIndex2[i]).toString());
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				// Keeps the schedule contiguous: the next entry must start one unit after this one
				// ends, e.g. an end of 20 forces the next start to 21.
				this.spriteFrames[i][(this.frameIndex2[i] + 1)][1] = (this.spriteFrames[i][this.frameIndex2[i]][2] + 1);
			}
			int var2 = this.spriteFrames[i][this.frameIndex2[i]][0];
			int var3 = this.spriteFrames[i][this.frameIndex2[i]][1];
			int var4 = this.spriteFrames[i][this.frameIndex2[i]][2];
			if ((!this.activeFlags[i])
					&& (this.tileRules[var2][0] == 0)
					&& ((var2 == 42) || (var2 == 43) || (var2 == 44))) {
				System.out.println("hanyszor mesz be te okor");
				// The target room for rules 42-44 is rolled once, while the entry is inactive. It
				// is reset to 0 when the entry ends, so the next visit rolls again.
				this.tileRules[var2][0] = placeRandomPiece(i, var2);
			}
			int var5 = this.tileRules[var2][1];
			int var6 = this.tileRules[var2][2];
			int var7 = this.tileRules[var2][0];
			if ((this.enemyPos[i][0] != var7) && (!this.completed[i])
					&& ((nep = findEntry(this.enemyPos[i][0], var7))[1] != 0
					|| (nep[2] != 0))) {
				var5 = nep[1];
				var6 = nep[2];
				var7 = this.enemyPos[i][0];
			}
			if ((var3 <= animVar) && (var4 >= animVar)) {
				if ((this.tileRules[var2][0] == this.enemyPos[i][0])
						&& (this.tileRules[var2][1] == this.enemyPos[i][1])
						&& (this.tileRules[var2][2] == this.enemyPos[i][2])
						|| (this.accumA[i] != 0) || (this.activeFlags[i])) {
					if (!this.activeFlags[i]) {
						if (this.accumA[i] == 0)
							if (this.distance[i] != this.tileRules[var2][3]) {
								this.distance[i] = this.tileRules[var2][3];
							} else if ((isDifferent(this.enemyPos[i][1],
									this.enemyPos[i][2], this.lastPiecePos[i][1],
									this.lastPiecePos[i][2]))
									&& (this.flagsB[i] == 0)) {
								this.flagsB[i] = 1;
							}
						if ((this.distance[i] == this.currentDir[i])
								&& (this.flagsB[i] == 0))
							if ((this.accumA[i] == 0)
									&& (!this.activeFlags[i])) {
								this.accumB[i] = tryMove(var2, i);
								if (this.accumB[i] <= -1) {
									// Blocked lanes retry every 4 ticks, but the activeLane
									// retries only every 16. Only non-active lanes get their
									// schedule pushed back by 2.
									if (((this.animTick % 4 == 0) && (this.activeLane != i))
											|| ((this.animTick % 16 == 0) && (this.activeLane == i))) {
										if (this.activeLane != i) {
											this.ammo3[i] += 1;
											shiftFrames(i, 2);
										} else if (this.animTick % 16 == 0) {
											this.ammo3[i] += 1;
										}
										if (this.accumB[i] == -2) {
											setMessage("", i, false);
											setMessage(new StringBuffer()
													.append(" ")
													.append(MenuRenderer.actionTexts[13])
													.toString(), i, true);
											if (this.ammo3[i] % 5 == 0) {
												// Every fifth blocked wait costs ammo3 / 5 health,
												// so the penalty grows: 5 waits cost 1, 10 cost 2,
												// 15 cost 3. The counter wraps at 1000.
												this.bonusTypes[i] = (-this.ammo3[i] / 5);
												this.health[i] += this.bonusTypes[i];
												if (this.health[i] < 0)
													this.health[i] = 0;
												this.timers[i] = 16;
												if (this.ammo3[i] == 1000)
													this.ammo3[i] = 0;
											}
										}
									}
								} else {
									this.ammo3[i] = 0;
									this.accumA[i] = this.accumB[i];
									setMessage("", i, false);
									if ((var2 == 42) || (var2 == 43)
											|| (var2 == 44)) {
										setMessage(new StringBuffer()
												.append(" ").append(MenuRenderer.actionTexts[var2])
												.append(" - ")
												.append(MenuRenderer.roomNames[this.enemyPos[i][0]])
												.toString(), i, true);
									} else {
										setMessage(new StringBuffer()
												.append(" ").append(MenuRenderer.actionTexts[var2])
												.toString(), i, true);
									}
									this.activeFlags[i] = true;
								}
							} else {
								this.activeFlags[i] = true;
							}
					}
				} else {
					this.activeFlags[i] = false;
					if (!this.completed[i]) {
						this.completed[i] = true;
						// Room 4 special case: both cells are in rows 0-1 and on opposite sides of
						// the column 3/4 split. The search starts one row lower, and step 1 is
						// prepended to the route below.
						if ((this.enemyPos[i][0] == 4)
								&& (var7 == 4)
								&& (this.enemyPos[i][1] <= 1)
								&& (var5 <= 1)
								&& (this.enemyPos[i][2] != var6)
								&& (((this.enemyPos[i][2] < 4) && (var6 > 3)) || ((this.enemyPos[i][2] > 3) && (var6 < 4)))) {
							this.frameIndex[i] = findPathBothWays(
									this.enemyPos[i][1] + 1, this.enemyPos[i][2],
									this.enemyPos[i][0], var5, var6, var7, false);
						} else {
							this.frameIndex[i] = findPathBothWays(
									this.enemyPos[i][1], this.enemyPos[i][2],
									this.enemyPos[i][0], var5, var6, var7, false);
						}
						// A negative step count means no route was found. Clearing completed makes
						// the lane search again on a later tick.
						if (this.frameIndex[i] > -1) {
							if ((this.enemyPos[i][0] == 4) && (var7 == 4)
									&& (this.enemyPos[i][1] <= 1) && (var5 <= 1)
									&& (this.enemyPos[i][2] != var6)
									&& (((this.enemyPos[i][2] < 4) && (var6 > 3)) || ((this.enemyPos[i][2] > 3) && (var6 < 4)))) {
								this.frameTable[i][0] = 1;
								for (int jz = 0; jz < this.frameIndex[i]; jz++)
									this.frameTable[i][(jz + 1)] = this.itemX[jz];
								// The prepended step makes the route one entry longer than
								// findPathBothWays reported.
								this.frameIndex[i] += 1;
							} else {
								for (int jz = 0; jz < this.frameIndex[i]; jz++)
									this.frameTable[i][jz] = this.itemX[jz];
							}
							this.assignments[i] = 0;
						} else {
							this.completed[i] = false;
						}
						this.flagsB[i] = 0;
						this.attackTimers[i] = 0;
					} else if ((this.frameIndex[i] > -1)
							&& (this.assignments[i] < this.frameIndex[i])) {
						// The lane must first turn to the planned step's direction. The move
						// happens on a later tick, after attackTimers lets currentDir catch up.
						if (this.distance[i] == this.frameTable[i][this.assignments[i]]) {
							if ((this.flagsB[i] == 0)
									&& (this.attackTimers[i] == 0)) {
								if ((v = findCellLayer(this.enemyPos[i][0], this.enemyPos[i][1]
										+ this.dirOffsets[this.distance[i]][0], this.enemyPos[i][2]
										+ this.dirOffsets[this.distance[i]][1])) > -1) {
									// Rooms 7 and 8 can only be entered at full health.
									if ((!roomMatches(v, 7)) && (!roomMatches(v, 8))
											|| (this.health[i] == 100)) {
										if ((v != 1) && (v != 6)) {
											if ((this.laneActive[i])
													&& ((v == this.lastDirection[i]) || (v == 7) || (v == 8))
													&& (this.playerPos[0] != v)) {
												this.lastBlocked[i] = v;
												setCellVisited(
														this.enemyPos[i][0],
														this.enemyPos[i][1]
																+ this.dirOffsets[this.distance[i]][0],
														this.enemyPos[i][2]
																+ this.dirOffsets[this.distance[i]][1]);
											}
										} else if (this.lastBlocked[i] == this.enemyPos[i][0]) {
											this.lastBlocked[i] = -1;
											clearCellVisited(
													this.enemyPos[i][0], this.enemyPos[i][1]
															+ this.dirOffsets[this.distance[i]][0],
													this.enemyPos[i][2]
															+ this.dirOffsets[this.distance[i]][1]);
										}
										findNeighborCell(
												v,
												this.enemyPos[i][0],
												this.enemyPos[i],
												this.distance[i]);
										this.completed[i] = false;
										if (v == this.playerPos[0]) {
											if ((this.blinking)
													&& (var = classifyExit(
															this.bonusIndex, i)) != 0)
												if (this.bonusCounts[3][i] == 0) {
													this.bonusCounts[3][i] = var;
													this.bonusTypes[i] = var;
													if (this.health[i] < 100) {
														this.health[i] += this.bonusTypes[i];
														if (this.health[i] > 100) {
															this.health[i] = 100;
														} else {
															this.timers[i] = 16;
														}
													} else {
														this.timers[i] = 16;
													}
												}
											if ((this.hasBonusC)
													&& (this.bonusCounts[2][i] == 0)) {
												this.bonusCounts[2][i] = 1;
												this.bonusTypes[i] = 1;
												this.health[i] += this.bonusTypes[i];
												if (this.health[i] > 100) {
													this.health[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											if ((this.boostActive)
													&& (this.bonusCounts[0][i] == 0)) {
												this.bonusCounts[0][i] = 1;
												this.bonusTypes[i] = 1;
												this.health[i] += this.bonusTypes[i];
												if (this.health[i] > 100) {
													this.health[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											if ((this.mode == -1)
													&& (this.enemyPos[i][0] == 6)
													&& (this.bonusCounts[1][i] == 0)) {
												this.bonusCounts[1][i] = 1;
												this.bonusTypes[i] = 1;
												this.health[i] += this.bonusTypes[i];
												if (this.health[i] > 100) {
													this.health[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											// In mode 3, every entry into the player's room costs
											// 2 health, with no one-time flag.
											if (this.mode == 3) {
												this.bonusTypes[i] = -2;
												this.health[i] += this.bonusTypes[i];
												if (this.health[i] < 0) {
													this.health[i] = 0;
												} else {
													this.timers[i] = 16;
												}
											}
										}
										this.assignments[i] += 1;
									} else {
										setMessage("", i, false);
										setMessage(new StringBuffer().append(" ")
												.append(MenuRenderer.actionTexts[13]).toString(), i,
												true);
										if (this.animTick % 4 == 0) {
											shiftFrames(i, 2);
											this.ammo3[i] += 1;
											if (this.ammo3[i] % 5 == 0) {
												this.bonusTypes[i] = (-this.ammo3[i] / 5);
												this.health[i] += this.bonusTypes[i];
												this.timers[i] = 16;
												if (this.health[i] < 0)
													this.health[i] = 0;
												if (this.ammo3[i] == 1000)
													this.ammo3[i] = 0;
											}
										}
									}
								} else if (!isDifferent(this.enemyPos[i][1],
										this.enemyPos[i][2], this.lastPiecePos[i][1],
										this.lastPiecePos[i][2])) {
									boolean bl2 = isPlayerAt(this.enemyPos[i][0],
											this.enemyPos[i][1]
													+ this.dirOffsets[this.frameTable[i][this.assignments[i]]][0],
											this.enemyPos[i][2]
													+ this.dirOffsets[this.frameTable[i][this.assignments[i]]][1]);
									if (((raiseEntityAt(this.enemyPos[i][0],
											this.enemyPos[i][1]
													+ this.dirOffsets[this.frameTable[i][this.assignments[i]]][0],
											this.enemyPos[i][2]
													+ this.dirOffsets[this.frameTable[i][this.assignments[i]]][1]) == -1)
											&& (!bl2))
											|| (isBlockingTile(i))
											|| (this.assignments[i] < this.frameIndex[i] - 1)) {
										this.enemyPos[i][1] = (this.enemyPos[i][1] + this.dirOffsets[this.frameTable[i][this.assignments[i]]][0]);
										this.enemyPos[i][2] = (this.enemyPos[i][2] + this.dirOffsets[this.frameTable[i][this.assignments[i]]][1]);
										// Facing alternates between two values that sum to 3 on
										// every step, e.g. 1 and 2.
										this.facing[i] = (3 - this.facing[i]);
										this.assignments[i] += 1;
										this.ammo3[i] = 0;
									} else if ((this.animTick % 4 == 0
											&& this.activeLane != i)
											|| (this.animTick % 16 == 0)
											&& this.activeLane == i) {
										if (this.activeLane != i) {
											this.ammo3[i] += 1;
											shiftFrames(i, 2);
										} else if (this.animTick % 16 == 0) {
											this.ammo3[i] += 1;
										}
										if (bl2) {
											setMessage("", i, false);
											setMessage(new StringBuffer().append(" ")
													.append(MenuRenderer.actionTexts[13]).toString(), i,
													true);
											if (this.ammo3[i] % 5 == 0) {
												this.bonusTypes[i] = (-this.ammo3[i] / 5);
												this.health[i] += this.bonusTypes[i];
												this.timers[i] = 16;
												if (this.health[i] < 0)
													this.health[i] = 0;
												if (this.ammo3[i] == 1000)
													this.ammo3[i] = 0;
											}
										}
									}
								}
							}
						} else {
							this.distance[i] = this.frameTable[i][this.assignments[i]];
						}
					}
				}
			} else if (this.frameIndex2[i] < this.entryCounts[i] - 1) {
				if (this.activeFlags[i]) {
					if ((this.accumA[i] == 2) && (this.health[i] < 100)
							&& (this.playerPos[0] == this.enemyPos[i][0])) {
						this.bonusTypes[i] = -3;
						this.health[i] += this.bonusTypes[i];
						this.timers[i] = 16;
					}
					this.cooldown2[i] = 0;
					this.accumA[i] = tryMove(0, i);
					setMessage("", i, false);
				}
				if ((var2 == 42) || (var2 == 43) || (var2 == 44)) {
					this.tileRules[var2][0] = 0;
				}
				this.activeFlags[i] = false;
				this.completed[i] = false;
				this.frameIndex2[i] += 1;
				// Scoring looks at the entry just finished, which sits at frameIndex2 - 1 after
				// the increment.
				if (((this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 16) || (this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 17) || (this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 18))
						&& (this.mode == 6)) {
					this.bonusTypes[i] = 1;
					if ((this.combo == 16 || this.combo == 17 || this.combo == 18)&&this.unlocked[this.combo]) {
						this.activeEntry = (byte) this.combo;
						this.activeSub = 0;
						// An unlocked combo of 16 or 17 adds one more point; combo 18 sets
						// activeEntry but adds nothing extra.
						if (this.combo != 18)
							this.bonusTypes[i] += 1;
						// playerOrder maps lane index to player id.
						this.lastPlayer = this.playerOrder[i];
					}
					this.health[i] += this.bonusTypes[i];
					this.timers[i] = 16;
				}
				if (((this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 5) || (this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 6))
						&& (this.playerPos[0] == 1) && (this.playerPos[1] == 1)
						&& ((this.playerPos[2] == 1) || (this.playerPos[1] == 2))) {
					this.bonusTypes[i] = 1;
					this.health[i] += this.bonusTypes[i];
					this.timers[i] = 16;
				}
				if (((this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 37)
						|| (this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 38) || (this.spriteFrames[i][(this.frameIndex2[i] - 1)][0] == 39))
						&& (this.blinking)) {
					this.bonusTypes[i] = 3;
					this.health[i] += this.bonusTypes[i];
					this.timers[i] = 16;
				}
			}
			if ((this.activeFlags[i])
					&& ((this.spriteFrames[i][this.frameIndex2[i]][0] == 42)
							|| (this.spriteFrames[i][this.frameIndex2[i]][0] == 43) || (this.spriteFrames[i][this.frameIndex2[i]][0] == 44))
					&& ((this.animTick % 32 == 0)
							&& ((this.mode != 3) || (this.activeSide != i)) && ((this.effectIndex <= -1) || (this.ammo != i))))
				this.distance[i] = (Math.abs(random.nextInt()) % 4);
			if (this.attackTimers[i] > 0) {
				this.attackTimers[i] -= 1;
				if (this.attackTimers[i] == 0)
					this.currentDir[i] = this.distance[i];
			}
			if (this.distance[i] != this.currentDir[i])
				this.attackTimers[i] = 1;
			if (this.flagsB[i] > 0) {
				this.flagsB[i] -= 1;
				if (this.flagsB[i] == 0) {
					this.lastPiecePos[i][1] = this.enemyPos[i][1];
					this.lastPiecePos[i][2] = this.enemyPos[i][2];
				}
			}
			// flagsB is a one-tick settle after a move. Its countdown then snapshots the new cell
			// into lastPiecePos, and actions and moves wait while it is nonzero.
			if ((isDifferent(this.enemyPos[i][1], this.enemyPos[i][2],
					this.lastPiecePos[i][1], this.lastPiecePos[i][2]))
					&& (this.flagsB[i] == 0))
				this.flagsB[i] = 1;
		}
	}
}
