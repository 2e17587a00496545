import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProcGame extends Process {
    private ikari_app owner;
    private static int iRangeCt;
    private static int f_iScrollStep;
    private static int[] f_iPlayerY = new int[6];
    private static int[] iPlayerMoveCt = new int[6];
    private static int[] iPlayerState = new int[6];
    private static boolean bScrollFlg;
    private static int iPlayerLife;
    private static int iPlayerEnergy;
    private static int iPlayerBulletVal;
    private static int iPlayerBomVal;
    private static int[] f_iEnemyY = new int[40];
    private static int[] iEnemyKind = new int[40];
    private static byte[] byEnemyState = new byte[40];
    private static byte[] bUpperMapData = new byte[256];
    private static int[] f_iUpperMapY = new int[256];
    private static int SORTMAX;
    private int[][] iSort = new int[303][3];

    //
    //   ＨＵＤ描画
    //
    private void drawInfo(FreeGraphics hgm){
        int sy = 20;

        // Cancels the graphics translation so the HUD stays fixed on screen; with translate X
        // equal to the center X, sx is 45.
        int sx = 45 - (hgm.getTranslateX() - owner.getCenterX());

        Image img = null;

        try {

            if( img == null ){
                img = Image.createImage("/info.png");

            }
        }catch(Exception e) {}

        hgm.drawImage(img, 60 + sx, 0 + sy, Graphics.TOP | Graphics.LEFT);

        // Moves left 8 pixels per unit from getNumBaems so the score ends at 140 + sx; a value of
        // 3 starts it at 116.
        int x = 140 - owner.getNumBaems(owner.iScore) * 8;
        owner.drawSpriteString(hgm,owner.iScore + "",x + sx,0 + sy + 2);


        // 自機の残りを表示
        if(iPlayerLife > 1){
            for( int i = 0; i < iPlayerLife; i++ ){
                if(iPlayerLife > 2 ){
                    owner.drawSpriteString(hgm,";",i * 8 + 92 + sx, 8 + sy  + 4); 
                }
                else{
                    owner.drawSpriteString(hgm,":",i * 8 + 92 + sx, 8 + sy  + 4); 
                }
            }
        }
        else if( iPlayerLife == 1 ){
            if( iRangeCt % 2 == 0 ){
                owner.drawSpriteString(hgm,":",92 + sx, 8 + sy  + 4); 
            }
        }


        // Level 0 shows "/" in place of the bomb and bullet counts.
        if(owner.iGameLevel == 0){
            if( (iPlayerState[0] & 0x2000) == 0 && ( iPlayerState[0] & 4) == 0   ){
                owner.drawSpriteString(hgm,"% /",8 + sx,0 + sy + 2);

                //残弾数
                owner.drawSpriteString(hgm,"$ /", 8 + sx, 8 + sy  + 4); 
            }
            else{
                //弾数表示
                owner.drawSpriteString(hgm,"% /" ,8 + sx, 0 + sy + 2);

                // エネルギー量
                owner.drawSpriteString(hgm,"&" + iPlayerEnergy,8 + sx, 8 + sy  + 4); 
            }

        }
        else{
            if( (iPlayerState[0] & 0x2000) == 0 && ( iPlayerState[0] & 4) == 0   ){
                owner.drawSpriteString(hgm,"%" + iPlayerBomVal  ,8 + sx,0 + sy + 2);

                //残弾数
                owner.drawSpriteString(hgm,"$" + iPlayerBulletVal, 8 + sx, 8 + sy  + 4); 
            }
            else{
                //弾数表示
                owner.drawSpriteString(hgm,"%" + iPlayerBulletVal,8 + sx, 0 + sy + 2);

                // エネルギー量
                owner.drawSpriteString(hgm,"&" + iPlayerEnergy,8 + sx, 8 + sy  + 4); 
            }
        }
    }

    //オブジェクト用ソート
    private void SortProcess(){

        int[] iWork = {0,0,0};
        int k,j,i;

        //ソート用テーブルを作成
        int iSortPtr = 0;
        // Starts one above the 302 slots filled below, and each empty enemy or map slot lowers it;
        // both sort loops are bounded by it.
        SORTMAX = 303;

        for(i = 0; i < 40; i++ ){
            if(byEnemyState[i] == 0){
                SORTMAX--;
            }
            else{
                //オブジェクトＩＤ
                iSort[iSortPtr][0] = i;
                //オブジェクトタイプ
                iSort[iSortPtr][1] = 2;

                // Column 2 is the draw-order key; kind 47 takes -40960, the rearmost value here.
                if( (iEnemyKind[i] & 0xff) == 47 ){
                    iSort[iSortPtr][2] = -40960;
                }
                else if( (iEnemyKind[i] & 0x800000) != 0 ){
                    // 66560 (65536 + 1024) is the frontmost key, ahead even of the map overlay at
                    // 64000.
                    iSort[iSortPtr][2] = 65536 + 1024;
                }
                else if( (iEnemyKind[i] & 0x400000) != 0 ){
                    // -38400 (-40960 + 2560) sits just ahead of kind 47.
                    iSort[iSortPtr][2] = -40960 + 2560;
                }

                else{
                    iSort[iSortPtr][2] = f_iEnemyY[i];
                }

                iSortPtr++;
            }
        }
        // i is 40 here, so these six entries get player IDs 0 to 5.
        for( ; i < 40 + 6; i++ ){

            //オブジェクトＩＤ
            iSort[iSortPtr][0] = i - 40;
            //オブジェクトタイプ
            iSort[iSortPtr][1] = 1;

            // Slots 4 and 5, and slot 0 while its state bit 4 is set, always take the frontmost
            // key.
            if( (i - 40 < 4) && (i - 40 != 0 || (iPlayerState[0] & 4) == 0 )  ) {
                //自機
                if( (i - 40 >= 1) && (i - 40 <= 3) && (iPlayerState[ i - 40 ] & 0x2000) != 0 ) {
                    //サポートが移動中でなければ最前面に描画する
                    if( (iPlayerState[i - 40] & 8) != 0 ){
                        iSort[iSortPtr][2] = 65536 + 1024; 
                    }
                    else{
                        if( iPlayerMoveCt[i - 40] <= 0 ) {
                            iSort[iSortPtr][2] = 65536 + 1024;  
                        }
                        else{
                            iSort[iSortPtr][2] = f_iPlayerY[i - 40]; 
                        }
                    }
                }
                else{
                    iSort[iSortPtr][2] = f_iPlayerY[i - 40];
                }
            }
            else{
                iSort[iSortPtr][2] = 65536 + 1024;
            }
            iSortPtr++;
        }

        for( ; i < 302; i++ ){
  
            // Map pieces scroll only while bScrollFlg is set, and are dropped once their Y passes
            // 65536.
            if( bScrollFlg ){
                if( bUpperMapData[i - 40 - 6] != 0 ){
                    f_iUpperMapY[i - 40 - 6] += f_iScrollStep; 
                }

                if( f_iUpperMapY[i - 40 - 6] > 65536 ){
                    bUpperMapData[i - 40 - 6] = 0; 
                }
            }

            if( bUpperMapData[i - 40 - 6] == 0 ){
                SORTMAX--;
            }
            else{

                //オブジェクトＩＤ
                iSort[iSortPtr][0] = i - 40 - 6;
                //オブジェクトタイプ
                iSort[iSortPtr][1] = 3;
                iSort[iSortPtr][2] = 64000;

                iSortPtr++;
            }
        }

        // ソート処理
        for(k = 0; k < SORTMAX - 1;k++){
            for(j = 0; j < SORTMAX - 1; j++){
                // The sort runs ascending, so lower keys draw first and sit behind. Strict > keeps
                // equal keys in fill order: enemies, then players, then map.
                if(iSort[j][2] > iSort[j+1][2]){
                    iWork[0] = iSort[j][0];
                    iWork[1] = iSort[j][1];
                    iWork[2] = iSort[j][2];

                    iSort[j][0] = iSort[j+1][0];
                    iSort[j][1] = iSort[j+1][1];
                    iSort[j][2] = iSort[j+1][2];

                    iSort[j+1][0] = iWork[0];
                    iSort[j+1][1] = iWork[1];
                    iSort[j+1][2] = iWork[2];
                }  
            }
        }
    }
}
