package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws the isometric board and the player sprite over it.
 */
public final class GameCanvas extends Canvas implements Runnable {
  public boolean paused2 = false;
  public int difficulty3 = 3;
  public int minutes;
  public int cooldown3 = 0;
  public String[] languageCodes = {"RU", "DE", "EN"};

    /**
     * Static, so shared by every GameCanvas. Passed to findTripletIndex and findEnemyIndex, and
     * compared with playerPos[0] before the player is drawn.
     */
    public static int difficulty4 = 2;

    
    public byte[] frameOffsetsA;
    public byte[]                     frameOffsetsB;                  
    public int[]                      arrowOffsetX;                   
    public int[]                      arrowOffsetY;                   
    public int[]                      moveXTable;                   
    public int[]                      moveYTable;                     

    public int[]                      jumpXTable;                   

    
    public int[]                      enemyX                    
            ;                                    
            
    public int[]                      bannerOffsetX             
            ;                                    
    public int[]                      bannerOffsetY             
            ;                                    
    public int[]                      enemyState;                     
    public int[]                      enemyHp;                        
    public int[]                      playerPos;                      
    public int[]                      backupStats;                    
    public int                        facing2;                        
    public int         cameraY;        
    public int                        offsetY;                        
    public int                        cursorStep;                     
    public int                        mode;                           
    public int                        bonusIndex;                     
    public int                        clearedCount;                     
    /**
     * One [x, y] offset pair per image, indexed like tileImages, so index i must exist in both.
     */
    public byte[][]                   animationFrames                   
          ;                                      

    public int[][]                      enemyPos;                       
    /**
     * The first index is the vertical one: drawTile reads it as [actorY][actorX] and drawPlayer as
     * [tileY][tileX].
     */
    public int[][]                      cellTable
            ;                                    
    public int[][]                      currentLayerAux;                 
    /**
     * These image arrays are static, so every GameCanvas shares them, and each slot stays null
     * until assigned.
     */
    public static Image[] tileImages               = new Image[20]; 
    public static Image[] bubbleImages = new Image[20];
    public static Image[] tileImages2              = new Image[40];
    public static Image         cursorImage = null;     

    public static Image[] doorImages = new Image[2];
    public static Image[]                 keyImages = new Image[2]; 
    public static Image boardImage;
    public int            animTick     ;         

    public short curtainX     ;                      
    public short             actorX    ;          
    
    public short             actorY    ;          
    public short             ballDx    ;          
    public short             actorHalfW;          
    public short             actorHalfH;          
    public int                  activeSide;     

