import javax.microedition.lcdui.Image;

public class ProcGame extends Process {

	private ikari_app owner;

	private CmdCanvas canvasRef;

	private static int iNextProc;

	private static boolean bCanvasRedraw;

	private static byte byState;

	private static byte byStateOld;

	private static byte byDlgState;

	private static byte byDlgSelectIdx1;

	private static int iKeyWait;

	private static Command[] cmdAttack;

	private static int iCommandRef;

	private static int iLoadState;

	private static int iLoadCount;

	private static int iLoadingMax;

	private static int subState;

	private static int iVibCount;

	private static int iStage;

	private static int iBulletCt;

	private static int iBomCt;

	private static boolean bStageClear;

	private static int iAddCt = 0;

	private static int ilocalCt = 0;

	private static int iRangeCt;

	private static int iLocalState;

	private static int f_iScrollVal;

	private static int iScrollPt;

	private static boolean bAllRedraw;

	private static int f_iScrollStep;

	private static int f_iScrollOldVal;

	/**
	 * getItemStatus, getItemPoint and iItemBitTbl each hold 19 entries and are kept the same
	 * length.
	 */
	private final int getItemStatus[] = new int[] { 8, 16, 32, 64, 4, 1, 2, 3,
			128, 256, 512, 1024, 2048, 0, 0, 0, 0, 0, 0, // パワーアップ入手に必要なステータス
	};

	private final int getItemPoint[] = new int[] { 200, 200, 200, 200, 200,
			200, 200, 200, 200, 200, 200, 200, 200, 2500, 1000, 2000, 5000,
			5000, 200 // 得点
	};

	private static int f_iPlayerX[] = new int[6];

	private static int f_iPlayerY[] = new int[6];

	private static int f_iPlayerXV[] = new int[6];

	private static int f_iPlayerYV[] = new int[6];

	private static int f_iPlayerDistans[] = new int[6];

	private static int iPlayerMoveCt[] = new int[6];

	private static int iPlayerState[] = new int[6];

	private static int iPlayerRot[] = new int[6];

	private static int iPlayerCannonRot[] = new int[6];

	private static int f_iPlayerSpeed[] = new int[6];

	private static int iPlayer16Rot;

	private static boolean bPlWait;

	private static boolean bScrollFlg;

	private static int iPlayerShotWait;

	private static int iPlayerBomWait;

	private static int iPlayerFRotWait;

	private static boolean bInvincibleStep;

	private static int iPlayerTankRot;

	private static int iPlayerTankBomb;

	private static int iPlayerEffectCt;

	private static int iPlayerRotFix;

	private static int iPlayerAnimPt1;

	private static int iPlayerLife;

	private static int iPlayerPointsEntry;

	private static boolean bCanLookSlope;

	private static int iContinueCredit;

	private static final int iStageContinueVal[] = { 5, 5, 5, 5 };

	private static int iPlayerEnergy;

	private static int iPlayerBulletVal;

	private static int iPlayerBomVal;

	private static byte byPlayerTankState;

	private final int iAnimPat[] = { 0, 1, 2, 1, 3 };

	private final int[] iItemBitTbl = new int[] { 0x10000000, 0x20000000,
			0x40000000, 0x80000000, 0x00002000, 0x00004000, 0x00008000,
			0x00010000, 0x00020000, 0x00040000, 0x00080000, 0x00100000,
			0x00200000, 0x00400000, 0x00800000, 0x01000000, 0x02000000,
			0x04000000, 0x08000000

	};

	/**
	 * iEnemyPointTbl, iEnemyDamageFTbl and EnemyHitCheckTbl each hold 62 entries. Adding to one
	 * means adding to all three.
	 */
	private final int iEnemyPointTbl[] = new int[] { 100, 100, 100,
			200, 200, 200, 200, 300, 200, 400, 200, 300, 1000, 1000, 1000,
			200, 200, 600, 800, 1000, 400, 400, 600, 0, 0, 0, 0, 0,
			200, 0, 1000, 600, 600, 1000, 1000, 1000, 0, 0, 0, 0, 0, 0, 0,
			100, 600, 1000, 0, 0, 600, 600, 600, 800, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0

	};

	private static int iGateSoundCt;

