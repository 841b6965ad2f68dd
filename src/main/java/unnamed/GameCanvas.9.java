package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused2 = false;
    public boolean busy = false;
    public int level;
    public int[] playerOrder = {2,0, 1};
    public String[] languages = {"ru", "de", "en"};
    public String statusText = "";
    public byte cursorRow = 0;
    /**
     * One entry per level, nine in all; isPlacementValid uses boardSizes as the board side length
     * and findEntry uses layerCounts as the number of spawnTable layers.
     */
    public static final byte[] boardSizes = new byte[]{8, 10, 8, 8, 8, 8, 10, 8, 6};
    public static final int[] layerCounts = {1,5,1,1,2,1,7,1,1};
    public int[] playerPos;
    public int energy;
    public int bonusState;
    public int[] health;
    public int[][] enemyPos;
    public int[] accumA;
    public int[] lastDirection;
    public int[] bonusTypes;
    public int[] timers;
    public boolean[] laneActive;
    public int[] laneHealthPrev;
//  Shared random generator
    public static Random random = new Random();
    public int[][] tileRules;
    public int[][][] spriteFrames;
    public int[] frameIndex2;
    public int[] entryCounts;
        
        
    public int[][] cellGrid;
    public int[] finalScores;
 

    /**
     * Matches only when index equals limit and field 0 equals cellGrid[level][0]; a limit of 200
     * or more never matches here.
     */
    public final boolean loadEntry(int index, int limit, int level, boolean skip){
        if (limit < 200){
            if (!skip){
                if (index == limit && spriteFrames[level][index][0] == cellGrid[level][0]){
                    spriteFrames[level][index][0] = cellGrid[level][0];
                    spriteFrames[level][index][1] = cellGrid[level][1];
                    spriteFrames[level][index][2] = cellGrid[level][2];
                    return true;
                }
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }
 

    // Reads the entry list of one level from its .dat resource
    public final boolean loadLevel(int levelIndex, int limit){
        String prefix = "/TODO_WEEK_";
        boolean canRead = false;
        String suffix = "";
        // The suffix depends on the field level, not on levelIndex: at level % 7 == 5 it is chosen
        // on 15 of 100 rolls, at 6 on 3.
        int roll = Math.abs(random.nextInt()) % 100;
        if (level % 7 == 5 && roll < 15){ suffix = "END_";}
        if (level % 7 == 6 && roll < 3 ){ suffix = "END_";}
        // Reused as the offset of 0 to 59 added below.
        roll = Math.abs(random.nextInt()) % 60;
        System.out.println(prefix + suffix + String.valueOf(levelIndex) + ".dat");
        try{
            InputStream in  = getClass().getResourceAsStream(prefix + suffix + String.valueOf(levelIndex) + ".dat");
            DataInputStream fileStream1 = new DataInputStream(in);
 
            in.available();
 
            in.available();
            // The count is a signed byte, so a stored value above 127 reads as negative and no
            // entries are read.
            entryCounts[levelIndex] = fileStream1.readByte();
            System.out.println("------------");
            System.out.println(entryCounts[levelIndex]+" ");
            for (int stringIndex = 0; stringIndex < entryCounts[levelIndex]; stringIndex++){
                if (stringIndex < entryCounts[levelIndex]){
                    for (int charIndex = 0; charIndex < 3; charIndex++){
                        spriteFrames[levelIndex][stringIndex][charIndex] = fileStream1.readInt();
                        if(charIndex == 0){
                        switch (spriteFrames[levelIndex][stringIndex][charIndex]){
                            case 16 : case 30 : case 33 : case 37 : {
                                spriteFrames[levelIndex][stringIndex][charIndex] += levelIndex;
                                break;
                            }
                            case 21 : case 22 : {
                                if (levelIndex == 1){
                                    spriteFrames[levelIndex][stringIndex][charIndex] += 4;
                                }
                                if (levelIndex == 2){
                                    spriteFrames[levelIndex][stringIndex][charIndex] += 2;
                                }
                                break;
                            }
                        }    
                        }
                        
                        
                        // every value except the first entry's type and second field gets the random offset
                        if (charIndex > 0 && ! (charIndex < 2 && stringIndex < 1)){
                            // With roll 10, entry 0 read as (a, b, c) becomes (a, b, c+10); every
                            // later entry gets +10 on fields 1 and 2.
                            spriteFrames[levelIndex][stringIndex][charIndex] += roll;
                        
                        }
                        
                        System.out.print (spriteFrames[levelIndex][stringIndex][charIndex]+" ");
                        
                    }
                    // canRead is passed back as skip, so once one entry matches, every later call
                    // returns true.
                    canRead = loadEntry(stringIndex, limit, levelIndex, canRead);
                }
                System.out.println();
            }

            System.gc();
            in.close();
            System.gc();
 
        }catch(Exception e){
            // A missing resource leaves in null and the first available() call throws; a short
            // file also ends up here, leaving the entries read so far in place.
            System.out.println("nem olvashato a TODO");
        }
        // A limit of 200 or more skips matching and always reports success; frameIndex2 is only
        // updated on a match.
        if (limit < 200){
            if (canRead){
                frameIndex2[levelIndex ] = finalScores[levelIndex ];
            }
            return canRead;
        }else{
            return true;
        }
    }

 
    public final int[] findEntry(int i, int target){
        
        int index;
        int[] result = {0,0,0};
        index = -1;
        int firstIndex = -1;
        int lastIndex = -1;
         
        if (layerCounts[i] > 1){
                // The scan stops at the first match, so firstIndex and lastIndex only cover the
                // layers before it.
                for(int j = 0; index == -1 && j < layerCounts[i]; j++){
                    if (spawnTable[i][j][0] == target){
                        index = j;
                    }
                    if (spawnTable[i][j][0] == 1){
                        firstIndex = j;
                    }
                    if (spawnTable[i][j][0] == 6){
                        lastIndex = j;
                    }
                }
                // No layer matched target: fall back to the only one of type 1 or type 6 seen; if
                // both or neither were seen, the target level's own layers decide.
                if (index == -1){

                    if (firstIndex != -1 && lastIndex == -1){
                        index = firstIndex;
                    }

                    if (firstIndex == -1 && lastIndex != -1){
                        index = lastIndex;
                    }
                    if (index == -1){

                        for(int j = 0; index == -1 && j < layerCounts[target]; j++){
                            if (spawnTable[target][j][0] == 1 && firstIndex != -1){
                                index = firstIndex;
                            }
                            if (spawnTable[target][j][0] == 6 && lastIndex != -1){
                                index = lastIndex;
                            }
                        }
                    }
                }
        }else{
            index = 0;
        }
        if (index > -1){
            // Returns the row of spawnTable itself, not a copy; {0,0,0} when nothing fits.
            result = spawnTable[i][index];
        }
        return result;
    }
 

    public final boolean isPlayerAt(int x, int y){
        if (playerPos[0] == x && x == y){
            return true;
        }else{
            return false;
        }
    }
 

    public final void applyHit(int action){
        
        int left;
        int dodgeChance = 0;
        left = findTripletIndexByFirst (action);
        if (left > -1){
            // A roll of 1 to 100 below 130 minus health succeeds; with health 50 that is rolls 1
            // to 79, and at health 130 or more it never succeeds.
            if (accumA[left] == 2 || (spriteFrames[left][frameIndex2[left]][0] >= 21 && spriteFrames[left][frameIndex2[left]][0] <= 26)){
                dodgeChance = 1 + Math.abs(random.nextInt()) % 100;
                if (dodgeChance < 130 - health[left]){
                    bonusTypes[left] = -5;
                    timers[left] = 16;
                    health[left] = health[left] + bonusTypes[left];
                    laneHealthPrev[left] = health[left];
                    laneActive[left] = true;
                    System.out.println("be fogja zarni az ajtot: " + action);
                    return;
                }
            }else{
                if (enemyPos[left][0] == lastDirection[left] && spriteFrames[left][frameIndex2[left]][0] >= 33 && spriteFrames[left][frameIndex2[left]][0] <= 35  ){
                    dodgeChance = 1 + Math.abs(random.nextInt()) % 100;
                    int bonus = 0;
                    if (energy == action && bonusState != 0){
                        bonus = 20;
                    }
                    // With health 90 the threshold is 20, or 40 with the bonus, so rolls 41 to 100
                    // succeed; at health 80 or less without the bonus every roll succeeds. This
                    // branch leaves laneActive and laneHealthPrev unchanged.
                    if (dodgeChance > (health[left] - 80) * 2 + bonus){
                        bonusTypes[left] = -1;
                        timers[left] = 16;
                        health[left] = health[left] + bonusTypes[left];
                    }
                }else if (action == 7 || action == 8){
                    bonusTypes[left] = -2;
                    health[left] = health[left] + bonusTypes[left];
                    timers[left] = 16;
                    laneHealthPrev[left] = health[left];
                    laneActive[left] = true;
                }
            }
        }
    }

 
    public final boolean isPlacementValid(int pieceIndex, int slot, int[][] grid, int kind){
        boolean canPlace = true;

        for (int i = 0; i < 3; i++){
            // && binds tighter than ||, so the enemyPos test applies to every i, including
            // pieceIndex; only the match against tileRules rows 42 to 44 skips the piece's own
            // row.
            if (i != pieceIndex
            && (tileRules[slot][0] == tileRules[42 +i][0])
            && (tileRules[slot][1] == tileRules[42 +i][1])
            && (tileRules[slot][2] == tileRules[42 +i][2])
            ||
                (tileRules[slot][0] == enemyPos[i][0])
            && (tileRules[slot][1] == enemyPos[i][1])
            && (tileRules[slot][2] == enemyPos[i][2])
            ){
                canPlace=false;
            }
        }
        // Pieces of kind 4 need a row index above 2.
        if (kind == 4 && tileRules[slot][2] <=2){
            canPlace = false;
        }
        // no placement next to cells of type 3, 4 or 5
        if (
           (tileRules[slot][2] > 0 && (
                                 (grid[tileRules[slot][2] - 1][tileRules[slot][1]] == 5)
                                 || (grid[tileRules[slot][2] - 1][tileRules[slot][1]] == 3)
                                 || (grid[tileRules[slot][2] - 1][tileRules[slot][1]] == 4)
                       )   )
        || (tileRules[slot][2]  < boardSizes[kind] - 1 && (
                                  (grid[tileRules[slot][2] + 1][tileRules[slot][1]] == 5)
                                 || (grid[tileRules[slot][2] + 1][tileRules[slot][1]] == 3)
                                 || (grid[tileRules[slot][2] + 1][tileRules[slot][1]] == 4)
                        )   ) 
        || (tileRules[slot][1] > 0 && (
                                  (grid[tileRules[slot][2]][tileRules[slot][1] - 1 ] == 5)
                                 || (grid[tileRules[slot][2]][tileRules[slot][1] - 1 ] == 3)
                                 || (grid[tileRules[slot][2]][tileRules[slot][1] - 1 ] == 4)
                        )   )
                ||(tileRules[slot][1] < boardSizes[kind] - 1 && (
                                  (grid[tileRules[slot][2]][tileRules[slot][1] + 1 ] == 5)
                                 || (grid[tileRules[slot][2]][tileRules[slot][1] + 1 ] == 3)
                                 || (grid[tileRules[slot][2]][tileRules[slot][1] + 1 ] == 4)
                        )   )
           
                ){

            canPlace = false;
        }


        return canPlace;
    }

 
    public final int placeRandomPiece(int pieceIndex, int slot){
        int chosenLevel = 0;
        
        int[][] selectedTransition=null;

        int selector = 0;
        selector= Math.abs(random.nextInt()) % 100;
        // Level 1 on half the rolls, level 4 and level 6 on a quarter each.
        if (selector < 50){
            chosenLevel = 1;
            selectedTransition = transitionB;
        }else if (selector < 75){
            chosenLevel = 4;
            selectedTransition = transitionE;
        }else{
            chosenLevel = 6;
            selectedTransition = transitionG;
        }
        // Retries until an empty cell (value 0) passes isPlacementValid; this never ends if the
        // chosen grid has no such cell.
        while(true){
            // Coordinates run from 1 to boardSizes[chosenLevel - 1]; for level 4 that is 1 to 8,
            // so the grid needs index 8.
            tileRules[slot][1] = Math.abs(random.nextInt()) % boardSizes[chosenLevel - 1] + 1;
            tileRules[slot][2] = Math.abs(random.nextInt()) % boardSizes[chosenLevel - 1] + 1;
            if (selectedTransition[tileRules[slot][2]][tileRules[slot][1]] == 0 && isPlacementValid(pieceIndex, slot, selectedTransition, chosenLevel)){
                break;
            }
        }

        // Field 3 gets 0 to 3; field 0 is left unchanged here.
        tileRules[slot][3] = Math.abs(random.nextInt()) % 4;
        System.out.println ("position of a girl byt standing: "+chosenLevel+", "+tileRules[slot][1]+", "+tileRules[slot][2]);
        return chosenLevel;
    }

 

}