    // Screen position of a cell on the isometric grid: x += (row - col) * 12, y += (row + col) * 6.
    public final boolean drawTile(Graphics graphics, int x, int y, int tileCol, int tileRow) {
        // tileCol and tileRow are the first and second index into cellTable and currentLayerAux.
        // Some branches move them before drawing, so the image is placed at the moved cell.
        int zx = 0;
        int zy = 0;
        int col = tileCol;
        int row = tileRow;
        boolean highlighted = false;
        // ballDx 0 to 3 picks a half-cell nudge along one diagonal: zx * 6 and zy * 3 are half of
        // the 12 and 6 px cell steps. Example: ballDx 2 gives +6 x and -3 y. Any other ballDx, or
        // a false isDifferent, leaves no nudge.
        if (isDifferent(actorX, actorY, actorHalfW, actorHalfH)) {
            switch (ballDx) {
                case 0:
                    zx = -1;
                    zy = 1;
                    break;
                case 1:
                    zx = -1;
                    zy = -1;
                    break;
                case 2:
                    zx = 1;
                    zy = -1;
                    break;
                case 3:
                    zx = 1;
                    zy = 1;
                    break;
                default:
                    break;
            }
        }
        int zLift = 0;
        // Cells -2 and 98 draw 7 px higher, and -7 and -8 draw 7 px lower. The sets are disjoint,
        // so the two checks never conflict.
        if (cellTable[col][row] == -2 || cellTable[col][row] == 98) {
            zLift = -7;
        }
        if (cellTable[col][row] == -7 || cellTable[col][row] == -8) {
            zLift = 7;
        }
        int offsetX = 0;
        int offsetY = 0;
        // On one tick in four every tile shifts 2 px right and 2 px down.
        if (animTick % 4 == 3) {
            offsetX = 2;
            offsetY = 2;
        }
        int variant = 0;
        // curtainX above 1 swaps the base tile to tileImages[1], with its offsets taken from
        // animationFrames[1].
        if (curtainX > 1) {
            variant = 1;
        }
        // && binds tighter than ||, so this branch needs mode 0 and one of three things. Either
        // findTripletIndex finds the actor's cell, or the actor is on 134/118 and findEnemyIndex
        // finds 111, or the actor is on 135/117 and findEnemyIndex finds 112.
        if (mode == 0 && (findTripletIndex(difficulty4, actorX, actorY) > -1
                || (currentLayerAux[actorY][actorX] == 134 || currentLayerAux[actorY][actorX] == 118)
                && findEnemyIndex(difficulty4, cellTable, 111) > -1
                || (currentLayerAux[actorY][actorX] == 135 || currentLayerAux[actorY][actorX] == 117)
                && findEnemyIndex(difficulty4, cellTable, 112) > -1)) {
            // The two value sets are disjoint, so at most one shift applies. Adding 2 to both row
            // and col leaves x unchanged and moves the image 24 px down.
            if (currentLayerAux[actorY][actorX] == 111 || currentLayerAux[actorY][actorX] == 134
                    || currentLayerAux[actorY][actorX] == 118) {
                row += 2;
                col += 2;
            }
            if (currentLayerAux[actorY][actorX] == 112 || currentLayerAux[actorY][actorX] == 135
                    || currentLayerAux[actorY][actorX] == 117) {
                row += 2;
                col += 2;
            }
            // Anchor 0 places the image's top-left corner at the point, as TOP | LEFT does. The
            // same holds for every anchor-0 draw below.
            graphics.drawImage(
                    tileImages[14],
                    x
                            + animationFrames[14][0]
                            + offsetX
                            + 1
                            + (row - col) * 12
                            + zx * 6,
                    y
                            + animationFrames[14][1]
                            + offsetY
                            + zLift
                            + 1
                            + (row + col) * 6
                            + zy * 3,
                    0);
        } else if (curtainX <= 1 && (currentLayerAux[col][row] != 0 || mode != 0)) {
            graphics.drawImage(
                    tileImages[2],
                    x
                            + animationFrames[2][0]
                            + offsetX
                            + 1
                            + (row - col) * 12
                            + zx * 6,
                    y
                            + animationFrames[2][1]
                            + offsetY
                            + zLift
                            + 1
                            + (row + col) * 6
                            + zy * 3,
                    0);
        } else {
            // Reached only when curtainX > 1, or when this cell's currentLayerAux value is 0 and
            // mode is 0.
            switch (currentLayerAux[col][row]) {
                case 0:
                    graphics.drawImage(
                            tileImages[variant + 0],
                            x
                                    + animationFrames[variant + 0][0]
                                    + offsetX
                                    + 1
                                    + (row - col) * 12
                                    + zx * 6,
                            y
                                    + animationFrames[variant + 0][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + zy * 3,
                            0);
                    if (variant == 0) {
                        highlighted = true;
                    }
                    break;
                case 130:
                    graphics.drawImage(
                            tileImages[16],
                            x
                                    + animationFrames[16][0]
                                    + offsetX
                                    + 1
                                    + (row - col) * 12
                                    + zx * 6,
                            y
                                    + animationFrames[16][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + zy * 3,
                            0);
                    break;
                case 24:
                case 25:
                case 26:
                case 27:
                case 106:
                case 156:
                    {
                        // Decided by the actor's cell, not this one. col is replaced by the fixed
                        // 7 and row grows by one, so the image lands relative to those values.
                        if (currentLayerAux[actorY][actorX] == 156) {
                            col = 7;
                            row++;
                        }
                        // Applies only when the actor's cellTable entry is 0. col + 1 moves the
                        // image 12 px left and 6 px down. For 27 the extra row + 1 cancels the x
                        // move, giving 0 px x and 12 px down.
                        if ((currentLayerAux[actorY][actorX] == 24
                                        || currentLayerAux[actorY][actorX] == 25
                                        || currentLayerAux[actorY][actorX] == 26
                                        || currentLayerAux[actorY][actorX] == 27)
                                && cellTable[actorY][actorX] == 0) {
                            col++;
                            if (currentLayerAux[actorY][actorX] == 27) {
                                row++;
                            }
                        }
                        // Tested with row and col after the shifts above, and passed as (row,
                        // col).
                        if (findTripletIndex(difficulty4, row, col) > -1) {
                            graphics.drawImage(
                                    tileImages[14],
                                    x
                                            + animationFrames[14][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[14][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                        } else {
                            graphics.drawImage(
                                    tileImages[13],
                                    x
                                            + animationFrames[13][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[13][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                        }
                    }
                    break;
                case 111:
                case 112:
                case 117:
                case 118:
                case 134:
                case 135:
                    graphics.drawImage(
                            tileImages[6],
                            x
                                    + animationFrames[6][0]
                                    + offsetX
                                    + 1
                                    + (row - col) * 12
                                    + zx * 6,
                            y
                                    + animationFrames[6][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + zy * 3,
                            0);
                    break;
                default:
                    switch (currentLayerAux[col][row]) {
                        case 5:
                            // || binds looser than &&, so tileImages[17] is drawn only for
                            // difficulty4 6 with actorY 8 and actorX 6 or 7.
                            if (difficulty4 != 6 || actorY != 8 || actorX != 6 && actorX != 7) {
                                graphics.drawImage(
                                        tileImages[variant + 0],
                                        x
                                                + animationFrames[variant + 0][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + zx * 6,
                                        y
                                                + animationFrames[variant + 0][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + zy * 3,
                                        0);
                            } else {
                                graphics.drawImage(
                                        tileImages[17],
                                        x
                                                + animationFrames[17][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + zx * 6,
                                        y
                                                + animationFrames[17][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + zy * 3,
                                        0);
                            }
                            break;
                        case 116:
                        case 136:
                            // Reads the cell at col + 1, row + 1, so a 116 must not sit in the
                            // last column or row of currentLayerAux or the lookup throws
                            // ArrayIndexOutOfBoundsException. Moving both indices by one keeps x
                            // and moves the image 12 px down.
                            if (currentLayerAux[col][row] == 116
                                    && currentLayerAux[col + 1][row + 1] == 116) {
                                col++;
                                row++;
                            }
                            graphics.drawImage(
                                    tileImages[7],
                                    x
                                            + animationFrames[7][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[7][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                            break;
                        case 120:
                        case 121:
                            graphics.drawImage(
                                    tileImages[11],
                                    x
                                            + animationFrames[11][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[11][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                            break;
                        case 103:
                        case 104:
                        case 105:
                        case 109:
                        case 124:
                        case 125:
                        case 126:
                        case 127:
                            {
                                // Starts true and is cleared by each difficulty4 branch that
                                // draws. tileImages[2] is therefore drawn only when none of the
                                // three branches below applied. The difficulty4 values 1, 4 and 5
                                // differ, so at most one of them draws.
                                boolean drawn = true;
                                if (difficulty4 == 1) {
                                    if (bonusIndex > -1) {
                                        // With the actor on a 105 cell, row + 1 moves this image
                                        // 12 px right and 6 px down.
                                        if (currentLayerAux[actorY][actorX] == 105) {
                                            row++;
                                        }
                                        graphics.drawImage(
                                                tileImages[12],
                                                x
                                                        + animationFrames[12][0]
                                                        + offsetX
                                                        + 1
                                                        + (row - col) * 12
                                                        + zx * 6,
                                                y
                                                        + animationFrames[12][1]
                                                        + offsetY
                                                        + zLift
                                                        + 1
                                                        + (row + col) * 6
                                                        + zy * 3,
                                                0);
                                    } else {
                                        graphics.drawImage(
                                                tileImages[variant + 0],
                                                x
                                                        + animationFrames[variant + 0][0]
                                                        + offsetX
                                                        + 1
                                                        + (row - col) * 12
                                                        + zx * 6,
                                                y
                                                        + animationFrames[variant + 0][1]
                                                        + offsetY
                                                        + zLift
                                                        + 1
                                                        + (row + col) * 6
                                                        + zy * 3,
                                                0);
                                    }
                                    drawn = false;
                                }
                                if (difficulty4 == 4
                                        && clearedCount == 2
                                        && currentLayerAux[actorY][actorX] != 125) {
                                    // row and col are pinned to 5, and the literals below match
                                    // what they give: (5 - 5) * 12 = 0 and (5 + 5) * 6 = 60. zLift
                                    // is not added here, and y moves up a further 3 px.
                                    row = 5;
                                    col = 5;
                                    graphics.drawImage(
                                            tileImages[15],
                                            x + animationFrames[15][0] + offsetX + 1 + 0 + zx * 6,
                                            y
                                                    - 3
                                                    + animationFrames[15][1]
                                                    + offsetY
                                                    + 1
                                                    + 60
                                                    + zy * 3,
                                            0);
                                    drawn = false;
                                }
                                if (difficulty4 == 5) {
                                    graphics.drawImage(
                                            tileImages[variant + 0],
                                            x
                                                    + animationFrames[variant + 0][0]
                                                    + offsetX
                                                    + 1
                                                    + (row - col) * 12
                                                    + zx * 6,
                                            y
                                                    + animationFrames[variant + 0][1]
                                                    + offsetY
                                                    + zLift
                                                    + 1
                                                    + (row + col) * 6
                                                    + zy * 3,
                                            0);
                                    drawn = false;
                                }
                                if (drawn) {
                                    graphics.drawImage(
                                            tileImages[2],
                                            x
                                                    + animationFrames[2][0]
                                                    + offsetX
                                                    + 1
                                                    + (row - col) * 12
                                                    + zx * 6,
                                            y
                                                    + animationFrames[2][1]
                                                    + offsetY
                                                    + zLift
                                                    + 1
                                                    + (row + col) * 6
                                                    + zy * 3,
                                            0);
                                }
                            }
                            break;
                        case 107:
                        case 108:
                            graphics.drawImage(
                                    tileImages[8],
                                    x
                                            + animationFrames[8][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[8][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                            break;
                        case 132:
                            graphics.drawImage(
                                    tileImages[9],
                                    x
                                            + animationFrames[9][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[9][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                            break;
                        case 133:
                        case 159:
                            // When the actor's cellTable entry is 0, row + 1 moves the image 12 px
                            // right and 6 px down.
                            if (cellTable[actorY][actorX] == 0) {
                                row++;
                            }
                            graphics.drawImage(
                                    tileImages[10],
                                    x
                                            + animationFrames[10][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + zx * 6,
                                    y
                                            + animationFrames[10][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + zy * 3,
                                    0);
                            break;
                        default:
                            if (curtainX <= 1 && cellTable[col][row] != 0) {
                                graphics.drawImage(
                                        tileImages[2],
                                        x
                                                + animationFrames[2][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + zx * 6,
                                        y
                                                + animationFrames[2][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + zy * 3,
                                        0);
                            } else {
                                graphics.drawImage(
                                        tileImages[variant + 0],
                                        x
                                                + animationFrames[variant + 0][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + zx * 6,
                                        y
                                                + animationFrames[variant + 0][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + zy * 3,
                                        0);
                            }
                            break;
                    }
                    break;
            }
        }
        // True only when tile 0 was drawn with variant 0. That requires curtainX <= 1, mode 0, a
        // currentLayerAux value of 0, and the first branch not taken.
        return highlighted;
    }

    /**
     * Draws nothing unless playerPos[0] equals difficulty4. Every branch sets a clip and none
     * restores it, so the caller must reset the clip before further drawing.
     */
    public final void drawPlayer(Graphics graphics, int x, int y) {
        if (playerPos[0] != difficulty4) {
            return;
        }
        // The column is facing2 * 4 when facing2 equals cameraY. Otherwise it is 4 times the
        // smaller of the two, plus 3, except that the pair 0 and 3 always gives 15. Example:
        // facing2 2 and cameraY 1 give 7, while facing2 3 and cameraY 0 give 15.
        int spriteColumn = facing2 * 4;
        if (facing2 > cameraY) {
            spriteColumn = cameraY * 4 + 3;
            if (cameraY == 0 && facing2 == 3) {
                spriteColumn = facing2 * 4 + 3;
            }
        }
        if (facing2 < cameraY) {
            spriteColumn = facing2 * 4 + 3;
            if (cameraY == 3 && facing2 == 0) {
                spriteColumn = cameraY * 4 + 3;
            }
        }
        int dx = 0;
        int dy = 0;
        // Same four-way half-cell nudge as in drawTile, but keyed by facing2 with a different
        // diagonal per value. dx * 24 / 4 is dx * 6.
        if (isDifferent(playerPos[1], playerPos[2], backupStats[1], backupStats[2])) {
            switch (facing2) {
                case 0:
                    dx = -1;
                    dy = -1;
                    break;
                case 1:
                    dx = -1;
                    dy = 1;
                    break;
                case 2:
                    dx = 1;
                    dy = 1;
                    break;
                case 3:
                    dx = 1;
                    dy = -1;
                    break;
                default:
                    break;
            }
        }
        int tileX = playerPos[1];
        int tileY = playerPos[2];

        // Alternating sprite-sheet shift while cooldown3 is running
        int tileId = 0;
        if (cooldown3 > 0 && mode != 3 && cellTable[tileY][tileX] != 119) {
            // For odd cooldown3 the shift is 18 when the frame index F = spriteColumn + offsetY *
            // cursorStep is 2 or more, showing frame F - 1. For F of 0 or 1 it is -270, showing
            // frame F + 15. Even cooldown3 gives 0 in both branches, so the normal frame shows.
            if (-(cooldown3 % 2) * -1 * 18 - (spriteColumn + offsetY * cursorStep) * 18 < 0) {
                tileId = -(cooldown3 % 2) * -1 * 18;
            } else {
                tileId = -(cooldown3 % 2) * 15 * 18;
            }
        }
        switch (mode) {
            case 0:
            case 3:
                // The clip cuts one 18 x 39 frame out of boardImage, and drawing the sheet shifted
                // left by column * 18 lands that frame inside it. Set the clip before drawing.
                // tileX * 24 / 4 + (tileY - dy) * 24 / 4 equals (tileX + tileY) * 6 - dy * 6.
                graphics.setClip(
                        x
                                + 3
                                + (tileX - tileY) * 12
                                + dx * 24 / 4,
                        y
                                - 27
                                + tileX * 24 / 4
                                + (tileY - dy) * 24 / 4,
                        18,
                        39);
                graphics.drawImage(
                        boardImage,
                        x
                                + 3
                                + tileId
                                - (spriteColumn + offsetY * cursorStep) * 18
                                + (tileX - tileY) * 12
                                + dx * 24 / 4,
                        y
                                - 27
                                + tileX * 24 / 4
                                + (tileY - dy) * 24 / 4,
                        0);
                if (mode == 3) {
                    // zDir indexes frameOffsetsA and frameOffsetsB, so getDirection must return an
                    // index within both arrays.
                    short zDir =
                            getDirection(
                                    enemyPos[activeSide][1],
                                    enemyPos[activeSide][2],
                                    playerPos[1],
                                    playerPos[2]);
                    graphics.setClip(
                            x + frameOffsetsA[zDir] + (tileX - tileY) * 12,
                            y + frameOffsetsB[zDir] + (tileX + tileY) * 6,
                            16,
                            14);
                    // Anchor 3 is HCENTER | VCENTER, so +8 and +7 centre the bubble in the 16 x 14
                    // clip. The image cycles through bubbleImages 0 to 2, one per tick.
                    graphics.drawImage(
                            bubbleImages[animTick % 3],
                            x + frameOffsetsA[zDir] + 8 + (tileX - tileY) * 12,
                            y + frameOffsetsB[zDir] + 7 + (tileX + tileY) * 6,
                            3);
                }
                // The early return means this overlay also needs difficulty4 8. animTick % 4 of 0
                // or 1 shows tileImages[3], and 2 or 3 shows tileImages[4], so it flips every two
                // ticks.
                if (playerPos[0] == 8 && cellTable[playerPos[2]][playerPos[1]] == 119) {
                    int frame = 0;
                    if (animTick % 4 > 1) {
                        frame = 1;
                    }
                    graphics.setClip(
                            x + animationFrames[3 + frame][0] + (tileX - tileY) * 12,
                            y + animationFrames[3 + frame][1] + (tileX + tileY) * 6,
                            20,
                            20);
                    graphics.drawImage(
                            tileImages[3 + frame],
                            x + animationFrames[3 + frame][0] + (tileX - tileY) * 12,
                            y + animationFrames[3 + frame][1] + (tileX + tileY) * 6,
                            0);
                }
                break;
            case 1:
                // Cells 107 and 108 index moveXTable and moveYTable at 0 and 1. doorImages[0]
                // holds 16-px-wide frames, and facing2 * 16 moves the wanted frame into the 16 x
                // 33 clip.
                if (cellTable[tileY][tileX] == 107 || cellTable[tileY][tileX] == 108) {
                    graphics.setClip(
                            x
                                    + moveXTable[cellTable[tileY][tileX] - 107]
                                    + (tileX - tileY) * 12,
                            y
                                    + moveYTable[cellTable[tileY][tileX] - 107]
                                    + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            doorImages[0],
                            x
                                    + moveXTable[cellTable[tileY][tileX] - 107]
                                    - facing2 * 16
                                    + (tileX - tileY) * 12,
                            y
                                    + moveYTable[cellTable[tileY][tileX] - 107]
                                    + (tileX + tileY) * 6,
                            0);
                } else if (playerPos[0] == 4 || playerPos[0] == 5) {
                    graphics.setClip(
                            x + arrowOffsetX[facing2] + (tileX - tileY) * 12,
                            y + arrowOffsetY[facing2] + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            doorImages[0],
                            x + arrowOffsetX[facing2] - facing2 * 16 + (tileX - tileY) * 12,
                            y + arrowOffsetY[facing2] + (tileX + tileY) * 6,
                            0);
                } else {
                    graphics.setClip(
                            x + arrowOffsetX[facing2] + (tileX - tileY) * 12,
                            y + arrowOffsetY[facing2] + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            doorImages[0],
                            x + arrowOffsetX[facing2] - facing2 * 16 + (tileX - tileY) * 12,
                            y + arrowOffsetY[facing2] + (tileX + tileY) * 6,
                            0);
                }
                switch (cellTable[tileY][tileX]) {
                    // cursorImage frames are 13 px wide. 125 shows the second frame (x - 13) and
                    // 126 the third (x - 26), each with its own clip offset.
                    case 125:
                        graphics.setClip(
                                x + 2 + (tileX - tileY) * 12,
                                y - 21 + (tileX + tileY) * 6,
                                13,
                                31);
                        graphics.drawImage(
                                cursorImage,
                                x - 13 + 2 + (tileX - tileY) * 12,
                                y - 21 + (tileX + tileY) * 6,
                                0);
                        break;
                    case 126:
                        graphics.setClip(
                                x + 0 + (tileX - tileY) * 12,
                                y - 23 + (tileX + tileY) * 6,
                                13,
                                31);
                        graphics.drawImage(
                                cursorImage,
                                x - 26 + 0 + (tileX - tileY) * 12,
                                y - 23 + (tileX + tileY) * 6,
                                0);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                if (playerPos[0] == 5) {
                    // Every array here is indexed 2 - facing2, so facing2 must be 0 to 2, since 3
                    // would index -1. The 16-px-high clip slides over tileImages[6], which stays
                    // put. animTick / 4 % 3 of 0, 1 and 2 puts the window top at image rows 0, 8
                    // and 16, moving every 4 ticks over a 12-tick cycle.
                    graphics.setClip(
                            x + 2 + bannerOffsetX[2 - facing2] + (tileX - tileY) * 12,
                            y
                                    + 2
                                    - (2 - animTick / 4 % 3) * 8
                                    + bannerOffsetY[2 - facing2]
                                    + (tileX + tileY) * 6,
                            10,
                            16);
                    graphics.drawImage(
                            tileImages[6],
                            x + 2 + bannerOffsetX[2 - facing2] + (tileX - tileY) * 12,
                            y + 2 - 16 + bannerOffsetY[2 - facing2] + (tileX + tileY) * 6,
                            0);
                    graphics.setClip(
                            x + bannerOffsetX[2 - facing2] + (tileX - tileY) * 12,
                            y + bannerOffsetY[2 - facing2] + (tileX + tileY) * 6,
                            12,
                            9);
                    // keyImages[1] holds 12-px-wide frames shown through a 12 x 9 clip, picked by
                    // 2 - facing2.
                    graphics.drawImage(
                            keyImages[1],
                            x
                                    + bannerOffsetX[2 - facing2]
                                    - (2 - facing2) * 12
                                    + (tileX - tileY) * 12,
                            y + bannerOffsetY[2 - facing2] + (tileX + tileY) * 6,
                            0);
                } else {
                    graphics.setClip(
                            x + jumpXTable[2 - facing2] + (tileX - tileY) * 12,
                            y + enemyX[2 - facing2] + (tileX + tileY) * 6,
                            29,
                            17);
                    // keyImages[0] holds 29-px-wide frames shown through a 29 x 17 clip, picked by
                    // 2 - facing2.
                    graphics.drawImage(
                            keyImages[0],
                            x + jumpXTable[2 - facing2] - (2 - facing2) * 29 + (tileX - tileY) * 12,
                            y + enemyX[2 - facing2] + (tileX + tileY) * 6,
                            0);
                }
                break;
            case 5:
                graphics.setClip(
                        x - 1 + (tileX - tileY) * 12,
                        y - 43 + (tileX + tileY) * 6,
                        35,
                        53);
                // tileImages2[23] has two 35-px-wide frames that alternate with the parity of
                // minutes.
                graphics.drawImage(
                        tileImages2[23],
                        x - minutes % 2 * 35 - 1 + (tileX - tileY) * 12,
                        y - 43 + (tileX + tileY) * 6,
                        0);
                break;
            case 6:
                // cellTable values from 24 up map to enemyState and enemyHp index 0 up. A value
                // below 24 gives a negative index and throws.
                graphics.setClip(
                        x + enemyState[cellTable[tileY][tileX] - 24] + (tileX - tileY) * 12,
                        y + enemyHp[cellTable[tileY][tileX] - 24] + (tileX + tileY) * 6,
                        16,
                        33);
                graphics.drawImage(
                        doorImages[0],
                        x
                                + enemyState[cellTable[tileY][tileX] - 24]
                                - facing2 * 16
                                + (tileX - tileY) * 12,
                        y + enemyHp[cellTable[tileY][tileX] - 24] + (tileX + tileY) * 6,
                        0);
                break;
            default:
                break;
        }
    }
}
