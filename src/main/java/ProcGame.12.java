import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProcGame extends Process {

	private ikari_app owner;

	//ステージ
	private static int  iStage;

	private static int  iAddCt = 0;					//アニメ用カウンタ
	private static int  ilocalCt = 0;				//キー入力カウンタ
	private static int  f_iScrollVal;				//マップスクロール量
	private static int  iScrollPt;					//マップスクロールポインタ
	private static boolean bAllRedraw;				//マップ全体再描画フラグ
	private static int  f_iScrollOldVal;			//マップ前回スクロール量

	private static int[] f_iPlayerX   = new int[6]; //X座標
	private static int[] f_iPlayerY   = new int[6]; //Y座標
	private static int[] f_iPlayerXV  = new int[6]; //Xﾍﾞｸﾄﾙ
	private static int[] f_iPlayerYV  = new int[6]; //Yﾍﾞｸﾄﾙ
	private static int[] iPlayerMoveCt	= new int[6];	//動作カウンタ
	private static int[] iPlayerState	= new int[6];	//処理モード

	private final int iAnimPat[] =  {0,1,2,1,3};

	private static int iGateSoundCt;
	private static int[] f_iEnemyX	  = new int[40];
	private static int[] f_iEnemyY	  = new int[40];
	private static int[] iEnemyKind   = new int[40];						//種別
	private static byte[] byEnemyState  = new byte[40];						//状態

	private static int iFixEnemyMax;
	private static int iFixEnemySeek;
	private static int iRangeEnemyMax;
	private static int iRangeEnemySeek;

	private static short[][] sMapData;
	private static byte[] byMapGeneralData;

	private static Image[]  GeneralImg;
	private static int iFirstClash;
	private static boolean bBackAlldraw;

	private static int f_iBackY;

	private static int f_iSkyX;
	private static int iOpCnt;
	private static int[] f_iPlaneScrollPt;
	private static int[] iOP_planeVY = { -2, 0, 2 };
	private static int[] iPlaneTbl   = { 2, 2, 1, 1, 0, 0 };

	private static Image   IMG_MAP;
	private static FreeGraphics g_map;

	private static Image   IMG_MAPVIR;
	private static FreeGraphics g_vir;

	private static byte[] bUpperMapData = new byte[256];
	private static int[] f_iUpperMapY = new int[256];

	private static byte[] byFixEnemyKind,byFixEnemyMove,byFixEnemyItem;
	private static int[]  iFixEnemyPos;
	private static byte[] byRangeEnemyKind,byRangeEnemyMove,byRangeEnemyVal;
	private static int[]  iRangeEnemyPos;

	//当たり判定チェック
	boolean HitCheck(int sx,int sy,int typx,int typy,int no,boolean bTeki)
	{
		int px,py,pwidth,pheight;

		if(bTeki == true) {
			// The immunity flag is read from iPlayerState[0] for any no.
			if((iPlayerState[0] & 0x4000) != 0) return false;	//状態0x4000では当たり判定をしない
		}else{
			if(byEnemyState[no] == 4) return false;				//状態4は当たり判定をしない
		}

		//判定対象設定
		if(bTeki == true) {
			if((iPlayerState[0] & 0x0004) != 0) {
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

	private boolean HitCheck_spExplosion(int sx,int sy,int ct,int no,boolean bTeki)
	{
		int cx,cy;

		// Before that, a single 24x24 box covers the core.
		if(ct < 3){
			if(HitCheck(sx,sy,24,24,no,bTeki) == true) return true;
		}else{
			// From ct 3 on, the blast is eight 8x8 boxes on a ring of radius (ct-2)*8 px, with the
			// diagonals at half the radius plus 5. For example, ct=4 puts the axis boxes 16 px out
			// and the diagonal boxes 13 px out on each axis.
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

		// The sample point is the box centre. Width and height are in pixels, so <<8 brings them
		// into the same 8.8 units. Example: sx=90<<8 and width 24 give ((90+12)<<8)>>11 = column
		// 12.
		ix = sx + (iwidth>>1<<8);
		iy = (sy - f_iScrollVal) + (iheight>>1<<8);

		ix >>= 3;	//1block=8dot
		iy >>= 3;

		ix >>= 8;	//8bit filter
		iy >>= 8;

		if(ix < 0) ix = 0;

		// Rows count up from the bottom while screen y counts down, so the row is twice the scroll
		// pointer minus the screen row. A negative index yields 0.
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
				// The low 9 bits are the tile number, laid out 16 per row in the sheet.
				drawMapChip(g_vir,18,(i<<4)-8,0,(sMapData[iScrollPt+1][i]& 0x1ff) % 16,
									   (sMapData[iScrollPt+1][i]& 0x1ff) / 16);

				// Bits above 9 name a ground-layer tile. It is parked in a free slot with its own
				// y so it can move apart from the map.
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

	private int getUPPERMAP_NO(int no)
	{
		int i;

		for(i=0;i<16;i++){
			// The slots for column no are no, no+16, ..., no+240. The first empty one is returned.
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

		// File names count from 1, while stages count from 0.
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
		// The file's first row lands at index 949, so index 0 holds its last row. Rows 950 and 951
		// stay zero.
		for(c=949;c>=0;c--){
			for(b=0;b<16;b++){
				sMapData[c][b] = owner.convertShort2(byBasis[iGetPos],byBasis[iGetPos+1]);
				iGetPos += 2;
			}
		}

		try{
			b = 1;
			// Hit data is filled the same way, last row first: 1900 rows of 30 cells, two per map
			// row, so 30*10*10*19 equals 30*1900.
			for(c=19*100-1;c>=0;c--){
				for(a=0;a<30;a++){
					//ステージ2のみ地形属性を変更
					if(iLoadStage == 2){

						// Each map tile covers two hit rows and two hit columns. (a+1)>>1 offsets
						// the hit grid by half a tile: a=0 maps to map column 0, a=1 and 2 to
						// column 1, and a=29 to column 15. sVal is compared whole, so a tile with
						// upper-layer bits set never matches.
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
				// Together with b starting at 1, this makes each hit row take 32 file bytes, of
				// which 30 are cells.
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

			// Each enemy file starts with a record count, followed by 7-byte records: kind, move,
			// item or value, and a position built from a low and a high 16-bit half.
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
			// The background rises 1 px per frame and stops at 162 px, since 41472 = 162<<8.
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

		// Escort planes respawn every 6 frames, 64 px ahead of and 6 px below the lead, and spread
		// with y speeds of -2, 0 and 2 px per frame.
		for(int c=1;c<4;c++){
			f_iPlayerX[c] += f_iPlayerXV[c];
			f_iPlayerY[c] += f_iPlayerYV[c];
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
			// Animation slows from every frame to every 2nd, then every 4th frame as iOpCnt grows.
			// Because of %4, only the first four iAnimPat entries are used.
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
				// iPlayerMoveCt is always 0..5 here, matching the six entries of iPlaneTbl.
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

		// The key must be held on two frames in a row. Skipping sets x speed to -16 and iOpCnt
		// past 30, so the end test below fires on this same frame.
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

				// Clear progress keeps one byte per game level. With nothing cleared, play starts
				// at once (state 1); otherwise the stage select (state 5) opens.
				if(0 == ((owner.iCharaClearVal[owner.iCharaKind] >> (8*owner.iGameLevel)) & 0xff)){
					setState((byte)1);
				}else{
					setState((byte)5);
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

		// The stage number is shown 1-based.
		owner.drawSpriteStringChinese(g, "区域 " + (iStage + 1), 96, 114 - 3);
		owner.drawSpriteString(g, "<", 80, 120 - 4);
		owner.drawSpriteString(g, ">", 150, 120 - 4);
	}


	//ステージ選択キー処理
	private void keyStageSelect(int key)
	{
		int iClearStage;

		iClearStage = (owner.iCharaClearVal[owner.iCharaKind] >> (8*owner.iGameLevel)) & 0xff;
		// Selection is capped to stages 0..3 and wraps at both ends.
		if(iClearStage >= 4) iClearStage = 3;

		switch(key)
		{
		case 1:
		case 2:
			//戻る
			if(--iStage < 0) iStage = iClearStage;
			break;

		case 5:
		case 6:
			//進む
			if(++iStage > iClearStage) iStage = 0;
			break;

		case 8:
			//決定
			setState((byte)1);
			break;
		}
	}

}
