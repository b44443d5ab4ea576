package com.dalrinor.tapfish.common;

import android.media.MediaPlayer;

import com.dalrinor.gapi.activity.BaseActivity;

import java.util.ArrayList;

/**
 * TapFishSoundManager is singleton class which toggles all background music and tick
 * sounds.
 */
public class TapFishSoundManager {
	/**
	 * Shared instance. onDestroy clears it, so the next getInstance builds a new manager with
	 * every flag back at its default.
	 */
	private static TapFishSoundManager soundManager = null;
	private int currentBGM;
	private ArrayList<MediaPlayer> tickPlayerList = null;
	private boolean bgEnabled = true;
	private boolean ticksEnabled = true;
	private boolean backgroundMuted;
	private boolean bgStopped = false;
	public boolean isMusicOn = true;
	/**
	 * Releases the tick sound when it completes.
	 */
	public MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Removes the finished player from the list before releasing it, so stopAllTickSounds
			// never touches a released player.
			if (mp != null) {
				if (tickPlayerList != null) {
					tickPlayerList.remove(mp);
				}
				mp.reset();
				mp.release();
			}
		}
	};

	private float backgroundMusicVolume = 0;
	private MediaPlayer backgroundPlayer = null;

	private TapFishSoundManager() {
		if (tickPlayerList == null) {
			tickPlayerList = new ArrayList<MediaPlayer>();
		}
	}

	/**
	 * Creates and returns an instance of SoundManager class.
	 *
	 * @return TapFishSoundManager instance.
	 */
	public static TapFishSoundManager getInstance() {
		if (soundManager == null) {
			soundManager = new TapFishSoundManager();
		}
		return soundManager;
	}

	/**
	 * Disables and stops background music.
	 */
	public void disableBackgroundMusic() {
		this.bgEnabled = false;
		stopBackgroundMusic();
	}

	/**
	 * Disables and stops all tick sounds.
	 */
	public void disableTicks() {
		this.ticksEnabled = false;
		stopAllTickSounds();
	}

	/**
	 * Enables background music.
	 */
	public void enableBackgroundMusic() {
		// Only sets the flag. Music does not start again until playBackgroundMusic is called.
		this.bgEnabled = true;
	}

	/**
	 * Enables tick sounds.
	 */
	public void enableTicks() {
		this.ticksEnabled = true;
	}

	/**
	 * Returns backgroundMusicVolume.
	 *
	 * @return Background music volume.
	 */
	public float getBackGroundMusicVolume() {
		return backgroundMusicVolume;
	}

	/**
	 * Check whether background music is enabled.
	 *
	 * @return true if background music is enabled.
	 */
	public boolean isBackgroundMusicEnabled() {
		return bgEnabled;
	}

	/**
	 * Check whether bg music is currently playing.
	 *
	 * @return true if background music is playing.
	 */
	public boolean isBackgroundMusicPlaying() {
		return (null != this.backgroundPlayer) ? backgroundPlayer.isPlaying()
				: false;
	}

	/**
	 * Check whether background music is mute or not.
	 *
	 * @return true if background music is muted.
	 */
	public boolean isBackgroundMuted() {
		return this.backgroundMuted;
	}

	/**
	 * Check whether tick sounds are enabled.
	 *
	 * @return true if tick sounds are enabled.
	 */
	public boolean isTickSoundEnabled() {
		return this.ticksEnabled;
	}

	/**
	 * Mutes background music.
	 */
	public void muteBackground() {
		// backgroundMusicVolume is left as it is, so unMuteBackground can restore it.
		this.backgroundMuted = true;
		if (null != backgroundPlayer) {
			backgroundPlayer.setVolume(0, 0);
		}
	}

	/**
	 * Destroys the instance of SoundManager.
	 */
	public void onDestroy() {
		stopAll();
		soundManager = null;
	}

	/**
	 * Pauses background music.
	 */
	public void pauseBackgroundMusic() {
		if ((null != backgroundPlayer) && backgroundPlayer.isPlaying()
				&& backgroundPlayer.isPlaying()) {
			backgroundPlayer.pause();
		}
	}

	/**
	 * Plays background music with the last used parameters.
	 */
	public void playBackgroundMusic() {
		if (bgEnabled) {
			// Rebuilds the player from the last resource id and volume before starting it.
			if (bgStopped) {
				bgStopped = false;
				playBackgroundMusic(currentBGM, backgroundMusicVolume);
			}

			if (null != backgroundPlayer)
				backgroundPlayer.start();
		}
	}

	/**
	 * playBackgroundMusic.
	 *
	 * @param bgmResID
	 *            background music.
	 * @param volume
	 *            background volume.
	 */
	public void playBackgroundMusic(int bgmResID, float volume) {
		// A player is created only when none exists. If one exists, the resource and volume
		// arguments are ignored and the current track resumes.
		if (null == this.backgroundPlayer) {
			backgroundPlayer = MediaPlayer.create(BaseActivity.getContext(),
					bgmResID);
			// MediaPlayer.create returns null when the resource cannot be prepared, so every later
			// use checks for null.
			if (null != backgroundPlayer) {
				backgroundPlayer.setLooping(true);
				if (backgroundMuted) {
					backgroundPlayer.setVolume(0, 0);
				} else {
					backgroundPlayer.setVolume(volume, volume);
				}
			}
			// Volume and resource id are recorded even when creation failed.
			this.backgroundMusicVolume = volume;
			this.currentBGM = bgmResID;
		}
		if (null != backgroundPlayer) {
			backgroundPlayer.start();
		}
	}

	/**
	 * Plays tick sound.
	 *
	 * @param resID
	 *            Resource ID.
	 */
	public void playTickSound(int resID) {
		// When ticks are disabled the call does nothing. Each tick gets its own player, so ticks
		// can overlap.
		if (ticksEnabled) {
			MediaPlayer player = MediaPlayer.create(BaseActivity.getContext(),
					resID);
			if (null != player) {
				player.setVolume(100, 100);
				player.setLooping(false);
				player.start();
				// The completion listener resets and releases the player and removes it from the
				// list.
				player.setOnCompletionListener(listener);
				if (tickPlayerList != null) {
					// Tracked so stopAllTickSounds can release players that have not finished yet.
					tickPlayerList.add(player);
				}
			}
		}
	}

	/**
	 * Resets the background music volume and drops the background player.
	 */
	public void reset() {
		if (soundManager != null) {
			soundManager.backgroundMusicVolume = 0;
			if (soundManager.backgroundPlayer != null) {
				soundManager.backgroundPlayer.release();
			}
			soundManager.backgroundPlayer = null;
		}

	}

	/**
	 * Sets Background music volume.
	 *
	 * @param volume
	 *            background music volume.
	 */
	public void setBackgroundMusicVolume(float volume) {
		this.backgroundMusicVolume = volume;
		if (null != backgroundPlayer && !backgroundMuted) {
			backgroundPlayer.setVolume(volume, volume);
		}
	}

	/**
	 * Releases resources.
	 */
	public void stopAll() {
		stopBackgroundMusic();
		stopAllTickSounds();
	}

	/**
	 * Stops all tick sounds.
	 */
	public void stopAllTickSounds() {
		// Iterate backwards since players are removed from the list.
		for (int i = tickPlayerList.size() - 1; i >= 0; i--) {
			MediaPlayer player = tickPlayerList.get(i);
			if (player != null) {
				if (player.isPlaying()) {
					// Each player is removed from the list here as well, so the list only holds
					// players that have not been released.
					player.pause();
				}
				player.reset();
				player.release();
				if (tickPlayerList != null) {
					tickPlayerList.remove(player);
				}
			}
		}
	}

	/**
	 * Stops background music.
	 */
	public void stopBackgroundMusic() {
		if (null != backgroundPlayer) {
			if (backgroundPlayer.isPlaying()) {
				backgroundPlayer.stop();
			}
			backgroundPlayer.release();
			backgroundPlayer = null;
			bgStopped = true;
		}
	}

	/**
	 * Unmutes background music.
	 */
	public void unMuteBackground() {
		// Restores the stored volume, including any change made through setBackgroundMusicVolume
		// while muted.
		this.backgroundMuted = false;
		if (null != backgroundPlayer)
			backgroundPlayer.setVolume(backgroundMusicVolume,
					backgroundMusicVolume);
	}

}
