/*
 * Animates and draws the player sprite, repaints the earth strips that its movement uncovers,
 * writes marker and empty codes into the level map, and runs the countdown after death, exit or
 * teleport. For each frame, paintBorders increments the animation counter, updateFrame picks a
 * sprite from the move direction, and paintTile draws it when hiding tiles allow. Then the earth
 * strips along the move are redrawn if computeFlags has set the neighbour bits. clearFlags stops
 * those redraws. explodeAt and dieWithSprite start an 80-tick timer, and tick counts it down and
 * runs staged actions. Board movement and tile positions come from the shared Game state.
 */
package torsatec.repton;

import java.awt.Graphics;
import java.awt.Rectangle;

import torsatec.Game;
import torsatec.audio.SoundEffects;
import torsatec.creatures.base.BoundingBox;
import torsatec.editor.RendererRegistry;
import torsatec.effects.ExplosionEffects;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.gui.GameControls;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.images.named.ImageHolder;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.Renderer;
import torsatec.utilities.Check;

public class ReptonPlayer extends BoundingBox
{

	public boolean finished;
	public boolean frozen;
	/**
	 * paintBorders increases this by one each frame. Horizontal animation wraps it at 18, and the
	 * idle animation keeps only its low two bits.
	 */
	public int frame; // animation counter
	char neighbourFlags = 0x00; // earthy tiles beside the move, one bit per side; 0x100 marks them computed
	public boolean flipped; // draw the sprite mirrored
	public boolean exiting;
	public boolean teleporting;
	/**
	 * The countdown read by tick: 80 after a death starts, and -999 after resetState.
	 */
	public int timer;
	public PixelImage sprite;

	// ---------------------------------------------------------

	public void reset()
	{
		frozen = false;
		frame = 3;
	}

	public final void paintTile(Graphics g)
	{
		Check.check(g);
		// Updates the player tile only when the sprite position lies on the board.
		if (Game.board.isTileInside(x, y))
		{
			// Outside the board, playerTile keeps its previous value.
			Renderer.playerTile = Game.mainView.map.getType(Game.board.playerTileX, Game.board.playerTileY);
			Renderer.playerTileProps = ObjectCatalog.getPropertySet(Renderer.playerTile);
		}
		// The character is drawn when either the target or the player tile has at least one hiding
		// property.
		if (!Renderer.targetTileProps.containsNone(PropertyConstants.hiding) || !Renderer.playerTileProps.containsNone(PropertyConstants.hiding)) paintCharacter(g);
	}

	private void paintCharacter(Graphics g)
	{
		Rectangle r = null; // clip to restore afterwards, if any
		// When the target tile is fully hiding, drawing is clipped to that tile; otherwise the
		// player tile is checked. The old clip is saved so it can be restored after drawing.
		if (Renderer.targetTileProps.containsAll(PropertyConstants.hiding))
		{
			r = g.getClipBounds();
			Renderer.clipToBounds(Game.mainView.bounds.targetTileX, Game.mainView.bounds.targetTileY);
		} else if (Renderer.playerTileProps.containsAll(PropertyConstants.hiding))
		{
			r = g.getClipBounds();
			Renderer.clipToBounds(Game.mainView.bounds.playerTileX, Game.mainView.bounds.playerTileY);
		}
		// A leftward move forces a mirrored sprite, whatever updateFrame chose.
		if (Game.board.moveX < 0) flipped = true;
		if (flipped) Renderer.drawImageMirrorX(x, y, sprite);
		else Renderer.drawImage(x, y, sprite);
		if (r != null)
		{
			g.setClip(r);
		}
	}

