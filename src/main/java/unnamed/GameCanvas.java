package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import output.OskarMidlet;

public final class GameCanvas extends Canvas implements Runnable
{
    public static OskarMidlet midlet;
    public static boolean stopRequested = false;
    public boolean textsLoading = false;
    /**
     * Field initializers run in declaration order before the constructor body, so every field
     * declared below this one still holds its default (0, false or null) while MusicThread's constructor
     * runs.
     */
    public MusicThread musicThread = new MusicThread(this);
    /**
     * As with musicThread, fields declared below are still at their defaults when TextLoader's
     * constructor receives this.
     */
    public TextLoader textLoader = new TextLoader(this);
    public static GameCanvas instance;
    public boolean gamePaused = false;
    public boolean quickSaveOffered = false;
    public boolean gameMenuOpen = false;
    public int gameMenuItem = 0;
    public int gameMenuFirst = 0;
    public int gameMenuLast = 3;
    public int savedDay = -1;
    public int dayNumber;
    public int frame;
    public int level2;
    public int hours;
    public int minutes;
    public boolean noticeShown = false;
    public int coins = 0;
    public boolean confirmed = false;
    /**
     * The keys 5, 6, 8, 3 and 7; cheatIndex counts how far into this sequence input has
     * matched.
     */
    public static final int[] keyCodes = {Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM3, Canvas.KEY_NUM7};
    public int cheatIndex = 0;
    public int actionTimeLeft = 0;
    /**
     * A permutation of 0 to 2, so each of three slots appears once.
     */
    public int[] playerOrder = {2, 0, 1};
    /**
     * Step directions of the last route findPath planned, 100 slots each: characterPathDirs for a
     * character, playerPathDirs for the player.
     */
    public int[] characterPathDirs = new int[100];
    public int[] playerPathDirs = new int[100];
    /**
     * Parallel to languages: both arrays share one index, so reordering one without the other
     * changes which code is used.
     */
    public String[] languageCodes = {"RU", "DE", "EN"};
    public String[] languages = {"ru", "de", "en"};
    public int languageIndex = 0;
    public int newScoreRow = -1;
    public int highlightedScoreRow = -1;
    public String typedName = "";
    public String[] scoreLines = new String[12];
    /**
     * Static, so the value is shared across all GameCanvas instances and survives replacing
     * instance.
     */
    public static int currentRoom = 2;
    /**
     * The room behind the door that the cursor steps on, or -1.
     */
    public static int doorTargetRoom = 2;
    public int scrollOffset = 1;
    public int screenChangeDelay = 0;
    public byte actionMenuFirst = 0;
    public byte actionMenuSize = 0;
    public int actionMenuItem = 0;
    public boolean actionMenuOpen = false;
    public byte mainMenuFirst = 1;
    public byte mainMenuEnd = 7;
    public byte settingsMenuFirst = 0;
    public byte settingsMenuEnd = 2;
    /**
     * Side length per level; level1Map to level9Map are square arrays of exactly this size, e.g.
     * index 8 gives 6 for the 6x6 level9Map.
     */
    public static final byte[] boardSizes = {8, 10, 8, 8, 8, 8, 10, 8, 6};
    /**
     * One count per level, giving the number of doorLinks rows for that level.
     */
    public static final int[] doorCounts = {1, 5, 1, 1, 2, 1, 7, 1, 1};
    /**
     * Indexed by level. Each level's entry count equals doorCounts[level], e.g. level index 6 has
     * 7 four-value rows. The last value is 0 in every row.
     */
    public int[][][] doorLinks = {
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
    public static short bottomBarOffset = 13;
    public byte[] bubbleOffsetX;
    public byte[] bubbleOffsetY;
    public int[] mode1OffsetX;
    public int[] mode1OffsetY;
    public int[] mode1CellOffsetX;
    public int[] mode1CellOffsetY;
    public int[] mode2OffsetX;
    public int[] mode2OffsetY;
    public int[] mode2Room5OffsetX;
    public int[] mode2Room5OffsetY;
    public int[] mode6OffsetX;
    public int[] mode6OffsetY;
    public int[] playerPos;
    public int[] drawnPlayerPos;
    public int[] walkTarget;
    public int[] walkTargetCopy;
    public int[] storedPlayerPos;
    public int playerFacing;
    public int drawnPlayerFacing;
    public int storedFacing;
    public int offsetX;
    public int offsetY;
    public int cursorStep;
    public int mode;
    public int centerY;
    public int chosenAction;
    public int basePrice;
    public int bonus;
    public int highlightBlinks;
    public int bonusIndex;
    public boolean blinking;
    public boolean boostActive;
    public boolean hasBonusC;
    public int talkOption;
    public int effectType;
    public int addressedCharacter;
    public int kitchenState;
    public int kitchenUses;
    public int tvChannel;
    public int bonus2;
    public int dialogSpeaker;
    public int sentOutCharacter;
    public int knockedRoom;
    public int knockTimer;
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
    public int[] seatXOffsets;
    public int[] seatYOffsets;
    public int[] mood;
    public int[] actionWaits;
    public int[][] routeTable;
    public int[] routeLength;
    public int[][] characterPos;
    public int[][] drawnPos;
    public int[][] backupPositions;
    public int[] characterDir;
    public int[] drawnDir;
    public int[] backupFacing;
    public int[] turnTimers;
    public int[] stepTimers;
    public int[] walkFrame;
    public int[] characterPose;
    public int[] lastActionResult;
    public int[] accumC;
    public boolean[] activeFlags;
    public int[] ownRoom;
    public int[][] dailyMoodBonuses;
    public int[] moodChange;
    public int[] timers;
    public int[] blockedWaits;
    public int[] lockedRoom;
    public boolean[] locksDoor;
    public int[] moodAtLockStart;
    public int[][] lastTalkTicks;
    public int[][] preferenceOrder;
    public int[][] dirOffsets;
    /**
     * One start cell per level, in the same order as boardSizes; each value is below that level's
     * board size.
     */
    public static final byte[][] levelStartCells = {{2, 1}, {3, 3}, {2, 1}, {2, 1}, {2, 2}, {2, 2}, {4, 2}, {2, 1}, {1, 1}};
    /**
     * Level maps use -1 for cells outside the playable area. Trailing rows that are all -1 pad a
     * smaller layout out to the full square.
     */
    public int[][] cellTable;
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
    public int settingsRow;
    public int mainMenuItem;
    public int animFrame;
    public int offsetB;
    public byte tapCycle;
    public static Image logoImage;
    public static Image backgroundImage;
    public int progressStepWidth;
    public static Image firstLogoImage = null;
    public Image backImage;
    public static Image[] buttonImages = new Image[3];
    public static Image[] tileImages = new Image[20];
    public static Image arrowImage = null;
    public static Image highlightImage = null;
    public static Image[] bubbleImages = new Image[20];
    public static Image[] tileImages2 = new Image[40];
    public static Image cellOverlayImage = null;
    public static Image[] flatmateSheets = new Image[3];
    public static Image[] flatmateIcons = new Image[3];
    public static Image[][] flatmatePoseImages = new Image[3][2];
    public static Image[][] flatmateState2Images = new Image[2][3];
    public static Image[] playerPoseImages = new Image[2];
    public static Image[] playerMode2Images = new Image[2];
    public static Image[] dialogCornerImages = new Image[3];
    public static Image buttonImage = null;
    public static Image[] floorImages = new Image[10];
    public static Image doorwayImage = null;
    public static Image[][] wallImages = new Image[10][2];
    public static Image languageNameStrip, languageIconStrip, menuIconStrip, exitImage, playerSheet, scrollArrowsImage;
    public static Image[] wallDoorImages = new Image[2];
    public static Image lossScreenImage, winScreenImage;
    public static Image[] hudBarImages = new Image[2];
    public static Image[] digitImages2 = new Image[10];
    public static Image[][] weekdayImages = new Image[7][3];
    public static Image clockPanelImage = null;
    public int animTick;
    /**
     * Ten entries; the last is five times the 50 used by most others.
     */
    public static final long[] frameDelays = {50, 50, 75, 50, 50, 50, 50, 50, 50, 250};
    public static final int[] pageSizes = {32, 76, 80};
    public boolean autoScroll;
    public int scrollPixelOffset;
    public static int firstVisible = 0;
    public long lastKeyTime;
    public int lastKey;
    public static Thread gameThread;
    public boolean continueAllowed;
    public byte dialogIndex;
    public int screenState;
    public int progressSteps;
    public boolean keyIsRepeat;
    public boolean blinkOn;
    public short cursorActionCount;
    public short cursorX;
    public short cursorY;
    public short orderRunning;
    // The player's planned route is playerPathDirs[walkStep] to playerPathDirs[walkSteps - 1]; a new order drops it.
    public int walkStep;
    public int walkSteps;
    public short cursorNudgeDir;
    public short prevCursorX;
    public short prevCursorY;
    public String scoreText;
    public static boolean soundEnabled = true;
    public boolean musicOn;
    /**
     * One shared generator for the whole class.
     */
    public static Random random = new Random();
    public int hideCount;
    public static boolean inBackground = true;
    public int showCount;
    public int talkPartner;
    public int[] routeStep;
    public int helpTab;
    public int[][] activityPlaces;
    public int[][][] planEntries;
    public int[] actionBuffer;
    public int[] planStep;
    public boolean[] routePlanned;
    public int[] planLengths;
    public int loadedHelpTab;
    public boolean bossActive;
    public int menuAssetsReady;
    public int listItemCount;
    public String[] messageTexts;
    public int[] messageQueue;
    public boolean[] unlocked;
    public byte dialogTopRow;
    public byte inputMode;
    public int[] keyQueue;
    public int queuedKeyCount;
    private RecordStore recordStore;
    public int[][] resumeEntry;
    public int[] resumeStep;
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

    // Screen position of a cell on the isometric grid: x += (row - col) * 12, y += (row + col) * 6.
    public final boolean drawCursor(Graphics graphics, int x, int y, int tileCol, int tileRow) {
        // tileCol and tileRow are the first and second index into cellTable and levelMap.
        // Some branches move them before drawing, so the image is placed at the moved cell.
        int nudgeX = 0;
        int nudgeY = 0;
        int col = tileCol;
        int row = tileRow;
        boolean highlighted = false;
        // cursorNudgeDir 0 to 3 picks a half-cell nudge along one diagonal: nudgeX * 6 and nudgeY * 3 are half of
        // the 12 and 6 px cell steps. Example: cursorNudgeDir 2 gives +6 x and -3 y. Any other cursorNudgeDir, or
        // a false isDifferent, leaves no nudge.
        if (isDifferent(cursorX, cursorY, prevCursorX, prevCursorY)) {
            switch (cursorNudgeDir) {
                case 0:
                    nudgeX = -1;
                    nudgeY = 1;
                    break;
                case 1:
                    nudgeX = -1;
                    nudgeY = -1;
                    break;
                case 2:
                    nudgeX = 1;
                    nudgeY = -1;
                    break;
                case 3:
                    nudgeX = 1;
                    nudgeY = 1;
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
        // cursorActionCount above 1 swaps the base tile to tileImages[1], with its offsets taken from
        // animationFrames[1].
        if (cursorActionCount > 1) {
            variant = 1;
        }
        // && binds tighter than ||, so this branch needs mode 0 and one of three things. Either
        // findCharacterAt finds the actor's cell, or the actor is on 134/118 and findCharacterOnTile
        // finds 111, or the actor is on 135/117 and findCharacterOnTile finds 112.
        if (mode == 0 && (findCharacterAt(currentRoom, cursorX, cursorY) > -1
                || (levelMap[cursorY][cursorX] == 134 || levelMap[cursorY][cursorX] == 118)
                && findCharacterOnTile(currentRoom, cellTable, 111) > -1
                || (levelMap[cursorY][cursorX] == 135 || levelMap[cursorY][cursorX] == 117)
                && findCharacterOnTile(currentRoom, cellTable, 112) > -1)) {
            // The two value sets are disjoint, so at most one shift applies. Adding 2 to both row
            // and col leaves x unchanged and moves the image 24 px down.
            if (levelMap[cursorY][cursorX] == 111 || levelMap[cursorY][cursorX] == 134
                    || levelMap[cursorY][cursorX] == 118) {
                row += 2;
                col += 2;
            }
            if (levelMap[cursorY][cursorX] == 112 || levelMap[cursorY][cursorX] == 135
                    || levelMap[cursorY][cursorX] == 117) {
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
                            + nudgeX * 6,
                    y
                            + animationFrames[14][1]
                            + offsetY
                            + zLift
                            + 1
                            + (row + col) * 6
                            + nudgeY * 3,
                    0);
        } else if (cursorActionCount <= 1 && (levelMap[col][row] != 0 || mode != 0)) {
            graphics.drawImage(
                    tileImages[2],
                    x
                            + animationFrames[2][0]
                            + offsetX
                            + 1
                            + (row - col) * 12
                            + nudgeX * 6,
                    y
                            + animationFrames[2][1]
                            + offsetY
                            + zLift
                            + 1
                            + (row + col) * 6
                            + nudgeY * 3,
                    0);
        } else {
            // Reached only when cursorActionCount > 1, or when this cell's levelMap value is 0 and
            // mode is 0.
            switch (levelMap[col][row]) {
                case 0:
                    graphics.drawImage(
                            tileImages[variant + 0],
                            x
                                    + animationFrames[variant + 0][0]
                                    + offsetX
                                    + 1
                                    + (row - col) * 12
                                    + nudgeX * 6,
                            y
                                    + animationFrames[variant + 0][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + nudgeY * 3,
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
                                    + nudgeX * 6,
                            y
                                    + animationFrames[16][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + nudgeY * 3,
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
                        if (levelMap[cursorY][cursorX] == 156) {
                            col = 7;
                            row++;
                        }
                        // Applies only when the actor's cellTable entry is 0. col + 1 moves the
                        // image 12 px left and 6 px down. For 27 the extra row + 1 cancels the x
                        // move, giving 0 px x and 12 px down.
                        if ((levelMap[cursorY][cursorX] == 24
                                        || levelMap[cursorY][cursorX] == 25
                                        || levelMap[cursorY][cursorX] == 26
                                        || levelMap[cursorY][cursorX] == 27)
                                && cellTable[cursorY][cursorX] == 0) {
                            col++;
                            if (levelMap[cursorY][cursorX] == 27) {
                                row++;
                            }
                        }
                        // Tested with row and col after the shifts above, and passed as (row,
                        // col).
                        if (findCharacterAt(currentRoom, row, col) > -1) {
                            graphics.drawImage(
                                    tileImages[14],
                                    x
                                            + animationFrames[14][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[14][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
                                    0);
                        } else {
                            graphics.drawImage(
                                    tileImages[13],
                                    x
                                            + animationFrames[13][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[13][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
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
                                    + nudgeX * 6,
                            y
                                    + animationFrames[6][1]
                                    + offsetY
                                    + zLift
                                    + 1
                                    + (row + col) * 6
                                    + nudgeY * 3,
                            0);
                    break;
                default:
                    switch (levelMap[col][row]) {
                        case 5:
                            // || binds looser than &&, so tileImages[17] is drawn only for
                            // currentRoom 6 with cursorY 8 and cursorX 6 or 7.
                            if (currentRoom != 6 || cursorY != 8 || cursorX != 6 && cursorX != 7) {
                                graphics.drawImage(
                                        tileImages[variant + 0],
                                        x
                                                + animationFrames[variant + 0][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + nudgeX * 6,
                                        y
                                                + animationFrames[variant + 0][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + nudgeY * 3,
                                        0);
                            } else {
                                graphics.drawImage(
                                        tileImages[17],
                                        x
                                                + animationFrames[17][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + nudgeX * 6,
                                        y
                                                + animationFrames[17][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + nudgeY * 3,
                                        0);
                            }
                            break;
                        case 116:
                        case 136:
                            // Reads the cell at col + 1, row + 1, so a 116 must not sit in the
                            // last column or row of levelMap or the lookup throws
                            // ArrayIndexOutOfBoundsException. Moving both indices by one keeps x
                            // and moves the image 12 px down.
                            if (levelMap[col][row] == 116
                                    && levelMap[col + 1][row + 1] == 116) {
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
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[7][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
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
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[11][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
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
                                // Starts true and is cleared by each currentRoom branch that
                                // draws. tileImages[2] is therefore drawn only when none of the
                                // three branches below applied. The currentRoom values 1, 4 and 5
                                // differ, so at most one of them draws.
                                boolean drawn = true;
                                if (currentRoom == 1) {
                                    if (bonusIndex > -1) {
                                        // With the actor on a 105 cell, row + 1 moves this image
                                        // 12 px right and 6 px down.
                                        if (levelMap[cursorY][cursorX] == 105) {
                                            row++;
                                        }
                                        graphics.drawImage(
                                                tileImages[12],
                                                x
                                                        + animationFrames[12][0]
                                                        + offsetX
                                                        + 1
                                                        + (row - col) * 12
                                                        + nudgeX * 6,
                                                y
                                                        + animationFrames[12][1]
                                                        + offsetY
                                                        + zLift
                                                        + 1
                                                        + (row + col) * 6
                                                        + nudgeY * 3,
                                                0);
                                    } else {
                                        graphics.drawImage(
                                                tileImages[variant + 0],
                                                x
                                                        + animationFrames[variant + 0][0]
                                                        + offsetX
                                                        + 1
                                                        + (row - col) * 12
                                                        + nudgeX * 6,
                                                y
                                                        + animationFrames[variant + 0][1]
                                                        + offsetY
                                                        + zLift
                                                        + 1
                                                        + (row + col) * 6
                                                        + nudgeY * 3,
                                                0);
                                    }
                                    drawn = false;
                                }
                                if (currentRoom == 4
                                        && kitchenState == 2
                                        && levelMap[cursorY][cursorX] != 125) {
                                    // row and col are pinned to 5, and the literals below match
                                    // what they give: (5 - 5) * 12 = 0 and (5 + 5) * 6 = 60. zLift
                                    // is not added here, and y moves up a further 3 px.
                                    row = 5;
                                    col = 5;
                                    graphics.drawImage(
                                            tileImages[15],
                                            x + animationFrames[15][0] + offsetX + 1 + 0 + nudgeX * 6,
                                            y
                                                    - 3
                                                    + animationFrames[15][1]
                                                    + offsetY
                                                    + 1
                                                    + 60
                                                    + nudgeY * 3,
                                            0);
                                    drawn = false;
                                }
                                if (currentRoom == 5) {
                                    graphics.drawImage(
                                            tileImages[variant + 0],
                                            x
                                                    + animationFrames[variant + 0][0]
                                                    + offsetX
                                                    + 1
                                                    + (row - col) * 12
                                                    + nudgeX * 6,
                                            y
                                                    + animationFrames[variant + 0][1]
                                                    + offsetY
                                                    + zLift
                                                    + 1
                                                    + (row + col) * 6
                                                    + nudgeY * 3,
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
                                                    + nudgeX * 6,
                                            y
                                                    + animationFrames[2][1]
                                                    + offsetY
                                                    + zLift
                                                    + 1
                                                    + (row + col) * 6
                                                    + nudgeY * 3,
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
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[8][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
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
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[9][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
                                    0);
                            break;
                        case 133:
                        case 159:
                            // When the actor's cellTable entry is 0, row + 1 moves the image 12 px
                            // right and 6 px down.
                            if (cellTable[cursorY][cursorX] == 0) {
                                row++;
                            }
                            graphics.drawImage(
                                    tileImages[10],
                                    x
                                            + animationFrames[10][0]
                                            + offsetX
                                            + 1
                                            + (row - col) * 12
                                            + nudgeX * 6,
                                    y
                                            + animationFrames[10][1]
                                            + offsetY
                                            + zLift
                                            + 1
                                            + (row + col) * 6
                                            + nudgeY * 3,
                                    0);
                            break;
                        default:
                            if (cursorActionCount <= 1 && cellTable[col][row] != 0) {
                                graphics.drawImage(
                                        tileImages[2],
                                        x
                                                + animationFrames[2][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + nudgeX * 6,
                                        y
                                                + animationFrames[2][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + nudgeY * 3,
                                        0);
                            } else {
                                graphics.drawImage(
                                        tileImages[variant + 0],
                                        x
                                                + animationFrames[variant + 0][0]
                                                + offsetX
                                                + 1
                                                + (row - col) * 12
                                                + nudgeX * 6,
                                        y
                                                + animationFrames[variant + 0][1]
                                                + offsetY
                                                + zLift
                                                + 1
                                                + (row + col) * 6
                                                + nudgeY * 3,
                                        0);
                            }
                            break;
                    }
                    break;
            }
        }
        // True only when tile 0 was drawn with variant 0. That requires cursorActionCount <= 1, mode 0, a
        // levelMap value of 0, and the first branch not taken.
        return highlighted;
    }

    /**
     * Draws nothing unless playerPos[0] equals currentRoom. Every branch sets a clip and none
     * restores it, so the caller must reset the clip before further drawing.
     */
    public final void drawPlayer(Graphics graphics, int x, int y) {
        if (playerPos[0] != currentRoom) {
            return;
        }
        // The column is playerFacing * 4 when playerFacing equals drawnPlayerFacing. Otherwise it is 4 times the
        // smaller of the two, plus 3, except that the pair 0 and 3 always gives 15. Example:
        // playerFacing 2 and drawnPlayerFacing 1 give 7, while playerFacing 3 and drawnPlayerFacing 0 give 15.
        int spriteColumn = playerFacing * 4;
        if (playerFacing > drawnPlayerFacing) {
            spriteColumn = drawnPlayerFacing * 4 + 3;
            if (drawnPlayerFacing == 0 && playerFacing == 3) {
                spriteColumn = playerFacing * 4 + 3;
            }
        }
        if (playerFacing < drawnPlayerFacing) {
            spriteColumn = playerFacing * 4 + 3;
            if (drawnPlayerFacing == 3 && playerFacing == 0) {
                spriteColumn = drawnPlayerFacing * 4 + 3;
            }
        }
        int dx = 0;
        int dy = 0;
        // Same four-way half-cell nudge as in drawCursor, but keyed by playerFacing with a different
        // diagonal per value. dx * 24 / 4 is dx * 6.
        if (isDifferent(playerPos[1], playerPos[2], drawnPlayerPos[1], drawnPlayerPos[2])) {
            switch (playerFacing) {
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

        // Alternating sprite-sheet shift while actionTimeLeft is running
        int sheetShift = 0;
        if (actionTimeLeft > 0 && mode != 3 && cellTable[tileY][tileX] != 119) {
            // For odd actionTimeLeft the shift is 18 when the frame index F = spriteColumn + offsetY *
            // cursorStep is 2 or more, showing frame F - 1. For F of 0 or 1 it is -270, showing
            // frame F + 15. Even actionTimeLeft gives 0 in both branches, so the normal frame shows.
            if (-(actionTimeLeft % 2) * -1 * 18 - (spriteColumn + offsetY * cursorStep) * 18 < 0) {
                sheetShift = -(actionTimeLeft % 2) * -1 * 18;
            } else {
                sheetShift = -(actionTimeLeft % 2) * 15 * 18;
            }
        }
        switch (mode) {
            case 0:
            case 3:
                // The clip cuts one 18 x 39 frame out of playerSheet, and drawing the sheet shifted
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
                        playerSheet,
                        x
                                + 3
                                + sheetShift
                                - (spriteColumn + offsetY * cursorStep) * 18
                                + (tileX - tileY) * 12
                                + dx * 24 / 4,
                        y
                                - 27
                                + tileX * 24 / 4
                                + (tileY - dy) * 24 / 4,
                        0);
                if (mode == 3) {
                    // bubbleDir indexes bubbleOffsetX and bubbleOffsetY, so getDirection must return an
                    // index within both arrays.
                    short bubbleDir =
                            getDirection(
                                    characterPos[talkPartner][1],
                                    characterPos[talkPartner][2],
                                    playerPos[1],
                                    playerPos[2]);
                    graphics.setClip(
                            x + bubbleOffsetX[bubbleDir] + (tileX - tileY) * 12,
                            y + bubbleOffsetY[bubbleDir] + (tileX + tileY) * 6,
                            16,
                            14);
                    // Anchor 3 is HCENTER | VCENTER, so +8 and +7 centre the bubble in the 16 x 14
                    // clip. The image cycles through bubbleImages 0 to 2, one per tick.
                    graphics.drawImage(
                            bubbleImages[animTick % 3],
                            x + bubbleOffsetX[bubbleDir] + 8 + (tileX - tileY) * 12,
                            y + bubbleOffsetY[bubbleDir] + 7 + (tileX + tileY) * 6,
                            3);
                }
                // The early return means this overlay also needs currentRoom 8. animTick % 4 of 0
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
                // Cells 107 and 108 index mode1CellOffsetX and mode1CellOffsetY at 0 and 1. playerPoseImages[0]
                // holds 16-px-wide frames, and playerFacing * 16 moves the wanted frame into the 16 x
                // 33 clip.
                if (cellTable[tileY][tileX] == 107 || cellTable[tileY][tileX] == 108) {
                    graphics.setClip(
                            x
                                    + mode1CellOffsetX[cellTable[tileY][tileX] - 107]
                                    + (tileX - tileY) * 12,
                            y
                                    + mode1CellOffsetY[cellTable[tileY][tileX] - 107]
                                    + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            playerPoseImages[0],
                            x
                                    + mode1CellOffsetX[cellTable[tileY][tileX] - 107]
                                    - playerFacing * 16
                                    + (tileX - tileY) * 12,
                            y
                                    + mode1CellOffsetY[cellTable[tileY][tileX] - 107]
                                    + (tileX + tileY) * 6,
                            0);
                } else if (playerPos[0] == 4 || playerPos[0] == 5) {
                    graphics.setClip(
                            x + mode1OffsetX[playerFacing] + (tileX - tileY) * 12,
                            y + mode1OffsetY[playerFacing] + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            playerPoseImages[0],
                            x + mode1OffsetX[playerFacing] - playerFacing * 16 + (tileX - tileY) * 12,
                            y + mode1OffsetY[playerFacing] + (tileX + tileY) * 6,
                            0);
                } else {
                    graphics.setClip(
                            x + mode1OffsetX[playerFacing] + (tileX - tileY) * 12,
                            y + mode1OffsetY[playerFacing] + (tileX + tileY) * 6,
                            16,
                            33);
                    graphics.drawImage(
                            playerPoseImages[0],
                            x + mode1OffsetX[playerFacing] - playerFacing * 16 + (tileX - tileY) * 12,
                            y + mode1OffsetY[playerFacing] + (tileX + tileY) * 6,
                            0);
                }
                switch (cellTable[tileY][tileX]) {
                    // cellOverlayImage frames are 13 px wide. 125 shows the second frame (x - 13) and
                    // 126 the third (x - 26), each with its own clip offset.
                    case 125:
                        graphics.setClip(
                                x + 2 + (tileX - tileY) * 12,
                                y - 21 + (tileX + tileY) * 6,
                                13,
                                31);
                        graphics.drawImage(
                                cellOverlayImage,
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
                                cellOverlayImage,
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
                    // Every array here is indexed 2 - playerFacing, so playerFacing must be 0 to 2, since 3
                    // would index -1. The 16-px-high clip slides over tileImages[6], which stays
                    // put. animTick / 4 % 3 of 0, 1 and 2 puts the window top at image rows 0, 8
                    // and 16, moving every 4 ticks over a 12-tick cycle.
                    graphics.setClip(
                            x + 2 + mode2Room5OffsetX[2 - playerFacing] + (tileX - tileY) * 12,
                            y
                                    + 2
                                    - (2 - animTick / 4 % 3) * 8
                                    + mode2Room5OffsetY[2 - playerFacing]
                                    + (tileX + tileY) * 6,
                            10,
                            16);
                    graphics.drawImage(
                            tileImages[6],
                            x + 2 + mode2Room5OffsetX[2 - playerFacing] + (tileX - tileY) * 12,
                            y + 2 - 16 + mode2Room5OffsetY[2 - playerFacing] + (tileX + tileY) * 6,
                            0);
                    graphics.setClip(
                            x + mode2Room5OffsetX[2 - playerFacing] + (tileX - tileY) * 12,
                            y + mode2Room5OffsetY[2 - playerFacing] + (tileX + tileY) * 6,
                            12,
                            9);
                    // playerMode2Images[1] holds 12-px-wide frames shown through a 12 x 9 clip, picked by
                    // 2 - playerFacing.
                    graphics.drawImage(
                            playerMode2Images[1],
                            x
                                    + mode2Room5OffsetX[2 - playerFacing]
                                    - (2 - playerFacing) * 12
                                    + (tileX - tileY) * 12,
                            y + mode2Room5OffsetY[2 - playerFacing] + (tileX + tileY) * 6,
                            0);
                } else {
                    graphics.setClip(
                            x + mode2OffsetX[2 - playerFacing] + (tileX - tileY) * 12,
                            y + mode2OffsetY[2 - playerFacing] + (tileX + tileY) * 6,
                            29,
                            17);
                    // playerMode2Images[0] holds 29-px-wide frames shown through a 29 x 17 clip, picked by
                    // 2 - playerFacing.
                    graphics.drawImage(
                            playerMode2Images[0],
                            x + mode2OffsetX[2 - playerFacing] - (2 - playerFacing) * 29 + (tileX - tileY) * 12,
                            y + mode2OffsetY[2 - playerFacing] + (tileX + tileY) * 6,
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
                // cellTable values from 24 up map to mode6OffsetX and mode6OffsetY index 0 up. A value
                // below 24 gives a negative index and throws.
                graphics.setClip(
                        x + mode6OffsetX[cellTable[tileY][tileX] - 24] + (tileX - tileY) * 12,
                        y + mode6OffsetY[cellTable[tileY][tileX] - 24] + (tileX + tileY) * 6,
                        16,
                        33);
                graphics.drawImage(
                        playerPoseImages[0],
                        x
                                + mode6OffsetX[cellTable[tileY][tileX] - 24]
                                - playerFacing * 16
                                + (tileX - tileY) * 12,
                        y + mode6OffsetY[cellTable[tileY][tileX] - 24] + (tileX + tileY) * 6,
                        0);
                break;
            default:
                break;
        }
    }

    /**
     * Draws character index only if its characterPos kind equals currentRoom, and skips it otherwise.
     */
    public final void drawCharacter(Graphics g, int x, int y, int index)
    {
        if(this.characterPos[index][0] == currentRoom)
        {
            // get moveframe..
            int frame = (characterDir[index] * 4);

            // While turning, the in-between frame is the lower direction's fourth frame:
            // drawnDir 1 to characterDir 2 gives frame 7. A turn between 0 and 3 wraps, so it uses
            // frame 15 instead of 3.
            if(characterDir[index] > drawnDir[index])
            {
                frame = (drawnDir[index] * 4) + 3;

                if(drawnDir[index] == 0 && characterDir[index] == 3)
                    frame = (characterDir[index] * 4) + 3;
            }

            if(characterDir[index] < drawnDir[index])
            {
                frame = (characterDir[index] * 4) + 3;

                if(drawnDir[index] == 3 && characterDir[index] == 0)
                    frame = (drawnDir[index] * 4) + 3;
            }

            // offset while the character is between two cells
            int dx = 0;
            int dy = 0;

            // The half-step offset toward the previous cell applies only while isDifferent returns
            // true for the current and last position.
            if(isDifferent(characterPos[index][1],characterPos[index][2],drawnPos[index][1],drawnPos[index][2]) == true)
            {
                switch(characterDir[index])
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

            int cellX = characterPos[index][1];
            int cellY = characterPos[index][2];

            int frameShift = 0;

            // Odd cooldowns show the previous 18 px frame. When the effective frame is 0 or 1, the
            // strip is instead shifted 15 frames ahead (-270 px). Even cooldowns add no shift.
            if(actionWaits[index] > 0)
            {
                if(-(actionWaits[index] % 2)*-1*18 - (frame + stepTimers[index] * walkFrame[index]) * 18 < 0)
                    frameShift = -(actionWaits[index] % 2)*-1*18;
                    else
                    frameShift = -(actionWaits[index] % 2)*15*18;
            }

            switch(characterPose[index])
            {
                case 0:
                    // (cellX*24/4)+((cellY-dy)*24/4) equals (cellX+cellY-dy)*6, the usual row
                    // offset plus the in-between shift. The clip shows one 18 px frame of the
                    // strip.
                    g.setClip(x + 3 + (cellX-cellY)*12 + (dx*24/4), y - 25 + (cellX*24/4) + ((cellY-dy)*24/4), 18, 39);
                    g.drawImage(flatmateSheets[playerOrder[index]], x + 3 + frameShift - (frame + stepTimers[index] * walkFrame[index]) * 18 + (cellX-cellY)*12 + (dx*24/4), y - 25 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
                break;

                case 1:

                        if((cellTable[cellY][cellX]==107) || (cellTable[cellY][cellX]==108))
                        {

						// Cell values 107 and 108 pick entry 0 or 1 of the alt offsets.
						g.setClip(x + altXOffsets[cellTable[cellY][cellX]-107] + (cellX-cellY)*12, y + altYOffsets[cellTable[cellY][cellX]-107] + (cellX+cellY)*6, 16, 33);
						g.drawImage(flatmatePoseImages[playerOrder[index]][0], x + altXOffsets[cellTable[cellY][cellX]-107] - (characterDir[index]*16) + (cellX-cellY)*12, y + altYOffsets[cellTable[cellY][cellX]-107] + (cellX+cellY)*6, 0);

                        } else
                        {
		int blink = 0;

		// blink is 1 on two of every four animTick ticks, toggling between tileImages 3 and 4.
		if((animTick % 4) > 1)
		blink = 1;

                        // currentRoom 1 draws the same as other values; only 8 adds the blinking
                        // tile.
                        if((currentRoom != 1) && (currentRoom != 8))
                        {
						g.setClip(x + baseXOffsets[characterDir[index]] + (cellX-cellY)*12, y + baseYOffsets[characterDir[index]] + (cellX+cellY)*6, 16, 33);
						g.drawImage(flatmatePoseImages[playerOrder[index]][0], x + baseXOffsets[characterDir[index]] - (characterDir[index]*16) + (cellX-cellY)*12, y + baseYOffsets[characterDir[index]] + (cellX+cellY)*6, 0);
                        } else
                        {
                            if(currentRoom == 8)
                            {
						g.setClip(x + 5 + (cellX-cellY)*12, y - 24 + (cellX+cellY)*6, 16, 33);
						g.drawImage(flatmatePoseImages[playerOrder[index]][0], x + 5 - (characterDir[index]*16) + (cellX-cellY)*12, y - 24 + (cellX+cellY)*6, 0);

						g.setClip(x + animationFrames[3+blink][0] + (cellX-cellY)*12, y + animationFrames[3+blink][1] + (cellX+cellY)*6, 20, 20);
						g.drawImage(tileImages[3+blink], x + animationFrames[3+blink][0] + (cellX-cellY)*12, y + animationFrames[3+blink][1] + (cellX+cellY)*6, 0);

                            } else // other blocks
                            {
						g.setClip(x + baseXOffsets[characterDir[index]] + (cellX-cellY)*12, y + baseYOffsets[characterDir[index]] + (cellX+cellY)*6, 16, 33);
						g.drawImage(flatmatePoseImages[playerOrder[index]][0], x + baseXOffsets[characterDir[index]] - (characterDir[index]*16) + (cellX-cellY)*12, y + baseYOffsets[characterDir[index]] + (cellX+cellY)*6, 0);
                            }
                        }

                        } // end of spec 107,108 check

                        switch(cellTable[cellY][cellX])
                        {
                            // Values 125 and 126 overlay frame 1 or 2 of the 13 px wide
                            // cellOverlayImage strip.
                            case 125:
				g.setClip(x + 2 + (cellX-cellY)*12, y - 21 + (cellX+cellY)*6, 13, 31);
				g.drawImage(cellOverlayImage, x - 13 + 2 + (cellX-cellY)*12, y - 21 + (cellX+cellY)*6, 0);
                            break;
                            case 126:
				g.setClip(x + 0 + (cellX-cellY)*12, y - 23 + (cellX+cellY)*6, 13, 31);
				g.drawImage(cellOverlayImage, x - 26 + 0 + (cellX-cellY)*12, y - 23 + (cellX+cellY)*6, 0);
                            break;
                        }

                break;

                case 2:

                    // Since characterPos[index][0] equals currentRoom here, this skips only when
                    // currentRoom is 5.
                    if(characterPos[index][0] == 5)
                        break;

                    // pathway symbol
                    if((mode != 3) || (talkPartner != index))
                    {
                    // capXOffsets/capYOffsets are indexed by 2-characterDir, so characterDir must be 0..2 here.
                    // The clip moves down 8 px every 4 ticks over a fixed image, showing its three
                    // bands in turn. The symbol is hidden for the active side in mode 3, while the
                    // arrow below is still drawn.
                    g.setClip(x + 2 + capXOffsets[2-characterDir[index]] + (cellX-cellY)*12, y + 2 - (2-((animTick / 4) % 3))*8 + capYOffsets[2-characterDir[index]] + (cellX+cellY)*6, 10, 16);
                    g.drawImage(tileImages[6], x + 2 + capXOffsets[2-characterDir[index]] + (cellX-cellY)*12, y + 2 - 16 + capYOffsets[2-characterDir[index]] + (cellX+cellY)*6, 0);
                    }

                    // arrow symbol
		    g.setClip(x + capXOffsets[2-characterDir[index]] + (cellX-cellY)*12, y + capYOffsets[2-characterDir[index]] + (cellX+cellY)*6, 12, 9);
		    g.drawImage(flatmateState2Images[1][playerOrder[index]], x + capXOffsets[2-characterDir[index]] - ((2-characterDir[index])*12) + (cellX-cellY)*12, y + capYOffsets[2-characterDir[index]] + (cellX+cellY)*6, 0);

                break;

                case 5:

                    g.setClip(x - 1 + (cellX-cellY)*12, y - 43 + (cellX+cellY)*6, 35, 53);
                    // Alternates between two 35 px frames on the parity of minutes.
                    g.drawImage(tileImages2[23], x - (this.minutes % 2)*35 - 1 + (cellX-cellY)*12, y - 43 + (cellX+cellY)*6, 0);

                break;

                case 6:

                    // Cell values from 24 upward index the colour tables at value-24.
                    g.setClip(x + seatXOffsets[cellTable[cellY][cellX]-24] + (cellX-cellY)*12, y + seatYOffsets[cellTable[cellY][cellX]-24] + (cellX+cellY)*6, 16, 33);
                    g.drawImage(flatmatePoseImages[playerOrder[index]][0], x + seatXOffsets[cellTable[cellY][cellX]-24] - (characterDir[index]*16) + (cellX-cellY)*12, y + seatYOffsets[cellTable[cellY][cellX]-24] + (cellX+cellY)*6, 0);
                break;
            }

            // bonus timer..

            if((timers[index] > 0) && (characterPose[index] != 4))
            {
                // moodChange 0 shows the third 11 px icon frame, a negative value the second, and
                // a positive one the first.
                g.setClip(x + 11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 11, 11);
                if(moodChange[index] >= 0)
                {
                    if(moodChange[index] == 0)
                        g.drawImage(tileImages[5], x + 11-22 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0); else
                        g.drawImage(tileImages[5], x + 11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
                } else
                {
                                    g.drawImage(tileImages[5], x + 11-11 + (cellX-cellY)*12 + (dx*24/4), y - 43 + (cellX*24/4) + ((cellY-dy)*24/4), 0);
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
    // the directions of the path go to playerPathDirs if forPlayer is set, else to characterPathDirs;
    // returns the path length or -1 if there is no route
    public final int findPath(int sx, int sy, int mapindex, int ex, int ey, int destMapIndex, boolean forPlayer){
        boolean found = false, noRoute = false;
        // An unknown mapindex leaves this all-zero 10x10 grid, where every in-range cell is free.
        int [][] map = new int[10][10];

	switch (mapindex) {
	    case 0: map = level1Map; break;
	    case 1: map = level2Map; break;
	    case 2: map = level3Map; break;
	    case 3: map = level4Map; break;
	    case 4: map = level5Map; break;
	    case 5: map = level6Map; break;
	    case 6: map = level7Map; break;
	    case 7: map = level8Map; break;
            case 8: map = level9Map; break;
	    default: break;
	}

	int i = 0, foundLength = -1, stepDirs[] = new int[100], pathLength = -1, foundDirs[] = new int[100],
	nowX = sx, nowY = sy, tried[] = new int[100];

        // mark is 10x10, so maps and coordinates must fit in 10 by 10.
        boolean[][] mark = new boolean[10][10];
        
        for(int yy = 0; yy < 10; yy++){
                for(int xx = 0; xx < 10; xx++)
                  mark[yy][xx] = false;
        }

	mark[nowY][nowX] = true;
        stepDirs[i] = findDirection(nowX,nowY,ex,ey,map);

        while(!found && !noRoute){
          // The goal test sits at the loop top, so a step onto the target is recorded after the
          // continue below. A start equal to the end returns 0 with no directions written.
          if ((nowX == ex) && (nowY == ey)){
            found = true;
	    foundLength = i;
            for (int stepIndex = 0; stepIndex < foundLength; stepIndex++) foundDirs[stepIndex] = stepDirs[stepIndex];
          } else {
               // Steps only into an unmarked cell that passes the same rules as findDirection.
               // tried counts the directions turned past at this depth, starting from findDirection's.
               if ((tried[i] < 4) && (((map[nowY+dirOffsets[stepDirs[i]][1]][nowX+dirOffsets[stepDirs[i]][0]] == 0) ||
                                        (((map[nowY+dirOffsets[stepDirs[i]][1]][nowX+dirOffsets[stepDirs[i]][0]] == 3) ||
                                          (map[nowY+dirOffsets[stepDirs[i]][1]][nowX+dirOffsets[stepDirs[i]][0]] == 4) ||
                                          (map[nowY+dirOffsets[stepDirs[i]][1]][nowX+dirOffsets[stepDirs[i]][0]] == 5)) &&
                                         (nowX+dirOffsets[stepDirs[i]][0] == ex) && (nowY+dirOffsets[stepDirs[i]][1] == ey))) &&
                                       (!mark[nowY+dirOffsets[stepDirs[i]][1]][nowX+dirOffsets[stepDirs[i]][0]]) ) ){

                   nowY += dirOffsets[stepDirs[i]][1];
                   nowX += dirOffsets[stepDirs[i]][0];
                   mark[nowY][nowX] = true;
                   i++;

                   if ((nowX == ex) && (nowY == ey)) continue;
                   stepDirs[i] = findDirection(nowX,nowY,ex,ey,map);
                   tried[i] = 0;

               }else
                if (tried[i] < 3) { stepDirs[i] = (stepDirs[i] + 1) % 4; tried[i]++; }
                else { // step back
                  // Once all four directions are tried, the cell is abandoned and the search steps back.
                  i--;
                  if (i > -1) {
                    // The cell is unmarked before stepping back so another branch can reach it.
                    // When i drops below 0, every option from the start has failed.
                    mark[nowY][nowX] = false;
                    nowY -= dirOffsets[stepDirs[i]][1];
                    nowX -= dirOffsets[stepDirs[i]][0];
                    stepDirs[i] = (stepDirs[i] + 1) % 4;
                    tried[i]++;
                  } else {
                    noRoute = true;
                  }
                }
          }
        }//end of the outer while loop

        if(foundLength > -1) {
                for (int stepIndex = 0; stepIndex < foundLength; stepIndex++) {
                  // forPlayer chooses playerPathDirs, otherwise characterPathDirs; the other array keeps its contents.
                  if(forPlayer) playerPathDirs[stepIndex] = foundDirs[stepIndex]; else characterPathDirs[stepIndex] = foundDirs[stepIndex];
                }
               pathLength = foundLength;
        }
        
        return pathLength;
    }

    // if no forward path exists, searches from the end and reverses the found path
    public final int findPathBothWays(int sx, int sy, int mapindex, int ex, int ey,
            int destMapIndex, boolean forPlayer){

       int pathsize = findPath(sx, sy, mapindex, ex, ey, destMapIndex, forPlayer);
       if (pathsize == -1){
          // The backward search runs on destMapIndex from the end. Its list is then reversed, and
          // each direction d becomes (d+2)%4, taken as its opposite: [1,2] becomes [0,3].
          pathsize = findPath(ex, ey, destMapIndex, sx, sy, mapindex, forPlayer);
          if (pathsize > -1){
            int heldDir = 0;
            for (int el = 0; el < pathsize/2; el++) {
              if(forPlayer) {
                heldDir = playerPathDirs[el];
                playerPathDirs[el] = (playerPathDirs[(pathsize-1)-el] + 2)%4;
                playerPathDirs[(pathsize-1)-el] = (heldDir + 2)%4;
              } else {
                heldDir = characterPathDirs[el];
                characterPathDirs[el] = (characterPathDirs[(pathsize-1)-el] + 2)%4;
                characterPathDirs[(pathsize-1)-el] = (heldDir + 2)%4;
              }
            }
            // The swap loop skips the middle entry of an odd-length path, so it is turned here.
            if (pathsize % 2 == 1){
              if(forPlayer) playerPathDirs[pathsize/2] = (playerPathDirs[pathsize/2] + 2)%4; else characterPathDirs[pathsize/2] = (characterPathDirs[pathsize/2] + 2)%4;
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
            // progressSteps counts loaded images before refresh.
            progressSteps++;
            refresh();
            return image;
        } catch (Exception e) {
            showError("Not enough memory when loading '" + path + "', please try closing some applications!", e);
            return null;
        }
    }

    /**
     * Sets every field to its starting value and publishes this canvas through the static
     * instance. No image is assigned and no thread is started here; startThread has to be called
     * separately.
     */
    public GameCanvas(OskarMidlet app) {
        bubbleOffsetX = new byte[]{20, 23, -2, 1};
        bubbleOffsetY = new byte[]{-47, -37, -37, -47};
        mode1OffsetX = new int[]{-10, -2, 1, 1};
        mode1OffsetY = new int[]{-28, -25, -27, -27};
        mode1CellOffsetX = new int[]{2, 9};
        mode1CellOffsetY = new int[]{-27, -28};
        mode2OffsetX = new int[]{7, -12};
        mode2OffsetY = new int[]{-19, -19};
        mode2Room5OffsetX = new int[]{24, -12};
        mode2Room5OffsetY = new int[]{-19, -19};
        mode6OffsetX = new int[]{4, 6, 8};
        mode6OffsetY = new int[]{-23, -22, -21};
        playerPos = new int[]{0, 1, 6};
        drawnPlayerPos = new int[]{0, 1, 6};
        walkTarget = new int[]{0, 1, 6};
        walkTargetCopy = new int[]{0, 1, 6};
        storedPlayerPos = new int[]{0, 1, 6};
        playerFacing = 3;
        drawnPlayerFacing = 0;
        storedFacing = 3;
        offsetX = 0;
        offsetY = 0;
        cursorStep = 1;
        mode = 0;
        centerY = 0;
        chosenAction = 0;
        basePrice = -1;
        bonus = 100;
        highlightBlinks = 2;
        bonusIndex = -1;
        blinking = false;
        boostActive = false;
        hasBonusC = false;
        talkOption = -1;
        effectType = -1;
        addressedCharacter = -1;
        kitchenState = 0;
        kitchenUses = 0;
        tvChannel = 19;
        bonus2 = -1;
        dialogSpeaker = 0;
        sentOutCharacter = -1;
        knockedRoom = -1;
        knockTimer = 0;
        alarmLevel = 0;
        difficulty = 0;
        extraFlag = true;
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
        capXOffsets = new int[]{24, -12};
        capYOffsets = new int[]{-19, -19};
        seatXOffsets = new int[]{4, 6, 8};
        seatYOffsets = new int[]{-23, -22, -21};
        mood = new int[]{0, 0, 0};
        actionWaits = new int[]{0, 0, 0};
        routeTable = new int[3][100];
        routeLength = new int[]{0, 0, 0};
        characterPos = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        drawnPos = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        backupPositions = new int[][]{{0, 2, 3}, {2, 1, 3}, {3, 6, 3}};
        characterDir = new int[]{1, 3, 1};
        drawnDir = new int[]{1, 3, 1};
        backupFacing = new int[]{1, 3, 1};
        turnTimers = new int[]{0, 0, 0};
        stepTimers = new int[]{0, 0, 0};
        walkFrame = new int[]{1, 1, 1};
        characterPose = new int[]{0, 0, 0};
        lastActionResult = new int[]{0, 0, 0};
        accumC = new int[]{0, 0, 0};
        activeFlags = new boolean[]{false, false, false};
        ownRoom = new int[]{0, 2, 3};
        dailyMoodBonuses = new int[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        moodChange = new int[]{0, 0, 0};
        timers = new int[]{0, 0, 0};
        blockedWaits = new int[]{0, 0, 0};
        lockedRoom = new int[]{-1, -1, -1};
        locksDoor = new boolean[]{false, false, false};
        moodAtLockStart = new int[]{-1, -1, -1};
        lastTalkTicks = new int[][]{{-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1}};
        preferenceOrder = new int[][]{{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}};
        // Unit steps in the order up, right, down, left, with y growing downward as on a Canvas.
        // Adding 1 to an index modulo 4 turns clockwise; for example, index 3 plus 1 gives 0,
        // which turns left into up.
        dirOffsets = new int[][]{{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        cellTable = new int[10][10];
        levelMap = new int[10][10];
        settingsRow = 0;
        mainMenuItem = 1;
        animFrame = 0;
        offsetB = 0;
        tapCycle = 0;
        progressStepWidth = 22;
        animTick = 0;
        autoScroll = true;
        scrollPixelOffset = 0;
        lastKey = 0;
        continueAllowed = true;
        inputMode = 0;
        screenState = 0;
        progressSteps = 0;
        keyIsRepeat = false;
        blinkOn = true;
        cursorActionCount = 0;
        cursorX = 0;
        cursorY = 0;
        orderRunning = 0;
        cursorNudgeDir = 0;
        prevCursorX = 0;
        prevCursorY = 0;
        scoreText = null;
        musicOn = true;
        hideCount = 0;
        showCount = 0;
        talkPartner = -1;
        actionBuffer = new int[10];
        helpTab = 0;
        // Rows differ in length. Rows such as {7} or {13} hold a single value, which equals their
        // own index (7, 8, 9, 10, 11, 13, 14, 15, 19, 20). Reading index 1 to 3 of such a row
        // throws ArrayIndexOutOfBoundsException. There are 45 rows, indexed 0 to 44.
        activityPlaces = new int[][]{{0, 0, 0, 0}, {7, 6, 3, 0}, {8, 2, 3, 3}, {7, 1, 2, 0}, {7, 3, 2, 0}, {1, 1, 2, 0},
                {1, 2, 2, 0}, {7}, {8}, {9}, {10}, {11}, {4, 6, 2, 0}, {13}, {14}, {15}, {1, 4, 5, 0}, {1, 5, 5, 0},
                {1, 6, 5, 0}, {19}, {20}, {0, 2, 3, 2}, {0, 1, 2, 0}, {3, 2, 3, 2}, {3, 5, 2, 0}, {2, 5, 2, 1},
                {2, 2, 1, 0}, {1, 2, 2, 0}, {4, 3, 2, 0}, {4, 4, 2, 0}, {4, 4, 4, 2}, {4, 4, 4, 1}, {4, 6, 4, 2},
                {0, 4, 2, 1}, {2, 3, 3, 1}, {3, 4, 2, 3}, {1, 1, 6, 3}, {1, 5, 2, 0}, {1, 5, 2, 1}, {1, 7, 2, 0},
                {6, 6, 7, 2}, {1, 1, 5, 3}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        planEntries = new int[3][40][3];
        planStep = new int[3];
        planLengths = new int[3];
        routePlanned = new boolean[]{false, false, false};
        routeStep = new int[]{-1, -1, -1};
        loadedHelpTab = 0;
        bossActive = false;
        menuAssetsReady = 0;
        listItemCount = 0;
        messageTexts = new String[]{"", "", ""};
        messageQueue = new int[]{-1, -1, -1};
        // Twenty-two flags, indexed 0 to 21, all false at start.
        unlocked = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false};
        dialogIndex = -1;
        dialogTopRow = 0;
        keyQueue = new int[1];
        queuedKeyCount = 0;
        recordStore = null;
        resumeEntry = new int[3][3];
        resumeStep = new int[]{200, 200, 200};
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

    // Returns whether every image of the chosen set (menu set when menuSet is true, game set otherwise) is loaded.
    public final boolean checkImages(boolean menuSet) {
        // The flag is only ever cleared, so one null anywhere makes the result false. There is no
        // early return, so every listed slot is read on each call.
        boolean success = true;
        if (menuSet) {
            // backImage is a per-instance field while every other image here is static, so
            // this test depends on which canvas is asked.
            if (backImage == null) {
                success = false;
            }
            if (menuIconStrip == null) {
                success = false;
            }
            if (scrollArrowsImage == null) {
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
            if (languageNameStrip == null) {
                success = false;
            }
            if (languageIconStrip == null) {
                success = false;
            }
            if (lossScreenImage == null) {
                success = false;
            }
            if (winScreenImage == null) {
                success = false;
            }
            if (exitImage == null) {
                success = false;
            }
        } else {
            // Only rows 0 to 8 of wallImages are tested. Row 9 may stay null and the method
            // can still return true.
            for (int i = 0; i < 9; i++) {
                // Each slot is read inside its own try, so an exception on either read is
                // swallowed and leaves success as it was instead of ending the check.
                try {
                    if (wallImages[i][0] == null) {
                        success = false;
                    }
                } catch (Exception e) {}
                try {
                    if (wallImages[i][1] == null) {
                        success = false;
                    }
                } catch (Exception e) {}
            }
            for (int i = 0; i < 3; i++) {
                if (flatmateSheets[i] == null) {
                    success = false;
                }
                if (flatmateIcons[i] == null) {
                    success = false;
                }
                // Only the first image of each flatmatePoseImages pair is tested. Column 1 is not.
                if (flatmatePoseImages[i][0] == null) {
                    success = false;
                }
                // Only row 1 of flatmateState2Images is tested. Row 0 is not.
                if (flatmateState2Images[1][i] == null) {
                    success = false;
                }
            }
            if (playerSheet == null) {
                success = false;
            }
            if (playerPoseImages[0] == null) {
                success = false;
            }
            if (playerMode2Images[0] == null) {
                success = false;
            }
            if (playerMode2Images[1] == null) {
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
            if (highlightImage == null) {
                success = false;
            }
            if (cellOverlayImage == null) {
                success = false;
            }
            if (buttonImage == null) {
                success = false;
            }
            // Only floorImages 0 to 8 are tested. Slot 9 is not part of the result.
            for (int i = 0; i < 9; i++) {
                if (floorImages[i] == null) {
                    success = false;
                }
            }
            if (dialogCornerImages[0] == null) {
                success = false;
            }
            if (dialogCornerImages[1] == null) {
                success = false;
            }
            if (dialogCornerImages[2] == null) {
                success = false;
            }
            // Only the first 18 of the 20 tileImages slots are required.
            for (int i = 0; i < 18; i++) {
                if (tileImages[i] == null) {
                    success = false;
                }
            }
            if (doorwayImage == null) {
                success = false;
            }
            if (wallDoorImages[0] == null) {
                success = false;
            }
            if (wallDoorImages[1] == null) {
                success = false;
            }
            // One loop covers three arrays of different lengths. Badges are tested for i below 2,
            // characters for i below 7, and all ten effect slots on every pass, so no index passes an
            // array's length.
            for (int i = 0; i < 10; i++) {
                if (i < 2 && hudBarImages[i] == null) {
                    success = false;
                }
                // The column read is languageIndex, so only one of the three character image variants is
                // tested. A languageIndex outside 0 to 2 throws ArrayIndexOutOfBoundsException here,
                // and nothing in this method catches it.
                if (i < 7 && weekdayImages[i][languageIndex] == null) {
                    success = false;
                }
                if (digitImages2[i] == null) {
                    success = false;
                }
            }
            if (clockPanelImage == null) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Swaps between the menu image set (forMenu true, 11 chunks of /all1.pak) and the game set
     * (forMenu false, 122 chunks of /all2.pak). It drops the other set first so both are never
     * held at once. Each image is decoded only while its slot is null, so a repeated call keeps
     * what is already cached.
     */
    public final void loadImageSet(boolean forMenu)
    {
        this.progressSteps = 0;
        if(forMenu) {
            this.textLoader.loadResources(true);
            int i = 0;
            while(i < 9) {
                GameCanvas.wallImages[i][0] = null;
                GameCanvas.wallImages[i][1] = null;
                ++i;
            }

            i = 0;
            while(i < 3) {
                GameCanvas.flatmateSheets[i] = null;
                GameCanvas.flatmateIcons[i] = null;
                GameCanvas.flatmatePoseImages[i][0] = null;
                GameCanvas.flatmatePoseImages[i][1] = null;
                GameCanvas.flatmateState2Images[0][i] = null;
                GameCanvas.flatmateState2Images[1][i] = null;
                ++i;
            }

            GameCanvas.playerSheet = null;
            GameCanvas.playerPoseImages[0] = null;
            GameCanvas.playerPoseImages[1] = null;
            GameCanvas.playerMode2Images[0] = null;
            GameCanvas.playerMode2Images[1] = null;
            i = 0;
            while(i < 31) {
                GameCanvas.tileImages2[i] = null;
                ++i;
            }

            GameCanvas.bubbleImages[0] = null;
            GameCanvas.bubbleImages[1] = null;
            GameCanvas.bubbleImages[2] = null;
            GameCanvas.arrowImage = null;
            GameCanvas.highlightImage = null;
            GameCanvas.cellOverlayImage = null;
            GameCanvas.buttonImage = null;
            i = 0;
            while(i < 9) {
                GameCanvas.floorImages[i] = null;
                ++i;
            }

            GameCanvas.dialogCornerImages[0] = null;
            GameCanvas.dialogCornerImages[1] = null;
            GameCanvas.dialogCornerImages[2] = null;
            i = 0;
            while(i < 19) {
                GameCanvas.tileImages[i] = null;
                ++i;
            }

            GameCanvas.doorwayImage = null;
            GameCanvas.wallDoorImages[0] = null;
            GameCanvas.wallDoorImages[1] = null;
            i = 0;
            while(i < 10) {
                if(i < 2) {
                    GameCanvas.hudBarImages[i] = null;
                }

                if(i < 7) {
                    GameCanvas.weekdayImages[i][0] = null;
                    GameCanvas.weekdayImages[i][1] = null;
                    GameCanvas.weekdayImages[i][2] = null;
                }

                GameCanvas.digitImages2[i] = null;
                ++i;
            }

            GameCanvas.clockPanelImage = null;
            // openResource and closeResource bracket the sequential reads of nextAssetChunk, and
            // each path closes before returning.
            this.openResource("/all1.pak");
            int chunkIndex = 0;
            while(chunkIndex < 11) {
                // Every chunk is read even when its image is already cached. Skipping a read would
                // shift each later index onto the wrong chunk.
                byte[] chunk = GameCanvas.nextAssetChunk();
                if(chunkIndex == 0 && this.backImage == null) {
                    this.backImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 1 && GameCanvas.menuIconStrip == null) {
                    GameCanvas.menuIconStrip = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 2 && GameCanvas.scrollArrowsImage == null) {
                    this.progressSteps = 0;
                    GameCanvas.scrollArrowsImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 3 && GameCanvas.buttonImages[0] == null) {
                    this.progressSteps = 0;
                    GameCanvas.buttonImages[0] = Image.createImage(chunk, 0, chunk.length);
                }

                // The logo is released and the heap collected on every pass, before the button and
                // scene images are decoded.
                GameCanvas.logoImage = null;
                System.gc();
                if(chunkIndex == 4 && GameCanvas.buttonImages[1] == null) {
                    GameCanvas.buttonImages[1] = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 5 && GameCanvas.buttonImages[2] == null) {
                    GameCanvas.buttonImages[2] = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 6 && GameCanvas.languageNameStrip == null) {
                    GameCanvas.languageNameStrip = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 7 && GameCanvas.languageIconStrip == null) {
                    GameCanvas.languageIconStrip = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 8 && GameCanvas.lossScreenImage == null) {
                    GameCanvas.lossScreenImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 9 && GameCanvas.winScreenImage == null) {
                    GameCanvas.winScreenImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 10 && GameCanvas.exitImage == null) {
                    GameCanvas.exitImage = Image.createImage(chunk, 0, chunk.length);
                }

                ++chunkIndex;
            }

            GameCanvas.closeResource();
            return;
        }

        this.textLoader.loadResources(false);
        this.backImage = null;
        GameCanvas.menuIconStrip = null;
        GameCanvas.scrollArrowsImage = null;
        GameCanvas.buttonImages[0] = null;
        GameCanvas.buttonImages[1] = null;
        GameCanvas.buttonImages[2] = null;
        GameCanvas.languageNameStrip = null;
        GameCanvas.languageIconStrip = null;
        GameCanvas.lossScreenImage = null;
        GameCanvas.winScreenImage = null;
        GameCanvas.exitImage = null;
        this.openResource("/all2.pak");
        // Chunk order in all2.pak is fixed by the index ranges below. Inserting a chunk moves
        // every later range.
        for(int chunkIndex = 0; chunkIndex < 122; chunkIndex++) {
            byte[] chunk = GameCanvas.nextAssetChunk();
            if(chunkIndex == 0) {
                // Character c is cut at x = c*30 for the left half and c*30 + 15 for the right
                // half. For c = 2 the sheet is drawn at -60 and -75. Anchor 20 is TOP | LEFT.
                Image sheet = Image.createImage(chunk, 0, chunk.length);
                // The sheet holds each character as two 15x51 halves in a 30-pixel column.
                for(int wallIndex = 0; wallIndex < 9; wallIndex++) {
                    try {
                        if(GameCanvas.wallImages[wallIndex][0] == null) {
                            GameCanvas.wallImages[wallIndex][0] = Image.createImage(15, 51);
                            Graphics left = GameCanvas.wallImages[wallIndex][0].getGraphics();
                            // The black fill is the background wherever the sheet has no pixels in
                            // that 15x51 area.
                            left.setColor(0);
                            left.fillRect(0, 0, 15, 51);
                            left.drawImage(sheet, -wallIndex * 30, 0, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    catch(Exception e) {
                    }

                    try {
                        if(GameCanvas.wallImages[wallIndex][1] == null) {
                            GameCanvas.wallImages[wallIndex][1] = Image.createImage(15, 51);
                            Graphics right = GameCanvas.wallImages[wallIndex][1].getGraphics();
                            right.setColor(0);
                            right.fillRect(0, 0, 15, 51);
                            right.drawImage(sheet, -wallIndex * 30 - 15, 0, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    catch(Exception e) {
                    }
                }

                // Only the local reference holds the sheet, so it can be collected here, before
                // the remaining chunks are decoded.
                System.gc();
            }

            this.progressSteps = 0;
            // Chunks 1 to 31 map to tileImages2[chunkIndex - 1].
            if(chunkIndex >= 1 && chunkIndex <= 31) {
                for(int tile = 0; tile < 31; tile++) {
                    if(chunkIndex == 1 + tile && GameCanvas.tileImages2[tile] == null) {
                        GameCanvas.tileImages2[tile] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }

            if(chunkIndex == 32 && GameCanvas.doorwayImage == null) {
                GameCanvas.doorwayImage = Image.createImage(chunk, 0, chunk.length);
            }

            // Chunks 33 to 41 map to floorImages[chunkIndex - 33].
            if(chunkIndex >= 33 && chunkIndex < 33 + 9) {
                for(int floorIndex = 0; floorIndex < 9; floorIndex++) {
                    if(chunkIndex == 33 + floorIndex && GameCanvas.floorImages[floorIndex] == null) {
                        GameCanvas.floorImages[floorIndex] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }

            if(chunkIndex == 42 && GameCanvas.wallDoorImages[0] == null) {
                GameCanvas.wallDoorImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 43 && GameCanvas.wallDoorImages[1] == null) {
                GameCanvas.wallDoorImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 44 && GameCanvas.cellOverlayImage == null) {
                GameCanvas.cellOverlayImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 45 && GameCanvas.highlightImage == null) {
                GameCanvas.highlightImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 46 && GameCanvas.clockPanelImage == null) {
                GameCanvas.clockPanelImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 47 && GameCanvas.buttonImage == null) {
                GameCanvas.buttonImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 48 && GameCanvas.hudBarImages[0] == null) {
                GameCanvas.hudBarImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 49 && GameCanvas.hudBarImages[1] == null) {
                GameCanvas.hudBarImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            // Nine chunks in three groups of three, cycling flatmateSheets, flatmatePoseImages and flatmateState2Images. Chunk 55
            // gives flatmateIndex 1, kind 2, so it fills flatmateState2Images[1][1].
            if(chunkIndex >= 50 && chunkIndex <= 58) {
                int flatmateIndex = (chunkIndex - 50) / 3;
                int kind = (chunkIndex - 50) % 3;
                if(kind == 0 && GameCanvas.flatmateSheets[flatmateIndex] == null) {
                    GameCanvas.flatmateSheets[flatmateIndex] = Image.createImage(chunk, 0, chunk.length);
                }

                if(kind == 1 && GameCanvas.flatmatePoseImages[flatmateIndex][0] == null) {
                    GameCanvas.flatmatePoseImages[flatmateIndex][0] = Image.createImage(chunk, 0, chunk.length);
                }

                if(kind == 2 && GameCanvas.flatmateState2Images[1][flatmateIndex] == null) {
                    GameCanvas.flatmateState2Images[1][flatmateIndex] = Image.createImage(chunk, 0, chunk.length);
                }
            }

            if(chunkIndex == 59 && GameCanvas.playerSheet == null) {
                GameCanvas.playerSheet = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 60 && GameCanvas.playerPoseImages[0] == null) {
                GameCanvas.playerPoseImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 61 && GameCanvas.playerMode2Images[0] == null) {
                GameCanvas.playerMode2Images[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 62 && GameCanvas.playerMode2Images[1] == null) {
                GameCanvas.playerMode2Images[1] = Image.createImage(chunk, 0, chunk.length);
            }

            // Twenty-one chunks, seven frames in each of three rows. Chunk 71 gives offset 8,
            // weekday 1, row 1 and chunkLanguage 2, so it is kept only while languageIndex is 2.
            if(chunkIndex >= 63 && chunkIndex <= 83) {
                int weekday = (chunkIndex - 63) % 7;
                int row = (chunkIndex - 63) / 7;
                // Only the variant for the current menu selection is kept.
                int chunkLanguage = (row + 1) % 3;
                if(chunkLanguage == this.languageIndex && GameCanvas.weekdayImages[weekday][this.languageIndex] == null) {
                    GameCanvas.weekdayImages[weekday][this.languageIndex] = Image.createImage(chunk, 0, chunk.length);
                }
            }

            // Chunks 84 to 86 map to flatmateIcons[0] to [2].
            if(chunkIndex >= 84 && chunkIndex <= 86 && GameCanvas.flatmateIcons[chunkIndex - 84] == null) {
                GameCanvas.flatmateIcons[chunkIndex - 84] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 87 && GameCanvas.arrowImage == null) {
                GameCanvas.arrowImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 88 && GameCanvas.dialogCornerImages[0] == null) {
                GameCanvas.dialogCornerImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 89 && GameCanvas.dialogCornerImages[1] == null) {
                GameCanvas.dialogCornerImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 90 && GameCanvas.dialogCornerImages[2] == null) {
                GameCanvas.dialogCornerImages[2] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 91 && GameCanvas.bubbleImages[0] == null) {
                GameCanvas.bubbleImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 92 && GameCanvas.bubbleImages[1] == null) {
                GameCanvas.bubbleImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 93 && GameCanvas.bubbleImages[2] == null) {
                GameCanvas.bubbleImages[2] = Image.createImage(chunk, 0, chunk.length);
            }

            // Chunks 94 to 111 map to tileImages[0] to [17].
            if(chunkIndex >= 94 && chunkIndex <= 111) {
                for(int tile = 0; tile < 18; tile++) {
                    if(chunkIndex - 94 == tile && GameCanvas.tileImages[tile] == null) {
                        GameCanvas.tileImages[tile] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }

            // Chunks 112 to 121 map to digitImages2[0] to [9].
            if(chunkIndex >= 112 && chunkIndex <= 121) {
                for(int digit = 0; digit < 10; digit++) {
                    if(chunkIndex == 112 + digit && GameCanvas.digitImages2[digit] == null) {
                        GameCanvas.digitImages2[digit] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }
        }

        GameCanvas.closeResource();
    }

    /**
     * Runs the startup sequence: stored settings and progress first, then the menu music, then
     * three timed logo screens. The menu assets load while the third logo is showing, so the wait
     * also covers that loading. Interrupted sleeps just end the wait early.
     */
    public final void showSplash()
    {
        GameCanvas.stopRequested = false;
        this.initStore();
        this.openStore();
        this.loadSettings();
        this.loadProgress();
        this.closeStore();
        this.musicThread.track = 0;
        this.musicThread.loadClips();
        this.musicThread.playTrack( 0, GameCanvas.soundEnabled );
        this.progressSteps = 0;
        GameCanvas.firstLogoImage = this.loadImage( "/images/micazook_logo.png" );
        this.refresh();
        try {
            Thread.sleep( 2000 );
        }
        catch( Exception e ) {}

        // The first logo is released before the second is loaded, to keep only one splash image in
        // memory.
        GameCanvas.firstLogoImage = null;
        System.gc();
        GameCanvas.logoImage = this.loadImage( "/images/logo_impossible.png" );
        this.refresh();
        try {
            Thread.sleep( 2000 );
        }
        catch( Exception e ) {}

        GameCanvas.backgroundImage = this.loadImage( "/images/logo_oskar.png" );
        this.loadImageSet( true );
        this.menuAssetsReady = 1;
        this.refresh();
        try {
            Thread.sleep( 3000 );
        }
        catch( Exception e ) {}

        // The screen states are set only after every asset and wait above has finished.
        this.screenChangeDelay = 8;
        this.screenState = 1;
    }

    /**
     * Settings are saved before musicThread is stopped and dropped. Afterward musicThread is null, which
     * is why hideNotify checks it.
     */
    public final void releaseResources()
    {
        this.openStore();
        this.saveSettings();
        this.closeStore();
        System.gc();
        GameCanvas.inBackground = true;
        this.musicThread.stopSound();
        GameCanvas.stopRequested = true;
        GameCanvas.gameThread = null;
        this.musicThread = null;
    }

    /**
     * Counts each hide and pauses only while screenState is 2. The music is stopped and the menu
     * track is queued, so the next start uses it unless showNotify replaces it. Any exception
     * while stopping is ignored.
     */
    public final void hideNotify()
    {
        this.hideCount++;
        GameCanvas.inBackground = true;
        if(this.screenState == 2) {
            this.gamePaused = true;
        }

        try {
            if(this.musicThread != null) {
                this.musicThread.stopSound();
                MusicThread.lastPlayedSound = "/sounds/Oskar3_menu.mmf";
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Sets MusicThread.lastPlayedSound before calling playTrack, so it names the track for the current screen.
     * Mode 1 is used for state 2 and mode 0 for all others.
     */
    public final void showNotify()
    {
        ++this.showCount;
        // Cleared first: playTrack plays nothing while the canvas counts as in the background.
        GameCanvas.inBackground = false;
        if(this.screenState == 2) {
            MusicThread.lastPlayedSound = "/sounds/Oskar3_game.mmf";
            this.musicThread.playTrack(1, GameCanvas.soundEnabled);
        }
        else {
            MusicThread.lastPlayedSound = "/sounds/Oskar3_menu.mmf";
            this.musicThread.playTrack(0, GameCanvas.soundEnabled);
        }

        // The pause is cleared only after the music has restarted, and only for the state that
        // hideNotify paused.
        if(this.screenState == 2) {
            this.gamePaused = false;
        }
    }

    /**
     * Direction 0 is up, 1 right, 2 down and 3 left. Any other value means no move. The result
     * goes to cursorX and cursorY, which stay unchanged if no entry has this id. Example:
     * boardSizes[1] is 10, so the half size is 5, and an entry at (3, 4) moving in direction 1
     * gives (4, 4).
     */
    public final void moveCursorThroughDoor(int roomNo, int fromRoom, int direction)
    {
        int dx = 0;
        int dy = 0;
        // Entry layout: [0] id or linked layer, [1] x, [2] y, [3] visited flag. If several entries
        // match, the last one wins.
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][0] == fromRoom) {
                switch(direction) {
                    case 0:
                        dy = -1;
                        break;
                    case 1:
                        dx = 1;
                        break;
                    case 2:
                        dy = 1;
                        break;
                    case 3:
                        dx = -1;
                        break;
                    default:
                        break;
                }

                this.prevCursorX = (short) (GameCanvas.boardSizes[roomNo] / 2);
                this.prevCursorY = (short) (GameCanvas.boardSizes[roomNo] / 2);
                this.cursorX = (short) (this.doorLinks[roomNo][entry][1] + dx);
                this.cursorY = (short) (this.doorLinks[roomNo][entry][2] + dy);
            }
        }
    }

    /**
     * Writes {roomNo, x + dx, y + dy} into result, which needs at least three slots. result is
     * untouched when no entry has this fromRoom.
     */
    public final void findNeighborCell(int roomNo, int fromRoom, int[] result, int direction)
    {
        int dx = 0;
        int dy = 0;
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][0] == fromRoom) {
                switch(direction) {
                    case 0:
                        dy = -1;
                        break;
                    case 1:
                        dx = 1;
                        break;
                    case 2:
                        dy = 1;
                        break;
                    case 3:
                        dx = -1;
                        break;
                    default:
                        break;
                }

                result[0] = roomNo;
                result[1] = this.doorLinks[roomNo][entry][1] + dx;
                result[2] = this.doorLinks[roomNo][entry][2] + dy;
            }
        }
    }

    /**
     * Marks the entry at (x, y) and also the entries in the linked room that point back to this
     * room, so both ends of the link agree. An entry must exist at (x, y). Otherwise
     * findLinkedRoom returns -1 and doorCounts[-1] throws.
     */
    public final void lockDoor(int roomNo, int x, int y)
    {
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][1] == x && this.doorLinks[roomNo][entry][2] == y) {
                this.doorLinks[roomNo][entry][3] = 1;
            }
        }

        int linkedRoom = this.findLinkedRoom(roomNo, x, y);
        for(int entry = 0; entry < GameCanvas.doorCounts[linkedRoom]; entry++) {
            if(this.doorLinks[linkedRoom][entry][0] == roomNo) {
                this.doorLinks[linkedRoom][entry][3] = 1;
            }
        }
    }

    /**
     * Mirror of lockDoor that clears the flag. It has the same precondition that an entry
     * exists at (x, y).
     */
    public final void unlockDoor(int roomNo, int x, int y)
    {
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][1] == x && this.doorLinks[roomNo][entry][2] == y) {
                this.doorLinks[roomNo][entry][3] = 0;
            }
        }

        int linkedRoom = this.findLinkedRoom(roomNo, x, y);
        for(int entry = 0; entry < GameCanvas.doorCounts[linkedRoom]; entry++) {
            if(this.doorLinks[linkedRoom][entry][0] == roomNo) {
                this.doorLinks[linkedRoom][entry][3] = 0;
            }
        }
    }

    /**
     * Returns 0 when no entry is at (x, y). If several match, the last one wins.
     */
    public final int getDoorLockFlag(int roomNo, int x, int y)
    {
        int flag = 0;
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][1] == x && this.doorLinks[roomNo][entry][2] == y) {
                flag = this.doorLinks[roomNo][entry][3];
            }
        }

        return flag;
    }

    /**
     * Returns -1 when no entry is at (x, y). Callers that index with the result must handle that
     * case.
     */
    public final int findLinkedRoom(int roomNo, int x, int y)
    {
        int linkedRoom = -1;
        for(int entry = 0; entry < GameCanvas.doorCounts[roomNo]; entry++) {
            if(this.doorLinks[roomNo][entry][1] == x && this.doorLinks[roomNo][entry][2] == y) {
                linkedRoom = this.doorLinks[roomNo][entry][0];
            }
        }

        return linkedRoom;
    }

    /**
     * Valid for levels 0 to 8. Any other level leaves both tables as they were. The return value
     * is always the argument.
     */
    public final int selectLevelLayers(int level)
    {
        switch(level) {
            case 0:
                this.cellTable = GameCanvas.level1Map;
                this.levelMap = GameCanvas.level1MapAlt;
                break;
            case 1:
                this.cellTable = GameCanvas.level2Map;
                this.levelMap = GameCanvas.level2MapAlt;
                break;
            case 2:
                this.cellTable = GameCanvas.level3Map;
                this.levelMap = GameCanvas.level3MapAlt;
                break;
            case 3:
                this.cellTable = GameCanvas.level4Map;
                this.levelMap = GameCanvas.level4MapAlt;
                break;
            case 4:
                this.cellTable = GameCanvas.level5Map;
                this.levelMap = GameCanvas.level5MapAlt;
                break;
            case 5:
                this.cellTable = GameCanvas.level6Map;
                this.levelMap = GameCanvas.level6MapAlt;
                break;
            case 6:
                this.cellTable = GameCanvas.level7Map;
                this.levelMap = GameCanvas.level7MapAlt;
                break;
            case 7:
                this.cellTable = GameCanvas.level8Map;
                this.levelMap = GameCanvas.level8MapAlt;
                break;
            case 8:
                this.cellTable = GameCanvas.level9Map;
                this.levelMap = GameCanvas.level9MapAlt;
                break;
            default:
                break;
        }

        return level;
    }

    /**
     * Writes all three slots for every result from 0 to 5, so order needs at least three elements.
     */
    public final void shuffleOrder(int[] order)
    {
        // Picks one of the six permutations of {0, 1, 2}.
        switch(Math.abs(GameCanvas.random.nextInt()) % 6) {
            case 0:
                order[0] = 0;
                order[1] = 1;
                order[2] = 2;
                return;
            case 1:
                order[0] = 0;
                order[1] = 2;
                order[2] = 1;
                return;
            case 2:
                order[0] = 1;
                order[1] = 0;
                order[2] = 2;
                return;
            case 3:
                order[0] = 1;
                order[1] = 2;
                order[2] = 0;
                return;
            case 4:
                order[0] = 2;
                order[1] = 0;
                order[2] = 1;
                return;
            case 5:
                order[0] = 2;
                order[1] = 1;
                order[2] = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first of the three characterPos rows whose first value matches roomNo, or -1 if none does.
     * The found < 0 test stops the loop at the first hit.
     */
    public final int findCharacterInRoom(int roomNo)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; index++) {
            if(this.characterPos[index][0] == roomNo) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Same scan as findCharacterInRoom, but all three values must match.
     */
    public final int findCharacterAt(int roomNo, int searchX, int searchY)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; index++) {
            if(this.characterPos[index][0] == roomNo && this.characterPos[index][1] == searchX && this.characterPos[index][2] == searchY) {
                found = index;
            }
        }

        return found;
    }

    public final boolean ignoresOccupiedCell(int flatmate)
    {
        // True unless the first value of the flatmate's current frame is 7, 8, 12, 20, 28, 29, 36,
        // 41, 42, 43 or 44.
        return this.planEntries[flatmate][this.planStep[flatmate]][0] == 20 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 7 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 8 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 12 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 28 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 29 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 36 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 41 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 42 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 43 || this.planEntries[flatmate][this.planStep[flatmate]][0] == 44 ? false : true;
    }

    /**
     * playerPos uses the same {layer, x, y} layout that findNeighborCell writes into result.
     */
    public final boolean isPlayerAt(int roomNo, int x, int y)
    {
        boolean atPlayer = false;
        if(this.playerPos[0] == roomNo && this.playerPos[1] == x && this.playerPos[2] == y) {
            atPlayer = true;
        }

        return atPlayer;
    }
    

    /**
     * Returns the lowest of the first three character slots whose room matches roomNo and whose cell
     * grid[characterPos[i][2]][characterPos[i][1]] equals cell, or -1 if none does. The loop stops at the
     * first hit.
     */
    public final int findCharacterOnTile(int roomNo, int[][] grid, int cell)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; ++index)
        {
            if(characterPos[index][0] == roomNo && grid[characterPos[index][2]][characterPos[index][1]] == cell)
            {
                found = index;
            }
        }
        return found;
    }

    /**
     * Unlike findCharacterOnTile, this does not stop early. Every qualifying slot loses 2 mood, gets
     * timer 16 and bonus type -2, and the index returned is the last one hit, or -1.
     */
    public final int lowerMoodInLivingRoom(int roomNo, int otherRoom)
    {
        int result = -1;
        for(int index = 0; index < 3; ++index)
        {
            // Only roomNo 1 against a character in room 1 qualifies. otherRoom 1 never does, nor a
            // repeat of that character's own room, nor mood of 100 or more.
            if((characterPos[index][0] == 1 && roomNo == 1) && (otherRoom == 0 || otherRoom == 2 || otherRoom == 3) && ownRoom[index] != otherRoom && mood[index] < 100)
            {
                result = index;
                mood[index] -= 2;
                timers[index] = 16;
                moodChange[index] = -2;
            }
        }
        return result;
    }

    /**
     * Column 3 is tested after column 0, so a row matching both yields -1. A row matching neither
     * yields 0.
     */
    public final int preferenceBonus(int value, int flatmate)
    {
        int result = 0;
        if(preferenceOrder[flatmate][0] == value)
        {
            result = 3;
        }
        if(preferenceOrder[flatmate][3] == value)
        {
            result = -1;
        }
        return result;
    }

    /**
     * Only elements 1 and 2 of playerPos and storedPlayerPos are exchanged; element 0 is left as is in
     * both directions. storedFacing holds the saved copy of playerFacing.
     */
    public final void storePlayerPosition(boolean restore)
    {
        if(restore)
        {
            playerPos[1] = storedPlayerPos[1];
            playerPos[2] = storedPlayerPos[2];
            playerFacing = storedFacing;
        }
        else
        {
            storedPlayerPos[1] = playerPos[1];
            storedPlayerPos[2] = playerPos[2];
            storedFacing = playerFacing;
        }
    }

    /**
     * One-way copy into drawnPlayerPos and drawnPlayerFacing; nothing here reads them back.
     */
    public final void syncPlayerDrawnPosition()
    {
        drawnPlayerPos[1] = playerPos[1];
        drawnPlayerPos[2] = playerPos[2];
        drawnPlayerFacing = playerFacing;
    }

    // Fills actionBuffer with the actions offered for the target cell and returns how many were written.
    public final byte computeActions(boolean checkLayer, int roomIndex, int x, int y, int dir, int[][] grid)
    {
        // The longest list written has eight entries (18, 37, 27 to 31, then the trailing 0), so
        // actionBuffer must hold at least eight.
        byte count = 0;
        int characterAhead = 0;
        int characterIndex = 0;
        // Every offset is zero, so each lookup below reads the cell at (x, y) itself, whatever dir
        // or playerFacing is. Both must still lie in 0 to 3 to index this array.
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
                if((characterAhead = findCharacterAt(roomIndex, x + offsets[dir][0], y + offsets[dir][1])) > -1)
                {
                    actionBuffer[0] = 18;
                    actionBuffer[1] = 37;
                    count = 2;
                    for(int action = 27; action < 32; ++action)
                    {
                        actionBuffer[count] = action;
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
                        count = (byte)(computeActions(false, roomIndex, x, y, dir, levelMap) - 1);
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
                if(roomIndex == 5 || roomIndex == 7 || roomIndex == 8)
                {
                    if(getDoorLockFlag(roomIndex, x + offsets[playerFacing][0], y + offsets[playerFacing][1]) == 0)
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
                if(roomIndex == 1 || roomIndex == 6)
                {
                    int linkedRoom = findLinkedRoom(roomIndex, x + offsets[playerFacing][0], y + offsets[playerFacing][1]);
                    // linkedRoom has one value, so only 10 can yield two entries: 11 when confirmed,
                    // then 33.
                    if(linkedRoom == 10)
                    {
                        if(confirmed)
                        {
                            actionBuffer[count] = 11;
                            ++count;
                        }
                        actionBuffer[count] = 33;
                        ++count;
                    }
                    if((linkedRoom == 0 || linkedRoom == 2 || linkedRoom == 3 || linkedRoom == 8 || linkedRoom == 7) && findCharacterInRoom(linkedRoom) > -1)
                    {
                        actionBuffer[count] = 17;
                        ++count;
                    }
                    if(linkedRoom == 5)
                    {
                        if(getDoorLockFlag(roomIndex, x + offsets[playerFacing][0], y + offsets[playerFacing][1]) == 0)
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
                if(roomIndex == 5)
                {
                    actionBuffer[0] = 24;
                    count = 1;
                }
                break;
            case 104:
                if(roomIndex == 1)
                {
                    actionBuffer[0] = 1;
                    count = 1;
                }
                if(roomIndex == 4)
                {
                    if(kitchenState == 2)
                    {
                        actionBuffer[count] = 34;
                        ++count;
                    }
                }
                break;
            case 105:
            case 127:
            {
                if((characterIndex = findCharacterOnTile(roomIndex, grid, 127)) == -1)
                {
                    if(roomIndex == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(roomIndex == 4)
                        {
                            if(kitchenState == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(roomIndex == 5)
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
                    // character's current frame lies outside 33 to 35. Otherwise the list holds only
                    // 18.
                    if(planEntries[characterIndex][planStep[characterIndex]][0] < 33 || planEntries[characterIndex][planStep[characterIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 107:
                if(findCharacterOnTile(roomIndex, grid, 107) == -1)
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
                        actionBuffer[count] = action;
                        ++count;
                    }
                }
                break;
            case 108:
                if(findCharacterOnTile(roomIndex, grid, 108) == -1)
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
                        actionBuffer[count] = action;
                        ++count;
                    }
                }
                break;
            case 122:
                if(findCharacterOnTile(roomIndex, grid, 122) == -1)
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
                if(findCharacterOnTile(roomIndex, grid, 111) == -1)
                {
                    if(roomIndex == 5)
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
                if(findCharacterOnTile(roomIndex, grid, 112) == -1)
                {
                    if(roomIndex == 5)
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
                if(findCharacterOnTile(roomIndex, grid, 119) == -1)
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
                if(findCharacterOnTile(roomIndex, grid, 133) == -1)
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
                // kitchenState 0 and 1 exclude each other, so this yields at most one of 15 (which
                // also needs kitchenUses above 0) or 35.
                if(kitchenState == 0)
                {
                    if(kitchenUses > 0)
                    {
                        actionBuffer[0] = 15;
                        count = 1;
                    }
                }
                if(kitchenState == 1)
                {
                    actionBuffer[count] = 35;
                    ++count;
                }
                break;
            case 132:
                if(kitchenState == 0)
                {
                    actionBuffer[0] = 16;
                    count = 1;
                }
                break;
            case 124:
            {
                if((characterIndex = findCharacterOnTile(roomIndex, grid, 124)) == -1)
                {
                    if(roomIndex == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(roomIndex == 4)
                        {
                            if(kitchenState == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(roomIndex == 5)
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
                    if(planEntries[characterIndex][planStep[characterIndex]][0] < 33 || planEntries[characterIndex][planStep[characterIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 125:
            {
                if((characterIndex = findCharacterOnTile(roomIndex, grid, 125)) == -1)
                {
                    if(roomIndex == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(roomIndex == 4)
                        {
                            if(kitchenState == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(roomIndex == 5)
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
                    if(planEntries[characterIndex][planStep[characterIndex]][0] < 33 || planEntries[characterIndex][planStep[characterIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = action;
                            ++count;
                        }
                    }
                }
                break;
            }
            case 126:
            {
                if((characterIndex = findCharacterOnTile(roomIndex, grid, 126)) == -1)
                {
                    if(roomIndex == 1)
                    {
                        actionBuffer[0] = 1;
                        count = 1;
                    }
                    else
                    {
                        if(roomIndex == 4)
                        {
                            if(kitchenState == 2)
                            {
                                actionBuffer[0] = 34;
                                count = 1;
                            }
                        }
                        if(roomIndex == 5)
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
                    if(planEntries[characterIndex][planStep[characterIndex]][0] < 33 || planEntries[characterIndex][planStep[characterIndex]][0] > 35)
                    {
                        actionBuffer[1] = 37;
                        count = 2;
                        for(int action = 27; action < 32; ++action)
                        {
                            actionBuffer[count] = action;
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
                // Here the character search matches the actual cell value, so each of these six values
                // is looked up by itself.
                characterIndex = findCharacterOnTile(roomIndex, grid, grid[y + offsets[dir][1]][x + offsets[dir][0]]);
                if(characterIndex == -1)
                {
                    // && binds tighter than ||, so the test for levelMap value 27 guards
                    // only the triplet check at (x + 1, y + 1). A triplet at (x, y + 1) suffices
                    // alone. Either way, cellTable[y][x] must be 0.
                    if((cellTable[y][x] == 0) && (findCharacterAt(roomIndex, x, y + 1) > -1 || findCharacterAt(roomIndex, x + 1, y + 1) > -1 && levelMap[y][x] == 27))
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
                // kitchenState 2 takes precedence. Action 10 needs coins above 0 and confirmed
                // still false.
                if(kitchenState == 2)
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
     * frame. It also adds it to values 1 and 2 of each later frame below entries[shiftedCharacter]. Value 1
     * of the current frame is left as is, and an odd delta loses its remainder.
     */
    public final void shiftSchedule(int shiftedCharacter, int delta)
    {
        int frame = planStep[shiftedCharacter];
        planEntries[shiftedCharacter][frame][2] += delta / 2;
        for(int index = planStep[shiftedCharacter] + 1; index < planLengths[shiftedCharacter]; ++index)
        {
            planEntries[shiftedCharacter][index][1] += delta / 2;
            planEntries[shiftedCharacter][index][2] += delta / 2;
        }
    }

    /**
     * Applies the action with the given code to the game field. Depending on
     * the action it updates the player and character positions, stats and
     * cooldowns, and returns a result code.
     */
    public final int applyAction(int action, int playerRoom, int x, int row, int dirIndex, int[][] cells) {
        // Result codes returned: 0 by default, 1 or 2 for a plain step, 3 for a won attempt in 18,
        // 4 for 33, 5 for 4, 6 for 7, and -1 for 11.
        int result = 0;
        int dx = 0;
        int dy = 0;
        switch (action) {
            case 1:
                result = 1;
                storePlayerPosition(false);
                // The target cell is cells[row + dy][x + dx]. The caller must keep this neighbour
                // inside the array or an ArrayIndexOutOfBoundsException is thrown.
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 107:
                        playerFacing = 3;
                        break;
                    case 108:
                        playerFacing = 0;
                        break;
                    case 124:
                        playerFacing = 0;
                        break;
                    case 125:
                        playerFacing = 1;
                        break;
                    case 126:
                        playerFacing = 2;
                        break;
                    case 127:
                        playerFacing = 3;
                        break;
                    default:
                }
                // The step is always taken; only the listed cell codes change playerFacing, and any
                // other code keeps the old facing.
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.syncPlayerDrawnPosition();
                break;
            case 3:
            case 32:
                result = 2;
                storePlayerPosition(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 112:
                    case 135:
                        playerFacing = 1;
                        // The same cell is read again to tell 135 from 112. Only 135 adds one
                        // extra column, so with a step of {1, 0} the player moves two columns.
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 135) {
                            dx = 1;
                        }
                        break;
                    case 111:
                    case 134:
                        playerFacing = 2;
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 134) {
                            dy = 1;
                        }
                        break;
                    default:
                }
                // dx and dy are 0 unless the target cell was 135 or 134.
                this.playerPos[1] += this.dirOffsets[dirIndex][0] + dx;
                this.playerPos[2] += this.dirOffsets[dirIndex][1] + dy;
                this.syncPlayerDrawnPosition();
                break;
            case 8:
            case 2:
                highlightBlinks = 3;
                storePlayerPosition(true);
                syncPlayerDrawnPosition();
                result = 0;
                actionMenuOpen = false;
                break;
            case 4:
                result = 5;
                if (alarmLevel < 2) {
                    alarmLevel++;
                }
                storePlayerPosition(false);
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.syncPlayerDrawnPosition();
                this.actionTimeLeft = 40;
                actionMenuOpen = false;
                break;
            case 6:
                this.unlockDoor(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]);
                actionMenuOpen = false;
                break;
            case 5:
                this.lockDoor(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]);
                actionMenuOpen = false;
                break;
            case 7:
                result = 6;
                storePlayerPosition(false);
                this.playerFacing = 0;
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                syncPlayerDrawnPosition();
                // tvChannel is 15..20 and bonus2 is 10..19. tvChannel below 19 covers 15..18, so four of
                // the six outcomes unlock slots 15 to 18.
                tvChannel = 15 + java.lang.Math.abs(random.nextInt()) % 6;
                bonus2 = 10 + java.lang.Math.abs(random.nextInt()) % 10;
                if (tvChannel < 19) {
                    unlocked[15] = true;
                    unlocked[16] = true;
                    unlocked[17] = true;
                    unlocked[18] = true;
                }
                System.out.println(new StringBuffer().append("random TV: ").append(tvChannel).toString());
                break;
            case 9:
                result = 1;
                for (int j = 0; j < 3; j++) {
                    if (this.characterPos[j][0] == this.playerPos[0]) {
                        int preferenceGain;
                        if ((preferenceGain = preferenceBonus(this.bonusIndex, j)) != 0) {
                            // A nonzero dailyMoodBonuses[3][j] marks this bonus as already granted, so
                            // each entry receives it at most once.
                            if (dailyMoodBonuses[3][j] == 0) {
                                dailyMoodBonuses[3][j] = preferenceGain;
                                moodChange[j] = dailyMoodBonuses[3][j];
                                if (mood[j] < 100) {
                                    // Shared pattern: the timer restarts at 16 when the new mood
                                    // stays within 100. When the sum overshoots it is clamped and
                                    // the timer is left as it was. For example 85 + 10 gives 95
                                    // and a restart, while 95 + 10 is clamped to 100.
                                    mood[j] += moodChange[j];
                                    if (mood[j] > 100) {
                                        mood[j] = 100;
                                    } else {
                                        timers[j] = 16;
                                    }
                                } else {
                                    timers[j] = 16;
                                }
                            }
                        } else {
                            moodChange[j] = 0;
                            timers[j] = 16;
                        }
                    }
                }
                blinking = true;
                break;
            case 10:
                highlightBlinks = 3;
                for (int j = 0; j < 3; j++) {
                    if (characterPos[j][0] == playerPos[0] && dailyMoodBonuses[1][j] == 0) {
                        dailyMoodBonuses[1][j] = 1;
                        moodChange[j] = 1;
                        mood[j] += moodChange[j];
                        if (mood[j] > 100) {
                            mood[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                coins = 0;
                confirmed = true;
                actionMenuOpen = false;
                break;
            case 11:
                storePlayerPosition(false);
                for (int j = 0; j < 3; j++) {
                    // Unlike cases 10, 15 and 26, this matches entries whose index-0 coordinate is
                    // 6 rather than the player's.
                    if (characterPos[j][0] == 6 && dailyMoodBonuses[1][j] == 0) {
                        dailyMoodBonuses[1][j] = 1;
                        moodChange[j] = 1;
                        mood[j] += moodChange[j];
                        if (mood[j] > 100) {
                            mood[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                result = -1;
                this.syncPlayerDrawnPosition();
                actionTimeLeft = 20;
                confirmed = false;
                actionMenuOpen = false;
                break;
            case 12:
                highlightBlinks = 3;
                blinking = false;
                storePlayerPosition(true);
                syncPlayerDrawnPosition();
                // Falls into action 1 using the stored position, facing and cellTable, so the
                // player steps one cell forward and the result is 1.
                result = applyAction(1, playerPos[0], playerPos[1], playerPos[2], playerFacing, cellTable);
                break;
            case 13:
                if (difficulty < 2) {
                    difficulty++;
                }
                storePlayerPosition(false);
                playerPos[1] += dirOffsets[dirIndex][0];
                playerPos[2] += dirOffsets[dirIndex][1];
                playerFacing = 3;
                syncPlayerDrawnPosition();
                this.actionTimeLeft = 16;
                actionMenuOpen = false;
                break;
            case 15:
                storePlayerPosition(false);
                for (int j = 0; j < 3; j++) {
                    if (characterPos[j][0] == playerPos[0] && dailyMoodBonuses[2][j] == 0) {
                        dailyMoodBonuses[2][j] = 1;
                        moodChange[j] = 1;
                        mood[j] += moodChange[j];
                        if (mood[j] > 100) {
                            mood[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                hasBonusC = true;
                // With kitchenUses kept at 0..4 by case 35, this gives 4 to 44; for example kitchenUses = 3
                // gives 2 * 17 = 34.
                actionTimeLeft = 2 * (2 + 5 * kitchenUses);
                actionMenuOpen = false;
                break;
            case 14:
                storePlayerPosition(false);
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.playerFacing = 0;
                syncPlayerDrawnPosition();
                this.actionTimeLeft = 14;
                actionMenuOpen = false;
                break;
            case 16:
                highlightBlinks = 3;
                storePlayerPosition(false);
                actionTimeLeft = 26;
                if (coins < 3) {
                    coins++;
                }
                kitchenState = 2;
                actionMenuOpen = false;
                break;
            case 17:
                // Acts on the cell in front of the player, found through playerFacing, not through
                // dirIndex.
                int targetRoom = this.findLinkedRoom(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]);
                int facedCharacter;
                if ((facedCharacter = this.findCharacterInRoom(targetRoom)) > -1) {
                    // characterPose == 2 or a frame code of 21..26 always costs 1. Codes 33..35 roll
                    // against mood, succeeding with mood percent probability.
                    if (characterPose[facedCharacter] != 2 && (planEntries[facedCharacter][planStep[facedCharacter]][0] < 21 || planEntries[facedCharacter][planStep[facedCharacter]][0] > 26)) {
                        if (planEntries[facedCharacter][planStep[facedCharacter]][0] >= 33 && planEntries[facedCharacter][planStep[facedCharacter]][0] <= 35) {
                            int rand = 1 + java.lang.Math.abs(random.nextInt()) % 100;
                            if (rand <= mood[facedCharacter]) {
                                knockedRoom = targetRoom;
                                knockTimer = 20;
                                this.unlockDoor(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]);
                            } else if (knockedRoom == targetRoom && knockTimer != 0) {
                                moodChange[facedCharacter] = -1;
                                timers[facedCharacter] = 16;
                                mood[facedCharacter] += moodChange[facedCharacter];
                            }
                        } else if (targetRoom == 7 || targetRoom == 8) {
                            if (knockedRoom == targetRoom && knockTimer != 0) {
                                moodChange[facedCharacter] = -1;
                                timers[facedCharacter] = 16;
                                mood[facedCharacter] += moodChange[facedCharacter];
                            } else {
                                int rand = 1 + java.lang.Math.abs(random.nextInt()) % 100;
                                if (this.getDoorLockFlag(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]) == 0) {
                                    if (rand <= mood[facedCharacter]) {
                                        knockedRoom = targetRoom;
                                        knockTimer = 20;
                                    }
                                } else if (rand <= mood[facedCharacter]) {
                                    knockedRoom = targetRoom;
                                    knockTimer = 20;
                                    this.unlockDoor(this.playerPos[0], this.playerPos[1] + this.dirOffsets[this.playerFacing][0], this.playerPos[2] + this.dirOffsets[this.playerFacing][1]);
                                }
                            }
                        }
                    } else {
                        moodChange[facedCharacter] = -1;
                        timers[facedCharacter] = 16;
                        mood[facedCharacter] += moodChange[facedCharacter];
                    }
                    // If no path above restarted the timer, clear the shown adjustment and restart
                    // it anyway.
                    if (timers[facedCharacter] == 0) {
                        moodChange[facedCharacter] = 0;
                        timers[facedCharacter] = 16;
                    }
                }
                actionMenuOpen = false;
                break;
            case 18:
                storePlayerPosition(false);
                this.talkPartner = -1;
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 0:
                    case 119:
                    case 122:
                    case 124:
                    case 125:
                    case 126:
                    case 127:
                    case 133:
                        // When several entries match, the highest index wins.
                        for (int j = 0; j < 3; j++) {
                            if (this.characterPos[j][0] == playerRoom && this.characterPos[j][1] == x + this.dirOffsets[dirIndex][0] && this.characterPos[j][2] == row + this.dirOffsets[dirIndex][1]) {
                                this.talkPartner = j;
                            }
                        }
                        break;
                    case 112:
                    case 135:
                        this.talkPartner = findCharacterOnTile(playerRoom, cells, 112);
                        if (this.talkPartner > -1) {
                            this.playerFacing = 2;
                            if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 135) {
                            }
                        }
                        break;
                    case 111:
                    case 134:
                        this.talkPartner = findCharacterOnTile(playerRoom, cells, 111);
                        if (this.talkPartner > -1) {
                            this.playerFacing = 1;
                        }
                }
                if (this.talkPartner > -1) {
                    int chancePenalty = 0;
                    // && binds tighter than ||, so chancePenalty becomes 20 when the frame code is exactly
                    // 33 or when characterPose is 2, whatever the frame code.
                    if (planEntries[this.talkPartner][planStep[this.talkPartner]][0] >= 33 && planEntries[this.talkPartner][planStep[this.talkPartner]][0] <= 33 || characterPose[this.talkPartner] == 2) {
                        chancePenalty = 20;
                    }
                    boolean attemptSucceeds = true;
                    // Any other entry with the same index-0 coordinate whose mood is not exactly
                    // 100 makes the attempt fail outright and costs that entry 5, clamped at 0.
                    for (int j = 0; j < 3; j++) {
                        if (j != this.talkPartner && this.characterPos[j][0] == this.characterPos[this.talkPartner][0] && this.mood[j] != 100) {
                            attemptSucceeds = false;
                            moodChange[j] = -5;
                            mood[j] += moodChange[j];
                            if (mood[j] < 0) {
                                mood[j] = 0;
                            } else {
                                timers[j] = 16;
                            }
                        }
                    }
                    if (attemptSucceeds) {
                        attemptSucceeds = false;
                        int rand;
                        // Success chance in percent is mood - chancePenalty + bonus / 10. For example
                        // mood 60, chancePenalty 20 and bonus 55 give 60 - 20 + 5 = 45, so a roll of 1..45
                        // out of 1..100 succeeds.
                        if ((rand = 1 + java.lang.Math.abs(random.nextInt()) % 100) <= mood[this.talkPartner] - chancePenalty + bonus / 10) {
                            attemptSucceeds = true;
                        }
                    }
                    if (attemptSucceeds) {
                        result = 3;
                        this.syncPlayerDrawnPosition();
                        actionTimeLeft = 20;
                        // Always true here, since the enclosing block requires talkPartner > -1.
                        if (this.talkPartner > -1) {
                            this.accumC[this.talkPartner] = this.characterPose[this.talkPartner];
                            if (this.characterPose[this.talkPartner] == 0) {
                                this.characterDir[this.talkPartner] = this.getDirection(this.playerPos[1], this.playerPos[2], this.characterPos[this.talkPartner][1], this.characterPos[this.talkPartner][2]);
                            }
                            shiftSchedule(this.talkPartner, actionTimeLeft);
                        }
                        // A target cell of 133 grants 15 instead of 10.
                        if (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]] == 133) {
                            moodChange[this.talkPartner] = 15;
                        } else {
                            moodChange[this.talkPartner] = 10;
                        }
                        this.mood[this.talkPartner] += moodChange[this.talkPartner];
                        if (this.mood[this.talkPartner] > 100) {
                            this.mood[this.talkPartner] = 100;
                        } else {
                            timers[this.talkPartner] = 16;
                        }
                    } else {
                        // On failure the entry loses 10, clamped at 0, and talkPartner is cleared
                        // to -1.
                        storePlayerPosition(true);
                        moodChange[this.talkPartner] = -10;
                        mood[this.talkPartner] += moodChange[this.talkPartner];
                        if (mood[this.talkPartner] < 0) {
                            mood[this.talkPartner] = 0;
                        } else {
                            timers[this.talkPartner] = 16;
                        }
                        this.talkPartner = -1;
                    }
                }
                actionMenuOpen = false;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
                highlightBlinks = 3;
                // Actions 19..22 select bonusIndex 0..3; action 23 clears it to -1.
                bonusIndex = action - 19;
                actionMenuOpen = false;
                break;
            case 23:
                highlightBlinks = 3;
                bonusIndex = -1;
                actionMenuOpen = false;
                break;
            case 24:
                result = 1;
                basePrice = 0;
                storePlayerPosition(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 124:
                        playerFacing = 0;
                        break;
                    case 125:
                        playerFacing = 1;
                        break;
                    case 126:
                        playerFacing = 2;
                        break;
                    case 127:
                        playerFacing = 3;
                }
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.syncPlayerDrawnPosition();
                break;
            case 25:
                highlightBlinks = 3;
                result = 0;
                basePrice = -1;
                storePlayerPosition(true);
                this.syncPlayerDrawnPosition();
                break;
            case 26:
                storePlayerPosition(false);
                this.syncPlayerDrawnPosition();
                boostActive = true;
                for (int j = 0; j < 3; j++) {
                    if (characterPos[j][0] == playerPos[0] && dailyMoodBonuses[0][j] == 0) {
                        dailyMoodBonuses[0][j] = 1;
                        moodChange[j] = 1;
                        mood[j] += moodChange[j];
                        if (mood[j] > 100) {
                            mood[j] = 100;
                        } else {
                            timers[j] = 16;
                        }
                    }
                }
                this.actionTimeLeft = 10;
                actionMenuOpen = false;
                break;
            case 37:
                // facedCharacter is the variable declared in case 17; a switch body is one scope in
                // Java, so it can be assigned here, but every path must assign it before reading
                // it.
                facedCharacter = -1;
                for (int j = 0; j < 3; j++) {
                    if (characterPos[j][0] == playerPos[0] && characterPos[j][1] == playerPos[1] + dirOffsets[playerFacing][0] && characterPos[j][2] == playerPos[2] + dirOffsets[playerFacing][1]) {
                        facedCharacter = j;
                    }
                }
                if (facedCharacter > -1) {
                    // Only the first use grants +2 and takes over the character; later uses mark the
                    // slot -2 and cost 2 mood.
                    if (dailyMoodBonuses[5][facedCharacter] == 0) {
                        // Integer division: at animTick 80 the left side is 20 + 30 = 50, so the
                        // frame's third value must be at least 50 for the first use to count.
                        if (this.animTick / 4 + 30 <= planEntries[facedCharacter][planStep[facedCharacter]][2]) {
                            dailyMoodBonuses[5][facedCharacter] = 2;
                            moodChange[facedCharacter] = 2;
                            mood[facedCharacter] += moodChange[facedCharacter];
                            if (mood[facedCharacter] > 100) {
                                mood[facedCharacter] = 100;
                            } else {
                                timers[facedCharacter] = 16;
                            }
                            sentOutCharacter = facedCharacter;
                            actionWaits[sentOutCharacter] = 0;
                            characterPose[sentOutCharacter] = this.performAction(0, sentOutCharacter);
                            this.setMessage("", sentOutCharacter, false);
                            activeFlags[sentOutCharacter] = false;
                            routePlanned[sentOutCharacter] = false;
                            // Frame code 40 is what case 33 looks for to derive its cooldown from
                            // this character.
                            planEntries[sentOutCharacter][planStep[sentOutCharacter]][0] = 40;
                        }
                    } else {
                        dailyMoodBonuses[5][facedCharacter] = -2;
                        moodChange[facedCharacter] = -2;
                        mood[facedCharacter] += moodChange[facedCharacter];
                        if (mood[facedCharacter] < 0) {
                            mood[facedCharacter] = 0;
                        } else {
                            timers[facedCharacter] = 16;
                        }
                    }

                    if (timers[facedCharacter] == 0) {
                        moodChange[facedCharacter] = 0;
                        timers[facedCharacter] = 16;
                    }
                }
                actionMenuOpen = false;
                break;
            case 33:
                storePlayerPosition(false);
                result = 4;
                playerPos[1] = 0;
                playerPos[2] = 0;
                syncPlayerDrawnPosition();
                if (sentOutCharacter > -1) {
                    if (planEntries[sentOutCharacter][planStep[sentOutCharacter]][0] == 40) {
                        // Twice the gap between the frame's third value and animTick / 4. For
                        // example a value of 100 at animTick 80 gives 2 * (100 - 20) = 160, which
                        // reaches 120, so entry 0 gains 1.
                        this.actionTimeLeft = 2 * (planEntries[sentOutCharacter][planStep[sentOutCharacter]][2] - (this.animTick / 4));
                        if (this.actionTimeLeft >= 120) {
                            moodChange[0] = 1;
                            mood[0] += moodChange[0];
                            if (mood[0] > 100) {
                                mood[0] = 100;
                            } else {
                                timers[0] = 16;
                            }
                        }
                    } else {
                        this.actionTimeLeft = 60;
                    }
                } else {
                    this.actionTimeLeft = 60;
                }
                // Cleared so that the next case 33 without a new character falls back to 60.
                sentOutCharacter = -1;
                actionMenuOpen = false;
                break;
            case 34:
                highlightBlinks = 3;
                result = 1;
                storePlayerPosition(false);
                switch (cells[row + dirOffsets[dirIndex][1]][x + dirOffsets[dirIndex][0]]) {
                    case 124:
                        playerFacing = 0;
                        break;
                    case 125:
                        playerFacing = 1;
                        break;
                    case 126:
                        playerFacing = 2;
                        break;
                    case 127:
                        playerFacing = 3;
                }
                this.playerPos[1] += this.dirOffsets[dirIndex][0];
                this.playerPos[2] += this.dirOffsets[dirIndex][1];
                this.syncPlayerDrawnPosition();
                // 2 * (10..21) gives an even cooldown of 20..42 ticks.
                actionTimeLeft = 2 * (10 + java.lang.Math.abs(random.nextInt()) % 12);
                kitchenState = 1;
                actionMenuOpen = false;
                break;
            case 35:
                highlightBlinks = 3;
                kitchenState = 0;
                if (kitchenUses < 4) {
                    kitchenUses++;
                }
                actionMenuOpen = false;
                break;
            case 36:
                highlightBlinks = 3;
                kitchenState = 0;
                if (coins < 3) {
                    coins++;
                }
                actionMenuOpen = false;
                break;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                storePlayerPosition(false);
                syncPlayerDrawnPosition();
                boolean talkStarted = false;

                if (action == 31) {
                    facedCharacter = -1;
                    for (int j = 0; j < 3; j++) {
                        if (characterPos[j][0] == playerPos[0] && characterPos[j][1] == playerPos[1] + dirOffsets[this.playerFacing][0] && characterPos[j][2] == playerPos[2] + dirOffsets[this.playerFacing][1]) {
                            facedCharacter = j;
                        }
                    }
                    if (facedCharacter > -1) {
                        int moodRoll;
                        // The first roll passes with probability mood - 20 percent, for example
                        // 50% at mood 70. A later roll of 1..49 passes, which is 49 outcomes out
                        // of 100.
                        if ((moodRoll = 1 + java.lang.Math.abs(random.nextInt()) % 100) <= mood[facedCharacter] - 20) {
                            // -1 in lastTalkTicks means no earlier attempt. A stamp up to and
                            // including 240 ticks old still counts as recent and forces -1.
                            if (lastTalkTicks[facedCharacter][4] != -1 && lastTalkTicks[facedCharacter][4] + 240 >= this.animTick) {
                                moodChange[facedCharacter] = -1;
                            } else {
                                int rand;
                                if ((rand = 1 + java.lang.Math.abs(random.nextInt()) % 100) < 50) {
                                    talkStarted = true;
                                    moodChange[facedCharacter] = 1;

                                } else {
                                    moodChange[facedCharacter] = -1;
                                }
                            }
                        } else {
                            moodChange[facedCharacter] = -1;
                        }
                        // The stamp is written whatever the outcome, so every attempt restarts the
                        // 240-tick window for this entry.
                        lastTalkTicks[facedCharacter][4] = this.animTick;
                        dailyMoodBonuses[4][facedCharacter] = moodChange[facedCharacter];
                        mood[facedCharacter] += moodChange[facedCharacter];
                        if (mood[facedCharacter] > 100) {
                            mood[facedCharacter] = 100;
                        } else {
                            timers[facedCharacter] = 16;
                        }
                        if (timers[facedCharacter] == 0) {
                            moodChange[facedCharacter] = 0;
                            timers[facedCharacter] = 16;
                        }
                    }
                } else {
                    facedCharacter = -1;
                    for (int j = 0; j < 3; j++) {
                        if (characterPos[j][0] == playerPos[0] && characterPos[j][1] == playerPos[1] + dirOffsets[this.playerFacing][0] && characterPos[j][2] == playerPos[2] + dirOffsets[this.playerFacing][1]) {
                            facedCharacter = j;
                        }
                    }
                    if (facedCharacter > -1) {
                        talkStarted = true;
                        moodChange[facedCharacter] = 0;
                        effectType = action - 27;
                        // effectType is 0..3 for actions 27..30. A match with type slot 0 gives +1
                        // unless slot 0 was stamped in the last 240 ticks. A match with slot 3
                        // always gives -1. Anything else gives -1 if slot 1 is still inside its
                        // window and 0 otherwise.
                        if (preferenceOrder[facedCharacter][0] == action - 27) {
                            if (lastTalkTicks[facedCharacter][0] == -1 || lastTalkTicks[facedCharacter][0] + 240 < this.animTick) {
                                moodChange[facedCharacter] = 1;
                                dailyMoodBonuses[4][facedCharacter] = moodChange[facedCharacter];
                            }

                            lastTalkTicks[facedCharacter][0] = this.animTick;
                        } else if (preferenceOrder[facedCharacter][3] == action - 27) {
                            lastTalkTicks[facedCharacter][3] = this.animTick;
                            moodChange[facedCharacter] = -1;
                            dailyMoodBonuses[4][facedCharacter] = moodChange[facedCharacter];
                        } else {
                            if (lastTalkTicks[facedCharacter][1] != -1 && lastTalkTicks[facedCharacter][1] + 240 >= this.animTick) {
                                moodChange[facedCharacter] = -1;
                            } else {
                                moodChange[facedCharacter] = 0;
                            }

                            dailyMoodBonuses[4][facedCharacter] = moodChange[facedCharacter];
                            lastTalkTicks[facedCharacter][1] = this.animTick;
                            lastTalkTicks[facedCharacter][2] = this.animTick;
                        }
                        // A zero adjustment leaves both mood and the timer untouched, so the
                        // check below can then reset the timer.
                        if (moodChange[facedCharacter] != 0) {
                            mood[facedCharacter] += moodChange[facedCharacter];
                            if (mood[facedCharacter] > 100) {
                                mood[facedCharacter] = 100;
                            } else {
                                timers[facedCharacter] = 16;
                            }
                        }

                        if (timers[facedCharacter] == 0) {
                            moodChange[facedCharacter] = 0;
                            timers[facedCharacter] = 16;
                        }
                    }
                }
                // For actions 27..30 talkStarted is set whenever an entry was found; for 31 only on the
                // winning roll. In both cases facedCharacter is at least 0 here, so indexing by addressedCharacter
                // is in range.
                if (talkStarted) {
                    // 2 * (10..19) gives an even cooldown of 20..38 ticks. actionWaits for the entry
                    // is kept 2 below it.
                    this.actionTimeLeft = 2 * (10 + java.lang.Math.abs(random.nextInt()) % 10);
                    talkOption = action - 27;
                    addressedCharacter = facedCharacter;
                    if (this.characterPose[this.addressedCharacter] == 0) {
                        this.characterDir[this.addressedCharacter] = this.getDirection(this.playerPos[1], this.playerPos[2], this.characterPos[this.addressedCharacter][1], this.characterPos[this.addressedCharacter][2]);
                    }
                    actionWaits[facedCharacter] = this.actionTimeLeft - 2;
                    shiftSchedule(facedCharacter, this.actionTimeLeft);
                }
                actionMenuOpen = false;
                break;
            default:
                break;
        }
        return result;
    }

    /* restore == true copies the saved position back, otherwise the current position is saved */
    public final void storePosition(final int character, final boolean restore) {
        if (restore) {
            characterPos[character][1] = backupPositions[character][1];
            characterPos[character][2] = backupPositions[character][2];
            characterDir[character] = backupFacing[character];
            return;
        }
        backupPositions[character][1] = characterPos[character][1];
        backupPositions[character][2] = characterPos[character][2];
        backupFacing[character] = characterDir[character];
    }

    /**
     * The drawn copy follows the logical position immediately, so there is no in-between frame for
     * the step.
     */
    public final void syncDrawnPosition(final int character) {
        drawnPos[character][1] = characterPos[character][1];
        drawnPos[character][2] = characterPos[character][2];
        drawnDir[character] = characterDir[character];
    }

    /**
     * Returns 0, 1, 2, 4, 5 or 6 depending on the kind of action. It returns -1 when an object
     * occupies the target cell and -2 when a player does, or when a carrier is refused the
     * drop-off. position[c] holds {map index, x, y}, and map rows are indexed by y first.
     */
    public final int performAction(final int action, final int character) {
        int[][] roomMap = new int[10][10];

        // The map index picks the tile grid. Any other index leaves the fresh 10x10 grid of zeros.
        switch (characterPos[character][0]) {
        case 0:
            roomMap = level1Map;
            break;
        case 1:
            roomMap = level2Map;
            break;
        case 2:
            roomMap = level3Map;
            break;
        case 3:
            roomMap = level4Map;
            break;
        case 4:
            roomMap = level5Map;
            break;
        case 5:
            roomMap = level6Map;
            break;
        case 6:
            roomMap = level7Map;
            break;
        case 7:
            roomMap = level8Map;
            break;
        case 8:
            roomMap = level9Map;
            break;
        default:
            break;
        }
        int stepResult = 0;
        int extraDx = 0;
        int extraDy = 0;
        int posX = characterPos[character][1];
        int posY = characterPos[character][2];
        int moveDir = characterDir[character];
        switch (action) {
        case 0:
        case 20:
            // Undoes the last stored step by copying the saved cell and direction back.
            storePosition(character, true);
            syncDrawnPosition(character);
            stepResult = 0;
            break;
        // Moves without any occupancy check. Every other character in state 5 loses 5 points, and
        // the mover loses 5 as well if at least one did.
        case 1: {
            stepResult = 5;
            storePosition(character, false);
            characterPos[character][1] = characterPos[character][1] + dirOffsets[moveDir][0];
            characterPos[character][2] = characterPos[character][2] + dirOffsets[moveDir][1];
            syncDrawnPosition(character);
            int other_char_id = -1;
            for (int j_char = 0; j_char < 3; j_char++) {
                if (j_char != character && characterPose[j_char] == 5) {
                    moodChange[j_char] = -5;
                    timers[j_char] = 16;
                    mood[j_char] = mood[j_char] + moodChange[j_char];
                    other_char_id = j_char;
                }
            }
            if (other_char_id > -1) {
                moodChange[character] = -5;
                timers[character] = 16;
                mood[character] = mood[character] + moodChange[character];
            }
            actionWaits[character] = 30;
            break;
        }
        case 2:
        case 5:
        case 6:
        case 16:
        case 17:
        case 18:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 37:
        case 38:
        case 39: {
            if (action != 16 && action != 17 && action != 18) {
                stepResult = 1;
            } else {
                stepResult = 6;
            }
            // The step is taken only if no object and no player is on the cell ahead. Some tiles
            // also turn the character as it enters.
            boolean playerAt = isPlayerAt(characterPos[character][0], posX + dirOffsets[moveDir][0],
                    posY + dirOffsets[moveDir][1]);
            if (findCharacterAt(characterPos[character][0], posX + dirOffsets[moveDir][0],
                    posY + dirOffsets[moveDir][1]) == -1 && !playerAt) {
                storePosition(character, false);
                switch (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]]) {
                case 24:
                case 25:
                case 26:
                    characterDir[character] = 0;
                    break;
                case 107:
                    characterDir[character] = 3;
                    break;
                case 108:
                    characterDir[character] = 0;
                    break;
                case 119:
                    characterDir[character] = 3;
                    // An even wait between 6 and 22 ticks.
                    actionWaits[character] = 2 * (3 + Math.abs(random.nextInt()) % 8);
                    break;
                case 124:
                    characterDir[character] = 0;
                    break;
                case 125:
                    characterDir[character] = 1;
                    break;
                case 126:
                    characterDir[character] = 2;
                    break;
                case 127:
                    characterDir[character] = 3;
                    break;
                default:
                    break;
                }
                characterPos[character][1] = characterPos[character][1] + dirOffsets[moveDir][0];
                characterPos[character][2] = characterPos[character][2] + dirOffsets[moveDir][1];
                syncDrawnPosition(character);
                break;
            }
            if (playerAt) {
                stepResult = -2;
                break;
            }
            stepResult = -1;
            break;
        }
        case 4: {
            boolean playerAt = isPlayerAt(characterPos[character][0], posX + dirOffsets[moveDir][0],
                    posY + dirOffsets[moveDir][1]);
            if (findCharacterAt(characterPos[character][0], posX + dirOffsets[moveDir][0],
                    posY + dirOffsets[moveDir][1]) == -1 && !playerAt) {
                storePosition(character, false);
                characterPos[character][1] = characterPos[character][1] + dirOffsets[moveDir][0];
                characterPos[character][2] = characterPos[character][2] + dirOffsets[moveDir][1];
                syncDrawnPosition(character);
                actionWaits[character] = 20;
                break;
            }
            if (playerAt) {
                stepResult = -2;
                break;
            }
            stepResult = -1;
            break;
        }
        case 7:
            lockDoor(characterPos[character][0], characterPos[character][1] + dirOffsets[characterDir[character]][0],
                    characterPos[character][2] + dirOffsets[characterDir[character]][1]);
            break;
        case 8:
            unlockDoor(characterPos[character][0], characterPos[character][1] + dirOffsets[characterDir[character]][0],
                    characterPos[character][2] + dirOffsets[characterDir[character]][1]);
            break;
        case 12:
            storePosition(character, false);
            // The first four uses cost nothing; from the fifth on, each costs a point, with points
            // kept at or above zero. kitchenUses goes back to 0 only in resetView.
            if (kitchenUses < 4) {
                kitchenUses++;
            } else {
                moodChange[character] = -1;
                mood[character] = mood[character] + moodChange[character];
                if (mood[character] < 0) {
                    mood[character] = 0;
                }
                timers[character] = 16;
            }
            actionWaits[character] = 10;
            break;
        case 13:
            break;
        case 21:
        case 23:
        case 25: {
            stepResult = 2;
            // Tiles 135 and 134 carry the character one extra cell in x or in y. The checks below
            // therefore test the landing cell, not the cell directly ahead.
            if (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]] == 135) {
                extraDx = 1;
            }
            if (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]] == 134) {
                extraDy = 1;
            }
            boolean playerAt = isPlayerAt(characterPos[character][0], posX + dirOffsets[moveDir][0] + extraDx,
                    posY + dirOffsets[moveDir][1] + extraDy);
            if (findCharacterAt(characterPos[character][0], posX + dirOffsets[moveDir][0] + extraDx,
                    posY + dirOffsets[moveDir][1] + extraDy) == -1 && !playerAt) {
                storePosition(character, false);
                switch (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]]) {
                case 111:
                case 134:
                    characterDir[character] = 2;
                    if (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]] == 134) {
                        extraDy = 1;
                    }
                    break;
                case 112:
                case 135:
                    characterDir[character] = 1;
                    if (roomMap[posY + dirOffsets[moveDir][1]][posX + dirOffsets[moveDir][0]] == 135) {
                        extraDx = 1;
                    }
                    break;
                default:
                    break;
                }
                characterPos[character][1] = characterPos[character][1] + dirOffsets[moveDir][0] + extraDx;
                characterPos[character][2] = characterPos[character][2] + dirOffsets[moveDir][1] + extraDy;
                syncDrawnPosition(character);
                break;
            }
            if (playerAt) {
                stepResult = -2;
                break;
            }
            stepResult = -1;
            break;
        }
        case 28:  //GOES AROUND
        case 29:  //GOES AROUND COUNTER CLOCKWISE
            storePosition(character, false);
            // The first three laps are free, then each lap costs a point, floored at zero.
            // coins resets only in resetGame.
            if (coins < 3) {
                coins++;
            } else {
                moodChange[character] = -1;
                mood[character] = mood[character] + moodChange[character];
                if (mood[character] < 0) {
                    mood[character] = 0;
                }
                timers[character] = 16;
            }
            actionWaits[character] = 40;
            break;
        case 40:
            // This reduces to carrier == character && phase != 4, so the carrier may only drop off
            // while phase is 4, and everyone else always may.
            if (sentOutCharacter == character && (sentOutCharacter != character || mode != 4)) {
                stepResult = -2;
                break;
            }
            // Sends the character to cell 0,0 of its current map.
            storePosition(character, false);
            characterPos[character][1] = 0;
            characterPos[character][2] = 0;
            syncDrawnPosition(character);
            // Clearing the carrier before the bonus check below means a carrier dropping off in
            // phase 4 also gets the +2.
            if (sentOutCharacter == character) {
                sentOutCharacter = -1;
            }
            stepResult = 4;
            if (sentOutCharacter != character && mode == 4) {
                moodChange[character] = 2;
                mood[character] = mood[character] + moodChange[character];
                if (mood[character] < 0) {
                    mood[character] = 0;
                }
                timers[character] = 16;
            }
            break;
        case 42:
        case 43:
        case 44:
            storePosition(character, false);
            stepResult = 0;
            break;
        default:
            storePosition(character, false);
            break;
        }
        return stepResult;
    }

    public final void resetDay() {
        alarmLevel = 0;
        difficulty = 0;
        hours = 0;
        this.minutes = 0;
        // One row of five history slots per character, all -1.
        lastTalkTicks = new int[][] { { -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1 } };
        // Six rows of three counters, all zero.
        dailyMoodBonuses = new int[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
        resumeSchedules();
    }

    public final void resumeSchedules() {
        resumeStep[0] = 200;
        resumeStep[1] = 200;
        resumeStep[2] = 200;
        // 5760 ticks make one day (24 * 60 * 4)
        if (planStep[0] + 1 >= planLengths[0] && planStep[1] + 1 >= planLengths[1]
                && planStep[2] + 1 >= planLengths[2] && characterPose[0] == 2 && characterPose[1] == 2
                && characterPose[2] == 2 && (animTick % 5760 == 0 || animTick > 5760)) {
            animTick %= 5760;
            routeLength = new int[] { 0, 0, 0 };
            activeFlags = new boolean[] { false, false, false };
            routePlanned = new boolean[] { false, false, false };
            routeStep = new int[] { -1, -1, -1 };
            planStep = new int[] { 0, 0, 0 };
            if (continueAllowed && !noticeShown) {
                loadSettings();
                loadPositions();
                loadProgress();
                System.out.println("-------------");
                System.out.println("Loading the Game");
                System.out.println("-------------");
                System.out.println(resumeStep[0] + " - " + resumeStep[1] + " - " + resumeStep[2]);
            }
            for (int c = 0; c < 3; c++) {
                boolean done;
                // Replays each schedule up to its catch-up limit so the characters resume mid-day;
                // the limits are set to 200 above, before any load.
                while (!(done = loadSchedule(c, resumeStep[c]))) {}
                System.out.println("innen folytatom: " + planStep[c]);
            }
        }
    }

    public final void resetCharacters() {
        planStep = new int[] { 0, 0, 0 };
        planLengths = new int[] { 0, 0, 0 };
        lockedRoom = new int[] { -1, -1, -1 };
        locksDoor = new boolean[] { false, false, false };
        moodAtLockStart = new int[] { -1, -1, -1 };
        // Starting points fall between 10 and 45.
        mood[0] = Math.abs(random.nextInt()) % 36 + 10;
        mood[1] = Math.abs(random.nextInt()) % 36 + 10;
        mood[2] = Math.abs(random.nextInt()) % 36 + 10;
        for (int c = 0; c < 3; c++) {
            // Rows 42 to 44 of objects are cleared, one per character, so objects needs at least
            // 45 rows.
            activityPlaces[42 + c][0] = 0;
            activityPlaces[42 + c][1] = 0;
            activityPlaces[42 + c][2] = 0;
            activityPlaces[42 + c][3] = 0;
        }
        routeLength = new int[] { 0, 0, 0 };
        // Character 0 starts on map 0 at 2,3 facing 1; character 1 on map 2 at 5,3 facing 3;
        // character 2 on map 3 at 2,3 facing 1.
        characterPos = new int[][] { { 0, 2, 3 }, { 2, 5, 3 }, { 3, 2, 3 } };
        drawnPos = new int[][] { { 0, 2, 3 }, { 2, 5, 3 }, { 3, 2, 3 } };
        actionWaits = new int[] { 0, 0, 0 };
        characterDir = new int[] { 1, 3, 1 };
        drawnDir = new int[] { 1, 3, 1 };
        turnTimers = new int[] { 0, 0, 0 };
        stepTimers = new int[] { 0, 0, 0 };
        lastActionResult = new int[] { 0, 0, 0 };
        characterPose = new int[] { 0, 0, 0 };
        accumC = new int[] { 0, 0, 0 };
        activeFlags = new boolean[] { false, false, false };
        dailyMoodBonuses = new int[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
        moodChange = new int[] { 0, 0, 0 };
        timers = new int[] { 0, 0, 0 };
        blockedWaits = new int[] { 0, 0, 0 };
        // shuffle the first four entries of each character's task order
        for (int c = 0; c < 3; c++) {
            for (int t = 0; t < 3; t++) {
                int swapOffset = Math.abs(random.nextInt()) % (4 - t);
                int savedPreference = preferenceOrder[c][t];
                preferenceOrder[c][t] = preferenceOrder[c][t + swapOffset];
                preferenceOrder[c][t + swapOffset] = savedPreference;
            }
            System.out.println(preferenceOrder[c][0] + ", " + preferenceOrder[c][1] + ", "
                    + preferenceOrder[c][2] + ", " + preferenceOrder[c][3]);
        }
    }

    public final void resetView() {
        tvChannel = 19;
        bonus2 = -1;
        dialogSpeaker = 0;
        dialogIndex = -1;
        dialogTopRow = 0;
        bottomBarOffset = 13;
        centerY = 0;
        chosenAction = 0;
        extraFlag = true;
        // Copies all nine rows. offsets, defaultOffsets and levelStartCells all carry one row per map.
        for (int m = 0; m < 9; m++) {
            currentOffsets[m][0] = defaultOffsets[m][0];
            currentOffsets[m][1] = defaultOffsets[m][1];
        }
        System.out.println("kezdo: off_x = " + defaultOffsets[5][0] + ", " + defaultOffsets[5][1]);
        actionTimeLeft = 0;
        highlightBlinks = 3;
        kitchenState = 0;
        kitchenUses = 0;
        hasBonusC = false;
        sentOutCharacter = -1;
        basePrice = -1;
        bonus = 100;
        talkOption = -1;
        // The spans start from entry 5, matching targets[0] set below.
        cursorX = levelStartCells[5][0];
        cursorY = levelStartCells[5][1];
        prevCursorX = levelStartCells[5][0];
        prevCursorY = levelStartCells[5][1];
        cursorNudgeDir = 0;
        playerPos = new int[] { 5, 2, 4 };
        drawnPlayerPos = new int[] { 5, 2, 4 };
        storedPlayerPos = new int[] { 5, 2, 4 };
        showRoomAtCursor(playerPos[0]);
        playerFacing = 0;
        drawnPlayerFacing = 0;
        offsetX = 0;
        offsetY = 0;
        mode = 0;
        bonusIndex = -1;
        blinking = false;
        boostActive = false;
        moodChange = new int[] { 0, 0, 0 };
        timers = new int[] { 0, 0, 0 };
        knockedRoom = -1;
        knockTimer = 0;
    }

    public final void resetGame() {
        animTick = 0;
        cheatIndex = 0;
        doorLinks = new int[][][] {
                { { 1, 7, 3, 0 } },
                { { 0, 0, 3, 0 }, { 2, 9, 3, 0 }, { 4, 9, 6, 0 }, { 3, 0, 7, 0 }, { 6, 3, 9, 0 } },
                { { 1, 0, 3, 0 } },
                { { 1, 7, 3, 0 } },
                { { 1, 0, 2, 0 }, { 6, 0, 5, 0 } },
                { { 6, 7, 2, 0 } },
                { { 1, 3, 1, 0 }, { 4, 9, 2, 0 }, { 5, 0, 3, 0 },
                  { 8, 3, 5, 0 }, { 7, 9, 6, 0 }, { 10, 6, 8, 0 }, { 10, 7, 8, 0 } },
                { { 6, 0, 3, 0 } }, { { 6, 3, 0, 0 } } };
        coins = 0;
        confirmed = false;
        // A running game offers the quick save in its menu.
        quickSaveOffered = true;
        actionMenuFirst = 0;
        actionMenuSize = 0;
        actionMenuItem = 0;
        actionMenuOpen = false;
        walkSteps = 0;
        highlightedScoreRow = -1;
        newScoreRow = -1;
        messageTexts = new String[] { "", "", "" };
        messageQueue = new int[] { -1, -1, -1 };
        // resetView must run first because it creates targets, which selectLevelLayers reads below.
        // resetCharacters replaces position and state, which startNewGame writes right after.
        resetView();
        resetCharacters();
        currentRoom = selectLevelLayers(playerPos[0]);
        shuffleOrder(playerOrder);
        System.out.println(TextLoader.characterNames[playerOrder[0]] + " " + TextLoader.characterNames[playerOrder[1]] + " " + TextLoader.characterNames[playerOrder[2]]);
        dayNumber = 0;
        scoreText = null;
    }

    public final void startNewGame() {
        savedDay = -1;
        resetGame();
        continueAllowed = false;
        noticeShown = true;
        // State 2 for all three is what lets the condition in resumeSchedules pass. It holds here
        // because resetGame has just set ticks to 0 and planLengths to zeros, so 0 + 1 >= 0 is
        // true for every character.
        characterPose[0] = 2;
        characterPose[1] = 2;
        characterPose[2] = 2;
        resetDay();
        // Back to state 0 once the schedules are reset, so the real game starts from it.
        characterPose[0] = 0;
        characterPose[1] = 0;
        characterPose[2] = 0;
        // the character whose first schedule entry starts earliest sets the clock
        int first = 0;
        // Character 0 keeps the clock only if its first start is no later than both others;
        // otherwise the earlier of 1 and 2 wins, and a tie between them goes to 1.
        if (planEntries[0][0][2] > planEntries[1][0][2] || planEntries[0][0][2] > planEntries[2][0][2]) {
            if (planEntries[1][0][2] > planEntries[2][0][2]) {
                first = 2;
            } else {
                first = 1;
            }
        }
        // The clock starts 10 minutes before that first entry, at 4 ticks per minute. An entry at
        // 480 gives 7:50 and ticks 1880.
        hours = (planEntries[first][0][2] - 10) / 60;
        this.minutes = (planEntries[first][0][2] - 10) % 60;
        animTick = (planEntries[first][0][2] - 10) * 4;
        unlocked = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true };
    }

    public final void toggleBlink() {
        blinkOn = !blinkOn;
    }

    public final void updateAnimation() {
        if (offsetB > 0) {
            offsetB--;
        }
        // Cycles 0 to 7. A value of 8 or more is left unchanged.
        if (animFrame < 8) {
            animFrame++;
            if (animFrame == 8) {
                animFrame = 0;
            }
        }
    }

    public final void updateScroll() {
        if (autoScroll) {
            // Stops 9 short of the limit; with a limit of 32 scrolling halts at 23.
            if (firstVisible >= pageSizes[helpTab] - 9) {
                scrollPixelOffset = 0;
                return;
            }
            // The delay climbs by 2 from 0 to 12, so the text moves one step on every seventh
            // call.
            if (scrollPixelOffset < 12) {
                scrollPixelOffset += 2;
                return;
            }
            scrollPixelOffset = 0;
            if (firstVisible < pageSizes[helpTab]) {
                firstVisible++;
                return;
            }
        } else {
            scrollPixelOffset = 0;
        }
    }

    public final void toggleMusic() {
        musicOn = !musicOn;
    }

    /**
     * True when firstX differs from secondX or firstY differs from secondY.
     */
    public final boolean isDifferent(final int firstX, final int firstY, final int secondX, final int secondY) {
        boolean flag = false;
        if (firstX != secondX || firstY != secondY) {
            flag = true;
        }
        return flag;
    }

    /**
     * One minute per call. 23:59 rolls over to 0:00 and counts a new day. minutes and hours must
     * start below 60 and 24, since only exact equality triggers the rollover.
     */
    public final void advanceClock(final long time) {
        minutes++;
        if (minutes == 60) {
            minutes = 0;
            hours++;
            if (hours == 24) {
                hours = 0;
                dayNumber++;
            }
        }
    }
 

    /**
     * Matches only when index equals limit and field 0 equals resumeEntry[entryCharacter][0]; a limit of 200
     * or more never matches here.
     */
    public final boolean matchSavedEntry(int index, int limit, int entryCharacter, boolean skip){
        if (limit < 200){
            if (!skip){
                if (index == limit && planEntries[entryCharacter][index][0] == resumeEntry[entryCharacter][0]){
                    planEntries[entryCharacter][index][0] = resumeEntry[entryCharacter][0];
                    planEntries[entryCharacter][index][1] = resumeEntry[entryCharacter][1];
                    planEntries[entryCharacter][index][2] = resumeEntry[entryCharacter][2];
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
    public final boolean loadSchedule(int scheduleCharacter, int limit){
        String prefix = "/TODO_WEEK_";
        boolean entryMatched = false;
        String suffix = "";
        // The suffix depends on the field dayNumber, not on scheduleCharacter: at dayNumber % 7 == 5 it is chosen
        // on 15 of 100 rolls, at 6 on 3.
        int roll = Math.abs(random.nextInt()) % 100;
        if (dayNumber % 7 == 5 && roll < 15){ suffix = "END_";}
        if (dayNumber % 7 == 6 && roll < 3 ){ suffix = "END_";}
        // Reused as the offset of 0 to 59 added below.
        roll = Math.abs(random.nextInt()) % 60;
        System.out.println(prefix + suffix + String.valueOf(scheduleCharacter) + ".dat");
        try{
            InputStream in  = getClass().getResourceAsStream(prefix + suffix + String.valueOf(scheduleCharacter) + ".dat");
            DataInputStream dataIn = new DataInputStream(in);
 
            in.available();
 
            in.available();
            // The count is a signed byte, so a stored value above 127 reads as negative and no
            // entries are read.
            planLengths[scheduleCharacter] = dataIn.readByte();
            System.out.println("------------");
            System.out.println(planLengths[scheduleCharacter]+" ");
            for (int entryIndex = 0; entryIndex < planLengths[scheduleCharacter]; entryIndex++){
                if (entryIndex < planLengths[scheduleCharacter]){
                    for (int fieldIndex = 0; fieldIndex < 3; fieldIndex++){
                        planEntries[scheduleCharacter][entryIndex][fieldIndex] = dataIn.readInt();
                        if(fieldIndex == 0){
                        switch (planEntries[scheduleCharacter][entryIndex][fieldIndex]){
                            case 16 : case 30 : case 33 : case 37 : {
                                planEntries[scheduleCharacter][entryIndex][fieldIndex] += scheduleCharacter;
                                break;
                            }
                            case 21 : case 22 : {
                                if (scheduleCharacter == 1){
                                    planEntries[scheduleCharacter][entryIndex][fieldIndex] += 4;
                                }
                                if (scheduleCharacter == 2){
                                    planEntries[scheduleCharacter][entryIndex][fieldIndex] += 2;
                                }
                                break;
                            }
                        }    
                        }
                        
                        
                        // every value except the first entry's type and second field gets the random offset
                        if (fieldIndex > 0 && ! (fieldIndex < 2 && entryIndex < 1)){
                            // With roll 10, entry 0 read as (a, b, c) becomes (a, b, c+10); every
                            // later entry gets +10 on fields 1 and 2.
                            planEntries[scheduleCharacter][entryIndex][fieldIndex] += roll;
                        
                        }
                        
                        System.out.print (planEntries[scheduleCharacter][entryIndex][fieldIndex]+" ");
                        
                    }
                    // entryMatched is passed back as skip, so once one entry matches, every later call
                    // returns true.
                    entryMatched = matchSavedEntry(entryIndex, limit, scheduleCharacter, entryMatched);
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
        // A limit of 200 or more skips matching and always reports success; planStep is only
        // updated on a match.
        if (limit < 200){
            if (entryMatched){
                planStep[scheduleCharacter ] = resumeStep[scheduleCharacter ];
            }
            return entryMatched;
        }else{
            return true;
        }
    }

 
    public final int[] findDoorToward(int i, int target){
        
        int index;
        int[] result = {0,0,0};
        index = -1;
        int doorToRoom1 = -1;
        int doorToRoom6 = -1;
         
        if (doorCounts[i] > 1){
                // The scan stops at the first match, so doorToRoom1 and doorToRoom6 only cover the
                // layers before it.
                for(int j = 0; index == -1 && j < doorCounts[i]; j++){
                    if (doorLinks[i][j][0] == target){
                        index = j;
                    }
                    if (doorLinks[i][j][0] == 1){
                        doorToRoom1 = j;
                    }
                    if (doorLinks[i][j][0] == 6){
                        doorToRoom6 = j;
                    }
                }
                // No layer matched target: fall back to the only one of type 1 or type 6 seen; if
                // both or neither were seen, the target level's own layers decide.
                if (index == -1){

                    if (doorToRoom1 != -1 && doorToRoom6 == -1){
                        index = doorToRoom1;
                    }

                    if (doorToRoom1 == -1 && doorToRoom6 != -1){
                        index = doorToRoom6;
                    }
                    if (index == -1){

                        for(int j = 0; index == -1 && j < doorCounts[target]; j++){
                            if (doorLinks[target][j][0] == 1 && doorToRoom1 != -1){
                                index = doorToRoom1;
                            }
                            if (doorLinks[target][j][0] == 6 && doorToRoom6 != -1){
                                index = doorToRoom6;
                            }
                        }
                    }
                }
        }else{
            index = 0;
        }
        if (index > -1){
            // Returns the row of doorLinks itself, not a copy; {0,0,0} when nothing fits.
            result = doorLinks[i][index];
        }
        return result;
    }
 

    public final boolean isPlayerInRoom(int x, int y){
        if (playerPos[0] == x && x == y){
            return true;
        }else{
            return false;
        }
    }
 

    public final void penalizeRoomEntry(int enteredRoom){
        
        int occupant;
        int lockRoll = 0;
        occupant = findCharacterInRoom (enteredRoom);
        if (occupant > -1){
            // A roll of 1 to 100 below 130 minus mood succeeds; with mood 50 that is rolls 1
            // to 79, and at mood 130 or more it never succeeds.
            if (characterPose[occupant] == 2 || (planEntries[occupant][planStep[occupant]][0] >= 21 && planEntries[occupant][planStep[occupant]][0] <= 26)){
                lockRoll = 1 + Math.abs(random.nextInt()) % 100;
                if (lockRoll < 130 - mood[occupant]){
                    moodChange[occupant] = -5;
                    timers[occupant] = 16;
                    mood[occupant] = mood[occupant] + moodChange[occupant];
                    moodAtLockStart[occupant] = mood[occupant];
                    locksDoor[occupant] = true;
                    System.out.println("be fogja zarni az ajtot: " + enteredRoom);
                    return;
                }
            }else{
                if (characterPos[occupant][0] == ownRoom[occupant] && planEntries[occupant][planStep[occupant]][0] >= 33 && planEntries[occupant][planStep[occupant]][0] <= 35  ){
                    lockRoll = 1 + Math.abs(random.nextInt()) % 100;
                    int knockBonus = 0;
                    if (knockedRoom == enteredRoom && knockTimer != 0){
                        knockBonus = 20;
                    }
                    // With mood 90 the threshold is 20, or 40 with the bonus, so rolls 41 to 100
                    // succeed; at mood 80 or less without the bonus every roll succeeds. This
                    // branch leaves locksDoor and moodAtLockStart unchanged.
                    if (lockRoll > (mood[occupant] - 80) * 2 + knockBonus){
                        moodChange[occupant] = -1;
                        timers[occupant] = 16;
                        mood[occupant] = mood[occupant] + moodChange[occupant];
                    }
                }else if (enteredRoom == 7 || enteredRoom == 8){
                    moodChange[occupant] = -2;
                    mood[occupant] = mood[occupant] + moodChange[occupant];
                    timers[occupant] = 16;
                    moodAtLockStart[occupant] = mood[occupant];
                    locksDoor[occupant] = true;
                }
            }
        }
    }

 
    public final boolean isPlacementValid(int characterIndex, int slot, int[][] grid, int placementLevel){
        boolean canPlace = true;

        for (int i = 0; i < 3; i++){
            // && binds tighter than ||, so the characterPos test applies to every i, including
            // characterIndex; only the match against activityPlaces rows 42 to 44 skips the character's own
            // row.
            if (i != characterIndex
            && (activityPlaces[slot][0] == activityPlaces[42 +i][0])
            && (activityPlaces[slot][1] == activityPlaces[42 +i][1])
            && (activityPlaces[slot][2] == activityPlaces[42 +i][2])
            ||
                (activityPlaces[slot][0] == characterPos[i][0])
            && (activityPlaces[slot][1] == characterPos[i][1])
            && (activityPlaces[slot][2] == characterPos[i][2])
            ){
                canPlace=false;
            }
        }
        // Places in level 4 need a row index above 2.
        if (placementLevel == 4 && activityPlaces[slot][2] <=2){
            canPlace = false;
        }
        // no placement next to cells of type 3, 4 or 5
        if (
           (activityPlaces[slot][2] > 0 && (
                                 (grid[activityPlaces[slot][2] - 1][activityPlaces[slot][1]] == 5)
                                 || (grid[activityPlaces[slot][2] - 1][activityPlaces[slot][1]] == 3)
                                 || (grid[activityPlaces[slot][2] - 1][activityPlaces[slot][1]] == 4)
                       )   )
        || (activityPlaces[slot][2]  < boardSizes[placementLevel] - 1 && (
                                  (grid[activityPlaces[slot][2] + 1][activityPlaces[slot][1]] == 5)
                                 || (grid[activityPlaces[slot][2] + 1][activityPlaces[slot][1]] == 3)
                                 || (grid[activityPlaces[slot][2] + 1][activityPlaces[slot][1]] == 4)
                        )   ) 
        || (activityPlaces[slot][1] > 0 && (
                                  (grid[activityPlaces[slot][2]][activityPlaces[slot][1] - 1 ] == 5)
                                 || (grid[activityPlaces[slot][2]][activityPlaces[slot][1] - 1 ] == 3)
                                 || (grid[activityPlaces[slot][2]][activityPlaces[slot][1] - 1 ] == 4)
                        )   )
                ||(activityPlaces[slot][1] < boardSizes[placementLevel] - 1 && (
                                  (grid[activityPlaces[slot][2]][activityPlaces[slot][1] + 1 ] == 5)
                                 || (grid[activityPlaces[slot][2]][activityPlaces[slot][1] + 1 ] == 3)
                                 || (grid[activityPlaces[slot][2]][activityPlaces[slot][1] + 1 ] == 4)
                        )   )
           
                ){

            canPlace = false;
        }


        return canPlace;
    }

 
    public final int pickRandomStandingSpot(int characterIndex, int slot){
        int chosenLevel = 0;
        
        int[][] selectedMap=null;

        int selector = 0;
        selector= Math.abs(random.nextInt()) % 100;
        // Level 1 on half the rolls, level 4 and level 6 on a quarter each.
        if (selector < 50){
            chosenLevel = 1;
            selectedMap = level2Map;
        }else if (selector < 75){
            chosenLevel = 4;
            selectedMap = level5Map;
        }else{
            chosenLevel = 6;
            selectedMap = level7Map;
        }
        // Retries until an empty cell (value 0) passes isPlacementValid; this never ends if the
        // chosen grid has no such cell.
        while(true){
            // Coordinates run from 1 to boardSizes[chosenLevel - 1]; for level 4 that is 1 to 8,
            // so the grid needs index 8.
            activityPlaces[slot][1] = Math.abs(random.nextInt()) % boardSizes[chosenLevel - 1] + 1;
            activityPlaces[slot][2] = Math.abs(random.nextInt()) % boardSizes[chosenLevel - 1] + 1;
            if (selectedMap[activityPlaces[slot][2]][activityPlaces[slot][1]] == 0 && isPlacementValid(characterIndex, slot, selectedMap, chosenLevel)){
                break;
            }
        }

        // Field 3 gets 0 to 3; field 0 is left unchanged here.
        activityPlaces[slot][3] = Math.abs(random.nextInt()) % 4;
        System.out.println ("position of a girl byt standing: "+chosenLevel+", "+activityPlaces[slot][1]+", "+activityPlaces[slot][2]);
        return chosenLevel;
    }

    public final void tick() {
        // The clock advances once per four ticks. Reaching 00:00 resets the tables.
        if (++this.animTick % 4 == 0) {
            this.advanceClock(this.animTick);
            if (this.hours == 0 && this.minutes == 0) {
                this.resetDay();
            }
        }
        this.walkPlayer(this.walkTarget[0], this.walkTarget[1], this.walkTarget[2]);
        if (this.planLengths[0] != 0 && this.planLengths[1] != 0 && this.planLengths[2] != 0) {
            this.updateCharacters();
        }
        if (this.mood[0] == 100 || this.moodAtLockStart[0] + 20 <= this.mood[0]) {
            this.locksDoor[0] = false;
        }
        if (this.mood[1] == 100 || this.moodAtLockStart[1] + 20 <= this.mood[1]) {
            this.locksDoor[1] = false;
        }
        if (this.mood[2] == 100 || this.moodAtLockStart[2] + 20 <= this.mood[2]) {
            this.locksDoor[2] = false;
        }
        // Mood is clamped at 0 before the end checks, so an overdrawn character still reads as
        // exactly 0.
        if (this.mood[0] < 0) {
            this.mood[0] = 0;
        }
        if (this.mood[1] < 0) {
            this.mood[1] = 0;
        }
        if (this.mood[2] < 0) {
            this.mood[2] = 0;
        }
        // The loss check does not return. If dayNumber >= 99 while all characters are at 100, the win block
        // below also runs and screenState ends as 5.
        if (this.mood[0] == 0 || this.mood[1] == 0 || this.mood[2] == 0 || this.dayNumber >= 99) {
            this.musicThread.reset();
            this.musicThread.playTrack(0, GameCanvas.soundEnabled);
            this.screenState = 3;
            this.loadImageSet(true);
            this.screenChangeDelay = 8;
            this.mainMenuFirst = 1;
            this.mainMenuItem = this.mainMenuFirst;
            this.continueAllowed = true;
            this.openStore();
            writeRecord(13, "0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 0 0 ");
            this.closeStore();
        }
        // A win needs all three characters at 100 or more at the same time.
        if (!(this.mood[0] >= 100 && this.mood[1] >= 100 && this.mood[2] >= 100)) return;
        this.musicThread.reset();
        this.musicThread.playTrack(0, GameCanvas.soundEnabled);
        this.screenState = 5;
        this.loadImageSet(true);
        this.screenChangeDelay = 8;
        this.mainMenuFirst = 1;
        this.mainMenuItem = this.mainMenuFirst;
        this.continueAllowed = true;
        this.openStore();
        writeRecord(13, "0 0 0 0 0 0 3 30 80 5 2 5 0 0 0 0 0 0 ");
        this.closeStore();
    }
    
    
	public final void updateCharacters() {
		// Schedule times in planEntries are in units of four ticks. Each entry is {rule index
		// into activityPlaces, start, end}, and the entry is live while start <= scheduleTime <= end.
		int scheduleTime = this.animTick / 4;
		int preferenceGain = 0;
		int nextRoom = 0;
		int[] doorCell = (int[]) null;
		for (int i = 0; i < 3; i++) {
			if (this.animTick % 2 == 0)
				if ((this.activeFlags[i]) && (this.actionWaits[i] > 0)) {
					if ((this.mode != 3) || (this.talkPartner != i))
						this.actionWaits[i] -= 1;
					if (((this.mode != 3) || (this.talkPartner != i))
							&& (this.actionWaits[i] == 0)
							&& (this.planStep[i] + 1 < this.planLengths[i])
							&& (this.animTick / 4 < this.planEntries[i][this.planStep[i]][2]))
						shiftSchedule(i, 2 * (this.animTick / 4 - this.planEntries[i][this.planStep[i]][2]));
				}
			if ((this.planStep[i] + 1 < this.planLengths[i])
					&& (this.planEntries[i][this.planStep[i]][2] + 1 != this.planEntries[i][(this.planStep[i] + 1)][1])) {
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println(new StringBuffer().append("bad: who = ").append(i).append(" var = ")
						.append(this.planStep[i]).toString());
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				System.out.println("badbadbad: ");
				// Keeps the schedule contiguous: the next entry must start one unit after this one
				// ends, e.g. an end of 20 forces the next start to 21.
				this.planEntries[i][(this.planStep[i] + 1)][1] = (this.planEntries[i][this.planStep[i]][2] + 1);
			}
			int activityRule = this.planEntries[i][this.planStep[i]][0];
			int entryStart = this.planEntries[i][this.planStep[i]][1];
			int entryEnd = this.planEntries[i][this.planStep[i]][2];
			if ((!this.activeFlags[i])
					&& (this.activityPlaces[activityRule][0] == 0)
					&& ((activityRule == 42) || (activityRule == 43) || (activityRule == 44))) {
				System.out.println("hanyszor mesz be te okor");
				// The target room for rules 42-44 is rolled once, while the entry is inactive. It
				// is reset to 0 when the entry ends, so the next visit rolls again.
				this.activityPlaces[activityRule][0] = pickRandomStandingSpot(i, activityRule);
			}
			int destX = this.activityPlaces[activityRule][1];
			int destY = this.activityPlaces[activityRule][2];
			int destRoom = this.activityPlaces[activityRule][0];
			if ((this.characterPos[i][0] != destRoom) && (!this.routePlanned[i])
					&& ((doorCell = findDoorToward(this.characterPos[i][0], destRoom))[1] != 0
					|| (doorCell[2] != 0))) {
				destX = doorCell[1];
				destY = doorCell[2];
				destRoom = this.characterPos[i][0];
			}
			if ((entryStart <= scheduleTime) && (entryEnd >= scheduleTime)) {
				if ((this.activityPlaces[activityRule][0] == this.characterPos[i][0])
						&& (this.activityPlaces[activityRule][1] == this.characterPos[i][1])
						&& (this.activityPlaces[activityRule][2] == this.characterPos[i][2])
						|| (this.characterPose[i] != 0) || (this.activeFlags[i])) {
					if (!this.activeFlags[i]) {
						if (this.characterPose[i] == 0)
							if (this.characterDir[i] != this.activityPlaces[activityRule][3]) {
								this.characterDir[i] = this.activityPlaces[activityRule][3];
							} else if ((isDifferent(this.characterPos[i][1],
									this.characterPos[i][2], this.drawnPos[i][1],
									this.drawnPos[i][2]))
									&& (this.stepTimers[i] == 0)) {
								this.stepTimers[i] = 1;
							}
						if ((this.characterDir[i] == this.drawnDir[i])
								&& (this.stepTimers[i] == 0))
							if ((this.characterPose[i] == 0)
									&& (!this.activeFlags[i])) {
								this.lastActionResult[i] = performAction(activityRule, i);
								if (this.lastActionResult[i] <= -1) {
									// Blocked characters retry every 4 ticks, but the sentOutCharacter
									// retries only every 16. Only non-active characters get their
									// schedule pushed back by 2.
									if (((this.animTick % 4 == 0) && (this.sentOutCharacter != i))
											|| ((this.animTick % 16 == 0) && (this.sentOutCharacter == i))) {
										if (this.sentOutCharacter != i) {
											this.blockedWaits[i] += 1;
											shiftSchedule(i, 2);
										} else if (this.animTick % 16 == 0) {
											this.blockedWaits[i] += 1;
										}
										if (this.lastActionResult[i] == -2) {
											setMessage("", i, false);
											setMessage(new StringBuffer()
													.append(" ")
													.append(TextLoader.messages[13])
													.toString(), i, true);
											if (this.blockedWaits[i] % 5 == 0) {
												// Every fifth blocked wait costs blockedWaits / 5 mood,
												// so the penalty grows: 5 waits cost 1, 10 cost 2,
												// 15 cost 3. The counter wraps at 1000.
												this.moodChange[i] = (-this.blockedWaits[i] / 5);
												this.mood[i] += this.moodChange[i];
												if (this.mood[i] < 0)
													this.mood[i] = 0;
												this.timers[i] = 16;
												if (this.blockedWaits[i] == 1000)
													this.blockedWaits[i] = 0;
											}
										}
									}
								} else {
									this.blockedWaits[i] = 0;
									this.characterPose[i] = this.lastActionResult[i];
									setMessage("", i, false);
									if ((activityRule == 42) || (activityRule == 43)
											|| (activityRule == 44)) {
										setMessage(new StringBuffer()
												.append(" ").append(TextLoader.messages[activityRule])
												.append(" - ")
												.append(TextLoader.roomNames[this.characterPos[i][0]])
												.toString(), i, true);
									} else {
										setMessage(new StringBuffer()
												.append(" ").append(TextLoader.messages[activityRule])
												.toString(), i, true);
									}
									this.activeFlags[i] = true;
								}
							} else {
								this.activeFlags[i] = true;
							}
					}
				} else {
					this.activeFlags[i] = false;
					if (!this.routePlanned[i]) {
						this.routePlanned[i] = true;
						// Room 4 special case: both cells are in rows 0-1 and on opposite sides of
						// the column 3/4 split. The search starts one row lower, and step 1 is
						// prepended to the route below.
						if ((this.characterPos[i][0] == 4)
								&& (destRoom == 4)
								&& (this.characterPos[i][1] <= 1)
								&& (destX <= 1)
								&& (this.characterPos[i][2] != destY)
								&& (((this.characterPos[i][2] < 4) && (destY > 3)) || ((this.characterPos[i][2] > 3) && (destY < 4)))) {
							this.routeLength[i] = findPathBothWays(
									this.characterPos[i][1] + 1, this.characterPos[i][2],
									this.characterPos[i][0], destX, destY, destRoom, false);
						} else {
							this.routeLength[i] = findPathBothWays(
									this.characterPos[i][1], this.characterPos[i][2],
									this.characterPos[i][0], destX, destY, destRoom, false);
						}
						// A negative step count means no route was found. Clearing routePlanned makes
						// the character search again on a later tick.
						if (this.routeLength[i] > -1) {
							if ((this.characterPos[i][0] == 4) && (destRoom == 4)
									&& (this.characterPos[i][1] <= 1) && (destX <= 1)
									&& (this.characterPos[i][2] != destY)
									&& (((this.characterPos[i][2] < 4) && (destY > 3)) || ((this.characterPos[i][2] > 3) && (destY < 4)))) {
								this.routeTable[i][0] = 1;
								for (int pathIndex = 0; pathIndex < this.routeLength[i]; pathIndex++)
									this.routeTable[i][(pathIndex + 1)] = this.characterPathDirs[pathIndex];
								// The prepended step makes the route one entry longer than
								// findPathBothWays reported.
								this.routeLength[i] += 1;
							} else {
								for (int pathIndex = 0; pathIndex < this.routeLength[i]; pathIndex++)
									this.routeTable[i][pathIndex] = this.characterPathDirs[pathIndex];
							}
							this.routeStep[i] = 0;
						} else {
							this.routePlanned[i] = false;
						}
						this.stepTimers[i] = 0;
						this.turnTimers[i] = 0;
					} else if ((this.routeLength[i] > -1)
							&& (this.routeStep[i] < this.routeLength[i])) {
						// The character must first turn to the planned step's direction. The move
						// happens on a later tick, after turnTimers lets drawnDir catch up.
						if (this.characterDir[i] == this.routeTable[i][this.routeStep[i]]) {
							if ((this.stepTimers[i] == 0)
									&& (this.turnTimers[i] == 0)) {
								if ((nextRoom = findLinkedRoom(this.characterPos[i][0], this.characterPos[i][1]
										+ this.dirOffsets[this.characterDir[i]][0], this.characterPos[i][2]
										+ this.dirOffsets[this.characterDir[i]][1])) > -1) {
									// Rooms 7 and 8 can only be entered at full mood.
									if ((!isPlayerInRoom(nextRoom, 7)) && (!isPlayerInRoom(nextRoom, 8))
											|| (this.mood[i] == 100)) {
										if ((nextRoom != 1) && (nextRoom != 6)) {
											if ((this.locksDoor[i])
													&& ((nextRoom == this.ownRoom[i]) || (nextRoom == 7) || (nextRoom == 8))
													&& (this.playerPos[0] != nextRoom)) {
												this.lockedRoom[i] = nextRoom;
												lockDoor(
														this.characterPos[i][0],
														this.characterPos[i][1]
																+ this.dirOffsets[this.characterDir[i]][0],
														this.characterPos[i][2]
																+ this.dirOffsets[this.characterDir[i]][1]);
											}
										} else if (this.lockedRoom[i] == this.characterPos[i][0]) {
											this.lockedRoom[i] = -1;
											unlockDoor(
													this.characterPos[i][0], this.characterPos[i][1]
															+ this.dirOffsets[this.characterDir[i]][0],
													this.characterPos[i][2]
															+ this.dirOffsets[this.characterDir[i]][1]);
										}
										findNeighborCell(
												nextRoom,
												this.characterPos[i][0],
												this.characterPos[i],
												this.characterDir[i]);
										this.routePlanned[i] = false;
										if (nextRoom == this.playerPos[0]) {
											if ((this.blinking)
													&& (preferenceGain = preferenceBonus(
															this.bonusIndex, i)) != 0)
												if (this.dailyMoodBonuses[3][i] == 0) {
													this.dailyMoodBonuses[3][i] = preferenceGain;
													this.moodChange[i] = preferenceGain;
													if (this.mood[i] < 100) {
														this.mood[i] += this.moodChange[i];
														if (this.mood[i] > 100) {
															this.mood[i] = 100;
														} else {
															this.timers[i] = 16;
														}
													} else {
														this.timers[i] = 16;
													}
												}
											if ((this.hasBonusC)
													&& (this.dailyMoodBonuses[2][i] == 0)) {
												this.dailyMoodBonuses[2][i] = 1;
												this.moodChange[i] = 1;
												this.mood[i] += this.moodChange[i];
												if (this.mood[i] > 100) {
													this.mood[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											if ((this.boostActive)
													&& (this.dailyMoodBonuses[0][i] == 0)) {
												this.dailyMoodBonuses[0][i] = 1;
												this.moodChange[i] = 1;
												this.mood[i] += this.moodChange[i];
												if (this.mood[i] > 100) {
													this.mood[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											if ((this.mode == -1)
													&& (this.characterPos[i][0] == 6)
													&& (this.dailyMoodBonuses[1][i] == 0)) {
												this.dailyMoodBonuses[1][i] = 1;
												this.moodChange[i] = 1;
												this.mood[i] += this.moodChange[i];
												if (this.mood[i] > 100) {
													this.mood[i] = 100;
												} else {
													this.timers[i] = 16;
												}
											}
											// In mode 3, every entry into the player's room costs
											// 2 mood, with no one-time flag.
											if (this.mode == 3) {
												this.moodChange[i] = -2;
												this.mood[i] += this.moodChange[i];
												if (this.mood[i] < 0) {
													this.mood[i] = 0;
												} else {
													this.timers[i] = 16;
												}
											}
										}
										this.routeStep[i] += 1;
									} else {
										setMessage("", i, false);
										setMessage(new StringBuffer().append(" ")
												.append(TextLoader.messages[13]).toString(), i,
												true);
										if (this.animTick % 4 == 0) {
											shiftSchedule(i, 2);
											this.blockedWaits[i] += 1;
											if (this.blockedWaits[i] % 5 == 0) {
												this.moodChange[i] = (-this.blockedWaits[i] / 5);
												this.mood[i] += this.moodChange[i];
												this.timers[i] = 16;
												if (this.mood[i] < 0)
													this.mood[i] = 0;
												if (this.blockedWaits[i] == 1000)
													this.blockedWaits[i] = 0;
											}
										}
									}
								} else if (!isDifferent(this.characterPos[i][1],
										this.characterPos[i][2], this.drawnPos[i][1],
										this.drawnPos[i][2])) {
									boolean playerInTheWay = isPlayerAt(this.characterPos[i][0],
											this.characterPos[i][1]
													+ this.dirOffsets[this.routeTable[i][this.routeStep[i]]][0],
											this.characterPos[i][2]
													+ this.dirOffsets[this.routeTable[i][this.routeStep[i]]][1]);
									if (((findCharacterAt(this.characterPos[i][0],
											this.characterPos[i][1]
													+ this.dirOffsets[this.routeTable[i][this.routeStep[i]]][0],
											this.characterPos[i][2]
													+ this.dirOffsets[this.routeTable[i][this.routeStep[i]]][1]) == -1)
											&& (!playerInTheWay))
											|| (ignoresOccupiedCell(i))
											|| (this.routeStep[i] < this.routeLength[i] - 1)) {
										this.characterPos[i][1] = (this.characterPos[i][1] + this.dirOffsets[this.routeTable[i][this.routeStep[i]]][0]);
										this.characterPos[i][2] = (this.characterPos[i][2] + this.dirOffsets[this.routeTable[i][this.routeStep[i]]][1]);
										// Facing alternates between two values that sum to 3 on
										// every step, e.g. 1 and 2.
										this.walkFrame[i] = (3 - this.walkFrame[i]);
										this.routeStep[i] += 1;
										this.blockedWaits[i] = 0;
									} else if ((this.animTick % 4 == 0
											&& this.sentOutCharacter != i)
											|| (this.animTick % 16 == 0)
											&& this.sentOutCharacter == i) {
										if (this.sentOutCharacter != i) {
											this.blockedWaits[i] += 1;
											shiftSchedule(i, 2);
										} else if (this.animTick % 16 == 0) {
											this.blockedWaits[i] += 1;
										}
										if (playerInTheWay) {
											setMessage("", i, false);
											setMessage(new StringBuffer().append(" ")
													.append(TextLoader.messages[13]).toString(), i,
													true);
											if (this.blockedWaits[i] % 5 == 0) {
												this.moodChange[i] = (-this.blockedWaits[i] / 5);
												this.mood[i] += this.moodChange[i];
												this.timers[i] = 16;
												if (this.mood[i] < 0)
													this.mood[i] = 0;
												if (this.blockedWaits[i] == 1000)
													this.blockedWaits[i] = 0;
											}
										}
									}
								}
							}
						} else {
							this.characterDir[i] = this.routeTable[i][this.routeStep[i]];
						}
					}
				}
			} else if (this.planStep[i] < this.planLengths[i] - 1) {
				if (this.activeFlags[i]) {
					if ((this.characterPose[i] == 2) && (this.mood[i] < 100)
							&& (this.playerPos[0] == this.characterPos[i][0])) {
						this.moodChange[i] = -3;
						this.mood[i] += this.moodChange[i];
						this.timers[i] = 16;
					}
					this.actionWaits[i] = 0;
					this.characterPose[i] = performAction(0, i);
					setMessage("", i, false);
				}
				if ((activityRule == 42) || (activityRule == 43) || (activityRule == 44)) {
					this.activityPlaces[activityRule][0] = 0;
				}
				this.activeFlags[i] = false;
				this.routePlanned[i] = false;
				this.planStep[i] += 1;
				// Scoring looks at the entry just finished, which sits at planStep - 1 after
				// the increment.
				if (((this.planEntries[i][(this.planStep[i] - 1)][0] == 16) || (this.planEntries[i][(this.planStep[i] - 1)][0] == 17) || (this.planEntries[i][(this.planStep[i] - 1)][0] == 18))
						&& (this.mode == 6)) {
					this.moodChange[i] = 1;
					if ((this.tvChannel == 16 || this.tvChannel == 17 || this.tvChannel == 18)&&this.unlocked[this.tvChannel]) {
						this.dialogIndex = (byte) this.tvChannel;
						this.dialogTopRow = 0;
						// An unlocked tvChannel of 16 or 17 adds one more point; tvChannel 18 sets
						// dialogIndex but adds nothing extra.
						if (this.tvChannel != 18)
							this.moodChange[i] += 1;
						// playerOrder maps character index to player id.
						this.dialogSpeaker = this.playerOrder[i];
					}
					this.mood[i] += this.moodChange[i];
					this.timers[i] = 16;
				}
				if (((this.planEntries[i][(this.planStep[i] - 1)][0] == 5) || (this.planEntries[i][(this.planStep[i] - 1)][0] == 6))
						&& (this.playerPos[0] == 1) && (this.playerPos[1] == 1)
						&& ((this.playerPos[2] == 1) || (this.playerPos[2] == 2))) {
					this.moodChange[i] = 1;
					this.mood[i] += this.moodChange[i];
					this.timers[i] = 16;
				}
				if (((this.planEntries[i][(this.planStep[i] - 1)][0] == 37)
						|| (this.planEntries[i][(this.planStep[i] - 1)][0] == 38) || (this.planEntries[i][(this.planStep[i] - 1)][0] == 39))
						&& (this.blinking)) {
					this.moodChange[i] = 3;
					this.mood[i] += this.moodChange[i];
					this.timers[i] = 16;
				}
			}
			if ((this.activeFlags[i])
					&& ((this.planEntries[i][this.planStep[i]][0] == 42)
							|| (this.planEntries[i][this.planStep[i]][0] == 43) || (this.planEntries[i][this.planStep[i]][0] == 44))
					&& ((this.animTick % 32 == 0)
							&& ((this.mode != 3) || (this.talkPartner != i)) && ((this.talkOption <= -1) || (this.addressedCharacter != i))))
				this.characterDir[i] = (Math.abs(random.nextInt()) % 4);
			if (this.turnTimers[i] > 0) {
				this.turnTimers[i] -= 1;
				if (this.turnTimers[i] == 0)
					this.drawnDir[i] = this.characterDir[i];
			}
			if (this.characterDir[i] != this.drawnDir[i])
				this.turnTimers[i] = 1;
			if (this.stepTimers[i] > 0) {
				this.stepTimers[i] -= 1;
				if (this.stepTimers[i] == 0) {
					this.drawnPos[i][1] = this.characterPos[i][1];
					this.drawnPos[i][2] = this.characterPos[i][2];
				}
			}
			// stepTimers is a one-tick settle after a move. Its countdown then snapshots the new cell
			// into drawnPos, and actions and moves wait while it is nonzero.
			if ((isDifferent(this.characterPos[i][1], this.characterPos[i][2],
					this.drawnPos[i][1], this.drawnPos[i][2]))
					&& (this.stepTimers[i] == 0))
				this.stepTimers[i] = 1;
		}
	}

    public final void run()
    {
        long frameStart = 0L;

        try
        {
            showSplash();

            while(!stopRequested)
            {
                try
                {
                    frameStart = System.currentTimeMillis();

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

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Screen 0 never waits on checkImages. Screen 2 checks with false and all others with
        // true; otherwise, or while textsLoading is set, a loading message is drawn instead.
        if(!textsLoading && (screenState == 0 || screenState == 2 && checkImages(false) || screenState != 2 && checkImages(true)))
        {
            switch(screenState)
            {
    
                case 0: // '\0'
                    drawLoading(g);
                    break;
    
                case 1: // '\001'
                    drawMainMenu(g);
                    break;
    
                case 2: // '\002'
                    drawGame(g);
                    if(noticeShown)
                        drawConfirmDialog(g);
                    break;
    
                case 3: // '\003'
                    drawGameOver(g);
                    break;
    
                case 4: // '\004'
                    drawHighScoreTable(g, highlightedScoreRow);
                    break;
    
                case 5: // '\005'
                    drawResults(g);
                    break;
    
                case 6: // '\006'
                    drawNameEntry(g);
                    break;
    
                case 7: // '\007'
                    drawSettings(g);
                    break;
    
                case 8: // '\b'
                    drawInfoPage(g);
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
            g.drawString(TextLoader.loadLabel, 88, 110, Graphics.HCENTER | Graphics.BOTTOM);
        }
        System.gc();
    }

    // Returns the table row that the current day and time would take, or 6 when it beats none of the five entries.
    public final int findInsertPosition()
    {
        int pos = 6;
        for(int i = 0; i <= 4 && pos == 6; i++)
        {
            // Stored rows read as "LL HH:MM", where LL may have a leading space. " 3 01:25" is
            // taken as day 3, 1 hour, 25 minutes. The space is stripped because Integer.valueOf
            // rejects " 3"; any other malformed row throws NumberFormatException.
            String s = scoreLines[2 * i + 1].substring(0, 2);
            if(s.substring(0, 1).equals(" "))
                s = scoreLines[2 * i + 1].substring(1, 2);
            // The stored day is one-based, so it is compared with dayNumber + 1. A stored row with a
            // higher day, or the same day and a later time, ranks below the current result.
            // The loop stops at the first such row.
            if(Integer.valueOf(s).intValue() > dayNumber + 1)
                pos = i;
            else
            if(Integer.valueOf(s).intValue() == dayNumber + 1)
                if(Integer.valueOf(scoreLines[2 * i + 1].substring(3, 5)).intValue() > hours)
                    pos = i;
                else
                if(Integer.valueOf(scoreLines[2 * i + 1].substring(3, 5)).intValue() == hours && Integer.valueOf(scoreLines[2 * i + 1].substring(6, 8)).intValue() > minutes)
                    pos = i;
        }
        return pos;
    }

    public final void drawSettings(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);
        int originX = 0;
        int originY = 0;
        for(int i = 0; i < 7; i++)
        {
            if(i == 3)
            {
                // Only the middle slot (3) shakes. animFrame must be 0..7, because ringOffsets
                // holds 8 x/y pairs.
                originX = ringOffsets[animFrame * 2];
                originY = ringOffsets[animFrame * 2 + 1];
            } else
            {
                originX = 0;
                originY = 0;
            }
            // The 32x32 clip makes each draw of the taller strip show a single frame.
            g.setClip(menuCoords[i * 2] + originX, menuCoords[i * 2 + 1] + originY, 32, 32);
            // Even and odd slots alternate between the door strip and the ground strip; settingsRow
            // 0 or 1 picks which set gets the door.
            if(settingsRow != i % 2)
            {
                if(soundEnabled)
                    g.drawImage(menuIconStrip, menuCoords[i * 2] + originX, (menuCoords[i * 2 + 1] + originY) - 224, 0);
                else
                    g.drawImage(menuIconStrip, menuCoords[i * 2] + originX, (menuCoords[i * 2 + 1] + originY) - 256, 0);
            } else
                g.drawImage(languageIconStrip, menuCoords[i * 2] + originX, (menuCoords[i * 2 + 1] + originY) - languageIndex * 32, 0);
        }

        g.setClip(67 + ringOffsets[animFrame * 2], 123 + ringOffsets[animFrame * 2 + 1], 100, 15);
        if(settingsRow == 0)
        {
            if(soundEnabled)
            	g.drawImage(buttonImages[languageIndex], 117 + ringOffsets[animFrame * 2], (123 + ringOffsets[animFrame * 2 + 1]) - 105, Graphics.HCENTER | Graphics.TOP);
            else
            	g.drawImage(buttonImages[languageIndex], 117 + ringOffsets[animFrame * 2], (123 + ringOffsets[animFrame * 2 + 1]) - 120, Graphics.HCENTER | Graphics.TOP);
        } else
        	g.drawImage(languageNameStrip, 117 + ringOffsets[animFrame * 2], (123 + ringOffsets[animFrame * 2 + 1]) - languageIndex * 15, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, TextLoader.changeLabel, true);
        drawSideButton(g, TextLoader.backLabel, false);
    }

    public final void drawInfoPage(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, TextLoader.infoTitle, 5, 39, 168, 130);

        listItemCount = TextLoader.infoLines.length;
        // Nine rows, 14 pixels apart, starting at y 57.
        for(int i = 0 + firstVisible; i < firstVisible + 9; i++)
        {
            // Heading lines sit at different indices in each language
            if(languages[languageIndex] == "ru" && (i == 2 || i == 8 || i == 10) || languages[languageIndex] == "hu" && (i == 2 || i == 7 || i == 9) || languages[languageIndex] == "cz" && (i == 2 || i == 7 || i == 9) || languages[languageIndex] == "de" && (i == 2 || i == 6 || i == 8) || languages[languageIndex] == "en" && (i == 2 || i == 6 || i == 8))
                g.setColor(0xbd0000);
            else
                g.setColor(0x666666);

            if(i < listItemCount && TextLoader.infoLines[i] != null)
                drawText(g, TextLoader.infoLines[i], 88, 57 + (i - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
        }

        if(firstVisible > 0)
        {
            g.setClip(160, 55, 12, 10);
            g.drawImage(scrollArrowsImage, 160, 55, 0);
        }
        if(firstVisible + 9 < listItemCount)
        {
            g.setClip(160, 172, 12, 10);
            // The image is drawn 10 pixels above its clip, so only its second 10-pixel row band
            // shows, unlike the top arrow.
            g.drawImage(scrollArrowsImage, 160, 162, 0);
        }
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, TextLoader.backLabel, false);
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

    public final void drawHeader(Graphics g, int tabIndex, int x, int y)
    {
        drawButton(g, TextLoader.helpTabTitles[tabIndex], x, y - 3, 0x333333);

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
        drawHeader(g, helpTab, 14 + 30 * helpTab, 39);

        g.setClip(14, 55, 152, 128);
        g.setColor(0x666666);

        // Rows are read up to firstVisible + 8 with no length check, so firstVisible must stay at
        // or below the tab's pageSizes entry minus 9. The scrollPixelOffset value shifts every row up by
        // that many pixels.
        for(int helpLine = firstVisible; helpLine < firstVisible + 9; helpLine++)
            switch(helpTab)
            {
            case 0: // '\0'
                drawText(g, TextLoader.helpSection1[helpLine], 88, 57 - scrollPixelOffset + (helpLine - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;

            case 1: // '\001'
                drawText(g, TextLoader.helpSection2[helpLine], 88, 57 - scrollPixelOffset + (helpLine - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;

            case 2: // '\002'
                drawText(g, TextLoader.helpSection3[helpLine], 88, 57 - scrollPixelOffset + (helpLine - firstVisible) * 14, Graphics.HCENTER | Graphics.TOP);
                break;
            }

        g.setClip(160, 55, 12, 10);
        g.drawImage(scrollArrowsImage, 160, 55, 0);

        g.setClip(160, 172, 12, 10);
        g.drawImage(scrollArrowsImage, 160, 162, 0);

        g.setClip(0, 0, 176, 220);

        // Scroll bar thumb
        int scrollRange = pageSizes[helpTab] - 9 + 1;
        // With helpTab 0, pageSizes gives 32 and scrollRange is 24. At the last page
        // (firstVisible 23), thumbY is 97*23/24 = 92 and thumbH is 10 + 107/24 = 14, so the thumb
        // spans y 157 to 171.
        int thumbY = (63 + 34) * firstVisible / scrollRange;
        int thumbH = 10 + (172 - 65) / scrollRange;
        g.setColor(0xbdc7ce);
        g.fillRect(162, 65 + thumbY, 8, thumbH);
        g.setColor(0x666666);
        g.drawRect(162, 65 + thumbY, 7, thumbH - 1);
        drawSideButton(g, TextLoader.backLabel, false);
    }

    public final void drawMainMenu(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);
        // Subtracting 3 makes the middle slot show frame mainMenuItem.
        int iconFrame = mainMenuItem - 3;
        // Wrap the first visible symbol into the mainMenuFirst..mainMenuEnd range
        if(iconFrame < mainMenuFirst)
            iconFrame = mainMenuEnd - mainMenuFirst + iconFrame;

        int originX = 0;
        int originY = 0;
        for(int slot = 0; slot < 7; slot++)
        {
            if(slot == 3)
            {
                originX = ringOffsets[animFrame * 2];
                originY = ringOffsets[animFrame * 2 + 1];
            } else
            {
                originX = 0;
                originY = 0;
            }
            g.setClip(menuCoords[slot * 2] + originX, menuCoords[slot * 2 + 1] + originY, 32, 32);

            g.drawImage(menuIconStrip, menuCoords[slot * 2] + originX, (menuCoords[slot * 2 + 1] + originY) - iconFrame * 32, 0);

            // Frames cycle through mainMenuFirst..mainMenuEnd-1. With mainMenuFirst 1, mainMenuEnd 7 and
            // mainMenuItem 2, the slots show 5, 6, 1, 2, 3, 4, 5.
            if(++iconFrame == mainMenuEnd)
                iconFrame = mainMenuFirst;
        }

        g.setClip(67 + ringOffsets[animFrame * 2], 123 + ringOffsets[animFrame * 2 + 1], 100, 15);

        g.drawImage(buttonImages[languageIndex], 117 + ringOffsets[animFrame * 2], (123 + ringOffsets[animFrame * 2 + 1]) - mainMenuItem * 15, Graphics.HCENTER | Graphics.TOP);
        g.setClip(0, 0, 176, 220);
        drawSideButton(g, TextLoader.selectLabel, true);
    }

    public final void drawHighScoreTable(Graphics g, int highlightRow)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, TextLoader.highScoreTitle, 10, 53, 156, 108);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        drawText(g, TextLoader.highScoreColumns[0], 18, 74, Graphics.LEFT | Graphics.TOP);
        drawText(g, TextLoader.highScoreColumns[1], 78, 74, Graphics.LEFT | Graphics.TOP);
        drawText(g, TextLoader.highScoreColumns[2], 159, 74, Graphics.RIGHT | Graphics.TOP);
        
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for(int scoreLine = 0; scoreLine < 10; scoreLine++)
        {
            // The row equal to highlightRow is highlighted, and -1 highlights none. Even labels are
            // names, and odd ones are "LL HH:MM" split into level and time.
            if(scoreLine / 2 == highlightRow)
                g.setColor(0xbd0000);
            else
                g.setColor(0x666666);
            if(scoreLine % 2 == 0)
                drawText(g, scoreLines[scoreLine], 18, 92 + (scoreLine / 2) * 16, Graphics.LEFT | Graphics.TOP);
            else
            {
                drawText(g, scoreLines[scoreLine].substring(0, 2), 98, 92 + (scoreLine / 2) * 16, Graphics.LEFT | Graphics.TOP);
                drawText(g, scoreLines[scoreLine].substring(3, 8), 159, 92 + (scoreLine / 2) * 16, Graphics.RIGHT | Graphics.TOP);
            }
        }

        drawSideButton(g, TextLoader.resetLabel, true);
        drawSideButton(g, TextLoader.backLabel, false);
    }

    public final void drawNameEntry(Graphics g)
    {
        g.drawImage(backImage, 0, 0, 0);

        drawPanel(g, TextLoader.winTitle, 20, 67, 136, 74);

        g.setColor(0x666666);
        drawText(g, TextLoader.namePrompt, 30, 95, Graphics.LEFT | Graphics.TOP);
        g.setColor(0x666666);
        g.drawRect(30, 110, 118, 20);

        int nameWidth = g.getFont().stringWidth(typedName);

        g.setColor(0xbd0000);
        drawText(g, typedName, 34, 114, Graphics.LEFT | Graphics.TOP);
        if(blinkOn)
        {
            g.setColor(0x666666);
            // The cursor bar sits 2 pixels after the typed name's measured width.
            g.fillRect(34 + nameWidth + 2, 113, 2, 14);
        }
        g.setColor(0x666666);
        // Input-mode names sit 26 characters apart in TextLoader.charset, and the first 3 characters of
        // each are shown.
        drawText(g, TextLoader.charset.substring(inputMode * 26, inputMode * 26 + 3), 148, 133, Graphics.RIGHT | Graphics.TOP);
        // OK appears only once at least one character has been entered.
        if(typedName.length() > 0)
            drawSideButton(g, TextLoader.okLabel, true);
        drawSideButton(g, TextLoader.deleteLabel, false);
    }   

    public final void drawResults(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(winScreenImage, 88, 95, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xffffff);
        drawText(g, TextLoader.winTitle, 88, 4, Graphics.HCENTER | Graphics.TOP);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        String hourPad = "";
        // Zero-padding gives times like "1. level - 05:07".
        if(hours < 10)
            hourPad = "0";
        String minutePad = "";
        if(minutes < 10)
            minutePad = "0";
        g.setColor(0xcccccc);
        drawText(g, (new StringBuffer()).append(dayNumber + 1).append(". ").append(TextLoader.dayLabel).append(" - ").append(hourPad).append(String.valueOf(hours)).append(":").append(minutePad).append(String.valueOf(minutes)).toString(), 88, 24, Graphics.HCENTER | Graphics.TOP);
        // Lines are bottom-aligned: the last one sits at y 178 and each earlier one 14 pixels
        // higher.
        for(int i = 0; i < TextLoader.winLines.length; i++)
            drawText(g, TextLoader.winLines[i], 88, 178 - (TextLoader.winLines.length - 1 - i) * 14, Graphics.HCENTER | Graphics.TOP);

        drawSideButton(g, TextLoader.continueLabel, false);
    }

    public final void drawGameOver(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(lossScreenImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0xffffff);
        drawText(g, TextLoader.gameOverTitle, 88, 12, Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xcccccc);
        for(int i = 0; i < TextLoader.gameOverLines.length; i++)
            drawText(g, TextLoader.gameOverLines[i], 88, 178 - (TextLoader.gameOverLines.length - 1 - i) * 14, Graphics.HCENTER | Graphics.TOP);

        drawSideButton(g, TextLoader.continueLabel, false);
    }

    public final void drawDayAndClock(Graphics g, int dayIndex, int offset, int select, int i, int j, int k, int clockTop)
    {
        g.drawImage(clockPanelImage, 0 + k, clockTop, 0);
        g.drawImage(weekdayImages[dayIndex % 7][languageIndex], 1 + k, clockTop, 0);
        // i and j must be 0..99, since digitImages2 holds the ten digit images and each value is drawn
        // as two digits.
        g.drawImage(digitImages2[i / 10], 22 + k, clockTop, 0);
        g.drawImage(digitImages2[i % 10], 32 + k, clockTop, 0);
        g.drawImage(digitImages2[j / 10], 43 + k, clockTop, 0);
        g.drawImage(digitImages2[j % 10], 53 + k, clockTop, 0);
    }

    // Pushes message k to the front of the three-entry queue, or removes it and closes the gap
    public final void setMessage(String s, int k, boolean push)
    {
        if(push)
        {
            // Pushing drops the third entry, and pushing a k already queued leaves a second copy
            // of it. Entries are indices into messageTexts, with -1 for empty.
            messageQueue[2] = messageQueue[1];
            messageQueue[1] = messageQueue[0];
            messageQueue[0] = k;
            messageTexts[k] = s;
        } else
        {
            messageTexts[k] = "";
            for(int i = 0; i < 3; i++)
                if(messageQueue[i] == k)
                    messageQueue[i] = -1;

            // Slot 1 is filled before slot 0, so removing the front entry of [k, a, b] gives [a,
            // b, -1], and removing both copies from [k, k, a] gives [a, -1, -1].
            if(messageQueue[1] == -1)
            {
                messageQueue[1] = messageQueue[2];
                messageQueue[2] = -1;
            }
            if(messageQueue[0] == -1)
            {
                messageQueue[0] = messageQueue[1];
                messageQueue[1] = messageQueue[2];
                messageQueue[2] = -1;
            }
        }
    }

    public final void drawLatestMessage(Graphics g)
    {
        final int padding = 2;
        // Only the front entry is shown; an empty slot (-1) or empty text draws nothing.
        if(messageQueue[0] > -1 && !messageTexts[messageQueue[0]].equals(""))
        {
            int messageWidth = g.getFont().stringWidth(messageTexts[messageQueue[0]]);
            int totalWidth = messageWidth + padding;
            g.drawImage(flatmateIcons[playerOrder[messageQueue[0]]], 176 - totalWidth, 1, Graphics.RIGHT | Graphics.TOP);
            g.setColor(0x840609);
            drawText(g, messageTexts[messageQueue[0]], 172, 13, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public final void drawRoomAndMoods(Graphics g)
    {
        int moodRowY = 14;
        g.setColor(0x3a5d9d);
        // Difficulty 0 names playerOrder[0], and 2 or 3 name playerOrder[difficulty - 1].
        // Difficulty 1 or above 3 shows the turn message alone.
        if(currentRoom != 1 && currentRoom <= 3)
        {
            if(currentRoom == 0)
                drawText(g, new StringBuffer().append(TextLoader.characterNames[playerOrder[currentRoom]]).append(TextLoader.roomNames[currentRoom]).toString(), 172, 207 + bottomBarOffset, Graphics.RIGHT | Graphics.BOTTOM);
            else
                drawText(g, new StringBuffer().append(TextLoader.characterNames[playerOrder[currentRoom - 1]]).append(TextLoader.roomNames[currentRoom]).toString(), 172, 207 + bottomBarOffset, Graphics.RIGHT | Graphics.BOTTOM);
        } else
        {
            drawText(g, TextLoader.roomNames[currentRoom], 172, 207 + bottomBarOffset, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setColor(0x840609);
        for(int i = 0; i < 3; i++)
        {
            // Columns are 38 pixels apart (x 63, 101, 139). Icons are placed by i, but the numbers
            // are placed by playerOrder[i].
            g.drawImage(flatmateIcons[i], 139 - (2 - i) * 38, moodRowY, Graphics.LEFT | Graphics.TOP);
            drawText(g, String.valueOf(mood[i]), 174 - (2 - playerOrder[i]) * 38, moodRowY + 1, Graphics.RIGHT | Graphics.TOP);
            if(timers[i] > 0)
            {
                // The clip cuts hudBarImages[0], drawn at x 0, down to the 39x14 area under this
                // player's column.
                g.setClip(137 - (2 - playerOrder[i]) * 38, moodRowY + 13, 39, 14);
                g.drawImage(hudBarImages[0], 0, moodRowY - 1, 0);
                // String.valueOf prints only a minus sign, so non-negative deltas get an explicit
                // "+".
                if(moodChange[i] >= 0)
                    drawText(g, (new StringBuffer()).append("+").append(String.valueOf(moodChange[i])).toString(), 156 - (2 - playerOrder[i]) * 38, moodRowY + 14, Graphics.HCENTER | Graphics.TOP);
                else
                    drawText(g, String.valueOf(moodChange[i]), 156 - (2 - playerOrder[i]) * 38, moodRowY + 14, Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, 176, 220);
            }
        }

    }

    public final void drawTotal(Graphics g)
    {
        g.setColor(0x840609);

        // With the default bottomBarOffset of 13 this is y 209; other sizes move the total up by half
        // their distance from 13.
        drawText(g, String.valueOf(bonus), 42, 209 - Math.abs(bottomBarOffset - 13) / 2, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Paints the whole board with (baseX, baseY) as the screen origin of cell (0, 0). Every
     * drawImage is preceded by a setClip that cuts one frame out of a sprite strip. The clip is
     * left narrowed after each draw and is only reset at the end.
     */
    public final void drawMap(Graphics graphics, int baseX, int baseY) {
        int screenX = 0;
        int screenY = 0;
        // First pass: floors and walls for every cell. They must all be down before any object or
        // actor, so later floor tiles cannot paint over tall sprites that reach into neighbouring
        // cells.
        for (int k = 0; k < boardSizes[currentRoom]; k++) {
            for (int l = 0; l < boardSizes[currentRoom]; l++) {
                // isometric screen position of cell (k, l)
                screenX = baseX + (l - k) * 12;
                screenY = baseY + (l + k) * 6;
                switch (cellTable[k][l]) {
                // -1 draws nothing in either pass. 5 gets no floor here; it draws only its strip
                // frame in the second pass.
                case -1:
                case 5:
                    break;

                // Odd wall codes use wall image column 0 at screenX + 9. Even codes use column 1 at screenX.
                // Some codes add an overlay from the nested switch.
                case 1: case 3: case 13: case 15: case 17: case 19: case 21: case 120: case 121:
                    graphics.setClip(screenX + 9,screenY - 37, 15, 51);
                    graphics.drawImage(wallImages[currentRoom][0], screenX + 9, screenY - 37, 0);
                    
                    switch (cellTable[k][l]) {
                    default:
                        break;

                    case 17:
                        graphics.setClip(screenX + 13,screenY - 28, 12, 28);
                        graphics.drawImage(tileImages2[20], screenX + 13, screenY - 28, 0);
                        break;

                    // tileImages2[20] is cut vertically. 17 shows rows 0..27, 19 (shifted up 28)
                    // rows 28..48, and 21 (shifted up 49) rows 49..65.
                    case 19:
                        graphics.setClip(screenX + 13,screenY - 28, 12, 21);
                        graphics.drawImage(tileImages2[20], screenX + 13, screenY - 28 - 28, 0);
                        break;

                    case 21:
                        graphics.setClip(screenX + 13,screenY - 28, 12, 17);
                        graphics.drawImage(tileImages2[20], screenX + 13, screenY - 28 - 21 - 28, 0);
                        break;

                    case 120:
                        graphics.setClip(screenX + 14,screenY - 34, 24, 33);
                        graphics.drawImage(tileImages2[10], screenX + 14, screenY - 34, 0);
                        break;
                    }
                    break;
                    
                case 2: case 4: case 14: case 16: case 18: case 20: case 22: case 123:
                    graphics.setClip(screenX,screenY - 37, 15, 51);
                    graphics.drawImage(wallImages[currentRoom][1], screenX, screenY - 37, 0);
                    
                    switch (cellTable[k][l]) {
                    default:
                        break;

                    case 18:
                        graphics.setClip(screenX - 3,screenY - 28, 12, 28);
                        // Drawing 15 px left of a clip that starts 3 px left shows columns 12..23
                        // of the 24-wide image. The odd-code cases show columns 0..11.
                        graphics.drawImage(tileImages2[20], screenX - 12 - 3, screenY - 28, 0);
                        break;

                    case 20:
                        graphics.setClip(screenX - 3,screenY - 28, 12, 21);
                        graphics.drawImage(tileImages2[20], screenX - 12 - 3, screenY - 28 - 28, 0);
                        break;

                    case 22:
                        graphics.setClip(screenX - 3,screenY - 28, 12, 17);
                        graphics.drawImage(tileImages2[20], screenX - 12 - 3, screenY - 28 - 21 - 28, 0);
                        break;
                    }
                    break;

                // Corner cell: both wall images are drawn, and the second clip is only 12 px wide.
                case 6:
                    graphics.setClip(screenX + 9,screenY - 37, 15, 51);
                    graphics.drawImage(wallImages[currentRoom][0], screenX + 9, screenY - 37, 0);
                    graphics.setClip(screenX,screenY - 37, 12, 51);
                    graphics.drawImage(wallImages[currentRoom][1], screenX, screenY - 37, 0);
                    break;

                // Every other code, objects included, first gets a floor tile, so second-pass
                // objects always stand on one.
                default://base tile
                    graphics.setClip(screenX + 0,screenY + 0, 24, 14);
                    graphics.drawImage(floorImages[currentRoom], screenX + 0, screenY + 0, 0);
                    
                    switch (cellTable[k][l]) {
                    case 122:
                        graphics.setClip(screenX + 8,screenY - 34, 23, 36);
                        graphics.drawImage(tileImages2[11], screenX + 8, screenY - 34, 0);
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
        for (int k = 0; k < boardSizes[currentRoom]; k++) {
            for (int l = 0; l < boardSizes[currentRoom]; l++) {
                // Example: k = 1, l = 3 gives screenX = baseX + 24 and screenY = baseY + 24.
                screenX = baseX + (l - k) * 12;
                screenY = baseY + (l + k) * 6;

                switch (cellTable[k][l]) {
                case -1:
                    break;

                case 1: case 3: case 13: case 15: case 17: case 19: case 21: case 120: case 121:
                    switch (cellTable[k][l]) {
                    case 3:
                        // This break leaves only the inner switch, so the digit and flag overlays
                        // below are skipped for this cell.
                        if (currentRoom == 4 && findLinkedRoom(currentRoom, l, k) == 6) {
                            graphics.setClip(screenX + 10,screenY - 37, 15, 51);
                            graphics.drawImage(tileImages2[27], screenX + 10, screenY - 37, 0);
                            break;
                        }
                        if (currentRoom == 4 && findLinkedRoom(currentRoom, l, k) == 1) {
                            graphics.setClip(screenX + 10,screenY - 37, 15, 51);
                            graphics.drawImage(tileImages2[28], screenX + 10, screenY - 37, 0);
                        } else if (currentRoom < 7) {
                            // Left half of the 24-wide digit image. Case 4 shows the right half by
                            // drawing it 12 px left of its clip.
                            graphics.setClip(screenX + 12, screenY - 26, 12, 38);
                            graphics.drawImage(wallDoorImages[0], screenX + 12, screenY - 26, 0);
                        } else {
                            graphics.setClip(screenX + 12, screenY - 26, 12, 38);
                            graphics.drawImage(wallDoorImages[1], screenX + 12, screenY - 26, 0);
                        }
                        // Flag overlay uses the first 7 px frame of tileImages2[29]. Case 4 uses
                        // the second by shifting 7 px left.
                        if (getDoorLockFlag(currentRoom, l, k) > 0) {
                            graphics.setClip(screenX + 15,screenY - 20 , 7, 12);
                            graphics.drawImage(tileImages2[29], screenX + 15, screenY - 20, 0);
                        }
                        break;

                    case 13:
                        graphics.setClip(screenX + 1,screenY - 31, 20, 35);
                        graphics.drawImage(tileImages2[3], screenX + 1, screenY - 31, 0);
                        break;

                    default:
                        break;
                    }
                    break;

                case 2: case 4: case 14: case 16: case 18: case 20: case 22: case 123:
                    switch (cellTable[k][l]) {
                    case 4:
                        if (currentRoom == 6 && findLinkedRoom(currentRoom, l, k) == 1) {
                            graphics.setClip(screenX - 2,screenY - 38, 15, 51);
                            graphics.drawImage(tileImages2[26], screenX - 2, screenY - 38, 0);
                            break;
                        }
                        if (currentRoom < 7) {
                            graphics.setClip(screenX + 0, screenY - 26, 12, 38);
                            graphics.drawImage(wallDoorImages[0], screenX + 0 - 12, screenY - 26, 0);
                        } else {
                            graphics.setClip(screenX + 0, screenY - 26, 12, 38);
                            graphics.drawImage(wallDoorImages[1], screenX + 0 - 12, screenY - 26, 0);
                        }
                        if (getDoorLockFlag(currentRoom, l, k) > 0) {
                            graphics.setClip(screenX + 2,screenY - 20 , 7, 12);
                            graphics.drawImage(tileImages2[29], screenX + 2 - 7, screenY - 20, 0);
                        }
                        break;

                    case 14:
                        graphics.setClip(screenX + 2,screenY - 31, 20, 35);
                        graphics.drawImage(tileImages2[3], screenX - 20 + 2, screenY - 31, 0);
                        break;

                    case 123:
                        graphics.setClip(screenX - 6,screenY - 28, 18, 19);
                        graphics.drawImage(tileImages2[12], screenX - 6, screenY - 28, 0);
                        break;

                    default:
                        break;
                    }
                    break;
                    
                case 5:
                    // frame picked from a horizontal strip
                    graphics.setClip(screenX + 0,screenY + 2, 24, 14);
                    // Example: a flag of 2 shifts the strip 48 px left, showing columns 48..71.
                    // The flag must be non-negative and within the strip.
                    graphics.drawImage(doorwayImage, screenX - getDoorLockFlag(currentRoom, l, k) * 24, screenY + 2, 0);
                    break;
                    
                default:
                    switch (cellTable[k][l]) {
                    case 24:
                        graphics.setClip(screenX - 19,screenY - 24, 45, 37);
                        graphics.drawImage(tileImages2[1], screenX - 19, screenY - 24, 0);
                        break;

                    case 129:
                        graphics.setClip(screenX - 13,screenY - 34, 32, 43);
                        graphics.drawImage(tileImages2[15], screenX - 13, screenY - 34, 0);
                        break;
                        
                    case 133:
                        graphics.setClip(screenX - 1,screenY - 43, 35, 53);
                        graphics.drawImage(tileImages2[18], screenX - 1, screenY - 43, 0);
                        break;
                        
                    case 136:
                        graphics.setClip(screenX + 1,screenY - 29, 23, 38);
                        graphics.drawImage(tileImages2[19], screenX + 1, screenY - 29, 0);
                        break;
                        
                    case 131:
                        graphics.setClip(screenX - 33,screenY - 53, 58, 63);
                        graphics.drawImage(tileImages2[17], screenX - 33, screenY - 53, 0);
                        
                        // Draws up to four markers. Values above 4 still show four, and zero or
                        // less shows none. A marker drawn 3 px above its clip shows rows 3..5 of
                        // tileImages2[22], the second frame.
                        if (kitchenUses > 0) {
                            graphics.setClip(screenX + 8,screenY - 10 , 6, 3);
                            graphics.drawImage(tileImages2[22], screenX + 8, screenY - 3 - 10, 0);
                            if (kitchenUses > 1) {
                                graphics.setClip(screenX + 3,screenY - 13 , 6, 3);
                                graphics.drawImage(tileImages2[22], screenX + 3, screenY - 13, 0);
                                if (kitchenUses > 2) {
                                    graphics.setClip(screenX + 9,screenY - 13 , 6, 3);
                                    graphics.drawImage(tileImages2[22], screenX + 9, screenY - 3 - 13, 0);
                                    if (kitchenUses > 3) {
                                        graphics.setClip(screenX - 2,screenY - 16 , 6, 3);
                                        graphics.drawImage(tileImages2[22], screenX - 2, screenY - 16, 0);
                                   }
                                }
                            }
                        }
                        break;
                    
                    case 130:
                        graphics.setClip(screenX - 1 + 9,screenY - 2 - 1, 13, 17);
                        graphics.drawImage(tileImages2[16], screenX + 9, screenY - 1, 0);

                        // The coin is drawn with primitives, still under the 13x17 clip set above,
                        // so the ellipse and bar are cut to that window.
                        if (coins > 0) {
                            graphics.setColor(0xDDDDDD);
                            graphics.fillArc(screenX - 1 + 9,screenY - 1 - 1, 10, 5, 0, 360);
                            graphics.setColor(0x666666);
                            graphics.drawArc(screenX - 1 + 9,screenY - 1 - 1, 10, 5, 0, 360);
                            
                            graphics.setColor(0x990202);
                            graphics.fillRect(screenX + 2 + 9, screenY + 1 - 1, 3, 1);
                        }
                        break;
                        
                    case 124:
                        // 124..127 show frames 0..3 of the 13 px strip tileImages2[13] by shifting
                        // 0, 13, 26 and 39 px.
                        graphics.setClip(screenX - 6,screenY - 22, 13, 31);
                        graphics.drawImage(tileImages2[13], screenX - 6 - 0, screenY - 22, 0);
                        break;
                    case 125:
                        graphics.setClip(screenX + 2,screenY - 21, 13, 31);
                        graphics.drawImage(tileImages2[13], screenX + 2 - 13, screenY - 21, 0);
                        break;
                        
                    case 126:
                        graphics.setClip(screenX + 0,screenY - 23, 13, 31);
                        graphics.drawImage(tileImages2[13], screenX + 0 - 26, screenY - 23, 0);
                        break;
                    case 127:
                        graphics.setClip(screenX + 0,screenY - 21, 13, 31);
                        graphics.drawImage(tileImages2[13], screenX + 0 - 39, screenY - 21, 0);
                        break;
                        
                    case 128:
                        graphics.setClip(screenX + 1,screenY - 30, 21, 41);
                        graphics.drawImage(tileImages2[14], screenX + 1, screenY - 30, 0);
                        break;
                        
                    case 102:
                        // Boards 2 and 3 show frame 1 of tileImages2[30], 21 px lower than the
                        // tileImages2[4] frame used elsewhere. Case 101 uses frame 0.
                        if (currentRoom == 3 || currentRoom == 2) {
                            graphics.setClip(screenX - 7,screenY - 19, 29, 48);
                            graphics.drawImage(tileImages2[30], screenX - 29 - 7, screenY - 19, 0);
                        } else {
                            graphics.setClip(screenX - 7,screenY - 40 , 29, 48);
                            graphics.drawImage(tileImages2[4], screenX - 29 - 7, screenY - 40, 0);
                        }
                        break;
                    case 101:
                        graphics.setClip(screenX + 6,screenY - 19 , 29, 48);
                        graphics.drawImage(tileImages2[30], screenX + 6, screenY - 19, 0);
                        break;

                    case 104:
                        graphics.setClip(screenX - 10,screenY - 16 , 30, 27);
                        graphics.drawImage(tileImages2[6], screenX - 30 - 10, screenY - 16, 0);

                        if (currentRoom == 4) {
                            // In positions, index 1 is the column and index 2 the row. cellTable
                            // is read as [row][column].
                            if (playerPos[0] == 4 && cellTable[playerPos[2]][playerPos[1]] == 126) {
                                graphics.setClip(screenX + 0, screenY - 7, 6, 3);
                                graphics.drawImage(tileImages2[22], screenX + 0, screenY - 3 - 7, 0);
                            }
                            // Assumes exactly three characters. characterPos rows 0..2 must exist.
                            for (int flatmate = 0; flatmate < 3; flatmate++) {
                                if (characterPos[flatmate][0] == 4) {
                                    if (cellTable[characterPos[flatmate][2]][characterPos[flatmate][1]] == 124) {
                                        graphics.setClip(screenX + 6, screenY - 12, 6, 3);
                                        graphics.drawImage(tileImages2[22], screenX + 6, screenY - 3 - 12, 0);
                                    }
                                    if (cellTable[characterPos[flatmate][2]][characterPos[flatmate][1]] == 125) {
                                        graphics.setClip(screenX + 9,screenY - 6, 6, 3);
                                        graphics.drawImage(tileImages2[22], screenX + 9, screenY - 3 - 6, 0);
                                    }
                                    if (cellTable[characterPos[flatmate][2]][characterPos[flatmate][1]] == 127) {
                                        graphics.setClip(screenX - 5, screenY - 13, 6, 3);
                                        graphics.drawImage(tileImages2[22], screenX - 5, screenY - 3 - 13, 0);
                                    }
                                }
                            }
                        }
                        break;

                    case 114:
                        graphics.setClip(screenX + 4, screenY - 16, 5, 16);
                        graphics.drawImage(tileImages2[7], screenX - 10 + 4, screenY - 16, 0);
                        break;

                    case 116:
                        graphics.setClip(screenX + 11, screenY - 7, 10, 16);
                        graphics.drawImage(tileImages2[7], screenX + 11, screenY - 7, 0);
                        break;

                    case 117:
                        graphics.setClip(screenX + 1, screenY - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], screenX + 1, screenY - 5, 0);
                        graphics.setClip(screenX + 11,screenY - 15 , 23, 18);
                        graphics.drawImage(tileImages2[8], screenX + 11, screenY - 15, 0);
                        break;

                    case 118:
                        graphics.setClip(screenX + 0, screenY - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], screenX - 23 + 0, screenY - 5, 0);
                        graphics.setClip(screenX + 6,screenY - 14 , 23, 18);
                        graphics.drawImage(tileImages2[8], screenX + 6, screenY - 14, 0);
                        break;

                    case 119:
                        graphics.setClip(screenX + 4,screenY - 12 , 15, 21);
                        graphics.drawImage(tileImages2[9], screenX + 4, screenY - 12, 0);
                        break;

                    case 105:
                        graphics.setClip(screenX + 0, screenY - 5, 23, 18);
                        graphics.drawImage(tileImages2[2], screenX + 0, screenY - 5, 0);
                        break;

                    case 106:
                        graphics.setClip(screenX - 2,screenY - 20 , 30, 32);
                        graphics.drawImage(tileImages2[21], screenX - 2, screenY - 20, 0);
                        break;

                    case 109:
                        graphics.setClip(screenX - 10,screenY - 16 , 30, 27);
                        graphics.drawImage(tileImages2[25], screenX - 30 - 10, screenY - 16, 0);

                        graphics.setClip(screenX - 4,screenY - 18 , 16, 14);
                        graphics.drawImage(tileImages2[24], screenX - 4, screenY - 18, 0);
                        break;

                    case 110:
                        graphics.setClip(screenX - 10,screenY - 16 , 30, 27);
                        graphics.drawImage(tileImages2[25], screenX - 10, screenY - 16, 0);

                        graphics.setClip(screenX - 3,screenY - 18 , 16, 14);
                        graphics.drawImage(tileImages2[24], screenX - 16 - 3, screenY - 18, 0);
                        break;

                    case 111:
                        graphics.setClip(screenX - 4,screenY - 26 , 52, 37);
                        graphics.drawImage(tileImages2[5], screenX - 4, screenY - 26, 0);
                        break;

                    case 112:
                        graphics.setClip(screenX - 24,screenY - 26 , 52, 37);
                        graphics.drawImage(tileImages2[5], screenX - 52 - 24, screenY - 26, 0);
                        break;

                    default:
                        break;
                    }
                    break;
                }
                
                // drawPlayer and drawCharacter get only the base, so these cell tests decide only when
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

                for(int flatmate = 0; flatmate < 3; flatmate++) {
                    if(l - 1 == characterPos[flatmate][1]
                    && k - 1 == characterPos[flatmate][2]
                    && (cellTable[k - 1][l - 1] == 24 
                      || cellTable[k - 1][l - 1] == 25
                      || cellTable[k - 1][l - 1] == 26))
                        drawCharacter(graphics, baseX, baseY, flatmate);

                    // A character is also painted at its own cell and at its drawnPos cell, so one
                    // frame can draw it up to three times.
                    if(l == characterPos[flatmate][1]
                    && k == characterPos[flatmate][2])
                        drawCharacter(graphics, baseX, baseY, flatmate);

                    if(l == drawnPos[flatmate][1]
                    && k == drawnPos[flatmate][2])
                        drawCharacter(graphics, baseX, baseY, flatmate);
                }
                
                // The player is painted after the characters on the same cell, so it covers them. It
                // is painted again at the drawnPlayerPos cell.
                if(l == playerPos[1]
                && k == playerPos[2])
                    drawPlayer(graphics, baseX, baseY);
                
                if(l == drawnPlayerPos[1]
                && k == drawnPlayerPos[2])
                    drawPlayer(graphics, baseX, baseY);
            }
        }
        // Full-screen clip, because every draw above left the clip cut to a small window.
        graphics.setClip(0, 0, 176, 220);
        drawCursor(graphics, baseX, baseY, cursorY, cursorX);
    }

    // Draws the highlight tile at the isometric grid position (gridColumn, gridRow)
    public final void drawHighlightTile(final Graphics g, final int mapLeft, final int mapTop, final int gridColumn, final int gridRow)
    {
        // Isometric projection: x = mapLeft + 9 + (gridColumn - gridRow)*12 and y = mapTop - 37 + (gridColumn +
        // gridRow)*6. For example, (2, 4) at offset (-15, 15) lands at (-30, 14).
        g.drawImage(highlightImage, mapLeft + 9 - gridRow*24/2 + gridColumn*24/2, mapTop - 37 + gridColumn*24/4 + gridRow*24/4, 0);
    }
    
    public final void drawHighlights(Graphics graphics, int offsetX, int offsetY)
    {
        // Nothing is highlighted once highlightBlinks reaches 0.
        if(highlightBlinks > 0)
        {
            switch(currentRoom)
            {
                // Highlights blink on for 3 of every 8 animTick values; a negative animTick gives
                // a negative remainder and hides them.
                case 0: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawHighlightTile(graphics, offsetX, offsetY, 2, 4); break;
                case 1: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawHighlightTile(graphics, offsetX, offsetY, 2, 1); drawHighlightTile(graphics, offsetX, offsetY, 6, 2); drawHighlightTile(graphics, offsetX, offsetY, 1, 6); drawHighlightTile(graphics, offsetX, offsetY, 6, 5); } break;
                case 2: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawHighlightTile(graphics, offsetX, offsetY, 6, 2); break;
                case 3: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawHighlightTile(graphics, offsetX, offsetY, 2, 4); break;
                case 4: if(animTick % 8 >= 0 && animTick % 8 <= 2) { if(kitchenState == 2 || (coins > 0 && !confirmed)) drawHighlightTile(graphics, offsetX, offsetY, 2, 1); if(kitchenState == 0) drawHighlightTile(graphics, offsetX, offsetY, 3, 1); if(kitchenState == 2) drawHighlightTile(graphics, offsetX, offsetY, 5, 6); if(kitchenState == 1 || kitchenUses > 0) drawHighlightTile(graphics, offsetX, offsetY, 6, 1); } break;
                case 5: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawHighlightTile(graphics, offsetX, offsetY, 3, 2); drawHighlightTile(graphics, offsetX, offsetY, 3, 6); } break;
                case 6: if(animTick % 8 >= 0 && animTick % 8 <= 2) drawHighlightTile(graphics, offsetX, offsetY, 8, 9); break;
                case 7: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawHighlightTile(graphics, offsetX, offsetY, 3, 1); drawHighlightTile(graphics, offsetX, offsetY, 6, 2); } break;
                case 8: if(animTick % 8 >= 0 && animTick % 8 <= 2) { drawHighlightTile(graphics, offsetX, offsetY, 1, 3); drawHighlightTile(graphics, offsetX, offsetY, 1, 1); } break;
            }
        }
    }
    
    public final void drawGame(Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 24, 176, 183);
        
        
        this.drawMap(graphics, this.currentOffsets[currentRoom][0], this.currentOffsets[currentRoom][1]);
        // timers needs at least three entries; highlights appear only while all three are zero and
        // mode is not 3.
        if(this.timers[0] == 0 && this.timers[1] == 0 && this.timers[2] == 0 && this.mode != 3)
        {
            this.drawHighlights(graphics, this.currentOffsets[currentRoom][0], this.currentOffsets[currentRoom][1]);
            
        }
        graphics.drawImage(hudBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(hudBarImages[1], 0, 220 + bottomBarOffset, Graphics.BOTTOM | Graphics.LEFT);
        this.drawLatestMessage(graphics);
        this.drawRoomAndMoods(graphics);
        
        if(this.centerY == 0)
        {
            this.drawActionMenu(graphics);
        }
        this.drawMenu(graphics);
        
        
        
        this.drawTotal(graphics);
        this.drawDayAndClock(graphics, this.dayNumber, this.frame, this.level2, this.hours, this.minutes, 0, 14);
        
        if(this.quickSaveOffered)
        {
            // The button is shown only while quickSaveOffered, with no menu open and no target being chosen.
            if(!this.gameMenuOpen) if(!actionMenuOpen) graphics.drawImage(GameCanvas.buttonImage, 0 + 176, 204 - 11 + bottomBarOffset, Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // An exception from the dialog is printed and swallowed, so the edge fill below is still
        // painted.
        try
        {
            if(this.dialogIndex > -1) drawDialog(graphics, 0, 0, 0, false, (short) 0, (short) 0);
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
        this.drawDialog(graphics, 1, 0, 0, true, (short) (graphics.getFont().stringWidth(" " + TextLoader.hint + " ")), (short) 4);
        graphics.setColor(0x3A5D9D);
        this.drawText(graphics, TextLoader.hint, 88, 96, Graphics.HCENTER | Graphics.TOP);
        this.drawDialog(graphics, 2, 0, 14, true, (short) (graphics.getFont().stringWidth("  " + TextLoader.okLabel + "  ")), (short) 1);
        graphics.setColor(0x840609);
        this.drawText(graphics, TextLoader.okLabel, 88, 126, Graphics.HCENTER | Graphics.TOP);
    }
    
    public final void drawActionMenu(Graphics graphics)
    {
        int maxWidth = 0;
        int width;
        
        if(this.actionMenuOpen)
        {
            for(int i = 0; i < this.actionMenuSize; ++i)
            {
                width = graphics.getFont().stringWidth(" " + TextLoader.actionNames[actionBuffer[i]] + " ");
                if(maxWidth < width) maxWidth = width;
            }
            
            this.drawDialog(graphics, 1, 0, 0, true, (short) maxWidth, (short) this.actionMenuSize);
            graphics.setColor(0x3A5D9D);
            // Row i sits at (220 + (n-1)*14)/2 - (n-1-i)*14. For 3 rows that gives 96, 110 and
            // 124, matching the rows drawDialog centres.
            for(int i = 0; i < this.actionMenuSize; ++i) this.drawText(graphics, TextLoader.actionNames[actionBuffer[i]], 88, ((204 + 16) + (actionMenuSize - 1)*14)/2 - (actionMenuSize - 1 - i)*14, Graphics.HCENTER | Graphics.TOP);
            // The highlight is a one-row dialog, whose row sits at y 110, shifted by offset_y onto
            // row actionMenuItem and then up 1 pixel. For example, with 3 rows and actionMenuItem 2 the shift is
            // 14 - 1 = 13.
            this.drawDialog(graphics, 2, 0, -(actionMenuSize - 1 - this.actionMenuItem)*14 + (actionMenuSize - 1)*14/2 - 1, true, (short) maxWidth, (short) 1);
            
            graphics.setColor(0x840609);
            this.drawText(graphics, TextLoader.actionNames[actionBuffer[this.actionMenuItem]], 88, ((204 + 16) + (actionMenuSize - 1)*14)/2 - (actionMenuSize - 1 - this.actionMenuItem)*14, Graphics.HCENTER | Graphics.TOP);
        }
        else if(actionTimeLeft > 0)
        {
            // actionTimeLeft counts half-seconds: 250 gives 125 s, shown as 2:05.
            int timerMinutes = actionTimeLeft / 2 / 60;
            int seconds = actionTimeLeft / 2 % 60;
            
            graphics.setColor(0x840609);
            this.drawText(graphics, TextLoader.actionNames[chosenAction], 200 - 28, 204 + bottomBarOffset + 15, Graphics.BOTTOM | Graphics.RIGHT);
            // The 32x9 clip confines the splash image and the three digits to the timer area.
            graphics.setClip(115 + 30, 194 + bottomBarOffset - 10, 32, 9);
            graphics.drawImage(GameCanvas.clockPanelImage, 115, 194 + bottomBarOffset - 10, Graphics.TOP | Graphics.LEFT);
            // timerMinutes%10 keeps the index within digitImages2's 10 entries; only one minute digit
            // is drawn.
            graphics.drawImage(GameCanvas.digitImages2[timerMinutes%10], 115 + 30, 194 + bottomBarOffset - 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameCanvas.digitImages2[seconds/10], 115 + 41, 194 + bottomBarOffset - 10, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameCanvas.digitImages2[seconds%10], 115 + 51, 194 + bottomBarOffset - 10, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 176, 220);
        }
    }
    
    public final void drawMenu(Graphics graphics)
    {
        int maxWidth = 0;
        int width;
        
        if(this.gameMenuOpen)
        {
            for(int i = this.gameMenuFirst; i < this.gameMenuLast + 1; ++i)
            {
                width = graphics.getFont().stringWidth(" " + TextLoader.menuLabels[i] + " ");
                if(maxWidth < width) maxWidth = width;
            }
            
            this.drawDialog(graphics, 1, 0, 0, true, (short) maxWidth, (short) (this.gameMenuLast + 1 - this.gameMenuFirst));
            graphics.setColor(0x3A5D9D);
            // Items gameMenuFirst through gameMenuLast inclusive are listed; gameMenuItem must lie in that
            // range for the highlight to land on a row.
            for(int i = this.gameMenuFirst; i < this.gameMenuLast + 1; ++i) this.drawText(graphics, TextLoader.menuLabels[i], 88, ((204 + 16) + (gameMenuLast - this.gameMenuFirst)*14)/2 - (gameMenuLast - i)*14, Graphics.HCENTER | Graphics.TOP);
            this.drawDialog(graphics, 2, 0, -(gameMenuLast - this.gameMenuItem)*14 + (gameMenuLast - this.gameMenuFirst)*14/2 - 1, true, (short) maxWidth, (short) 1);
            
            graphics.setColor(0x840609);
            this.drawText(graphics, TextLoader.menuLabels[this.gameMenuItem], 88, ((204 + 16) + (gameMenuLast - this.gameMenuFirst)*14)/2 - (gameMenuLast - this.gameMenuItem)*14, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    // Rounded box: four corner images, a filled body and border lines; without callerSized it also prints the active entry's lines
    public final void drawDialog(Graphics graphics, int backgroundType, int offset_x, int offset_y, boolean callerSized, short containerWidth, short itemCount)
    {
        int leftPad = 4, sidePadTotal = 8;
        // backgroundType indexes dialogCornerImages, so it must be 0, 1 or 2; type 1 gets wider side
        // margins and type 2 a thinner top and bottom.
        if(backgroundType == 1) { leftPad = 6; sidePadTotal = 12; }
        int top = 4, bottom = 6;
        if(backgroundType == 2) { top = 1; bottom = 2; }
        int arrowSpace = 0;
        // 12 is the minimum width when the entry lines are narrower.
        short boxWidth = 12;
        byte lastRow;
        byte rowCount;

        if(callerSized)
        {
            boxWidth = containerWidth;
            lastRow = (byte) (itemCount - 1);
            rowCount = (byte) itemCount;
        }
        else
        {
            // Without callerSized, dialogIndex must be a valid index into TextLoader.dialogLineCounts and
            // TextLoader.dialogLines.
            for(int i = 0; i < TextLoader.dialogLineCounts[this.dialogIndex]; ++i)
            {
                short width = (short) graphics.getFont().stringWidth(TextLoader.dialogLines[this.dialogIndex][i]);
                if(boxWidth < width) boxWidth = width;
            }
            lastRow = (byte) (TextLoader.dialogLineCounts[this.dialogIndex] - 1);
            rowCount = TextLoader.dialogLineCounts[this.dialogIndex];
            // itemCount is overwritten so the scroll-arrow test below counts entry lines, not the
            // caller's value.
            itemCount = TextLoader.dialogLineCounts[this.dialogIndex];
        }
        // at most nine rows are shown; the extra width leaves room for the scroll arrows
        if(rowCount > 9)
        {
            arrowSpace = 7;
            lastRow = 8;
            rowCount = 9;
        }
        
        // Each corner is a 6x6 clip of the same dialogCornerImages entry, anchored at the matching
        // corner, so one image supplies all four rounded corners.
        graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top, 6, 6);
        graphics.drawImage(GameCanvas.dialogCornerImages[backgroundType], offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 6 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top, 6, 6);
        graphics.drawImage(GameCanvas.dialogCornerImages[backgroundType], offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal + arrowSpace, offset_y + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.RIGHT);
        
        graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6, 6, 6);
        graphics.drawImage(GameCanvas.dialogCornerImages[backgroundType], offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.LEFT);
        graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 6 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6, 6, 6);
        graphics.drawImage(GameCanvas.dialogCornerImages[backgroundType], offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal + arrowSpace, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.RIGHT);
        
        graphics.setClip(0, 0, 176, 220);
        
        if(backgroundType == 0) graphics.setColor(0xFDE500);
        if(backgroundType == 1) graphics.setColor(0x97B9FF);
        if(backgroundType == 2) graphics.setColor(0xFFFFFF);
        // Two overlapping rectangles form a cross, leaving the 6x6 corners to the images. For
        // example, 3 rows of type 0 give a top of 96 - 4 = 92 and a height of 42 + 6 = 48.
        graphics.fillRect(offset_x + (176 - boxWidth)/2 - leftPad + 6, offset_y + (220 - lastRow*14)/2 - top, boxWidth + sidePadTotal - 6 - 6 + arrowSpace, rowCount*14 + bottom);
        graphics.fillRect(offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top + 6, boxWidth + sidePadTotal + arrowSpace, rowCount*14 + bottom - 6 - 6);
        
        graphics.setColor(0x000000);
        
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - leftPad + 6, offset_y + (220 - lastRow*14)/2 - top, offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 6 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - leftPad + 6, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 1, offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 6 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 1);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top + 6, offset_x + (176 - boxWidth)/2 - leftPad, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6);
        graphics.drawLine(offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 1 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top + 6, offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 1 + arrowSpace, offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom - 6);
        
        // Arrows appear only when more than nine items exist: up while dialogTopRow > 0, down while
        // rows remain past dialogTopRow + 9.
        if(itemCount > 9)
        {
            if(this.dialogTopRow > 0)
            {
                // eloz
                graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 9 + arrowSpace, offset_y + 3 + (220 - lastRow*14)/2 - top, 7, 4);
                graphics.drawImage(GameCanvas.arrowImage, offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 3 + arrowSpace, offset_y + 3 + (220 - lastRow*14)/2 - top, Graphics.TOP | Graphics.RIGHT);
            }
            if(this.dialogTopRow + 9 < TextLoader.dialogLineCounts[this.dialogIndex])
            {
                // kov
                graphics.setClip(offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 9 + arrowSpace, - 7 + offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, 7, 4);
                graphics.drawImage(GameCanvas.arrowImage, offset_x + (176 - boxWidth)/2 - leftPad + boxWidth + sidePadTotal - 3 + arrowSpace, - 3 + offset_y + (220 - lastRow*14)/2 - top + rowCount*14 + bottom, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        
        graphics.setClip(0, 0, 176, 220);
        if(!callerSized)
        {
            graphics.setColor(0x333333);
            // Shows rows dialogTopRow to dialogTopRow + rowCount - 1, so dialogTopRow must keep that range
            // inside the entry's lines.
            for(int i = this.dialogTopRow; i < this.dialogTopRow + rowCount; ++i)
            {
                // A "[NAME]:" line is replaced by the name of the player at dialogSpeaker.
                if(TextLoader.dialogLines[this.dialogIndex][i].equals("[NAME]:"))
                {
                    this.drawText(graphics, TextLoader.characterNames[dialogSpeaker] + ":", offset_x + 88, offset_y + (220 - lastRow*14)/2 + (i - this.dialogTopRow)*14, Graphics.HCENTER | Graphics.TOP);
                }
                else this.drawText(graphics, TextLoader.dialogLines[this.dialogIndex][i], offset_x + 88, offset_y + (220 - lastRow*14)/2 + (i - this.dialogTopRow)*14, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
    
    public final void drawLoading(Graphics graphics)
    {
        // While scrollArrowsImage is null only the white splash screen with firstLogoImage or logoImage is
        // drawn.
        if(scrollArrowsImage == null)
        {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 176, 220);
            if(firstLogoImage != null) graphics.drawImage(firstLogoImage, 88, 120, Graphics.BOTTOM | Graphics.HCENTER);
            else if(logoImage != null) graphics.drawImage(logoImage, 88, 220, Graphics.BOTTOM | Graphics.HCENTER);
        }
        else 
        {
            if(backgroundImage != null) graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if(this.menuAssetsReady == 0)
            {
                // progress bar: the clip width grows with the loading progress
                graphics.setClip(0, 220 - 14, this.progressStepWidth*this.progressSteps, 14);
                graphics.setColor(0x990000);
                graphics.fillRect(0, 220 - 14, 176, 14);
                graphics.setColor(0xFFFFFF);
                this.drawText(graphics, TextLoader.loadLabel, 0, 220 + 0 - 2, Graphics.BOTTOM | Graphics.LEFT);
                graphics.setClip(0, 0, 176, 220);
            }
        }
    }

    public final void handleGameOverKey(int actionCode)
    {
        boolean repaint = true;

        switch(actionCode)
        {
            // Only key -7 changes state; any other key skips the repaint.
            case -7:
                this.screenState = 1;
                this.screenChangeDelay = 8;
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

    public final void handleResultsKey(int actionCode)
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
                    this.newScoreRow = this.findInsertPosition();
                    this.scoreText = "";
                    // Builds a fixed-width line: dayNumber + 1 padded to two characters, then
                    // hours and minutes padded to two digits. For example, day 4, 1 h 7 min
                    // gives " 5 01:07".
                    if(this.dayNumber + 1 < 10) this.scoreText += " ";
                    this.scoreText += String.valueOf(this.dayNumber + 1) + " ";
                    if(this.hours < 10) this.scoreText += "0";
                    this.scoreText += String.valueOf(this.hours) + ":";
                    if(this.minutes < 10) this.scoreText += "0";
                    this.scoreText += String.valueOf(this.minutes);
                    System.out.println("Highscore: " + this.scoreText);
                    highlightedScoreRow = newScoreRow;
                    this.screenState = 6;
                }
                this.screenChangeDelay = 8;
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
        int pressedDigit = -1;

        // A repeat needs the same key within 750 ms. lastKey is updated for every key, so pressing
        // '#' between two presses of 2 starts a new character.
        if(this.lastKeyTime + 750 > System.currentTimeMillis() && this.lastKey == actionCode)
        {
            repeat = true;
            ++tapCycle;
            if(tapCycle > 20) tapCycle = 0;
        }
        else
        {
            tapCycle = 0;
        }

        this.lastKeyTime = System.currentTimeMillis();

        switch(actionCode)
        {
            case Canvas.KEY_NUM0:
                pressedDigit = 0;
                break;
            case Canvas.KEY_NUM1:
                pressedDigit = 1;
                break;
            case Canvas.KEY_NUM2:
                pressedDigit = 2;
                break;
            case Canvas.KEY_NUM3:
                pressedDigit = 3;
                break;
            case Canvas.KEY_NUM4:
                pressedDigit = 4;
                break;
            case Canvas.KEY_NUM5:
                pressedDigit = 5;
                break;
            case Canvas.KEY_NUM6:
                pressedDigit = 6;
                break;
            case Canvas.KEY_NUM7:
                pressedDigit = 7;
                break;
            case Canvas.KEY_NUM8:
                pressedDigit = 8;
                break;
            case Canvas.KEY_NUM9:
                pressedDigit = 9;
                break;
            case Canvas.KEY_POUND:
                ++this.inputMode;
                // '#' cycles inputMode through 0, 1 and 2, selecting the group of ten entries in
                // TextLoader.keyCharRanges.
                if(this.inputMode > 2) this.inputMode = 0;
                break;
            case -6:
            case 1300:
                // Confirming does nothing while the name is empty.
                if(this.typedName.length() > 0)
                {
                    highlightedScoreRow = newScoreRow;
                    this.insertHighScore(newScoreRow, this.typedName, this.scoreText);
                    this.mainMenuFirst = 1;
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
                    this.screenChangeDelay = 8;
                }
                break;
            case -7:
            case -8:
                // Deleting from a one-character name leaves an empty string.
                if(this.typedName.length() > 1) typedName = typedName.substring(0, typedName.length() - 1);
                else this.typedName = "";
                break;
            default:
                repaint = false;
                break;
        }

        // At 8 characters no digit is applied, not even a repeat press on the last character.
        if(pressedDigit != -1 && typedName.length() < 8)
        {
            // Each key has a pair in TextLoader.keyCharRanges: start offset in TextLoader.charset, then how many characters
            // it cycles through. For example, inputMode 1 and key 3 read entries 26 and 27;
            // tapCycle wraps to 0 once it reaches the count.
            if(tapCycle >= TextLoader.keyCharRanges[(inputMode*10 + pressedDigit)*2 + 1]) tapCycle = 0;
            // A repeat press replaces the last character instead of appending one.
            if(repeat) this.typedName = this.typedName.substring(0, typedName.length() - 1);

            this.typedName += TextLoader.charset.charAt(TextLoader.keyCharRanges[(inputMode*10 + pressedDigit)*2] + tapCycle);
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
            case Canvas.KEY_NUM5:
                this.screenState = 1;
                this.screenChangeDelay = 8;
                break;
            case 1233:
            case Canvas.KEY_NUM2:
                this.autoScroll = false;
                if(firstVisible > 0) --firstVisible;
                else repaint = false;
                break;
            case 1234:
            case Canvas.KEY_NUM8:
                this.autoScroll = false;
                // Keeps firstVisible between 0 and listItemCount - 9 so a full page of nine rows stays
                // visible; at either limit no repaint happens.
                if(firstVisible < this.listItemCount - 9) ++firstVisible;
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

	/**
	 * Options screen: 4/6 cycle helpTab through 0..2 and 2/8 scroll firstVisible. Keys that change
	 * nothing leave handled false, so no repaint happens.
	 */
	public final void handleHelpPagesKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case Canvas.KEY_NUM2:
		case 1233:
			autoScroll = false;
			// firstVisible never goes below 0.
			if (firstVisible > 0) {
				firstVisible--;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM4:
		case 1232:
			autoScroll = true;
			// Changing page resets the scroll, so firstVisible can't stay above the new page's limit
			// (a scroll of 60 on the 76 page would overrun the 32 page, whose limit is 23).
			firstVisible = 0;
			scrollPixelOffset = 0;
			if (helpTab > 0) {
				helpTab--;
			} else {
				helpTab = 2;
			}
			break;
		case Canvas.KEY_NUM6:
		case 1231:
			autoScroll = true;
			firstVisible = 0;
			scrollPixelOffset = 0;
			if (helpTab < 2) {
				helpTab++;
			} else {
				helpTab = 0;
			}
			break;
		case Canvas.KEY_NUM8:
		case 1234:
			autoScroll = false;
			// The last reachable scroll is the page size minus 9, for example 80 - 9 = 71.
			if (firstVisible < pageSizes[helpTab] - 9) {
				firstVisible++;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM5:
		case 1300:
		case -7:
			screenState = 1;
			screenChangeDelay = 8;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	/**
	 * Runs only while dialogIndex is 0 or more; dispatchKey sends keys here instead of to the game
	 * until dialogIndex goes back to -1.
	 */
	public final void handleDialogKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case Canvas.KEY_NUM2:
		case 1233:
			if (dialogTopRow > 0) {
				dialogTopRow--;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM8:
		case 1234:
			// The scroll limit is the entry's line count minus 9, as on the options pages.
			if (dialogTopRow < TextLoader.dialogLineCounts[dialogIndex] - 9) {
				dialogTopRow++;
			} else {
				handled = false;
			}
			break;
		case Canvas.KEY_NUM5:
		case 1300:
		case -7:
		case -6:
			// Closing entries below 19 clears their unlocked flag; closing entry 0 also clears
			// entries 2 and 3.
			if (dialogIndex < 19) {
				unlocked[dialogIndex] = false;
				if (dialogIndex == 0) {
					unlocked[2] = false;
					unlocked[3] = false;
				}
			}
			dialogIndex = -1;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleHighScoresKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
			// Both indices go back to -1 before the records are rewritten with defaults and
			// reloaded into the score lines.
			newScoreRow = highlightedScoreRow = -1;
			openStore();
			writeDefaultRecords();
			loadScoreLines();
			closeStore();
			break;
		case -7:
		case 1300:
			screenState = 1;
			screenChangeDelay = 8;
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleMainMenuKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
		case Canvas.KEY_NUM5:
		case 1300:
			// mainMenuItem wraps within mainMenuFirst..mainMenuEnd-1. mainMenuFirst starts at 1, so stage 0
			// is skipped until the in-game menu sets mainMenuFirst to 0.
			switch (mainMenuItem) {
			case 0:
				musicThread.reset();
				screenState = 2;
				loadImageSet(false);
				screenChangeDelay = 8;
				if (continueAllowed) {
					initGame();
					// resetDay runs while all three characterPose entries are 2; they are zeroed again
					// right after the call.
					characterPose[0] = 2;
					characterPose[1] = 2;
					characterPose[2] = 2;
					resetDay();
					characterPose[0] = 0;
					characterPose[1] = 0;
					characterPose[2] = 0;
					continueAllowed = false;
				}
				musicThread.playTrack(1, soundEnabled);
				break;
			case 1:
				musicThread.reset();
				loadImageSet(false);
				startNewGame();
				screenState = 2;
				screenChangeDelay = 8;
				musicThread.playTrack(1, soundEnabled);
				break;
			case 2:
				settingsRow = 0;
				screenState = 7;
				screenChangeDelay = 8;
				break;
			case 3:
				openStore();
				loadScoreLines();
				closeStore();
				screenState = 4;
				screenChangeDelay = 8;
				break;
			case 4:
				helpTab = 0;
				firstVisible = 0;
				screenState = 9;
				screenChangeDelay = 8;
				scrollPixelOffset = 0;
				autoScroll = true;
				break;
			case 5:
				firstVisible = 0;
				screenState = 8;
				screenChangeDelay = 8;
				break;
			case 6:
				OskarMidlet.instance.quit();
				break;
			}
			break;
		case Canvas.KEY_NUM2:
		case 1233:
		case Canvas.KEY_NUM6:
		case 1231:
			// animFrame keeps the previous offsetB, and offsetB restarts at 0 for the new
			// selection.
			animFrame = offsetB;
			offsetB = 0;
			mainMenuItem--;
			if (mainMenuItem < mainMenuFirst) {
				mainMenuItem = mainMenuEnd - 1;
			}
			break;
		case Canvas.KEY_NUM4:
		case 1232:
		case Canvas.KEY_NUM8:
		case 1234:
			animFrame = offsetB;
			offsetB = 0;
			mainMenuItem++;
			if (mainMenuItem == mainMenuEnd) {
				mainMenuItem = mainMenuFirst;
			}
			break;
		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	public final void handleSettingsScreenKey(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case -6:
		case Canvas.KEY_NUM5:
		case 1300:
			// Row 0 toggles sound. Every other row steps languageIndex 0, 2, 0, so the value 1 is
			// never chosen.
			if (settingsRow == 0) {
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					musicThread.playTrack(0, soundEnabled);
				} else {
					musicThread.reset();
				}
				break;

			}
			languageIndex++;
			if (languageIndex == 1) {
				languageIndex = 2;
			}
			if (languageIndex > 2) {
				languageIndex = 0;
			}

			textLoader.loadResources(true);
			break;
		case Canvas.KEY_NUM2:
		case 1233:
		case Canvas.KEY_NUM6:
		case 1231:
			settingsRow--;
			// settingsRow wraps within settingsMenuFirst..settingsMenuEnd-1, which is 0..1 with the defaults.
			if (settingsRow < settingsMenuFirst) {
				settingsRow = settingsMenuEnd - 1;
			}
			break;
		case Canvas.KEY_NUM4:
		case 1232:
		case Canvas.KEY_NUM8:
		case 1234:
			settingsRow++;
			if (settingsRow == settingsMenuEnd) {
				settingsRow = settingsMenuFirst;
			}
			break;
		case -7:

			openStore();
			saveSettings();
			closeStore();
			screenState = 1;
			screenChangeDelay = 8;
			break;

		default:
			handled = false;
			break;
		}
		if (handled) {
			refresh();
		}
		return;
	}

	/**
	 * Returns the next cheat position (index + 1) on a match and 0 otherwise, so any wrong key
	 * restarts the sequence. cheatIndex must stay in 0..4; the caller resets it on reaching 5.
	 */
	public final int matchCheatKey(int keyCode) {
		int index = cheatIndex;
		if (keyCodes[index] == keyCode) {
			keyCode = index + 1;
		} else {
			keyCode = 0;
		}
		return keyCode;
	}

	public final void handleGameKey(int keyCode) {
		int characterIndex = 0, index = 0;
		// While the game-over notice shows, only the confirm and soft keys react; they dismiss it.
		if (noticeShown) {
			switch (keyCode) {
			case -6:
			case -7:
			case Canvas.KEY_NUM5:
			case 1300:
				noticeShown = false;
				break;
			default:
				break;

			}
		} else if (actionMenuOpen) {
			if (actionTimeLeft == 0) {
				switch (keyCode) {
				case -6:
				case -7:
					actionMenuOpen = false;
					break;
				case Canvas.KEY_NUM2:
				case 1233:
					actionMenuItem--;
					// actionMenuItem wraps within actionMenuFirst..actionMenuSize-1 in both directions.
					if (actionMenuItem < actionMenuFirst) {
						actionMenuItem = actionMenuSize - 1;
					}
					break;
				case Canvas.KEY_NUM4:
				case 1232:
				case 1231:
				case Canvas.KEY_NUM6:
					actionMenuOpen = false;
					break;
				case Canvas.KEY_NUM5:
				case 1300:
					// A zero action ends the selection without doing anything.
					if (actionBuffer[actionMenuItem] != 0) {
						blinkOn = false;
						bossActive = false;
						extraFlag = false;
						walkTarget[0] = currentRoom;
						walkTarget[1] = cursorX;
						walkTarget[2] = cursorY;

						// The room cases below change the destination only when no triplet is
						// registered at the actor's cell.
						if (findCharacterAt(currentRoom, cursorX, cursorY) == -1) {
							switch (currentRoom) {
							case 1:
								if (levelMap[cursorY][cursorX] == 104) {
									walkTarget[1] = 6;
									walkTarget[2] = 2;
								}
								if (levelMap[cursorY][cursorX] == 105) {
									walkTarget[1] = 5;
									walkTarget[2] = 1;
								}
								if (levelMap[cursorY][cursorX] == 27) {
									walkTarget[1]++;
									walkTarget[2]++;
								}

								if ((levelMap[cursorY][cursorX] == 24
										|| levelMap[cursorY][cursorX] == 25 || levelMap[cursorY][cursorX] == 26)
										&& cellTable[cursorY][cursorX] == 0) {
									walkTarget[2]++;
								}
								if (levelMap[cursorY][cursorX] == 156
										|| levelMap[cursorY][cursorX] == 106) {
									if (findCharacterAt(currentRoom, 4, 4) == -1) {
										walkTarget[1] = 4;
										walkTarget[2] = 4;
									} else {
										if (findCharacterAt(currentRoom, 5, 4) == -1) {
											walkTarget[1] = 5;
											walkTarget[2] = 4;
										} else {
											walkTarget[1] = 6;
											walkTarget[2] = 4;
										}
									}
								}
								break;
							case 5:
							case 0:
							case 3:
								if (levelMap[cursorY][cursorX] != 135
										&& levelMap[cursorY][cursorX] != 117) {

								} else {
									if (currentRoom == 5) {
										walkTarget[1] = 3;
										walkTarget[2] = 6;

									} else {
										walkTarget[1] = 3;
										walkTarget[2] = 4;
									}
								}
								if (currentRoom == 5
										&& (levelMap[cursorY][cursorX] == 109 || levelMap[cursorY][cursorX] == 103)) {
									walkTarget[1] = 3;
									walkTarget[2] = 2;
								}
								break;
							case 2:
								if ((levelMap[cursorY][cursorX] == 134)
										|| (levelMap[cursorY][cursorX] == 118)) {
									walkTarget[1] = 6;
									walkTarget[2] = 3;
								}
								break;
							case 4:
								if ((levelMap[cursorY][cursorX] == 104)
										|| (((findCharacterOnTile(currentRoom,
												cellTable, 124) == -1 && levelMap[cursorY][cursorX] == 124)
												|| (findCharacterOnTile(currentRoom,
														cellTable, 125) == -1 && levelMap[cursorY][cursorX] == 125) || (findCharacterOnTile(
												currentRoom, cellTable,
												127) == -1 && levelMap[cursorY][cursorX] == 127)))) {
									walkTarget[1] = 5;
									walkTarget[2] = 6;
								}
								break;
							case 7:
								if (levelMap[cursorY][cursorX] == 159) {
									walkTarget[1] = 6;
									walkTarget[2] = 2;
								}
								break;
							}
							if (walkTarget[0] == currentRoom
									&& walkTarget[1] == cursorX
									&& walkTarget[2] == cursorY) {
								if (levelMap[cursorY][cursorX] == 116) {
									if (levelMap[cursorY + 1][cursorX + 1] == 116) {
										walkTarget[1] = cursorX + 1;
										walkTarget[2] = cursorY + 1;
									}
								}
							}
						}
						// In any mode other than 0 the destination is always the player's stored
						// position.
						if (mode != 0) {
							walkTarget[0] = playerPos[0];
							walkTarget[1] = playerPos[1];
							walkTarget[2] = playerPos[2];
						}
						walkTargetCopy[0] = walkTarget[0];
						walkTargetCopy[1] = walkTarget[1];
						walkTargetCopy[2] = walkTarget[2];
						currentRoom = selectLevelLayers(playerPos[0]);
						cursorX = (short) playerPos[1];
						cursorY = (short) playerPos[2];
						showRoomAtCursor(currentRoom);
						// A nonzero orderRunning blocks arrow movement, which runs only while orderRunning is 0.
						orderRunning = 1;
						walkSteps = 0;
						chosenAction = actionBuffer[actionMenuItem];
					} else {
						actionMenuOpen = false;
					}
					break;
				case Canvas.KEY_NUM8:
				case 1234:
					actionMenuItem++;
					if (actionMenuItem == actionMenuSize) {
						actionMenuItem = actionMenuFirst;
					}
					break;
				default:
					break;

				}
			}

		} else if (gameMenuOpen) {
			switch (keyCode) {
			case -6:
			case -7:
				gameMenuOpen = false;
				gameMenuItem = gameMenuFirst;
				break;
			case Canvas.KEY_NUM5:
			case 1300:
				switch (gameMenuItem) {
				case 1:
					musicThread.reset();
					musicThread.playTrack(0, soundEnabled);
					screenState = 1;
					loadImageSet(true);
					screenChangeDelay = 8;
					mainMenuFirst = 0;
					mainMenuItem = 0;
					break;
				case 2:
					continueAllowed = true;
					if (continueAllowed) {
						initGame();
						characterPose[0] = 2;
						characterPose[1] = 2;
						characterPose[2] = 2;
						resetDay();
						characterPose[0] = 0;
						characterPose[1] = 0;
						characterPose[2] = 0;
						continueAllowed = false;
					}
					break;

				case 0:
					// Each mood bar loses 2 and each timer becomes 16 before the save is
					// written.
					moodChange[0] = -2;
					moodChange[1] = -2;
					moodChange[2] = -2;
					mood[0] += moodChange[0];
					mood[1] += moodChange[1];
					mood[2] += moodChange[2];
					timers[0] = 16;
					timers[1] = 16;
					timers[2] = 16;
					noticeShown = true;
					openStore();
					saveGame(false);
					closeStore();

					System.out.println("-------------");
					System.out.println("Quick Saving the Game");
					System.out.println("-------------");

					break;
				}
				gameMenuOpen = false;
				gameMenuItem = gameMenuFirst;
				break;
			case Canvas.KEY_NUM8:
			case 1234:
				// gameMenuItem wraps within gameMenuFirst..gameMenuLast in both directions.
				if (gameMenuItem == gameMenuLast) {
					gameMenuItem = gameMenuFirst;
				}

				else {
					gameMenuItem++;
				}
				break;
			case Canvas.KEY_NUM2:
			case 1233:
				if (gameMenuItem == gameMenuFirst) {
					gameMenuItem = gameMenuLast;
				} else {
					gameMenuItem--;
				}
				break;
			}

		} else if ((actionTimeLeft != 0) && (actionTimeLeft == 0)) {
			switch (keyCode) {
			case -7:
				gameMenuFirst = 1;
				gameMenuOpen = true;
				gameMenuItem = gameMenuFirst;
				break;
			}
		} else {
			switch (keyCode) {
			// room cycles through 0..8 with wraparound, matching the 9 entries of boardSizes and
			// levelStartCells. The actor restarts at that room's levelStartCells cell.
			case Canvas.KEY_NUM1:
				if (currentRoom == 0) {
					currentRoom = 9;
				}
				currentRoom = selectLevelLayers(currentRoom - 1);
				cursorX = levelStartCells[currentRoom][0];
				cursorY = levelStartCells[currentRoom][1];
				prevCursorX = cursorX;
				prevCursorY = cursorY;
				showRoomAtCursor(currentRoom);
				break;
			case Canvas.KEY_NUM3:
				if (currentRoom == 8) {
					currentRoom = -1;
				}
				currentRoom = selectLevelLayers(currentRoom + 1);
				cursorX = levelStartCells[currentRoom][0];
				cursorY = levelStartCells[currentRoom][1];
				prevCursorX = cursorX;
				prevCursorY = cursorY;
				showRoomAtCursor(currentRoom);
				break;
			case Canvas.KEY_STAR:
				soundEnabled = !soundEnabled;
				if (soundEnabled) {
					musicThread.playTrack(1, soundEnabled);
				} else {
					musicThread.reset();
				}
				break;

			case Canvas.KEY_NUM0:
				if (keyIsRepeat) {
					if (mode != -1 && mode != 4) {
						currentRoom = selectLevelLayers(playerPos[0]);
						cursorX = (short) playerPos[1];
						cursorY = (short) playerPos[2];
						prevCursorX = cursorX;
						prevCursorY = cursorY;
						showRoomAtCursor(currentRoom);
						bottomBarOffset = 0;
					}
				} else {
					// Toggles bottomBarOffset between 13 and 0: |13 - 13| = 0 and |0 - 13| = 13.
					bottomBarOffset = (short) Math.abs(bottomBarOffset - 13);
				}

				break;
			case 1233:
			case Canvas.KEY_NUM2:
			case 1234:
			case Canvas.KEY_NUM8:
			case 1232:
			case Canvas.KEY_NUM4:
			case 1231:
			case Canvas.KEY_NUM6:
				// Each direction checks bounds and its target cell on its own, and a cell value of
				// -1 always blocks the move.
				if (orderRunning == 0) {
					if (cursorX > 0) {
						if (cursorY > 0) {
							if (cellTable[cursorY - 1][cursorX] != -1) {
								if (cellTable[cursorY - 1][cursorX] != 2) {
									if (cellTable[cursorY - 1][cursorX] != 22) {
										if (cellTable[cursorY - 1][cursorX] != 6) {
											if (keyCode == 1233 || keyCode == Canvas.KEY_NUM2) {
												cursorY--;
												// Row 0 can only be entered on cells 3, 4 or 5;
												// otherwise the step up is undone.
												if (cursorY == 0) {
													if (cellTable[cursorY][cursorX] != 5
															&& cellTable[cursorY][cursorX] != 3
															&& cellTable[cursorY][cursorX] != 4) {
														cursorY++;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (cursorX > 0) {
						// The board is square, so boardSizes[room] limits both the lower and the
						// right edge.
						if (cursorY + 1 < boardSizes[currentRoom]) {
							if (cellTable[cursorY + 1][cursorX] != -1) {
								if (keyCode == 1234 || keyCode == Canvas.KEY_NUM8) {
									cursorY++;
								}
							}
						}
					}
					if (cursorX > 0) {
						if (cursorY > 0) {
							if (cellTable[cursorY][cursorX - 1] != -1) {
								if (cellTable[cursorY][cursorX - 1] != 6) {
									if (keyCode == 1232 || keyCode == Canvas.KEY_NUM4) {
										cursorX--;
										// Column 0 can only be entered on cells 120, 121, 5, 3 or
										// 4; otherwise the step left is undone.
										if (cursorX == 0) {
											if (cellTable[cursorY][cursorX] != 120
													&& cellTable[cursorY][cursorX] != 121
													&& cellTable[cursorY][cursorX] != 5
													&& cellTable[cursorY][cursorX] != 3
													&& cellTable[cursorY][cursorX] != 4) {
												cursorX++;
											}
										}
									}
								}
							}
						}
					}
					if (cursorX + 1 < boardSizes[currentRoom]) {
						if (cursorY > 0) {
							if (cellTable[cursorY][cursorX + 1] != -1) {
								if (keyCode == 1231 || keyCode == Canvas.KEY_NUM6) {
									cursorX++;
								}
							}
						}
					}
					// prevCursorX/prevCursorY hold the position from before this key, so this
					// detects an actual move.
					if (isDifferent(prevCursorX, prevCursorY, cursorX, cursorY)) {
						short direction = getDirection(cursorX, cursorY, prevCursorX,
								prevCursorY);

						// This stays -1 unless a door switched rooms.
						doorTargetRoom = -1;
						switch (cellTable[cursorY][cursorX]) {
						case 3:
						case 4:
						case 5:
							// Stepping onto a door cell moves the actor into the linked room
							if (getDoorLockFlag(currentRoom, cursorX, cursorY) == 0) {
								doorTargetRoom = findLinkedRoom(currentRoom,
										cursorX, cursorY);
								if (doorTargetRoom > -1) {
									moveCursorThroughDoor(doorTargetRoom, currentRoom, direction);
									currentRoom = selectLevelLayers(doorTargetRoom);
									// After a room switch the previous position is reset to the
									// new cell.
									prevCursorX = cursorX;
									prevCursorY = cursorY;
									highlightBlinks = 3;
								}
							}
							break;
						}
						blinkOn = true;
						showRoomAtCursor(currentRoom);
						cursorNudgeDir = getDirection(cursorX, cursorY, prevCursorX,
								prevCursorY);
						cursorActionCount = (short) computeActions(true, currentRoom,
								cursorX, cursorY, 0, cellTable);
					}
				}
				break;
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM9:
				highlightBlinks = 3;
				break;
			// When quickSaveOffered, the menu range starts at 0 and includes the quick save. Otherwise it
			// starts at 1, and scrolling never reaches 0.
			case -7:
				if (quickSaveOffered) {
					gameMenuOpen = true;
					gameMenuFirst = 0;
				} else {
					gameMenuFirst = 1;
					gameMenuOpen = true;
				}
				gameMenuItem = gameMenuFirst;
				break;
			case -6:
			case Canvas.KEY_NUM5:
			case 1300:
				if (actionTimeLeft == 0) {
					characterIndex = -1;
					// Scans all three character slots; if several match, the last one wins.
					for (index = 0; index < 3; index++) {
						if (characterPos[index][0] == currentRoom
								&& characterPos[index][1] == cursorX
								&& characterPos[index][2] == cursorY) {
							characterIndex = index;
						}
					}
					// An empty cell with mode 0 and no character acts at once. Otherwise the chooser
					// opens in a nonzero mode or when more than one action is available.
					if (levelMap[cursorY][cursorX] == 0 && mode == 0
							&& characterIndex == -1) {
						blinkOn = false;
						bossActive = false;
						extraFlag = false;
						walkTarget[0] = currentRoom;
						walkTarget[1] = cursorX;
						walkTarget[2] = cursorY;
						walkTargetCopy[0] = walkTarget[0];
						walkTargetCopy[1] = walkTarget[1];
						walkTargetCopy[2] = walkTarget[2];
						currentRoom = selectLevelLayers(playerPos[0]);
						cursorX = (short) playerPos[1];
						cursorY = (short) playerPos[2];
						showRoomAtCursor(currentRoom);
						orderRunning = 1;
						walkSteps = 0;
					} else {
						if (mode != 0) {
							actionMenuOpen = true;
							actionMenuItem = 0;
						}
						actionMenuSize = (byte) computeActions(true, currentRoom,
								cursorX, cursorY, 0, cellTable);
						if (actionMenuSize > 1) {
							actionMenuItem = 0;
							actionMenuOpen = true;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Keys are ignored while screenChangeDelay is nonzero; screen changes set it to 8. Any exception
	 * from a handler is dropped, and the changes made before it stay in place.
	 */
	public final void dispatchKey(int keyCode) {
		try {
			if (screenChangeDelay == 0) {
				switch (screenState) {
				case 9:
					handleHelpPagesKey(keyCode);
					break;
				case 5:
					handleResultsKey(keyCode);
					break;
				case 4:
					handleHighScoresKey(keyCode);
					break;
				case 3:
					handleGameOverKey(keyCode);
					break;
				case 2:
					if (dialogIndex > -1) {
						handleDialogKey(keyCode);
					} else if (offsetY == 0 && offsetX == 0 || noticeShown) {
						handleGameKey(keyCode);
					}
					// The cheat sequence is tracked on every key in game state, whichever handler
					// took the key.
					cheatIndex = matchCheatKey(keyCode);
					if (cheatIndex == keyCodes.length) {
						cheatIndex = 0;
						// Each bar gains 10, capped at 100, so 95 becomes 100.
						mood[0] += 10;
						if (mood[0] > 100) {
							mood[0] = 100;
						}
						mood[1] += 10;
						if (mood[1] > 100) {
							mood[1] = 100;
						}
						mood[2] += 10;
						if (mood[2] > 100) {
							mood[2] = 100;
						}

					}

					break;
				case 8:
					handleScrollKey(keyCode);
					break;
				case 6:
					handleTextKey(keyCode);
					break;
				case 1:
					handleMainMenuKey(keyCode);
					break;
				case 7:
					handleSettingsScreenKey(keyCode);
					break;
				}
			}
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * Replays the queued keys in order and clears keyIsRepeat after each one. queuedKeyCount must not
	 * exceed the length of keyQueue. Resetting queuedKeyCount to 0 means each key is sent only once.
	 */
	public final void flushKeyQueue() {
		int i = 0;
		for (; i < queuedKeyCount; i++) {
			dispatchKey(keyQueue[i]);
			keyIsRepeat = false;
		}
		queuedKeyCount = 0;
		return;
	}

    // Queues the key; non-numeric keys are mapped to internal codes via their game action.
    public final void keyPressed(int mappedKey) {
        // keyQueue is a fixed-size queue with queuedKeyCount as its fill count. Once it is full, keys are
        // dropped until queuedKeyCount is lowered.
        if (this.queuedKeyCount < this.keyQueue.length) {
            // Soft keys -6 and -7 and digit keys 0 to 9 keep their raw codes.
            switch (mappedKey) {
                case -7: 
                case -6: 
                case Canvas.KEY_NUM0: 
                case Canvas.KEY_NUM1: 
                case Canvas.KEY_NUM2: 
                case Canvas.KEY_NUM3: 
                case Canvas.KEY_NUM4: 
                case Canvas.KEY_NUM5: 
                case Canvas.KEY_NUM6: 
                case Canvas.KEY_NUM7: 
                case Canvas.KEY_NUM8: 
                case Canvas.KEY_NUM9: {
                    break;
                }
                // Raw key code 8 and the FIRE game action both map to 1300.
                case 8: {
                    mappedKey = 1300;
                    break;
                }
                default: {
                    // The Canvas actions UP, LEFT, RIGHT and DOWN map to 1233, 1232, 1231 and
                    // 1234. Other actions keep the raw key code.
                    switch (this.getGameAction(mappedKey)) {
                        case Canvas.UP: {
                            mappedKey = 1233;
                            break;
                        }
                        case Canvas.LEFT: {
                            mappedKey = 1232;
                            break;
                        }
                        case Canvas.RIGHT: {
                            mappedKey = 1231;
                            break;
                        }
                        case Canvas.DOWN: {
                            mappedKey = 1234;
                            break;
                        }
                        case Canvas.FIRE: {
                            mappedKey = 1300;
                        }
                    }
                }
            }
            this.keyQueue[this.queuedKeyCount++] = mappedKey;
            // False marks a fresh press; keyRepeated sets it true for auto-repeat.
            this.keyIsRepeat = false;
        }
    }

    /**
     * Uses the same mapping as keyPressed, so held keys queue the same codes.
     */
    public final void keyRepeated(int mappedKey) {
        if (this.queuedKeyCount < this.keyQueue.length) {
            switch (mappedKey) {
                case -7: 
                case -6: 
                case Canvas.KEY_NUM0: 
                case Canvas.KEY_NUM1: 
                case Canvas.KEY_NUM2: 
                case Canvas.KEY_NUM3: 
                case Canvas.KEY_NUM4: 
                case Canvas.KEY_NUM5: 
                case Canvas.KEY_NUM6: 
                case Canvas.KEY_NUM7: 
                case Canvas.KEY_NUM8: 
                case Canvas.KEY_NUM9: {
                    break;
                }
                case 8: {
                    mappedKey = 1300;
                    break;
                }
                default: {
                    switch (this.getGameAction(mappedKey)) {
                        case Canvas.UP: {
                            mappedKey = 1233;
                            break;
                        }
                        case Canvas.LEFT: {
                            mappedKey = 1232;
                            break;
                        }
                        case Canvas.RIGHT: {
                            mappedKey = 1231;
                            break;
                        }
                        case Canvas.DOWN: {
                            mappedKey = 1234;
                            break;
                        }
                        case Canvas.FIRE: {
                            mappedKey = 1300;
                        }
                    }
                }
            }
            this.keyQueue[this.queuedKeyCount++] = mappedKey;
            this.keyIsRepeat = true;
        }
    }

    public final void keyReleased(int n) {
        // Release only clears the repeat marker and queues nothing.
        this.keyIsRepeat = false;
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
                this.appendRecord(String.valueOf(this.languageIndex));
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
    public final void writeRecord(int recordId, String recordText) {
        // Uses the platform default encoding, the same one the readers decode with.
        byte[] recordBytes = recordText.getBytes();
        try {
            this.recordStore.setRecord(recordId, recordBytes, 0, recordBytes.length);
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
        this.writeRecord(12, String.valueOf(this.languageIndex));
    }

    public final void appendRecord(String recordText) {
        byte[] recordBytes = recordText.getBytes();
        try {
            this.recordStore.addRecord(recordBytes, 0, recordBytes.length);
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void saveGame(boolean dayStartSave) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        String recordText = null;
        // Eighteen fields, each followed by a space, in the exact order loadGame's cases read
        // them. The space after the last field is needed for it to be parsed.
        String progressRecord = new StringBuffer().append(String.valueOf(this.playerPos[0])).append(" ").append(String.valueOf(this.playerPos[1])).append(" ").append(String.valueOf(this.playerPos[2])).append(" ").append(String.valueOf(this.playerFacing)).append(" ").append(String.valueOf(this.mode)).append(" ").append(String.valueOf(this.dayNumber)).append(" ").append(String.valueOf(this.hours)).append(" ").append(String.valueOf(this.minutes)).append(" ").append(String.valueOf(this.bonus)).append(" ").append(String.valueOf(this.drawnPlayerPos[0])).append(" ").append(String.valueOf(this.drawnPlayerPos[1])).append(" ").append(String.valueOf(this.drawnPlayerPos[2])).append(" ").append(String.valueOf(this.actionTimeLeft)).append(" ").append(String.valueOf(this.storedPlayerPos[1])).append(" ").append(String.valueOf(this.storedPlayerPos[2])).append(" ").append(String.valueOf(this.storedFacing)).append(" ").append(String.valueOf(this.coins)).append(" ").append(String.valueOf(this.kitchenUses)).append(" ").toString();
        this.writeRecord(13, progressRecord);
        System.out.println("//////// SAVED /////////");
        System.out.println(progressRecord);
        // With dayStartSave set, field 17 of each character record is the constant 200 instead of
        // planStep[n], and savedDay takes the current dayNumber. Otherwise savedDay keeps its
        // previous value.
        if (dayStartSave) {
            for (n = 0; n < 3; ++n) {
                // Records 14 to 16. loadCharacter reads field 17 into resumeStep[n] and fields
                // 18 to 20 into alpha[n].
                recordText = new StringBuffer().append(String.valueOf(this.playerOrder[n])).append(" ").append(String.valueOf(this.mood[n])).append(" ").append(String.valueOf(this.characterPos[n][0])).append(" ").append(String.valueOf(this.characterPos[n][1])).append(" ").append(String.valueOf(this.characterPos[n][2])).append(" ").append(String.valueOf(this.characterDir[n])).append(" ").append(String.valueOf(this.characterPose[n])).append(" ").append(String.valueOf(this.drawnPos[n][0])).append(" ").append(String.valueOf(this.drawnPos[n][1])).append(" ").append(String.valueOf(this.drawnPos[n][2])).append(" ").append(String.valueOf(this.backupPositions[n][1])).append(" ").append(String.valueOf(this.backupPositions[n][2])).append(" ").append(String.valueOf(this.backupFacing[n])).append(" ").append(String.valueOf(this.preferenceOrder[n][0])).append(" ").append(String.valueOf(this.preferenceOrder[n][1])).append(" ").append(String.valueOf(this.preferenceOrder[n][2])).append(" ").append(String.valueOf(this.preferenceOrder[n][3])).append(" ").append(String.valueOf(200)).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][0])).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][1])).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][2])).append(" ").toString();
                this.writeRecord(14 + n, recordText);
                System.out.println(recordText);
            }
            this.savedDay = this.dayNumber;
        } else {
            for (n = 0; n < 3; ++n) {
                recordText = new StringBuffer().append(String.valueOf(this.playerOrder[n])).append(" ").append(String.valueOf(this.mood[n])).append(" ").append(String.valueOf(this.characterPos[n][0])).append(" ").append(String.valueOf(this.characterPos[n][1])).append(" ").append(String.valueOf(this.characterPos[n][2])).append(" ").append(String.valueOf(this.characterDir[n])).append(" ").append(String.valueOf(this.characterPose[n])).append(" ").append(String.valueOf(this.drawnPos[n][0])).append(" ").append(String.valueOf(this.drawnPos[n][1])).append(" ").append(String.valueOf(this.drawnPos[n][2])).append(" ").append(String.valueOf(this.backupPositions[n][1])).append(" ").append(String.valueOf(this.backupPositions[n][2])).append(" ").append(String.valueOf(this.backupFacing[n])).append(" ").append(String.valueOf(this.preferenceOrder[n][0])).append(" ").append(String.valueOf(this.preferenceOrder[n][1])).append(" ").append(String.valueOf(this.preferenceOrder[n][2])).append(" ").append(String.valueOf(this.preferenceOrder[n][3])).append(" ").append(String.valueOf(this.planStep[n])).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][0])).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][1])).append(" ").append(String.valueOf(this.planEntries[n][this.planStep[n]][2])).append(" ").toString();
                this.writeRecord(14 + n, recordText);
                System.out.println(recordText);
            }
        }
        recordText = "";
        // A true flag is written as "0" and a false one as "1", for all 19 rooms.
        for (n = 0; n < 19; ++n) {
            if (this.unlocked[n]) {
                recordText = new StringBuffer().append(recordText).append("0 ").toString();
                continue;
            }
            recordText = new StringBuffer().append(recordText).append("1 ").toString();
        }
        this.writeRecord(17, recordText);
        // Three space-terminated fields, currentRoom, cursorX and cursorY, read back by loadProgress
        // case 18.
        this.writeRecord(18, new StringBuffer().append(String.valueOf(currentRoom)).append(" ").append(String.valueOf(this.cursorX)).append(" ").append(String.valueOf(new StringBuffer().append(this.cursorY).append(" ").toString())).toString());
        System.out.println(new StringBuffer().append("saved_day = ").append(this.savedDay).toString());
        System.out.println("/////////////////");
    }

    public final void loadGame(String recordText) {
        int n = 0;
        int fieldIndex = 0;
        int n3 = 0;
        String fieldText = "";
        int charPos = 0;
        // A field is committed only when its trailing space is reached. A last value with no space
        // after it is dropped, and two spaces in a row give an empty token, which makes
        // Integer.valueOf throw and abort the caller's load.
        while (charPos < recordText.length()) {
            if (!recordText.substring(charPos, charPos + 1).equals(" ")) {
                fieldText = new StringBuffer().append(fieldText).append(recordText.substring(charPos, charPos + 1)).toString();
            } else {
                // Token positions must match the order saveGame writes record 13. Tokens past
                // position 17 are counted but ignored.
                switch (fieldIndex) {
                    case 0: {
                        this.playerPos[0] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 1: {
                        this.playerPos[1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 2: {
                        this.playerPos[2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 3: {
                        this.playerFacing = Integer.valueOf(fieldText);
                        break;
                    }
                    case 4: {
                        this.mode = Integer.valueOf(fieldText);
                        break;
                    }
                    case 5: {
                        this.dayNumber = Integer.valueOf(fieldText);
                        break;
                    }
                    case 6: {
                        this.hours = Integer.valueOf(fieldText);
                        break;
                    }
                    case 7: {
                        this.minutes = Integer.valueOf(fieldText);
                        break;
                    }
                    case 8: {
                        this.bonus = Integer.valueOf(fieldText);
                        break;
                    }
                    case 9: {
                        this.drawnPlayerPos[0] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 10: {
                        this.drawnPlayerPos[1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 11: {
                        this.drawnPlayerPos[2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 12: {
                        this.actionTimeLeft = Integer.valueOf(fieldText);
                        break;
                    }
                    case 13: {
                        this.storedPlayerPos[1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 14: {
                        this.storedPlayerPos[2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 15: {
                        this.storedFacing = Integer.valueOf(fieldText);
                        break;
                    }
                    case 16: {
                        this.coins = Integer.valueOf(fieldText);
                        break;
                    }
                    case 17: {
                        this.kitchenUses = Integer.valueOf(fieldText);
                    }
                }
                ++fieldIndex;
                fieldText = "";
            }
            ++charPos;
        }
        this.actionTimeLeft = 0;
        // Mode 2 is kept with its flags set. Any other nonzero mode puts the player back at the
        // position and facing saved in storedPlayerPos[1], storedPlayerPos[2] and storedFacing, and the mode then
        // always ends as 0.
        if (this.mode == 2) {
            this.actionMenuOpen = true;
            this.actionMenuItem = 0;
            this.actionBuffer[0] = 2;
            this.actionMenuFirst = 0;
            this.actionMenuSize = 1;
        } else {
            if (this.mode != 0) {
                this.playerPos[1] = this.storedPlayerPos[1];
                this.playerPos[2] = this.storedPlayerPos[2];
                this.playerFacing = this.storedFacing;
            }
            this.mode = 0;
        }
        // Backup and camera values are rebuilt from the loaded position rather than read, so they
        // match it right after a load.
        this.drawnPlayerPos[1] = this.playerPos[1];
        this.drawnPlayerPos[2] = this.playerPos[2];
        this.drawnPlayerFacing = this.playerFacing;
        System.out.println("//////// LOADED /////////");
        System.out.println(recordText);
        System.out.println("/////////////////");
        // Four ticks per minute of game clock: 3:30 gives (3*60+30)*4 = 840.
        this.animTick = (this.hours * 60 + this.minutes) * 4;
    }

    /**
     * Parses one character record into slot n, which must be 0, 1 or 2. It uses the same
     * tokenizing rules as loadGame.
     */
    public final void loadCharacter(String recordText, int n) {
        int n2 = 0;
        int fieldIndex = 0;
        String fieldText = "";
        int charPos = 0;
        while (charPos < recordText.length()) {
            if (!recordText.substring(charPos, charPos + 1).equals(" ")) {
                fieldText = new StringBuffer().append(fieldText).append(recordText.substring(charPos, charPos + 1)).toString();
            } else {
                switch (fieldIndex) {
                    case 0: {
                        this.playerOrder[n] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 1: {
                        this.mood[n] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 2: {
                        this.characterPos[n][0] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 3: {
                        this.characterPos[n][1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 4: {
                        this.characterPos[n][2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 5: {
                        this.characterDir[n] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 6: {
                        this.characterPose[n] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 7: {
                        this.drawnPos[n][0] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 8: {
                        this.drawnPos[n][1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 9: {
                        this.drawnPos[n][2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 10: {
                        this.backupPositions[n][1] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 11: {
                        this.backupPositions[n][2] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 12: {
                        this.backupFacing[n] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 13: 
                    case 14: 
                    case 15: 
                    case 16: {
                        // Positions 13 to 16 map to preferenceOrder[n][0] to preferenceOrder[n][3].
                        this.preferenceOrder[n][fieldIndex - 13] = Integer.valueOf(fieldText);
                        break;
                    }
                    case 17: {
                        this.resumeStep[n] = Integer.valueOf(fieldText);
                        System.out.print(new StringBuffer().append(n).append(". - ").append(this.resumeStep[n]).toString());
                        break;
                    }
                    case 18: 
                    case 19: 
                    case 20: {
                        this.resumeEntry[n][fieldIndex - 18] = Integer.valueOf(fieldText);
                    }
                }
                ++fieldIndex;
                fieldText = "";
            }
            ++charPos;
        }
        this.actionWaits[n] = 0;
        // This follows the same rule as loadGame's mode. characterPose 2 is kept; any other nonzero value
        // restores characterPos and characterDir from the backups, and characterPose ends as 0.
        if (this.characterPose[n] != 2) {
            if (this.characterPose[n] != 0) {
                this.characterPos[n][1] = this.backupPositions[n][1];
                this.characterPos[n][2] = this.backupPositions[n][2];
                this.characterDir[n] = this.backupFacing[n];
            }
            this.characterPose[n] = 0;
        }
        this.drawnPos[n][1] = this.characterPos[n][1];
        this.drawnPos[n][2] = this.characterPos[n][2];
        this.drawnDir[n] = this.characterDir[n];
    }

    public final void loadProgress() {
        try {
            byte[] recordBuffer = new byte[100];
            int recordId = 0;
            String recordText = null;
            int recordLength = 0;
            int fieldIndex = 0;
            int saveFound = 0;
            // Record 12 has no case here because languageIndex comes from loadSettings. The loop
            // assumes record IDs run without gaps up to getNumRecords.
            recordId = 12;
            while (recordId <= this.recordStore.getNumRecords()) {
                // A record longer than the 100-byte buffer makes getRecord throw, and the catch
                // below then skips all later records.
                recordLength = this.recordStore.getRecord(recordId, recordBuffer, 0);
                recordText = new String(recordBuffer, 0, recordLength);
                switch (recordId) {
                    case 13: {
                        // A record 13 starting "0 0 0 " counts as no save, which is how
                        // initStore's default looks. A save whose first three values are all 0 is
                        // skipped the same way.
                        if (recordText.substring(0, 6).equals("0 0 0 ")) break;
                        saveFound = 1;
                        this.mainMenuFirst = 0;
                        this.mainMenuItem = 0;
                        this.loadGame(recordText);
                        break;
                    }
                    case 14: 
                    case 15: 
                    case 16: {
                        // Character records load only if record 13 held a save. Ascending IDs
                        // ensure 13 is read before 14 to 16.
                        if (saveFound == 0) break;
                        this.loadCharacter(recordText, recordId - 14);
                        System.out.println("I'm reading from RMS...");
                        break;
                    }
                    case 17: {
                        String fieldText = "";
                        fieldIndex = 0;
                        int flagCharPos = 0;
                        while (flagCharPos < recordText.length()) {
                            if (!recordText.substring(flagCharPos, flagCharPos + 1).equals(" ")) {
                                fieldText = new StringBuffer().append(fieldText).append(recordText.substring(flagCharPos, flagCharPos + 1)).toString();
                            } else {
                                // A 0 token means true and any other number false, mirroring
                                // saveGame. More than 19 tokens overrun unlocked and abort the
                                // load.
                                if (Integer.valueOf(fieldText).intValue() == 0) {
                                    this.unlocked[fieldIndex] = true;
                                } else {
                                    this.unlocked[fieldIndex] = false;
                                }
                                ++fieldIndex;
                                fieldText = "";
                            }
                            ++flagCharPos;
                        }
                        System.out.println(new StringBuffer().append("comics_rooms: ").append(fieldText).toString());
                        break;
                    }
                    case 18: {
                        String fieldText = "";
                        fieldIndex = 0;
                        int positionCharPos = 0;
                        while (positionCharPos < recordText.length()) {
                            if (!recordText.substring(positionCharPos, positionCharPos + 1).equals(" ")) {
                                fieldText = new StringBuffer().append(fieldText).append(recordText.substring(positionCharPos, positionCharPos + 1)).toString();
                            } else {
                                switch (fieldIndex) {
                                    case 0: {
                                        currentRoom = Integer.valueOf(fieldText);
                                        break;
                                    }
                                    case 1: {
                                        this.cursorX = (short)Integer.valueOf(fieldText).intValue();
                                        break;
                                    }
                                    case 2: {
                                        this.cursorY = (short)Integer.valueOf(fieldText).intValue();
                                    }
                                }
                                ++fieldIndex;
                                fieldText = "";
                            }
                            ++positionCharPos;
                        }
                        // showRoomAtCursor receives the value returned by selectLevelLayers,
                        // not the raw stored difficulty.
                        currentRoom = this.selectLevelLayers(currentRoom);
                        this.prevCursorX = this.cursorX;
                        this.prevCursorY = this.cursorY;
                        this.showRoomAtCursor(currentRoom);
                        System.out.println(new StringBuffer().append("ide is elertem: ").append(fieldText).toString());
                    }
                }
                ++recordId;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void loadSettings() {
        try {
            byte[] recordBuffer = new byte[100];
            int recordId = 0;
            String recordText = null;
            // Record 10 is read but unused. A failure stops reading and leaves the remaining
            // settings unchanged.
            recordId = 10;
            while (recordId <= 12) {
                int recordLength = this.recordStore.getRecord(recordId, recordBuffer, 0);
                recordText = new String(recordBuffer, 0, recordLength);
                switch (recordId) {
                    case 11: {
                        if (Integer.valueOf(recordText).intValue() == 0) {
                            soundEnabled = true;
                            break;
                        }
                        soundEnabled = false;
                        break;
                    }
                    case 12: {
                        this.languageIndex = Integer.valueOf(recordText);
                        System.out.println(new StringBuffer().append("lang = ").append(this.languageIndex).toString());
                    }
                }
                ++recordId;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    public final void loadScoreLines() {
        try {
            byte[] recordBuffer = new byte[100];
            int recordLength = 0;
            String recordText = null;
            int recordId = 1;
            while (recordId <= this.recordStore.getNumRecords()) {
                recordLength = this.recordStore.getRecord(recordId, recordBuffer, 0);
                recordText = new String(recordBuffer, 0, recordLength);
                // Only records 1 to 10 fill pontok, with names at even indexes and scores after
                // them. Slots 10 and 11 are not touched here.
                if (recordId <= 10) {
                    this.scoreLines[recordId - 1] = recordText;
                }
                ++recordId;
            }
        }
        catch (Exception exception) {
            this.logError(exception.toString());
        }
    }

    private void logError(String errorText) {
        System.err.println(new StringBuffer().append("Msg: ").append(errorText).toString());
    }

    public static final void openResource(String resourcePath) {
        try {
            // The path resolves relative to GameCanvas, so instance must be set first. A missing
            // resource leaves resourceStream null, and nextAssetChunk then returns null.
            resourceStream = GameCanvas.instance.getClass().getResourceAsStream(resourcePath);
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
            int lowByte = resourceStream.read();
            int highByte = resourceStream.read();
            // The first byte is the low half: 0x10 then 0x02 give 0x0210 = 528, with a maximum of
            // 65535. At end of stream both reads return -1, the size becomes -257, and the caught
            // exception makes this return null.
            byte[] chunkBytes = new byte[(highByte << 8) + lowByte];
            int bytesRead = 0;
            // read may return fewer bytes than requested, so this loops until the chunk is full.
            while (bytesRead < chunkBytes.length) {
                bytesRead += resourceStream.read(chunkBytes, bytesRead, chunkBytes.length - bytesRead);
            }
            return chunkBytes;
        }
        catch (Exception exception) {
            Exception exception2 = exception;
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The per-frame step of run(): counts the screen-change pause down and moves the current
     * screen on by one frame. The game screen also runs the countdowns that its actions set.
     */
    public final void updateState()
    {
        if (screenChangeDelay > 0) {
            screenChangeDelay--;
        }
        switch (screenState) {
        case 1:
        case 7:
            updateAnimation();
            break;
        case 2:
            if (!gamePaused) {
                tick();
                for (int i = 0; i < 3; i++) {
                    if (timers[i] > 0) {
                        timers[i]--;
                    }
                }
                // The player's busy time counts in step with the characters' waits, on even ticks.
                if (animTick % 2 == 0) {
                    if (actionTimeLeft > 0 && --actionTimeLeft == 0) {
                        chosenAction = 0;
                    }
                    if (knockTimer > 0) {
                        knockTimer--;
                    }
                    prevCursorX = cursorX;
                    prevCursorY = cursorY;
                }
                // The highlights blink highlightBlinks times, once per eight ticks.
                if (animTick % 8 == 7 && highlightBlinks > 0) {
                    highlightBlinks--;
                }
            }
            break;
        case 6:
            blinkOn = System.currentTimeMillis() / 400 % 2 == 0;
            break;
        case 9:
            // TextLoader keeps only the help section of the current tab.
            if (loadedHelpTab != helpTab) {
                loadedHelpTab = helpTab;
                textLoader.loadResources(true);
            }
            updateScroll();
            break;
        }
    }

    /**
     * Shows room on screen and scrolls its view just enough to keep the cursor cell
     * (cursorX, cursorY) inside the play area.
     */
    public final void showRoomAtCursor(int room)
    {
        currentRoom = room;
        int x = currentOffsets[room][0] + 12 * (cursorX - cursorY);
        int y = currentOffsets[room][1] + 6 * (cursorX + cursorY);
        if (x < 30) {
            currentOffsets[room][0] += 30 - x;
        }
        if (x > 146) {
            currentOffsets[room][0] -= x - 146;
        }
        if (y < 70) {
            currentOffsets[room][1] += 70 - y;
        }
        if (y > 190) {
            currentOffsets[room][1] -= y - 190;
        }
    }

    /**
     * The player's walk to the destination {room, x, y} that handleGameKey chose, one cell every
     * second tick, through the door when it lies in another room. The route is planned once and
     * followed to its end, then planned again from there. The chosen action (chosenAction)
     * is done from the cell next to the destination, facing it; in a mode other than 0 it is
     * done where the player is.
     */
    public final void walkPlayer(int room, int x, int y)
    {
        if (orderRunning == 0) {
            return;
        }
        // The order is taken: the chooser gives way to the running action.
        actionMenuOpen = false;
        // The frame after a step draws the half step; this one settles it.
        if (isDifferent(playerPos[1], playerPos[2], drawnPlayerPos[1], drawnPlayerPos[2])) {
            syncPlayerDrawnPosition();
            return;
        }
        int px = playerPos[1];
        int py = playerPos[2];
        int steps = walkSteps - walkStep;
        if (room != playerPos[0]) {
            int[] door = findDoorToward(playerPos[0], room);
            if (getDoorLockFlag(playerPos[0], door[1], door[2]) != 0) {
                steps = -1;
            } else if (steps < 1) {
                steps = findPathBothWays(px, py, playerPos[0], door[1], door[2], playerPos[0], true);
            }
        } else if (steps > 0) {
            // still on the planned route
        } else if (chosenAction == 0 || mode != 0) {
            steps = findPathBothWays(px, py, room, x, y, room, true);
        } else {
            steps = -1;
            for (int d = 0; d < 4 && steps < 0; d++) {
                int nx = x - dirOffsets[d][0];
                int ny = y - dirOffsets[d][1];
                if (nx == px && ny == py) {
                    playerFacing = d;
                    steps = 0;
                } else if (nx >= 0 && ny >= 0 && nx < boardSizes[room] && ny < boardSizes[room] && cellTable[ny][nx] == 0) {
                    steps = findPathBothWays(px, py, room, nx, ny, room, true);
                }
            }
        }
        if (walkSteps - walkStep < 1) {
            walkStep = 0;
            walkSteps = steps;
        }
        if (steps < 0) {
            orderRunning = 0;
            return;
        }
        if (steps == 0) {
            if (chosenAction != 0) {
                mode = applyAction(chosenAction, playerPos[0], px, py, playerFacing, cellTable);
                if (actionTimeLeft == 0) {
                    chosenAction = 0;
                }
            }
            orderRunning = 0;
            return;
        }
        int d = playerPathDirs[walkStep];
        int nx = px + dirOffsets[d][0];
        int ny = py + dirOffsets[d][1];
        // A character on the next cell makes the player wait.
        if (findCharacterAt(playerPos[0], nx, ny) != -1) {
            return;
        }
        playerFacing = d;
        walkStep++;
        int linked = findLinkedRoom(playerPos[0], nx, ny);
        if (linked > -1) {
            findNeighborCell(linked, playerPos[0], playerPos, d);
            syncPlayerDrawnPosition();
            penalizeRoomEntry(linked);
            currentRoom = selectLevelLayers(linked);
            cursorX = (short) playerPos[1];
            cursorY = (short) playerPos[2];
            showRoomAtCursor(currentRoom);
        } else {
            playerPos[1] = nx;
            playerPos[2] = ny;
        }
    }

    // The "continue" twin of startNewGame: rebuilds the game and lets resumeSchedules load the
    // saved one.
    public final void initGame()
    {
        savedDay = -1;
        resetGame();
        continueAllowed = true;
        noticeShown = false;
    }

    // resumeSchedules runs with the store closed, so this opens it for the saved game.
    public final void loadPositions()
    {
        openStore();
        loadProgress();
        closeStore();
    }

    // Inserts name and its score line at row pos of the table and stores the ten table records.
    public final void insertHighScore(int pos, String name, String line)
    {
        for (int j = 4; j > pos; j--) {
            scoreLines[2 * j] = scoreLines[2 * j - 2];
            scoreLines[2 * j + 1] = scoreLines[2 * j - 1];
        }
        scoreLines[2 * pos] = name;
        scoreLines[2 * pos + 1] = line;
        openStore();
        for (int k = 0; k < 10; k++) {
            writeRecord(k + 1, scoreLines[k]);
        }
        closeStore();
    }

    // A title tab whose left edge is at x, in the panel colours, with its text in color.
    public final void drawButton(Graphics g, String s, int x, int y, int color)
    {
        int width = g.getFont().stringWidth(s) + 6;
        g.setColor(0xbdc7ce);
        g.fillRect(x, y + 4, width, 14);
        g.setColor(0x666666);
        g.drawRect(x, y + 4, width, 14);
        g.setColor(color);
        drawText(g, s, x + 3, y + 5, Graphics.LEFT | Graphics.TOP);
    }

    // A soft-key label: bottom left for the left soft key, bottom right for the right one.
    public final void drawSideButton(Graphics g, String s, boolean left)
    {
        g.setClip(0, 0, 176, 220);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int x = left ? 0 : 175 - g.getFont().stringWidth(s) - 6;
        drawButton(g, s, x, 201, 0x333333);
    }
}
