package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
implements Runnable
{
    public static boolean paused = false;
    public boolean busy2 = false;
    public boolean flagged = false;
    public boolean marked = false;
    public boolean locked = false;
    public int level;
    public int frame;
    public int level2;
    public int hours;
    public int minutes;
    public boolean gameOver = false;
    public int cheatIndex = 0;
    public int cheatProgress = 0;
    public int[] playerOrder = {
        2, 0, 1
    };
    public String[] languages = {
        "ru", "de", "en"
    };
    public int menuIndex = 0;
    public int lastKey2 = -1;
    public int hoverIndex = -1;
    public String statusText = "";
    public String[] labels = new String[12];
    public static int difficulty = 2;
    public int screenState2 = 0;
    public int counter = 0;
    public byte cursorCol = 1;
    public byte heroState = 7;
    public static final byte[] boardSizes = {
        8, 10, 8, 8, 8, 8, 10, 8, 6
    };

    public static short tileSize = 13;

    public int[] enemyState;
    public int[] enemyValues;
    public int facing2;
    public int bonus;
    public int[] health;
    public int[] bonusTypes;
    public int[] timers;

    public static final int[] shakeOffsets = {
        2, 0, 1, -1, 0, -2, -1, -1, -2, 0, -1, 1, 0, 2, 1, 1
    };
    public static final int[] slotPositions = {
        132, 61, 92, 71, 52, 81, 11, 117, 52, 151, 92, 164, 131, 175
    };

    public int jumpTimer;
    public int currentStage;
    public int animFrame;
    public Image backImage;

    public static Image[] buttonImages = new Image[3];
    public static Image[] buttonPressedImages = new Image[3];
    public static Image cloudImage;
    public static Image doorImage;
    public static Image groundImage;
    public static Image arrowImage3;
    public static Image bridgeImage;
    public static Image emblemImage;
    public static Image[] arrowImages2 = new Image[2];
    public static Image[] offset2 = new Image[10];
    public static Image[][] characterImages2 = new Image[7][3];
    public static Image splashImage = null;

    public static final long[] frameDelays = {
        50L, 50L, 75L, 50L, 50L, 50L, 50L, 50L, 50L, 250L
    };
    public static final int[] pageSizes = {
        32, 76, 80
    };

    public int idleTicks;

    public static int firstVisible = 0;
    public byte charIndex;

    public int screenState;
    public boolean blinkOn;
    public static boolean soundEnabled = true;

    public int checkpoint;
    public int listLength;
    public String[] bannerText;
    public int[] bannerOffsetY;

    public final void run()
    {
        long tem = 0L;

        try
        {
            showSplash();

            while(!paused)
            {
                try
                {
                    tem = System.currentTimeMillis();

                    // frameDelays has one entry per screen, so screenState must stay 0..9. The
                    // help screens share the 50 ms rate, and screen 9 ticks at 250 ms.
                    Thread.sleep(frameDelays[screenState]);
                    Thread.yield();

                    flushKeyQueue();
                    updateState();
                }
                catch(Exception _ex) { }

                refresh();
            }

            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    public final void paint(Graphics g)
    {
        setFullScreenMode(true);

        g.setFont(Font.getFont(0, 0, 8));

        // Screen 0 never waits on checkImages. Screen 2 checks with false and all others with
        // true; otherwise, or while busy2 is set, a loading message is drawn instead.
        if(!busy2 && (screenState == 0 || screenState == 2 && checkImages(false) || screenState != 2 && checkImages(true)))
        {
            switch(screenState)
            {
    
                case 0: // '\0'
                    drawSplash(g);
                    break;
    
                case 1: // '\001'
                    drawSpinReels(g);
                    break;
    
                case 2: // '\002'
                    drawScene(g);
                    if(gameOver)
                        drawTopBar(g);
                    break;
    
                case 3: // '\003'
                    drawHighScores(g);
                    break;
    
                case 4: // '\004'
                    drawDifficulty(g, hoverIndex);
                    break;
    
                case 5: // '\005'
                    drawResults(g);
                    break;
    
                case 6: // '\006'
                    drawNameEntry(g);
                    break;
    
                case 7: // '\007'
                    drawReels(g);
                    break;
    
                case 8: // '\b'
                    drawList(g);
                    break;
    
                case 9: // '\t'
                    drawTabbedList(g);
                    break;
            }

        }
        else
        {
            // The screen is a fixed 176x220, and later clips reset to this full area.
            g.setClip(0, 0, 176, 220);
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            g.setColor(0xffffff);
            g.drawString(Lang.loadingText, 88, 110, Graphics.HCENTER | Graphics.BOTTOM);
        }
        System.gc();
    }

    // Returns the table row that the current level and time would take, or 6 when it beats none of the five entries.
    public final int findInsertPosition()
    {
        int pos = 6;
        for(int i = 0; i <= 4 && pos == 6; i++)
        {
            // Stored rows read as "LL HH:MM", where LL may have a leading space. " 3 01:25" is
            // taken as level 3, 1 hour, 25 minutes. The space is stripped because Integer.valueOf
            // rejects " 3"; any other malformed row throws NumberFormatException.
            String s = labels[2 * i + 1].substring(0, 2);
            if(s.substring(0, 1).equals(" "))
                s = labels[2 * i + 1].substring(1, 2);
            // The stored level is one-based, so it is compared with level + 1. A stored row with a
            // higher level, or the same level and a later time, ranks below the current result.
            // The loop stops at the first such row.
            if(Integer.valueOf(s).intValue() > level + 1)
                pos = i;
            else
            if(Integer.valueOf(s).intValue() == level + 1)
                if(Integer.valueOf(labels[2 * i + 1].substring(3, 5)).intValue() > hours)
                    pos = i;
                else
                if(Integer.valueOf(labels[2 * i + 1].substring(3, 5)).intValue() == hours && Integer.valueOf(labels[2 * i + 1].substring(6, 8)).intValue() > minutes)
                    pos = i;
        }
        return pos;
    }

    public final void drawReels(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);
        int originX = 0;
        int originY = 0;
        int offsetX = 0;
        int offsetY = 0;
        for(int i = 0; i < 7; i++)
        {
            if(i == 3)
            {
                // Only the middle slot (3) shakes. animFrame must be 0..7, because shakeOffsets
                // holds 8 x/y pairs.
                originX = shakeOffsets[animFrame * 2];
                originY = shakeOffsets[animFrame * 2 + 1];
            } else
            {
                originX = 0;
                originY = 0;
            }
            // The 32x32 clip makes each draw of the taller strip show a single frame.
            g.setClip(slotPositions[i * 2] + originX, slotPositions[i * 2 + 1] + originY, 32, 32);
            // Even and odd slots alternate between the door strip and the ground strip; jumpTimer
            // 0 or 1 picks which set gets the door.
            if(jumpTimer != i % 2)
            {
                if(soundEnabled)
                    g.drawImage(groundImage, slotPositions[i * 2] + originX, (slotPositions[i * 2 + 1] + originY) - 224, 0);
                else
                    g.drawImage(groundImage, slotPositions[i * 2] + originX, (slotPositions[i * 2 + 1] + originY) - 256, 0);
            } else
                g.drawImage(doorImage, slotPositions[i * 2] + originX, (slotPositions[i * 2 + 1] + originY) - menuIndex * 32, 0);
        }

        g.setClip(67 + shakeOffsets[animFrame * 2], 123 + shakeOffsets[animFrame * 2 + 1], 100, 15);
        if(jumpTimer == 0)
        {
            if(soundEnabled)
            	g.drawImage(buttonImages[menuIndex], 117 + shakeOffsets[animFrame * 2], (123 + shakeOffsets[animFrame * 2 + 1]) - 105, Graphics.HCENTER | Graphics.TOP);
            else
            	g.drawImage(buttonImages[menuIndex], 117 + shakeOffsets[animFrame * 2], (123 + shakeOffsets[animFrame * 2 + 1]) - 120, Graphics.HCENTER | Graphics.TOP);
        } else
        	g.drawImage(cloudImage, 117 + shakeOffsets[animFrame * 2], (123 + shakeOffsets[animFrame * 2 + 1]) - menuIndex * 15, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, Lang.selectLabel, true);
        drawSideButton(g, Lang.backLabel, false);
    }

    public final void drawList(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, Lang.helpTitle, 5, 39, 168, 130);

        listLength = Lang.helpLines.length;
        // Nine rows, 14 pixels apart, starting at y 57.
        for(int i = 0 + firstVisible; i < firstVisible + 9; i++)
        {
            // Heading lines sit at different indices in each language
            if(languages[menuIndex] == "ru" && (i == 2 || i == 8 || i == 10) || languages[menuIndex] == "hu" && (i == 2 || i == 7 || i == 9) || languages[menuIndex] == "cz" && (i == 2 || i == 7 || i == 9) || languages[menuIndex] == "de" && (i == 2 || i == 6 || i == 8) || languages[menuIndex] == "en" && (i == 2 || i == 6 || i == 8))
                g.setColor(0xbd0000);
            else
                g.setColor(0x666666);

            if(i < listLength && Lang.helpLines[i] != null)
                drawText(g, Lang.helpLines[i], 88, 57 + (i - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
        }

        if(firstVisible > 0)
        {
            g.setClip(160, 55, 12, 10);
            g.drawImage(arrowImage3, 160, 55, 0);
        }
        if(firstVisible + 9 < listLength)
        {
            g.setClip(160, 172, 12, 10);
            // The image is drawn 10 pixels above its clip, so only its second 10-pixel row band
            // shows, unlike the top arrow.
            g.drawImage(arrowImage3, 160, 162, 0);
        }
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, Lang.backLabel, false);
    }


    public final void drawPanel(Graphics g, String title, int x, int y, int width, int height)
    {

        g.setColor(0xbdc7ce);
        g.fillRect(x, y + 14, width, height);

        g.setColor(0x666666);
        g.drawRect(x, y + 14, width, height);

        // An empty title draws only the body, as the tabbed list does before adding its own tabs.
        if(!title.equals(""))
        {
            drawButton(g, title, x, y - 3, 0x333333);

            g.setColor(0x666666);
            g.drawLine(x, y + 1, x, y + 16);

        }
    }

    public final void drawHeader(Graphics g, int index, int x, int y)
    {
        drawButton(g, Lang.tabTitles[index], x, y - 3, 0x333333);

        g.setColor(0x666666);
        g.drawLine(x, y + 1, x, y + 14);
    }

    public final void drawTabbedList(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawHeader(g, 0, 14, 44);

        drawHeader(g, 2, 74, 44);

        drawHeader(g, 1, 44, 44);

        drawPanel(g, "", 14, 39, 152, 130);

        // The active tab is redrawn 5 pixels higher, after the panel, so it overlaps the panel
        // edge. Tabs sit 30 pixels apart: 14, 44, 74.
        drawHeader(g, checkpoint, 14 + 30 * checkpoint, 39);

        g.setClip(14, 55, 152, 128);
        g.setColor(0x666666);

        // Rows are read up to firstVisible + 8 with no length check, so firstVisible must stay at
        // or below the tab's pageSizes entry minus 9. The idleTicks value shifts every row up by
        // that many pixels.
        for(int index2 = firstVisible; index2 < firstVisible + 9; index2++)
            switch(checkpoint)
            {
            case 0: // '\0'
                drawText(g, Lang.firstTabLines[index2], 88, 57 - idleTicks + (index2 - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;

            case 1: // '\001'
                drawText(g, Lang.secondTabLines[index2], 88, 57 - idleTicks + (index2 - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;

            case 2: // '\002'
                drawText(g, Lang.thirdTabLines[index2], 88, 57 - idleTicks + (index2 - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;
            }

        g.setClip(160, 55, 12, 10);
        g.drawImage(arrowImage3, 160, 55, 0);

        g.setClip(160, 172, 12, 10);
        g.drawImage(arrowImage3, 160, 162, 0);

        g.setClip(0, 0, 176, 220);

        // Scroll bar thumb
        int scrollRange = pageSizes[checkpoint] - 9 + 1;
        // With checkpoint 0, pageSizes gives 32 and scrollRange is 24. At the last page
        // (firstVisible 23), thumbY is 97*23/24 = 92 and thumbH is 10 + 107/24 = 14, so the thumb
        // spans y 157 to 171.
        int thumbY = (63 + 34) * firstVisible / scrollRange;
        int thumbH = 10 + (172 - 65) / scrollRange;
        g.setColor(0xbdc7ce);
        g.fillRect(162, 65 + thumbY, 8, thumbH);
        g.setColor(0x666666);
        g.drawRect(162, 65 + thumbY, 7, thumbH - 1);
        drawSideButton(g, Lang.backLabel, false);
    }

    public final void drawSpinReels(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);
        // Subtracting 3 makes the middle slot show frame currentStage.
        int slotOffset = currentStage - 3;
        int stateIndex = 0;
        // Wrap the first visible symbol into the cursorCol..heroState range
        if(slotOffset < cursorCol)
            slotOffset = heroState - cursorCol + slotOffset;

        int originX = 0;
        int originY = 0;
        for(int slot = 0; slot < 7; slot++)
        {
            if(slot == 3)
            {
                originX = shakeOffsets[animFrame * 2];
                originY = shakeOffsets[animFrame * 2 + 1];
            } else
            {
                originX = 0;
                originY = 0;
            }
            g.setClip(slotPositions[slot * 2] + originX, slotPositions[slot * 2 + 1] + originY, 32, 32);

            g.drawImage(groundImage, slotPositions[slot * 2] + originX, (slotPositions[slot * 2 + 1] + originY) - slotOffset * 32, 0);

            // Frames cycle through cursorCol..heroState-1. With cursorCol 1, heroState 7 and
            // currentStage 2, the slots show 5, 6, 1, 2, 3, 4, 5.
            if(++slotOffset == heroState)
                slotOffset = cursorCol;
        }

        g.setClip(67 + shakeOffsets[animFrame * 2], 123 + shakeOffsets[animFrame * 2 + 1], 100, 15);

        g.drawImage(buttonImages[menuIndex], 117 + shakeOffsets[animFrame * 2], (123 + shakeOffsets[animFrame * 2 + 1]) - currentStage * 15, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, Lang.spinLabel, true);
    }

    public final void drawDifficulty(Graphics g, int index)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, Lang.highScoresTitle, 10, 53, 156, 108);

        g.setFont(Font.getFont(0, 1, 8));
        drawText(g, Lang.highScoreColumns[0], 18, 74, Graphics.LEFT | Graphics.TOP);
        drawText(g, Lang.highScoreColumns[1], 78, 74, Graphics.LEFT | Graphics.TOP);
        drawText(g, Lang.highScoreColumns[2], 159, 74, Graphics.RIGHT | Graphics.TOP);
        
        g.setFont(Font.getFont(0, 0, 8));
        for(int index2 = 0; index2 < 10; index2++)
        {
            // The row equal to index is highlighted, and -1 highlights none. Even labels are
            // names, and odd ones are "LL HH:MM" split into level and time.
            if(index2 / 2 == index)
                g.setColor(0xbd0000);
            else
                g.setColor(0x666666);
            if(index2 % 2 == 0)
                drawText(g, labels[index2], 18, 92 + (index2 / 2) * 16, Graphics.LEFT | Graphics.TOP);
            else
            {
                drawText(g, labels[index2].substring(0, 2), 98, 92 + (index2 / 2) * 16, Graphics.LEFT | Graphics.TOP);
                drawText(g, labels[index2].substring(3, 8), 159, 92 + (index2 / 2) * 16, Graphics.RIGHT | Graphics.TOP);
            }
        }

        drawSideButton(g, Lang.tableLabel, true);
        drawSideButton(g, Lang.backLabel, false);
    }

    public final void drawNameEntry(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, Lang.newRecordTitle, 20, 67, 136, 74);

        g.setColor(0x666666);
        drawText(g, Lang.namePrompt, 30, 95, Graphics.LEFT | Graphics.TOP);
        g.setColor(0x666666);
        g.drawRect(30, 110, 118, 20);

        int nameWidth = g.getFont().stringWidth(statusText);

        g.setColor(0xbd0000);
        drawText(g, statusText, 34, 114, Graphics.LEFT | Graphics.TOP);
        if(blinkOn)
        {
            g.setColor(0x666666);
            // The cursor bar sits 2 pixels after the typed name's measured width.
            g.fillRect(34 + nameWidth + 2, 113, 2, 14);
        }
        g.setColor(0x666666);
        // Input-mode names sit 26 characters apart in inputModes, and the first 3 characters of
        // each are shown.
        drawText(g, Lang.inputModes.substring(charIndex * 26, charIndex * 26 + 3), 148, 133, Graphics.RIGHT | Graphics.TOP);
        // OK appears only once at least one character has been entered.
        if(statusText.length() > 0)
            drawSideButton(g, Lang.okLabel, true);
        drawSideButton(g, Lang.eraseLabel, false);
    }   

    public final void drawResults(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(emblemImage, 88, 95, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(Font.getFont(0, 1, 16));
        g.setColor(0xffffff);
        drawText(g, Lang.newRecordTitle, 88, 4, Graphics.HCENTER | Graphics.TOP);

        g.setFont(Font.getFont(0, 0, 8));
        String s1 = "";
        // Zero-padding gives times like "1. level - 05:07".
        if(hours < 10)
            s1 = "0";
        String s2 = "";
        if(minutes < 10)
            s2 = "0";
        g.setColor(0xcccccc);
        drawText(g, (new StringBuffer()).append(level + 1).append(". ").append(Lang.levelLabel).append(" - ").append(s1).append(String.valueOf(hours)).append(":").append(s2).append(String.valueOf(minutes)).toString(), 88, 24, Graphics.HCENTER | Graphics.TOP);
        // Lines are bottom-aligned: the last one sits at y 178 and each earlier one 14 pixels
        // higher.
        for(int i = 0; i < Lang.resultLines.length; i++)
            drawText(g, Lang.resultLines[i], 88, 178 - (Lang.resultLines.length - 1 - i) * 14, Graphics.HCENTER | Graphics.TOP);

        drawSideButton(g, Lang.continueLabel, false);
    }

    public final void drawHighScores(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(bridgeImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(Font.getFont(0, 1, 16));
        g.setColor(0xffffff);
        drawText(g, Lang.endTitle, 88, 12, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0xcccccc);
        for(int i = 0; i < Lang.endLines.length; i++)
            drawText(g, Lang.endLines[i], 88, 178 - (Lang.endLines.length - 1 - i) * 14, Graphics.HCENTER | Graphics.TOP);

        drawSideButton(g, Lang.continueLabel, false);
    }

    public final void drawCounter(Graphics g, int number, int offset, int select, int i, int j, int k, int h)
    {
        g.drawImage(splashImage, 0 + k, h, 0);
        g.drawImage(characterImages2[number % 7][menuIndex], 1 + k, h, 0);
        // i and j must be 0..99, since offset2 holds the ten digit images and each value is drawn
        // as two digits.
        g.drawImage(offset2[i / 10], 22 + k, h, 0);
        g.drawImage(offset2[i % 10], 32 + k, h, 0);
        g.drawImage(offset2[j / 10], 43 + k, h, 0);
        g.drawImage(offset2[j % 10], 53 + k, h, 0);
    }

    // Pushes message k to the front of the three-entry queue, or removes it and closes the gap
    public final void setMessage(String s, int k, boolean flag)
    {
        if(flag)
        {
            // Pushing drops the third entry, and pushing a k already queued leaves a second copy
            // of it. Entries are indices into bannerText, with -1 for empty.
            bannerOffsetY[2] = bannerOffsetY[1];
            bannerOffsetY[1] = bannerOffsetY[0];
            bannerOffsetY[0] = k;
            bannerText[k] = s;
        } else
        {
            bannerText[k] = "";
            for(int i = 0; i < 3; i++)
                if(bannerOffsetY[i] == k)
                    bannerOffsetY[i] = -1;

            // Slot 0 is filled before slot 1, so removing the front entry of [k, a, b] gives [a,
            // b, -1].
            if(bannerOffsetY[0] == -1)
            {
                bannerOffsetY[0] = bannerOffsetY[1];
                bannerOffsetY[1] = bannerOffsetY[2];
                bannerOffsetY[2] = -1;
            }
            if(bannerOffsetY[1] == -1)
            {
                bannerOffsetY[1] = bannerOffsetY[2];
                bannerOffsetY[2] = -1;
            }
        }
    }

    public final void drawLatestMessage(Graphics g)
    {
        final int padding = 2;
        // Only the front entry is shown; an empty slot (-1) or empty text draws nothing.
        if(bannerOffsetY[0] > -1 && !bannerText[bannerOffsetY[0]].equals(""))
        {
            int nameWidth = g.getFont().stringWidth(bannerText[bannerOffsetY[0]]);
            int totalWidth = nameWidth + padding;
            g.drawImage(buttonPressedImages[playerOrder[bannerOffsetY[0]]], 176 - totalWidth, 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(0x840609);
            drawText(g, bannerText[bannerOffsetY[0]], 172, 13, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public final void drawBalances(Graphics g)
    {
        int balanceY = 14;
        g.setColor(0x3a5d9d);
        // Difficulty 0 names playerOrder[0], and 2 or 3 name playerOrder[difficulty - 1].
        // Difficulty 1 or above 3 shows the turn message alone.
        if(difficulty != 1 && difficulty <= 3)
        {
            if(difficulty == 0)
                drawText(g, new StringBuffer().append(Lang.playerNames[playerOrder[difficulty]]).append(Lang.turnMessages[difficulty]).toString(), 172, 207 + tileSize, Graphics.RIGHT | Graphics.BOTTOM);
            else
                drawText(g, new StringBuffer().append(Lang.playerNames[playerOrder[difficulty - 1]]).append(Lang.turnMessages[difficulty]).toString(), 172, 207 + tileSize, Graphics.RIGHT | Graphics.BOTTOM);
        } else
        {
            drawText(g, Lang.turnMessages[difficulty], 172, 207 + tileSize, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setColor(0x840609);
        for(int i = 0; i < 3; i++)
        {
            // Columns are 38 pixels apart (x 63, 101, 139). Icons are placed by i, but the numbers
            // are placed by playerOrder[i].
            g.drawImage(buttonPressedImages[i], 139 - (2 - i) * 38, balanceY, Graphics.LEFT | Graphics.TOP);
            drawText(g, String.valueOf(health[i]), 174 - (2 - playerOrder[i]) * 38, balanceY + 1, Graphics.RIGHT | Graphics.TOP);
            if(timers[i] > 0)
            {
                // The clip cuts arrowImages2[0], drawn at x 0, down to the 39x14 area under this
                // player's column.
                g.setClip(137 - (2 - playerOrder[i]) * 38, balanceY + 13, 39, 14);
                g.drawImage(arrowImages2[0], 0, balanceY - 1, 0);
                // String.valueOf prints only a minus sign, so non-negative deltas get an explicit
                // "+".
                if(bonusTypes[i] >= 0)
                    drawText(g, (new StringBuffer()).append("+").append(String.valueOf(bonusTypes[i])).toString(), 156 - (2 - playerOrder[i]) * 38, balanceY + 14, Graphics.HCENTER | Graphics.TOP);
                else
                    drawText(g, String.valueOf(bonusTypes[i]), 156 - (2 - playerOrder[i]) * 38, balanceY + 14, Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, 176, 220);
            }
        }

    }

    public final void drawTotal(Graphics g)
    {
        g.setColor(0x840609);

        // With the default tileSize of 13 this is y 209; other sizes move the total up by half
        // their distance from 13.
        drawText(g, String.valueOf(bonus), 42, 209 - Math.abs(tileSize - 13) / 2, Graphics.HCENTER | Graphics.TOP);
    }
}
