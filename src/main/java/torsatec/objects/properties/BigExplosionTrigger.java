/*
 * A catalogue item that, when told its position, spawns a transform effect at that point and then
 * plays the beep clip.
 */
package torsatec.objects.properties;

import torsatec.audio.SoundEffects;
import torsatec.effects.transformations.TransformEffects;
import torsatec.objects.GameItem;

final class BigExplosionTrigger extends GameItem {
	
	BigExplosionTrigger(final char code, final String name, final PropertyGroup group) {
		super(code, name, group);
	}

    public void notifyPosition(final int x, final int y){
    	TransformEffects.spawn(x, y, 1, 2, 1); 
		SoundEffects.playClip(SoundEffects.getBeepClip());
    }
}
