/*
 * Runs a game's title sequence as a Process: an animated intro that settles into a menu, plus
 * character select, a paged rules viewer, a settings screen and an about screen. loop() calls
 * init(), then keeps calling owner.loopSystemCall() and requesting paints until iNextProc turns
 * non-negative, then calls quit() and returns that value. draw() sends each frame to a doXxx
 * painter picked by byState, keyPressed sends keys to the matching keyXxx handler, and
 * commandAction turns soft commands into flags or FIRE presses. Back never leaves a screen at
 * once: it only raises bStateBack, and that screen's next draw restores the menu commands and
 * calls setState. The images, flags and several counters are static, so every instance shares
 * them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * One call to loop() is one visit to the title; it ends only after character select sets
 * iNextProc.
 */
public class ProcTitle extends Process
{
	/**
	 * Values of byState; draw() and keyPressed() switch on these five codes.
	 */
	private static final byte	TITLESTATE_MODESELECT	= 0;
	private static final byte	TITLESTATE_RULE			= 1;
	private static final byte	TITLESTATE_KEYCONFIG	= 2;
	private static final byte	TITLESTATE_CHARASELECT	= 3;
	private static final byte	TITLESTATE_ABOUT		= 4;

	/**
	 * Page shown by doRule, 0..3, advanced and wrapped by the Next command.
	 */
	private int rulePage;
	/**
	 * Page shown by doKeyConfig, 0..2, advanced and wrapped by the Next command.
	 */
	private int keyConfigPage;

	private ikari_app	owner			= null;
	private CmdCanvas	canvasRef		= null;
	/**
	 * Stays -1 while the title runs; loop() returns it, and doCharaSelect is the only place that
	 * sets it (to 2).
	 */
	private int			iNextProc;
	/**
	 * When true, the next draw() clears the whole canvas before clipping to the 240x240 area;
	 * init() and requiredRefreshScreen() raise it.
	 */
	private boolean		bCanvasRedraw;

	/**
	 * Holds -1 from init() until the first setState; byStateOld keeps the state that setState
	 * replaced.
	 */
	private byte		byState;
	private byte		byStateOld;

	private	String[]	menuStr;
	private	String[]	levelStr;
	private String[]	selStr;
	/**
	 * Menu cursor 0..4: values 0..3 index menuStr, and 4 is the difficulty row drawn under the
	 * menu.
	 */
	private int 		iModeSelectIdx	= 0;

	/**
	 * Intro phase 0..4 in doModeSelect; only phase 4 shows the menu and accepts cursor moves.
	 */
	private int iTitleState;
	/**
	 * Frame counter for the current intro phase; phases 2 and 3 also use it as an index into
	 * RotTbl and RotTbl2.
	 */
	private int iTitleCt;
	/**
	 * Advanced by loop() and wrapped to 0..7; its parity drives blinking and the select-highlight
	 * pace.
	 */
	private int iGlobalCt;
	// fixed point, 8 fractional bits
	private int f_iPlayer1Y;
	private int iPlayerRot;
	/**
	 * Raised by the Back command and consumed by the current screen's draw.
	 */
	private static boolean bStateBack;
	/**
	 * Raised by FIRE in character select and checked by doCharaSelect.
	 */
	private static boolean bCharaSelEnd;
	/**
	 * Raised by FIRE during the intro so the next frame jumps to phase 4.
	 */
	private static boolean bTitleSkip;
	/**
	 * Walk-frame position 0..3 into iAnimPt during intro phase 1.
	 */
	private	int	iPlayerAnimPt1;

	/**
	 * Facing row for each frame of intro phase 2. Its 30 entries fix that phase at 30 frames, and
	 * each value is both a 24 px sprite row and an index into the owner's muzzle table.
	 */
	private	final int	RotTbl[] =
	{
		7,7,0,0,1,1,1,0,0,7,7,7,0,0,1,1,1,0,0,7,7,7,
		0,0,1,1,1,0,0,0
	};
	/**
	 * Twelve facing rows for intro phase 3. Entries 0..5 drive the first player and entries 6..11
	 * (iTitleCt+6) the second, so the phase lasts 6 frames.
	 */
	private	static final int	RotTbl2[] = {7,6,5,4,4,4,1,2,3,4,4,4};
	/**
	 * Walk cycle as a ping-pong of sprite columns 0,1,2,1.
	 */
	private static final int	iAnimPt[] = {0,1,2,1};
	/**
	 * One reveal threshold for each 8x8 tile of the 20x6 logo grid (120 entries, tile p at column
	 * p%20, row p/20). Tile p appears once iTitleDrawCt reaches its value; the largest is 28, so
	 * every tile is shown before phase 2's 30 frames end.
	 */
	private static final int	iTitleAnimTbl[] = {
		1,1,7,7,13,13,13,19,19,20,20,20,7,7,13,13,
		0,1,1,1,2,2,8,8,14,14,14,20,20,21,21,21,
		8,8,14,14,14,2,2,2,3,3,9,9,15,15,
		0,21,21,23,23,23,9,9,15,15,15,3,3,3,
		4,4,10,10,16,16,16,22,27,28,24,24,10,16,16,17,17,
		4,4,4,5,5,11,11,11,17,17,23,23,25,25,25,11,11,
		18,18,18,5,5,5,6,6,12,12,12,18,18,24,24,
		26,26,26,12,12,19,19,19,6,6,6};
	/**
	 * [0] background, [1] logo sheet, [2] and [3] the two player sheets; init() loads them and
	 * quit() drops them.
	 */
	private static Image				TitleImage[] = new Image[4];
	/**
	 * In intro phase 0 this is the logo's fall speed in 8.8 fixed point; in phase 2 it is the
	 * tile-reveal clock.
	 */
	private static int					iTitleDrawCt;
	/**
	 * Art for the current sub-screen; character select loads it, and the other screens null it
	 * when entered or left.
	 */
	private static Image				GeneralImage;

