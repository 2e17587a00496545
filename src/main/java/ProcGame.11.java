public class ProcGame extends Process {
    private static final int MM_AMIMODE = 4;

    private ikari_app owner;
    private static int iKeyWait;
    private static boolean bStageClear;
    private static int f_iScrollVal;
    private static int iScrollPt;
    private static boolean bAllRedraw;
    private static int f_iScrollStep;
    private static int f_iScrollOldVal;
    private static int[] f_iPlayerX = new int[6];
    private static int[] f_iPlayerY = new int[6];
    private static int[] f_iPlayerXV = new int[6];
    private static int[] f_iPlayerYV = new int[6];
    private static int[] iPlayerMoveCt = new int[6];
    private static int[] iPlayerState = new int[6];
    private static int[] iPlayerRot = new int[6];
    private static boolean bScrollFlg;
    private static int iPlayerTankRot;
    private static int iPlayerTankBomb;
    private static boolean bCanLookSlope;
    private static int iPlayerEnergy;
    private static int iPlayerBomVal;
    private static byte byPlayerTankState;
    private static int[] f_iEnemyX = new int[40];
    private static int[] f_iEnemyY = new int[40];
    private static int[] f_iEnemyXV = new int[40];
    private static int[] f_iEnemyYV = new int[40];
    private static int[] iEnemyRot = new int[40];
    private static int[] iEnemyShotRot = new int[40];
    private static int[] iEnemyKind = new int[40];
    private static byte[] byEnemyState = new byte[40];
    private static int[] iEnemyMoveCt = new int[40];
    private static int[] iEnemyPoints = new int[40];
    private static int[] iEnemyMovePattern = new int[40];
    private static int iBossLife;
    private static int[] iEnemyDamage_F = new int[40];
    private static int[] f_iEnemyDistans = new int[40];
    private static short[][] sMapData;

    /**
     * Tests one player-side slot (pl_no 0 to 5) against one enemy slot (en_no 0 to 39) and applies
     * the result. Slot 0 takes or deals contact damage; slots 1 to 5 only act on enemy slots below
     * 25. Points are added once at the end, and only when a path has set dam_f.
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
        // Enemy state 0 marks a free slot, so nothing is tested against it; the hit box above is
        // computed even then.
        if (byEnemyState[en_no] == 0) {
            return;
        }
        switch (pl_no) {
            case 0:
                // Bit 16384 is set below when the player is hit, so further hits are ignored while
                // it stays set.
                if ((iPlayerState[pl_no] & 16384) != 0) {
                    break;
                }
                // For kind 38, a positive move count means it is not active yet; counts of zero or
                // below are live.
                if ((iEnemyKind[en_no] & 0xFF) == 38) {
                    if (iEnemyMoveCt[en_no] > 0) {
                        break;
                    }
                    if ((iEnemyKind[en_no] & 134217728) != 0) {
                        // Math_abs turns the non-positive counter into the reach of the blast; a
                        // counter of -10 gives 10.
                        if (HitCheck_spExplosion(f_iEnemyX[en_no] >> 8, f_iEnemyY[en_no] >> 8, Math_abs(iEnemyMoveCt[en_no]), pl_no, true)
                                && (iPlayerState[pl_no] & 1) == 0) {
                            // In either riding mode the player is not marked as hit;
                            // iPlayerTankBomb is set to 26 only when it is 0, so a running
                            // countdown is never restarted.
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
                // Kinds 23 and 24 skip this whole block and are handled by the mode check further
                // down.
                if ((iEnemyKind[en_no] & 0xFF) != 23 && (iEnemyKind[en_no] & 0xFF) != 24) {
                    if ((iEnemyKind[en_no] & 0xFF) == 25 || (iEnemyKind[en_no] & 0xFF) == 26 || (iEnemyKind[en_no] & 0xFF) == 36
                            || byEnemyState[en_no] == 14 || byEnemyState[en_no] == 13) {
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 60) {
                        // Kind 60 ends the stage only when the enemy is in state 7 or
                        // bCanLookSlope is set.
                        if (HitCheck((f_iPlayerX[pl_no] >> 8) + 8, (f_iPlayerY[pl_no] >> 8) + 16, 8, 8, en_no, false) && (byEnemyState[en_no] == 7 || bCanLookSlope)) {
                            bStageClear = true;
                        }
                        break;
                    }
                    // Flag 4096 blocks the player: subtracting the current velocity undoes this
                    // frame's move, which assumes it was already added.
                    if ((iEnemyKind[en_no] & 4096) != 0) {
                        if (HitCheck((f_iPlayerX[pl_no] >> 8) + 5, (f_iPlayerY[pl_no] >> 8) + 8, 14, 16, en_no, false)) {
                            f_iPlayerX[0] -= f_iPlayerXV[0];
                            f_iPlayerY[0] -= f_iPlayerYV[0];
                        }
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 59) {
                        if (HitCheck(f_iPlayerX[pl_no] >> 8, (f_iPlayerY[pl_no] >> 8) + 8, 16, 24, en_no, false)) {
                            // Patterns 0 and 1 both remove the object and differ only in the sound
                            // played; any other pattern leaves it in place.
                            if (iEnemyMovePattern[en_no] == 0) {
                                owner.stopSound(2);
                                byEnemyState[en_no] = 0;
                                // -25600 in 8.8 fixed point is -100 pixels, which parks the freed
                                // slot off the playfield.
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
                    // The general contact test uses the mode-dependent hit box chosen at the top.
                    if (HitCheck((f_iPlayerX[pl_no] >> 8) + pl_x, (f_iPlayerY[pl_no] >> 8) + pl_y, pl_w, pl_h, en_no, false)) {
                        // State 5 covers objects that are collected or boarded rather than fought:
                        // kinds 41, 42 and 47.
                        if (byEnemyState[en_no] == 5) {
                            if ((iEnemyKind[en_no] & 0xFF) == 41) {
                                // Boarding needs bit 4 of byPlayerTankState and the player in
                                // neither riding mode, so it cannot stack.
                                if ((byPlayerTankState & 4) != 0 && (iPlayerState[0] & 8192) == 0 && (iPlayerState[0] & MM_AMIMODE) == 0) {
                                    owner.onlyStopSound(15);
                                    byPlayerTankState = 0;
                                    iPlayerState[0] |= 8192;
                                    iPlayerTankRot = iEnemyShotRot[en_no];
                                    owner.playSound(16, -1, 0);
                                    iKeyWait = 1;
                                    // Slots 4 and 5 are cleared; each one still active (count
                                    // above 0) returns one to iPlayerBomVal, and -1 marks it as
                                    // spent.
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
                                    // Position and rotation must be copied before the slot is
                                    // freed, because freeing overwrites the enemy's X and Y.
                                    iPlayerRot[0] = iEnemyRot[en_no];
                                    iPlayerTankRot = iEnemyShotRot[en_no];
                                    f_iPlayerX[0] = f_iEnemyX[en_no];
                                    f_iPlayerY[0] = f_iEnemyY[en_no];
                                    byEnemyState[en_no] = 0;
                                    f_iEnemyX[en_no] = -25600;
                                    f_iEnemyY[en_no] = -25600;
                                    // The enemy's move count becomes the player's energy on
                                    // boarding.
                                    iPlayerEnergy = iEnemyMoveCt[en_no];
                                    if ((iPlayerState[0] & 1) != 0) {
                                        iPlayerState[0] = iPlayerState[0] ^ 1;
                                    }
                                    // Scrolls so the player sits no higher than 120 px (30720 >>
                                    // 8). It is skipped when iScrollPt + 2 equals the map length.
                                    // For example, Y 25600 (100 px) scrolls by 5120 (20 px).
                                    if (f_iPlayerY[0] < 30720 && sMapData.length != iScrollPt + 2) {
                                        bScrollFlg = true;
                                        int scrlval = 30720 - f_iPlayerY[0];
                                        f_iPlayerY[0] = 30720;
                                        f_iScrollOldVal = f_iScrollVal;
                                        f_iScrollVal += scrlval;
                                        // Here this always equals scrlval, since f_iScrollVal was
                                        // just raised by that amount.
                                        f_iScrollStep = f_iScrollVal - f_iScrollOldVal;
                                        // Each 4096 (16 px) of scroll advances one map row; the
                                        // two searches run before iScrollPt is incremented. For
                                        // example, 3000 + 5120 = 8120 becomes 4024 after one row,
                                        // and only one row is taken per call.
                                        if (f_iScrollVal > 4096) {
                                            searchFixEnemyData();
                                            searchRangeEnemyData();
                                            f_iScrollVal -= 4096;
                                            iScrollPt++;
                                            bAllRedraw = true;
                                        }
                                        // Every enemy slot, parked ones included, moves by the
                                        // same step so it stays fixed relative to the map.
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
                                    // Same scroll step as for kind 41, for the other riding mode.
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
                        // States 10 and 0 take no contact effect.
                        if (byEnemyState[en_no] == 10 || byEnemyState[en_no] == 0) {
                            break;
                        }
                        // Bit 1 on the player blocks all contact damage. In a riding mode the
                        // player rams enemies that have flag 8192 but not 2048. On foot the player
                        // is hit unless bit 512 is set, and enemy flag 16384 overrides that bit.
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
                        // Enemy slots below 25 are destroyed when they carry 8192 without 16384,
                        // and take the player's rotation. Slots 25 and up are never destroyed
                        // here; they only lose their movement.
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
                        // Stops a moving enemy, except for 0x1000000 enemies of kinds 57, 56, 37
                        // and 54, which keep moving.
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
                        // In a riding mode, touching anything but kind 37 starts the 26-frame
                        // countdown if none is running.
                        if (((iPlayerState[0] & 8192) != 0 || (iPlayerState[0] & MM_AMIMODE) != 0) && (iEnemyKind[en_no] & 0xFF) != 37 && iPlayerTankBomb == 0) {
                            iPlayerTankBomb = 26;
                        }
                    }
                    break;
                }
                // Kinds 23 and 24 react only when the player is not in MM_AMIMODE.
                if ((iPlayerState[0] & MM_AMIMODE) == 0) {
                    if (HitCheck((f_iPlayerX[pl_no] >> 8) + 6, (f_iPlayerY[pl_no] >> 8) + 14, 15, 10, en_no, false)) {
                        // The explosion is placed 1536 (6 px) up and left of the enemy.
                        setExplosion(f_iEnemyX[en_no] - 1536, f_iEnemyY[en_no] - 1536, 134217728);
                        owner.playSound(32, -1, 0);
                        byEnemyState[en_no] = 0;
                        f_iEnemyX[en_no] = -100;
                        f_iEnemyY[en_no] = -100;
                        break;
                    }
                    // While the player is within a 50 px box starting 20 px up and left of the
                    // enemy, state 6 becomes 7, but only above 240 px (61440). Leaving the box
                    // turns state 7 back into 6.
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
                // Slots 1 to 3 are skipped when empty (state 0), against enemy slots 25 and up, or
                // against enemy state 13.
                if (iPlayerState[pl_no] == 0 || en_no >= 25 || byEnemyState[en_no] == 13) {
                    break;
                }
                // With bit 8192 set the slot hits only while its count is above 0, using an 8x8
                // box.
                if ((iPlayerState[pl_no] & 8192) != 0) {
                    if (iPlayerMoveCt[pl_no] > 0) {
                        if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 8, 8, en_no, false)) {
                            if ((iEnemyKind[en_no] & 0xFF) == 36) {
                                byEnemyState[en_no] = 4;
                                iPlayerMoveCt[pl_no] = 0;
                                // Stops the slot and moves it back 6 px (1536) on both axes.
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                                break;
                            }
                            // Kind 47 and flag 268435456 let the slot pass through with no effect.
                            if ((iEnemyKind[en_no] & 0xFF) == 47 || (iEnemyKind[en_no] & 268435456) != 0) {
                                break;
                            }
                            // The armour flag 1024 stops the slot without damaging the enemy.
                            if ((iEnemyKind[en_no] & 1024) != 0) {
                                iPlayerMoveCt[pl_no] = 0;
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                                break;
                            }
                            // An enemy with neither 512 nor 256 is not affected by this slot.
                            if ((iEnemyKind[en_no] & 512) == 0 && (iEnemyKind[en_no] & 256) == 0) {
                                if ((iEnemyKind[en_no] & 262144) != 0) {}
                                break;
                            }
                            byEnemyState[en_no] = 4;
                            iEnemyMoveCt[en_no] = 0;
                            // Bit 8 lets the slot keep going after a kill; without it the slot
                            // stops and steps back.
                            if ((iPlayerState[pl_no] & 8) == 0) {
                                iPlayerMoveCt[pl_no] = 0;
                                f_iPlayerX[pl_no] -= 1536;
                                f_iPlayerY[pl_no] -= 1536;
                            }
                            dam_f = true;
                        }
                        break;
                    }
                    // Bit 64 makes the slot an area blast whose reach is its count's absolute
                    // value.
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
                                    // The boss loses life only on the frame the count is 0, so a
                                    // life of 3 takes three such blasts.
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
                    // The armour flag is removed only when the count is exactly -3; flag 512
                    // replaces it so later hits can destroy the enemy.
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
                // Otherwise the slot uses a 4x4 box.
                if (HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 4, 4, en_no, false)) {
                    if ((iEnemyKind[en_no] & 0xFF) == 36) {
                        byEnemyState[en_no] = 4;
                        break;
                    }
                    if ((iEnemyKind[en_no] & 0xFF) == 47 || (iEnemyKind[en_no] & 268435456) != 0) {
                        break;
                    }
                    if ((iEnemyKind[en_no] & 256) != 0) {
                        // Both branches destroy the enemy; only without bit 8 on slot 0 is this
                        // slot stepped back and stopped.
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
                    // With bit 8 the slot deals damage only when its count is exactly 100, then
                    // drops it to 50. A kill sets it back to 100.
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
                    // A moving slot that hits something it cannot damage is stepped back and
                    // stopped.
                    if (iPlayerMoveCt[pl_no] > 0) {
                        f_iPlayerX[pl_no] -= f_iPlayerXV[pl_no];
                        f_iPlayerY[pl_no] -= f_iPlayerYV[pl_no];
                        iPlayerMoveCt[pl_no] = 0;
                    }
                }
                break;
            case 4:
            case 5:
                // Slots 4 and 5 use the same guards as slots 1 to 3.
                if (iPlayerState[pl_no] == 0 || en_no >= 25 || byEnemyState[en_no] == 13) {
                    break;
                }
                if (iPlayerMoveCt[pl_no] > 0) {
                    // While moving, a slot needs bit 4 to hit. The enemy must lack the armour flag
                    // and have 512 or 256.
                    if ((iPlayerState[pl_no] & 4) != 0 && HitCheck(f_iPlayerX[pl_no] >> 8, f_iPlayerY[pl_no] >> 8, 8, 8, en_no, false)
                            && (iEnemyKind[en_no] & 1024) == 0
                            && ((iEnemyKind[en_no] & 512) != 0 || (iEnemyKind[en_no] & 256) != 0)) {
                        byEnemyState[en_no] = 4;
                        iEnemyMoveCt[en_no] = 0;
                        // Bit 8 lets the slot keep going after a kill.
                        if ((iPlayerState[pl_no] & 8) == 0) {
                            iPlayerMoveCt[pl_no] = 0;
                        }
                        dam_f = true;
                    }
                    break;
                }
                // Same blast rules as slots 1 to 3.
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
                // Same 24x24 rules as slots 1 to 3, including removing the armour flag at count
                // -3.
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
            int work = 0;
            // iEnemyPoints is added once per call, however many paths set dam_f.
            owner.iScore += iEnemyPoints[en_no];
            PointsAdd();
        }
    }
}
