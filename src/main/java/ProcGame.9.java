/**
 * All game state here is static, so it is shared by every ProcGame instance.
 */
public class ProcGame extends Process
{
    private ikari_app owner;
    /**
     * Slot 0 is the player and slots 1 to 5 are player shots. Values are 8.8 fixed point, and >>8
     * gives pixels.
     */
    private static int f_iPlayerX[] = new int[6];
    private static int f_iPlayerY[] = new int[6];
    /**
     * Distance in 8.8, read only for slots 4 and 5 to pick the bomb frame.
     */
    private static int f_iPlayerDistans[] = new int[6];

    // Draws the depth-sorted objects; positions are 8.8 fixed point.
    // Sort entry type 1 = player and player shots, 2 = enemies and objects, 3 = upper map tiles.
    private void drawImageChara(FreeGraphics graphics)
    {
        // Each iSort row is read as [index, type]. Rows are drawn in order, so later rows cover
        // earlier ones. SORTMAX must not exceed the 303 rows allocated, and rows with a type other
        // than 1 to 3 draw nothing.
        for(int i = 0; i < SORTMAX; i++)
        {
            int idx = iSort[i][0];
            // The type decides which arrays idx indexes: player slots 0 to 5, enemy slots 0 to 39,
            // or upper-map cells 0 to 255.
            int type = iSort[i][1];
            if(type == 1)
            {
                int pat;
                switch(idx)
                {
                case 0:
                    if((iPlayerState[0] & 0x4000) != 0)
                    {
                        // Once the counter reaches 12 the frame is drawn only on even iRangeCt, so
                        // the final frames blink.
                        if(iPlayerMoveCt[0] < 12 || iRangeCt % 2 == 0)
                        {
                            if((iPlayerState[0] & 0x1000) != 0)
                            {
                                // The sheet 20 cell is drawn first, 12 px lower, then only the top
                                // 18 of the body's 24 rows over it. drawRegion takes pixel
                                // offsets, so cell numbers are multiplied by 24. drawCharSprite
                                // takes cell indices directly.
                                drawCharSprite(graphics, 20, f_iPlayerX[idx] >> 8, (f_iPlayerY[idx] >> 8) + 12, iPlayerAnimPt1 % 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, (iPlayerDeadTbl[iPlayerMoveCt[0]] % 4) * 24, (iPlayerDeadTbl[iPlayerMoveCt[0]] / 4) * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iPlayerState[0] & 0x8000) != 0)
                            {
                                // Bit 0x8000 differs from 0x1000 only in using sheet 20 cells 2
                                // and 3 instead of 0 and 1.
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
                                // Order matters. The low-energy blink overrides the kind, and kind
                                // 4 is tested before the parity check, so it gets 4 although it is
                                // even. Java % keeps the sign, so a negative odd kind yields -1
                                // and falls through to 8.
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
                                // While iPlayerTankBomb is nonzero the body always uses cell 8,
                                // the same cell as the low-energy blink.
                                pat = 8;
                            }
                            // Column is pat plus rot%2, row alternates with the animation
                            // counter's parity, and rot>>1 selects the transform.
                            drawCharSprite(graphics, 14, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, pat + iPlayerRot[0] % 2, iPlayerAnimPt1 % 2, 24, 24, getTrans(false, iPlayerRot[0] >> 1));
                            // Even rotations shift the turret 3 px using iTankRepost. Odd
                            // rotations draw the next column at the body origin instead.
                            // `iPlayerTankRot - 1 >> 1` parses as (rot-1)>>1 because subtraction
                            // binds tighter than shift, so rot 3 gets transform 1, the same as rot
                            // 2.
                            if(iPlayerTankRot % 2 == 0)
                            {
                                drawCharSprite(graphics, 14, (f_iPlayerX[0] >> 8) + iTankRepost[iPlayerTankRot], (f_iPlayerY[0] >> 8) + iTankRepost[iPlayerTankRot + 1], pat, 2, 24, 24, getTrans(false, iPlayerTankRot >> 1));
                            } else
                            {
                                drawCharSprite(graphics, 14, f_iPlayerX[0] >> 8, f_iPlayerY[0] >> 8, pat + 1, 2, 24, 24, getTrans(false, iPlayerTankRot - 1 >> 1));
                            }
                        } else
                        if((iPlayerState[idx] & 4) != 0)
                        {
                            if(iPlayerTankBomb == 0)
                            {
                                // Same selection order as the sheet 14 case above, with 0 as the
                                // low-energy and fallback cell.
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
                            // Overlays stay on cell 1 while iPlayerTankBomb is set. Otherwise they
                            // alternate each frame, and the second copy's y offset is -5 on one
                            // frame and -4 on the other.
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
                            // The flash is drawn before the body, so the body covers any overlap.
                            // owner.iPlayerMuzzleTbl holds an (x,y) pair per rotation at rot*2.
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
                                // iAnimPat turns iPlayerAnimPt1 into the column, and iPlayerRot[0]
                                // is used directly as the row.
                                drawCharSprite(graphics, 1, f_iPlayerX[idx] >> 8, f_iPlayerY[idx] >> 8, iAnimPat[iPlayerAnimPt1], iPlayerRot[0], 24, 24, getTrans(false, 0));
                            }
                        }
                    }
                    break;

                case 1:
                case 2:
                case 3:
                    // A zero state marks an empty shot slot, and nothing is drawn for it.
                    if(iPlayerState[idx] == 0)
                        break;
                    if((iPlayerState[idx] & 0x2000) != 0)
                    {
                        if((iPlayerState[idx] & 8) != 0)
                        {
                            // A positive move count draws the shot cell. Zero or below draws an
                            // explosion whose frame is the absolute count.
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
                    // Outside bit 0x2000, counts 0 and -1 get their own cells shifted by (-2,-5).
                    // Any other count draws a 4x4 cell: column 7 with bit 8, otherwise column 6.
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
                    if((iPlayerState[idx] & 4) != 0)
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
                            // Whole pixels travelled, one frame step per 10 px, clamped to the
                            // last of the 8 iBomAnim entries. For example 45 px gives index 4
                            // (cell 2), and anything from 70 px on gives index 7 (cell 0). Since
                            // pat reaches 7, each row of iBomXPos and iBomYPos is read up to index
                            // 7.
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
                        // Same distance-to-frame clamp as the branch above, without the special
                        // explosion.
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
                // State 0 marks a free enemy slot. The low byte of iEnemyKind is the kind, and the
                // bits above it are flags tested per kind.
                if(byEnemyState[idx] != 0)
                    switch(iEnemyKind[idx] & 0xff)
                    {
                    case 0:
                    case 1:
                        // State 4 plays the dying frames, indexing iEnemyDeadPt with iEnemyMoveCt,
                        // so the count must stay 0 to 12 in this state.
                        if(byEnemyState[idx] == 4)
                        {
                            if((iEnemyKind[idx] & 0x10000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2, 0, 24, 24, getTrans(false, 0));
                                // The sheet is 2 plus the kind: 2 for kind 0 and 3 for kind 1.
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
                                // State 1 always uses the 72 px column (cell 3) of sheet 2,
                                // whether the kind is 0 or 1.
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 72, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            } else
                            if((iEnemyKind[idx] & 0x20000) != 0)
                            {
                                drawCharSprite(graphics, 20, f_iEnemyX[idx] >> 8, (f_iEnemyY[idx] >> 8) + 12, iEnemyAnimPt[idx] % 2 + 2, 0, 24, 24, getTrans(false, 0));
                                owner.drawRegion(graphics, 2, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 72, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                            } else
                            {
                                // Without a flag the full 24 rows are cropped, not 18.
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
                        // State 14 alternates between sheets 2 and 3 each frame. Any other state
                        // stays on sheet 2.
                        if(byEnemyState[idx] == 14)
                            pat = iRangeCt % 2;
                        drawCharSprite(graphics, 2 + pat, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iAnimPat[iEnemyAnimPt[idx]], iEnemyRot[idx], 24, 24, getTrans(false, 0));
                        break;

                    case 4:
                    case 5:
                        // Kinds 4 and 5 always die on sheet 2, not on sheet 2 plus the kind.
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
                            // With flag 0x10000, state 13 draws the sheet 21 cell alone, with no
                            // body.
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
                            // Kind 10 is drawn from sheet 1 while alive and from sheet 2 while
                            // dying.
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
                        // Patterns 1 and 3 draw the rising body from the table, pattern 2 the full
                        // 18 rows, and any other pattern only the base region drawn above.
                        if(iEnemyMovePattern[idx] == 1 || iEnemyMovePattern[idx] == 3)
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 0, 16, 8, getTrans(false, 0));
                            // Only the top rows of the body cell are drawn, as many as the table
                            // height, raised by the table offset. At move count 0 the height is 0.
                            owner.drawRegion(graphics, 2, (f_iEnemyX[idx] >> 8) - 2, (f_iEnemyY[idx] >> 8) + iDrumSolTbl[iEnemyMoveCt[idx] << 1], iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, iDrumSolTbl[(iEnemyMoveCt[idx] << 1) + 1], getTrans(false, 0));
                        } else
                        if(iEnemyMovePattern[idx] == 2)
                        {
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 112, 0, 16, 8, getTrans(false, 0));
                            // Offset -12 with 18 rows also ends 6 px below y (-12+18=6), the same
                            // bottom line every iDrumSolTbl pair keeps.
                            owner.drawRegion(graphics, 2, (f_iEnemyX[idx] >> 8) - 2, (f_iEnemyY[idx] >> 8) - 12, iAnimPat[iEnemyAnimPt[idx]] * 24, iEnemyRot[idx] * 24, 24, 18, getTrans(false, 0));
                        }
                        break;

                    case 14:
                        // Rotations 2 and 6 share row 1, with 6 flipped through the first getTrans
                        // argument. Rotation 4 and any other value use row 0. animPt>>1 holds each
                        // cell for two counter steps.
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
                        // Same layout as the player's sheet 14 body: rot%2 picks the diagonal
                        // column, and the row alternates every frame.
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
                        // 0x400 wins over 0x200, and with neither flag nothing is drawn. The
                        // turret sits 4 px right of the iTankRepost offset and comes from the y 80
                        // or y 112 strip of sheet 12.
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
                        // Only states 7 and 2 are drawn. In any other state the slot stays
                        // invisible.
                        if(byEnemyState[idx] == 7 || byEnemyState[idx] == 2)
                            drawCharSprite(graphics, 9, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 2, 0, 12, 12, getTrans(false, 0));
                        break;

                    case 25:
                        // (rot>>1)%2 picks the row and rot>>2 the transform; rot 6 gives row 1
                        // with transform 1.
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 4, (iEnemyRot[idx] >> 1) % 2, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 26:
                        // Drawn only in state 7 or at move count -1, with the cell alternating
                        // every frame.
                        if(byEnemyState[idx] == 7 || iEnemyMoveCt[idx] == -1)
                            drawCharSprite(graphics, 9, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, iRangeCt % 2, 0, 12, 12, getTrans(false, 0));
                        break;

                    case 27:
                    case 58:
                        drawCharSprite(graphics, 5, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, (iEnemyRot[idx] >> 1) % 2, 1, 8, 8, getTrans(false, iEnemyRot[idx] >> 2));
                        break;

                    case 28:
                        // The highlight needs both a move count of at least 7 and a true HitCheck
                        // on a 104x104 box starting 20 px left of x. The fill is painted before
                        // the image, so the image lands on top of it.
                        if(iEnemyMoveCt[idx] >= 7 && HitCheck((f_iEnemyX[idx] >> 8) - 20, f_iEnemyY[idx] >> 8, 104, 104, 0, true))
                        {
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
                        // Stages 0 and 1 paint a blinking 48x15 fill 48 px down, then the image,
                        // then a black 64x8 strip 64 px down. Thresholds on iScrollPt switch to
                        // sheet 26: row 0 for stage 0 from 874, row 1 for stage 1 from 861.
                        if(iStage <= 1)
                        {
                            if(iRangeCt % 2 == 0)
                                graphics.setColor(0xFF6A83);
                            else
                                graphics.setColor(0);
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
                        // Aim value is rotation plus tochikaFirePt[moveCt]-2. Up to 6 gives column
                        // 0, up to 9 column 1, otherwise column 2, each 16 px wide. For example
                        // rot 8 at count 0 gives 8+1-2=7, column 1, x 16.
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
                        // The fill goes down before the image, into the 16 px strip starting 16 px
                        // right of x.
                        graphics.fillRect((f_iEnemyX[idx] >> 8) + 16, f_iEnemyY[idx] >> 8, 16, 32);
                        if(iStage <= 1)
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 48, 48, 48, GraphicsUtil.TRANS_NONE);
                        else
                            owner.drawRegion(graphics, 19, f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 0, 0, 48, 48, GraphicsUtil.TRANS_NONE);
                        // Same aim thresholds as kind 31. Only the turret position differs.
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
                                // Enemy bombs use the same 10 px per step clamp as player slots 4
                                // and 5, read from f_iEnemyDistans.
                                if((f_iEnemyDistans[idx] >> 8) / 10 > iBomAnim.length - 1)
                                    pat = iBomAnim.length - 1;
                                else
                                    pat = (f_iEnemyDistans[idx] >> 8) / 10;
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
                        // State 10 uses cell 8. Otherwise the cell alternates between 4 and 6 each
                        // frame, and rot%2 adds the diagonal column. The turret adds shotRot%2 to
                        // the same base in both branches.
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
                        // State 10 uses cell 0. Otherwise the cell alternates between 1 and 2 each
                        // frame.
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
                        // The image is chosen from the full kind value, flags included.
                        graphics.drawImage(owner.itemImg[returnItemPointer(iEnemyKind[idx])], f_iEnemyX[idx] >> 8, f_iEnemyY[idx] >> 8, 20);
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
                        // Visible in state 7 or while bCanLookSlope is set. Only stages 2 and 3
                        // have a cell, and other stages draw nothing.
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

    private static int iStage;
    private static int iRangeCt;
    private static int iScrollPt;
    private static int iPlayerMoveCt[] = new int[6];
    private static int iPlayerState[] = new int[6];
    private static int iPlayerRot[] = new int[6];
    private static int iPlayerCannonRot[] = new int[6];
    private static int iPlayerTankRot;
    private static int iPlayerTankBomb;
    private static int iPlayerEffectCt;
    private static int iPlayerAnimPt1;
    private static boolean bCanLookSlope;
    private static int iPlayerEnergy;
    /**
     * Maps an animation counter to a sheet column. Every counter used as an index must stay 0 to
     * 4, and column 1 appears at both steps 1 and 3.
     */
    private final int iAnimPat[] = {
        0, 1, 2, 1, 3
    };
    /**
     * 40 enemy slots, positions in 8.8 fixed point.
     */
    private static int f_iEnemyX[] = new int[40];
    private static int f_iEnemyY[] = new int[40];
    private static int iEnemyRot[] = new int[40];
    private static int iEnemyShotRot[] = new int[40];
    private static int iEnemyKind[] = new int[40];
    private static byte byEnemyState[] = new byte[40];
    private static int iEnemyMoveCt[] = new int[40];
    private static int iEnemyMovePattern[] = new int[40];
    private static int iEnemyAnimPt[] = new int[40];
    private static int f_iEnemyDistans[] = new int[40];
    /**
     * 256 cells, read as 16 rows of 16. f_iUpperMapY holds each cell's y in 8.8.
     */
    private static byte bUpperMapData[] = new byte[256];
    private static int f_iUpperMapY[] = new int[256];
    /**
     * Cells of a sheet 4 columns wide, read as %4 for the column and /4 for the row; 33 is column
     * 1, row 8. iPlayerMoveCt[0] indexes it directly, so it must stay 0 to 17 while bit 0x4000 is
     * set. From index 11 on it repeats 33, holding the last frame.
     */
    private static final int iPlayerDeadTbl[] = {
        24, 20, 16, 12, 8, 0, 28, 24, 20, 32, 
        32, 33, 33, 33, 33, 33, 33, 33
    };
    /**
     * Dying cells on a sheet 3 columns wide, read as %3 and /3; 21 is column 0, row 7, and 25 is
     * column 1, row 8. The last three entries hold the final cell.
     */
    private static final int iEnemyDeadPt[] = {
        12, 15, 18, 21, 0, 3, 6, 9, 12, 24, 
        25, 25, 25
    };
    /**
     * Dying cells for kind 2 on a sheet 6 columns wide, read as %6 and /6; 11 is column 5, row 1.
     */
    private static final int iGreenDeadPt[] = {
        0, 3, 4, 5, 6, 7, 8, 9, 0, 10, 
        11, 11, 11
    };
    /**
     * Pairs of (y offset, visible height), read at iEnemyMoveCt*2 and *2+1, so the move counter
     * runs 0 to 7 here. Offset plus height is 6 in every pair (6+0, 3+3, -15+21), so the crop
     * keeps its bottom edge 6 px below the enemy's y while the visible part grows upward 3 px per
     * step.
     */
    private static final int iDrumSolTbl[] = {
        6, 0, 3, 3, 0, 6, -3, 9, -6, 12, 
        -9, 15, -12, 18, -15, 21
    };
    /**
     * Four (x,y) pairs read at rot and rot+1, so only even rotations 0 to 6 may index it: 0 gives
     * (0,-3), 2 gives (3,0), 4 gives (0,3), 6 gives (-3,0).
     */
    private static int iTankRepost[] = {
        0, -3, 3, 0, 0, 3, -3, 0
    };
    /**
     * Per-step aim nudge. The drawing code subtracts 2, turning 0..3 into -2..+1. With 15 entries,
     * iEnemyMoveCt must stay 0 to 14 for kinds 31 and 32.
     */
    private int tochikaFirePt[] = {
        1, 0, 0, 2, 0, 0, 3, 0, 0, 2, 
        0, 0, 0, 0, 0
    };
    /**
     * Eight cells, one per 10 px of flight. Each of the first three cells covers two steps.
     */
    private static final int iBomAnim[] = {
        0, 0, 1, 1, 2, 2, 1, 0
    };
    private static int SORTMAX;
    /**
     * 303 rows. drawImageChara reads only the first two columns.
     */
    private int iSort[][] = new int[303][3];

}
