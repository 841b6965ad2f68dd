package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas that keeps the game state in public fields and arrays shared by index. The enemy loops
 * here assume exactly three slots in enemyPos, health, timers, bonusTypes and lastDirection.
 */
public final class GameCanvas extends Canvas implements Runnable
{    
    /**
     * Field initializers run in declaration order, so while GameController's constructor runs,
     * this canvas is only partly built. Every field below still holds its default (lives is 0, not
     * 3) and every array is null.
     */
    public GameController controller = new GameController(this);
    
    public boolean paused2 = false;
    
    public boolean flagged = false ;      
    
    public int score = 0;
    
    public int level = 0;
    
    public int lives = 3;
    
    public int coins = 0;
    
    public boolean confirmed = false;
        
    public int facing2, cameraY;
        
    public int bank, mode ,clearedCount;
    
    public int bonusIndex;
           
    public boolean blinking;
    
    public int ammo2;
    
    public int[] bonusTypes;
    
    public int[] timers;
    
   
    public int[] health;
    
    public int[] playerPos;
    
    public int[][] enemyPos;
    
    public int[] lastDirection;
    
    public int[][] enemyType;
    
    public int[] itemTimer;
    
    public int[][] cellTable;
    
    public int[] backupStats;

    public int[][] currentLayerAux;
    
    public int[] actionBuffer;
    
    public int[][][] spriteFrames;
    
    public int[] frameIndex2;
    
    public int[] entries;
    

