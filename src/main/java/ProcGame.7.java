/**
 ProcGame:
 man game rotine
*/
public class ProcGame extends Process {
	
	/**
	 * Slot 0 of every player array is the player; slots 1-3 are shots and 4-5 are bombs, as
	 * itemMove's cases show.
	 */
	private ikari_app owner;
	
	// variables
	private static int f_iScrollStep;

	// Items
	private final int[] getItemStatus = {
		0x0008,	0x0010,	0x0020,	0x0040,	0x0004,	0x0001,	0x0002,	0x0003,
		0x0080,	0x0100,	0x0200,	0x0400,	0x0800,	0x0000,	0x0000,	0x0000,
		0x0000,	0x0000,	0x0000,
	};
	/**
	 * Points per item, indexed in step with getItemStatus and iItemBitTbl; all three tables must
	 * keep 19 entries in the same order.
	 */
	private final int[] getItemPoint = {
		200,	200,	200,	200,	200,	200,	200,	200,
		200,	200,	200,	200,	200,	2500,	1000,	2000,
		5000,	5000,	200,
	};
	
	/**
	 * Positions, velocities, distances and speeds are fixed point with 8 fraction bits, so 0x600
	 * is 6 pixels.
	 */
	private static int[] f_iPlayerX = new int[6];			// 1<<8
	private static int[] f_iPlayerY = new int[6];			// 1<<8
	private static int[] f_iPlayerXV = new int[6];		// 1<<8
	private static int[] f_iPlayerYV = new int[6];		// 1<<8
	private static int[] f_iPlayerDistans = new int[6];
	private static int[] iPlayerMoveCt = new int[6];
	private static int[] iPlayerState = new int[6];
	private static int[] iPlayerRot = new int[6];
	private static int[] iPlayerCannonRot = new int[6];
	private static int[] f_iPlayerSpeed = new int[6];		// 1<<8
	/** playerr16rot */
	private static int iPlayer16Rot;
	private static boolean bScrollFlg;		// player_flag
	/** plr_rot	*/
	private static int iPlayerTankRot;
	private static int iPlayerEffectCt;
	private static int iPlayerAnimPt1;
	private static int iPlayerLife;
	private static int iPlayerPointsEntry;
	// special status
	private static int iPlayerEnergy;
	private static int iPlayerBulletVal;
	private static int iPlayerBomVal;

	/**
	 * An item's kind carries one of these bits; bit ebx selects getItemStatus[ebx] and
	 * getItemPoint[ebx].
	 */
	private final int[] iItemBitTbl = {
		0x10000000, 0x20000000,	0x40000000,	0x80000000,
		0x00002000,	0x00004000,	0x00008000,	0x00010000,
		0x00020000,	0x00040000,	0x00080000,	0x00100000,
		0x00200000,	0x00400000,	0x00800000,	0x01000000,
		0x02000000,	0x04000000,	0x08000000,
	};

	/**
	 * Enemy and item slots share these 40 arrays; itemSet turns a slot into an item.
	 */
	private static int[] f_iEnemyX = new int[40];		// 1<<8
	private static int[] f_iEnemyY = new int[40];		// 1<<8
	private static int[] f_iEnemyXV = new int[40];		// 1<<8
	private static int[] f_iEnemyYV = new int[40];		// 1<<8
	private static int[] iEnemyRot = new int[40];
	private static int[] iEnemyKind = new int[40];
	private static byte[] byEnemyState = new byte[40];
	private static int[] iEnemyMoveCt = new int[40];		// back17
	private static int[] iEnemyMovePattern = new int[40];// back18
	private static int[] f_iEnemySpeed = new int[40];	// back19
	private static int[] f_iEnemyDistans = new int[40];	// back20

	// projectile spawn offsets
	private static final int[] iHeavyTankRepos = {
		0x10,  0x00,  0x26,  0x00,  0x26,  0x10,  0x26,  0x26,
		0x10,  0x26,  0x00,  0x26,  0x00,  0x10,  0x00,  0x00
	};
	private static final int[] iHumanBulletRepos = {
		0x10,  0x09,  0x0e,  0x0d,  0x0d,  0x0c,  0x0a,  0x0b,
		0x06,  0x0a,  0x06,  0x0b,  0x07,  0x0a,  0x09,  0x0c,
	};
	private static final int[] iHumanBomRepos = {
		0x01,  0x0a,  0x0b,  0x0c,  0x0d,  0x03,  0x0a,  0x0b,
		0x10,  0x0a,  0x06,  0x0b,  0x07,  0x03,  0x07,  0x0c,
	};
	
