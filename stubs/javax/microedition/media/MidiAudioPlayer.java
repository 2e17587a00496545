/*
 * Stand-in for the phone's MIDI player. MicroEmulator's Manager.createPlayer(InputStream, "audio/midi")
 * creates javax.microedition.media.MidiAudioPlayer and opens it; this class, compiled from stubs/ and
 * found ahead of the emulator's own on the class path, takes its place. The emulator's player closes
 * itself when its track ends; a MIDP 2.0 player instead stops there in PREFETCHED, rewound, posts
 * END_OF_MEDIA and plays again on the next start(), which SoundPlayer relies on. It plays through
 * Java Sound: a sequencer, taken on prefetch and given back on deallocate, into the default synthesizer.
 */
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

class MidiAudioPlayer implements Player, MetaEventListener {
	private static final int END_OF_TRACK = 0x2F;

	private int state = UNREALIZED;
	private Sequence sequence;
	private Sequencer sequencer;
	private int loopCount = 1;
	private final Vector listeners = new Vector();

	public boolean open(InputStream stream, String type) {
		try {
			sequence = MidiSystem.getSequence(stream);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void checkNotClosed() {
		if (state == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	public synchronized void realize() throws MediaException {
		checkNotClosed();
		if (state == UNREALIZED) {
			if (sequence == null) {
				throw new MediaException("no MIDI sequence");
			}
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			try {
				sequencer = MidiSystem.getSequencer();
				sequencer.open();
				sequencer.setSequence(sequence);
			} catch (Exception e) {
				if (sequencer != null) {
					sequencer.close();
					sequencer = null;
				}
				throw new MediaException(e.toString());
			}
			sequencer.addMetaEventListener(this);
			state = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == PREFETCHED) {
			// Java Sound counts the repeats after the first play; MIDP counts the plays.
			sequencer.setLoopCount(loopCount == -1 ? Sequencer.LOOP_CONTINUOUSLY : loopCount - 1);
			sequencer.start();
			state = STARTED;
		}
	}

	public synchronized void stop() throws MediaException {
		checkNotClosed();
		if (state == STARTED) {
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	public synchronized void deallocate() {
		checkNotClosed();
		if (sequencer != null) {
			sequencer.close();
			sequencer = null;
			state = REALIZED;
		}
	}

	public synchronized void close() {
		if (sequencer != null) {
			sequencer.close();
			sequencer = null;
		}
		state = CLOSED;
	}

	/** The sequencer has played its last loop: stop there, rewound, and tell the listeners. */
	public void meta(MetaMessage message) {
		synchronized (this) {
			if (message.getType() != END_OF_TRACK || state != STARTED || sequencer.isRunning()) {
				return;
			}
			sequencer.setTickPosition(0);
			state = PREFETCHED;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, Long.valueOf(getDuration()));
		}
	}

	public synchronized void setLoopCount(int count) {
		checkNotClosed();
		loopCount = count;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return sequence == null ? TIME_UNKNOWN : sequence.getMicrosecondLength();
	}

	public synchronized long getMediaTime() {
		return sequencer == null ? 0 : sequencer.getMicrosecondPosition();
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		checkNotClosed();
		if (sequencer != null) {
			sequencer.setMicrosecondPosition(now);
		}
		return getMediaTime();
	}

	public String getContentType() {
		return "audio/midi";
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public Control getControl(String type) {
		return null;
	}
}
