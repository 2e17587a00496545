import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

//游戏主进程
public class ProcGame extends Process
{
    private ikari_app owner;
	private CmdCanvas canvasRef;
	private static int iNextProc;//切换进程变量
	private static boolean bCanvasRedraw;//重绘标记

	private static byte byState;
	private static final byte G_NORMAL = 0;
	private static final byte G_LOAD = 1;
	private static final byte G_MENUDLG = 2;
	private static final byte G_OPENING = 3;
	private static final byte G_STAGEEND = 4;
	private static final byte G_STAGESELECT = 5;
	private static final byte G_ENDING = 6;
	private static final byte G_CONTINUE = 7;
	private static final byte G_GAMEOVER = 8;
	
	private static byte byDlgState;
	private static byte byDlgSelectIdx1;
	private static int iKeyWait;
	private static int iCommandRef;
		
	private static int iLoadState;
	private static int iLoadCount;
	private static int iLoadingMax;
	
	private static int iStage;
	
	private static int iAddCt = 0,ilocalCt = 0;
	private static int iLocalState;
	
	private static int iScrollPt;
	
	private static int[] iPlayerState = new int[3 * 2];
	private static int iPlayerLife;
	private static int iPlayerPointsEntry;
	private static int iContinueCredit;
	
	private static short[][] sMapData;
	private static Image[] GeneralImg; 
	private static FreeGraphics g_map;
	
	private static boolean bGiveUp;
	private static int iEndingCt;
	
	private static int effectCount; 
	private static int effectX,effectY; 
	private static boolean bContinueOK;
	private static int effectState;
	private static boolean bContinueDown;
	private int iEnemyloadCt,iMapLoadCt; 

