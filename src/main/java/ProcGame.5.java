public class ProcGame extends Process
{
    private ikari_app owner;

    static private int f_iScrollStep;                   //画面スクロール速度
    /**
     * Stored in 1/256 pixel units: 112 * 256 is pixel 112, and >> 8 gives back pixels.
     */
    static private int[] f_iPlayerX = new int[6];                  //プレイヤーの座標
    static private int[] f_iPlayerY = new int[6];

    static private int[] iPlayerMoveCt = new int[6];               //プレイヤーが死んだ時に使うカウンター（当たり判定無しカウンタ）など
    static private int[] iPlayerState = new int[6];                //プレイヤーの状態分けカウンタ（変身中、復活中など　１が生きてる時で1以外が変身中などの時）
    static private int[] iPlayerRot = new int[6];                  //プレイヤーの戦車の砲塔部分の向き 4方向 上右下左の順
    static private int iPlayer16Rot; 			//プレイヤーの2号機の砲塔部分の向き 16方向
    static private boolean bScrollFlg;				//画面がスクロールしてる時にON
    static private boolean bInvincibleStep;			//無敵の時ON
    static private int iPlayerBulletVal;				//プレイヤーの弾の装弾数
    static private int iPlayerBomVal;			//プレイヤーのボムの数

    static private int f_iEnemyX[] = new int[40];                  //各敵の座標値保持
    static private int f_iEnemyY[] = new int[40];
    static private int f_iEnemyXV[] = new int[40];                 //直線移動時のXベクトル
    static private int f_iEnemyYV[] = new int[40];

    static private int iEnemyRot[] = new int[40];                  //向いてる方向
    static private int iEnemyKind[] = new int[40];                 //敵の種類
    static private byte byEnemyState[] = new byte[40];             //敵の状態
    static private int iEnemyMoveCt[] = new int[40];               //敵の移動カウンタ
    static private int iEnemyItemEntry[] = new int[40];            //アイテムの種類
    static private int iEnemyMovePattern[] = new int[40];          //移動パターン
    static private int f_iEnemySpeed[] = new int[40];                    //移動スピード
    static private int iEnemyAnimPt[] = new int[40];               //アニメ番号
    static private int f_iEnemyDistans[] = new int[40];                  //主に移動カウンタの進む距離に使う

    // キャラクタのY移動量
    final static private int iEnemyDeadYV[] = {
            -8, -2, -2, -2, 0, 0, 0, 0, 0, -2, -1, -1, -1};

    //******************************************************************************
    private void setExplosion(final int iEnemy, final int iY, final int iX)
    {
        int rt = EnemyweaponFire(iEnemy, iY, 38, 0, iX | 0x800000, 0, 0);

        // rt is used as an index into iEnemyMoveCt, so it has to fall within 0 to 39.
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
            // 2 << 8 = 512, which is 2 pixels per frame in 1/256 pixel units.
            f_iEnemyXV[i] = 2 << 8; break;
            case 5: case 6: case 7:
                f_iEnemyXV[i] = -2 << 8; break;
        }

        f_iEnemyX[i] += f_iEnemyXV[i];

        // When charfeetCheck2 returns 1, the Y table's sign is flipped. For example, entry -8
        // becomes +8 << 8 = 2048, which is 8 pixels.
        if (charfeetCheck2((int) f_iEnemyX[i], (int) f_iEnemyY[i], 24, 24) == 1)
            f_iEnemyY[i] -= iEnemyDeadYV[iEnemyMoveCt[i]] << 8;
        else
            f_iEnemyY[i] += iEnemyDeadYV[iEnemyMoveCt[i]] << 8;

        // The counter runs 0 to 11 before the enemy is removed, so only the first 12 entries of
        // iEnemyDeadYV are read here.
        if (++iEnemyMoveCt[i] >= 12)
        {
            if (iEnemyItemEntry[i] >= 0)
            {
                int rt = NoneItemSearch();

                itemSet(
                        rt,
                        (int) (f_iEnemyX[i] >> 8) + 24 / 4,
                        (int) (f_iEnemyY[i] >> 8) + 24 / 4,
                        (int) iEnemyItemEntry[i]);
            }

            byEnemyState[i] = 0;
            // This parks the freed slot at pixel (120, 200).
            f_iEnemyX[i] = 30 * 1024;
            f_iEnemyY[i] = 50 * 1024;
        }
    }

    private void EnemyStep(int i)
    {

        if (byEnemyState[i] == 0)
            return;

        // Slots 0 to 24 use 8 directions (_8Rot2Angle) and slots 25 to 39 use 16 directions
        // (_16Rot2Angle).
        if (i < 25)
        {
            //--------------------------------------------
            //直線移動キャラクタ
            f_iEnemyXV[i] = f_iEnemyYV[i] = 0;

            if (byEnemyState[i] == 2 || byEnemyState[i] == 13
                    || byEnemyState[i] == 14)
            {
                // For kind 20 with pattern above 7, the enemy moves along an axis at 1024, which
                // is 4 pixels per frame. Any rotation other than 0, 2, 4 or 6 leaves it still.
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
                    // Flag 0x10000 makes the enemy one pixel per frame slower. For example, speed
                    // 768 becomes 512.
                    if ((iEnemyKind[i] & 0x10000) != 0)
                    {
                        // Adding 64 is a quarter of the 256-step angle and gives the cosine; &
                        // 0xff wraps the index. The table value is shifted down before the
                        // multiply to keep the product within int range.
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

                // Velocity is still computed when the counter is 0, but position changes only
                // while it is positive.
                if (iEnemyMoveCt[i] > 0)
                {
                    f_iEnemyX[i] += f_iEnemyXV[i];
                    f_iEnemyY[i] += f_iEnemyYV[i];
                }
            } else if (byEnemyState[i] == 11)
            {
                f_iEnemyXV[i] = f_iEnemyYV[i] = 0;

                // Cancels the increment at the end of EnemyStep, so the animation frame stays
                // still in state 11.
                iEnemyAnimPt[i]--;
            }
        } else
        {
            boolean bMove_flg = false;
            //--------------------------------------------
            //全方向回転が出来るキャラクタ
            if (iEnemyMoveCt[i] > 0)
            {
                f_iEnemyXV[i] = ((SinCosTable.Value[(_16Rot2Angle(
                        iEnemyRot[i]) + 64) & 0xff] >> 8) * f_iEnemySpeed[i]) >> 8;
                f_iEnemyYV[i] = ((SinCosTable.Value[_16Rot2Angle(
                        iEnemyRot[i])] >> 8) * f_iEnemySpeed[i]) >> 8;

                //移動距離カウンタ
                f_iEnemyDistans[i] -= distance(0, 0, Math_abs((int) f_iEnemyXV[i]),
                        Math_abs((int) f_iEnemyYV[i]));
                // Once the remaining distance runs out, bMove_flg is set and iEnemyMoveCt is
                // zeroed below, so movement stops from the next frame.
                if (f_iEnemyDistans[i] <= 0)
                {
                    int t1 = distance(
                            0,
                            0,
                            Math_abs((int) f_iEnemyXV[i]),
                            Math_abs((int) f_iEnemyYV[i]));
                    int t2 = t1 + f_iEnemyDistans[i];

                    if (t1 != 0 && t2 != 0)
                        t1 = (int) (t1 / t2 << 8);

                    if (t1 != 0 && t2 != 0)
                    {
                        f_iEnemyXV[i] =
                                ((SinCosTable.Value[(_16Rot2Angle(iEnemyRot[i]) + 64) & 0xff] >> 8)
                                        * (f_iEnemySpeed[i] / t1 << 8)) >> 8;
                        f_iEnemyYV[i] =
                                ((SinCosTable.Value[_16Rot2Angle(iEnemyRot[i])] >> 8) * (f_iEnemySpeed[i]
                                        / t1 << 8)) >> 8;
                    }

                    if (iEnemyMoveCt[i] > 0)
                        bMove_flg = true;
                }

                f_iEnemyX[i] += f_iEnemyXV[i];
                f_iEnemyY[i] += f_iEnemyYV[i];
            }

            if (bMove_flg && iEnemyMoveCt[i] > 0)
            {
                // Only kind 38 plays a sound when it stops; flag 0x8000000 picks sound 32 instead
                // of 31.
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

        // All active enemies ride the scroll, whether or not they move themselves.
        if (bScrollFlg)
            f_iEnemyY[i] += f_iScrollStep;

        // The animation cycles through frames 0 to 3.
        if (++iEnemyAnimPt[i] > 3)
            iEnemyAnimPt[i] = 0;
    }

    private void PlayerReBorn()
    {
        // When bit 0x80 is set, the low 12 bits are kept, 0x80 is cleared and bit 1 is set.
        // Otherwise the state is rebuilt from the level: 0x203 for level 1 or below, 0x3 for level
        // 2, and 0 for any higher level.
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

        // The character kind adds extra bits on top of either branch above.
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

        // Together with bInvincibleStep, this counter gives 30 steps after respawn.
        iPlayerMoveCt[0] = 30;

        f_iPlayerX[0] = 112 * 256;
        f_iPlayerY[0] = 240 * 256;
        iPlayerRot[0] = 0;
        iPlayer16Rot = 0;

        // 中央から左右交互に広げながら、足場があり敵と重ならないX位置を探す
        int p = 108;
        int c = 1;
        int f = 1;

        // Tries X = 108, 107, 109, 106, 110 and so on, spreading alternately left and right; the
        // 217 tries cover every pixel from 0 to 216. X is stored before p moves, so 108 itself is
        // tried first.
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

            // A spot is used only if every 8-pixel step of the column has footing and no active
            // enemy in slots 0 to 24 with flag 0x1000 overlaps it. charfeetCheck3 takes Y in 1/256
            // pixel units, but HitCheck takes it in pixels.
            for (int iy = 144; iy <= 240; iy += 8)
            {
                if (!charfeetCheck3((int) f_iPlayerX[0], (int) iy * 256))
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

        // Second pass checks a shorter column (176 to 240), so a spot that failed the full 144 to
        // 240 test can still be accepted here.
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
                if (!charfeetCheck3((int) f_iPlayerX[0], (int) iy * 256))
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

        // Third pass relaxes the column further, to 192 to 240.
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
                if (!charfeetCheck3((int) f_iPlayerX[0], (int) iy * 256))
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

        // Fourth pass checks only 208 to 240.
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
                if (!charfeetCheck3((int) f_iPlayerX[0], (int) iy * 256))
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

        // Last pass checks only 216 to 240.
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
                if (!charfeetCheck3((int) f_iPlayerX[0], (int) iy * 256))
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

        // No pass found a spot, so X falls back to the default 112 pixels.
        f_iPlayerX[0] = 112 * 256;
    }

}