	/**
	 * Settings row cursor on page 0: 0..2 choose keyBit[0..2], and 3 is the type A/B toggle row.
	 */
	private static int			iKeyMenu	= 0;
	/**
	 * One bit per key; getKeyNumber turns a bit back into its index, which also indexes
	 * iKeyString.
	 */
	private static int			iKeyTbl[]	= {1,2,4,8,16,32,64,128,256,512,1024,2048};
	/**
	 * Labels in the same order as iKeyTbl: the digits 0-9, then star, then hash.
	 */
	private static String		iKeyString[]	=
	{
		    "0 \u952e","1 \u952e","2 \u952e","3 \u952e","4 \u952e","5 \u952e","6 \u952e"
			,"7 \u952e","8 \u952e","9 \u952e","* \u952e","# \u952e"
	};

	/**
	 * Five character strips, non-null only while character select is active; setState checks for
	 * null to detect a failed load.
	 */
	private static Image[]		CharImg;
	/**
	 * Highlight animation frame 0..7 for the chosen character; each cursor move resets it.
	 */
	private static int			iSelCt = 0;


	/**
	 * Leaves owner unset; loop() calls init(), which fetches the owner and canvas before any
	 * drawing.
	 */
	public	ProcTitle()
	{
		owner			= null;
		canvasRef		= null;
		iModeSelectIdx	= 0;
	}

	/**
	 * Must run before draw or key handling, since every painter and handler dereferences owner and
	 * canvasRef.
	 */
	private void init()
	{
		owner		= (ikari_app) getOwner();
		canvasRef	= owner.getCanvas();
		iNextProc	= -1;
		bCanvasRedraw	= true;

		canvasRef.addCommand( owner.cmdSelect );
		canvasRef.addCommand( owner.cmdQuit );

		byState			= -1;
		byStateOld		= -1;
		menuStr			= new String[] {"\u6e38\u620f\u5f00\u59cb","\u6e38\u620f\u89c4\u5219","\u6e38\u620f\u8bbe\u7f6e","\u5173\u4e8e"};
		levelStr		= new String[] {"< \u7b80\u5355 >","< \u666e\u901a >","< \u56f0\u96be >"};
		selStr			= new String[] {"\u62c9\u5c14\u592b...\u539f\u7248","\u514b\u62c9\u514b...\u539f\u7248","\u62c9\u5c14\u592b...\u62f3\u76872003","\u514b\u62c9\u514b...\u62f3\u76872003","\u8389\u5b89\u5a1c...\u62f3\u76872003"};
		iTitleState		= 0;
		iTitleCt		= 0;
		f_iPlayer1Y		= 0;
		// Starting fall speed of 4 px per frame in 8.8 fixed point (0x0400 = 4 << 8).
		iTitleDrawCt	= 0x0400;
		// A failed load is swallowed and leaves that TitleImage slot null.
		try
		{
			TitleImage[0] = owner.getRecImage("title2");
			TitleImage[1] = owner.getRecImage("title1");
			TitleImage[2] = Image.createImage("/r.png");
			TitleImage[3] = Image.createImage("/c.png");
			// Frees the owner's slot 1; InitCharaSel refills it when character select opens.
			owner.images[1] = null;
			Thread.sleep(100);
		}
		catch ( Exception e ) {}
		// Moves byState off -1 so draw() and keyPressed() have a screen to dispatch to.
		setState( TITLESTATE_MODESELECT );
	}

	/**
	 * Undoes init(): takes away the menu commands, drops strings and title images, then has the
	 * owner save its settings.
	 */
	private void quit()
	{
		canvasRef.removeCommand( owner.cmdSelect );
		canvasRef.removeCommand( owner.cmdQuit );

		menuStr	= null;
		levelStr= null;
		selStr	= null;
		TitleImage[0] = null;
		TitleImage[1] = null;
		TitleImage[2] = null;
		TitleImage[3] = null;
		owner.SaveSettingData();
	}

	/**
	 * Runs each state's entry work first and only then records the old state and switches byState.
	 */
	synchronized private void setState( byte newState )
	{
		switch ( newState ) {
			case TITLESTATE_MODESELECT:
				bTitleSkip		= false;
				break;
			case TITLESTATE_RULE:
				InitLocalState("rule");
				rulePage = 0;
				break;
			case TITLESTATE_KEYCONFIG:
				InitLocalState("keyBack");
				keyConfigPage = 0;
				// The settings cursor starts on the toggle row.
				iKeyMenu = 3;
				break;
			case TITLESTATE_CHARASELECT:
				InitCharaSel(true);
				// The character cursor always starts on the first character.
				owner.iCharaKind = 0;
				// If loading failed, InitCharaSel has already called
				// setState(TITLESTATE_MODESELECT). Returning here stops byState from being
				// overwritten with TITLESTATE_CHARASELECT.
				if( CharImg == null ) return;
				break;
			case TITLESTATE_ABOUT:
				InitAbout(true);
				break;
		}

		byStateOld	= byState;
		byState		= newState;
	}

	public int getState() {
		return byState;
	}

	/**
	 * Swaps Select/Quit for Next/Back and clears bStateBack, so a leftover Back does not close the
	 * new screen on its first frame.
	 */
	private void InitLocalState( String str )
	{
		GeneralImage = null;
		System.gc();
		canvasRef.removeCommand( owner.cmdSelect );
		canvasRef.removeCommand( owner.cmdQuit );
		canvasRef.addCommand( owner.cmdNext );
		canvasRef.addCommand( owner.cmdBack );
		bStateBack = false;
	}

