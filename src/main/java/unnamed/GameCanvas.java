package unnamed;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import output.OskarMidlet;

public final class GameCanvas extends Canvas implements Runnable
{
    public static OskarMidlet midlet;
    public static boolean paused = false;
    public boolean saveLoaded = false;
    /**
     * Field initializers run in declaration order before the constructor body, so every field
     * declared below this one still holds its default (0, false or null) while Board's constructor
     * runs.
     */
    public Board board = new Board(this);
    /**
     * As with board, fields declared below are still at their defaults when MenuRenderer's
     * constructor receives this.
     */
    public MenuRenderer menuRenderer = new MenuRenderer(this);
    public static GameCanvas instance;
    public boolean paused2 = false;
    public boolean busy = false;
    public boolean flagged = false;
    public int mode2 = 0;
    public int difficulty2 = 0;
    public int difficulty3 = 3;
    public int savedDay = -1;
    public int level;
    public int frame;
    public int level2;
    public int hours;
    public int minutes;
    public boolean gameOver = false;
    public int coins = 0;
    public boolean confirmed = false;
    /**
     * These are MIDP Canvas key codes for keys 5, 6, 8, 3 and 7 (KEY_NUM5 and so on). cheatIndex
     * counts how far into this sequence input has matched.
     */
    public static final int[] keyCodes = {53, 54, 56, 51, 55};
    public int cheatIndex = 0;
    public int cooldown3 = 0;
    /**
     * A permutation of 0 to 2, so each of three slots appears once.
     */
    public int[] playerOrder = {2, 0, 1};
    /**
     * itemX and itemY are parallel arrays of 100 slots; one index addresses both coordinates of an
     * item.
     */
    public int[] itemX = new int[100];
    public int[] itemY = new int[100];
    /**
     * Parallel to languages: both arrays share one index, so reordering one without the other
     * changes which code is used.
     */
    public String[] languageCodes = {"RU", "DE", "EN"};
    public String[] languages = {"ru", "de", "en"};
    public int menuIndex = 0;
    public int lastKey2 = -1;
    public int hoverIndex = -1;
    public String statusText = "";
    public String[] labels = new String[12];
    /**
     * Static, so the value is shared across all GameCanvas instances and survives replacing
     * instance.
     */
    public static int difficulty4 = 2;
    /**
     * Index 2 selects "EN" in languageCodes and "en" in languages.
     */
    public static int languageIndexB = 2;
    public int scrollOffset = 1;
    public int screenState2 = 0;
    public byte cursorRow = 0;
    public byte cursorLimit = 0;
    public int counter = 0;
    public boolean choosingTarget = false;
    public byte cursorCol = 1;
    public byte heroState = 7;
    public byte heroAnim = 0;
    public byte heroType = 2;
    /**
     * Side length per level; level1Map to level9Map are square arrays of exactly this size, e.g.
     * index 8 gives 6 for the 6x6 level9Map.
     */
    public static final byte[] boardSizes = {8, 10, 8, 8, 8, 8, 10, 8, 6};
    /**
     * One count per level, giving the number of spawnTable rows for that level.
     */
    public static final int[] layerCounts = {1, 5, 1, 1, 2, 1, 7, 1, 1};
    /**
     * Indexed by level. Each level's entry count equals layerCounts[level], e.g. level index 6 has
     * 7 four-value rows. The last value is 0 in every row.
     */
    public int[][][] spawnTable = {
        {{1, 7, 3, 0}},
        {{0, 0, 3, 0}, {2, 9, 3, 0}, {4, 9, 6, 0}, {3, 0, 7, 0}, {6, 3, 9, 0}},
        {{1, 0, 3, 0}},
        {{1, 7, 3, 0}},
        {{1, 0, 2, 0}, {6, 0, 5, 0}},
        {{6, 7, 2, 0}},
        {{1, 3, 1, 0}, {4, 9, 2, 0}, {5, 0, 3, 0}, {8, 3, 5, 0}, {7, 9, 6, 0}, {10, 6, 8, 0}, {10, 7, 8, 0}},
        {{6, 0, 3, 0}},
        {{6, 3, 0, 0}}
    };
    /**
     * Nine pairs, one per level, matching the order of boardSizes.
     */
    public int[][] currentOffsets = {{-15, 15}, {0, 0}, {-15, 15}, {-15, 15}, {0, 0}, {0, 0}, {-20, 0}, {-15, 15}, {0, 20}};
    /**
     * Nine pairs, one per level; same indexing as currentOffsets.
     */
    public int[][] defaultOffsets = {{58, 86}, {70, 68}, {58, 86}, {58, 86}, {70, 80}, {70, 80}, {46, 68}, {58, 86}, {70, 92}};
    /**
     * Static and not final, so a change here affects every instance.
     */
    public static short tileSize = 13;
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
    public int health;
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
    public int lastPlayer;
    public int activeLane;
    public int energy;
    public int reserved;
    public int alarmLevel;
    public int difficulty;
    public boolean extraFlag;
    public int loadProgress;
    public int[][] collisionMap;
    public byte[][] animationFrames;
    public int[] baseXOffsets;
    public int[] baseYOffsets;
    public int[] altXOffsets;
    public int[] altYOffsets;
    public int[] capXOffsets;
    public int[] capYOffsets;
    public int[] colorIndexTable;
    public int[] colorShiftTable;
    public int[] health2;
    public int[] cooldown2;
    public int[][] routeTable;
    public int[] frameIndex;
    public int[][] spawnGrid;
    public int[][] trapGrid;
    public int[][] lightGrid;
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
    public int[][] enemyRoutes;
    public int[] bonusTypes;
    public int[] timers;
    public int[] ammo3;
    public int[] lastBlocked;
    public boolean[] visibleFlags;
    public int[] laneHealthPrev;
    public int[][] moveTargets;
    public int[][] moveOrigins;
    public int[][] moveSteps;
    /**
     * One start cell per level, in the same order as boardSizes; each value is below that level's
     * board size.
     */
    public static final byte[][] levelStartCells = {{2, 1}, {3, 3}, {2, 1}, {2, 1}, {2, 2}, {2, 2}, {4, 2}, {2, 1}, {1, 1}};
    /**
     * Level maps use -1 for cells outside the playable area. Trailing rows that are all -1 pad a
     * smaller layout out to the full square.
     */
    public int[][] playerCells;
    // Level layouts; each is boardSizes[level] cells on a side.
    public static final int[][] level1Map = {
        {-1, 2, 2, 22, 14, 2, 2, -1}, {1, 152, 102, 0, 154, 109, 116, -1},
        {13, 0, 0, 0, 0, 126, 0, -1}, {1, 117, 0, 0, 0, 0, 0, 5}, {1, 135, 135, 112, 0, 0, 0, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level2Map = {
        {-1, 2, 2, 14, 2, 14, 2, 22, 2, -1}, {1, 107, 108, 0, 0, 127, 104, 125, 136, -1},
        {19, 0, 0, 0, 0, 0, 126, 0, 0, -1}, {3, 0, 0, 0, 0, 0, 0, 0, 0, 5}, {1, 0, 0, 0, 26, 25, 24, 0, 0, -1},
        {121, 0, 0, 0, 0, 0, 0, 0, 0, -1}, {120, 0, 0, 0, 0, 0, 0, 0, 0, 5}, {3, 0, 0, 0, 156, 106, 0, 0, 0, -1},
        {1, 0, 0, 0, 116, -1, -1, -1, -1, -1}, {-1, -1, -1, 5, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level3Map = {
        {-1, 2, 2, 14, 2, 2, 20, -1}, {1, 152, 102, 0, 0, 118, 134, -1},
        {1, 0, 0, 0, 0, 0, 134, -1}, {3, 0, 0, 0, 124, 0, 111, -1}, {1, 0, 0, 154, 110, 0, 116, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level4Map = {
        {-1, 2, 2, 20, 2, 16, 2, -1}, {1, 0, 154, 109, 0, 152, 102, -1},
        {13, 0, 0, 126, 0, 0, 0, -1}, {1, 117, 0, 0, 0, 0, 0, 5}, {1, 135, 135, 112, 0, 0, 116, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level5Map = {
        {-1, 2, 22, 2, 2, 2, 2, -1}, {1, 136, 130, 132, 150, 150, 131, -1},
        {3, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 0, 0, 0, 0, -1}, {1, 128, 0, 0, 0, 124, 0, -1},
        {3, 0, 0, 0, 127, 104, 125, -1}, {1, 0, 0, 0, 0, 126, 150, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level6Map = {
        {-1, 2, 2, 22, 2, 2, 2, -1}, {1, 0, 103, 109, 0, 152, 102, -1},
        {13, 0, 0, 126, 0, 0, 0, 5}, {1, 0, 0, 0, 0, 0, 0, -1}, {13, 0, 0, 0, 0, 0, 0, -1},
        {1, 117, 0, 0, 0, 0, 0, -1}, {17, 135, 135, 112, 0, 0, 116, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level7Map = {
        {-1, -1, -1, -1, -1, 2, 2, 2, 2, -1}, {-1, 2, 22, 4, 6, 0, 150, 129, 136, -1},
        {1, 136, 0, 0, 0, 0, 0, 0, 0, 5}, {3, 0, 0, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 0, 0, 0, 0, 0, 0, -1},
        {-1, -1, -1, 5, -1, 0, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, 0, 0, 0, 0, 5},
        {-1, -1, -1, -1, -1, 0, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, -1, 5, 5, -1, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level8Map = {
        {-1, 2, 123, 2, 2, 2, 2, -1}, {1, 0, 0, 122, 0, 159, 159, -1},
        {1, 0, 0, 0, 0, 159, 133, -1}, {3, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 0, 0, 0, 0, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level9Map = {
        {-1, 2, 2, 4, 2, -1}, {1, 122, 0, 0, 0, -1}, {17, 0, 0, 0, 0, -1},
        {1, 119, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}
    };
    public int[][] levelMap;
    // Alternative level layouts, same sizes as the ones above.
    public static final int[][] level1MapAlt = {
        {-1, 2, 2, 22, 14, 2, 2, -1}, {1, 152, 102, 109, 154, 109, 116, -1},
        {13, 152, 0, 0, 109, 126, 0, -1}, {1, 117, 135, 135, 0, 0, 0, 5}, {1, 135, 135, 112, 0, 0, 0, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level2MapAlt = {
        {-1, 2, 2, 14, 2, 14, 2, 22, 2, -1},
        {1, 107, 108, 0, 105, 127, 104, 125, 136, -1}, {19, 0, 0, 0, 0, 104, 126, 0, 0, -1},
        {3, 0, 0, 27, 26, 25, 24, 0, 0, 5}, {1, 0, 0, 0, 26, 25, 24, 0, 0, -1}, {121, 0, 0, 0, 0, 0, 0, 0, 0, -1},
        {120, 0, 0, 156, 156, 0, 0, 0, 0, 5}, {3, 0, 0, 116, 156, 106, 0, 0, 0, -1},
        {1, 0, 0, 0, 116, -1, -1, -1, -1, -1}, {-1, -1, -1, 5, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level3MapAlt = {
        {-1, 2, 2, 14, 2, 2, 20, -1}, {1, 152, 102, 0, 0, 118, 134, -1},
        {1, 0, 152, 0, 0, 134, 134, -1}, {3, 0, 124, 124, 124, 134, 111, -1}, {1, 0, 124, 154, 110, 0, 116, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level4MapAlt = {
        {-1, 2, 2, 20, 2, 16, 2, -1}, {1, 152, 154, 109, 0, 152, 102, -1},
        {13, 152, 126, 126, 0, 0, 0, -1}, {1, 117, 135, 135, 0, 116, 0, 5}, {1, 135, 135, 112, 0, 0, 116, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level5MapAlt = {
        {-1, 2, 22, 2, 2, 2, 2, -1}, {1, 136, 130, 132, 150, 150, 131, -1},
        {3, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 104, 0, 0, 0, -1}, {1, 128, 0, 104, 104, 124, 0, -1},
        {3, 0, 0, 104, 127, 104, 125, -1}, {1, 0, 0, 0, 126, 126, 150, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level6MapAlt = {
        {-1, 2, 2, 22, 2, 2, 2, -1}, {1, 152, 103, 109, 0, 152, 102, -1},
        {13, 0, 103, 126, 0, 0, 0, 5}, {1, 0, 0, 0, 0, 0, 0, -1}, {13, 152, 0, 0, 0, 0, 0, -1},
        {1, 117, 135, 135, 0, 116, 0, -1}, {17, 135, 135, 112, 0, 0, 116, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level7MapAlt = {
        {-1, -1, -1, -1, -1, 2, 2, 2, 2, -1}, {-1, 2, 22, 4, 6, 0, 150, 129, 136, -1},
        {1, 136, 0, 0, 0, 0, 0, 0, 0, 5}, {3, 0, 0, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 0, 0, 0, 0, 0, 0, -1},
        {-1, -1, -1, 5, -1, 0, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, 0, 0, 0, 0, 5},
        {-1, -1, -1, -1, -1, 0, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, -1, 5, 5, -1, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level8MapAlt = {
        {-1, 2, 123, 2, 2, 2, 2, -1}, {1, 0, 0, 122, 159, 159, 159, -1},
        {1, 0, 0, 0, 159, 159, 133, -1}, {3, 0, 0, 0, 0, 0, 0, -1}, {1, 0, 0, 0, 0, 0, 0, -1},
        {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1}
    };
    public static final int[][] level9MapAlt = {
        {-1, 2, 2, 4, 2, -1}, {1, 122, 0, 0, 0, -1}, {17, 0, 0, 0, 0, -1},
        {1, 119, 0, 0, 0, -1}, {-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}
    };
    // Pairs of (dx, dy) offsets.
    public static final int[] ringOffsets = {2, 0, 1, -1, 0, -2, -1, -1, -2, 0, -1, 1, 0, 2, 1, 1};
    /**
     * 14 values, an even count, read in order.
     */
    public static final int[] menuCoords = {132, 61, 92, 71, 52, 81, 11, 117, 52, 151, 92, 164, 131, 175};
    public int jumpTimer;
    public int pathLength;
    public int pathX;
    public int pathY;
    public byte pathStep;
    public static Image logoImage;
    public static Image backgroundImage;
    public int imageIndex;
    public static Image bgImage = null;
    public Image backImage;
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
    public static Image[] doorImages = new Image[2];
    public static Image[] keyImages = new Image[2];
    public static Image[] bonusImages = new Image[3];
    public static Image buttonImage = null;
    public static Image[] chestImages = new Image[10];
    public static Image arrowImage2 = null;
    public static Image[][] characterImages = new Image[10][2];
    public static Image cloudImage, doorImage, groundImage, exitImage, digitStripImage, arrowImage3;
    public static Image[] digitImages = new Image[2];
    public static Image bridgeImage, emblemImage;
    public static Image[] arrowImages2 = new Image[2];
    public static Image[] digitImages2 = new Image[10];
    public static Image[][] characterImages2 = new Image[7][3];
    public static Image splashImage = null;
    public int animTick;
    /**
     * Ten entries; the last is five times the 50 used by most others.
     */
    public static final long[] frameDelays = {50, 50, 75, 50, 50, 50, 50, 50, 50, 250};
    public static final int[] pageSizes = {32, 76, 80};
    public boolean keyHeld;
    public int idleTicks;
    public static int firstVisible = 0;
    public long lastKeyTime;
    public int lastKey;
    public static Thread gameThread;
    public boolean continueAllowed;
    public byte activeEntry;
    public int screenState;
    public int frameSkip;
    public boolean isSwiping;
    public boolean blinkOn;
    public short curtainX;
    public short actorX;
    public short actorY;
    public short ballY;
    public short ballDx;
    public short actorHalfW;
    public short actorHalfH;
    public String playerName;
    public static boolean soundEnabled = true;
    public boolean debugDraw;
    /**
     * One shared generator for the whole class.
     */
    public static Random random = new Random();
    public int bounceCount;
    public static boolean inBackground = true;
    public int hiscoreIndex;
    public int activeSide;
    public int[] firstVisible2;
    public int checkpoint;
    public int[][] tileRules;
    public int[][][] spriteFrames;
    public int[] actionBuffer;
    public int[] frameIndex2;
    public boolean[] completed;
    public int[] entryCounts;
    public int pageIndex;
    public boolean bossActive;
    public int bossHp;
    public int bossPhase;
    public String[] labels2;
    public int[] bossTimers;
    public boolean[] unlocked;
    public byte activeSub;
    public byte charIndex;
    public int[] keyQueue;
    public int bossCount;
    private RecordStore recordStore;
    public int[][] cellGrid;
    public int[] finalScores;
    public static InputStream resourceStream;
    
    // Direction code pointing from (x, y) towards (targetX, targetY).
    public final short getDirection(final int x, final int y, final int targetX, final int targetY) {
		if (x > targetX) {
			return 1;
		}
		if (x < targetX) {
			return 3;
		}
		if (y > targetY) {
			return 2;
		}
		if (y > targetY) {
			return 0;
		}
		return 0;
	}
    
}
