package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.Game;

final class OddFlagToggleListenerB implements ItemListener{
   OddFlagToggleListenerB(OptionsApplet oa){}
   public void itemStateChanged(ItemEvent ie) {
      // Flips Game.showIntro on every event, whether the item was selected or deselected.
      Game.showIntro = !Game.showIntro;
   }
}
