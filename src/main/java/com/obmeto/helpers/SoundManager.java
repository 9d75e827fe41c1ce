package com.obmeto.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

import java.util.ArrayList;

public class SoundManager {

    private static SoundManager soundManager;
    private SoundPool mSoundPool;
    private ArrayList<Sound> listOfSounds;
    private boolean isSoundOn = true;
    private Context context;
    private float curVolume;
    private float maxVolume;
    private float leftVolume;
    private float rightVolume;
    private AudioManager mAudioManager;


    /**
     * Lazily created singleton instance
     */
    public static SoundManager getInstance(Context context) {
        // Only the first caller's application context is kept; contexts passed in later calls are
        // ignored.
        if (soundManager == null) {
            soundManager = new SoundManager(context.getApplicationContext());
        }
        return soundManager;
    }


    private SoundManager(Context context) {
        this.context = context;
        listOfSounds = new ArrayList<>();
    }

    /***
     * Initializing / building sound pool for future playing of sounds
     * How to work with Sounds:
     * - Initialize manager by call to {@link #init(int)} function
     * - Load sounds with call to loadSounds
     * - By passing the list of sounds (its resources id) play sounds
     * - When it is necessary stop all specific sound, stop it by passing sound resID
     * - Pause looped music or sound, pause it by passing its resID
     * - Resume previously paused looped music or sound, resume it by passing its resID
     * @param maxStreams Max number of sounds that will play at some moment
     */
    public void init (int maxStreams) {
        // The pool is built only on the first call, so a later maxStreams has no effect. This must
        // run before loadSounds or any play call, since they use the pool directly.
        buildSoundPool(maxStreams);
    }

    /***
     * Initializing sound pool which is associated with older and newer Android devices
     * @param maxStreams Max number of sounds that will play at some moment
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool buildSoundPool(int maxStreams) {
        // Building Sound pool branching for Android version
        if (mSoundPool == null) {
            // In LOLLIPOP have introduced AudioAttributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(maxStreams)
                        .setAudioAttributes(audioAttributes)
                        .build();

                // On API 21 and up, sounds play at full volume relative to their audio stream.
                rightVolume = 1;
                leftVolume = 1;
            } else {
                // Before LOLLIPOP was in use this
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Before API 21 both channels play at the music stream's current level as a
                // fraction of its maximum. For example, level 6 of 15 gives 0.4. The level is read
                // once, when the pool is built.
                rightVolume = leftVolume = curVolume / maxVolume;

                mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
            }
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                }
            });
        }
        return mSoundPool;
    }

    /***
     * Loading list of sounds
     * @param resourcesID Resources id appertaining to sounds
     */
    public void loadSounds(int... resourcesID) {
        for (int resID : resourcesID) {
            // Load sound only if that have not loaded earlier
            if (!isSoundLoaded(resID)) {
                // An entry whose load failed is replaced.
                soundManager.listOfSounds.remove(getSoundByResID(resID));
                soundManager.listOfSounds.add(new Sound(resID,
                        soundManager.mSoundPool.load(soundManager.context, resID, 1)));
            }
        }
    }

    public void setSoundState(boolean soundState) {
        this.isSoundOn = soundState;
    }

    public boolean isSoundOn () {
        return isSoundOn;
    }

    /***
     * Does specific sound/music loaded
     * @param resourceID  Sound resources id
     * @return boolean
     */
    public boolean isSoundLoaded(int resourceID) {
        Sound sound = getSoundByResID(resourceID);
        // A sound counts as loaded once it is in the list with an id above 0, as SoundPool gives 0
        // for a failed load. SoundPool loads asynchronously, so a sound can count as loaded before
        // its sample is ready to play.
        return (sound != null && sound.soundID > 0) ? true : false;
    }

