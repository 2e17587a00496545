/*
 * Loading stage run as a state machine on the process thread: it moves a progress bar while it
 * loads numbered PNG images, builds item chips through the owner and counts up sound entries, then
 * returns process index 0. Each tick of loop switches on iStateFlag, and draw reads the same flag
 * and the bar length iMater to choose the screen. When no flag is saved yet, it passes through
 * states -1 to -3, which store the flag before joining the normal path at state 1.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loadプロセスクラス
 */
public class ProcLoad extends Process {
    /** オーナー */
    private ikari_app owner;
    
    /** Canvasへの参照 */
    private CmdCanvas canvasRef;
    
    /** 次に動作させるProcessのIndex */
    private int iNextProc;
    
    /** 状態フラグ */
    private int iStateFlag;	
    
    /** 画面クリア実施フラグ */
    private boolean bCanvasRedraw;
    /**
     * Progress counters that feed MaterAdd; iImageCnt is also the index of the next image to load.
     */
    private int iImageCnt;
    private int iMapImageCnt;
    private int iPharCnt;
    private int iSpriteCnt;
    private int iResourceCount;
    
    private int iMessageSx;
    private int iMessageSy;
    private int iMaterSx;
    private int iMaterSy;
    private int iMaterEx;
    private int iMaterEy;
    private InputStream inputStream;
    private byte readData[];
    private byte readDataC[];
    /**
     * iAllDataSize is the number of steps the bar is divided into; iMaterCnt and iMaterRem are the
     * whole and leftover pixels per step.
     */
    private int iAllDataSize;
    private int iMaterCnt;
    private int iMaterRem;
    private int iMater;
    private int dataCt;
    private int dataOffset;
    private int iWait;
    /**
     * Storage keys used by saveImageRes; entry n pairs with the byte count at the same index of
     * dl_resource_tbl.
     */
    private final String strStrageID[] = {
                    "keyback",
                    "opback",
                    "opplane",
                    "opsky",
                    "ruleback",
                    "title1",
                    "title2",
                    "continue1",
                    "continue2"
    };
    private final int dl_resource_tbl[] = {
                    2190,
                    2541,
                    687,
                    12972,
                    4530,
                    2535,
                    3928,
                    881,
                    3729
    };
    
    private int allFileLength;
    
    private final int DownLoadSizetbl[] = {
            4096, 4096,4096,4096,4096,1291
};
    
    	static final int png_size_tbl[] = {
            0,    0, 3089, 2489, 1496,  499,
            582,  246,  222,  342,  474,  575,
           1453,  225, 2955,  432, 1073,  236
        };

  private int[] iPhraseSizeTable = {

           0,    0, 1383, 2301,  320,  366,
         373, 1203,  347,  256, 1222,  994,
         840, 2096,  135,  418,  865,  214,
         349,  170,  256,  161,  269,  377,
         233, 1784,  259,  352,  207,  214,
         157,  260,  300,  158
  };
	private String phraseName[]={"ikari_bgm0_A.spf","ikari_bgm0_B.spf"};
    
    private int seek = 0;
    
    
	// region コンストラクタ
    /**
     * コンストラクタ
     */
    public ProcLoad() {
        owner = null;
        canvasRef = null;
        bCanvasRedraw = true;
        readData = null;
    }
    // endregion

    private void init() {
        // 所有者情報を取得
        owner = (ikari_app) getOwner();
        canvasRef = owner.getCanvas();
            
        // 値初期化
        iNextProc = -1;
        iStateFlag = 0;
        // A fresh 27-slot image array is made on each entry to loop, replacing any images the
        // owner held.
        owner.images = new Image[27];
        allFileLength = 0;

        // カレントDisplay設定
        Display display = Display.getDisplay(owner);
        if (display.getCurrent() != canvasRef) {
            display.setCurrent(canvasRef);
        }
    }
    
    /**
     * Runs right before loop returns and drops the size tables and buffers so they can be
     * collected.
     */
    private void quit() {
    	iPhraseSizeTable = null;
        phraseName = null;
        readData = null;
        readDataC = null;
    }
    