	private final static int iGateSoundTbl[][] = new int[][] {
			{ 77584, 142912, 76352, 141536, 73760, 139120, 69712, 135040,
					68112, 133440, 66672 },
			{ 78208, 143296, 76576, 141856, 73888, 139216, 70048, 135376,
					66928 },
			{ 76904, 142208, 75696, 141008, 73792, 139088, 72128, 137168,
					70480, 135760, 67232 },
			{ 79024, 144320, 77072, 142144, 73376, 138640, 70296, 135600,
					68912, 134192, 67472, 132752, 66160 } };

	private static int[] f_iEnemyX = new int[40];

	private static int[] f_iEnemyY = new int[40];

	private static int[] f_iEnemyXV = new int[40];

	private static int[] f_iEnemyYV = new int[40];

	private static int iEnemyRot[] = new int[40];

	private static int iEnemyShotRot[] = new int[40];

	private static int iEnemyKind[] = new int[40];

	private static byte byEnemyState[] = new byte[40];

	private static int iEnemyMoveCt[] = new int[40];

	private static int iEnemyPoints[] = new int[40];

	private static int iEnemyItemEntry[] = new int[40];

	private static int iEnemyMovePattern[] = new int[40];

	private static int iBossLife;

	private static int[] f_iEnemySpeed = new int[40];

	private static int iEnemyAnimPt[] = new int[40];

	private static int iEnemyDamage_F[] = new int[40];

	private static int[] f_iEnemyDistans = new int[40];

	private static boolean bEnemyAppear[] = new boolean[40];

	private static int iRangeEnemyX[] = new int[20];

	private static int iRangeEnemyY[] = new int[20];

	private static int iRangeEnemyKind[] = new int[20];

	private static int iRangeEnemyVal[] = new int[20];

	private static int iRangeEnemyMove[] = new int[20];

	private final int iEnemyDamageFTbl[] = new int[] { 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 10, 1, 5, 1, 1, 999, 999, 10, 999, 999,
			999, 999, 999, 999, 999, 999, 1, 999, 1, 1, 1, 1, 1, 1, 999, 999,
			999, 999, 999, 999, 999, 1, 1, 999, 999,
			999, 1, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999,
			999, 999 };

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

	private static int iFixEnemyMax;

	private static int iFixEnemySeek;

	private static int iRangeEnemyMax;

	private static int iRangeEnemySeek;

	private static short[][] sMapData;

	private static byte[] byMapGeneralData;

	private static Image[] GeneralImg;

	private static int iFirstClash;

	private static boolean bBackAlldraw;

	private static int f_iBackY;

	private static int f_iSkyX;

	private static int iOpCnt;

	private static int[] f_iPlaneScrollPt;

	private static int[] iOP_planeVY = { -2, 0, 2 };

	private static int[] iPlaneTbl = { 2, 2, 1, 1, 0, 0 };

	private static Image IMG_MAP;

	private static FreeGraphics g_map;

	private static Image IMG_MAPVIR;

	private static FreeGraphics g_vir;

	private static byte[] bUpperMapData = new byte[256];

	private static int[] f_iUpperMapY = new int[256];

	private static int iMenuCt;

	private static boolean bGiveUp;

	private static String[] strOnOff = { "\u5173\u95ed", "\u97f3\u4e50",
			"\u97f3\u6548" };

	private static final int[] iPlayerDeadTbl = { 24, 20, 16, 12, 8, 0, 28,
			24, 20, 32, 32, 33, 33, 33, 33, 33, 33, 33 };

	private static final int[] iEnemyDeadPt = { 12, 15, 18, 21, 0, 3, 6, 9,
			12, 24, 25, 25, 25 };

	private static final int[] iGreenDeadPt = { 0, 3, 4, 5, 6, 7, 8, 9, 0,
			10, 11, 11, 11 };

	private static final int[] iDrumSolTbl = { 6, 0, 3, 3, 0, 6, -3, 9, -6,
			12, -9, 15, -12, 18, -15, 21 };

	private static int[] iTankRepost = { 0, -3, 3, 0, 0, 3, -3, 0 };

	private static final int[] iHeavyTankRepos = { 16, 0, 38, 0, 38, 16, 38,
			38, 16, 38, 0, 38, 0, 16, 0, 0 };

	private static final int[] iHumanBulletRepos = { 16, 9, 14, 13, 13, 12,
			10, 11, 6, 10, 6, 11, 7, 10, 9, 12 };

	private static final int[] iHumanBomRepos = { 1, 10, 11, 12, 13, 3, 10,
			11, 16, 10, 6, 11, 7, 3, 7, 12 };

	private static final int[] iRedCharRotTbl = { 4, 5, 6, 7, 7, 6, 5, 4, 3,
			2, 1, 2, 3, 4, 2, 0 };

