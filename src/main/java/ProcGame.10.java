public class ProcGame extends Process {
	//------------------------------------------------------------
	//  共通変数
	//------------------------------------------------------------
	private ikari_app					owner;
	private static int				iRangeCt;							// 制御カウンター
	/**
	 * Positions and velocities are fixed point with 8 fraction bits: >>8 gives pixels and 512 is 2
	 * pixels.
	 */
	private static int[]			f_iPlayerX = new int[6];
	private static int[]			f_iPlayerY = new int[6];
	private static int[]			f_iPlayerXV = new int[6];
	private static int[]			f_iPlayerYV = new int[6];
	private static int[]			iPlayerMoveCt = new int[6];
	private static int[]			iPlayerState = new int[6];
	private static boolean			bPlWait;
	private static int				iPlayerRotFix;
	private static int				iPlayerAnimPt1;
	/**
	 * Enemy slots 0–24 are ground objects and 25–39 are air objects. enemyHitcheck and
	 * enemyEachHitcheck branch on the slot index, not on the kind.
	 */
	private static int[]			f_iEnemyX = new int[40];
	private static int[]			f_iEnemyY = new int[40];
	private static int[]			f_iEnemyXV = new int[40];
	private static int[]			f_iEnemyYV = new int[40];
	private static int[]			iEnemyRot = new int[40];
	private static int[]			iEnemyKind = new int[40];
	private static byte[]			byEnemyState = new byte[40];
	private static int[]			iEnemyMoveCt = new int[40];
	private static int[]			iEnemyItemEntry = new int[40];
	private static int[]			f_iEnemySpeed = new int[40];
	private static int[]			f_iEnemyDistans = new int[40];
	private static boolean[]		bEnemyAppear = new boolean[40];

	private void doMain(FreeGraphics g) {

		//画面の中心を決める
		if( ( f_iPlayerX[0]>>8 ) +12 <8-owner.getCenterX() ){
			g.translate( -((f_iPlayerX[0]>>8)+4),  owner.getCenterY() );
		} else if( ( f_iPlayerX[0]>>8 ) +12 >176-owner.getCenterX()-8 ){
			g.translate( -( ( f_iPlayerX[0]>>8 ) +20-176 ),  owner.getCenterY() );
		} else {
			g.translate(  owner.getCenterX(), owner.getCenterY() );
		}
	
		//プレイヤーの処理（フラグ等所得）
		this.charAction();

		//プレイヤーの処理（動き）
		this.charStep();
    
		//エネミーの処理迎撃モード 
		if( iRangeCt%20 == 0 ) RangeEnemyControl( iRangeCt/10 );
	
		//エネミーの処理（フラグ等所得）
		int		i, j;
		int		iEne;
		iEne = 0;
		while( iEne < 40 ) {
			this.EnemyThink( iEne );
			this.EnemyStep( iEne );
			iEne++;
		}

		//エネミーの地形判定とエネミー同士の当たり判定
		{
			// Terrain checks and enemy-to-enemy checks run after every enemy has thought and
			// stepped, so they see this frame's positions. A slot cleared by enemyHitcheck makes
			// enemyEachHitcheck stop at once.
			int		ene;
			ene = 0;
			while( ene < 40 ) {
				this.enemyHitcheck( ene );
				this.enemyEachHitcheck( ene );
				ene++;
			}
		}
	 
		for( j=0;j<6; j++ ) {
			//そのプレイヤーが発射したアイテムの処理 
			this.itemMove( j );
			this.charMapHitcheck( j );
			for( i=0; i<40; i++ ) {
				this.charHitcheck( j, i );
			}
		}

		//背景描写
		this.drawMap( g );	 
		//プレーヤーの描写（画面のY座標でソート）
		this.SortProcess();
		this.drawImageChara( g );
		//各種情報描写 
		this.drawInfo( g );
		// The mask 268435455 is 0x0FFFFFFF, so the counter wraps to 0 after 2^28 frames and never
		// goes negative. This keeps the %20, %2 and /10 checks on it non-negative.
		iRangeCt=(iRangeCt+1)&268435455;
	}

	//エネミーの領域チェックと地形判定
	private void enemyHitcheck( int iEne ) {
		boolean		bUse = false;

		switch( iEnemyKind[iEne] & 0xff ) {
			case 0x11:
			case 0x12:
			case 0x13:
			case 0x14:
			case 0x15:
			case 0x31:
			case 0x32:
			case 0x33:
				// 61952 is 242<<8. These kinds are removed only past the bottom edge and never set
				// the appear flag.
				if( 61952 < f_iEnemyY[iEne] ) byEnemyState[iEne] = 0;			//画面下に出たら消す
				break;
			default:
				// These kinds are culled only after they have once been inside 0..61440 (0..240
				// px) in Y. So they may spawn off screen above or below and scroll in without
				// being removed at once.
				if( !bEnemyAppear[iEne] ) {
					//画面内に出現した
					if( 0 <= f_iEnemyY[iEne] && f_iEnemyY[iEne] <= 61440 ) bEnemyAppear[iEne] = true;
				} else if( bEnemyAppear[iEne] ) {
					if( f_iEnemyY[iEne] < -6144 ) byEnemyState[iEne] = 0;		//画面上に出たので消す
					else if( 61952 < f_iEnemyY[iEne] ) byEnemyState[iEne] = 0;			//画面下に出たので消す
				}
		}
		//何もせず棄てられる時 
		if(byEnemyState[iEne] == 0 ) return;
	 
		//ガイドモード 
	 
		if( byEnemyState[iEne] == 3 ) return;

		// These kinds skip terrain. 0x13 is not in this list, so it still gets wall checks below.
		switch( iEnemyKind[iEne]&0xff ) {
			case 0x11:
			case 0x12:
			case 0x14:
			case 0x15:
			case 0x31:
			case 0x32:
			case 0x33:
				return;
		}

		if( iEne < 25 ) {
		//地上物
			//画面外に出たので消す
			if( f_iEnemyX[iEne] < -7680 ) byEnemyState[iEne] = 0;
			else if( 64000 < f_iEnemyX[iEne] ) byEnemyState[iEne] = 0;

			if((iEnemyKind[iEne]&0xff) != 0x16 ) {
				int		iSpeedX=0,iSpeedY=0;
				// The probe box comes from EnemyHitCheckTbl: offsets [0],[1] in pixels (hence <<8)
				// and size [2],[3]. Results 3, 4 and 5 push the enemy by 2 px, and only in states
				// 2, 0xd and 0xe while its move count is positive.
				switch( this.charfeetCheck2( f_iEnemyX[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][0]<<8),
						 f_iEnemyY[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][1]<<8), EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][2], EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][3] ) ) {
				case 1:
					if( (byEnemyState[iEne] != 0x0b) && ( f_iEnemySpeed[iEne] != 0 ) ) {
						f_iEnemyX[iEne] -= f_iEnemyXV[iEne];
						f_iEnemyY[iEne] -= f_iEnemyYV[iEne];
						iEnemyRot[iEne] += ReRandValue( 0, 1 )*4+2;
						// The &7 keeps the rotation in 0..7, and a negative sum wraps too: -1 & 7
						// = 7.
						iEnemyRot[iEne] &= 7;
					}
					break;
				case 2:
					if( (iEnemyKind[iEne]&0x010000) == 0 ) {
							iEnemyKind[iEne] |= 0x010000;
					}
					break;
				case 3:
					// The test and then ^= only ever clears the bit; it never sets it.
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = -512;
					iSpeedY = 0;
					bUse = true;
					break;
				case 4:
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = 512;
					iSpeedY = 0;
					bUse = true;
					break;
				case 5:
					if( (iEnemyKind[iEne]&0x020000) != 0 ) {
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
					iSpeedX = 0;
					iSpeedY = 512;
					bUse = true;
					break;
				case 6:
					if( (iEnemyKind[iEne]&0x020000) == 0 ) {
						iEnemyKind[iEne] |= 0x020000;
					}
					break;
				 default:
					if( (iEnemyKind[iEne]&0x020000) !=0){
						iEnemyKind[iEne] ^= 0x020000;
					}
					if( (iEnemyKind[iEne]&0x010000) != 0) {
						iEnemyKind[iEne] ^= 0x010000;
					}
				}
				if( bUse == true ){
					if( byEnemyState[iEne] == 2 || byEnemyState[iEne] == 0xd || byEnemyState[iEne] == 0xe ) {
						if( iEnemyMoveCt[iEne] > 0 ) {
							f_iEnemyX[iEne] += iSpeedX;
							f_iEnemyY[iEne] += iSpeedY;
						}
					}
				}
			}
		} else if( iEne >= 25 ) {
		//空中物
			//画面外に出たので消す
			if( f_iEnemyX[iEne] < -2560 ) byEnemyState[iEne] = 0;
			else if( 64000 < f_iEnemyX[iEne] ) byEnemyState[iEne] = 0;
			// Bit 0x1000000 exempts an air object from terrain, and so does state 4.
			if( (iEnemyKind[iEne]&0x1000000) == 0 ) {
				if( byEnemyState[iEne] != 4 ) {
					switch( this.charfeetCheck2( f_iEnemyX[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][0]<<8),
							 f_iEnemyY[iEne] + (EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][1]<<8), EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][2], EnemyHitCheckTbl[iEnemyKind[iEne]&0xff][3] ) ) {
					case 1:
						if( f_iEnemySpeed[iEne] == 0 ) break;
						f_iEnemyX[iEne] -= f_iEnemyXV[iEne];
						f_iEnemyY[iEne] -= f_iEnemyYV[iEne];
						// A wall hit stops an air object for good: the move count, velocity and
						// distance are all zeroed.
						if( iEnemyMoveCt[iEne] > 0 ) {
							iEnemyMoveCt[iEne] = 0;
							f_iEnemyXV[iEne] = 0;
							f_iEnemyYV[iEne] = 0;
							f_iEnemyDistans[iEne] = 0;
						}
						break;
					}
				}
			}
		}
	}

	//エネミー同士の当たり判定 
	private void enemyEachHitcheck( int ene ) {
		int		i;

		i = 0;
		while( i < 40 ) {
			//基本的に同士討ちはしない
		 	 
		 	if( ene == i ) {i++;continue;}
		 	if( byEnemyState[i] == 0 ) {i++;continue;}
		 	// Once this slot is dead there is nothing left to test against, so the scan ends.
		 	if( byEnemyState[ene] == 0 ) {i++;break;}
		 	if((iEnemyKind[i]&0x008000) != 0 ) {i++;continue;}
		 	if( (iEnemyKind[ene]&0xff) == 0x26 ) {
		 		//爆発
		 		if( iEnemyMoveCt[ene] <= 0 ) {
					if( (iEnemyKind[ene] & 0x08000000) != 0 ) {
						//飛び散り弾同士がぶつかりあってるか判定
					 	if( this.HitCheck_spExplosion( f_iEnemyX[ene]>>8, f_iEnemyY[ene]>>8, Math_abs(iEnemyMoveCt[ene]), i, false ) ) {
							if( i < 25 ) {
								if( ( iEnemyKind[ i ]&0x800) == 0 ) {
									byEnemyState[i] = 4;
									iEnemyMoveCt[i] = 0;
									iEnemyItemEntry[i] = -1;
								}
							}
					 	}
					} else {
						if( this.HitCheck( (f_iEnemyX[ene]>>8)+5, (f_iEnemyY[ene]>>8)+8, 14, 16, i, false ) ) {
							if( i < 25 ) {
								if( ( (iEnemyKind[i]&0x000200) != 0 ) || ( (iEnemyKind[i]&0x000100) != 0 ) ) {
									byEnemyState[i] = 4;
									iEnemyMoveCt[i] = 0;
									iEnemyItemEntry[i] = -1;
								}
							}
						}
					}
		 		}
		 	} else if( (iEnemyKind[ene]&0xff) == 0x22 ) {
				//機雷
				if( this.HitCheck( f_iEnemyX[ene]>>8, f_iEnemyY[ene]>>8 , 96, 40, i, false ) ) {
					if( i < 25 ) {
						f_iEnemyX[i] -= f_iEnemyXV[i];
						f_iEnemyY[i] -= f_iEnemyYV[i];
						iEnemyRot[i] += ReRandValue( -2, 2 );
						iEnemyRot[i] &= 7;
					}
				}
			} else if( byEnemyState[ene] == 3 ) {
				//ガイドモード 
					if( this.HitCheck( (f_iEnemyX[ene]>>8)+EnemyHitCheckTbl[iEnemyKind[ene]&0xff][0], (f_iEnemyY[ene]>>8)+EnemyHitCheckTbl[iEnemyKind[ene]&0xff][1], EnemyHitCheckTbl[iEnemyKind[ene]&0xff][2], EnemyHitCheckTbl[iEnemyKind[ene]&0xff][3], i, false ) ) {
					if( i < 25 ) {
						f_iEnemyX[i] -= f_iEnemyXV[i];
						f_iEnemyY[i] -= f_iEnemyYV[i];
						iEnemyRot[i] += ReRandValue( -2, 2 );
						iEnemyRot[i] &= 7;
					}
				}
			}
			i++;
		}
	}

	//プレイヤーとグランド当たり判定
	private void charMapHitcheck( int ply ) {
		int		sx,sy;

		// Slot 0 is the player, 1–3 are parts/options and 4–5 are short-lived shots. A cleared
		// state means the slot is unused.
		switch( ply ) {
			case 0:
				// 0x4000 skips everything, clamping included. 0x0004 skips only the terrain test
				// and still clamps.
				if((iPlayerState[ply] & 0x4000) != 0 ) {
					break;
				}
		 	 
				// 0x2000 halves the box height, 24x12 instead of 24x24.
				if((iPlayerState[0] & 0x0004)==0) {
			 		if((iPlayerState[0]&0x2000)!=0) {
		 				sx=24;
		 				sy=12;
		 			} else {
		 				sx=24;
		 				sy=24;
		 			}
		 	 
			 		switch( this.charfeetCheck2( f_iPlayerX[0], f_iPlayerY[0], sx, sy ) ) {
					case 1:
				 			//壁衝突 
		 					f_iPlayerX[0] -= f_iPlayerXV[0];
		 					f_iPlayerY[0] -= f_iPlayerYV[0];
							break;
					case 2:
							if((iPlayerState[0] & 0x1000)==0){
								iPlayerState[0] |= 0x1000;
							}
							if((iPlayerState[0]&0x2000)!=0) {
									//壁衝突
									f_iPlayerX[0] -= f_iPlayerXV[0];
									f_iPlayerY[0] -= f_iPlayerYV[0];
							}
							break;
					case 3:
		 						//右壁にあたった
			 					if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								f_iPlayerX[0] -= 512;
								if( !bPlWait ) {
									if ( iPlayerRotFix == -1 ) {
										// With 0x0001 set, the walk frame advances every other
										// frame, otherwise every frame, cycling 0..3.
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 4:
		 						//左壁にあたった
		 						if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								f_iPlayerX[0] += 512;
								if( !bPlWait ) {
									if ( iPlayerRotFix == -1 ) {
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 5:
			 					if ((iPlayerState[0] & 0x1000)!=0){
									iPlayerState[0]^=0x1000;
								}
								f_iPlayerY[0] += 512;
								if( !bPlWait ) {
									if ( iPlayerRotFix == -1 ) {
										if ( (iPlayerState[0] & 0x0001)!=0 ) {
											if( ( iRangeCt%2 )==0 ) {
												if( ++iPlayerAnimPt1 > 3 ) iPlayerAnimPt1 = 0;										
											}
										} else if ( ++iPlayerAnimPt1 > 3) {
											iPlayerAnimPt1 = 0;									
										}
									}
								}
								break;
					case 6:
			 					if((iPlayerState[0] & 0x8000)==0) {
									iPlayerState[0] |= 0x8000;
								}
		 						if((iPlayerState[0]&0x2000)!=0) {
		
		 								f_iPlayerX[0] -= f_iPlayerXV[0];
		 								f_iPlayerY[0] -= f_iPlayerYV[0];
		 						}
		 						break;
					default:
				 			if( (iPlayerState[0]&0x8000)!=0 ) iPlayerState[0] ^= 0x8000;
				 			if ((iPlayerState[0] & 0x1000)!=0){
								iPlayerState[0]^=0x1000;
							}
					}
				}
				//領域チェック 
				if( f_iPlayerX[ply] < -1024 ) {
					f_iPlayerX[ply] = -1024;
		 		} else if( 56320 < f_iPlayerX[ply] ) {
					f_iPlayerX[ply] = 56320;
		 		}
			 	if( f_iPlayerY[ply] < 6144 ) {
					f_iPlayerY[ply] = 6144;
		 		} else if( 55296 < f_iPlayerY[ply] ) {
					f_iPlayerY[ply] = 55296;
		 		}
				break;
			case 1:
			case 2:
			case 3:
				//パート・オプション 
				if( iPlayerState[ply] == 0 ) break;
				//領域チェック 
				if( f_iPlayerX[ply] < -2048 ) {
					iPlayerState[ply] = 0;
		 		} else if( 61440 < f_iPlayerX[ply] ) {
					iPlayerState[ply] = 0;
		 		}
			 	if( f_iPlayerY[ply] < -2048 ) {
					iPlayerState[ply] = 0;
		 		} else if( 61440 < f_iPlayerY[ply] ) {
					iPlayerState[ply] = 0;
		 		}
			 	switch( this.charfeetCheck2( f_iPlayerX[ply], f_iPlayerY[ply], 4, 4 ) ) {
					case 1:
						if((iPlayerState[ply] & 0x0008)==0 ) {
							if( iPlayerMoveCt[ply] > 0 ) {
								iPlayerMoveCt[ply] = 0;
								if((iPlayerState[ply]&0x2000)!=0) {
										// 1536 is 6 px, a step back on both axes when 0x2000 is
										// set.
										f_iPlayerX[ply] -= 1536;
										f_iPlayerY[ply] -= 1536;
								}
							}
						}
						break;
					}
				break;
			case 4:
			case 5:
				if( iPlayerState[ply] == 0 ) break;
				//領域チェック 
				if( f_iPlayerX[ply] < -2560 ) {
					iPlayerState[ply] = 0;
					// A move count of -1 marks the slot as leaving the area, not just idle.
					iPlayerMoveCt[ply] = -1;
				} else if( 61952 < f_iPlayerX[ply] ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
				}
			 	if( f_iPlayerY[ply] < -2048 ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
		 		} else if( 61440 < f_iPlayerY[ply] ) {
					iPlayerState[ply] = 0;
					iPlayerMoveCt[ply] = -1;
		 		}
				break;
		 	default:
				break;
		}
	}
}
