public class ProcGame extends Process
{
	private ikari_app owner;

	private static int		iKeyWait;

	private static int		iStage;
	private static boolean	bStageClear;
	private static int		iRangeCt;
	private static int		f_iScrollVal;
	private static int		iScrollPt;
	private static boolean	bAllRedraw;
	private static int		f_iScrollStep;
	private static int		f_iScrollOldVal;

	private static int[]	f_iPlayerX			= new int[6];
	private static int[]	f_iPlayerY			= new int[6];
	private static int[]	f_iPlayerXV			= new int[6];
	private static int[]	f_iPlayerYV			= new int[6];
	private static int[]	iPlayerMoveCt		= new int[6];
	private static int[]	iPlayerState		= new int[6];
	private static int[]	iPlayerRot			= new int[6];

	private static boolean	bPlWait				= false;

	private static boolean	bScrollFlg			= false;
	private static boolean	bInvincibleStep		= false;
	private static int		iPlayerTankRot;
	private static int		iPlayerTankBomb;
	private static int		iPlayerEffectCt;
	private static int		iPlayerRotFix;
	private static int		iPlayerAnimPt1;

	private static int		iPlayerLife;
	private static boolean	bCanLookSlope;
	private static int		iContinueCredit;
	private static int		iPlayerEnergy;
	private static int		iPlayerBulletVal;
	private static int		iPlayerBomVal;
	private static byte		byPlayerTankState;
	private static int		iGateSoundCt;

	private static int[]	f_iEnemyX			= new int[40];
	private static int[]	f_iEnemyY			= new int[40];
	private static int[]	f_iEnemyXV			= new int[40];
	private static int[]	f_iEnemyYV			= new int[40];
	private static int[]	iEnemyRot			= new int[40];
	private static int[]	iEnemyShotRot		= new int[40];
	private static int[]	iEnemyKind			= new int[40];
	private static byte[]	byEnemyState		= new byte[40];
	private static int[]	iEnemyMoveCt		= new int[40];
	private static int[]	iEnemyItemEntry	= new int[40];
	private static int[]	f_iEnemySpeed		= new int[40];
	private static int[]	f_iEnemyDistans	= new int[40];

	private static int[]	iRangeEnemyX		= new int[20];
	private static int[]	iRangeEnemyY		= new int[20];
	private static int[]	iRangeEnemyKind	= new int[20];
	private static int[]	iRangeEnemyVal	= new int[20];
	private static int[]	iRangeEnemyMove	= new int[20];

	private static int	iFixEnemyMax;
	private static int	iFixEnemySeek;
	private static int	iRangeEnemyMax;
	private static int	iRangeEnemySeek;


	private static short[][] sMapData;

	private static final int[] Rot2Angle =
	{
		0xc, 0xd, 0xe, 0xf, 0x0, 0x1, 0x2, 0x3,
		0x4, 0x5, 0x6, 0x7, 0x8, 0x9, 0xa, 0xb
	};

	//*******************************************************
 //* AREA[ Region of the defined enemy ]
 //*******************************************************
	private static byte[]	byFixEnemyKind;
	private static byte[]	byFixEnemyMove;
	private static byte[]	byFixEnemyItem;
	private static int[]	iFixEnemyPos;

	private static byte[]	byRangeEnemyKind;
	private static byte[]	byRangeEnemyMove;
	private static byte[]	byRangeEnemyVal;


	private static int[]	iRangeEnemyPos;

