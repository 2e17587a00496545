// ============================================================ ProcGame

public class ProcGame  extends Process{
    private ikari_app owner;
    private	static		int 			iStage;

    /**
     * Read here only through modulo, to pace shots on shared frames.
     */
    private static	int			iRangeCt;

	/**
	 * Only index 0 is read here.
	 */
	private static int[] f_iPlayerX = new int[6], f_iPlayerY = new int[6];	//	プレイヤーの座標 

	private static			boolean bCanLookSlope;

	/**
	 * Parallel slot arrays; a slot index must be 0..39.
	 */
	private static int[] f_iEnemyX = new int[40], f_iEnemyY = new int[40], f_iEnemyXV = new int[40], f_iEnemyYV = new int[40];

	private static int[] iEnemyRot = new int[40];
	private static int[] iEnemyShotRot = new int[40];
	private static int[] iEnemyKind = new int[40];
	private static byte[] byEnemyState = new byte[40];
	private static int[] iEnemyMoveCt = new int[40];
	private static	int			iEnemyItemEntry[] = new int [40];					//	敵のアイテム識別 
	private static int[] iEnemyMovePattern = new int[40];
	private static int[] f_iEnemySpeed = new int[40];
	private static int[] iEnemyAnimPt = new int[40];
	private static int[] f_iEnemyDistans = new int[40];

	/**
	 * Eight (x, y) pairs indexed by direction * 2, with values stored doubled.
	 */
	private static final int[] iHeavyTankRepos = { 8 * 2, 0, 19 * 2, 0, 19 * 2, 8 * 2, 19 * 2, 19 * 2, 8 * 2, 19 * 2, 0, 19 * 2, 0, 8 * 2, 0, 0 };
	/**
	 * Eight (x, y) muzzle offsets in pixels, indexed by direction << 1, so the direction must be
	 * 0..7.
	 */
	private static final int[] iHumanBulletRepos = { 16, 9, 14, 13, 13, 12, 10, 11, 6, 10, 6, 11, 7, 10, 9, 12 };
	/**
	 * 16-frame turn sequence for kind 1 pattern 1.
	 */
	private static final int[] iRedCharRotTbl = { 4, 5, 6, 7, 7, 6, 5, 4, 3, 2, 1, 2, 3, 4, 2, 0 };
	/**
	 * Leg lengths in pixels, indexed by pattern parity.
	 */
	private static final int[] iLTankMoveCt = { 80, 128 };
	/**
	 * Base direction indexed by pattern >> 1. The opposite direction is +4 mod 8.
	 */
	private static final int[] iLTankRotTbl = { 2, 4, 1, 3 };

/**
 * Per-frame spread offset + 2, where 0 means no shot. Only indices 0..11 are read.
 */
private int[] tochikaFirePt = { 1, 0, 0, 2, 0, 0, 3, 0, 0, 2, 0, 0, 0, 0, 0 };