	private void doStageEnd(FreeGraphics g)
	{
	    int temp1,temp2 ;
	    
	    // Extracts this character's progress byte for the current level: level 0 uses bits 0-7,
	    // level 1 bits 8-15, level 2 bits 16-23. The shift binds before the mask.
	    temp1 = owner.iCharaClearVal[owner.iCharaKind] >> owner.iGameLevel * 8 & 0x00ff;
		playerInput();
		// Bonus grows with stage and loop. For example, stage index 2 in the second loop gives
		// (2+1+4)*10000 = 70000.
		temp2 = (iStage + 1 + owner.iSecondFlg * 4) * 10000;
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);	
		owner.drawSpriteStringChinese(g, "奖金  " + temp2, 68, 108);
		owner.drawSpriteStringChinese(g, "玩家   " + 1, 68, 124);
		// The bonus screen stays up for 111 frames before the stage advances.
		if (++ilocalCt > 110)
		{
			iStage++;
			owner.iScore += temp2;
			iPlayerPointsEntry += temp2 / 10000;
			iPlayerLife ++;
			// Lives are capped at 10.
			if(iPlayerLife >= 10)
			    iPlayerLife = 10;
			// After the fourth stage, unlocks are saved, the stage wraps to 0 and the second loop
			// begins. From then on the bonus adds 4 stages' worth.
			if(iStage == 4){
			    CharaSave();
			    owner.SaveEachCharaVal(4);
			    iStage = 0;
			    owner.iSecondFlg = 1;
			}
			// temp1 was read before iStage++, so progress is saved only when the new stage is
			// beyond the recorded one.
			if(temp1 < iStage) 
			    owner.SaveEachCharaVal(iStage);

			setState(G_LOAD);
		}
	}

	private void doGameOver(FreeGraphics g)
	{
		playerInput();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);
		owner.drawSpriteStringChinese(g, "游戏结束", 84, 116);
		// Setting iNextProc to 0 makes loop() leave this process on its next check. The high score
		// is written only when it is beaten.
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
		
	private void CharaSave()
	{
		// Characters 2 and 3 unlock from characters 0 and 1 at level 1 or higher. Character 4
		// needs both 2 and 3 to have a level-2 progress byte (bits 16-23) of at least 4.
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
	
	private void doEnding(FreeGraphics g)
	{
	    int temp1;
	    
		playerInput();
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 240);	
		
		// Phase 0 shows the bonus for 31 frames. Phase 1 scrolls the text up 2px per frame until y
		// reaches 36, then goes to game over after 271 frames.
		if(iLocalState == 0){
            temp1 = (iStage + 1 + owner.iSecondFlg * 4) * 10000;
            owner.drawSpriteStringChinese(g, "奖金  " + temp1, 68, 116);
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
	private void doContinue(FreeGraphics g)
	{
		drawMap(g);
		drawImageChara(g);
		drawInfo(g);
		
		g.drawImage(GeneralImg[0], 120, 66, 17);
		
		// Any key except 8 skips ahead. In phase 0 it drops to the next digit at once. In phase 1
		// it restarts the current digit unsplit.
		if(bContinueDown){
		    if(effectState == 0)
		    {
		        ilocalCt--;
		        effectState = 0;
		        effectCount = 0;
		    }
		    else if(effectState == 1){
		        effectState = 0;
		        effectCount = 0;
		    }
		    bContinueDown= false;
		    // Counting below zero ends the continue screen. The dialog commands are removed first.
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
		
		// Accepting a continue restores 5 lives and the normal command pair. Credits are spent
		// only at level 2.
		if(bContinueOK){
		    PlayerReBorn();
		    setState(G_NORMAL);
		    iPlayerLife = 5;
	        canvasRef.removeCommand(owner.cmdSelect);
	        canvasRef.removeCommand(owner.cmdBlank); 
		    canvasRef.addCommand(owner.cmdBlank);
		    canvasRef.addCommand(owner.cmdMenu);
		    // loop() lowers this by one each tick.
		    iKeyWait = 2;
		    if(owner.iGameLevel == 2)
		        iContinueCredit--;
		}
		
	}
	/**
	 * Countdown digits come from a 5-per-row sheet of 56x52 cells. For example, ilocalCt 7 reads
	 * from x=112, y=52. Returns true once a digit's cycle is done, or when 0 finishes showing.
	 */
	private boolean drawDrip(FreeGraphics g, Image img) {
		final int num_Cols = 6;
		final int splitWidth = 2;// 截取图象的宽
		int sourceX = 0;
		int sourceY = 0;

		if (effectState == 0) {
			sourceX = (ilocalCt % 5) * 56;
			sourceY = (ilocalCt / 5) * 52;

			GraphicsUtil.drawRegion(g, img, sourceX, sourceY, 56, 52,
					GraphicsUtil.TRANS_NONE, effectX, effectY, 20);
			effectCount++;
			// State 0 shows the whole digit for 11 calls.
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
			// Splits the cell into 28 strips, each 2px wide. At k == splitWidth, every left strip
			// lands at effectX+26 and every right strip at effectX+28, so the digit folds into its
			// centre.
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
									+ (13 - i) * k, effectY, 20);
				} else {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX, lenY,
							GraphicsUtil.TRANS_NONE, effectX + i * splitWidth
									- (i - 14) * k, effectY, 20);
				}
			}
			// The squeeze advances every other tick, since iAddCt is even on alternate ticks.
			if (iAddCt % 2 == 0) {
				effectCount++;
			}
			if (effectCount >= splitWidth) {
				effectCount = splitWidth;
				effectState = 2;
				// The digit changes while folded. State 2 then unfolds the next digit.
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
									+ (13 - i) * k, effectY, 20);
				} else {
					GraphicsUtil.drawRegion(g, img, sourceX, sourceY, lenX, lenY,
							GraphicsUtil.TRANS_NONE, effectX + i * splitWidth
									- (i - 14) * k, effectY, 20);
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
	private void doGameLoad(FreeGraphics g)
	{
		Image im = null;
		switch (iLoadState)
		{
		// Stage image slots 18-26 are cleared and collected before loading, so two stages' images
		// are never held at once.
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
			// The stage index selects the case below. Each stage case jumps to 4, which loads the
			// player image and stage file. Reaching 5 then moves loading on to state 2.
			iLoadCount = iStage;
			break;
		case 1:
			switch (iLoadCount)
			{
			case 4://自机图象
				try{
					// An unknown iCharaKind throws nothing and leaves images[1] as it was.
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
					// Any load failure restarts from state 0 on the next frame, so a missing image
					// retries on every frame.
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
			// Keeps the low 12 bits, then ORs in flags for level and character.
			iPlayerState[0] &= 0xfff;
			
			if(owner.iGameLevel <= 1) iPlayerState[0]|= 0x203;		    
			else if(owner.iGameLevel == 2) iPlayerState[0]|= 0x003;
			if(owner.iCharaKind == 2) iPlayerState[0]|= 0x018;		    
			else if(owner.iCharaKind == 3) iPlayerState[0]|= 0x060;
			else if(owner.iCharaKind == 4) iPlayerState[0]|= 0x878;
			
			// Pre-draws 16x16 chips of 16px into g_map, starting 8px left. Rows iScrollPt-14 to
			// iScrollPt+1 are read, so iScrollPt must be at least 14. The low 9 bits give the chip
			// index. For example, 0x23 is column 3, row 2.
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
			        g_map.drawImage(im, 22, 160,20);
			    }catch(Exception e){}
			    im = null;
			}
			
			owner.playSound(0, 0, 2);
			canvasRef.addCommand(owner.cmdBlank);
			canvasRef.addCommand(owner.cmdMenu);
			// iCommandRef is 3 when no keyBit slot matches.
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
		// Keys are handled only while the dialog is in state 1. The three entries wrap: key 6
		// moves down and key 1 moves up.
		if (byDlgState != 1)
		{
			return;
		}
		switch (key)
		{
		case 6:
			byDlgSelectIdx1++;
			if (byDlgSelectIdx1 > 2)
			{
				byDlgSelectIdx1 = 0;
			}
			break;
		case 1:
			byDlgSelectIdx1--;
			if(byDlgSelectIdx1 < 0) byDlgSelectIdx1 = 2;
			break;
		// This must match the cmdSelect handling in commandAction.
		case 8:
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
		case 8:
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
		init();
        for (;;) {
            // A nonzero result skips this tick. A non-negative iNextProc ends the process and
            // returns the next process index.
            if (((GameMIDlet) owner).loopSystemCall() != 0) {
                continue;
            } else {
                if (iNextProc >= 0) {
                	quit();
                    return iNextProc;
                } else {
                    owner.onBackLight();
		    		owner.requestPaint();
                    System.gc();
                    // The add runs before the mask, so the counter wraps from 65535 to 0.
                    iAddCt = iAddCt + 1 & 0xffff;
                    iKeyWait--;
                }
            }
        }
	}
	//绘图函数
	public void draw(FreeGraphics g)
	{
		g.setFont(owner.fontSmall);
		if (bCanvasRedraw)
		{
			// 重置背景
			g.setColor(0);
			g.fillRect(0, 0, owner.getCanvasWidth(), owner.getCanvasHeight());
			bCanvasRedraw = false;
		}
		// Drawing is clipped to the centred 240x240 area. Only G_NORMAL is drawn without
		// translation.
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
		bCanvasRedraw = true;
	}
	//动作处理入口
	public void commandAction(Command c, Displayable d)
	{
		if(c == owner.cmdMenu){
			// The menu opens only from G_NORMAL.
			if(byState == 0) {
				canvasRef.removeCommand(owner.cmdBlank);
				canvasRef.removeCommand(owner.cmdMenu);
				canvasRef.addCommand(owner.cmdSelect);
				canvasRef.addCommand(owner.cmdBlank);
				setState(G_MENUDLG);
				owner.playSound(22, -1, 0);
			}
		}
		else if(c == owner.cmdSelect){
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
				keyPressed(8);
		}
	}
}