	private void charStep()
	{
		int	iRet1;

		bScrollFlg				= false;
		f_iPlayerXV[0]			= 0;
		f_iPlayerYV[0]			= 0;

		// player is dying
		if ((iPlayerState[0] & 0x4000) != 0)
		{
			bPlWait = false;
			iPlayerMoveCt[0]++;
			// After 16 dying ticks a life is lost. At zero lives, state 7 is used when credits
			// remain and state 8 otherwise.
			if (iPlayerMoveCt[0] >= 16)
			{
				iPlayerLife--;

				if (iPlayerLife == 0)
				{
					if (iContinueCredit > 0)
					{
						setState((byte) 7);
						return;
					}
					else if (iContinueCredit <= 0)
					{
						setState((byte) 8);
						return;
					}
				}
				PlayerReBorn();
			}
		}
		else
		{
			if (bPlWait)
			{
				if (((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & 4) == 0) || iPlayerTankBomb == 0)
				{
					if ((iPlayerState[0] & 0x800) != 0)
					{
						// The X part reads the table a quarter turn (64 of 256 steps) ahead of the
						// Y part. Both are scaled by the speed in 1/256 units: 1280 here, 1152 on
						// foot, 896 for the 0x1000/0x8000 states.
						f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 1280 >> 8;
						f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 1280 >> 8;
					}
					else if ((iPlayerState[0] & 4) != 0)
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
			else if (iPlayerRotFix != -1 && ((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & 4) == 0))
			{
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
		// This overrides any velocity set above while bPlWait holds.
		if (((iPlayerState[0] & 0x1000) != 0 || (iPlayerState[0] & 0x8000) != 0) && bPlWait)
		{
			f_iPlayerXV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0]) + 64 & 0xff] >> 8) * 896 >> 8;
			f_iPlayerYV[0] = (SinCosTable.Value[_8Rot2Angle(iPlayerRot[0])]      >> 8) * 896 >> 8;
		}
		if ((iPlayerState[0] & 1) != 0)
		{
			iRet1 = 0;
			iRet1 = playerInput();
			if (iRet1 != 0) bInvincibleStep = false;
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
			// Bit 1 is cleared once the move counter goes below zero.
			if (iPlayerMoveCt[0] < 0) iPlayerState[0] ^= 1;
		}
		// The low 16 bits count frames. On the fourth increment the counter resets to only bit 28,
		// for example 0x20000004 becomes 0x10000000.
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
		if (bPlWait)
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
		// 30720 is 120<<8, the scroll line. Nothing scrolls below it or once iScrollPt+2 reaches
		// the map row count.
		if (f_iPlayerY[0] >= 30720 || sMapData.length == iScrollPt + 2)
		{
			bRes = false;
		}
		if (bRes)
		{
			int	iWk1;
			int	iWk2;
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

			// In the vehicle, feet results 1 and 2 both block scrolling. On foot only 1 blocks,
			// and with bit 4 set scrolling is never blocked here.
			if ((iPlayerState[0] & 0x2000) != 0)
			{
				bRes = iResChk != 1 && iResChk != 2;
			}
			else
			{
				if ((iPlayerState[0] & 4) == 0)
				{
					bRes = iResChk != 1;
				}
			}
		}

		if (bRes)
		{
			bScrollFlg 				= true;
			f_iPlayerY[0]			= 30720;
			f_iScrollOldVal	= f_iScrollVal;
			f_iScrollVal		-= f_iPlayerYV[0];
			f_iScrollStep		= f_iScrollVal - f_iScrollOldVal;
			// f_iScrollVal counts in 1/4096 of a map row; once past one row it rolls over into
			// iScrollPt. The spawn searches run before iScrollPt++ because they read the old row
			// and f_iScrollOldVal.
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
			f_iScrollVal		= 0;
			// On the last row, the step finishes whatever fraction of the row was left, so the
			// final frame still moves the view by the remaining amount.
			f_iScrollStep		= (1<<12) - f_iScrollOldVal;
		}

		int iRes = 0;
		int iWk1 = 0;
		// leaving the vehicle
		if ((iPlayerState[0] & 0x2000) != 0 && (byPlayerTankState & (1 << 4)) != 0)
		{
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
		if ((iPlayerState[0] & 4) != 0 && (byPlayerTankState & (1 << 4)) != 0)
		{
			iRes = NoneEnemySearch();
			EnemySet(iRes, f_iPlayerX[0], f_iPlayerY[0], 42, -1, -1);
			iEnemyMoveCt[iRes] = iPlayerEnergy;
			iPlayerState[0] ^= 4;
			byPlayerTankState = 0;
			iKeyWait = 2;
			if (iPlayerTankBomb != 0)
			{
				iEnemyMoveCt[iRes] = iPlayerTankBomb;
				byEnemyState[iRes] = 10;
			}
			iPlayerTankBomb = 0;
		}
		if (iPlayerTankBomb != 0 && ((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & 4) != 0))
		{
			// When the countdown ends, the player is thrown out of the vehicle into the dying
			// state. The move counter is reset so the 16-frame death count starts from zero.
			iPlayerTankBomb--;
			if (iPlayerTankBomb <= 0)
			{
				iPlayerTankBomb = 0;
				setExplosion(f_iPlayerX[0], f_iPlayerY[0], (1 << 27));
				owner.playSound(17, -1, 0);
				if ((iPlayerState[0] & 0x2000) != 0)
					iPlayerState[0] ^= 0x2000;
				else if ((iPlayerState[0] & 4) != 0) iPlayerState[0] ^= 4;
				iPlayerState[0] |= 0x4000;
				iPlayerMoveCt[0] = 0;
				vibStart(5);
			}
		}
		if ((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & 4) != 0)
		{
			if (iPlayerTankBomb == 0)
			{
				if ((iPlayerState[0] & 0x100) != 0)
					iWk1 = 14;
				else iWk1 = 10;
				// Vehicle energy drops one point every 14 ticks with 0x100 set and every 10
				// otherwise. Reaching 0 starts a 26-tick bomb countdown.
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

		if ((iPlayerState[0] & 4) != 0 && iPlayerTankBomb == 0)
			owner.playSound(21, -1, 0);

		if (((iPlayerState[0] & 0x2000) != 0 || (iPlayerState[0] & 4) != 0) && iPlayerTankBomb != 0)
		{
			if (iRangeCt % 3 == 0) owner.playSound(33, -1, 0);
		}

		// end of stage checks
		if (iScrollPt >= 945)
		{
			switch (iStage)
			{
				case 0:
				case 1:
					if (f_iPlayerY[0] < 8192)
					{
						setState((byte) 4);
						return;
					}
					break;

				case 2:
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
						setState((byte) 4);
						return;
					}
					break;

				case 3:
					if (bStageClear)
					{
						setState((byte) 4);
						return;
					}
					else if (f_iPlayerY[0] < 12288)
					{
						setState((byte) 6);
						return;
					}
					break;
			}
		}
		// At level 0 or below, ammo is refilled to 100 every tick.
		if (owner.iGameLevel <= 0) iPlayerBulletVal = iPlayerBomVal = 100;
	}

	/**
	 * Turns a 16-direction index into a step on a 256-step circle. For example, rot 0 gives 0xc*16
	 * = 192 and rot 4 gives 0.
	 */
	private int _16Rot2Angle(int iWk)
	{
		return Rot2Angle[iWk] * 16;
	}
	/**
	 * Takes one of 8 directions and doubles it into the 16-entry table, so it is only valid for
	 * 0..7. For example, rot 2 reads index 4, giving 0.
	 */
	private int _8Rot2Angle(int iWk)
	{
		return Rot2Angle[iWk<<1] * 16;
	}

	private void searchFixEnemyData()
	{
		int	iChk;
		int	iWk1;
		int	iWk2;
		int	i;
		int	cnt=0;
		int	iRefPoint=4096-f_iScrollOldVal;

		// iChk is the map line at the top edge, 16 units per row. For example, iScrollPt 0 gives
		// 15200-32 = 15168. Entries spawn while strictly inside (iChk-110, iChk).
		iChk = 15200-(iScrollPt+2<<4);
		if (iChk < 0) iChk = 0;

		i = iFixEnemySeek;
		while (i < iFixEnemyMax)
		{
			if (iChk-110 < ((iFixEnemyPos[i] >> 16) & 0xffff) && ((iFixEnemyPos[i] >> 16) & 0xffff) < iChk)
			{
		 		iWk1 = NoneEnemySearch();
				// Because shift binds looser than minus, the Y becomes (row - iChk)<<8, less the
				// part of the row not yet scrolled.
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

	private int getRangeEnemyRef(int iSearch)
	{
		int	i;

		for (i=0;i<20;i++)
		{
			// Reuses the first slot already more than 100 units past the search line, and
			// otherwise the first empty slot (Y 0).
			if (iRangeEnemyY[i] > iSearch + 100) return i;
		}
		for (i=0;i<20;i++)
		{
			if (iRangeEnemyY[i] == 0) return i;
		}
		return i;
	}

	private void searchRangeEnemyData()
	{
		int	iChk;
		int	iWk1;
		int	iWk2;
		int	i;
		int	cnt=0,m=0;
		int	iRefPoint=4096-f_iScrollOldVal;

		// Unlike the fixed search, this one adds the pending scroll fraction (iRefPoint>>8) and
		// uses a 96-unit window.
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
				// A count of 1 spawns straight away, and the slot is retired by zeroing the count
				// and parking Y at 15200.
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
			// The extra pass with i == 20 does not touch the slot arrays. Every fourth tick after
			// row 35 with nothing active, it drops a kind 58 shot at a random X.
			if (i == 20)
			{
				if (!boBaseFlg)
				{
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
			// Each call spawns one enemy per slot inside the 80-unit band, but only for slots
			// sharing the Y of the first match, and each spawn uses up one of that slot's count.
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
			// Only enemies in slots 0..24 count, and only if on screen: Y at most 240<<8, X within
			// 0..230<<8.
			if (byEnemyState[i] != 0 && f_iEnemyY[i] <= 61440 && 0 <= f_iEnemyX[i] && f_iEnemyX[i] <= 58880)
			{
				boEnemyFlg = true;
				break;
			}
		}
		return boEnemyFlg;
	}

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
		iEnemyMoveCt[iEntry] = 100;

		f_iEnemyX[iEntry] = x;
		f_iEnemyY[iEntry] = y;
		f_iEnemySpeed[iEntry] = iSpeed;
		iEnemyRot[iEntry] = iAng;

		// Flag 0x2000000 extends the travel distance by 240<<8.
		if ((iEnemyKind[iEntry] & 0x2_000_000) != 0) iWk2 = 240;
		if ((iEnemyKind[iEntry] & 0x4_000_000) != 0) iWk3 = 1;
		f_iEnemyXV[iEntry] = (SinCosTable.Value[_16Rot2Angle(iAng) + 64 & 0xff] >> 8) * iSpeed >> 8;
		f_iEnemyYV[iEntry] = (SinCosTable.Value[_16Rot2Angle(iAng)     ] >> 8) * iSpeed >> 8;
		f_iEnemyDistans[iEntry] = iDistance;

		f_iEnemyDistans[iEntry] += (iWk2<<8);
		if (iWk3 == 1)
		{
			// With flag 0x4000000 the velocity is multiplied by 320 (5<<6).
			f_iEnemyXV[iEntry] *= 5<<6;
			f_iEnemyYV[iEntry] *= 5<<6;
		}
		return iEntry;
	}
}
