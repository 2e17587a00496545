/*
 * Base class for one self-contained game stage whose loop runs until it returns the slot of the
 * next stage, with abstract hooks for drawing, keys, screen refresh and commands.
 */
import javax.microedition.lcdui.Displayable;

/**
 * 処理を独立させるためのProcess
 */
abstract class Process {
    /** オーナー */
    private GameMIDlet owner = null;
    
    /** コンストラクタ */
    public Process() {
    }
    
    /**
     * オーナーを登録
     * @param object オーナー
     */
    public void setOwner(GameMIDlet object) {
        owner = object;
    }
    
    /**
     * Null until setOwner runs, which GameMIDlet.registProcess does.
     */
    public GameMIDlet getOwner() {
        return owner;
    }
    
    /**
     * 自前で継続するための動作ループ
     */
    abstract public int loop();
    
    /**
     * 描画方法
     */
    abstract public void draw(FreeGraphics g);
    
    /**
     * キー入力ができてから呼び出される
     */
    abstract public void keyPressed(int iGameAction);
    
    /**
     * キーが離されたときに呼び出される
     */
    abstract public void keyReleased(int iGameAction);
    
    /**
     * キーが押しっぱなし時に呼び出される
     */
    abstract public void keyRepeated(int iGameAction);
    
    /**
     * 画面リフレッシュ要求
     */
    abstract public void requiredRefreshScreen();
    
    abstract public void commandAction(Command c, Displayable d);
}