	private static final int[] iLTankMoveCt = { 80, 128 };

	private static final int[] iLTankRotTbl = { 2, 4, 1, 3 };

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

	private int[] tochikaFirePt = { 1, 0, 0, 2, 0, 0, 3, 0, 0, 2, 0, 0, 0, 0,
			0 };

	private static final int[] iEnemyDeadYV = { -8, -2, -2, -2, 0, 0, 0, 0,
			0, -2, -1, -1, -1 };

	private static final int[] iBomAnim = { 0, 0, 1, 1, 2, 2, 1, 0 };

	private static final int[][] iBomXPos = { { 0, 0, 0, 0, 0, 0, 0, 0 },
			{ -2, -2, -3, -5, -5, -5, -3, -1 }, { 0, 4, 3, 2, 1, 1, 1, 1 },
			{ 2, 8, 8, 8, 7, 6, 4, 2 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
			{ -2, -8, -8, -8, -7, -6, -4, -2 },
			{ 0, -4, -3, -2, -1, -1, -1, -1 }, { 2, 4, 3, 5, 5, 5, 3, 1 } };

	private static final int[][] iBomYPos = {
			{ 0, -4, -3, -2, -1, -1, -1, -1 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 },
			{ -4, -8, -10, -12, -12, -11, -7, -3 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 }, { 0, 4, 3, 2, 1, 1, 1, 1 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 },
			{ -4, -8, -10, -12, -12, -11, -7, -3 },
			{ -3, -8, -9, -9, -9, -6, -4, -2 } };

	boolean key_debug = false;

	private static byte[] byFixEnemyKind;

	private static byte[] byFixEnemyMove;

	private static byte[] byFixEnemyItem;

	private static int[] iFixEnemyPos;

	private static byte[] byRangeEnemyKind;

	private static byte[] byRangeEnemyMove;

	private static byte[] byRangeEnemyVal;

	private static int[] iRangeEnemyPos;

	private static int iEndingCt;

	private static int effectCount;

	private static int effectHeight;

	private static int effectWidth;

	private static int effectX;

	private static int effectY;

	private static boolean bContinueOK;

	private static int effectState;

	private static boolean bContinueDown;

	private int iEnemyloadCt;

	private int iMapLoadCt;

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
	 * iStage must be set before initVals, which reads iStageContinueVal[iStage]. GeneralImg load
	 * failures are swallowed and leave null entries.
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
		// Levels up to 1 and level 2 overwrite the state. Any other level keeps whatever
		// iPlayerState[0] already held, and the character bits below are ORed onto it.
		if (owner.iGameLevel <= 1) {
			iPlayerState[0] = 0x203;
		} else if (owner.iGameLevel == 2)
		{
			iPlayerState[0] = 0x3;

		}
		if (owner.iCharaKind == 2) {
			iPlayerState[0] |= 0x18;
		} else if (owner.iCharaKind == 3) {
			iPlayerState[0] |= 0x60;
		} else if (owner.iCharaKind == 4) {
			iPlayerState[0] |= 0x878;
		}

		// 残機数
		iPlayerLife = 5;
		// Entering the first state comes last, once every value it may read has been set.
		setState((byte) 3);
	}

