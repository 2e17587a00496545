/*
 * Runs one play session of a vertical-scrolling shooter on a MIDP canvas. loop() calls init, then
 * waits on the owner until iNextProc is set. Each frame, draw() dispatches on byState to a
 * handler: opening, loading, play, menu, continue, stage end, ending or game over. keyPressed and
 * commandAction send input to the handler for the current state. During play, doMain runs player
 * input (charAction), player motion and scrolling (charStep), enemy spawning, per-slot enemy think
 * and step, terrain and collision checks, then draws the map, depth-sorted sprites and HUD. State
 * sits in static arrays: player and shot slots 0-5, enemies 0-24, enemy shots and items 25-39,
 * positions in 8.8 fixed point.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Process. init takes the owner from getOwner(). The outside entry points are loop, draw,
 * keyPressed, commandAction, gamePause and requiredRefreshScreen. Every state change after init
 * goes through setState, which also runs the entry setup for the new state.
 */
public class ProcGame extends Process {

	/**
	 * Canvas fetched from the owner in init. Each state adds and removes soft commands (cmdBlank,
	 * cmdMenu, cmdSelect, cmdQuit) on it. Those calls must stay paired, or stale commands stay on
	 * screen after a state change.
	 */
	private CmdCanvas canvasRef;

	/**
	 * Current G_* state read by draw, keyPressed and commandAction. init sets it to -1 before its
	 * first setState, so byStateOld is -1 while the opening runs.
	 */
	private static byte byState;

	private static byte byStateOld;

	/**
	 * Menu dialog phase: 0 while the panel slides open, 1 while it accepts keys and shows the
	 * entries, 2 while it slides shut. doMenuDlg and keyMenuDlg act on it, and commandAction reads
	 * it too.
	 */
	private static byte byDlgState;

	/**
	 * Menu cursor 0-2: give up, sound and return. setState sets it to 2 on entering the menu. It
	 * also matters on leaving: setState stops early after recording the new state when the old
	 * state was the menu and this index is not 0.
	 */
	private static byte byDlgSelectIdx1;

	/**
	 * Input lockout counter. loop() decrements it once per iteration, and playerInput returns 0
	 * while it is 0 or more. Setting it to 1 or 2 after boarding, leaving a vehicle or continuing
	 * swallows the keys still held from that action.
	 */
	private static int iKeyWait;

	private static Command[] cmdAttack;

	/**
	 * Set in doGameLoad to the index of the first keyBit entry equal to 262144, checking 0 to 2,
	 * or 3 when none matches.
	 */
	private static int iCommandRef;

	/**
	 * Phase of doGameLoad. 0 frees the stage images, 1 loads resources over several frames, 2
	 * builds the first map image and enters play. setState(G_LOAD) resets it to 0. A failed image
	 * load also sets it back to 0, so loading restarts on the next frame.
	 */
	private static int iLoadState;

	/**
	 * Step within load phase 1. It starts at iStage, so the first frame loads that stage's image
	 * set. Each stage case then jumps to 4, which loads the player image and the stage files and
	 * moves to 5. Reaching iLoadingMax (5) ends phase 1, so loading takes three frames.
	 */
	private static int iLoadCount;

	private static int iLoadingMax;

	/**
	 * setState clears this at the end of every state change.
	 */
	private static int subState;

	/**
	 * Vibration frames left. The static default is 0, and the first vibCount call moves it to -1,
	 * the idle value. vibStart only starts a new vibration while the value is negative, so one
	 * already running is not restarted or lengthened.
	 */
	private static int iVibCount;

	private static int iBulletCt;

	private static int iBomCt;

	/**
	 * Set by charHitcheck when the player's feet touch a revealed kind-60 exit. charStep reads it
	 * after scroll row 945 to end stages 2 and 3. initVals clears it for each stage.
	 */
	private static boolean bStageClear;

	/**
	 * Phase of doEnding: 0 shows the bonus for 31 frames, then 1 scrolls the closing text.
	 * setState(G_ENDING) resets it.
	 */
	private static int iLocalState;

	/**
	 * Effect of each item index 0-18 in itemGet. 0 gives points only, 1 adds bombs, 2 adds
	 * bullets, 3 refills energy and ammo, 4 destroys visible ground enemies through Getitem_K. A
	 * value with bit 0x100 refills and sets that flag. Any other value is ORed into
	 * iPlayerState[0]; item 0 gives 8, setting bit 0x8.
	 */
	private final int getItemStatus[] = new int[] { 8, 16, 32, 64, 4, 1, 2, 3,
			128, 256, 512, 1024, 2048, 0, 0, 0, 0, 0, 0, // パワーアップ入手に必要なステータス
	};

	/**
	 * Per shot slot, the 8-way direction of the tank cannon when the shell was fired.
	 * drawImageChara uses it to pick and rotate the shell sprite.
	 */
	private static int iPlayerCannonRot[] = new int[6];

	/**
	 * True when charAction saw a direction key this frame that moves the player. charStep uses it
	 * for velocity, animation and scrolling. In 8-way lock it is cleared again, and iPlayerRotFix
	 * carries the direction.
	 */
	private static boolean bPlMove;

	/**
	 * Auto-fire delay for the shot key. Decrementing below 0 fires and reloads 4, so a held key
	 * fires on the first frame and every 5th frame after. Releasing the key sets it to 0, so the
	 * next press fires at once.
	 */
	private static int iPlayerShotWait;

	/**
	 * Same scheme as iPlayerShotWait for the bomb key, reloaded with 2, so a held key acts every
	 * third frame.
	 */
	private static int iPlayerBomWait;

	/**
	 * Hold delay for the 8-way lock key. It reloads 4, so a held key toggles the lock every fifth
	 * frame.
	 */
	private static int iPlayerFRotWait;

	/**
	 * Countdown while the ridden vehicle is wrecked. Hits and running out of energy set it to 26.
	 * charStep counts it down; at 0 it explodes the vehicle and puts the player into the dying
	 * state. While it is non-zero the vehicle can neither turn nor fire.
	 */
	private static int iPlayerTankBomb;

	/**
	 * Pose flags and frame counter for attack poses. Bit 0x20000000 marks a shot with muzzle flash
	 * and bit 0x40000000 a bomb throw. The low 16 bits count frames: charStep clears the word
	 * after four frames and leaves bit 0x10000000 set.
	 */
	private static int iPlayerEffectCt;

	/**
	 * -1 unless the 8-way lock (iPlayerState[0] bit 0x10000) is on and a direction is held. It
	 * then holds that direction, and charStep moves the player along it without turning the facing
	 * in iPlayerRot[0].
	 */
	private static int iPlayerRotFix;

	/**
	 * Walking frame index into iAnimPat. Walking cycles it 0-3, and a bomb throw sets 4, which
	 * iAnimPat maps to a separate frame. charStep and charMapHitcheck advance it every frame, or
	 * every second frame while startup invincibility bit 1 is set.
	 */
	private static int iPlayerAnimPt1;

	/**
	 * Lives left. PointsAdd and doStageEnd add lives up to 10. Losing the last one in charStep
	 * goes to the continue screen while credits remain, otherwise to game over.
	 */
	private static int iPlayerLife;

	/**
	 * Extra lives already awarded from score. PointsAdd grants a life when score / 10000 equals
	 * it. doStageEnd adds the bonus's ten-thousands to it, so a stage bonus does not also trigger
	 * score lives.
	 */
	private static int iPlayerPointsEntry;

	/**
	 * Set when the kind-60 exit is revealed on stage 2 or 3. drawImageChara then draws the exit in
	 * any state, and charHitcheck accepts the player touching it.
	 */
	private static boolean bCanLookSlope;

	/**
	 * Continues left, loaded from iStageContinueVal by initVals at each stage start. doContinue
	 * takes one only when owner.iGameLevel is 2, so lower levels continue without limit.
	 */
	private static int iContinueCredit;

	private static final int iStageContinueVal[] = { 5, 5, 5, 5 };

	/**
	 * Vehicle input flags. Bit 4 stays set while the bomb key is held, and charHitcheck requires
	 * it before boarding a vehicle. Bit 0x10 is set when shot and bomb are pressed together inside
	 * a vehicle, and charStep answers it by leaving the vehicle.
	 */
	private static byte byPlayerTankState;

	/**
	 * Score for each kind number (the low byte of iEnemyKind). EnemySet copies the entry into
	 * iEnemyPoints, and charHitcheck adds it to the score when the enemy is destroyed.
	 */
	private final int iEnemyPointTbl[] = new int[] { 100, 100, 100,
			200, 200, 200, 200, 300, 200, 400, 200, 300, 1000, 1000, 1000,
			200, 200, 600, 800, 1000, 400, 400, 600, 0, 0, 0, 0, 0,
			200, 0, 1000, 600, 600, 1000, 1000, 1000, 0, 0, 0, 0, 0, 0, 0,
			100, 600, 1000, 0, 0, 600, 600, 600, 800, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0

	};

	/**
	 * Next unused index into iGateSoundTbl[iStage]. searchFixEnemyData advances it and
	 * loadStageFile resets it.
	 */
	private static int iGateSoundCt;

	/**
	 * Per stage, packed trigger points. The low 16 bits are a map Y compared the same way as
	 * fixed-enemy positions. Bit 16 spawns a kind-59 trigger with pattern 1, bit 17 one with
	 * pattern 0. Rows are read in order, so each stage's values must ascend in the order they
	 * scroll in.
	 */
	private final static int iGateSoundTbl[][] = new int[][] {
			{ 77584, 142912, 76352, 141536, 73760, 139120, 69712, 135040,
					68112, 133440, 66672 },
			{ 78208, 143296, 76576, 141856, 73888, 139216, 70048, 135376,
					66928 },
			{ 76904, 142208, 75696, 141008, 73792, 139088, 72128, 137168,
					70480, 135760, 67232 },
			{ 79024, 144320, 77072, 142144, 73376, 138640, 70296, 135600,
					68912, 134192, 67472, 132752, 66160 } };

	/**
	 * Aim direction kept apart from the body direction: the turret for tanks, the shot direction
	 * for firing soldiers.
	 */
	private static int iEnemyShotRot[] = new int[40];

	private static int iEnemyPoints[] = new int[40];

	/**
	 * Shared hit counter for enemies with kind flag 0x40000. EnemySet loads 5 for kind 45 and 10
	 * for kind 46. Explosion hits counted in charHitcheck decrement it, and at 0 or less the boss
	 * enters its death sequence.
	 */
	private static int iBossLife;

	/**
	 * Hits left for armoured enemies, loaded from iEnemyDamageFTbl. Piercing shots (flag 8) lower
	 * it once per shot.
	 */
	private static int iEnemyDamage_F[] = new int[40];

	/**
	 * False until the enemy's Y has been within 0-240 px. enemyHitcheck removes enemies that leave
	 * the screen only after this is set, so enemies spawned above the screen survive until they
	 * scroll in.
	 */
	private static boolean bEnemyAppear[] = new boolean[40];

	/**
	 * Spawn points in range mode, 20 of them. searchRangeEnemyData fills them as the map scrolls,
	 * and RangeEnemyControl spends iRangeEnemyVal on each one, spawning one enemy per call.
	 */
	private static int iRangeEnemyX[] = new int[20];

	private static int iRangeEnemyY[] = new int[20];

	private static int iRangeEnemyKind[] = new int[20];

	private static int iRangeEnemyVal[] = new int[20];

	private static int iRangeEnemyMove[] = new int[20];

	/**
	 * Hit count per kind for piercing shots; 999 makes a kind impractical to wear down that way.
	 * charHitcheck also compares the remaining count with half of this value to strip armour.
	 */
	private final int iEnemyDamageFTbl[] = new int[] { 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 10, 1, 5, 1, 1, 999, 999, 10, 999, 999,
			999, 999, 999, 999, 999, 999, 1, 999, 1, 1, 1, 1, 1, 1, 999, 999,
			999, 999, 999, 999, 999, 1, 1, 999, 999,
			999, 1, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999,
			999, 999 };

