package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public boolean paused = false;
    public boolean busy = false;
    public boolean flagged = false;
    public int mode2 = 0;
    public int difficulty2 = 0;
    public int difficulty3 = 3;
    public int level;
    public int frame;
    public int level2;
    public int hours;
    public int minutes;
    public int coins = 0;
    public boolean confirmed = false;
    public int menuIndex = 0;
    public int cooldown3 = 0;
    public int selectedIndex = 0;
    public int lastKey2 = -1;
    public int hoverIndex = -1;
    public String statusText = "";
    /**
     * Static, so it is shared by every instance. It indexes currentOffsets, which has 9 rows, so
     * it must stay within 0..8.
     */
    public static int difficulty4 = 2;
    public int screenState2 = 0;
    public byte cursorLimit = 0;
    public int counter = 0;
    public boolean choosingTarget = false;
    public byte cursorCol = 1;
    /**
     * One entry per difficulty4 value.
     */
    public static final byte[] boardSizes = {8, 10, 8, 8, 8, 8, 10, 8, 6};
    /**
     * One {x, y} pair per difficulty4 value, passed as the drawing offset to drawMap and
     * drawHighlights.
     */
    public int[][] currentOffsets = {{-15, 15}, {0, 0}, {-15, 15}, {-15, 15}, {0, 0}, {0, 0}, {-20, 0}, {-15, 15}, {0, 20}};
    /**
     * Also used as a vertical nudge for the bottom-anchored images and texts.
     */
    public static short tileSize = 13;
    public int posX;
    public int posY;
    public int mode;
    public int centerY;
    public int cooldown;
    public int lives;
    public int clearedCount;
    public int ammo2;
    public int lastPlayer;
    public int[] timers;
    public byte blinkFrame;
    public static Image logoImage;
    public static Image backgroundImage;
    public int fontSize;
    public static Image bgImage = null;
    public static Image arrowImage = null;
    public static Image bgImage2 = null;
    public static Image[] bonusImages = new Image[3];
    public static Image buttonImage = null;
    public static Image arrowImage3;
    public static Image[] arrowImages2 = new Image[2];
    public static Image[] digitImages2 = new Image[10];
    public static Image splashImage = null;
    public int animTick;
    public boolean keyHeld;
    /**
     * Static index of the first row shown in the scrolled list.
     */
    public static int firstVisible = 0;
    public long lastKeyTime;
    public int lastKey;
    public boolean continueAllowed;
    public byte charIndex;
    public int screenState;
    public int frameSkip;
    public String playerName;
    public int[] actionBuffer;
    public int bossHp;
    public int bossPhase;
    public byte activeEntry;
    public byte activeSub;

    // Draws the highlight tile at the isometric grid position (_xImg, _yImg)
    public final void drawTile2(final Graphics g, final int _xPos, final int _yPos, final int _xImg, final int _yImg)
    {
        // Isometric projection: x = xPos + 9 + (xImg - yImg)*12 and y = yPos - 37 + (xImg +
        // yImg)*6. For example, (2, 4) at offset (-15, 15) lands at (-30, 14).
        g.drawImage(bgImage2, _xPos + 9 - _yImg*24/2 + _xImg*24/2, _yPos - 37 + _xImg*24/4 + _yImg*24/4, 0);
    }
    
    public final void drawHighlights(Graphics graphics, int offsetX, int offsetY)
    {
        // Nothing is highlighted once lives reaches 0.
        if(lives > 0)
        {
            switch(difficulty4)
            {
                // Highlights blink on for 3 of every 8 animTick values; a negative animTick gives
                // a negative remainder and hides them.
                case 0: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawTile2(graphics, offsetX, offsetY, 2, 4); break;
                case 1: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawTile2(graphics, offsetX, offsetY, 2, 1); drawTile2(graphics, offsetX, offsetY, 6, 2); drawTile2(graphics, offsetX, offsetY, 1, 6); drawTile2(graphics, offsetX, offsetY, 6, 5); } break;
                case 2: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawTile2(graphics, offsetX, offsetY, 6, 2); break;
                case 3: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawTile2(graphics, offsetX, offsetY, 2, 4); break;
                case 4: if(animTick % 8 >= 0 && animTick % 8 <= 2) { if(clearedCount == 2 || (coins > 0 && !confirmed)) drawTile2(graphics, offsetX, offsetY, 2, 1); if(clearedCount == 0) drawTile2(graphics, offsetX, offsetY, 3, 1); if(clearedCount == 2) drawTile2(graphics, offsetX, offsetY, 5, 6); if(clearedCount == 1 || ammo2 > 0) drawTile2(graphics, offsetX, offsetY, 6, 1); } break;
                case 5: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawTile2(graphics, offsetX, offsetY, 3, 2); drawTile2(graphics, offsetX, offsetY, 3, 6); } break;
                case 6: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawTile2(graphics, offsetX, offsetY, 8, 9); break;
                case 7: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawTile2(graphics, offsetX, offsetY, 3, 1); drawTile2(graphics, offsetX, offsetY, 6, 2); } break;
                case 8: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawTile2(graphics, offsetX, offsetY, 1, 3); drawTile2(graphics, offsetX, offsetY, 1, 1); } break;
            }
        }
    }
    
    public final void drawGame(Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 24, 176, 183);
        
        
        this.drawMap(graphics, this.currentOffsets[difficulty4][0], this.currentOffsets[difficulty4][1]);
        // timers needs at least three entries; highlights appear only while all three are zero and
        // mode is not 3.
        if(this.timers[0] == 0 && this.timers[1] == 0 && this.timers[2] == 0 && this.mode != 3)
        {
            this.drawHighlights(graphics, this.currentOffsets[difficulty4][0], this.currentOffsets[difficulty4][1]);
            
        }
        graphics.drawImage(arrowImages2[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(arrowImages2[1], 0, 220 + tileSize, Graphics.BOTTOM | Graphics.LEFT);
        this.drawLatestMessage(graphics);
        this.drawBalances(graphics);
        
        if(this.centerY == 0)
        {
            this.drawActionMenu(graphics);
        }
        this.drawMenu(graphics);
        
        
        
        this.drawTotal(graphics);
        this.drawCounter(graphics, this.level, this.frame, this.level2, this.hours, this.minutes, 0, 14);
        
        if(this.busy)
        {
            // The button is shown only while busy, with no menu open and no target being chosen.
            if(!this.flagged) if(!choosingTarget) graphics.drawImage(GameCanvas.buttonImage, 0 + 176, 204 - 11 + tileSize, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // An exception from the dialog is printed and swallowed, so the edge fill below is still
        // painted.
        try
        {
            if(this.activeEntry > -1) drawDialog(graphics, 0, 0, 0, false, (short) 0, (short) 0);
        }
        catch(Exception ex)
        {
            System.out.println("itt a gond");
        }
        // The clip is widened past the 176x220 play area so everything right of x 176 and below y
        // 220 is painted white; the clip stays this wide after return.
        graphics.setClip(0, 0, 376, 420);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(176, 0, 200, 420);
        graphics.fillRect(0, 220, 376, 200);
    }
    
    public final void drawConfirmDialog(Graphics graphics)
    {
        this.drawDialog(graphics, 1, 0, 0, true, (short) (graphics.getFont().stringWidth(" " + Texts.confirmText + " ")), (short) 4);
        graphics.setColor(0x3A5D9D);
        this.drawText(graphics, Texts.confirmText, 88, 96, Graphics.HCENTER | Graphics.TOP);
        this.drawDialog(graphics, 2, 0, 14, true, (short) (graphics.getFont().stringWidth("  " + Texts.confirmOption + "  ")), (short) 1);
        graphics.setColor(0x840609);
        this.drawText(graphics, Texts.confirmOption, 88, 126, Graphics.HCENTER | Graphics.TOP);
    }
    
    public final void drawActionMenu(Graphics graphics)
    {
        int maxWidth = 0;
        int width;
        
        if(this.choosingTarget)
        {
            for(int i = 0; i < this.cursorLimit; ++i)
            {
                width = graphics.getFont().stringWidth(" " + Texts.actionNames[actionBuffer[i]] + " ");
                if(maxWidth < width) maxWidth = width;
            }
            
            this.drawDialog(graphics, 1, 0, 0, true, (short) maxWidth, (short) this.cursorLimit);
            graphics.setColor(0x3A5D9D);
            // Row i sits at (220 + (n-1)*14)/2 - (n-1-i)*14. For 3 rows that gives 96, 110 and
            // 124, matching the rows drawDialog centres.
            for(int i = 0; i < this.cursorLimit; ++i) this.drawText(graphics, Texts.actionNames[actionBuffer[i]], 88, ((204 + 16) + (cursorLimit - 1)*14)/2 - (cursorLimit - 1 - i)*14, Graphics.HCENTER | Graphics.TOP);
            // The highlight is a one-row dialog, whose row sits at y 110, shifted by offset_y onto
            // row counter and then up 1 pixel. For example, with 3 rows and counter 2 the shift is
            // 14 - 1 = 13.
            this.drawDialog(graphics, 2, 0, -(cursorLimit - 1 - this.counter)*14 + (cursorLimit - 1)*14/2 - 1, true, (short) maxWidth, (short) 1);
            
            graphics.setColor(0x840609);
            this.drawText(graphics, Texts.actionNames[actionBuffer[this.counter]], 88, ((204 + 16) + (cursorLimit - 1)*14)/2 - (cursorLimit - 1 - this.counter)*14, Graphics.HCENTER | Graphics.TOP);
        }
        else if(cooldown3 > 0)
        {
            // cooldown3 counts half-seconds: 250 gives 125 s, shown as 2:05.
            int minutes = cooldown3 / 2 / 60;
            int seconds = cooldown3 / 2 % 60;
            
            graphics.setColor(0x840609);
            this.drawText(graphics, Texts.actionNames[cooldown], 200 - 28, 204 + tileSize + 15, Graphics.BOTTOM | Graphics.RIGHT);
            // The 32x9 clip confines the splash image and the three digits to the timer area.
            graphics.setClip(115 + 30, 194 + tileSize - 10, 32, 9);
            graphics.drawImage(GameCanvas.splashImage, 115, 194 + tileSize - 10, Graphics.TOP | Graphics.LEFT);
            // minutes%10 keeps the index within digitImages2's 10 entries; only one minute digit
            // is drawn.
            graphics.drawImage(GameCanvas.digitImages2[minutes%10], 115 + 30, 194 + tileSize - 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameCanvas.digitImages2[seconds/10], 115 + 41, 194 + tileSize - 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameCanvas.digitImages2[seconds%10], 115 + 51, 194 + tileSize - 10, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 176, 220);
        }
    }
    
    public final void drawMenu(Graphics graphics)
    {
        int maxWidth = 0;
        int width;
        
        if(this.flagged)
        {
            for(int i = this.difficulty2; i < this.difficulty3 + 1; ++i)
            {
                width = graphics.getFont().stringWidth(" " + Texts.menuItems[i] + " ");
                if(maxWidth < width) maxWidth = width;
            }
            
            this.drawDialog(graphics, 1, 0, 0, true, (short) maxWidth, (short) (this.difficulty3 + 1 - this.difficulty2));
            graphics.setColor(0x3A5D9D);
            // Items difficulty2 through difficulty3 inclusive are listed; mode2 must lie in that
            // range for the highlight to land on a row.
            for(int i = this.difficulty2; i < this.difficulty3 + 1; ++i) this.drawText(graphics, Texts.menuItems[i], 88, ((204 + 16) + (difficulty3 - this.difficulty2)*14)/2 - (difficulty3 - i)*14, Graphics.HCENTER | Graphics.TOP);
            this.drawDialog(graphics, 2, 0, -(difficulty3 - this.mode2)*14 + (difficulty3 - this.difficulty2)*14/2 - 1, true, (short) maxWidth, (short) 1);
            
            graphics.setColor(0x840609);
            this.drawText(graphics, Texts.menuItems[this.mode2], 88, ((204 + 16) + (difficulty3 - this.difficulty2)*14)/2 - (difficulty3 - this.mode2)*14, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    // Rounded box: four corner images, a filled body and border lines; without hasThumbs it also prints the active entry's lines
    public final void drawDialog(Graphics graphics, int backgroundType, int offset_x, int offset_y, boolean hasThumbs, short containerWidth, short itemCount)
    {
        int side1 = 4, side2 = 8;
        // backgroundType indexes bonusImages, so it must be 0, 1 or 2; type 1 gets wider side
        // margins and type 2 a thinner top and bottom.
        if(backgroundType == 1) { side1 = 6; side2 = 12; }
        int top = 4, bottom = 6;
        if(backgroundType == 2) { top = 1; bottom = 2; }
        int horizontalOffsetFromBg = 0;
        // 12 is the minimum width when the entry lines are narrower.
        short boxWidth = 12;
        byte lastRow;
        byte rowCount;

        if(hasThumbs)
        {
            boxWidth = containerWidth;
            lastRow = (byte) (itemCount - 1);
            rowCount = (byte) itemCount;
        }
        else
        {
            // Without hasThumbs, activeEntry must be a valid index into Texts.entryCounts and
            // entryLines.
            for(int i = 0; i < Texts.entryCounts[this.activeEntry]; ++i)
            {
                short width = (short) graphics.getFont().stringWidth(Texts.entryLines[this.activeEntry][i]);
                if(boxWidth < width) boxWidth = width;
            }
            lastRow = (byte) (Texts.entryCounts[this.activeEntry] - 1);
            rowCount = Texts.entryCounts[this.activeEntry];
            // itemCount is overwritten so the scroll-arrow test below counts entry lines, not the
            // caller's value.
            itemCount = (short) Texts.entryCounts[this.activeEntry];
        }
        // at most nine rows are shown; the extra width leaves room for the scroll arrows
        if(rowCount > 9)
        {
            horizontalOffsetFromBg = 7;
            lastRow = 8;
            rowCount = 9;
        }
        
        // Each corner is a 6x6 clip of the same bonusImages entry, anchored at the matching
        // corner, so one image supplies all four rounded corners.
        graphics.setClip(offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top, 6, 6);
        graphics.drawImage(GameCanvas.bonusImages[backgroundType], offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 6 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top, 6, 6);
        graphics.drawImage(GameCanvas.bonusImages[backgroundType], offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.RIGHT);
        
        graphics.setClip(offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6, 6, 6);
        graphics.drawImage(GameCanvas.bonusImages[backgroundType], offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setClip(offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 6 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6, 6, 6);
        graphics.drawImage(GameCanvas.bonusImages[backgroundType], offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.RIGHT);
        
        graphics.setClip(0, 0, 176, 220);
        
        if(backgroundType == 0) graphics.setColor(0xFDE500);
        if(backgroundType == 1) graphics.setColor(0x97B9FF);
        if(backgroundType == 2) graphics.setColor(0xFFFFFF);
        // Two overlapping rectangles form a cross, leaving the 6x6 corners to the images. For
        // example, 3 rows of type 0 give a top of 96 - 4 = 92 and a height of 42 + 6 = 48.
        graphics.fillRect(offset_x + (176 - boxWidth)/2 - side1 + 6, offset_y + (220 - lastRow*14)/2 - top, boxWidth + side2 - 6 - 6 + horizontalOffsetFromBg, rowCount*14 + bottom);
        graphics.fillRect(offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top + 6, boxWidth + side2 + horizontalOffsetFromBg, rowCount*14 + bottom - 6 - 6);
        
        graphics.setColor(0x000000);
        
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - side1 + 6, offset_y + (220 - lastRow*14)/2 - top, offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 6 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - side1 + 6, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 1, offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 6 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 1);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top + 6, offset_x + (176 - boxWidth)/2 - side1, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 1 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top + 6, offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 1 + horizontalOffsetFromBg, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6);
        
        // Arrows appear only when more than nine items exist: up while activeSub > 0, down while
        // rows remain past activeSub + 9.
        if(itemCount > 9)
        {
            if(this.activeSub > 0)
            {
                // eloz
                graphics.setClip(offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 9 + horizontalOffsetFromBg, offset_y + 3 + (220 - lastRow*14)/2 - top, 7, 4);
                graphics.drawImage(GameCanvas.arrowImage, offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 3 + horizontalOffsetFromBg, offset_y + 3 + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.RIGHT);
            }
            if(this.activeSub + 9 < Texts.entryCounts[this.activeEntry])
            {
                // kov
                graphics.setClip(offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 9 + horizontalOffsetFromBg, - 7 + offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, 7, 4);
                graphics.drawImage(GameCanvas.arrowImage, offset_x + (176 - boxWidth)/2 - side1 + boxWidth + side2 - 3 + horizontalOffsetFromBg, - 3 + offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        
        graphics.setClip(0, 0, 176, 220);
        if(!hasThumbs)
        {
            graphics.setColor(0x333333);
            // Shows rows activeSub to activeSub + rowCount - 1, so activeSub must keep that range
            // inside the entry's lines.
            for(int i = this.activeSub; i < this.activeSub + rowCount; ++i)
            {
                // A "[NAME]:" line is replaced by the name of the player at lastPlayer.
                if(Texts.entryLines[this.activeEntry][i].equals("[NAME]:"))
                {
                    this.drawText(graphics, Texts.playerNames[lastPlayer] + ":", offset_x + 88, offset_y + (220 - lastRow*14)/2 + (i - this.activeSub)*14, Graphics.HCENTER | Graphics.TOP);
                }
                else this.drawText(graphics, Texts.entryLines[this.activeEntry][i], offset_x + 88, offset_y + (220 - lastRow*14)/2 + (i - this.activeSub)*14, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
    
    public final void drawLoading(Graphics graphics)
    {
        // While arrowImage3 is null only the white splash screen with bgImage or logoImage is
        // drawn.
        if(arrowImage3 == null)
        {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 176, 220);
            if(bgImage != null) graphics.drawImage(bgImage, 88, 120, Graphics.BOTTOM | Graphics.HCENTER);
            else if(logoImage != null) graphics.drawImage(logoImage, 88, 220, Graphics.BOTTOM | Graphics.HCENTER);
        }
        else 
        {
            if(backgroundImage != null) graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if(this.bossHp == 0)
            {
                // progress bar: the clip width grows with the loading progress
                graphics.setClip(0, 220 - 14, this.fontSize*this.frameSkip, 14);
                graphics.setColor(0x990000);
                graphics.fillRect(0, 220 - 14, 176, 14);
                graphics.setColor(0xFFFFFF);
                this.drawText(graphics, Texts.loadingText, 0, 220 + 0 - 2, Graphics.BOTTOM | Graphics.LEFT);
                graphics.setClip(0, 0, 176, 220);
            }
        }
    }

    public final void handleLeftKey(int actionCode)
    {
        boolean repaint = true;

        switch(actionCode)
        {
            // Only key -7 changes state; any other key skips the repaint.
            case -7:
                this.screenState = 1;
                this.screenState2 = 8;
                break;
            default:
                repaint = false;
                break;
        }

        if(repaint)
        {
            this.refresh();
        }
    }

    public final void handleSubmitKey(int actionCode)
    {
        boolean repaint = true;

        switch(actionCode)
        {
            case -7:
                // findInsertPosition is called twice here and must give the same result both
                // times; a result of 6 returns to screen state 1 without name entry.
                if(this.findInsertPosition() == 6) this.screenState = 1;
                else
                {
                    this.lastKey2 = this.findInsertPosition();
                    this.playerName = "";
                    // Builds a fixed-width line: the level + 1 padded to two characters, then
                    // hours and minutes padded to two digits. For example, level 4, 1 h 7 min
                    // gives " 5 01:07".
                    if(this.level + 1 < 10) this.playerName += " ";
                    this.playerName += String.valueOf(this.level + 1) + " ";
                    if(this.hours < 10) this.playerName += "0";
                    this.playerName += String.valueOf(this.hours) + ":";
                    if(this.minutes < 10) this.playerName += "0";
                    this.playerName += String.valueOf(this.minutes);
                    System.out.println("Highscore: " + this.playerName);
                    hoverIndex = lastKey2;
                    this.screenState = 6;
                }
                this.screenState2 = 8;
                break;
            default:
                repaint = false;
                break;
        }

        if(repaint)
        {
            this.refresh();
        }
    }

    // Multi-tap text entry: pressing the same key again within 750 ms cycles the last character
    public final void handleTextKey(int actionCode)
    {
        boolean repaint = true, repeat = false;
        int character = -1;

        // A repeat needs the same key within 750 ms. lastKey is updated for every key, so pressing
        // '#' between two presses of 2 starts a new character.
        if(this.lastKeyTime + 750 > System.currentTimeMillis() && this.lastKey == actionCode)
        {
            repeat = true;
            ++blinkFrame;
            if(blinkFrame > 20) blinkFrame = 0;
        }
        else
        {
            blinkFrame = 0;
        }

        this.lastKeyTime = System.currentTimeMillis();

        switch(actionCode)
        {
            case 48: // 0
                character = 0;
                break;
            case 49: // 1
                character = 1;
                break;
            case 50: // 2
                character = 2;
                break;
            case 51: // 3
                character = 3;
                break;
            case 52: // 4
                character = 4;
                break;
            case 53: // 5
                character = 5;
                break;
            case 54: // 6
                character = 6;
                break;
            case 55: // 7
                character = 7;
                break;
            case 56: // 8
                character = 8;
                break;
            case 57: // 9
                character = 9;
                break;
            case 35: // #
                ++this.charIndex;
                // '#' cycles charIndex through 0, 1 and 2, selecting the group of ten entries in
                // charTable.
                if(this.charIndex > 2) this.charIndex = 0;
                break;
            case -6:
            case 1300:
                // Confirming does nothing while the name is empty.
                if(this.statusText.length() > 0)
                {
                    hoverIndex = lastKey2;
                    this.setMenuLines(lastKey2, this.statusText, this.playerName);
                    this.cursorCol = 1;
                    this.continueAllowed = true;

                    // Record 13 is written and the score lines reloaded, each inside its own
                    // openStore/closeStore pair.
                    this.openStore();
                    writeRecord(13, "0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 0 0 ");
                    this.closeStore();
                    this.openStore();
                    loadScoreLines();
                    this.closeStore();

                    this.screenState = 4;
                    this.screenState2 = 8;
                }
                break;
            case -7:
            case -8:
                // Deleting from a one-character name leaves an empty string.
                if(this.statusText.length() > 1) statusText = statusText.substring(0, statusText.length() - 1);
                else this.statusText = "";
                break;
            default:
                repaint = false;
                break;
        }

        // At 8 characters no digit is applied, not even a repeat press on the last character.
        if(character != -1 && statusText.length() < 8)
        {
            // Each key has a pair in charTable: start offset in charSet, then how many characters
            // it cycles through. For example, charIndex 1 and key 3 read entries 26 and 27;
            // blinkFrame wraps to 0 once it reaches the count.
            if(blinkFrame >= Texts.charTable[(charIndex*10 + character)*2 + 1]) blinkFrame = 0;
            // A repeat press replaces the last character instead of appending one.
            if(repeat) this.statusText = this.statusText.substring(0, statusText.length() - 1);

            this.statusText += Texts.charSet.charAt(Texts.charTable[(charIndex*10 + character)*2] + blinkFrame);
        }

        this.lastKey = actionCode;

        if(repaint)
        {
            this.refresh();
        }
    }

    public final void handleScrollKey(int actionCode)
    {
        boolean repaint = true;

        switch(actionCode)
        {
            case -7:
            case 1300:
            case 53: // 5
                this.screenState = 1;
                this.screenState2 = 8;
                break;
            case 1233:
            case 50: // 2
                this.keyHeld = false;
                if(firstVisible > 0) --firstVisible;
                else repaint = false;
                break;
            case 1234:
            case 56: // 8
                this.keyHeld = false;
                // Keeps firstVisible between 0 and bossPhase - 9 so a full page of nine rows stays
                // visible; at either limit no repaint happens.
                if(firstVisible < this.bossPhase - 9) ++firstVisible;
                else repaint = false;
                break;
            default:
                repaint = false;
                break;
        }

        if(repaint)
        {
            this.refresh();
        }
    }
}
