package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import output.OskarMidlet;

/**
 * A full-screen canvas holding the game state as public fields. It implements Runnable so that
 * startThread can run it on its own thread.
 */
public final class GameCanvas extends Canvas implements Runnable
{

    public static OskarMidlet midlet;
    public static GameCanvas instance;
    public boolean paused2 = false;
    public int menuIndex = 0;
    public byte[] frameOffsetsA;
    public byte[] frameOffsetsB;
    public int[] arrowOffsetX;
    public int[] arrowOffsetY;
    public int[] moveXTable;
    public int[] moveYTable;
    public int[] jumpXTable;
    public int[] enemyX;
    public int[] bannerOffsetX;
    public int[] bannerOffsetY;
    public int[] enemyState;
    public int[] enemyHp;
    public int[] playerPos;
    public int[] backupStats;
    public int[] bulletDir;
    public int[] itemKind;
    public int[] itemTimer;
    public int facing2;
    public int cameraY;
    public int bank;
    public int offsetX;
    public int offsetY;
    public int cursorStep;
    public int mode;
    public int centerY;
    public int cooldown;
    public int basePrice;
    public int bonus;
    public int lives;
    public int bonusIndex;
    public boolean keyHeld;
    public boolean actionPending;
    public boolean stageCleared;
    public int effectIndex;
    public int effectType;
    public int ammo2;
    public int combo;
    public int comboTimer;
    public int bonus2;
    public int lastPlayer;
    public int energy;
    public int activeLane;
    public int selectedLane;
    public int alarmLevel;
    public int difficulty;
    public int rank;
    public boolean blinkOn;
    public int loadProgress;
    public int[][] collisionMap;
    public byte[][] animationFrames;
    public int[] baseXOffsets;
    public int[] baseYOffsets;
    public int[] altXOffsets;
    public int[] altYOffsets;
    public int[] capXOffsets;
    public int[] capYOffsets;
    public int[] stepCounts;
    public int[] colorShiftTable;
    public int[] colorIndexTable;
    public int[] cooldown2;
    public int[][] frameTable;
    public int[] frameIndex;
    public int[][] enemyPos;
    public int[][] lastPiecePos;
    public int[][] backupPositions;
    public int[] distance;
    public int[] currentDir;
    public int[] backupFacing;
    public int[] attackTimers;
    public int[] flagsB;
    public int[] facing;
    public int[] accumA;
    public int[] accumB;
    public int[] accumC;
    public boolean[] activeFlags;
    public int[] lastDirection;
    public int[][] bonusCounts;
    public int[] bonusTypes;
    public int[] timers;
    public int[] ammo;
    public int[] lastBlocked;
    public boolean[] laneActive;
    public int[] laneHealthPrev;
    public int[][] enemyCooldown;
    public int[][] enemyType;
    public int[][] dirOffsets;
    public int[][] cellTable;
    public int[][] currentLayerAux;
    public int stageIndex;
    public int level;
    public int scrollX;
    public int scrollY;
    public byte blinkFrame;
    public int rowHeight;
    public Image backgroundImage;
    /**
     * The image arrays are static and sized once when the class loads. Every canvas shares them,
     * and the constructor never clears or reloads them.
     */
    public static Image[] buttonImages = new Image[3];
    public static Image[] tileImages = new Image[20];
    public static Image arrowImage = null;
    public static Image bgImage2 = null;
    public static Image[] bubbleImages = new Image[20];
    public static Image[] tileImages2 = new Image[40];
    public static Image cursorImage = null;
    public static Image[] bulletImages = new Image[3];
    public static Image[] buttonPressedImages = new Image[3];
    public static Image[][] cursorImages = new Image[3][2];
    public static Image[][] arrowImages = new Image[2][3];
    public static Image[] digitImages = new Image[2];
    public static Image[] iconImages = new Image[2];
    public static Image[] lifeImages = new Image[3];
    public static Image arrowImage2 = null;
    public static Image[] numberImages = new Image[10];
    public static Image panelImage = null;
    public static Image[][] characterImages = new Image[10][2];
    public static Image bridgeImage;
    public static Image emblemImage;
    public static Image bottomBanner;
    public static Image topBanner;
    public static Image frameImage;
    public static Image logoImage;
    public static Image[] markerImages = new Image[2];
    public static Image titleImage;
    public static Image menuImage;
    public static Image[] badgeImages = new Image[2];
    public static Image[] effectImages = new Image[10];
    public static Image[][] enemyImages = new Image[7][3];
    public static Image splashImage = null;
    public int tickCount;
    public boolean needsRedraw;
    public int scrollOffset;
    public int delayCounter;
    public static Thread gameThread;
    public boolean running;
    public byte charIndex;
    public int screenState;
    public int pressedKey;
    public boolean paused;
    public boolean soundOn;
    public short posX;
    public short posY;
    public short velocityX;
    public short velocityY;
    public short targetX;
    public short targetY;
    public short heading;
    public String message;
    public boolean firstRun;
    public int selectedItem;
    public int itemCount;
    public int lastKey;
    public int[] keyQueue;
    public int frameSkip;
    public int[][] levelLayouts;
    public int[][][] laneObjects;
    public int[] laneCounts;
    public int[] laneScores;
    public boolean[] laneDone;
    public int[] laneTargets;
    public int targetCount;
    public boolean targetsReady;
    public int menuOffset;
    public int menuTop;
    public String[] playerNames;
    public int[] slotScores;
    public boolean[] unlocked;
    public byte selectedSlot;
    public byte slotCount;
    public int[] scoreHolder;
    public int saveCounter;
    private RecordStore recordStore;
    public int[][] laneStats;
    public int[] laneTimers;

