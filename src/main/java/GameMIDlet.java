/*
 * Drives a game as up to three registered processes run on one thread. The thread repeatedly calls
 * the current process's loop, and a non-negative return value names the slot to switch to.
 * Registration and choosing the first current process must happen before startMainThread, because
 * run calls loop on the current reference directly. Processes pace themselves by calling
 * loopSystemCall.
 */
import javax.microedition.midlet.MIDlet;

/**
 * MIDletの基本動作を定義しているクラス
 */
abstract class GameMIDlet extends MIDlet implements Runnable {
    
    /** 動作スレッド */
    private Thread mainThread = null;
    
    /** 論理動作間隔 */
    private int iWaitTime = 125;
    
    /** 最終動作時間 */
    private long lLastStep = 0;
    
    /** プロセス配列 */
    private Process[] processArray = new Process[3];
    
    /** カレントプロセス */
    private Process processRef;
    
    /** コンストラクタ */
    public GameMIDlet() {
        for (int i=0; i<processArray.length; i++) {
            processArray[i] = null;
        }
        processRef = null;
    }
    
    public void setWaitTime(int iTime) {
        iWaitTime = iTime;
    }
    
    /**
     * プロセス登録
     * @param index 登録する配列番号
     * @param proc 登録するプロセスの参照
     * @return 登録に成功したらtrue 失敗したらfalse
     */
    public boolean registProcess(int index, Process proc) {
        if (index < 0 || index >= processArray.length) {
            return false;
        }
        
        processArray[index] = proc;
        // Gives the process its owner so it can reach this MIDlet through getOwner.
        proc.setOwner(this);
        return true;
    }
    
    /**
     * カレントプロセスを設定
     * @param index 設定するプロセスの配列番号
     * @return 指定された番号が有効ならtrue 無効ならfalse
     */
    public boolean setCurrentProcess(int index) {
        if (index < 0 || index >= processArray.length) {
            return false;
        }
        if (processArray[index] == null) {
            return false;
        }
        
        processRef = processArray[index];
        return true;
    }
    
    /**
     * カレントプロセスを取得
     * @return 現在のカレントプロセスの参照
     */
    public Process getCurrentProcess() {
        return processRef;
    }
    
    /**
     * スレッドを開始させる
     */
    public void startMainThread() {
        if (mainThread == null) {
            mainThread = new Thread(this);
            mainThread.start();
        }
    }
    
    /**
     * Returns -1 until iWaitTime milliseconds have passed since the last accepted tick, then
     * records the time and returns 0; with the default 125, a process sees at most about eight
     * ticks per second.
     */
    public int loopSystemCall() {
        Thread.yield();

        // 動作間隔制御
        if ( (System.currentTimeMillis() - lLastStep) < iWaitTime) {
            return -1;
        }
        
        lLastStep = System.currentTimeMillis();
        return 0;
    }
    
    /**
     * スレッド動作
     */
    public void run() {
        while (true) {
            int iRet = processRef.loop();
            if (iRet >= 0) {
                // プロセスを移動
                setCurrentProcess(iRet);
            }
        }
    }
    
}
