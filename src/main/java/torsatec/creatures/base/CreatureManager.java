/*
 * Owns the live creatures and runs one frame for each: render, move, then either death and removal
 * when blocked or the trail step.
 */
package torsatec.creatures.base;

import torsatec.renderer.Renderer;
import torsatec.utilities.collections.ObjectList;

public class CreatureManager 
{
	public ObjectList list = new ObjectList();
	
	/**
	 * Drops every creature by zeroing the count.
	 */
	public void reset() { list.size = 0; }
	
	public Creature spawn(final int startX, final int startY, 
			final int speedValue, final CreatureKind kind)
	{ return create(startX, startY, speedValue, kind); }	
		
	public Creature create(final int startX, final int startY, 
			final int speedValue, final CreatureKind kind) 
	{ 
		Creature item = new Creature(startX, startY, speedValue, kind);
		list.add(item);
		return item;
	}
	
	public void updateAll()
	{
		int count = list.size;
		if (count <= 0) return;
		Renderer.graphics.setColor(Renderer.background);
		// Counts down so that a removal at i, which may move entries from above i, touches only
		// creatures already updated this frame.
		for (int i = count; --i >= 0;)
		{
			final Creature creature = (Creature)list.get(i);
			creature.render();
			creature.move();
			if (creature.blocked) 
			{
				// A despawned creature is removed without the death effect.
				if (creature.despawned == false) creature.playDeath();
				list.removeUnordered(i);
			}
			else creature.step();
		}
	}
}
