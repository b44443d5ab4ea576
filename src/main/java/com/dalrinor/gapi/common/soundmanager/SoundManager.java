package com.dalrinor.gapi.common.soundmanager;

import android.media.MediaPlayer;

import com.dalrinor.gapi.activity.BaseActivity;

import java.util.ArrayList;

/**
 * This class is responsible for the background music and tick sounds
 */
public class SoundManager {
	
	/**
	 * Single shared instance. onDestroy clears it, so the next getInstance builds a fresh manager
	 * with default flags.
	 */
	private static SoundManager soundManager = null;
	private boolean backgroundMuted;
	private float backgroundMusicVolume = 0;
	private MediaPlayer backgroundPlayer = null;

	// audio
	private ArrayList<MediaPlayer> tickPlayerList = null;

	private int currentBGM;

	private boolean bgEnabled = true;

	private boolean ticksEnabled = true;
	
	
	private boolean bgStopped = false;

	/**
	 * Creates and intializes the sounds manager
	 * 
	 */
	private SoundManager() {
		tickPlayerList = new ArrayList<MediaPlayer>(1);
	}
	
	/**
	 * Gets the instance of the SoundManager Class. if instance is not there it
	 * will create one
	 */
	public static SoundManager getInstance() {
		if (soundManager == null) {
			soundManager = new SoundManager();
		}
		return soundManager;
	}

	/**
	 * Releases and drops the player. muteBackground, unMuteBackground and
	 * setBackgroundMusicVolume need a player, so call playBackgroundMusic again before using them.
	 */
	public void reset() {
		soundManager.backgroundMusicVolume = 0;
		if (soundManager.backgroundPlayer != null) {
			soundManager.backgroundPlayer.release();
		}
		soundManager.backgroundPlayer = null;
	}

	/**
	 * Plays the in-game tick sounds
	 * 
	 * @param atSoundResId
	 * 
	 *            raw resource id of the sound
	 */
	public void playTickSound(final int atSoundResId) {
		// Each tick gets its own player so overlapping ticks can play together. The list keeps
		// them reachable until they finish or are stopped.
		if (ticksEnabled) {
			MediaPlayer tickPlayer = MediaPlayer.create(
					BaseActivity.getContext(), atSoundResId);
			tickPlayer.setVolume(100, 100);
			tickPlayer.setLooping(false);
			tickPlayer.start();
			tickPlayer.setOnCompletionListener(listener);
			tickPlayerList.add(tickPlayer);
		}
	}

