package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.Game;

final class LazyScrollToggleListener implements ItemListener{
   LazyScrollToggleListener(OptionsApplet oa){}
   public void itemStateChanged(ItemEvent ie) {
      // Flips Game.lockedScroll on every event, whether the item was selected or deselected.
      Game.lockedScroll = !Game.lockedScroll;
   }
}
