package torsatec.creatures.monsters;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class Monster extends Creature {

    static {
        new RandomSource();
        int[] xSteps = {0, 1, 0, -1};
        int[] ySteps = {-1, 0, 1, 0};
    }

    Monster(int x, int y, int speed, CreatureKind kind) {
        super(x, y, speed, kind);
    }

    /**
     * The sprite depends on kind, is centred on this.x + 32 (width 48 draws at this.x + 8), and is
     * mirrored whenever bit 3 of age is set: ages 0-7 plain, 8-15 mirrored.
     */
    public void onTick() {
        PixelImage base = kind == Creature.chaseKind ? SpriteLibrary.monster : SpriteLibrary.monsterRed;
        setSizeFromImage(base);

        int drawX = this.x + 32 - (width >> 1);
        int drawY = this.y + 32 - (height >> 1);

        if ((age & 8) == 0) {
            Renderer.drawImageScaled(drawX, drawY, base);
        } else {
            Renderer.drawImageSourceMirrorX(drawX, drawY, base);
        }
    }

}
