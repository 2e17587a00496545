/*
 * Runs a MIDP game from one MIDlet object. The constructor reads saved settings, key bindings,
 * per-character clear values and the high score from record stores, using defaults when a store
 * has no record. It then builds the canvas, registers three processes (ids 1, 0 and 2) and makes
 * process 1 current. The canvas shows two timed splash stages on its own thread. After that it
 * hands painting and key events to the current process and keeps a static bitmask of held keys.
 * The remaining helpers draw bitmap-font text from images[0], store ints as 4-byte little-endian
 * records under record id 1, switch sound modes through canvas.soundPlayer, and cut item chips out
 * of two sheets into itemImg.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ikari_app extends GameMIDlet {
    /**
     * The CmdCanvas subclass built in initCanvas, which does all painting and key input and owns
     * the soundPlayer that every sound method goes through.
     */
    private CmdCanvas canvas;
    private int iCvsWidth;
    private int iCvsHeight;
    /**
     * Despite the name, this is half the horizontal space left beside a 240-pixel-wide layout: a
     * 320-wide canvas gives (320-240)>>1 = 40.
     */
    private int iCvsCenterX;
    /**
     * Computed the same way as iCvsCenterX, then moved down a further 12 pixels in initCanvas.
     */
    private int iCvsCenterY;
    private ProcLoad procLoad;
    private ProcTitle procTitle;
    ProcGame procGame;
    public Random random;
    public Font fontSmall;
    public int iFontHeight;
    public int iHiScore;
    public int iScore;
    public int iSecondFlg;
    /**
     * Packed form of sound mode, vibration, game level and unlocks. It is only current right after
     * the constructor or SaveSettingData runs.
     */
    public int iSetting;
    /**
     * Index 0..4 into iCharaClearVal and StorageID, used by SaveEachCharaVal to pick which
     * character's record to update.
     */
    public int iCharaKind;
    /**
     * One int per character; byte n holds the clear value for game level n, and entry i is saved
     * under StorageID[i].
     */
    public int[] iCharaClearVal;
    /**
     * After construction, entries 0 and 1 are always true; entries 2..4 come from setting bits
     * 3..5.
     */
    public boolean[] bCharaCanSelect;
    public int iGameLevel;
    public Command cmdMenu;
    public Command cmdBack;
    public Command cmdNext;
    public Command cmdSelect;
    public Command cmdQuit;
    public Command cmdBlank;
    /**
     * Sound mode 0, 1 or 2. Mode 1 plays only calls with nLoop >= 0 and mode 2 plays only calls
     * with nLoop < 0 (see playSound); mode 0 plays nothing.
     */
    public byte byPlaySound;
    /**
     * Vibration switch, 0 or 1; vibOnOff flips it with XOR, so any other value would break the
     * toggle.
     */
    public byte byVib;
    /**
     * Indexed by drawRegion and drawImage; index 0 must be the 8x8 glyph sheet that
     * drawSpriteString cuts characters from.
     */
    public Image[] images;
    /**
     * Twenty item chips built by CreateItemChip, each index tied to a fixed chip size there.
     */
    public Image[] itemImg;
    /**
     * Holds the two source sheets only while CreateItemChip runs; it is set to null again
     * afterwards.
     */
    public Image[] mapChip;
    /**
     * Four stored binding values, with defaults 1, 2, 32 and 0, read from the stores "bullet",
     * "bom", "fixrot" and "control" in that order.
     */
    public int[] keyBit;
    public int[] iPlayerMuzzleTbl = { 11, 0, 14, 3, 15, 7, 11, 11, 0, 13, -2, 11, -5, 6, 0, 0 };
    /**
     * Record store names for iCharaClearVal; position i must stay in step with the loads in the
     * constructor and the save loop in SaveEachCharaVal.
     */
    public String[] StorageID = { "rclear", "cclear", "r03clear", "c03clear", "leclear" };
    /**
     * One bit per key: set in keyPressed, cleared in keyReleased. It is static so that any code
     * can test held keys without holding the canvas.
     */
    public static int keyStates;
    /**
     * A single shared FreeGraphics wrapper, pointed at the canvas Graphics again on every paint.
     */
    public static FreeGraphics gg;
    public boolean cheat;
    private static final int[] iSoundPriority = { 50, 60, 70, 120, 150, 80, 90, 10, 170, 110, 30, 160, 20, 1, 2, 3, 100, 130, 140, 40 };
    
    static {
        gg = new FreeGraphics();
    }
    
    /**
     * initCanvas runs first, so the splash thread is already counting while the record stores are
     * read. Processes go under ids 1, 0 and 2, and id 1 is made current before the main thread
     * starts.
     */
    public ikari_app() {
        this.initCanvas();
        this.random = new Random(System.currentTimeMillis());
        this.fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.iFontHeight = this.fontSmall.getHeight();
        // All commands use SCREEN type and priority 1. The canvas draws their labels itself in the
        // soft-key band.
        this.cmdMenu = new Command("\u6682\u505c", Command.SCREEN, 1);
        this.cmdBack = new Command("\u8fd4\u56de", Command.SCREEN, 1);
        this.cmdNext = new Command("\u5411\u4e0b", Command.SCREEN, 1);
        this.cmdSelect = new Command("\u9009\u62e9", Command.SCREEN, 1);
        this.cmdQuit = new Command("\u9000\u51fa", Command.SCREEN, 1);
        this.cmdBlank = new Command("", Command.SCREEN, 1);
        this.iHiScore = 0;
        this.iScore = 0;
        this.keyBit = new int[4];
        this.iCharaClearVal = new int[5];
        this.bCharaCanSelect = new boolean[5];
        // Each loadData call opens and closes the store, so this key is read twice. No record
        // means first run: sound mode 1, vibration on, level 2, and only characters 0 and 1
        // selectable.
        if (this.loadData("setting") == null) {
            this.byPlaySound = 1;
            this.byVib = 1;
            this.iGameLevel = 2;
            this.bCharaCanSelect[0] = true;
            this.bCharaCanSelect[1] = true;
            this.bCharaCanSelect[2] = false;
            this.bCharaCanSelect[3] = false;
            this.bCharaCanSelect[4] = false;
        }
        else {
            // bits 0-1: sound mode, bit 2: vibration, bits 3-5: unlocked characters, bits 6-8: game level
            this.iSetting = convertInt(this.loadData("setting"));
            // A stored sound value of 3 matches neither inner branch, so byPlaySound keeps its
            // field default of 0.
            if ((this.iSetting & 0x3) != 0x0) {
                if ((this.iSetting & 0x3) == 0x1) {
                    this.byPlaySound = 1;
                }
                else if ((this.iSetting & 0x3) == 0x2) {
                    this.byPlaySound = 2;
                }
            }
            else {
                this.byPlaySound = 0;
            }
            if ((this.iSetting & 0x4) != 0x0) {
                this.byVib = 1;
            }
            else {
                this.byVib = 0;
            }
            // Level bits are tested from the lowest up, so the first set bit wins. Example:
            // iSetting 0x145 gives sound 1 (0x1), vibration on (0x4) and level 0 (0x40). A value
            // with none of the three bits falls through to level 2.
            if ((this.iSetting & 0x40) != 0x0) {
                this.iGameLevel = 0;
            }
            else if ((this.iSetting & 0x80) != 0x0) {
                this.iGameLevel = 1;
            }
            else if ((this.iSetting & 0x100) != 0x0) {
                this.iGameLevel = 2;
            }
            else {
                this.iGameLevel = 2;
            }
            // The array starts all false, so bits 3..5 can only add unlocks on top of the two
            // characters that are always enabled.
            this.bCharaCanSelect[0] = true;
            this.bCharaCanSelect[1] = true;
            if ((this.iSetting & 0x8) != 0x0) {
                this.bCharaCanSelect[2] = true;
            }
            if ((this.iSetting & 0x10) != 0x0) {
                this.bCharaCanSelect[3] = true;
            }
            if ((this.iSetting & 0x20) != 0x0) {
                this.bCharaCanSelect[4] = true;
            }
        }
        // Whether the "bullet" store has a record decides the case for all four bindings: either
        // all four are read, or all four defaults are used.
        if (this.loadData("bullet") == null) {
            this.keyBit[0] = 1;
            this.keyBit[1] = 2;
            this.keyBit[2] = 32;
            this.keyBit[3] = 0;
        }
        else {
            this.keyBit[0] = convertInt(this.loadData("bullet"));
            this.keyBit[1] = convertInt(this.loadData("bom"));
            this.keyBit[2] = convertInt(this.loadData("fixrot"));
            this.keyBit[3] = convertInt(this.loadData("control"));
        }
        // Likewise, the "rclear" record decides whether all five clear values are read or all five
        // are zeroed.
        if (this.loadData("rclear") == null) {
            this.iCharaClearVal[0] = 0;
            this.iCharaClearVal[1] = 0;
            this.iCharaClearVal[2] = 0;
            this.iCharaClearVal[3] = 0;
            this.iCharaClearVal[4] = 0;
        }
        else {
            this.iCharaClearVal[0] = convertInt(this.loadData("rclear"));
            this.iCharaClearVal[1] = convertInt(this.loadData("cclear"));
            this.iCharaClearVal[2] = convertInt(this.loadData("r03clear"));
            this.iCharaClearVal[3] = convertInt(this.loadData("c03clear"));
            this.iCharaClearVal[4] = convertInt(this.loadData("leclear"));
        }
        this.iSecondFlg = 0;
        this.iScore = 0;
        if (this.loadData("hiscore") == null) {
            this.iHiScore = 0;
        }
        else {
            this.iHiScore = convertInt(this.loadData("hiscore"));
        }
        this.setWaitTime(100);
        this.procLoad = new ProcLoad();
        this.procTitle = new ProcTitle();
        this.procGame = new ProcGame();
        // Process ids are 1 for load, 0 for title and 2 for game; other code switches processes by
        // these numbers.
        this.registProcess(1, this.procLoad);
        this.registProcess(0, this.procTitle);
        this.registProcess(2, this.procGame);
        this.setCurrentProcess(1);
        this.startMainThread();
    }
    
    /**
     * A plain throwaway Canvas is built only to read the screen size before the real canvas
     * exists.
     */
    private void initCanvas() {
        final Canvas cvs = new Canvas() {
            protected void paint(final Graphics g) {
            }
        };
        this.iCvsWidth = cvs.getWidth();
        this.iCvsHeight = cvs.getHeight();
        // Subtraction binds tighter than >>, so the layout width is removed first. Example: a
        // 240x320 screen gives X = 0 and Y = (80>>1)+12 = 52. A screen narrower than 240 gives a
        // negative offset.
        this.iCvsCenterX = this.iCvsWidth - 240 >> 1;
        this.iCvsCenterY = this.iCvsHeight - 240 >> 1;
        this.iCvsCenterY += 12;
        // Anonymous CmdCanvas: run drives the splash stages, paint draws the splash or the current
        // process, and the key and showNotify overrides feed keyStates and the current process.
        this.canvas = new CmdCanvas() {
            // shows splash screen 1, then splash screen 2, then the game (cmccLogo == 3)
            public void run() {
                super.cmccLogo = 1;
                super.splashCounter = 20;
                while (super.cmccLogo < 3) {
                    if (super.cmccLogo == 1) {
                        // Each stage waits 20 ticks of 100 ms, about 2 s, with a repaint per tick.
                        // A key press sets cmccLogo to 3 from the event thread, which ends the
                        // inner and outer loops.
                        while (super.splashCounter > 0 && super.cmccLogo < 3) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception ex) {}
                            --super.splashCounter;
                            this.repaint();
                        }
                        // Without this break, a key pressed during stage 1 would be undone,
                        // because the next lines reset cmccLogo to 2 and start stage 2.
                        if (super.cmccLogo >= 3) {
                            break;
                        }
                        super.cmccLogo = 2;
                        super.splashCounter = 20;
                    }
                    else if (super.cmccLogo == 2) {
                        while (super.splashCounter > 0 && super.cmccLogo < 3) {
                            try {
                                Thread.sleep(100L);
                            }
                            catch (Exception ex) {}
                            --super.splashCounter;
                            this.repaint();
                        }
                        // Reached whether stage 2 ran out or was cut short. The final repaint
                        // makes sure the first process frame gets drawn.
                        super.cmccLogo = 3;
                        this.repaint();
                    }
                }
            }
            
            protected void paint(final Graphics g) {
                if (super.cmccLogo == 1) {
                    try {
                        // The splash image is loaded again on every repaint of stage 1. If loading
                        // fails, nSplash keeps whatever it held before.
                        super.nSplash = Image.createImage("/cmcc_60.png");
                    }
                    catch (Exception ex3) {}
                    // The whole screen is filled white, and 16777215 (0xFFFFFF) is white too, so
                    // the band behind the image matches the background.
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.setColor(16777215);
                    g.fillRect(0, (this.getHeight() - super.nSplash.getHeight()) / 2, this.getWidth(), super.nSplash.getHeight() + 1);
                    g.drawImage(super.nSplash, this.getWidth() / 2 - super.nSplash.getWidth() / 2, this.getHeight() / 2 - super.nSplash.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                }
                else if (super.cmccLogo == 2) {
                    try {
                        super.nSplash = Image.createImage("/SNK.png");
                    }
                    catch (Exception ex4) {}
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g.setColor(16777215);
                    g.fillRect(0, (this.getHeight() - super.nSplash.getHeight()) / 2, this.getWidth(), super.nSplash.getHeight() + 1);
                    g.drawImage(super.nSplash, this.getWidth() / 2 - super.nSplash.getWidth() / 2, this.getHeight() / 2 - super.nSplash.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                }
                else if (super.cmccLogo == 3) {
                    // Dropping the splash image lets it be collected once game drawing begins.
                    super.nSplash = null;
                    ikari_app.gg.setMainGameGraphics(g);
                    getCurrentProcess().draw(ikari_app.gg);
                    // Soft-key labels go in a 240x30 band right under the 240x240 play area, cleared
                    // first so that a new label does not land on the old one. Their x positions are
                    // corrected by the difference between the current translation and the layout
                    // margin.
                    g.setClip(0, 240, 240, 30);
                    g.setColor(0);
                    g.fillRect(0, 240, 240, 30);
                    g.setColor(255, 255, 255);
                    if (super.canCmd[0] != null) {
                        g.drawString(super.canCmd[0].label, 35 - (g.getTranslateX() - getCenterX()), 240, Graphics.TOP | Graphics.LEFT);
                    }
                    if (super.canCmd[1] != null) {
                        g.drawString(super.canCmd[1].label, 175 - (g.getTranslateX() - getCenterX()), 240, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            
            public void keyPressed(int keyCode) {
                // During the splash, any key ends both stages at once and is not passed on to a
                // process.
                if (super.cmccLogo < 3) {
                    super.splashCounter = 0;
                    super.cmccLogo = 3;
                    return;
                }
                // Code -11 is handled exactly like -7 on press; keyReleased clears the same bit
                // for both.
                if (keyCode == -11) {
                    keyCode = -7;
                }
                switch (keyCode) {
                    // Digit keys set bit 1 << digit (0 gives 0x1, 9 gives 0x200), star and pound
                    // take 0x400 and 0x800, and the negative codes take 0x1000 to 0x40000.
                    case Canvas.KEY_NUM2: {
                        ikari_app.keyStates |= 0x4;
                        break;
                    }
                    case Canvas.KEY_NUM4: {
                        ikari_app.keyStates |= 0x10;
                        break;
                    }
                    case Canvas.KEY_NUM6: {
                        ikari_app.keyStates |= 0x40;
                        break;
                    }
                    case Canvas.KEY_NUM8: {
                        ikari_app.keyStates |= 0x100;
                        break;
                    }
                    case Canvas.KEY_NUM0: {
                        ikari_app.keyStates |= 0x1;
                        break;
                    }
                    case Canvas.KEY_NUM1: {
                        ikari_app.keyStates |= 0x2;
                        break;
                    }
                    case Canvas.KEY_NUM3: {
                        ikari_app.keyStates |= 0x8;
                        break;
                    }
                    case Canvas.KEY_NUM5: {
                        ikari_app.keyStates |= 0x20;
                        break;
                    }
                    case Canvas.KEY_NUM7: {
                        ikari_app.keyStates |= 0x80;
                        break;
                    }
                    case Canvas.KEY_NUM9: {
                        ikari_app.keyStates |= 0x200;
                        break;
                    }
                    case Canvas.KEY_STAR: {
                        ikari_app.keyStates |= 0x400;
                        break;
                    }
                    case Canvas.KEY_POUND: {
                        ikari_app.keyStates |= 0x800;
                        break;
                    }
                    case -1: {
                        ikari_app.keyStates |= 0x1000;
                        break;
                    }
                    case -4: {
                        ikari_app.keyStates |= 0x4000;
                        break;
                    }
                    case -3: {
                        ikari_app.keyStates |= 0x2000;
                        break;
                    }
                    case -2: {
                        ikari_app.keyStates |= 0x8000;
                        break;
                    }
                    case -5: {
                        ikari_app.keyStates |= 0x10000;
                        break;
                    }
                    // The two soft keys also send the command in canCmd slot 0 or 1 to the current
                    // process, even when that slot is null.
                    case -6: {
                        ikari_app.keyStates |= 0x20000;
                        getCurrentProcess().commandAction(super.canCmd[0], this);
                        break;
                    }
                    case -7: {
                        ikari_app.keyStates |= 0x40000;
                        getCurrentProcess().commandAction(super.canCmd[1], this);
                        break;
                    }
                }
                // The process receives a game action here, while keyReleased and keyRepeated
                // forward the raw key code.
                keyCode = this.getGameAction(keyCode);
                getCurrentProcess().keyPressed(keyCode);
            }
            
            public void keyReleased(final int keyCode) {
                switch (keyCode) {
                    case Canvas.KEY_NUM2: {
                        // Each mask is the complement of the bit set in keyPressed, for example
                        // 0xFFFFFFFB = ~0x4 for KEY_NUM2.
                        ikari_app.keyStates &= 0xFFFFFFFB;
                        break;
                    }
                    case Canvas.KEY_NUM4: {
                        ikari_app.keyStates &= 0xFFFFFFEF;
                        break;
                    }
                    case Canvas.KEY_NUM6: {
                        ikari_app.keyStates &= 0xFFFFFFBF;
                        break;
                    }
                    case Canvas.KEY_NUM8: {
                        ikari_app.keyStates &= 0xFFFFFEFF;
                        break;
                    }
                    case Canvas.KEY_NUM0: {
                        ikari_app.keyStates &= 0xFFFFFFFE;
                        break;
                    }
                    case Canvas.KEY_NUM1: {
                        ikari_app.keyStates &= 0xFFFFFFFD;
                        break;
                    }
                    case Canvas.KEY_NUM3: {
                        ikari_app.keyStates &= 0xFFFFFFF7;
                        break;
                    }
                    case Canvas.KEY_NUM5: {
                        ikari_app.keyStates &= 0xFFFFFFDF;
                        break;
                    }
                    case Canvas.KEY_NUM7: {
                        ikari_app.keyStates &= 0xFFFFFF7F;
                        break;
                    }
                    case Canvas.KEY_NUM9: {
                        ikari_app.keyStates &= 0xFFFFFDFF;
                        break;
                    }
                    case Canvas.KEY_STAR: {
                        ikari_app.keyStates &= 0xFFFFFBFF;
                        break;
                    }
                    case Canvas.KEY_POUND: {
                        ikari_app.keyStates &= 0xFFFFF7FF;
                        break;
                    }
                    case -1: {
                        ikari_app.keyStates &= 0xFFFFEFFF;
                        break;
                    }
                    case -4: {
                        ikari_app.keyStates &= 0xFFFFBFFF;
                        break;
                    }
                    case -3: {
                        ikari_app.keyStates &= 0xFFFFDFFF;
                        break;
                    }
                    case -2: {
                        ikari_app.keyStates &= 0xFFFF7FFF;
                        break;
                    }
                    case -5: {
                        ikari_app.keyStates &= 0xFFFEFFFF;
                        break;
                    }
                    case -6: {
                        ikari_app.keyStates &= 0xFFFDFFFF;
                        break;
                    }
                    case -11:
                    case -7: {
                        ikari_app.keyStates &= 0xFFFBFFFF;
                        break;
                    }
                }
                // Release has no splash check, so releases during the splash still reach the
                // current process.
                getCurrentProcess().keyReleased(keyCode);
            }
            
            // Repeats go straight to the process and leave keyStates unchanged.
            public void keyRepeated(final int keyCode) {
                getCurrentProcess().keyRepeated(keyCode);
            }
            
            protected void showNotify() {
                // When the canvas comes back into view, a running game is paused and the process
                // is asked to redraw.
                if (getCurrentProcess() == ikari_app.this.procGame) {
                    ikari_app.this.procGame.gamePause();
                }
                getCurrentProcess().requiredRefreshScreen();
                // Keys held while the canvas was hidden would never report a release, so the four
                // negative codes and 2, 4, 6, 8 are cleared. The process also gets a keyReleased
                // for each of them.
                this.keyReleased(-1);
                this.keyReleased(-2);
                this.keyReleased(-3);
                this.keyReleased(-4);
                this.keyReleased(Canvas.KEY_NUM2);
                this.keyReleased(Canvas.KEY_NUM4);
                this.keyReleased(Canvas.KEY_NUM6);
                this.keyReleased(Canvas.KEY_NUM8);
            }
        };
        // The canvas is Runnable, and this thread runs the splash loop in its run method.
        new Thread(this.canvas).start();
    }
    
    /**
     * serviceRepaints blocks until the queued paint has finished, so the caller returns only after
     * the frame is drawn.
     */
    public void requestPaint() {
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }
    
    public final CmdCanvas getCanvas() {
        return this.canvas;
    }
    
    public final int getCanvasWidth() {
        return this.iCvsWidth;
    }
    
    public final int getCanvasHeight() {
        return this.iCvsHeight;
    }
    
    public final int getCenterX() {
        return this.iCvsCenterX;
    }
    
    public final int getCenterY() {
        return this.iCvsCenterY;
    }
    
    /**
     * Makes one read into a buffer of the given size and returns it even if fewer bytes arrived;
     * it returns null only when read throws.
     */
    public byte[] handleData(final InputStream in, final int size) {
        final byte[] temp = new byte[size];
        try {
            in.read(temp);
            return temp;
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public void playVib(final boolean forever) {
        if (this.byVib == 1) {
            // vibStart counts at most a few frames, so 3 s outlasts them; vibCount stops it with 0.
            Display.getDisplay(this).vibrate(forever ? 3000 : 0);
        }
    }
    
    public void vibOnOff() {
        this.byVib ^= 0x1;
    }
    
    public void onBackLight() {
        // Called on every game frame, so a 1 s flash keeps the backlight on while the game runs.
        Display.getDisplay(this).flashBacklight(1000);
    }
    
    /**
     * Reads a classpath resource fully in 128-byte chunks; available() only sizes the first
     * buffer, with 10240 used when it reports nothing. A missing resource yields a null stream,
     * whose NullPointerException is caught below, so the result is null.
     */
    public byte[] getRequest(final String path) {
        InputStream input = null;
        ByteArrayOutputStream baos = null;
        byte[] image = null;
        try {
            int length = 0;
            try {
                input = this.getClass().getResourceAsStream(path);
                try {
                    length = input.available();
                    if (length <= 0) {
                        length = 10240;
                    }
                    baos = new ByteArrayOutputStream(length);
                    final byte[] mediaBuffer = new byte[128];
                    length = 0;
                    while ((length = input.read(mediaBuffer)) > 0) {
                        baos.write(mediaBuffer, 0, length);
                    }
                    baos.close();
                }
                finally {
                    input.close();
                }
            }
            catch (Exception exception) {
                // The exception is rethrown so the outer catch turns it into a null result, after
                // the finally block has closed the stream.
                throw exception;
            }
            image = baos.toByteArray();
        }
        catch (Exception e) {
            return null;
        }
        return image;
    }
    
    /**
     * The argument order is swapped for GraphicsUtil: this method takes the destination first,
     * GraphicsUtil takes the source region first.
     */
    public void drawRegion(final FreeGraphics g, final int index, final int x_dst, final int y_dst, final int x_src, final int y_src, final int width, final int height, final int transform) {
        GraphicsUtil.drawRegion(g, this.images[index], x_src, y_src, width, height, transform, x_dst, y_dst, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawImage(final FreeGraphics g, final int index, final int x_dst, final int y_dst) {
        g.drawImage(this.images[index], x_dst, y_dst, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Picks cell (linePos, col) from a grid of chrW x chrH cells: linePos 2, col 1 with 16x16
     * cells reads source (32, 16).
     */
    public void drawCharSprite(final FreeGraphics g, final int index, final int x_dst, final int y_dst, final int linePos, final int col, final int chrW, final int chrH, final int transform) {
        this.drawRegion(g, index, x_dst, y_dst, linePos * chrW, col * chrH, chrW, chrH, transform);
    }
    
    /**
     * Glyphs are 8x8 cells in a 6-column grid on images[0]: letters are cells 0..25 and digits
     * cells 32..41. Example: '7' gives l = 39, so the source is ((39%6)*8, (39/6)*8) = (24, 48).
     * Any character not listed, such as space or lowercase, draws nothing but still moves the pen
     * 8 pixels.
     */
    public void drawSpriteString(final FreeGraphics g, final String st, int x_off, final int y_off) {
        for (int i = 0; i < st.length(); ++i) {
            final char c = st.charAt(i);
            if ('0' <= c && c <= '9') {
                final int l = c - '0' + 32;
                this.drawRegion(g, 0, x_off, y_off, (l % 6) * 8, (l / 6) * 8, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if ('A' <= c && c <= 'Z') {
                final int l = c - 'A';
                this.drawRegion(g, 0, x_off, y_off, (l % 6) * 8, (l / 6) * 8, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '%') {
                this.drawRegion(g, 0, x_off, y_off, 0, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '$') {
                this.drawRegion(g, 0, x_off, y_off, 8, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '&') {
                this.drawRegion(g, 0, x_off, y_off, 16, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '~') {
                this.drawRegion(g, 0, x_off, y_off, 8, 40, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '<') {
                this.drawRegion(g, 0, x_off, y_off, 24, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '>') {
                // '>' reuses the '<' glyph, mirrored.
                this.drawRegion(g, 0, x_off, y_off, 24, 56, 8, 8, GraphicsUtil.TRANS_MIRROR);
            }
            else if (c == '*') {
                this.drawRegion(g, 0, x_off, y_off, 40, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '#') {
                this.drawRegion(g, 0, x_off, y_off, 32, 56, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '!') {
                this.drawRegion(g, 0, x_off, y_off, 16, 32, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '?') {
                this.drawRegion(g, 0, x_off, y_off, 24, 32, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '/') {
                this.drawRegion(g, 0, x_off, y_off, 0, 64, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == ',') {
                this.drawRegion(g, 0, x_off, y_off, 32, 32, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == '.') {
                this.drawRegion(g, 0, x_off, y_off, 40, 32, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == ';') {
                this.drawRegion(g, 0, x_off, y_off, 8, 64, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            else if (c == ':') {
                this.drawRegion(g, 0, x_off, y_off, 16, 64, 8, 8, GraphicsUtil.TRANS_NONE);
            }
            x_off += 8;
        }
    }
    
    /**
     * Uses the current device font rather than the glyph sheet, drawn in white.
     */
    public void drawSpriteStringChinese(final FreeGraphics g, final String st, final int x_off, final int y_off) {
        g.setColor(255, 255, 255);
        g.drawString(st, x_off, y_off, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawSpriteStringChinese1(final FreeGraphics g, final String st, final int x_off, final int y_off) {
        // 10329244 is RGB 0x9D9C9C, a light grey.
        g.setColor(10329244);
        g.drawString(st, x_off, y_off, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Right-aligns the number inside str's width, replacing the tail of str: addString("00000",
     * 42) gives "00042". A number longer than str is returned whole, and a minus sign counts as
     * one character.
     */
    public String addString(final String str, final int digit) {
        final String tmpStr = String.valueOf(digit);
        int delNum = str.length() - tmpStr.length();
        if (delNum < 0) {
            delNum = 0;
        }
        else {
            delNum = str.length() - tmpStr.length();
        }
        return str.substring(0, delNum) + tmpStr;
    }
    
    /**
     * The do-while makes 0 count as one digit. Division truncates toward zero, so -123 gives 3 and
     * the sign is not counted.
     */
    public int getNumDigits(int iNum) {
        int d = 0;
        do {
            iNum /= 10;
            ++d;
        } while (iNum != 0);
        return d;
    }
    
    /**
     * Draws a triangle of horizontal lines, each 2 pixels shorter and 1 pixel further right,
     * moving iSign rows per line. Width 5 gives (5>>1)+1 = 3 lines spanning x..x+4, x+1..x+3 and
     * x+2. iSign +1 makes it point down, -1 up.
     */
    void drawUDCur(final FreeGraphics g, final int x, final int y, final int iSign, int iWidth, final int iColor) {
        int yAdd = 0;
        final int iNumStroke = (iWidth >> 1) + (iWidth & 0x1);
        g.setColor(iColor);
        for (int i = 0; i < iNumStroke; ++i) {
            g.drawLine(x + i, y + yAdd, x + i + iWidth - 1, y + yAdd);
            yAdd += iSign;
            iWidth -= 2;
        }
    }
    
    /**
     * Always uses record id 1. On a new store, setRecord throws InvalidRecordIDException and
     * addRecord creates the first record, which gets id 1. Every other failure is silently
     * dropped.
     */
    public synchronized void saveData(final byte[] data, final String Sid) {
        try {
            final RecordStore rs = RecordStore.openRecordStore(Sid, true);
            try {
                rs.setRecord(1, data, 0, data.length);
            }
            catch (InvalidRecordIDException e) {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Same single-record scheme as saveData, but it stores only dat[offset..offset+size) and
     * reports success.
     */
    public synchronized boolean saveImageData(final byte[] dat, final int offset, final int size, final String Sid) {
        try {
            final RecordStore rs = RecordStore.openRecordStore(Sid, true);
            try {
                rs.setRecord(1, dat, offset, size);
            }
            catch (InvalidRecordIDException e) {
                rs.addRecord(dat, offset, size);
            }
            rs.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Opening with create set to true makes an empty store when none exists, so first use returns
     * null. That null is what the constructor tests to pick defaults. Only record 1 is ever read.
     */
    public synchronized byte[] loadData(final String Sid) {
        byte[] data = null;
        try {
            final RecordStore rs = RecordStore.openRecordStore(Sid, true);
            if (rs.getNumRecords() > 0) {
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {}
        return data;
    }
    
    /**
     * Loads "/" + name + ".png" from the resources and returns null on any failure.
     */
    public Image getRecImage(final String name) {
        try {
            return Image.createImage("/" + name + ".png");
        }
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Little-endian: byte 0 is the least significant, so 0x145 becomes {0x45, 0x01, 0, 0}.
     * convertInt reverses this and needs at least four bytes.
     */
    public static byte[] convertByte(final int x) {
        final byte[] bData = new byte[4];
        bData[3] = (byte) (x >> 24 & 0xFF);
        bData[2] = (byte) (x >> 16 & 0xFF);
        bData[1] = (byte) (x >> 8 & 0xFF);
        bData[0] = (byte) (x & 0xFF);
        return bData;
    }
    
    public static int convertInt(final byte[] bData) {
        return (bData[3] & 0xFF) << 24 | (bData[2] & 0xFF) << 16 | (bData[1] & 0xFF) << 8 | (bData[0] & 0xFF);
    }
    
    /**
     * b is the low byte and d the high byte: (0x34, 0x12) gives 0x1234.
     */
    public static short convertShort2(final byte b, final byte d) {
        return (short) ((d & 0xFF) << 8 | (b & 0xFF));
    }
    
    /**
     * Uses DataOutputStream, so this 8-byte form is big-endian, the opposite byte order to
     * convertByte.
     */
    public byte[] convertLongToByte(final long v) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeLong(v);
            dos.close();
        }
        catch (IOException ex) {}
        return bos.toByteArray();
    }
    
    /**
     * Fewer than 8 bytes makes readLong throw EOFException, an IOException, so the result stays 0.
     */
    public long convertByteToLong(final byte[] bData) {
        long value = 0L;
        final ByteArrayInputStream bis = new ByteArrayInputStream(bData);
        final DataInputStream dis = new DataInputStream(bis);
        try {
            value = dis.readLong();
            dis.close();
        }
        catch (IOException ex) {}
        return value;
    }
    
    /**
     * byPlaySound is ORed in unshifted, so it must stay within 0..2 to keep out of the vibration
     * bit. Example: sound 2, vibration 1, level 1, character 2 unlocked gives 2|4|0x80|0x8 = 0x8E.
     * Characters 0 and 1 are not stored because the loader always enables them.
     */
    public void SaveSettingData() {
        this.iSetting = 0;
        this.iSetting |= this.byPlaySound;
        this.iSetting |= this.byVib << 2;
        if (this.iGameLevel == 0) {
            this.iSetting |= 0x40;
        }
        else if (this.iGameLevel == 1) {
            this.iSetting |= 0x80;
        }
        else if (this.iGameLevel == 2) {
            this.iSetting |= 0x100;
        }
        if (this.bCharaCanSelect[2]) {
            this.iSetting |= 0x8;
        }
        if (this.bCharaCanSelect[3]) {
            this.iSetting |= 0x10;
        }
        if (this.bCharaCanSelect[4]) {
            this.iSetting |= 0x20;
        }
        this.saveData(convertByte(this.iSetting), "setting");
    }
    
    // each game level keeps its clear value in its own byte of iCharaClearVal
    public void SaveEachCharaVal(final int iVal) {
        if (this.iGameLevel == 0) {
            // Keeps bytes 1 and 2, which clears byte 0 for level 0 and also byte 3.
            this.iCharaClearVal[this.iCharaKind] &= 0xFFFF00;
        }
        else if (this.iGameLevel == 1) {
            this.iCharaClearVal[this.iCharaKind] &= 0xFF00FF;
        }
        else if (this.iGameLevel == 2) {
            this.iCharaClearVal[this.iCharaKind] &= 0xFFFF;
        }
        // The shift puts iVal into the byte for the current level: level 1 with iVal 3 adds 0x300.
        // Values above 255 run into the next level's byte.
        this.iCharaClearVal[this.iCharaKind] |= iVal << this.iGameLevel * 8;
        // All five records are rewritten on every call, not only the current character's.
        for (int i = 0; i < 5; ++i) {
            this.saveData(convertByte(this.iCharaClearVal[i]), this.StorageID[i]);
        }
    }
    
    public void eventOccurred(final int evtID) {
    }
    
    private int getPhraseIndex(final int iSound) {
        for (int i = 14; i < 34; ++i) {
        }
        return 0;
    }
    
    /**
     * A looping call (nLoop >= 0) is recorded as currentBGM even when muted, so changeSnd can
     * restart it later. The iSound argument is not read.
     */
    public void playSound(final int id, final int nLoop, final int iSound) {
        if (nLoop >= 0) {
            this.canvas.soundPlayer.currentBGM = id;
        }
        if (this.byPlaySound != 0) {
            if (nLoop >= 0) {
                if (this.byPlaySound == 1) {
                    this.canvas.soundPlayer.playSound(id, nLoop);
                }
            }
            else if (this.byPlaySound == 2) {
                this.canvas.soundPlayer.playSound(id, nLoop);
            }
        }
    }
    
    /**
     * Same selection rules as playSound: mode 1 plays only nLoop >= 0, mode 2 only negative nLoop.
     */
    public void playSound4track(final int id, final int nLoop, final int iSound) {
        if (nLoop >= 0) {
            this.canvas.soundPlayer.currentBGM = id;
        }
        if (this.byPlaySound == 0) {
            return;
        }
        if (nLoop >= 0) {
            if (this.byPlaySound == 1) {
                this.canvas.soundPlayer.playSound(id, nLoop);
            }
        }
        else if (this.byPlaySound == 2) {
            this.canvas.soundPlayer.playSound(id, nLoop);
        }
    }
    
    public void onlyStopSound(final int iSound) {
        if (this.getPhraseIndex(0) == iSound) {
        }
        if (this.getPhraseIndex(1) == iSound) {
        }
    }
    
    /**
     * The argument is ignored; every sound is stopped.
     */
    public void stopSound(final int iSound) {
        canvas.soundPlayer.stopAllSounds();
    }
    
    /**
     * no = -1 cycles the mode 0 → 1 → 2 → 0. Entering mode 1 restarts the recorded currentBGM with
     * loop 0, unless it is -1 (none recorded). Any other no sets the mode directly, and the final
     * check stops all sound whenever the mode ends at 0.
     */
    public void changeSnd(final int no, final int wav) {
        if (no == -1) {
            if (this.byPlaySound == 0) {
                this.byPlaySound = 1;
                if (this.canvas.soundPlayer.currentBGM != -1) {
                    this.canvas.soundPlayer.playSound(this.canvas.soundPlayer.currentBGM, 0);
                }
            }
            else if (this.byPlaySound == 1) {
                this.canvas.soundPlayer.stopAllSounds();
                this.byPlaySound = 2;
            }
            else if (this.byPlaySound == 2) {
                this.canvas.soundPlayer.stopAllSounds();
                this.byPlaySound = 0;
            }
        }
        else {
            this.byPlaySound = (byte) no;
        }
        if (this.byPlaySound == 0) {
            this.canvas.soundPlayer.stopAllSounds();
        }
    }
    
    public void soundVolumeChenge(final int iVol) {
    }
    
    /**
     * Frees the old arrays and collects garbage before loading both sheets, to keep peak memory
     * down. Indices 0..12 and 18, 19 are 14x14 chips from sheet 0 at consecutive cells 0..14;
     * indices 13..17 are 24x24 chips from sheet 1 at cells 0..4. Example: i = 18 is the 14th small
     * chip, so cell 13 sits at ((13%5)*14, (13/5)*14) = (42, 28). Any failure returns false with
     * itemImg partly filled.
     */
    public boolean CreateItemChip() {
        int Num14x14Chips = 0;
        int Num24x24Chips = 0;
        int tempX = 0;
        try {
            this.itemImg = null;
            this.mapChip = null;
            System.gc();
            this.mapChip = new Image[2];
            this.mapChip[0] = Image.createImage("/itemChip1.png");
            this.mapChip[1] = Image.createImage("/itemChip2.png");
            this.itemImg = new Image[20];
            for (int i = 0; i < 20; ++i) {
                if (i <= 12) {
                    tempX = 14;
                    ++Num14x14Chips;
                    if (!this.loadChipResources(i, Num14x14Chips - 1, 5, tempX, tempX, 0)) {
                        return false;
                    }
                }
                else if (i == 18 || i == 19) {
                    tempX = 14;
                    ++Num14x14Chips;
                    if (!this.loadChipResources(i, Num14x14Chips - 1, 5, tempX, tempX, 0)) {
                        return false;
                    }
                }
                else {
                    tempX = 24;
                    ++Num24x24Chips;
                    if (!this.loadChipResources(i, Num24x24Chips - 1, 5, tempX, tempX, 1)) {
                        return false;
                    }
                }
            }
            // The sheets are released once every chip has been copied out.
            this.mapChip = null;
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Cell Index in a grid iColumns wide gives the source corner (x, y). The new image is sized by
     * the FreeGraphics ratios, with integer division truncating. The whole sheet is drawn at (-x,
     * -y), so only the chosen cell falls inside the image bounds.
     */
    private boolean loadChipResources(final int i, final int Index, final int iColumns, final int iWidth, final int iHeight, final int image) {
        final int x = Index % iColumns * iWidth;
        final int y = Index / iColumns * iHeight;
        try {
            this.itemImg[i] = Image.createImage(iWidth * FreeGraphics.iNewWidth / FreeGraphics.iOrignalWidth, iHeight * FreeGraphics.iNewHeight / FreeGraphics.iOrignalHeight);
            final FreeGraphics fg = new FreeGraphics();
            fg.setMainGameGraphics(this.itemImg[i].getGraphics());
            fg.drawImage(this.mapChip[image], -x, -y, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e) {
            return false;
        }
        System.gc();
        return true;
    }
    
    /**
     * Nothing happens here; all start-up work is done in the constructor.
     */
    public void startApp() {
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(final boolean unconditional) {
        // Tells the platform the MIDlet has finished, whatever the unconditional flag says.
        this.notifyDestroyed();
    }
}