	public final void updateFrame()
	{
		flipped = false;
		if (Game.board.moveY != 0)
		{
			// Vertical animation follows the position, not the counter: the shift operators apply
			// before & 7. With tileShiftX 5 and y 40, (160 >> 5) & 7 = 5, which gives cover 0
			// mirrored.
			frame = (y << 2) >> Game.board.tileShiftX & 7;
			switch (frame)
			{
				case 0:
					sprite = SpriteLibrary.reptonCover0;
					break;
				case 1:
					sprite = SpriteLibrary.reptonCover0;
					break;
				case 2:
					sprite = SpriteLibrary.reptonCover1;
					break;
				case 3:
					sprite = SpriteLibrary.reptonCover1;
					break;
				case 4:
					sprite = SpriteLibrary.reptonCover0;
					flipped = true;
					break;
				case 5:
					sprite = SpriteLibrary.reptonCover0;
					flipped = true;
					break;
				case 6:
					sprite = SpriteLibrary.reptonCover1;
					flipped = true;
					break;
				case 7:
					sprite = SpriteLibrary.reptonCover1;
					flipped = true;
					break;
				default:
					break;
			}
		}

		// This part cycles the animation frames when moving horizontally
		if (Game.board.moveX != 0)
		{
			// Eighteen counter steps make one walk cycle over eight images, shown for two or three
			// frames each.
			if (frame >= 18) frame = 0;
			switch (frame)
			{
				case 0:
					sprite = SpriteLibrary.reptonImage0;
					break;
				case 1:
					sprite = SpriteLibrary.reptonImage0;
					break;
				case 2:
					sprite = SpriteLibrary.reptonImage0;
					break;
				case 3:
					sprite = SpriteLibrary.reptonImage1;
					break;
				case 4:
					sprite = SpriteLibrary.reptonImage1;
					break;
				case 5:
					sprite = SpriteLibrary.reptonImage2;
					break;
				case 6:
					sprite = SpriteLibrary.reptonImage2;
					break;
				case 7:
					sprite = SpriteLibrary.reptonImage3;
					break;
				case 8:
					sprite = SpriteLibrary.reptonImage3;
					break;
				case 9:
					sprite = SpriteLibrary.reptonImage4;
					break;
				case 10:
					sprite = SpriteLibrary.reptonImage4;
					break;
				case 11:
					sprite = SpriteLibrary.reptonImage4;
					break;
				case 12:
					sprite = SpriteLibrary.reptonImage5;
					break;
				case 13:
					sprite = SpriteLibrary.reptonImage5;
					break;
				case 14:
					sprite = SpriteLibrary.reptonImage6;
					break;
				case 15:
					sprite = SpriteLibrary.reptonImage6;
					break;
				case 16:
					sprite = SpriteLibrary.reptonImage7;
					break;
				case 17:
					sprite = SpriteLibrary.reptonImage7;
					break;
				default:
					break;
			}
		}
		// When there is no movement, the crumble images alternate, and frames 2 and 3 show them
		// mirrored.
		if ((Game.board.moveY | Game.board.moveX) == 0)
		{
			frame &= 3;
			switch (frame)
			{
				case 0:
					sprite = SpriteLibrary.reptonCrumble0;
					break;
				case 1:
					sprite = SpriteLibrary.reptonCrumble1;
					break;
				case 2:
					sprite = SpriteLibrary.reptonCrumble0;
					break;
				case 3:
					sprite = SpriteLibrary.reptonCrumble1;
					break;
				default:
					break;
			}
			switch (frame)
			{
				case 2:
					flipped = true;
					break;
				case 3:
					flipped = true;
					break;
				default:
					break;
			}
		}
	}