    /**
     * Message to inform that specific sound does not loaded
     * @return always false
     */
    private boolean soundNotLoaded(int resourceID) {
        // The notice is shown only when checkFromGooglePlay returns false. The result is false
        // either way.
        if (!CMSHelperFunctions.checkFromGooglePlay(context)) {
            TypedValue value = new TypedValue();
            // Resolves the resource so its string value can be shown in the notice.
            context.getResources().getValue(resourceID, value, true);

            Toast.makeText(context,
                    Html.fromHtml("<big>Ton<br/>****<big>") + value.string.toString() + Html.fromHtml("****<br><big><b>nije loadovan</b></big>"),
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public boolean playSounds(int... resourcesID) {
        boolean soundDetected = true;
        // While sound is off nothing plays and the result is true, so missing sounds go
        // unreported.
        if (!isSoundOn) return soundDetected;

        for (int resID : resourcesID) {
            if (isSoundLoaded(resID) == true) {
                Sound soundToPlay = getSoundByResID(resID);
                // Every play appends its stream id, so repeated plays of one sound all stay
                // reachable for stop, pause and resume. Loop 0 plays once.
                soundToPlay.streamID.add(soundManager.mSoundPool.play(soundToPlay.soundID,
                        leftVolume, rightVolume, 1, 0, 1));
            } else {
                // soundNotLoaded always returns false, so one missing resource makes the whole
                // result false. The remaining resources are still played.
                soundDetected = soundNotLoaded(resID);
            }
        }
        return soundDetected;
    }

    public boolean playSoundsWithLoop(int... resourcesID) {
        boolean soundDetected = true;
        if (isSoundOn) {
            for (int resID : resourcesID) {
                if (isSoundLoaded(resID) == true) {
                    Sound soundToPlay = getSoundByResID(resID);
                    // Loop -1 repeats until the stream is stopped. The kept stream id is what lets
                    // stopSounds end it.
                    soundToPlay.streamID.add(soundManager.mSoundPool.play(soundToPlay.soundID,
                            leftVolume, rightVolume, 1, -1, 1));
                } else {
                    soundDetected = soundNotLoaded(resID);
                }
            }
        }
        return soundDetected;
    }

    public boolean stopSounds(int... resourcesID) {
        boolean soundDetected = true;
        for (int resID : resourcesID) {
            if (isSoundLoaded(resID) == true) {
                Sound soundToStop = getSoundByResID(resID);
                for (int i = 0; i < soundToStop.streamID.size(); i++) {
                    soundManager.mSoundPool.stop(soundToStop.streamID.get(i));
                }
                // Stopped streams are dropped so later pause or resume calls skip them. This is
                // the only place the list shrinks.
                soundToStop.streamID.clear();
            } else {
                soundDetected = soundNotLoaded(resID);
            }
        }
        return soundDetected;
    }

    /***
     * Getting sound object by its resource id
     * @param resourceID Loaded sound resource id
     * @return the sound, or null if it is not in the list
     */
    private Sound getSoundByResID(int resourceID) {
        if (soundManager.listOfSounds != null && soundManager.listOfSounds.size() > 0) {
            for (int i = 0; i < soundManager.listOfSounds.size(); i++) {
                if (soundManager.listOfSounds.get(i).resID == resourceID) {
                    return soundManager.listOfSounds.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Pausing some looped music or sound
     */
    public boolean pauseSounds(int... resourcesID) {
        boolean soundDetected = true;
        for (int resID : resourcesID) {
            if (isSoundLoaded(resID) == true) {
                Sound soundToPause = getSoundByResID(resID);
                for (int i = 0; i < soundToPause.streamID.size(); i++) {
                    // Pausing ignores the sound switch, so looped streams can still be paused
                    // after sound is turned off.
                    mSoundPool.pause(soundToPause.streamID.get(i));
                }
            } else {
                soundDetected = soundNotLoaded(resID);
            }
        }
        return soundDetected;
    }

    /**
     * Resuming some looped music or sound
     * This is possible only if music or sound is previously paused. Otherwise,
     * this function will have no effects.
     */
    public boolean resumeSounds(int... resourcesID) {
        boolean soundDetected = true;
        // While sound is off, resuming is skipped and paused streams stay paused.
        if (!isSoundOn) return soundDetected;
        for (int resID : resourcesID) {
            if (isSoundLoaded(resID) == true) {
                Sound soundToPause = getSoundByResID(resID);
                for (int i = 0; i < soundToPause.streamID.size(); i++) {
                    mSoundPool.resume(soundToPause.streamID.get(i));
                }
            } else {
                soundDetected = soundNotLoaded(resID);
            }
        }
        return soundDetected;
    }

    /**
     * Inner class for all sounds in the game
     * Storing member variables to identify sound
     */
    class Sound {
        int resID;              // sound resources id
        /**
         * -1 marks an entry that isSoundLoaded treats as not loaded.
         */
        int soundID = -1;       // sound id
        ArrayList<Integer> streamID;

        public Sound(int resID, int soundID) {
            this.resID = resID;
            this.soundID = soundID;
            streamID = new ArrayList<>();
        }
    }


}
