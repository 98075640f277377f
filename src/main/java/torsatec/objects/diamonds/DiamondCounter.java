/*
 * Counts the diamond-type tiles on a grid to set the total and remaining counts, then lowers the
 * remaining count on each collection. Once it drops below one, it spawns a transform effect for
 * every tile of code 0x95. Every change refreshes the on-screen label, and countDiamonds must run
 * before onCollected so that remaining starts from the real total.
 */
package torsatec.objects.diamonds;

import torsatec.effects.transformations.TransformEffects;
import torsatec.gui.GameControls;
import torsatec.map.TileGrid;

 public class DiamondCounter{
private int remaining;
 private int total;

    final void resetRemaining(){
remaining=total;
}

    public final void countDiamonds(TileGrid tiles){
int width=tiles.allocatedWidth;
int height=tiles.allocatedHeight;
int i=0;
int tx2,ty2;
for(ty2=height;--ty2>=0;){
for(tx2=width;--tx2>=0;){
//Tiles that count towards the total.
switch(tiles.getType(tx2,ty2)){
case '\u004b':
case '\u004d':
case '\u008a':
case '\u008b':
case '\u008c':
case '\u0090':
case '\u0093':
case '\u009c':
case '\u009d':
case '\u009e':
case '\u009f':
case '\u00A0':
case '\u00A1':
case '\u00c0':
case '\u00c1':
case '\u00c2':
case '\u00c3':
case '\u00c4':
case '\u00c5':
i++;
}
}
}
total=i;
// Copies total into remaining, so a recount restarts the countdown.
resetRemaining();
updateDisplay();
}

    public final void onCollected(TileGrid tiles) {
		remaining--;
		// With a total of 3, the third collection brings remaining to 0 and starts the scan. Any
		// later collection also passes this test.
		if (remaining < 1) {
			int width = tiles.allocatedWidth;
			int height = tiles.allocatedHeight;
			int tx2, ty2;
			for (ty2 = height; --ty2 >= 0;) {
				for (tx2 = width; --tx2 >= 0;) {
					if (tiles.getType(tx2, ty2) == '\u0095') {
						TransformEffects.spawn(0, 0, 1, 2, 3);
					}
				}
			}
		}
		updateDisplay();
	}

    final void updateDisplay(){
GameControls.needLabel.setText(new StringBuffer("").append(remaining).toString());
}
}