	/**
	 * Per kind, the hit box {x offset, y offset, width, height} in pixels, relative to the enemy's
	 * top-left. HitCheck uses it, and enemyHitcheck uses it to sample terrain at the box centre.
	 * doGameLoad rewrites row 30 per stage because that kind uses different art.
	 */
	private static int[][] EnemyHitCheckTbl = new int[][] {
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 4, 2, 12, 20, },
			{ 4, 2, 12, 20, },
			{ 4, 2, 12, 20, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 5, 1, 14, 22, },
			{ 0, 0, 16, 24, },
			{ 8, 2, 18, 26, },
			{ 3, 2, 19, 21, },
			{ 3, 2, 19, 21, },
			{ 1, 2, 22, 21, },
			{ 1, 2, 22, 21, },
			{ 2, 4, 36, 34, },
			{ 4, 4, 16, 17, },
			{ 4, 4, 16, 17, },
			{ 5, 0, 22, 40, },
			{ 0, 0, 12, 12 },
			{ 0, 0, 12, 12 },
			{ 0, 0, 8, 8, },
			{ 0, 0, 12, 12 },
			{ 0, 0, 8, 8, },
			{ -5, -5, 42, 42 },
			{ 0, 0, 30, 30 },
			{ 0, 7, 48, 57, },
			{ 0, 0, 64, 32, },
			{ 0, 0, 48, 48, },
			{ 0, 0, 32, 64 },
			{ 0, 0, 96, 36, },
			{ 0, 0, 16, 24, },
			{ 0, 0, 12, 12, },
			{ 0, 0, 4, 4 },
			{ 0, 0, 0, 0, },
			{ 4, 4, 8, 8 },
			{ 0, 0, 0, 0, },
			{ 1, 2, 22, 21, },
			{ 5, 0, 22, 40 },
			{ 5, 1, 14, 22, },
			{ 0, 0, 16, 48, },
			{ 2, 8, 28, 24 },
			{ 0, 0, 32, 48, },
			{ 0, 0, 12, 12 },
			{ 0, 0, 16, 48 },
			{ 1, 2, 22, 21, },
			{ 1, 2, 22, 21, },
			{ 1, 2, 22, 21, },
			{ 32, 32, 0, 0, },
			{ 0, 0, 8, 8 },
			{ 0, 0, 8, 8 },
			{ 4, 2, 8, 12 },
			{ 0, 0, 8, 8 },
			{ 6, 9, 12, 18 },
			{ 0, 0, 8, 8 },
			{ 0, 0, 240, 10 },
			{ 0, 0, 32, 16 },
			{ 0, 0, 0, 0 },

	};

	/**
	 * Number of fixed-enemy records read from the stage .eny file.
	 */
	private static int iFixEnemyMax;

	/**
	 * Number of fixed-enemy records already spawned. searchFixEnemyData starts scanning from here.
	 */
	private static int iFixEnemySeek;

	private static int iRangeEnemyMax;

	private static int iRangeEnemySeek;

	/**
	 * Map tiles, 952 rows of 16. The low 9 bits give the tile index in a sheet 16 chips wide; bits
	 * 9 and up give an upper-layer tile type. Row iScrollPt+1 is the next row to enter at the top.
	 */
	private static short[][] sMapData;

	/**
	 * Terrain codes, 30 cells of 8 px per row, two rows per map row. 1 blocks movement, 2 and 6
	 * set wading-type flags, and 3, 4 and 5 push objects left, right and down. charfeetCheck2 and
	 * charfeetCheck3 read it.
	 */
	private static byte[] byMapGeneralData;

	/**
	 * Opening crash phase. 0 while flying; 1 after the first ground contact bounced the plane
	 * upward; 2 once the second contact stopped it.
	 */
	private static int iFirstClash;

	private static boolean bBackAlldraw;

	private static int f_iBackY;

	private static int f_iSkyX;

	private static int iOpCnt;

	/**
	 * Parallax offsets for the four opening layers. doOpening moves each by a different multiple
	 * of the plane's X speed; index 0 is the foreground. It is dropped when the opening ends.
	 */
	private static int[] f_iPlaneScrollPt;

	/**
	 * Vertical speed in pixels for the three escort planes in slots 1-3, applied each time
	 * doOpening respawns them.
	 */
	private static int[] iOP_planeVY = { -2, 0, 2 };

	/**
	 * Escort sprite column for each value of the escort's counter (0-5), used by doOpening.
	 */
	private static int[] iPlaneTbl = { 2, 2, 1, 1, 0, 0 };

	/**
	 * Holds the map as currently shown, drawn each frame offset by the sub-row scroll. drawMap
	 * updates it through IMG_MAPVIR when a new row enters.
	 */
	private static Image IMG_MAP;

	private static FreeGraphics g_map;

	/**
	 * Scratch buffer. drawMap copies IMG_MAP into it 16 px lower, paints the new top row, then
	 * copies it back into IMG_MAP.
	 */
	private static Image IMG_MAPVIR;

	private static FreeGraphics g_vir;

	/**
	 * Screen Y in 8.8 for each upper-layer tile slot. SortProcess moves these with the scroll and
	 * frees a slot once it passes 256 px.
	 */
	private static int[] f_iUpperMapY = new int[256];

	/**
	 * Height of the pause panel in 8-px rows, 0-11, animated by MenuOpClAni.
	 */
	private static int iMenuCt;

	/**
	 * Set when "give up" is chosen in the menu. doMenuDlg then removes the play commands, stops
	 * sound channel 2 and sets iNextProc to 0, so loop() ends the session.
	 */
	private static boolean bGiveUp;

	/**
	 * Sound option labels indexed by owner.byPlaySound, drawn on the second menu line.
	 */
	private static String[] strOnOff = { "\u5173\u95ed", "\u97f3\u4e50",
			"\u97f3\u6548" };

	/**
	 * Bomb launch offsets from the player, as (x, y) pixel pairs for each 8-way direction.
	 */
	private static final int[] iHumanBomRepos = { 1, 10, 11, 12, 13, 3, 10,
			11, 16, 10, 6, 11, 7, 3, 7, 12 };

	/**
	 * Turret paths for movement patterns 8 and up, indexed by pattern - 8, as (direction, distance
	 * in px) pairs. The first two pairs are zeros: EnemySet starts at pair 2, and EnemyThink wraps
	 * back to pair 2 after the last one.
	 */
	private static final int[][] imoveTurret = {
			{ 0, 0, 0, 0, 6, 96, 0, 32, 6, 128, 4, 48, 2, 128, 0, 16, 2, 96 },
			{ 0, 0, 0, 0, 4, 32, 6, 96, 4, 40, 0, 88, 4, 48, 2, 96, 0, 32 },
			{ 0, 0, 0, 0, 4, 64, 6, 128, 0, 48, 4, 48, 2, 128, 0, 64 },
			{ 0, 0, 0, 0, 2, 128, 0, 32, 2, 64, 4, 80, 6, 176, 2, 112, 0, 48,
					6, 128 },
			{ 0, 0, 0, 0, 0, 144, 6, 16, 0, 48, 2, 80, 4, 48, 6, 64, 4, 144 },
			{ 0, 0, 0, 0, 2, 96, 6, 48, 2, 80, 6, 32, 2, 80, 6, 176 },
			{ 0, 0, 0, 0, 4, 48, 2, 64, 6, 64, 2, 128, 0, 64, 4, 64, 6, 128,
					0, 48 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

	/**
	 * Bomb arc X offsets by direction (iPlayerRot >> 1) and step (remaining distance / 10, clamped
	 * to 7).
	 */
	private static final int[][] iBomXPos = { { 0, 0, 0, 0, 0, 0, 0, 0 },
			{ -2, -2, -3, -5, -5, -5, -3, -1 }, { 0, 4, 3, 2, 1, 1, 1, 1 },
			{ 2, 8, 8, 8, 7, 6, 4, 2 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
			{ -2, -8, -8, -8, -7, -6, -4, -2 },
			{ 0, -4, -3, -2, -1, -1, -1, -1 }, { 2, 4, 3, 5, 5, 5, 3, 1 } };

	/**
	 * Bomb arc Y offsets on the same grid. Negative values lift the bomb above its ground track
	 * while it flies.
	 */
	private static final int[][] iBomYPos = {
			{ 0, -4, -3, -2, -1, -1, -1, -1 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 },
			{ -4, -8, -10, -12, -12, -11, -7, -3 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 }, { 0, 4, 3, 2, 1, 1, 1, 1 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 },
			{ -4, -8, -10, -12, -12, -11, -7, -3 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 } };

	/**
	 * Fixed-enemy records: pattern, item and packed position (x | y << 16). Loaded by
	 * loadStageFile, read by searchFixEnemyData.
	 */
	private static byte[] byFixEnemyMove;

	private static byte[] byFixEnemyItem;

	private static int[] iFixEnemyPos;

	/**
	 * Range-enemy records: kind, pattern, enemy count and packed position. Loaded by
	 * loadStageFile, read by searchRangeEnemyData.
	 */
	private static byte[] byRangeEnemyKind;

	private static byte[] byRangeEnemyMove;

	private static byte[] byRangeEnemyVal;

	private static int[] iRangeEnemyPos;

	/**
	 * Y of the first ending text line. setState starts it at 240; doEnding moves it up 2 px per
	 * frame and holds it at 36.
	 */
	private static int iEndingCt;

	private int iEnemyloadCt;

	private int iMapLoadCt;

	/**
	 * Builds the attack command objects and the two map buffers. Each buffer is 240 by 256 scaled
	 * by FreeGraphics' new/original size ratios, one 16-px tile row taller than the 240-px play
	 * area, so drawMap can shift a whole row.
	 */
	public ProcGame() {
		owner = null;
		canvasRef = null;
		cmdAttack = new Command[4];
		cmdAttack[0] = new Command("\u9283\u5f3e", Command.SCREEN, 1);
		cmdAttack[1] = new Command("\u624b\u69b4\u5f3e", Command.SCREEN, 1);
		cmdAttack[2] = new Command("\u56fa\u5b9a", Command.SCREEN, 1);
		cmdAttack[3] = new Command("", Command.SCREEN, 1);

		//双重缓存
		IMG_MAP = Image.createImage(240 * FreeGraphics.iNewWidth
				/ FreeGraphics.iOrignalWidth, 256 * FreeGraphics.iNewHeight
				/ FreeGraphics.iOrignalHeight);
		g_map = new FreeGraphics();
		g_map.setMainGameGraphics(IMG_MAP.getGraphics());

		IMG_MAPVIR = Image.createImage(240 * FreeGraphics.iNewWidth
				/ FreeGraphics.iOrignalWidth, 256 * FreeGraphics.iNewHeight
				/ FreeGraphics.iOrignalHeight);
		g_vir = new FreeGraphics();
		g_vir.setMainGameGraphics(IMG_MAPVIR.getGraphics());

	}

	/**
	 * Starts a session. Binds the owner and canvas, clears the next-process code (-1 keeps loop
	 * running), loads the three opening images (failures leave nulls), resets score and life
	 * counters, sets the starting player flags and enters the opening. It must run before any
	 * other method, since they use owner.
	 */
	private void init() {
		owner = (ikari_app) this.getOwner();
		canvasRef = owner.getCanvas();
		iNextProc = -1;
		owner.iSecondFlg = 0;
		byState = -1;
		byStateOld = -1;
		byDlgState = 0;
		byDlgSelectIdx1 = 0;
		GeneralImg = new Image[3];
		try {
			GeneralImg[0] = owner.getRecImage("op_back");
			GeneralImg[1] = owner.getRecImage("op_plane");
			GeneralImg[2] = owner.getRecImage("op_sky");

		} catch (Exception e) {
		}
		f_iPlaneScrollPt = new int[4];
		iStage = 0;
		owner.iScore = 0;
		iPlayerPointsEntry = 0;
		initVals();
		// Starting flags: bits 1 and 2 on every level, bit 0x200 only on levels 0 and 1. With
		// 0x200 set, charHitcheck does not kill the player for touching a ground enemy unless that
		// enemy has kind flag 0x4000.
		if (owner.iGameLevel <= 1) {
			iPlayerState[0] = 0x203;
		} else if (owner.iGameLevel == 2)
		{
			iPlayerState[0] = 0x3;

		}
		// Character bonuses: 0x18 adds range (0x10) and bit 8; 0x60 adds fast shots (0x20) and the
		// large explosion (0x40); 0x878 adds both plus faster movement (0x800). PlayerReBorn and
		// doGameLoad set the same bits again.
		if (owner.iCharaKind == 2) {
			iPlayerState[0] |= 0x18;
		} else if (owner.iCharaKind == 3) {
			iPlayerState[0] |= 0x60;
		} else if (owner.iCharaKind == 4) {
			iPlayerState[0] |= 0x878;
		}

		// 残機数
		iPlayerLife = 5;
		setState(G_OPENING);
	}

	/**
	 * Called by loop() just before it returns the next process. It frees stage images 18-26,
	 * removes the play commands and stops sound channel 2.
	 */
	private void quit() {
		owner.images[18] = null;
		owner.images[19] = null;
		owner.images[20] = null;
		owner.images[21] = null;
		owner.images[22] = null;
		owner.images[23] = null;
		owner.images[24] = null;
		owner.images[25] = null;
		owner.images[26] = null;
		System.gc();
		canvasRef.removeCommand(owner.cmdBlank);
		canvasRef.removeCommand(owner.cmdMenu);
		// 音止める
		owner.stopSound(2);
	}

	//初始化机体方位
	private void initVals() {
		// Start position 90 px across, 240 px down, in 8.8. The startup walk in charStep moves the
		// player up from there.
		f_iPlayerX[0] = 90 << 8;
		f_iPlayerY[0] = 240 << 8;
		f_iPlayerXV[0] = 0;
		f_iPlayerYV[0] = 0;
		// With bit 1 set in iPlayerState[0], charStep forces the player upward while this is true,
		// and counts the 30 frames in iPlayerMoveCt[0] before clearing the bit.
		bInvincibleStep = true; // オープニング・スタートアップのムテキフラグ
		iPlayerMoveCt[0] = 30;

		bStageClear = false;
		EnemyClean(); // 攻撃オブジェクト消去
		iPlayerRot[0] = 0;
		// Map row pointer. 14 lets doGameLoad draw rows iScrollPt-14 to iScrollPt+1, the 16 rows
		// of the first screen, starting at row 0.
		iScrollPt = 14;
		f_iScrollStep = 0;
		f_iScrollOldVal = 0;
		bAllRedraw = false;
		iPlayerBomVal = 50;
		iPlayerBulletVal = 99;
		iPlayerTankBomb = 0;
		bCanLookSlope = false;
		iContinueCredit = iStageContinueVal[iStage];
		iPlayer16Rot = 0;
		// Clears all 256 upper-layer tile slots so tiles left from a previous stage are not drawn
		// or sorted.
		for (int i = 0; i < 256; i++) {
			bUpperMapData[i] = 0;
			f_iUpperMapY[i] = 0;
		}

	}

	/**
	 * Frees every enemy, shot and item slot and every range spawn point. State 0 is the free
	 * marker that NoneEnemySearch, NoneItemSearch and EnemyweaponFire look for.
	 */
	private void EnemyClean() {
		for (int i = 0; i < 40; i++) {
			f_iEnemyX[i] = 0;
			f_iEnemyY[i] = 0;
			f_iEnemyXV[i] = 0;
			f_iEnemyYV[i] = 0;
			iEnemyRot[i] = 0;
			iEnemyKind[i] = 0;
			byEnemyState[i] = 0;
			bEnemyAppear[i] = false;
		}
		for (int i = 0; i < 20; i++) {
			iRangeEnemyX[i] = 0;
			iRangeEnemyY[i] = 0;
			iRangeEnemyKind[i] = 0;
			iRangeEnemyVal[i] = 0;
			iRangeEnemyMove[i] = 0;
		}
	}

	/**
	 * Length of (dx, dy) for 8.8 inputs, returned in 8.8. Squares are pre-shifted, and an integer
	 * Newton iteration stops when the estimate no longer falls. Example: dx = 3<<8, dy = 4<<8
	 * gives s = 2304 + 4096 = 6400 and cp = 1638400; the estimates 3328, 1910, 1383, 1283, 1280,
	 * 1280 return 1280, which is 5<<8.
	 */
	private final int distance(int x1, int y1, int x2, int y2) {
		final int SHIFTBIT = 8;
		long dx = x2 - x1;
		long dy = y2 - y1;
		long s = (dx * dx >> SHIFTBIT) + (dy * dy >> SHIFTBIT);
		if (s == 0) {
			return 0;
		}

		long cp = (s << SHIFTBIT);
		long p = s;

		// 整数ニュートン法による平方根
		for (;;) {
			// One Newton step toward sqrt(cp). Because cp = s << 8, the root comes back in the
			// same 8.8 scale as dx and dy.
			s = (s + (cp / s)) >> 1;
			if (s >= p) {
				break;
			}
			p = s;
		}
		return (int) p;
	}

	private int Math_abs(int value) {
		return value < 0 ? -value : value;
	}

	/**
	 * Signed, scaled gap between two coordinates: the difference times 16 divided by fSpeed,
	 * positive when nNowXY is past nTargetXY. A speed of 0 or less counts as 1. Example: now 100,
	 * target 40, speed 4 gives (60 << 4) / 4 = 240.
	 */
	int MoveDX(final int nNowXY, final int nTargetXY, final int fSpeed) {
		final int SHIFTBIT = 4; // 固定小数点

		final int nDiff = (fSpeed <= 0 ? 1 : fSpeed); // 除数の定数（ここでは速度）
		if (nNowXY > nTargetXY) {
			return ((Math_abs(nNowXY - nTargetXY) << SHIFTBIT) / nDiff);
		} else {
			return (-(Math_abs(nTargetXY - nNowXY) << SHIFTBIT) / nDiff);

		}

	}

	/**
	 * 16-way direction from (targetX, targetY) toward (x, y): 0 up, 4 right, 8 down, 12 left, odd
	 * values between. Axis-aligned gaps return a cardinal direction at once. Otherwise the gap
	 * between |tox| and |toy| chooses among the three directions of the quadrant. Callers shift
	 * the result right by 1 for an 8-way facing.
	 */
	private int getTargetRot(int x, int y, int targetX, int targetY) {
		final int ENEMYROT = 16;
		int BASEROT = 0;
		int AngleDiv = (ENEMYROT >> 2);

		// Both axes are divided by the same value, so the branches compare the two scaled gaps
		// directly; the thresholds -1 and 2 apply to the scaled values.
		int tox = MoveDX(x, targetX, targetY);
		int toy = MoveDX(y, targetY, targetY);
		if (tox == 0) {
			return (toy > 0) ? (2 * AngleDiv) : BASEROT;
		}

		if (toy == 0) {
			return tox > 0 ? AngleDiv : (3 * AngleDiv);
		}

		if (tox > 0)
		{
			// Right-hand quadrant. A gap below -1 means mostly vertical (1 or 7), -1 to 2 means
			// diagonal (2 or 6), otherwise mostly horizontal (3 or 5). The sign of toy picks upper
			// or lower. Example: tox 10, toy -3 gives 7 > 2, so 3.
			if (tox - Math_abs(toy) < -1)
			{
				return (toy < 0 ? (AngleDiv >> 2) : (7 * (AngleDiv >> 2)));
			} else if (tox - Math_abs(toy) <= 2) {
				return (toy < 0 ? (2 * (AngleDiv >> 2))
						: (6 * (AngleDiv >> 2)));
			} else {
				return (toy < 0 ? (3 * (AngleDiv >> 2))
						: (5 * (AngleDiv >> 2)));
			}

		} else
		{
			// Left-hand quadrant, mirrored: mostly vertical gives 15 or 9, diagonal 14 or 10,
			// mostly horizontal 13 or 11.
			if (Math_abs(tox) - Math_abs(toy) < -1)
			{
				return (toy < 0 ? ENEMYROT - 1 : 2 * AngleDiv
						+ (AngleDiv >> 2));
			} else if (Math_abs(tox) - Math_abs(toy) <= 2) {
				return (toy < 0 ? 3 * AngleDiv + (AngleDiv >> 1)
						: 2 * AngleDiv + (2 * (AngleDiv >> 2)));
			} else {
				return (toy < 0 ? 3 * AngleDiv + (AngleDiv >> 2)
						: 2 * AngleDiv + (3 * (AngleDiv >> 2)));
			}
		}
	}

	/**
	 * The parameter shadows the field, hence this.iVibCount. The vibration starts only when idle
	 * (negative); a running one keeps its remaining count.
	 */
	private void vibStart(int iVibCount) {
		if (this.iVibCount < 0) {
			this.iVibCount = iVibCount;
			owner.playVib(true);
		}
	}

	/**
	 * Called once per frame from draw. Counts the vibration down and switches it off when the
	 * count reaches 0. The next call moves it to -1, idle again.
	 */
	private void vibCount() {
		if (iVibCount >= 0)
		{
			iVibCount--;
			if (iVibCount == 0) {

				owner.playVib(false);
			}
		}
	}

	/**
	 * Key bits for this frame, or 0 during a lockout. Holding iKeyWait at -1 while reading keeps
	 * loop()'s per-iteration decrement from driving it down without limit.
	 */
	private int playerInput() {
		if (iKeyWait < 0)
		{
			iKeyWait = -1;
			return owner.keyStates;
		} else {
			return 0;
		}
	}

	/**
	 * Random integer from x to y inclusive. Example: (-2, 2) takes the value modulo 5, giving 0-4,
	 * then adds -2 to give -2..2.
	 */
	int ReRandValue(int x, int y)
	{
		int iRet = Math_abs(owner.random.nextInt());
		return (iRet % (y - x + 1)) + x;
	}

	/**
	 * Maps a 16-way direction to a 16-step angle. Multiplied by 16 it indexes the 256-entry
	 * SinCosTable: plain for Y, +64 for X. Direction 4 maps to 0, giving full X and zero Y, so
	 * right; direction 0 maps to 192, where the Y term is negative, so up.
	 */
	private static final int Rot2Angle[] = new int[] { 12, 13, 14, 15, 0, 1,
			2, 3, 4, 5, 6, 7, 8, 9, 10, 11,

	};

	/**
	 * Number of valid rows in iSort after SortProcess. drawImageChara draws that many.
	 */
	private static int SORTMAX;


    /**
     * Scratch images. The opening uses slots 0-2 (back, plane, sky). The continue screen replaces
     * 0 and 1 with the logo and the digit sheet.
     */
    private static Image[] GeneralImg;      //一般イメージ

    /**
     * When true, charAction turns extra key bits into shortcuts: state jumps, tank mode and long
     * invincibility.
     */
    boolean key_debug = false;  // true:デバッグ用キーを有効にする

    private static int effectCount; //演出カウンタ
    private static int effectHeight;    //演出用高さ
    private static int effectWidth; //演出用幅
    private static int effectX; //演出用X座標
    private static int effectY; //演出用Y座標
    private static boolean bContinueOK; //コンティニューADOK
    private static int effectState; //演出ステート
    private static boolean bContinueDown; //ダウン時

    /**
     * Turns this frame's keys into player intent; runs before charStep. It toggles the 8-way lock,
     * handles bomb and shot auto-fire (including the vehicle exit request), then sets the facing.
     * Direct 8-way facing is used when keyBit[3] is 1 or in mode MM_AMIMODE; otherwise the facing
     * turns gradually, with half steps on foot. It returns early in 8-way lock, so the facing
     * stays fixed.
     */
    private void charAction() {
        int iRotInc = 0;
        int iRotDec = 0;

        bPlMove = false;
        iPlayerRotFix = -1;

        //player
        int inputState = playerInput();

        //攻撃方向変更
        if ((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0) {
            if ((inputState & owner.keyBit[2]) == 0) {
                iPlayerFRotWait = 0;
            } else {
                if (--iPlayerFRotWait < 0) {
                    iPlayerFRotWait = 4;
                    if ((iPlayerState[0] & 0x10000) != 0) {
                        iPlayerState[0] ^= 0x10000;
                    } else {
                        iPlayerState[0] |= 0x10000;
                        iPlayer16Rot = 0;
                    }
                }
            }
        }

        //多重弾
        if ((inputState & owner.keyBit[1]) == 0) {
            iPlayerBomWait = 0;
            if ((byPlayerTankState & 4) != 0) {
                byPlayerTankState ^= 4;
            }
        } else {
            if (--iPlayerBomWait < 0) {
                byPlayerTankState |= 4;
                iPlayerBomWait = 2;
                // Bomb and shot together inside a vehicle request an exit through bit 0x10, which
                // charStep handles. On foot the bomb is thrown; in MM_AMIMODE it is fired only
                // while the vehicle is intact; in the tank the bomb key only sets the held flag.
                if ((inputState & owner.keyBit[0]) != 0) {
                    if ((iPlayerState[0] & 0x2000) != 0 ||
                            (iPlayerState[0] & MM_AMIMODE) != 0) {
                        byPlayerTankState |= 0x10;
                    }
                } else {
                    if ((iPlayerState[0] & MM_AMIMODE) != 0) {
                        if (iPlayerTankBomb == 0) {
                            PlayerweaponFire(4, 2, iPlayerRot[0]);
                        }
                    } else if ((iPlayerState[0] & 0x2000) == 0) {
                        PlayerweaponFire(4, 2, iPlayerRot[0]);
                    }
                }
            }
        }
        //普通攻撃
        if ((inputState & owner.keyBit[0]) == 0) {
            iPlayerShotWait = 0;
        } else {
            if (--iPlayerShotWait < 0) {
                iPlayerShotWait = 4;
                // The same chord seen from the shot key, so the exit works whichever key auto-fire
                // reaches first. Alone, the shot key fires the tank shell along iPlayerTankRot, or
                // a bullet along the body facing.
                if ((inputState & owner.keyBit[1]) != 0) {
                    if ((iPlayerState[0] & 0x2000) != 0 ||
                            (iPlayerState[0] & MM_AMIMODE) != 0) {
                        byPlayerTankState |= 0x10;
                    }
                } else {
                    if ((iPlayerState[0] & 0x2000) != 0) {
                        if (iPlayerTankBomb == 0) {
                            PlayerweaponFire(1, 3, iPlayerTankRot);
                        }
                    } else if ((iPlayerState[0] & MM_AMIMODE) != 0) {
                        if (iPlayerTankBomb == 0) {
                            PlayerweaponFire(1, 3, iPlayerRot[0]);
                        }
                    } else {
                        PlayerweaponFire(1, 3, iPlayerRot[0]);
                    }
                }
            }
        }

        //position
        if ((owner.keyBit[3] == 1) ||
                ((iPlayerState[0] & MM_AMIMODE) != 0)) {
            // キー入力で方向を直接指定
            int iRot = iPlayerRot[0];
            // Direct facing: each key bit names an 8-way direction (0x1000 gives 0 up, 0x4000
            // gives 2 right, 0x8000 gives 4 down, 0x2000 gives 6 left, and the four
            // 0x100000-0x800000 bits give the diagonals 1, 7, 3, 5). Earlier tests win when
            // several bits are set.
            if ((inputState & 0x100000) != 0) {
                bPlMove = true;
                iRot = 0x01;
            } else if ((inputState & 0x800000) != 0) {
                bPlMove = true;
                iRot = 0x05;
            } else if ((inputState & 0x200000) != 0) {
                bPlMove = true;
                iRot = 0x07;
            } else if ((inputState & 0x400000) != 0) {
                bPlMove = true;
                iRot = 0x03;
            } else if ((inputState & 0x1000) != 0) {
                bPlMove = true;
                iRot = 0x00;
            } else if ((inputState & 0x8000) != 0) {
                bPlMove = true;
                iRot = 0x04;
            } else if ((inputState & 0x2000) != 0) {
                bPlMove = true;
                iRot = 0x06;
            } else if ((inputState & 0x4000) != 0) {
                bPlMove = true;
                iRot = 0x02;
            }
            // 8方向固定
            if (((iPlayerState[0] & 0x10000) != 0) && bPlMove) {
                bPlMove = false;
                if ((inputState & 0x100000) != 0) {
                    iPlayerRotFix = 0x01;
                } else if ((inputState & 0x800000) != 0) {
                    iPlayerRotFix = 0x05;
                } else if ((inputState & 0x200000) != 0) {
                    iPlayerRotFix = 0x07;
                } else if ((inputState & 0x400000) != 0) {
                    iPlayerRotFix = 0x03;
                } else if ((inputState & 0x1000) != 0) {
                    iPlayerRotFix = 0x00;
                } else if ((inputState & 0x8000) != 0) {
                    iPlayerRotFix = 0x04;
                } else if ((inputState & 0x2000) != 0) {
                    iPlayerRotFix = 0x06;
                } else if ((inputState & 0x4000) != 0) {
                    iPlayerRotFix = 0x02;
                }
                // 方向変更不能
                return;
            }
            // A wrecked vehicle (iPlayerTankBomb non-zero) keeps its last facing. Turret and body
            // are set together in this scheme.
            if (iPlayerTankBomb == 0) {
                iPlayerRot[0] = iRot;
                iPlayerTankRot = iRot;
            }
        } else if (owner.keyBit[3] == 0) {
            // ショット方向
            int iRot = (((iPlayerState[0] & 0x2000) != 0) &&
                    ((inputState & owner.keyBit[1]) != 0)) ?
                    iPlayerTankRot : iPlayerRot[0];
            // キー入力取得
            if ((inputState & 0x100000) != 0) {
                bPlMove = true;
                if (iRot < 5 && iRot != 0) {
                    if (iRot < 5 && iRot != 1) {
                        iRotDec = 0x01;
                    } else {
                        iRot = 0x01;
                        iPlayer16Rot = 0x00;
                    }
                } else {
                    iRotInc = 0x01;
                }
            } else if ((inputState & 0x800000) != 0) {
                bPlMove = true;
                if (1 <= iRot && iRot < 5) {
                    iRotInc = 0x01;
                } else if (iRot <= 5 && iRot != 0) {
                    iRot = 0x05;
                    iPlayer16Rot = 0x00;
                } else {
                    iRotDec = 0x01;
                }
            } else if ((inputState & 0x200000) != 0) {
                bPlMove = true;
                if (iRot < 3) {
                    iRotDec = 0x01;
                } else if (iRot >= 3 && iRot != 7) {
                    iRotInc = 0x01;
                } else {
                    iRot = 0x07;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x400000) != 0 ) {
                bPlMove = true;
                if (iRot >= 3 && iRot != 7) {
                    if (iRot > 3) {
                        iRotDec = 0x01;
                    } else {
                        iRot = 0x03;
                        iPlayer16Rot = 0x00;
                    }
                } else {
                    iRotInc = 0x01;
                }
            } else if ((inputState & 0x1000) != 0) {
                bPlMove = true;
                if (iRot >= 4) {
                    iRotInc = 0x01;
                } else if (iRot < 4 && iRot != 0) {
                    iRotDec = 0x01;
                } else {
                    iRot = 0x00;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x8000) != 0) {
                bPlMove = true;
                if (iRot > 4) {
                    iRotDec = 0x01;
                } else if (iRot < 4) {
                    iRotInc = 0x01;
                } else {
                    iRot = 0x04;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x2000) != 0) {
                bPlMove = true;
                if (2 <= iRot && iRot < 6) {
                    iRotInc = 0x01;
                } else if (iRot >= 2 && iRot != 7) {
                    iRot = 0x06;
                    iPlayer16Rot = 0x00;
                } else {
                    iRotDec = 0x01;
                }
            } else if ((inputState & 0x4000) != 0) {
                bPlMove = true;
                if (2 < iRot && iRot < 6) {
                    iRotDec = 0x01;
                } else if (iRot < 6 && iRot > 1) {
                    iRot = 0x02;
                    iPlayer16Rot = 0x00;
                } else {
                    iRotInc = 0x01;
                }
            }
            // 8方向固定
            if (((iPlayerState[0] & 0x10000) != 0) && bPlMove) {
                bPlMove = false;
                if ((inputState & 0x100000) != 0) {
                    iPlayerRotFix = 0x01;
                } else if ((inputState & 0x800000) != 0) {
                    iPlayerRotFix = 0x05;
                } else if ((inputState & 0x200000) != 0) {
                    iPlayerRotFix = 0x07;
                } else if ((inputState & 0x400000) != 0) {
                    iPlayerRotFix = 0x03;
                } else if ((inputState & 0x1000) != 0) {
                    iPlayerRotFix = 0x00;
                } else if ((inputState & 0x8000) != 0) {
                    iPlayerRotFix = 0x04;
                } else if ((inputState & 0x2000) != 0) {
                    iPlayerRotFix = 0x06;
                } else if ((inputState & 0x4000) != 0) {
                    iPlayerRotFix = 0x02;
                }
                // 方向変更不能
                return;
            }
            if (iPlayerTankBomb == 0) {
                // Turret turning: one full 8-way step per frame, wrapped with & 7. bPlMove is
                // cleared so turning the turret does not drive the tank.
                if (((iPlayerState[0] & 0x2000) != 0) &&
                        ((inputState & owner.keyBit[1]) != 0)) {
                    if (iRotInc != 0) {
                        iRot += iRotInc;
                    } else if (iRotDec != 0) {
                        iRot -= iRotDec;
                    }
                    iRot &= 0x07;
                    bPlMove = false;
                    iPlayerTankRot = iRot;

                } else if ((iPlayerState[0] & MM_AMIMODE) != 0) {
                    if (iRotInc != 0) {
                        iRot += iRotInc;
                    } else if (iRotDec != 0) {
                        iRot -= iRotDec;
                    }
                    iPlayerRot[0] = iRot & 0x07;
                } else {
                    // On foot, each 8-way step goes through a half step in iPlayer16Rot (-1, 0,
                    // 1). Example: facing 0 and turning right, frame 1 sets the half step to 1;
                    // frame 2 moves the facing to 1 and clears it. A turn takes two frames per
                    // step, and shots in between follow the 16-way angle.
                    if (iRotInc != 0) {
                        if (iPlayer16Rot == 0x01) {
                            iRot += iRotInc;
                            iPlayer16Rot = 0x00;
                        } else if (iPlayer16Rot == -1) {
                            iPlayer16Rot = 0x00;
                        } else if (iPlayer16Rot == 0) {
                            iPlayer16Rot = 0x01;
                        }
                    } else if (iRotDec != 0) {
                        if (iPlayer16Rot == 0x01) {
                            iPlayer16Rot = 0x00;
                        } else if (iPlayer16Rot == -1) {
                            iRot -= iRotDec;
                            iPlayer16Rot = 0x00;
                        } else if (iPlayer16Rot == 0) {
                            iPlayer16Rot = -1;
                        }
                    } else if (iRotInc != 0 && iRotDec != 0) {
                        // これはありえないのでスルー
                        return;
                    }
                    iPlayerRot[0] = iRot & 0x07;
                }
            }
        }

        // Debug shortcuts, active only with key_debug. 0x10, 0x20 and 0x40 jump to continue,
        // ending and stage end. 0x100 gives the tank with full energy. 0x200 gives invincibility
        // lasting 2^28 - 1 frames.
        if (key_debug) {
            if ((inputState & 8) != 0) {
                iPlayerState[0] |= 0x80;
            }
            if ((inputState & 0x10) != 0) {
                setState(G_CONTINUE);
                return;
            }
            if ((inputState & 0x20) != 0) {
                setState(G_ENDING);
                return;
            }
            if ((inputState & 0x40) != 0) {
                setState(G_STAGEEND);
                return;
            }
            if ((inputState & 0x100) != 0) {
                iPlayerState[0] |= 0x2000;
                iPlayerEnergy = 100;
            }
            if ((inputState & 0x200) != 0) {
                iPlayerState[0] |= 3;
                iPlayerMoveCt[0] = (1 << 28) - 1;
            }
        }
    }

    private void drawBGClear(FreeGraphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, owner.getCanvasWidth(), owner.getCanvasHeight());
    }


    /**
     * Passes straight through to the owner's sprite drawer. act selects a sheet, frame and
     * iEditPtn select the cell of size cw by ch.
     */
    private void drawCharSprite(FreeGraphics graphics,
            int act, int x, int y, int frame, int iEditPtn, int cw, int ch, int iTrans) {
        owner.drawCharSprite(graphics, act, x, y, frame, iEditPtn, cw, ch, iTrans);
    }

    /**
     * Draws one 16x16 map chip from sheet iMapChip, using the column and row derived from the tile
     * number.
     */
    private void drawMapChip(FreeGraphics graphics, int iMapChip, int iScrX, int iScrY, int iMapEditX, int iMapEditY) {
        owner.drawCharSprite(graphics, iMapChip, iScrX, iScrY, iMapEditX, iMapEditY, 16, 16, GraphicsUtil.TRANS_NONE);
    }

    /**
     * bMirror picks the mirrored set. iRot 0, 1 and 2 give no turn, 90 and 180 degrees. Any other
     * value, negative ones included, gives 270.
     */
    private int getTrans(boolean bMirror, int iRot) {
        int iTrans;
        if (!bMirror) {
            if (iRot == 0) {
                iTrans = GraphicsUtil.TRANS_NONE;
            } else if (iRot == 1) {
                iTrans = GraphicsUtil.TRANS_ROT90;
            } else if (iRot == 2) {
                iTrans = GraphicsUtil.TRANS_ROT180;
            } else {
                iTrans = GraphicsUtil.TRANS_ROT270;
            }
        } else {
            if (iRot == 0) {
                iTrans = GraphicsUtil.TRANS_MIRROR;
            } else if (iRot == 1) {
                iTrans = GraphicsUtil.TRANS_MIRROR_ROT90;
            } else if (iRot == 2) {
                iTrans = GraphicsUtil.TRANS_MIRROR_ROT180;
            } else {
                iTrans = GraphicsUtil.TRANS_MIRROR_ROT270;
            }
        }
        return iTrans;
    }

    /**
     * Pause from outside: it opens the menu only from normal play, so a pause during loading or
     * menus changes nothing.
     */
    public void gamePause() {
        if (byState == G_NORMAL) {
            setState(G_MENUDLG);
        }
    }

    /**
     * The only place that changes byState apart from the -1 set in init. It records the old state
     * and runs the entry setup of the new one: sounds, commands, counters. synchronized because
     * draw, key and command callbacks can call it.
     */
    private synchronized void setState(byte byStateNew) {
        byStateOld = byState;
        byState = byStateNew;

        // Leaving the menu with the cursor on 1 or 2 returns here, after byState is set but before
        // any setup. The menu closes from entry 2, so play resumes without a reset.
        switch (byStateOld) {
            case G_MENUDLG:
                if (byDlgSelectIdx1 != 0) {
                    return;
                }
                break;
        }
        switch (byState) {
            case G_LOAD:
                iLoadState = 0;
                iLoadCount = 0;
                break;
            case G_MENUDLG:
                byDlgState = 0;
                byDlgSelectIdx1 = 2;
                bGiveUp = false;
                break;
            case G_OPENING:
                // The player's plane starts off the right edge (246 px, 140 px) and moves 2.5 px
                // left and 1 px down per frame. Escort slots 1-3 start off screen too, with
                // counters 2, 3 and 0 so they respawn on different frames.
                f_iPlayerX[0] = 0xf600;
                f_iPlayerY[0] = 0x8c00;

                f_iPlayerY[1] = 0xf600;
                f_iPlayerY[2] = 0xf600;
                f_iPlayerY[3] = 0xf600;

                f_iPlayerXV[1] = 0x0000;
                f_iPlayerXV[2] = 0x0000;
                f_iPlayerXV[3] = 0x0000;
                f_iPlayerYV[1] = 0x0000;
                f_iPlayerYV[2] = 0x0000;
                f_iPlayerYV[3] = 0xf600;

                f_iPlayerXV[0] = -(5 << 7);
                f_iPlayerYV[0] = 2 << 7;

                f_iPlayerX[1] = 0xf000;
                f_iPlayerX[2] = 0xf000;
                f_iPlayerX[3] = 0xf000;
                iPlayerMoveCt[1] = 2;
                iPlayerMoveCt[2] = 3;
                iPlayerMoveCt[3] = 0;

                bBackAlldraw = false;
                iFirstClash = 0;
                f_iBackY = 0xf000;
                // Cloud layer X in 8.8; -(640 << 4) is -40 px. doOpening moves it right while the
                // plane flies.
                f_iSkyX = -(640 << 4);

                iOpCnt = 0;
                owner.playSound(27, -1, 0);

                ilocalCt = 0;
                break;
            case G_STAGEEND:
                owner.stopSound(2);
                owner.stopSound(0);
                owner.stopSound(1);

                ilocalCt = 0;
                canvasRef.removeCommand(owner.cmdBlank);
                canvasRef.removeCommand(owner.cmdMenu);

                owner.playSound4track(4, -1, 0);
                break;
            case G_ENDING:
                iEndingCt = 240;
                owner.stopSound(2);
                owner.stopSound(0);
                owner.stopSound(1);

                ilocalCt = 0;
                iLocalState = 0;

                canvasRef.removeCommand(owner.cmdBlank);
                canvasRef.removeCommand(owner.cmdMenu);

                owner.playSound4track(10, -1, 0);
                break;
            case G_CONTINUE:
                // Loading
                GeneralImg[0] = owner.getRecImage("continue");    //CONTINUEロゴ
                GeneralImg[1] = owner.getRecImage("num");         //CONTINUE数字


                canvasRef.removeCommand(owner.cmdBlank);
                canvasRef.removeCommand(owner.cmdMenu);
                // 選択
                canvasRef.addCommand(owner.cmdSelect);
                canvasRef.addCommand(owner.cmdBlank);

                effectCount = 0; //カウンタの初期化
                effectWidth = 56; //幅
                effectHeight = 52; //高さ
                effectX = 92;   //座標X
                effectY = 96;   //座標Y
                effectState = 0; //ステートの初期化
                bContinueDown = false;
                // The countdown starts at digit 9. drawDrip picks cell (ilocalCt % 5, ilocalCt /
                // 5) of the digit sheet, and reaching -1 ends the continue screen.
                ilocalCt = 9;
                bContinueOK = false;

                break;

            case G_GAMEOVER:
                owner.stopSound(2);

                ilocalCt = 0;
                canvasRef.removeCommand(owner.cmdBlank);
                canvasRef.removeCommand(owner.cmdMenu);

                owner.playSound(8, -1, 2);
                break;

        }

        subState = 0;
    }

    //前状態に戻る
    private void prevState() {
        setState(byStateOld);
    }

    /**
     * Steps the pause panel height and returns 1 when the animation is done. Opening (0) grows 2
     * rows per frame and stops at 11: 0, 2, ... 10, 12 clamped to 11, done on frame 6. Closing (1)
     * shrinks 3 per frame: 11, 8, 5, 2, -1 clamped to 0, done on frame 4. Other values finish at
     * once.
     */
    private int MenuOpClAni(int iMenuOpSw) {
        if (iMenuOpSw == 0) {
            iMenuCt += 2;
            if (iMenuCt > 11) {
                iMenuCt = 11;
                return 1;
            }
        } else if (iMenuOpSw == 1) {
            iMenuCt -= 3;
            if (iMenuCt < 0) {
                iMenuCt = 0;
                return 1;
            }
        } else {
            return 1;
        }

        return 0;
    }

    private void doMenuDlg(FreeGraphics g) {
        switch (byDlgState) {
            case 0:
                if (MenuOpClAni(0) == 1) {
                    byDlgState = 1;
                }
                break;
            case 2:
                if (MenuOpClAni(1) == 1) {
                    // Closing is complete, so play resumes. With the cursor on entry 2, setState
                    // returns early after setting G_NORMAL, and the game state is left as it was.
                    // Settings are saved so a sound change lasts.
                    setState(G_NORMAL);

                    // 終了
                    owner.SaveSettingData();
                }
                break;
        }

        // The frozen play scene is redrawn under the panel each frame, without running doMain's
        // logic.
        drawMap(g);
        
        drawImageChara(g);
        
        drawInfo(g);
        
        // The panel is made of 8-px rows added from the bottom up. Row i is at y = 240 - 8i and
        // holds six 16-px tiles from image 0. At 11 rows it covers y 160-239 behind the three
        // entries.
        for (int i = 0; i < iMenuCt; i++) {
            for (int n = 0; n < 6; n++) {
                owner.drawRegion(g, 0, n * 16, 240 - i * 8, 24, 64, 16, 8, GraphicsUtil.TRANS_NONE);
            }
        }

        if (byDlgState == 1) {
            owner.drawSpriteStringChinese(g, "游戏中止", 46, 160);
            owner.drawSpriteStringChinese(g, new StringBuffer().append("声音 ").append(strOnOff[owner.byPlaySound]).toString(), 46, 180);
            owner.drawSpriteStringChinese(g, "返回", 46, 200);

            // Cursor Y is (index + 1) * 20 + 145: 165, 185 and 205, beside the entries at 160, 180
            // and 200.
            owner.drawSpriteString(g, ">", 32, (byDlgSelectIdx1 + 1) * 20 + 145);
        }

        // Giving up ends the session. A non-negative iNextProc makes loop() call quit and return 0
        // on its next pass.
        if (bGiveUp) {
            canvasRef.removeCommand(owner.cmdBlank);
            canvasRef.removeCommand(owner.cmdMenu);

            owner.stopSound(2);

            iMenuCt = 0;
            iNextProc = 0;

        }
    }

    /**
     * One 24x24 blast frame from sheet 6. frameNum comes from the negative counter after impact,
     * passed through Math_abs.
     */
    private void drawExplosion(FreeGraphics g, int x, int y, int frameNum) {
        int act = 6;    //爆発
        int trans = getTrans(false, 0);

        drawCharSprite(g, act, x, y, frameNum, 0, 24, 24, trans);
    }

  /**
   * Item flags indexed by item number 0-18. itemSet ORs one into an item slot's kind word.
   * returnItemPointer and itemGet find the index again by testing the bits in this order.
   */
  private final int[] iItemBitTbl = {
      1 << 28, 1 << 29, 1 << 30, 1 << 31, 1 << 13, 1 << 14, 1 << 15, 1 << 16, 1 << 17, 1 << 18, 1 << 19, 1 << 20,
      1 << 21, 1 << 22, 1 << 23, 1 << 24, 1 << 25, 1 << 26, 1 << 27
  };
  /**
   * Enemy, shot and item X in 8.8, per slot 0-39.
   */
  private static int[] f_iEnemyX = new int[40];
  /**
   * Base patrol direction for movement patterns 0-7, chosen by pattern >> 1. Patrolling tanks
   * alternate between this direction and the opposite one, (base + 4) % 8.
   */
  private static final int[] iLTankRotTbl = {2, 4, 1, 3};

  /**
   * Large explosion drawn by stage. 0 and 1 are a single blast; 2 is four blasts offset by 8 px; 3
   * and up are eight fragments flying out (phase - 2) * 8 px from the centre. HitCheck_spExplosion
   * tests the same positions. Example: phase 5 gives offset 24, so the top fragment is at y + 6 -
   * 24.
   */
  private void drawSpExplosion(FreeGraphics graphics, int x, int y, int phase) {
    // Precedence makes this (phase - 2) << 3. It is negative for phases 0-2, but those branches do
    // not use it.
    int offset = phase - 2 << 3;
    if (phase == 0) {
      drawCharSprite(graphics, 6, x, y, 0, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 1) {
      drawCharSprite(graphics, 6, x, y, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 2) {
      drawCharSprite(graphics, 6, x + 4, y + 4, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4 - 8, y + 4, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4, y + 4 - 8, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 4 - 8, y + 4 - 8, 1, 0, 24, 24, GraphicsUtil.TRANS_NONE);
    } else if (phase == 3) {
      drawCharSprite(graphics, 6, x, y, 2, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    } else if (phase == 4) {
      drawCharSprite(graphics, 6, x, y, 2, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    } else {
      if (phase == 5) {
        drawCharSprite(graphics, 6, x, y, 3, 0, 24, 24, GraphicsUtil.TRANS_NONE);
      }
      drawCharSprite(graphics, 6, x + 6, y + 6 - offset, 8, 0, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 0));
      drawCharSprite(graphics, 6, x + 6 + offset, y + 6, 8, 0, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6 + (offset >> 1) + 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 1));
      drawCharSprite(graphics, 6, x + 6, y + 6 + offset, 8, 0, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 + (offset >> 1) + 5, 8, 1, 12, 12, getTrans(false, 2));
      drawCharSprite(graphics, 6, x + 6 - offset, y + 6, 8, 0, 12, 12, getTrans(false, 3));
      drawCharSprite(graphics, 6, x + 6 - (offset >> 1) - 5, y + 6 - (offset >> 1) - 5, 8, 1, 12, 12, getTrans(false, 3));
    }
  }

  // Index of the first item bit set in the given flags, or 20 when none is set.
  private int returnItemPointer(int bits) {
    // Scans in table order, so the lowest item index wins if several bits are set. 20 means none.
    // drawImageChara uses the result to index owner.itemImg.
    for (int index = 0; index < 19; index++) {
      if ((bits & iItemBitTbl[index]) != 0) {
        return index;
      }
    }
    return 20;
  }

  // Slots 0-24 hold enemies; falls back to slot 0 when all are in use.
  private int NoneEnemySearch() {
    for (int index = 0; index < 25; index++) {
      if (byEnemyState[index] == 0) {
        return index;
      }
    }
    return 0;
  }

  // Slots 25-39 hold items; falls back to slot 25 when all are in use.
  private int NoneItemSearch() {
    for (int index = 25; index < 40; index++) {
      if (byEnemyState[index] == 0) {
        return index;
      }
    }
    return 25;
  }

  /**
   * Sets slot i to a new enemy of the given kind, with variant as its movement pattern; itemKind
   * matters only for kind 36. Flags ORed into the kind word mean: 0x100/0x200 killable by shots,
   * 0x400 armour, 0x800 ignored by blasts, 0x1000 solid, 0x2000 killed by vehicle contact, 0x4000
   * kills on contact, 0x8000 skipped as a target, 0x40000 boss, 0x400000/0x800000 drawn
   * under/over, 0x10000000 ignored by shots.
   */
  private void EnemySet(int i, int x, int y, int kind, int itemKind, int variant) {
    iEnemyKind[i] = kind;
    iEnemyPoints[i] = iEnemyPointTbl[kind];
    iEnemyMovePattern[i] = variant;
    iEnemyShotRot[i] = 0;
    iEnemyDamage_F[i] = iEnemyDamageFTbl[kind];
    bEnemyAppear[i] = false;
    f_iEnemyX[i] = x;
    f_iEnemyY[i] = y;
    f_iEnemyXV[i] = 0;
    f_iEnemyYV[i] = 0;
    switch (kind) {
      case 0:
        // Soldiers of kind 0 choose a downward slant by their X third, so they head toward the
        // middle. Example: x = 200 px gives direction 5, down-left; under 80 px gives 3,
        // down-right.
        if (x >> 8 < 80) {
          iEnemyRot[i] = 3;
        } else if (x >> 8 < 160) {
          iEnemyRot[i] = 4;
        } else {
          iEnemyRot[i] = 5;
        }
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        // EnemyStep moves ground enemies only while this counter is positive. Kind-specific AI
        // uses it as a timer and sets it to 0 or less to hold the enemy still.
        iEnemyMoveCt[i] = 10;
        iEnemyKind[i] |= 0x2100;
        break;
      case 1:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 1;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        iEnemyKind[i] |= 0x2100;
        break;
      case 2:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1280;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 3:
      case 4:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 896;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 5:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1024;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 6:
      case 7:
      case 8:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1024;
        // State 11 is the stationary state: EnemyStep gives it no velocity and freezes its
        // animation frame.
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x2100;
        break;
      case 9:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1408;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 10:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 1152;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 11:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 11;
        f_iEnemySpeed[i] = 0;
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x802100;
        break;
      case 12:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyMovePattern[i] = 1;
        iEnemyKind[i] |= 0x4400;
        break;
      case 13:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        f_iEnemySpeed[i] = 0;
        byEnemyState[i] = 11;
        iEnemyKind[i] |= 0x2200;
        break;
      case 14:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        f_iEnemySpeed[i] = 1024;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x4400;
        break;
      case 15:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        // Kind 15 uses script patterns 3-5 from the right half and 6-8 from the left. The spawn
        // pattern (0-2) adds to this base, so EnemyThink's case 15 sees only 3-8.
        if (x >> 8 > 120) {
          iEnemyMovePattern[i] += 3;
        } else {
          iEnemyMovePattern[i] += 6;
        }
        f_iEnemySpeed[i] = 1152;
        byEnemyState[i] = 2;
        iEnemyKind[i] |= 0x2100;
        break;
      case 16:
        if (x >> 8 > 120) {
          iEnemyMovePattern[i] = 0;
        } else {
          iEnemyMovePattern[i] = 1;
        }
        f_iEnemySpeed[i] = 1280;
        byEnemyState[i] = 2;
        iEnemyMoveCt[i] = 0;
        iEnemyKind[i] |= 0x2100;
        break;
      case 17:
      case 49:
      case 50:
        // Tank patrol direction from its pattern. The variant's parity chooses the first leg:
        // 20480 (80 px) or 32768 (128 px), the same lengths as iLTankMoveCt.
        iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 896;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404200;
        break;
      case 18:
      case 51:
        iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404200;
        break;
      case 19:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        iEnemyKind[i] |= 0x404400;
        break;
      case 20:
        iEnemyMoveCt[i] = 2;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        // Kind 20 with patterns 0-7 patrols like kinds 17/18. Patterns 8 and up follow imoveTurret
        // paths instead, after a per-path nudge to the start position.
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
          iEnemyKind[i] |= 0x404200;
          break;
        }
        switch (iEnemyMovePattern[i]) {
          case 8:
            f_iEnemyX[i] -= 768;
            break;
          case 9:
            f_iEnemyY[i] += 512;
            break;
          case 10:
            f_iEnemyY[i] += 512;
            break;
          case 11:
            f_iEnemyX[i] += 768;
            break;
          case 12:
            f_iEnemyY[i] -= 1024;
            break;
          case 14:
            f_iEnemyY[i] += 512;
            break;
        }
        // A path starts at pair 2 (iEnemyMoveCt is 2): direction from entry 4 and length from
        // entry 5, turned into 8.8 by << 8.
        iEnemyRot[i] = imoveTurret[iEnemyMovePattern[i] - 8][iEnemyMoveCt[i] << 1];
        f_iEnemyDistans[i] = imoveTurret[iEnemyMovePattern[i] - 8][(iEnemyMoveCt[i] << 1) + 1] << 8;
        iEnemyKind[i] |= 0x804200;
        break;
      case 21:
        iEnemyMoveCt[i] = 2;
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
        } else {
          iEnemyRot[i] = imoveTurret[iEnemyMovePattern[i] - 8][iEnemyMoveCt[i] << 1];
        }
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        if (variant % 2 == 0) {
          f_iEnemyDistans[i] = 20480;
        } else {
          f_iEnemyDistans[i] = 32768;
        }
        if (iEnemyMovePattern[i] <= 7) {
          iEnemyKind[i] |= 0x404200;
          break;
        } else {
          iEnemyKind[i] |= 0x804200;
          break;
        }
      case 22:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyKind[i] |= 0x804200;
        break;
      case 23:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10402800;
        break;
      case 24:
        iEnemyRot[i] = 5;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1024;
        iEnemyKind[i] |= 0x10402800;
        break;
      case 26:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10404800;
        break;
      case 28:
        // The main object moves 16 px right and down. The kind-52 companion spawned below takes
        // the unshifted position, the x and y parameters.
        f_iEnemyX[i] += 4096;
        f_iEnemyY[i] += 4096;
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x4200;
        // Recursive spawn into another free slot. The companion gets item -1 and pattern 0.
        EnemySet(NoneEnemySearch(), x, y, 52, -1, 0);
        break;
      case 29:
        if (x >> 8 > 120) {
          byEnemyState[i] = 9;
        } else {
          byEnemyState[i] = 8;
        }
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x404800;
        break;
      case 30:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x2200;
        break;
      case 31:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 32:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 33:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x402200;
        break;
      case 34:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x409200;
        break;
      case 35:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x2200;
        break;
      case 36:
        // Item codes 0-7 skip the container: the slot is freed at once (state 0) and the item is
        // placed loose in an item slot. Higher codes make a stationary container (state 11, flag
        // 0x8800) that releases its item when destroyed.
        if (itemKind <= 7) {
          iEnemyKind[i] = 0;
          iEnemyPoints[i] = 0;
          iEnemyMovePattern[i] = 0;
          byEnemyState[i] = 0;
          f_iEnemySpeed[i] = 0;
          f_iEnemyDistans[i] = 20480;
          itemSet(NoneItemSearch(), x >> 8, y >> 8, itemKind);
        } else {
          f_iEnemyXV[i] = 0;
          f_iEnemyYV[i] = 0;
          iEnemyMovePattern[i] = -1;
          iEnemyRot[i] = 4;
          iEnemyMoveCt[i] = -1;
          f_iEnemySpeed[i] = 0;
          f_iEnemyDistans[i] = 20480;
          byEnemyState[i] = 11;
          iEnemyKind[i] |= 0x8800;
        }
        break;
      case 41:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 100;
        byEnemyState[i] = 5;
        f_iEnemySpeed[i] = 0;
        f_iEnemyDistans[i] = 20480;
        iEnemyKind[i] |= 0x404200;
        break;
      case 42:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 28;
        byEnemyState[i] = 5;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x404200;
        break;
      case 43:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 2;
        f_iEnemySpeed[i] = 1152;
        iEnemyKind[i] |= 0x2100;
        break;
      case 44:
      case 48:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x409200;
        break;
      case 45:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x40000;
        iBossLife = 5;
        // The first boss adds a kind-60 exit at x 120 px, 80 px below the boss. The second boss
        // (1603) adds its exit only on the first pass through the stages (iSecondFlg 0).
        EnemySet(NoneEnemySearch(), 30720, y + 20480, 60, -1, 0);
        break;
      case 46:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x440000;
        iBossLife = 10;
        if (owner.iSecondFlg == 0) {
          EnemySet(NoneEnemySearch(), 26624, y + 36864, 60, -1, 0);
        }
        break;
      case 52:
        iEnemyRot[i] = 4;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 3;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x400800;
        break;
      case 59:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 11;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x10000800;
        break;
      case 60:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 0;
        byEnemyState[i] = 6;
        f_iEnemyDistans[i] = 20480;
        f_iEnemySpeed[i] = 0;
        iEnemyKind[i] |= 0x1040c200;
        break;
      case 61:
        iEnemyRot[i] = 0;
        iEnemyMoveCt[i] = 6;
        byEnemyState[i] = 11;
        f_iEnemySpeed[i] = 0;
        f_iEnemyDistans[i] = 20480;
        iEnemyKind[i] |= 0x10000800;
        break;
    }
  }


    private static	int			iRangeCt;
	/**
	 * Item index that each enemy drops when destroyed; -1 means none. Spawners set it after
	 * EnemySet; blast kills reset it to -1.
	 */
	private static	int			iEnemyItemEntry[] = new int [40];					//	敵のアイテム識別 

	/**
	 * Muzzle offsets for tanks, as (x, y) pairs per 8-way turret direction. Ordinary tanks halve
	 * them for their smaller sprite.
	 */
	private static final int[] iHeavyTankRepos = { 8 * 2, 0, 19 * 2, 0, 19 * 2, 8 * 2, 19 * 2, 19 * 2, 8 * 2, 19 * 2, 0, 19 * 2, 0, 8 * 2, 0, 0 };
	/**
	 * Muzzle offsets for soldiers, as (x, y) pixel pairs per 8-way direction. Enemy soldiers and
	 * the player's gun use them.
	 */
	private static final int[] iHumanBulletRepos = { 16, 9, 14, 13, 13, 12, 10, 11, 6, 10, 6, 11, 7, 10, 9, 12 };
	/**
	 * Direction sequence for the kind-1 spin (state 12); one entry per frame for 16 frames.
	 */
	private static final int[] iRedCharRotTbl = { 4, 5, 6, 7, 7, 6, 5, 4, 3, 2, 1, 2, 3, 4, 2, 0 };
	/**
	 * Patrol leg lengths in pixels, chosen by pattern % 2.
	 */
	private static final int[] iLTankMoveCt = { 80, 128 };

	// 座標・速度は 8 ビット固定小数点（>> 8 でピクセル）
	private void EnemyThink(int i)
	{
		int j, movex, movey, dist, remain, flag;
		if (byEnemyState[i] == 0) return;
		switch (iEnemyKind[i] & 0xff)
		{
		case 0:		//人１
			// State 4 is the killed state set by collision code. Soldiers then play the 12-frame
			// knock-back in EnemyDie_Human instead of their AI.
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
				break;
			}
			if (iEnemyMovePattern[i] == 0)
			{
				// Pattern 0 walks down until 130 px, then turns back up (direction 0) at speed
				// 1280.
				if (f_iEnemyY[i] >> 8 > 130)
				{
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1280;
				}
			}
			else if (iEnemyMovePattern[i] == 2)
			{
				// Pattern 2 fires one aimed shot on passing 130 px, then retreats upward. A
				// counter value of 1 marks the shot as fired.
				if ((f_iEnemyY[i] >> 8) > 130 && iEnemyMoveCt[i] != 1)
				{
					iEnemyMoveCt[i] = 1;
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
						iEnemyRot[i] << 1,
						0, 2560, 17920);
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1280;
				}
			}
			else if (iEnemyMovePattern[i] == 3)
			{
				// Pattern 3 fires when the counter reaches 0, then waits. At -2 the counter
				// reloads 11 and the direction turns randomly by up to two steps. EnemyStep moves
				// only while the counter is positive, so the soldier stands still at 0 and -1, and
				// each cycle lasts 13 frames.
				if (iEnemyMoveCt[i] == 0)
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
						0, 2560, 17920);
				if (--iEnemyMoveCt[i] <= -2)
				{
					iEnemyMoveCt[i] = 11;
					iEnemyRot[i] += ReRandValue(-2, 2);
					iEnemyRot[i] &= 7;
				}
			}
			else if (iEnemyMovePattern[i] == 4)
			{
				// Pattern 4 is a fixed gunner in state 11. Over a 12-frame cycle tochikaFirePt
				// fires at counts 0, 3, 6 and 9, with offsets -1, 0, +1, 0 around the aimed
				// direction. At the wrap it aims again at the player.
				byEnemyState[i] = 11;
				iEnemyAnimPt[i] = 1;
				if (tochikaFirePt[iEnemyMoveCt[i]] != 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
						iEnemyShotRot[i] + (tochikaFirePt[iEnemyMoveCt[i]] - 2), 0, 2560, 20480);
				}
				if (++iEnemyMoveCt[i] > 11)
				{
					iEnemyMoveCt[i] = 0;
					j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
					iEnemyShotRot[i] = j;
					iEnemyRot[i] = j >> 1;
				}
				// Terrain code 1 under its feet sets the draw-on-top flag 0x800000 for
				// SortProcess; other codes clear it.
				if (charfeetCheck2(f_iEnemyX[i], f_iEnemyY[i], 24, 24) == 1)
				{
					iEnemyKind[i] |= 0x800000;
				}
				else if ((iEnemyKind[i] & 0x800000) != 0)
				{
					iEnemyKind[i] ^= 0x800000;
				}
			}
			else if (iEnemyMovePattern[i] == 6)
			{
				if (byEnemyState[i] != 1)
				{
					byEnemyState[i] = 11;
					iEnemyAnimPt[i] = 1;
				}
				else if (byEnemyState[i] == 1)
				{
					iEnemyAnimPt[i] = 0;
				}
				f_iEnemySpeed[i] = 0;
				// Pattern 6 throws a bomb (kind 38) when the player is inside a 154-px square
				// around it. The flags 0x8000000, 0x1000000 and 0x800000 ask for a large blast,
				// passage over terrain and drawing on top. State 1 shows the throwing pose until
				// the counter reaches -4.
				if (iEnemyMoveCt[i] == 0
					&& HitCheck((f_iEnemyX[i] >> 8) - 65, (f_iEnemyY[i] >> 8) - 65, 154, 154, 0, true))
				{
					iEnemyRot[i] = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 24, (f_iEnemyX[i] >> 8) + 12, f_iEnemyY[i] >> 8) >> 1;
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 38, iEnemyRot[i] << 1, 159383552, 2560, 19200);
					byEnemyState[i] = 1;
					iEnemyAnimPt[i] = 0;
					owner.playSound(15, -1, 0);
				}
				if (--iEnemyMoveCt[i] <= -4)
				{
					iEnemyAnimPt[i] = 1;
					iEnemyMoveCt[i] = 12;
					byEnemyState[i] = 11;
				}
				if (charfeetCheck2(f_iEnemyX[i], f_iEnemyY[i], 24, 24) == 1)
				{
					iEnemyKind[i] |= 0x800000;
				}
				else if ((iEnemyKind[i] & 0x800000) != 0)
				{
					iEnemyKind[i] ^= 0x800000;
				}
			}
			else if (iEnemyMovePattern[i] == 7)
			{
				// Pattern 7 throws only while on screen. 61952 is 242 px, the lower limit used for
				// on-screen tests throughout.
				if (iEnemyMoveCt[i] == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
				{
					j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 38, j, 25165824, 2560, 16640);
					iEnemyRot[i] = j >> 1;
					byEnemyState[i] = 1;
					owner.playSound(15, -1, 0);
				}
				if (--iEnemyMoveCt[i] <= -4)
				{
					iEnemyMoveCt[i] = 11;
					iEnemyRot[i] += ReRandValue(-2, 2);
					iEnemyRot[i] &= 7;
					byEnemyState[i] = 2;
				}
			}
			else if (iEnemyMovePattern[i] == 8)
			{
				// Pattern 8 turns toward the player every seventh frame.
				if (++iEnemyMoveCt[i] > 6)
				{
					iEnemyMoveCt[i] = 0;
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
				}
			}
			break;
		case 1:		//人２
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
				break;
			}
			if (iEnemyMovePattern[i] == 0)
			{
				// Pattern 0 of kind 1 fires on the global frame counter every 10 frames, whatever
				// its own counter holds.
				if (iRangeCt % 10 == 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
						0, 3072, 17920);
				}
				if (f_iEnemyY[i] >> 8 > 130 && iEnemyMoveCt[i] != 10)
				{
					iEnemyMoveCt[i] = 10;
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1408;
				}
			}
			else if (iEnemyMovePattern[i] == 1)
			{
				// State 12 plays the 16-entry spin from iRedCharRotTbl, then walks upward. The
				// break skips the trigger test while spinning.
				if (byEnemyState[i] == 12)
				{
					iEnemyRot[i] = iRedCharRotTbl[iEnemyMoveCt[i]];
					if (++iEnemyMoveCt[i] >= 16)
					{
						byEnemyState[i] = 2;
						iEnemyRot[i] = 0;
					}
					break;
				}
				if (f_iEnemyY[i] >> 8 > 130 && byEnemyState[i] != 12 && iEnemyMoveCt[i] == 1)
				{
					byEnemyState[i] = 12;
					iEnemyMoveCt[i] = 0;
					f_iEnemySpeed[i] = 1408;
				}
			}
			break;
		case 2:
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
			}
			break;
		case 3:
		case 4:
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
				break;
			}
			// Soldiers standing in terrain code 2 (flag 0x10000) alternate 4 frames of walking
			// (state 2) with 11 hidden frames (state 13). Shots and Getitem_K ignore state 13, and
			// the soldier may fire when it comes back up.
			if ((iEnemyKind[i] & 0x10000) != 0)
			{
				if (byEnemyState[i] == 13)
				{
					if (++iEnemyMoveCt[i] > 10)
					{
						byEnemyState[i] = 2;
						iEnemyMoveCt[i] = 0;
						if (ReRandValue(0, 2) == 0)
						{
							EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
								iEnemyRot[i] << 1, 0, 2560, 17920);
						}
					}
				}
				else if (byEnemyState[i] == 2)
				{
					if (++iEnemyMoveCt[i] > 3)
					{
						byEnemyState[i] = 13;
						iEnemyMoveCt[i] = 0;
						iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
					}
				}
				else if (byEnemyState[i] == 14)
				{
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
					// State 14 is set when the player comes within a 48-px square. The soldier
					// tracks the player for 6 frames, then blows up and is freed.
					if (++iEnemyMoveCt[i] > 5)
					{
						setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
						owner.playSound(32, -1, 0);
						byEnemyState[i] = 0;
						f_iEnemyX[i] = -100;
						f_iEnemyY[i] = -100;
						return;
					}
				}
				// bTeki true makes HitCheck test the given box against player slot 0, whatever
				// number is passed.
				if (HitCheck((f_iEnemyX[i] >> 8) - 12, (f_iEnemyY[i] >> 8) - 12, 48, 48, 0, true))
					if (byEnemyState[i] != 14)
					{
						byEnemyState[i] = 14;
						iEnemyMoveCt[i] = 0;
					}
			}
			else
			{
				if (byEnemyState[i] == 14)
				{
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
					if (++iEnemyMoveCt[i] > 5)
					{
						setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
						owner.playSound(32, -1, 0);
						byEnemyState[i] = 0;
						f_iEnemyX[i] = -100;
						f_iEnemyY[i] = -100;
						return;
					}
				}
				else
				{
					if (byEnemyState[i] == 13)
						byEnemyState[i] = 2;
					if (iEnemyMoveCt[i] == 0)
						EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
						iEnemyRot[i] << 1,
						0, 2560, 17920);
					if (--iEnemyMoveCt[i] <= -2)
					{
						iEnemyMoveCt[i] = 11;
						iEnemyRot[i] += ReRandValue(-2, 2);
						iEnemyRot[i] &= 7;
					}
				}
				if (HitCheck((f_iEnemyX[i] >> 8) - 12, (f_iEnemyY[i] >> 8) - 12, 48, 48, 0, true))
					if (byEnemyState[i] != 14)
					{
						byEnemyState[i] = 14;
						iEnemyMoveCt[i] = 0;
					}
			}
			break;
		case 5:
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
				break;
			}
			if (byEnemyState[i] == 13)
			{
				if (++iEnemyMoveCt[i] > 10)
				{
					byEnemyState[i] = 2;
					iEnemyMoveCt[i] = 0;
					if (ReRandValue(0, 2) == 0)
					{
						EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
							iEnemyRot[i] << 1, 0, 2560, 17920);
					}
				}
			}
			else if (byEnemyState[i] == 2)
			{
				if (++iEnemyMoveCt[i] > 3)
				{
					if ((iEnemyKind[i] & 0x10000) != 0)
					{
						byEnemyState[i] = 13;
					}
					else
					{
						byEnemyState[i] = 2;
					}
					iEnemyMoveCt[i] = 0;
					if (ReRandValue(0, 2) != 0)
					{
						iEnemyRot[i] += ReRandValue(-2, 2);
						iEnemyRot[i] &= 7;
					}
					else
						iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
				}
			}
			break;
		case 6:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			// Kinds 6-8 scan the column below them and strips to either side. When the player is
			// in one of them they fire that way, then wait at least 11 frames before firing again.
			if (iEnemyMoveCt[i] > 10)
			{
				j = 0;
				if (HitCheck((f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8), 34, 160, 0, true))
				{
					iEnemyRot[i] = 4;
					j = 1;
				}
				else if (HitCheck((f_iEnemyX[i] >> 8) - 160, (f_iEnemyY[i] >> 8) - 5, 160, 34, 0, true))
				{
					iEnemyRot[i] = 6;
					j = 1;
				}
				else if (HitCheck((f_iEnemyX[i] >> 8), (f_iEnemyY[i] >> 8) - 5, 160, 34, 0, true))
				{
					iEnemyRot[i] = 2;
					j = 1;
				}
				if (j != 0)
				{
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 27, iEnemyRot[i] << 1,
						16777216, 2560, 23040);
					iEnemyMoveCt[i] = 0;
				}
			}
			iEnemyMoveCt[i]++;
			// Once below the player, the unit turns into a plain kind-0 soldier with pattern 7 and
			// keeps its slot, position and item.
			if (f_iEnemyY[i] > f_iPlayerY[0])
			{
				iEnemyKind[i] = 0;
				iEnemyKind[i] |= 0x2100;
				iEnemyMovePattern[i] = 7;
				byEnemyState[i] = 2;
				iEnemyMoveCt[i] = 10;
			}
			break;
		case 7:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			if (iEnemyMoveCt[i] > 10)
			{
				j = 0;
				if (HitCheck((f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8), 34, 160, 0, true))
				{
					iEnemyRot[i] = 4;
					j = 1;
				}
				else if (HitCheck((f_iEnemyX[i] >> 8) - 160, (f_iEnemyY[i] >> 8) - 5, 160, 34, 0, true))
				{
					iEnemyRot[i] = 6;
					j = 1;
				}
				else if (HitCheck((f_iEnemyX[i] >> 8), (f_iEnemyY[i] >> 8) - 5, 160, 34, 0, true))
				{
					iEnemyRot[i] = 2;
					j = 1;
				}
				if (j != 0)
				{
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 53, iEnemyRot[i] << 1,
						16777216, 2048, 21760);
					iEnemyMoveCt[i] = 0;
				}
			}
			iEnemyMoveCt[i]++;
			if (f_iEnemyY[i] > f_iPlayerY[0])
			{
				iEnemyKind[i] = 0;
				iEnemyKind[i] |= 0x2100;
				iEnemyMovePattern[i] = 7;
				byEnemyState[i] = 2;
				iEnemyMoveCt[i] = 10;
			}
			break;
		case 8:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			if (iEnemyMoveCt[i] > 10)
			{
				if (HitCheck((f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8), 34, 160, 0, true))
				{
					// Kind 8 fires one kind-57 shot 5 px left and 10 px below itself, with range
					// 102400 (400 px).
					EnemyweaponFire(f_iEnemyX[i] - 1280, f_iEnemyY[i] + 2560, 57, iEnemyRot[i] << 1,
						16777216, 2048, 102400);
					iEnemyMoveCt[i] = 0;
				}
			}
			iEnemyMoveCt[i]++;
			if (f_iEnemyY[i] > f_iPlayerY[0])
			{
				iEnemyKind[i] = 0;
				iEnemyKind[i] |= 0x2100;
				iEnemyMovePattern[i] = 7;
				byEnemyState[i] = 2;
				iEnemyMoveCt[i] = 10;
			}
			break;
		case 9:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			// Kind 9 fires every 9 frames. 3 rolls in 10 (values 0-2 of 0-9) aim at the player;
			// the rest turn randomly by up to two steps.
			if (++iEnemyMoveCt[i] > 8)
			{
				j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
				if (ReRandValue(0, 9) < 3)
					iEnemyRot[i] = j >> 1;
				else
				{
					iEnemyRot[i] += ReRandValue(-2, 2);
					iEnemyRot[i] &= 7;
				}
				EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
					0, 3072, 20480);
				iEnemyMoveCt[i] = 0;
			}
			break;
		case 10:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			// Kind 10 fires every 8 frames of its own counter. The shots at counts 0, 8 and 16
			// also aim at the player; later ones turn randomly.
			if (iEnemyMoveCt[i] % 8 == 0)
			{
				// 人が自機を狙う
				EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
					0, 3072, 17920);
				if (iEnemyMoveCt[i] <= 16)
				{
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
				}
				else
				{
					iEnemyRot[i] += ReRandValue(-2, 2);
					iEnemyRot[i] &= 7;
				}
			}
			iEnemyMoveCt[i]++;
			break;
		case 11:
			if (byEnemyState[i] == 4) { EnemyDie_Human(i); break; }
			byEnemyState[i] = 11;
			// Kind 11 stands still and fires an aimed shot every 11 frames while on screen. The
			// +12 and +24 offsets aim between sprite centres. The flags add 240 px of range,
			// passage over terrain and drawing on top.
			if (++iEnemyMoveCt[i] > 10 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
			{
				j = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 24, (f_iEnemyX[i] >> 8) + 12, (f_iEnemyY[i] >> 8) + 12);
				iEnemyRot[i] = j >> 1;
				EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, j,
					58720256, 2560, 16640);
				iEnemyMoveCt[i] = 0;
			}
			break;
		case 12:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			else if (iEnemyMovePattern[i] == 0)
			{
				// Kind 12 zigzags over a 17-frame cycle: 6 frames at 2 and 5 at 6 (the reverse for
				// pattern 1), then 6 frames down (4). The pattern bit flips each cycle, so the
				// sideways moves alternate.
				if (iEnemyMoveCt[i] <= 5)
					iEnemyRot[i] = 2;
				else if (iEnemyMoveCt[i] <= 10)
					iEnemyRot[i] = 6;
				else
					iEnemyRot[i] = 4;
			}
			else if (iEnemyMovePattern[i] == 1)
			{
				if (iEnemyMoveCt[i] <= 5)
					iEnemyRot[i] = 6;
				else if (iEnemyMoveCt[i] <= 10)
					iEnemyRot[i] = 2;
				else
					iEnemyRot[i] = 4;
			}
			if (++iEnemyMoveCt[i] >= 17)
			{
				iEnemyMoveCt[i] = 0;
				iEnemyMovePattern[i] ^= 1;
			}
			break;
		case 13:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i] - 1024, f_iEnemyY[i] + 2048, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}
			// Drum soldier cycle. Pattern 0 waits until the player has been near (98-px square) on
			// 16 frames. Pattern 1 rises for 6 frames and aims. Pattern 2 fires for 21 frames.
			// Pattern 3 waits 5 frames before returning to 0.
			if (iEnemyMovePattern[i] == 0)
			{
				if (HitCheck((f_iEnemyX[i] >> 8) - 42, (f_iEnemyY[i] >> 8) - 42, 98, 98, 0, true)
					&& ++iEnemyMoveCt[i] > 15)
				{
					iEnemyMovePattern[i] = 1;
					iEnemyMoveCt[i] = 0;
				}
			}
			else if (iEnemyMovePattern[i] == 1)
			{
				if (++iEnemyMoveCt[i] > 5)
				{
					iEnemyMovePattern[i] = 2;
					iEnemyMoveCt[i] = 0;
					j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
					iEnemyShotRot[i] = j;
					iEnemyRot[i] = j >> 1;
				}
			}
			else if (iEnemyMovePattern[i] == 2)
			{
				// A shot every 3 frames: counts 0 and 3 fire straight, 6 and 9 one step left, 12
				// and 15 one step right, 18 straight again. The muzzle sits 12 px higher because
				// the soldier stands in the drum.
				if (iEnemyMoveCt[i] % 3 == 0)
				{
					// 3 フレームごとに撃ち、弾ごとに向きを少しずらす
					if (iEnemyMoveCt[i] / 3 > 1 && iEnemyMoveCt[i] / 3 != 6)
					{
						if (iEnemyMoveCt[i] / 3 <= 3)
							j = -1;
						else
							j = 1;
					}
					else
						j = 0;
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] - 12 << 8), 37,
						iEnemyShotRot[i] + j, 16777216, 2560, 17920);
				}
				if (++iEnemyMoveCt[i] > 20)
				{
					iEnemyMovePattern[i] = 3;
					iEnemyMoveCt[i] = 5;
				}
			}
			else if (iEnemyMovePattern[i] == 3 && --iEnemyMoveCt[i] < 0)
			{
				iEnemyMovePattern[i] = 0;
				iEnemyMoveCt[i] = 0;
			}
			break;
		case 14:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i] + 768, f_iEnemyY[i] + 768, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			else if (iEnemyMoveCt[i] == 7 && iEnemyRot[i] != 4)
			{
				// At frame 7 a sideways-facing kind 14 turns to the opposite side; at frame 14 it
				// faces down.
				iEnemyRot[i] = (iEnemyRot[i] + 4) % 8;
			}
			else if (iEnemyMoveCt[i] == 14)
			{
				iEnemyRot[i] = 4;
			}
			// Every 24 frames it picks a side from the aim: an 8-way result below 4 gives right
			// (2), above 4 gives left (6), exactly 4 picks either at random. The check below keeps
			// only 2, 4 and 6.
			if (++iEnemyMoveCt[i] >= 24)
			{
				iEnemyMoveCt[i] = 0;
				j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
				if (j < 4)
					iEnemyRot[i] = 2;
				else if (j > 4)
					iEnemyRot[i] = 6;
				else
					iEnemyRot[i] = ReRandValue(0, 1) * 4 + 2;
			}
			if (iEnemyRot[i] != 2 && iEnemyRot[i] != 4 && iEnemyRot[i] != 6)
				iEnemyRot[i] = 4;
			break;
		case 15:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			else if (iEnemyMovePattern[i] == 3 || iEnemyMovePattern[i] == 6)
			{
				iEnemyRot[i] = 4;
			}
			else if (iEnemyMovePattern[i] == 4 || iEnemyMovePattern[i] == 7)
			{
				// Kind 15 follows a script on its counter: down to frame 26, left to 34, then
				// down. Pattern 4 mirrors left into right.
				if (iEnemyMoveCt[i] <= 26)
					iEnemyRot[i] = 4;
				else if (iEnemyMoveCt[i] <= 34)
					iEnemyRot[i] = 6;
				else if (iEnemyMoveCt[i] <= 44)
					iEnemyRot[i] = 4;
				else
					iEnemyRot[i] = 4;
				if (iEnemyMovePattern[i] == 4 && iEnemyRot[i] == 6)
					iEnemyRot[i] = 2;
			}
			else if (iEnemyMovePattern[i] == 5 || iEnemyMovePattern[i] == 8)
			{
				// The longer script for patterns 5 and 8: down, left, up, right, then down,
				// switching at frames 26, 34, 44, 52 and 64. Pattern 5 swaps left and right.
				if (iEnemyMoveCt[i] <= 26)
					iEnemyRot[i] = 4;
				else if (iEnemyMoveCt[i] <= 34)
					iEnemyRot[i] = 6;
				else if (iEnemyMoveCt[i] <= 44)
					iEnemyRot[i] = 0;
				else if (iEnemyMoveCt[i] <= 52)
					iEnemyRot[i] = 2;
				else if (iEnemyMoveCt[i] <= 64)
					iEnemyRot[i] = 4;
				else
					iEnemyRot[i] = 4;
				// パターン 5 は左右反転
				if (iEnemyMovePattern[i] == 5)
				{
					if (iEnemyRot[i] == 6)
						iEnemyRot[i] = 2;
					else if (iEnemyRot[i] == 2)
						iEnemyRot[i] = 6;
				}
			}
			iEnemyMoveCt[i]++;
			break;
		case 16:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			else if (iEnemyMovePattern[i] == 0)
			{
				// Kind 16 goes down for 17 frames, slants (7 for pattern 0, 1 for pattern 1) to
				// frame 25, then goes down again.
				if (iEnemyMoveCt[i] <= 16)
					iEnemyRot[i] = 4;
				else if (iEnemyMoveCt[i] <= 25)
					iEnemyRot[i] = 7;
				else
					iEnemyRot[i] = 4;
			}
			else if (iEnemyMovePattern[i] == 1)
			{
				if (iEnemyMoveCt[i] <= 16)
					iEnemyRot[i] = 4;
				else if (iEnemyMoveCt[i] <= 25)
					iEnemyRot[i] = 1;
				else
					iEnemyRot[i] = 4;
			}
			iEnemyMoveCt[i]++;
			break;
		case 17:
		case 18:
		case 49:
		case 50:
		case 51:
			// Tank death: a large blast, then the stored item dropped near the hull. Kinds 50 and
			// 51 also spawn a kind-61 soldier, which later leaves an empty vehicle.
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(17, -1, 0);
				if (iEnemyItemEntry[i] >= 0)
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 6, (f_iEnemyY[i] >> 8) + 6, iEnemyItemEntry[i]);
				if ((iEnemyKind[i] & 0xff) == 50 || (iEnemyKind[i] & 0xff) == 51)
				{
					EnemySet(NoneEnemySearch(), f_iEnemyX[i], f_iEnemyY[i], 61, -1, -1);
				}
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}

			// The turret aims from the hull centre (+20 px) toward the player and is stored as an
			// 8-way direction.
			iEnemyShotRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 20, (f_iEnemyY[i] >> 8) + 20) >> 1;
			if ((iEnemyKind[i] & 0xff) == 17 || (iEnemyKind[i] & 0xff) == 49 || (iEnemyKind[i] & 0xff) == 50)
			{
				// Restoring the base speed each frame means a speed trimmed for an overshoot lasts
				// only for the EnemyStep that follows it.
				if (f_iEnemySpeed[i] != 896)
					f_iEnemySpeed[i] = 896;
			}
			else
			{
				if (f_iEnemySpeed[i] != 1152)
					f_iEnemySpeed[i] = 1152;
			}
			// This frame's move vector is used here only to use up the leg length; EnemyStep works
			// out the real move again.
			movex = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i]) + 64 & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
			movey = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

			f_iEnemyDistans[i] -= distance(0, 0, Math_abs(movex), Math_abs(movey));

			if (f_iEnemyDistans[i] <= 0)
			{
				// 行き過ぎた分に合わせて速度を補正し、向きを切り替える
				dist = distance(0, 0, movex, movey);
				// On overshoot, remain is the part of this frame's step still inside the leg. The
				// speed is scaled so the last step ends near the leg end, then the direction
				// flips.
				remain = dist + f_iEnemyDistans[i];
				if (dist != 0 && remain != 0)
					dist = dist / remain << 8;
				if (dist != 0 && remain != 0)
					f_iEnemySpeed[i] = f_iEnemySpeed[i] / dist << 8;
				// Patrol flip. Even counts take the reverse of the base direction, odd counts the
				// base itself. The counter starts at 2, so the first turn reverses, and the tank
				// shuttles along one axis. Example: base 4 gives 0, 4, 0, ...
				if (iEnemyMoveCt[i] % 2 == 0)
					iEnemyRot[i] = (iLTankRotTbl[iEnemyMovePattern[i] >> 1] + 4) % 8;
				else if (iEnemyMoveCt[i] % 2 == 1)
					iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
				iEnemyMoveCt[i]++;
				// The next leg uses the pattern's parity: 80 px for even patterns, 128 px for odd.
				f_iEnemyDistans[i] = iLTankMoveCt[iEnemyMovePattern[i] % 2] << 8;
			}

			// Tanks fire every 12 frames of the global counter while on screen. Kind 49 fires
			// terrain-passing shells with a different sound.
			if ((iRangeCt % 12) == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
			{
				if ((iEnemyKind[i] & 0xff) == 49)
				{
					flag = 16777216;
					owner.playSound(20, -1, 0);
				}
				else
				{
					flag = 0;
					owner.playSound(19, -1, 0);
				}
				// Heavy kinds 18 and 51 fire faster shells (3072) than light tanks (2560); both
				// use the halved muzzle offsets.
				if ((iEnemyKind[i] & 0xff) == 18 || (iEnemyKind[i] & 0xff) == 51)
					EnemyweaponFire(f_iEnemyX[i] + (iHeavyTankRepos[iEnemyShotRot[i] << 1] >> 1 << 8), f_iEnemyY[i] + (iHeavyTankRepos[(iEnemyShotRot[i] << 1) + 1] >> 1 << 8), 54, iEnemyShotRot[i] << 1,
					flag, 3072, 20480);
				else
					EnemyweaponFire(f_iEnemyX[i] + (iHeavyTankRepos[iEnemyShotRot[i] << 1] >> 1 << 8), f_iEnemyY[i] + (iHeavyTankRepos[(iEnemyShotRot[i] << 1) + 1] >> 1 << 8), 54, iEnemyShotRot[i] << 1,
					flag, 2560, 20480);
			}
			break;
		case 19:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 2048, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				iEnemyMovePattern[i] = -1;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}
			iEnemyShotRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 20, (f_iEnemyY[i] >> 8) + 20) >> 1;
			if (f_iEnemySpeed[i] != 1024)
				f_iEnemySpeed[i] = 1024;
			movex = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i]) + 64 & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
			movey = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

			f_iEnemyDistans[i] -= distance(0, 0, Math_abs(movex), Math_abs(movey));

			if (f_iEnemyDistans[i] <= 0)
			{
				dist = distance(0, 0, movex, movey);
				remain = dist + f_iEnemyDistans[i];
				if (dist != 0 && remain != 0)
					dist = dist / remain << 8;
				if (dist != 0 && remain != 0)
					f_iEnemySpeed[i] = f_iEnemySpeed[i] / dist << 8;
				// Kind 19 shuttles vertically between up (0) and down (4), with the full muzzle
				// offsets of its larger sprite. Its shells have flag 0x8000000 for a large blast.
				if (iEnemyMoveCt[i] % 2 == 0)
					iEnemyRot[i] = 0;
				else if (iEnemyMoveCt[i] % 2 == 1)
					iEnemyRot[i] = 4;
				iEnemyMoveCt[i]++;
				f_iEnemyDistans[i] = iLTankMoveCt[iEnemyMovePattern[i] % 2] << 8;
			}
			if ((iRangeCt % 12) == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
			{
				owner.playSound(20, -1, 0);
				EnemyweaponFire(f_iEnemyX[i] + (iHeavyTankRepos[iEnemyShotRot[i] << 1] << 8), f_iEnemyY[i] + (iHeavyTankRepos[(iEnemyShotRot[i] << 1) + 1] << 8), 54, iEnemyShotRot[i] << 1,
					150994944, 2560, 23040);
			}
			break;
		case 20:
		case 21:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}
			// Patterns 0-7 patrol like the other tanks and fire every 11 frames. Kind 21's shells
			// are faster.
			if (iEnemyMovePattern[i] <= 7)
			{
				if ((iEnemyKind[i] & 0xff) == 20)
				{
					if (f_iEnemySpeed[i] != 1024)
						f_iEnemySpeed[i] = 1024;
				}
				else
				{
					if (f_iEnemySpeed[i] != 1152)
						f_iEnemySpeed[i] = 1152;
				}
				movex = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i]) + 64 & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
				movey = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

				f_iEnemyDistans[i] -= distance(0, 0, Math_abs(movex), Math_abs(movey));

				if (f_iEnemyDistans[i] <= 0)
				{
					dist = distance(0, 0, movex, movey);
					remain = dist + f_iEnemyDistans[i];
					if (dist != 0 && remain != 0)
						dist = dist / remain << 8;
					if (dist != 0 && remain != 0)
						f_iEnemySpeed[i] = f_iEnemySpeed[i] / dist << 8;
					if (iEnemyMoveCt[i] % 2 == 0)
						iEnemyRot[i] = (iLTankRotTbl[iEnemyMovePattern[i] >> 1] + 4) % 8;
					else if (iEnemyMoveCt[i] % 2 == 1)
						iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
					iEnemyMoveCt[i]++;
					f_iEnemyDistans[i] = iLTankMoveCt[iEnemyMovePattern[i] % 2] << 8;
				}

				iEnemyShotRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 20, (f_iEnemyY[i] >> 8) + 20) >> 1;
				if ((iRangeCt % 11) == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
				{
					if ((iEnemyKind[i] & 0xff) == 20)
					{
						j = 2560;
					}
					else
					{
						j = 3072;
					}
					EnemyweaponFire(f_iEnemyX[i] + (iHeavyTankRepos[iEnemyShotRot[i] << 1] >> 1 << 8), f_iEnemyY[i] + (iHeavyTankRepos[(iEnemyShotRot[i] << 1) + 1] >> 1 << 8), 54, iEnemyShotRot[i] << 1,
						25165824, j, 17920);
				}
			}
			else
			{
				if ((iEnemyKind[i] & 0xff) == 20)
				{
					if (f_iEnemySpeed[i] != 1024)
						f_iEnemySpeed[i] = 1024;
				}
				else
				{
					if (f_iEnemySpeed[i] != 1152)
						f_iEnemySpeed[i] = 1152;
				}
				// Path mode uses up a fixed 1024 (4 px) per frame, the same as EnemyStep's fixed
				// 4-px axis move for kind 20. Example: a 96-px leg lasts 24 frames.
				f_iEnemyDistans[i] -= 1024;

				if (f_iEnemyDistans[i] <= 0)
				{
					// 砲台は imoveTurret の（向き, 距離）の組を順にたどる
					if (++iEnemyMoveCt[i] >= imoveTurret[iEnemyMovePattern[i] - 8].length >> 1)
						iEnemyMoveCt[i] = 2;
					iEnemyRot[i] = imoveTurret[iEnemyMovePattern[i] - 8][iEnemyMoveCt[i] << 1];
					f_iEnemyDistans[i] = imoveTurret[iEnemyMovePattern[i] - 8][(iEnemyMoveCt[i] << 1) + 1] << 8;
				}
				iEnemyShotRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 20, (f_iEnemyY[i] >> 8) + 20) >> 1;
				if ((iRangeCt % 11) == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
				{
					EnemyweaponFire(f_iEnemyX[i] + (iHeavyTankRepos[iEnemyShotRot[i] << 1] >> 1 << 8), f_iEnemyY[i] + (iHeavyTankRepos[(iEnemyShotRot[i] << 1) + 1] >> 1 << 8), 54, iEnemyShotRot[i] << 1,
						25165824, 2560, 17920);
				}
			}
			break;
		case 22:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 2048, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			else if ((++iEnemyMoveCt[i] % 8) == 0)
			{
				// Kind 22 fires a three-way spread every 8 frames from a muzzle 14 px right of and
				// 40 px below its origin.
				j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 14, (f_iEnemyY[i] >> 8) + 40);
				EnemyweaponFire(f_iEnemyX[i] + 3584, f_iEnemyY[i] + 10240, 37, j - 1, 0, 2560, 17920);
				EnemyweaponFire(f_iEnemyX[i] + 3584, f_iEnemyY[i] + 10240, 37, j, 0, 2560, 17920);
				EnemyweaponFire(f_iEnemyX[i] + 3584, f_iEnemyY[i] + 10240, 37, j + 1, 0, 2560, 17920);
			}
			if (byEnemyState[i] != 4)
				if ((iRangeCt % 3) == 0)
					owner.playSound(21, -1, 0);
			break;
		case 23:
			if (byEnemyState[i] == 7)
				if (iRangeCt % 3 == 0)
					owner.playSound(24, -1, 0);
			break;
		case 24:
			// Kind 24 turns toward the player every 8 frames, when the counter passes -5 and
			// reloads 3.
			if (--iEnemyMoveCt[i] <= -5)
			{
				iEnemyMoveCt[i] = 3;
				iEnemyRot[i] = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 12,
					(f_iEnemyX[i] >> 8) + 6, (f_iEnemyY[i] >> 8) + 6) >> 1;
			}
			if ((iEnemyKind[i] & 0x10000) == 0)
			if (iEnemyMoveCt[i] > 0)
			{
				f_iEnemyX[i] -= f_iEnemyXV[i];
				f_iEnemyY[i] -= f_iEnemyYV[i];
			}
			break;
		case 25:
			// iEnemyMovePattern には親の敵番号が入っている
			int parentNo = iEnemyMovePattern[i];
			// Kind 25 is launched by a kind 26 and steers toward it. The parent's slot number is
			// stored in its pattern. On touching the parent it destroys it with a large blast and
			// clears the parent's counter so it can launch again.
			iEnemyRot[i] = getTargetRot(f_iEnemyX[parentNo] >> 8, (f_iEnemyY[parentNo] >> 8) + 12, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
			if (HitCheck((f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8) - 5, 22, 22, parentNo, false))
			{
				setExplosion(f_iEnemyX[parentNo] - 1536, f_iEnemyY[parentNo] - 1536, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				iEnemyMoveCt[parentNo] = 0;
			}
			break;
		case 26:
			// Kind 26 launches one kind-25 shot from a random top X once the player is within 26
			// px. A counter of -1 blocks a second launch until that shot returns. A wider 62-px
			// square switches it to state 7, which is drawn and sounds.
			if (HitCheck((f_iEnemyX[i] >> 8) - 12, (f_iEnemyY[i] >> 8) - 12, 26, 26, 0, true))
			{
				if (iEnemyMoveCt[i] == 0)
				{
					j = EnemyweaponFire(ReRandValue(0, 240) << 8, 0, 25, 8, 25165824, 3072, 102400);
					iEnemyMovePattern[j] = i;
					iEnemyMoveCt[i] = -1;
				}
			}
			else if (HitCheck((f_iEnemyX[i] >> 8) - 26, (f_iEnemyY[i] >> 8) - 26, 62, 62, 0, true))
			{
				if (byEnemyState[i] == 6)
					byEnemyState[i] = 7;
			}
			else if (byEnemyState[i] == 7)
				byEnemyState[i] = 6;
			if ((byEnemyState[i] == 7) || (iEnemyMoveCt[i] == -1))
				if ((iRangeCt % 3) == 0)
					owner.playSound(26, -1, 0);
			break;
		case 27:
			if (iEnemyMoveCt[i] <= 0)
			{
				setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] - 2048, 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		case 28:
			if (byEnemyState[i] == 4)
			{
				// Building death sequence over 15 frames: sound on frame 1, small blasts on frames
				// 0, 2, 4 and 6 on alternating sides, a large blast on frame 8, then the slot is
				// freed. Kinds 30-34, 45 and 46 use the same timing with their own offsets.
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 6144, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 1024, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					byEnemyState[i] = 0;
				}
				break;
			}
			// Kind 28 fires three shots at 6, 8 and 10 (down-right, down, down-left) when the
			// player enters its area, then waits 10 frames.
			if (HitCheck((f_iEnemyX[i] >> 8) - 20, f_iEnemyY[i] >> 8, 104, 104, 0, true))
			{
				if (iEnemyMoveCt[i] == 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 6144, 39, 6, 16777216, 2560, 23040);
					EnemyweaponFire(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 6144, 39, 8, 16777216, 2560, 23040);
					EnemyweaponFire(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 6144, 39, 10, 16777216, 2560, 23040);
					iEnemyMoveCt[i] = 10;
				}
			}
			if (--iEnemyMoveCt[i] < 0)
				iEnemyMoveCt[i] = 0;
			break;
		case 29:
			if (byEnemyState[i] != 8
				&& byEnemyState[i] != 9)
				break;
			// Kind 29 acts only in states 8 (left side) and 9 (right side). It fires sideways, 4
			// or 12, when the player is in its 40-px band, then waits 16 frames.
			if (HitCheck(0, f_iEnemyY[i] >> 8, 240, 40, 0, true))
			{
				if (iEnemyMoveCt[i] == 0)
				{
					if (byEnemyState[i] == 8)
						EnemyweaponFire(f_iEnemyX[i] + 6144, f_iEnemyY[i] + 2048, 39, 4, 16777216, 2560, 61440);
					else if (byEnemyState[i] == 9)
						EnemyweaponFire(f_iEnemyX[i] - -512, f_iEnemyY[i] + 2048, 39, 12, 16777216, 2560, 61440);
					iEnemyMoveCt[i] = 16;
				}
			}
			if (--iEnemyMoveCt[i] < 0)
				iEnemyMoveCt[i] = 0;
			break;
		case 30:
			// Stages 0 and 1 use the tall art for kind 30, later stages the wide one, so the blast
			// and item offsets differ.
			if (iStage < 2)
			{
				if (byEnemyState[i] == 4)
				{
					if (iEnemyMoveCt[i] == 1)
						owner.playSound(18, -1, 0);
					if (iEnemyMoveCt[i] == 0 ||
						iEnemyMoveCt[i] == 2)
						setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 5120, 0);
					else if (iEnemyMoveCt[i] == 4 ||
						iEnemyMoveCt[i] == 6)
						setExplosion(f_iEnemyX[i] + 7168, f_iEnemyY[i] + 5120, 0);
					else if (iEnemyMoveCt[i] == 8)
						setExplosion(f_iEnemyX[i] + 3072, f_iEnemyY[i] + 5120, 134217728);
					if (++iEnemyMoveCt[i] > 14)
					{
						if (iEnemyItemEntry[i] >= 0)
							itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 17, (f_iEnemyY[i] >> 8) + 25, iEnemyItemEntry[i]);
						byEnemyState[i] = 0;
					}
				}
			}
			else
			{
				if (byEnemyState[i] == 4)
				{
					if (iEnemyMoveCt[i] == 1)
						owner.playSound(18, -1, 0);
					if (iEnemyMoveCt[i] == 0 ||
						iEnemyMoveCt[i] == 2)
						setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 3072, 0);
					else if (iEnemyMoveCt[i] == 4 ||
						iEnemyMoveCt[i] == 6)
						setExplosion(f_iEnemyX[i] + 8192, f_iEnemyY[i] + 3072, 0);
					else if (iEnemyMoveCt[i] == 8)
						setExplosion(f_iEnemyX[i] + 5120, f_iEnemyY[i] + 3072, 134217728);
					if (++iEnemyMoveCt[i] > 14)
					{
						if (iEnemyItemEntry[i] >= 0)
							itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 25, (f_iEnemyY[i] >> 8) + 17, iEnemyItemEntry[i]);
						byEnemyState[i] = 0;
					}
				}
			}
			break;
		case 31:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 8192, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 5120, f_iEnemyY[i] + 1024, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					if (iEnemyItemEntry[i] >= 0)
						itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 25, (f_iEnemyY[i] >> 8) + 9, iEnemyItemEntry[i]);
					byEnemyState[i] = 0;
				}
				break;
			}
			if (f_iEnemyY[i] < f_iPlayerY[0])
			{
				// Bunker bursts run only while it is above the player, reusing the tochikaFirePt
				// offsets around a direction that is re-aimed every 12 frames.
				if (tochikaFirePt[iEnemyMoveCt[i]] != 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + 7680, f_iEnemyY[i] + 5120, 37, iEnemyRot[i] + (tochikaFirePt[iEnemyMoveCt[i]] - 2), 0, 2560, 20480);
				}
				if (++iEnemyMoveCt[i] > 11)
				{
					iEnemyMoveCt[i] = 0;
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
				}
			}
			break;
		case 32:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 3072, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 7168, f_iEnemyY[i] + 3072, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 3072, f_iEnemyY[i] + 3072, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					if (iEnemyItemEntry[i] >= 0)
						itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 17, (f_iEnemyY[i] >> 8) + 17, iEnemyItemEntry[i]);
					byEnemyState[i] = 0;
				}
				break;
			}
			if (f_iEnemyY[i] < f_iPlayerY[0])
			{
				if (tochikaFirePt[iEnemyMoveCt[i]] != 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + 5632, f_iEnemyY[i] + 10240, 37, iEnemyRot[i] + (tochikaFirePt[iEnemyMoveCt[i]] - 2), 0, 2560, 20480);
				}
				if (++iEnemyMoveCt[i] > 11)
				{
					iEnemyMoveCt[i] = 0;
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
				}
			}
			break;
		case 33:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 2048, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 8192, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 5120, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					if (iEnemyItemEntry[i] >= 0)
						itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 9, (f_iEnemyY[i] >> 8) + 25, iEnemyItemEntry[i]);
					byEnemyState[i] = 0;
				}
			}
			break;
		case 34:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 5120, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 8192, f_iEnemyY[i] + 5120, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 5120, f_iEnemyY[i] + 5120, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					if (iEnemyItemEntry[i] >= 0)
						itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 32, (f_iEnemyY[i] >> 8) + 32, iEnemyItemEntry[i]);
					byEnemyState[i] = 0;
				}
			}
			break;
		case 35:
		case 44:
		case 48:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i] - 1024, f_iEnemyY[i] + 2048, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;

		case 36:						// アイテムボール
			if (byEnemyState[i] == 4)
			{
				// Containers drop their item at death, placed 5 px up and left for item codes
				// 13-17 and at the container origin otherwise.
				if (13 <= iEnemyItemEntry[i] && iEnemyItemEntry[i] <= 17)
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8) - 5, iEnemyItemEntry[i]);
				else
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8), (f_iEnemyY[i] >> 8), iEnemyItemEntry[i]);
				byEnemyState[i] = 0;
			}
			break;
		case 37:
			// Enemy bullet after impact: drawn for counts 0 and -1 as impact frames, then freed.
			if (iEnemyMoveCt[i] <= 0)
			{
				if (iEnemyMoveCt[i] <= -1)
					byEnemyState[i] = 0;
				iEnemyMoveCt[i]--;
			}
			break;
		case 38:
			if (iEnemyMoveCt[i] <= 0)
			{
				// Blast lifetime after arrival: frames 0 to -6 for large blasts, 0 to -3 for
				// small, matching drawSpExplosion and drawExplosion.
				if ((iEnemyKind[i] & 0x8000000) != 0)
				{
					if (iEnemyMoveCt[i] <= -6)
						byEnemyState[i] = 0;
				}
				else
				{
					if (iEnemyMoveCt[i] <= -3)
						byEnemyState[i] = 0;
				}
				iEnemyMoveCt[i]--;
			}
			break;
		case 39:
			if (iEnemyMoveCt[i] <= 0)
			{
				byEnemyState[i] = 0;
			}
			break;
		case 41:
			// An abandoned vehicle in state 10 was left while wrecked. It counts down the time
			// left and then explodes. In state 4 it was hit directly.
			if (byEnemyState[i] == 10)
			{
				if (--iEnemyMoveCt[i] <= 0)
				{
					setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
					owner.playSound(17, -1, 0);
					byEnemyState[i] = 0;
				}
			}
			else if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(17, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		case 42:
			if (byEnemyState[i] == 10)
			{
				if (--iEnemyMoveCt[i] <= 0)
				{
					setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
					owner.playSound(17, -1, 0);
					byEnemyState[i] = 0;
				}
			}
			else if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(17, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		case 43:
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}
			if (iEnemyMoveCt[i] == 0)
			{
				if (iEnemyMovePattern[i] == 0)
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 55, iEnemyRot[i] << 1,
						58720256, 3072, 16640);
				else if (iEnemyMovePattern[i] == 1)
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 53, iEnemyRot[i] << 1, 16777216, 2048, 21760);
			}
			if (--iEnemyMoveCt[i] <= -2)
			{
				iEnemyMoveCt[i] = 11;
				iEnemyRot[i] += ReRandValue(-2, 2);
				iEnemyRot[i] &= 7;
			}
			break;
		case 45:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] - 3072, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 5120, f_iEnemyY[i] + 1024, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 1024, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					byEnemyState[i] = 0;
				}
			}
			break;

		case 46:
			if (byEnemyState[i] == 4)
			{
				if (iEnemyMoveCt[i] == 1)
					owner.playSound(18, -1, 0);
				if (iEnemyMoveCt[i] == 0 ||
					iEnemyMoveCt[i] == 2)
					setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] + 3072, 0);
				else if (iEnemyMoveCt[i] == 4 ||
					iEnemyMoveCt[i] == 6)
					setExplosion(f_iEnemyX[i] + 6144, f_iEnemyY[i] + 3072, 0);
				else if (iEnemyMoveCt[i] == 8)
					setExplosion(f_iEnemyX[i] + 1024, f_iEnemyY[i] + 3072, 134217728);
				if (++iEnemyMoveCt[i] > 14)
				{
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 9, (f_iEnemyY[i] >> 8) + 17, 18);
					byEnemyState[i] = 0;
				}
				break;
			}
			if (iEnemyMoveCt[i] > 30)
			{
				j = getTargetRot(f_iPlayerX[0] >> 8, (f_iPlayerY[0] >> 8) + 30, (f_iEnemyX[i] >> 8) + 4, (f_iEnemyY[i] >> 8) + 4);
				EnemyweaponFire(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 6144, 56, j, 25165824, 2304, 24320);
				EnemyweaponFire(f_iEnemyX[i] + 2048, f_iEnemyY[i] + 6144, 56, 8, 25165824, 2304, 24320);
				iEnemyMoveCt[i] = 0;
			}
			iEnemyMoveCt[i]++;
			break;
		case 53:
			if (iEnemyMoveCt[i] <= 0)
			{
				setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] - 2048, 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			iEnemyRot[i] = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 12, (f_iEnemyX[i] >> 8) + 4, (f_iEnemyY[i] >> 8) + 4);
			break;
		case 54:
			if (iEnemyMoveCt[i] <= 0)
			{
				if ((iEnemyKind[i] & 0x8000000) != 0)
				{
					setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] - 2048, 134217728);
					owner.playSound(32, -1, 0);
					byEnemyState[i] = 0;
					f_iEnemyX[i] = -100;
					f_iEnemyY[i] = -100;
				}
				else
				{
				setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] - 2048, 0);
				owner.playSound(31, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				}
			}

			break;
		case 55:
			if (iEnemyMoveCt[i] <= 0)
			{
				byEnemyState[i] = 0;
			}
			break;
		case 56:
			if (iEnemyMoveCt[i] <= 0)
			{
				setExplosion(f_iEnemyX[i] - 1024, f_iEnemyY[i] - 1024, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		case 58:
			if (iEnemyMoveCt[i] <= 0)
			{
				setExplosion(f_iEnemyX[i] - 2048, f_iEnemyY[i] - 2048, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		case 60:
			if (byEnemyState[i] == 4)
			{
				// When the exit is "killed" on stage 2 it goes back to hidden (state 6). On stage
				// 3 it is revealed (state 7) only when no active enemies remain.
				if (iStage == 2)
				{
					f_iEnemyDistans[i] = 20480;
					f_iEnemySpeed[i] = 0;
					iEnemyRot[i] = 0;
					byEnemyState[i] = 6;
				}
				else if (iStage == 3)
				{
					if (!ActiveEnemyCheck())
					{
						byEnemyState[i] = 7;
						bCanLookSlope = true;
					}
					else
					{
						f_iEnemyDistans[i] = 20480;
						f_iEnemySpeed[i] = 0;
						iEnemyRot[i] = 0;
						byEnemyState[i] = 6;
					}
				}
			}
			break;
		case 61:
			// Kind 61 is the crew leaving a destroyed kind-50/51 tank. After 7 frames it turns
			// into an empty kind-41 vehicle the player can board.
			if (--iEnemyMoveCt[i] < 0)
			{
				EnemySet(NoneEnemySearch(), f_iEnemyX[i], f_iEnemyY[i], 41, -1, -1);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
			}
			break;
		default:	break;
		}
	}


    /**
     * How far objects move down this frame because of the scroll. charStep sets it; EnemyStep,
     * itemMove and SortProcess add it while bScrollFlg is set.
     */
    static private int f_iScrollStep;                   //画面スクロール速度

    static private int[] iPlayerMoveCt = new int[6];               //プレイヤーが死んだ時に使うカウンター（当たり判定無しカウンタ）など
    /**
     * For slot 0 this is the player's flag word. For slots 1-5 it is a copy taken at firing, 0
     * when the slot is free. Known bits: 1 invincible start, 0x10 range, 0x20 fast, 0x40 large
     * blast, 0x80 debug keep, 0x100 slow energy drain, 0x200 contact-safe, 0x400 fire gun, 0x800
     * fast move, 0x1000 and 0x8000 terrain, 0x2000 tank, 0x4000 dying, 0x10000 8-way lock.
     */
    static private int[] iPlayerState = new int[6];                //プレイヤーの状態分けカウンタ（変身中、復活中など　１が生きてる時で1以外が変身中などの時）
    static private int[] iPlayerRot = new int[6];                  //プレイヤーの戦車の砲塔部分の向き 4方向 上右下左の順
    static private int iPlayer16Rot; 			//プレイヤーの2号機の砲塔部分の向き 16方向
    static private boolean bScrollFlg;				//画面がスクロールしてる時にON
    static private boolean bInvincibleStep;			//無敵の時ON
    static private int iPlayerBulletVal;				//プレイヤーの弾の装弾数
    static private int iPlayerBomVal;			//プレイヤーのボムの数
    static private int f_iEnemyXV[] = new int[40];                 //直線移動時のXベクトル

    static private int iEnemyRot[] = new int[40];                  //向いてる方向
    static private int iEnemyKind[] = new int[40];                 //敵の種類
    static private byte byEnemyState[] = new byte[40];             //敵の状態
    static private int iEnemyMoveCt[] = new int[40];               //敵の移動カウンタ
    static private int iEnemyMovePattern[] = new int[40];          //移動パターン
    static private int f_iEnemySpeed[] = new int[40];                    //移動スピード
    static private int iEnemyAnimPt[] = new int[40];               //アニメ番号
    static private int f_iEnemyDistans[] = new int[40];                  //主に移動カウンタの進む距離に使う

    // キャラクタのY移動量
    final static private int iEnemyDeadYV[] = {
            -8, -2, -2, -2, 0, 0, 0, 0, 0, -2, -1, -1, -1};

    //******************************************************************************
    private void setExplosion(final int x, final int y, final int iTpId)
    {
        int rt = EnemyweaponFire(x, y, 38, 0, iTpId | 0x800000, 0, 0);

        iEnemyMoveCt[rt] = 0;
    }

    //******************************************************************************
    //	歩行・戦車下車員破壊
    //******************************************************************************
    private void EnemyDie_Human(int i)
    {
        switch (iEnemyRot[i])
        {
            case 0: case 4:
                f_iEnemyXV[i] = 0; break;
            case 1: case 2: case 3:
            f_iEnemyXV[i] = 2 << 8; break;
            case 5: case 6: case 7:
                f_iEnemyXV[i] = -2 << 8; break;
        }

        f_iEnemyX[i] += f_iEnemyXV[i];

        if (charfeetCheck2(f_iEnemyX[i], f_iEnemyY[i], 24, 24) == 1)
            f_iEnemyY[i] -= iEnemyDeadYV[iEnemyMoveCt[i]] << 8;
        else
            f_iEnemyY[i] += iEnemyDeadYV[iEnemyMoveCt[i]] << 8;

        if (++iEnemyMoveCt[i] >= 12)
        {
            if (iEnemyItemEntry[i] >= 0)
            {
                itemSet(
                        NoneItemSearch(),
                        (f_iEnemyX[i] >> 8) + 24 / 4,
                        (f_iEnemyY[i] >> 8) + 24 / 4,
                        iEnemyItemEntry[i]);
            }

            byEnemyState[i] = 0;
            f_iEnemyX[i] = 30 * 1024;
            f_iEnemyY[i] = 50 * 1024;
        }
    }

    /**
     * Moves slot i one frame. Ground slots 0-24 move in a straight line along an 8-way direction
     * while in states 2, 13 or 14 with a positive counter. Air slots 25-39 move along a 16-way
     * direction until their range is used up, land exactly on the end, and set the counter to 0 to
     * mark arrival. Then it applies the scroll and advances the animation frame.
     */
    private void EnemyStep(int i)
    {

        if (byEnemyState[i] == 0)
            return;

        if (i < 25)
        {
            //--------------------------------------------
            //直線移動キャラクタ
            f_iEnemyXV[i] = f_iEnemyYV[i] = 0;

            // Velocity is rebuilt each frame from direction and speed, so collision code can undo
            // a step by subtracting XV/YV in the same frame.
            if (byEnemyState[i] == 2 || byEnemyState[i] == 13
                    || byEnemyState[i] == 14)
            {
                // Kind 20 on a turret path uses fixed 4-px axis moves so path legs measured in
                // 1024 steps line up exactly.
                if ((iEnemyKind[i] & 0xff) == 20
                        && iEnemyMovePattern[i] > 7)
                {
                    if (iEnemyRot[i] == 6)
                    {
                        f_iEnemyXV[i] = -1024;
                        f_iEnemyYV[i] = 0;
                    } else if (iEnemyRot[i] == 2)
                    {
                        f_iEnemyXV[i] = 1024;
                        f_iEnemyYV[i] = 0;
                    } else if (iEnemyRot[i] == 0)
                    {
                        f_iEnemyXV[i] = 0;
                        f_iEnemyYV[i] = -1024;
                    } else if (iEnemyRot[i] == 4)
                    {
                        f_iEnemyXV[i] = 0;
                        f_iEnemyYV[i] = 1024;
                    }
                } else
                {
                    // Ground objects in terrain code 2 (flag 0x10000) lose 256 from their speed
                    // while wading.
                    if ((iEnemyKind[i] & 0x10000) != 0)
                    {
                        f_iEnemyXV[i] = ((SinCosTable.Value[(_8Rot2Angle(
                                iEnemyRot[i]) + 64) & 0xff] >> 8) * (f_iEnemySpeed[i]- (1 << 8))) >> 8;
                        f_iEnemyYV[i] = ((SinCosTable.Value[_8Rot2Angle(
                                iEnemyRot[i])] >> 8) * (f_iEnemySpeed[i]- (1 << 8))) >> 8;
                    } else
                    {
                        f_iEnemyXV[i] = ((SinCosTable.Value[(_8Rot2Angle(
                                iEnemyRot[i]) + 64) & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
                        f_iEnemyYV[i] = ((SinCosTable.Value[_8Rot2Angle(
                                iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;
                    }
                }

                if (iEnemyMoveCt[i] > 0)
                {
                    f_iEnemyX[i] += f_iEnemyXV[i];
                    f_iEnemyY[i] += f_iEnemyYV[i];
                }
            } else if (byEnemyState[i] == 11)
            {
                // Stationary state. The decrement cancels the increment at the end of this method,
                // so the animation frame stays where it is.
                f_iEnemyXV[i] = f_iEnemyYV[i] = 0;

                iEnemyAnimPt[i]--;
            }
        } else
        {
            boolean bMove_flg = false;
            //--------------------------------------------
            //全方向回転が出来るキャラクタ
            if (iEnemyMoveCt[i] > 0)
            {
                // Air objects use the full 16-way direction and measure the distance actually
                // covered against f_iEnemyDistans.
                f_iEnemyXV[i] = ((SinCosTable.Value[(_16Rot2Angle(
                        iEnemyRot[i]) + 64) & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
                f_iEnemyYV[i] = ((SinCosTable.Value[_16Rot2Angle(
                        iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

                //移動距離カウンタ
                f_iEnemyDistans[i] -= distance(0, 0, Math_abs(f_iEnemyXV[i]),
                        Math_abs(f_iEnemyYV[i]));
                if (f_iEnemyDistans[i] <= 0)
                {
                    int dist = distance(
                            0,
                            0,
                            Math_abs(f_iEnemyXV[i]),
                            Math_abs(f_iEnemyYV[i]));
                    int remain = dist + f_iEnemyDistans[i];

                    // Overshoot trim: dist becomes step/remain in 8.8, and dividing the speed by
                    // it scales the step to the remaining distance. Example: step 1024, remain 256
                    // gives dist 1024, so the step shrinks to speed / 4, about 256.
                    if (dist != 0 && remain != 0)
                        dist = (dist << 8) / remain;

                    if (dist != 0 && remain != 0)
                    {
                        f_iEnemyXV[i] =
                                ((SinCosTable.Value[(_16Rot2Angle(iEnemyRot[i]) + 64) & 0xff] >> 8)
                                        * ((f_iEnemySpeed[i] << 8) / dist)) >> 8;
                        f_iEnemyYV[i] =
                                ((SinCosTable.Value[_16Rot2Angle(iEnemyRot[i])] >> 8) * ((f_iEnemySpeed[i]
                                        << 8) / dist)) >> 8;
                    }

                    if (iEnemyMoveCt[i] > 0)
                        bMove_flg = true;
                }

                f_iEnemyX[i] += f_iEnemyXV[i];
                f_iEnemyY[i] += f_iEnemyYV[i];
            }

            // Arrival: the counter goes to 0, which starts the post-impact or blast countdown in
            // EnemyThink. Bombs (kind 38) play a blast sound by size.
            if (bMove_flg && iEnemyMoveCt[i] > 0)
            {
                if ((iEnemyKind[i] & 0xff) == 38)
                {
                    if ((iEnemyKind[i] & 0x8000000) != 0)
                        owner.playSound(32, -1, 0);
                    else
                        owner.playSound(31, -1, 0);
                }

                iEnemyMoveCt[i] = 0;
            }
        }

        // Objects scroll down with the map so they keep their place in the world.
        if (bScrollFlg)
            f_iEnemyY[i] += f_iScrollStep;

        // Walking frames cycle 0-3.
        if (++iEnemyAnimPt[i] > 3)
            iEnemyAnimPt[i] = 0;
    }

    /**
     * Respawns the player after a lost life or a continue. Flags are rebuilt from level and
     * character; with debug bit 0x80 the weapon bits below 0x1000 are kept instead. Ammo, bombs
     * and startup invincibility are restored, and a spawn X is searched for. Up to five passes try
     * shorter columns; if none succeeds, X falls back to 112 px.
     */
    private void PlayerReBorn()
    {
        if ((iPlayerState[0] & 0x80) != 0)
        {
            iPlayerState[0] &= 0xfff;
            iPlayerState[0] ^= 0x80;
            iPlayerState[0] |= 1;
        } else
        {
            iPlayerState[0] = 0;

            if (owner.iGameLevel <= 1)
            {
                iPlayerState[0] = 0x200 | 0x1 | 0x2;
            } else if (owner.iGameLevel == 2)
            {
                iPlayerState[0] = 0x1 | 0x2;
            }
        }

        if (owner.iCharaKind == 2)
        {
            iPlayerState[0] |= 0x10 | 0x08;
        } else if (owner.iCharaKind == 3)
        {
            iPlayerState[0] |= 0x20 | 0x40;
        } else if (owner.iCharaKind == 4)
        {
            iPlayerState[0] |= 0x800 | 0x40 | 0x20 | 0x10 | 0x08;
        }

        bInvincibleStep = true;
        iPlayerBulletVal = 99;
        iPlayerBomVal = 50;

        iPlayerMoveCt[0] = 30;

        f_iPlayerX[0] = 112 * 256;
        f_iPlayerY[0] = 240 * 256;
        iPlayerRot[0] = 0;
        iPlayer16Rot = 0;

        // 中央から左右交互に広げながら、足場があり敵と重ならないX位置を探す
        int p = 108;
        int c = 1;
        int f = 1;

        // Candidate X spreads out from 108 px, alternating sides with a growing offset: 108, 107,
        // 109, 106, 110, and so on, 217 candidates per pass.
        for (int h = 0; h <= 216; ++h)
        {
            int b = 1;

            f_iPlayerX[0] = p * 256;

            if (f != 0)
                p -= c;
            else
                p += c;

            c += 1;
            f ^= 1;

            // A candidate is accepted when every 8-px step of the column from iy to 240 px is free
            // of terrain code 1 and of solid (0x1000) ground enemies. Later passes start the
            // column lower (176, 192, 208, 216) to accept less room.
            for (int iy = 144; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3(f_iPlayerX[0], iy * 256))
                {
                    b = 0;
                    break;
                } else
                {
                    for (int i = 0; i < 25; i++)
                    {
                        if ((iEnemyKind[i] & 0x1000) != 0 && byEnemyState[i] != 0)
                        {
                            if (HitCheck(
                                    f_iPlayerX[0] >> 8, iy, 24, 24, i, false))
                            {
                                b = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (b == 1)
                return;
        }

        // Second pass, same search with a shorter column starting at 176 px.
        p = 108;
        c = 1;
        f = 1;

        for (int h = 0; h <= 216; ++h)
        {
            int b = 1;

            f_iPlayerX[0] = p * 256;

            if (f != 0)
                p -= c;
            else
                p += c;

            c += 1;
            f = f == 0 ? 1 : 0;

            for (int iy = 176; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3(f_iPlayerX[0], iy * 256))
                {
                    b = 0;
                    break;
                } else
                {
                    for (int i = 0; i < 25; i++)
                    {
                        if ((iEnemyKind[i] & 0x1000) != 0 && byEnemyState[i] != 0)
                        {
                            if (HitCheck(
                                    f_iPlayerX[0] >> 8, iy, 24, 24, i, false))
                            {
                                b = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (b == 1)
                return;
        }

        p = 108;
        c = 1;
        f = 1;

        for (int h = 0; h <= 216; ++h)
        {
            int b = 1;

            f_iPlayerX[0] = p * 256;

            if (f != 0)
                p -= c;
            else
                p += c;

            c += 1;
            f = f == 0 ? 1 : 0;

            for (int iy = 192; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3(f_iPlayerX[0], iy * 256))
                {
                    b = 0;
                    break;
                } else
                {
                    for (int i = 0; i < 25; i++)
                    {
                        if ((iEnemyKind[i] & 0x1000) != 0 && byEnemyState[i] != 0)
                        {
                            if (HitCheck(
                                    f_iPlayerX[0] >> 8, iy, 24, 24, i, false))
                            {
                                b = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (b == 1)
                return;
        }

        p = 108;
        c = 1;
        f = 1;

        for (int h = 0; h <= 216; ++h)
        {
            int b = 1;

            f_iPlayerX[0] = p * 256;

            if (f != 0)
                p -= c;
            else
                p += c;

            c += 1;
            f = f == 0 ? 1 : 0;

            for (int iy = 208; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3(f_iPlayerX[0], iy * 256))
                {
                    b = 0;
                    break;
                } else
                {
                    for (int i = 0; i < 25; i++)
                    {
                        if ((iEnemyKind[i] & 0x1000) != 0 && byEnemyState[i] != 0)
                        {
                            if (HitCheck(
                                    f_iPlayerX[0] >> 8, iy, 24, 24, i, false))
                            {
                                b = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (b == 1)
                return;
        }

        p = 108;
        c = 1;
        f = 1;

        for (int h = 0; h <= 216; ++h)
        {
            int b = 1;

            f_iPlayerX[0] = p * 256;

            if (f != 0)
                p -= c;
            else
                p += c;

            c += 1;
            f = f == 0 ? 1 : 0;

            for (int iy = 216; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3(f_iPlayerX[0], iy * 256))
                {
                    b = 0;
                    break;
                } else
                {
                    for (int i = 0; i < 25; i++)
                    {
                        if ((iEnemyKind[i] & 0x1000) != 0 && byEnemyState[i] != 0)
                        {
                            if (HitCheck(
                                    f_iPlayerX[0] >> 8, iy, 24, 24, i, false))
                            {
                                b = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (b == 1)
                return;
        }

        // Fallback when no pass found a free column.
        f_iPlayerX[0] = 112 * 256;
    }


	//*******************************************************
 //* AREA[ Region of the defined enemy ]
 //*******************************************************
	private static byte[]	byFixEnemyKind;

	/**
	 * Player motion for one frame, after charAction. It handles dying and respawn, velocity from
	 * facing and mode, the startup walk, pose timers and scrolling. New enemies are spawned as map
	 * rows pass. It also handles leaving and wrecking vehicles, energy drain and the end-of-stage
	 * checks. It returns early after a state change.
	 */
	private void charStep()
	{
		bScrollFlg				= false;
		f_iPlayerXV[0]			= 0;
		f_iPlayerYV[0]			= 0;

		// player is dying
		if ((iPlayerState[0] & 0x4000) != 0)
		{
			bPlMove = false;
			iPlayerMoveCt[0]++;
			// The dying animation lasts 16 frames. The life is then taken, and on the last life
			// the game moves to continue or game over instead of respawning.
			if (iPlayerMoveCt[0] >= 16)
			{
				iPlayerLife--;

				if (iPlayerLife == 0)
				{
					if (iContinueCredit > 0)
					{
						setState(G_CONTINUE);
						return;
					}
					else if (iContinueCredit <= 0)
					{
						setState(G_GAMEOVER);
						return;
					}
				}
				PlayerReBorn();
			}
		}
		else
		{
			if (bPlMove)
			{
				// Walking speed: 1280 with the fast-move flag or in MM_AMIMODE, otherwise 1152. A
				// wrecked vehicle does not move.
				if (((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0) || iPlayerTankBomb == 0)
				{
					if ((iPlayerState[0] & 0x800) != 0)
					{
						f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 1280 >> 8;
						f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 1280 >> 8;
					}
					else if ((iPlayerState[0] & MM_AMIMODE) != 0)
					{
						f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 1280 >> 8;
						f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 1280 >> 8;
					}
					else
					{
						f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 1152 >> 8;
						f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 1152 >> 8;
					}
				}
			}
			else if (iPlayerRotFix != -1 && ((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0))
			{
				// Locked 8-way movement along iPlayerRotFix, at 896 in terrain codes 2 and 6. The
				// animation advances here because bPlMove was cleared.
				if ((iPlayerState[0] & 0x1000) != 0 || (iPlayerState[0] & 0x8000) != 0)
				{
					f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix) + 64 & 0xff] >> 8) * 896 >> 8;
					f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix)]      >> 8) * 896 >> 8;
				}
				else if ((iPlayerState[0] & 0x800) != 0)
				{
					f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix) + 64 & 0xff] >> 8) * 1280 >> 8;
					f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix)]      >> 8) * 1280 >> 8;
				}
				else
				{
					f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix) + 64 & 0xff] >> 8) * 1152 >> 8;
					f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRotFix)]      >> 8) * 1152 >> 8;
				}

				if ((iPlayerState[0] & 1) != 0)
				{
					if (iRangeCt % 2 == 0)
					{
						iPlayerAnimPt1++;
						if (iPlayerAnimPt1 > 3) iPlayerAnimPt1 = 0;
					}
				}
				else
				{
					iPlayerAnimPt1++;
					if (iPlayerAnimPt1 > 3) iPlayerAnimPt1 = 0;
				}
			}
		}
		// This overrides any velocity set above while bPlMove holds.
		if (((iPlayerState[0] & 0x1000) != 0 || (iPlayerState[0] & 0x8000) != 0) && bPlMove)
		{
			f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 896 >> 8;
			f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 896 >> 8;
		}
		// Startup invincibility. Until a key is pressed the player is driven up at 896 per frame.
		// The 30-frame count in iPlayerMoveCt[0] then clears bit 1.
		if ((iPlayerState[0] & 1) != 0)
		{
			if (playerInput() != 0) bInvincibleStep = false;
			if (bInvincibleStep)
			{
				f_iPlayerYV[0] = -896;
				if (iRangeCt % 2 == 0)
				{
					iPlayerAnimPt1++;
					if (iPlayerAnimPt1 > 3) iPlayerAnimPt1 = 0;
				}
			}
			iPlayerMoveCt[0]--;
			if (iPlayerMoveCt[0] < 0) iPlayerState[0] ^= 1;
		}
		// Pose timers. Four frames after a shot or throw the counter resets; the bomb pose also
		// puts the walk frame back to 1.
		if ((iPlayerEffectCt & 0x20000000) != 0)
		{
			iPlayerEffectCt++;
			if ((iPlayerEffectCt & 0xffff) > 3)
			{
				iPlayerEffectCt = 0;
				iPlayerEffectCt |= 0x10000000;
			}
		}
		else if ((iPlayerEffectCt & 0x40000000) != 0)
		{
			iPlayerEffectCt++;
			if ((iPlayerEffectCt & 0xffff) > 3)
			{
				iPlayerEffectCt = 0;
				iPlayerAnimPt1 = 1;
				iPlayerEffectCt |= 0x10000000;
			}
		}
		f_iPlayerX[0] += f_iPlayerXV[0];
		f_iPlayerY[0] += f_iPlayerYV[0];
		if (bPlMove)
		{
			if ((iPlayerState[0] & 1) != 0)
			{
				if (iRangeCt % 2 == 0)
				{
					iPlayerAnimPt1++;
					if (iPlayerAnimPt1 > 3) iPlayerAnimPt1 = 0;
				}
			}
			else if ((iPlayerState[0] & 0x2000) == 0 || iPlayerTankBomb == 0)
			{
				iPlayerAnimPt1++;
				if (iPlayerAnimPt1 > 3) iPlayerAnimPt1 = 0;
			}
		}
		// scroll when the player passes the scroll line and the ground allows it
		boolean bRes = true;
		// Scrolling is possible only above 120 px (30720) and before the map's last row.
		if (f_iPlayerY[0] >= 30720 || sMapData.length == iScrollPt + 2)
		{
			bRes = false;
		}
		if (bRes)
		{
			int	iWk1;
			int	iWk2;
			// Scrolling is blocked if the player stands in terrain that stops movement: code 1 on
			// foot, codes 1 and 2 in the tank (a 24x12 box). MM_AMIMODE skips the terrain test.
			if ((iPlayerState[0] & 0x2000) != 0)
			{
				iWk1 = 24;
				iWk2 = 12;
			}
			else
			{
				iWk1 = iWk2 = 24;
			}

			int iResChk = charfeetCheck2(f_iPlayerX[0], f_iPlayerY[0], iWk1, iWk2);

			if ((iPlayerState[0] & 0x2000) != 0)
			{
				bRes = iResChk != 1 && iResChk != 2;
			}
			else
			{
				if ((iPlayerState[0] & MM_AMIMODE) == 0)
				{
					bRes = iResChk != 1;
				}
			}
		}

		if (bRes)
		{
			// The player is held at 120 px while the map moves by the upward velocity. Each 16 px
			// (0x1000) is one map row: spawns are checked, the row pointer advances and the map
			// buffer is redrawn.
			bScrollFlg 				= true;
			f_iPlayerY[0]			= 30720;
			f_iScrollOldVal	= f_iScrollVal;
			f_iScrollVal		-= f_iPlayerYV[0];
			f_iScrollStep		= f_iScrollVal - f_iScrollOldVal;
			if (f_iScrollVal > 0x1000)
			{
				searchFixEnemyData();
				searchRangeEnemyData();
				f_iScrollVal -= (1<<12);
				iScrollPt++;
				bAllRedraw = true;
			}
		}

		// end of the map: stop scrolling
		if (sMapData.length == iScrollPt + 2)
		{
			// At the last row the scroll value is reset and the step is set to finish the row
			// exactly.
			f_iScrollVal		= 0;
			f_iScrollStep		= (1<<12) - f_iScrollOldVal;
		}

		int iRes = 0;
		int iWk1 = 0;
		// leaving the vehicle
		if ((iPlayerState[0] & 0x2000) != 0 && (byPlayerTankState & (1 << 4)) != 0)
		{
			// Leaving the tank leaves a kind-41 vehicle with the player's energy in its counter
			// and its hull and turret directions. A wrecked tank is left in state 10 with the
			// remaining countdown, so it still explodes.
			iRes = NoneEnemySearch();
			EnemySet(iRes, f_iPlayerX[0], f_iPlayerY[0], 41, -1, -1);
			iEnemyMoveCt[iRes] = iPlayerEnergy;
			iEnemyRot[iRes] = iPlayerRot[0];
			iEnemyShotRot[iRes] = iPlayerTankRot;
			iPlayerState[0] ^= 0x2000;
			byPlayerTankState = 0;
			iKeyWait = 2;
			if (iPlayerTankBomb != 0)
			{
				iEnemyMoveCt[iRes] = iPlayerTankBomb;
				byEnemyState[iRes] = 10;
			}
			iPlayerTankBomb = 0;
		}
		if ((iPlayerState[0] & MM_AMIMODE) != 0 && (byPlayerTankState & (1 << 4)) != 0)
		{
			iRes = NoneEnemySearch();
			EnemySet(iRes, f_iPlayerX[0], f_iPlayerY[0], 42, -1, -1);
			iEnemyMoveCt[iRes] = iPlayerEnergy;
			iPlayerState[0] ^= MM_AMIMODE;
			byPlayerTankState = 0;
			iKeyWait = 2;
			if (iPlayerTankBomb != 0)
			{
				iEnemyMoveCt[iRes] = iPlayerTankBomb;
				byEnemyState[iRes] = 10;
			}
			iPlayerTankBomb = 0;
		}
		if (iPlayerTankBomb != 0 && ((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & MM_AMIMODE) != 0))
		{
			// The wreck countdown ends in a large blast; the player leaves vehicle mode and starts
			// dying.
			iPlayerTankBomb--;
			if (iPlayerTankBomb <= 0)
			{
				iPlayerTankBomb = 0;
				setExplosion(f_iPlayerX[0], f_iPlayerY[0], (1 << 27));
				owner.playSound(17, -1, 0);
				if ((iPlayerState[0] & 0x2000) != 0)
					iPlayerState[0] ^= 0x2000;
				else if ((iPlayerState[0] & MM_AMIMODE) != 0) iPlayerState[0] ^= MM_AMIMODE;
				iPlayerState[0] |= 0x4000;
				iPlayerMoveCt[0] = 0;
				vibStart(5);
			}
		}
		if ((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & MM_AMIMODE) != 0)
		{
			if (iPlayerTankBomb == 0)
			{
				// Energy drains one unit every 10 frames, or every 14 with flag 0x100. Example:
				// 100 energy lasts 1000 frames. At 0 the vehicle is wrecked.
				if ((iPlayerState[0] & 0x100) != 0)
					iWk1 = 14;
				else iWk1 = 10;
				if (iRangeCt % iWk1 == 0)
				{
					iPlayerEnergy--;
					if (iPlayerEnergy <= 0)
					{
						iPlayerEnergy = 0;
						iPlayerTankBomb = 26;
					}
				}
			}
		}

		// The running vehicle sound repeats every frame, and a faster warning sound every third
		// frame while wrecked.
		if ((iPlayerState[0] & MM_AMIMODE) != 0 && iPlayerTankBomb == 0)
			owner.playSound(21, -1, 0);

		if (((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & MM_AMIMODE) != 0) && iPlayerTankBomb != 0)
		{
			if (iRangeCt % 3 == 0) owner.playSound(33, -1, 0);
		}

		// end of stage checks
		if (iScrollPt >= 945)
		{
			// The stage can end only past row 945, just short of the 950-row map.
			switch (iStage)
			{
				case 0:
				case 1:
					// Stages 0 and 1 end when the player reaches the top 32 px.
					if (f_iPlayerY[0] < 8192)
					{
						setState(G_STAGEEND);
						return;
					}
					break;

				case 2:
					// Stage 2 reveals the hidden exit once no active enemies remain; touching it
					// sets bStageClear.
					if (!ActiveEnemyCheck())
					{
						int	i;
					 	for (i=0;i<25;i++)
						{
							if ((iEnemyKind[i] & 0xff) == 60 && byEnemyState[i] == 6)
							{
								byEnemyState[i] = 7;
								bCanLookSlope = true;
								break;
							}
						}
					}
					if (bStageClear)
					{
						setState(G_STAGEEND);
						return;
					}
					break;

				// On stage 3, touching the exit counts as a stage clear; reaching the top 48 px
				// goes to the ending instead.
				case 3:
					if (bStageClear)
					{
						setState(G_STAGEEND);
						return;
					}
					else if (f_iPlayerY[0] < 12288)
					{
						setState(G_ENDING);
						return;
					}
					break;
			}
		}
		// Level 0 refills bullets and bombs to 100 every frame.
		if (owner.iGameLevel <= 0) iPlayerBulletVal = iPlayerBomVal = 100;
	}

	private int _16Rot2Angle(int iRot)
	{
		return Rot2Angle[iRot] * 16;
	}
	/**
	 * 8-way direction doubled into the 16-way table.
	 */
	private int _8Rot2Angle(int iRot)
	{
		return Rot2Angle[iRot<<1] * 16;
	}

	/**
	 * Spawns the fixed enemies whose map Y lies in the 110 px just above the view. iChk is the
	 * map-space Y at the top of the view (15200 = 950 rows of 16 px). The new screen Y is
	 * negative, so they appear above the screen. Example: iScrollPt 100 gives iChk 13568, and an
	 * entry at 13500 spawns at -68 px, minus the fraction iRefPoint.
	 */
	private void searchFixEnemyData()
	{
		int	iChk;
		int	iWk1;
		int	iWk2;
		int	i;
		// Part of the current 16-px row not yet scrolled, in 8.8, subtracted so spawns line up
		// with the partly scrolled map.
		int	iRefPoint=4096-f_iScrollOldVal;

		iChk = 15200-(iScrollPt+2<<4);
		if (iChk < 0) iChk = 0;

		i = iFixEnemySeek;
		while (i < iFixEnemyMax)
		{
			if (iChk-110 < ((iFixEnemyPos[i] >> 16) & 0xffff) && ((iFixEnemyPos[i] >> 16) & 0xffff) < iChk)
			{
		 		iWk1 = NoneEnemySearch();
				EnemySet(iWk1, ((iFixEnemyPos[i] & 0xffff) - 8)<<8, (((iFixEnemyPos[i] >> 16) & 0xffff) - iChk<<8) - iRefPoint, byFixEnemyKind[i], byFixEnemyItem[i], byFixEnemyMove[i]);
				iEnemyItemEntry[iWk1] = byFixEnemyItem[i];
				// mark the entry as used
				iFixEnemyPos[i] = -15200;
				iFixEnemySeek++;
			}
			i++;
		}
		i = iGateSoundCt;
		while (i < iGateSoundTbl[iStage].length)
		{
			iWk2 = iGateSoundTbl[iStage][i] & 0xffff;
			if (iChk-110 < iWk2 && iWk2 < iChk)
			{
				iWk1 = NoneEnemySearch();
				// Gate triggers are spawned at x 0 as kind 59. Bit 16 makes pattern 1 and bit 17
				// pattern 0, read by charHitcheck when the player touches them.
				if ((iGateSoundTbl[iStage][i] & (1 << 16)) != 0)
				{
					EnemySet(iWk1, 0, iWk2 - iChk<<8, 59, -1, 1);
				}
				else if ((iGateSoundTbl[iStage][i] & (1 << 17)) != 0)
				{
					EnemySet(iWk1, 0, iWk2 - iChk<<8, 59, -1, 0);
				}
				iGateSoundCt++;
			}
			i++;
		}
	}

	/**
	 * Chooses a range spawn slot. It first takes one whose Y is more than 100 past the search
	 * point (already left behind), then an empty one (Y 0); it returns 20 when neither exists.
	 */
	private int getRangeEnemyRef(int iSearch)
	{
		int	i;

		for (i=0;i<20;i++)
		{
			if (iRangeEnemyY[i] > iSearch + 100) return i;
		}
		for (i=0;i<20;i++)
		{
			if (iRangeEnemyY[i] == 0) return i;
		}
		return i;
	}

	/**
	 * Copies range-enemy records entering the 96-px window into spawn points. A record with count
	 * 1 spawns its single enemy at once, 16 px above the view, and the point is marked used by
	 * setting Y to 15200.
	 */
	private void searchRangeEnemyData()
	{
		int	iChk;
		int	iWk1;
		int	iWk2;
		int	i;
		int	iRefPoint=4096-f_iScrollOldVal;

		iChk = 15200-(iScrollPt+2<<4)+(iRefPoint>>8);
		if (iChk < 0) iChk = 0;

		i = iRangeEnemySeek;
		while (i < iRangeEnemyMax)
		{
			if ((iChk-96) < ((iRangeEnemyPos[i] >> 16) & 0xffff) && ((iRangeEnemyPos[i] >> 16) & 0xffff) < iChk)
			{
			 		iWk1 = getRangeEnemyRef(iChk);
				iRangeEnemyX[iWk1] = (iRangeEnemyPos[i] & 0xffff) - 20;
				iRangeEnemyY[iWk1] = (iRangeEnemyPos[i] >> 16) & 0xffff;
				iRangeEnemyKind[iWk1] = byRangeEnemyKind[i];
				iRangeEnemyVal[iWk1] = byRangeEnemyVal[i];
				iRangeEnemyMove[iWk1] = byRangeEnemyMove[i];
				if (iRangeEnemyVal[iWk1] == 1)
				{
					iWk2 = NoneEnemySearch();
					EnemySet(iWk2, ((iRangeEnemyPos[i] & 0xffff) - 20<<8)
					, ((iRangeEnemyPos[i] >> 16 & 0xffff) - iChk - 16<<8), byRangeEnemyKind[i], -1, byRangeEnemyMove[i]);
					iEnemyItemEntry[iWk2] = -1;
					iRangeEnemyVal[iWk1] = 0;
					iRangeEnemyY[iWk1] = 15200;
				}
				iRangeEnemySeek++;
			}
			i++;
		}
	}

	/**
	 * Called every 20 frames with iRangeCt / 10. For each spawn point with enemies left and within
	 * 80 px of the view top, it spawns one enemy at the top edge and lowers the count. Only points
	 * sharing the first matching Y spawn in one call.
	 */
	private void RangeEnemyControl(int iCt)
	{
		int	i;
		int	iWk1;
		int	iWk2;
		boolean	boBaseFlg = false;
		int	iChk;
		int	iRefPoint=4096-f_iScrollOldVal;

		iChk = 15200 - (iScrollPt+2<<4)+(iRefPoint>>8);
		if(iChk < 0) iChk = 0;
		iWk1 = -1;
		iWk2 = -1;

		for (i=0;i<=20;i++)
		{
			if (i == 20)
			{
				if (!boBaseFlg)
				{
					// The extra pass at i == 20 drops a kind-58 shell when none of the checked
					// enemy kinds is on screen past row 35. iCt is always even here, so iCt % 4 ==
					// 0 once per 40 frames. The shell falls from a random X at the top with a
					// random range of 120-220 px.
					if (iCt % 4 == 0)
					{
						if (iScrollPt > 35)
						{
							if (!ActiveEnemyCheck())
								EnemyweaponFire(ReRandValue(0, 220)<<8
							, 0, 58, 8, 24<<20, 3072, ReRandValue(120, 220)<<8);
						}
					}
				}
				continue;
			}
			if (iRangeEnemyVal[i] <= 0) continue;
			if (iChk <= iRangeEnemyY[i] && iRangeEnemyY[i] <= iChk+80)
			{
				if (iWk2 == iRangeEnemyY[i] || iWk2 == -1)
				{
 					iWk1 = NoneEnemySearch();
					EnemySet(iWk1, iRangeEnemyX[i] - 8<<8, 0, iRangeEnemyKind[i], -1, iRangeEnemyMove[i]);
					iEnemyItemEntry[iWk1] = -1;
					iRangeEnemyVal[i]--;
					if (iWk2 == -1) iWk2 = iRangeEnemyY[i];
				}
			}
		}
	}

	/**
	 * True if any ground slot 0-24 of a kind not listed here is alive with Y at most 240 px and X
	 * 0-230 px. The listed kinds are treated as scenery. Stage exits and the random shells wait
	 * for this to be false.
	 */
	private boolean ActiveEnemyCheck()
	{
		boolean	boEnemyFlg = false;

		for (int i = 0;i < 25;i++)
		{
			switch(iEnemyKind[i] & 0xff)
			{
		 	case 23:
		 	case 24:
			case 26:
		 	case 30:
		 	case 33:
		 	case 34:
	 		case 35:
		 	case 36:
		 	case 41:
		 	case 42:
			case 44:
			case 47:
			case 48:
			case 52:
			case 59:
			case 60:
		 		continue;
			}
			if (byEnemyState[i] != 0 && f_iEnemyY[i] <= 61440 && 0 <= f_iEnemyX[i] && f_iEnemyX[i] <= 58880)
			{
				boEnemyFlg = true;
				break;
			}
		}
		return boEnemyFlg;
	}

	/**
	 * Puts a moving object in the first free slot 25-39 and returns its index; returns 0 when all
	 * are busy. Flags 0x4000 and 0x8000 are always added, so the object kills on contact and other
	 * enemies' checks skip it. Velocity comes from the 16-way direction. Flag 0x2000000 adds 240
	 * px of range and 0x4000000 multiplies the velocity by 320.
	 */
	private int EnemyweaponFire(int x, int y, int iId, int iRot, int iTpId, int iSpeed, int iDistance)
	{
		int	i, iWk2=0, iWk3=0;
		int	iEntry;
		int	iAng;

		// find a free shot slot
		i = 25;
		while (i <= 40)
		{
			if (i == 40) return 0;
			if (byEnemyState[i] == 0)
			{
		 		break;
			}
		 i++;
		}
		iEntry = i;
		iAng = iRot & 0xf;
		byEnemyState[iEntry] = 2;
		iEnemyKind[iEntry] = iId | iTpId | 0x4000 | 0x8000;
		// A positive counter marks flight. EnemyStep sets it to 0 on arrival, and EnemyThink
		// counts it negative for the impact or blast frames.
		iEnemyMoveCt[iEntry] = 100;

		f_iEnemyX[iEntry] = x;
		f_iEnemyY[iEntry] = y;
		f_iEnemySpeed[iEntry] = iSpeed;
		iEnemyRot[iEntry] = iAng;

		if ((iEnemyKind[iEntry] & 0x2_000_000) != 0) iWk2 = 240;
		if ((iEnemyKind[iEntry] & 0x4_000_000) != 0) iWk3 = 1;
		f_iEnemyXV[iEntry] = (SinCosTable.Value[_16Rot2Angle(iAng) + 64 & 0xff] >> 8) * iSpeed >> 8;
		f_iEnemyYV[iEntry] = (SinCosTable.Value[_16Rot2Angle(iAng)     ] >> 8) * iSpeed >> 8;
		f_iEnemyDistans[iEntry] = iDistance;

		f_iEnemyDistans[iEntry] += (iWk2<<8);
		if (iWk3 == 1)
		{
			f_iEnemyXV[iEntry] *= 5<<6;
			f_iEnemyYV[iEntry] *= 5<<6;
		}
		return iEntry;
	}

	
	private ikari_app owner;
	/**
	 * Score per item index 0-18, added by itemGet.
	 */
	private final int[] getItemPoint = {
		200,	200,	200,	200,	200,	200,	200,	200,
		200,	200,	200,	200,	200,	2500,	1000,	2000,
		5000,	5000,	200,
	};
	
	/**
	 * Player slots: 0 is the player, 1-3 bullets or tank shells, 4-5 bombs.
	 */
	private static int[] f_iPlayerX = new int[6];			// 1<<8
	private static int[] f_iPlayerY = new int[6];			// 1<<8
	private static int[] f_iPlayerXV = new int[6];		// 1<<8
	private static int[] f_iPlayerYV = new int[6];		// 1<<8
	private static int[] f_iPlayerSpeed = new int[6];		// 1<<8
	/** plr_rot	*/
	private static int iPlayerTankRot;
	// special status
	private static int iPlayerEnergy;
	private static int[] f_iEnemyY = new int[40];		// 1<<8
	private static int[] f_iEnemyYV = new int[40];		// 1<<8
	
	// -------------------------------------------------------------- //
	/**
	 Player attack function
	 @param kind : weapon
	 */
	private void PlayerweaponFire(int kind, int slot, int rot8){
		// local variable
		int weapon, last, range, fast, rot;

		// slot comes in as the slot count: the loop below scans slots kind..kind+slot-1 and returns
		// if none is free.
		if( (iPlayerState[0] & 0x4000) != 0 ) return;
		weapon = 0;
		last = slot + kind;
		// The loop ends with slot on a usable index. A single bullet takes the first free slot
		// among 1-3. The three-shot guns (MM_AMIMODE or fire gun 0x400) need all three free. Bombs
		// need both 4 and 5 idle.
		for(slot = kind; slot <= last ; slot++){
			if(slot != last){
				if(kind == 1){
					if(iPlayerState[slot] == 0){
						if( ((iPlayerState[0]&MM_AMIMODE) == 0) &&
							(((iPlayerState[0]&0x2000) != 0) || ((iPlayerState[0]&0x0400) == 0)) ) break;
						if((iPlayerState[1] == 0) && (iPlayerState[2] == 0) && (iPlayerState[3] == 0)) break;
					}
				}else{
					if(kind == 4){
						// Bomb slots 4 and 5 pair up through slot^1 (4^1 = 5); no bomb fires while
						// either is still in flight.
						if((iPlayerMoveCt[slot] > 0) || (iPlayerMoveCt[slot^1] > 0)) return;
						if((iPlayerMoveCt[slot^1] <= 0) && (iPlayerState[slot] == 0)) break;
					}
				}
			} else return;
		}

		// The shot copies the player's flags, so range, blast size and piercing stay fixed at the
		// moment of firing.
		iPlayerState[slot] = iPlayerState[0];		// set playerweapon
		// Base ranges in 8.8: 0x5500 is 85 px for bullets and 0x5600 86 px for bombs; tank shells
		// are set to 0x5000 (80 px) below.
		if(kind == 1) f_iPlayerDistans[slot] = 0x5500;
		else{
			if(kind == 4) f_iPlayerDistans[slot] = 0x5600;
		}

		range = 0;
		fast = 0;
		if(kind != 4){
			if((iPlayerState[slot] & 0x0010) != 0) range = 240;
			if((iPlayerState[slot] & 0x0020) != 0) fast = 1;
			if((iPlayerState[slot] & 0x0800) != 0) fast = 1;
		}

		if(kind == 1){	// human
			// ammo check
			if( --iPlayerBulletVal < 0){
				iPlayerBulletVal = 0;
				return;
			}
			if((iPlayerState[0] & 0x2000) != 0){	// super weapon
				weapon = 4;
				// The tank's range bonus is cut from 240 px to 32 px.
				if(range != 0) range = 32;
				iPlayerCannonRot[slot] = rot8;
				f_iPlayerDistans[slot] = 0x5000;
			}else{
				if((iPlayerState[0] & MM_AMIMODE) != 0) weapon = 1;
				else{
					if((iPlayerState[0] & 0x0400) != 0){
						weapon = 3;
						fast = 1;
					}else{
						// normal weapon
						if((iPlayerEffectCt & 0x40000000) != 0){
							// A plain shot starts the muzzle pose. If the bomb pose was showing,
							// the walk frame is first put back to 1.
							iPlayerAnimPt1 = 1;
						}
						iPlayerEffectCt = 0;
						iPlayerEffectCt |= 0x20000000;
						weapon = 0;
					}
				}
			}
		}else if(kind == 4){	// bomb
			--iPlayerBomVal;
			if(iPlayerBomVal < 0){
				iPlayerBomVal = 0;
				return;
			}
			if( (iPlayerState[0] & MM_AMIMODE) != 0) weapon = 2;
			else{
				iPlayerEffectCt = 0;
				iPlayerEffectCt |= 0x40000000;
				iPlayerAnimPt1 = 4;
				weapon = 0;
			}
		}
		// weapon setting
		if(weapon == 0){
			// normal
			if(kind == 1){
				// The offset tables hold (x, y) pixel pairs per rot8, so rot8 must be 0-7.
				f_iPlayerX[slot] = f_iPlayerX[0] + (iHumanBulletRepos[(rot8 << 1) + 0] << 8);
				f_iPlayerY[slot] = f_iPlayerY[0] + (iHumanBulletRepos[(rot8 << 1) + 1] << 8);
			}else{
				if(kind == 4){
					f_iPlayerX[slot] = f_iPlayerX[0] + (iHumanBomRepos[(rot8 << 1) + 0] << 8);
					f_iPlayerY[slot] = f_iPlayerY[0] + (iHumanBomRepos[(rot8 << 1) + 1] << 8);
				}
			}
			// Turns the 8-way rot8 into a 16-way rotation; e.g. rot8 0 with iPlayer16Rot -1 wraps to
			// 15.
			rot = (rot8 << 1) + iPlayer16Rot;
			if(rot < 0) rot = 15;
			iPlayerRot[slot] = rot;
			f_iPlayerSpeed[slot] = 3072;
			f_iPlayerDistans[slot] += range << 8;
			iPlayerMoveCt[slot] = 100;
			if(kind == 1) owner.playSound(14, -1, 0);
			else owner.playSound(15, -1, 0);

		}else if(weapon == 4){
			// super weapon
			f_iPlayerX[slot] = f_iPlayerX[0] + ((iHeavyTankRepos[(iPlayerTankRot << 1) + 0] >> 1) << 8);
			f_iPlayerY[slot] = f_iPlayerY[0] + ((iHeavyTankRepos[(iPlayerTankRot << 1) + 1] >> 1) << 8);
			iPlayerRot[slot] = rot8 << 1;
			f_iPlayerSpeed[slot] = 3072;
			f_iPlayerDistans[slot] += (range << 8);
			iPlayerMoveCt[slot] = 100;
			if(kind == 1){
				if( (iPlayerState[0] & 0x0008) != 0) owner.playSound(20, -1, 0);
				else owner.playSound(19, -1, 0);
			}
		}else{
			switch(weapon){
			case 1:	// machinegun
				// Machine gun: three shots from the same muzzle in slots 1-3, spread by one 8-way
				// step either side. Slot 1 received the player's flags above, because the
				// free-slot search stops at 1 when all three are free.
				f_iPlayerX[3] = f_iPlayerX[2] = f_iPlayerX[1] = f_iPlayerX[0] + (iHumanBulletRepos[(rot8 << 1) + 0] << 8);
				f_iPlayerY[3] = f_iPlayerY[2] = f_iPlayerY[1] = f_iPlayerY[0] + (iHumanBulletRepos[(rot8 << 1) + 1] << 8);
				iPlayerState[3] = iPlayerState[2] = iPlayerState[1];
				// The three shots spread by one 8-way step, masked into 0-15: rot8 0 gives 14, 0
				// and 2.
				iPlayerRot[1] = ((rot8 - 1) << 1) & 0x0f;
				iPlayerRot[2] = rot8 << 1;
				iPlayerRot[3] = ((rot8 + 1) << 1) & 0x0f;
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3072;
				// The chain adds the range to slot 1's base distance, then copies the total to
				// slots 2 and 3.
				f_iPlayerDistans[3] = f_iPlayerDistans[2] = f_iPlayerDistans[1] += range << 8;
				iPlayerMoveCt[3] = iPlayerMoveCt[2] = iPlayerMoveCt[1] = 100;
				owner.playSound(14, -1, 0);
				break;
			case 2:	// bazooka
				f_iPlayerX[slot] = f_iPlayerX[0] + (iHumanBulletRepos[(rot8 << 1) + 0] << 8);
				f_iPlayerY[slot] = f_iPlayerY[0] + (iHumanBulletRepos[(rot8 << 1) + 1] << 8);
				iPlayerRot[slot] = rot8 << 1;
				f_iPlayerSpeed[slot] = 3072;
				f_iPlayerDistans[slot] += range << 8;
				iPlayerMoveCt[slot] = 100;
				owner.playSound(19, -1, 0);
				break;
			case 3:	// fire gun
				f_iPlayerX[3] = f_iPlayerX[2] = f_iPlayerX[1] = f_iPlayerX[0] + (iHumanBulletRepos[(rot8 << 1) + 0] << 8);
				f_iPlayerY[3] = f_iPlayerY[2] = f_iPlayerY[1] = f_iPlayerY[0] + (iHumanBulletRepos[(rot8 << 1) + 1] << 8);
				iPlayerState[3] = iPlayerState[2] = iPlayerState[1];
				rot = (rot8 << 1) + iPlayer16Rot;
				if(rot < 0) rot = 15;
				// Fire gun: like the machine gun but centred on the 16-way angle, including the
				// half step, with a spread of two 16-way steps.
				iPlayerRot[1] = (rot - 2) & 0x0f;
				iPlayerRot[2] = rot;
				iPlayerRot[3] = (rot + 2) & 0x0f;
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3072;
				f_iPlayerDistans[3] = f_iPlayerDistans[2] = f_iPlayerDistans[1] += range << 8;
				iPlayerMoveCt[3] = iPlayerMoveCt[2] = iPlayerMoveCt[1] = 100;
				owner.playSound(14, -1, 0);
				break;
			}
		}
		// Fast flag: speed 3584 instead of 3072 for every shot of the volley.
		if(fast == 1){
			if((weapon == 1) || (weapon == 3)){
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3584;
			}else{
				f_iPlayerSpeed[slot] = 3584;
			}
		}
	}
	
	// -------------------------------------------------------------- //
	/**
	 player_move
	 */
	private void itemMove(int slot){
		int dist, remain, arrived = 0;
		if(slot == 0) return; // player
		if(iPlayerState[slot] == 0) return; // not use
		switch(slot){
		case 1: // machinegun
		case 2:
		case 3:
			if(iPlayerMoveCt[slot] <= 0){
				if( (iPlayerState[slot] & 0x2000) != 0){
					if( (iPlayerState[slot] & 0x40) != 0){
						if(iPlayerMoveCt[slot] <= -6) iPlayerState[slot] = 0;
					}else{
						if(iPlayerMoveCt[slot] <= -3) iPlayerState[slot] = 0;
					}
				}else{
					if(iPlayerMoveCt[slot] <= -1) iPlayerState[slot] = 0;
				}
				iPlayerMoveCt[slot]--;
			}
			break;
		case 4: // bazooka
		case 5:
			if(iPlayerMoveCt[slot] <= 0){
				if( (iPlayerState[slot] & 0x40) != 0){
					if(iPlayerMoveCt[slot] <= -6) iPlayerState[slot] = 0;
				}else{
					if(iPlayerMoveCt[slot] <= -3) iPlayerState[slot] = 0;
				}
				iPlayerMoveCt[slot]--;
			}
			break;
		default:
			return;
		}
		// move
		if(iPlayerMoveCt[slot] > 0){
			f_iPlayerXV[slot] = ((SinCosTable.Value[(_16Rot2Angle(iPlayerRot[slot]) + 0x40) & 0xff] >> 8) * f_iPlayerSpeed[slot]) >> 8;
			f_iPlayerYV[slot] = ((SinCosTable.Value[_16Rot2Angle(iPlayerRot[slot])] >> 8) * f_iPlayerSpeed[slot]) >> 8;
			// distans chk
			f_iPlayerDistans[slot] -= distance(0, 0, Math_abs(f_iPlayerXV[slot]), Math_abs(f_iPlayerYV[slot]));
			if(f_iPlayerDistans[slot] <= 0){
				dist = distance(0, 0, Math_abs(f_iPlayerXV[slot]), Math_abs(f_iPlayerYV[slot]));
				remain = dist + f_iPlayerDistans[slot];
				// Overshoot trim with integer steps. Example: step 3072 with 1024 left gives dist
				// (3072 / 1024) << 8 = 768, and the speed becomes 3072 / 768 << 8 = 1024, a third
				// of a step.
				if( (dist != 0) && (remain != 0) ) dist = (dist / remain) << 8;
				if( (dist != 0) && (remain != 0) ){
					f_iPlayerXV[slot] = (SinCosTable.Value[(_16Rot2Angle(iPlayerRot[slot]) + 0x40) & 0xff] >> 8) * (f_iPlayerSpeed[slot]/dist << 8) >> 8;
					f_iPlayerYV[slot] = (SinCosTable.Value[_16Rot2Angle(iPlayerRot[slot])] >> 8) * (f_iPlayerSpeed[slot]/dist << 8) >> 8;

				}
				if(iPlayerMoveCt[slot] > 0) arrived = 1;
			}
			f_iPlayerX[slot] += f_iPlayerXV[slot];
			f_iPlayerY[slot] += f_iPlayerYV[slot];
		}
		// On arrival, bombs and tank shells move 6 px up and left so the blast is centred on the
		// impact, and play a blast sound by size.
		if((arrived == 1) && (iPlayerMoveCt[slot] > 0)){
			iPlayerMoveCt[slot] = 0;
			if((slot == 4) || (slot == 5)){
				f_iPlayerX[slot] -= 0x600;
				f_iPlayerY[slot] -= 0x600;
				if((iPlayerState[slot] & 0x40) != 0) owner.playSound(32, -1, 0);
				else owner.playSound(31, -1, 0);

			}else{
				if((1 <= slot) && (slot <= 3)){
					if((iPlayerState[0] & 0x2000) != 0){
						f_iPlayerX[slot] -= 0x600;
						f_iPlayerY[slot] -= 0x600;
						if((iPlayerState[slot] & 0x40) != 0) owner.playSound(32, -1, 0);
						else owner.playSound(31, -1, 0);

					}
				}
			}
		}

		if(bScrollFlg) f_iPlayerY[slot] += f_iScrollStep;
	}
	
	// -------------------------------------------------------------- //
	/**
	 enemyset
	 */
	private void itemSet(int slot, int x, int y, int item){
		// Low byte 0x2f marks an item; itemGet reads the item bit that is ORed in below from
		// iItemBitTbl[item], item 0-18.
		iEnemyKind[slot] = 0x0000082f;
		// State 5 marks a pickup. charHitcheck collects a kind-47 slot in that state when the
		// player touches it.
		byEnemyState[slot] = 5;
		// xpos set
		f_iEnemyX[slot] = x << 8;
		f_iEnemyY[slot] = y << 8;
		f_iEnemyXV[slot] = 0;
		f_iEnemyYV[slot] = 0;
		iEnemyRot[slot] = 0;
		iEnemyMoveCt[slot] = -1;
		iEnemyKind[slot] |= iItemBitTbl[item];
		iEnemyMovePattern[slot] = -1;
		f_iEnemySpeed[slot] = 0;
		f_iEnemyDistans[slot] = 20480;
	}
	
	// -------------------------------------------------------------- //
	/**
	 getitem destroy
	 */
	private void Getitem_K(){
		for(int i = 0; i < 25 ; i++){
			if(byEnemyState[i] == 0) continue; // none
			switch( (iEnemyKind[i]&0xff) ){
			case 0:	// ccr
			case 1:
			case 2:
			case 6:	// heavy
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 43:// Giant
				break;
			case 3:	// man
			case 4:
			case 5:
				if(byEnemyState[i] == 13) continue;
				break;
			default:
				continue;
			}

			if(ProcGame.f_iEnemyY[i] >= 0){
				if( ProcGame.f_iEnemyY[i] <= 240 * 256){
					if(ProcGame.f_iEnemyX[i] >= 0){
						if( ProcGame.f_iEnemyX[i] <= 240*256){
							byEnemyState[i] = 4;
							iEnemyMoveCt[i] = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the effect of the first item bit found in the slot's kind word, adds its points,
	 * checks for an extra life and plays the pickup sound. The break stops after one item.
	 */
	private void itemGet(int ene){
		for(int item = 0; item < 19; item++){
			if( (iEnemyKind[ene] & iItemBitTbl[item]) != 0){
				if(getItemStatus[item] == 0){
					// points only
				}else if(getItemStatus[item] == 1){
					// sp_bomb
					iPlayerBomVal += 50;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
				}else if(getItemStatus[item] == 2){
					// sp_bullet
					iPlayerBulletVal += 50;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
				}else if(getItemStatus[item] == 3){
					// bullet setsbomb
					iPlayerEnergy += 100;
					iPlayerBulletVal += 99;
					iPlayerBomVal += 50;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
					if(iPlayerEnergy > 100) iPlayerEnergy = 100;
				}else if(getItemStatus[item] == 4){
					// k
					Getitem_K();
				}else if( (getItemStatus[item] & 0x0100) != 0){
					// weapon enargy
					iPlayerEnergy += 100;
					iPlayerBulletVal += 99;
					iPlayerBomVal += 99;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
					if(iPlayerEnergy > 100) iPlayerEnergy = 100;
					iPlayerState[0] |= getItemStatus[item];
				}else{
					// othere weapon
					iPlayerState[0] |= getItemStatus[item];
				}
			}else{
				continue;
			}
			// point lifeup
			owner.iScore += getItemPoint[item];
			PointsAdd();
			owner.playSound(23, -1, 0);
			break;
		}
	}
	
// -------------------------------------------------------------- //
	/**
	 Score add -> life up
	 */
	private boolean PointsAdd(){
		if((5000 <= owner.iScore) && (owner.iScore < 10000)){
			if(iPlayerPointsEntry == 0){
				iPlayerLife++;
				if(iPlayerLife >= 10) iPlayerLife = 10;
				iPlayerPointsEntry++;
				owner.playSound(25, -1, 0);
				return true;
			}
			return false;
		}else{
			if(10000 <= owner.iScore){
				// 10000
				if ((owner.iScore / 10000) == iPlayerPointsEntry){
					iPlayerLife++;
					if(iPlayerLife >= 10) iPlayerLife = 10;
					iPlayerPointsEntry++;
					owner.playSound(25, -1, 0);
					
					return true;
				}
				
			}
		}
		return false;
	}


    //
    //   ＨＵＤ描画
    //
    private void drawInfo(FreeGraphics hgm){
        int sy = 20;

        int sx = 45 - (hgm.getTranslateX() - owner.getCenterX());

        Image img = null;

        try {

            if( img == null ){
                img = Image.createImage("/info.png");

            }
        }catch(Exception e) {}

        hgm.drawImage(img, 60 + sx, 0 + sy, Graphics.TOP | Graphics.LEFT);

        // Moves left 8 pixels per unit from getNumDigits so the score ends at 140 + sx; a value of
        // 3 starts it at 116.
        int x = 140 - owner.getNumDigits(owner.iScore) * 8;
        owner.drawSpriteString(hgm,owner.iScore + "",x + sx,0 + sy + 2);


        // 自機の残りを表示
        if(iPlayerLife > 1){
            // Life markers, 8 px apart. One glyph is used above 2 lives, another at 2, and the
            // last life blinks on even frames.
            for( int i = 0; i < iPlayerLife; i++ ){
                if(iPlayerLife > 2 ){
                    owner.drawSpriteString(hgm,";",i * 8 + 92 + sx, 8 + sy  + 4); 
                }
                else{
                    owner.drawSpriteString(hgm,":",i * 8 + 92 + sx, 8 + sy  + 4); 
                }
            }
        }
        else if( iPlayerLife == 1 ){
            if( iRangeCt % 2 == 0 ){
                owner.drawSpriteString(hgm,":",92 + sx, 8 + sy  + 4); 
            }
        }


        // Level 0 shows a marker instead of the bullet and bomb counts, since charStep refills
        // them every frame. In a vehicle the second line shows energy.
        if(owner.iGameLevel == 0){
            if( (iPlayerState[0] & 0x2000) == 0 && ( iPlayerState[0] & MM_AMIMODE) == 0   ){
                owner.drawSpriteString(hgm,"% /",8 + sx,0 + sy + 2);

                //残弾数
                owner.drawSpriteString(hgm,"$ /", 8 + sx, 8 + sy  + 4); 
            }
            else{
                //弾数表示
                owner.drawSpriteString(hgm,"% /" ,8 + sx, 0 + sy + 2);

                // エネルギー量
                owner.drawSpriteString(hgm,"&" + iPlayerEnergy,8 + sx, 8 + sy  + 4); 
            }

        }
        else{
            if( (iPlayerState[0] & 0x2000) == 0 && ( iPlayerState[0] & MM_AMIMODE) == 0   ){
                owner.drawSpriteString(hgm,"%" + iPlayerBomVal  ,8 + sx,0 + sy + 2);

                //残弾数
                owner.drawSpriteString(hgm,"$" + iPlayerBulletVal, 8 + sx, 8 + sy  + 4); 
            }
            else{
                //弾数表示
                owner.drawSpriteString(hgm,"%" + iPlayerBulletVal,8 + sx, 0 + sy + 2);

                // エネルギー量
                owner.drawSpriteString(hgm,"&" + iPlayerEnergy,8 + sx, 8 + sy  + 4); 
            }
        }
    }

    //オブジェクト用ソート
    private void SortProcess(){

        int[] iWork = {0,0,0};
        int k,j,i;

        //ソート用テーブルを作成
        int iSortPtr = 0;
        // Starts at the 302 slots filled below, and each empty enemy or map slot lowers it; both
        // sort loops are bounded by it.
        SORTMAX = 302;

        for(i = 0; i < 40; i++ ){
            if(byEnemyState[i] == 0){
                SORTMAX--;
            }
            else{
                //オブジェクトＩＤ
                iSort[iSortPtr][0] = i;
                //オブジェクトタイプ
                iSort[iSortPtr][1] = 2;

                // Depth keys: items (kind 47) -40960 and flag 0x400000 -38400 sit under
                // everything; flag 0x800000 gets 66560 and stays on top; other objects sort by
                // their Y.
                if( (iEnemyKind[i] & 0xff) == 47 ){
                    iSort[iSortPtr][2] = -40960;
                }
                else if( (iEnemyKind[i] & 0x800000) != 0 ){
                    iSort[iSortPtr][2] = 65536 + 1024;
                }
                else if( (iEnemyKind[i] & 0x400000) != 0 ){
                    iSort[iSortPtr][2] = -40960 + 2560;
                }

                else{
                    iSort[iSortPtr][2] = f_iEnemyY[i];
                }

                iSortPtr++;
            }
        }
        for( ; i < 40 + 6; i++ ){

            //オブジェクトＩＤ
            iSort[iSortPtr][0] = i - 40;
            //オブジェクトタイプ
            iSort[iSortPtr][1] = 1;

            // Player, bullets and bombs sort by Y. A landed or piercing tank shell goes on top,
            // and so do bomb slots and the MM_AMIMODE body.
            if( (i - 40 < 4) && (i - 40 != 0 || (iPlayerState[0] & MM_AMIMODE) == 0 )  ) {
                //自機
                if( (i - 40 >= 1) && (i - 40 <= 3) && (iPlayerState[ i - 40 ] & 0x2000) != 0 ) {
                    //サポートが移動中でなければ最前面に描画する
                    if( (iPlayerState[i - 40] & 8) != 0 ){
                        iSort[iSortPtr][2] = 65536 + 1024; 
                    }
                    else{
                        if( iPlayerMoveCt[i - 40] <= 0 ) {
                            iSort[iSortPtr][2] = 65536 + 1024;  
                        }
                        else{
                            iSort[iSortPtr][2] = f_iPlayerY[i - 40]; 
                        }
                    }
                }
                else{
                    iSort[iSortPtr][2] = f_iPlayerY[i - 40];
                }
            }
            else{
                iSort[iSortPtr][2] = 65536 + 1024;
            }
            iSortPtr++;
        }

        for( ; i < 302; i++ ){
  
            if( bScrollFlg ){
                if( bUpperMapData[i - 40 - 6] != 0 ){
                    f_iUpperMapY[i - 40 - 6] += f_iScrollStep; 
                }

                if( f_iUpperMapY[i - 40 - 6] > 65536 ){
                    bUpperMapData[i - 40 - 6] = 0; 
                }
            }

            if( bUpperMapData[i - 40 - 6] == 0 ){
                SORTMAX--;
            }
            else{

                //オブジェクトＩＤ
                iSort[iSortPtr][0] = i - 40 - 6;
                //オブジェクトタイプ
                iSort[iSortPtr][1] = 3;
                // Upper map tiles sort at 64000, above objects within the screen and below the
                // on-top layer.
                iSort[iSortPtr][2] = 64000;

                iSortPtr++;
            }
        }

        // ソート処理
        for(k = 0; k < SORTMAX - 1;k++){
            for(j = 0; j < SORTMAX - 1; j++){
                if(iSort[j][2] > iSort[j+1][2]){
                    iWork[0] = iSort[j][0];
                    iWork[1] = iSort[j][1];
                    iWork[2] = iSort[j][2];

                    iSort[j][0] = iSort[j+1][0];
                    iSort[j][1] = iSort[j+1][1];
                    iSort[j][2] = iSort[j+1][2];

                    iSort[j+1][0] = iWork[0];
                    iSort[j+1][1] = iWork[1];
                    iSort[j+1][2] = iWork[2];
                }  
            }
        }
    }

    private static int f_iPlayerDistans[] = new int[6];

    // Draws the depth-sorted objects; positions are 8.8 fixed point.
    // Sort entry type 1 = player and player shots, 2 = enemies and objects, 3 = upper map tiles.
    private void drawImageChara(FreeGraphics graphics)
    {
        // Draws the rows of iSort in order. Type 1 draws the player and player shots, type 2
        // enemies, shots, items and scenery by kind, type 3 upper map tiles. Frames come from the
        // counters and directions updated earlier in the frame.
        for(int i = 0; i < SORTMAX; i++)
        {
            int idx = iSort[i][0];
            int type = iSort[i][1];
            if(type == 1)
            {
                int pat;
                switch(idx)
                {
                case 0:
                    // Dying player: frames from iPlayerDeadTbl by the counter. After frame 12 the
                    // sprite blinks on alternate frames. In terrain codes 2 or 6 a splash sprite
                    // is drawn and only the top 18 rows of the body.
                    if((iPlayerState[0] & 0x4000) != 0)
                    {
                        if(iPlayerMoveCt[0] < 12 || iRangeCt % 2 == 0)
                        {
                            if((iPlayerState[0] & 0x1000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iPlayerX[idx] >> 8, (f_iPlayerY[idx] >> 8) + 12, iPlayerAnimPt1 % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, (iPlayerDeadTbl[iPlayerMoveCt[0]] % 4) * 24, (iPlayerDeadTbl[iPlayerMoveCt[0]] / 4) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iPlayerState[0] & 0x8000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iPlayerX[idx] >> 8, (f_iPlayerY[idx] >> 8) + 12, iPlayerAnimPt1 % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, (iPlayerDeadTbl[iPlayerMoveCt[0]] % 4) * 24, (iPlayerDeadTbl[iPlayerMoveCt[0]] / 4) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 1, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, iPlayerDeadTbl[iPlayerMoveCt[0]] % 4, iPlayerDeadTbl[iPlayerMoveCt[0]] / 4, 24, 24, getTrans(false, 0));
                            }
                        }
                    } else
                    if((iPlayerState[idx] & 1) == 0 || iRangeCt % 2 != 0)
                    {
                        if((iPlayerState[idx] & 0x2000) != 0)
                        {
                            if(iPlayerTankBomb == 0)
                            {
                                // Tank colour chosen by character. It blinks to the low-energy
                                // look on even frames at 10 energy or less, and a wreck keeps that
                                // look.
                                if(iPlayerEnergy <= 10 && iRangeCt % 2 == 0)
                                    pat = 8;
                                else
                                if(owner.iCharaKind == 4)
                                    pat = 4;
                                else
                                if(owner.iCharaKind % 2 == 0)
                                    pat = 6;
                                else
                                if(owner.iCharaKind % 2 == 1)
                                    pat = 4;
                                else
                                    pat = 8;
                            } else
                            {
                                pat = 8;
                            }
                            drawCharSprite(graphics, 14, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, pat + iPlayerRot[0] % 2, iPlayerAnimPt1 % 2, 24, 24, getTrans(false, iPlayerRot[0] >> 1));
                            // Even turret directions use the straight barrel moved by iTankRepost.
                            // Odd ones use the diagonal cell rotated by (dir - 1) / 2 quarter
                            // turns.
                            if(iPlayerTankRot % 2 == 0)
                            {
                                drawCharSprite(graphics, 14, (f_iPlayerX[0] >> 8) + iTankRepost[iPlayerTankRot], (f_iPlayerY[0] >> 8) + iTankRepost[iPlayerTankRot + 1], pat, 2, 24, 24, getTrans(false, iPlayerTankRot >> 1));
                            } else
                            {
                                drawCharSprite(graphics, 14, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, pat + 1, 2, 24, 24, getTrans(false, iPlayerTankRot - 1 >> 1));
                            }
                        } else
                        if((iPlayerState[idx] & MM_AMIMODE) != 0)
                        {
                            if(iPlayerTankBomb == 0)
                            {
                                if(iPlayerEnergy <= 10 && iRangeCt % 2 == 0)
                                    pat = 0;
                                else
                                if(owner.iCharaKind == 4)
                                    pat = 1;
                                else
                                if(owner.iCharaKind % 2 == 0)
                                    pat = 2;
                                else
                                if(owner.iCharaKind % 2 == 1)
                                    pat = 1;
                                else
                                    pat = 0;
                            } else
                            {
                                pat = 0;
                            }
                            drawCharSprite(graphics, 16, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, pat, 0, 32, 40, getTrans(false, 0));
                            if(iRangeCt % 2 == 0 || iPlayerTankBomb != 0)
                            {
                                drawCharSprite(graphics, 17, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, 1, 0, 32, 24, getTrans(false, 0));
                                drawCharSprite(graphics, 17, (f_iPlayerX[0] >> 8) + 4, (f_iPlayerY[0] >> 8) - 5, 1, 0, 32, 24, getTrans(false, 1));
                            } else
                            {
                                drawCharSprite(graphics, 17, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, 0, 0, 32, 24, getTrans(false, 0));
                                drawCharSprite(graphics, 17, (f_iPlayerX[0] >> 8) + 4, (f_iPlayerY[0] >> 8) - 4, 0, 0, 32, 24, getTrans(false, 1));
                            }
                        } else
                        {
                            if((iPlayerEffectCt & 0x20000000) != 0)
                            {
                                owner.drawCharSprite(graphics, 8, (f_iPlayerX[idx] >> 8) + owner.iPlayerMuzzleTbl[iPlayerRot[0] << 1], (f_iPlayerY[idx] >> 8) + owner.iPlayerMuzzleTbl[(iPlayerRot[0] << 1) + 1], iRangeCt % 2, 0, 12, 12, getTrans(false, 0));
                            }
                            if((iPlayerState[0] & 0x1000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iPlayerX[idx] >> 8, (f_iPlayerY[idx] >> 8) + 12, iPlayerAnimPt1 % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, iAnimPat[iPlayerAnimPt1] * 24, iPlayerRot[0] * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iPlayerState[0] & 0x8000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iPlayerX[idx] >> 8, (f_iPlayerY[idx] >> 8) + 12, iPlayerAnimPt1 % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, iAnimPat[iPlayerAnimPt1] * 24, iPlayerRot[0] * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, iAnimPat[iPlayerAnimPt1], iPlayerRot[0], 24, 24, getTrans(false, 0));
                            }
                        }
                    }
                    break;

                case 1:
                case 2:
                case 3:
                    if(iPlayerState[idx] == 0)
                        break;
                    if((iPlayerState[idx] & 0x2000) != 0)
                    {
                        if((iPlayerState[idx] & 8) != 0)
                        {
                            if(iPlayerMoveCt[idx] > 0)
                                drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, iPlayerCannonRot[idx] % 2, 1, 8, 8, getTrans(false, iPlayerCannonRot[idx] >> 1));
                            else
                            if((iPlayerState[idx] & 0x40) != 0)
                                drawSpExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                            else
                                drawExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                        } else
                        if((iPlayerState[idx] & 0x40) != 0)
                        {
                            if(iPlayerMoveCt[idx] > 0)
                                drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 3, 0, 8, 8, getTrans(false, 0));
                            else
                                drawSpExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                        } else
                        if(iPlayerMoveCt[idx] > 0)
                            drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 0, 0, 8, 8, getTrans(false, 0));
                        else
                            drawExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                        break;
                    }
                    // Bullet frames: counter 0 is the impact flash, -1 the smaller one; in flight
                    // the cell depends on the piercing flag.
                    if(iPlayerMoveCt[idx] == 0)
                        drawCharSprite(graphics, 5, (f_iPlayerX[idx] >> 8) - 2, (f_iPlayerY[idx] >> 8) - 5, 2, 0, 8, 16, getTrans(false, 0));
                    else
                    if(iPlayerMoveCt[idx] == -1)
                        drawCharSprite(graphics, 5, (f_iPlayerX[idx] >> 8) - 2, (f_iPlayerY[idx] >> 8) - 5, 1, 0, 8, 8, getTrans(false, 0));
                    else
                    if((iPlayerState[idx] & 8) != 0)
                        drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 7, 2, 4, 4, getTrans(false, 0));
                    else
                        drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 6, 2, 4, 4, getTrans(false, 0));
                    break;

                case 4:
                case 5:
                    if(iPlayerState[idx] == 0)
                        break;
                    if((iPlayerState[idx] & MM_AMIMODE) != 0)
                    {
                        if((iPlayerState[idx] & 0x40) != 0)
                        {
                            if(iPlayerMoveCt[idx] > 0)
                                drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 3, 0, 8, 8, getTrans(false, 0));
                            else
                                drawSpExplosion(graphics, (f_iPlayerX[idx] >> 8) - 6, (f_iPlayerY[idx] >> 8) - 6, Math_abs(iPlayerMoveCt[idx]));
                        } else
                        {
                            if(iPlayerMoveCt[idx] > 0)
                                drawCharSprite(graphics, 5, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, 0, 0, 8, 8, getTrans(false, 0));
                            else
                                drawExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                        }
                        break;
                    }
                    if((iPlayerState[idx] & 0x40) != 0)
                    {
                        if(iPlayerMoveCt[idx] > 0)
                        {
                            // Bomb arc frame: remaining range / 10 px, clamped to the last entry
                            // of iBomAnim. The offsets lift the bomb along its arc.
                            if((f_iPlayerDistans[idx] >> 8) / 10 > iBomAnim.length - 1)
                                pat = iBomAnim.length - 1;
                            else
                                pat = (f_iPlayerDistans[idx] >> 8) / 10;
                            drawCharSprite(graphics, 7, (f_iPlayerX[idx] >> 8) + iBomXPos[iPlayerRot[idx] >> 1][pat], (f_iPlayerY[idx] >> 8) + iBomYPos[iPlayerRot[idx] >> 1][pat], iBomAnim[pat], 0, 12, 12, getTrans(false, 0));
                        } else
                        {
                            drawSpExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                        }
                    } else
                    if(iPlayerMoveCt[idx] > 0)
                    {
                        if((f_iPlayerDistans[idx] >> 8) / 10 > iBomAnim.length - 1)
                            pat = iBomAnim.length - 1;
                        else
                            pat = (f_iPlayerDistans[idx] >> 8) / 10;
                        drawCharSprite(graphics, 7, (f_iPlayerX[idx] >> 8) + iBomXPos[iPlayerRot[idx] >> 1][pat], (f_iPlayerY[idx] >> 8) + iBomYPos[iPlayerRot[idx] >> 1][pat], iBomAnim[pat], 0, 12, 12, getTrans(false, 0));
                    } else
                    {
                        drawExplosion(graphics, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, Math_abs(iPlayerMoveCt[idx]));
                    }
                    break;

                default:
                    break;
                }
            } else
            if(type == 2)
            {
                int pat;
                if(byEnemyState[idx] != 0)
                    switch(iEnemyKind[idx] & 0xff)
                    {
                    // Soldier drawing. State 4 uses the death frames from iEnemyDeadPt; state 1
                    // the throwing pose (column 72); otherwise the walk cycle. Wading flags add a
                    // splash and clip the body to 18 rows.
                    case 0:
                    case 1:
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if(byEnemyState[idx] == 1)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 72, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 72, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 72, iEnemyRot[idx] * 24, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if((iEnemyKind[idx] & 0x10000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        } else
                        if((iEnemyKind[idx] & 0x20000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        } else
                        {
                            drawCharSprite(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        }
                        break;

                    case 2:
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iGreenDeadPt[iEnemyMoveCt[idx]] % 6) * 24, (iGreenDeadPt[iEnemyMoveCt[idx]] / 6) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2 + (iEnemyKind[idx] & 0xff), f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iGreenDeadPt[iEnemyMoveCt[idx]] % 6) * 24, (iGreenDeadPt[iEnemyMoveCt[idx]] / 6) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 4, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iGreenDeadPt[iEnemyMoveCt[idx]] % 6, iGreenDeadPt[iEnemyMoveCt[idx]] / 6, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if((iEnemyKind[idx] & 0x10000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 4, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, 0, 24, 18, getTrans(false, 0));
                        } else
                        if((iEnemyKind[idx] & 0x20000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 4, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, 0, 24, 18, getTrans(false, 0));
                        } else
                        {
                            drawCharSprite(graphics, 4, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], 0, 24, 24, getTrans(false, 0));
                        }
                        break;

                    case 3:
                        pat = 0;
                        if(byEnemyState[idx] == 14)
                            pat = iRangeCt % 2;
                        drawCharSprite(graphics, 2 + pat, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        break;

                    case 4:
                    case 5:
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if((iEnemyKind[idx] & 0x10000) != 0)
                        {
                            if(byEnemyState[idx] == 13)
                                drawCharSprite(graphics, 21, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                            else
                            if(byEnemyState[idx] == 14)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2 + iRangeCt % 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            }
                        } else
                        {
                            pat = 0;
                            if(byEnemyState[idx] == 14)
                                pat = iRangeCt % 2;
                            drawCharSprite(graphics, 2 + pat, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        }
                        break;

                    case 6:
                    case 7:
                    case 8:
                        // Kinds 6-8 draw their sheet cell as (direction >> 1) - 1. Their direction
                        // comes from EnemySet's 4 and the 2, 4 or 6 chosen in EnemyThink, giving
                        // cells 0-2.
                        if(byEnemyState[idx] == 4)
                            drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                        else
                            drawCharSprite(graphics, 11, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) - 1, 0, 24, 24, getTrans(false, 0));
                        break;

                    case 9:
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if((iEnemyKind[idx] & 0x10000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        } else
                        {
                            drawCharSprite(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        }
                        break;

                    case 10:
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyDeadPt[iEnemyMoveCt[idx]] % 3) * 24, (iEnemyDeadPt[iEnemyMoveCt[idx]] / 3) * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                            }
                        } else
                        if((iEnemyKind[idx] & 0x10000) != 0)
                        {
                            drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                            owner.drawRegion(graphics, 1, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        } else
                        {
                            drawCharSprite(graphics, 1, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        }
                        break;

                    case 11:
                        if(byEnemyState[idx] == 4)
                            drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                        else
                            drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 1, iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        break;

                    case 12:
                        if(byEnemyState[idx] == 4)
                            drawCharSprite(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyDeadPt[iEnemyMoveCt[idx]] % 3, iEnemyDeadPt[iEnemyMoveCt[idx]] / 3, 24, 24, getTrans(false, 0));
                        else
                            drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], 0, 24, 24, getTrans(false, 0));
                        break;

                    case 13:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 8, 16, 40, getTrans(false, 0));
                        if(iEnemyMovePattern[idx] == 1 || iEnemyMovePattern[idx] == 3)
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 0, 16, 8, getTrans(false, 0));
                            // A drum soldier rising out (patterns 1 and 3) is drawn with the Y
                            // offset and visible height from iDrumSolTbl, indexed by its counter.
                            owner.drawRegion(graphics, 2, (f_iEnemyX[idx] >> 8) - 2, (f_iEnemyY[idx] >> 8) + iDrumSolTbl[iEnemyMoveCt[idx] << 1], iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, iDrumSolTbl[(iEnemyMoveCt[idx] << 1) + 1], getTrans(false, 0));
                        } else
                        if(iEnemyMovePattern[idx] == 2)
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 0, 16, 8, getTrans(false, 0));
                            owner.drawRegion(graphics, 2, (f_iEnemyX[idx] >> 8) - 2, (f_iEnemyY[idx] >> 8) - 12, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        }
                        break;

                    case 14:
                        if(iEnemyRot[idx] == 2)
                            drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 1, 32, 32, getTrans(false, 0));
                        else
                        if(iEnemyRot[idx] == 4)
                            drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 0, 32, 32, getTrans(false, 0));
                        else
                        if(iEnemyRot[idx] == 6)
                            drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 1, 32, 32, getTrans(true, 0));
                        else
                            drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 0, 32, 32, getTrans(false, 0));
                        break;

                    case 15:
                        drawCharSprite(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 1, 24, 24, getTrans(false, 0));
                        break;

                    case 16:
                        drawCharSprite(graphics, 23, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyAnimPt[idx] >> 1, 0, 24, 24, getTrans(false, 0));
                        break;

                    case 17:
                    case 49:
                    case 50:
                        drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyRot[idx] % 2, iRangeCt % 2, 24, 24, getTrans(false, iEnemyRot[idx] >> 1));
                        if(iEnemyShotRot[idx] % 2 == 0)
                            drawCharSprite(graphics, 14, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]], (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 0, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] >> 1));
                        else
                            drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 1, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        break;

                    case 18:
                    case 51:
                        drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyRot[idx] % 2 + 2, iRangeCt % 2, 24, 24, getTrans(false, iEnemyRot[idx] >> 1));
                        if(iEnemyShotRot[idx] % 2 == 0)
                            drawCharSprite(graphics, 14, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]], (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 2, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] >> 1));
                        else
                            drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 3, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        break;

                    case 19:
                        if((iEnemyKind[idx] & 0x400) != 0)
                        {
                            drawCharSprite(graphics, 12, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 2, 0, 40, 40, getTrans(false, 0));
                            if(iEnemyShotRot[idx] % 2 == 0)
                                owner.drawRegion(graphics, 12, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]] + 4, (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 0, 80, 32, 32, getTrans(false, iEnemyShotRot[idx] >> 1));
                            else
                                owner.drawRegion(graphics, 12, (f_iEnemyX[idx] >> 8) + 4, f_iEnemyY[idx] >> 8, 32, 80, 32, 32, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        } else
                        if((iEnemyKind[idx] & 0x200) != 0)
                        {
                            drawCharSprite(graphics, 12, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 2, 1, 40, 40, getTrans(false, 0));
                            if(iEnemyShotRot[idx] % 2 == 0)
                                owner.drawRegion(graphics, 12, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]] + 4, (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 0, 112, 32, 32, getTrans(false, iEnemyShotRot[idx] >> 1));
                            else
                                owner.drawRegion(graphics, 12, (f_iEnemyX[idx] >> 8) + 4, f_iEnemyY[idx] >> 8, 32, 112, 32, 32, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        }
                        break;

                    case 20:
                        drawCharSprite(graphics, 15, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyRot[idx] % 2, 0, 24, 24, getTrans(false, iEnemyRot[idx] >> 1));
                        if(iEnemyShotRot[idx] % 2 == 0)
                            drawCharSprite(graphics, 14, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]], (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 0, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] >> 1));
                        else
                            drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 1, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        break;

                    case 21:
                        drawCharSprite(graphics, 15, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iEnemyRot[idx] % 2, 1, 24, 24, getTrans(false, iEnemyRot[idx] >> 1));
                        if(iEnemyShotRot[idx] % 2 == 0)
                            drawCharSprite(graphics, 14, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]], (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], 2, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] >> 1));
                        else
                            drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 3, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        break;

                    case 22:
                        drawCharSprite(graphics, 16, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 3, 0, 32, 40, getTrans(false, 2));
                        if(iRangeCt % 2 == 0)
                        {
                            drawCharSprite(graphics, 17, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 16, 1, 0, 32, 24, getTrans(false, 0));
                            drawCharSprite(graphics, 17, (f_iEnemyX[idx] >> 8) + 4, (f_iEnemyY[idx] >> 8) + 16 - 5, 1, 0, 32, 24, getTrans(false, 1));
                        } else
                        {
                            drawCharSprite(graphics, 17, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 16, 0, 0, 32, 24, getTrans(false, 0));
                            drawCharSprite(graphics, 17, (f_iEnemyX[idx] >> 8) + 4, (f_iEnemyY[idx] >> 8) + 16 - 4, 0, 0, 32, 24, getTrans(false, 1));
                        }
                        break;

                    case 23:
                    case 24:
                        if(byEnemyState[idx] == 7 || byEnemyState[idx] == 2)
                            drawCharSprite(graphics, 9, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 2, 0, 12, 12, getTrans(false, 0));
                        break;

                    case 25:
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 4, (iEnemyRot[idx] >> 1) % 2, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 26:
                        if(byEnemyState[idx] == 7 || iEnemyMoveCt[idx] == -1)
                            drawCharSprite(graphics, 9, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 2, 0, 12, 12, getTrans(false, 0));
                        break;

                    case 27:
                    case 58:
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) % 2, 1, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 28:
                        if(iEnemyMoveCt[idx] >= 7 && HitCheck((f_iEnemyX[idx] >> 8) - 20, f_iEnemyY[idx] >> 8, 104, 104, 0, true))
                        {
                            // While the player is near and the counter is 7 or more, a coloured
                            // square and a second cell are drawn, showing kind 28 about to fire.
                            graphics.setColor(0xFF6A83);
                            graphics.fillRect(f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 32, 32);
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 144, 64, 32, 32, GraphicsUtil.TRANS_NONE);
                        } else
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 64, 32, 32, GraphicsUtil.TRANS_NONE);
                        }
                        break;

                    case 29:
                        if(byEnemyState[idx] == 9)
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 176, 64, 32, 32, GraphicsUtil.TRANS_MIRROR);
                        else
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 176, 64, 32, 32, GraphicsUtil.TRANS_NONE);
                        break;

                    case 30:
                        if(iStage <= 1)
                        {
                            if(iRangeCt % 2 == 0)
                                graphics.setColor(0xFF6A83);
                            else
                                graphics.setColor(0);
                            // On stages 0 and 1, kind 30 gets a flashing band under its art. The
                            // art switches to sheet 26 past row 874 (stage 0) or 861 (stage 1).
                            graphics.fillRect(f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 48, 48, 15);
                            if(iStage == 0 && iScrollPt >= 874)
                                drawCharSprite(graphics, 26, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 48, 64, getTrans(false, 0));
                            else
                            if(iStage == 1 && iScrollPt >= 861)
                                drawCharSprite(graphics, 26, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 1, 48, 64, getTrans(false, 0));
                            else
                                owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 176, 0, 48, 64, GraphicsUtil.TRANS_NONE);
                            graphics.setColor(0);
                            graphics.fillRect(f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 64, 64, 8);
                        } else
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 48, 0, 64, 48, GraphicsUtil.TRANS_NONE);
                        }
                        break;

                    case 31:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 48, 64, 64, 32, GraphicsUtil.TRANS_NONE);
                        // The bunker gun frame follows its current aim plus the burst offset: up
                        // to 6 gives frame 0, 7-9 frame 1, otherwise frame 2.
                        if(iEnemyRot[idx] + (tochikaFirePt[iEnemyMoveCt[idx]] - 2) <= 6)
                            pat = 0;
                        else
                        if(iEnemyRot[idx] + (tochikaFirePt[iEnemyMoveCt[idx]] - 2) <= 9)
                            pat = 1;
                        else
                            pat = 2;
                        owner.drawRegion(graphics, 13, (f_iEnemyX[idx] >> 8) + 25, (f_iEnemyY[idx] >> 8) + 21, pat * 16, 0, 16, 16, GraphicsUtil.TRANS_NONE);
                        break;

                    case 32:
                        if(iRangeCt % 2 == 0)
                            graphics.setColor(0xFF6A83);
                        else
                            graphics.setColor(0);
                        graphics.fillRect((f_iEnemyX[idx] >> 8) + 16, f_iEnemyY[idx] >> 8, 16, 32);
                        if(iStage <= 1)
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 48, 48, 48, GraphicsUtil.TRANS_NONE);
                        else
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 48, 48, GraphicsUtil.TRANS_NONE);
                        if(iEnemyRot[idx] + (tochikaFirePt[iEnemyMoveCt[idx]] - 2) <= 6)
                            pat = 0;
                        else
                        if(iEnemyRot[idx] + (tochikaFirePt[iEnemyMoveCt[idx]] - 2) <= 9)
                            pat = 1;
                        else
                            pat = 2;
                        owner.drawRegion(graphics, 13, (f_iEnemyX[idx] >> 8) + 16, (f_iEnemyY[idx] >> 8) + 37, pat * 16, 0, 16, 16, GraphicsUtil.TRANS_NONE);
                        break;

                    case 33:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 224, 0, 32, 64, GraphicsUtil.TRANS_NONE);
                        break;

                    case 34:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 48, 0, 48, 64, GraphicsUtil.TRANS_NONE);
                        owner.drawRegion(graphics, 19, (f_iEnemyX[idx] >> 8) + 48, f_iEnemyY[idx] >> 8, 48, 0, 48, 64, GraphicsUtil.TRANS_NONE);
                        break;

                    case 35:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 8, 16, 40, getTrans(false, 0));
                        break;

                    case 37:
                        if(iEnemyMoveCt[idx] == 0)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) - 5, 2, 0, 8, 16, getTrans(false, 0));
                        else
                        if(iEnemyMoveCt[idx] == -1)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) - 5, 1, 0, 8, 8, getTrans(false, 0));
                        else
                        if((iEnemyKind[idx] & 0x1000000) != 0)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 7, 2, 4, 4, getTrans(false, 0));
                        else
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 6, 2, 4, 4, getTrans(false, 0));
                        break;

                    case 38:
                        if((iEnemyKind[idx] & 0x8000000) != 0)
                        {
                            if(iEnemyMoveCt[idx] > 0)
                            {
                                if((f_iEnemyDistans[idx] >> 8) / 10 > iBomAnim.length - 1)
                                    pat = iBomAnim.length - 1;
                                else
                                    pat = (f_iEnemyDistans[idx] >> 8) / 10;
                                // Thrown enemy bombs use the same arc tables as player bombs.
                                // After landing, the counter's magnitude is the blast phase.
                                drawCharSprite(graphics, 7, (f_iEnemyX[idx] >> 8) + iBomXPos[iEnemyRot[idx] >> 1][pat], (f_iEnemyY[idx] >> 8) + iBomYPos[iEnemyRot[idx] >> 1][pat], iBomAnim[pat], 0, 12, 12, getTrans(false, 0));
                            } else
                            {
                                drawSpExplosion(graphics, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, Math_abs(iEnemyMoveCt[idx]));
                            }
                        } else
                        if(iEnemyMoveCt[idx] > 0)
                        {
                            if((f_iEnemyDistans[idx] >> 8) / 10 > iBomAnim.length - 1)
                                pat = iBomAnim.length - 1;
                            else
                                pat = (f_iEnemyDistans[idx] >> 8) / 10;
                            drawCharSprite(graphics, 7, (f_iEnemyX[idx] >> 8) + iBomXPos[iEnemyRot[idx] >> 1][pat], (f_iEnemyY[idx] >> 8) + iBomYPos[iEnemyRot[idx] >> 1][pat], iBomAnim[pat], 0, 12, 12, getTrans(false, 0));
                        } else
                        {
                            drawExplosion(graphics, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, Math_abs(iEnemyMoveCt[idx]));
                        }
                        break;

                    case 39:
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) % 2, 1, 16, 16, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 41:
                        if(byEnemyState[idx] == 10)
                            pat = 8;
                        else
                            pat = 4 + (iRangeCt % 2 << 1);
                        drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, pat + iEnemyRot[idx] % 2, 0, 24, 24, getTrans(false, iEnemyRot[idx] >> 1));
                        if(iEnemyShotRot[idx] % 2 == 0)
                            drawCharSprite(graphics, 14, (f_iEnemyX[idx] >> 8) + iTankRepost[iEnemyShotRot[idx]], (f_iEnemyY[idx] >> 8) + iTankRepost[iEnemyShotRot[idx] + 1], pat + iEnemyShotRot[idx] % 2, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] >> 1));
                        else
                            drawCharSprite(graphics, 14, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, pat + iEnemyShotRot[idx] % 2, 2, 24, 24, getTrans(false, iEnemyShotRot[idx] - 1 >> 1));
                        break;

                    case 42:
                        if(byEnemyState[idx] == 10)
                            pat = 0;
                        else
                            pat = 1 + iRangeCt % 2;
                        drawCharSprite(graphics, 16, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, pat, 0, 32, 40, getTrans(false, 0));
                        drawCharSprite(graphics, 17, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 1, 0, 32, 24, getTrans(false, 0));
                        drawCharSprite(graphics, 17, (f_iEnemyX[idx] >> 8) + 4, (f_iEnemyY[idx] >> 8) - 5, 1, 0, 32, 24, getTrans(false, 1));
                        break;

                    case 43:
                        drawCharSprite(graphics, 22, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        break;

                    case 44:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 24, 0, 24, 48, GraphicsUtil.TRANS_NONE);
                        break;

                    case 45:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 128, 0, 32, 32, GraphicsUtil.TRANS_NONE);
                        break;

                    case 46:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 128, 0, 32, 48, GraphicsUtil.TRANS_NONE);
                        break;

                    case 47:
                        // Items draw the owner image chosen by returnItemPointer.
                        graphics.drawImage(owner.itemImg[returnItemPointer(iEnemyKind[idx])], f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 48:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 16, 48, GraphicsUtil.TRANS_NONE);
                        break;

                    case 52:
                        owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 0, 64, 64, GraphicsUtil.TRANS_NONE);
                        break;

                    case 53:
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) % 2, 1, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 54:
                        if((iEnemyKind[idx] & 0x8000000) != 0)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 3, 0, 8, 8, getTrans(false, 0));
                        else
                        if((iEnemyKind[idx] & 0x1000000) != 0)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) % 2, 1, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        else
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 8, 8, getTrans(false, 0));
                        break;

                    case 55:
                        if(iEnemyMoveCt[idx] == 0)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) - 5, 2, 0, 8, 16, getTrans(false, 0));
                        else
                        if(iEnemyMoveCt[idx] == -1)
                            drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) - 5, 1, 0, 8, 8, getTrans(false, 0));
                        else
                            drawCharSprite(graphics, 25, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 3, (iEnemyRot[idx] >> 1) % 2, 16, 16, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 56:
                        drawCharSprite(graphics, 25, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 3, 2, 16, 16, getTrans(false, 0));
                        break;

                    case 57:
                        drawCharSprite(graphics, 10, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 3, 0, 24, 32, getTrans(false, 0));
                        break;

                    case 60:
                        // The exit is drawn only when revealed (state 7 or bCanLookSlope), with
                        // art for stage 2 or stage 3.
                        if(byEnemyState[idx] == 7 || bCanLookSlope)
                        {
                            if(iStage == 2)
                                owner.drawRegion(graphics, 26, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 32, 16, getTrans(false, 0));
                            else
                            if(iStage == 3)
                                owner.drawRegion(graphics, 26, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 16, 32, 16, getTrans(false, 0));
                        }
                        break;

                    default:
                        break;
                    }
            } else
            if(type == 3 && bUpperMapData[idx] != 0)
                drawCharSprite(graphics, 24, (idx % 16) * 16 - 8, f_iUpperMapY[idx] >> 8, bUpperMapData[idx] - 1, 0, 16, 16, getTrans(false, 0));
        }

    }
    /**
     * Walk cycle frames: index 0-3 gives 0, 1, 2, 1; index 4 is the throw pose.
     */
    private final int iAnimPat[] = {
        0, 1, 2, 1, 3
    };
    private static byte bUpperMapData[] = new byte[256];
    /**
     * Death frame cells for the player by counter 0-17. drawImageChara splits each into column % 4
     * and row / 4 of 24-px cells.
     */
    private static final int iPlayerDeadTbl[] = {
        24, 20, 16, 12, 8, 0, 28, 24, 20, 32, 
        32, 33, 33, 33, 33, 33, 33, 33
    };
    /**
     * Soldier death cells by counter 0-12, split into column % 3 and row / 3.
     */
    private static final int iEnemyDeadPt[] = {
        12, 15, 18, 21, 0, 3, 6, 9, 12, 24, 
        25, 25, 25
    };
    private static final int iGreenDeadPt[] = {
        0, 3, 4, 5, 6, 7, 8, 9, 0, 10, 
        11, 11, 11
    };
    /**
     * Drum soldier (Y offset, visible height) pairs by counter 0-7.
     */
    private static final int iDrumSolTbl[] = {
        6, 0, 3, 3, 0, 6, -3, 9, -6, 12, 
        -9, 15, -12, 18, -15, 21
    };
    /**
     * Pixel offsets for straight turret sprites, read at [dir] and [dir + 1] for even directions.
     */
    private static int iTankRepost[] = {
        0, -3, 3, 0, 0, 3, -3, 0
    };
    /**
     * Burst table for 12-frame gun cycles: non-zero at counts 0, 3, 6 and 9, and value - 2 is the
     * direction offset.
     */
    private int tochikaFirePt[] = {
        1, 0, 0, 2, 0, 0, 3, 0, 0, 2, 
        0, 0, 0, 0, 0
    };
    /**
     * Bomb arc sprite frame by remaining range / 10 px.
     */
    private static final int iBomAnim[] = {
        0, 0, 1, 1, 2, 2, 1, 0
    };
    /**
     * Sort rows (slot, type, key); 40 + 6 + 256 entries are possible, one spare.
     */
    private int iSort[][] = new int[303][3];


	/**
	 * One frame of play in a fixed order: camera, player input and motion, range spawns, enemy
	 * think and step, enemy terrain and mutual checks, player shots and collisions, then map,
	 * sorted sprites and HUD. Collisions run after movement, so they can undo this frame's step.
	 */
	private void doMain(FreeGraphics g) {

		//画面の中心を決める
		if( ( f_iPlayerX[0]>>8 ) +12 <8-owner.getCenterX() ){
			g.translate( -((f_iPlayerX[0]>>8)+4),  owner.getCenterY() );
		} else if( ( f_iPlayerX[0]>>8 ) +12 >176-owner.getCenterX()-8 ){
			g.translate( -( ( f_iPlayerX[0]>>8 ) +20-176 ),  owner.getCenterY() );
		} else {
			g.translate(  owner.getCenterX(), owner.getCenterY() );
		}
	
		//プレイヤーの処理（フラグ等所得）
		this.charAction();

		//プレイヤーの処理（動き）
		this.charStep();
    
		//エネミーの処理迎撃モード 
		if( iRangeCt%20 == 0 ) RangeEnemyControl( iRangeCt/10 );
	
		//エネミーの処理（フラグ等所得）
		int		i, j;
		int		iEne;
		iEne = 0;
		while( iEne < 40 ) {
			this.EnemyThink( iEne );
			this.EnemyStep( iEne );
			iEne++;
		}

		//エネミーの地形判定とエネミー同士の当たり判定
		{
			int		ene;
			ene = 0;
			while( ene < 40 ) {
				this.enemyHitcheck( ene );
				this.enemyEachHitcheck( ene );
				ene++;
			}
		}
	 
		for( j=0;j<6; j++ ) {
			//そのプレイヤーが発射したアイテムの処理 
			this.itemMove( j );
			this.charMapHitcheck( j );
			for( i=0; i<40; i++ ) {
				this.charHitcheck( j, i );
			}
		}

		//背景描写
		this.drawMap( g );	 
		//プレーヤーの描写（画面のY座標でソート）
		this.SortProcess();
		this.drawImageChara( g );
		//各種情報描写 
		this.drawInfo( g );
		// The frame counter wraps at 2^28 (mask 268435455) so it stays non-negative for the %
		// timing tests.
		iRangeCt=(iRangeCt+1)&268435455;
	}

	//エネミーの領域チェックと地形判定
	private void enemyHitcheck( int iEne ) {
		boolean		bUse = false;

		switch( iEnemyKind[iEne] & 0xff ) {
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x31:
			case 0x32:
			case 0x33:
				if( 61952 < f_iEnemyY[iEne] ) byEnemyState[iEne] = 0;			//画面下に出たら消す
				break;
			default:
				if( !bEnemyAppear[iEne] ) {
					//画面内に出現した
					if( 0 <= f_iEnemyY[iEne] && f_iEnemyY[iEne] <= 61440 ) bEnemyAppear[iEne] = true;
				} else if( bEnemyAppear[iEne] ) {
					if( f_iEnemyY[iEne] < -6144 ) byEnemyState[iEne] = 0;		//画面上に出たので消す
					else if( 61952 < f_iEnemyY[iEne] ) byEnemyState[iEne] = 0;			//画面下に出たので消す
				}
		}
		//何もせず棄てられる時 
		if(byEnemyState[iEne] == 0 ) return;
	 
		//ガイドモード 
	 
		if( byEnemyState[iEne] == 3 ) return;

		// These kinds skip terrain.
		switch( iEnemyKind[iEne]&0xff ) {
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x31:
			case 0x32:
			case 0x33:
				return;
		}

		if( iEne < 25 ) {
		//地上物
			//画面外に出たので消す
			if( f_iEnemyX[iEne] < -7680 ) byEnemyState[iEne] = 0;
			else if( 64000 < f_iEnemyX[iEne] ) byEnemyState[iEne] = 0;

			if((iEnemyKind[iEne]&0xff) != 0x16 ) {
				int		iSpeedX=0,iSpeedY=0;
				switch( this.charfeetCheck2( f_iEnemyX[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][0]<<8),
						 f_iEnemyY[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][1]<<8), EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][2], EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][3] ) ) {
				// Wall (code 1): a moving object steps back and turns by 2 or 6 8-way steps at
				// random, a right angle either way. The stationary state 11 is left where it is.
				case 1:
					if( (byEnemyState[iEne] != 0x0b) && ( f_iEnemySpeed[iEne] != 0 ) ) {
						f_iEnemyX[iEne] -= f_iEnemyXV[iEne];
						f_iEnemyY[iEne] -= f_iEnemyYV[iEne];
						iEnemyRot[iEne] += ReRandValue( 0, 1 )*4+2;
						iEnemyRot[iEne] &= 7;
					}
					break;
				case 2:
					if( (iEnemyKind[iEne]&0x010000) == 0 ) {
							iEnemyKind[iEne] |= 0x010000;
					}
					break;
				// Codes 3, 4 and 5 push moving ground objects 2 px left, right or down while their
				// counter is positive. Codes 2 and 6 set the wading flags that drawing and speed
				// use.
				case 3:
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = -512;
					iSpeedY = 0;
					bUse = true;
					break;
				case 4:
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = 512;
					iSpeedY = 0;
					bUse = true;
					break;
				case 5:
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = 0;
					iSpeedY = 512;
					bUse = true;
					break;
				case 6:
					if( (iEnemyKind[iEne]&0x020000) == 0 ) {
						iEnemyKind[iEne] |= 0x020000;
					}
					break;
				 default:
					if( (iEnemyKind[iEne]&0x020000) !=0){
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
				}
				if( bUse == true ){
					if( byEnemyState[iEne] == 2 || byEnemyState[iEne] == 0xd || byEnemyState[iEne] == 0xe ) {
						if( iEnemyMoveCt[iEne] > 0 ) {
							f_iEnemyX[iEne] += iSpeedX;
							f_iEnemyY[iEne] += iSpeedY;
						}
					}
				}
			}
		} else if( iEne >= 25 ) {
		//空中物
			//画面外に出たので消す
			if( f_iEnemyX[iEne] < -2560 ) byEnemyState[iEne] = 0;
			else if( 64000 < f_iEnemyX[iEne] ) byEnemyState[iEne] = 0;
			if( (iEnemyKind[iEne]&0x1000000) == 0 ) {
				if( byEnemyState[iEne] != 4 ) {
					switch( this.charfeetCheck2( f_iEnemyX[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][0]<<8),
							 f_iEnemyY[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][1]<<8), EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][2], EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][3] ) ) {
					// An air object hitting a wall steps back and lands at once: counter, velocity
					// and range go to 0. Terrain-passing objects (0x1000000) skip this test.
					case 1:
						if( f_iEnemySpeed[iEne] == 0 ) break;
						f_iEnemyX[iEne] -= f_iEnemyXV[iEne];
						f_iEnemyY[iEne] -= f_iEnemyYV[iEne];
						if( iEnemyMoveCt[iEne] > 0 ) {
							iEnemyMoveCt[iEne] = 0;
							f_iEnemyXV[iEne] = 0;
							f_iEnemyYV[iEne] = 0;
							f_iEnemyDistans[iEne] = 0;
						}
						break;
					}
				}
			}
		}
	}

	//エネミー同士の当たり判定 
	private void enemyEachHitcheck( int ene ) {
		int		i;

		i = 0;
		while( i < 40 ) {
			//基本的に同士討ちはしない
		 	 
		 	if( ene == i ) {i++;continue;}
		 	if( byEnemyState[i] == 0 ) {i++;continue;}
		 	// Once object ene has been freed there is nothing left to test, so the loop stops.
		 	if( byEnemyState[ene] == 0 ) {i++;break;}
		 	if((iEnemyKind[i]&0x008000) != 0 ) {i++;continue;}
		 	if( (iEnemyKind[ene]&0xff) == 0x26 ) {
		 		//爆発
		 		if( iEnemyMoveCt[ene] <= 0 ) {
					if( (iEnemyKind[ene] & 0x08000000) != 0 ) {
						//飛び散り弾同士がぶつかりあってるか判定
					 	if( this.HitCheck_spExplosion( f_iEnemyX[ene]>>8, f_iEnemyY[ene]>>8, Math_abs(iEnemyMoveCt[ene]), i, false ) ) {
							if( i < 25 ) {
								if( ( iEnemyKind[ i ]&0x800) == 0 ) {
									byEnemyState[i] = 4;
									iEnemyMoveCt[i] = 0;
									iEnemyItemEntry[i] = -1;
								}
							}
					 	}
					} else {
						if( this.HitCheck( (f_iEnemyX[ene]>>8)+5, (f_iEnemyY[ene]>>8)+8, 14, 16, i, false ) ) {
							if( i < 25 ) {
								if( ( (iEnemyKind[i]&0x000200) != 0 ) || ( (iEnemyKind[i]&0x000100) != 0 ) ) {
									byEnemyState[i] = 4;
									iEnemyMoveCt[i] = 0;
									iEnemyItemEntry[i] = -1;
								}
							}
						}
					}
		 		}
		 	} else if( (iEnemyKind[ene]&0xff) == 0x22 ) {
				//機雷
				if( this.HitCheck( f_iEnemyX[ene]>>8, f_iEnemyY[ene]>>8 , 96, 40, i, false ) ) {
					if( i < 25 ) {
						f_iEnemyX[i] -= f_iEnemyXV[i];
						f_iEnemyY[i] -= f_iEnemyYV[i];
						iEnemyRot[i] += ReRandValue( -2, 2 );
						iEnemyRot[i] &= 7;
					}
				}
			} else if( byEnemyState[ene] == 3 ) {
				//ガイドモード 
					if( this.HitCheck( (f_iEnemyX[ene]>>8)+EnemyHitCheckTbl[iEnemyKind[ene]&0xff][0], (f_iEnemyY[ene]>>8)+EnemyHitCheckTbl[iEnemyKind[ene]&0xff][1], EnemyHitCheckTbl[iEnemyKind[ene]&0xff][2], EnemyHitCheckTbl[iEnemyKind[ene]&0xff][3], i, false ) ) {
					if( i < 25 ) {
						f_iEnemyX[i] -= f_iEnemyXV[i];
						f_iEnemyY[i] -= f_iEnemyYV[i];
						iEnemyRot[i] += ReRandValue( -2, 2 );
						iEnemyRot[i] &= 7;
					}
				}
			}
			i++;
		}
	}

	//プレイヤーとグランド当たり判定
	private void charMapHitcheck( int ply ) {
		// Terrain and bounds for player slot ply. The player is stopped by walls, gets wading
		// flags from codes 2 and 6, is pushed 2 px by codes 3-5, and is kept within -4..220 px
		// across and 24..216 px down. Shots are freed off screen, and bullets stop on walls.
		int		sx,sy;

		switch( ply ) {
			case 0:
				if((iPlayerState[ply] & 0x4000) != 0 ) {
					break;
				}
		 	 
				if((iPlayerState[0] & MM_AMIMODE)==0) {
			 		if((iPlayerState[0]&0x2000)!=0) {
		 				sx=24;
		 				sy=12;
		 			} else {
		 				sx=24;
		 				sy=24;
		 			}
		 	 
			 		// The tank tests a 24x12 box, a soldier 24x24. MM_AMIMODE skips terrain and
			 		// only gets the bounds check below.
			 		switch( this.charfeetCheck2( f_iPlayerX[0], f_iPlayerY[0], sx, sy ) ) {
					case 1:
				 			//壁衝突 
		 					f_iPlayerX[0] -= f_iPlayerXV[0];
		 					f_iPlayerY[0] -= f_iPlayerYV[0];
							break;
					case 2:
							if((iPlayerState[0] & 0x1000)==0){
								iPlayerState[0] |= 0x1000;
							}
							if((iPlayerState[0]&0x2000)!=0) {
									//壁衝突
									f_iPlayerX[0] -= f_iPlayerXV[0];
									f_iPlayerY[0] -= f_iPlayerYV[0];
							}
							break;
					case 3:
		 						//右壁にあたった
			 					if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								// A push also advances the walk animation when no direction is
								// held, so the player looks like it is walking against the push.
								f_iPlayerX[0] -= 512;
								if( !bPlMove ) {
									if ( iPlayerRotFix == -1 ) {
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 4:
		 						//左壁にあたった
		 						if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								f_iPlayerX[0] += 512;
								if( !bPlMove ) {
									if ( iPlayerRotFix == -1 ) {
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 5:
			 					if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								f_iPlayerY[0] += 512;
								if( !bPlMove ) {
									if ( iPlayerRotFix == -1 ) {
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 6:
			 					if((iPlayerState[0] & 0x8000)==0) {
									iPlayerState[0] |= 0x8000;
								}
		 						if((iPlayerState[0]&0x2000)!=0) {
		
		 								f_iPlayerX[0] -= f_iPlayerXV[0];
		 								f_iPlayerY[0] -= f_iPlayerYV[0];
		 						}
		 						break;
					default:
				 			if( (iPlayerState[0]&0x8000)!=0 ) iPlayerState[0] ^= 0x8000;
				 			if ((iPlayerState[0] & 0x1000)!=0){
								iPlayerState[0]^=0x1000;
							}
					}
				}
				//領域チェック 
				if( f_iPlayerX[ply] < -1024 ) {
					f_iPlayerX[ply] = -1024;
		 		} else if( 56320 < f_iPlayerX[ply] ) {
					f_iPlayerX[ply] = 56320;
		 		}
			 	if( f_iPlayerY[ply] < 6144 ) {
					f_iPlayerY[ply] = 6144;
		 		} else if( 55296 < f_iPlayerY[ply] ) {
					f_iPlayerY[ply] = 55296;
		 		}
				break;
			case 1:
			case 2:
			case 3:
				//パート・オプション 
				if( iPlayerState[ply] == 0 ) break;
				//領域チェック 
				if( f_iPlayerX[ply] < -2048 ) {
					iPlayerState[ply] = 0;
		 		} else if( 61440 < f_iPlayerX[ply] ) {
					iPlayerState[ply] = 0;
		 		}
			 	if( f_iPlayerY[ply] < -2048 ) {
					iPlayerState[ply] = 0;
		 		} else if( 61440 < f_iPlayerY[ply] ) {
					iPlayerState[ply] = 0;
		 		}
			 	switch( this.charfeetCheck2( f_iPlayerX[ply], f_iPlayerY[ply], 4, 4 ) ) {
					case 1:
						// Bullets stop on walls (counter 0) unless they pierce (flag 8). Tank
						// shells also move 6 px back to centre their blast.
						if((iPlayerState[ply] & 0x0008)==0 ) {
							if( iPlayerMoveCt[ply] > 0 ) {
								iPlayerMoveCt[ply] = 0;
								if((iPlayerState[ply]&0x2000)!=0) {
										f_iPlayerX[ply] -= 1536;
										f_iPlayerY[ply] -= 1536;
								}
							}
						}
						break;
					}
				break;
			case 4:
			case 5:
				if( iPlayerState[ply] == 0 ) break;
				//領域チェック 
				if( f_iPlayerX[ply] < -2560 ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
				} else if( 61952 < f_iPlayerX[ply] ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
				}
			 	if( f_iPlayerY[ply] < -2048 ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
		 		} else if( 61440 < f_iPlayerY[ply] ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
		 		}
				break;
		 	default:
				break;
		}
	}

    private static final int MM_AMIMODE = 4;

    /**
     * Collision between player slot pl_no and object en_no. For the player it covers blasts,
     * pickups, boarding, exits, solid objects, contact deaths and vehicle wrecks. For shot slots
     * it covers damage rules by enemy flags, armour, boss life and piercing. Any kill adds the
     * enemy's points and checks for an extra life.
     */
    private void charHitcheck(int pl_no, int en_no) {
        int pl_x = 0;
        int pl_y = 0;
        int pl_w = 0;
        int pl_h = 0;
        // the player's hit box depends on the current mode
        if ((iPlayerState[0] & MM_AMIMODE) != 0) {
            pl_x = 8;
            pl_y = 0;
            pl_w = 16;
            pl_h = 23;
        } else {
            pl_x = 5;
            pl_y = 8;
            pl_w = 14;
            pl_h = 16;
        }
        boolean dam_f = false;
        if (byEnemyState[en_no] == 0) {
            return;
        }
        switch (pl_no) {
            case 0:
                if ((iPlayerState[pl_no] & 16384) != 0) {
                    break;
                }
                // Blast objects hurt only after landing (counter 0 or less). In a vehicle a hit
                // starts the 26-frame wreck countdown; on foot the player starts dying unless
                // invincible (bit 1).
                if ((iEnemyKind[en_no] & 0xFF) == 38) {
                    if (iEnemyMoveCt[en_no] > 0) {
                        break;
                    }
                    if ((iEnemyKind[en_no] & 134217728) != 0) {
                        if (HitCheck_spExplosion(f_iEnemyX[en_no] >> 8, f_iEnemyY[en_no] >> 8, Math_abs(iEnemyMoveCt[en_no]), pl_no, true)
                                && (iPlayerState[pl_no] & 1) == 0) {
                            if ((iPlayerState[pl_no] & 8192) != 0) {
                                if (iPlayerTankBomb == 0) {
                                    iPlayerTankBomb = 26;
                                }
                                break;
                            }
                            if ((iPlayerState[pl_no] & MM_AMIMODE) != 0) {
                                if (iPlayerTankBomb == 0) {
                                    iPlayerTankBomb = 26;
                                }
                                break;
                            }
                            iPlayerState[pl_no] |= 16384;
                            iPlayerMoveCt[pl_no] = 0;
                            vibStart(5);
                        }
                        break;
                    }
                    if (HitCheck(f_iEnemyX[en_no] >> 8, f_iEnemyY[en_no] >> 8, 24, 24, pl_no, true) && (iPlayerState[pl_no] & 1) == 0) {
                        if ((iPlayerState[pl_no] & 8192) != 0) {
                            if (iPlayerTankBomb == 0) {
                                iPlayerTankBomb = 26;
                            }
                            break;
                        }
                        if ((iPlayerState[pl_no] & MM_AMIMODE) != 0) {
                            if (iPlayerTankBomb == 0) {
                                iPlayerTankBomb = 26;
                            }
                            break;
                        }
                        iPlayerState[pl_no] |= 16384;
                        iPlayerMoveCt[pl_no] = 0;
                        vibStart(5);
                    }
                    break;
                }
                if ((iEnemyKind[en_no] & 0xFF) != 23 && (iEnemyKind[en_no] & 0xFF) != 24) {
                    // Kinds 25, 26 and 36 and hidden or self-destructing soldiers (states 13, 14)
                    // do not touch the player.
                    if ((iEnemyKind[en_no] & 0xFF) == 25 || (iEnemyKind[en_no] & 0xFF) == 26 || (iEnemyKind[en_no] & 0xFF) == 36
                            || byEnemyState[en_no] == 14 || byEnemyState[en_no] == 13) {
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 60) {
                        if (HitCheck((f_iPlayerX[pl_no] >> 8) + 8, (f_iPlayerY[pl_no] >> 8) + 16, 8, 8, en_no, false) && (byEnemyState[en_no] == 7 || bCanLookSlope)) {
                            bStageClear = true;
                        }
                        break;
                    }
                    // Solid objects (0x1000) undo the player's step for this frame.
                    if ((iEnemyKind[en_no] & 4096) != 0) {
                        if (HitCheck((f_iPlayerX[pl_no] >> 8) + 5, (f_iPlayerY[pl_no] >> 8) + 8, 14, 16, en_no, false)) {
                            f_iPlayerX[0] -= f_iPlayerXV[0];
                            f_iPlayerY[0] -= f_iPlayerYV[0];
                        }
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 59) {
                        if (HitCheck(f_iPlayerX[pl_no] >> 8, (f_iPlayerY[pl_no] >> 8) + 8, 16, 24, en_no, false)) {
                            // Kind 59 is a one-time trigger. It stops sound channel 2, starts
                            // another sound there and is removed.
                            if (iEnemyMovePattern[en_no] == 0) {
                                owner.stopSound(2);
                                byEnemyState[en_no] = 0;
                                f_iEnemyX[en_no] = -25600;
                                f_iEnemyY[en_no] = -25600;
                                owner.playSound(0, 0, 2);
                                break;
                            }
                            if (iEnemyMovePattern[en_no] == 1) {
                                owner.stopSound(2);
                                byEnemyState[en_no] = 0;
                                f_iEnemyX[en_no] = -25600;
                                f_iEnemyY[en_no] = -25600;
                                owner.playSound(2, 0, 2);
                            }
                        }
                        break;
                    }
                    if (HitCheck((f_iPlayerX[pl_no] >> 8) + pl_x, (f_iPlayerY[pl_no] >> 8) + pl_y, pl_w, pl_h, en_no, false)) {
                        // State 5 objects are pickups. Kind 41 (tank) and 42 (MM_AMIMODE vehicle)
                        // are boarded only on foot with the bomb key held. Kind 47 items are
                        // collected.
                        if (byEnemyState[en_no] == 5) {
                            if ((iEnemyKind[en_no] & 0xFF) == 41) {
                                if ((byPlayerTankState & 4) != 0 && (iPlayerState[0] & 8192) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0) {
                                    owner.onlyStopSound(15);
                                    byPlayerTankState = 0;
                                    iPlayerState[0] |= 8192;
                                    iPlayerTankRot = iEnemyShotRot[en_no];
                                    owner.playSound(16, -1, 0);
                                    iKeyWait = 1;
                                    // Boarding cancels bombs in flight and refunds each one,
                                    // clears the 8-way lock and takes the vehicle's direction,
                                    // position and stored energy.
                                    for (int i = 4; i < 6; i++) {
                                        iPlayerState[i] = 0;
                                        if (iPlayerMoveCt[i] > 0) {
                                            iPlayerBomVal++;
                                        }
                                        iPlayerMoveCt[i] = -1;
                                    }
                                    if ((iPlayerState[0] & 65536) != 0) {
                                        iPlayerState[0] ^= 65536;
                                    }
                                    iPlayerRot[0] = iEnemyRot[en_no];
                                    iPlayerTankRot = iEnemyShotRot[en_no];
                                    f_iPlayerX[0] = f_iEnemyX[en_no];
                                    f_iPlayerY[0] = f_iEnemyY[en_no];
                                    byEnemyState[en_no] = 0;
                                    f_iEnemyX[en_no] = -25600;
                                    f_iEnemyY[en_no] = -25600;
                                    iPlayerEnergy = iEnemyMoveCt[en_no];
                                    if ((iPlayerState[0] & 1) != 0) {
                                        iPlayerState[0] = iPlayerState[0] ^ 1;
                                    }
                                    // If boarding puts the player above the 120-px scroll line,
                                    // the map scrolls by the difference at once and every slot
                                    // moves down by the same step.
                                    if (f_iPlayerY[0] < 30720 && sMapData.length != iScrollPt + 2) {
                                        bScrollFlg = true;
                                        int scrlval = 30720 - f_iPlayerY[0];
                                        f_iPlayerY[0] = 30720;
                                        f_iScrollOldVal = f_iScrollVal;
                                        f_iScrollVal += scrlval;
                                        f_iScrollStep = f_iScrollVal - f_iScrollOldVal;
                                        if (f_iScrollVal > 4096) {
                                            searchFixEnemyData();
                                            searchRangeEnemyData();
                                            f_iScrollVal -= 4096;
                                            iScrollPt++;
                                            bAllRedraw = true;
                                        }
                                        for (int j = 0; j < 40; j++) {
                                            f_iEnemyY[j] = f_iEnemyY[j] + f_iScrollStep;
                                        }
                                    }
                                }
                                break;
                            }
                            if ((iEnemyKind[en_no] & 0xFF) == 42) {
                                if ((byPlayerTankState & 4) != 0 && (iPlayerState[0] & 8192) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0) {
                                    owner.onlyStopSound(15);
                                    byPlayerTankState = 0;
                                    iPlayerState[0] |= MM_AMIMODE;
                                    iPlayerRot[0] = iEnemyRot[en_no];
                                    owner.playSound(16, -1, 0);
                                    iKeyWait = 1;
                                    for (int i = 4; i < 6; i++) {
                                        iPlayerState[i] = 0;
                                        if (iPlayerMoveCt[i] > 0) {
                                            iPlayerBomVal++;
                                        }
                                        iPlayerMoveCt[i] = -1;
                                    }
                                    if ((iPlayerState[0] & 65536) != 0) {
                                        iPlayerState[0] ^= 65536;
                                    }
                                    f_iPlayerX[0] = f_iEnemyX[en_no];
                                    f_iPlayerY[0] = f_iEnemyY[en_no];
                                    byEnemyState[en_no] = 0;
                                    f_iEnemyX[en_no] = -25600;
                                    f_iEnemyY[en_no] = -25600;
                                    iPlayerEnergy = iEnemyMoveCt[en_no];
                                    if ((iPlayerState[0] & 1) != 0) {
                                        iPlayerState[0] = iPlayerState[0] ^ 1;
                                    }
                                    if (f_iPlayerY[0] < 30720 && sMapData.length != iScrollPt + 2) {
                                        bScrollFlg = true;
                                        int scrlval2 = 30720 - f_iPlayerY[0];
                                        f_iPlayerY[0] = 30720;
                                        f_iScrollOldVal = f_iScrollVal;
                                        f_iScrollVal += scrlval2;
                                        f_iScrollStep = f_iScrollVal - f_iScrollOldVal;
                                        if (f_iScrollVal > 4096) {
                                            searchFixEnemyData();
                                            searchRangeEnemyData();
                                            f_iScrollVal -= 4096;
                                            iScrollPt++;
                                            bAllRedraw = true;
                                        }
                                        for (int j = 0; j < 40; j++) {
                                            f_iEnemyY[j] = f_iEnemyY[j] + f_iScrollStep;
                                        }
                                    }
                                }
                                break;
                            }
                            if ((iEnemyKind[en_no] & 0xFF) == 47) {
                                itemGet(en_no);
                                byEnemyState[en_no] = 0;
                                f_iEnemyX[en_no] = -25600;
                                f_iEnemyY[en_no] = -25600;
                            }
                            break;
                        }
                        if (byEnemyState[en_no] == 10 || byEnemyState[en_no] == 0) {
                            break;
                        }
                        // Contact on foot kills the player unless flag 0x200 protects and the
                        // enemy lacks 0x4000. A vehicle instead runs over enemies with 0x2000 and
                        // without 0x800.
                        if ((iPlayerState[0] & 1) == 0) {
                            if ((iPlayerState[0] & 8192) != 0) {
                                if ((iEnemyKind[en_no] & 8192) != 0 && (iEnemyKind[en_no] & 2048) == 0) {
                                    byEnemyState[en_no] = 4;
                                    iEnemyMoveCt[en_no] = 0;
                                    dam_f = true;
                                }
                            } else if ((iPlayerState[0] & MM_AMIMODE) != 0) {
                                if ((iEnemyKind[en_no] & 8192) != 0 && (iEnemyKind[en_no] & 2048) == 0) {
                                    byEnemyState[en_no] = 4;
                                    iEnemyMoveCt[en_no] = 0;
                                    dam_f = true;
                                }
                            } else if ((iPlayerState[0] & 512) == 0 || (iEnemyKind[en_no] & 16384) != 0) {
                                iPlayerState[0] |= 16384;
                                iPlayerMoveCt[0] = 0;
                                owner.playSound(30, -1, 0);
                                vibStart(3);
                            }
                        }
                        // Ground enemies killable by contact die with the player's facing, which
                        // drawing and knock-back use.
                        if (en_no < 25) {
                            if ((iEnemyKind[en_no] & 16384) != 0 || (iEnemyKind[en_no] & 8192) == 0) {
                                break;
                            }
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            dam_f = true;
                            iEnemyRot[en_no] = iPlayerRot[0];
                            break;
                        }
                        // Enemy shots that touch the player land at once. Terrain-passing kinds
                        // 37, 54, 56 and 57 keep flying.
                        if ((iEnemyKind[en_no] & 0x1000000) == 0) {
                            if (iEnemyMoveCt[en_no] > 0) {
                                iEnemyMoveCt[en_no] = 0;
                                f_iEnemyXV[en_no] = 0;
                                f_iEnemyYV[en_no] = 0;
                                f_iEnemyDistans[en_no] = 0;
                            }
                        } else if ((iEnemyKind[en_no] & 0x1000000) != 0 && (iEnemyKind[en_no] & 0xFF) != 57 && (iEnemyKind[en_no] & 0xFF) != 56 && (iEnemyKind[en_no] & 0xFF) != 37 && (iEnemyKind[en_no] & 0xFF) != 54 && iEnemyMoveCt[en_no] > 0) {
                            iEnemyMoveCt[en_no] = 0;
                            f_iEnemyXV[en_no] = 0;
                            f_iEnemyYV[en_no] = 0;
                            f_iEnemyDistans[en_no] = 0;
                        }
                        // A vehicle touching anything except a kind-37 bullet starts the wreck
                        // countdown.
                        if (((iPlayerState[0] & 8192) != 0 || (iPlayerState[0] & MM_AMIMODE) != 0) && (iEnemyKind[en_no] & 0xFF) != 37 && iPlayerTankBomb == 0) {
                            iPlayerTankBomb = 26;
                        }
                    }
                    break;
                }
                // Kinds 23 and 24: on foot, touching a small box at their base blows them up at
                // once. Coming within a 50-px square shows a hidden one (state 6 to 7); moving
                // away hides it again.
                if ((iPlayerState[0] & MM_AMIMODE) == 0) {
                    if (HitCheck((f_iPlayerX[pl_no] >> 8) + 6, (f_iPlayerY[pl_no] >> 8) + 14, 15, 10, en_no, false)) {
                        setExplosion(f_iEnemyX[en_no] - 1536, f_iEnemyY[en_no] - 1536, 134217728);
                        owner.playSound(32, -1, 0);
                        byEnemyState[en_no] = 0;
                        f_iEnemyX[en_no] = -100;
                        f_iEnemyY[en_no] = -100;
                        break;
                    }
                    if (HitCheck((f_iEnemyX[en_no] >> 8) - 20, (f_iEnemyY[en_no] >> 8) - 20, 50, 50, 0, true)) {
                        if (byEnemyState[en_no] == 6 && f_iEnemyY[en_no] < 61440) {
                            byEnemyState[en_no] = 7;
                        }
                        break;
                    }
                    if (byEnemyState[en_no] == 7) {
                        byEnemyState[en_no] = 6;
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                // Bullets hit only ground slots 0-24, and never hidden soldiers (state 13).
                if (iPlayerState[pl_no] == 0 || en_no >= 25 || byEnemyState[en_no] == 13) {
                    break;
                }
                // Tank shells in flight: containers open, items and 0x10000000 objects are
                // ignored, armour (0x400) stops the shell, killable kinds die. Piercing shells
                // keep flying.
                if ((iPlayerState[pl_no] & 8192) != 0) {
                    if (iPlayerMoveCt[pl_no] > 0) {
                        if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 8, 8, en_no, false)) {
                            if ((iEnemyKind[en_no] & 0xFF) == 36) {
                                byEnemyState[en_no] = 4;
                                iPlayerMoveCt[pl_no] = 0;
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                                break;
                            }
                            if ((iEnemyKind[en_no] & 0xFF) == 47 || (iEnemyKind[en_no] & 268435456) != 0) {
                                break;
                            }
                            if ((iEnemyKind[en_no] & 1024) != 0) {
                                iPlayerMoveCt[pl_no] = 0;
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                                break;
                            }
                            if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                                if ((iEnemyKind[en_no] & 262144) != 0) {}
                                break;
                            }
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            if ((iPlayerState[pl_no] & 8) == 0) {
                                iPlayerMoveCt[pl_no] = 0;
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                            }
                            dam_f = true;
                        }
                        break;
                    }
                    // After landing, a large shell blast destroys armour too. Boss hits take one
                    // life per blast, counted on its first frame (counter 0).
                    if ((iPlayerState[pl_no] & 64) != 0) {
                        if (HitCheck_spExplosion(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, Math_abs(iPlayerMoveCt[pl_no]), en_no, false)) {
                            if ((iEnemyKind[en_no] & 1024) != 0) {
                                byEnemyState[en_no] = 4;
                                iEnemyMoveCt[en_no] = 0;
                                iEnemyRot[en_no] = iPlayerRot[0];
                                dam_f = true;
                                break;
                            }
                            if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                                if ((iEnemyKind[en_no] & 262144) != 0) {
                                    if (iPlayerMoveCt[pl_no] == 0) {
                                        iBossLife--;
                                    }
                                    if (iBossLife <= 0) {
                                        byEnemyState[en_no] = 4;
                                        iEnemyMoveCt[en_no] = 0;
                                        dam_f = true;
                                    }
                                }
                                break;
                            }
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            iEnemyRot[en_no] = iPlayerRot[0];
                            dam_f = true;
                        }
                        break;
                    }
                    // A small shell blast cannot destroy armour. If it overlaps at blast frame -3,
                    // the armour flag (0x400) is replaced by the killable flag (0x200).
                    if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 24, 24, en_no, false)) {
                        if ((iEnemyKind[en_no] & 1024) != 0) {
                            if (iPlayerMoveCt[pl_no] == -3) {
                                iEnemyKind[en_no] ^= 1024;
                                iEnemyKind[en_no] |= 512;
                            }
                            break;
                        }
                        if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                            if ((iEnemyKind[en_no] & 262144) != 0) {
                                if (iPlayerMoveCt[pl_no] == 0) {
                                    iBossLife--;
                                }
                                if (iBossLife <= 0) {
                                    byEnemyState[en_no] = 4;
                                    iEnemyMoveCt[en_no] = 0;
                                    dam_f = true;
                                }
                            }
                            break;
                        }
                        byEnemyState[en_no] = 4;
                        iEnemyMoveCt[en_no] = 0;
                        dam_f = true;
                    }
                    break;
                }
                if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 4, 4, en_no, false)) {
                    if ((iEnemyKind[en_no] & 0xFF) == 36) {
                        byEnemyState[en_no] = 4;
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 47 || (iEnemyKind[en_no] & 268435456) != 0) {
                        break;
                    }
                    // Plain bullets kill 0x100 enemies and stop on them unless piercing (flag 8).
                    if ((iEnemyKind[en_no] & 256) != 0) {
                        if ((iPlayerState[0] & 8) != 0) {
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            dam_f = true;
                            iEnemyRot[en_no] = iPlayerRot[0];
                            break;
                        }
                        byEnemyState[en_no] = 4;
                        iEnemyMoveCt[en_no] = 0;
                        dam_f = true;
                        iEnemyRot[en_no] = iPlayerRot[0];
                        f_iPlayerX[pl_no] -= f_iPlayerXV[pl_no];
                        f_iPlayerY[pl_no] -= f_iPlayerYV[pl_no];
                        iPlayerMoveCt[pl_no] = 0;
                        break;
                    }
                    // A piercing bullet damages armour once per shot: its counter drops from 100
                    // to 50 so it cannot hit again. Below half the table value the armour turns
                    // into the killable flag; at 0 the enemy dies.
                    if ((iPlayerState[pl_no] & 8) != 0) {
                        if (iPlayerMoveCt[pl_no] == 100) {
                            iPlayerMoveCt[pl_no] = 50;
                            iEnemyDamage_F[en_no]--;
                            // below half of its damage value the armour flag turns into the normal one
                            if (iEnemyDamage_F[en_no] < iEnemyDamageFTbl[iEnemyKind[en_no] & 0xFF] >> 1
                                    && (iEnemyKind[en_no] & 1024) != 0) {
                                iEnemyKind[en_no] ^= 1024;
                                iEnemyKind[en_no] |= 512;
                            }
                            if (iEnemyDamage_F[en_no] <= 0) {
                                iPlayerMoveCt[pl_no] = 100;
                                byEnemyState[en_no] = 4;
                                iEnemyMoveCt[en_no] = 0;
                                dam_f = true;
                                iEnemyRot[en_no] = iPlayerRot[0];
                            }
                        }
                        break;
                    }
                    // Any other hit stops the bullet where it struck.
                    if (iPlayerMoveCt[pl_no] > 0) {
                        f_iPlayerX[pl_no] -= f_iPlayerXV[pl_no];
                        f_iPlayerY[pl_no] -= f_iPlayerYV[pl_no];
                        iPlayerMoveCt[pl_no] = 0;
                    }
                }
                break;
            case 4:
            case 5:
                if (iPlayerState[pl_no] == 0 || en_no >= 25 || byEnemyState[en_no] == 13) {
                    break;
                }
                // Bombs in flight hit only when thrown from MM_AMIMODE, on killable non-armoured
                // targets. Thrown bombs affect enemies only through their blast after landing.
                if (iPlayerMoveCt[pl_no] > 0) {
                    if ((iPlayerState[pl_no] & MM_AMIMODE) != 0 && HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 8, 8, en_no, false)
                            && (iEnemyKind[en_no] & 1024) == 0
                            && ((iEnemyKind[en_no] & 512) != 0 || (iEnemyKind[en_no] & 256) != 0)) {
                        byEnemyState[en_no] = 4;
                        iEnemyMoveCt[en_no] = 0;
                        if ((iPlayerState[pl_no] & 8) == 0) {
                            iPlayerMoveCt[pl_no] = 0;
                        }
                        dam_f = true;
                    }
                    break;
                }
                if ((iPlayerState[pl_no] & 64) != 0) {
                    if (HitCheck_spExplosion(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, Math_abs(iPlayerMoveCt[pl_no]), en_no, false)) {
                        if ((iEnemyKind[en_no] & 1024) != 0) {
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            dam_f = true;
                            iEnemyRot[en_no] = iPlayerRot[0];
                            break;
                        }
                        if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                            if ((iEnemyKind[en_no] & 262144) != 0) {
                                if (iPlayerMoveCt[pl_no] == 0) {
                                    iBossLife--;
                                }
                                if (iBossLife <= 0) {
                                    byEnemyState[en_no] = 4;
                                    iEnemyMoveCt[en_no] = 0;
                                    dam_f = true;
                                }
                            }
                            break;
                        }
                        byEnemyState[en_no] = 4;
                        iEnemyMoveCt[en_no] = 0;
                        dam_f = true;
                        iEnemyRot[en_no] = iPlayerRot[0];
                    }
                    break;
                }
                if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 24, 24, en_no, false)) {
                    if ((iEnemyKind[en_no] & 1024) != 0) {
                        if (iPlayerMoveCt[pl_no] == -3) {
                            iEnemyKind[en_no] ^= 1024;
                            iEnemyKind[en_no] |= 512;
                        }
                        break;
                    }
                    if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                        if ((iEnemyKind[en_no] & 262144) != 0) {
                            if (iPlayerMoveCt[pl_no] == 0) {
                                iBossLife--;
                            }
                            if (iBossLife <= 0) {
                                byEnemyState[en_no] = 4;
                                iEnemyMoveCt[en_no] = 0;
                                dam_f = true;
                            }
                        }
                        break;
                    }
                    byEnemyState[en_no] = 4;
                    iEnemyMoveCt[en_no] = 0;
                    dam_f = true;
                    iEnemyRot[en_no] = iPlayerRot[0];
                }
                break;
            default:
                break;
        }
        // an enemy was hit: add its points to the score
        if (dam_f) {
            // The points were loaded from iEnemyPointTbl when the enemy spawned.
            owner.iScore += iEnemyPoints[en_no];
            PointsAdd();
        }
    }


	//ステージ
	private static int  iStage;

	private static int  iAddCt = 0;					//アニメ用カウンタ
	private static int  ilocalCt = 0;				//キー入力カウンタ
	private static int  f_iScrollVal;				//マップスクロール量
	private static int  iScrollPt;					//マップスクロールポインタ
	private static boolean bAllRedraw;				//マップ全体再描画フラグ
	private static int  f_iScrollOldVal;			//マップ前回スクロール量

	//当たり判定チェック
	boolean HitCheck(int sx,int sy,int typx,int typy,int no,boolean bTeki)
	{
		int px,py,pwidth,pheight;

		if(bTeki == true) {
			if((iPlayerState[0] & 0x4000) != 0) return false;	//状態0x4000では当たり判定をしない
		}else{
			if(byEnemyState[no] == 4) return false;				//状態4は当たり判定をしない
		}

		//判定対象設定
		if(bTeki == true) {
			if((iPlayerState[0] & MM_AMIMODE) != 0) {
				//自機の当たり範囲(状態0x0004)
				px      = (f_iPlayerX[no]>>8)+8;
				py      = (f_iPlayerY[no]>>8)+0;
				pwidth  = 16;
				pheight = 23;

			}else{
				//自機の当たり範囲(通常)
				px      = (f_iPlayerX[no]>>8)+5;
				py      = (f_iPlayerY[no]>>8)+8;
				pwidth  = 14;
				pheight = 16;
			}
		}else{
			//敵の当たり範囲
			px      = (f_iEnemyX[no]>>8) + EnemyHitCheckTbl[iEnemyKind[no]&0xff][0];
			py      = (f_iEnemyY[no]>>8) + EnemyHitCheckTbl[iEnemyKind[no]&0xff][1];
			pwidth  = EnemyHitCheckTbl[iEnemyKind[no]&0xff][2];
			pheight = EnemyHitCheckTbl[iEnemyKind[no]&0xff][3];

		}

		//当たり判定チェック
		if(sx >= px+pwidth) return false;
		if(sy >= py+pheight) return false;
		if(sx+typx <= px) return false;
		if(sy+typy <= py) return false;

		return true;
	}

	/**
	 * Hit test matching drawSpExplosion. Below phase 3 it is one 24-px box; from phase 3 on, eight
	 * 8-px boxes around the centre at (ct - 2) * 8 px. Example: ct 4 puts the right fragment at sx
	 * + 6 + 16.
	 */
	private boolean HitCheck_spExplosion(int sx,int sy,int ct,int no,boolean bTeki)
	{
		int cx,cy;

		if(ct < 3){
			if(HitCheck(sx,sy,24,24,no,bTeki) == true) return true;
		}else{
			cx = (ct-2)<<3;
			cy = (ct-2)<<3;
			if(HitCheck(sx+6          ,sy+6          -cy          , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          +(cx>>1)+5   ,sy+6          -(cy>>1)-5   , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          +cx          ,sy+6                       , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          +(cx>>1)+5   ,sy+6          +(cy>>1)+5   , 8,8,no,bTeki) == true) return true;

			if(HitCheck(sx+6          ,sy+6          +cy          , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          -(cx>>1)-5   ,sy+6          +(cy>>1)+5   , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          -cx          ,sy+6                       , 8,8,no,bTeki) == true) return true;
			if(HitCheck(sx+6          -(cx>>1)-5   ,sy+6          -(cy>>1)-5   , 8,8,no,bTeki) == true) return true;

		}
		return false;
	}


	//自機の着地チェック２
	private int charfeetCheck2(int sx,int sy,int iwidth,int iheight)
	{
		int ix,iy;

		ix = sx + (iwidth>>1<<8);
		iy = (sy - f_iScrollVal) + (iheight>>1<<8);

		ix >>= 3;	//1block=8dot
		iy >>= 3;

		ix >>= 8;	//8bit filter
		iy >>= 8;

		if(ix < 0) ix = 0;

		if( ((iScrollPt << 1) - iy)*30+ix < 0 ) return 0;

		return byMapGeneralData[((iScrollPt <<1) - iy)*30+ix];
	}


	//****************************************************************
	//	地形着弾チェック
	//****************************************************************
	private boolean charfeetCheck3(int sx,int sy)
	{
		int x,y;
		boolean bflg=true;
		x=sx+(6<<8);
		y=sy-f_iScrollVal;

		x >>= 3;	//1block=8dot
		y >>= 3;

		x >>= 8;	//8bit filter
		y >>= 8;

		if(byMapGeneralData[((iScrollPt<<1) - y)*30+x] == 1) bflg=false;
		else{
			x=sx+(20<<8);
			x >>= 3;	//1block=8dot
			x >>= 8;	//8bit filter
			if(byMapGeneralData[((iScrollPt<<1) - y)*30+x] == 1) bflg=false;
		}
		return bflg;
	}

	//マップ描画
	private void drawMap(FreeGraphics g)
	{
		int i,ct;
		int up;

		//全体再描画
		if(bAllRedraw == true){
			//表画面に最初に一回絵を描く
			g_vir.drawImage(IMG_MAP,00,16,Graphics.TOP|Graphics.LEFT);
			for(i=0;i<16;i++){
				drawMapChip(g_vir,18,(i<<4)-8,0,(sMapData[iScrollPt+1][i]& 0x1ff) % 16,
									   (sMapData[iScrollPt+1][i]& 0x1ff) / 16);

				// Tiles with bits above 9 also get an upper-layer sprite, drawn through
				// SortProcess. It starts just above the screen by the scroll already done in this
				// row.
				if((sMapData[iScrollPt+1][i] >>> 9) != 0){
							ct = getUPPERMAP_NO(i);
							bUpperMapData[ct] = (byte)(sMapData[iScrollPt+1][i] >>> 9);			//地表タイルtypeをセット
							up = (16<<8) - f_iScrollOldVal;
							f_iUpperMapY[ct]  = -(256<<4) - up;									//地表タイルyをセット
				}
			}
			g_map.drawImage(IMG_MAPVIR,00,00,Graphics.TOP|Graphics.LEFT);	//後ろバッファにコピー
			bAllRedraw = false;				//全体再描画フラグを落とす
		}

		if(bAllRedraw == false){
			//後ろバッファを前から貼る
			g.drawImage(IMG_MAP,0,-(16-(f_iScrollVal>>8)),Graphics.TOP|Graphics.LEFT);
									//MAPを描画する
		}

	}

	/**
	 * Upper tile slots are stored 16 apart per column (no, no + 16, ...). It returns the first
	 * free one, or 256 + no when all 16 are used.
	 */
	private int getUPPERMAP_NO(int no)
	{
		int i;

		for(i=0;i<16;i++){
			if(bUpperMapData[(i<<4)+no] == 0) return (i<<4)+no;		//空いてる地表タイル用メモリ
		}

		return (i<<4)+no;
	}

	//マップステージ読み込み
	private void loadStageFile(int iLoadStage)
	{
		byte [] byBasis = null;
		byte [] byBasis2 = null;
		InputStream bais;
		int a,b,c;
		int iGetPos;

		iLoadStage++;	//ステージ番号

		try{
			bais = getClass().getResourceAsStream("stage_" + iLoadStage + ".map");
			byBasis = owner.handleData(bais,2*1520*10);
			bais.close();
			bais = getClass().getResourceAsStream("stage_" + iLoadStage + ".hit");
			byBasis2= owner.handleData(bais,2*1520*10*2);
			bais.close();
		}catch(Exception e){
		}

		sMapData = null;
		byMapGeneralData = null;

		sMapData = new short[952][16];
		byMapGeneralData = new byte[30*10*10*19];
		iGetPos = 0;
		for(c=949;c>=0;c--){
			for(b=0;b<16;b++){
				sMapData[c][b] = owner.convertShort2(byBasis[iGetPos],byBasis[iGetPos+1]);
				iGetPos += 2;
			}
		}

		try{
			b = 1;
			for(c=19*100-1;c>=0;c--){
				for(a=0;a<30;a++){
					//ステージ2のみ地形属性を変更
					if(iLoadStage == 2){

						// Stage 2 only: terrain code 2 under map tiles 4, 5, 6, 20 or 21 becomes
						// code 6, which sets the other wading flag.
						short sVal = sMapData[c>>1][(a+1)>>1];

						if((byBasis2[b] == 2) &&
						   ((sVal ==  4)||(sVal ==  5)||(sVal ==  6)||
						    (sVal == 20)||(sVal == 21)))
						{
							byMapGeneralData[c*30+a] = 6;
						}else{
							byMapGeneralData[c*30+a] = byBasis2[b];
						}
					}else{
						byMapGeneralData[c*30+a] = byBasis2[b];
					}
					b++;
				}
				b += 2;	//行末の2バイトを読み飛ばす
			}

		}catch(Exception e){
		}

		//敵出現地図読み込み
		iFixEnemyMax    = 0;
		iRangeEnemyMax  = 0;
		iFixEnemySeek   = 0;
		iRangeEnemySeek = 0;

		try{
			bais    = getClass().getResourceAsStream("stage_" + iLoadStage + ".eny");
			byBasis = owner.handleData(bais, 2*5*1024);
			bais.close();
			bais    = getClass().getResourceAsStream("stage_" + iLoadStage + ".evt");
			byBasis2= owner.handleData(bais, 2*5*1024);
			bais.close();

			iFixEnemyMax    = owner.convertShort2(byBasis[0], byBasis[1]);
			iRangeEnemyMax  = owner.convertShort2(byBasis2[0], byBasis2[1]);

		}catch(Exception e){
		}

		byFixEnemyKind = null;
		byFixEnemyMove = null;
		byFixEnemyItem = null;
		iFixEnemyPos   = null;
		byFixEnemyKind = new byte[iFixEnemyMax];
		byFixEnemyMove = new byte[iFixEnemyMax];
		byFixEnemyItem = new byte[iFixEnemyMax];
		iFixEnemyPos   = new int[iFixEnemyMax];

		byRangeEnemyKind = null;
		byRangeEnemyMove = null;
		byRangeEnemyVal  = null;
		iRangeEnemyPos   = null;
		byRangeEnemyKind = new byte[iRangeEnemyMax];
		byRangeEnemyMove = new byte[iRangeEnemyMax];
		byRangeEnemyVal  = new byte[iRangeEnemyMax];
		iRangeEnemyPos   = new int[iRangeEnemyMax];

		iGetPos = 2;
		for(a=0;a<iFixEnemyMax;a++){
			byFixEnemyKind[a] = byBasis[iGetPos];
			byFixEnemyMove[a] = byBasis[iGetPos+1];
			byFixEnemyItem[a] = byBasis[iGetPos+2];
			// Packed position: X short in the low half, map Y short in the high half, unpacked by
			// searchFixEnemyData.
			iFixEnemyPos[a]   = (owner.convertShort2(byBasis[iGetPos+3], byBasis[iGetPos+4]) +
               				  (owner.convertShort2(byBasis[iGetPos+5], byBasis[iGetPos+6])<<16));
			iGetPos += 7;
		}

		iGetPos = 2;
		for(a=0;a<iRangeEnemyMax;a++){
			byRangeEnemyKind[a] = byBasis2[iGetPos];
			byRangeEnemyMove[a] = byBasis2[iGetPos+1];
			byRangeEnemyVal[a]  = byBasis2[iGetPos+2];
			iRangeEnemyPos[a]   = (owner.convertShort2(byBasis2[iGetPos+3], byBasis2[iGetPos+4]) +
                                  (owner.convertShort2(byBasis2[iGetPos+5], byBasis2[iGetPos+6])<<16));
			iGetPos += 7;
		}

		byBasis2 = null;
		byBasis  = null;
		iGateSoundCt = 0;
	}


	/**
	 * Opening scene. The player's plane flies left with escorts, hits the ground at 220 px,
	 * bounces once and stops, while four parallax layers scroll at 1/2, 1, 2 and 5 times its
	 * speed. Holding key bit 0x10000 for two frames skips it. 30 frames after the plane stops, it
	 * clears the opening data and goes to loading or stage select.
	 */
	private void doOpening(FreeGraphics g)
	{
		int key = playerInput();

		//黒背景
		g.setColor(0x000000);
		g.fillRect(0,0,240,240);

		//キャラ位置で画面を切る
		g.setClip(0,30,240,180);

		//背景の移動
		if(bBackAlldraw == false){
			f_iBackY  -= 256;
			if(f_iBackY <= 41472){
				f_iBackY = 41472;
				bBackAlldraw = true;
			}
		}

		f_iPlayerX[0]+=f_iPlayerXV[0];
		f_iPlayerY[0]+=f_iPlayerYV[0];
		//スクロール実装
		f_iPlaneScrollPt[3] -=  (f_iPlayerXV[0]>>1)      ;
		f_iPlaneScrollPt[2] -=   f_iPlayerXV[0]          ;
		f_iPlaneScrollPt[1] -=  (f_iPlayerXV[0]<<1)      ;
		f_iPlaneScrollPt[0] -= ((f_iPlayerXV[0]<<2)+f_iPlayerXV[0]);

		for(int c=1;c<4;c++){
			f_iPlayerX[c] += f_iPlayerXV[c];
			f_iPlayerY[c] += f_iPlayerYV[c];
			// Escorts reappear 64 px right of and 6 px below the plane every 6 frames with their
			// own vertical speeds, giving a stream of passing planes.
			if(--iPlayerMoveCt[c] < 0){
				f_iPlayerX[c]  = f_iPlayerX[0]+(64<<8);
				f_iPlayerY[c]  = f_iPlayerY[0]+( 6<<8);
				iPlayerMoveCt[c]    = 5;
				f_iPlayerXV[c]=640;
				f_iPlayerYV[c]=iOP_planeVY[c-1]<<8;
			}
		}

		//衝突後の挙動
		if(iFirstClash >= 1){
			// After the first impact the plane falls 1 px/frame faster each frame and slows by 32
			// per frame. From -640 it takes 20 frames to reach -16.
			f_iPlayerYV[0] += 256;
			f_iPlayerXV[0] += 32;
		}

		//地面と衝突
		if(f_iPlayerY[0] >= 220<<8){
			f_iPlayerY[0] = 220<<8;
			if(iFirstClash == 0){
				//衝突直後
				f_iPlayerYV[0] = -3<<8;
				iFirstClash = 1;
				owner.playSound(28,-1,0);
			}else if(iFirstClash == 1){
				//衝突SE
				owner.playSound(29,-1,0);
				iFirstClash = 2;
				f_iPlayerYV[0] = 0;
			}else{
				//地面静止時
				f_iPlayerYV[0] = 0;
			}
		}


	    //雲描画
	    if(f_iPlayerXV[0] != 32) f_iSkyX += 32;
		g.drawImage(GeneralImg[2],(f_iSkyX>>8),0,Graphics.TOP | Graphics.LEFT);

		//背景描画(3重画）
		GraphicsUtil.drawRegion(g,GeneralImg[0],120,48,120,48,getTrans(false,0),
			              -(240- ((f_iPlaneScrollPt[3]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],120,48,120,48,getTrans(false,0),
					  -(120- ((f_iPlaneScrollPt[3]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],120,48,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[3]>>8)%240)         ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],120,48,120,48,getTrans(false,0),
            ((f_iPlaneScrollPt[3]>>8)%240)+120     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);

		GraphicsUtil.drawRegion(g, GeneralImg[0],120,0,120,48,getTrans(false,0),
					  -(240-((f_iPlaneScrollPt[2]>>8)%240)    ),f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],120,0,120,48,getTrans(false,0),
					  -(120-((f_iPlaneScrollPt[2]>>8)%240)    ),f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],120,0,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[2]>>8)%240)        ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],120,0,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[2]>>8)%240)+120    ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);

		GraphicsUtil.drawRegion(g, GeneralImg[0],  0,48,120,48,getTrans(false,0),
					  -(240-((f_iPlaneScrollPt[1]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],  0,48,120,48,getTrans(false,0),
					  -(120-((f_iPlaneScrollPt[1]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],  0,48,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[1]>>8)%240)         ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g, GeneralImg[0],  0,48,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[1]>>8)%240)+120     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);

		//自機本体（飛行中）
		if(f_iPlayerXV[0] != 32){
			GraphicsUtil.drawRegion(g, GeneralImg[1],00,iAnimPat[iAddCt%4]*26,
						                            64,26,getTrans(false,0),
						    (f_iPlayerX[0]>>8)    ,(f_iPlayerY[0]>>8)-30,Graphics.TOP | Graphics.LEFT);
		}else if(iOpCnt < 15){
			GraphicsUtil.drawRegion(g, GeneralImg[1],00,iAnimPat[(iAddCt>>1)%4]*26,
						                            64,26,getTrans(false,0),
						    (f_iPlayerX[0]>>8)    ,(f_iPlayerY[0]>>8)-30,Graphics.TOP | Graphics.LEFT);
		}else{
			GraphicsUtil.drawRegion(g, GeneralImg[1],00,iAnimPat[(iAddCt>>2)%4]*26,
						                            64,26,getTrans(false,0),
						    (f_iPlayerX[0]>>8)    ,(f_iPlayerY[0]>>8)-30,Graphics.TOP | Graphics.LEFT);
		}

		//本体以外のplane
		for(int c=1;c<4;c++){
			//飛行機表示(飛行時）
			if(f_iPlayerXV[0] != 32){
				GraphicsUtil.drawRegion(g, GeneralImg[1],iPlaneTbl[iPlayerMoveCt[c]]*12,78,
						                                12,12,getTrans(false,0),
						            (f_iPlayerX[c]>>8)          ,(f_iPlayerY[c]>>8)-30,Graphics.TOP | Graphics.LEFT);
			}
		}

		//前景描画(1重画）
		GraphicsUtil.drawRegion(g,GeneralImg[0],0,0,120,48,getTrans(false,0),
			              -(240- ((f_iPlaneScrollPt[0]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],0,0,120,48,getTrans(false,0),
					  -(120- ((f_iPlaneScrollPt[0]>>8)%240))     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],0,0,120,48,getTrans(false,0),
					  ((f_iPlaneScrollPt[0]>>8)%240)         ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);
		GraphicsUtil.drawRegion(g,GeneralImg[0],0,0,120,48,getTrans(false,0),
            ((f_iPlaneScrollPt[0]>>8)%240)+120     ,f_iBackY>>8,Graphics.TOP | Graphics.LEFT);

		//クリップ範囲を戻す
		g.setClip(0,0,240,240);

		if((key & 0x10000) != 0){
			if(++ilocalCt > 1){
				//オープニングをスキップする
				iOpCnt = 100;
				f_iPlayerXV[0] = -16;
				owner.stopSound(0);
				owner.stopSound(1);
			}
		}else{
			ilocalCt = 0;
		}

		//自機停止後の終了処理
		if(-16 <= f_iPlayerXV[0])
		{
			f_iPlayerXV[0] = 0;
			if(++iOpCnt > 30)
			{
				GeneralImg[0] = null;
				GeneralImg[1] = null;
				GeneralImg[2] = null;
				f_iPlaneScrollPt=null;
				f_iPlayerX[0] = (90<<8);
				f_iPlayerY[0] = (240<<8);
				f_iPlayerXV[0] = 0;
				f_iPlayerYV[0] = 0;
				f_iScrollVal = 0;

				// Goes straight to loading when this character has cleared no stages on this
				// level. The byte at 8 * level in iCharaClearVal holds the count.
				if(0 == ((owner.iCharaClearVal[owner.iCharaKind] >> (8*owner.iGameLevel)) & 0xff)){
					setState(G_LOAD);
				}else{
					setState(G_STAGESELECT);
				}
			}
		}

	}

	// ステージ選択画面描画
	private void doStageSelect(FreeGraphics g)
	{
		//黒背景
		g.setColor(0x000000);
		g.fillRect(0,0,240,240);

		owner.drawSpriteStringChinese(g, "区域 " + (iStage + 1), 96, 114 - 3);
		owner.drawSpriteString(g, "<", 80, 120 - 4);
		owner.drawSpriteString(g, ">", 150, 120 - 4);
	}


	//ステージ選択キー処理
	private void keyStageSelect(int key)
	{
		// The choice wraps between 0 and the number of cleared stages, capped at 3. Example: 2
		// cleared gives choices 0-2, and LEFT from 0 goes to 2.
		int iClearStage;

		iClearStage = (owner.iCharaClearVal[owner.iCharaKind] >> (8*owner.iGameLevel)) & 0xff;
		if(iClearStage >= 4) iClearStage = 3;

		switch(key)
		{
		case Canvas.UP:
		case Canvas.LEFT:
			//戻る
			if(--iStage < 0) iStage = iClearStage;
			break;

		case Canvas.RIGHT:
		case Canvas.DOWN:
			//進む
			if(++iStage > iClearStage) iStage = 0;
			break;

		case Canvas.FIRE:
			//決定
			setState(G_LOAD);
			break;
		}
	}

	/**
	 * -1 keeps loop() running; a value of 0 or more makes it call quit and return that value.
	 */
	private static int iNextProc;//切换进程变量
	private static boolean bCanvasRedraw;//重绘标记
	private static final byte G_NORMAL = 0;
	private static final byte G_LOAD = 1;
	private static final byte G_MENUDLG = 2;
	private static final byte G_OPENING = 3;
	private static final byte G_STAGEEND = 4;
	private static final byte G_STAGESELECT = 5;
	private static final byte G_ENDING = 6;
	private static final byte G_CONTINUE = 7;
	private static final byte G_GAMEOVER = 8; 

	/**
	 * Stage bonus screen for 111 frames. The bonus is (stage + 1 + 4 * second pass) * 10000.
	 * Example: index 1 on the first pass gives 20000. Then it advances the stage, adds the bonus
	 * and a life and saves progress. After stage 4 it saves full clear and restarts at stage 0 on
	 * the second pass.
	 */
	private void doStageEnd(FreeGraphics g)
	{
	    int iClearStage,iBonus ;
	    
	    iClearStage = owner.iCharaClearVal[owner.iCharaKind] >> owner.iGameLevel * 8 & 0x00ff;
		playerInput();
		iBonus = (iStage + 1 + owner.iSecondFlg * 4) * 10000;
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);	
		owner.drawSpriteStringChinese(g, "奖金  " + iBonus, 68, 108);
		owner.drawSpriteStringChinese(g, "玩家   " + 1, 68, 124);
		if (++ilocalCt > 110)
		{
			iStage++;
			owner.iScore += iBonus;
			// The bonus's ten-thousands are added to the life counter, so the jump does not also
			// award score lives.
			iPlayerPointsEntry += iBonus / 10000;
			iPlayerLife ++;
			if(iPlayerLife >= 10)
			    iPlayerLife = 10;
			if(iStage == 4){
			    CharaSave();
			    owner.SaveEachCharaVal(4);
			    iStage = 0;
			    owner.iSecondFlg = 1;
			}
			// iClearStage was read before iStage++, so progress is saved only when the new stage is
			// beyond the recorded one.
			if(iClearStage < iStage) 
			    owner.SaveEachCharaVal(iStage);

			setState(G_LOAD);
		}
	}

	/**
	 * Game over text for 34 frames. It then saves a new high score and clears the score. iNextProc
	 * 0 makes loop() leave the session.
	 */
	private void doGameOver(FreeGraphics g)
	{
		playerInput();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);
		owner.drawSpriteStringChinese(g, "游戏结束", 84, 116);
		if(++ilocalCt > 33) {
		    owner.iSecondFlg = 0;
		    ilocalCt = 0;
		    iNextProc = 0;
		    if(owner.iScore > owner.iHiScore){
		        owner.iHiScore = owner.iScore;
		        owner.saveData(ikari_app.convertByte(owner.iHiScore),"hiscore");
		    }
		    owner.iScore = 0;
		    iPlayerPointsEntry = 0;
		}
	}
		
	/**
	 * Unlocks characters after a full clear. Characters 0 and 1 unlock 2 and 3 on levels 1 and up.
	 * Characters 2 and 3 unlock 4 on level 2 if the other one has also cleared 4 stages there.
	 * Settings are saved either way.
	 */
	private void CharaSave()
	{
		if(owner.iCharaKind == 0 && owner.iGameLevel >= 1) 
			owner.bCharaCanSelect[2] = true;		    
		else if(owner.iCharaKind == 1 && owner.iGameLevel >= 1) 
			owner.bCharaCanSelect[3] = true;		    
		else if(owner.iCharaKind == 2 && owner.iGameLevel == 2){
			if((owner.iCharaClearVal[3] >> 16 & 0x00ff) >= 4) 
				owner.bCharaCanSelect[4] = true;
		}
		else if(owner.iCharaKind == 3 && owner.iGameLevel == 2){
			if((owner.iCharaClearVal[2] >> 16 & 0x00ff) >= 4) 
				owner.bCharaCanSelect[4] = true;
		}
		owner.SaveSettingData();
	}
	
	/**
	 * Ending: the bonus for 31 frames, then text scrolling up to a fixed line for 271 frames, then
	 * clear is saved and the game goes to game over.
	 */
	private void doEnding(FreeGraphics g)
	{
	    int iBonus;
	    
		playerInput();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);	
		
		if(iLocalState == 0){
            iBonus = (iStage + 1 + owner.iSecondFlg * 4) * 10000;
            owner.drawSpriteStringChinese(g, "奖金  " + iBonus, 68, 116);
            if(++ilocalCt > 30)
            {
                ilocalCt = 0;
                iLocalState = 1;
            }
		}
		else if (iLocalState == 1)
		{
			owner.drawSpriteStringChinese(g, "你已经完成了任务。", 33, iEndingCt);
			owner.drawSpriteStringChinese(g, "你是保卫权利和正义", 33, iEndingCt + 16);
			owner.drawSpriteStringChinese(g, "的优胜者。", 33, iEndingCt + 32);
			owner.drawSpriteStringChinese(g, "我要向你表达我诚挚", 33, iEndingCt + 48);
			owner.drawSpriteStringChinese(g, "的谢意。", 33, iEndingCt + 64);
			owner.drawSpriteStringChinese(g, "好好休息！", 33, iEndingCt + 144);
			owner.drawSpriteStringChinese(g, "川崎将军", 70, iEndingCt + 176);
			iEndingCt -= 2;
			if(iEndingCt < 36) 
			    iEndingCt = 36;
			if(++ilocalCt > 270)
			{
				owner.SaveEachCharaVal(4);
				ilocalCt = 0;
				CharaSave();
				setState(G_GAMEOVER);
			}
		}

	}
	/**
	 * Continue screen over the frozen play scene. drawDrip counts down from 9; any key except FIRE
	 * skips to the next digit, and at -1 the game goes to game over. FIRE respawns the player with
	 * 5 lives; a continue is used up only on level 2.
	 */
	private void doContinue(FreeGraphics g)
	{
		drawMap(g);
		drawImageChara(g);
		drawInfo(g);
		
		g.drawImage(GeneralImg[0], 120, 66, Graphics.TOP | Graphics.HCENTER);
		
		// Any key except 8 skips ahead. In phases 0 and 1 it drops to the next digit at once.
		if(bContinueDown){
		    if(effectState == 0)
		    {
		        ilocalCt--;
		        effectState = 0;
		        effectCount = 0;
		    }
		    else if(effectState == 1){
		        ilocalCt--;
		        effectState = 0;
		        effectCount = 0;
		    }
		    bContinueDown= false;
		    if(ilocalCt < 0){
		        canvasRef.removeCommand(owner.cmdSelect);
		        canvasRef.removeCommand(owner.cmdBlank); 
		        setState(G_GAMEOVER);
		    }
		}
		if(drawDrip(g , GeneralImg[1])){
		    if(ilocalCt < 0){
		        canvasRef.removeCommand(owner.cmdSelect);
		        canvasRef.removeCommand(owner.cmdBlank); 
		        setState(G_GAMEOVER);
		    }
		}
		
		if(bContinueOK){
		    PlayerReBorn();
		    setState(G_NORMAL);
		    iPlayerLife = 5;
	        canvasRef.removeCommand(owner.cmdSelect);
	        canvasRef.removeCommand(owner.cmdBlank); 
		    canvasRef.addCommand(owner.cmdBlank);
		    canvasRef.addCommand(owner.cmdMenu);
		    iKeyWait = 2;
		    if(owner.iGameLevel == 2)
		        iContinueCredit--;
		}
		
	}
	/**
	 * Animates the current digit (ilocalCt) in three phases. Phase 0 shows the cell for 11 frames.
	 * Phase 1 draws 28 strips 2 px wide, pulled toward the centre by k = effectCount, then lowers
	 * the digit. Phase 2 spreads the new digit's strips back out. It returns true at the end of
	 * phase 2, or when digit 0's phase 0 ends, with ilocalCt -1.
	 */
	private boolean drawDrip(FreeGraphics g, Image img) {
		final int splitWidth = 2;// 截取图象的宽
		int sourceX = 0;
		int sourceY = 0;

		if (effectState == 0) {
			// Digit cell: 5 per row, 56x52. Example: digit 7 is at (112, 52).
			sourceX = (ilocalCt % 5) * 56;
			sourceY = (ilocalCt / 5) * 52;

			GraphicsUtil.drawRegion(g, img, sourceX, sourceY, 56, 52,
					GraphicsUtil.TRANS_NONE, effectX, effectY, Graphics.TOP | Graphics.LEFT);
			effectCount++;
			if (effectCount > 10) {
				effectCount = 0;
				effectState = 1;
				if (ilocalCt == 0) {
							ilocalCt--;
							return true;
						}
			}
		} else if (effectState == 1) {
			int k = effectCount;
			for (int i = 0; i < 28; i++) {
				int lenX, lenY;
				sourceX = (ilocalCt % 5) * 56 + i * splitWidth;
				sourceY = (ilocalCt / 5) * 52;
				lenX = splitWidth;
				lenY = 52;
				// Left strips move right by (13 - i) * k and right strips move left by (i - 14) *
				// k. Example: k 1 puts strip 0 at effectX + 13.
				if (i < 14) {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX,
							lenY, GraphicsUtil.TRANS_NONE, effectX + i
									* splitWidth
									+ (13 - i) * k, effectY, Graphics.TOP | Graphics.LEFT);
				} else {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX, lenY,
							GraphicsUtil.TRANS_NONE, effectX + i * splitWidth
									- (i - 14) * k, effectY, Graphics.TOP | Graphics.LEFT);
				}
			}
			if (iAddCt % 2 == 0) {
				effectCount++;
			}
			if (effectCount >= splitWidth) {
				effectCount = splitWidth;
				effectState = 2;
				ilocalCt--;
			}
		} else if (effectState == 2) {
			int k = effectCount;
			for (int i = 0; i < 28; i++) {
				int lenX, lenY;
				sourceX = (ilocalCt % 5) * 56 + i * splitWidth;
				sourceY = (ilocalCt / 5) * 52;
				lenX = splitWidth;
				lenY = 52;
				if (i < 14) {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX,
							lenY, GraphicsUtil.TRANS_NONE, effectX + i
									* splitWidth
									+ (13 - i) * k, effectY, Graphics.TOP | Graphics.LEFT);
				} else {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX, lenY,
							GraphicsUtil.TRANS_NONE, effectX + i * splitWidth
									- (i - 14) * k, effectY, Graphics.TOP | Graphics.LEFT);
				}
			}
			effectCount--;
			if (effectCount < 0) {
				effectCount = 0;
				effectState = 0;
				return true;
			}
		}
		return false;
	}
	/**
	 * Loading screen driven by iLoadState over three frames. It frees old stage images, loads the
	 * stage's images, sets kind 30's hit box, loads the player image and stage files, then draws
	 * the first 16 map rows into the buffer and starts play.
	 */
	private void doGameLoad(FreeGraphics g)
	{
		Image im = null;
		switch (iLoadState)
		{
		case 0:
			iLoadingMax = 5;
			iLoadState = 1;
			iEnemyloadCt = 23;
			iMapLoadCt = 0;
			owner.images[18] = null;
			owner.images[19] = null;
			owner.images[20] = null;
			owner.images[21] = null;
			owner.images[22] = null;
			owner.images[23] = null;
			owner.images[24] = null;
			owner.images[25] = null;
			owner.images[26] = null;
			System.gc();
			iLoadCount = iStage;
			break;
		case 1:
			switch (iLoadCount)
			{
			case 4://自机图象
				try{
					if(owner.iCharaKind == 0) 
						owner.images[1] = Image.createImage("/r.png");		    
					else if(owner.iCharaKind == 1)
						owner.images[1] = Image.createImage("/c.png");		    
					else if(owner.iCharaKind == 2)
						owner.images[1] = Image.createImage("/r03.png");		    
					else if(owner.iCharaKind == 3)
						owner.images[1] = Image.createImage("/c03.png");		    
					else if(owner.iCharaKind == 4)  
						owner.images[1] = Image.createImage("/le.png");
				} catch (Exception ex) {
					iLoadState = 0;
					return;
				}
			    loadStageFile(iStage);
				iLoadCount++;
				break;
			case 0:
				try {
					owner.images[18] = Image.createImage("/18_1.png");
					owner.images[19] = Image.createImage("/19_1.png");
					owner.images[20] = Image.createImage("/20_1.png");
					owner.images[21] = Image.createImage("/21_1.png");
					owner.images[24] = Image.createImage("/24_1.png");
					owner.images[26] = Image.createImage("/26_1.png");
					EnemyHitCheckTbl[30][0] = 0;
					EnemyHitCheckTbl[30][1] = 7;
					EnemyHitCheckTbl[30][2] = 48;
					EnemyHitCheckTbl[30][3] = 57;
				} catch (Exception ex) {
					iLoadState = 0;
					return;
				}
				iLoadCount = 4;
				break;
			case 1://stage2
				try {
					owner.images[18] = Image.createImage("/18_1.png");
					owner.images[19] = Image.createImage("/19_1.png");
					owner.images[20] = Image.createImage("/20_2.png");
					owner.images[21] = Image.createImage("/21_1.png");
					owner.images[22] = Image.createImage("/22_1.png");
					owner.images[23] = Image.createImage("/23_1.png");
					owner.images[24] = Image.createImage("/24_1.png");
					owner.images[26] = Image.createImage("/26_1.png");
					EnemyHitCheckTbl[30][0] = 0;
					EnemyHitCheckTbl[30][1] = 7;
					EnemyHitCheckTbl[30][2] = 48;
					EnemyHitCheckTbl[30][3] = 57;
				} catch (Exception ex) {
					iLoadState = 0;
					return;
				}
				iLoadCount = 4;
				break;
			case 2://stage3
				try {
					owner.images[18] = Image.createImage("/18_2.png");
					owner.images[19] = Image.createImage("/19_2.png");
					owner.images[20] = Image.createImage("/20_1.png");
					owner.images[21] = Image.createImage("/21_1.png");
					owner.images[22] = Image.createImage("/22_2.png");
					owner.images[23] = Image.createImage("/23_3.png");
					owner.images[24] = Image.createImage("/24_2.png");
					owner.images[26] = Image.createImage("/26_2.png");
					EnemyHitCheckTbl[30][0] = 16;
					EnemyHitCheckTbl[30][1] = 0;
					EnemyHitCheckTbl[30][2] = 32;
					EnemyHitCheckTbl[30][3] = 48;
				} catch (Exception ex) {
					iLoadState = 0;
					return;
				}
				iLoadCount = 4;
				break;
			case 3://stage4
				try {
					owner.images[18] = Image.createImage("/18_2.png");
					owner.images[19] = Image.createImage("/19_3.png");
					owner.images[20] = Image.createImage("/20_3.png");
					owner.images[21] = Image.createImage("/21_2.png");
					owner.images[22] = Image.createImage("/22_3.png");
					owner.images[23] = Image.createImage("/23_3.png");
					owner.images[24] = Image.createImage("/24_3.png");
					owner.images[25] = Image.createImage("/25_1.png");
					owner.images[26] = Image.createImage("/26_2.png");
					EnemyHitCheckTbl[30][0] = 16;
					EnemyHitCheckTbl[30][1] = 0;
					EnemyHitCheckTbl[30][2] = 32;
					EnemyHitCheckTbl[30][3] = 48;
				} catch (Exception ex) {
					iLoadState = 0;
					return;
				}
				iLoadCount = 4;
				break;
			}
			if(iLoadCount >= iLoadingMax) 
				iLoadState = 2;
			break;
		case 2:
			initVals();
			iPlayerState[0] &= 0xfff;
			
			if(owner.iGameLevel <= 1) iPlayerState[0]|= 0x203;		    
			else if(owner.iGameLevel == 2) iPlayerState[0]|= 0x003;
			if(owner.iCharaKind == 2) iPlayerState[0]|= 0x018;		    
			else if(owner.iCharaKind == 3) iPlayerState[0]|= 0x060;
			else if(owner.iCharaKind == 4) iPlayerState[0]|= 0x878;
			
			// Draws map rows iScrollPt-14 up to iScrollPt+1 from the bottom of the buffer upward,
			// 16 px each, shifted 8 px left like drawMap.
			for(int iY = 0; iY < 16; iY++){
			    for(int iX = 0; iX < 16;iX++){
	                drawMapChip(g_map, 18 ,(iX << 4) - 8, 240 - (iY << 4),
	                (sMapData[iY + iScrollPt - 14][iX] & 0x01ff) % 0x10,
	                (sMapData[iY + iScrollPt - 14][iX] & 0x01ff) / 0x10);
			    }
			}
			if(iStage == 0){
			    try{
			        im = Image.createImage("/b_plane.png");
			        g_map.drawImage(im, 22, 160,Graphics.TOP|Graphics.LEFT);
			    }catch(Exception e){}
			    im = null;
			}
			
			// Starts the stage sound and the play commands before entering G_NORMAL.
			owner.playSound(0, 0, 2);
			canvasRef.addCommand(owner.cmdBlank);
			canvasRef.addCommand(owner.cmdMenu);
			if(owner.keyBit[0] == 262144) iCommandRef = 0;
			else if(owner.keyBit[1] == 262144) iCommandRef = 1;
			else if(owner.keyBit[2] == 262144) iCommandRef = 2;
			else iCommandRef = 3;
			setState(G_NORMAL);
			break;
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);	
		owner.drawSpriteStringChinese(g, "数据加载中", 80, 116);
	}	
	
	private void keyMenuDlg(int key)
	{
		// Keys are handled only while the dialog is in state 1. The three entries wrap: DOWN
		// moves down and UP moves up.
		if (byDlgState != 1)
		{
			return;
		}
		switch (key)
		{
		case Canvas.DOWN:
			byDlgSelectIdx1++;
			if (byDlgSelectIdx1 > 2)
			{
				byDlgSelectIdx1 = 0;
			}
			break;
		case Canvas.UP:
			byDlgSelectIdx1--;
			if(byDlgSelectIdx1 < 0) byDlgSelectIdx1 = 2;
			break;
		case Canvas.FIRE:
			// FIRE acts on the selected entry: 0 gives up, 1 cycles sound, 2 restores the play
			// commands and starts the closing animation. commandAction repeats this for the select
			// command.
			switch (byDlgSelectIdx1)
			{
			    case 0:
                    canvasRef.removeCommand(owner.cmdSelect);
                    canvasRef.removeCommand(owner.cmdBlank); 
                    canvasRef.addCommand(owner.cmdSelect);
                    canvasRef.addCommand(owner.cmdQuit);
					bGiveUp = true;
					break;
			    case 1:
			        owner.changeSnd(-1, 1);
					break;
			    case 2:
					canvasRef.removeCommand(owner.cmdSelect);
					canvasRef.removeCommand(owner.cmdBlank); 
					canvasRef.addCommand(owner.cmdBlank);
					canvasRef.addCommand(owner.cmdMenu);
					byDlgState = 2;// 退出
					break; 
			}
			break;
		}
	}
	private void keyContinue(int key)
	{
		switch(key){
		case Canvas.FIRE:
		    bContinueOK = true;
		    break;
		default:
		    bContinueDown = true;
		    break;
		}
	}
	
	//引擎逻辑入口
	public int loop()
	{
		// Session loop. A non-zero owner.loopSystemCall result only retries; otherwise, when
		// iNextProc is set, it cleans up and returns it. Otherwise it requests a repaint and
		// advances the animation counter. The key lockout ticks once per pass, and the game logic
		// itself runs inside draw.
		init();
        for (;;) {
            if (owner.loopSystemCall() != 0) {
                continue;
            } else {
                if (iNextProc >= 0) {
                	quit();
                    return iNextProc;
                } else {
                    owner.onBackLight();
		    		owner.requestPaint();
                    System.gc();
                    iAddCt = iAddCt + 1 & 0xffff;
                    iKeyWait--;
                }
            }
        }
	}
	//绘图函数
	public void draw(FreeGraphics g)
	{
		// Per-frame entry. It clears the canvas once after requiredRefreshScreen, clips to the
		// 240x240 play area, translates it except in play (doMain sets its own camera), ticks
		// vibration and runs the handler for byState.
		g.setFont(owner.fontSmall);
		if (bCanvasRedraw)
		{
			// 重置背景
			g.setColor(0);
			g.fillRect(0, 0, owner.getCanvasWidth(), owner.getCanvasHeight());
			bCanvasRedraw = false;
		}
		g.setClip(owner.getCenterX(), owner.getCenterY(), 240, 240);
		// 非主画面时平移到游戏区域
		if(byState != G_NORMAL){
			g.translate(owner.getCenterX(), owner.getCenterY());
		}
		vibCount();
		switch (byState)
		{
		case G_NORMAL:
			doMain(g);
			break;
		case G_LOAD:
			doGameLoad(g);
			break;
		case G_MENUDLG:
			doMenuDlg(g);
			break;
		case G_OPENING:
			doOpening(g);
			break;
		case G_ENDING:
			doEnding(g);
			break;
		case G_STAGESELECT:
			doStageSelect(g);
			break;
		case G_CONTINUE:
			doContinue(g);
			break;
		case G_STAGEEND:
			doStageEnd(g);
			break;
		case G_GAMEOVER:
			doGameOver(g);
			break;
		}
	}
	//按键输入入口
	public void keyPressed(int key)
	{
		// Keys are used only by the menu, stage select and continue screens; play reads
		// owner.keyStates through playerInput instead.
		switch (byState) {
		case G_MENUDLG:
			keyMenuDlg(key);
			break;
		case G_STAGESELECT:
			keyStageSelect(key);
			break;
		case G_CONTINUE:
			keyContinue(key);
			break;
		}
	}
	public void keyReleased(int iKeyNo)
	{
	}
	public void keyRepeated(int iKeyNo)
	{
	}
	public void requiredRefreshScreen()
	{
		// Makes the next draw clear the whole canvas before drawing.
		bCanvasRedraw = true;
	}
	//动作处理入口
	public void commandAction(Command c, Displayable d)
	{
		// The menu command pauses only from normal play, swapping the play commands for select and
		// blank and playing a sound.
		if(c == owner.cmdMenu){
			if(byState == G_NORMAL) {
				canvasRef.removeCommand(owner.cmdBlank);
				canvasRef.removeCommand(owner.cmdMenu);
				canvasRef.addCommand(owner.cmdSelect);
				canvasRef.addCommand(owner.cmdBlank);
				setState(G_MENUDLG);
				owner.playSound(22, -1, 0);
			}
		}
		else if(c == owner.cmdSelect){
			// The select command repeats the menu's FIRE handling while the dialog is open and
			// accepting keys. In other states it is passed on as a FIRE key press.
			if(byState == G_MENUDLG){
				if (byDlgState == 1){
					switch (byDlgSelectIdx1)
					{
					case 0:
							bGiveUp = true;
							canvasRef.removeCommand(owner.cmdSelect);
							canvasRef.removeCommand(owner.cmdBlank); 
							canvasRef.addCommand(owner.cmdSelect);
					        canvasRef.addCommand(owner.cmdQuit);
							break;
					case 1:
					        owner.changeSnd(-1, 1);
							break;
					case 2:
							canvasRef.removeCommand(owner.cmdSelect);
							canvasRef.removeCommand(owner.cmdBlank); 
							canvasRef.addCommand(owner.cmdBlank);
							canvasRef.addCommand(owner.cmdMenu);
							byDlgState = 2;// 退出
							break; 
					} 
				}
			}
			else
				keyPressed(Canvas.FIRE);
		}
	}

}
