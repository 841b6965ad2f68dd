package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import output.OskarMidlet;

/**
 * Draws pieces on an isometric grid and finds routes between cells. Cell (cx, cy) is drawn at
 * screen offset ((cx-cy)*12, (cx+cy)*6) from the origin passed in.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean active = false;
    public boolean finished = false;
    public int minutes;
    /**
     * Maps a piece index to the row of its images. bullet_images and cursor_images have three
     * rows, so values stay in 0..2.
     */
    public int[] playerOrder = {2, 0, 1};
    /**
     * These receive path directions from findPath, and their length matches its 100-step buffer.
     */
    public int[] itemX = new int[100];
    public int[] itemY = new int[100];
    public String[] languageCodes = {"RU", "DE", "EN"};
    public static int difficulty4 = 2;
    public int mode;
    public byte[][] tileOffsets;
    public int[] baseXOffsets;
    public int[] baseYOffsets;
    public int[] altXOffsets;
    public int[] altYOffsets;
    public int[] capXOffsets;
    public int[] capYOffsets;
    public int[] colorIndexTable;
    public int[] colorShiftTable;
    public int[] cooldown2;
    public int[][] enemyPos;
    public int[][] lastPiecePos;
    public int[] distance;
    public int[] currentDir;
    public int[] flagsB;
    public int[] facing;
    public int[] accumA;
    public int[] bonusTypes;
    public int[] timers;
    public int[][] dirOffsets;
    public int[][] cellTable;
    public static final int[][] transitionI = {{-1, 2, 2, 4, 2, -1}, {1, 122, 0, 0, 0, -1}, {17, 0, 0, 0, 0, -1},
            {1, 119, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}};
    public static Image[] tile_images = new Image[20];
    public static Image[] tile_images2 = new Image[40];
    public static Image cursor_image = null;
    public static Image[] bullet_images = new Image[3];
    public static Image[][] cursor_images = new Image[3][2];
    public static Image[][] arrow_images = new Image[2][3];
    public int DrawTimer;
    public int frameSkip;
    public int activeSide;

    /**
     * Draws piece index only if its enemyPos kind equals difficulty4, and skips it otherwise.
     */
    public final void drawPiece(Graphics g, int x, int y, int index)
    {
        if(this.enemyPos[index][0] == difficulty4)
        {
            // get moveframe..
            int frame = (distance[index] * 4);

            // While turning, the in-between frame is the lower direction's fourth frame:
            // currentDir 1 to distance 2 gives frame 7. A turn between 0 and 3 wraps, so it uses
            // frame 15 instead of 3.
            if(distance[index] > currentDir[index])
            {
                frame = (currentDir[index] * 4) + 3;

                if(currentDir[index] == 0 && distance[index] == 3)
                    frame = (distance[index] * 4) + 3;
            }

            if(distance[index] < currentDir[index])
            {
                frame = (distance[index] * 4) + 3;

                if(currentDir[index] == 3 && distance[index] == 0)
                    frame = (currentDir[index] * 4) + 3;
            }

            // offset while the piece is between two cells
            int dx = 0;
            int dy = 0;

            // The half-step offset toward the previous cell applies only while isDifferent returns
            // true for the current and last position.
            if(isDifferent(enemyPos[index][1],enemyPos[index][2],lastPiecePos[index][1],lastPiecePos[index][2]) == true)
            {
                switch(distance[index])
                {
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
                }
            }

            // and draw..

            int cellX = enemyPos[index][1];
            int cellY = enemyPos[index][2];

            int frameShift = 0;

            // Odd cooldowns show the previous 18 px frame. When the effective frame is 0 or 1, the
            // strip is instead shifted 15 frames ahead (-270 px). Even cooldowns add no shift.
            if(cooldown2[index] > 0)
            {
                if(-(cooldown2[index] % 2)*-1*18 - (frame + flagsB[index] * facing[index]) * 18 < 0)
                    frameShift = -(cooldown2[index] % 2)*-1*18;
                    else
                    frameShift = -(cooldown2[index] % 2)*15*18;
            }

            switch(accumA[index])
            {
                case 0:
                    // (cellX*24/4)+((cellY-dy)*24/4) equals (cellX+cellY-dy)*6, the usual row
                    // offset plus the in-between shift. The clip shows one 18 px frame of the
                    // strip.
                    g.setClip(x + 3 + (cellX-cellY)*12 + (dx*24/4), y - 25 + (cellX*24/4) + ((cellY-dy)*24/4), 18, 39);
                    g.drawImage(bullet_images[playerOrder[index]], x + 3 + frameShift - (frame + flagsB[index] * facing[index]) * 18 + (cellX-cellY)*12 + (dx*24/4), y - 25 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
                break;

                case 1:

                        if((cellTable[cellY][cellX]==107) || (cellTable[cellY][cellX]==108))
                        {

						// Cell values 107 and 108 pick entry 0 or 1 of the alt offsets.
						g.setClip(x + altXOffsets[cellTable[cellY][cellX]-107] + (cellX-cellY)*12, y + altYOffsets[cellTable[cellY][cellX]-107] + (cellX+cellY)*6, 16, 33);
						g.drawImage(cursor_images[playerOrder[index]][0], x + altXOffsets[cellTable[cellY][cellX]-107] - (distance[index]*16) + (cellX-cellY)*12, y + altYOffsets[cellTable[cellY][cellX]-107] + (cellX+cellY)*6, 0);

                        } else
                        {
		int blink = 0;

		// blink is 1 on two of every four DrawTimer ticks, toggling between tile_images 3 and 4.
		if((DrawTimer % 4) > 1)
		blink = 1;

                        // difficulty4 1 draws the same as other values; only 8 adds the blinking
                        // tile.
                        if((difficulty4 != 1) && (difficulty4 != 8))
                        {
						g.setClip(x + baseXOffsets[distance[index]] + (cellX-cellY)*12, y + baseYOffsets[distance[index]] + (cellX+cellY)*6, 16, 33);
						g.drawImage(cursor_images[playerOrder[index]][0], x + baseXOffsets[distance[index]] - (distance[index]*16) + (cellX-cellY)*12, y + baseYOffsets[distance[index]] + (cellX+cellY)*6, 0);
                        } else
                        {
                            if(difficulty4 == 8)
                            {
						g.setClip(x + 5 + (cellX-cellY)*12, y - 24 + (cellX+cellY)*6, 16, 33);
						g.drawImage(cursor_images[playerOrder[index]][0], x + 5 - (distance[index]*16) + (cellX-cellY)*12, y - 24 + (cellX+cellY)*6, 0);

						g.setClip(x + tileOffsets[3+blink][0] + (cellX-cellY)*12, y + tileOffsets[3+blink][1] + (cellX+cellY)*6, 20, 20);
						g.drawImage(tile_images[3+blink], x + tileOffsets[3+blink][0] + (cellX-cellY)*12, y + tileOffsets[3+blink][1] + (cellX+cellY)*6, 0);

                            } else // other blocks
                            {
						g.setClip(x + baseXOffsets[distance[index]] + (cellX-cellY)*12, y + baseYOffsets[distance[index]] + (cellX+cellY)*6, 16, 33);
						g.drawImage(cursor_images[playerOrder[index]][0], x + baseXOffsets[distance[index]] - (distance[index]*16) + (cellX-cellY)*12, y + baseYOffsets[distance[index]] + (cellX+cellY)*6, 0);
                            }
                        }

                        } // end of spec 107,108 check

                        switch(cellTable[cellY][cellX])
                        {
                            // Values 125 and 126 overlay frame 1 or 2 of the 13 px wide
                            // cursor_image strip.
                            case 125:
				g.setClip(x + 2 + (cellX-cellY)*12, y - 21 + (cellX+cellY)*6, 13, 31);
				g.drawImage(cursor_image, x - 13 + 2 + (cellX-cellY)*12, y - 21 + (cellX+cellY)*6, 0);
                            break;
                            case 126:
				g.setClip(x + 0 + (cellX-cellY)*12, y - 23 + (cellX+cellY)*6, 13, 31);
				g.drawImage(cursor_image, x - 26 + 0 + (cellX-cellY)*12, y - 23 + (cellX+cellY)*6, 0);
                            break;
                        }

                break;

                case 2:

                    // Since enemyPos[index][0] equals difficulty4 here, this skips only when
                    // difficulty4 is 5.
                    if(enemyPos[index][0] == 5)
                        break;

                    // pathway symbol
                    if((mode != 3) || (activeSide != index))
                    {
                    // capX/capYOffsets are indexed by 2-distance, so distance must be 0..2 here.
                    // The clip moves down 8 px every 4 ticks over a fixed image, showing its three
                    // bands in turn. The symbol is hidden for the active side in mode 3, while the
                    // arrow below is still drawn.
                    g.setClip(x + 2 + capXOffsets[2-distance[index]] + (cellX-cellY)*12, y + 2 - (2-((DrawTimer / 4) % 3))*8 + capYOffsets[2-distance[index]] + (cellX+cellY)*6, 10, 16);
                    g.drawImage(tile_images[6], x + 2 + capXOffsets[2-distance[index]] + (cellX-cellY)*12, y + 2 - 16 + capYOffsets[2-distance[index]] + (cellX+cellY)*6, 0);
                    }

                    // arrow symbol
		    g.setClip(x + capXOffsets[2-distance[index]] + (cellX-cellY)*12, y + capYOffsets[2-distance[index]] + (cellX+cellY)*6, 12, 9);
		    g.drawImage(arrow_images[1][playerOrder[index]], x + capXOffsets[2-distance[index]] - ((2-distance[index])*12) + (cellX-cellY)*12, y + capYOffsets[2-distance[index]] + (cellX+cellY)*6, 0);

                break;

                case 5:

                    g.setClip(x - 1 + (cellX-cellY)*12, y - 43 + (cellX+cellY)*6, 35, 53);
                    // Alternates between two 35 px frames on the parity of minutes.
                    g.drawImage(tile_images2[23], x - (this.minutes % 2)*35 - 1 + (cellX-cellY)*12, y - 43 + (cellX+cellY)*6, 0);

                break;

                case 6:

                    // Cell values from 24 upward index the colour tables at value-24.
                    g.setClip(x + colorIndexTable[cellTable[cellY][cellX]-24] + (cellX-cellY)*12, y + colorShiftTable[cellTable[cellY][cellX]-24] + (cellX+cellY)*6, 16, 33);
                    g.drawImage(cursor_images[playerOrder[index]][0], x + colorIndexTable[cellTable[cellY][cellX]-24] - (distance[index]*16) + (cellX-cellY)*12, y + colorShiftTable[cellTable[cellY][cellX]-24] + (cellX+cellY)*6, 0);
                break;
            }

            // bonus timer..

            if((timers[index] > 0) && (accumA[index] != 4))
            {
                // bonusTypes 0 shows the third 11 px icon frame, a negative value the second, and
                // a positive one the first.
                g.setClip(x + 11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 11, 11);
                if(bonusTypes[index] >= 0)
                {
                    if(bonusTypes[index] == 0)
                        g.drawImage(tile_images[5], x + 11-22 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0); else
                        g.drawImage(tile_images[5], x + 11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
                } else
                {
                                    g.drawImage(tile_images[5], x + 11-11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
                }
            }

        }

    }

    // returns the first direction towards (bx,by) that is free in the grid, or 0
    public final int findDirection(int ax,int ay,int bx,int by, int [][] grid){
        // Tries the horizontal step first, then the vertical one. A cell is accepted if it holds
        // 0, or if it holds 3, 4 or 5 and is the target itself. Neighbour indices are not
        // bounds-checked, so the grid must border every reachable cell.
        int s = -1;
        if(ax<bx) s = 1;
        else if (ax>bx) s = 3;
        if((s > -1) && ((grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 0) ||
                        ((((grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 3) ||
                           (grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 4) ||
                           (grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 5)) &&
                          (ax+dirOffsets[s][0] == bx) && (ay+dirOffsets[s][1] == by)))) ) return s;

        // With ay equal to by this still tries direction 0.
        if(ay<by) s = 2;
        else s = 0;
        if((s > -1) && ((grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 0) ||
                        ((((grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 3) ||
                           (grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 4) ||
                           (grid[ay+dirOffsets[s][1]][ax+dirOffsets[s][0]] == 5)) &&
                          (ax+dirOffsets[s][0] == bx) && (ay+dirOffsets[s][1] == by)))) ) return s;

        // 0 is returned even when blocked; findPath checks the cell again before stepping.
        return 0;
    }

    // depth-first search from (sx,sy) to (ex,ey) on the map chosen by mapindex;
    // the directions of the path go to itemY if keeppath is set, else to itemX;
    // returns the path length or -1 if there is no route
    public final int findPath(int sx, int sy, int mapindex, int ex, int ey, int destMapIndex, boolean keeppath){
        boolean found = false, notroute = false;
        // An unknown mapindex leaves this all-zero 10x10 grid, where every in-range cell is free.
        int [][] map = new int[10][10];

	switch (mapindex) {
	    case 0: map = transitionA; break;
	    case 1: map = transitionB; break;
	    case 2: map = transitionC; break;
	    case 3: map = transitionD; break;
	    case 4: map = transitionE; break;
	    case 5: map = transitionF; break;
	    case 6: map = transitionG; break;
	    case 7: map = transitionH; break;
            case 8: map = transitionI; break;
	    default: break;
	}

	int i = 0, deepest = -1, direct[] = new int[100], gotpath = -1, tmpdirect[] = new int[100],
	nowX = sx, nowY = sy;

        // mark is 10x10, so maps and coordinates must fit in 10 by 10.
        boolean[][] mark = new boolean[10][10];
        
        for(int yy = 0; yy < 10; yy++){
                for(int xx = 0; xx < 10; xx++)
                  mark[yy][xx] = false;
        }

	mark[nowY][nowX] = true;
        direct[i] = findDirection(nowX,nowY,ex,ey,map);

        while(!found && !notroute){
          // The goal test sits at the loop top, so a step onto the target is recorded after the
          // continue below. A start equal to the end returns 0 with no directions written.
          if ((nowX == ex) && (nowY == ey)){
            found = true;
	    deepest = i;
            for (int i0 = 0; i0 < deepest; i0++) tmpdirect[i0] = direct[i0];
          } else {
               // Steps only into an unmarked cell that passes the same rules as findDirection.
               if ((direct[i] < 4) && (((map[nowY+dirOffsets[direct[i]][1]][nowX+dirOffsets[direct[i]][0]] == 0) ||
                                        (((map[nowY+dirOffsets[direct[i]][1]][nowX+dirOffsets[direct[i]][0]] == 3) ||
                                          (map[nowY+dirOffsets[direct[i]][1]][nowX+dirOffsets[direct[i]][0]] == 4) ||
                                          (map[nowY+dirOffsets[direct[i]][1]][nowX+dirOffsets[direct[i]][0]] == 5)) &&
                                         (nowX+dirOffsets[direct[i]][0] == ex) && (nowY+dirOffsets[direct[i]][1] == ey))) &&
                                       (!mark[nowY+dirOffsets[direct[i]][1]][nowX+dirOffsets[direct[i]][0]]) ) ){

                   nowY += dirOffsets[direct[i]][1];
                   nowX += dirOffsets[direct[i]][0];
                   mark[nowY][nowX] = true;
                   i++;

                   if ((nowX == ex) && (nowY == ey)) continue;
                   direct[i] = findDirection(nowX,nowY,ex,ey,map);

               }else
                if (direct[i] < 3) direct[i]++;
                else { // step back
                  // Once direct[i] has reached 3, the cell is abandoned and the search steps back.
                  i--;
                  if (i > -1) {
                    // The cell is unmarked before stepping back so another branch can reach it.
                    // When i drops below 0, every option from the start has failed.
                    mark[nowY][nowX] = false;
                    nowY -= dirOffsets[direct[i]][1];
                    nowX -= dirOffsets[direct[i]][0];
                    direct[i]++;
                  } else {
                    notroute = true;
                  }
                }
          }
        }//end of the outer while loop

        if(deepest > -1) {
                for (int i0 = 0; i0 < deepest; i0++) {
                  // keeppath chooses itemY, otherwise itemX; the other array keeps its contents.
                  if(keeppath) itemY[i0] = tmpdirect[i0]; else itemX[i0] = tmpdirect[i0];
                }
               gotpath = deepest;
        }
        
        return gotpath;
    }

    // if no forward path exists, searches from the end and reverses the found path
    public final int findPathBothWays(int sx, int sy, int mapindex, int ex, int ey,
            int destMapIndex, boolean keeppath){

       int pathsize = findPath(sx, sy, mapindex, ex, ey, destMapIndex, keeppath);
       if (pathsize == -1){
          // The backward search runs on destMapIndex from the end. Its list is then reversed, and
          // each direction d becomes (d+2)%4, taken as its opposite: [1,2] becomes [0,3].
          pathsize = findPath(ex, ey, destMapIndex, sx, sy, mapindex, keeppath);
          if (pathsize > -1){
            int tmpval = 0;
            for (int el = 0; el < pathsize/2; el++) {
              if(keeppath) {
                tmpval = itemY[el];
                itemY[el] = (itemY[(pathsize-1)-el] + 2)%4;
                itemY[(pathsize-1)-el] = (tmpval + 2)%4;
              } else {
                tmpval = itemX[el];
                itemX[el] = (itemX[(pathsize-1)-el] + 2)%4;
                itemX[(pathsize-1)-el] = (tmpval + 2)%4;
              }
            }
            // The swap loop skips the middle entry of an odd-length path, so it is turned here.
            if (pathsize % 2 == 1){
              if(keeppath) itemY[pathsize/2] = (itemY[pathsize/2] + 2)%4; else itemX[pathsize/2] = (itemX[pathsize/2] + 2)%4;
            }
          }

       }
       return pathsize;
    }

    //начало загрузки рисунков

    public static final void showError(String message, Exception e) {
        // Replaces the current screen with a form showing the exception and the message.
        Form form = new Form("Error");
        form.append(new StringItem("Exception:", e.toString()));
        form.append(new StringItem("Message:", message));
        OskarMidlet.display.setCurrent(form);
    }

    public final Image loadImage(String path) {
        try {
            // Any failure is reported as a memory problem; the caller gets null and must handle
            // it.
            Image image = Image.createImage(path);
            if (image == null)
               throw new Exception("NULL");
            // frameSkip counts loaded images before refresh.
            frameSkip++;
            refresh();
            return image;
        } catch (Exception e) {
            showError("Not enough memory when loading '" + path + "', please try closing some applications!", e);
            return null;
        }
    }

    //конец загрузки рисунков
}