	/**
	 * Dropping image slots 18 to 26 before System.gc lets the runtime reclaim them while this
	 * process is closed.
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
		// Positions are 8-bit fixed point, so 90 << 8 = 23040 means 90.
		f_iPlayerX[0] = 90 << 8;
		f_iPlayerY[0] = 240 << 8;
		f_iPlayerXV[0] = 0;
		f_iPlayerYV[0] = 0;
		bInvincibleStep = true; // オープニング・スタートアップのムテキフラグ
		iPlayerMoveCt[0] = 30;

		bStageClear = false;
		EnemyClean(); // 攻撃オブジェクト消去
		iPlayerRot[0] = 0;
		iScrollPt = 14;
		f_iScrollStep = 0;
		f_iScrollOldVal = 0;
		bAllRedraw = false;
		iPlayerBomVal = 50;
		iPlayerBulletVal = 99;
		iPlayerTankBomb = 0;
		bCanLookSlope = false;
		// iStage must stay within 0 to 3, the four entries of iStageContinueVal.
		iContinueCredit = iStageContinueVal[iStage];
		iPlayer16Rot = 0;
		// The bound of 256 matches the length of bUpperMapData and f_iUpperMapY.
		for (int i = 0; i < 256; i++) {
			bUpperMapData[i] = 0;
			f_iUpperMapY[i] = 0;
		}

	}

	/**
	 * Loop bounds 40 and 20 must match the enemy and range-enemy array lengths. Speeds, move
	 * counters, points, items and move patterns are not reset here.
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
	 * Works on 8-bit fixed-point coordinates and returns the distance in the same scale. For dx =
	 * 3<<8 and dy = 4<<8, s = 2304 + 4096 = 6400, cp = 1638400 and the root is 1280, which is
	 * 5<<8. Squares are taken in long because a span of 240<<8 (61440) squared overflows int.
	 */
	private final int distance(int x1, int y1, int x2, int y2) {
		final int SHIFTBIT = 8;
		long dx = x2 - x1;
		long dy = y2 - y1;
		long s = (dx * dx >> SHIFTBIT) + (dy * dy >> SHIFTBIT);
		// Newton's step divides by s, so a zero span must return before the loop.
		if (s == 0) {
			return 0;
		}

		// Shifting by another 8 bits makes the square root come out back in the 8-bit fixed scale
		// instead of 4-bit.
		long cp = (s << SHIFTBIT);
		long p = s;

		// 整数ニュートン法による平方根
		for (;;) {
			s = (s + (cp / s)) >> 1;
			// The loop only accepts falling estimates. When the next estimate is no smaller, the
			// previous one is returned.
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
	 * Returns the gap between the current and target position, shifted up 4 bits and divided by
	 * fSpeed. It is positive when nNowXY is past nTargetXY. For now 100, target 60 and speed 8,
	 * (40<<4)/8 = 80. A speed of zero or below is treated as 1 so the division cannot fail.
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
	 * The result is one of 16 directions, 0 to 15. With ENEMYROT 16, AngleDiv is 4 and AngleDiv >>
	 * 2 is 1, so the straight axes map to 0, 4, 8 and 12 and the in-between cases fill the values
	 * around them.
	 */
	private int getTargetRot(int x, int y, int targetX, int targetY) {
		final int ENEMYROT = 16;
		int BASEROT = 0;
		int AngleDiv = (ENEMYROT >> 2);

		int tox = MoveDX(x, targetX, targetY);
		int toy = MoveDX(y, targetY, targetX);
		if (tox == 0) {
			return (toy > 0) ? (2 * AngleDiv) : BASEROT;
		}

		if (toy == 0) {
			return tox > 0 ? AngleDiv : (3 * AngleDiv);
		}

		if (tox > 0)
		{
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
			if (Math_abs(tox) - toy < -1)
			{
				return (toy < 0 ? ENEMYROT - 1 : 2 * AngleDiv
						+ (AngleDiv >> 2));
			} else if (Math_abs(tox) - toy <= 2) {
				return (toy < 0 ? 3 * AngleDiv + (AngleDiv >> 1)
						: 2 * AngleDiv + (2 * (AngleDiv >> 2)));
			} else {
				return (toy < 0 ? 3 * AngleDiv + (AngleDiv >> 2)
						: 2 * AngleDiv + (3 * (AngleDiv >> 2)));
			}
		}
	}

	/**
	 * The parameter shadows the static counter, so this.iVibCount is the field. A new vibration
	 * only starts once the previous one has counted below zero.
	 */
	private void vibStart(int iVibCount) {
		if (this.iVibCount < 0) {
			this.iVibCount = iVibCount;
			owner.playVib(true);
		}
	}

	/**
	 * Stops the vibration on the tick that reaches 0. The next tick takes the count to -1, which
	 * is what lets vibStart run again.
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
	 * Keys pass through only while iKeyWait is negative. The wait is pinned at -1 so repeated
	 * reads never drift further below zero.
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
	 * Returns a value from x to y inclusive. For x = 1 and y = 6, the modulus is 6, giving 1 to 6.
	 * Requires y >= x; y = x - 1 would divide by zero.
	 */
	int ReRandValue(int x, int y)
	{
		int iRet = Math_abs(owner.random.nextInt());
		return (iRet % (y - x + 1)) + x;
	}

	/**
	 * Maps a rotation index i to (i + 12) % 16. For example, rotation 4 gives 0 and rotation 0
	 * gives 12.
	 */
	private static final int Rot2Angle[] = new int[] { 12, 13, 14, 15, 0, 1,
			2, 3, 4, 5, 6, 7, 8, 9, 10, 11,

	};

	private static int SORTMAX;

	private int iSort[][] = new int[303][3];

}