	// -------------------------------------------------------------- //
	/**
	 Player attack function
	 @param kind : weapon
	 */
	private void PlayerweaponFire(int kind, int eax, int edi){
		// local variable
		int weapon, ecx, fast, rot;

		// The loop below uses eax as the slot count: it scans slots kind..kind+eax-1 and returns
		// if none is free.
		if( (iPlayerState[0] & 0x4000) != 0 ) return;
		weapon = 0;
		ecx = eax + kind;
		for(eax = kind; eax <= ecx ; eax++){
			if(eax != ecx){
				if(kind == 1){
					if(iPlayerState[eax] == 0){
						// Single-shot weapons take the first free slot, but the spread weapons
						// (0x0004 or 0x0400 without 0x2000) wait until slots 1, 2 and 3 are all
						// free.
						if( ((iPlayerState[0]&0x0004) == 0) &&
							(((iPlayerState[0]&0x2000) != 0) || ((iPlayerState[0]&0x0400) == 0)) ) break;
						if((iPlayerState[1] == 0) && (iPlayerState[2] == 0) && (iPlayerState[3] == 0)) break;
					}
				}else{
					if(kind == 4){
						// Bomb slots 4 and 5 pair up through eax^1 (4^1 = 5); no bomb fires while
						// either is still in flight.
						if((iPlayerMoveCt[eax] > 0) || (iPlayerMoveCt[eax^1] > 0)) return;
						if((iPlayerMoveCt[eax^1] <= 0) && (iPlayerState[eax] == 0)) break;
					}
				}
			} else return;
		}

		// The shot copies the player's flags, so itemMove later reads bits like 0x40 and 0x2000
		// from the shot slot itself.
		iPlayerState[eax] = iPlayerState[0];		// set playerweapon
		// Range is also fixed point: 0x5500 is 85 pixels, 0x5600 is 86 and 0x5000 is 80.
		if(kind == 1) f_iPlayerDistans[eax] = 0x5500;
		else{
			if(kind == 4) f_iPlayerDistans[eax] = 0x5600;
		}

		ecx = 0;
		fast = 0;
		if(kind != 4){
			// Flag 0x0010 adds 240 pixels of range (32 for the super weapon).
			if((iPlayerState[eax] & 0x0010) != 0) ecx = 240;
			if((iPlayerState[eax] & 0x0020) != 0) fast = 1;
			if((iPlayerState[eax] & 0x0800) != 0) fast = 1;
		}

		if(kind == 1){	// human
			// ammo check
			if( --iPlayerBulletVal < 0){
				iPlayerBulletVal = 0;
				return;
			}
			if((iPlayerState[0] & 0x2000) != 0){	// super weapon
				weapon = 4;
				if(ecx != 0) ecx = 32;
				iPlayerCannonRot[eax] = edi;
				f_iPlayerDistans[eax] = 0x5000;
			}else{
				if((iPlayerState[0] & 0x0004) != 0) weapon = 1;
				else{
					if((iPlayerState[0] & 0x0400) != 0){
						weapon = 3;
						fast = 1;
					}else{
						// normal weapon
						if((iPlayerEffectCt & 0x40000000) != 0){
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
			if( (iPlayerState[0] & 0x0004) != 0) weapon = 2;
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
				// The offset tables hold (x, y) pixel pairs per edi, so edi must be 0-7.
				f_iPlayerX[eax] = f_iPlayerX[0] + (iHumanBulletRepos[(edi << 1) + 0] << 8);
				f_iPlayerY[eax] = f_iPlayerY[0] + (iHumanBulletRepos[(edi << 1) + 1] << 8);
			}else{
				if(kind == 4){
					f_iPlayerX[eax] = f_iPlayerX[0] + (iHumanBomRepos[(edi << 1) + 0] << 8);
					f_iPlayerY[eax] = f_iPlayerY[0] + (iHumanBomRepos[(edi << 1) + 1] << 8);
				}
			}
			// Turns the 8-way edi into a 16-way rotation; e.g. edi 0 with iPlayer16Rot -1 wraps to
			// 15.
			rot = (edi << 1) + iPlayer16Rot;
			if(rot < 0) rot = 15;
			iPlayerRot[eax] = rot;
			// 3072 is 12 pixels per frame; the fast value 3584 below is 14.
			f_iPlayerSpeed[eax] = 3072;
			f_iPlayerDistans[eax] += ecx << 8;
			iPlayerMoveCt[eax] = 100;
			if(kind == 1) owner.playSound(14, -1, 0);
			else owner.playSound(15, -1, 0);

		}else if(weapon == 4){
			// super weapon
			f_iPlayerX[eax] = f_iPlayerX[0] + ((iHeavyTankRepos[(iPlayerTankRot << 1) + 0] >> 1) << 8);
			f_iPlayerY[eax] = f_iPlayerY[0] + ((iHeavyTankRepos[(iPlayerTankRot << 1) + 1] >> 1) << 8);
			iPlayerRot[eax] = edi << 1;
			f_iPlayerSpeed[eax] = 3072;
			f_iPlayerDistans[eax] += (ecx << 8);
			iPlayerMoveCt[eax] = 100;
			if(kind == 1){
				if( (iPlayerState[0] & 0x0008) != 0) owner.playSound(20, -1, 0);
				else owner.playSound(19, -1, 0);
			}
		}else{
			switch(weapon){
			case 1:	// machinegun
				f_iPlayerX[3] = f_iPlayerX[2] = f_iPlayerX[1] = f_iPlayerX[0] + (iHumanBulletRepos[(edi << 1) + 0] << 8);
				f_iPlayerY[3] = f_iPlayerY[2] = f_iPlayerY[1] = f_iPlayerY[0] + (iHumanBulletRepos[(edi << 1) + 1] << 8);
				iPlayerState[3] = iPlayerState[2] = iPlayerState[1];
				// The three shots spread by one 8-way step, masked into 0-15: edi 0 gives 14, 0
				// and 2.
				iPlayerRot[1] = ((edi - 1) << 1) & 0x0f;
				iPlayerRot[2] = edi << 1;
				iPlayerRot[3] = ((edi + 1) << 1) & 0x0f;
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3072;
				// The chain adds the range bonus to slot 1 once, then copies that total to slots 2
				// and 3.
				f_iPlayerDistans[3] = f_iPlayerDistans[2] = f_iPlayerDistans[1] += ecx << 8;
				iPlayerMoveCt[3] = iPlayerMoveCt[2] = iPlayerMoveCt[1] = 100;
				owner.playSound(14, -1, 0);
				break;
			case 2:	// bazooka
				f_iPlayerX[eax] = f_iPlayerX[0] + (iHumanBulletRepos[(edi << 1) + 0] << 8);
				f_iPlayerY[eax] = f_iPlayerY[0] + (iHumanBulletRepos[(edi << 1) + 1] << 8);
				iPlayerRot[eax] = edi << 1;
				f_iPlayerSpeed[eax] = 3072;
				f_iPlayerDistans[eax] += ecx << 8;
				iPlayerMoveCt[eax] = 100;
				owner.playSound(19, -1, 0);
				break;
			case 3:	// fire gun
				f_iPlayerX[3] = f_iPlayerX[2] = f_iPlayerX[1] = f_iPlayerX[0] + (iHumanBulletRepos[(edi << 1) + 0] << 8);
				f_iPlayerY[3] = f_iPlayerY[2] = f_iPlayerY[1] = f_iPlayerY[0] + (iHumanBulletRepos[(edi << 1) + 1] << 8);
				iPlayerState[3] = iPlayerState[2] = iPlayerState[1];
				rot = (edi << 1) + iPlayer16Rot;
				if(rot < 0) rot = 15;
				iPlayerRot[1] = (rot - 2) & 0x0f;
				iPlayerRot[2] = rot;
				iPlayerRot[3] = (rot + 2) & 0x0f;
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3072;
				f_iPlayerDistans[3] = f_iPlayerDistans[2] = f_iPlayerDistans[1] += ecx << 8;
				iPlayerMoveCt[3] = iPlayerMoveCt[2] = iPlayerMoveCt[1] = 100;
				owner.playSound(14, -1, 0);
				break;
			}
		}
		if(fast == 1){
			if((weapon == 1) || (weapon == 3)){
				f_iPlayerSpeed[3] = f_iPlayerSpeed[2] = f_iPlayerSpeed[1] = 3584;
			}else{
				f_iPlayerSpeed[eax] = 3584;
			}
		}
	}
	
	// -------------------------------------------------------------- //
	/**
	 player_move
	 */
	private void itemMove(int eax){
		int eflag, ecx, t5 = 0;
		if(eax == 0) return; // player
		if(iPlayerState[eax] == 0) return; // not use
		switch(eax){
		case 1: // machinegun
		case 2:
		case 3:
			// After flight, MoveCt keeps counting below zero; the slot frees at -1, at -3, or at
			// -6 with flag 0x40.
			if(iPlayerMoveCt[eax] <= 0){
				if( (iPlayerState[eax] & 0x2000) != 0){
					if( (iPlayerState[eax] & 0x40) != 0){
						if(iPlayerMoveCt[eax] <= -6) iPlayerState[eax] = 0;
					}else{
						if(iPlayerMoveCt[eax] <= -3) iPlayerState[eax] = 0;
					}
				}else{
					if(iPlayerMoveCt[eax] <= -1) iPlayerState[eax] = 0;
				}
				iPlayerMoveCt[eax]--;
			}
			break;
		case 4: // bazooka
		case 5:
			if(iPlayerMoveCt[eax] <= 0){
				if( (iPlayerState[eax] & 0x40) != 0){
					if(iPlayerMoveCt[eax] <= -6) iPlayerState[eax] = 0;
				}else{
					if(iPlayerMoveCt[eax] <= -3) iPlayerState[eax] = 0;
				}
				iPlayerMoveCt[eax]--;
			}
			break;
		default:
			return;
		}
		// move
		if(iPlayerMoveCt[eax] > 0){
			// The table has 256 steps per turn; adding 0x40 (a quarter turn) gives cosine from the
			// sine entry.
			f_iPlayerXV[eax] = ((SinCosTable.Value[(_16Rot2Angle(iPlayerRot[eax]) + 0x40) & 0xff] >> 8) * f_iPlayerSpeed[eax]) >> 8;
			f_iPlayerYV[eax] = ((SinCosTable.Value[_16Rot2Angle(iPlayerRot[eax])] >> 8) * f_iPlayerSpeed[eax]) >> 8;
			// distans chk
			f_iPlayerDistans[eax] -= distance(0, 0, Math_abs(f_iPlayerXV[eax]), Math_abs(f_iPlayerYV[eax]));
			if(f_iPlayerDistans[eax] <= 0){
				eflag = distance(0, 0, Math_abs(f_iPlayerXV[eax]), Math_abs(f_iPlayerYV[eax]));	// eflag=dx1
				ecx = eflag + f_iPlayerDistans[eax];		// ecx=dx2
				if( (eflag != 0) && (ecx != 0) ) eflag = (eflag / ecx) << 8;
				if( (eflag != 0) && (ecx != 0) ){
					f_iPlayerXV[eax] = (SinCosTable.Value[(_16Rot2Angle(iPlayerRot[eax]) + 0x40) & 0xff] >> 8) * (f_iPlayerSpeed[eax]/eflag << 8) >> 8;
					f_iPlayerYV[eax] = (SinCosTable.Value[_16Rot2Angle(iPlayerRot[eax])] >> 8) * (f_iPlayerSpeed[eax]/eflag << 8) >> 8;

				}
				if(iPlayerMoveCt[eax] > 0) t5 = 1;
			}
			f_iPlayerX[eax] += f_iPlayerXV[eax];
			f_iPlayerY[eax] += f_iPlayerYV[eax];
		}
		if((t5 == 1) && (iPlayerMoveCt[eax] > 0)){
			iPlayerMoveCt[eax] = 0;
			if((eax == 4) || (eax == 5)){
				// A landing bomb, or a super weapon shot, moves 6 pixels up and left before its
				// sound.
				f_iPlayerX[eax] -= 0x600;
				f_iPlayerY[eax] -= 0x600;
				if((iPlayerState[eax] & 0x40) != 0) owner.playSound(32, -1, 0);
				else owner.playSound(31, -1, 0);

			}else{
				if((1 <= eax) && (eax <= 3)){
					if((iPlayerState[0] & 0x2000) != 0){
						f_iPlayerX[eax] -= 0x600;
						f_iPlayerY[eax] -= 0x600;
						if((iPlayerState[eax] & 0x40) != 0) owner.playSound(32, -1, 0);
						else owner.playSound(31, -1, 0);

					}
				}
			}
		}

		// Scrolling moves flying and lingering shots alike.
		if(bScrollFlg) f_iPlayerY[eax] += f_iScrollStep;
	}
	
	// -------------------------------------------------------------- //
	/**
	 enemyset
	 */
	private void itemSet(int ebx, int edx, int esi, int eax){
		// Low byte 0x2f marks an item; itemGet reads the item bit that is ORed in below from
		// iItemBitTbl[eax], eax 0-18.
		iEnemyKind[ebx] = 0x0000082f;
		byEnemyState[ebx] = 5;
		// xpos set
		f_iEnemyX[ebx] = edx << 8;
		f_iEnemyY[ebx] = esi << 8;
		f_iEnemyXV[ebx] = 0;
		f_iEnemyYV[ebx] = 0;
		iEnemyRot[ebx] = 0;
		iEnemyMoveCt[ebx] = -1;
		iEnemyKind[ebx] |= iItemBitTbl[eax];
		iEnemyMovePattern[ebx] = -1;
		f_iEnemySpeed[ebx] = 0;
		f_iEnemyDistans[ebx] = 20480;
	}
	
	// -------------------------------------------------------------- //
	/**
	 getitem destroy
	 */
	private void Getitem_K(){
		// Only the first 25 enemy slots are checked.
		for(int esi = 0; esi < 25 ; esi++){
			if(byEnemyState[esi] == 0) continue; // none
			switch( (iEnemyKind[esi]&0xff) ){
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
				// Men in state 13 are left alone.
				if(byEnemyState[esi] == 13) continue;
				break;
			default:
				continue;
			}

			// Only enemies from 0 to 240 pixels on both axes are set to state 4.
			if(ProcGame.f_iEnemyY[esi] >= 0){
				if( ProcGame.f_iEnemyY[esi] <= 240 * 256){
					if(ProcGame.f_iEnemyX[esi] >= 0){
						if( ProcGame.f_iEnemyX[esi] <= 240*256){
							byEnemyState[esi] = 4;
							iEnemyMoveCt[esi] = 0;
						}
					}
				}
			}
		}
	}

	private void itemGet(int eax){
		for(int ebx = 0; ebx < 19; ebx++){
			// The break below means only the lowest item bit counts, even if a kind carries
			// several.
			if( (iEnemyKind[eax] & iItemBitTbl[ebx]) != 0){
				if(getItemStatus[ebx] == 0){
					// points only
				}else if(getItemStatus[ebx] == 1){
					// sp_bomb
					iPlayerBomVal += 50;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
				}else if(getItemStatus[ebx] == 2){
					// sp_bullet
					iPlayerBulletVal += 50;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
				}else if(getItemStatus[ebx] == 3){
					// bullet setsbomb
					iPlayerEnergy += 100;
					iPlayerBulletVal += 99;
					iPlayerBomVal += 50;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
					if(iPlayerEnergy > 100) iPlayerEnergy = 100;
				}else if(getItemStatus[ebx] == 4){
					// k
					Getitem_K();
				}else if( (getItemStatus[ebx] & 0x0100) != 0){
					// weapon enargy
					iPlayerEnergy += 100;
					iPlayerBulletVal += 99;
					iPlayerBomVal += 99;
					if(iPlayerBulletVal > 99) iPlayerBulletVal = 99;
					if(iPlayerBomVal > 99) iPlayerBomVal = 99;
					if(iPlayerEnergy > 100) iPlayerEnergy = 100;
					// These entries also merge their bits into the player's flags, the same as
					// plain weapon items.
					iPlayerState[0] |= getItemStatus[ebx];
				}else{
					// othere weapon
					iPlayerState[0] |= getItemStatus[ebx];
				}
			}else{
				continue;
			}
			// point lifeup
			owner.iScore += getItemPoint[ebx];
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
		// The first extra life comes once at 5000; each later one comes when score / 10000 equals
		// the entry count, e.g. 10000 with count 1, 20000 with count 2.
		if((5000 <= owner.iScore) && (owner.iScore < 10000)){
			if(iPlayerPointsEntry == 0){
				iPlayerLife++;
				// Lives are capped at 10, but the entry count still rises so that threshold is not
				// granted twice.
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

}