	public final void paintBorders(Graphics g)
	{
		sprite = null;
		int w, h, s[], e[];
		// Local copies hide the fields, so every region below uses the position at the start of
		// this frame.
		int x = this.x;
		int y = this.y;
		frame++;
		if (!finished && !frozen)
		{
			updateFrame();
			paintTile(g);
			// computeFlags always sets bit 0x100, so after it runs the tapered strips are redrawn
			// even when no side bit is set; only clearFlags stops them.
			if (neighbourFlags != 0x00)
			{
				// redraw the strips of the neighbouring tiles along the move
				w = width;
				h = height;

				// These are one-eighth and one-sixteenth of the sprite's width and height. They
				// set how far each strip reaches and how much it narrows.
				e = new int[] { width >> 3, height >> 3, width >> 4, height >> 4 };
				s = new int[] { Game.board.stepSizeX, Game.board.stepSizeY };
				if (Game.board.moveX > 0)
				{
					// The bits for earth above (0x01) and below (0x08) the target each redraw a
					// strip one step wide along the trailing side.
					if ((neighbourFlags & 0x01) != 0) Renderer.redrawRegion(x + w - s[0], y - e[1], x + w, y);
					if ((neighbourFlags & 0x08) != 0) Renderer.redrawRegion(x + w - s[0], y + h, x + w, y + h
							+ e[1]);
					// Five 1-pixel columns beyond the leading edge, each one shorter by e[3] at
					// both ends. With height 32, e[3] is 2 and they cover y+2..y+30 down to
					// y+10..y+22.
					Renderer.redrawRegion(x + w, y + e[3], x + w + 1, y + h - e[3]);
					Renderer.redrawRegion(x + w + 1, y + e[3] + e[3], x + w + 2, y + h - (e[3] + e[3]));
					Renderer.redrawRegion(x + w + 2, y + e[3] * 3, x + w + 3, y + h - (e[3] * 3));
					Renderer.redrawRegion(x + w + 3, y + (e[3] << 2), x + w + 4, y + h - (e[3] << 2));
					Renderer.redrawRegion(x + w + 4, y + (e[3] * 5), x + w + 5, y + h - (e[3] * 5));
				}
				if (Game.board.moveX < 0)
				{
					if ((neighbourFlags & 0x10) != 0) Renderer.redrawRegion(x, y - e[1], x + s[0], y);
					if ((neighbourFlags & 0x80) != 0) Renderer.redrawRegion(x, y + h, x + s[0], y + h + e[1]);
					Renderer.redrawRegion(x - 1, y + e[3], x - 0, y + h - e[3]);
					Renderer.redrawRegion(x - 2, y + e[3] + e[3], x - 1, y + h - (e[3] + e[3]));
					Renderer.redrawRegion(x - 3, y + e[3] * 3, x - 2, y + h - (e[3] * 3));
					Renderer.redrawRegion(x - 4, y + (e[3] << 2), x - 3, y + h - (e[3] << 2));
					Renderer.redrawRegion(x - 5, y + (e[3] * 5), x - 4, y + h - (e[3] * 5));
				}
				if (Game.board.moveY > 0)
				{
					if ((neighbourFlags & 0x4) != 0) Renderer.redrawRegion(x + w, y + h - s[1], x + w + e[0], y + h);
					if ((neighbourFlags & 0x20) != 0) Renderer.redrawRegion(x - e[0], y + h - s[1], x, y + h);
					// The same taper as the sideways case, in rows under the sprite that narrow by
					// e[2] on each side.
					Renderer.redrawRegion(x + e[2], y + h + 0, x + w - e[2], y + h + 1);
					Renderer.redrawRegion(x + e[2] + e[2], y + h + 1, x + w - (e[2] + e[2]), y + h + 2);
					Renderer.redrawRegion(x + e[2] * 3, y + h + 2, x + w - (e[2] * 3), y + h + 3);
					Renderer.redrawRegion(x + (e[2] << 2), y + h + 3, x + w - (e[2] << 2), y + h + 4);
					Renderer.redrawRegion(x + (e[2] * 5), y + h + 4, x + w - (e[2] * 5), y + h + 5);
				}
				if (Game.board.moveY < 0)
				{
					if ((neighbourFlags & 0x40) != 0) Renderer.redrawRegion(x - e[0], y, x, y + s[1]);
					if ((neighbourFlags & 0x2) != 0) Renderer.redrawRegion(x + w, y, x + w + e[0], y + s[1]);
					Renderer.redrawRegion(x + e[2], y - 1, x + w - e[2], y - 0);
					Renderer.redrawRegion(x + e[2] + e[2], y - 2, x + w - (e[2] + e[2]), y - 1);
					Renderer.redrawRegion(x + e[2] * 3, y - 3, x + w - (e[2] * 3), y - 2);
					Renderer.redrawRegion(x + (e[2] << 2), y - 4, x + w - (e[2] << 2), y - 3);
					Renderer.redrawRegion(x + (e[2] * 5), y - 5, x + w - (e[2] * 5), y - 4);
				}

			}
		}
	}

	public final void drawAbove()
	{
		// The strip is one-eighth of the sprite's height; with height 32 it covers the 4 rows
		// above the sprite.
		Renderer.redrawRegion(x, y - (height >> 3), x + width, y);
	}

	public final void drawBelow()
	{
		Renderer.redrawRegion(x, y + height, x + width, y + height + (height >> 3));
	}

	public final void drawLeft()
	{
		Renderer.redrawRegion(x - (width >> 3), y, x, y + height);
	}

	public final void drawRight()
	{
		Renderer.redrawRegion(x + width, y, x + width + (width >> 3), y + height);
	}

	public final void clearFlags()
	{
		neighbourFlags = 0x00;
	}

