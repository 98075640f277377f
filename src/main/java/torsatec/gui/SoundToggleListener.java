package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.Game;

final class SoundToggleListener implements ItemListener{
   SoundToggleListener(OptionsApplet optionsApplet){}
   public void itemStateChanged(ItemEvent ie) {
      // Flips the sound effects on every event, whether the item was selected or deselected.
      Game.soundEffectsOn = !Game.soundEffectsOn;
   }
}
