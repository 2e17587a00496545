/*
 * Full-screen canvas that keeps up to two commands in fixed slots and builds the sound player on
 * request.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CmdCanvas extends Canvas implements Runnable {
public SoundPlayer soundPlayer;
public Command[] canCmd;
Image nSplash;
int splashCounter;
int cmccLogo;

public void initSoundPlayer()
{
	soundPlayer = new SoundPlayer(this);
}

public CmdCanvas()
{
	canCmd = new Command[2];
	setFullScreenMode(true);
}

public void run()
{

}

protected void paint(Graphics g)
{

}

public void addCommand(Command cmd)
{
		// A command takes the first empty slot; with both slots full it is dropped, and the same
		// command added twice fills both.
		if(canCmd[0] == null)
		{
			canCmd[0] = cmd;
		}
		else
		{
			if(canCmd[1] == null)
			{
				canCmd[1] = cmd;
			}
		}
}

public void removeCommand(Command cmd)
{
			if(canCmd[0] == cmd)
			{
				canCmd[0] = null;
			}
			else
			{
				if(canCmd[1] == cmd)
				{
					canCmd[1] = null;
				}
			}
}

}