    /**
     * Sets every field to its starting value and publishes this canvas through the static
     * instance. No image is assigned and no thread is started here; startThread has to be called
     * separately.
     */
    public GameCanvas(OskarMidlet app) {
        int[] rectWidths = {25, 27, 33};
        int[] rectHeights = {18, 32, 32};
        int[] damageTable = {11, 9, 4};
        int[] colorOffsetsR = {-20, -32, -30};
        int[] colorOffsetsG = {-12, -11, -13};
        int[] colorOffsetsB = {-20, -33, -31};
        frameOffsetsA = new byte[]{20, 23, -2, 1};
        frameOffsetsB = new byte[]{-47, -37, -37, -47};
        int[] tileIdTranslation = {3, -1, 2, 8};
        int[] verticalMoves = {-16, -20, -22, -17};
        arrowOffsetX = new int[]{-10, -2, 1, 1};
        arrowOffsetY = new int[]{-28, -25, -27, -27};
        moveXTable = new int[]{2, 9};
        moveYTable = new int[]{-27, -28};
        jumpXTable = new int[]{7, -12};
        enemyX = new int[]{-19, -19};
        bannerOffsetX = new int[]{24, -12};
        bannerOffsetY = new int[]{-19, -19};
        enemyState = new int[]{4, 6, 8};
        enemyHp = new int[]{-23, -22, -21};
        playerPos = new int[]{0, 1, 6};
        backupStats = new int[]{0, 1, 6};
        bulletDir = new int[]{0, 1, 6};
        itemKind = new int[]{0, 1, 6};
        itemTimer = new int[]{0, 1, 6};
        facing2 = 3;
        cameraY = 0;
        bank = 3;
        offsetX = 0;
        offsetY = 0;
        cursorStep = 1;
        mode = 0;
        centerY = 0;
        cooldown = 0;
        basePrice = -1;
        bonus = 100;
        lives = 2;
        bonusIndex = -1;
        keyHeld = false;
        actionPending = false;
        stageCleared = false;
        effectIndex = -1;
        effectType = -1;
        ammo2 = -1;
        combo = 0;
        comboTimer = 0;
        bonus2 = 19;
        lastPlayer = -1;
        energy = 0;
        activeLane = -1;
        selectedLane = -1;
        alarmLevel = 0;
        difficulty = 0;
        rank = 0;
        blinkOn = true;
        loadProgress = 0;
        collisionMap = new int[1][100];
        // Twenty byte pairs, indexed 0 to 19. Because they are bytes, each value must stay within
        // -128 to 127.
        animationFrames = new byte[][]{{1, 1}, {-4, -15}, {1, 1}, {8, -8}, {8, -8}, {0, 0}, {4, -16}, {2, -26}, {4, -26},
                {-9, -22}, {6, -33}, {18, -23}, {6, -20}, {10, -20}, {10, -40}, {0, -15}, {1, -15}, {4, 3}, {0, -15},
                {0, 0}};
        baseXOffsets = new int[]{-10, -2, 1, 1};
        baseYOffsets = new int[]{-28, -25, -27, -27};
        altXOffsets = new int[]{2, 9};
        altYOffsets = new int[]{-27, -28};
        int[] sideXOffsets = {10, -12};
        int[] sideYOffsets = {-19, -19};
        capXOffsets = new int[]{24, -12};
        capYOffsets = new int[]{-19, -19};
        stepCounts = new int[]{4, 6, 8};
        colorShiftTable = new int[]{-23, -22, -21};
        colorIndexTable = new int[]{0, 0, 0};
        cooldown2 = new int[]{0, 0, 0};
        frameTable = new int[3][100];
        frameIndex = new int[]{0, 0, 0};
        enemyPos = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        lastPiecePos = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        backupPositions = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        distance = new int[]{1, 3, 1};
        currentDir = new int[]{1, 3, 1};
        backupFacing = new int[]{1, 3, 1};
        attackTimers = new int[]{0, 0, 0};
        flagsB = new int[]{0, 0, 0};
        facing = new int[]{1, 1, 1};
        accumA = new int[]{0, 0, 0};
        accumB = new int[]{0, 0, 0};
        accumC = new int[]{0, 0, 0};
        activeFlags = new boolean[]{false, false, false};
        lastDirection = new int[]{0, 2, 3};
        bonusCounts = new int[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        bonusTypes = new int[]{0, 0, 0};
        timers = new int[]{0, 0, 0};
        ammo = new int[]{0, 0, 0};
        lastBlocked = new int[]{-1, -1, -1};
        laneActive = new boolean[]{false, false, false};
        laneHealthPrev = new int[]{-1, -1, -1};
        enemyCooldown = new int[][]{{-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}};
        enemyType = new int[][]{{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}};
        // Unit steps in the order up, right, down, left, with y growing downward as on a Canvas.
        // Adding 1 to an index modulo 4 turns clockwise; for example, index 3 plus 1 gives 0,
        // which turns left into up.
        dirOffsets = new int[][]{{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        cellTable = new int[10][10];
        currentLayerAux = new int[10][10];
        stageIndex = 0;
        level = 1;
        scrollX = 0;
        scrollY = 0;
        blinkFrame = 0;
        rowHeight = 22;
        tickCount = 0;
        needsRedraw = true;
        scrollOffset = 0;
        delayCounter = 0;
        running = true;
        charIndex = 0;
        screenState = 0;
        pressedKey = 0;
        paused = false;
        soundOn = true;
        posX = 0;
        posY = 0;
        velocityX = 0;
        velocityY = 0;
        targetX = 0;
        targetY = 0;
        heading = 0;
        message = null;
        firstRun = true;
        selectedItem = 0;
        itemCount = 0;
        lastKey = -1;
        keyQueue = new int[10];
        frameSkip = 0;
        // Rows differ in length. Rows such as {7} or {13} hold a single value, which equals their
        // own index (7, 8, 9, 10, 11, 13, 14, 15, 19, 20). Reading index 1 to 3 of such a row
        // throws ArrayIndexOutOfBoundsException. There are 45 rows, indexed 0 to 44.
        levelLayouts = new int[][]{{0, 0, 0, 0}, {7, 6, 3, 0}, {8, 2, 3, 3}, {7, 1, 2, 0}, {7, 3, 2, 0}, {1, 1, 2, 0},
                {1, 2, 2, 0}, {7}, {8}, {9}, {10}, {11}, {4, 6, 2, 0}, {13}, {14}, {15}, {1, 4, 5, 0}, {1, 5, 5, 0},
                {1, 6, 5, 0}, {19}, {20}, {0, 2, 3, 2}, {0, 1, 2, 0}, {3, 2, 3, 2}, {3, 5, 2, 0}, {2, 5, 2, 1},
                {2, 2, 1, 0}, {1, 2, 2, 0}, {4, 3, 2, 0}, {4, 4, 2, 0}, {4, 4, 4, 2}, {4, 4, 4, 1}, {4, 6, 4, 2},
                {0, 4, 2, 1}, {2, 3, 3, 1}, {3, 4, 2, 3}, {1, 1, 6, 3}, {1, 5, 2, 0}, {1, 5, 2, 1}, {1, 7, 2, 0},
                {6, 6, 7, 2}, {1, 1, 5, 3}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        laneObjects = new int[3][40][3];
        laneCounts = new int[3];
        laneScores = new int[3];
        laneDone = new boolean[]{false, false, false};
        laneTargets = new int[]{-1, -1, -1};
        targetCount = 0;
        targetsReady = false;
        menuOffset = 0;
        menuTop = 0;
        playerNames = new String[]{"", "", ""};
        slotScores = new int[]{-1, -1, -1};
        // Twenty-two flags, indexed 0 to 21, all false at start.
        unlocked = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false};
        selectedSlot = -1;
        slotCount = 0;
        scoreHolder = new int[1];
        saveCounter = 0;
        recordStore = null;
        laneStats = new int[3][3];
        laneTimers = new int[]{200, 200, 200};
        // midlet and instance are static, so constructing another canvas replaces both for every
        // caller.
        midlet = app;
        setFullScreenMode(true);
        instance = this;
    }

    public final void startThread() {
        // Each call creates and starts a new thread running this canvas's run method. gameThread
        // keeps a reference only to the latest one.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void refresh() {
        repaint();
        // serviceRepaints blocks until any pending paint has finished, so the frame has been drawn
        // when refresh returns, unlike a bare repaint.
        serviceRepaints();
    }

    // Text that is not anchored at the bottom (33, 36, 40) is drawn one pixel higher.
    public final void drawText(Graphics g, String s, int x, int y, int anchor) {
        // Case order does not matter here. The default branch draws and returns, while the three
        // bottom anchors leave the switch and reach the unshifted draw below.
        switch (anchor) {
            default:
                // An anchor that Graphics.drawString rejects throws IllegalArgumentException on
                // either path. The one-pixel shift does not validate it.
                g.drawString(s, x, y - 1, anchor);
                return;

            case 33:
            case 36:
            case 40:
                break;
        }

        g.drawString(s, x, y, anchor);
        return;
    }

    // Returns whether every image of the chosen set (menu set when bg is true, game set otherwise) is loaded.
    public final boolean checkImages(boolean bg) {
        // The flag is only ever cleared, so one null anywhere makes the result false. There is no
        // early return, so every listed slot is read on each call.
        boolean success = true;
        if (bg) {
            // backgroundImage is a per-instance field while every other image here is static, so
            // this test depends on which canvas is asked.
            if (backgroundImage == null) {
                success = false;
            }
            if (bottomBanner == null) {
                success = false;
            }
            if (logoImage == null) {
                success = false;
            }
            if (buttonImages[0] == null) {
                success = false;
            }
            if (buttonImages[1] == null) {
                success = false;
            }
            if (buttonImages[2] == null) {
                success = false;
            }
            if (bridgeImage == null) {
                success = false;
            }
            if (emblemImage == null) {
                success = false;
            }
            if (titleImage == null) {
                success = false;
            }
            if (menuImage == null) {
                success = false;
            }
            if (topBanner == null) {
                success = false;
            }
        } else {
            // Only rows 0 to 8 of characterImages are tested. Row 9 may stay null and the method
            // can still return true.
            for (int i = 0; i < 9; i++) {
                // Each slot is read inside its own try, so an exception on either read is
                // swallowed and leaves success as it was instead of ending the check.
                try {
                    if (characterImages[i][0] == null) {
                        success = false;
                    }
                } catch (Exception e) {}
                try {
                    if (characterImages[i][1] == null) {
                        success = false;
                    }
                } catch (Exception e) {}
            }
            for (int i = 0; i < 3; i++) {
                if (bulletImages[i] == null) {
                    success = false;
                }
                if (buttonPressedImages[i] == null) {
                    success = false;
                }
                // Only the first image of each cursorImages pair is tested. Column 1 is not.
                if (cursorImages[i][0] == null) {
                    success = false;
                }
                // Only row 1 of arrowImages is tested. Row 0 is not.
                if (arrowImages[1][i] == null) {
                    success = false;
                }
            }
            if (frameImage == null) {
                success = false;
            }
            if (digitImages[0] == null) {
                success = false;
            }
            if (iconImages[0] == null) {
                success = false;
            }
            if (iconImages[1] == null) {
                success = false;
            }
            // Only slots 0 to 30 of the 40 in tileImages2 are required. Slots 31 to 39 are not
            // tested.
            for (int i = 0; i < 31; i++) {
                if (tileImages2[i] == null) {
                    success = false;
                }
            }
            if (bubbleImages[0] == null) {
                success = false;
            }
            if (bubbleImages[1] == null) {
                success = false;
            }
            if (bubbleImages[2] == null) {
                success = false;
            }
            if (arrowImage == null) {
                success = false;
            }
            if (bgImage2 == null) {
                success = false;
            }
            if (cursorImage == null) {
                success = false;
            }
            if (arrowImage2 == null) {
                success = false;
            }
            // Only numberImages 0 to 8 are tested. Slot 9 is not part of the result.
            for (int i = 0; i < 9; i++) {
                if (numberImages[i] == null) {
                    success = false;
                }
            }
            if (lifeImages[0] == null) {
                success = false;
            }
            if (lifeImages[1] == null) {
                success = false;
            }
            if (lifeImages[2] == null) {
                success = false;
            }
            // Only the first 18 of the 20 tileImages slots are required.
            for (int i = 0; i < 18; i++) {
                if (tileImages[i] == null) {
                    success = false;
                }
            }
            if (panelImage == null) {
                success = false;
            }
            if (markerImages[0] == null) {
                success = false;
            }
            if (markerImages[1] == null) {
                success = false;
            }
            // One loop covers three arrays of different lengths. Badges are tested for i below 2,
            // enemies for i below 7, and all ten effect slots on every pass, so no index passes an
            // array's length.
            for (int i = 0; i < 10; i++) {
                if (i < 2 && badgeImages[i] == null) {
                    success = false;
                }
                // The column read is menuIndex, so only one of the three enemy image variants is
                // tested. A menuIndex outside 0 to 2 throws ArrayIndexOutOfBoundsException here,
                // and nothing in this method catches it.
                if (i < 7 && enemyImages[i][menuIndex] == null) {
                    success = false;
                }
                if (effectImages[i] == null) {
                    success = false;
                }
            }
            if (splashImage == null) {
                success = false;
            }
        }
        return success;
    }

}
