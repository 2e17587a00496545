import javax.microedition.lcdui.Image;

public class ProcGame extends Process {
	private ikari_app owner;
	private CmdCanvas canvasRef;
    private static int iNextProc;

    private static byte byState;
    private static byte byStateOld;
    private static byte byDlgState;
    private static byte byDlgSelectIdx1;

    private static int iLoadState;
    private static int iLoadCount;

    private static int subState;
    private static int ilocalCt = 0;

    private static int iLocalState;

 
    private static int[] f_iPlayerX = new int[6];
    private static int[] f_iPlayerY = new int[6];
    private static int[] f_iPlayerXV = new int[6];
    private static int[] f_iPlayerYV = new int[6];

    private static int[] iPlayerMoveCt = new int[6];

    private static int[] iPlayerState = new int[6];

    private static int[] iPlayerRot = new int[6];
    private static int iPlayer16Rot;
    private static boolean bPlWait;
    private static int iPlayerShotWait;
    private static int iPlayerBomWait;
    private static int iPlayerFRotWait;

    private static int iPlayerTankRot;
    private static int iPlayerTankBomb;
    private static int iPlayerRotFix;
    private static int iPlayerEnergy;
    private static byte byPlayerTankState;

    private static Image[] GeneralImg;      //一般イメージ

    private static int iFirstClash;
    private static boolean bBackAlldraw;
    private static int f_iBackY;
    private static int f_iSkyX;
    private static int iOpCnt;

    private static int iMenuCt;
    private static boolean bGiveUp;


    private static String[] strOnOff = {"关闭", "音乐", "音效"};

    boolean key_debug = false;  // true:デバッグ用キーを有効にする

    private static int iEndingCt;

    private static int effectCount; //演出カウンタ
    private static int effectHeight;    //演出用高さ
    private static int effectWidth; //演出用幅
    private static int effectX; //演出用X座標
    private static int effectY; //演出用Y座標
    private static boolean bContinueOK; //コンティニューADOK
    private static int effectState; //演出ステート
    private static boolean bContinueDown; //ダウン時