	/**
	 * Finished ticks leave the list and are released, so the list holds only players that are
	 * still live.
	 */
	public MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer amMediaPlayer) {
			if(amMediaPlayer != null){
				tickPlayerList.remove(amMediaPlayer);
				amMediaPlayer.reset();
				amMediaPlayer.release();
			}
		}
	};
	
	/**
	 * Stops all tick sounds.
	 * 
	 */
	public void stopAllTickSounds() {
		int lcPlayerCount =  tickPlayerList.size();
		// Walk backwards since players are removed from the list inside the loop
		for(int i = lcPlayerCount - 1; i >= 0; i--){
			MediaPlayer lcPlayer =  tickPlayerList.get(i);
			if(lcPlayer != null){
				if (lcPlayer.isPlaying()) {
					lcPlayer.pause();
				}
				
				lcPlayer.reset(); 
				lcPlayer.release();
				tickPlayerList.remove(lcPlayer);
			}
		}
	}

	/**
	 * Stops all audio activity
	 * 
	 */
	public void stopAll() {
		stopBackgroundMusic();
		stopAllTickSounds();
	}

	/**
	 * Checks if the background music is muted
	 * 
	 */
	public boolean isBackgroundMuted() {
		return backgroundMuted;
	}

	/**
	 * Mutes the background music
	 * 
	 */
	public void muteBackground() {
		// Only the player volume is zeroed. backgroundMusicVolume is kept so unMuteBackground can
		// restore it.
		backgroundMuted = true;

		backgroundPlayer.setVolume(0, 0);
	}

	/**
	 * Unmutes the background music, restoring the stored volume
	 * 
	 */
	public void unMuteBackground() {
		backgroundMuted = false;

		backgroundPlayer.setVolume(backgroundMusicVolume,
				backgroundMusicVolume);
	}

	/**
	 * Gets the background music volume
	 */
	public float getBackGroundMusicVolume() {
		return backgroundMusicVolume;
	}

	/**
	 * Sets the background music volume
	 * 
	 * @param afVolume
	 * 
	 *            volume of the background music
	 */
	public void setBackgroundMusicVolume(final float afVolume) {
		backgroundMusicVolume = afVolume;
		backgroundPlayer.setVolume(afVolume, afVolume);
	}

	/**
	 * Plays the background music clip
	 * 
	 * @param atSoundResId
	 * 
	 *            raw resource id of the sound
	 * @param atMaxVolume
	 * 
	 *            volume of the clip
	 */
	public void playBackgroundMusic(final int atSoundResId, final float atMaxVolume) {
		if (bgEnabled) {
			// If already a BGM is playing, stop it and release resources

			if (backgroundPlayer != null) {
				backgroundPlayer.reset();
				backgroundPlayer.release();
				backgroundPlayer = null;
			}

			backgroundPlayer = MediaPlayer.create(BaseActivity.getContext(),
					atSoundResId);

			// create returns null on failure. The previous clip and currentBGM are then left
			// unchanged, apart from the released player.
			if (backgroundPlayer != null) {
				backgroundPlayer.setLooping(true);
				backgroundPlayer.setVolume(atMaxVolume, atMaxVolume);
				backgroundMusicVolume = atMaxVolume;

				backgroundPlayer.start();
				
				currentBGM = atSoundResId;
			}

		}
	}

	/**
	 * Stops the background music clip
	 */
	public void stopBackgroundMusic() {
		// Sets bgStopped, unlike pauseBackgroundMusic. The next no-argument playBackgroundMusic
		// then rebuilds the clip from the start instead of resuming.
		if (backgroundPlayer != null) {
			if (backgroundPlayer.isPlaying()) {
				backgroundPlayer.pause();
				bgStopped = true;
			}
		}
	}

	/**
	 * Pauses the background music clip
	 */
	public void pauseBackgroundMusic() {
		if (backgroundPlayer != null) {
			if (backgroundPlayer.isPlaying()) {
				if (backgroundPlayer.isPlaying()) {
					backgroundPlayer.pause();
				}
			}
		}
	}

	/**
	 * Resumes the background music, recreating the clip if it was stopped
	 */
	public void playBackgroundMusic() {
		if (bgEnabled) {
			// After a stop the clip is recreated from currentBGM at the stored volume. After a
			// pause the existing player resumes from where it was.
			if(bgStopped) {
				bgStopped = false;
				playBackgroundMusic(currentBGM, backgroundMusicVolume);
			}
			if (backgroundPlayer != null) {
				backgroundPlayer.start();
			}
		}
	}

	/**
	 * Checks if the background music is playing
	 */
	public boolean isBackgroundMusicPlaying() {
		boolean lcMusicPlaying = false;

		if (backgroundPlayer != null) {
			lcMusicPlaying = backgroundPlayer.isPlaying();
		}
		return lcMusicPlaying;
	}

	/**
	 * Enables the background music
	 */
	public void enableBackgroundMusic() {
		bgEnabled = true;
	}

	/**
	 * Disables the background music
	 */
	public void disableBackgroundMusic() {
		// Disabling stops the music and marks it stopped, so re-enabling and resuming restarts the
		// clip.
		bgEnabled = false;

		stopBackgroundMusic();
	}

	/**
	 * Check's if background music is enabled or not
	 */
	public boolean isBackgroundMusicEnabled() {
		return bgEnabled;
	}

	/**
	 * Enables the Ticks or Clips
	 */
	public void enableTicks() {
		ticksEnabled = true;
	}

	/**
	 * Disables the Ticks or Clips etc
	 */
	public void disableTicks() {
		ticksEnabled = false;
		stopAllTickSounds();
	}

	/**
	 * Checks if the Ticks are enabled or not
	 */
	public boolean isTickSoundEnabled() {
		return ticksEnabled;
	}

	public void onDestroy() {
		// Releases every tick player and the music player before the singleton is cleared.
		stopAll();
		if (backgroundPlayer != null) {
			backgroundPlayer.release();
			backgroundPlayer = null;
		}
		soundManager = null;
	}
}
