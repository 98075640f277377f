/*
 * Loads a fixed set of .au clips from a sounds folder beside torsatec.Run and plays them on
 * request. loadSounds runs after Game.setupSound has set applet. When standalone, it first checks
 * by reflection that Applet.newAudioClip(URL) exists and turns sound off if not. Clips come from
 * Applet.newAudioClip when standalone and from the host applet otherwise. Playing is gated by
 * Game.soundAvailable and Game.soundEffectsOn, so a disabled or failed load leaves the game
 * silent.
 */
package torsatec.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.lang.reflect.Method;
import java.net.URL;

import torsatec.Game;
import torsatec.utilities.Check;
import torsatec.utilities.log.Logger;

/**
 * Start up sound and loading sound resources
 */

public final class SoundEffects
{
    /**
     * Host applet whose getAudioClip loads clips when the game is not standalone.
     */
    public static Applet applet;
    private static AudioClip explosionClip;
    private static AudioClip thrustClip;
    private static AudioClip whooshClip;
    private static AudioClip tearingClip;
    private static AudioClip clinkClip;
    private static AudioClip thudClip;
    private static AudioClip magicClip;
    private static AudioClip scrumchClip;
    private static AudioClip beepClip;
    private static AudioClip scoreClip;
    /**
     * Cache for the class that resource paths are resolved against, filled by loadClip on first
     * use.
     */
    static Class resourceClass;

    /**
     * The argument is ignored. Sound is supported when reflection finds Applet.newAudioClip(URL),
     * and any lookup exception yields false.
     */
    static boolean supportsAudioClips(String classMethod)
    {
        Check.unused(classMethod);
        String className = "java.applet.Applet";
        String method = "newAudioClip";
        Method supportMethod = null;
        try
        {
            Class args[] = {Class.forName("java.net.URL")};
            supportMethod = Class.forName(className).getMethod(method, args);
        }
        catch(Exception exception)
        {
            Check.caught(exception);
        }
        if(supportMethod != null)
            return true;
        else
            return false;
    }

    public static void loadSounds()
    {
        // Only the standalone case is tested; an applet loads clips through its host.
        if(Game.standalone)
        {
            Game.soundAvailable = supportsAudioClips("java.applet.Applet.newAudioClip(java.netURL)");
            if(!Game.soundAvailable)
                Logger.print((new StringBuffer("Warning - sound disabled: Java ")).append(Game.getJavaVersion()).append(" does not support sound in applications.").toString());
        }

        // Any failure disables all sound. Clips already loaded are kept but are never played,
        // because every player checks soundAvailable.
        try
        {
            // While soundAvailable is false, each loadClip returns null without throwing, so every
            // clip field is assigned null.
            SoundEffects.thrustClip   = SoundEffects.loadClip("thrust.au");
            SoundEffects.clinkClip    = SoundEffects.loadClip("clink.au");
            SoundEffects.scoreClip    = SoundEffects.loadClip("blip.au");
            SoundEffects.tearingClip  = SoundEffects.loadClip("tearing.au");
            SoundEffects.explosionClip= SoundEffects.loadClip("explosion.au");
            SoundEffects.whooshClip   = SoundEffects.loadClip("whoosh.au");
            SoundEffects.thudClip     = SoundEffects.loadClip("thud.au");
            SoundEffects.magicClip    = SoundEffects.loadClip("magic.au");
            SoundEffects.scrumchClip  = SoundEffects.loadClip("scrumch.au");
            SoundEffects.beepClip     = SoundEffects.loadClip("short_high_beep.au");
        }
        catch(Exception e)
        {
            Logger.log("Error loading sounds");
            e.printStackTrace();
            Game.soundAvailable = false;
        }
    }

    /**
     * Returns null while sound is disabled, so callers must test soundAvailable before using a clip.
     */
    public static AudioClip loadClip(String soundFile)
            throws Exception
    {
        AudioClip audioClip = null;
        if(Game.soundAvailable)
        {
            Class runClass;
            if((runClass = resourceClass) == null)
            {
                try
                {
                    // Resolves torsatec.Run through its array class name and caches it. Paths are
                    // relative to its package, so "sounds/thud.au" is looked up beside Run.
                    runClass = Class.forName("[Ltorsatec.Run;").getComponentType();
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                    // NoClassDefFoundError is an Error, so the catch of Exception in loadSounds
                    // does not handle it.
                    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                }
                resourceClass = runClass;
            }
            URL url = runClass.getResource((new StringBuffer("sounds/")).append(soundFile).toString());
            if(Game.standalone)
                audioClip = Applet.newAudioClip(url);
            else
                audioClip = applet.getAudioClip(url);
        }
        return audioClip;
    }


    /**
     * Stop the thrust sound
     */
    public static void stopThrustSound()
    {
        // Only soundAvailable is checked, so the thrust sound can be stopped even with effects
        // switched off.
        if(Game.soundAvailable)
            thrustClip.stop();
    }


    /**
     * Starts playing a sound file
     */
    public static void playClip(AudioClip audioClip)
    {
        // Both soundAvailable and the soundEffectsOn setting must be on.
        if(Game.soundAvailable && Game.soundEffectsOn)
            audioClip.play();
    }


    /**
     * Getters
     */
    public static AudioClip getClinkClip()
    {
        // Each getter returns null when sound was already off when loadSounds ran.
        return clinkClip;
    }

    public static AudioClip getWhooshClip()
    {
        return whooshClip;
    }

    public static AudioClip getExplosionClip()
    {
        return explosionClip;
    }

    public static AudioClip getTearingClip()
    {
        return tearingClip;
    }

    public static AudioClip getThudClip()
    {
        return thudClip;
    }

    public static AudioClip getMagicClip()
    {
        return magicClip;
    }

    public static AudioClip getScrumchClip()
    {
        return scrumchClip;
    }

    public static AudioClip getBeepClip()
    {
        return beepClip;
    }

    public static AudioClip getScoreClip()
    {
        return scoreClip;
    }
}