    /**
     * Loads /i.png into images[i] and returns i+1; on failure it sets state 1 and returns i
     * unchanged, so the caller's counter does not advance.
     */
    private int loadImageRes(int i)
    {
    	try {
            owner.images[i] = Image.createImage("/"+i+".png");
        }
         catch (Exception e) {
			iStateFlag = 1;
			return i;
		}
         i++;
         return i;
    }
    private int loadImageResFromDat(int i)
    {
        try {
            owner.images[i] = Image.createImage("/"+i+".png");
        }
         catch (Exception e) {
			iStateFlag = 1;
			return i;
		}
         i++;
         return i;
    }
   
    private int loadSoundResources(int k)
    {
    k++;
    return k;
    }
	

    private int loadSoundResFromDat(int k)
    {
    	k++;
    	return k;
    }

    /**
     * Closes any previous stream first, so one stream is open at a time; a missing resource gives
     * a null stream, and a later handleData then sets state 1.
     */
    public void openFile(String FileName) {
    	
    	closeFile();
    	try {
				inputStream = getClass().getResourceAsStream(FileName);

			} catch (Exception e) {
				iStateFlag = 1;
			}
    	
    }

    public void closeFile() {
    	if(inputStream != null){
    		try {
				inputStream.close();
				inputStream = null;
			} catch (Exception e) {
				iStateFlag = 1;
			}
    	}
    }

    public synchronized byte[] handleData(int readBytes) {

    		// One read call fills as much of the new array as the stream returns at once; any
    		// bytes it does not deliver stay zero.
    		byte in[] = new byte[readBytes];
    		try
    		{
    			inputStream.read(in);
    		} catch (Exception e) {
				iStateFlag = 1;
			}
    	
    return in;
    }
    
    /**
     * iStateFlag must already hold its new value here: -1 splits the 120-pixel bar into 6 steps of
     * 20 pixels, anything else into 52 steps of 2 pixels with 16 left over.
     */
    private void setMater() {
    	iMaterSx = 60;
        iMaterSy = 120;
        iMaterEx = 120;
        iMaterEy = 8;

        if(iStateFlag == -1 )
        {
        	iAllDataSize = 6;
        }
        else{
            iAllDataSize = 27+10+9+6;
        }
        iMaterCnt = iMaterEx / iAllDataSize;
        iMaterRem = iMaterEx % iAllDataSize;
        iMater = 0;
    }
    /**
     * Recomputes the bar length from the counters rather than adding to it: with iImageCnt 10 and
     * the other counts 0, iMater = 2 + 2*10 + 16*10/52 = 2 + 20 + 3 = 25 pixels.
     */
    private void MaterAdd()
    {
        // ダウンロードアイコンの移動
        iMater = iMaterCnt;
        if(iStateFlag == -1)
        {
        	iMater += iMaterCnt * iResourceCount;
        	iMater += iMaterRem * iResourceCount/iAllDataSize;
        }
        else{
        
        	iMater += iMaterCnt * iImageCnt ;
            iMater += iMaterRem * iImageCnt/iAllDataSize;
            iMater += iMaterCnt * iPharCnt ;
            iMater += iMaterRem * iPharCnt/iAllDataSize;
            iMater += iMaterCnt * iSpriteCnt ;
            iMater += iMaterRem * iSpriteCnt/iAllDataSize;
        }
    }
    
    private void drawFrameMater(FreeGraphics g) {
        // ダウンロードアイコンのBG描画
        int r;
        int grad = 256;
        int c = 0;
        // c grows by 256 per row, so red rises one level per row away from the middle: row 100
        // gets 0x140000.
        for (int y = 119; y >= 0; y--) {
            c += grad;
            r = c >> 8;
            g.setColor((r << 16) + (0) + (0));
            g.fillRect(0, y, 240, 1);
        }
        c = 0;
        // The lower half mirrors the ramp from row 120 downward, so both edges reach 0x780000
        // after 120 steps.
        for (int y = 120; y < 240; y++) {
            c += grad;
            r = c >> 8;
            g.setColor((r << 16) + (0) + (0));
            g.fillRect(0, y, 240, 1);
        }

 
		// ダウンロードアイコン外枠描画
		g.setColor(0x630000);
		g.drawRect(iMaterSx-1, iMaterSy-1, iMaterEx, iMaterEy+1);
		g.setColor(0x390000);
		g.drawRect(iMaterSx-2, iMaterSy-2, iMaterEx+2, iMaterEy+3);
		
		// ダウンロードアイコンボディ描画
		g.setColor(0x4c2e2e);
		g.fillRect(iMaterSx+iMater, iMaterSy, iMaterEx-iMater-1,
				iMaterEy);
		g.setColor(0x730012);
		g.fillRect(iMaterSx, iMaterSy, iMater, 8);
		g.setColor(0xac0020);
		g.fillRect(iMaterSx, iMaterSy+1, iMater, 6);
		g.setColor(0xc84824);
		g.fillRect(iMaterSx, iMaterSy+3, iMater, 1);
		
    }
    