	// 座標・速度は 8 ビット固定小数点（>> 8 でピクセル）
	private void EnemyThink(int i)
	{
		int j, movex, movey, dist, remain, flag;
		// State 0 marks a free slot. Removal always sets state 0 and often parks X and Y at -100,
		// which is -1 px.
		if (byEnemyState[i] == 0) return;
		// The low byte selects the behaviour. Higher bits (0x10000, 0x800000, 0x8000000) are flags
		// tested per kind.
		switch (iEnemyKind[i] & 0xff)
		{
		case 0:		//人１
			if (byEnemyState[i] == 4)
			{
				EnemyDie_Human(i);
				break;
			}
			if (iEnemyMovePattern[i] == 0)
			{
				// This compares Y in pixels. A speed of 1280 is 5 px per frame.
				if (f_iEnemyY[i] >> 8 > 130)
				{
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1280;
				}
			}
			else if (iEnemyMovePattern[i] == 2)
			{
				// Setting the count to 1 latches this branch, so the shot fires only once after
				// passing 130 px.
				if ((f_iEnemyY[i] >> 8) > 130 && iEnemyMoveCt[i] != 1)
				{
					iEnemyMoveCt[i] = 1;
					// Weapon directions use a doubled scale: iEnemyRot << 1 here, while
					// getTargetRot results are halved before being stored in iEnemyRot.
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
						iEnemyRot[i] << 1,
						0, 2560, 17920);
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1280;
				}
			}
			else if (iEnemyMovePattern[i] == 3)
			{
				if (iEnemyMoveCt[i] == 0)
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
						0, 2560, 17920);
				// Cycle: shoot at 0, then -1, then reset to 11, giving one shot and one small
				// random turn every 13 frames. &7 wraps the direction, e.g. 7+2 = 9 becomes 1 and
				// 0-1 = -1 becomes 7.
				if (--iEnemyMoveCt[i] <= -2)
				{
					iEnemyMoveCt[i] = 11;
					iEnemyRot[i] += ReRandValue(-2, 2);
					iEnemyRot[i] &= 7;
				}
			}
			else if (iEnemyMovePattern[i] == 4)
			{
				byEnemyState[i] = 11;
				iEnemyAnimPt[i] = 1;
				// The table value minus 2 is the spread offset: 1 gives -1, 2 gives 0, 3 gives +1,
				// and 0 means no shot. The count only takes 0..11 here.
				if (tochikaFirePt[iEnemyMoveCt[i]] != 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37,
						iEnemyShotRot[i] + (tochikaFirePt[iEnemyMoveCt[i]] - 2), 0, 2560, 20480);
				}
				if (++iEnemyMoveCt[i] > 11)
				{
					iEnemyMoveCt[i] = 0;
					// iEnemyShotRot keeps the full getTargetRot value for shots. iEnemyRot keeps
					// half of it.
					j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
					iEnemyShotRot[i] = j;
					iEnemyRot[i] = j >> 1;
				}
				// Bit 0x800000 tracks whether charfeetCheck2 returns 1. The XOR below clears it
				// only because the bit was just tested as set.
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
				// The player must be inside a 154 px square starting 65 px up and left of the
				// enemy.
				if (iEnemyMoveCt[i] == 0
					&& HitCheck((f_iEnemyX[i] >> 8) - 65, (f_iEnemyY[i] >> 8) - 65, 154, 154, 0, true))
				{
					iEnemyRot[i] = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 24, (f_iEnemyX[i] >> 8) + 12, f_iEnemyY[i] >> 8) >> 1;
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 38, iEnemyRot[i] << 1, 159383552, 2560, 19200);
					byEnemyState[i] = 1;
					iEnemyAnimPt[i] = 0;
					owner.playSound(15, -1, 0);
				}
				// A shot can only happen on the frame the count is 0. Counts 12 down to -3 give
				// one chance every 16 frames. The reset returns the enemy to state 11 with frame
				// 1.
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
				// A Y range of 0..61952 is 0..242 px. The same band gates firing in several kinds
				// below.
				if (iEnemyMoveCt[i] == 0 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
				{
					j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
					EnemyweaponFire(f_iEnemyX[i], f_iEnemyY[i], 38, j, 25165824, 2560, 16640);
					iEnemyRot[i] = j >> 1;
					byEnemyState[i] = 1;
					owner.playSound(15, -1, 0);
				}
				// The count runs 11 down to -3, giving one aimed shot every 15 frames, followed by
				// a random turn and state 2.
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
				// Fires on every 10th value of the shared iRangeCt, so all such enemies shoot on
				// the same frames.
				if (iRangeCt % 10 == 0)
				{
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] << 8), 37, iEnemyRot[i] << 1,
						0, 3072, 17920);
				}
				// A count of 10 latches this branch, so the turn and speed change happen once.
				if (f_iEnemyY[i] >> 8 > 130 && iEnemyMoveCt[i] != 10)
				{
					iEnemyMoveCt[i] = 10;
					iEnemyRot[i] = 0;
					f_iEnemySpeed[i] = 1408;
				}
			}
			else if (iEnemyMovePattern[i] == 1)
			{
				// Once state 12 starts, the 16-entry turn table plays through once, and the break
				// skips the trigger below. The count ends at 16, so the trigger, which needs a
				// count of 1, cannot restart it.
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
			// With flag 0x10000, state 2 waits 4 frames and aims. State 13 then waits 11 frames
			// before returning to 2, with a random chance to fire.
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
					// State 14 keeps facing the player for 6 frames, then explodes and frees the
					// slot.
					iEnemyRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
					if (++iEnemyMoveCt[i] > 5)
					{
						setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
						owner.playSound(32, -1, 0);
						byEnemyState[i] = 0;
						f_iEnemyX[i] = -100;
						f_iEnemyY[i] = -100;
						// Return rather than break: the proximity check below would see state 0 as
						// not 14 and put the freed slot back into state 14.
						return;
					}
				}
				// State 14 is entered only once. The count restarts so the 6-frame delay runs in
				// full.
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
						// Return for the same reason as above: a break would let the check below
						// revive the freed slot.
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
			// After more than 10 frames since the last shot, it checks below, then left, then
			// right. The first box holding the player sets the direction and fires.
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
			// Once past the player's Y, the enemy becomes kind 0 (low byte cleared, flags 0x2100)
			// with pattern 7, starting at count 10.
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
			// Shots fire at counts 0, 8, 16 and so on. The first three re-aim at the player after
			// firing, so each aim applies to the next shot. Later shots wander.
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
			if (++iEnemyMoveCt[i] > 10 && 0 <= f_iEnemyY[i] && f_iEnemyY[i] <= 61952)
			{
				// Aims from the enemy +12, +12 px toward the player +12, +24 px.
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
				// Pattern 0 uses direction 2 for counts 0..5, 6 for 6..10, and 4 for 11..16.
				// Pattern 1 swaps 2 and 6. At 17 the count resets and the pattern flips, so the
				// two alternate.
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
			if (iEnemyMovePattern[i] == 0)
			{
				// Short-circuit: the counter only advances on frames the player is inside the box.
				// So 16 such frames are needed, and they need not be consecutive.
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
				if (iEnemyMoveCt[i] % 3 == 0)
				{
					// 3 フレームごとに撃ち、弾ごとに向きを少しずらす
					if (iEnemyMoveCt[i] / 3 > 1 && iEnemyMoveCt[i] / 3 != 6)
					{
						// For counts 0..18, count / 3 runs 0..6 and gives spread offsets 0, 0, -1,
						// -1, +1, +1, 0 across the seven shots.
						if (iEnemyMoveCt[i] / 3 <= 3)
							j = -1;
						else
							j = 1;
					}
					else
						j = 0;
					// Subtraction binds before the shift, so this is (offset - 12) << 8, which
					// places the shot 12 px above the usual muzzle.
					EnemyweaponFire(f_iEnemyX[i] + (iHumanBulletRepos[iEnemyRot[i] << 1] << 8), f_iEnemyY[i] + (iHumanBulletRepos[(iEnemyRot[i] << 1) + 1] - 12 << 8), 37,
						iEnemyShotRot[i] + j, 16777216, 2560, 17920);
				}
				// The burst ends after count 21. Pattern 3 then waits 6 frames (5 down to -1)
				// before returning to pattern 0.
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
				// At count 7 a sideways move reverses (2 and 6 swap). At count 14 it returns to 4.
				iEnemyRot[i] = (iEnemyRot[i] + 4) % 8;
			}
			else if (iEnemyMoveCt[i] == 14)
			{
				iEnemyRot[i] = 4;
			}
			if (++iEnemyMoveCt[i] >= 24)
			{
				iEnemyMoveCt[i] = 0;
				j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8) >> 1;
				// Every 24 frames it picks 2 or 6 depending on which side the player's direction
				// falls. Exactly 4 picks one at random, as 0*4+2 or 1*4+2.
				if (j < 4)
					iEnemyRot[i] = 2;
				else if (j > 4)
					iEnemyRot[i] = 6;
				else
					iEnemyRot[i] = ReRandValue(0, 1) * 4 + 2;
			}
			// Forces the direction into 2, 4 or 6 whatever path was taken.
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
				if (iEnemyMoveCt[i] <= 26)
					iEnemyRot[i] = 4;
				else if (iEnemyMoveCt[i] <= 34)
					iEnemyRot[i] = 6;
				else if (iEnemyMoveCt[i] <= 44)
					iEnemyRot[i] = 4;
				else
					iEnemyRot[i] = 4;
				// Pattern 4 uses 2 where pattern 7 uses 6.
				if (iEnemyMovePattern[i] == 4 && iEnemyRot[i] == 6)
					iEnemyRot[i] = 2;
			}
			else if (iEnemyMovePattern[i] == 5 || iEnemyMovePattern[i] == 8)
			{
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
			if (byEnemyState[i] == 4)
			{
				setExplosion(f_iEnemyX[i], f_iEnemyY[i], 134217728);
				owner.playSound(17, -1, 0);
				// A negative entry means no item. The item and the spawn below both use the
				// position before it is moved to -100.
				if (iEnemyItemEntry[i] >= 0)
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 6, (f_iEnemyY[i] >> 8) + 6, iEnemyItemEntry[i]);
				if ((iEnemyKind[i] & 0xff) == 50 || (iEnemyKind[i] & 0xff) == 51)
				{
					// Kinds 50 and 51 leave a kind 61 behind, which counts down and then spawns
					// kind 41.
					EnemySet(NoneEnemySearch(), f_iEnemyX[i], f_iEnemyY[i], 61, -1, -1);
				}
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				break;
			}

			iEnemyShotRot[i] = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 20, (f_iEnemyY[i] >> 8) + 20) >> 1;
			if ((iEnemyKind[i] & 0xff) == 17 || (iEnemyKind[i] & 0xff) == 49 || (iEnemyKind[i] & 0xff) == 50)
			{
				if (f_iEnemySpeed[i] != 896)
					f_iEnemySpeed[i] = 896;
			}
			else
			{
				if (f_iEnemySpeed[i] != 1152)
					f_iEnemySpeed[i] = 1152;
			}
			// +64 & 0xff moves the 256-step index a quarter turn to get the X component.
			movex = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i]) + 64 & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
			movey = ((SinCosTable.Value[_8Rot2Angle(iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

			// This frame's step length is taken off the leg budget. Components are made
			// non-negative first.
			f_iEnemyDistans[i] -= distance(0, 0, Math_abs(movex), Math_abs(movey));

			if (f_iEnemyDistans[i] <= 0)
			{
				// 行き過ぎた分に合わせて速度を補正し、向きを切り替える
				dist = distance(0, 0, movex, movey);
				// remain is how much of this step fits before the leg ends. Example: a step of
				// 1280 with -640 left gives remain 640. The scale is then (1280/640) << 8 = 512,
				// and a speed of 1152 becomes (1152/512) << 8 = 512. Integer division truncates at
				// each stage.
				remain = dist + f_iEnemyDistans[i];
				if (dist != 0 && remain != 0)
					dist = dist / remain << 8;
				if (dist != 0 && remain != 0)
					f_iEnemySpeed[i] = f_iEnemySpeed[i] / dist << 8;
				// Legs alternate between the table direction and its opposite (+4 of 8). pattern
				// >> 1 must stay in 0..3 for the four-entry table.
				if (iEnemyMoveCt[i] % 2 == 0)
					iEnemyRot[i] = (iLTankRotTbl[iEnemyMovePattern[i] >> 1] + 4) % 8;
				else if (iEnemyMoveCt[i] % 2 == 1)
					iEnemyRot[i] = iLTankRotTbl[iEnemyMovePattern[i] >> 1];
				iEnemyMoveCt[i]++;
				// Next leg length in fixed point: 80 or 128 px, chosen by pattern parity.
				f_iEnemyDistans[i] = iLTankMoveCt[iEnemyMovePattern[i] % 2] << 8;
			}

			// Fires on every 12th shared frame, and only inside the Y band.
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
				// iHeavyTankRepos holds doubled offsets, and >> 1 halves them for these kinds,
				// e.g. 19*2 >> 1 = 19 px. Kind 19 uses them whole.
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
				// Turrets use up a fixed 4 px (1024) of their route each frame, whatever the
				// speed.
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
				j = getTargetRot(f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, (f_iEnemyX[i] >> 8) + 14, (f_iEnemyY[i] >> 8) + 40);
				// 3584 and 10240 are 14 and 40 px, the same offsets used for the aim origin. The
				// three shots j-1, j and j+1 fan out from that point.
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
			// Each time the count falls to -5 it restarts at 3 and re-aims. This moves the enemy
			// on 3 frames out of every 8.
			if (--iEnemyMoveCt[i] <= -5)
			{
				iEnemyMoveCt[i] = 3;
				iEnemyRot[i] = getTargetRot((f_iPlayerX[0] >> 8) + 12, (f_iPlayerY[0] >> 8) + 12,
					(f_iEnemyX[i] >> 8) + 6, (f_iEnemyY[i] >> 8) + 6) >> 1;
			}
			// Both conditions apply: it moves back by its velocity only while the count is
			// positive and flag 0x10000 is clear.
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
			iEnemyRot[i] = getTargetRot(f_iEnemyX[parentNo] >> 8, (f_iEnemyY[parentNo] >> 8) + 12, f_iEnemyX[i] >> 8, f_iEnemyY[i] >> 8);
			if (HitCheck((f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8) - 5, 22, 22, parentNo, false))
			{
				setExplosion(f_iEnemyX[parentNo] - 1536, f_iEnemyY[parentNo] - 1536, 134217728);
				owner.playSound(32, -1, 0);
				byEnemyState[i] = 0;
				f_iEnemyX[i] = -100;
				f_iEnemyY[i] = -100;
				// Re-arms the parent, whose count of -1 was blocking further launches.
				iEnemyMoveCt[parentNo] = 0;
			}
			break;
		case 26:
			if (HitCheck((f_iEnemyX[i] >> 8) - 12, (f_iEnemyY[i] >> 8) - 12, 26, 26, 0, true))
			{
				if (iEnemyMoveCt[i] == 0)
				{
					j = EnemyweaponFire(ReRandValue(0, 240) << 8, 0, 25, 8, 25165824, 3072, 102400);
					// EnemyweaponFire's result is used as a slot index. The launched object's
					// pattern stores this slot so that kind 25 can find its parent.
					iEnemyMovePattern[j] = i;
					// A count of -1 blocks further launches until the child reaches this parent
					// and sets its count back to 0.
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
			// Freed once the count is 0 or below. This method never changes that count.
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
				// Death sequence: sound at count 1, blasts at 0 and 2 at one point, at 4 and 6 at
				// another, and a different blast at 8. The slot is freed after count 14, 15 frames
				// in all, and its position is left as is.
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
			if (HitCheck((f_iEnemyX[i] >> 8) - 20, f_iEnemyY[i] >> 8, 104, 104, 0, true))
			{
				// Fires a triple shot in directions 6, 8 and 10, then waits 10 frames. The
				// decrement below stops at 0.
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
			// Acts only in states 8 and 9, which decide the firing side.
			if (byEnemyState[i] != 8
				&& byEnemyState[i] != 9)
				break;
			// The player must be anywhere in a band 240 px wide and 40 px tall, starting at the
			// enemy's Y.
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
			// Stages below 2 use different blast and item offsets.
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
			// Fires only while the enemy is above the player. Here iEnemyRot holds the full
			// getTargetRot value, not half, and the offset is added to it directly.
			if (f_iEnemyY[i] < f_iPlayerY[0])
			{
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
				// Items 13..17 are placed 5 px up and left.
				if (13 <= iEnemyItemEntry[i] && iEnemyItemEntry[i] <= 17)
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) - 5, (f_iEnemyY[i] >> 8) - 5, iEnemyItemEntry[i]);
				else
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8), (f_iEnemyY[i] >> 8), iEnemyItemEntry[i]);
				byEnemyState[i] = 0;
			}
			break;
		case 37:
			if (iEnemyMoveCt[i] <= 0)
			{
				// Freed one call after the count drops to -1.
				if (iEnemyMoveCt[i] <= -1)
					byEnemyState[i] = 0;
				iEnemyMoveCt[i]--;
			}
			break;
		case 38:
			if (iEnemyMoveCt[i] <= 0)
			{
				// Flag 0x8000000 keeps it until -6 instead of -3.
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
			// State 10 is a fuse counting down. State 4 explodes at once.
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
					// Always drops item 18, unlike kinds that check iEnemyItemEntry.
					itemSet(NoneItemSearch(), (f_iEnemyX[i] >> 8) + 9, (f_iEnemyY[i] >> 8) + 17, 18);
					byEnemyState[i] = 0;
				}
				break;
			}
			// Every 31 frames it fires one shot aimed 30 px below the player and one in fixed
			// direction 8.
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
				// Stage 2 sets state 6 with an 80 px (20480) distance, no speed and direction 0.
				// Stage 3 does the same unless ActiveEnemyCheck is false, in which case it sets
				// state 7 and bCanLookSlope. Other stages leave state 4 as is.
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
			// Counts down, then replaces itself with kind 41 at the same position.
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
}
