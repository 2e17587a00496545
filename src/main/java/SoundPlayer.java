/*
 * Loads one shared table of MIDI players once, then plays them on a background thread that checks
 * every 30 ms for a request. playSound only records the requested index and loop count, and the
 * thread starts that player. Both sides use the object's lock, so a request and its loop count are
 * read together. A request made before the thread handles the previous one replaces it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer implements Runnable
{
	/**
	 * Static, so the players are created only by the first instance, and later instances reuse
	 * them.
	 */
	static Player[] sPlayer;
	/**
	 * -1 means no pending request.
	 */
	private int currentSound = -1;
	private int lastSound;
	int loop;

	CmdCanvas canvas;
	public int currentBGM = -1;

	public SoundPlayer(CmdCanvas c)
	{
		canvas = c;
		if(sPlayer == null)
		{
			// 14 music tracks followed by 20 sound effects
			sPlayer = new Player[14+20];
			try
			{
				sPlayer[0] = Manager.createPlayer(getClass().getResourceAsStream("ikari_bgm0_A.mid"), "audio/midi");
				sPlayer[1] = Manager.createPlayer(getClass().getResourceAsStream("ikari_bgm0_B.mid"), "audio/midi");
				sPlayer[2] = Manager.createPlayer(getClass().getResourceAsStream("ikari_bgm1_A.mid"), "audio/midi");
				sPlayer[3] = Manager.createPlayer(getClass().getResourceAsStream("ikari_bgm1_B.mid"), "audio/midi");
				sPlayer[4] = Manager.createPlayer(getClass().getResourceAsStream("ikari_win_A.mid"), "audio/midi");
				sPlayer[5] = Manager.createPlayer(getClass().getResourceAsStream("ikari_win_B.mid"), "audio/midi");
				sPlayer[6] = Manager.createPlayer(getClass().getResourceAsStream("ikari_win_C.mid"), "audio/midi");
				sPlayer[7] = Manager.createPlayer(getClass().getResourceAsStream("ikari_win_D.mid"), "audio/midi");
				sPlayer[8] = Manager.createPlayer(getClass().getResourceAsStream("ikari_gameover_A.mid"), "audio/midi");
				sPlayer[9] = Manager.createPlayer(getClass().getResourceAsStream("ikari_gameover_B.mid"), "audio/midi");
				sPlayer[10] = Manager.createPlayer(getClass().getResourceAsStream("ikari_Groly_A.mid"), "audio/midi");
				sPlayer[11] = Manager.createPlayer(getClass().getResourceAsStream("ikari_Groly_B.mid"), "audio/midi");
				sPlayer[12] = Manager.createPlayer(getClass().getResourceAsStream("ikari_Groly_C.mid"), "audio/midi");
				sPlayer[13] = Manager.createPlayer(getClass().getResourceAsStream("ikari_Groly_D.mid"), "audio/midi");

				for(int i = 14; i < sPlayer.length; i++)
				{
					// Pads the effect number to two digits, e.g. i = 17 gives "03" and loads
					// ikari_se03.mid.
					String n = ((i-14) < 10) ? ("0" + (i-14)) : (""+ (i-14));
					sPlayer[i] = Manager.createPlayer(getClass().getResourceAsStream("ikari_se"+n+".mid"), "audio/midi");
				}
				// Each player is realized here once, so the run loop only needs to prefetch and
				// start.
				for(int i = 0; i < sPlayer.length; i++)
				{
					sPlayer[i].realize();
				}
			}catch(Exception e)
			{
				System.out.println("SoundPlayer " + e);
			}
		}
		// The polling loop never exits, so this thread lasts as long as the program.
		new Thread(this).start();
	}
	public synchronized void stopAllSounds()
	{
		try
		{
			// Clearing the request stops the run loop from starting a sound after this stop.
			currentSound = -1;
			for(int i = 0; i < sPlayer.length; i++)
			{
				sPlayer[i].stop();
			}

		}catch(Exception e){System.out.println("SoundPlayer stop" + e); }

	}
	public void run()
	{
		while(true)
		{
			try
			{
				while(true)
				{
					synchronized(this)
					{
						// play the sound requested by playSound, if any
						if(currentSound != -1)
						{
							// Repeating the same index restarts the player without freeing it.
							if(currentSound == lastSound)
							{
								sPlayer[currentSound].stop();
								sPlayer[currentSound].setLoopCount(loop);
								sPlayer[currentSound].start();
							}else
							{
								// Switching frees the previous player's resources before preparing
								// the new one.
								sPlayer[lastSound].deallocate();
								sPlayer[currentSound].setLoopCount(loop);
								sPlayer[currentSound].prefetch();
								sPlayer[currentSound].start();
							}
							lastSound = currentSound;
							// Resetting to -1 makes each request play only once.
							currentSound = -1;
						}
					}
					// Sleeps outside the lock so playSound and stopAllSounds are not blocked.
					Thread.sleep(30);
				}
			}catch(Exception e){System.out.println("SoundPlayer run " + e); }
		}
	}
	public synchronized void playSound(int typ, int l)
	{
		try
		{
			currentSound = typ;
			// 0 means loop forever, -1 means play once
			if(l == 0)
			{
				l = -1;
			}else
			if(l == -1)
			{
				l = 1;
			}
			loop = l;
		}catch(Exception e)
		{
		}
	}
}
