package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas that owns the shared image caches, the per-layer level tables and the
 * visibility handling. Images are static, so every instance sees the same cache.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static boolean    paused        = false;
    public Board        board                = new Board( this );
    public MenuRenderer         menuRenderer          = new MenuRenderer( this );
    public static GameCanvas instance;
    public boolean           paused2        = false;
    public boolean           busy        = false;
    public int               mode2            = 0;
    public int               difficulty2      = 0;
    public int               difficulty3      = 3;
    public int               menuIndex          = 0;
    public int               screenState2      = 0;
    /**
     * Indexed by layer 0 to 8. stepActor halves the value, so 8 gives 4 and 10 gives 5.
     */
    public static final byte[]       boardSizes       = { 8, 10, 8, 8, 8, 8, 10, 8, 6 };
    /**
     * Number of spawnTable entries for each layer. Every scan over spawnTable[layer] stops at this
     * count, so it must not exceed the real row count.
     */
    public static final int[]        layerCounts       = { 1, 5, 1, 1, 2, 1, 7, 1, 1 };
    public static short        tileSize      = 13;
    public int[]         playerPos;
    public int               bank;
    public int               offsetX;
    public int               offsetY;
    public int               cursorStep;
    public int               mode;
    public int               centerY;
    public int               basePrice;
    public int[][]       enemyPos;
    public int[][]       cellTable;
    /**
     * Level 8 layout. selectLevelLayers stores a reference to this array, not a copy, so writes
     * through cellTable change it for every later level 8.
     */
    public static final int[][]      lastCellTable        = { { -1, 2, 2, 4, 2, -1 }, { 1, 122, 0, 0, 0, -1 }, { 17, 0, 0, 0, 0, -1 }, { 1, 119, 0, 0, 0, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };
    public int[][]       currentLayerAux;
    /**
     * Same contents as lastCellTable but a separate array, so changes through one do not show in
     * the other.
     */
    public static final int[][]      lastLayerAux        = { { -1, 2, 2, 4, 2, -1 }, { 1, 122, 0, 0, 0, -1 }, { 17, 0, 0, 0, 0, -1 }, { 1, 119, 0, 0, 0, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };
    public static Image        logoImage;
    public static Image        backgroundImage;
    public static Image        bgImage        = null;
    public Image         backImage;
    public static Image[]        buttonImages        = new Image[ 3 ];
    public static Image[]        tileImages        = new Image[ 20 ];
    public static Image        arrowImage        = null;
    public static Image        bgImage2        = null;
    public static Image[]        bubbleImages        = new Image[ 20 ];
    public static Image[]        tileImages2        = new Image[ 40 ];
    public static Image        cursorImage        = null;
    public static Image[]        bulletImages        = new Image[ 3 ];
    public static Image[]        buttonPressedImages= new Image[ 3 ];
    public static Image[][]      cursorImages        = new Image[ 3 ][ 2 ];
    public static Image[][]      arrowImages        = new Image[ 2 ][ 3 ];
    public static Image[]        doorImages        = new Image[ 2 ];
    public static Image[]        keyImages        = new Image[ 2 ];
    public static Image[]        bonusImages        = new Image[ 3 ];
    public static Image        buttonImage        = null;
    public static Image[]        chestImages        = new Image[ 10 ];
    public static Image        arrowImage2        = null;
    public static Image[][]      characterImages        = new Image[ 10 ][ 2 ];
    public static Image        cloudImage;
    public static Image        doorImage;
    public static Image        groundImage;
    public static Image        exitImage;
    public static Image        boardImage;
    public static Image        arrowImage3;
    public static Image[]        digitImages        = new Image[ 2 ];
    public static Image        bridgeImage;
    public static Image        emblemImage;
    public static Image[]        arrowImages2        = new Image[ 2 ];
    public static Image[]        digitImages2        = new Image[ 10 ];
    public static Image[][]      characterImages2        = new Image[ 7 ][ 3 ];
    public static Image        splashImage        = null;
    public static Thread       gameThread;
    public int               screenState;
    public int               frameSkip;
    public short               actorX;
    public short               actorY;
    public short               actorHalfW;
    public short               actorHalfH;
    public static boolean     soundEnabled      = true;
    public static Random       random        = new Random();
    public int               bounceCount;
    public static boolean     inBackground       = true;
    public int              hiscoreIndex;
    public int[][][]     spriteFrames;
    public int[]         frameIndex2;
    public int             bossHp;

    /**
     * Swaps between the menu image set (forMenu true, 11 chunks of /all1.pak) and the game set
     * (forMenu false, 122 chunks of /all2.pak). It drops the other set first so both are never
     * held at once. Each image is decoded only while its slot is null, so a repeated call keeps
     * what is already cached.
     */
    public final void loadLevelAssets(boolean forMenu)
    {
        this.frameSkip = 0;
        if(forMenu) {
            this.menuRenderer.setActive(true);
            int i = 0;
            while(i < 9) {
                GameCanvas.characterImages[i][0] = null;
                GameCanvas.characterImages[i][1] = null;
                ++i;
            }

            i = 0;
            while(i < 3) {
                GameCanvas.bulletImages[i] = null;
                GameCanvas.buttonPressedImages[i] = null;
                GameCanvas.cursorImages[i][0] = null;
                GameCanvas.cursorImages[i][1] = null;
                GameCanvas.arrowImages[0][i] = null;
                GameCanvas.arrowImages[1][i] = null;
                ++i;
            }

            GameCanvas.boardImage = null;
            GameCanvas.doorImages[0] = null;
            GameCanvas.doorImages[1] = null;
            GameCanvas.keyImages[0] = null;
            GameCanvas.keyImages[1] = null;
            i = 0;
            while(i < 31) {
                GameCanvas.tileImages2[i] = null;
                ++i;
            }

            GameCanvas.bubbleImages[0] = null;
            GameCanvas.bubbleImages[1] = null;
            GameCanvas.bubbleImages[2] = null;
            GameCanvas.arrowImage = null;
            GameCanvas.bgImage2 = null;
            GameCanvas.cursorImage = null;
            GameCanvas.buttonImage = null;
            i = 0;
            while(i < 9) {
                GameCanvas.chestImages[i] = null;
                ++i;
            }

            GameCanvas.bonusImages[0] = null;
            GameCanvas.bonusImages[1] = null;
            GameCanvas.bonusImages[2] = null;
            i = 0;
            while(i < 19) {
                GameCanvas.tileImages[i] = null;
                ++i;
            }

            GameCanvas.arrowImage2 = null;
            GameCanvas.digitImages[0] = null;
            GameCanvas.digitImages[1] = null;
            i = 0;
            while(i < 10) {
                if(i < 2) {
                    GameCanvas.arrowImages2[i] = null;
                }

                if(i < 7) {
                    GameCanvas.characterImages2[i][0] = null;
                    GameCanvas.characterImages2[i][1] = null;
                    GameCanvas.characterImages2[i][2] = null;
                }

                GameCanvas.digitImages2[i] = null;
                ++i;
            }

            GameCanvas.splashImage = null;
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

                if(chunkIndex == 1 && GameCanvas.groundImage == null) {
                    GameCanvas.groundImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 2 && GameCanvas.arrowImage3 == null) {
                    this.frameSkip = 0;
                    GameCanvas.arrowImage3 = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 3 && GameCanvas.buttonImages[0] == null) {
                    this.frameSkip = 0;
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

                if(chunkIndex == 6 && GameCanvas.cloudImage == null) {
                    GameCanvas.cloudImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 7 && GameCanvas.doorImage == null) {
                    GameCanvas.doorImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 8 && GameCanvas.bridgeImage == null) {
                    GameCanvas.bridgeImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 9 && GameCanvas.emblemImage == null) {
                    GameCanvas.emblemImage = Image.createImage(chunk, 0, chunk.length);
                }

                if(chunkIndex == 10 && GameCanvas.exitImage == null) {
                    GameCanvas.exitImage = Image.createImage(chunk, 0, chunk.length);
                }

                ++chunkIndex;
            }

            GameCanvas.closeResource();
            return;
        }

        this.menuRenderer.setActive(false);
        this.backImage = null;
        GameCanvas.groundImage = null;
        GameCanvas.arrowImage3 = null;
        GameCanvas.buttonImages[0] = null;
        GameCanvas.buttonImages[1] = null;
        GameCanvas.buttonImages[2] = null;
        GameCanvas.cloudImage = null;
        GameCanvas.doorImage = null;
        GameCanvas.bridgeImage = null;
        GameCanvas.emblemImage = null;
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
                for(int character = 0; character < 9; character++) {
                    try {
                        if(GameCanvas.characterImages[character][0] == null) {
                            GameCanvas.characterImages[character][0] = Image.createImage(15, 51);
                            Graphics left = GameCanvas.characterImages[character][0].getGraphics();
                            // The black fill is the background wherever the sheet has no pixels in
                            // that 15x51 area.
                            left.setColor(0);
                            left.fillRect(0, 0, 15, 51);
                            left.drawImage(sheet, -character * 30, 0, 20);
                        }
                    }
                    catch(Exception e) {
                    }

                    try {
                        if(GameCanvas.characterImages[character][1] == null) {
                            GameCanvas.characterImages[character][1] = Image.createImage(15, 51);
                            Graphics right = GameCanvas.characterImages[character][1].getGraphics();
                            right.setColor(0);
                            right.fillRect(0, 0, 15, 51);
                            right.drawImage(sheet, -character * 30 - 15, 0, 20);
                        }
                    }
                    catch(Exception e) {
                    }
                }

                // Only the local reference holds the sheet, so it can be collected here, before
                // the remaining chunks are decoded.
                System.gc();
            }

            this.frameSkip = 0;
            // Chunks 1 to 31 map to tileImages2[chunkIndex - 1].
            if(chunkIndex >= 1 && chunkIndex <= 31) {
                for(int tile = 0; tile < 31; tile++) {
                    if(chunkIndex == 1 + tile && GameCanvas.tileImages2[tile] == null) {
                        GameCanvas.tileImages2[tile] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }

            if(chunkIndex == 32 && GameCanvas.arrowImage2 == null) {
                GameCanvas.arrowImage2 = Image.createImage(chunk, 0, chunk.length);
            }

            // Chunks 33 to 41 map to chestImages[chunkIndex - 33].
            if(chunkIndex >= 33 && chunkIndex < 33 + 9) {
                for(int chest = 0; chest < 9; chest++) {
                    if(chunkIndex == 33 + chest && GameCanvas.chestImages[chest] == null) {
                        GameCanvas.chestImages[chest] = Image.createImage(chunk, 0, chunk.length);
                    }
                }
            }

            if(chunkIndex == 42 && GameCanvas.digitImages[0] == null) {
                GameCanvas.digitImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 43 && GameCanvas.digitImages[1] == null) {
                GameCanvas.digitImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 44 && GameCanvas.cursorImage == null) {
                GameCanvas.cursorImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 45 && GameCanvas.bgImage2 == null) {
                GameCanvas.bgImage2 = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 46 && GameCanvas.splashImage == null) {
                GameCanvas.splashImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 47 && GameCanvas.buttonImage == null) {
                GameCanvas.buttonImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 48 && GameCanvas.arrowImages2[0] == null) {
                GameCanvas.arrowImages2[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 49 && GameCanvas.arrowImages2[1] == null) {
                GameCanvas.arrowImages2[1] = Image.createImage(chunk, 0, chunk.length);
            }

            // Nine chunks in three groups of three, cycling bullet, cursor and arrow. Chunk 55
            // gives group 1, kind 2, so it fills arrowImages[1][1].
            if(chunkIndex >= 50 && chunkIndex <= 58) {
                int group = (chunkIndex - 50) / 3;
                int kind = (chunkIndex - 50) % 3;
                if(kind == 0 && GameCanvas.bulletImages[group] == null) {
                    GameCanvas.bulletImages[group] = Image.createImage(chunk, 0, chunk.length);
                }

                if(kind == 1 && GameCanvas.cursorImages[group][0] == null) {
                    GameCanvas.cursorImages[group][0] = Image.createImage(chunk, 0, chunk.length);
                }

                if(kind == 2 && GameCanvas.arrowImages[1][group] == null) {
                    GameCanvas.arrowImages[1][group] = Image.createImage(chunk, 0, chunk.length);
                }
            }

            if(chunkIndex == 59 && GameCanvas.boardImage == null) {
                GameCanvas.boardImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 60 && GameCanvas.doorImages[0] == null) {
                GameCanvas.doorImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 61 && GameCanvas.keyImages[0] == null) {
                GameCanvas.keyImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 62 && GameCanvas.keyImages[1] == null) {
                GameCanvas.keyImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            // Twenty-one chunks, seven frames in each of three rows. Chunk 71 gives offset 8,
            // frame 1, row 1 and variant 2, so it is kept only while menuIndex is 2.
            if(chunkIndex >= 63 && chunkIndex <= 83) {
                int frame = (chunkIndex - 63) % 7;
                int row = (chunkIndex - 63) / 7;
                // Only the variant for the current menu selection is kept.
                int variant = (row + 1) % 3;
                if(variant == this.menuIndex && GameCanvas.characterImages2[frame][this.menuIndex] == null) {
                    GameCanvas.characterImages2[frame][this.menuIndex] = Image.createImage(chunk, 0, chunk.length);
                }
            }

            // Chunks 84 to 86 map to buttonPressedImages[0] to [2].
            if(chunkIndex >= 84 && chunkIndex <= 86 && GameCanvas.buttonPressedImages[chunkIndex - 84] == null) {
                GameCanvas.buttonPressedImages[chunkIndex - 84] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 87 && GameCanvas.arrowImage == null) {
                GameCanvas.arrowImage = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 88 && GameCanvas.bonusImages[0] == null) {
                GameCanvas.bonusImages[0] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 89 && GameCanvas.bonusImages[1] == null) {
                GameCanvas.bonusImages[1] = Image.createImage(chunk, 0, chunk.length);
            }

            if(chunkIndex == 90 && GameCanvas.bonusImages[2] == null) {
                GameCanvas.bonusImages[2] = Image.createImage(chunk, 0, chunk.length);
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
        GameCanvas.paused = false;
        this.initStore();
        this.openStore();
        this.loadSettings();
        this.loadProgress();
        this.closeStore();
        this.board.mode = 0;
        this.board.init();
        this.board.start( 0, GameCanvas.soundEnabled );
        this.frameSkip = 0;
        GameCanvas.bgImage = this.loadImage( "/images/micazook_logo.png" );
        this.refresh();
        try {
            Thread.sleep( 2000 );
        }
        catch( Exception e ) {}

        // The first logo is released before the second is loaded, to keep only one splash image in
        // memory.
        GameCanvas.bgImage = null;
        System.gc();
        GameCanvas.logoImage = this.loadImage( "/images/logo_impossible.png" );
        this.refresh();
        try {
            Thread.sleep( 2000 );
        }
        catch( Exception e ) {}

        GameCanvas.backgroundImage = this.loadImage( "/images/logo_oskar.png" );
        this.loadLevelAssets( true );
        this.bossHp = 1;
        this.refresh();
        try {
            Thread.sleep( 3000 );
        }
        catch( Exception e ) {}

        // The screen states are set only after every asset and wait above has finished.
        this.screenState2 = 8;
        this.screenState = 1;
    }

    /**
     * Settings are saved before the board is stopped and dropped. Afterward board is null, which
     * is why hideNotify checks it.
     */
    public final void releaseResources()
    {
        this.openStore();
        this.saveSettings();
        this.closeStore();
        System.gc();
        GameCanvas.inBackground = true;
        this.board.stop();
        GameCanvas.paused = true;
        GameCanvas.gameThread = null;
        this.board = null;
    }

    /**
     * Counts each hide and pauses only while screenState is 2. The board is stopped and the menu
     * track is queued, so the next start uses it unless showNotify replaces it. Any exception
     * while stopping is ignored.
     */
    public final void hideNotify()
    {
        this.bounceCount++;
        GameCanvas.inBackground = true;
        if(this.screenState == 2) {
            this.paused2 = true;
        }

        try {
            if(this.board != null) {
                this.board.stop();
                Board.musicTrack = "/sounds/Oskar3_menu.mmf";
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Sets Board.musicTrack before calling start, so start sees the track for the current screen.
     * Mode 1 is used for state 2 and mode 0 for all others.
     */
    public final void showNotify()
    {
        ++this.hiscoreIndex;
        if(this.screenState == 2) {
            Board.musicTrack = "/sounds/Oskar3_game.mmf";
            this.board.start(1, GameCanvas.soundEnabled);
        }
        else {
            Board.musicTrack = "/sounds/Oskar3_menu.mmf";
            this.board.start(0, GameCanvas.soundEnabled);
        }

        GameCanvas.inBackground = false;
        // The pause is cleared only after the music has restarted, and only for the state that
        // hideNotify paused.
        if(this.screenState == 2) {
            this.paused2 = false;
        }
    }

    /**
     * Direction 0 is up, 1 right, 2 down and 3 left. Any other value means no move. The result
     * goes to actorX and actorY, which stay unchanged if no entry has this id. Example:
     * boardSizes[1] is 10, so the half size is 5, and an entry at (3, 4) moving in direction 1
     * gives (4, 4).
     */
    public final void stepActor(int layer, int id, int direction)
    {
        int dx = 0;
        int dy = 0;
        // Entry layout: [0] id or linked layer, [1] x, [2] y, [3] visited flag. If several entries
        // match, the last one wins.
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][0] == id) {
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

                this.actorHalfW = (short) (GameCanvas.boardSizes[layer] / 2);
                this.actorHalfH = (short) (GameCanvas.boardSizes[layer] / 2);
                this.actorX = (short) (this.spawnTable[layer][entry][1] + dx);
                this.actorY = (short) (this.spawnTable[layer][entry][2] + dy);
            }
        }
    }

    /**
     * Writes {layer, x + dx, y + dy} into result, which needs at least three slots. result is
     * untouched when no entry has this id.
     */
    public final void findNeighborCell(int layer, int id, int[] result, int direction)
    {
        int dx = 0;
        int dy = 0;
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][0] == id) {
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

                result[0] = layer;
                result[1] = this.spawnTable[layer][entry][1] + dx;
                result[2] = this.spawnTable[layer][entry][2] + dy;
            }
        }
    }

    /**
     * Marks the entry at (x, y) and also the entries in the linked layer that point back to this
     * layer, so both ends of the link agree. An entry must exist at (x, y). Otherwise
     * findCellLayer returns -1 and layerCounts[-1] throws.
     */
    public final void setCellVisited(int layer, int x, int y)
    {
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][1] == x && this.spawnTable[layer][entry][2] == y) {
                this.spawnTable[layer][entry][3] = 1;
            }
        }

        int linkedLayer = this.findCellLayer(layer, x, y);
        for(int entry = 0; entry < GameCanvas.layerCounts[linkedLayer]; entry++) {
            if(this.spawnTable[linkedLayer][entry][0] == layer) {
                this.spawnTable[linkedLayer][entry][3] = 1;
            }
        }
    }

    /**
     * Mirror of setCellVisited that clears the flag. It has the same precondition that an entry
     * exists at (x, y).
     */
    public final void clearCellVisited(int layer, int x, int y)
    {
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][1] == x && this.spawnTable[layer][entry][2] == y) {
                this.spawnTable[layer][entry][3] = 0;
            }
        }

        int linkedLayer = this.findCellLayer(layer, x, y);
        for(int entry = 0; entry < GameCanvas.layerCounts[linkedLayer]; entry++) {
            if(this.spawnTable[linkedLayer][entry][0] == layer) {
                this.spawnTable[linkedLayer][entry][3] = 0;
            }
        }
    }

    /**
     * Returns 0 when no entry is at (x, y). If several match, the last one wins.
     */
    public final int getCellFlag(int layer, int x, int y)
    {
        int flag = 0;
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][1] == x && this.spawnTable[layer][entry][2] == y) {
                flag = this.spawnTable[layer][entry][3];
            }
        }

        return flag;
    }

    /**
     * Returns -1 when no entry is at (x, y). Callers that index with the result must handle that
     * case.
     */
    public final int findCellLayer(int layer, int x, int y)
    {
        int linkedLayer = -1;
        for(int entry = 0; entry < GameCanvas.layerCounts[layer]; entry++) {
            if(this.spawnTable[layer][entry][1] == x && this.spawnTable[layer][entry][2] == y) {
                linkedLayer = this.spawnTable[layer][entry][0];
            }
        }

        return linkedLayer;
    }

    /**
     * Valid for levels 0 to 8. Any other level leaves both tables as they were. The return value
     * is always the argument.
     */
    public final int selectLevelLayers(int level)
    {
        switch(level) {
            case 0:
                this.cellTable = GameCanvas.transitionA;
                this.currentLayerAux = GameCanvas.transitionO;
                break;
            case 1:
                this.cellTable = GameCanvas.transitionB;
                this.currentLayerAux = GameCanvas.transitionK;
                break;
            case 2:
                this.cellTable = GameCanvas.transitionC;
                this.currentLayerAux = GameCanvas.transitionL;
                break;
            case 3:
                this.cellTable = GameCanvas.transitionD;
                this.currentLayerAux = GameCanvas.transitionM;
                break;
            case 4:
                this.cellTable = GameCanvas.transitionE;
                this.currentLayerAux = GameCanvas.transitionN;
                break;
            case 5:
                this.cellTable = GameCanvas.transitionF;
                this.currentLayerAux = GameCanvas.transitionP;
                break;
            case 6:
                this.cellTable = GameCanvas.transitionG;
                this.currentLayerAux = GameCanvas.transitionQ;
                break;
            case 7:
                this.cellTable = GameCanvas.transitionH;
                this.currentLayerAux = GameCanvas.transitionR;
                break;
            case 8:
                this.cellTable = GameCanvas.lastCellTable;
                this.currentLayerAux = GameCanvas.lastLayerAux;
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
     * Returns the first of the three enemyPos rows whose first value matches, or -1 if none does.
     * The found < 0 test stops the loop at the first hit.
     */
    public final int findTripletIndexByFirst(int first)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; index++) {
            if(this.enemyPos[index][0] == first) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Same scan as findTripletIndexByFirst, but all three values must match.
     */
    public final int findTripletIndex(int first, int second, int third)
    {
        int found = -1;
        for(int index = 0; index < 3 && found < 0; index++) {
            if(this.enemyPos[index][0] == first && this.enemyPos[index][1] == second && this.enemyPos[index][2] == third) {
                found = index;
            }
        }

        return found;
    }

    public final boolean isBlockingTile(int layer)
    {
        // True unless the first value of the layer's current frame is 7, 8, 12, 20, 28, 29, 36,
        // 41, 42, 43 or 44.
        return this.spriteFrames[layer][this.frameIndex2[layer]][0] == 20 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 7 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 8 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 12 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 28 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 29 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 36 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 41 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 42 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 43 || this.spriteFrames[layer][this.frameIndex2[layer]][0] == 44 ? false : true;
    }

    /**
     * playerPos uses the same {layer, x, y} layout that findNeighborCell writes into result.
     */
    public final boolean isPlayerAt(int layer, int x, int y)
    {
        boolean atPlayer = false;
        if(this.playerPos[0] == layer && this.playerPos[1] == x && this.playerPos[2] == y) {
            atPlayer = true;
        }

        return atPlayer;
    }
}