    /**
     * Reads input and updates player 0's firing, fixed-direction mode and facing. iPlayerRotFix
     * stays -1 unless a direction key is held while fixed-direction mode is on.
     */
    private void charAction() {
        int iRotInc = 0;
        int iRotDec = 0;

        bPlWait = false;
        iPlayerRotFix = -1;

        //player
        int inputState = playerInput();

        //攻撃方向変更
        if ((iPlayerState[0] & 0x2000) == 0 && (iPlayerState[0] & 4) == 0) {
            if ((inputState & owner.keyBit[2]) == 0) {
                iPlayerFRotWait = 0;
            } else {
                // The countdown acts on the first frame the key is held and then every fifth
                // frame, so holding it toggles bit 0x10000 again and again. Releasing resets it,
                // so the next press acts at once.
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
            // Same countdown with a reload of 2: the first held frame, then every third frame.
            if (--iPlayerBomWait < 0) {
                byPlayerTankState |= 4;
                iPlayerBomWait = 2;
                // With both fire keys held, nothing is fired here. In the modes with bit 0x2000 or
                // 4 only bit 0x10 of byPlayerTankState is set.
                if ((inputState & owner.keyBit[0]) != 0) {
                    if ((iPlayerState[0] & 0x2000) != 0 ||
                            (iPlayerState[0] & 4) != 0) {
                        byPlayerTankState |= 0x10;
                    }
                } else {
                    if ((iPlayerState[0] & 4) != 0) {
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
                // Reload of 4: the first held frame, then every fifth frame.
                iPlayerShotWait = 4;
                if ((inputState & owner.keyBit[1]) != 0) {
                    if ((iPlayerState[0] & 0x2000) != 0 ||
                            (iPlayerState[0] & 4) != 0) {
                        byPlayerTankState |= 0x10;
                    }
                } else {
                    if ((iPlayerState[0] & 0x2000) != 0) {
                        if (iPlayerTankBomb == 0) {
                            PlayerweaponFire(1, 3, iPlayerTankRot);
                        }
                    } else if ((iPlayerState[0] & 4) != 0) {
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
                ((iPlayerState[0] & 4) != 0)) {
            // キー入力で方向を直接指定
            int iRot = iPlayerRot[0];
            // The bits 0x100000, 0x800000, 0x200000 and 0x400000 are tested first, so they win
            // over 0x1000 to 0x8000 when several are set. Together the eight bits give rotations 0
            // to 7.
            if ((inputState & 0x100000) != 0) {
                bPlWait = true;
                iRot = 0x01;
            } else if ((inputState & 0x800000) != 0) {
                bPlWait = true;
                iRot = 0x05;
            } else if ((inputState & 0x200000) != 0) {
                bPlWait = true;
                iRot = 0x07;
            } else if ((inputState & 0x400000) != 0) {
                bPlWait = true;
                iRot = 0x03;
            } else if ((inputState & 0x1000) != 0) {
                bPlWait = true;
                iRot = 0x00;
            } else if ((inputState & 0x8000) != 0) {
                bPlWait = true;
                iRot = 0x04;
            } else if ((inputState & 0x2000) != 0) {
                bPlWait = true;
                iRot = 0x06;
            } else if ((inputState & 0x4000) != 0) {
                bPlWait = true;
                iRot = 0x02;
            }
            // 8方向固定
            if (((iPlayerState[0] & 0x10000) != 0) && bPlWait) {
                bPlWait = false;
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
            // While iPlayerTankBomb is nonzero the facing stays as it is.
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
                // Each key sets one step toward its rotation, 1 for this bit. Once iRot is on that
                // rotation it is set there and the half step is cleared.
                bPlWait = true;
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
                bPlWait = true;
                if (1 <= iRot && iRot < 5) {
                    iRotInc = 0x01;
                } else if (iRot <= 5 && iRot != 0) {
                    iRot = 0x05;
                    iPlayer16Rot = 0x00;
                } else {
                    iRotDec = 0x01;
                }
            } else if ((inputState & 0x200000) != 0) {
                bPlWait = true;
                if (iRot < 3) {
                    iRotDec = 0x01;
                } else if (iRot >= 3 && iRot != 7) {
                    iRotInc = 0x01;
                } else {
                    iRot = 0x07;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x400000) != 0 ) {
                bPlWait = true;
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
                bPlWait = true;
                if (iRot >= 4) {
                    iRotInc = 0x01;
                } else if (iRot < 4 && iRot != 0) {
                    iRotDec = 0x01;
                } else {
                    iRot = 0x00;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x8000) != 0) {
                bPlWait = true;
                if (iRot > 4) {
                    iRotDec = 0x01;
                } else if (iRot < 4) {
                    iRotInc = 0x01;
                } else {
                    iRot = 0x04;
                    iPlayer16Rot = 0x00;
                }
            } else if ((inputState & 0x2000) != 0) {
                bPlWait = true;
                if (2 <= iRot && iRot < 6) {
                    iRotInc = 0x01;
                } else if (iRot >= 2 && iRot != 7) {
                    iRot = 0x06;
                    iPlayer16Rot = 0x00;
                } else {
                    iRotDec = 0x01;
                }
            } else if ((inputState & 0x4000) != 0) {
                bPlWait = true;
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
            if (((iPlayerState[0] & 0x10000) != 0) && bPlWait) {
                bPlWait = false;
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
                if (((iPlayerState[0] & 0x2000) != 0) &&
                        ((inputState & owner.keyBit[1]) != 0)) {
                    // At most one of iRotInc and iRotDec is set on a call, so only one branch can
                    // apply.
                    if (iRotInc != 0) {
                        iRot += iRotInc;
                    } else if (iRotDec != 0) {
                        iRot -= iRotDec;
                    }
                    // Masking wraps the eight directions: 7 + 1 = 8 becomes 0, and 0 - 1 = -1
                    // becomes 7.
                    iRot &= 0x07;
                    bPlWait = false;
                    iPlayerTankRot = iRot;

                } else if ((iPlayerState[0] & 4) != 0) {
                    if (iRotInc != 0) {
                        iRot += iRotInc;
                    } else if (iRotDec != 0) {
                        iRot -= iRotDec;
                    }
                    iPlayerRot[0] = iRot & 0x07;
                } else {
                    // Outside the two full-step modes a turn takes two frames per step, with
                    // iPlayer16Rot holding a half step of -1, 0 or 1. From iRot 2 and iPlayer16Rot
                    // 0, holding toward a larger value first gives iPlayer16Rot 1, then iRot 3 and
                    // iPlayer16Rot 0 on the next frame.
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

        // Debug keys are read only when key_debug is true and no fixed-direction return happened
        // above.
        if (key_debug) {
            if ((inputState & 8) != 0) {
                iPlayerState[0] |= 0x80;
            }
            if ((inputState & 0x10) != 0) {
                setState((byte) 7);
                return;
            }
            if ((inputState & 0x20) != 0) {
                setState((byte) 6);
                return;
            }
            if ((inputState & 0x40) != 0) {
                setState((byte) 4);
                return;
            }
            if ((inputState & 0x100) != 0) {
                iPlayerState[0] |= 0x2000;
                iPlayerEnergy = 100;
            }
            if ((inputState & 0x200) != 0) {
                iPlayerState[0] |= 3;
                // (1 << 28) - 1 = 268435455.
                iPlayerMoveCt[0] = (1 << 28) - 1;
            }
        }
    }

    private void drawBGClear(FreeGraphics graphics) {
        // Fills the whole canvas with color 0.
        graphics.setColor(0);
        graphics.fillRect(0, 0, owner.getCanvasWidth(), owner.getCanvasHeight());
    }


    private void drawCharSprite(FreeGraphics graphics,
            int act, int x, int y, int frame, int iEditPtn, int cw, int ch, int iTrans) {
        owner.drawCharSprite(graphics, act, x, y, frame, iEditPtn, cw, ch, iTrans);
    }

    /**
     * Map chips are always drawn 16 by 16 with no transform. iMapEditX goes to the frame slot and
     * iMapEditY to the pattern slot.
     */
    private void drawMapChip(FreeGraphics graphics, int iMapChip, int iScrX, int iScrY, int iMapEditX, int iMapEditY) {
        owner.drawCharSprite(graphics, iMapChip, iScrX, iScrY, iMapEditX, iMapEditY, 16, 16, GraphicsUtil.TRANS_NONE);
    }

    /**
     * sb picks the mirrored set. iRot 0, 1 and 2 give no turn, 90 and 180 degrees. Any other
     * value, negative ones included, gives 270.
     */
    private int getTrans(boolean sb, int iRot) {
        int iTrans;
        if (!sb) {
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
     * Pausing is only possible from state 0. Other states ignore the call.
     */
    public void gamePause() {
        if (byState == 0) {
            setState((byte) 2);
        }
    }

    /**
     * byStateOld keeps one level of history, so prevState returns to the state before the last
     * change, and calling it twice swaps back.
     */
    private synchronized void setState(byte byStateNew) {
        byStateOld = byState;
        byState = byStateNew;

        switch (byStateOld) {
            case 2:
                // Leaving state 2 with a nonzero selection skips the setup for the new state and
                // leaves subState unchanged, although byState has already been switched.
                if (byDlgSelectIdx1 != 0) {
                    return;
                }
                break;
        }
        switch (byState) {
            case 1:
                iLoadState = 0;
                iLoadCount = 0;
                break;
            case 2:
                byDlgState = 0;
                // Selection 2 is the third row, "返回". Its cursor is drawn at y (2 + 1) * 20 + 145
                // = 205.
                byDlgSelectIdx1 = 2;
                bGiveUp = false;
                break;
            case 3:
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

                // -(5 << 7) = -640 and 2 << 7 = 256.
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
                // -(640 << 4) = -10240.
                f_iSkyX = -(640 << 4);

                iOpCnt = 0;
                owner.playSound(27, -1, 0);

                ilocalCt = 0;
                break;
            case 4:
                // Tracks 2, 0 and 1 are stopped before the new track starts.
                owner.stopSound(2);
                owner.stopSound(0);
                owner.stopSound(1);

                ilocalCt = 0;
                canvasRef.removeCommand(owner.cmdBlank);
                canvasRef.removeCommand(owner.cmdMenu);

                owner.playSound4track(4, -1, 0);
                break;
            case 6:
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
            case 7:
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
                ilocalCt = 9;
                bContinueOK = false;

                break;

            case 8:
                // Only track 2 is stopped here.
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
     * Returns 1 on the call that clamps. Opening from 0 goes 2, 4, 6, 8, 10, then 12 clamps to 11
     * on the sixth call. Closing from 11 goes 8, 5, 2, then -1 clamps to 0 on the fourth call. Any
     * other switch value returns 1 at once.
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
        // Dialog states: 0 opens, 1 shows the choices, 2 closes, then returns to state 0 and saves
        // the settings.
        switch (byDlgState) {
            case 0:
                if (MenuOpClAni(0) == 1) {
                    byDlgState = 1;
                }
                break;
            case 2:
                if (MenuOpClAni(1) == 1) {
                    setState((byte) 0);

                    // 終了
                    owner.SaveSettingData();
                }
                break;
        }

        drawMap(g);
        
        drawImageChara(g);
        
        drawInfo(g);
        
        // The overlay grows with iMenuCt, up to 11 rows of six draws.
        for (int i = 0; i < iMenuCt; i++) {
            for (int n = 0; n < 6; n++) {
                owner.drawRegion(g, 0, n * 16, 240 - i * 8, 24, 64, 16, 8, GraphicsUtil.TRANS_NONE);
            }
        }

        if (byDlgState == 1) {
            owner.drawSpriteStringChinese(g, "游戏中止", 46, 160);
            // byPlaySound indexes strOnOff, so it must be 0, 1 or 2.
            owner.drawSpriteStringChinese(g, new StringBuffer().append("声音 ").append(strOnOff[owner.byPlaySound]).toString(), 46, 180);
            owner.drawSpriteStringChinese(g, "返回", 46, 200);

            // Rows 0, 1 and 2 give y 165, 185 and 205, each 5 pixels below its text at 160, 180
            // and 200.
            owner.drawSpriteString(g, ">", 32, (byDlgSelectIdx1 + 1) * 20 + 145);
        }

        // This runs on every call while bGiveUp is set. Only entering state 2 clears it.
        if (bGiveUp) {
            canvasRef.removeCommand(owner.cmdBlank);
            canvasRef.removeCommand(owner.cmdMenu);

            owner.stopSound(2);

            iMenuCt = 0;
            iNextProc = 0;

        }
    }

    private void drawExplosion(FreeGraphics g, int x, int y, int frameNum) {
        int act = 6;    //爆発
        int trans = getTrans(false, 0);

        drawCharSprite(g, act, x, y, frameNum, 0, 24, 24, trans);
    }

}
