package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that paints the isometric board from cellTable, plus the player, the three enemy pieces
 * and the actor on top of it.
 */
public final class GameCanvas extends Canvas
    implements Runnable
{
    public Board board = new Board(this);
    public boolean turnDone = false;
    public int difficulty = 0;
    public int coins = 0;
    public static int difficulty4 = 2;
    /**
     * Board side length for each difficulty4 value. The table has 9 entries, so difficulty4 must
     * stay within 0..8, and cellTable must be at least that many rows and columns.
     */
    public static final byte boardSizes[] = {
        8, 10, 8, 8, 8, 8, 10, 8, 6
    };
    public int playerPos[];
    public int backupStats[];
    public int ammo2;
    public int enemyPos[][];
    public int lastPiecePos[][];
    public int cellTable[][];
    public static Image tileImages2[] = new Image[40];
    public static Image chestImages[] = new Image[10];
    public static Image arrowImage2 = null;
    public static Image characterImages[][] = new Image[10][2];
    public static Image digitImages[] = new Image[2];
    public short actorX,
         actorY;

    /**
     * Paints the whole board with (baseX, baseY) as the screen origin of cell (0, 0). Every
     * drawImage is preceded by a setClip that cuts one frame out of a sprite strip. The clip is
     * left narrowed after each draw and is only reset at the end.
     */
    public final void drawMap(Graphics graphics, int baseX, int baseY) {
        int l2 = 0;
        int k2 = 0;
        // First pass: floors and walls for every cell. They must all be down before any object or
        // actor, so later floor tiles cannot paint over tall sprites that reach into neighbouring
        // cells.
        for (int k = 0; k < boardSizes[difficulty4]; k++) {
            for (int l = 0; l < boardSizes[difficulty4]; l++) {
                // isometric screen position of cell (k, l)
                l2 = baseX + (l - k) * 12;
                k2 = baseY + (l + k) * 6;
                switch (cellTable[k][l]) {
                // -1 draws nothing in either pass. 5 gets no floor here; it draws only its strip
                // frame in the second pass.
                case -1:
                case 5:
                    break;

                // Odd wall codes use wall image column 0 at l2 + 9. Even codes use column 1 at l2.
                // Some codes add an overlay from the nested switch.
                case 1: case 3: case 13: case 15: case 17: case 19: case 21: case 120: case 121:
                    graphics.setClip(l2 + 9,k2 - 37, 15, 51);
                    graphics.drawImage(characterImages[difficulty4][0], l2 + 9, k2 - 37, 0);
                    
                    switch (cellTable[k][l]) {
                    default:
                        break;

                    case 17:
                        graphics.setClip(l2 + 13,k2 - 28, 12, 28);
                        graphics.drawImage(tileImages2[20], l2 + 13, k2 - 28, 0);
                        break;

                    // tileImages2[20] is cut vertically. 17 shows rows 0..27, 19 (shifted up 28)
                    // rows 28..48, and 21 (shifted up 49) rows 49..65.
                    case 19:
                        graphics.setClip(l2 + 13,k2 - 28, 12, 21);
                        graphics.drawImage(tileImages2[20], l2 + 13, k2 - 28 - 28, 0);
                        break;

                    case 21:
                        graphics.setClip(l2 + 13,k2 - 28, 12, 17);
                        graphics.drawImage(tileImages2[20], l2 + 13, k2 - 28 - 21 - 28, 0);
                        break;

                    case 120:
                        graphics.setClip(l2 + 14,k2 - 34, 24, 33);
                        graphics.drawImage(tileImages2[10], l2 + 14, k2 - 34, 0);
                        break;
                    }
                    break;
                    
                case 2: case 4: case 14: case 16: case 18: case 20: case 22: case 123:
                    graphics.setClip(l2,k2 - 37, 15, 51);
                    graphics.drawImage(characterImages[difficulty4][1], l2, k2 - 37, 0);
                    
                    switch (cellTable[k][l]) {
                    default:
                        break;

                    case 18:
                        graphics.setClip(l2 - 3,k2 - 28, 12, 28);
                        // Drawing 15 px left of a clip that starts 3 px left shows columns 12..23
                        // of the 24-wide image. The odd-code cases show columns 0..11.
                        graphics.drawImage(tileImages2[20], l2 - 12 - 3, k2 - 28, 0);
                        break;

                    case 20:
                        graphics.setClip(l2 - 3,k2 - 28, 12, 21);
                        graphics.drawImage(tileImages2[20], l2 - 12 - 3, k2 - 28 - 28, 0);
                        break;

                    case 22:
                        graphics.setClip(l2 - 3,k2 - 28, 12, 17);
                        graphics.drawImage(tileImages2[20], l2 - 12 - 3, k2 - 28 - 21 - 28, 0);
                        break;
                    }
                    break;

                // Corner cell: both wall images are drawn, and the second clip is only 12 px wide.
                case 6:
                    graphics.setClip(l2 + 9,k2 - 37, 15, 51);
                    graphics.drawImage(characterImages[difficulty4][0], l2 + 9, k2 - 37, 0);
                    graphics.setClip(l2,k2 - 37, 12, 51);
                    graphics.drawImage(characterImages[difficulty4][1], l2, k2 - 37, 0);
                    break;

                // Every other code, objects included, first gets a floor tile, so second-pass
                // objects always stand on one.
                default://base tile
                    graphics.setClip(l2 + 0,k2 + 0, 24, 14);
                    graphics.drawImage(chestImages[difficulty4], l2 + 0, k2 + 0, 0);
                    
                    switch (cellTable[k][l]) {
                    case 122:
                        graphics.setClip(l2 + 8,k2 - 34, 23, 36);
                        graphics.drawImage(tileImages2[11], l2 + 8, k2 - 34, 0);
                        break;
                        
                    default:
                        // Only a 108 in row 1 gets this sprite. It is anchored on that cell (k -
                        // 1, l) but drawn while painting row 2, after row 2's floor, so that floor
                        // cannot cover it. Testing k == 2 first also keeps k - 1 in range.
                        if(k == 2 && cellTable[k - 1][l] == 108) {
                            graphics.setClip(baseX - 9 + (l - k + 1) * 12, baseY - 41 + (l + k - 1) * 6, 32, 47);
                            graphics.drawImage(tileImages2[0], baseX - 9 + (l - k + 1) * 12, baseY - 41 + (l + k - 1) * 6, 0);
                        }
                        break;
                    }
                }
            }
        }
        
        // Second pass: objects and actors. Screen y grows with l + k, so scanning k then l paints
        // nearer cells later, over farther ones.
        for (int k = 0; k < boardSizes[difficulty4]; k++) {
            for (int l = 0; l < boardSizes[difficulty4]; l++) {
                // Example: k = 1, l = 3 gives l2 = baseX + 24 and k2 = baseY + 24.
                l2 = baseX + (l - k) * 12;
                k2 = baseY + (l + k) * 6;

                switch (cellTable[k][l]) {
                case -1:
                    break;

                case 1: case 3: case 13: case 15: case 17: case 19: case 21: case 120: case 121:
                    switch (cellTable[k][l]) {
                    case 3:
                        // This break leaves only the inner switch, so the digit and flag overlays
                        // below are skipped for this cell.
                        if (difficulty4 == 4 && findCellLayer(difficulty4, l, k) == 6) {
                            graphics.setClip(l2 + 10,k2 - 37, 15, 51);
                            graphics.drawImage(tileImages2[27], l2 + 10, k2 - 37, 0);
                            break;
                        }
                        if (difficulty4 == 4 && findCellLayer(difficulty4, l, k) == 1) {
                            graphics.setClip(l2 + 10,k2 - 37, 15, 51);
                            graphics.drawImage(tileImages2[28], l2 + 10, k2 - 37, 0);
                        } else if (difficulty4 < 7) {
                            // Left half of the 24-wide digit image. Case 4 shows the right half by
                            // drawing it 12 px left of its clip.
                            graphics.setClip(l2 + 12, k2 - 26, 12, 38);
                            graphics.drawImage(digitImages[0], l2 + 12, k2 - 26, 0);
                        } else {
                            graphics.setClip(l2 + 12, k2 - 26, 12, 38);
                            graphics.drawImage(digitImages[1], l2 + 12, k2 - 26, 0);
                        }
                        // Flag overlay uses the first 7 px frame of tileImages2[29]. Case 4 uses
                        // the second by shifting 7 px left.
                        if (getCellFlag(difficulty4, l, k) > 0) {
                            graphics.setClip(l2 + 15,k2 - 20 , 7, 12);
                            graphics.drawImage(tileImages2[29], l2 + 15, k2 - 20, 0);
                        }
                        break;

                    case 13:
                        graphics.setClip(l2 + 1,k2 - 31, 20, 35);
                        graphics.drawImage(tileImages2[3], l2 + 1, k2 - 31, 0);
                        break;

                    default:
                        break;
                    }
                    break;

                case 2: case 4: case 14: case 16: case 18: case 20: case 22: case 123:
                    switch (cellTable[k][l]) {
                    case 4:
                        if (difficulty4 == 6 && findCellLayer(difficulty4, l, k) == 1) {
                            graphics.setClip(l2 - 2,k2 - 38, 15, 51);
                            graphics.drawImage(tileImages2[26], l2 - 2, k2 - 38, 0);
                            break;
                        }
                        if (difficulty4 < 7) {
                            graphics.setClip(l2 + 0, k2 - 26, 12, 38);
                            graphics.drawImage(digitImages[0], l2 + 0 - 12, k2 - 26, 0);
                        } else {
                            graphics.setClip(l2 + 0, k2 - 26, 12, 38);
                            graphics.drawImage(digitImages[1], l2 + 0 - 12, k2 - 26, 0);
                        }
                        if (getCellFlag(difficulty4, l, k) > 0) {
                            graphics.setClip(l2 + 2,k2 - 20 , 7, 12);
                            graphics.drawImage(tileImages2[29], l2 + 2 - 7, k2 - 20, 0);
                        }
                        break;

                    case 14:
                        graphics.setClip(l2 + 2,k2 - 31, 20, 35);
                        graphics.drawImage(tileImages2[3], l2 - 20 + 2, k2 - 31, 0);
                        break;

                    case 123:
                        graphics.setClip(l2 - 6,k2 - 28, 18, 19);
                        graphics.drawImage(tileImages2[12], l2 - 6, k2 - 28, 0);
                        break;

                    default:
                        break;
                    }
                    break;
                    
                case 5:
                    // frame picked from a horizontal strip
                    graphics.setClip(l2 + 0,k2 + 2, 24, 14);
                    // Example: a flag of 2 shifts the strip 48 px left, showing columns 48..71.
                    // The flag must be non-negative and within the strip.
                    graphics.drawImage(arrowImage2, l2 - getCellFlag(difficulty4, l, k) * 24, k2 + 2, 0);
                    break;
                    
                default:
                    switch (cellTable[k][l]) {
                    case 24:
                        graphics.setClip(l2 - 19,k2 - 24, 45, 37);
                        graphics.drawImage(tileImages2[1], l2 - 19, k2 - 24, 0);
                        break;

                    case 129:
                        graphics.setClip(l2 - 13,k2 - 34, 32, 43);
                        graphics.drawImage(tileImages2[15], l2 - 13, k2 - 34, 0);
                        break;
                        
                    case 133:
                        graphics.setClip(l2 - 1,k2 - 43, 35, 53);
                        graphics.drawImage(tileImages2[18], l2 - 1, k2 - 43, 0);
                        break;
                        
                    case 136:
                        graphics.setClip(l2 + 1,k2 - 29, 23, 38);
                        graphics.drawImage(tileImages2[19], l2 + 1, k2 - 29, 0);
                        break;
                        
                    case 131:
                        graphics.setClip(l2 - 33,k2 - 53, 58, 63);
                        graphics.drawImage(tileImages2[17], l2 - 33, k2 - 53, 0);
                        
                        // Draws up to four markers. Values above 4 still show four, and zero or
                        // less shows none. A marker drawn 3 px above its clip shows rows 3..5 of
                        // tileImages2[22], the second frame.
                        if (ammo2 > 0) {
                            graphics.setClip(l2 + 8,k2 - 10 , 6, 3);
                            graphics.drawImage(tileImages2[22], l2 + 8, k2 - 3 - 10, 0);
                            if (ammo2 > 1) {
                                graphics.setClip(l2 + 3,k2 - 13 , 6, 3);
                                graphics.drawImage(tileImages2[22], l2 + 3, k2 - 13, 0);
                                if (ammo2 > 2) {
                                    graphics.setClip(l2 + 9,k2 - 13 , 6, 3);
                                    graphics.drawImage(tileImages2[22], l2 + 9, k2 - 3 - 13, 0);
                                    if (ammo2 > 3) {
                                        graphics.setClip(l2 - 2,k2 - 16 , 6, 3);
                                        graphics.drawImage(tileImages2[22], l2 - 2, k2 - 16, 0);
                                   }
                                }
                            }
                        }
                        break;
                    
                    case 130:
                        graphics.setClip(l2 - 1 + 9,k2 - 2 - 1, 13, 17);
                        graphics.drawImage(tileImages2[16], l2 + 9, k2 - 1, 0);

                        // The coin is drawn with primitives, still under the 13x17 clip set above,
                        // so the ellipse and bar are cut to that window.
                        if (coins > 0) {
                            graphics.setColor(0xDDDDDD);
                            graphics.fillArc(l2 - 1 + 9,k2 - 1 - 1, 10, 5, 0, 360);
                            graphics.setColor(0x666666);
                            graphics.drawArc(l2 - 1 + 9,k2 - 1 - 1, 10, 5, 0, 360);
                            
                            graphics.setColor(0x990202);
                            graphics.fillRect(l2 + 2 + 9, k2 + 1 - 1, 3, 1);
                        }
                        break;
                        
                    case 124:
                        // 124..127 show frames 0..3 of the 13 px strip tileImages2[13] by shifting
                        // 0, 13, 26 and 39 px.
                        graphics.setClip(l2 - 6,k2 - 22, 13, 31);
                        graphics.drawImage(tileImages2[13], l2 - 6 - 0, k2 - 22, 0);
                        break;
                    case 125:
                        graphics.setClip(l2 + 2,k2 - 21, 13, 31);
                        graphics.drawImage(tileImages2[13], l2 + 2 - 13, k2 - 21, 0);
                        break;
                        
                    case 126:
                        graphics.setClip(l2 + 0,k2 - 23, 13, 31);
                        graphics.drawImage(tileImages2[13], l2 + 0 - 26, k2 - 23, 0);
                        break;
                    case 127:
                        graphics.setClip(l2 + 0,k2 - 21, 13, 31);
                        graphics.drawImage(tileImages2[13], l2 + 0 - 39, k2 - 21, 0);
                        break;
                        
                    case 128:
                        graphics.setClip(l2 + 1,k2 - 30, 21, 41);
                        graphics.drawImage(tileImages2[14], l2 + 1, k2 - 30, 0);
                        break;
                        
                    case 102:
                        // Boards 2 and 3 show frame 1 of tileImages2[30], 21 px lower than the
                        // tileImages2[4] frame used elsewhere. Case 101 uses frame 0.
                        if (difficulty4 == 3 || difficulty4 == 2) {
                            graphics.setClip(l2 - 7,k2 - 19, 29, 48);
                            graphics.drawImage(tileImages2[30], l2 - 29 - 7, k2 - 19, 0);
                        } else {
                            graphics.setClip(l2 - 7,k2 - 40 , 29, 48);
                            graphics.drawImage(tileImages2[4], l2 - 29 - 7, k2 - 40, 0);
                        }
                        break;
                    case 101:
                        graphics.setClip(l2 + 6,k2 - 19 , 29, 48);
                        graphics.drawImage(tileImages2[30], l2 + 6, k2 - 19, 0);
                        break;

                    case 104:
                        graphics.setClip(l2 - 10,k2 - 16 , 30, 27);
                        graphics.drawImage(tileImages2[6], l2 - 30 - 10, k2 - 16, 0);

                        if (difficulty4 == 4) {
                            // In positions, index 1 is the column and index 2 the row. cellTable
                            // is read as [row][column].
                            if (playerPos[0] == 4 && cellTable[playerPos[2]][playerPos[1]] == 126) {
                                graphics.setClip(l2 + 0, k2 - 7, 6, 3);
                                graphics.drawImage(tileImages2[22], l2 + 0, k2 - 3 - 7, 0);
                            }
                            // Assumes exactly three enemies. enemyPos rows 0..2 must exist.
                            for (int flg = 0; flg < 3; flg++) {
                                if (enemyPos[flg][0] == 4) {
                                    if (cellTable[enemyPos[flg][2]][enemyPos[flg][1]] == 124) {
                                        graphics.setClip(l2 + 6, k2 - 12, 6, 3);
                                        graphics.drawImage(tileImages2[22], l2 + 6, k2 - 3 - 12, 0);
                                    }
                                    if (cellTable[enemyPos[flg][2]][enemyPos[flg][1]] == 125) {
                                        graphics.setClip(l2 + 9,k2 - 6, 6, 3);
                                        graphics.drawImage(tileImages2[22], l2 + 9, k2 - 3 - 6, 0);
                                    }
                                    if (cellTable[enemyPos[flg][2]][enemyPos[flg][1]] == 127) {
                                        graphics.setClip(l2 - 5, k2 - 13, 6, 3);
                                        graphics.drawImage(tileImages2[22], l2 - 5, k2 - 3 - 13, 0);
                                    }
                                }
                            }
                        }
                        break;

                    case 114:
                        graphics.setClip(l2 + 4, k2 - 16, 5, 16);
                        graphics.drawImage(tileImages2[7], l2 - 10 + 4, k2 - 16, 0);
                        break;

                    case 116:
                        graphics.setClip(l2 + 11, k2 - 7, 10, 16);
                        graphics.drawImage(tileImages2[7], l2 + 11, k2 - 7, 0);
                        break;

                    case 117:
                        graphics.setClip(l2 + 1, k2 - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], l2 + 1, k2 - 5, 0);
                        graphics.setClip(l2 + 11,k2 - 15 , 23, 18);
                        graphics.drawImage(tileImages2[8], l2 + 11, k2 - 15, 0);
                        break;

                    case 118:
                        graphics.setClip(l2 + 0, k2 - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], l2 - 23 + 0, k2 - 5, 0);
                        graphics.setClip(l2 + 6,k2 - 14 , 23, 18);
                        graphics.drawImage(tileImages2[8], l2 + 6, k2 - 14, 0);
                        break;

                    case 119:
                        graphics.setClip(l2 + 4,k2 - 12 , 15, 21);
                        graphics.drawImage(tileImages2[9], l2 + 4, k2 - 12, 0);
                        break;

                    case 105:
                        graphics.setClip(l2 + 0, k2 - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], l2 + 0, k2 - 5, 0);
                        break;

                    case 106:
                        graphics.setClip(l2 - 2,k2 - 20 , 30, 32);
                        graphics.drawImage(tileImages2[21], l2 - 2, k2 - 20, 0);
                        break;

                    case 109:
                        graphics.setClip(l2 - 10,k2 - 16 , 30, 27);
                        graphics.drawImage(tileImages2[25], l2 - 30 - 10, k2 - 16, 0);

                        graphics.setClip(l2 - 4,k2 - 18 , 16, 14);
                        graphics.drawImage(tileImages2[24], l2 - 4, k2 - 18, 0);
                        break;

                    case 110:
                        graphics.setClip(l2 - 10,k2 - 16 , 30, 27);
                        graphics.drawImage(tileImages2[25], l2 - 10, k2 - 16, 0);

                        graphics.setClip(l2 - 3,k2 - 18 , 16, 14);
                        graphics.drawImage(tileImages2[24], l2 - 16 - 3, k2 - 18, 0);
                        break;

                    case 111:
                        graphics.setClip(l2 - 4,k2 - 26 , 52, 37);
                        graphics.drawImage(tileImages2[5], l2 - 4, k2 - 26, 0);
                        break;

                    case 112:
                        graphics.setClip(l2 - 24,k2 - 26 , 52, 37);
                        graphics.drawImage(tileImages2[5], l2 - 52 - 24, k2 - 26, 0);
                        break;

                    default:
                        break;
                    }
                    break;
                }
                
                // drawPlayer and drawPiece get only the base, so these cell tests decide only when
                // they are painted. When the player stands on 24, 25 or 26, it is repainted after
                // the object of the cell one step down-right, so it stays above it. The column
                // test comes first, so the k - 1 and l - 1 reads happen only for the player's own
                // cell.
                if(l - 1 == playerPos[1]
                && k - 1 == playerPos[2]
                && (cellTable[k - 1][l - 1] == 24 
                  || cellTable[k - 1][l - 1] == 25
                  || cellTable[k - 1][l - 1] == 26))
                    drawPlayer(graphics, baseX, baseY);

                for(int flg = 0; flg < 3; flg++) {
                    if(l - 1 == enemyPos[flg][1]
                    && k - 1 == enemyPos[flg][2]
                    && (cellTable[k - 1][l - 1] == 24 
                      || cellTable[k - 1][l - 1] == 25
                      || cellTable[k - 1][l - 1] == 26))
                        drawPiece(graphics, baseX, baseY, flg);

                    // A piece is also painted at its own cell and at its lastPiecePos cell, so one
                    // frame can draw it up to three times.
                    if(l == enemyPos[flg][1]
                    && k == enemyPos[flg][2])
                        drawPiece(graphics, baseX, baseY, flg);

                    if(l == lastPiecePos[flg][1]
                    && k == lastPiecePos[flg][2])
                        drawPiece(graphics, baseX, baseY, flg);
                }
                
                // The player is painted after the pieces on the same cell, so it covers them. It
                // is painted again at the backupStats cell.
                if(l == playerPos[1]
                && k == playerPos[2])
                    drawPlayer(graphics, baseX, baseY);
                
                if(l == backupStats[1]
                && k == backupStats[2])
                    drawPlayer(graphics, baseX, baseY);
            }
        }
        // Full-screen clip, because every draw above left the clip cut to a small window.
        graphics.setClip(0, 0, 176, 220);
        drawActor(graphics, baseX, baseY, actorY, actorX);
    }
}