    /**
     * Returns the lowest of the first three enemy slots whose kind matches and whose cell
     * grid[enemyPos[i][2]][enemyPos[i][1]] equals cell, or -1 if none does. The loop stops at the
     * first hit.
     */
    public final int findEnemyIndex(int kind, int[][] grid, int cell)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; ++index)
        {
            if(enemyPos[index][0] == kind && grid[enemyPos[index][2]][enemyPos[index][1]] == cell)
            {
                found = index;
            }
        }
        return found;
    }

    /**
     * Unlike findEnemyIndex, this does not stop early. Every qualifying slot loses 2 health, gets
     * timer 16 and bonus type -2, and the index returned is the last one hit, or -1.
     */
    public final int stunEnemy(int kind, int direction)
    {
        int result = -1;
        for(int index = 0; index < 3; ++index)
        {
            // Only kind 1 against an enemy of kind 1 qualifies. Direction 1 never does, nor a
            // repeat of that enemy's last direction, nor health of 100 or more.
            if((enemyPos[index][0] == 1 && kind == 1) && (direction == 0 || direction == 2 || direction == 3) && lastDirection[index] != direction && health[index] < 100)
            {
                result = index;
                health[index] -= 2;
                timers[index] = 16;
                bonusTypes[index] = -2;
            }
        }
        return result;
    }

    /**
     * Column 3 is tested after column 0, so a row matching both yields -1. A row matching neither
     * yields 0.
     */
    public final int classifyExit(int value, int row)
    {
        int result = 0;
        if(enemyType[row][0] == value)
        {
            result = 3;
        }
        if(enemyType[row][3] == value)
        {
            result = -1;
        }
        return result;
    }

    /**
     * Only elements 1 and 2 of playerPos and itemTimer are exchanged; element 0 is left as is in
     * both directions. bank holds the saved copy of facing2.
     */
    public final void transferState(boolean restore)
    {
        if(restore)
        {
            playerPos[1] = itemTimer[1];
            playerPos[2] = itemTimer[2];
            facing2 = bank;
        }
        else
        {
            itemTimer[1] = playerPos[1];
            itemTimer[2] = playerPos[2];
            bank = facing2;
        }
    }

    /**
     * One-way copy into backupStats and cameraY; nothing here reads them back.
     */
    public final void saveSnapshot()
    {
        backupStats[1] = playerPos[1];
        backupStats[2] = playerPos[2];
        cameraY = facing2;
    }

    // Fills actionBuffer with the actions offered for the target cell and returns how many were written.
    public final byte computeActions(boolean checkLayer, int kind, int x, int y, int dir, int[][] grid)
    {
        // The longest list written has eight entries (18, 37, 27 to 31, then the trailing 0), so
        // actionBuffer must hold at least eight.
        byte count = 0;
        int tripletIndex = 0;
        int enemyIndex = 0;
        // Every offset is zero, so each lookup below reads the cell at (x, y) itself, whatever dir
        // or facing2 is. Both must still lie in 0 to 3 to index this array.
        int[][] offsets =
        {
            {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }, {
                0, 0
            }
        };
        // Modes other than 0, 1, 2 and 6 write nothing and return 0.
        switch(mode)
        {
        case 0:
            switch(grid[y + offsets[dir][1]][x + offsets[dir][0]])
            {
            case 120:
            case 121:
                if(bonusIndex == -1)
                {
                    actionBuffer[0] = 19;
                    actionBuffer[1] = 20;
                    actionBuffer[2] = 21;
                    actionBuffer[3] = 22;
                    count = 4;
                }
                else
                {
                    actionBuffer[0] = 23;
                    count = 1;
                }
                break;
            case 114:
            case 116:
            case 136:
                actionBuffer[0] = 26;
                count = 1;
                break;          
            case 0:
            {
                if((tripletIndex = findTripletIndex(kind, x + offsets[dir][0], y + offsets[dir][1])) > -1)
                {
                    actionBuffer[0] = 18;
                    actionBuffer[1] = 37;
                    count = 2;
                    for(int action = 27; action < 32; ++action)
                    {
                        actionBuffer[count] = (byte)action;
                        ++count;
                    }
                }
                else
                {
                    if(checkLayer)
                    {
                        // The nested call is also in mode 0, so it ends its list with action 0.
                        // Subtracting 1 drops that entry, leaving only the 0 appended after this
                        // switch. Passing false limits the recursion to one level.
                        count = (byte)(computeActions(false, kind, x, y, dir, currentLayerAux) - 1);
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 5:
            {
                // The two kind groups are disjoint, so at most one of these blocks writes, and
                // count is still 0 when either starts.
                if(kind == 5 || kind == 7 || kind == 8)
                {
                    if(getCellFlag(kind, x + offsets[facing2][0], y + offsets[facing2][1]) == 0)
                    {
                        actionBuffer[0] = 5;
                        count = 1;
                    }
                    else
                    {
                        actionBuffer[0] = 6;
                        count = 1;
                    }
                }
                if(kind == 1 || kind == 6)
                {
                    int layer = findCellLayer(kind, x + offsets[facing2][0], y + offsets[facing2][1]);
                    // layer has one value, so only 10 can yield two entries: 11 when confirmed,
                    // then 33.
                    if(layer == 10)
                    {
                        if(confirmed)
                        {
                            actionBuffer[count] = 11;
                            ++count;
                        }
                        actionBuffer[count] = 33;
                        ++count;
                    }
                    if((layer == 0 || layer == 2 || layer == 3 || layer == 8 || layer == 7) && findTripletIndexByFirst(layer) > -1)
                    {
                        actionBuffer[count] = 17;
                        ++count;
                    }
                    if(layer == 5)
                    {
                        if(getCellFlag(kind, x + offsets[facing2][0], y + offsets[facing2][1]) == 0)
                        {
                            actionBuffer[count] = 5;
                            ++count;
                        }
                        else
                        {
                            actionBuffer[count] = 6;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 103:
            case 109:
                if(kind == 5)
                {
                    actionBuffer[0] = 24;
                    count = 1;
                }
                break;
            case 104:
                if(kind == 1)
                {
                    actionBuffer[0] = 1;
                    count = 1;
                }
                if(kind == 4)
                {
                    if(clearedCount == 2)
                    {
                        actionBuffer[count] = 34;
                        ++count;
                    }
                }
                break;
            case 105:
            case 127:
            {
                if((enemyIndex = findEnemyIndex(kind, grid, 127)) == -1)
                {
                    if(kind == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(kind == 4)
                        {
                            if(clearedCount == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(kind == 5)
                        {
                            actionBuffer[count] = 24;
                            ++count;
                        }
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                    count = 1;
                    // Actions 37 and 27 to 31 are offered only while the first value of the
                    // enemy's current frame lies outside 33 to 35. Otherwise the list holds only
                    // 18.
                    if(spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] < 33 || spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = (byte)action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 107:
                if(findEnemyIndex(kind, grid, 107) == -1)
                {
                    actionBuffer[0] = 1;
                    count = 1;
                }
                else
                {
                    actionBuffer[0] = 37;
                    count = 1;
                    for(int action = 27; action < 32; ++action)
                    {
                        actionBuffer[count] = (byte)action;
                        ++count;
                    }
                }
                break;
            case 108:
                if(findEnemyIndex(kind, grid, 108) == -1)
                {
                    actionBuffer[0] = 1;
                    count = 1;
                }
                else
                {
                    actionBuffer[0] = 37;
                    count = 1;
                    for(int action = 27; action < 32; ++action)
                    {
                        actionBuffer[count] = (byte)action;
                        ++count;
                    }
                }
                break;
            case 122:
                if(findEnemyIndex(kind, grid, 122) == -1)
                {
                    actionBuffer[0] = 14;
                }
                else
                {
                    actionBuffer[0] = 18;
                }
                count = 1;
                break;
            case 111:
            case 118:               
            case 134:
                if(findEnemyIndex(kind, grid, 111) == -1)
                {
                    if(kind == 5)
                    {
                        actionBuffer[0] = 3;
                    }
                    else
                    {
                        actionBuffer[0] = 32; 
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                }
                count = 1;
                break;
            case 112:
            case 117:
            case 135:
                if(findEnemyIndex(kind, grid, 112) == -1)
                {
                    if(kind == 5)
                    {
                        actionBuffer[0] = 3;
                    }
                    else
                    {
                        actionBuffer[0] = 32; 
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                }
                count = 1;
                break;
            case 119:
                if(findEnemyIndex(kind, grid, 119) == -1)
                {
                    actionBuffer[0] = 13;
                }
                else
                {
                    actionBuffer[0] = 18;
                }
                count = 1;
                break;
            case 159:
            case 133:
                if(findEnemyIndex(kind, grid, 133) == -1)
                {
                    actionBuffer[0] = 4;
                }
                else
                {
                    actionBuffer[0] = 18;
                }
                count = 1;
                break;
            case 131:
                // clearedCount 0 and 1 exclude each other, so this yields at most one of 15 (which
                // also needs ammo2 above 0) or 35.
                if(clearedCount == 0)
                {
                    if(ammo2 > 0)
                    {
                        actionBuffer[0] = 15;
                        count = 1;
                    }
                }
                if(clearedCount == 1)
                {
                    actionBuffer[count] = 35;
                    ++count;
                }
                break;
            case 132:
                if(clearedCount == 0)
                {
                    actionBuffer[0] = 16;
                    count = 1;
                }
                break;
            case 124:
            {
                if((enemyIndex = findEnemyIndex(kind, grid, 124)) == -1)
                {
                    if(kind == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(kind == 4)
                        {
                            if(clearedCount == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(kind == 5)
                        {
                            actionBuffer[count] = 24;
                            ++count;
                        }
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                    count = 1;
                    if(spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] < 33 || spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = (byte)action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 125:
            {
                if((enemyIndex = findEnemyIndex(kind, grid, 125)) == -1)
                {
                    if(kind == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(kind == 4)
                        {
                            if(clearedCount == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(kind == 5)
                        {
                            actionBuffer[count] = 24;
                            ++count;
                        }
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                    count = 1;
                    if(spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] < 33 || spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = (byte)action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 126:
            {
                if((enemyIndex = findEnemyIndex(kind, grid, 126)) == -1)
                {
                    if(kind == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(kind == 4)
                        {
                            if(clearedCount == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(kind == 5)
                        {
                            actionBuffer[count] = 24;
                            ++count;
                        }
                    }
                }
                else
                {
                    actionBuffer[0] = 18;
                    count = 1;
                    if(spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] < 33 || spriteFrames[enemyIndex][frameIndex2[enemyIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = (byte)action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 24:
            case 25:
            case 26:
            case 27:
            case 106:
            case 156:  
                // Here the enemy search matches the actual cell value, so each of these six values
                // is looked up by itself.
                enemyIndex = findEnemyIndex(kind, grid, grid[y + offsets[dir][1]][x + offsets[dir][0]]);
                if(enemyIndex == -1)
                {
                    // && binds tighter than ||, so the test for currentLayerAux value 27 guards
                    // only the triplet check at (x + 1, y + 1). A triplet at (x, y + 1) suffices
                    // alone. Either way, cellTable[y][x] must be 0.
                    if((cellTable[y][x] == 0) && (findTripletIndex(kind, x, y + 1) > -1 || findTripletIndex(kind, x + 1, y + 1) > -1 && currentLayerAux[y][x] == 27))
                    {
                        actionBuffer[0] = 37;
                        count = 1;
                    }
                    else
                    {
                        actionBuffer[0] = 7;
                        count = 1;
                    }
                }
                else
                {
                    actionBuffer[0] = 37;
                    count = 1;
                }
                break;
            case 130:
                // clearedCount 2 takes precedence. Action 10 needs coins above 0 and confirmed
                // still false.
                if(clearedCount == 2)
                {
                    actionBuffer[0] = 36;
                    count = 1;
                }
                else if(coins > 0)
                {
                    if(!confirmed)
                    {
                        actionBuffer[0] = 10;
                        count = 1;
                    }
                }
                break;
            }
            // Every mode 0 list ends with action 0, even when no cell case matched, so mode 0
            // always returns at least 1.
            actionBuffer[count] = 0;
            ++count;
            break;

        case 1:
            // Mode 1 appends no trailing 0 and can return 0 when blinking, with no bonus and
            // playerPos[0] not 5. With a bonus, playerPos[0] 1 and no blinking, the list is 9 then
            // 2.
            if(bonusIndex != -1 && playerPos[0] == 1)
            {
                if(!blinking)
                {
                    actionBuffer[0] = 9;
                    count = 1;
                }
                else
                {
                    actionBuffer[0] = 12;
                    count = 1;
                }
            }
            // playerPos[0] 5 gives 25 in place of action 2. This break ends the switch just as the
            // one below does.
            if(playerPos[0] == 5)
            {
                actionBuffer[count] = 25;
                ++count;
                break;
            }   
            else if(!blinking)
            {
                actionBuffer[count] = 0x2;
                ++count;
            }
            break;
        case 2:
            actionBuffer[0] = 0x2;
            count = 1;
            break;
        case 6:
            actionBuffer[0] = 8;
            count = 1;
            break;
        }
        return count;
    }

    
    /**
     * Adds delta / 2, truncated toward zero (7 gives 3, -3 gives -1), to value 2 of the current
     * frame. It also adds it to values 1 and 2 of each later frame below entries[sprite]. Value 1
     * of the current frame is left as is, and an odd delta loses its remainder.
     */
    public final void shiftFrames(int sprite, int delta)
    {
        int frame = frameIndex2[sprite];
        spriteFrames[sprite][frame][2] += delta / 2;
        for(int index = frameIndex2[sprite] + 1; index < entries[sprite]; ++index)
        {
            spriteFrames[sprite][index][1] += delta / 2;
            spriteFrames[sprite][index][2] += delta / 2;
        }
    }
    
}
