package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that queues key codes and keeps game state in the record store "O3_gold_sam" under fixed
 * record IDs: 1 to 10 alternate name and score, 11 sound, 12 menuIndex, 13 game state, 14 to 16
 * one per character slot, 17 comics_rooms flags, 18 difficulty and actor position. Every reader
 * and writer here hard-codes these IDs, so they must change together.
 */
public final class GameCanvas
extends Canvas
implements Runnable {
    public static GameCanvas instance;
    public boolean paused2 = false;
    public boolean busy = false;
    public boolean extraFlag = false;
    /**
     * Stays -1 until saveGame(true) runs.
     */
    public int saved_day = -1;
    public int level;
    public int hours;
    public int minutes;
    public int coins = 0;
    public int cooldown3 = 0;
    public int[] playerOrder = new int[]{2, 0, 1};
    public int menuIndex = 0;
    public String[] pontok = new String[12];
    public static int difficulty4 = 2;
    public int screenState2 = 0;
    public byte row = 0;
    public byte temp = 0;
    public int counter = 0;
    public boolean target = false;
    public byte col = 1;
    public int[][] offsetRanges = new int[][]{{-15, 15}, {0, 0}, {-15, 15}, {-15, 15}, {0, 0}, {0, 0}, {-20, 0}, {-15, 15}, {0, 20}};
    public static short ramsize = 13;
    public int[] playerPos;
    public int[] backupStats;
    public int[] itemTimer;
    public int facing2;
    public int cameraY;
    public int bank;
    public int offsetX;
    public int offsetY;
    public int Tm;
    public int mode;
    public int centerY;
    public int cooldown;
    public int basePrice;
    public int bonus;
    public int ammo2;
    public int[] health;
    public int[] cooldown2;
    public int[][] enemyPos;
    public int[][] lastPiecePos;
    public int[][] backupPositions;
    public int[] distance;
    public int[] currentDir;
    public int[] backupFacing;
    public int[] accumA;
    public int[][] enemyType;
    public int currentStage;
    public int animTick;
    public boolean isSwiping;
    public short actorX;
    public short actorY;
    public short actorHalfW;
    public short actorHalfH;
    public static boolean soundEnabled = true;
    public int[] stateFlags;
    public int[][][] levelLayers;
    public int[] spriteScreen;
    public boolean[] comics_rooms;
    public int[] kb;
    public int bossCount;
    private RecordStore recordStore;
    public int[][] alpha;
    public int[] final_scores;
    public static InputStream resourceStream;

    // Queues the key; non-numeric keys are mapped to internal codes via their game action.
    public final void keyPressed(int n) {
        // kb is a fixed-size queue with bossCount as its fill count. Once it is full, keys are
        // dropped until bossCount is lowered.
        if (this.bossCount < this.kb.length) {
            // Soft keys -6 and -7 and digit keys 0 to 9 keep their raw codes.
            switch (n) {
                case -7: 
                case -6: 
                case 48: 
                case 49: 
                case 50: 
                case 51: 
                case 52: 
                case 53: 
                case 54: 
                case 55: 
                case 56: 
                case 57: {
                    break;
                }
                // Raw key code 8 and the FIRE game action both map to 1300.
                case 8: {
                    n = 1300;
                    break;
                }
                default: {
                    // The Canvas actions UP, LEFT, RIGHT and DOWN map to 1233, 1232, 1231 and
                    // 1234. Other actions keep the raw key code.
                    switch (this.getGameAction(n)) {
                        case 1: {
                            n = 1233;
                            break;
                        }
                        case 2: {
                            n = 1232;
                            break;
                        }
                        case 5: {
                            n = 1231;
                            break;
                        }
                        case 6: {
                            n = 1234;
                            break;
                        }
                        case 8: {
                            n = 1300;
                        }
                    }
                }
            }
            this.kb[this.bossCount++] = n;
            // False marks a fresh press; keyRepeated sets it true for auto-repeat.
            this.isSwiping = false;
        }
    }

    /**
     * Uses the same mapping as keyPressed, so held keys queue the same codes.
     */
    public final void keyRepeated(int n) {
        if (this.bossCount < this.kb.length) {
            switch (n) {
                case -7: 
                case -6: 
                case 48: 
                case 49: 
                case 50: 
                case 51: 
                case 52: 
                case 53: 
                case 54: 
                case 55: 
                case 56: 
                case 57: {
                    break;
                }
                case 8: {
                    n = 1300;
                    break;
                }
                default: {
                    switch (this.getGameAction(n)) {
                        case 1: {
                            n = 1233;
                            break;
                        }
                        case 2: {
                            n = 1232;
                            break;
                        }
                        case 5: {
                            n = 1231;
                            break;
                        }
                        case 6: {
                            n = 1234;
                            break;
                        }
                        case 8: {
                            n = 1300;
                        }
                    }
                }
            }
            this.kb[this.bossCount++] = n;
            this.isSwiping = true;
        }
    }

    public final void keyReleased(int n) {
        // Release only clears the repeat marker and queues nothing.
        this.isSwiping = false;
    }

    public final void writeDefaultRecords() {
        // Resets the score table in place: i = 1 writes records 1 and 2, and i = 5 writes 9 and
        // 10. setRecord needs these IDs to exist already.
        for (int i = 1; i <= 5; ++i) {
            this.writeRecord(i * 2 - 1, "Noname");
            this.writeRecord(i * 2, "99 23:59");
        }
    }

    public final void initStore() {
        this.openStore();
        try {
            // Only a store with no records is seeded. A partly filled store is left as it is.
            if (this.recordStore.getNumRecords() <= 0) {
                // A new store assigns IDs from 1 upward, so these 18 appends must stay in this
                // order to land on the fixed IDs. Record 11 "0" means sound on.
                this.appendRecord("Noname");
                this.appendRecord("99 23:59");
                this.appendRecord("Noname");
                this.appendRecord("99 23:59");
                this.appendRecord("Noname");
                this.appendRecord("99 23:59");
                this.appendRecord("Noname");
                this.appendRecord("99 23:59");
                this.appendRecord("Noname");
                this.appendRecord("99 23:59");
                this.appendRecord("0");
                this.appendRecord(String.valueOf(this.menuIndex));
                // The default begins "0 0 0 ", which loadProgress treats as no saved game.
                this.appendRecord("0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 ");
                this.appendRecord("0 10 ");
                this.appendRecord("1 20 ");
                this.appendRecord("2 30 ");
                // Nineteen zeros, one per comics room, all loading as true.
                this.appendRecord("0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 ");
                this.appendRecord("5 2 2 ");
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
        this.loadScoreLines();
        this.closeStore();
    }

    public final void openStore() {
        try {
            // Creates the store on first use. On failure recordStore keeps its old value, and
            // later calls only log their exceptions.
            this.recordStore = RecordStore.openRecordStore("O3_gold_sam", true);
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void closeStore() {
        try {
            this.recordStore.closeRecordStore();
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    /**
     * Overwrites an existing record. Failures, including an unopened store, are only logged.
     */
    public final void writeRecord(int n, String string) {
        // Uses the platform default encoding, the same one the readers decode with.
        byte[] byArray = string.getBytes();
        try {
            this.recordStore.setRecord(n, byArray, 0, byArray.length);
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void saveSettings() {
        // Stored inverted: "0" means sound enabled, as loadSettings reads it.
        if (soundEnabled) {
            this.writeRecord(11, "0");
        } else {
            this.writeRecord(11, "1");
        }
        this.writeRecord(12, String.valueOf(this.menuIndex));
    }

    public final void appendRecord(String string) {
        byte[] byArray = string.getBytes();
        try {
            this.recordStore.addRecord(byArray, 0, byArray.length);
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void saveGame(boolean bl) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        String string = null;
        // Eighteen fields, each followed by a space, in the exact order loadGame's cases read
        // them. The space after the last field is needed for it to be parsed.
        String string2 = new StringBuffer().append(String.valueOf(this.playerPos[0])).append(" ").append(String.valueOf(this.playerPos[1])).append(" ").append(String.valueOf(this.playerPos[2])).append(" ").append(String.valueOf(this.facing2)).append(" ").append(String.valueOf(this.mode)).append(" ").append(String.valueOf(this.level)).append(" ").append(String.valueOf(this.hours)).append(" ").append(String.valueOf(this.minutes)).append(" ").append(String.valueOf(this.bonus)).append(" ").append(String.valueOf(this.backupStats[0])).append(" ").append(String.valueOf(this.backupStats[1])).append(" ").append(String.valueOf(this.backupStats[2])).append(" ").append(String.valueOf(this.cooldown3)).append(" ").append(String.valueOf(this.itemTimer[1])).append(" ").append(String.valueOf(this.itemTimer[2])).append(" ").append(String.valueOf(this.bank)).append(" ").append(String.valueOf(this.coins)).append(" ").append(String.valueOf(this.ammo2)).append(" ").toString();
        this.writeRecord(13, string2);
        System.out.println("//////// SAVED /////////");
        System.out.println(string2);
        // With bl set, field 17 of each character record is the constant 200 instead of
        // spriteScreen[n], and saved_day takes the current level. Otherwise saved_day keeps its
        // previous value.
        if (bl) {
            for (n = 0; n < 3; ++n) {
                // Records 14 to 16. loadCharacter reads field 17 into final_scores[n] and fields
                // 18 to 20 into alpha[n].
                string = new StringBuffer().append(String.valueOf(this.playerOrder[n])).append(" ").append(String.valueOf(this.health[n])).append(" ").append(String.valueOf(this.enemyPos[n][0])).append(" ").append(String.valueOf(this.enemyPos[n][1])).append(" ").append(String.valueOf(this.enemyPos[n][2])).append(" ").append(String.valueOf(this.distance[n])).append(" ").append(String.valueOf(this.accumA[n])).append(" ").append(String.valueOf(this.lastPiecePos[n][0])).append(" ").append(String.valueOf(this.lastPiecePos[n][1])).append(" ").append(String.valueOf(this.lastPiecePos[n][2])).append(" ").append(String.valueOf(this.backupPositions[n][1])).append(" ").append(String.valueOf(this.backupPositions[n][2])).append(" ").append(String.valueOf(this.backupFacing[n])).append(" ").append(String.valueOf(this.enemyType[n][0])).append(" ").append(String.valueOf(this.enemyType[n][1])).append(" ").append(String.valueOf(this.enemyType[n][2])).append(" ").append(String.valueOf(this.enemyType[n][3])).append(" ").append(String.valueOf(200)).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][0])).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][1])).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][2])).append(" ").toString();
                this.writeRecord(14 + n, string);
                System.out.println(string);
            }
            this.saved_day = this.level;
        } else {
            for (n = 0; n < 3; ++n) {
                string = new StringBuffer().append(String.valueOf(this.playerOrder[n])).append(" ").append(String.valueOf(this.health[n])).append(" ").append(String.valueOf(this.enemyPos[n][0])).append(" ").append(String.valueOf(this.enemyPos[n][1])).append(" ").append(String.valueOf(this.enemyPos[n][2])).append(" ").append(String.valueOf(this.distance[n])).append(" ").append(String.valueOf(this.accumA[n])).append(" ").append(String.valueOf(this.lastPiecePos[n][0])).append(" ").append(String.valueOf(this.lastPiecePos[n][1])).append(" ").append(String.valueOf(this.lastPiecePos[n][2])).append(" ").append(String.valueOf(this.backupPositions[n][1])).append(" ").append(String.valueOf(this.backupPositions[n][2])).append(" ").append(String.valueOf(this.backupFacing[n])).append(" ").append(String.valueOf(this.enemyType[n][0])).append(" ").append(String.valueOf(this.enemyType[n][1])).append(" ").append(String.valueOf(this.enemyType[n][2])).append(" ").append(String.valueOf(this.enemyType[n][3])).append(" ").append(String.valueOf(this.spriteScreen[n])).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][0])).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][1])).append(" ").append(String.valueOf(this.levelLayers[n][this.spriteScreen[n]][2])).append(" ").toString();
                this.writeRecord(14 + n, string);
                System.out.println(string);
            }
        }
        string = "";
        // A true flag is written as "0" and a false one as "1", for all 19 rooms.
        for (n = 0; n < 19; ++n) {
            if (this.comics_rooms[n]) {
                string = new StringBuffer().append(string).append("0 ").toString();
                continue;
            }
            string = new StringBuffer().append(string).append("1 ").toString();
        }
        this.writeRecord(17, string);
        // Three space-terminated fields, difficulty4, actorX and actorY, read back by loadProgress
        // case 18.
        this.writeRecord(18, new StringBuffer().append(String.valueOf(difficulty4)).append(" ").append(String.valueOf(this.actorX)).append(" ").append(String.valueOf(new StringBuffer().append(this.actorY).append(" ").toString())).toString());
        System.out.println(new StringBuffer().append("saved_day = ").append(this.saved_day).toString());
        System.out.println("/////////////////");
    }

    public final void loadGame(String string) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        String string2 = "";
        int n4 = 0;
        // A field is committed only when its trailing space is reached. A last value with no space
        // after it is dropped, and two spaces in a row give an empty token, which makes
        // Integer.valueOf throw and abort the caller's load.
        while (n4 < string.length()) {
            if (!string.substring(n4, n4 + 1).equals(" ")) {
                string2 = new StringBuffer().append(string2).append(string.substring(n4, n4 + 1)).toString();
            } else {
                // Token positions must match the order saveGame writes record 13. Tokens past
                // position 17 are counted but ignored.
                switch (n2) {
                    case 0: {
                        this.playerPos[0] = Integer.valueOf(string2);
                        break;
                    }
                    case 1: {
                        this.playerPos[1] = Integer.valueOf(string2);
                        break;
                    }
                    case 2: {
                        this.playerPos[2] = Integer.valueOf(string2);
                        break;
                    }
                    case 3: {
                        this.facing2 = Integer.valueOf(string2);
                        break;
                    }
                    case 4: {
                        this.mode = Integer.valueOf(string2);
                        break;
                    }
                    case 5: {
                        this.level = Integer.valueOf(string2);
                        break;
                    }
                    case 6: {
                        this.hours = Integer.valueOf(string2);
                        break;
                    }
                    case 7: {
                        this.minutes = Integer.valueOf(string2);
                        break;
                    }
                    case 8: {
                        this.bonus = Integer.valueOf(string2);
                        break;
                    }
                    case 9: {
                        this.backupStats[0] = Integer.valueOf(string2);
                        break;
                    }
                    case 10: {
                        this.backupStats[1] = Integer.valueOf(string2);
                        break;
                    }
                    case 11: {
                        this.backupStats[2] = Integer.valueOf(string2);
                        break;
                    }
                    case 12: {
                        this.cooldown3 = Integer.valueOf(string2);
                        break;
                    }
                    case 13: {
                        this.itemTimer[1] = Integer.valueOf(string2);
                        break;
                    }
                    case 14: {
                        this.itemTimer[2] = Integer.valueOf(string2);
                        break;
                    }
                    case 15: {
                        this.bank = Integer.valueOf(string2);
                        break;
                    }
                    case 16: {
                        this.coins = Integer.valueOf(string2);
                        break;
                    }
                    case 17: {
                        this.ammo2 = Integer.valueOf(string2);
                    }
                }
                ++n2;
                string2 = "";
            }
            ++n4;
        }
        this.cooldown3 = 0;
        // Mode 2 is kept with its flags set. Any other nonzero mode puts the player back at the
        // position and facing saved in itemTimer[1], itemTimer[2] and bank, and the mode then
        // always ends as 0.
        if (this.mode == 2) {
            this.target = true;
            this.counter = 0;
            this.stateFlags[0] = 2;
            this.row = 0;
            this.temp = 1;
        } else {
            if (this.mode != 0) {
                this.playerPos[1] = this.itemTimer[1];
                this.playerPos[2] = this.itemTimer[2];
                this.facing2 = this.bank;
            }
            this.mode = 0;
        }
        // Backup and camera values are rebuilt from the loaded position rather than read, so they
        // match it right after a load.
        this.backupStats[1] = this.playerPos[1];
        this.backupStats[2] = this.playerPos[2];
        this.cameraY = this.facing2;
        System.out.println("//////// LOADED /////////");
        System.out.println(string);
        System.out.println("/////////////////");
        // Four ticks per minute of game clock: 3:30 gives (3*60+30)*4 = 840.
        this.animTick = (this.hours * 60 + this.minutes) * 4;
    }

    /**
     * Parses one character record into slot n, which must be 0, 1 or 2. It uses the same
     * tokenizing rules as loadGame.
     */
    public final void loadCharacter(String string, int n) {
        int n2 = 0;
        int n3 = 0;
        String string2 = "";
        int n4 = 0;
        while (n4 < string.length()) {
            if (!string.substring(n4, n4 + 1).equals(" ")) {
                string2 = new StringBuffer().append(string2).append(string.substring(n4, n4 + 1)).toString();
            } else {
                switch (n3) {
                    case 0: {
                        this.playerOrder[n] = Integer.valueOf(string2);
                        break;
                    }
                    case 1: {
                        this.health[n] = Integer.valueOf(string2);
                        break;
                    }
                    case 2: {
                        this.enemyPos[n][0] = Integer.valueOf(string2);
                        break;
                    }
                    case 3: {
                        this.enemyPos[n][1] = Integer.valueOf(string2);
                        break;
                    }
                    case 4: {
                        this.enemyPos[n][2] = Integer.valueOf(string2);
                        break;
                    }
                    case 5: {
                        this.distance[n] = Integer.valueOf(string2);
                        break;
                    }
                    case 6: {
                        this.accumA[n] = Integer.valueOf(string2);
                        break;
                    }
                    case 7: {
                        this.lastPiecePos[n][0] = Integer.valueOf(string2);
                        break;
                    }
                    case 8: {
                        this.lastPiecePos[n][1] = Integer.valueOf(string2);
                        break;
                    }
                    case 9: {
                        this.lastPiecePos[n][2] = Integer.valueOf(string2);
                        break;
                    }
                    case 10: {
                        this.backupPositions[n][1] = Integer.valueOf(string2);
                        break;
                    }
                    case 11: {
                        this.backupPositions[n][2] = Integer.valueOf(string2);
                        break;
                    }
                    case 12: {
                        this.backupFacing[n] = Integer.valueOf(string2);
                        break;
                    }
                    case 13: 
                    case 14: 
                    case 15: 
                    case 16: {
                        // Positions 13 to 16 map to enemyType[n][0] to enemyType[n][3].
                        this.enemyType[n][n3 - 13] = Integer.valueOf(string2);
                        break;
                    }
                    case 17: {
                        this.final_scores[n] = Integer.valueOf(string2);
                        System.out.print(new StringBuffer().append(n).append(". - ").append(this.final_scores[n]).toString());
                        break;
                    }
                    case 18: 
                    case 19: 
                    case 20: {
                        this.alpha[n][n3 - 18] = Integer.valueOf(string2);
                    }
                }
                ++n3;
                string2 = "";
            }
            ++n4;
        }
        this.cooldown2[n] = 0;
        // This follows the same rule as loadGame's mode. accumA 2 is kept; any other nonzero value
        // restores enemyPos and distance from the backups, and accumA ends as 0.
        if (this.accumA[n] != 2) {
            if (this.accumA[n] != 0) {
                this.enemyPos[n][1] = this.backupPositions[n][1];
                this.enemyPos[n][2] = this.backupPositions[n][2];
                this.distance[n] = this.backupFacing[n];
            }
            this.accumA[n] = 0;
        }
        this.lastPiecePos[n][1] = this.enemyPos[n][1];
        this.lastPiecePos[n][2] = this.enemyPos[n][2];
        this.currentDir[n] = this.distance[n];
    }

    public final void loadProgress() {
        try {
            byte[] byArray = new byte[100];
            int n = 0;
            String string = null;
            int n2 = 0;
            int n3 = 0;
            int n4 = 0;
            // Record 12 has no case here because menuIndex comes from loadSettings. The loop
            // assumes record IDs run without gaps up to getNumRecords.
            n = 12;
            while (n <= this.recordStore.getNumRecords()) {
                // A record longer than the 100-byte buffer makes getRecord throw, and the catch
                // below then skips all later records.
                n2 = this.recordStore.getRecord(n, byArray, 0);
                string = new String(byArray, 0, n2);
                switch (n) {
                    case 13: {
                        // A record 13 starting "0 0 0 " counts as no save, which is how
                        // initStore's default looks. A save whose first three values are all 0 is
                        // skipped the same way.
                        if (string.substring(0, 6).equals("0 0 0 ")) break;
                        n4 = 1;
                        this.col = 0;
                        this.currentStage = 0;
                        this.loadGame(string);
                        break;
                    }
                    case 14: 
                    case 15: 
                    case 16: {
                        // Character records load only if record 13 held a save. Ascending IDs
                        // ensure 13 is read before 14 to 16.
                        if (n4 == 0) break;
                        this.loadCharacter(string, n - 14);
                        System.out.println("I'm reading from RMS...");
                        break;
                    }
                    case 17: {
                        String object = "";
                        n3 = 0;
                        int n5 = 0;
                        while (n5 < string.length()) {
                            if (!string.substring(n5, n5 + 1).equals(" ")) {
                                object = new StringBuffer().append(object).append(string.substring(n5, n5 + 1)).toString();
                            } else {
                                // A 0 token means true and any other number false, mirroring
                                // saveGame. More than 19 tokens overrun comics_rooms and abort the
                                // load.
                                if (Integer.valueOf(object).intValue() == 0) {
                                    this.comics_rooms[n3] = true;
                                } else {
                                    this.comics_rooms[n3] = false;
                                }
                                ++n3;
                                object = "";
                            }
                            ++n5;
                        }
                        System.out.println(new StringBuffer().append("comics_rooms: ").append(object).toString());
                        break;
                    }
                    case 18: {
                        String object = "";
                        n3 = 0;
                        int n6 = 0;
                        while (n6 < string.length()) {
                            if (!string.substring(n6, n6 + 1).equals(" ")) {
                                object = new StringBuffer().append(object).append(string.substring(n6, n6 + 1)).toString();
                            } else {
                                switch (n3) {
                                    case 0: {
                                        difficulty4 = Integer.valueOf(object);
                                        break;
                                    }
                                    case 1: {
                                        this.actorX = (short)Integer.valueOf(object).intValue();
                                        break;
                                    }
                                    case 2: {
                                        this.actorY = (short)Integer.valueOf(object).intValue();
                                    }
                                }
                                ++n3;
                                object = "";
                            }
                            ++n6;
                        }
                        // computeSpriteScreen receives the value returned by selectLevelLayers,
                        // not the raw stored difficulty.
                        difficulty4 = this.selectLevelLayers(difficulty4);
                        this.actorHalfW = this.actorX;
                        this.actorHalfH = this.actorY;
                        this.computeSpriteScreen(difficulty4);
                        System.out.println(new StringBuffer().append("ide is elertem: ").append(object).toString());
                    }
                }
                ++n;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void loadSettings() {
        try {
            byte[] byArray = new byte[100];
            int n = 0;
            String string = null;
            // Record 10 is read but unused. A failure stops reading and leaves the remaining
            // settings unchanged.
            n = 10;
            while (n <= 12) {
                int n2 = this.recordStore.getRecord(n, byArray, 0);
                string = new String(byArray, 0, n2);
                switch (n) {
                    case 11: {
                        if (Integer.valueOf(string).intValue() == 0) {
                            soundEnabled = true;
                            break;
                        }
                        soundEnabled = false;
                        break;
                    }
                    case 12: {
                        this.menuIndex = Integer.valueOf(string);
                        System.out.println(new StringBuffer().append("lang = ").append(this.menuIndex).toString());
                    }
                }
                ++n;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void loadScoreLines() {
        try {
            byte[] byArray = new byte[100];
            int n = 0;
            String string = null;
            int n2 = 1;
            while (n2 <= this.recordStore.getNumRecords()) {
                n = this.recordStore.getRecord(n2, byArray, 0);
                string = new String(byArray, 0, n);
                // Only records 1 to 10 fill pontok, with names at even indexes and scores after
                // them. Slots 10 and 11 are not touched here.
                if (n2 <= 10) {
                    this.pontok[n2 - 1] = string;
                }
                ++n2;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    private void logError(String string) {
        System.err.println(new StringBuffer().append("Msg: ").append(string).toString());
    }

    public static final void openResource(String string) {
        try {
            // The path resolves relative to GameCanvas, so instance must be set first. A missing
            // resource leaves resourceStream null, and nextAssetChunk then returns null.
            resourceStream = ((Object) GameCanvas.instance).getClass().getResourceAsStream(string);
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
        }
    }

    public static final void closeResource() {
        try {
            resourceStream.close();
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
        }
        // Cleared even when close fails, so the next openResource starts fresh.
        resourceStream = null;
        System.gc();
    }

    // Reads a little-endian 16-bit length followed by that many bytes.
    public static final byte[] nextAssetChunk() {
        try {
            int n = resourceStream.read();
            int n2 = resourceStream.read();
            // The first byte is the low half: 0x10 then 0x02 give 0x0210 = 528, with a maximum of
            // 65535. At end of stream both reads return -1, the size becomes -257, and the caught
            // exception makes this return null.
            byte[] byArray = new byte[(n2 << 8) + n];
            int n3 = 0;
            // read may return fewer bytes than requested, so this loops until the chunk is full.
            while (n3 < byArray.length) {
                n3 += resourceStream.read(byArray, n3, byArray.length - n3);
            }
            return byArray;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return null;
        }
    }

}
