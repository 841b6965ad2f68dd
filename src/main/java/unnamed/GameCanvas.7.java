package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas that holds the whole game state in public fields and applies player actions to it. The
 * three-entry arrays below are all indexed by the same entry number 0..2.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public Board board = new Board(this);
    public boolean paused2 = false;
    public boolean flagged = false;
    public int difficulty2 = 0;
    public int coins = 0;
    public boolean confirmed = false;
    public int cooldown3 = 0;
    public boolean choosingTarget = false;
    /**
     * Index 0 is compared with enemyPos[j][0]. Index 1 is the column and takes dirOffsets[d][0];
     * index 2 is the row and takes dirOffsets[d][1].
     */
    public int[] playerPos;
    public int facing2;
    public int basePrice;
    public int bonus;
    public int lives;
    public int bonusIndex;
    public boolean blinking;
    public boolean boostActive;
    public boolean hasBonusC;
    public int effectIndex;
    public int effectType;
    public int ammo;
    public int clearedCount;
    public int ammo2;
    public int combo;
    public int bonus2;
    public int activeLane;
    public int energy;
    public int targetTimer;
    public int alarmLevel;
    public int difficulty;
    public int[] health;
    public int[] cooldown2;
    public int[][] enemyPos;
    public int[] distance;
    public int[] accumA;
    public int[] accumC;
    public boolean[] activeFlags;
    public int[][] bonusCounts;
    public int[] bonusTypes;
    public int[] timers;
    /**
     * Per-entry animTick stamps for slots 0..4. -1 means the slot has never been stamped.
     */
    public int[][] enemyCooldown;
    public int[][] enemyType;
    /**
     * Indexed by facing2 (0..3) or dirIndex. [d][0] is the column step and [d][1] the row step.
     */
    public int[][] dirOffsets;
    public int[][] cellTable;
    public int animTick;
    public static java.util.Random random = new java.util.Random();
    public int activeSide;
    public int[][][] spriteFrames;
    public int[] frameIndex2;
    public boolean[] completed;
    public boolean[] unlocked;

    /**
     * Applies the action with the given code to the game field. Depending on
     * the action it updates the player and enemy positions, stats and
     * cooldowns, and returns a result code.
     */
    public final int applyAction(int action, int y, int x, int row, int dirIndex, int[][] cells) {
        // Result codes returned: 0 by default, 1 or 2 for a plain step, 3 for a won attempt in 18,
        // 4 for 33, 5 for 4, 6 for 7, and -1 for 11.
        int result = 0;
        int dx = 0;
        int dy = 0;
        switch (action) {
            case 1:
                result = 1;
                transferState(false);
                // The target cell is cells[row + dy][x + dx]. The caller must keep this neighbour
                // inside the array or an ArrayIndexOutOfBoundsException is thrown.
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 107:
                        facing2 = 3;
                        break;
                    case 108:
                        facing2 = 0;
                        break;
                    case 124:
                        facing2 = 0;
                        break;
                    case 125:
                        facing2 = 1;
                        break;
                    case 126:
                        facing2 = 2;
                        break;
                    case 127:
                        facing2 = 3;
                        break;
                    default:
                }
                // The step is always taken; only the listed cell codes change facing2, and any
                // other code keeps the old facing.
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.saveSnapshot();
                break;
            case 3:
            case 32:
                result = 2;
                transferState(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 112:
                    case 135:
                        facing2 = 1;
                        // The same cell is read again to tell 135 from 112. Only 135 adds one
                        // extra column, so with a step of {1, 0} the player moves two columns.
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 135) {
                            dx = 1;
                        }
                        break;
                    case 111:
                    case 134:
                        facing2 = 2;
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 134) {
                            dy = 1;
                        }
                        break;
                    default:
                }
                // dx and dy are 0 unless the target cell was 135 or 134.
                this.playerPos[1] += this.dirOffsets[dirIndex][0] + dx;
                this.playerPos[2] += this.dirOffsets[dirIndex][1] + dy;
                this.saveSnapshot();
                break;
            case 8:
            case 2:
                lives = 3;
                transferState(true);
                saveSnapshot();
                result = 0;
                choosingTarget = false;
                break;
            case 4:
                result = 5;
                if (alarmLevel < 2) {
                    alarmLevel++;
                }
                transferState(false);
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.saveSnapshot();
                this.cooldown3 = 40;
                choosingTarget = false;
                break;
            case 6:
                this.clearCellVisited(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]);
                choosingTarget = false;
                break;
            case 5:
                this.setCellVisited(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]);
                choosingTarget = false;
                break;
            case 7:
                result = 6;
                transferState(false);
                this.facing2 = 0;
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                saveSnapshot();
                // combo is 15..20 and bonus2 is 10..19. combo below 19 covers 15..18, so four of
                // the six outcomes unlock slots 15 to 18.
                combo = 15 + java.lang.Math.abs(random.nextInt()) % 6;
                bonus2 = 10 + java.lang.Math.abs(random.nextInt()) % 10;
                if (combo < 19) {
                    unlocked[15] = true;
                    unlocked[16] = true;
                    unlocked[17] = true;
                    unlocked[18] = true;
                }
                System.out.println(new StringBuffer().append("random TV: ").append(combo).toString());
                break;
            case 9:
                result = 1;
                for (int j = 0; j < 3; j++) {
                    if (this.enemyPos[j][0] == this.playerPos[0]) {
                        int bnsrnd;
                        if ((bnsrnd = classifyExit(this.bonusIndex, j)) != 0) {
                            // A nonzero bonusCounts[3][j] marks this bonus as already granted, so
                            // each entry receives it at most once.
                            if (bonusCounts[3][j] == 0) {
                                bonusCounts[3][j] = bnsrnd;
                                bonusTypes[j] = bonusCounts[3][j];
                                if (health[j] < 100) {
                                    // Shared pattern: the timer restarts at 16 when the new health
                                    // stays within 100. When the sum overshoots it is clamped and
                                    // the timer is left as it was. For example 85 + 10 gives 95
                                    // and a restart, while 95 + 10 is clamped to 100.
                                    health[j] += bonusTypes[j];
                                    if (health[j] > 100) {
                                        health[j] = 100;
                                    } else {
                                        timers[j] = 16;
                                    }
                                } else {
                                    timers[j] = 16;
                                }
                            }
                        } else {
                            bonusTypes[j] = 0;
                            timers[j] = 16;
                        }
                    }
                }
                blinking = true;
                break;
            case 10:
                lives = 3;
                for (int j = 0; j < 3; j++) {
                    if (enemyPos[j][0] == playerPos[0] && bonusCounts[1][j] == 0) {
                        bonusCounts[1][j] = 1;
                        bonusTypes[j] = 1;
                        health[j] += bonusTypes[j];
                        if (health[j] > 100) {
                            health[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                coins = 0;
                confirmed = true;
                choosingTarget = false;
                break;
            case 11:
                transferState(false);
                for (int j = 0; j < 3; j++) {
                    // Unlike cases 10, 15 and 26, this matches entries whose index-0 coordinate is
                    // 6 rather than the player's.
                    if (enemyPos[j][0] == 6 && bonusCounts[1][j] == 0) {
                        bonusCounts[1][j] = 1;
                        bonusTypes[j] = 1;
                        health[j] += bonusTypes[j];
                        if (health[j] > 100) {
                            health[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                result = -1;
                this.saveSnapshot();
                cooldown3 = 20;
                confirmed = false;
                choosingTarget = false;
                break;
            case 12:
                lives = 3;
                blinking = false;
                transferState(true);
                saveSnapshot();
                // Falls into action 1 using the stored position, facing and cellTable, so the
                // player steps one cell forward and the result is 1.
                result = applyAction(1, playerPos[0], playerPos[1], playerPos[2], facing2, cellTable);
                break;
            case 13:
                if (difficulty < 2) {
                    difficulty++;
                }
                transferState(false);
                playerPos[1] += dirOffsets[dirIndex][0];
                playerPos[2] += dirOffsets[dirIndex][1];
                facing2 = 3;
                saveSnapshot();
                this.cooldown3 = 16;
                choosingTarget = false;
                break;
            case 15:
                transferState(false);
                for (int j = 0; j < 3; j++) {
                    if (enemyPos[j][0] == playerPos[0] && bonusCounts[2][j] == 0) {
                        bonusCounts[2][j] = 1;
                        bonusTypes[j] = 1;
                        health[j] += bonusTypes[j];
                        if (health[j] > 100) {
                            health[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                hasBonusC = true;
                // With ammo2 kept at 0..4 by case 35, this gives 4 to 44; for example ammo2 = 3
                // gives 2 * 17 = 34.
                cooldown3 = 2 * (2 + 5 * ammo2);
                choosingTarget = false;
                break;
            case 14:
                transferState(false);
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.facing2 = 0;
                saveSnapshot();
                this.cooldown3 = 14;
                choosingTarget = false;
                break;
            case 16:
                lives = 3;
                transferState(false);
                cooldown3 = 26;
                if (coins < 3) {
                    coins++;
                }
                clearedCount = 2;
                choosingTarget = false;
                break;
            case 17:
                // Acts on the cell in front of the player, found through facing2, not through
                // dirIndex.
                int cellIndexInRow = this.findCellLayer(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]);
                int catchIndex;
                if ((catchIndex = this.findTripletIndexByFirst(cellIndexInRow)) > -1) {
                    // accumA == 2 or a frame code of 21..26 always costs 1. Codes 33..35 roll
                    // against health, succeeding with health percent probability.
                    if (accumA[catchIndex] != 2 && (spriteFrames[catchIndex][frameIndex2[catchIndex]][0] < 21 || spriteFrames[catchIndex][frameIndex2[catchIndex]][0] > 26)) {
                        if (spriteFrames[catchIndex][frameIndex2[catchIndex]][0] >= 33 && spriteFrames[catchIndex][frameIndex2[catchIndex]][0] <= 35) {
                            int rand = 1 + java.lang.Math.abs(random.nextInt()) % 100;
                            if (rand <= health[catchIndex]) {
                                energy = cellIndexInRow;
                                targetTimer = 20;
                                this.clearCellVisited(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]);
                            } else if (energy == cellIndexInRow && targetTimer != 0) {
                                bonusTypes[catchIndex] = -1;
                                timers[catchIndex] = 16;
                                health[catchIndex] += bonusTypes[catchIndex];
                            }
                        } else if (cellIndexInRow == 7 || cellIndexInRow == 8) {
                            if (energy == cellIndexInRow && targetTimer != 0) {
                                bonusTypes[catchIndex] = -1;
                                timers[catchIndex] = 16;
                                health[catchIndex] += bonusTypes[catchIndex];
                            } else {
                                int rand = 1 + java.lang.Math.abs(random.nextInt()) % 100;
                                if (this.getCellFlag(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]) == 0) {
                                    if (rand <= health[catchIndex]) {
                                        energy = cellIndexInRow;
                                        targetTimer = 20;
                                    }
                                } else if (rand <= health[catchIndex]) {
                                    energy = cellIndexInRow;
                                    targetTimer = 20;
                                    this.clearCellVisited(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.facing2][0], this.playerPos[2] + this.dirOffsets[this.facing2][1]);
                                }
                            }
                        }
                    } else {
                        bonusTypes[catchIndex] = -1;
                        timers[catchIndex] = 16;
                        health[catchIndex] += bonusTypes[catchIndex];
                    }
                    // If no path above restarted the timer, clear the shown adjustment and restart
                    // it anyway.
                    if (timers[catchIndex] == 0) {
                        bonusTypes[catchIndex] = 0;
                        timers[catchIndex] = 16;
                    }
                }
                choosingTarget = false;
                break;
            case 18:
                transferState(false);
                // activeSide is not reset before this lookup, so if no case below finds an entry
                // it keeps whatever value it held before, and the block after the switch acts on
                // that old index.
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 0:
                    case 119:
                    case 122:
                    case 124:
                    case 125:
                    case 126:
                    case 127:
                    case 133:
                        // When several entries match, the highest index wins.
                        for (int j = 0; j < 3; j++) {
                            if (this.enemyPos[j][0] == y && this.enemyPos[j][1] == x + this.dirOffsets[dirIndex][0] && this.enemyPos[j][2] == row + this.dirOffsets[dirIndex][1]) {
                                this.activeSide = j;
                            }
                        }
                        break;
                    case 112:
                    case 135:
                        this.activeSide = findEnemyIndex(y, cells, 112);
                        if (this.activeSide > -1) {
                            this.facing2 = 2;
                            if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 135) {
                            }
                        }
                        break;
                    case 111:
                    case 134:
                        this.activeSide = findEnemyIndex(y, cells, 111);
                        if (this.activeSide > -1) {
                            this.facing2 = 1;
                        }
                }
                if (this.activeSide > -1) {
                    int noh = 0;
                    // && binds tighter than ||, so noh becomes 20 when the frame code is exactly
                    // 33 or when accumA is 2, whatever the frame code.
                    if (spriteFrames[this.activeSide][frameIndex2[this.activeSide]][0] >= 33 && spriteFrames[this.activeSide][frameIndex2[this.activeSide]][0] <= 33 || accumA[this.activeSide] == 2) {
                        noh = 20;
                    }
                    boolean trg1 = true;
                    // Any other entry with the same index-0 coordinate whose health is not exactly
                    // 100 makes the attempt fail outright and costs that entry 5, clamped at 0.
                    for (int j = 0; j < 3; j++) {
                        if (j != this.activeSide && this.enemyPos[j][0] == this.enemyPos[this.activeSide][0] && this.health[j] != 100) {
                            trg1 = false;
                            bonusTypes[j] = -5;
                            health[j] += bonusTypes[j];
                            if (health[j] < 0) {
                                health[j] = 0;
                            } else {
                                timers[j] = 16;
                            }
                        }
                    }
                    if (trg1) {
                        trg1 = false;
                        int rand;
                        // Success chance in percent is health - noh + bonus / 10. For example
                        // health 60, noh 20 and bonus 55 give 60 - 20 + 5 = 45, so a roll of 1..45
                        // out of 1..100 succeeds.
                        if ((rand = 1 + java.lang.Math.abs(random.nextInt()) % 100) <= health[this.activeSide] - noh + bonus / 10) {
                            trg1 = true;
                        }
                    }
                    if (trg1) {
                        result = 3;
                        this.saveSnapshot();
                        cooldown3 = 20;
                        // Always true here, since the enclosing block requires activeSide > -1.
                        if (this.activeSide > -1) {
                            this.accumC[this.activeSide] = this.accumA[this.activeSide];
                            if (this.accumA[this.activeSide] == 0) {
                                this.distance[this.activeSide] = this.getDirection(this.playerPos[1], this.playerPos[2], this.enemyPos[this.activeSide][1], this.enemyPos[this.activeSide][2]);
                            }
                            shiftFrames(this.activeSide, cooldown3);
                        }
                        // A target cell of 133 grants 15 instead of 10.
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 133) {
                            bonusTypes[this.activeSide] = 15;
                        } else {
                            bonusTypes[this.activeSide] = 10;
                        }
                        this.health[this.activeSide] += bonusTypes[this.activeSide];
                        if (this.health[this.activeSide] > 100) {
                            this.health[this.activeSide] = 100;
                        } else {
                            timers[this.activeSide] = 16;
                        }
                    } else {
                        // On failure the entry loses 10, clamped at 0, and activeSide is cleared
                        // to -1.
                        transferState(true);
                        bonusTypes[this.activeSide] = -10;
                        health[this.activeSide] += bonusTypes[this.activeSide];
                        if (health[this.activeSide] < 0) {
                            health[this.activeSide] = 0;
                        } else {
                            timers[this.activeSide] = 16;
                        }
                        this.activeSide = -1;
                    }
                }
                choosingTarget = false;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                lives = 3;
                // Actions 19..22 select bonusIndex 0..3; action 23 clears it to -1.
                bonusIndex = action - 19;
                choosingTarget = false;
                break;
            case 23:
                lives = 3;
                bonusIndex = -1;
                choosingTarget = false;
                break;
            case 24:
                result = 1;
                basePrice = 0;
                transferState(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 124:
                        facing2 = 0;
                        break;
                    case 125:
                        facing2 = 1;
                        break;
                    case 126:
                        facing2 = 2;
                        break;
                    case 127:
                        facing2 = 3;
                }
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.saveSnapshot();
                break;
            case 25:
                lives = 3;
                result = 0;
                basePrice = -1;
                transferState(true);
                this.saveSnapshot();
                break;
            case 26:
                transferState(false);
                this.saveSnapshot();
                boostActive = true;
                for (int j = 0; j < 3; j++) {
                    if (enemyPos[j][0] == playerPos[0] && bonusCounts[0][j] == 0) {
                        bonusCounts[0][j] = 1;
                        bonusTypes[j] = 1;
                        health[j] += bonusTypes[j];
                        if (health[j] > 100) {
                            health[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                this.cooldown3 = 10;
                choosingTarget = false;
                break;
            case 37:
                // catchIndex is the variable declared in case 17; a switch body is one scope in
                // Java, so it can be assigned here, but every path must assign it before reading
                // it.
                catchIndex = -1;
                for (int j = 0; j < 3; j++) {
                    if (enemyPos[j][0] == playerPos[0] && enemyPos[j][1] == playerPos[1] + dirOffsets[facing2][0] && enemyPos[j][2] == playerPos[2] + dirOffsets[facing2][1]) {
                        catchIndex = j;
                    }
                }
                if (catchIndex > -1) {
                    // Only the first use grants +2 and takes over the lane; later uses mark the
                    // slot -2 and cost 2 health.
                    if (bonusCounts[5][catchIndex] == 0) {
                        // Integer division: at animTick 80 the left side is 20 + 30 = 50, so the
                        // frame's third value must be at least 50 for the first use to count.
                        if (this.animTick / 4 + 30 <= spriteFrames[catchIndex][frameIndex2[catchIndex]][2]) {
                            bonusCounts[5][catchIndex] = 2;
                            bonusTypes[catchIndex] = 2;
                            health[catchIndex] += bonusTypes[catchIndex];
                            if (health[catchIndex] > 100) {
                                health[catchIndex] = 100;
                            } else {
                                timers[catchIndex] = 16;
                            }
                            activeLane = catchIndex;
                            cooldown2[activeLane] = 0;
                            accumA[activeLane] = this.tryMove(0, activeLane);
                            this.setMessage("", activeLane, false);
                            activeFlags[activeLane] = false;
                            completed[activeLane] = false;
                            // Frame code 40 is what case 33 looks for to derive its cooldown from
                            // this lane.
                            spriteFrames[activeLane][frameIndex2[activeLane]][0] = 40;
                        }
                    } else {
                        bonusCounts[5][catchIndex] = -2;
                        bonusTypes[catchIndex] = -2;
                        health[catchIndex] += bonusTypes[catchIndex];
                        if (health[catchIndex] < 0) {
                            health[catchIndex] = 0;
                        } else {
                            timers[catchIndex] = 16;
                        }
                    }

                    if (timers[catchIndex] == 0) {
                        bonusTypes[catchIndex] = 0;
                        timers[catchIndex] = 16;
                    }
                }
                choosingTarget = false;
                break;
            case 33:
                transferState(false);
                result = 4;
                playerPos[1] = 0;
                playerPos[2] = 0;
                saveSnapshot();
                if (activeLane > -1) {
                    if (spriteFrames[activeLane][frameIndex2[activeLane]][0] == 40) {
                        // Twice the gap between the frame's third value and animTick / 4. For
                        // example a value of 100 at animTick 80 gives 2 * (100 - 20) = 160, which
                        // reaches 120, so entry 0 gains 1.
                        this.cooldown3 = 2 * (spriteFrames[activeLane][frameIndex2[activeLane]][2] - (this.animTick / 4));
                        if (this.cooldown3 >= 120) {
                            bonusTypes[0] = 1;
                            health[0] += bonusTypes[0];
                            if (health[0] > 100) {
                                health[0] = 100;
                            } else {
                                timers[0] = 16;
                            }
                        }
                    } else {
                        this.cooldown3 = 60;
                    }
                } else {
                    this.cooldown3 = 60;
                }
                // Cleared so that the next case 33 without a new lane falls back to 60.
                activeLane = -1;
                choosingTarget = false;
                break;
            case 34:
                lives = 3;
                result = 1;
                transferState(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 124:
                        facing2 = 0;
                        break;
                    case 125:
                        facing2 = 1;
                        break;
                    case 126:
                        facing2 = 2;
                        break;
                    case 127:
                        facing2 = 3;
                }
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.saveSnapshot();
                // 2 * (10..21) gives an even cooldown of 20..42 ticks.
                cooldown3 = 2 * (10 + java.lang.Math.abs(random.nextInt()) % 12);
                clearedCount = 1;
                choosingTarget = false;
                break;
            case 35:
                lives = 3;
                clearedCount = 0;
                if (ammo2 < 4) {
                    ammo2++;
                }
                choosingTarget = false;
                break;
            case 36:
                lives = 3;
                clearedCount = 0;
                if (coins < 3) {
                    coins++;
                }
                choosingTarget = false;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                transferState(false);
                saveSnapshot();
                boolean trg = false;

                if (action == 31) {
                    catchIndex = -1;
                    for (int j = 0; j < 3; j++) {
                        if (enemyPos[j][0] == playerPos[0] && enemyPos[j][1] == playerPos[1] + dirOffsets[this.facing2][0] && enemyPos[j][2] == playerPos[2] + dirOffsets[this.facing2][1]) {
                            catchIndex = j;
                        }
                    }
                    if (catchIndex > -1) {
                        int trp;
                        // The first roll passes with probability health - 20 percent, for example
                        // 50% at health 70. A later roll of 1..49 passes, which is 49 outcomes out
                        // of 100.
                        if ((trp = 1 + java.lang.Math.abs(random.nextInt()) % 100) <= health[catchIndex] - 20) {
                            // -1 in enemyCooldown means no earlier attempt. A stamp up to and
                            // including 240 ticks old still counts as recent and forces -1.
                            if (enemyCooldown[catchIndex][4] != -1 && enemyCooldown[catchIndex][4] + 240 >= this.animTick) {
                                bonusTypes[catchIndex] = -1;
                            } else {
                                int rand;
                                if ((rand = 1 + java.lang.Math.abs(random.nextInt()) % 100) < 50) {
                                    trg = true;
                                    bonusTypes[catchIndex] = 1;

                                } else {
                                    bonusTypes[catchIndex] = -1;
                                }
                            }
                        } else {
                            bonusTypes[catchIndex] = -1;
                        }
                        // The stamp is written whatever the outcome, so every attempt restarts the
                        // 240-tick window for this entry.
                        enemyCooldown[catchIndex][4] = this.animTick;
                        bonusCounts[4][catchIndex] = bonusTypes[catchIndex];
                        health[catchIndex] += bonusTypes[catchIndex];
                        if (health[catchIndex] > 100) {
                            health[catchIndex] = 100;
                        } else {
                            timers[catchIndex] = 16;
                        }
                        if (timers[catchIndex] == 0) {
                            bonusTypes[catchIndex] = 0;
                            timers[catchIndex] = 16;
                        }
                    }
                } else {
                    catchIndex = -1;
                    for (int j = 0; j < 3; j++) {
                        if (enemyPos[j][0] == playerPos[0] && enemyPos[j][1] == playerPos[1] + dirOffsets[this.facing2][0] && enemyPos[j][2] == playerPos[2] + dirOffsets[this.facing2][1]) {
                            catchIndex = j;
                        }
                    }
                    if (catchIndex > -1) {
                        trg = true;
                        bonusTypes[catchIndex] = 0;
                        effectType = action - 27;
                        // effectType is 0..3 for actions 27..30. A match with type slot 0 gives +1
                        // unless slot 0 was stamped in the last 240 ticks. A match with slot 3
                        // always gives -1. Anything else gives -1 if slot 1 is still inside its
                        // window and 0 otherwise.
                        if (enemyType[catchIndex][0] == action - 27) {
                            if (enemyCooldown[catchIndex][0] == -1 || enemyCooldown[catchIndex][0] + 240 < this.animTick) {
                                bonusTypes[catchIndex] = 1;
                                bonusCounts[4][catchIndex] = bonusTypes[catchIndex];
                            }

                            enemyCooldown[catchIndex][0] = this.animTick;
                        } else if (enemyType[catchIndex][3] == action - 27) {
                            enemyCooldown[catchIndex][3] = this.animTick;
                            bonusTypes[catchIndex] = -1;
                            bonusCounts[4][catchIndex] = bonusTypes[catchIndex];
                        } else {
                            if (enemyCooldown[catchIndex][1] != -1 && enemyCooldown[catchIndex][1] + 240 >= this.animTick) {
                                bonusTypes[catchIndex] = -1;
                            } else {
                                bonusTypes[catchIndex] = 0;
                            }

                            bonusCounts[4][catchIndex] = bonusTypes[catchIndex];
                            enemyCooldown[catchIndex][1] = this.animTick;
                            enemyCooldown[catchIndex][2] = this.animTick;
                        }
                        // A zero adjustment leaves both health and the timer untouched, so the
                        // check below can then reset the timer.
                        if (bonusTypes[catchIndex] != 0) {
                            health[catchIndex] += bonusTypes[catchIndex];
                            if (health[catchIndex] > 100) {
                                health[catchIndex] = 100;
                            } else {
                                timers[catchIndex] = 16;
                            }
                        }

                        if (timers[catchIndex] == 0) {
                            bonusTypes[catchIndex] = 0;
                            timers[catchIndex] = 16;
                        }
                    }
                }
                // For actions 27..30 trg is set whenever an entry was found; for 31 only on the
                // winning roll. In both cases catchIndex is at least 0 here, so indexing by ammo
                // is in range.
                if (trg) {
                    // 2 * (10..19) gives an even cooldown of 20..38 ticks. cooldown2 for the entry
                    // is kept 2 below it.
                    this.cooldown3 = 2 * (10 + java.lang.Math.abs(random.nextInt()) % 10);
                    effectIndex = action - 27;
                    ammo = catchIndex;
                    if (this.accumA[this.ammo] == 0) {
                        this.distance[this.ammo] = this.getDirection(this.playerPos[1], this.playerPos[2], this.enemyPos[this.ammo][1], this.enemyPos[this.ammo][2]);
                    }
                    cooldown2[catchIndex] = this.cooldown3 - 2;
                    shiftFrames(catchIndex, this.cooldown3);
                }
                choosingTarget = false;
                break;
            default:
                break;
        }
        return result;
    }
}