	/**
	 * Reloads its four images on every frame; a failed load leaves that image null. Text rows are
	 * 20 px apart below y=30.
	 */
	private void doRule( FreeGraphics g )
	{
		Image title = null;
		Image kt = null;
		Image kr = null;
		Image item = null;
		final int interval = 20;
		final int interval2 = 14;

		try {
			title = Image.createImage("/title.png");
			kt = Image.createImage("/character.png");
			kr = Image.createImage("/tank.png");
			item = Image.createImage("/itemChip1.png");
		}
		catch(Exception e ) {}
		g.setColor(0);
		g.fillRect( 0,0,240,240);
		g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(title,0,30,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
		g.drawString("\u9053\u5177\u8bf4\u660e",85,30,Graphics.TOP | Graphics.LEFT);
		if(rulePage == 0){

			g.drawImage(kt,35,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5728\u6e38\u620f\u4e2d\u4f1a\u51fa\u73b0\u5404",35+30,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u79cd\u5404\u6837\u7684\u9053\u5177",20+35,30+interval*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5b50\u5f39\u53d8\u4e3a\u8fde\u7eed\u53d1\u5c04",20+35,30+interval*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5c04\u7a0b\u8ddd\u79bb\u53d8\u957f",20+35,30+interval*4,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u52a0\u5feb\u53d1\u5c04\u901f\u5ea6",20+35,30+interval*5,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u589e\u5f3a\u624b\u69b4\u5f39\u5a01\u529b",20+35,30+interval*6,Graphics.TOP | Graphics.LEFT);

			// Each icon clips to a 14x14 box and draws the sheet shifted left by column*14 and up
			// by row*14, so only one cell shows. For example, row 4 clips at (35,114) and draws
			// the sheet at x=21, which reveals column 1, row 0.
			g.setClip(35,30+interval*3 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*0,30+interval*3 -interval2*0+4,Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*4 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*1,30+interval*4-interval2*0+4, Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*5 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*2,30+interval*5-interval2*0+4,Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*6 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*3,30+interval*6-interval2*0+4,Graphics.TOP | Graphics.LEFT);
		}else if(rulePage == 1){
			g.drawString("\u6d88\u706d\u753b\u9762\u5185\u7684\u5168\u90e8",20+35,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u654c\u4eba",20+35,30+interval*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u624b\u69b4\u5f39\u836f\u8865\u5145",20+35,30+interval*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5b50\u5f39\u8865\u5145",20+35,30+interval*4,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5766\u514b\u80fd\u91cf\u8865\u5145",20+35,30+interval*5,Graphics.TOP | Graphics.LEFT);
			g.drawImage(kt,35,30+interval*6+10,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5766\u514b\u7684\u64cd\u4f5c\u8bf4\u660e",30+35,30+interval*6+10,Graphics.TOP | Graphics.LEFT);


			g.setClip(35,30+interval*1 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*4,30+interval*1 -interval2*0+4,Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*3 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*0,30+interval*3 -interval2*1+4,Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*4 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*1,30+interval*4-interval2*1+4, Graphics.TOP | Graphics.LEFT);
			g.setClip(35,30+interval*5 + 4,interval2,interval2);
			g.drawImage(item,35 -interval2*2,30+interval*5-interval2*1+4,Graphics.TOP | Graphics.LEFT);
		}else if(rulePage == 2){
			g.drawImage(kr,35,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("[\u624b\u69b4\u5f39\u952e]",35+55,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u9a7e\u9a76\u5766\u514b",35+55,30+interval*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("[\u5b50\u5f39\u53d1\u5c04\u952e]",35+55,30+interval*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u53d1\u5c04\u5b50\u5f39",35+55,30+interval*4,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u6309\u4e0b[\u624b\u69b4\u5f39\u952e]",35+55,30+interval*5,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5e76\u6309\u4e0b[\u5b50\u5f39\u53d1",35+55,30+interval*6,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5c04\u952e]\uff0c\u53ef\u4ece\u5766",35+55,30+interval*7,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u514b\u4e0a\u4e0b\u6765\u3002",35+55,30+interval*8,Graphics.TOP | Graphics.LEFT);
		}else if(rulePage == 3){
			g.drawString("\u5766\u514b\u5728\u9047\u5230\u7206\u70b8\u548c\u6ca1",50,30+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u6709\u80fd\u91cf\u65f6\u90fd\u4f1a\u53d1\u751f\u7206",50,30+interval*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u70b8\uff0c\u9700\u8981\u6ce8\u610f\u3002",50,30+interval*3,Graphics.TOP | Graphics.LEFT);
		}

		// Back is acted on after this frame's drawing: the menu commands are restored and mode
		// select is entered.
		if( bStateBack ) {
			GeneralImage = null;
			canvasRef.removeCommand( owner.cmdNext );
			canvasRef.removeCommand( owner.cmdBack );
			canvasRef.addCommand( owner.cmdSelect );
			canvasRef.addCommand( owner.cmdQuit );
			setState(TITLESTATE_MODESELECT);
		}
	}

	/**
	 * Returns the index of the lowest set bit among the twelve table bits, e.g. 0x20 gives 5. A
	 * mask with none of them set also gives 0, the same as bit 1.
	 */
	private int getKeyNumber( int keyBit ) {
		for( int i = 0; i < iKeyTbl.length; i++ ) {
			if( ( keyBit & iKeyTbl[i] ) != 0 ) return i;
		}
		return 0;
	}

	/**
	 * Reloads the title strip each frame. Page 0 shows the three key bindings and the type toggle,
	 * page 1 the sound option, page 2 text only.
	 */
	private void doKeyConfig( FreeGraphics g )
	{
		Image title = null;
		final int interval = 40;
		final int add = 20;

		try {
			title = Image.createImage("/title.png");
		}
		catch(Exception e ) {}

		g.setColor(0);
		g.fillRect( 0,0,240,240);
		g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(title,0,30,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
		g.drawString("\u6e38\u620f\u8bbe\u7f6e",85,30,Graphics.TOP | Graphics.LEFT);

		if( keyConfigPage == 0 ) {
			g.drawString("\u89d2\u8272\u79fb\u52a8\u7c7b\u578b",50,34+interval*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5b50\u5f39\u53d1\u5c04",50,33+interval*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u624b\u69b4\u5f39\u6295\u63b7",50,30+interval*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u6bcf\u6309\u4e00\u6b21\u53ef\u5206\u522b\u56fa\u5b9a",50,26+interval*4,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u3001\u89e3\u9664\u89d2\u8272\u65b9\u5411\u3002",50,26+interval*4+18,Graphics.TOP | Graphics.LEFT);
			// Cursor y is 54 on the toggle row and iKeyMenu*37+91 on binding rows, i.e. 91, 128
			// and 165 for rows 0..2.
			if(iKeyMenu == 3) {
				GraphicsUtil.drawRegion( g, TitleImage[2], 24,48,24,24,GraphicsUtil.TRANS_NONE,30,34+add,Graphics.TOP | Graphics.LEFT );
			}else {
				GraphicsUtil.drawRegion( g, TitleImage[2], 24,48,24,24,GraphicsUtil.TRANS_NONE,30,iKeyMenu*37+72+add-1,Graphics.TOP | Graphics.LEFT );
			}

			this.owner.drawSpriteString(g, "<" , 49,43+add);
			// Only keyBit[3] values 0 and 1 get a type label; any other value leaves the space
			// blank.
			if( owner.keyBit[3] == 0 ) {
				g.drawString("\u7c7b\u578b A",30+31,37+add, Graphics.TOP | Graphics.LEFT);
			}else if( owner.keyBit[3] == 1 ) {
				g.drawString("\u7c7b\u578b B",30+31,37+add, Graphics.TOP | Graphics.LEFT);
			}
			this.owner.drawSpriteString(g, ">" , 81+30,43+add);
			int i;
			// Rows 0..2 label the key held in keyBit[i] between arrow sprites, 37 px apart.
			for( i = 0; i < 3; i++ ) {
				this.owner.drawSpriteString(g, "<" , 49,37*i+80+add);
				this.owner.drawSpriteStringChinese(g, ""+iKeyString[getKeyNumber( owner.keyBit[i] )] , 61,37*i+75+add);
				this.owner.drawSpriteString(g, ">" , 111,37*i+80+add);
			}
		}else if( keyConfigPage == 1 ) {
			GraphicsUtil.drawRegion( g, TitleImage[2], 24,48,24,24,GraphicsUtil.TRANS_NONE,30,35+add-1,Graphics.TOP | Graphics.LEFT );
			this.owner.drawSpriteString(g, "<" , 49,43+add);
				// byPlaySound values 0, 1 and 2 each select a label; any other value draws none.
				if( owner.byPlaySound == 0 ) {
					g.drawString("\u58f0\u97f3 \u5173\u95ed",30+31,37+add, Graphics.TOP | Graphics.LEFT);
				}else if( owner.byPlaySound == 1 ) {
					g.drawString("\u58f0\u97f3 \u97f3\u4e50",30+31,37+add, Graphics.TOP | Graphics.LEFT);
				}else if( owner.byPlaySound == 2 ) {
					g.drawString("\u58f0\u97f3 \u97f3\u6548",30+31,37+add, Graphics.TOP | Graphics.LEFT);
				}
			this.owner.drawSpriteString(g, ">" , 132,43+add);

			g.drawString("\u8bbe\u7f6e\u58f0\u97f3\u9009\u9879",50,80+add,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u9664\u4e0a\u8ff0\u64cd\u4f5c\u5916\uff0c\u4e5f\u53ef",50,100+add*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u7528\u5341\u5b57\u952e\u63a7\u5236\u89d2\u8272\u7684",50,100+add*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u79fb\u52a8\uff0c\u53f3\u8f6f\u952e\u663e\u793a\u83dc",50,100+add*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u5355\u4e0a\u4e0b\u952e\u5207\u6362\u9879\u76ee\u3002",50,100+add*4,Graphics.TOP | Graphics.LEFT);
		}else if( keyConfigPage == 2 ) {
			g.drawString("\u62f3\u7687\u4eba\u7269\u9700\u8981\u901a\u5173\u540e",50,50+add*1,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u624d\u80fd\u9009\u53d6\u3002\u89d2\u8272\u79fb\u52a8",50,50+add*2,Graphics.TOP | Graphics.LEFT);
			g.drawString("\u7c7b\u578bA\u53d8\u5411\u9700\u8981\u8f6c\u5f2f",50,50+add*3,Graphics.TOP | Graphics.LEFT);
			g.drawString("\uff0c\u7c7b\u578bB\u4e0d\u9700\u8981\u3002",50,50+add*4,Graphics.TOP | Graphics.LEFT);
		}

		// Leaving saves the toggle and the three key bits as bytes under their four keys before
		// going back to the menu.
		if( bStateBack ) {
			GeneralImage = null;
			owner.saveData(ikari_app.convertByte(owner.keyBit[3]),"control");
			owner.saveData(ikari_app.convertByte(owner.keyBit[0]),"bullet");
			owner.saveData(ikari_app.convertByte(owner.keyBit[1]),"bom");
			owner.saveData(ikari_app.convertByte(owner.keyBit[2]),"fixrot");
			canvasRef.removeCommand( owner.cmdNext );
			canvasRef.removeCommand( owner.cmdBack );
			canvasRef.addCommand( owner.cmdSelect );
			canvasRef.addCommand( owner.cmdQuit );
			setState(TITLESTATE_MODESELECT);
		}
	}

	/**
	 * With true, loads the five character strips and the screen art and sets Select/Back. With
	 * false, drops the strips and art. A load failure drops them too and sends the state back to
	 * mode select with its commands as they were.
	 */
	private void InitCharaSel( boolean bStart )
	{
		if(bStart) {
			System.gc();
			CharImg	= new Image[5];
			try {
				CharImg[0]		= Image.createImage("/r.png");
				CharImg[1]		= Image.createImage("/c.png");
				CharImg[2]		= Image.createImage("/r03.png");
				CharImg[3]		= Image.createImage("/c03.png");
				CharImg[4]		= Image.createImage("/le.png");
				GeneralImage	= Image.createImage("/charasel.png");
				owner.images[1] = null;
				owner.images[1] = Image.createImage("/gray_string.png");
			} catch(Exception e ) {
				InitCharaSel( false );
				setState(TITLESTATE_MODESELECT);
				return;
			}
			canvasRef.removeCommand( owner.cmdSelect );
			canvasRef.removeCommand( owner.cmdQuit );
			canvasRef.addCommand( owner.cmdSelect );
			canvasRef.addCommand( owner.cmdBack );
			bStateBack = false;
			bCharaSelEnd = false;
		} else {
			CharImg			= null;
			GeneralImage	= null;
		}
	}

	/**
	 * Draws five portraits 40 px apart from x=28 with a name row under each; characters the owner
	 * marks unselectable get their names drawn with drawSpriteStringChinese1.
	 */
	private void doCharaSelect( FreeGraphics g )
	{
		g.setColor(0);
		g.fillRect( 0,0,240,240);
		g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GeneralImage,120,24,Graphics.TOP | Graphics.HCENTER);


		final int ybase = 96 ;
		final int xbase = 28 ;
		for( int i = 0; i < 5; i++ ) {
			// k is the portrait's source y: 120 for characters 0 and 1, 96 for 2, 72 for 3 and 4;
			// l is its screen y.
			final int k = (i <= 1 ? 120 : i == 2 ? 96 : 72);
			final int l = (i == 0 || i == 4 ? 90 : i == 2 ? ybase : ybase-2);
			final boolean bCurr = ( i == owner.iCharaKind && owner.bCharaCanSelect[i]);
			// For the chosen, selectable character the source row steps by 24 px and wraps within
			// 192. For example, k=120 with iSelCt=4 gives (120+96)%192=24.
			GraphicsUtil.drawRegion( g, CharImg[i],24,(bCurr?(k+iSelCt*24)%(24<<3):k),24,24,GraphicsUtil.TRANS_NONE,i*40+xbase, l,Graphics.TOP | Graphics.LEFT );
			if(owner.bCharaCanSelect[i]) {
				owner.drawSpriteStringChinese( g, selStr[i],60,i*20+120 );
			}else {
				owner.drawSpriteStringChinese1( g, selStr[i],60,i*20+120 );
			}
			if( i == owner.iCharaKind ){ owner.drawUDCur( g, owner.iCharaKind*40+xbase+9,l-6,1,6,0xff00 ); }
		}
		// Advances only on even iGlobalCt, so one 8-frame cycle takes 16 loop passes.
		if(iGlobalCt %2 == 0)iSelCt = (iSelCt+1) & 0x07;

		// Marker sprite beside the chosen character's name row.
		owner.drawCharSprite( g, 7,20*2, owner.iCharaKind*20+124 , 2,0,12,12, GraphicsUtil.TRANS_NONE );

		// On a confirmed choice, setting iNextProc to 2 makes loop() exit on its next idle pass.
		// The strips are dropped and Select/Back removed first.
		if( bCharaSelEnd ) {
			if(owner.bCharaCanSelect[owner.iCharaKind]) {
				iNextProc = 2;
				InitCharaSel( false );
				canvasRef.removeCommand( owner.cmdSelect );
				canvasRef.removeCommand( owner.cmdBack );
			}else {
				bCharaSelEnd = false;
				return;
			}
		}

		if( bStateBack ) {
			GeneralImage = null;
			CharImg	= null;
			canvasRef.removeCommand( owner.cmdSelect );
			canvasRef.removeCommand( owner.cmdBack );
			canvasRef.addCommand( owner.cmdSelect );
			canvasRef.addCommand( owner.cmdQuit );
			setState(TITLESTATE_MODESELECT);
		}
	}

	/**
	 * Only true does anything: it swaps Select/Quit for a blank command and Back, and clears
	 * bStateBack.
	 */
	private void InitAbout(boolean bStart)
	{
		if(bStart) {
			canvasRef.removeCommand( owner.cmdSelect );
			canvasRef.removeCommand( owner.cmdQuit );
			canvasRef.addCommand( owner.cmdBlank );
			canvasRef.addCommand( owner.cmdBack );
			bStateBack = false;
		}
	}
	private void doAbout( FreeGraphics g )
	{
		Image title = null;
		final int interval = 40;
		final int add = 20;
		try {
			title = Image.createImage("/title.png");
		}
		catch(Exception e ) {}
		g.setColor(0);
		g.fillRect( 0,0,240,240);
		g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(title,0,30,Graphics.TOP | Graphics.LEFT);
		g.setColor(255,255,255);
		g.drawString("\u5173\u4e8e", 104,30+4,Graphics.TOP | Graphics.LEFT);
		g.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a",80,50+add*1,Graphics.TOP | Graphics.LEFT);
		g.drawString("12345678",80,50+add*2,Graphics.TOP | Graphics.LEFT);
		g.drawString("\u5ba2\u670d\u4fe1\u7bb1\uff1a",80,50+add*3,Graphics.TOP | Graphics.LEFT);
		g.drawString("help@support.example",45,50+add*4,Graphics.TOP | Graphics.LEFT);

		if( bStateBack ) {
			GeneralImage = null;
			canvasRef.removeCommand( owner.cmdBlank );
			canvasRef.removeCommand( owner.cmdBack );
			canvasRef.addCommand( owner.cmdSelect );
			canvasRef.addCommand( owner.cmdQuit );
			setState(TITLESTATE_MODESELECT);
		}
	}
	/**
	 * Draws str with 8x8 glyphs from the owner's image slot index, on a sheet six glyphs wide. A-Z
	 * map to codes 0..25 and digits to 32..41, placed at ((code%6)*8, (code/6)*8); e.g. '3' is
	 * code 35 at (40,40). Other characters draw nothing but still advance 8 px.
	 */
	private void drawSpriteString2( FreeGraphics g,String str, int tx, int ty,int index)
	{
		int curX = tx;
		int curY = ty;
		final int w = 8;
		final int h = 8;

		for( int i = 0; i < str.length(); i++ ) {
			char ch = str.charAt(i);
			if( '0' <= ch && ch <= '9' ) {
				int code = ch - '0' + 32;
				owner.drawRegion( g, 0+index, curX, curY, (code % 6) << 3,(code / 6) << 3, w, h, GraphicsUtil.TRANS_NONE );
			}else if( 'A' <= ch && ch <= 'Z' ) {
				int code = ch - 'A';
				owner.drawRegion( g, 0+index, curX, curY, (code % 6) << 3,(code / 6) << 3, w, h, GraphicsUtil.TRANS_NONE );
			}else if( ch == '<'  ) {
				// '<' and '>' share one glyph, and '>' is drawn mirrored.
				owner.drawRegion( g, 0+index, curX, curY, 3 << 3, 7 << 3, w, h, GraphicsUtil.TRANS_NONE );
			}else if( ch == '>'  ) {
				owner.drawRegion( g, 0+index, curX, curY, 3 << 3, 7 << 3, w, h, GraphicsUtil.TRANS_MIRROR );
			}else if( ch == ','  ) {
				owner.drawRegion( g, 0+index, curX, curY, 4 << 3, 4 << 3, w, h, GraphicsUtil.TRANS_NONE );
			}
			curX += 8;
		}
	}

	/**
	 * Each call draws one frame of the intro phase in iTitleState and advances it. Phase 0 drops
	 * the logo, 1 walks the players up, 2 assembles the logo, 3 turns the players, and 4 shows the
	 * menu.
	 */
	private void doModeSelect( FreeGraphics g )
	{
		final int basex0 = 42;
		final int basey0 = 24;
		int i = 0;
		g.setColor(0);
		g.fillRect( 0,0,240,240);
		switch(iTitleState) {
		case 0:
			g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);

			GraphicsUtil.drawRegion1( g, TitleImage[1],
				0, 0,
				10*16, 3*16, GraphicsUtil.TRANS_NONE,
				43+basex0, (f_iPlayer1Y>>8) + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					14+basex0, (f_iPlayer1Y>>8) - 16 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					210+basex0, (f_iPlayer1Y>>8) - 16 + basey0, Graphics.TOP | Graphics.LEFT );
			// Gravity in 8.8 fixed point: speed starts at 4 px and grows 2 px per frame. On frame
			// six y goes 40 to 54 px, the speed just raised to 16 px reverses to -8, and later
			// drops keep halving.
			f_iPlayer1Y += iTitleDrawCt;
			iTitleDrawCt += 0x0200;

			// bounce the logo once it reaches its resting row
			if( (f_iPlayer1Y>>8) >= 3*16 ) iTitleDrawCt /= -2;

			// Phase 0 always ends after 20 frames, wherever the bounce stands.
			if( ++iTitleCt >= 20 ) {
				// 0xf000 is 240 px, just below the 240 px area, where the players start their walk
				// up.
				f_iPlayer1Y	= 0xf000;
				iTitleState++;
				break;
			}
			break;
		case 1:
			g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					0, 0,
					10*16, 3*16, GraphicsUtil.TRANS_NONE,
					43+basex0, 48 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					14+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					210+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion(g,TitleImage[2],
					iAnimPt[iPlayerAnimPt1]*24,0,
					24,24,GraphicsUtil.TRANS_NONE,
					64+4,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion(g,TitleImage[3],
					iAnimPt[iPlayerAnimPt1]*24,0,
					24,24,GraphicsUtil.TRANS_NONE,
					148,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			iPlayerAnimPt1 = (iPlayerAnimPt1+1)%4;

			// Climbs 4 px per frame and snaps to 110 px; from 240 that takes 33 frames (after 32
			// it is still at 112).
			f_iPlayer1Y	-= (0x400);
			if( f_iPlayer1Y <= (110<<8) ) {
				iTitleState++;
				iTitleDrawCt	= 0;
				iTitleCt		= 0;
				f_iPlayer1Y	= 110<<8;
				break;
			}
			break;
		case 2:
			g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					0, 0,
					10*16, 3*16, GraphicsUtil.TRANS_NONE,
					43+basex0, 48 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					14+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					210+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );

			// Each frame draws both players with muzzle flashes offset by the (dx,dy) pair at
			// iPlayerMuzzleTbl[rot*2]; the flash blinks with iGlobalCt parity.
			int rot = RotTbl[iTitleCt];

			owner.drawCharSprite(g, 8,
					68+owner.iPlayerMuzzleTbl[rot<<1],
					(f_iPlayer1Y>>8) + owner.iPlayerMuzzleTbl[(rot<<1)+1],
					iGlobalCt % 2, 0,12,12, GraphicsUtil.TRANS_NONE );

			GraphicsUtil.drawRegion(g,TitleImage[2],
					24*1,rot*24,
					24,24,GraphicsUtil.TRANS_NONE,
					24*2+20,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			// second player faces the mirrored direction
			if(rot == 7)rot = 1;
			else if(rot == 1)rot = 7;

			owner.drawCharSprite(g, 8,
					148+owner.iPlayerMuzzleTbl[rot<<1],
					(f_iPlayer1Y>>8) + owner.iPlayerMuzzleTbl[(rot<<1)+1],
					iGlobalCt % 2, 0,12,12, GraphicsUtil.TRANS_NONE );
			GraphicsUtil.drawRegion(g,TitleImage[3],
					24*1,rot*24,
					24,24,GraphicsUtil.TRANS_NONE,
					148,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			// Requested on every frame of this phase.
			owner.playSound( 14, -1, 0);

			// Reveals the 160x48 logo half from sheet y=48 tile by tile; a tile is copied to the
			// same offset it has in the sheet.
			for( int p = 0 ; p < 20*6 ; p++ ) {
				if(iTitleAnimTbl[p] <= iTitleDrawCt)
					GraphicsUtil.drawRegion1( g, TitleImage[1],
							0+(p%20)*8, 48 + (p/20)*8,
							8, 8, GraphicsUtil.TRANS_NONE,
							43+(p%20)*8+basex0, 48 + (p/20)*8+basey0, Graphics.TOP | Graphics.LEFT );
			}
			iTitleDrawCt++;

			// After all 30 RotTbl frames the phase advances and iTitleCt restarts for RotTbl2.
			if( ++iTitleCt >= RotTbl.length ) { iTitleState++; iTitleCt = 0; }
			break;
		case 3:
			g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
			// From here the assembled half at sheet y=48 is drawn in one piece.
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					0, 48,
					10*16, 3*16, GraphicsUtil.TRANS_NONE,
					43+basex0, 48 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					14+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					210+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );

			GraphicsUtil.drawRegion(g,TitleImage[2],
					24*1,RotTbl2[iTitleCt]*24,
					24,24,GraphicsUtil.TRANS_NONE,
					24*2+20,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			GraphicsUtil.drawRegion(g,TitleImage[3],
					24*1,RotTbl2[iTitleCt+6]*24,
					24,24,GraphicsUtil.TRANS_NONE,
					148,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			// Six frames, half of RotTbl2's length, because each frame reads one entry from each
			// half.
			if( ++iTitleCt >= (RotTbl2.length>>1) ) iTitleState++;
			break;
		case 4:
			i = 0;
			g.drawImage(TitleImage[0],120,120,Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					0, 48,
					10*16, 3*16, GraphicsUtil.TRANS_NONE,
					43+basex0, 48 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					14+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );
			GraphicsUtil.drawRegion1( g, TitleImage[1],
					160, 0,
					16, 72, GraphicsUtil.TRANS_NONE,
					210+basex0, 32 + basey0, Graphics.TOP | Graphics.LEFT );

			GraphicsUtil.drawRegion(g,TitleImage[2],
					24,4*24,
					24,24,GraphicsUtil.TRANS_NONE,
					64+4,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			GraphicsUtil.drawRegion(g,TitleImage[3],
					24*1,4*24,
					24,24,GraphicsUtil.TRANS_NONE,
					148,(f_iPlayer1Y>>8) + 0,
					Graphics.TOP | Graphics.LEFT );

			owner.drawSpriteStringChinese(g, "\u9ad8\u5206\u699c "+owner.addString( "00000000",owner.iHiScore ),64  ,24);
			owner.drawSpriteString(g, "~ACME GAMES",68  ,228);
			// Rows 0..3 are menu entries centred on 240 px, assuming 8 px per char. A 4-char entry
			// gives c=208 and x=104-16=88. Row 4 draws the current difficulty at y=210.
			for(; i < 5; i++ ) {
				if(i != 4) {
					final int c = 240 - (menuStr[i].length() <<3);
					if(i == 3 ) {
						owner.drawSpriteStringChinese(g, menuStr[i],(c>>1) - 8 ,i*20+130 );
					}else {
						owner.drawSpriteStringChinese(g, menuStr[i],(c>>1) - 16 ,i*20+130 );
					}
				}else {
					final int c = 240 - (levelStr[owner.iGameLevel].length()<<3);
					owner.drawSpriteStringChinese(g, levelStr[owner.iGameLevel],(c>>1) - 3 ,210 );
				}
			}
			// The two cursor sprites bracket row iModeSelectIdx; index 4 lands at y=213 beside the
			// difficulty row.
			owner.drawCharSprite(g, 7,80-16,iModeSelectIdx*20+133,2,0,12,12, GraphicsUtil.TRANS_NONE);
			owner.drawCharSprite(g, 7,178-16,iModeSelectIdx*20+133,2,0,12,12, GraphicsUtil.TRANS_NONE);
			break;
		}
		// A skip jumps to the menu phase with the players at their resting 110 px.
		if( bTitleSkip ) {
			iTitleState = 4;
			f_iPlayer1Y	= 110<<8;
		}
	}

	/**
	 * UP/LEFT move back and RIGHT/DOWN move forward through characters 0..4 with wraparound, and
	 * each move restarts the highlight animation. FIRE ends selection only for a selectable
	 * character. Otherwise it falls through to default and does nothing.
	 */
	private void keyCharaSelect(int iKey)
	{
		switch( iKey ) {
			case Canvas.UP:
			case Canvas.LEFT:
				// Wraps 0 back to 4 so the cursor cycles all five characters.
				if ( --owner.iCharaKind < 0 ) owner.iCharaKind = 4;
				iSelCt = 0;
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				if ( ++owner.iCharaKind > 4 ) owner.iCharaKind = 0;
				iSelCt = 0;
				break;
			case Canvas.FIRE:
				if(owner.bCharaCanSelect[owner.iCharaKind]){
					bCharaSelEnd = true;
					break;
				}
			default:
				break;
		}
	}

	/**
	 * UP and DOWN move the row cursor on page 0 only. LEFT steps the chosen key back, and RIGHT
	 * and FIRE step it forward. On the toggle row every one of these flips keyBit[3] between 0 and 1.
	 * On page 1 the three codes make the same changeSnd call.
	 */
	private void keyKeyConfig( int iKey )
	{
		switch( iKey ) {
			case Canvas.UP:
				// Changes to iKeyMenu apply on page 0 only; rows wrap over 0..3.
				if (keyConfigPage == 0 &&  --iKeyMenu < 0 ) iKeyMenu = 3;
				break;
			case Canvas.LEFT:
				if (keyConfigPage == 0) {
					if(iKeyMenu == 3){
						owner.keyBit[3] ^= 1;
					}else {
						// Steps to the previous key index; NumFilter wraps it and skips keys held
						// by the other two rows.
						final int k = getKeyNumber( owner.keyBit[iKeyMenu] ) - 1;
						owner.keyBit[iKeyMenu] = iKeyTbl[ NumFilter(k,false) ];
					}
				}else if( keyConfigPage == 1 ) {
					// On page 1 LEFT, RIGHT and FIRE all call changeSnd(-1,1).
					owner.changeSnd(-1,1);
				}
				break;
			case Canvas.RIGHT:
				if (keyConfigPage == 0) {
					if(iKeyMenu == 3){
						owner.keyBit[3] ^= 1;
					}else {
						final int k = getKeyNumber( owner.keyBit[iKeyMenu] ) + 1;
						owner.keyBit[iKeyMenu] = iKeyTbl[ NumFilter(k,true) ];
					}
				}else if( keyConfigPage == 1 ) {
					owner.changeSnd(-1,1);
				}
				break;
			case Canvas.DOWN:
				if (keyConfigPage == 0 &&  ++iKeyMenu > 3 ) iKeyMenu = 0;
				break;
			case Canvas.FIRE:
				if (keyConfigPage == 0) {
					if(iKeyMenu == 3){
						owner.keyBit[3] ^= 1;
					}else {
						final int k = getKeyNumber( owner.keyBit[iKeyMenu] ) + 1;
						owner.keyBit[iKeyMenu] = iKeyTbl[ NumFilter(k,true) ];
					}
				}else if( keyConfigPage == 1 ) {
					owner.changeSnd(-1,1);
				}
				break;
		}
	}

	private void keyAbout( int iKey )
	{
	}

	// skips key numbers already assigned to the other two actions
	private int NumFilter( int i, boolean bPlus ) {
		// The other two rows are (iKeyMenu+1)%3 and (iKeyMenu+2)%3; after each wrap the index may
		// step twice more to skip both. Example: row 0 at 6 with the others on 5 and 4, LEFT gives
		// 5, then 4, then 3.
		if( !bPlus ) {
			if ( i < 0 ) i = iKeyTbl.length-1;
			if( i == getKeyNumber( owner.keyBit[(iKeyMenu+1)%3] ) ) {
				if ( --i < 0 ) i = iKeyTbl.length-1;
				if( i == getKeyNumber( owner.keyBit[(iKeyMenu+2)%3] ) ) {
					if ( --i < 0 ) i = iKeyTbl.length-1;
				}
			}else if( i == getKeyNumber( owner.keyBit[(iKeyMenu+2)%3] ) ) {
				if ( --i < 0 ) i = iKeyTbl.length-1;
				if( i == getKeyNumber( owner.keyBit[(iKeyMenu+1)%3] ) ) {
					if ( --i < 0 ) i = iKeyTbl.length-1;
				}
			}
		}else {
			// Forward wraps past 11 to 0, then skips the other rows' keys the same way.
			if ( i >= iKeyTbl.length ) i = 0;
			if( i == getKeyNumber( owner.keyBit[(iKeyMenu+1)%3] ) ) {
				if ( ++i >= iKeyTbl.length ) i = 0;
				if( i == getKeyNumber( owner.keyBit[(iKeyMenu+2)%3] ) ) {
					if ( ++i >= iKeyTbl.length ) i = 0;
				}
			}else if( i == getKeyNumber( owner.keyBit[(iKeyMenu+2)%3] ) ) {
				if ( ++i >= iKeyTbl.length ) i = 0;
				if( i == getKeyNumber( owner.keyBit[(iKeyMenu+1)%3] ) ) {
					if ( ++i >= iKeyTbl.length ) i = 0;
				}
			}
		}
		return i;
	}
	/**
	 * Cursor moves apply only once the intro reaches phase 4, wrapping over 0..menuStr.length
	 * (five positions, the last being difficulty).
	 */
	private void keyModeSelect(int iKey)
	{
		switch( iKey ) {
			case Canvas.UP:
			case Canvas.LEFT:
				if( iTitleState == 4 ) {
					if ( --iModeSelectIdx < 0 ) iModeSelectIdx = menuStr.length;
				}
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				if( iTitleState == 4 ) {
					if ( ++iModeSelectIdx > menuStr.length ) iModeSelectIdx = 0;
				}
				break;
			case Canvas.FIRE:
				// Before the menu shows, FIRE only requests the intro skip.
				if( iTitleState < 4 ) {
					bTitleSkip = true;
				}else {
				switch( iModeSelectIdx ) {
					case 0:
						setState( TITLESTATE_CHARASELECT );
						break;
					case 1:
						setState( TITLESTATE_RULE );
						break;
					case 2:
						setState( TITLESTATE_KEYCONFIG );
						break;
					case 3:
						setState( TITLESTATE_ABOUT );
						break;
					case 4:
						// The difficulty row cycles iGameLevel 0, 1, 2 and back to 0.
						if ( ++owner.iGameLevel > 2 ) owner.iGameLevel = 0;
						break;

				}
				}
				break;
		}
	}

	/**
	 * Blocks until a screen sets iNextProc. Only passes where loopSystemCall returns 0 check for
	 * exit, request a paint and advance iGlobalCt.
	 */
	public int loop()
	{
		init();
		for( ; ; ) {
			if( owner.loopSystemCall() == 0 ) {
				if( iNextProc >= 0 ) break;
				owner.requestPaint();
				iGlobalCt = ((iGlobalCt+1)&0x07);
			}
		}
		quit();
		return iNextProc;
	}

	/**
	 * Clears the full canvas when flagged, then clips and translates to a 240x240 area at the
	 * owner's centre offsets, so every painter draws in 0..239 coordinates.
	 */
	public void draw(FreeGraphics g) {
		g.setFont( owner.fontSmall );
		if ( bCanvasRedraw ) {
			g.setColor(0);
			g.fillRect( 0,0,owner.getCanvasWidth(),owner.getCanvasHeight());
			bCanvasRedraw = false;
		}
		g.setClip( owner.getCenterX(),owner.getCenterY(),240,240 );
		g.translate( owner.getCenterX(),owner.getCenterY() );
		switch(byState) {
			case TITLESTATE_MODESELECT:
				doModeSelect(g);
				break;
			case TITLESTATE_RULE:
				doRule(g);
				break;
			case TITLESTATE_KEYCONFIG:
				doKeyConfig(g);
				break;
			case TITLESTATE_CHARASELECT:
				doCharaSelect(g);
				break;
			case TITLESTATE_ABOUT:
				doAbout(g);
				break;
		}
	}

	public void keyPressed(int code)
	{
		// The rules screen ignores keys; its pages change only through the Next command.
		switch(byState) {
			case TITLESTATE_MODESELECT:
				keyModeSelect( code );
				break;
			case TITLESTATE_RULE:
				break;
			case TITLESTATE_KEYCONFIG:
				keyKeyConfig( code );
				break;
			case TITLESTATE_CHARASELECT:
				keyCharaSelect( code );
				break;
			case TITLESTATE_ABOUT:
				keyAbout( code );
				break;
		}
	}

	public void keyReleased(int arg0) {}

	public void keyRepeated(int arg0) {}

	/**
	 * Forces a full-canvas clear on the next draw.
	 */
	public void requiredRefreshScreen() {
		bCanvasRedraw = true;
	}

	/**
	 * Back only raises bStateBack, and the current screen acts on it in its next draw. Next cycles
	 * rulePage 0..3 in the rule state (1) and keyConfigPage 0..2 in the settings state (2). Select
	 * is routed as FIRE.
	 */
	public void commandAction(Command c, Displayable s)
	{
		if( c == owner.cmdBack ) {
			bStateBack = true;
		}else if ( c == owner.cmdNext ) {
			if(byState == TITLESTATE_RULE) {
				if(rulePage < 3)rulePage++;
				else rulePage = 0;
			}else if(byState == TITLESTATE_KEYCONFIG) {
				if(keyConfigPage < 2)keyConfigPage++;
				else keyConfigPage = 0;
			}
		}else if( c == owner.cmdSelect ) {
			// Select from any screen reaches the key handlers as FIRE, so in character select it
			// confirms the choice.
			keyPressed( Canvas.FIRE );
		}else if( c == owner.cmdQuit ) {
			owner.destroyApp(false);
		}
	}
}