    /**
     * Returns true when the owner has data saved under dlFlg, which state -3 writes; without it,
     * loading takes the first-run branch.
     */
    private boolean check2ndStarting(){
    	
        	byte[] data = owner.loadData("dlFlg");

            if ( data == null) {
                    return false;
            }

            if ( 33993 != 33993) {
                    return false;
            }
        
        return true;
    }
    
    /**
     * Saves the next dl_resource_tbl[index] bytes of readDataC under the matching key and returns
     * index+1 with dataOffset advanced; on failure it returns -1 and rewinds dataOffset to 0.
     */
    private int saveImageRes(int index)
    {		
    	String sKey = strStrageID[index];
    	int iSize = dl_resource_tbl[index];
    	
    	if(owner.saveImageData(readDataC, dataOffset, iSize, sKey)){
    		dataOffset += iSize;
    		index++;
    		System.gc();
    	}else{
    		index = -1;
    		dataOffset = 0;
    		System.gc();
    	}
    	return index;
    }
    
	/**
	 * readDataC must already be large enough for every appended chunk; seek and allFileLength both
	 * grow by temp.length on each call.
	 */
	private void combineByteArray(byte[] temp){

		allFileLength += temp.length;

		for(int index = 0; index < temp.length; index++){
	  		readDataC[seek] = temp[index];
	  		seek++;
		}
		readData = null;
	}
	
	
    /**
     * Runs the whole stage on the calling thread and returns only once a next process index is
     * set; a non-zero loopSystemCall result just spins again.
     */
    public int loop() {
        
        int nRet = -1;
        
        init();

        iStateFlag = 0;

        // Processループ
        while (true) {
            if (owner.loopSystemCall()!=0) {
                continue;
            }
            
            // ループ終了確認
            if ( iNextProc >= 0 ) {
                // 終了
                quit();
                nRet = iNextProc;
                break;
            }
            
            switch (iStateFlag) {
                                      
			// Waits up to 15 ticks; keyPressed ends the application only once iWait has reached
			// 15.
			case -10:
				iWait++;
            	if(iWait >= 15){
            		iWait = 15;
            	}
            	owner.requestPaint();
            	break;
                
			// State 1 must be set before setMater so the bar is re-divided into the normal 52
			// steps.
			case -3:
            	owner.saveData(owner.convertByte(33993),"dlFlg");
                System.gc();
                iStateFlag = 1;
                setMater();
                owner.requestPaint();
                break;
            case -2:
            	iStateFlag = -3;
                owner.requestPaint();
            	break;

            // First-run path: -1 resets the save offsets, then -2 and -3 each take one tick before
            // the flag is saved.
            case -1:
            	dataCt = 0;
                dataOffset = 0;
                iStateFlag = -2;
                System.gc();
                owner.requestPaint();
                
				break;
                
                 
            case 0:
            	// Loads image 0 and then skips one index: on success loadImageRes returns 1 and
            	// the increment makes it 2, so state 2 continues from /2.png.
            	iResourceCount = 0;
            	
                iImageCnt = 0;
                iImageCnt = loadImageRes(iImageCnt);
                iImageCnt++;
                
                iWait = 0;
            	if(check2ndStarting()){
            		iStateFlag = 1;
            		
            	}else{
            		iStateFlag = -1;
            		
            	}
                 setMater();
                 
                owner.requestPaint();
                 
            break;
            
            case 1:
                iMapImageCnt = 0;
                iPharCnt = 0;
                iSpriteCnt = 0;
                MaterAdd();
                iStateFlag = 2;
                canvasRef.initSoundPlayer();
                
                owner.requestPaint();
                // 同じ周回で画像読み込みへ進む
            case 2:
                // region 画像リソース読み込み
                MaterAdd();
                // A failed load sets state 1, so the next tick passes through state 1 again and
                // retries the same index; after index 17 loads, the count of 18 moves on to state
                // 6.
                iImageCnt = loadImageResFromDat(iImageCnt);
                owner.requestPaint();
                if (iImageCnt >= 18) {
                    iStateFlag = 6;
                }
                // endregion
                break;
            // Counts iPharCnt up by one per tick through either helper until it reaches 34, then
            // moves to state 5.
            case 3:
                MaterAdd();
                if (iPharCnt <= 1) {
                    
                    iPharCnt = loadSoundResources(iPharCnt);
                    
                
                } else {
                    
                    iPharCnt = loadSoundResFromDat(iPharCnt);
                  
                } 
                owner.requestPaint();
                if (iPharCnt >= 34) {
                
                  iStateFlag = 5;
                
                }
                break;
            // Hands control to process 0 on the next tick and sets the owner's tick interval to
            // 100 milliseconds.
            case 5:
                MaterAdd();
              
                iNextProc = 0;
                owner.setWaitTime(100);
                break;
            case 6:
                // region Chip作成
                MaterAdd();
                owner.CreateItemChip();
                owner.requestPaint();
                iStateFlag = 3;
                // endregion
                break;
            default:
                break;
            }
        }
        
        // Process終了
        return nRet;
    }
    
