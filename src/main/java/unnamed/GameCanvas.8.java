package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas
        implements Runnable {

    public static GameCanvas instance;
    public boolean           active        = false;
    public int               optionCount   = 3;
    public int               selection     = -1;
    public int               day;
    public int               screenWidth;
    public int               screenHeight;
    public int               hours;
    public int               minutes;
    public boolean           newGame       = false;
    public int               circleCount   = 0;
    public boolean           finished      = false;
    public static final int[] KEY_CODES    = { 53, 54, 56, 51, 55 };
    public int               score         = 0;
    public int               stepCount     = 0;
    public int[]             order         = { 2, 0, 1 };
    public String[]          languageCodes = { "RU", "DE", "EN" };
    public int               menuIndex     = 0;
    public int               firstChoice   = -1;
    public int               secondChoice  = -1;
    public String            inputText     = "";
    public static int        mapIndex      = 2;
    public byte              hitCount      = 0;
    public byte              missCount     = 0;
    public int               timer         = 0;
    public boolean           timerRunning  = false;
    public int[][]           offsets       = { { -15, 15 }, { 0, 0 }, { -15, 15 }, { -15, 15 }, { 0, 0 },
            { 0, 0 }, { -20, 0 }, { -15, 15 }, { 0, 20 } };
    public int[][]           startOffsets  = { { 58, 86 }, { 70, 68 }, { 58, 86 }, { 58, 86 }, { 70, 80 },
            { 70, 80 }, { 46, 68 }, { 58, 86 }, { 70, 92 } };
    public static short      zoom          = 13;
    public int[]             targets;
    public int[]             previousTargets;
    public int[]             initialTargets;
    public int               scrollX;
    public int               scrollY;
    public int               cursorX;
    public int               cursorY;
    public int               phase;
    public int               menuX;
    public int               menuY;
    public int               focus;
    public int               energy;
    public int               speed;
    public int               pendingAction;
    public boolean           selected;
    public boolean           dragging;
    public boolean           highlighted;
    public int               hoverIndex;
    public int               keyHeld;
    public int               bonusCount;
    public int               hintRow;
    public int               hintIndex;
    public int               hintOffset;
    public int               carrier;
    public int               lastHit;
    public int               hitTimer;
    public int               totalScore;
    public int               dailyScore;
    public boolean           redraw;
    public int[]             points;
    public int[]             waitTicks;
    public int[]             progress;
    public int[][]           position;
    public int[][]           drawnPosition;
    public int[][]           savedPosition;
    public int[]             direction;
    public int[]             drawnDirection;
    public int[]             savedDirection;
    public int[]             frame;
    public int[]             frameTimer;
    public int[]             state;
    public int[]             stateTimer;
    public int[]             mood;
    public boolean[]         arrived;
    public int[][]           stats;
    public int[]             pointDelta;
    public int[]             deltaTimer;
    public int[]             deltaOffset;
    public int[]             currentTask;
    public boolean[]         taskDone;
    public int[]             lastTask;
    public int[][]           history;
    public int[][]           taskOrder;
    public int[][]           directionOffsets;
    public static final byte[][] MAP_SPANS = { { 2, 1 }, { 3, 3 }, { 2, 1 }, { 2, 1 }, { 2, 2 }, { 2, 2 },
            { 4, 2 }, { 2, 1 }, { 1, 1 } };
    public static final int[][]  map8      = { { -1, 2, 2, 4, 2, -1 }, { 1, 122, 0, 0, 0, -1 },
            { 17, 0, 0, 0, 0, -1 }, { 1, 119, 0, 0, 0, -1 }, { -1, -1, -1, -1, -1, -1 },
            { -1, -1, -1, -1, -1, -1 } };
    public int               animFrame;
    public int               cooldown;
    public int               ticks;
    public static final int[] SCROLL_LIMITS = { 32, 76, 80 };
    public boolean           scrolling;
    public int               scrollDelay;
    public static int        scrollPosition = 0;
    public boolean           loadGame;
    public boolean           soundOn;
    public short             spanX;
    public short             spanY;
    public short             spanStep;
    public short             targetSpanX;
    public short             targetSpanY;
    public String            message;
    public boolean           musicOn;
    public static Random     random         = new Random();
    public int               textIndex;
    public int[][]           objects;
    public int[][][]         schedules;
    public int[]             scheduleIndex;
    public int[]             scheduleLength;
    public boolean[]         waiting;
    public int[]             waitTarget;
    public String[]          speech;
    public int[]             speechTimer;
    public boolean[]         unlocked;
    public byte              selectedItem;
    public byte              itemOffset;
    public int[]             catchUpLimits;

    /* restore == true copies the saved position back, otherwise the current position is saved */
    public final void storePosition(final int character, final boolean restore) {
        if (restore) {
            position[character][1] = savedPosition[character][1];
            position[character][2] = savedPosition[character][2];
            direction[character] = savedDirection[character];
            return;
        }
        savedPosition[character][1] = position[character][1];
        savedPosition[character][2] = position[character][2];
        savedDirection[character] = direction[character];
    }

    /**
     * The drawn copy follows the logical position immediately, so there is no in-between frame for
     * the step.
     */
    public final void syncDrawnPosition(final int character) {
        drawnPosition[character][1] = position[character][1];
        drawnPosition[character][2] = position[character][2];
        drawnDirection[character] = direction[character];
    }

    /**
     * Returns 0, 1, 2, 4, 5 or 6 depending on the kind of action. It returns -1 when an object
     * occupies the target cell and -2 when a player does, or when a carrier is refused the
     * drop-off. position[c] holds {map index, x, y}, and map rows are indexed by y first.
     */
    public final int performAction(final int action, final int character) {
        int[][] temp_level_map = new int[10][10];

        // The map index picks the tile grid. Any other index leaves the fresh 10x10 grid of zeros.
        switch (position[character][0]) {
        case 0:
            temp_level_map = map0;
            break;
        case 1:
            temp_level_map = map1;
            break;
        case 2:
            temp_level_map = map2;
            break;
        case 3:
            temp_level_map = map3;
            break;
        case 4:
            temp_level_map = map4;
            break;
        case 5:
            temp_level_map = map5;
            break;
        case 6:
            temp_level_map = map6;
            break;
        case 7:
            temp_level_map = map7;
            break;
        case 8:
            temp_level_map = map8;
            break;
        default:
            break;
        }
        int collision_status = 0;
        int dummy3 = 0;
        int dummy4 = 0;
        int posX = position[character][1];
        int posY = position[character][2];
        int etmp = direction[character];
        switch (action) {
        case 0:
        case 20:
            // Undoes the last stored step by copying the saved cell and direction back.
            storePosition(character, true);
            syncDrawnPosition(character);
            collision_status = 0;
            break;
        // Moves without any occupancy check. Every other character in state 5 loses 5 points, and
        // the mover loses 5 as well if at least one did.
        case 1: {
            collision_status = 5;
            storePosition(character, false);
            position[character][1] = position[character][1] + directionOffsets[etmp][0];
            position[character][2] = position[character][2] + directionOffsets[etmp][1];
            syncDrawnPosition(character);
            int other_char_id = -1;
            for (int j_char = 0; j_char < 3; j_char++) {
                if (j_char != character && state[j_char] == 5) {
                    pointDelta[j_char] = -5;
                    deltaTimer[j_char] = 16;
                    points[j_char] = points[j_char] + pointDelta[j_char];
                    other_char_id = j_char;
                }
            }
            if (other_char_id > -1) {
                pointDelta[character] = -5;
                deltaTimer[character] = 16;
                points[character] = points[character] + pointDelta[character];
            }
            waitTicks[character] = 30;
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
                collision_status = 1;
            } else {
                collision_status = 6;
            }
            // The step is taken only if no object and no player is on the cell ahead. Some tiles
            // also turn the character as it enters.
            boolean playerAt = isPlayerAt(position[character][0], posX + directionOffsets[etmp][0],
                    posY + directionOffsets[etmp][1]);
            if (findTripletIndex(position[character][0], posX + directionOffsets[etmp][0],
                    posY + directionOffsets[etmp][1]) == -1 && !playerAt) {
                storePosition(character, false);
                switch (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]]) {
                case 24:
                case 25:
                case 26:
                    direction[character] = 0;
                    break;
                case 107:
                    direction[character] = 3;
                    break;
                case 108:
                    direction[character] = 0;
                    break;
                case 119:
                    direction[character] = 3;
                    // An even wait between 6 and 22 ticks.
                    waitTicks[character] = 2 * (3 + Math.abs(random.nextInt()) % 8);
                    break;
                case 124:
                    direction[character] = 0;
                    break;
                case 125:
                    direction[character] = 1;
                    break;
                case 126:
                    direction[character] = 2;
                    break;
                case 127:
                    direction[character] = 3;
                    break;
                default:
                    break;
                }
                position[character][1] = position[character][1] + directionOffsets[etmp][0];
                position[character][2] = position[character][2] + directionOffsets[etmp][1];
                syncDrawnPosition(character);
                break;
            }
            if (playerAt) {
                collision_status = -2;
                break;
            }
            collision_status = -1;
            break;
        }
        case 4: {
            boolean playerAt = isPlayerAt(position[character][0], posX + directionOffsets[etmp][0],
                    posY + directionOffsets[etmp][1]);
            if (findTripletIndex(position[character][0], posX + directionOffsets[etmp][0],
                    posY + directionOffsets[etmp][1]) == -1 && !playerAt) {
                storePosition(character, false);
                position[character][1] = position[character][1] + directionOffsets[etmp][0];
                position[character][2] = position[character][2] + directionOffsets[etmp][1];
                syncDrawnPosition(character);
                waitTicks[character] = 20;
                break;
            }
            if (playerAt) {
                collision_status = -2;
                break;
            }
            collision_status = -1;
            break;
        }
        case 7:
            activateTile(position[character][0], position[character][1] + directionOffsets[direction[character]][0],
                    position[character][2] + directionOffsets[direction[character]][1]);
            break;
        case 8:
            deactivateTile(position[character][0], position[character][1] + directionOffsets[direction[character]][0],
                    position[character][2] + directionOffsets[direction[character]][1]);
            break;
        case 12:
            storePosition(character, false);
            // The first four uses cost nothing; from the fifth on, each costs a point, with points
            // kept at or above zero. bonusCount goes back to 0 only in resetView.
            if (bonusCount < 4) {
                bonusCount++;
            } else {
                pointDelta[character] = -1;
                points[character] = points[character] + pointDelta[character];
                if (points[character] < 0) {
                    points[character] = 0;
                }
                deltaTimer[character] = 16;
            }
            waitTicks[character] = 10;
            break;
        case 13:
            break;
        case 21:
        case 23:
        case 25: {
            collision_status = 2;
            // Tiles 135 and 134 carry the character one extra cell in x or in y. The checks below
            // therefore test the landing cell, not the cell directly ahead.
            if (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]] == 135) {
                dummy3 = 1;
            }
            if (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]] == 134) {
                dummy4 = 1;
            }
            boolean playerAt = isPlayerAt(position[character][0], posX + directionOffsets[etmp][0] + dummy3,
                    posY + directionOffsets[etmp][1] + dummy4);
            if (findTripletIndex(position[character][0], posX + directionOffsets[etmp][0] + dummy3,
                    posY + directionOffsets[etmp][1] + dummy4) == -1 && !playerAt) {
                storePosition(character, false);
                switch (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]]) {
                case 111:
                case 134:
                    direction[character] = 2;
                    if (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]] == 134) {
                        dummy4 = 1;
                    }
                    break;
                case 112:
                case 135:
                    direction[character] = 1;
                    if (temp_level_map[posY + directionOffsets[etmp][1]][posX + directionOffsets[etmp][0]] == 135) {
                        dummy3 = 1;
                    }
                    break;
                default:
                    break;
                }
                position[character][1] = position[character][1] + directionOffsets[etmp][0] + dummy3;
                position[character][2] = position[character][2] + directionOffsets[etmp][1] + dummy4;
                syncDrawnPosition(character);
                break;
            }
            if (playerAt) {
                collision_status = -2;
                break;
            }
            collision_status = -1;
            break;
        }
        case 28:  //GOES AROUND
        case 29:  //GOES AROUND COUNTER CLOCKWISE
            storePosition(character, false);
            // The first three laps are free, then each lap costs a point, floored at zero.
            // circleCount resets only in resetGame.
            if (circleCount < 3) {
                circleCount++;
            } else {
                pointDelta[character] = -1;
                points[character] = points[character] + pointDelta[character];
                if (points[character] < 0) {
                    points[character] = 0;
                }
                deltaTimer[character] = 16;
            }
            waitTicks[character] = 40;
            break;
        case 40:
            // This reduces to carrier == character && phase != 4, so the carrier may only drop off
            // while phase is 4, and everyone else always may.
            if (carrier == character && (carrier != character || phase != 4)) {
                collision_status = -2;
                break;
            }
            // Sends the character to cell 0,0 of its current map.
            storePosition(character, false);
            position[character][1] = 0;
            position[character][2] = 0;
            syncDrawnPosition(character);
            // Clearing the carrier before the bonus check below means a carrier dropping off in
            // phase 4 also gets the +2.
            if (carrier == character) {
                carrier = -1;
            }
            collision_status = 4;
            if (carrier != character && phase == 4) {
                pointDelta[character] = 2;
                points[character] = points[character] + pointDelta[character];
                if (points[character] < 0) {
                    points[character] = 0;
                }
                deltaTimer[character] = 16;
            }
            break;
        case 42:
        case 43:
        case 44:
            storePosition(character, false);
            collision_status = 0;
            break;
        default:
            storePosition(character, false);
            break;
        }
        return collision_status;
    }

    public final void resetDay() {
        totalScore = 0;
        dailyScore = 0;
        hours = 0;
        this.minutes = 0;
        // One row of five history slots per character, all -1.
        history = new int[][] { { -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1 } };
        // Six rows of three counters, all zero.
        stats = new int[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
        resumeSchedules();
    }

    public final void resumeSchedules() {
        catchUpLimits[0] = 200;
        catchUpLimits[1] = 200;
        catchUpLimits[2] = 200;
        // 5760 ticks make one day (24 * 60 * 4)
        if (scheduleIndex[0] + 1 >= scheduleLength[0] && scheduleIndex[1] + 1 >= scheduleLength[1]
                && scheduleIndex[2] + 1 >= scheduleLength[2] && state[0] == 2 && state[1] == 2
                && state[2] == 2 && (ticks % 5760 == 0 || ticks > 5760)) {
            ticks %= 5760;
            progress = new int[] { 0, 0, 0 };
            arrived = new boolean[] { false, false, false };
            waiting = new boolean[] { false, false, false };
            waitTarget = new int[] { -1, -1, -1 };
            scheduleIndex = new int[] { 0, 0, 0 };
            if (loadGame && !newGame) {
                loadSettings();
                loadPositions();
                loadProgress();
                System.out.println("-------------");
                System.out.println("Loading the Game");
                System.out.println("-------------");
                System.out.println(catchUpLimits[0] + " - " + catchUpLimits[1] + " - " + catchUpLimits[2]);
            }
            for (int c = 0; c < 3; c++) {
                boolean done;
                // Replays each schedule up to its catch-up limit so the characters resume mid-day;
                // the limits are set to 200 above, before any load.
                while (!(done = advanceSchedule(c, catchUpLimits[c]))) {}
                System.out.println("innen folytatom: " + scheduleIndex[c]);
            }
        }
    }

    public final void resetCharacters() {
        scheduleIndex = new int[] { 0, 0, 0 };
        scheduleLength = new int[] { 0, 0, 0 };
        currentTask = new int[] { -1, -1, -1 };
        taskDone = new boolean[] { false, false, false };
        lastTask = new int[] { -1, -1, -1 };
        // Starting points fall between 10 and 45.
        points[0] = Math.abs(random.nextInt()) % 36 + 10;
        points[1] = Math.abs(random.nextInt()) % 36 + 10;
        points[2] = Math.abs(random.nextInt()) % 36 + 10;
        for (int c = 0; c < 3; c++) {
            // Rows 42 to 44 of objects are cleared, one per character, so objects needs at least
            // 45 rows.
            objects[42 + c][0] = 0;
            objects[42 + c][1] = 0;
            objects[42 + c][2] = 0;
            objects[42 + c][3] = 0;
        }
        progress = new int[] { 0, 0, 0 };
        // Character 0 starts on map 0 at 2,3 facing 1; character 1 on map 2 at 5,3 facing 3;
        // character 2 on map 3 at 2,3 facing 1.
        position = new int[][] { { 0, 2, 3 }, { 2, 5, 3 }, { 3, 2, 3 } };
        drawnPosition = new int[][] { { 0, 2, 3 }, { 2, 5, 3 }, { 3, 2, 3 } };
        waitTicks = new int[] { 0, 0, 0 };
        direction = new int[] { 1, 3, 1 };
        drawnDirection = new int[] { 1, 3, 1 };
        frame = new int[] { 0, 0, 0 };
        frameTimer = new int[] { 0, 0, 0 };
        stateTimer = new int[] { 0, 0, 0 };
        state = new int[] { 0, 0, 0 };
        mood = new int[] { 0, 0, 0 };
        arrived = new boolean[] { false, false, false };
        stats = new int[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
        pointDelta = new int[] { 0, 0, 0 };
        deltaTimer = new int[] { 0, 0, 0 };
        deltaOffset = new int[] { 0, 0, 0 };
        // shuffle the first four entries of each character's task order
        for (int c = 0; c < 3; c++) {
            for (int t = 0; t < 3; t++) {
                int swapOffset = Math.abs(random.nextInt()) % (4 - t);
                int a_tmp = taskOrder[c][t];
                taskOrder[c][t] = taskOrder[c][t + swapOffset];
                taskOrder[c][t + swapOffset] = a_tmp;
            }
            System.out.println(taskOrder[c][0] + ", " + taskOrder[c][1] + ", "
                    + taskOrder[c][2] + ", " + taskOrder[c][3]);
        }
    }

    public final void resetView() {
        hintRow = 19;
        hintIndex = -1;
        hintOffset = 0;
        selectedItem = -1;
        itemOffset = 0;
        zoom = 13;
        menuX = 0;
        menuY = 0;
        redraw = true;
        // Copies all nine rows. offsets, startOffsets and MAP_SPANS all carry one row per map.
        for (int m = 0; m < 9; m++) {
            offsets[m][0] = startOffsets[m][0];
            offsets[m][1] = startOffsets[m][1];
        }
        System.out.println("kezdo: off_x = " + startOffsets[5][0] + ", " + startOffsets[5][1]);
        stepCount = 0;
        speed = 3;
        keyHeld = 0;
        bonusCount = 0;
        highlighted = false;
        carrier = -1;
        focus = -1;
        energy = 100;
        hoverIndex = -1;
        // The spans start from entry 5, matching targets[0] set below.
        spanX = (short) MAP_SPANS[5][0];
        spanY = (short) MAP_SPANS[5][1];
        targetSpanX = (short) MAP_SPANS[5][0];
        targetSpanY = (short) MAP_SPANS[5][1];
        spanStep = 0;
        targets = new int[] { 5, 2, 4 };
        previousTargets = new int[] { 5, 2, 4 };
        initialTargets = new int[] { 5, 2, 4 };
        selectTarget(targets[0]);
        scrollX = 0;
        scrollY = 0;
        cursorX = 0;
        cursorY = 0;
        phase = 0;
        pendingAction = -1;
        selected = false;
        dragging = false;
        pointDelta = new int[] { 0, 0, 0 };
        deltaTimer = new int[] { 0, 0, 0 };
        lastHit = -1;
        hitTimer = 0;
    }

    public final void resetGame() {
        ticks = 0;
        score = 0;
        mapLinks = new int[][][] {
                { { 1, 7, 3, 0 } },
                { { 0, 0, 3, 0 }, { 2, 9, 3, 0 }, { 4, 9, 6, 0 }, { 3, 0, 7, 0 }, { 6, 3, 9, 0 } },
                { { 1, 0, 3, 0 } },
                { { 1, 7, 3, 0 } },
                { { 1, 0, 2, 0 }, { 6, 0, 5, 0 } },
                { { 6, 7, 2, 0 } },
                { { 1, 3, 1, 0 }, { 4, 9, 2, 0 }, { 5, 0, 3, 0 },
                  { 8, 3, 5, 0 }, { 7, 9, 6, 0 }, { 10, 6, 8, 0 }, { 10, 7, 8, 0 } },
                { { 6, 0, 3, 0 } }, { { 6, 3, 0, 0 } } };
        circleCount = 0;
        finished = false;
        hitCount = 0;
        missCount = 0;
        timer = 0;
        timerRunning = false;
        secondChoice = -1;
        firstChoice = -1;
        speech = new String[] { "", "", "" };
        speechTimer = new int[] { -1, -1, -1 };
        // resetView must run first because it creates targets, which mapOf reads below.
        // resetCharacters replaces position and state, which startNewGame writes right after.
        resetView();
        resetCharacters();
        mapIndex = mapOf(targets[0]);
        shuffle(order);
        System.out.println(Texts.names[order[0]] + " " + Texts.names[order[1]] + " " + Texts.names[order[2]]);
        day = 0;
        message = null;
    }

    public final void startNewGame() {
        selection = -1;
        resetGame();
        loadGame = false;
        newGame = true;
        // State 2 for all three is what lets the condition in resumeSchedules pass. It holds here
        // because resetGame has just set ticks to 0 and scheduleLength to zeros, so 0 + 1 >= 0 is
        // true for every character.
        state[0] = 2;
        state[1] = 2;
        state[2] = 2;
        resetDay();
        // Back to state 0 once the schedules are reset, so the real game starts from it.
        state[0] = 0;
        state[1] = 0;
        state[2] = 0;
        // the character whose first schedule entry starts earliest sets the clock
        int first = 0;
        // Character 0 keeps the clock only if its first start is no later than both others;
        // otherwise the earlier of 1 and 2 wins, and a tie between them goes to 1.
        if (schedules[0][0][2] > schedules[1][0][2] || schedules[0][0][2] > schedules[2][0][2]) {
            if (schedules[1][0][2] > schedules[2][0][2]) {
                first = 2;
            } else {
                first = 1;
            }
        }
        // The clock starts 10 minutes before that first entry, at 4 ticks per minute. An entry at
        // 480 gives 7:50 and ticks 1880.
        hours = (schedules[first][0][2] - 10) / 60;
        this.minutes = (schedules[first][0][2] - 10) % 60;
        ticks = (schedules[first][0][2] - 10) * 4;
        unlocked = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true, true, true };
    }

    public final void toggleSound() {
        soundOn = !soundOn;
    }

    public final void updateAnimation() {
        if (cooldown > 0) {
            cooldown--;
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
        if (scrolling) {
            // Stops 9 short of the limit; with a limit of 32 scrolling halts at 23.
            if (scrollPosition >= SCROLL_LIMITS[textIndex] - 9) {
                scrollDelay = 0;
                return;
            }
            // The delay climbs by 2 from 0 to 12, so the text moves one step on every seventh
            // call.
            if (scrollDelay < 12) {
                scrollDelay += 2;
                return;
            }
            scrollDelay = 0;
            if (scrollPosition < SCROLL_LIMITS[textIndex]) {
                scrollPosition++;
                return;
            }
        } else {
            scrollDelay = 0;
        }
    }

    public final void toggleMusic() {
        musicOn = !musicOn;
    }

    /**
     * True when i differs from i1 or i0 differs from j00.
     */
    public final boolean isDifferent(final int i, final int i0, final int i1, final int j00) {
        boolean flag = false;
        if (i != i1 || i0 != j00) {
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
                day++;
            }
        }
    }
}