	public final void computeFlags()
	{
		// Bit 0x100 marks the flags as computed and keeps the value nonzero. Horizontal movement
		// takes priority, and then only the tiles above and below the target are checked. Vertical
		// movement checks the tiles to the left and right.
		neighbourFlags = 0x100;
		if (Game.board.moveX != 0)
		{
			if (Game.board.moveX < 0)
			{
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY + 1)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x80;
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY - 1)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x10;
			} else
			{
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY - 1)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x01;
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY + 1)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x08;
			}
		} else if (Game.board.moveY != 0)
		{
			if (Game.board.moveY < 0)
			{
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX - 1, Game.board.targetTileY)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x40;
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX + 1, Game.board.targetTileY)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x02;
			} else
			{
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX - 1, Game.board.targetTileY)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x20;
				if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX + 1, Game.board.targetTileY)).containsAll(
						PropertyConstants.earthy)) neighbourFlags |= 0x04;
			}
		}
	}

	public void drawAdjacentEdge()
	{
		// Only one direction is handled, horizontal first. A strip is redrawn when the tile one
		// beyond the target in that direction is earthy.
		if (Game.board.moveX < 0)
		{
			if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX - 1, Game.board.targetTileY)).containsAll(
					PropertyConstants.earthy)) drawLeft();
		} else if (Game.board.moveX > 0)
		{
			if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX + 1, Game.board.targetTileY)).containsAll(
					PropertyConstants.earthy)) drawRight();
		} else if (Game.board.moveY < 0)
		{
			if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY - 1)).containsAll(
					PropertyConstants.earthy)) drawAbove();
		} else if (Game.board.moveY > 0)
		{
			if (ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY + 1)).containsAll(
					PropertyConstants.earthy)) drawBelow();
		}
	}

	public final void placePlayerMarker()
	{
		// The marker is written only when the target tile has at least one unscrubable property
		// and the player isn't frozen.
		if (!frozen && !ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.targetTileX, Game.board.targetTileY)).containsNone(
				PropertyConstants.unscrubable))
		{
			// Sets the same code that removePlayerMarker looks for. sessions[0] must already exist.
			Game.levelMap.setType(Game.board.targetTileX, Game.board.targetTileY, '\u00d0');
			Game.refreshEarthAround(Game.board.targetTileX, Game.board.targetTileY);
		}
	}

	public final void emptyPlayerTile()
	{
		if (!frozen && !ObjectCatalog.getPropertySet(Game.levelMap.getType(Game.board.playerTileX, Game.board.playerTileY))
				.containsNone(PropertyConstants.unscrubable))
		{
			Game.levelMap.setType(Game.board.playerTileX, Game.board.playerTileY, '*');
			// Uses the first session's current level, so sessions[0] must exist and have a level
			// loaded.
			SessionManager.sessions[0].level.currentLevel.boulders.refreshNeighbours(Game.board.playerTileX, Game.board.playerTileY);
		}
	}

	public final void removePlayerMarker()
	{
		// Only the marker code is cleared, so any other tile type is left alone.
		if (!frozen && Game.levelMap.getType(Game.board.playerTileX, Game.board.playerTileY) == '\u00d0')
		{
			Game.levelMap.setType(Game.board.playerTileX, Game.board.playerTileY, '*');
			SessionManager.sessions[0].level.currentLevel.boulders.refreshNeighbours(Game.board.playerTileX, Game.board.playerTileY);
		}
	}

	public final void tick()
	{
		// Comparisons use the value after the decrement. From 80, the end action comes on the 81st
		// tick. At -999, set by resetState, the end action runs every tick.
		if (timer-- <= 0)
		{
			ParticleSystem.clear();
			if (exiting) Game.startGame();
			else if (teleporting) Game.reloadLevel();
			else Game.loseLife();
		} else if (timer == 64)
		{
			// The marker is removed at the old position and again after the player tile moves to
			// the target.
			removePlayerMarker();
			Game.board.playerTileX = Game.board.targetTileX;
			Game.board.playerTileY = Game.board.targetTileY;
			removePlayerMarker();
		} else if (timer == 57)
		{
			if (SessionManager.sessions[0].lives == 0 && !Renderer.active)
			{
				// Setting 63 rewinds the countdown past the 64 stage, so the 57 check comes round
				// again six ticks later.
				timer = 63;
				Renderer.startGameOver();
			}
		} else if (timer == 56)
		{
			Renderer.startExpand();
		} else if (timer == 7) GameControls.updateSidePanel();
		
		
		try
		{
			// Every tick pauses for 5 ms. An interrupt only prints its stack trace, and the tick
			// still ends normally.
			Thread.sleep(5);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public final void resetState()
	{
		finished = false;
		exiting = false;
		teleporting = false;
		timer = -999;
	}

	public final void explodeAt()
	{
		if (!finished)
		{
			// While Renderer is active, finished stays false and no effect plays, so each call
			// only restarts the timer at 80.
			if (!Renderer.active)
			{
				finished = true;
				PopEffectManager.add(x, y, ImageHolder.explosionImage, 1024, 64, 13);
				ExplosionEffects.spawnShards(x, y, 8, 4864);
				SoundEffects.playClip(SoundEffects.getExplosionClip());
			}
			startTimer();
		}
	}

	public final void dieWithSprite()
	{
		if (!finished)
		{
			if (!Renderer.active)
			{
				finished = true;
				PopEffectManager.add(x, y, sprite, 1024, 64, 0);
			}
			startTimer();
		}
	}

	
	private void startTimer()
	{
		// Both branches set 80. In editor mode the main view is also shown, the two registry
		// renderers are hidden, and all three are marked for redraw.
		if (Game.editorMode)
		{
			timer = 80;
			Game.mainView.markVisible();
			RendererRegistry.getPrimaryRenderer().markHidden();
			RendererRegistry.getSecondaryRenderer().markHidden();
			Game.mainView.markNeedsRedraw();
			RendererRegistry.getPrimaryRenderer().markNeedsRedraw();
			RendererRegistry.getSecondaryRenderer().markNeedsRedraw();
			
		} else timer = 80;
	}
	

	public final void startExit()
	{
		exiting = true;
	}

	public final void startTeleport()
	{
		teleporting = true;
	}

}