    // 描画
    public void draw(FreeGraphics g) {
        g.setFont(owner.fontSmall);
        
        // 画面クリア
        if (bCanvasRedraw) {
            g.setColor(0x000000);
            g.fillRect(0, 0, owner.getCanvasWidth(), owner.getCanvasHeight());
        }
        // The 240 by 240 game area is clipped and translated to the owner's centre point, so the
        // coordinates below are relative to that area.
        g.setClip(owner.getCenterX(), owner.getCenterY(), 240, 240);
        g.translate(owner.getCenterX(), owner.getCenterY());

        // Every positive state, including 5 and 6, shows the bar with a short loading label; state
        // 0 shows only the cleared screen.
        if (iStateFlag > 0) {
            // ダウンロードバーの更新
            drawFrameMater(g);
            owner.drawSpriteStringChinese(g, "加载中", 96, 100);
        } else {
        switch (iStateFlag) {
        case -10:
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 240);
            g.setColor(0xffffff);
            g.drawString("通信ｴﾗｰです", 120, 60, Graphics.HCENTER|Graphics.TOP);
            g.drawString("ｱﾌﾟﾘｹｰｼｮﾝを", 120, 90, Graphics.HCENTER|Graphics.TOP);
            g.drawString("終了します", 120, 120, Graphics.HCENTER|Graphics.TOP);
            g.drawString("=PUSH ANYKEY=", 120, 180, Graphics.HCENTER|Graphics.TOP);
            g.drawString("iStateFlag=" + iStateFlag, 120, 210, Graphics.HCENTER|Graphics.TOP);
            break;
        case -1:
        case -2:
        case -3:
            // ダウンロードバーの表示
            drawFrameMater(g);
            owner.drawSpriteStringChinese(g, "数据加载中", 80, 100);
            break;
        default:
            break;
        }
        }
    }
    
    // キー入力を通知
    public void keyPressed(int keyCode) {
    	// Key presses matter only in state -10, and only after its 15-tick wait.
    	if(iStateFlag == -10){
    	    if(iWait == 15){
    	    	owner.notifyDestroyed();
    	    }
    	}
    }
    
    // キー開放を通知
    public void keyReleased(int keyCode) {
    }
    
    // キー押しっぱなしを通知
    public void keyRepeated(int keyCode) {
    }
    
    // 画面リフレッシュ要求
    public void requiredRefreshScreen() {
        bCanvasRedraw = true;
    }
    
    // コマンドアクション
    public void commandAction(Command c, Displayable d) {
        
    }
}
