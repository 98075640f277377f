/*
 * Groups one game's level list, player, render layer, score and lives. Construction and restart
 * both end in resetGame, which sets 11 lives and a score of 0 and refreshes the side labels when
 * those exist. restart also unloads the level, resets the player and clears the layer's
 * references.
 */
package torsatec.repton;

import torsatec.gui.GameControls;
import torsatec.levels.LevelList;
import torsatec.renderer.RenderLayer;

public class GameSession
{
	
	public LevelList level;
	public ReptonPlayer player;
	public RenderLayer renderer;

	public int score;
	public int lives;

	public GameSession()
	{
		level = new LevelList();
		player = new ReptonPlayer();
		renderer = new RenderLayer();
		resetGame();
	}

	// game management ---------------------------------------------------

	public void restart()
	{
		level.unloadLevel();
		player.reset();
		renderer.clearReferences();
		resetGame();
	}

	public void loseLife()
	{
		// resetState sets the player's timer to -999, so the player's tick runs its end action on
		// every call.
		player.resetState();
		lives--;
		updateLivesDisplay();
	}

	public void addScore(int n)
	{
		score += n;
		updateScoreDisplay();
	}

	public void resetGame()
	{
		lives = 11;
		updateLivesDisplay();
		score = 0;
		updateScoreDisplay();
	}

	void updateLivesDisplay()
	{
		if (GameControls.livesLabel != null) GameControls.livesLabel.setText("" + lives);
	}

	void updateScoreDisplay()
	{
		if (GameControls.scoreLabel != null) GameControls.scoreLabel.setText("" + score);
	}

}
