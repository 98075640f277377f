/*
 * Moves grid-bound creatures over the level map and reacts to the player. Each frame the manager
 * calls render (eatFloor, then draw), then move, then step (onTick, then paintTrail) unless
 * checkEdges marked the creature blocked. move chooses a heading only when the position lies
 * exactly on a tile corner, using open-neighbour flags in static fields that chooseDirection
 * reads. paintTrail marks '*' tiles under the box with trailChar, and the next frame's eatFloor,
 * run at the same position, turns those tiles into wallChar or passes them to the level's
 * boulders. Tile size comes from the shared player bounds.
 */
package torsatec.creatures.base;

import torsatec.Game;
import torsatec.effects.ExplosionEffects;
import torsatec.effects.pops.PopEffectManager;
import torsatec.images.PixelImage;
import torsatec.images.named.ImageHolder;
import torsatec.levels.Level;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class Creature extends BoundingBox
{
	/**
	 * 0 is up, 1 right, 2 down and 3 left, as indexed in dirDx/dirDy; -1 means no heading, and
	 * move then rolls a random one.
	 */
	public int direction;
	public char wallChar, trailChar;
	public boolean blocked;
	public boolean paintsTrail;
	public int speed;
	public boolean despawned;
	public boolean active, snapsToTile;
	public int age, ageStep;
	public CreatureKind kind;
	/**
	 * Rewritten by each move call just before chooseDirection reads them.
	 */
	public static boolean openUp, openRight, openLeft, openDown;
	public static RandomSource random = new RandomSource();
	public static final int[] dirDx = new int[]{0, 1, 0, -1};
	public static final int[] dirDy = new int[]{-1, 0, 1, 0};
	public static final CreatureKind chaseKind = new CreatureKind();
	public static final CreatureKind wanderKind = new CreatureKind();
	
	public Creature() { }
	
	public Creature(final int startX, final int startY, final int speedValue, final CreatureKind kind) 
	{
		init(startX, startY, speedValue, kind);
	}

	public void init(final int startX, final int startY, final int speedValue, final CreatureKind kind)
	{
		BoundingBox tileBounds = SessionManager.sessions[0].player;
		x = startX + (tileBounds.width >> 1);
		y = startY + (tileBounds.height >> 1);
		speed = speedValue;
		this.kind = kind;
		// reset sets snapsToTile to true, so the snap below always runs. Adding half a tile first
		// rounds to the nearest tile: start 100 gives 132, snapped to 128.
		reset();
		if (snapsToTile) 
		{
			x &= 0xFFFFFFFF ^ (tileBounds.width - 1);
			y &= 0xFFFFFFFF ^ (tileBounds.height - 1);
		}
	}
	
	public void reset()
	{
		velX = velY = age = 0;
		ageStep = 1;
		blocked = despawned = false;
		paintsTrail = true;
		// active follows paintsTrail, so both start true.
		active = paintsTrail;
		snapsToTile = true;
		// wallChar '*' makes eatFloor empty the floor again, letting objects fall in, instead of writing tiles.
		trailChar = '\u00d2';
		wallChar = '*';
		direction = 0;
		setSize();
	}
	
	// can call setSizeFromImage after zoom, or simply setSize after zoom.
	public void setSize()	
	{
		// 50 is narrower than a 64-unit tile, so on a tile corner the box covers only that tile.
		width = 50;
		height = 50;
	}
	
	public void onTick() { }	
	
	public void draw()
	{
		// The box is centred half a tile past x: at x 128 with width 50, the region runs from 135
		// to 185 when gridStep is 0.
		int centeringOffsetX = 32, centeringOffsetY = 32;
		Renderer.redrawRegion(x + centeringOffsetX - (width >> 1), 
				y + centeringOffsetY - (height >> 1), 
				x + centeringOffsetX + Game.board.gridStep - (width >> 1) + width, 
				y + centeringOffsetY + Game.board.gridStepCopy - (height >> 1) + height);		
	}
	
	public void paintTrail()
	{
		if (paintsTrail == false) return;
		// Covers every tile the box touches: x 100 with width 50 spans tile 1 (100 >> 6) to tile 2
		// (149 >> 6).
		final int minX = Game.board.screenToTileX(x);
		final int minY = Game.board.screenToTileY(y);
		final int maxX = Game.board.screenToTileX(x + width - 1);
		int maxY = Game.board.screenToTileY(y + height - 1);
		// The loop variables shadow the fields x and y, so inside the loops they are tile indices.
		for (int x = minX; x <= maxX; x++)
		{
			for (int y = minY; y <= maxY; y++)
			{
				final char tile = Game.levelMap.getType(x, y);
				if (tile == '*')
				{
					Game.levelMap.setType(x, y, trailChar);
				}
			}
		}
	}
	
	public void eatFloor()
	{
		if (active == false) return;
		final int minX = Game.board.screenToTileX(x);
		final int minY = Game.board.screenToTileY(y);
		final int maxX = Game.board.screenToTileX(x + width - 1);
		int maxY = Game.board.screenToTileY(y + height - 1);
		for (int x = minX; x <= maxX; x++)
		{
			for (int y = minY; y <= maxY; y++)
			{
				final char tile = Game.levelMap.getType(x, y);
				// Only tiles still holding trailChar from an earlier paintTrail are changed.
				if (tile == trailChar)
				{
					Level level = SessionManager.sessions[0].level.currentLevel;
					if (wallChar == '*')
					{
						level.boulders.replaceTile(x, y);
					}
					else Game.levelMap.setType(x, y, wallChar);
				}
			}
		}
	}
		
	public void render()
	{
		eatFloor();
		draw();
	}
	
	public void step() { onTick(); paintTrail(); }
	
	public void move()
	{
		// Headings change only exactly on a tile corner, so a moving creature reaches the next
		// corner only when speed divides 64.
		if (Game.board.isTileInside(x, y))
		{
			int attempt = 0;
			final int tileX = Game.board.screenToTileX(x);
			final int tileY = Game.board.screenToTileY(y);
			if (direction < 0) direction = random.nextInt(4);
			final int oldDirection = direction;
			openUp = isOpen(tileX, tileY, 0, -1);
			openDown = isOpen(tileX, tileY, 0, 1);
			openLeft = isOpen(tileX, tileY, -1, 0);
			openRight = isOpen(tileX, tileY, 1, 0);
			chooseDirection();
			// If chooseDirection picked the reverse, the creature carries straight on instead, and
			// the loop below then checks that heading.
			if (direction == (oldDirection + 2 & 3)) 
				direction = oldDirection;
			boolean turned = true;
			// Rotates clockwise past closed headings and past the reverse, failing after five
			// tries. Moving right with only left open: 1, 2 and 0 are closed and 3 is skipped, so
			// the creature stops with direction -1 and the next call rolls a random heading.
			while (true)
			{
				boolean open = false;
				switch(direction)
				{	
					case 0:
						open = openUp; break;
					case 1:
						open = openRight; break;
					case 2:
						open = openDown; break;
					case 3:
						open = openLeft; break;
					default:
						break;
				}
				if (!open)
				{
					direction = direction + 1 & 3;
					if (direction == (oldDirection + 2 & 3)) 
						direction = direction + 1 & 3;
					if (attempt++ < 4) continue;
					turned = false;
				}
				break;
			}
			if (turned) 
			{
				velX = dirDx[direction] * speed;
				velY = dirDy[direction] * speed;
			}
			else 
			{
				direction = -1;
				velX = velY = 0;		
			}
		}
		// The player is tested against the position before this frame's velocity is added.
		if (overlapsPlayer()) SessionManager.sessions[0].player.explodeAt();
		checkEdges();
		age += ageStep;
		x += velX;
		y += velY;
	}
	
	/**
	 * Samples the four corners of the box, centred half a tile past x. blocked is only ever
	 * switched on here, and the manager removes any creature left blocked.
	 */
	public void checkEdges()
	{
		int offsetX = 32, offsetY = 32;
		final int leftSample = Game.board.screenToTileX(x + offsetX - (width >> 1));
		final int topSample = Game.board.screenToTileY(y + offsetY - (height >> 1));
		blocked = blocked || isWall(leftSample, topSample);
		final int rightSample = Game.board.screenToTileX(x + offsetX - 1 + (width >> 1));
		blocked = blocked || isWall(rightSample, topSample);
		final int bottom = Game.board.screenToTileY(y + offsetY - 1 + (height >> 1));
		blocked = blocked || isWall(rightSample, bottom);
		final int leftSample2 = Game.board.screenToTileX(x + offsetX - (width >> 1));
		blocked = blocked || isWall(leftSample2, bottom);
	}
	
	public void markBlocked() { blocked = true; }
		
	public void playDeath()
	{
		PopEffectManager.add(x, y, ImageHolder.explosionImage, 1024, 64, 13);
		ExplosionEffects.spawnShards(x, y, 2, 4096);
	}
	
	/**
	 * Five characters count as passable, including this creature's own wallChar and trailChar; any
	 * other tile blocks.
	 */
	public boolean isWall(final int tileX, final int tileY)
	{
		final char current = Game.levelMap.getType(tileX, tileY);
		if (current == '*') return false;
		if (current == '\u00d0') return false;
		if (current == '\u00d2') return false;
		if (current == wallChar) return false;
		if (current == trailChar) return false;
		return true;
	}
		
	public boolean overlapsPlayer()
	{
		BoundingBox bounds = SessionManager.sessions[0].player;
		// Edges that meet or overlap by one unit don't count: x 100 with width 50 against a player
		// at x 149 gives 149 <= 149, so no hit.
		if (x + width - 1 <= bounds.x) return false;
		if (x >= bounds.x + bounds.width - 1) return false;
		if (y + height - 1 <= bounds.y) return false;
		if (y >= bounds.y + bounds.height - 1) return false;
		return true;
	}
	
	/**
	 * Stricter than isWall: only two characters count as open, so a trail tile is never taken as a
	 * new heading.
	 */
	public static boolean isOpen(int tileX, int tileY, int dx, int dy)
	{
		final char tile = Game.levelMap.getType(tileX + dx, tileY + dy);
		if (tile == '\u00d0') return true;
		if (tile == '*') return true;
		return false;
	}
	
	public void chooseDirection()
	{
		int dist = 0;
		final int oldDirection = direction;
		final int randomImpactScale = 8;
		// The chase kind rolls against a bound of 2 instead of 8, and any nonzero roll steers
		// toward the player.
		int chaseReduction = kind == chaseKind ? (randomImpactScale >> 2) : randomImpactScale;
		direction = -1;
		if (random.nextInt(chaseReduction) != 0)
		{
			BoundingBox bounds = SessionManager.sessions[0].player;
			// The horizontal pick comes first; vertical replaces it when the vertical gap is
			// larger or nothing was picked. With the player 200 to the right and 300 above, right
			// is picked with dist 200, then up wins. No branch picks the reverse of oldDirection.
			if (x < bounds.x && openRight && oldDirection != 3) 
			{
				direction = 1;
				dist = bounds.x - x;
			}
			if (x > bounds.x && openLeft && oldDirection != 1) 
			{
				direction = 3;
				dist = x - bounds.x;
			}
			if (y > bounds.y) 
				if ((y - bounds.y > dist || direction < 0) && 
						openUp && oldDirection != 2) direction = 0;
			if (y < bounds.y) 
				if ((bounds.y - y > dist || direction < 0) && 
						openDown && oldDirection != 0) direction = 2;
		}
		// This random fallback can pick the reverse; move then keeps the old heading instead.
		if (direction < 0) direction = random.nextInt(4);
	}
	
	public void setSizeFromImage(PixelImage image)
	{
		width = image.getWidth(null);			
		height = image.getHeight(null);
		// Converts pixel size to screen units: 25 pixels at zoom 32 become 50.
		width = (width << 6) / Game.board.zoom;
		height = (height << 6) / Game.board.zoomCopy;
	}	
}
